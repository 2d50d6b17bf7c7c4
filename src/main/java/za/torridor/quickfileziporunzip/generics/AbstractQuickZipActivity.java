/*
 * Gives every screen shared behaviour: on creation it publishes itself in the static INSTANCE,
 * listens for preference changes and copies the output-handling choices into the zip utility's
 * static settings. Settings live in the app's default SharedPreferences. The recent input and
 * output path lists are stored as JSON arrays and the Create screen's entry map as a JSON object;
 * each is read, changed and written back whole on every call. Static helpers build and trim maps
 * keyed by zip entry name and derive file names. Instance helpers turn incoming URIs into files,
 * show the password dialog, the error screen, the email chooser and ads, and route the options
 * menu.
 */
package za.torridor.quickfileziporunzip.generics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.activities.ErrorScreenActivity;
import za.torridor.quickfileziporunzip.activities.MainMenuActivity;
import za.torridor.quickfileziporunzip.activities.PrefsActivity;

/**
 * Base of every screen: settings, recent paths, dialogs, the options menu and the helpers that the
 * zip code reaches through INSTANCE.
 */
public abstract class AbstractQuickZipActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The screen in use; the zip code reads strings through it.
	 */
	public static AbstractQuickZipActivity INSTANCE;

	/**
	 * Marker for "no file selected", compared by reference.
	 */
	public static final File DUMMY_FILE_NO_FILE_SELECTED = new File("");

	/**
	 * Cap on each recent path list; recordPath drops the oldest entries beyond it.
	 */
	private static final int MAXIMUM_RECENT_PATHS = 10;
	/**
	 * Keys in the default SharedPreferences; the two recent lists hold JSON arrays of path
	 * strings.
	 */
	private static final String PREFERENCE_RECENT_INPUT_PATHS = "QUOZ_PREFERENCE_ID_RECENT_INPUT_PATHS";
	private static final String PREFERENCE_RECENT_OUTPUT_PATHS = "QUOZ_PREFERENCE_ID_RECENT_OUTPUT_PATHS";
	private static final String PREFERENCE_START_DIRECTORY_FOR_FILE_OUTPUT = "QUOZ_PREFERENCE_ID_START_DIRECTORY_FOR_FILE_OUTPUT";
	private static final String PREFERENCE_RECENT_CREATE_ZIPFILE_ITEMS_PATH = "QUOZ_PREFERENCE_ID_RECENT_CREATE_ZIPFILE_ITEMS_PATH";
	private static final String PREFERENCE_RECENT_CREATE_ZIPFILE_NAME = "QUOZ_PREFERENCE_ID_RECENT_CREATE_ZIPFILE_NAME";
	/**
	 * Holds a JSON object that maps zip entry names to absolute file paths, written by
	 * quozStoreZipCreationSetting.
	 */
	private static final String PREFERENCE_ZIP_CREATION_SETTINGS = "QUOZ_PREFERENCE_ID_ZIP_CREATION_SETTINGS";
	private static final String PREFERENCE_USE_INPUT_FOLDER = "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_USE_INPUT_FOLDER";
	private static final String PREFERENCE_INPUT_LOCATION = "QUOZ_PREFERENCE_ID_INPUT_HANDLING_LOCATION_TO_OPEN";
	private static final String PREFERENCE_QUICK_MODE_CREATE_SUBFOLDER = "QUOZ_PREFERENCE_ID_QUICK_MODE_CREATE_SUBFOLDER";
	private static final String PREFERENCE_SHOW_EXTRACTED_FILES = "QUOZ_PREFERENCE_ID_SHOW_EXTRACTED_FILES";

	public static AbstractQuickZipActivity getInstance() {
		return INSTANCE;
	}

	public static String getStringSafe(int id) {
		return getStringSafe(id, "");
	}

	/**
	 * The default text is used while no screen exists to resolve the resource.
	 */
	public static String getStringSafe(int id, String defaultText) {
		// onDestroy does not clear INSTANCE, so once any screen has been created the resource text
		// is returned, resolved through the most recently created screen.
		return INSTANCE != null ? INSTANCE.getString(id) : defaultText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each newly created screen replaces INSTANCE, so the static helpers always work through
		// the latest one.
		INSTANCE = this;
		// Paired with the unregister in onDestroy; the callback itself is not defined here, so
		// each concrete subclass must provide it.
		getPreferences().registerOnSharedPreferenceChangeListener(this);
		// Runs at every screen creation so the zip code uses the stored choices before any
		// operation starts.
		updateZipUtilitySettingsBasedOnPreferences();
	}

	@Override
	protected void onDestroy() {
		getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, PrefsActivity.class));
				return true;
			case R.id.action_moreapps:
				startViewActivity(Uri.parse("market://search?q=pub:Torridor"));
				return true;
			case R.id.action_tell_a_friend:
				// The share text is three resource lines, a store link built from this package
				// name, and the signature; the empty recipient makes sendEmail leave the address
				// field unset.
				sendEmail("", getString(R.string.app_name), getString(R.string.string_email_ad_line_hey_you_wont_believe) + "\n"
						+ getString(R.string.string_email_ad_line_check_out) + " market://details?id=" + getPackageName() + "\n"
						+ getString(R.string.string_email_ad_line_conclusion) + "\n\n" + getEmailSignatureAsString());
				return true;
			case R.id.action_privacy_policy:
				startViewActivity(Uri.parse(getString(R.string.string_privacy_policy_url)));
				return true;
			case R.id.action_main_menu:
				goToMainMenu(null);
				return true;
			case R.id.action_go_to_view_screen:
				// The main menu gets "1", "2" or "3" as its temporary target for the view, unzip
				// and zip screens, matching the case labels.
				goToMainMenu("1");
				return true;
			case R.id.action_go_to_unzip_screen:
				goToMainMenu("2");
				return true;
			case R.id.action_go_to_zip_screen:
				goToMainMenu("3");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void startViewActivity(Uri uri) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (ActivityNotFoundException e) {
			// A missing viewer app is only logged; the menu item still counts as handled.
			handleFatalException(e);
		}
	}

	/**
	 * The main menu stays open and opens the target screen, if one is given.
	 */
	private void goToMainMenu(String target) {
		Intent intent = new Intent(this, MainMenuActivity.class);
		// CLEAR_TOP brings an existing main menu forward and closes the screens above it; finish()
		// then closes this screen too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Sent as a String extra, so it reads back through getStringExtra, not getBooleanExtra.
		intent.putExtra("INTENT_XID_STAY_ON_MENU", "true");
		if (target != null) {
			intent.putExtra("INTENT_XID_TEMP_TARGET", target);
		}
		startActivity(intent);
		finish();
	}

	/* ************************************************************************
	 * Settings
	 **************************************************************************/

	protected SharedPreferences getPreferences() {
		// Every settings helper uses this one app-wide file, so all screens see the same values.
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public int readIntPreferenceAndStoreIfNecessary(String key, int defaultValue) {
		SharedPreferences preferences = getPreferences();
		// Stores the default on first read. Later calls that pass a different default still get
		// the value stored first.
		if (!preferences.contains(key)) {
			writeIntPreference(key, defaultValue);
		}
		return preferences.getInt(key, defaultValue);
	}

	public void writeIntPreference(String key, int value) {
		// commit() writes synchronously, so the value is on disk when this returns.
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean quozReadPreferenceUseInputFolderForOutputs() {
		return getPreferences().getBoolean(PREFERENCE_USE_INPUT_FOLDER, false);
	}

	public InitialInputLocationHandling quozReadPreferenceGetInputFolderHandling() {
		// A missing setting passes null to parseValue; the result picks the branch in
		// getInitialOpenPath.
		return InitialInputLocationHandling.parseValue(getPreferences().getString(PREFERENCE_INPUT_LOCATION, null));
	}

	public boolean quozReadPreferenceCreateSubfolderInQuickMode() {
		return getPreferences().getBoolean(PREFERENCE_QUICK_MODE_CREATE_SUBFOLDER, true);
	}

	public boolean quozReadPreferenceShowExtractedFiles() {
		return getPreferences().getBoolean(PREFERENCE_SHOW_EXTRACTED_FILES, true);
	}

	public void updateZipUtilitySettingsBasedOnPreferences() {
		SharedPreferences preferences = getPreferences();
		// Defaults when never set: extracted files are kept on cancel, conflict handling is
		// whatever parseString gives for null, and folders take part in conflict handling.
		AbstractZipFunctionUtil.setDeleteExtractedFilesOnCancel(
				preferences.getBoolean("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL", false));
		AbstractZipFunctionUtil.setFilenameConflictHandling(FilenameConflictHandling.parseString(
				preferences.getString("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME", null)));
		AbstractZipFunctionUtil.setFilenameConflictHandleFolders(
				preferences.getBoolean("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS", true));
	}

	private List<String> readPathList(String key) {
		List<String> paths = new ArrayList<String>();
		try {
			// A missing key reads as an empty array. A malformed stored value is logged, and the
			// entries read before the error are returned.
			JSONArray array = new JSONArray(getPreferences().getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				paths.add(array.getString(i));
			}
		}
		catch (JSONException e) {
			handleFatalException(e);
		}
		return paths;
	}

	private void writePathList(String key, List<String> paths) {
		// Replaces the whole stored list, keeping list order.
		getPreferences().edit().putString(key, new JSONArray(paths).toString()).commit();
	}

	/**
	 * Most recent first, without repeats, at most MAXIMUM_RECENT_PATHS long.
	 */
	private void recordPath(String key, String path) {
		if (path == null) {
			return;
		}
		List<String> paths = readPathList(key);
		// Removing first keeps each path once. Example: [b, a] with path a becomes [b], then [a,
		// b]; with eleven entries the loop below drops the last, leaving ten.
		paths.remove(path);
		paths.add(0, path);
		while (paths.size() > MAXIMUM_RECENT_PATHS) {
			paths.remove(paths.size() - 1);
		}
		writePathList(key, paths);
	}

	private void removePaths(String key, Set<String> pathsToRemove) {
		List<String> paths = readPathList(key);
		// removeAll returns false when nothing matched, which skips the write.
		if (paths.removeAll(pathsToRemove)) {
			writePathList(key, paths);
		}
	}

	public List<String> getRecentlyOpenedOrViewedPaths() {
		return readPathList(PREFERENCE_RECENT_INPUT_PATHS);
	}

	public void recordRecentlyOpenedOrViewedPath(String path) {
		recordPath(PREFERENCE_RECENT_INPUT_PATHS, path);
	}

	public void removeRecentlyOpenedOrViewedPath(Set<String> paths) {
		removePaths(PREFERENCE_RECENT_INPUT_PATHS, paths);
	}

	public List<String> getRecentOutputPaths() {
		return readPathList(PREFERENCE_RECENT_OUTPUT_PATHS);
	}

	public void recordRecentOutputPath(String path) {
		recordPath(PREFERENCE_RECENT_OUTPUT_PATHS, path);
	}

	public void removeRecentOutputPaths(Set<String> paths) {
		removePaths(PREFERENCE_RECENT_OUTPUT_PATHS, paths);
	}

	public String getStartDirectoryForFileOutput() {
		// Null until setStartDirectoryForFileOutput stores a path.
		return getPreferences().getString(PREFERENCE_START_DIRECTORY_FOR_FILE_OUTPUT, null);
	}

	public void setStartDirectoryForFileOutput(String path) {
		getPreferences().edit().putString(PREFERENCE_START_DIRECTORY_FOR_FILE_OUTPUT, path).commit();
	}

	public String getRecentCreateZipfileItemsPath() {
		return getPreferences().getString(PREFERENCE_RECENT_CREATE_ZIPFILE_ITEMS_PATH, null);
	}

	public void storeRecentCreateZipfileItemsPath(String path) {
		getPreferences().edit().putString(PREFERENCE_RECENT_CREATE_ZIPFILE_ITEMS_PATH, path).commit();
	}

	public String getRecentCreateZipfileName() {
		return getPreferences().getString(PREFERENCE_RECENT_CREATE_ZIPFILE_NAME, null);
	}

	/**
	 * The Create screen's list: zip entry name to file.
	 */
	public TreeMap<String, File> quozGetZipCreationSettings() {
		// TreeMap orders entry names, so a folder key such as "docs/" sorts before "docs/a.txt".
		TreeMap<String, File> pathMap = new TreeMap<String, File>();
		try {
			// A missing setting reads as an empty object. A malformed value is logged, and the
			// keys parsed so far are returned.
			JSONObject stored = new JSONObject(getPreferences().getString(PREFERENCE_ZIP_CREATION_SETTINGS, "{}"));
			Iterator<String> keys = stored.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				pathMap.put(key, new File(stored.getString(key)));
			}
		}
		catch (JSONException e) {
			handleFatalException(e);
		}
		return pathMap;
	}

	public void quozStoreZipCreationSetting(Map<String, File> pathMap) {
		JSONObject stored = new JSONObject();
		try {
			for (Map.Entry<String, File> entry : pathMap.entrySet()) {
				// Files are stored by absolute path, so a relative File comes back resolved
				// against the working directory.
				stored.put(entry.getKey(), entry.getValue().getAbsolutePath());
			}
		}
		catch (JSONException e) {
			handleFatalException(e);
		}
		// Written even after a logged JSON error, holding only the entries added before it.
		getPreferences().edit().putString(PREFERENCE_ZIP_CREATION_SETTINGS, stored.toString()).commit();
	}

	/* ************************************************************************
	 * Create-zip helpers: keys are zip entry names, a folder's own key ends with "/"
	 **************************************************************************/

	public static Map<String, File> createPathMap(String path) {
		Map<String, File> pathMap = new TreeMap<String, File>();
		// The empty parent key makes the chosen item's own name the start of every key. Example:
		// folder docs holding a.txt gives "docs/" and "docs/a.txt".
		addToPathMap(pathMap, "", new File(path));
		return pathMap;
	}

	private static void addToPathMap(Map<String, File> pathMap, String parentKey, File file) {
		if (file.isDirectory()) {
			// The folder key ends with "/" and is the prefix for its children, so nested names
			// follow the folder tree.
			String key = parentKey + file.getName() + "/";
			pathMap.put(key, file);
			File[] subFiles = file.listFiles();
			// listFiles gives null when a folder can't be listed; such a folder keeps its own key
			// with no children.
			if (subFiles != null) {
				for (File subFile : subFiles) {
					addToPathMap(pathMap, key, subFile);
				}
			}
		}
		else {
			pathMap.put(parentKey + file.getName(), file);
		}
	}

	public static boolean hasFile(String folder) {
		File[] subFiles = new File(folder).listFiles();
		if (subFiles != null) {
			for (File subFile : subFiles) {
				// Searches depth-first and stops at the first regular file; a tree of empty
				// folders gives false.
				if (subFile.isFile() || hasFile(subFile.getAbsolutePath())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A copy without the folder keys under which no file key is left.
	 */
	public static Map<String, File> removeEntriesWithFoldersOnly(Map<String, File> pathMap) {
		// The copy leaves the caller's map untouched; the loops read the original, so removals
		// don't disturb iteration.
		Map<String, File> result = new TreeMap<String, File>(pathMap);
		for (String folderKey : pathMap.keySet()) {
			if (!folderKey.endsWith("/")) {
				continue;
			}
			boolean holdsFile = false;
			for (String key : pathMap.keySet()) {
				// Only file keys count, and every folder key ends with "/", so the prefix test
				// can't match a sibling such as "docs2". Example: {"a/", "a/b/", "a/b/c.txt",
				// "d/"} keeps the first three and drops "d/".
				if (!key.endsWith("/") && key.startsWith(folderKey)) {
					holdsFile = true;
					break;
				}
			}
			if (!holdsFile) {
				result.remove(folderKey);
			}
		}
		return result;
	}

	/**
	 * "notes.txt" gives "notes.zip" and "docs/" gives "docs.zip".
	 */
	public static String replaceFileExtension(String name, String extension) {
		// Trailing slashes go first so a folder key yields its last name and not an empty one.
		while (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		// The index must be above zero, so ".profile" stays whole and gives ".profile.zip"; only
		// the last extension goes, so "a.tar.gz" gives "a.tar.zip".
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		return name + "." + extension;
	}

	public static String sanitizeFilename(String name) {
		// Backslash, slash, colon, asterisk, question mark, double quote, angle brackets, pipe and
		// control characters become underscores. Example: "a/b:c" gives "a_b_c".
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
	}

	public static String builderDateTimeFileName() {
		// Locale.US keeps the digits Western; the result is always fifteen characters, date and
		// time joined by an underscore.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/* ************************************************************************
	 * Folders, paths and views
	 **************************************************************************/

	/**
	 * The default output folder under inputRoot, or under the external storage when that is null;
	 * null when it cannot be made or has no more than requiredSpace free.
	 */
	public File createOutputDirectory(long requiredSpace, String inputRoot) {
		File root = inputRoot != null ? new File(inputRoot) : Environment.getExternalStorageDirectory();
		File directory = new File(root, "zip_output");
		// A folder that doesn't exist and can't be made gives null; an existing one is reused as
		// is.
		if (!directory.exists() && !directory.mkdirs()) {
			return null;
		}
		// Strictly greater, so exactly requiredSpace free bytes still gives null, and a
		// requirement of zero needs at least one free byte.
		return directory.getUsableSpace() > requiredSpace ? directory : null;
	}

	/**
	 * Where the input file dialog opens, according to the input location setting.
	 */
	public String getInitialOpenPath(String selectedPath, List<String> recentPaths) {
		String publicDirectory;
		switch (quozReadPreferenceGetInputFolderHandling()) {
			case DOCUMENTS_LOCATION:
				publicDirectory = Environment.DIRECTORY_DOCUMENTS;
				break;
			case DOWNLOADS_LOCATION:
				publicDirectory = Environment.DIRECTORY_DOWNLOADS;
				break;
			case CAMERA_PICTURES_LOCATION:
				publicDirectory = Environment.DIRECTORY_DCIM;
				break;
			case GENERAL_PICTURES_LOCATION:
				publicDirectory = Environment.DIRECTORY_PICTURES;
				break;
			case MUSIC_LOCATION:
				publicDirectory = Environment.DIRECTORY_MUSIC;
				break;
			default:
				// Settings other than the five public folders fall back to the parent of the
				// selected path, else of the newest recent path, else null. Example:
				// "/sdcard/x/a.zip" gives "/sdcard/x".
				String path = selectedPath != null ? selectedPath : (recentPaths != null && !recentPaths.isEmpty() ? recentPaths.get(0) : null);
				return path != null ? new File(path).getParent() : null;
		}
		return Environment.getExternalStoragePublicDirectory(publicDirectory).getAbsolutePath();
	}

	/**
	 * Shows the user a folder. Every caller passes false for the first flag, which changes nothing.
	 */
	public void openFolder(String path, boolean unusedFlag, boolean toastWhenNoApp) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needs an installed app that handles the "resource/folder" type; with none, startActivity
		// throws and the toast flag decides whether the user hears about it.
		intent.setDataAndType(Uri.fromFile(new File(path)), "resource/folder");
		try {
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			if (toastWhenNoApp) {
				Toast.makeText(this, getString(R.string.text_error_could_not_find_app_to_open_File_X) + " " + path, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * One line, no wider than the spinner's layout, shortened at the start so a path's end shows.
	 */
	public void formatLongTextOnSpinner(View spinnerLayout, TextView text) {
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.START);
		// The width is zero before the first layout pass, and then no cap is set.
		if (spinnerLayout != null && spinnerLayout.getWidth() > 0) {
			text.setMaxWidth(spinnerLayout.getWidth());
		}
	}

	public void temporarilyDisableView(final View view) {
		view.setEnabled(false);
		// Re-enables the view after one second on the main thread, which blocks quick repeat taps
		// meanwhile.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}

	/**
	 * The file behind a URI from another app: a file: URI gives its path, a content: URI is copied
	 * into the cache folder. Null when it cannot be read.
	 */
	public String getPath(Uri uri, ProgressHandler progressHandler, IntentChange intentChange) throws UserCancelledException {
		// file: URIs need no copy and no progress text; schemes other than file and content give
		// null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equals(uri.getScheme())) {
			return null;
		}
		AbstractZipFunctionUtil.setProgressText(progressHandler, getString(R.string.progress_text_determining_file_location));
		String name = null;
		// DISPLAY_NAME is the name the providing app shows; with no row, the last path segment
		// plus ".zip" names the copy.
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// Sanitizing turns slashes into underscores so the copy stays directly in the cache
		// folder; an existing file of that name is overwritten.
		File target = new File(getCacheDir(), sanitizeFilename(name != null ? name : uri.getLastPathSegment() + ".zip"));
		AbstractZipFunctionUtil.setProgressText(progressHandler, getString(R.string.progress_text_downloading_file));
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					// Checked before each 8 KiB write, so a cancel stops the copy within one
					// buffer; the partly written file stays in the cache.
					if (intentChange != null && !intentChange.isRequestStillNeeded()) {
						throw new UserCancelledException(getString(R.string.text_error_user_cancelled_process));
					}
					out.write(buffer, 0, length);
				}
			}
			finally {
				in.close();
				out.close();
			}
		}
		catch (IOException | RuntimeException e) {
			// Read and write failures are logged and give null in place of a path.
			handleFatalException(e);
			return null;
		}
		return target.getAbsolutePath();
	}

	/* ************************************************************************
	 * Dialogs, screens, email
	 **************************************************************************/

	/**
	 * OK hands the text to onEntered and runs it, then runs afterEntered when the text is not
	 * empty; Cancel and Back run onCancel. May be called from a worker thread.
	 */
	public void showPasswordInput(final RunnableWithData onEntered, final Runnable onCancel, final Runnable afterEntered) {
		// Dialogs must be built on the UI thread; the method returns before the user answers.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View prompt = getLayoutInflater().inflate(R.layout.prompts, null);
				final EditText input = prompt.findViewById(R.id.editTextDialogUserInput);
				((CheckBox) prompt.findViewById(R.id.checkboxShowpassword)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// TYPE_CLASS_TEXT is kept in both cases so the field stays a text field
						// while the variation switches between masked and visible.
						input.setInputType(InputType.TYPE_CLASS_TEXT
								| (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
					}
				});
				new AlertDialog.Builder(AbstractQuickZipActivity.this)
						.setView(prompt)
						.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String text = input.getText().toString();
								// onEntered runs even with empty text; only afterEntered depends
								// on a non-empty entry.
								onEntered.setData(text);
								onEntered.run();
								if (afterEntered != null && text.length() > 0) {
									afterEntered.run();
								}
							}
						})
						.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onCancel.run();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								onCancel.run();
							}
						})
						.show();
			}
		});
	}

	public void displayErrorScreen(String message, String adviceOrReasons, String[] actions) {
		Intent intent = new Intent(this, ErrorScreenActivity.class);
		intent.putExtra("INTENT_XID_ERROR_MESSAGE", message);
		intent.putExtra("INTENT_XID_ERROR_ADVICEORREASON", adviceOrReasons);
		// Without actions the extra is left out, not sent as an empty array.
		if (actions != null) {
			intent.putExtra("INTENT_XID_ERROR_ACTIONS_PERFORMED", actions);
		}
		startActivity(intent);
	}

	public void displayErrorScreen(String message, String adviceOrReasons, List<IZipFileUtilActionRecord> actionRecords) {
		List<String> actions = new ArrayList<String>();
		// The list starts with the prefix line, then either one "none" line or one description per
		// record, in order.
		actions.add(getString(R.string.operation_effects_prefix));
		if (actionRecords == null || actionRecords.isEmpty()) {
			actions.add(getString(R.string.operation_effects_none));
		}
		else {
			for (IZipFileUtilActionRecord actionRecord : actionRecords) {
				actions.add(actionRecord.getDescription());
			}
		}
		displayErrorScreen(message, adviceOrReasons, actions.toArray(new String[actions.size()]));
	}

	public void sendEmail(String to, String subject, String body) {
		sendEmail(to, subject, body, null);
	}

	public void sendEmail(String to, String subject, String body, String attachmentPath) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		// A null or empty recipient leaves EXTRA_EMAIL out so the user fills it in.
		if (to != null && to.length() > 0) {
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, body);
		if (attachmentPath != null) {
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachmentPath)));
		}
		// The chooser lets the user pick the mail app each time.
		startActivity(Intent.createChooser(email, getString(R.string.string_email_choose_client)));
	}

	public String getEmailSignatureAsString() {
		return getString(R.string.string_email_signature_first_line_concat_app_name) + " " + getString(R.string.app_name) + "\n"
				+ getString(R.string.string_email_signature_last_line);
	}

	/**
	 * Logs the exception; the caller goes on.
	 */
	public static void handleFatalException(Exception exception) {
		// Logged at error level under the tag QuickZip with the full stack trace.
		Log.e("QuickZip", "Handled exception", exception);
	}

	/* ************************************************************************
	 * Ads
	 **************************************************************************/

	public void showAds(Activity activity) {
		AdView adView = activity.findViewById(R.id.adView1);
		if (adView != null) {
			// Screens without an adView1 view load nothing.
			adView.loadAd(buildAdRequest(activity));
		}
	}

	public void showNewAds(Activity activity) {
		showAds(activity);
	}

	/**
	 * The targeting that the four ad settings give.
	 */
	private AdRequest buildAdRequest(Activity activity) {
		SharedPreferences preferences = getPreferences();
		AdRequest.Builder builder = new AdRequest.Builder();
		// Defaults to child-directed treatment when the filter setting was never stored.
		builder.tagForChildDirectedTreatment(preferences.getBoolean("preference_id_filterads", true));
		String gender = preferences.getString("preference_id_gender", "unspecified");
		// Any stored value other than "male" or "female", including the "unspecified" default,
		// gives unknown.
		builder.setGender("male".equals(gender) ? AdRequest.GENDER_MALE
				: "female".equals(gender) ? AdRequest.GENDER_FEMALE : AdRequest.GENDER_UNKNOWN);
		String dateOfBirth = preferences.getString("preference_id_dateofbirth", null);
		if (dateOfBirth != null) {
			// The stored string goes through DatePreference's getters; GregorianCalendar reads the
			// month as zero-based.
			builder.setBirthday(new GregorianCalendar(DatePreference.getYear(dateOfBirth), DatePreference.getMonth(dateOfBirth),
					DatePreference.getDay(dateOfBirth)).getTime());
		}
		if (preferences.getBoolean("preference_id_accesslocation", false)) {
			try {
				LocationManager locationManager = (LocationManager) activity.getSystemService(LOCATION_SERVICE);
				// Only the last known network fix is used, with no fresh location request. Without
				// permission the SecurityException is logged and the request is built without a
				// location.
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					builder.setLocation(location);
				}
			}
			catch (SecurityException e) {
				handleFatalException(e);
			}
		}
		return builder.build();
	}
}
