/*
 * Clicks options-menu items on the main menu and the view screen and checks the intent each one
 * starts. clickMenuItem returns true only when the activity handles the item. The go-to-zip test
 * then feeds the intent it caught into a new main menu, following the hand-off all the way to the
 * create screen.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.R;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	@Test
	public void settingsOpensTheSettingsScreen() {
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

		// True means the activity handled the item rather than ignoring it.
		assertTrue(shadowOf(menu).clickMenuItem(R.id.action_settings));

		assertEquals(PrefsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goToZipScreenGoesThroughTheMainMenuWhichOpensTheCreateScreen() {
		Activity view = Robolectric.buildActivity(ViewContentsActivity.class).setup().get();

		assertTrue(shadowOf(view).clickMenuItem(R.id.action_go_to_zip_screen));

		// The view screen does not open the create screen directly; it returns to the main menu
		// with stay "true" and temporary target "3", then finishes itself.
		Intent toMenu = shadowOf(view).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
		assertEquals("true", toMenu.getStringExtra("INTENT_XID_STAY_ON_MENU"));
		assertEquals("3", toMenu.getStringExtra("INTENT_XID_TEMP_TARGET"));
		assertTrue(view.isFinishing());
		// Even though stay is "true", the temporary target still makes the menu go on to the
		// create screen.
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
		assertEquals(CreateZipFileActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tellAFriendOffersAnEmailWithTheAppLink() {
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

		assertTrue(shadowOf(menu).clickMenuItem(R.id.action_tell_a_friend));

		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent whose subject is the app name.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(menu.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The message text holds a store link carrying the app's package id.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=za.torridor.quickfileziporunzip"));
	}
}
