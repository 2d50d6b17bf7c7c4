/*
 * Checks ZipFunctionsFactory's entry points. extract, extractSomeItems and compress refuse a
 * missing or empty source, a missing, empty or non-folder destination, and empty contents.
 * extractSomeItems picks the AES or plain util to fit the zip and writes only the chosen entries.
 * Each refusal is compared by its exact message, and the folder made before each test must stay
 * empty when nothing should be written. Zip settings are static, so they are restored after each
 * test.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static za.torridor.quickfileziporunzip.generics.OutputTree.expected;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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

@RunWith(RobolectricTestRunner.class)
public class ZipFunctionsFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File out;

	@Before
	public void startScreen() throws Exception {
		Robolectric.buildActivity(ErrorScreenActivity.class).setup();
		// The screen loads the app's default (move old files); the tests fix it explicitly.
		AbstractZipFunctionUtil.setFilenameConflictHandling(FilenameConflictHandling.MOVE_OLD_FILE);
		out = tmp.newFolder("out");
	}

	@After
	public void restoreSettings() {
		TestSupport.restoreZipSettings();
	}

	@Test
	public void extractExtractSomeItemsAndCompressRefuseWhatTheyCannotWorkOn() throws Exception {
		String zip = TestSupport.zip(tmp.newFile("in.zip"), "a.txt", "alpha").getPath();
		String missing = new File(tmp.getRoot(), "missing.zip").getPath();
		String notAFolder = TestSupport.write(tmp.newFile("plain.txt"), "text").getPath();
		List<String> items = Collections.singletonList("a.txt");

		// A null or an empty zip path gets the same shared result object, hence assertSame.
		assertSame(ZipFunctionsFactory.RESULT_NO_FILE_SELECTED, ZipFunctionsFactory.extract(null, out.getPath(), null, go(), null));
		assertSame(ZipFunctionsFactory.RESULT_NO_FILE_SELECTED, ZipFunctionsFactory.extractSomeItems("", items, out.getPath(), null, go(), null));

		// The message names only the file, not its full path.
		assertRefused("missing.zip does not exist", ZipFunctionsFactory.extract(missing, out.getPath(), null, go(), null));
		assertRefused("missing.zip does not exist", ZipFunctionsFactory.extractSomeItems(missing, items, out.getPath(), null, go(), null));

		// An empty destination for extract and a null one for extractSomeItems give the same
		// refusal.
		assertRefused("No Destination path selected", ZipFunctionsFactory.extract(zip, "", null, go(), null));
		assertRefused("No Destination path selected", ZipFunctionsFactory.extractSomeItems(zip, items, null, null, go(), null));

		assertRefused("plain.txt is not a valid directory", ZipFunctionsFactory.extract(zip, notAFolder, null, go(), null));
		assertRefused("plain.txt is not a valid directory", ZipFunctionsFactory.extractSomeItems(zip, items, notAFolder, null, go(), null));

		String target = new File(out, "new.zip").getPath();
		assertRefused("No files selected as contents of the zip file",
				ZipFunctionsFactory.compress(Collections.<String, File> emptyMap(), target, null, go(), null, false));
		Map<String, File> contents = Collections.singletonMap("plain.txt", new File(notAFolder));
		// The cast picks the compress overload that takes a String target for the null argument.
		assertRefused("No Destination path selected", ZipFunctionsFactory.compress(contents, (String) null, null, go(), null, false));

		// None of the refused calls may have written anything into out.
		assertEquals(expected(), OutputTree.of(out));
	}

	@Test
	public void extractSomeItemsUsesTheUtilThatFitsTheZipAndWritesOnlyTheTickedEntries() throws Exception {
		File aes = TestSupport.aesZip(tmp.newFile("secret.zip"), "right", "a.txt", "alpha", "b.txt", "beta");
		File plain = TestSupport.zip(tmp.newFile("plain.zip"), "a.txt", "alpha", "dir/", "", "dir/b.txt", "beta", "c.txt", "gamma");

		EncryptedZipFileUtil.setPassword("wrong");
		// With the wrong password set, the failure text shows which util the factory chose.
		ZipFunctionResult wrong = ZipFunctionsFactory.extractSomeItems(aes.getPath(), Arrays.asList("b.txt"), out.getPath(), null, go(), null);
		assertFalse(wrong.isSuccessful());
		// The AES util reports the failed password check; the plain util would report "encrypted ZIP
		// entry not supported".
		assertTrue(wrong.getTextRepresentation(), wrong.getTextRepresentation().contains("Password verification failed"));

		File aesOut = tmp.newFolder("aesOut");
		EncryptedZipFileUtil.setPassword("right");
		// Only b.txt is asked for, so a.txt must not appear.
		assertTrue(ZipFunctionsFactory.extractSomeItems(aes.getPath(), Arrays.asList("b.txt"), aesOut.getPath(), null, go(), null).isSuccessful());
		assertEquals(expected("b.txt", "beta"), OutputTree.of(aesOut));

		File plainOut = tmp.newFolder("plainOut");
		ZipFunctionResult some = ZipFunctionsFactory.extractSomeItems(plain.getPath(), Arrays.asList("a.txt", "dir/b.txt"), plainOut.getPath(), null, go(), null);
		assertTrue(some.getTextRepresentation(), some.isSuccessful());
		// The dir/ folder is made for its ticked entry, and the unticked c.txt is left out.
		assertEquals(expected("a.txt", "alpha", "dir/", "", "dir/b.txt", "beta"), OutputTree.of(plainOut));
	}

	/**
	 * Each call gets its own IntentChange built with true, the form these tests use for a run that
	 * should go through.
	 */
	private static IntentChange go() {
		return new IntentChange(true);
	}

	/**
	 * Checks both the failure and its exact message, so a refusal for some other reason fails the
	 * test.
	 */
	private static void assertRefused(String text, ZipFunctionResult result) {
		assertFalse(result.isSuccessful());
		assertEquals(text, result.getTextRepresentation());
	}
}
