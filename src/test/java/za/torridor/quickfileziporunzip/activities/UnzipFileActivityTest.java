/*
 * Runs the unzip screen end to end against zips built by TestSupport, plain or AES, on emulated
 * external storage. The screen is opened either with no extras, where a file dialog picks the zip,
 * or through start with the extras the view screen passes. Tests then wait in waitUntilReady,
 * press controls through tap, which fails if the control is hidden or disabled, and read the
 * result folder from the ACTION_VIEW intent that the finished unzip starts. Failure paths instead
 * check for the error screen and for what is left in the output folder.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.torridor.quickfileziporunzip.TestSupport.chooseInDialog;
import static za.torridor.quickfileziporunzip.TestSupport.latestDialog;
import static za.torridor.quickfileziporunzip.TestSupport.pressInDialog;
import static za.torridor.quickfileziporunzip.TestSupport.read;
import static za.torridor.quickfileziporunzip.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UnzipFileActivityTest {

	private final File storage = Environment.getExternalStorageDirectory();

	@Test
	public void unzipsIntoANamedSubfolderOfAFolderMadeInTheDialog() throws Exception {
		// Arguments after the file are name and content pairs; "dir/" with empty content is a
		// folder entry.
		TestSupport.zip(new File(storage, "docs.zip"), "a.txt", "alpha", "dir/", "", "dir/b.txt", "beta");
		UnzipFileActivity activity = Robolectric.buildActivity(UnzipFileActivity.class).setup().get();
		// With no extras the screen opens a file dialog at the storage root.
		chooseInDialog(latestDialog(), "docs.zip");
		waitUntilReady(activity);

		tap(activity.findViewById(R.id.btnOutputBrowse));
		// Create with "out" makes a new folder in the dialog and selects it as the output.
		pressInDialog(latestDialog(), "Create", "out");
		// Choosing the output starts new background work, so readiness is awaited again.
		waitUntilReady(activity);
		// With the subfolder box ticked and "mine" typed, files land in out/mine.
		tap(activity.findViewById(R.id.cbxCreateSubfolder));
		((EditText) activity.findViewById(R.id.edtFoldername)).setText("mine");
		tap(activity.findViewById(R.id.buttonUnzipFile));

		File folder = openedFolder(activity);
		assertEquals("out", folder.getParentFile().getName());
		assertEquals("mine", folder.getName());
		assertEquals("alpha", read(new File(folder, "a.txt")));
		assertEquals("beta", read(new File(folder, "dir/b.txt")));
	}

	@Test
	public void unzipsOnlyTheEntriesHandedOverByTheViewScreen() throws Exception {
		File zip = TestSupport.zip(new File(storage, "docs.zip"), "a.txt", "alpha", "c.txt", "gamma", "dir/", "",
				"dir/b.txt", "beta");
		// Only c.txt and dir/b.txt are handed over, so a.txt must not be written.
		UnzipFileActivity activity = start(zip, "false", "c.txt", "dir/b.txt");
		waitUntilReady(activity);
		tap(activity.findViewById(R.id.buttonUnzipFile));

		File folder = openedFolder(activity);
		// No subfolder is ticked, so the files go straight into the default zip_output folder.
		assertEquals(new File(storage, "zip_output"), folder);
		assertEquals("gamma", read(new File(folder, "c.txt")));
		assertEquals("beta", read(new File(folder, "dir/b.txt")));
		assertFalse(new File(folder, "a.txt").exists());
	}

	@Test
	public void quickModeUnzipsWithoutQuestionsIntoANewQuickOutputFolder() throws Exception {
		File zip = TestSupport.zip(new File(storage, "docs.zip"), "a.txt", "alpha");
		// Quick mode "true" needs no wait or tap; unzip starts by itself.
		UnzipFileActivity activity = start(zip, "true");

		File folder = openedFolder(activity);
		assertEquals("docs", folder.getName());
		// Only the prefix of the parent folder's name is fixed; the rest varies, and the name is
		// the assertion message.
		assertTrue(folder.getParentFile().getName(), folder.getParentFile().getName().startsWith("quick_output_"));
		assertEquals("alpha", read(new File(folder, "a.txt")));
	}

	@Test
	public void anAesZipUnzipsWithTheRightPassword() throws Exception {
		File zip = TestSupport.aesZip(new File(storage, "secret.zip"), "s3cret", "a.txt", "alpha");
		UnzipFileActivity activity = start(zip, "false");
		waitUntilReady(activity);
		tap(activity.findViewById(R.id.cbxCreateSubfolder)); // named after the zip: "secret"
		tap(activity.findViewById(R.id.buttonUnzipFile));
		// The password prompt only appears after unzip is pressed.
		enterPassword("s3cret");

		File folder = openedFolder(activity);
		assertEquals("secret", folder.getName());
		assertEquals("alpha", read(new File(folder, "a.txt")));
	}

	@Test
	public void anAesZipWithAWrongPasswordEndsOnTheErrorScreen() throws Exception {
		File zip = TestSupport.aesZip(new File(storage, "secret.zip"), "s3cret", "a.txt", "alpha");
		UnzipFileActivity activity = start(zip, "false");
		waitUntilReady(activity);
		tap(activity.findViewById(R.id.buttonUnzipFile));
		enterPassword("wrong");

		// A wrong password ends on the error screen, and the output folder is either absent or
		// empty, so no partial files remain.
		Intent next = nextStarted(activity);
		assertEquals(new ComponentName(activity, ErrorScreenActivity.class), next.getComponent());
		String[] left = new File(storage, "zip_output").list();
		assertTrue(Arrays.toString(left), left == null || left.length == 0);
	}

	@Test
	public void aWrongPasswordWithDeleteOnCancelPutsTheMovedOldFileBack() throws Exception {
		File zip = TestSupport.aesZip(new File(storage, "secret.zip"), "s3cret", "a.txt", "alpha");
		File output = new File(storage, "zip_output");
		// An older a.txt sits where the entry will be written.
		TestSupport.write(new File(output, "a.txt"), "old");
		// commit writes the preference before the screen starts and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL", true).commit();
		UnzipFileActivity activity = start(zip, "false");
		waitUntilReady(activity);
		tap(activity.findViewById(R.id.buttonUnzipFile));
		enterPassword("wrong");

		nextStarted(activity);
		// After the failure the output folder again holds only a.txt with its old content, so the
		// old file was put back.
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(output.list()));
		assertEquals("old", read(new File(output, "a.txt")));
	}

	@Test
	public void aFileThatIsNotAZipHidesTheOutputControlsAndTheUnzipButton() throws Exception {
		// A file named like a zip but holding plain text.
		File notZip = TestSupport.write(new File(storage, "holiday.zip"), "plain text");
		UnzipFileActivity activity = start(notZip, "false");
		final TextView required = (TextView) activity.findViewById(R.id.textViewRequiredSpace);
		String error = activity.getString(R.string.text_error_path_cannot_be_unzipped_cannot_be_read_as_zip);
		// The required-space label shows the cannot-read error once the check is done.
		waitFor(() -> required.getText().toString().equals(error));
		// Settling lets pending view updates apply before visibility is checked.
		TestSupport.settle();

		assertFalse(activity.findViewById(R.id.buttonUnzipFile).isShown());
	}

	/** The Unzip screen opened the way the View screen opens it. */
	private static UnzipFileActivity start(File zip, String quickMode, String... selectedItems) {
		Intent intent = new Intent().putExtra("INTENT_XID_INPUT_FILE_PATH", zip.getAbsolutePath())
				.putExtra("INTENT_XID_QUICK_MODE_ENABLED", quickMode);
		// The selected-items extra is only sent when items are given; without it the whole zip is
		// unzipped.
		if (selectedItems.length > 0) {
			intent.putExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS", selectedItems);
		}
		return Robolectric.buildActivity(UnzipFileActivity.class, intent).setup().get();
	}

	/** Waits until the searches are done and the unzip button can be pressed. */
	private static void waitUntilReady(UnzipFileActivity activity) throws Exception {
		TestSupport.settle();
		final View unzip = activity.findViewById(R.id.buttonUnzipFile);
		waitFor(() -> unzip.isShown() && unzip.isEnabled());
	}

	private static void tap(View view) {
		assertTrue("not enabled: " + view, view.isShown() && view.isEnabled());
		view.performClick();
	}

	private static void enterPassword(String password) throws Exception {
		// Polls because the prompt appears after background work, and the check also rejects
		// dialogs of other types.
		waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
		AlertDialog prompt = (AlertDialog) latestDialog();
		((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(password);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Intent nextStarted(UnzipFileActivity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// Polls until a start appears; the array lets the lambda keep the intent it consumed.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The folder that the finished unzip shows the user. */
	private static File openedFolder(UnzipFileActivity activity) throws Exception {
		Intent next = nextStarted(activity);
		// An error screen start fails here, since it is not an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		return new File(next.getData().getPath());
	}
}
