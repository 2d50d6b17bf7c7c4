/*
 * Checks the date-of-birth preference from both sides: its static parsers split a stored
 * "day:month:year" text, and on the real settings screen its row opens a dialog whose date picker
 * starts at a default, stores nothing on Cancel and stores the picked date on Set. The helpers tap
 * the row, press a dialog button, find the picker among the dialog's views and compare dates,
 * idling the main looper after each tap or press so the queued UI work has run before the test
 * looks.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.activities.PrefsActivity;

@RunWith(RobolectricTestRunner.class)
public class DatePreferenceTest {

	private static final String KEY = "preference_id_dateofbirth";

	@Test
	public void theSetButtonStoresDayMonthYearWithTheZeroBasedMonthAndCancelStoresNothing() {
		assertEquals(24, DatePreference.getDay("24:11:1999"));
		assertEquals(11, DatePreference.getMonth("24:11:1999"));
		assertEquals(1999, DatePreference.getYear("24:11:1999"));

		PreferenceActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		DatePreference preference = (DatePreference) activity.findPreference(KEY);

		DatePicker picker = open(activity, preference);
		assertDate(2010, 0, 1, picker); // nothing stored yet: 1 January 2010
		picker.updateDate(1999, 11, 24);
		close(preference, DialogInterface.BUTTON_NEGATIVE);
		// Cancel must leave the key absent, so the null default comes back.
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString(KEY, null));

		picker = open(activity, preference);
		picker.updateDate(1999, 11, 24);
		close(preference, DialogInterface.BUTTON_POSITIVE);
		// The picker's month 11 is stored as it is, zero-based, giving "24:11:1999", the same text
		// the parsers read at the top of the test.
		assertEquals("24:11:1999", PreferenceManager.getDefaultSharedPreferences(activity).getString(KEY, null));
		assertDate(1999, 11, 24, open(activity, preference));
	}

	/** Taps the preference's row on the settings screen, as a user would. */
	private static DatePicker open(PreferenceActivity activity, DatePreference preference) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the preference object, and the loop does not stop
			// early, so every matching row is clicked.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		// The click's work waits on Robolectric's main looper; idling runs it so the dialog exists
		// before getDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return find(preference.getDialog().getWindow().getDecorView());
	}

	private static void close(DatePreference preference, int button) {
		((AlertDialog) preference.getDialog()).getButton(button).performClick();
		// Idling lets the button's handling finish before the test reads the stored value or opens
		// the dialog again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertDate(int year, int month, int day, DatePicker picker) {
		// Comparing one "year-month-day" text makes a failure show all three parts at once.
		assertEquals(year + "-" + month + "-" + day, picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}

	/**
	 * Depth-first search that returns the first DatePicker in child order, or null if the tree
	 * holds none.
	 */
	private static DatePicker find(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DatePicker found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
