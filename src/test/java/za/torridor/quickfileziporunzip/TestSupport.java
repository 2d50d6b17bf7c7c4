package za.torridor.quickfileziporunzip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import za.torridor.quickfileziporunzip.generics.AbstractZipFunctionUtil;
import za.torridor.quickfileziporunzip.generics.EncryptedZipFileUtil;
import za.torridor.quickfileziporunzip.generics.FilenameConflictHandling;

/**
 * Shared steps of the tests: zips made on the spot, waiting for the screens' worker threads, and
 * driving the file dialog stand-in.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Puts the zip code's static settings and password back to their starting values. */
	public static void restoreZipSettings() {
		// These settings are static and outlive a test; restoring them keeps one test's choices
		// from changing the next.
		AbstractZipFunctionUtil.setFilenameConflictHandling(FilenameConflictHandling.DELETE_OLD_FILE);
		AbstractZipFunctionUtil.setFilenameConflictHandleFolders(true);
		AbstractZipFunctionUtil.setDeleteExtractedFilesOnCancel(false);
		EncryptedZipFileUtil.setPassword(null);
	}

	/** A plain zip of name/content pairs; a name ending in "/" is a folder entry. */
	public static File zip(File file, String... namesAndContents) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Arguments alternate name and content; an odd count throws
			// ArrayIndexOutOfBoundsException at the last name.
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				// A folder name still needs a content argument, normally "".
				out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return file;
	}

	/** An AES zip of name/content pairs made with winzipaes. */
	public static File aesZip(File file, String password, String... namesAndContents) throws IOException {
		AesZipFileEncrypter encrypter = new AesZipFileEncrypter(file, new AESEncrypterBC());
		for (int i = 0; i < namesAndContents.length; i += 2) {
			encrypter.add(namesAndContents[i],
					new java.io.ByteArrayInputStream(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8)), password);
		}
		// The zip file is complete only after close.
		encrypter.close();
		return file;
	}

	/** Entry name to content of a plain zip. */
	public static Map<String, String> entries(File zip) throws IOException {
		Map<String, String> entries = new TreeMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				entries.put(entry.getName(), read(in));
			}
		}
		return entries;
	}

	public static String read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return read(in);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// InputStream.transferTo needs Java 9 or later.
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	public static File write(File file, String content) throws IOException {
		// The result of mkdirs is ignored; a failure shows up as the exception from
		// FileOutputStream.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds, polling every 20 ms and running posted main-thread work each
		// round, because workers post their results to the main looper.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				// Idles once more so that work posted just as the condition turned true also runs.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in time");
	}

	/** Lets running worker threads post their results, then runs them. */
	public static void settle() throws Exception {
		// Ten rounds of 30 ms, about 300 ms in all; this does not wait for a worker to finish, so
		// use waitFor when there is a condition to check.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Opens folder rows and taps the last name in the file dialog, as a user would. */
	public static void chooseInDialog(Dialog dialog, String... rowTexts) {
		// Takes the first ListView found in the dialog.
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
		for (String text : rowTexts) {
			int position = -1;
			// The adapter is read anew for each text, because clicking a folder row may change the
			// list.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows are matched by their string form, and the last match wins.
				if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					position = i;
				}
			}
			// fail throws, so performItemClick never receives -1.
			if (position < 0) {
				fail("no row " + text + " in the file dialog");
			}
			list.performItemClick(null, position, position);
		}
	}

	/** Taps a dialog button ("Select" or "Create"), with a name typed first when given. */
	public static void pressInDialog(Dialog dialog, String buttonText, String name) {
		View root = dialog.getWindow().getDecorView();
		if (name != null) {
			find(root, EditText.class, null).setText(name);
		}
		find(root, Button.class, buttonText).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A non-null text casts to Button, so text matching works only for buttons; callers pass
		// null for other view types.
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
