package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static za.torridor.quickfileziporunzip.generics.OutputTree.expected;

import java.io.File;
import java.util.Collections;
import java.util.Map;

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

/** What both zip utils refuse or undo: entries outside the output folder and cancelled runs. */
@RunWith(RobolectricTestRunner.class)
public class ZipFileUtilsTest {

	/**
	 * Both utils must pass the same checks.
	 */
	private static final IZipFunctionUtil[] UTILS = { NormalZipFileUtil.getInstance(), EncryptedZipFileUtil.BC };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startScreen() {
		Robolectric.buildActivity(ErrorScreenActivity.class).setup();
		EncryptedZipFileUtil.setPassword("pw");
	}

	@After
	public void restoreSettings() {
		TestSupport.restoreZipSettings();
	}

	@Test
	public void anEntryPointingOutsideTheOutputFolderIsRefused() throws Exception {
		for (IZipFunctionUtil util : UTILS) {
			File root = tmp.newFolder();
			File zip = tmp.newFile();
			// Each util gets the kind of zip it reads.
			if (util.processesEncryptedFiles()) {
				TestSupport.aesZip(zip, "pw", "../evil.txt", "evil");
			}
			else {
				TestSupport.zip(zip, "../evil.txt", "evil");
			}
			// out sits inside root, so a file escaping through "../" would land in root and show
			// up in the tree.
			File out = new File(root, "out");
			out.mkdir();

			ZipFunctionResult result = util.extract(zip, out, null, new IntentChange(true), null);

			assertFalse(result.isSuccessful());
			// Only the empty out folder may remain: nothing is written beside it, even though the
			// run fails.
			assertEquals(util.getClass().getSimpleName(), expected("out/", ""), OutputTree.of(root));
		}
	}

	@Test
	public void aCancelledZipOrUnzipLeavesNoPartialFileBehind() throws Exception {
		AbstractZipFunctionUtil.setFilenameConflictHandling(FilenameConflictHandling.MOVE_OLD_FILE);
		// Without this, entries written before a cancel stay on disk.
		AbstractZipFunctionUtil.setDeleteExtractedFilesOnCancel(true);
		for (IZipFunctionUtil util : UTILS) {
			File out = tmp.newFolder();
			Map<String, File> contents = Collections.singletonMap("a.txt", TestSupport.write(tmp.newFile(), "alpha"));
			File target = new File(out, "new.zip");

			// IntentChange(false) cancels from the start, and the half-written target zip must not
			// remain.
			assertFalse(util.compress(contents, target, null, new IntentChange(false), null).isSuccessful());
			assertEquals(util.getClass().getSimpleName(), expected(), OutputTree.of(out));

			// Cancelled while the second entry is written: the first is removed again and the moved
			// old file comes back.
			String[] entries = { "a.txt", "new a", "b.txt", "new b" };
			File zip = util.processesEncryptedFiles() ? TestSupport.aesZip(tmp.newFile(), "pw", entries) : TestSupport.zip(tmp.newFile(), entries);
			// Under MOVE_OLD_FILE this file is moved aside while a.txt is extracted and must come
			// back on cancel.
			TestSupport.write(new File(out, "a.txt"), "old a");

			// With cancelledAtCheck(4), checks 1 and 2 fall on a.txt, 3 comes before b.txt and 4
			// comes while b.txt is written.
			assertFalse(util.extract(zip, out, null, cancelledAtCheck(4), null).isSuccessful());
			assertEquals(util.getClass().getSimpleName(), expected("a.txt", "old a"), OutputTree.of(out));

			// Cancelled while the entry that took the old file's name is written: the old file comes
			// back and stays.
			assertFalse(util.extract(zip, out, null, cancelledAtCheck(2), null).isSuccessful());
			assertEquals(util.getClass().getSimpleName(), expected("a.txt", "old a"), OutputTree.of(out));
		}
	}

	/**
	 * Both utils ask once before each entry and once more while writing it (a small entry is one
	 * read), so the fourth question falls in the writing of the second entry.
	 */
	private static IntentChange cancelledAtCheck(final int check) {
		// Each call makes a new counter, so every run starts counting from zero.
		return new IntentChange(true) {
			private int asked;

			@Override
			public boolean isRequestStillNeeded() {
				// Answers yes until the count reaches check: for 4 the answers are yes, yes, yes,
				// no.
				return ++asked < check;
			}
		};
	}
}
