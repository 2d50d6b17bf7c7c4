/*
 * Drives the create-zip screen under Robolectric through its buttons and file dialogs, then checks
 * the zip files it writes into the default output folder on emulated external storage. Each test
 * writes source files with TestSupport and adds them through addFile or addFolder, which both go
 * through tap so the add buttons' one-second lockout has passed first. The zip helper then waits,
 * through waitUntilZipped, until the zip-now button shows its own text again before anything reads
 * the result. Rows are read back with rows, and removeRow sends a context-menu pick straight to
 * the activity.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.torridor.quickfileziporunzip.TestSupport.chooseInDialog;
import static za.torridor.quickfileziporunzip.TestSupport.latestDialog;
import static za.torridor.quickfileziporunzip.TestSupport.pressInDialog;
import static za.torridor.quickfileziporunzip.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CreateZipFileActivityTest {

	/**
	 * Root of the emulated external storage; source files are written here and then picked by
	 * these same relative names in the file dialogs.
	 */
	private final File storage = Environment.getExternalStorageDirectory();
	/** The default output folder the screen makes and selects on a first start. */
	private final File output = new File(storage, "zip_output");

	@Test
	public void zipsTheListedFileAndFolderAndKeepsTheListForTheNextVisit() throws Exception {
		// A top-level file plus a folder with a nested subfolder, so adding the folder has to walk
		// two levels.
		TestSupport.write(new File(storage, "notes.txt"), "hello");
		TestSupport.write(new File(storage, "docs/a.txt"), "alpha");
		TestSupport.write(new File(storage, "docs/sub/b.txt"), "beta");
		ActivityController<CreateZipFileActivity> first = Robolectric.buildActivity(CreateZipFileActivity.class).setup();
		CreateZipFileActivity activity = first.get();
		ListView list = (ListView) activity.findViewById(R.id.listZipFileContents);

		// Adding the folder yields one row per folder and per file, with folders ending in a slash
		// and rows kept in path order, so the list grows from one row to five.
		addFile(activity, "notes.txt");
		addFolder(activity, "docs/");
		assertEquals(Arrays.asList("docs/", "docs/a.txt", "docs/sub/", "docs/sub/b.txt", "notes.txt"), rows(list));
		// Undo takes back the whole last add, all four folder rows, not just one row.
		tap(activity, R.id.buttonUndo);
		assertEquals(Arrays.asList("notes.txt"), rows(list));
		// With no folder names given, Select picks the folder the dialog shows, which is docs, so
		// docs is added a second time.
		addFolder(activity); // the dialog opens in the folder added last: docs
		// Removing the subfolder row also drops "docs/sub/b.txt" beneath it, leaving three rows.
		removeRow(activity, list, "docs/sub/");
		assertEquals(Arrays.asList("docs/", "docs/a.txt", "notes.txt"), rows(list));

		((EditText) activity.findViewById(R.id.edtFilename)).setText("backup");
		// With "backup" typed, the zip is written as zip_output/backup.zip; b.txt is missing from
		// it because its folder row was removed.
		zip(activity, R.id.buttonCreateZipFile);
		assertEquals(Map.of("docs/a.txt", "alpha", "notes.txt", "hello"), TestSupport.entries(new File(output, "backup.zip")));
		// Once zipping ends, the screen starts an activity whose data path is the output folder.
		assertEquals(output.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getData().getPath()); // the folder shown

		// The list survives pause and stop of the first instance, and a fresh instance built
		// afterwards shows the same three rows.
		first.pause().stop();
		CreateZipFileActivity nextVisit = Robolectric.buildActivity(CreateZipFileActivity.class).setup().get();
		assertEquals(Arrays.asList("docs/", "docs/a.txt", "notes.txt"),
				rows((ListView) nextVisit.findViewById(R.id.listZipFileContents)));
	}

	@Test
	public void makesAnAesZipThatOpensWithThePasswordTyped() throws Exception {
		TestSupport.write(new File(storage, "secret.txt"), "top secret");
		CreateZipFileActivity activity = Robolectric.buildActivity(CreateZipFileActivity.class).setup().get();
		addFile(activity, "secret.txt");

		// The password button opens a prompt dialog, and confirming it starts the zip.
		tap(activity, R.id.buttonCreatePasswordProtectedZipFile);
		AlertDialog prompt = (AlertDialog) latestDialog();
		((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("s3cret!");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Same wait as a plain zip, because zip-now shows Cancel while the encrypted zip is
		// written.
		waitUntilZipped(activity);

		// No filename was typed, so the zip takes its name from the single added file without its
		// extension: secret.txt gives secret.zip.
		AesZipFileDecrypter decrypter = new AesZipFileDecrypter(new File(output, "secret.zip"), new AESDecrypterBC());
		List<ExtZipEntry> entries = decrypter.getEntryList();
		assertEquals(1, entries.size());
		assertEquals("secret.txt", entries.get(0).getName());
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// Extracting with the typed password proves the entry was AES-encrypted with it and can be
		// read back.
		decrypter.extractEntry(entries.get(0), content, "s3cret!");
		decrypter.close();
		assertEquals("top secret", content.toString(StandardCharsets.UTF_8));
	}

	@Test
	public void sendsTheNewZipByEmailWhenTicked() throws Exception {
		TestSupport.write(new File(storage, "report.txt"), "numbers");
		CreateZipFileActivity activity = Robolectric.buildActivity(CreateZipFileActivity.class).setup().get();
		addFile(activity, "report.txt");
		((CheckBox) activity.findViewById(R.id.cbxSendViaEmail)).setChecked(true);

		// No filename is typed here either, so report.txt leads to report.zip.
		zip(activity, R.id.buttonCreateZipFile);

		Intent started = shadowOf(activity).getNextStartedActivity(); // the latest one
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		// The chooser wraps the send intent that carries the attachment.
		Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		File zip = new File(output, "report.zip");
		assertTrue(zip.isFile());
		// The attachment is a file URI pointing at the new zip in the output folder.
		assertEquals(Uri.fromFile(zip), email.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}

	/** Taps a button once it is enabled again (the add buttons stay off for a second after use). */
	private static void tap(CreateZipFileActivity activity, int id) throws Exception {
		final Button button = (Button) activity.findViewById(id);
		// Advances the main looper clock by one second so that any delayed re-enable posted by an
		// earlier tap can run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(button::isEnabled);
		button.performClick();
	}

	private static void addFile(CreateZipFileActivity activity, String name) throws Exception {
		tap(activity, R.id.buttonAddFile);
		// The dialog opens at the storage root, so the name given is relative to it.
		chooseInDialog(latestDialog(), name);
	}

	/** Opens the given folder rows in the dialog, then selects the folder shown. */
	private static void addFolder(CreateZipFileActivity activity, String... folderRows) throws Exception {
		tap(activity, R.id.buttonAddFolder);
		chooseInDialog(latestDialog(), folderRows);
		// A null text means only the button is pressed, so the folder the dialog currently shows
		// is selected.
		pressInDialog(latestDialog(), "Select", null);
	}

	private static void zip(CreateZipFileActivity activity, int buttonId) throws Exception {
		tap(activity, buttonId);
		waitUntilZipped(activity);
	}

	/** "Zip now" shows Cancel while the zip runs and its own text again once the result is in. */
	private static void waitUntilZipped(CreateZipFileActivity activity) throws Exception {
		final Button zipNow = (Button) activity.findViewById(R.id.buttonCreateZipFile);
		final String text = activity.getString(R.string.text_zip_now);
		waitFor(() -> text.contentEquals(zipNow.getText()));
	}

	/** Picks "remove" in the context menu of the row showing the given text. */
	private static void removeRow(CreateZipFileActivity activity, ListView list, String text) {
		// indexOf returns -1 when no row shows the text, and building the row view for that
		// position then fails.
		int position = rows(list).indexOf(text);
		// The row position is used both as position and as id; the activity reads which row to act
		// on from this menu info.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				list.getAdapter().getView(position, null, list), position, position);
		// Item id 0 is the one the screen treats as remove; only getMenuInfo is overridden so the
		// activity sees the row built above.
		activity.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// String.valueOf of each adapter item gives the path text the row shows, so rows
			// compare as plain strings.
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}
}
