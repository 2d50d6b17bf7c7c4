/*
 * Checks the view-contents screen: listing a zip picked in its dialog or handed over by a view
 * intent, handing ticked entries to the unzip screen, and the error paths for unreadable input.
 * Each test polls until the list adapter reaches an expected row count, then inspects single rows
 * built straight from the adapter. Entry rows are numbered and come after seven leading rows, so
 * with three entries the count is 10 and with two it is 9.
 */
package za.torridor.quickfileziporunzip.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.torridor.quickfileziporunzip.TestSupport.chooseInDialog;
import static za.torridor.quickfileziporunzip.TestSupport.latestDialog;
import static za.torridor.quickfileziporunzip.TestSupport.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ViewContentsActivityTest {

	@Test
	public void listsAZipPickedInTheDialogAndHandsTheTickedEntryToUnzip() throws Exception {
		File zip = TestSupport.zip(new File(Environment.getExternalStorageDirectory(), "docs.zip"),
				"a.txt", "alpha", "dir/", "", "dir/b.txt", "beta");
		ViewContentsActivity activity = Robolectric.buildActivity(ViewContentsActivity.class).setup().get();

		chooseInDialog(latestDialog(), "docs.zip");
		final ListView list = (ListView) activity.findViewById(R.id.listViewContents);
		// Seven leading rows plus three entries give 10 rows, so the first entry row is at index
		// 7.
		waitFor(() -> list.getAdapter().getCount() == 10);
		View row = list.getAdapter().getView(7, null, list);
		assertTrue(((TextView) row.findViewById(R.id.txtTitle)).getText().toString().startsWith("1. a.txt"));
		View unzipSelected = activity.findViewById(R.id.buttonUnzipSelectedItems);
		// The unzip-selected button stays disabled until some entry is ticked.
		assertFalse(unzipSelected.isEnabled());

		((CheckBox) row.findViewById(R.id.cbxSelection)).setChecked(true);
		assertTrue(unzipSelected.isEnabled());
		unzipSelected.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnzipFileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(zip.getAbsolutePath(), next.getStringExtra("INTENT_XID_INPUT_FILE_PATH"));
		// Only the ticked entry is handed over, with quick mode off.
		assertArrayEquals(new String[] { "a.txt" }, next.getStringArrayExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS"));
		assertEquals("false", next.getStringExtra("INTENT_XID_QUICK_MODE_ENABLED"));
	}

	@Test
	public void aFileThatIsNotAZipShowsTheErrorAndHidesTheUnzipButtons() throws Exception {
		File notZip = TestSupport.write(new File(Environment.getExternalStorageDirectory(), "notes.zip"), "plain text");
		Intent intent = new Intent().putExtra("INTENT_XID_INPUT_FILE_PATH", notZip.getAbsolutePath());
		ViewContentsActivity activity = Robolectric.buildActivity(ViewContentsActivity.class, intent).setup().get();

		final ListView list = (ListView) activity.findViewById(R.id.listViewContents);
		// A non-zip file gives a single row whose text carries the error suffix.
		waitFor(() -> list.getAdapter().getCount() == 1);
		String text = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitle)).getText().toString();
		assertTrue(text, text.contains(activity.getString(R.string.text_error_suffix_could_not_be_read_as_zip_file)));
		// The button row is made invisible, not removed.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonLayout).getVisibility());
	}

	@Test
	public void listsAZipHandedOverByAnotherApp() throws Exception {
		File zip = TestSupport.zip(new File(Environment.getExternalStorageDirectory(), "shared.zip"),
				"a.txt", "alpha", "b.txt", "beta");
		// A file URI in a view intent, as another app would send it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip));
		ViewContentsActivity activity = Robolectric.buildActivity(ViewContentsActivity.class, view).setup().get();

		final ListView list = (ListView) activity.findViewById(R.id.listViewContents);
		// Seven leading rows plus two entries give 9 rows, and the last one at index 8 is the
		// second entry.
		waitFor(() -> list.getAdapter().getCount() == 9);
		String last = ((TextView) list.getAdapter().getView(8, null, list).findViewById(R.id.txtTitle)).getText().toString();
		assertTrue(last, last.startsWith("2. b.txt"));
		// The opened path becomes the first entry in the recently opened or viewed list.
		assertEquals(zip.getAbsolutePath(), activity.getRecentlyOpenedOrViewedPaths().get(0));
	}

	@Test
	public void aLinkThatCannotBeReadShowsTheErrorScreenAndLeavesTheScreenUsable() throws Exception {
		// A content URI with no provider behind it, so reading it fails.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://no.such.app/shared.zip"));
		final ViewContentsActivity activity = Robolectric.buildActivity(ViewContentsActivity.class, view).setup().get();

		// peek leaves the intent in place so that the get on the next line can still read it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ErrorScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The browse button stays enabled, so another zip can still be picked.
		assertTrue(activity.findViewById(R.id.btnBrowse).isEnabled());
	}
}
