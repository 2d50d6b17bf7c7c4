/*
 * Opens the error screen with the three extras it reads, then checks the message label, the advice
 * label and the list of performed actions, and finally that OK finishes the activity.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.R;

@RunWith(RobolectricTestRunner.class)
public class ErrorScreenActivityTest {

	@Test
	public void showsMessageAdviceAndActionsAndOkClosesIt() {
		// The actions extra is a string array, and each element becomes one list row.
		Intent intent = new Intent()
				.putExtra("INTENT_XID_ERROR_MESSAGE", "Could not unzip docs.zip")
				.putExtra("INTENT_XID_ERROR_ADVICEORREASON", "Free some space")
				.putExtra("INTENT_XID_ERROR_ACTIONS_PERFORMED", new String[] { "Effects:", "Created out/a.txt" });
		Activity activity = Robolectric.buildActivity(ErrorScreenActivity.class, intent).setup().get();

		assertEquals("Could not unzip docs.zip", text(activity.findViewById(R.id.error_screen_label_message)));
		assertEquals("Free some space", text(activity.findViewById(R.id.error_screen_label_adviceOrReasons)));
		ListView actions = (ListView) activity.findViewById(R.id.error_screen_list_actions_performed);
		// Both array elements become rows, including the "Effects:" heading.
		assertEquals(2, actions.getAdapter().getCount());
		// Position 1 is the second element; a fresh row view is built with no recycled view.
		assertEquals("Created out/a.txt", text(actions.getAdapter().getView(1, null, actions).findViewById(R.id.txtTitle)));

		activity.findViewById(R.id.buttonOk).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Casts to TextView, so a view of any other type fails the test with a ClassCastException.
	 */
	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}
}
