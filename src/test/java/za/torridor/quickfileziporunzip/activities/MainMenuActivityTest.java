/*
 * Starts the main menu with different intent extras and checks which screen, if any, it starts
 * straight away. nextScreen takes the next started intent off the shadow, so each call sees a
 * newer start and returns null once none is left. The tests cover the unzip button, the saved
 * default-screen tick and the temporary-target extra.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private static Activity start(Intent intent) {
		return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
	}

	private static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, so an assertNull confirms the menu stayed open.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theUnzipButtonOpensTheUnzipScreen() {
		Activity menu = start(new Intent());
		assertNull(nextScreen(menu));

		menu.findViewById(R.id.buttonUnzipFile).performClick();

		assertEquals(UnzipFileActivity.class.getName(), nextScreen(menu));
	}

	@Test
	public void theTickedDefaultScreenOpensOnTheNextStartUnlessAskedToStayOnTheMenu() {
		((CheckBox) start(new Intent()).findViewById(R.id.checkboxCreateUsingFilesDefaultScreen)).setChecked(true);

		assertEquals(CreateZipFileActivity.class.getName(), nextScreen(start(new Intent())));

		// The stay extra suppresses that jump while the box still shows as ticked.
		Activity stay = start(new Intent().putExtra("INTENT_XID_STAY_ON_MENU", "true"));
		assertNull(nextScreen(stay));
		assertTrue(((CheckBox) stay.findViewById(R.id.checkboxCreateUsingFilesDefaultScreen)).isChecked());
	}

	@Test
	public void aTemporaryTargetOpensItsScreen() {
		// Temporary target "1" opens the view screen; OptionsMenuTest shows "3" opening the create
		// screen.
		Activity menu = start(new Intent().putExtra("INTENT_XID_TEMP_TARGET", "1"));

		assertEquals(ViewContentsActivity.class.getName(), nextScreen(menu));
		// A second call returns null, so exactly one screen was started.
		assertNull(nextScreen(menu));
	}
}
