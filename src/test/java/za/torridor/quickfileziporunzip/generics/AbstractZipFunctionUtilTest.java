/*
 * Plain JUnit checks of two helpers: printSize, which turns a byte count into a unit string, and
 * the naming helpers of NormalZipFileUtil. The size cases sit on each side of every unit boundary
 * and show that the decimal is truncated, not rounded, and is always a dot. The naming cases show
 * where a suffix goes and how numbers are added while a name is taken.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static za.torridor.quickfileziporunzip.generics.AbstractZipFunctionUtil.printSize;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.torridor.quickfileziporunzip.TestSupport;

public class AbstractZipFunctionUtilTest {

	/**
	 * Each unit is 1024 times the one before.
	 */
	private static final long KB = 1024L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printSizePicksTheUnitAndTruncatesToOneDecimalWithADotInEveryLocale() {
		// 1023 bytes stays in bytes; 1024 becomes "1 KB", and whole values drop the decimal.
		assertEquals("1023 B", printSize(KB - 1));
		assertEquals("1 KB", printSize(KB));
		assertEquals("1.5 KB", printSize(1536));
		assertEquals("2 KB", printSize(2 * KB));
		// 1048575 bytes is 1023.999 KB, truncated to 1023.9 rather than rounded to 1024.
		assertEquals("1023.9 KB", printSize(KB * KB - 1));
		assertEquals("1 MB", printSize(KB * KB));
		assertEquals("1023.9 MB", printSize(KB * KB * KB - 1));
		assertEquals("1.5 GB", printSize(KB * KB * KB * 3 / 2));
		assertEquals("1023.9 GB", printSize(KB * KB * KB * KB - 1));
		assertEquals("1 TB", printSize(KB * KB * KB * KB));
		// TB is the top unit: 2048 TB plus 250 GB is 2048 plus 250/1024, about 2048.24, shown as
		// 2048.2.
		assertEquals("2048.2 TB", printSize(KB * KB * KB * KB * 2048 + KB * KB * KB * 250));

		Locale before = Locale.getDefault();
		try {
			// German formatting would use a comma, yet the result still has a dot; the finally
			// restores the locale so other tests are not affected.
			Locale.setDefault(Locale.GERMANY);
			assertEquals("1.5 KB", printSize(1536));
		}
		finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void newNamesKeepTheExtensionAndAreNumberedWhileTaken() throws Exception {
		NormalZipFileUtil util = NormalZipFileUtil.getInstance();
		// Only the last dot starts the extension, so "a.b.txt" becomes "a.b" plus "_OLD" plus
		// ".txt"; a name with no dot just gets the suffix.
		assertEquals("a.b_OLD.txt", util.updateFilename("a.b.txt", "_OLD"));
		assertEquals("README_NEW", util.updateFilename("README", "_NEW"));

		File free = new File(tmp.getRoot(), "a.txt");
		// A free name comes back unchanged.
		assertEquals(free, util.appendNumberToFilenameWhileConflictExists(free));
		TestSupport.write(free, "");
		TestSupport.write(new File(tmp.getRoot(), "a(1).txt"), "");
		// With a.txt and a(1).txt both taken, the count goes on to a(2).txt, with the number
		// placed before the extension.
		assertEquals(new File(tmp.getRoot(), "a(2).txt"), util.appendNumberToFilenameWhileConflictExists(free));
	}
}
