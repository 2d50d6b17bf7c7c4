/*
 * Exercises how the plain and AES zip utils treat files already in the output folder when
 * unzipping, under each conflict setting, and how a setting is read from its text. Each case
 * builds a fresh zip and output folder, sets the static conflict setting, extracts, and compares
 * the whole folder with an expected path-to-text map from OutputTree. Settings are restored after
 * each test because they are static and would carry into later tests.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.torridor.quickfileziporunzip.generics.FilenameConflictHandling.*;
import static za.torridor.quickfileziporunzip.generics.OutputTree.expected;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.TestSupport;
import za.torridor.quickfileziporunzip.activities.ErrorScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class FilenameConflictHandlingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startScreen() {
		Robolectric.buildActivity(ErrorScreenActivity.class).setup();
		// The password matches the one every AES zip in this class is built with.
		EncryptedZipFileUtil.setPassword("pw");
	}

	@After
	public void restoreSettings() {
		TestSupport.restoreZipSettings();
	}

	@Test
	public void parseStringReadsEverySettingTextAndDefaultsToMove() {
		assertEquals(DELETE_OLD_FILE, parseString("Delete old file"));
		assertEquals(MOVE_OLD_FILE, parseString("Move old file"));
		assertEquals(RENAME_NEW_FILE, parseString("Rename new file"));
		assertEquals(RENAME_OLD_FILE, parseString("Rename old file"));
		assertEquals(RENAME_ALL_OLD_FILES, parseString("Rename all old files in the output path"));
		assertEquals(DELETE_ALL_OLD_FILES, parseString("Delete all old files in the output path"));
		assertEquals(MOVE_ALL_OLD_FILES, parseString("Move all old files in the output path (to \"old\" folder)"));
		// Matching is exact and case-sensitive: a lower-case text, like null, falls back to moving
		// the old file.
		assertEquals(MOVE_OLD_FILE, parseString("delete old file"));
		assertEquals(MOVE_OLD_FILE, parseString(null));
	}

	@Test
	public void eachSettingTreatsTheOldFilesInTheOutputFolderItsOwnWay() throws Exception {
		for (boolean encrypted : new boolean[] { false, true }) {
			// The folder already holds a.txt "old" and other.txt "other", and the zip holds a.txt
			// "new". Single-file settings touch only a.txt: the old one is deleted, moved into
			// OLD_FILES/ or renamed to a_OLD.txt, or the new one is written as a_NEW.txt.
			check(encrypted, DELETE_OLD_FILE, false, "a.txt", "new", "other.txt", "other");
			check(encrypted, MOVE_OLD_FILE, false, "OLD_FILES/", "", "OLD_FILES/a.txt", "old", "a.txt", "new", "other.txt", "other");
			check(encrypted, RENAME_OLD_FILE, false, "a.txt", "new", "a_OLD.txt", "old", "other.txt", "other");
			check(encrypted, RENAME_NEW_FILE, false, "a.txt", "old", "a_NEW.txt", "new", "other.txt", "other");
			// An input of the operation is never touched, whatever the setting.
			check(encrypted, DELETE_OLD_FILE, true, "a.txt", "old", "a_NEW.txt", "new", "other.txt", "other");
			// The all-files settings also act on other.txt, which clashes with no entry.
			check(encrypted, DELETE_ALL_OLD_FILES, false, "a.txt", "new");
			check(encrypted, MOVE_ALL_OLD_FILES, false,
					"OLD_FILES/", "", "OLD_FILES/a.txt", "old", "OLD_FILES/other.txt", "other", "a.txt", "new");
			check(encrypted, RENAME_ALL_OLD_FILES, false, "a.txt", "new", "a_OLD.txt", "old", "other_OLD.txt", "other");
		}
	}

	@Test
	public void aSecondUnzipOfFoldersIntoTheSamePlaceLeavesTheOldFoldersAlone() throws Exception {
		AbstractZipFunctionUtil.setFilenameConflictHandling(MOVE_OLD_FILE);
		// With folder handling off, the existing dir/ is reused rather than moved, so only the
		// clashing b.txt moves, into an OLD_FILES folder inside dir.
		AbstractZipFunctionUtil.setFilenameConflictHandleFolders(false);
		String[] entries = { "dir/", "", "dir/b.txt", "beta" };
		for (boolean encrypted : new boolean[] { false, true }) {
			File zip = encrypted ? TestSupport.aesZip(tmp.newFile(), "pw", entries) : TestSupport.zip(tmp.newFile(), entries);
			File out = tmp.newFolder();
			assertTrue(unzip(encrypted, zip, out, null).isSuccessful());
			// keep.txt marks the first run's folder: finding it still in dir/ after the second run
			// shows the folder itself was not moved.
			TestSupport.write(new File(out, "dir/keep.txt"), "keep");

			ZipFunctionResult second = unzip(encrypted, zip, out, null);

			assertTrue(second.getTextRepresentation(), second.isSuccessful());
			assertEquals(expected("dir/", "", "dir/OLD_FILES/", "", "dir/OLD_FILES/b.txt", "beta", "dir/b.txt", "beta",
					"dir/keep.txt", "keep"), OutputTree.of(out));
		}
	}

	/**
	 * Runs one extraction of a one-entry zip into a folder holding a.txt and other.txt; expected
	 * is a list of path and text pairs for OutputTree.expected.
	 */
	private void check(boolean encrypted, FilenameConflictHandling setting, boolean oldFileIsAnInput, String... expected)
			throws Exception {
		File zip = encrypted ? TestSupport.aesZip(tmp.newFile(), "pw", "a.txt", "new") : TestSupport.zip(tmp.newFile(), "a.txt", "new");
		File out = tmp.newFolder();
		File old = TestSupport.write(new File(out, "a.txt"), "old");
		TestSupport.write(new File(out, "other.txt"), "other");
		AbstractZipFunctionUtil.setFilenameConflictHandling(setting);

		// The untouchable list names the existing a.txt by its absolute path.
		ZipFunctionResult result = unzip(encrypted, zip, out, oldFileIsAnInput ? Arrays.asList(old.getAbsolutePath()) : null);

		// The label names setting, util and mode, so a failing pass of the loop can be told apart.
		String label = setting + (encrypted ? " AES" : " plain") + (oldFileIsAnInput ? " untouchable" : "");
		assertTrue(label + ": " + result.getTextRepresentation(), result.isSuccessful());
		assertEquals(label, expected(expected), OutputTree.of(out));
	}

	private static ZipFunctionResult unzip(boolean encrypted, File zip, File out, List<String> untouchable) {
		// BC is the AES util; the IntentChange built with true is the form these tests use for a
		// run that should go through.
		IZipFunctionUtil util = encrypted ? EncryptedZipFileUtil.BC : NormalZipFileUtil.getInstance();
		return util.extract(zip, out, null, new IntentChange(true), untouchable);
	}
}
