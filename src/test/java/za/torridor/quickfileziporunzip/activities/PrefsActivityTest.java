/*
 * Checks that the settings screen shows all its preferences and that changing how same-named old
 * files are handled takes effect in an unzip screen that is already open. The unzip screen is
 * opened first and left waiting, a conflicting old file is then written into the output folder,
 * and only after the setting changes is unzip pressed. The folder shown afterwards holds the new
 * file under its own name and the old one renamed.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static za.torridor.quickfileziporunzip.TestSupport.read;
import static za.torridor.quickfileziporunzip.TestSupport.waitFor;

import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	/**
	 * Preference key for how an existing output file with the same name is treated.
	 */
	private static final String OLD_FILES = "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME";

	@Test
	public void showsTheSettingsAndAChangedOldFileSettingAppliesToTheOpenUnzipScreen() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		// One-entry zip whose a.txt holds "new".
		File zip = TestSupport.zip(new File(storage, "docs.zip"), "a.txt", "new");
		// Quick mode "false" keeps the screen waiting for the unzip button instead of starting on
		// its own.
		Intent handedOver = new Intent().putExtra("INTENT_XID_INPUT_FILE_PATH", zip.getAbsolutePath())
				.putExtra("INTENT_XID_QUICK_MODE_ENABLED", "false");
		UnzipFileActivity unzip = Robolectric.buildActivity(UnzipFileActivity.class, handedOver).setup().get();
		final View unzipButton = unzip.findViewById(R.id.buttonUnzipFile);
		// Background work must settle before the button becomes visible and enabled.
		TestSupport.settle();
		waitFor(() -> unzipButton.isShown() && unzipButton.isEnabled());
		// Written after the screen is ready, so the conflict exists only when unzip runs.
		TestSupport.write(new File(storage, "zip_output/a.txt"), "old");

		PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		for (String key : new String[] { "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_USE_INPUT_FOLDER", OLD_FILES,
				"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS",
				"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL",
				"QUOZ_PREFERENCE_ID_INPUT_HANDLING_LOCATION_TO_OPEN", "QUOZ_PREFERENCE_ID_QUICK_MODE_CREATE_SUBFOLDER",
				"preference_id_filterads", "preference_id_gender", "preference_id_dateofbirth",
				"preference_id_accesslocation" }) {
			// The key doubles as the assertion message, naming whichever preference is missing.
			assertNotNull(key, settings.findPreference(key));
		}
		ListPreference oldFiles = (ListPreference) settings.findPreference(OLD_FILES);
		// Default value before the change.
		assertEquals("Move old file", oldFiles.getValue());
		// The value is changed while the unzip screen is still open, with no restart in between.
		oldFiles.setValue("Rename old file");

		unzipButton.performClick();
		final Intent[] shown = new Intent[1];
		// A one-element array lets the lambda keep the intent, since getNextStartedActivity
		// consumes it and cannot be asked twice.
		waitFor(() -> (shown[0] = shadowOf(unzip).getNextStartedActivity()) != null);
		File folder = new File(shown[0].getData().getPath());
		assertEquals(new File(storage, "zip_output"), folder);
		// The new file takes the plain name, and the old one becomes a_OLD.txt by adding "_OLD"
		// before the extension.
		assertEquals("new", read(new File(folder, "a.txt")));
		assertEquals("old", read(new File(folder, "a_OLD.txt")));
		assertFalse(new File(folder, "OLD_FILES").exists());
	}
}
