/*
 * Drives a screen for unpacking a zip archive. The user picks an archive and an output folder,
 * either from spinners of recent paths or from file-chooser dialogs, and each choice starts a
 * background SearcherThread. For an input the thread measures the uncompressed size, for an output
 * it reads the free space, and for an unzip it extracts, first asking for a password if the
 * archive is encrypted. Each thread posts its result to the main looper, where
 * getResultsFromSearcherThread updates labels, visibility and the shared requiredSpace,
 * availableSpace and unzipPossible fields, then re-enables the controls. In quick mode, set by an
 * intent extra, an input check chains into an output check and then into extraction without user
 * input.
 */
package za.torridor.quickfileziporunzip.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;
import za.torridor.quickfileziporunzip.generics.AbstractZipFunctionUtil;
import za.torridor.quickfileziporunzip.generics.EncryptedZipFileUtil;
import za.torridor.quickfileziporunzip.generics.FileCreated;
import za.torridor.quickfileziporunzip.generics.IZipFileUtilActionRecord;
import za.torridor.quickfileziporunzip.generics.InitialInputLocationHandling;
import za.torridor.quickfileziporunzip.generics.IntentChange;
import za.torridor.quickfileziporunzip.generics.ProgressHandler;
import za.torridor.quickfileziporunzip.generics.RunnableWithData;
import za.torridor.quickfileziporunzip.generics.ZipFunctionResult;
import za.torridor.quickfileziporunzip.generics.ZipFunctionsFactory;

/**
 * Fields are read and written on the main thread and also by SearcherThread instances, which reach
 * into the activity directly. The views in allViews are switched on and off together by enableGUI
 * and disableGUI.
 */
public class UnzipFileActivity extends AbstractQuickZipActivity {
	/**
	 * Filled once in addAllUIComponents. A view that is not added there, such as the progress
	 * views and text labels, is never disabled while work runs.
	 */
	List<View> allViews = new ArrayList<View>();
	TextView txvSelectedInputItems, txvRequiredSpace, txvAvailableSpace;
	View inputSpinnerLayout, outputSpinnerLayout;
	Button btnViewContents, btnBrowseForInputFile, btnUnzipFile, btnBrowseForOutputFolder;
	CheckBox cbxCreateSubfolder, cbxUseAsDefaultOutputDirectory;
	EditText edtSubfolderName;
	Spinner inputSpinner, outputSpinner;
	FileChooserDialog inputFileDialog, outputFolderDialog;
	View background;
	FileChooserDialog.OnFileSelectedListener inputFileSelectedOnDialogListener, outputFolderSelectedOnDialogListener;
	SpinnerAdapter inputFileSelectorAdapter, outputFolderSelectorAdapter;
	/**
	 * Archive path from the starting intent, or null. Used as the quick-mode input, and to tell
	 * whether a newly chosen input is still the archive whose entries the caller preselected.
	 */
	String pathFromOtherActivity = null;
	/**
	 * Entries inside the archive that the calling screen chose. When this is non-null and
	 * non-empty, the size check and the extraction cover only these entries. It is cleared
	 * whenever a different input is chosen.
	 */
	List<String> selectedItemsFromOtherActivity = null;
	boolean isQuickModeEnabled = false;
	/**
	 * Byte counts from the latest input and output checks. -1 means not measured yet or the check
	 * failed.
	 */
	long requiredSpace = -1, availableSpace = -1;
	/**
	 * Overwritten by both the input and the output acknowledgement, so it reflects whichever check
	 * ran last.
	 */
	boolean unzipPossible = false;
	/**
	 * Holds paths whose checks failed. A path is removed when a later check on it succeeds, and
	 * whatever remains is purged from the recent lists in onStop.
	 */
	Set<String> badInputPaths = new HashSet<String>(); 
	Set<String> badOutputPaths = new HashSet<String>(); 
	IntentChange intentChange;
	ProgressHandler progressHandler;
	ProgressBar progressBar;
	TextView progressText;
	View progressView;
	/**
	 * The marker means no path of that kind has been processed yet, which keeps it apart from
	 * null, a possible result path. startSearcherThread compares against these to skip repeated
	 * checks of the same path.
	 */
	String latestProcessedInputPath = "----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----",
			latestProcessedOutputPath = "----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----";
	/**
	 * True between disableGUI and enableGUI. onPrepareOptionsMenu reads it to grey out navigation.
	 */
	boolean guiBusy = false;
	/**
	 * Written by the extraction thread just before it posts its result. Read on the main thread to
	 * open the folder that was filled.
	 */
	String outputDirectory;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unzip_file);

		// One IntentChange instance is shared with every SearcherThread. enableGUI sets its
		// request flag back to true and the cancel button sets it to false.
		intentChange = new IntentChange(true);

		// Reads the intent first, because the start-up branches below depend on
		// pathFromOtherActivity, the preselected entries and quick mode.
		readIntentParameters(savedInstanceState);

		progressView = findViewById(R.id.progressView);
		progressBar = findViewById(R.id.progressBar);
		progressText = findViewById(R.id.progressText);

		addAllUIComponents();

		progressHandler = new ProgressHandler(this, progressBar, progressText,
				progressView, 1);

		// Controls stay disabled from here until a search result arrives or the dialog branch
		// below enables them.
		disableGUI(false);

		List<String> paths = getRecentlyOpenedOrViewedPaths();

		inputFileSelectedOnDialogListener = new InputFileSelectedOnDialogListener();
		outputFolderSelectedOnDialogListener = new OutputFileSelectedOnDialogListener();

		List<String> outputPaths = getRecentOutputPaths();

		// A stored default output folder that still exists is recorded again, which puts it at the
		// head of the recent output list the spinner shows.
		String startDirectoryForFileOutput = getStartDirectoryForFileOutput();
		if (startDirectoryForFileOutput != null
				&& startDirectoryForFileOutput.length() > 0) {
			File outputStartDirectory = new File(startDirectoryForFileOutput);
			if (outputStartDirectory.exists()) {
				recordRecentOutputPath(startDirectoryForFileOutput);
				outputPaths = getRecentOutputPaths();
			}			
		}

		File recentOutputPath = null;
		// With no recent output folder, or when outputs should go beside the input, a fallback
		// folder is created. Both that call and the input-folder lookup use a 500-byte free-space
		// minimum.
		if (outputPaths.isEmpty() || quozReadPreferenceUseInputFolderForOutputs()) {
			recentOutputPath = createOutputDirectory(500L,
					getInputRootForOutputOperationsIfNecessary(500L));
			if (recentOutputPath != null) {
				recordRecentOutputPath(recentOutputPath.getAbsolutePath());
				outputPaths = getRecentOutputPaths();
			}
		}

		// Filled with allowActionEvents false, so any selection listener is set aside while the
		// adapter is installed.
		outputFolderSelectorAdapter = updateSpinnerAdapter(outputSpinner,
				outputPaths, outputSpinnerLayout, false);
		showAds(this);

		// Three start-up routes. Quick mode processes the intent's archive directly. With the
		// recently-opened preference and some path known, the intent path or the newest recent
		// input is processed and the newest output folder is checked. Otherwise the file chooser
		// opens.
		if (
			isQuickModeEnabled && pathFromOtherActivity != null
		) {
			processNewPath(new File(pathFromOtherActivity),
					false, true, "INPUT_PROCESSING_FROM_ON_CREATE_FOR_QUICK_MODE path = " + pathFromOtherActivity,
					true);
		} else if (quozReadPreferenceGetInputFolderHandling() == InitialInputLocationHandling.RECENTLY_OPENED_LOCATIONS
					&&
					(
						!paths.isEmpty()
						||
						pathFromOtherActivity != null
					)
				) {
			if (pathFromOtherActivity != null) {
				processNewPath(
						new File(pathFromOtherActivity),
						false,
						true,
						"INPUT_PROCESSING_FROM_ON_CREATE_FOR_NORMAL_MODE pathFromOtherActivity = " + pathFromOtherActivity,
						true
				);
				// The newest recent output folder is checked as well, so its free space is shown
				// next to the input's size. In quick mode this step is chained from the input
				// result instead.
				showRecentOutputPathOnSpinner("OUTPUT_PROCESSING_FROM_ON_CREATE_FOR_NORMAL_MODE path", true);
			} else {
				processNewPath(
						new File(paths.get(0)),
						false,
						true,
						"INPUT_PROCESSING_FROM_ON_CREATE_FOR_NORMAL_MODE path = " + paths.get(0),
						true
				);
				showRecentOutputPathOnSpinner("OUTPUT_PROCESSING_FROM_ON_CREATE_FOR_NORMAL_MODE path", true);
			}
		} else {
			showInputDialog();
			// No search was started; otherwise the searches' results enable the controls.
			enableGUI();
		}
	}

	/**
	 * Returns the folder holding the selected input, or the input itself if it is a directory, but
	 * only if the preference to write outputs beside the input is on. That folder must also exist,
	 * be writable and have usable space above the minimum; otherwise this returns null. Example:
	 * input /a/b.zip, 2 GB free and a 12 MB minimum return /a.
	 */
	private String getInputRootForOutputOperationsIfNecessary(long recommendedMinimumFreeSpaceOnOutputRoot) {
		if (quozReadPreferenceUseInputFolderForOutputs()) {
			String inputFilePath = (String) inputSpinner.getSelectedItem();
			if (inputFilePath != null) {
				File inputPathFile = new File(inputFilePath);
				if (inputPathFile.exists()) {
					if (inputPathFile.isFile()) {
						inputPathFile = inputPathFile.getParentFile();
					}
					if (inputPathFile.canWrite()) {
						// Strictly greater. With a minimum of -1 from an unmeasured or failed
						// input, any writable folder passes, even one with zero bytes free.
						if (
								inputPathFile.getUsableSpace() > recommendedMinimumFreeSpaceOnOutputRoot
						) {
							return inputPathFile.getAbsolutePath();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * When the subfolder box is ticked, fills the name field with the selected archive's name cut
	 * at its first dot, so archive.tar.gz gives archive. A name whose first dot is at index 0 is
	 * left whole. The field is overwritten every time this runs, including after each output
	 * check.
	 */
	private void acknowledgeCheckboxStates() {
		if (edtSubfolderName != null && cbxCreateSubfolder != null) {
			if (cbxCreateSubfolder.isChecked()) {
				String inputFilePath = null;
				if (inputSpinner != null && inputSpinner.getCount() > 0) {
					inputFilePath = (String) inputSpinner.getSelectedItem();
				}

				String inputFileName;
				File inputFile;
				if (inputFilePath != null) {
					inputFile = new File(inputFilePath);
					inputFileName = inputFile.getName();
					if (inputFileName.indexOf(".") > 0) {
						inputFileName = inputFileName.substring(0, inputFileName.indexOf("."));
					}
					edtSubfolderName.setText(inputFileName);
				}
			}
			// Visibility follows the box even when no input is selected.
			edtSubfolderName.setVisibility(cbxCreateSubfolder.isChecked() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Checks the newest recent output folder. With an empty list a null file is passed, which the
	 * thread reports as space that cannot be checked.
	 */
	private void showRecentOutputPathOnSpinner(String reason, boolean startThread) {
		List<String> outputPathsList = getRecentOutputPaths();
		final String path = (outputPathsList != null && !outputPathsList.isEmpty()) ? outputPathsList
				.get(0) : null;
		File pathFile = path != null ? new File(path) : null;
		processNewPath(pathFile, false, false, reason, startThread);
	}

	/**
	 * Resolves the extraction folder from the selected output path. In quick mode it is a
	 * timestamped quick_output_ folder inside that path. Otherwise it is the path itself, or a
	 * sanitized subfolder named by the text field, or by a date-time name when the field is empty
	 * and trySubfolderIfNoneSet is set. createIfNecessary makes missing folders. If nothing
	 * resolves and createIfNoneSet is set, createOutputDirectory supplies a fallback from
	 * requiredSpace and inputRoot. Returns null if no folder is found.
	 */
	private String getSetOutputDirectory(boolean createIfNecessary,
										 boolean createIfNoneSet, boolean trySubfolderIfNoneSet, String inputRoot) {
		String finalOutputDirectory = null;
		File outputPathFile = null;
		String outputTargetPath_quickMode = "";

		if (isQuickModeEnabled) {
			// The leading separator lets extendPathForQuickMode append this name directly onto the
			// base path string.
			outputTargetPath_quickMode = File.separatorChar + "quick_output_" + builderDateTimeFileName();
		}

		if (outputSpinner != null && outputSpinner.getCount() > 0) {
			final String path = (String) outputSpinner.getSelectedItem();

			if (path != null && path.length() > 0) {
				outputPathFile = new File(path);
				if (!outputPathFile.exists() && createIfNecessary) {
					outputPathFile.mkdirs();
				}
				if (outputPathFile.exists()) {
					final boolean includeSubfolder = cbxCreateSubfolder
							.isChecked();

					// The typed name only counts when the subfolder box is ticked.
					final String outputTargetPath_userDefined = includeSubfolder ? ((edtSubfolderName
							.getText() != null) ? edtSubfolderName.getText()
							.toString() : null)
							: null;

					// The quick-mode folder takes priority over the subfolder settings.
					if (outputTargetPath_quickMode != null
							&& outputTargetPath_quickMode.length() > 0) {
						finalOutputDirectory = extendPathForQuickMode(outputPathFile, outputTargetPath_quickMode);
					} else {
						if (!includeSubfolder) {
							finalOutputDirectory = outputPathFile
									.getAbsolutePath();
						} else {
							String fileName = null;

							if (outputTargetPath_userDefined != null
									&& outputTargetPath_userDefined
									.length() > 0) {
								fileName = outputTargetPath_userDefined;
							} else if (!trySubfolderIfNoneSet) {
								finalOutputDirectory = outputPathFile
										.getAbsolutePath();
							} else {
								fileName = builderDateTimeFileName();
							}

							if (fileName != null && fileName.length() > 0) {
								fileName = sanitizeFilename(fileName);
								outputPathFile = new File(path, fileName);
								if (!outputPathFile.exists() && createIfNecessary) {
									outputPathFile.mkdirs();
								}
								// If the subfolder could not be created, finalOutputDirectory
								// stays null and the fallback below may apply.
								if (outputPathFile.exists()) {
									finalOutputDirectory = outputPathFile
											.getAbsolutePath();
								}
							}
						}
					}
				}
			}
		}

		// In quick mode the fallback folder also gets the timestamped suffix. Otherwise the suffix
		// is empty and extendPathForQuickMode returns the folder's path unchanged.
		if (finalOutputDirectory == null && createIfNoneSet) {
			outputPathFile = createOutputDirectory(requiredSpace, inputRoot);

			if (outputPathFile != null) {
				finalOutputDirectory = extendPathForQuickMode(outputPathFile, outputTargetPath_quickMode);
			}
		}

		return finalOutputDirectory;
	}

	/**
	 * Appends the quick-mode name to the base path by plain string concatenation, so the name must
	 * begin with a separator, and creates the folder if it is missing. A null or empty name
	 * returns the base path unchanged. Example: base /out and a name of /quick_output_ plus a
	 * timestamp give /out/quick_output_ plus that timestamp.
	 */
	private String extendPathForQuickMode(File outputBaseDir, String quickmodeFoldername) {
		if (quickmodeFoldername != null && quickmodeFoldername.length() > 0) {
			outputBaseDir = new File(outputBaseDir.getAbsoluteFile() + quickmodeFoldername);
			if (!outputBaseDir.exists()) {
				outputBaseDir.mkdirs();
			}
		}
		return outputBaseDir.getAbsolutePath();
	}

	/**
	 * Replaces the spinner's items with the given paths and returns the new adapter. When
	 * allowActionEvents is false, a no-op listener is installed around setAdapter, and the
	 * previous listener, possibly null, is restored afterwards.
	 */
	private ArrayAdapter<String> updateSpinnerAdapter(final Spinner theSpinner, final List<String> paths,
													  final View spinnerLayout, boolean allowActionEvents) {
		AdapterView.OnItemSelectedListener listener = null;
		if (!allowActionEvents) {
			listener = theSpinner.getOnItemSelectedListener();
			theSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// Each row shows the full path and carries it as its tag. Rows are read by position from
		// the same list the adapter wraps.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = convertView;
				String holder = paths.get(position);

				if (rowView == null) {
					LayoutInflater inflater = ((Activity) getContext())
							.getLayoutInflater();
					rowView = inflater.inflate(R.layout.simple_spinner_item,
							parent, false);
				}

				TextView note = (TextView) rowView;

				note.setText(holder);
				note.setTag(holder);

				// Applied on every bind because recycled rows receive new text.
				formatLongTextOnSpinner(spinnerLayout, note);

				return rowView;
			}
		};

		theSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (!allowActionEvents) {
			theSpinner.setOnItemSelectedListener(listener);
		}

		return adapter;
	}

	/**
	 * Refills the input spinner from the recent list with selection events allowed. The flag below
	 * is constant true, so the explicit starts are skipped and the spinner's own selection event
	 * is left to start the input check.
	 */
	private void showMostRecentFilesAndProcessMostRecentFile(boolean startThread, boolean unzipOnly,
															 final String reason) {
		if (startThread) {
			// disable spinners and buttons, still allow Preferences
			disableGUI(false);
		}

		List<String> paths = getRecentlyOpenedOrViewedPaths();

		inputFileSelectorAdapter = updateSpinnerAdapter(inputSpinner, paths,
				inputSpinnerLayout, true);
		final boolean settingItemsAdapterOnSpinnerTriggersEvent = true;
		if (!settingItemsAdapterOnSpinnerTriggersEvent) {
			if (paths.isEmpty()) {
				startSearcherThread(null, true, false, null, -1, reason, true);
			} else {
				startSearcherThread(paths.get(0), true, false, null, -1,
						reason, true);
			}
		}
	}

	/**
	 * Starts a background check or extraction unless it would repeat the last processed path. The
	 * outer test passes forced starts, output work, quick mode and any input path that differs
	 * from latestProcessedInputPath. The inner test applies the same comparison against
	 * latestProcessedOutputPath for output checks. Example: the spinner reselects /a.zip after it
	 * was measured and forceStart is false, so nothing starts and the controls keep their state.
	 */
	private void startSearcherThread(String selectedPath, boolean searchInput,
									 boolean unzipOnly, String outPutDirectory, long requiredSpace, String reason,
									 boolean forceStart) {
		// Null counts as a path here. Two nulls compare as equal and are skipped; null against a
		// real path is treated as a change.
		if (forceStart
				|| !searchInput
				|| isQuickModeEnabled
				|| (
						"----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----".equals(latestProcessedInputPath)
						|| ((latestProcessedInputPath != null || selectedPath != null)
							&& (latestProcessedInputPath == null || !(latestProcessedInputPath
															.equals(selectedPath))))
					)
				) {
			if (
				forceStart
				|| searchInput
				|| unzipOnly
				|| isQuickModeEnabled
				|| ("----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----".equals(latestProcessedOutputPath)
						|| (
								(latestProcessedOutputPath != null || selectedPath != null)
								&&
								(
										latestProcessedOutputPath == null
										|| !(latestProcessedOutputPath
												.equals(selectedPath))
								)
						)
				   )
			   ) {
				// disable spinners and buttons, still allow Preferences
				disableGUI(unzipOnly);
				// Controls were just disabled, and for an unzip the button became a cancel button.
				// Only the result the thread posts back re-enables them.
				SearcherThread thread = new SearcherThread(
						this, selectedPath, intentChange, progressHandler,
						searchInput, unzipOnly, outPutDirectory,
						requiredSpace, reason);
				thread.start();
			}
		}
	}

	/**
	 * Shows the result of an input check. A size of 0 or more displays the required space and
	 * removes the path from the bad set. A negative size marks the path bad, says whether the file
	 * is missing or unreadable as an archive, and hides the view-contents button and the whole
	 * output section. requiredSpace is stored either way, so a failed check leaves it negative.
	 */
	private boolean visuallyAcknowledgeInputs(String selectedPath,
											  long requiredSpace, boolean guiEnabled) {
		unzipPossible = true;
		this.requiredSpace = requiredSpace;

		if (requiredSpace >= 0) {
			txvRequiredSpace
					.setText(getString(R.string.text_label_required_space_concat)
							+ " "
							+ AbstractZipFunctionUtil.printSize(requiredSpace));
			badInputPaths.remove(selectedPath);
		} else {
			badInputPaths.add(selectedPath);

			txvSelectedInputItems
					.setText(getString(R.string.text_error_path_cannot_be_unzipped));
			File pathFile = selectedPath != null ? new File(selectedPath)
					: null;

			// Existence decides the message: an existing file that produced no size is reported as
			// not readable as a zip.
			if (pathFile != null && pathFile.exists()) {
				txvRequiredSpace
						.setText(getString(R.string.text_error_path_cannot_be_unzipped_cannot_be_read_as_zip));
			} else {
				txvRequiredSpace
						.setText(getString(R.string.text_error_path_cannot_be_unzipped_does_not_exist));
			}

			btnViewContents.setVisibility(View.GONE);
			outputSpinnerLayout.setVisibility(View.GONE);
			unzipPossible = false;
		}

		if (!unzipPossible) {
			return unzipPossible;
		}

		btnViewContents.setVisibility(View.VISIBLE);
		outputSpinnerLayout.setVisibility(View.VISIBLE);
		acknowledgeCheckboxStates();
		acknowledgeSelectedSubItems();

		// An output check that finished first compared its space with an older size, so it is
		// compared again with this one.
		if (availableSpace >= 0) {
			visuallyAcknowledgeOutputs(latestProcessedOutputPath, availableSpace, false);
		}

		if (guiEnabled) {
			enableGUI();
		}

		// The output re-check above may have overwritten unzipPossible. A folder with too little
		// space therefore makes this return false even when the archive itself is readable.
		return unzipPossible;
	}

	/**
	 * Lists the preselected entries if there are any, otherwise shows the default label.
	 * List.toString gives the bracketed form, for example [a.txt, b/].
	 */
	private void acknowledgeSelectedSubItems() {
		if (selectedItemsFromOtherActivity != null
				&& selectedItemsFromOtherActivity.size() > 0) {
			txvSelectedInputItems
					.setText(getString(R.string.text_label_selected_items_concat)
							+ " " + selectedItemsFromOtherActivity);
		} else {
			txvSelectedInputItems
					.setText(getString(R.string.text_label_selected_items_default_text));
		}
	}

	/**
	 * Shows free space for the checked output folder and decides whether extraction can proceed
	 * there. A negative value means the folder could not be read or created. When blocked, the
	 * default-folder box is unticked and the subfolder controls and unzip button are hidden.
	 * Otherwise they are shown and the subfolder name is refreshed.
	 */
	private boolean visuallyAcknowledgeOutputs(String selectedPath,
											   long availableSpace, boolean guiEnabled) {
		unzipPossible = true;
		this.availableSpace = availableSpace;

		if (availableSpace >= 0) {
			txvAvailableSpace
					.setText(getString(R.string.text_label_available_space_concat)
							+ " "
							+ AbstractZipFunctionUtil.printSize(availableSpace));
			// Compared against requiredSpace from the last input search. Before any input search
			// it is -1, so any readable free space passes until the input search compares again.
			// Example: 10 MB free against a required 12 MB blocks the unzip.
			if (availableSpace < requiredSpace) {
				txvAvailableSpace.setText(txvAvailableSpace.getText()
						+ " "
						+ getString(R.string.text_error_not_enough_space_for_unzip));
				unzipPossible = false;
			}
			badOutputPaths.remove(selectedPath);
		} else {
			badOutputPaths.add(selectedPath);
			txvAvailableSpace
					.setText(getString(R.string.text_error_available_space_cannot_be_checked));
			unzipPossible = false;
		}

		if (!unzipPossible) {
			// Unticked as well as hidden, so the box reappears unticked after the next successful
			// check.
			cbxUseAsDefaultOutputDirectory.setChecked(false);
			cbxUseAsDefaultOutputDirectory.setVisibility(View.GONE);
			cbxCreateSubfolder.setVisibility(View.GONE);
			edtSubfolderName.setVisibility(View.GONE);
			btnUnzipFile.setVisibility(View.GONE);
			return unzipPossible;
		}

		cbxUseAsDefaultOutputDirectory.setVisibility(View.VISIBLE);
		cbxCreateSubfolder.setVisibility(View.VISIBLE);
		acknowledgeCheckboxStates();
		btnUnzipFile.setVisibility(View.VISIBLE);

		if (guiEnabled) {
			enableGUI();
		}

		return unzipPossible;
	}

	/**
	 * Runs on the main thread with the result of a size check. For an input, it updates the
	 * display and latestProcessedInputPath, may add the input's folder as a recent output, and in
	 * quick mode chains a forced output check. For an output, it updates the display and
	 * latestProcessedOutputPath, and in quick mode builds the quick output folder and starts
	 * extraction. Chained steps leave the controls disabled; otherwise the spinner listeners are
	 * attached if missing and the controls enabled.
	 */
	private void getResultsFromSearcherThread(String selectedPath,
											  long spaceSpecification, boolean searchInput,
											  final String reason) {
		boolean enabledGUI = true;
		if (searchInput) {
			unzipPossible = visuallyAcknowledgeInputs(selectedPath,
					spaceSpecification, false);
			latestProcessedInputPath = selectedPath;

			// The requiredSpace just stored serves as the free-space minimum for the input's
			// folder.
			if (unzipPossible && quozReadPreferenceUseInputFolderForOutputs()) {
				String inputRoot = getInputRootForOutputOperationsIfNecessary(requiredSpace);
				if (inputRoot != null) {
					recordRecentOutputPath(inputRoot);
					List<String> paths = getRecentOutputPaths();
					outputFolderSelectorAdapter = updateSpinnerAdapter(
							outputSpinner, paths, outputSpinnerLayout, false);
				}
			}

			if (isQuickModeEnabled && unzipPossible) {
				enabledGUI = false;
				// A null output path in quick mode makes the SearcherThread constructor create an
				// output directory itself.
				startSearcherThread(null, false, false, null, -1, reason, true);
			}

		} else {
			unzipPossible = visuallyAcknowledgeOutputs(selectedPath,
					spaceSpecification, false);
			latestProcessedOutputPath = selectedPath;

			if (unzipPossible && isQuickModeEnabled) {
				enabledGUI = false;
				boolean createSubfolderOnQuickmode = quozReadPreferenceCreateSubfolderInQuickMode();
				String quickmodeOutputDirectory = getQuickmodeOutPath(createSubfolderOnQuickmode, selectedPath, latestProcessedInputPath);

				// The requiredSpace from the input check is passed along as the space the
				// extraction needs.
				startSearcherThread(pathFromOtherActivity, false, true,
						quickmodeOutputDirectory, requiredSpace, reason, true);
			}

		}

		if (enabledGUI) {
			// Each result route attaches the spinner listeners if they are absent. Until then,
			// choosing a spinner item starts no check.
			if (inputSpinner.getOnItemSelectedListener() == null) {
				inputSpinner
						.setOnItemSelectedListener(new InputFileSelectedOnSpinnerListener());
			}

			if (outputSpinner.getOnItemSelectedListener() == null) {
				outputSpinner
						.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
			}

			enableGUI();
		}
	}

	/**
	 * Builds and creates the quick-mode extraction folder: quick_output_ plus a date-time name,
	 * inside the checked output folder or inside the input's folder when outputs go beside inputs.
	 * With the subfolder preference, a further folder named after the input file is added.
	 * Example: output /out and input /d/data.zip give /out/quick_output_ plus the time, then
	 * /data. Returns null if no base folder is known.
	 */
	private String getQuickmodeOutPath(boolean createSubfolderOnQuickmode,
									   String selectedPath, String inputPath) {
		File outputBase;
		if (quozReadPreferenceUseInputFolderForOutputs()) {
			// This replaces the checked folder even when the lookup returns null, in which case no
			// folder is made.
			selectedPath = getInputRootForOutputOperationsIfNecessary(requiredSpace);
		}
		outputBase = selectedPath != null ? new File(selectedPath, "quick_output_" + builderDateTimeFileName()) : null;
		if (outputBase != null) {
			if (createSubfolderOnQuickmode) {
				if (inputPath != null) {
					String inputFileName = new File(inputPath).getName();
					// A dot at index 0 or at the last position leaves the name whole, so .zip and
					// data. stay unchanged.
					if (inputFileName.indexOf(".") > 0
							&& inputFileName.indexOf(".") < inputFileName.length() - 1) {
						inputFileName = inputFileName.substring(0, inputFileName.indexOf("."));
					}
					outputBase = new File(outputBase, inputFileName);
				} else {
					outputBase = new File(outputBase, "QUICK_OUTPUT");
				}
			}
		}
		String finalOutputDirectory = null;
		if (outputBase != null) {
			outputBase.mkdirs();
			finalOutputDirectory = outputBase.getAbsolutePath();
		}
		return finalOutputDirectory;
	}

	/**
	 * Runs on the main thread after an extraction and always ends quick mode. A null result shows
	 * a generic error. A failure other than a user cancellation marks the output path bad and
	 * shows the error with its action records. Success or cancellation removes the output path
	 * from the bad set, then opens outputDirectory if the preference asks, or shows a toast.
	 * Afterwards the spinner listeners are ensured and the controls enabled.
	 */
	private void getResultsFromSearcherThread(
			final ZipFunctionResult functionResult, final String reason) {
		isQuickModeEnabled = false;

		if (functionResult == null) {
			displayErrorScreen(
					getString(R.string.text_error_unknown_unzip_error),
					getString(R.string.text_error_unknown_unzip_error_advice),
					new String[] {
							getString(R.string.operation_effects_prefix),
							getString(R.string.operation_effects_unknown) });
		} else if (!functionResult.getTextRepresentation().equals("User cancelled process") &&
					!functionResult.isSuccessful()
				   ) {
			if (!functionResult.isSuccessful()) {
				if (functionResult.getProcessedPath() != null) {
					badOutputPaths.add(functionResult.getProcessedPath());
				}
				String errorText = functionResult.getTextRepresentation();
				displayErrorScreen(
						getString(R.string.text_error_file_could_not_be_unzipped_concat_error)
								+ " " + errorText,
						getString(R.string.text_error_unknown_unzip_error_advice),
						functionResult.getActionRecords());
			}
		} else {
			// Cancellation is recognised only by this exact result text. A cancelled run counts
			// FileCreated records to report how many entries were written; for example, three
			// records give a toast with 3 followed by the plural suffix.
			final boolean userCancellation = functionResult.getTextRepresentation().equals("User cancelled process");
				if (functionResult.getProcessedPath() != null) {
					badOutputPaths.remove(functionResult.getProcessedPath());
				}
				if (userCancellation) {
					int numUnzipped = 0;
				if (functionResult.getActionRecords() != null) {
					for (IZipFileUtilActionRecord record : functionResult.getActionRecords()) {
						if (record instanceof FileCreated) {
							numUnzipped = numUnzipped + 1;
						}
					}
				}
				// If nothing was extracted, the folder is not opened even when the preference is
				// on.
				if (quozReadPreferenceShowExtractedFiles() && numUnzipped > 0) {
					openFolder(outputDirectory,
							false, true);
				} else {
					Toast.makeText(this,
							getString(R.string.text_user_cancelled_unzip_concat_count) +
											" " + numUnzipped +
											" " +
											(numUnzipped == 1 ? getString(R.string.text_suffix_item_unzipped)
															  : getString(R.string.text_suffix_items_unzipped)),
							   Toast.LENGTH_LONG).show();
				}
			} else {
				if (quozReadPreferenceShowExtractedFiles()) {
					openFolder(outputDirectory,
							   false, true);
				} else {
					Toast.makeText(this, "Unzip successful.", Toast.LENGTH_LONG).show();
				}
			}
		}

		if (inputSpinner.getOnItemSelectedListener() == null) {
			inputSpinner
					.setOnItemSelectedListener(new InputFileSelectedOnSpinnerListener());
		}

		if (outputSpinner.getOnItemSelectedListener() == null) {
			outputSpinner
					.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}

		enableGUI();
	}

	/**
	 * Returns to the idle state after the password prompt ends without a password. It ensures the
	 * spinner listeners exist and re-enables the controls that the unzip start disabled.
	 */
	private void userCancelledPasswordInput() {
		if (inputSpinner.getOnItemSelectedListener() == null) {
			inputSpinner
					.setOnItemSelectedListener(new InputFileSelectedOnSpinnerListener());
		}

		if (outputSpinner.getOnItemSelectedListener() == null) {
			outputSpinner
					.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}

		enableGUI();
	}

	/**
	 * Finds the views and wires the buttons and the subfolder checkbox; the spinners get no
	 * selection listener here. The allViews list built at the end is what
	 * enableOrDisableEverything toggles.
	 */
	private void addAllUIComponents() {
		btnViewContents = findViewById(R.id.buttonViewContents);
		btnViewContents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the viewer on the archive shown in the input spinner, with the same
				// preselected entries.
				callViewContentsActivity(
						(String) inputSpinner.getSelectedItem(),
						selectedItemsFromOtherActivity);
			}

		});

		btnBrowseForInputFile = findViewById(R.id.btnBrowse);
		btnBrowseForInputFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog();
			}

		});
		inputSpinnerLayout = findViewById(R.id.spinnerLayout);
		inputSpinner = findViewById(R.id.theSpinner);

		outputSpinnerLayout = findViewById(R.id.outputSpinnerLayout);

		btnUnzipFile = findViewById(R.id.buttonUnzipFile);

		btnBrowseForOutputFolder = findViewById(R.id.btnOutputBrowse);
		btnBrowseForOutputFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOutputDialog();
			}

		});
		outputSpinner = findViewById(R.id.theOutputSpinner);

		background = findViewById(R.id.activity_view);

		cbxCreateSubfolder = findViewById(R.id.cbxCreateSubfolder);
		edtSubfolderName = findViewById(R.id.edtFoldername);

		cbxCreateSubfolder
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						acknowledgeCheckboxStates();
					}

				});
		cbxUseAsDefaultOutputDirectory = findViewById(R.id.cbxUseOutputDirectoryAsDefault);
		// Runs once now so the name field's visibility matches the box's initial state.
		acknowledgeCheckboxStates();

		btnUnzipFile = findViewById(R.id.buttonUnzipFile);

		allViews.add(btnViewContents);
		allViews.add(btnBrowseForInputFile);
		allViews.add(inputSpinner);
		allViews.add(btnUnzipFile);
		allViews.add(btnBrowseForOutputFolder);
		allViews.add(outputSpinner);
		allViews.add(background);
		allViews.add(cbxCreateSubfolder);
		allViews.add(edtSubfolderName);
		allViews.add(cbxUseAsDefaultOutputDirectory);
	}

	/**
	 * Restores the idle state. The unzip button gets its label and a fresh click handler, the
	 * shared request flag is set back to true before the next run, every view in allViews is
	 * enabled and guiBusy is cleared.
	 */
	private void enableGUI() {
		btnUnzipFile.setText(R.string.text_unzip_now);
		btnUnzipFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On click, the output folder is resolved and created if needed, with every
				// fallback allowed. Extraction then starts with forceStart, so it runs even for a
				// path that was already checked.
				String inputRoot = getInputRootForOutputOperationsIfNecessary(requiredSpace);
				String directory = getSetOutputDirectory(
						true, true, true, inputRoot);
				// The stored default is the resolved folder, which may include the subfolder or
				// the quick-mode suffix.
				if (cbxUseAsDefaultOutputDirectory.isChecked()) {
					setStartDirectoryForFileOutput(directory);
				}
				startSearcherThread((String) inputSpinner.getSelectedItem(),
						false, true, directory, requiredSpace,
						"btnUnzipFile clicked", true);
			}
		});

		intentChange.setRequestStillNeeded(true);

		enableOrDisableEverything(true);

		guiBusy = false;
	}

	/**
	 * Marks the screen busy and disables every view in allViews. Before an extraction, the unzip
	 * button alone is re-enabled as a cancel button whose click clears the request flag on the
	 * shared intentChange that the running thread was given.
	 */
	private void disableGUI(boolean unzipRightAfter) {
		guiBusy = true;

		enableOrDisableEverything(false);

		if (unzipRightAfter) {
			btnUnzipFile.setText(R.string.text_cancel);
			btnUnzipFile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentChange.setRequestStillNeeded(false);

				}
			});
			// Needed because enableOrDisableEverything has just disabled this button along with
			// the rest.
			btnUnzipFile.setEnabled(true);
		}
	}

	private void enableOrDisableEverything(boolean enabled) {
		for (View view : allViews) {
			view.setEnabled(enabled);
		}
	}

	/**
	 * Ad-related preference keys reload the ads, and output-handling keys re-apply the zip utility
	 * settings. Any other key is ignored.
	 */
	private void acknowledgePreferenceChange(String changedPreference) {
		if ("preference_id_filterads".equals(changedPreference)
				|| "preference_id_accesslocation".equals(changedPreference)
				|| "preference_id_dateofbirth".equals(changedPreference)
				|| "preference_id_gender".equals(changedPreference)) {
			showNewAds(this);
		} else if (
				"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL".equals(changedPreference) ||
				"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME".equals(changedPreference)         ||
				"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS".equals(changedPreference)
				) {
			updateZipUtilitySettingsBasedOnPreferences();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		acknowledgePreferenceChange(key);
	}

	/**
	 * Opens the contents viewer for the path and its entries, clearing activities above it, and
	 * finishes this screen. A null entry list is not sent.
	 */
	private void callViewContentsActivity(String path, List<String> subItemList) {
		Intent viewContents = new Intent(this, ViewContentsActivity.class);
		viewContents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		viewContents.putExtra("INTENT_XID_INPUT_FILE_PATH", path);
		if (subItemList != null) {
			viewContents.putExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS",
					subItemList.toArray(new String[subItemList.size()]));
		}
		startActivity(viewContents);
		finish();
	}

	/**
	 * Opens a file chooser starting in a folder derived from the current input selection and the
	 * recent paths; a chosen file goes to InputFileSelectedOnDialogListener. The input spinner
	 * listener is attached here if missing, so the spinner reacts to selections after start-up
	 * opened this dialog.
	 */
	private void showInputDialog() {
		temporarilyDisableView(btnBrowseForInputFile);

		inputFileDialog = new FileChooserDialog(UnzipFileActivity.this);
		inputFileDialog.setTitle(R.string.string_dialog_title_select_file_to_unzip);
		inputFileDialog.addListener(inputFileSelectedOnDialogListener);
		List<String> paths = getRecentlyOpenedOrViewedPaths();
		String initialDirectory = getInitialOpenPath(
				(String) inputSpinner.getSelectedItem(), paths);
		if (initialDirectory != null) {
			inputFileDialog.loadFolder(initialDirectory);
		}

		if (inputSpinner.getOnItemSelectedListener() == null) {
			inputSpinner
					.setOnItemSelectedListener(new InputFileSelectedOnSpinnerListener());
		}

		inputFileDialog.show();
	}

	/**
	 * Opens a folder chooser that may create folders. It starts at the first match among the
	 * selected output folder if it exists, the stored default output folder, and the parent of the
	 * newest recent output path.
	 */
	private void showOutputDialog() {
		temporarilyDisableView(btnBrowseForOutputFolder);

		outputFolderDialog = new FileChooserDialog(UnzipFileActivity.this);
		outputFolderDialog.setTitle(R.string.string_dialog_title_select_output_folder);
		outputFolderDialog.setFolderMode(true);
		outputFolderDialog.setCanCreateFiles(true);
		outputFolderDialog.addListener(outputFolderSelectedOnDialogListener);
		List<String> paths = getRecentOutputPaths();

		String outputPath = (outputSpinner != null && outputSpinner.getCount() > 0) ? (String) outputSpinner
				.getSelectedItem()
				: null;

		File outputPathFile = outputPath != null ? new File(outputPath) : null;
		if (outputPathFile != null && outputPathFile.exists()) {
			outputFolderDialog.loadFolder(outputPathFile.getAbsolutePath());
		} else if (getStartDirectoryForFileOutput() != null) {
			outputFolderDialog.loadFolder(getStartDirectoryForFileOutput());
		} else if (paths != null && !paths.isEmpty()) {
			String path = paths.get(0);
			File pathFile = new File(path);
			outputFolderDialog.loadFolder(pathFile.getParent());
		}

		if (outputSpinner.getOnItemSelectedListener() == null) {
			outputSpinner
					.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}

		outputFolderDialog.show();
	}

	/**
	 * Records a chosen input or output path as most recent and refills the matching spinner with
	 * events allowed. An input that differs from the intent's path drops the preselected entries.
	 * The explicit check starts only with forceStart; otherwise the refilled spinner's selection
	 * event is relied on. A null file records nothing, but a forced start still checks null.
	 */
	private void processNewPath(File filePathFile,
			final boolean startThread, final boolean inputPath,
			final String reason, final boolean forceStart) {
		final String filePath = filePathFile != null ? filePathFile
				.getAbsolutePath() : null;

		if (inputPath) {
			if (filePath != null) {
				// The preselected entries came with the intent's archive and do not apply to any
				// other file.
				if (!filePath.equals(pathFromOtherActivity)) {
					selectedItemsFromOtherActivity = null;
					acknowledgeSelectedSubItems();
				}
				recordRecentlyOpenedOrViewedPath(filePath);
				List<String> recentInputPaths = getRecentlyOpenedOrViewedPaths();
				inputFileSelectorAdapter = updateSpinnerAdapter(inputSpinner,
						recentInputPaths, inputSpinnerLayout, true);
			}

			// Constant true, so only forceStart triggers the explicit start below.
			final boolean settingItemsAdapterOnSpinnerTriggersEvent = true;
			if (
				!settingItemsAdapterOnSpinnerTriggersEvent
				|| forceStart
			) {
				startSearcherThread(filePath, true, false, null, -1, reason,
						true);
			}
		} else {
			if (filePath != null) {
				recordRecentOutputPath(filePath);
				List<String> recentOutputPaths = getRecentOutputPaths();
				outputFolderSelectorAdapter = updateSpinnerAdapter(
						outputSpinner, recentOutputPaths, outputSpinnerLayout,
						true);
			}

			final boolean settingItemsAdapterOnSpinnerTriggersEvent = true;
			if (
				!settingItemsAdapterOnSpinnerTriggersEvent
				|| forceStart
			) {
				// For an output, the path goes in as both the selected path and the output path,
				// because the thread measures free space on outputPath.
				startSearcherThread(filePath, false, false, filePath, -1,
						reason, true);
			}
		}
	}

	/**
	 * Accepts only regular files; folders and null are ignored and the dialog stays open. After
	 * dismissal the file is processed without forceStart, relying on the refilled spinner's
	 * selection event.
	 */
	private class InputFileSelectedOnDialogListener implements
			FileChooserDialog.OnFileSelectedListener {

		@Override
		public void onFileSelected(Dialog source, File file) {
			if (file != null && file.isFile()) {
				// The field is cleared after dismissal, so a second callback from the same dialog
				// does nothing.
				if (inputFileDialog != null) {
					inputFileDialog.dismiss();
					inputFileDialog = null;

					processNewPath(file, true, true,
							"InputFileSelectedOnDialogListener.onFileSelected for "
									+ file, false);
				}
			}
		}

		@Override
		public void onFileSelected(Dialog source, File folder, String name) {
			if (source != null && folder != null && name != null) {
				onFileSelected(source, new File(folder, name));
			} else {
				onFileSelected(source, null);
			}
		}

	}

	/**
	 * Starts an input check for the selected position without forcing, so reselecting the last
	 * processed path does nothing. Choosing a path other than the intent's drops the preselected
	 * entries and ends quick mode. An out-of-range position, or no selection, checks null, which
	 * reports the input as unusable.
	 */
	private class InputFileSelectedOnSpinnerListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			if (inputFileSelectorAdapter.getCount() > position) {
				if (inputSpinner.getSelectedItem() != null && !inputSpinner.getSelectedItem().equals(pathFromOtherActivity)) {
					selectedItemsFromOtherActivity = null;
					isQuickModeEnabled = false;
					acknowledgeSelectedSubItems();
				}
				startSearcherThread(
						(String) inputFileSelectorAdapter.getItem(position),
						true, false, null, -1,
						"InputFileSelectedOnSpinnerListener.onItemSelected for index "
								+ position, false);
			} else {
				startSearcherThread(null, true, false, null, -1,
						"InputFileSelectedOnSpinnerListener.onItemSelected for invalid index "
								+ position, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			startSearcherThread(null, true, false, null, -1,
					"InputFileSelectedOnSpinnerListener.onNothingSelected",
					false);
		}

	}

	/**
	 * Accepts an existing folder, or a path that does not exist yet, which is created. An existing
	 * regular file is ignored and the dialog stays open.
	 */
	private class OutputFileSelectedOnDialogListener implements
			FileChooserDialog.OnFileSelectedListener {

		@Override
		public void onFileSelected(Dialog source, File file) {
			if (file != null && (!file.exists() || file.isDirectory())) {
				if (outputFolderDialog != null) {
					if (!file.exists()) {
						file.mkdirs();
					}
					outputFolderDialog.dismiss();
					outputFolderDialog = null;

					processNewPath(file, true, false,
							"OutputFileSelectedOnDialogListener.onFileSelected for "
									+ file, false);
				}
			}
		}

		@Override
		public void onFileSelected(Dialog source, File folder, String name) {
			if (source != null && folder != null && name != null) {
				onFileSelected(source, new File(folder, name));
			} else {
				onFileSelected(source, null);
			}
		}

	}

	/**
	 * Checks free space on the selected folder, passing the path as both the selected path and the
	 * output path. Only onNothingSelected ends quick mode here.
	 */
	private class OutputFileSelectedOnSpinnerListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			if (outputFolderSelectorAdapter.getCount() > position) {
				startSearcherThread((String) outputFolderSelectorAdapter
						.getItem(position), false, false,
						(String) outputFolderSelectorAdapter
								.getItem(position), -1,
						"OutputFileSelectedOnSpinnerListener.onItemSelected for index "
								+ position, false);
			} else {
				startSearcherThread(null, false, false, null, -1,
						"OutputFileSelectedOnSpinnerListener.onItemSelected for invalid index "
								+ position, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			isQuickModeEnabled = false;
			startSearcherThread(null, false, false, null, -1,
					"OutputFileSelectedOnSpinnerListener.onNothingSelected",
					false);
		}

	}

	/**
	 * One unit of background work, chosen by its flags: unzipOnly extracts; otherwise
	 * searchForInput measures the archive's uncompressed size, or else the output folder's free
	 * space is read. Every result is posted to the main looper. Quick mode is sampled in the
	 * constructor, while selectedItemsFromOtherActivity is read when the work runs.
	 */
	class SearcherThread extends Thread {
		final UnzipFileActivity owner;
		final String selectedPath;
		volatile IntentChange intentChange;
		final ProgressHandler progressHandler;
		final boolean searchForInput, unzipOnly, setPassword;
		final String outputPath, reasonOrCategory;
		final long necessarySpace;

		public SearcherThread(UnzipFileActivity owner, String selectedPath,
							  IntentChange intentChange, ProgressHandler progressHandler,
							  boolean searchInputFolder, boolean unzipOnly, String outputPath,
							  long necessarySpace, String reasonOrCategory) {
			// The short form asks for a password when the archive is encrypted.
			this(owner, selectedPath, intentChange, progressHandler,
					searchInputFolder, unzipOnly, outputPath, necessarySpace,
					reasonOrCategory, true);
		}

		public SearcherThread(UnzipFileActivity owner, String selectedPath,
							  IntentChange intentChange, ProgressHandler progressHandler,
							  boolean searchInputFolder, boolean unzipOnly, String outputPath,
							  long necessarySpace, String reasonOrCategory, boolean setPassword) {
			super();
			this.owner = owner;
			// In quick mode, an input check without a path falls back to the intent's archive.
			this.selectedPath = selectedPath == null
					&& searchInputFolder
					&& isQuickModeEnabled ? pathFromOtherActivity
					: selectedPath;
			this.intentChange = intentChange;
			this.progressHandler = progressHandler;
			this.searchForInput = searchInputFolder;
			this.unzipOnly = unzipOnly;
			// In quick mode, a size or space check without an output path gets a folder from
			// createOutputDirectory, with the raw selectedPath parameter as the input root. If
			// that returns null, the output path stays null.
			if (outputPath == null && !unzipOnly && isQuickModeEnabled) {
				File outputBase = createOutputDirectory(necessarySpace, selectedPath);
				this.outputPath = outputBase != null ? outputBase.getAbsolutePath()
											: outputPath;
			} else {
				this.outputPath = outputPath;
			}
			this.reasonOrCategory = reasonOrCategory;
			this.necessarySpace = necessarySpace;
			this.setPassword = setPassword;
		}

		/**
		 * Runs the work on the calling thread, which is this SearcherThread, so extraction does
		 * not run on the main thread.
		 */
		public void executeUnzipRunnable(Runnable unzipRunnable) {
			unzipRunnable.run();
		}

		@Override
		public void run() {
			super.run();

			if (unzipOnly) {
				final Runnable unzipRunnable = new Runnable() {

					@Override
					public void run() {
						ZipFunctionResult result;
						// With preselected entries only those are extracted. The list passed last
						// holds just this one archive.
						if (selectedItemsFromOtherActivity != null && !selectedItemsFromOtherActivity.isEmpty()) {
							result = ZipFunctionsFactory.extractSomeItems(selectedPath, selectedItemsFromOtherActivity, outputPath,
										progressHandler, intentChange, Arrays.asList(selectedPath));
						} else {
							result = ZipFunctionsFactory.extract(selectedPath, outputPath,
									progressHandler, intentChange, Arrays.asList(selectedPath));
						}
						final ZipFunctionResult finalResult = result;
						// Set before the result is posted, so the main-thread handler can open
						// this run's folder.
						outputDirectory = outputPath;
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								owner.getResultsFromSearcherThread(finalResult, reasonOrCategory);

							}

						};
						// The result goes to the main thread through a Handler on its looper,
						// because views may only be changed there.
						Looper looper = owner.getMainLooper();
						if (looper != null) {
							Handler handler = new Handler(looper);
							if (handler != null) {
								handler.post(runnable);
							}
						}
					}

				};

				Runnable postCancel = new Runnable() {

					@Override
					public void run() {
						userCancelledPasswordInput();
					}

				};

				// Encrypted archives ask for a password before extracting. On confirmation a fresh
				// thread is started with setPassword false, so the prompt is not shown again for
				// the same run.
				if (setPassword &&
					EncryptedZipFileUtil.isEncryptedFile(new File(selectedPath))
				   ) {
					// The first callback stores a non-empty string password in
					// EncryptedZipFileUtil, and anything else resets the controls. postCancel also
					// resets them, and the last runnable starts the repeat thread.
					showPasswordInput(new RunnableWithData() {

					    @Override
							public void run() {
							if (data instanceof String && ((String) data).length() > 0) {
								EncryptedZipFileUtil.setPassword((String) data);
							} else {
								userCancelledPasswordInput();
							}
						}

					}, postCancel,
					new Runnable() {

						@Override
						public void run() {
							SearcherThread thread = new SearcherThread(owner, selectedPath,
									intentChange, progressHandler, searchForInput, unzipOnly,
									outputPath, necessarySpace, reasonOrCategory, false);
							thread.start();
						}

					});
				} else {
					executeUnzipRunnable(unzipRunnable);
				}
			} else {
				// Stays -1 if the input gives no size, or if the output folder is missing or
				// cannot be made. The main thread reads a negative value as failure.
				long spaceAvailable = -1;
				File outputPathFile = null;
				File inputPathFile = null;

				if (searchForInput) {
					inputPathFile = selectedPath != null ? new File(
							selectedPath) : null;
					// For an input, this holds the uncompressed byte count of the preselected
					// entries or of the whole archive.
					spaceAvailable = ZipFunctionsFactory.getUncompressedNumberOfBytes(
							inputPathFile, selectedItemsFromOtherActivity, progressHandler, intentChange);

				} else {
					outputPathFile = outputPath != null ? new File(outputPath)
							: null;
					if (outputPathFile != null && !outputPathFile.exists()) {
						outputPathFile.mkdirs();
					}
					if (outputPathFile != null && outputPathFile.exists()) {
						// getUsableSpace returns 0 when the size cannot be read, which still
						// passes as a non-negative amount.
						spaceAvailable = outputPathFile.getUsableSpace();
					}
				}

				final long space = spaceAvailable;
				// The absolute form of the checked path is what gets recorded as latest processed
				// or as bad, so later comparisons use absolute paths.
				final File usedFile = searchForInput ? inputPathFile
						: outputPathFile;
				Runnable workForTheMainThread = new Runnable() {

					@Override
					public void run() {
						owner.getResultsFromSearcherThread(
								usedFile != null ? usedFile.getAbsolutePath() : null, space,
								searchForInput, reasonOrCategory);
					}
				};

				if (workForTheMainThread == null) {
					workForTheMainThread = new Runnable() {
						@Override
						public void run() {
							enableGUI();
						}
					};
				}

				Looper looper = owner.getMainLooper();
				if (looper != null) {
					Handler handler = new Handler(looper);
					if (handler != null) {
						handler.post(workForTheMainThread);
					}
				}
			}
		}
	}

	/**
	 * Reads the caller's archive path, preselected entries and quick-mode flag from the intent
	 * extras; the saved-state bundle is not consulted. The quick-mode flag arrives as a string, so
	 * only true, in any letter case, enables it, and any other text disables it.
	 */
	private void readIntentParameters(Bundle savedInstanceState) {
		Intent invokingIntent = getIntent();
		pathFromOtherActivity = invokingIntent
				.getStringExtra("INTENT_XID_INPUT_FILE_PATH");
		String[] selectedItems = invokingIntent
				.getStringArrayExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS");
		// The text views are found here, before addAllUIComponents, because the preselected-entry
		// label is set just below.
		txvSelectedInputItems = findViewById(R.id.textViewSelectedItems);
		txvRequiredSpace = findViewById(R.id.textViewRequiredSpace);
		txvAvailableSpace = findViewById(R.id.textViewAvailableSpace);

		if (selectedItems != null) {
			selectedItemsFromOtherActivity = Arrays.asList(selectedItems);
			txvSelectedInputItems
					.setText(getString(R.string.text_label_selected_items_concat)
							+ " " + selectedItemsFromOtherActivity);
		}

		String stringAsBoolean = invokingIntent
				.getStringExtra("INTENT_XID_QUICK_MODE_ENABLED");
		if (stringAsBoolean != null) {
			isQuickModeEnabled = Boolean.valueOf(stringAsBoolean);
		}
	}

	/**
	 * Paths that failed checks during this visit are removed from the stored recent lists each
	 * time the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		removeRecentlyOpenedOrViewedPath(badInputPaths);
		removeRecentOutputPaths(badOutputPaths);
	}

	// used by Activity class for Menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(
				R.menu.options_menu_no_unzip_function, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// navigation entries are only available while no operation is running
		try {
			// Read each time the menu is prepared, so it reflects the busy state at the moment the
			// menu opens.
			if (guiBusy) {
				menu.findItem(R.id.action_go_to_view_screen).setEnabled(false);
				menu.findItem(R.id.action_go_to_zip_screen).setEnabled(false);
				menu.findItem(R.id.action_main_menu).setEnabled(false);
			} else {
				menu.findItem(R.id.action_go_to_view_screen).setEnabled(true);
				menu.findItem(R.id.action_go_to_zip_screen).setEnabled(true);
				menu.findItem(R.id.action_main_menu).setEnabled(true);
			}
		} catch (Exception e) {
			// ignored
		}

		return true;
	}

}
