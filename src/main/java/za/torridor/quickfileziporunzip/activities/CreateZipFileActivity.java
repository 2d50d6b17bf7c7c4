/*
 * Lets the user build a list of files and folders, choose an output folder and a file name, and
 * create a zip file, optionally password-protected. Selections from the file-chooser dialogs merge
 * into pathMap, a sorted map from display key to File. Each change first pushes a snapshot onto
 * pathMapStates for undo, then updateAdapterAndListItems rebuilds the list, the size totals, the
 * suggested file name and the button states. Choosing an output folder and pressing a zip button
 * both go through startSearcherThread, which disables the GUI and starts a SearcherThread that
 * either measures free space or compresses off the main thread. The thread posts its result to a
 * getResultsFromSearcherThread overload, which re-enables the GUI; pathMap is saved in onStop and
 * restored in onCreate.
 */
package za.torridor.quickfileziporunzip.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;
import za.torridor.quickfileziporunzip.generics.AbstractZipFunctionUtil;
import za.torridor.quickfileziporunzip.generics.EncryptedZipFileUtil;
import za.torridor.quickfileziporunzip.generics.IntentChange;
import za.torridor.quickfileziporunzip.generics.ProgressHandler;
import za.torridor.quickfileziporunzip.generics.RunnableWithData;
import za.torridor.quickfileziporunzip.generics.ZipFunctionResult;
import za.torridor.quickfileziporunzip.generics.ZipFunctionsFactory;

/**
 * Screen for assembling zip contents; shares pathMap, the space figures and the GUI busy state
 * between its listeners and the background SearcherThread results.
 */
public class CreateZipFileActivity extends AbstractQuickZipActivity {

	/**
	 * Sorted by key, so the list shows entries in key order and the first key drives the suggested
	 * zip name.
	 */
	Map<String, File> pathMap = new TreeMap<String, File>();
	/**
	 * Undo stack of full pathMap copies; the last element is the newest and is restored by
	 * popPathMapState.
	 */
	List<Map<String, File>> pathMapStates = new ArrayList<Map<String, File>>();
	TextView txvRequiredSpace;
	TextView txvAvailableSpace;
	CheckBox cbxUseAsDefaultOutputDirectory;
	CheckBox cbxSendViaEmail;
	EditText edtFilename;
	Button btnAddFile;
	Button btnAddFolder;
	Button btnUndo;
	Button btnClear;
	ListView lstfileItems;
	Button btnBrowseForOutputFolder;
	Button btnCreateZipfile;
	Button btnCreatePasswordProtectedZipFile;
	Spinner outputSpinner;
	View outputSpinnerLayout;
	View background;
	View progressView;
	ProgressBar progressBar;
	TextView progressText;
	IntentChange intentChange;
	ProgressHandler progressHandler;
	
	ArrayAdapter<String> listAdapter;
	SpinnerAdapter outputFolderSelectorAdapter;
	FileChooserDialog inputFileDialog;
	FileChooserDialog outputFolderDialog;
	List<String> pathKeys;
	List<View> allViews = new ArrayList<View>();
	List<Button> allButtons;
	
	FileChooserDialog.OnFileSelectedListener inputFileSelectedOnDialogListener;
	FileChooserDialog.OnFileSelectedListener inputFolderSelectedOnDialogListener;
	FileChooserDialog.OnFileSelectedListener outputFolderSelectedOnDialogListener;
	
	/**
	 * Total size of the selected regular files, recomputed by updateRequiredSpaceDescription; -1
	 * until the first computation.
	 */
	long requiredSpace = -1L;
	int numberOfSelectedFiles = 0;
	/**
	 * Usable bytes in the last measured output folder; -1 means unknown or missing, which keeps
	 * both zip buttons disabled.
	 */
	long availableSpace = -1L;
	boolean unzipPossible = false;
	
	/**
	 * Output paths whose zip failed; onStop removes them from the recent output list, and a later
	 * success on the same path takes it back out of this set.
	 */
	Set<String> badOutputPaths = new HashSet<String>();
	/**
	 * Sentinel meaning no output path has been measured yet; startSearcherThread compares against
	 * the same literal so the first space check always runs.
	 */
	String latestProcessedOutputPath = "----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----";
	
	/**
	 * Set around programmatic setText calls so the text watcher does not treat them as user edits.
	 */
	boolean isAutomaticEditTextChangeActive = false;
	/**
	 * True once the user has typed in the name field; from then on updateAdapterAndListItems stops
	 * overwriting the name.
	 */
	boolean fileNameModified;
	boolean onCreateDone;
	/**
	 * Parent folder of the last zip written, set by SearcherThread and opened after a successful
	 * zip.
	 */
	String outputDirectory;
	/**
	 * True between disableGUI and enableGUI; onPrepareOptionsMenu reads it to block navigation
	 * during work.
	 */
	boolean guiBusy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_zip_file);
		
		intentChange = new IntentChange(true);

		inputFileSelectedOnDialogListener = new InputFileSelectedOnDialogListener();
		inputFolderSelectedOnDialogListener = new InputFolderSelectedOnDialogListener();
		
		txvRequiredSpace = findViewById(R.id.textViewRequiredSpace);
		txvAvailableSpace = findViewById(R.id.textViewAvailableSpace);
		cbxUseAsDefaultOutputDirectory = findViewById(R.id.cbxUseOutputDirectoryAsDefault);
		cbxSendViaEmail = findViewById(R.id.cbxSendViaEmail);
		edtFilename = findViewById(R.id.edtFilename);
		edtFilename.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, 
		            int count) {
				
				// A change counts as a user edit only when it is not programmatic and onCreate has
				// finished, so restoring the saved name during onCreate leaves fileNameModified
				// false.
				fileNameModified = !isAutomaticEditTextChangeActive && onCreateDone;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}

		});
		// Restores the last used zip name inside the guard so it is not recorded as a user edit.
		String filename = getRecentCreateZipfileName();
		if (filename!=null){
			isAutomaticEditTextChangeActive = true;
			edtFilename.setText(filename);
			isAutomaticEditTextChangeActive = false;
		}
		
		btnCreateZipfile = findViewById(R.id.buttonCreateZipFile);
		
		btnCreateZipfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Completes the name and combines it with the selected spinner folder; the folder
				// is remembered as the default only when the checkbox is ticked.
				File outputPath = getSetFullOutputfile();
				if (cbxUseAsDefaultOutputDirectory.isChecked()) {
					setStartDirectoryForFileOutput(outputPath.getParent());
				}
				// checkSpace false selects compression in SearcherThread, and hasToHappen true
				// makes it run even if this output path was just processed.
				startSearcherThread(pathMap, outputPath.getAbsolutePath(), false, intentChange, progressHandler, "btnCreateZipfile.onClick", true);
			}
		});
		
		btnCreatePasswordProtectedZipFile = findViewById(R.id.buttonCreatePasswordProtectedZipFile);
		btnCreatePasswordProtectedZipFile.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					File outputPath = getSetFullOutputfile();
					if (cbxUseAsDefaultOutputDirectory.isChecked()) {
						setStartDirectoryForFileOutput(outputPath.getParent());
					}
					// Same as the plain zip button, but a password is requested first and
					// compression only starts once a non-empty one is given.
					getPasswordAndZipFile(pathMap, outputPath.getAbsolutePath(), false, intentChange, progressHandler, "btnCreatePasswordProtectedZipFile.onClick", true);
				}
			});
		
		
		lstfileItems = findViewById(R.id.listZipFileContents);
		// Long-pressing a list row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lstfileItems);
		
		btnAddFile = findViewById(R.id.buttonAddFile);
		btnAddFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInputDialog(false);
			}
		});
		
		btnAddFolder = findViewById(R.id.buttonAddFolder);
		btnAddFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInputDialog(true);
			}
		});

		btnUndo = findViewById(R.id.buttonUndo);
		btnUndo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPathMapState();
			}
		});

		btnClear = findViewById(R.id.buttonClear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPathMap();
			}
		});

		outputSpinner = findViewById(R.id.theOutputSpinner);
		outputSpinnerLayout=findViewById(R.id.outputSpinnerLayout);
		
		btnBrowseForOutputFolder = findViewById(R.id.btnOutputBrowse);
		btnBrowseForOutputFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOutputDialog();
			}
		});
		
		background = findViewById(R.id.activity_view);
		progressView = findViewById(R.id.progressView);
		progressBar = findViewById(R.id.progressBar);
		progressText = findViewById(R.id.progressText);
		// Progress updates from the compression thread are routed through this handler to the bar,
		// text and overlay view.
		progressHandler = new ProgressHandler(this, progressBar, progressText, progressView, 1);
		
		// These views are switched together by enableOrDisableEverything; the zip, undo buttons
		// and list are handled separately.
		allViews.add(btnAddFile);
		allViews.add(btnAddFolder);
		allViews.add(btnClear);
		allViews.add(btnBrowseForOutputFolder);
		allViews.add(outputSpinner);
		allViews.add(background);
		allViews.add(cbxUseAsDefaultOutputDirectory);
		allViews.add(edtFilename);
		allViews.add(cbxSendViaEmail);
		
		outputFolderSelectedOnDialogListener = new OutputFileSelectedOnDialogListener();
		outputSpinner.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());

		// Restores the selection saved by onStop, so a returning user sees the previous list.
		pathMap = quozGetZipCreationSettings();
		
		// Building the list also refreshes the spinner when an input folder can serve as output;
		// the result decides whether the default spinner setup below is still needed.
		boolean spinnerViewsUpdated = updateAdapterAndListItems();
		disableGUI(false);
		// Only when the spinner was not filled from an input folder: seed the recent outputs from
		// the stored start directory if it still exists.
		if (!spinnerViewsUpdated) {
			List<String> recentOutputPaths = getRecentOutputPaths();
			String outputDirectory = getStartDirectoryForFileOutput(); 
			if (outputDirectory!=null&&outputDirectory.length()>0) {
				File testDirectory = new File(outputDirectory);
				if (testDirectory.exists()) {
					recordRecentOutputPath(outputDirectory);
					recentOutputPaths = getRecentOutputPaths();
				}
			}
			// No recent output folder known yet: create a default one.
			if (recentOutputPaths.isEmpty()) {
				// With no recent output folder at all, a default folder is created, asking for 500
				// bytes of space and preferring an input folder when the preference allows it.
				File directory = createOutputDirectory(500L,getInputRootForOutputOperationsIfNecessary(500L));
				if (directory != null && directory.exists()) {
					recordRecentOutputPath(directory.getAbsolutePath());
					recentOutputPaths = getRecentOutputPaths();
				}
			}

			// triggerSelectionEvent true lets the spinner fire its selection, which starts a space
			// check for the chosen folder.
			outputFolderSelectorAdapter = updateSpinnerAdapter(outputSpinner, recentOutputPaths, outputSpinnerLayout,true);
		}
		
		showAds(this);
		enableGUI();
		
		// From here on, text changes not made by the code count as user edits.
		onCreateDone = true;
	}

	/**
	 * Asks for a password and, on confirmation, starts an encrypted compression; the password is
	 * passed through a static setter on EncryptedZipFileUtil before the thread starts.
	 */
	private void getPasswordAndZipFile(final Map<String, File> pathMap,final String outputPath,final boolean checkSpace, final IntentChange intentChange, final ProgressHandler progressHandler,
		final String reasonOrCategory, final boolean hasToHappen) {		
		final Runnable userCancelledPasswordInput = new Runnable() {
			@Override
			public void run() {
				CreateZipFileActivity.this.userCancelledPasswordInput();
			}
			
		};
		showPasswordInput(new RunnableWithData() {
			
			@Override
			public void run() {
				// Anything other than a non-empty String, including null or an empty entry, is
				// handled exactly like pressing cancel, which re-enables the GUI.
				if (data instanceof String && ((String)data).length()>0) {
					String password = (String)data;
					EncryptedZipFileUtil.setPassword(password);
					/* Begin the process: */
					CreateZipFileActivity.this.startSearcherThread(pathMap, outputPath, checkSpace, intentChange, progressHandler, reasonOrCategory, hasToHappen, true);
				} else {
					userCancelledPasswordInput.run();
				}
			}
		}, userCancelledPasswordInput, null);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The header shows the file name, and folders and files get different option arrays; each
		// item's id is its index in that array.
		if (v.getId()==R.id.listZipFileContents) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			String selectedDisplayName = pathKeys.get(info.position);
			File selectedFile = pathMap.get(selectedDisplayName);
			boolean isDirectory = selectedFile!=null&&selectedFile.isDirectory();
			menu.setHeaderTitle(selectedFile.getName());
			String[] menuItems = null;
			if (isDirectory) {
				menuItems = getResources().getStringArray(R.array.strings_folder_menu_options);
			} else {
				menuItems = getResources().getStringArray(R.array.strings_file_menu_options);
			}
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Whichever item was chosen, the entry at the long-pressed position is removed, and for a
		// folder so is everything whose key starts with its key.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String selectedDisplayName = pathKeys.get(info.position);
		File selectedFile = pathMap.get(selectedDisplayName);
		removePathFromListItems(selectedDisplayName, selectedFile!=null&&selectedFile.isDirectory());
		return true;
	}

	/**
	 * An empty map is left alone so no useless undo snapshot is pushed; otherwise the current
	 * state is saved first so Clear can be undone.
	 */
	private void clearPathMap() {
		if (!pathMap.isEmpty()) {
			stackPathMapState();
			pathMap.clear();
			updateAdapterAndListItems();
		}
	}

	/**
	 * Saves a copy, not the live map, so later edits to pathMap do not alter the snapshot.
	 */
	private void stackPathMapState() {
		pathMapStates.add(new TreeMap<String, File>(pathMap));
		
		updateStatesForClearAndUndo();
	}

	/**
	 * Walks a copy of the stack to its last element, removes it and makes it the live map, so
	 * repeated undos step back one change at a time; an empty stack changes nothing.
	 */
	private void popPathMapState() {
		List<Map<String, File>> tempStateMapList = new ArrayList<Map<String, File>>(pathMapStates);
		Map<String, File> newPathMap = null;
		if (tempStateMapList.size()>0) {
			Iterator<Map<String, File>> iterator = tempStateMapList.iterator();
			newPathMap = iterator.next();
			while (iterator.hasNext()) {
				newPathMap = iterator.next();
			}
			iterator.remove();
			pathMapStates = tempStateMapList;
			
			pathMap = newPathMap;
			updateAdapterAndListItems();
			
		} else {
			return;
		}
	}

	private void removePathFromListItems(String path, boolean isDirectory) {
		// The GUI is locked while the map is edited and unlocked at the end even when the key is
		// unknown and nothing is removed.
		disableGUI(false);
		if (path != null && pathMap.containsKey(path)) {
			// Snapshot taken before removal so the deletion can be undone.
			stackPathMapState();
			
			if (isDirectory) {
				//Assume path is for a directory...
				String zipPathRoot = path;
				Iterator<Map.Entry<String, File>> pathIterator = pathMap.entrySet().iterator();
				while (pathIterator.hasNext()) {
					Map.Entry<String, File> entry = pathIterator.next();
					String currentZipPath = entry.getKey();
					// Prefix match on the display key, so every entry under the folder is removed;
					// folder keys end in "/", so a sibling whose name starts with the same text
					// does not match.
					if (currentZipPath.startsWith(zipPathRoot)) {
						//It is part of the directory structure and therefore removed as well.
						pathIterator.remove();
					}
				}
				
			} else {
				pathMap.remove(path);
			}
			// The pruned map replaces pathMap after the direct removal, then the list and totals
			// are rebuilt.
			pathMap = removeEntriesWithFoldersOnly(pathMap);
			updateAdapterAndListItems();
		}
		
		enableGUI();
	}

	/**
	 * Rebuilds every view derived from pathMap; returns true only when the output spinner was also
	 * refreshed from an input folder.
	 */
	private boolean updateAdapterAndListItems() {
		// pathKeys is the adapter's backing list and the index used by the context menu, so it
		// must be rebuilt together with the adapter.
		pathKeys = new ArrayList<String>(pathMap.keySet());
		listAdapter = new ArrayAdapter<String>(this, R.layout.simple_layout_result_header_black_text, pathKeys) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				String holder = pathKeys.get(position);

				if (row == null) {
					row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.simple_layout_result_header_black_text, parent, false);
				}
				TextView textView = row.findViewById(R.id.txtTitle);
				textView.setText(holder);
				// The row's tag holds the File behind the display key.
				textView.setTag(pathMap.get(holder));
				return row;
			}
		};
		lstfileItems.setAdapter(listAdapter);
		// Refreshed before the button states so the required-space total and file count are
		// current.
		updateRequiredSpaceDescription();
		updateStatesForClearAndUndo();
		List<String> tempPathKeys = new ArrayList<String>(pathKeys);
		// The suggested name follows the list until the user edits it: an empty list gives
		// "output.zip", otherwise the first key with its extension replaced by "zip".
		if (!fileNameModified) {
			if (tempPathKeys.isEmpty()) {
				isAutomaticEditTextChangeActive = true;
				edtFilename.setText("output.zip");
				isAutomaticEditTextChangeActive = false;
			} else {
				isAutomaticEditTextChangeActive = true;
				edtFilename.setText(replaceFileExtension(tempPathKeys.get(0), "zip"));
				isAutomaticEditTextChangeActive = false;
			}
		}
		boolean spinnerViewsUpdated = false;
		
		// With at least one file and a writable input folder holding more than the required space,
		// that folder is recorded and the spinner is rebuilt silently, without starting a space
		// check.
		String inputRootForOutput = getInputRootForOutputOperationsIfNecessary(requiredSpace);
		
		if (numberOfSelectedFiles>0 && inputRootForOutput!=null) {
			recordRecentOutputPath(inputRootForOutput);
			List<String> recentOutputPaths = getRecentOutputPaths();
			outputFolderSelectorAdapter = updateSpinnerAdapter(outputSpinner, recentOutputPaths, outputSpinnerLayout,false);
			spinnerViewsUpdated = true;
		}
		return spinnerViewsUpdated;
	}

	/**
	 * When the preference to write beside the inputs is on, returns the first entry's folder (a
	 * file's parent, or the folder itself) that is writable and has strictly more than
	 * necessarySpace usable bytes; otherwise null.
	 */
	private String getInputRootForOutputOperationsIfNecessary(long necessarySpace) {
		
		if (quozReadPreferenceUseInputFolderForOutputs()) {
			// Copies are iterated so the loop does not depend on later changes to the live
			// collections.
			List<String> tempPathKeys = new ArrayList<String>(pathKeys);
			Map<String, File> tempPathMap = new HashMap<String, File>(pathMap);
			File file;
			if (!tempPathKeys.isEmpty()) {
				for (String path : tempPathKeys) {
					file = tempPathMap.get(path);
					if (file!=null&&file.exists()) {
						if (file.isFile()) {
							file = file.getParentFile();
						}
						if (file.canWrite()&&file.getUsableSpace()>necessarySpace)
							return file.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Counts regular files only, so folder entries add nothing; the File values go through a set
	 * so a file appearing under two keys is counted once.
	 */
	private void updateRequiredSpaceDescription() {
		long size = 0;
		int fileCount = 0;
		Set<File> files = new HashSet<File>(pathMap.values());
		for (File file : files) {
			if (file.isFile()) {
				fileCount++;
				size += file.length();
			}
		}
		requiredSpace = size;
		numberOfSelectedFiles = fileCount;
		// The label reads differently for one file, several files or none; the none case always
		// shows 0 bytes.
		if (numberOfSelectedFiles>0) {
			String label="";
			if (numberOfSelectedFiles==1) {
				label = label+getString(R.string.text_label_one_file_added_maximum_space_required_Y)+" "+AbstractZipFunctionUtil.printSize(size);
			} else {
				label = label+numberOfSelectedFiles+" "+getString(R.string.text_label_X_files_added_maximum_space_required_Y)+" "+AbstractZipFunctionUtil.printSize(size);
			}
			txvRequiredSpace.setText(label);
		} else {
			txvRequiredSpace.setText(getString(R.string.text_label_no_files_added_maximum_space_required_Y)+" 0 bytes");
		}
		updateButtonStatesAndSpaceTextColoursBasedOnSpaceRequirements();
	}

	/**
	 * Both zip buttons are enabled only when files are selected, free space is known and required
	 * space fits; for example 10 MB required against 5 MB available turns both labels red and
	 * disables the buttons.
	 */
	private void updateButtonStatesAndSpaceTextColoursBasedOnSpaceRequirements() {
		txvAvailableSpace.setTextColor(getResources().getColor(R.color.black_overlay));
		txvRequiredSpace.setTextColor(getResources().getColor(R.color.black_overlay));
		if (numberOfSelectedFiles>0) {
			// Unknown space, such as a folder that could not be created, marks only the available
			// label red.
			if (availableSpace == -1L) {
				txvAvailableSpace.setTextColor(Color.RED);
				btnCreateZipfile.setEnabled(false);
				btnCreatePasswordProtectedZipFile.setEnabled(false);
			} else {
				if (requiredSpace > availableSpace) {
					txvRequiredSpace.setTextColor(Color.RED);
					txvAvailableSpace.setTextColor(Color.RED);
					btnCreateZipfile.setEnabled(false);
					btnCreatePasswordProtectedZipFile.setEnabled(false);
				} else {
					btnCreateZipfile.setEnabled(true);
					btnCreatePasswordProtectedZipFile.setEnabled(true);
				}
			}
		} else {
			btnCreateZipfile.setEnabled(false);
			btnCreatePasswordProtectedZipFile.setEnabled(false);
		}		
	}

	private void updateStatesForClearAndUndo() {
		// Undo is available whenever a snapshot exists; Clear follows the list count, which is
		// read from the adapter currently attached to the list.
		btnUndo.setEnabled(pathMapStates.size()>0);
		if (lstfileItems.getCount()>0 && !btnClear.isEnabled()) {
			btnClear.setEnabled(true);
		} else if (lstfileItems.getCount()==0 && btnClear.isEnabled()) {
			btnClear.setEnabled(false);
		}
		
	}
	
	/**
	 * The add buttons are disabled briefly to stop a second dialog opening; the dialog starts in
	 * the folder used last for adding items, if one was stored.
	 */
	private void showInputDialog(boolean isInFolderMode) {
		temporarilyDisableView(btnAddFile);
		temporarilyDisableView(btnAddFolder);
		inputFileDialog = new FileChooserDialog(this);
		inputFileDialog.setFolderMode(isInFolderMode);
		if (isInFolderMode) {
			inputFileDialog.setTitle(R.string.string_dialog_title_select_folder_to_add_to_new_zip_file);
			inputFileDialog.addListener(inputFolderSelectedOnDialogListener);
		} else {
			inputFileDialog.setTitle(R.string.string_dialog_title_select_file_to_add_to_new_zip_file);
			inputFileDialog.addListener(inputFileSelectedOnDialogListener);
		}
		String pathToUse = getRecentCreateZipfileItemsPath();
		if (pathToUse!=null){
			inputFileDialog.loadFolder(pathToUse);
		}
		inputFileDialog.show();
	}	

	/**
	 * Returns the output file as spinner folder plus cleaned name, and writes the completed name
	 * back into the field.
	 */
	private File getSetFullOutputfile() {
		// The name is completed first: an empty field becomes "output.zip" and a missing ".zip"
		// ending (any case) is appended, so "a" becomes "a.zip".
		if (!(edtFilename.getText()==null||edtFilename.getText().length()==0)) {
			if (!edtFilename.getText().toString().toLowerCase().endsWith(".zip")) {
				edtFilename.setText(edtFilename.getText().toString()+".zip");
			}
		} else {
			edtFilename.setText("output.zip");
		}
		String selectedFolder = (String)outputSpinner.getSelectedItem();
		// The name goes through sanitizeFilename before it is joined to the folder.
		return new File(selectedFolder, sanitizeFilename(edtFilename.getText().toString()));
	}
		/**
		 * Appends the suffix to the absolute path and creates that folder if needed, e.g. "/x"
		 * with "_q" gives "/x_q"; a null or empty suffix returns the path unchanged.
		 */
		private String extendPathForQuickMode(File existingFile, String quickModeSuffix) {
			if (quickModeSuffix!=null && quickModeSuffix.length()>0) {
				existingFile = new File(existingFile.getAbsoluteFile()+quickModeSuffix);
				if (!existingFile.exists()) {
					existingFile.mkdirs();
				}
			}
			return existingFile.getAbsolutePath();
		}

	/**
	 * Installs a new adapter over paths; with triggerSelectionEvent false the existing selection
	 * listener is swapped for a no-op during setAdapter and put back afterwards.
	 */
	private ArrayAdapter<String> updateSpinnerAdapter(Spinner theSpinner, final List<String> paths, final View spinnerLayout, boolean triggerSelectionEvent) {
		AdapterView.OnItemSelectedListener listener = null;
		if (!triggerSelectionEvent) {
			listener = theSpinner.getOnItemSelectedListener();
			// Temporarily mute selection events while the adapter is replaced.
			theSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				String holder = paths.get(position);

				if (row == null) {
					row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.simple_spinner_item, parent, false);
				}
				TextView textView = (TextView)row;
				textView.setText(holder);
				textView.setTag(holder);
				// Long paths are formatted to fit the spinner layout.
				formatLongTextOnSpinner(spinnerLayout, textView);
				return row;
			}
		};
		theSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (!triggerSelectionEvent) {
			theSpinner.setOnItemSelectedListener(listener);
		}
		return adapter;
	}

	/**
	 * Default overload without encryption.
	 */
	private void startSearcherThread(Map<String, File> pathMap, String outputPath, boolean checkSpace,IntentChange intentChange, ProgressHandler progressHandler, String reasonOrCategory, boolean hasToHappen) {
		startSearcherThread(pathMap, outputPath, checkSpace, intentChange, progressHandler, reasonOrCategory, hasToHappen, false);
	}
		private void startSearcherThread(Map<String, File> pathMap, String outputPath, boolean checkSpace,IntentChange intentChange, ProgressHandler progressHandler, String reasonOrCategory, boolean hasToHappen, Boolean encryptionEnabled) {
			// Runs unless this is a repeat space check: it is skipped only when hasToHappen is
			// false, checkSpace is true, a path was already measured, and outputPath equals it
			// (two nulls also count as equal). For example, re-selecting an already measured "/a"
			// starts nothing.
			if (hasToHappen
					|| !checkSpace 
					|| "----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----".equals(latestProcessedOutputPath) 
					|| (latestProcessedOutputPath!=null||outputPath!=null)&&(latestProcessedOutputPath==null||!latestProcessedOutputPath.equals(outputPath))) {
				
				// Resets the request flag that the cancel buttons clear, so a new run is not
				// cancelled by an earlier press.
				intentChange.setRequestStillNeeded(true);
				// Compression shows the cancel buttons; a space check just locks the GUI.
				disableGUI(!checkSpace);
				new SearcherThread(this, pathMap, outputPath, checkSpace, intentChange, progressHandler, reasonOrCategory, encryptionEnabled).start();
			}
		}

	/**
	 * Main-thread handler for a space check: records the measured path so repeats are skipped,
	 * stores the space and refreshes the label and buttons.
	 */
	private void getResultsFromSearcherThread(String selectedPath, long space, String reasonOrCategory) {
		boolean enableGUI = true;
		latestProcessedOutputPath = selectedPath;
		availableSpace = space;
		String labelText;
		// Positive space is printed as a size, zero as "0 bytes", and the -1 from a missing folder
		// as "???".
		if (availableSpace>0) {
			labelText = getString(R.string.text_label_available_space_concat)+" "+AbstractZipFunctionUtil.printSize(availableSpace);			
		} else if (availableSpace==0) {
			labelText = getString(R.string.text_label_available_space_concat)+" 0 bytes";						
		} else {
			labelText = getString(R.string.text_label_available_space_concat)+" ???";			
		}
		
		txvAvailableSpace.setText(labelText);
		updateButtonStatesAndSpaceTextColoursBasedOnSpaceRequirements();
		if (enableGUI) {
			// Reinstalls the spinner listener if it has been lost, so later selections still start
			// space checks.
			if (outputSpinner.getOnItemSelectedListener()==null) {
				outputSpinner.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
			}
			enableGUI();
		}
	}

	/**
	 * Main-thread handler for a compression run; null, success or user cancel, and failure each
	 * lead to a different message, and the GUI is always re-enabled at the end.
	 */
	private void getResultsFromSearcherThread(ZipFunctionResult result, String reasonOrCategory) {
		if (result==null) {
			displayErrorScreen(getString(R.string.text_error_unknown_zip_error), 
					getString(R.string.text_error_unknown_zip_error_advice), 
					new String[]{getString(R.string.operation_effects_prefix), getString(R.string.operation_effects_unknown)});
		} else if (result.getTextRepresentation().equals("User cancelled process")
				||result.isSuccessful()) {
			//Zip was successful or cancelled by the user.
			boolean userCancelled = result.getTextRepresentation().equals("User cancelled process");
			// A successful or cancelled run takes the path off the bad list, so onStop keeps it
			// among the recent outputs.
			if (result.getProcessedPath()!=null) {
				badOutputPaths.remove(result.getProcessedPath());
			}
			if (userCancelled) {
				Toast.makeText(this, getString(R.string.text_user_cancelled_zip_concat_count), Toast.LENGTH_LONG).show();
			} else if (quozReadPreferenceShowExtractedFiles()) {
				openFolder(outputDirectory, false, true);
				if (cbxSendViaEmail.isChecked()) {
					if (result.getProcessedPath()!=null) {
						sendEmail("",getString(R.string.email_please_see_attached_concat)+" "+result.getFilename(),getEmailSignatureAsString(),result.getProcessedPath());
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.text_error_unzip_successful), Toast.LENGTH_LONG).show();
			}
		} else if (!result.isSuccessful()) {			
			if (result.getProcessedPath()!=null) {
				// Failed output paths are collected so onStop can drop them from the recent list.
				badOutputPaths.add(result.getProcessedPath());
			}
			String error = result.getTextRepresentation();
			displayErrorScreen(getString(R.string.text_error_zip_file_could_not_be_created_concat_error)+" "+error, 
					getString(R.string.text_error_unknown_zip_error_advice), 
					result.getActionRecords());
		}
		if (outputSpinner.getOnItemSelectedListener()==null) {
			outputSpinner.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}
		enableGUI();
	}
	
	private void userCancelledPasswordInput() {
		if (outputSpinner.getOnItemSelectedListener()==null) {
			outputSpinner.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}
		enableGUI();
	}

	/**
	 * Restores both zip buttons to their normal label and click action, replacing the cancel
	 * actions set by disableGUI, then re-derives every enabled state.
	 */
	private void enableGUI() {
		btnCreateZipfile.setText(R.string.text_zip_now);
		btnCreateZipfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File outputPath = getSetFullOutputfile();
				if (cbxUseAsDefaultOutputDirectory.isChecked()) {
					setStartDirectoryForFileOutput(outputPath.getParent());
				}
				startSearcherThread(pathMap, outputPath.getAbsolutePath(), false, intentChange, progressHandler, "btnCreateZipfile.onClick", true);
			}
		});
		btnCreatePasswordProtectedZipFile.setText(R.string.password_protected_zip);
		btnCreatePasswordProtectedZipFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File outputPath = getSetFullOutputfile();
				if (cbxUseAsDefaultOutputDirectory.isChecked()) {
					setStartDirectoryForFileOutput(outputPath.getParent());
				}
				getPasswordAndZipFile(pathMap, outputPath.getAbsolutePath(), false, intentChange, progressHandler, "btnCreatePasswordProtectedZipFile.onClick", true);
			}
		});
		// Marks the request as still needed again after a possible cancel.
		intentChange.setRequestStillNeeded(true);
		enableOrDisableEverything(true);
		updateButtonStatesAndSpaceTextColoursBasedOnSpaceRequirements();
		updateStatesForClearAndUndo();
		guiBusy=false;
	}

	/**
	 * Locks the screen for background work; with showCancelButton true the zip buttons stay
	 * enabled but only clear the request flag, which is how a running compression is cancelled.
	 */
	private void disableGUI(boolean showCancelButton) {
		guiBusy = true;
		enableOrDisableEverything(false);
		if (showCancelButton) {
			// The zip buttons act as cancel buttons while the zip is running.
			btnCreateZipfile.setText(R.string.text_cancel);
			btnCreateZipfile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentChange.setRequestStillNeeded(false);
				}
			});
			btnCreateZipfile.setEnabled(true);
			btnCreatePasswordProtectedZipFile.setText(R.string.text_cancel);
			btnCreatePasswordProtectedZipFile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentChange.setRequestStillNeeded(false);
				}
			});
			btnCreatePasswordProtectedZipFile.setEnabled(true);
		} else {
			btnCreateZipfile.setEnabled(false);
			btnCreatePasswordProtectedZipFile.setEnabled(false);
		}
		// Undo is disabled separately because it is not among allViews.
		btnUndo.setEnabled(false);
	}
	
	private void enableOrDisableEverything(boolean enabledState) {
		for (View view : allViews) {
			view.setEnabled(enabledState);
		}
	}

	/**
	 * Ad-related keys refresh the ads; the three output handling keys push the new settings to the
	 * zip utility; other keys are ignored.
	 */
	private void acknowledgePreferenceChange(String key) {
		if ("preference_id_filterads".equals(key) || "preference_id_accesslocation".equals(key) || "preference_id_dateofbirth".equals(key) || "preference_id_gender".equals(key)) {
			showNewAds(this);
		} else if ("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL".equals(key)
				||"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME".equals(key)
				||"QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS".equals(key)) {
			updateZipUtilitySettingsBasedOnPreferences();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		acknowledgePreferenceChange(key);
	}
	
	private void callViewContentsActivity(String path, List<String> selectedItems) {
		Intent intent = new Intent(this, ViewContentsActivity.class);
		// CLEAR_TOP together with finish leaves the view screen in place of this one; the selected
		// items are passed only when given.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_XID_INPUT_FILE_PATH", path);
		if (selectedItems!=null)
			intent.putExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS", selectedItems.toArray(new String[selectedItems.size()]));
		startActivity(intent);
		finish();
	}
	
	/**
	 * The dialog opens on the spinner's folder if it exists, otherwise the stored start directory,
	 * otherwise the parent of the most recent output path.
	 */
	private void showOutputDialog() {
		temporarilyDisableView(btnBrowseForOutputFolder);
		outputFolderDialog = new FileChooserDialog(this);
		outputFolderDialog.setTitle(R.string.string_dialog_title_select_folder_to_output_to);
		outputFolderDialog.setFolderMode(true);
		outputFolderDialog.setCanCreateFiles(true);
		outputFolderDialog.addListener(outputFolderSelectedOnDialogListener);
		
		List<String> recentPaths = getRecentOutputPaths();
		String spinnerPath = outputSpinner!=null&&outputSpinner.getCount()>0?(String)outputSpinner.getSelectedItem():null;
		File spinnerFile = spinnerPath!=null?new File(spinnerPath):null;
		if (spinnerFile!=null && spinnerFile.exists()) {
			outputFolderDialog.loadFolder(spinnerFile.getAbsolutePath());
		} else if (getStartDirectoryForFileOutput()!=null) {
			outputFolderDialog.loadFolder(getStartDirectoryForFileOutput());
		} else if (recentPaths!=null&&!recentPaths.isEmpty()) {
			String mostRecentPath = recentPaths.get(0);
			File fullPath = new File(mostRecentPath);
			outputFolderDialog.loadFolder(fullPath.getParent());
		}
		
		// Makes sure the spinner listener exists, so the selection made after the dialog starts a
		// space check.
		if (outputSpinner.getOnItemSelectedListener()==null) {
			outputSpinner.setOnItemSelectedListener(new OutputFileSelectedOnSpinnerListener());
		}
		
		outputFolderDialog.show();
	}

	private class OutputFileSelectedOnDialogListener implements FileChooserDialog.OnFileSelectedListener {
		@Override
		public void onFileSelected(Dialog source, File file) {
			// Accepts a folder or a path that does not exist yet (created here) and ignores
			// regular files; a null dialog field means the choice was already handled, which
			// blocks double handling.
			if (file != null && (!file.exists()||file.isDirectory())&&outputFolderDialog!=null) {
				if (!file.exists()) {
					file.mkdirs();
				}
				outputFolderDialog.dismiss();
				outputFolderDialog = null;
				recordRecentOutputPath(file.getAbsolutePath());
				// Rebuilding with triggerSelectionEvent true lets the new folder's selection start
				// a space check.
				outputFolderSelectorAdapter = updateSpinnerAdapter(outputSpinner, getRecentOutputPaths(), outputSpinnerLayout, true);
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
	
	private class OutputFileSelectedOnSpinnerListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			// A position inside the adapter measures that folder; otherwise a null path is passed,
			// which gives -1 space and disables zipping.
			if (outputFolderSelectorAdapter.getCount()>position) {
				startSearcherThread(null,(String) outputFolderSelectorAdapter.getItem(position), true, intentChange, progressHandler, "OutputFileSelectedOnSpinnerListener.onItemSelected for index "+position, false);
			} else {
				startSearcherThread(null,null, true, intentChange, progressHandler, "OutputFileSelectedOnSpinnerListener.onItemSelected for invalid index "+position, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			startSearcherThread(null,null, true, intentChange, progressHandler, "OutputFileSelectedOnSpinnerListener.onNothingSelected", false);
		}
		
	}
	
	private class InputFileSelectedOnDialogListener implements FileChooserDialog.OnFileSelectedListener {
		@Override
		public void onFileSelected(Dialog source, File file) {
			// Only regular files are accepted, and only while the dialog is still open.
			if (file != null && file.isFile() && inputFileDialog!=null) {
				Map<String, File> newPathMap = createPathMap(file.getAbsolutePath());
				// The snapshot is taken before merging so the addition can be undone; putAll
				// replaces entries whose keys already exist.
				stackPathMapState();
				pathMap.putAll(newPathMap);
				// The file's folder is remembered so the next add dialog opens there.
				storeRecentCreateZipfileItemsPath(file.getParent());
				updateAdapterAndListItems();
				inputFileDialog.dismiss();
				inputFileDialog = null;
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

	private class InputFolderSelectedOnDialogListener implements FileChooserDialog.OnFileSelectedListener {
		@Override
		public void onFileSelected(Dialog source, File file) {
			if (file != null && file.isDirectory() && inputFileDialog!=null) {
				// A folder without files is rejected with a message, but the dialog is dismissed
				// either way.
				boolean hasFile = hasFile(file.getAbsolutePath());
				if (!hasFile) {
					Toast.makeText(CreateZipFileActivity.this, getString(R.string.text_error_no_sub_files), Toast.LENGTH_LONG).show();
				} else {
					Map<String, File> newPathMap = createPathMap(file.getAbsolutePath());
					stackPathMapState();
					pathMap.putAll(newPathMap);
					storeRecentCreateZipfileItemsPath(file.getAbsolutePath());
					updateAdapterAndListItems();
				}
				inputFileDialog.dismiss();
				inputFileDialog = null;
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
	 * Drops failed output paths from the recent list and saves the current selection, which
	 * onCreate reads back.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		removeRecentOutputPaths(badOutputPaths);
		
		// Store pathMap for future reference.
		quozStoreZipCreationSetting(pathMap);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_menu_no_zip_function, menu);
		return true;
	}	
		/**
		 * Navigation items are disabled while work is running; any exception, such as a null from
		 * findItem for a missing item, is swallowed and the menu still shows.
		 */
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			try {		
				if (guiBusy) {
					menu.findItem(R.id.action_go_to_view_screen).setEnabled(false);
					menu.findItem(R.id.action_go_to_unzip_screen).setEnabled(false);
					menu.findItem(R.id.action_main_menu).setEnabled(false);
				} else {
					menu.findItem(R.id.action_go_to_view_screen).setEnabled(true);
					menu.findItem(R.id.action_go_to_unzip_screen).setEnabled(true);
					menu.findItem(R.id.action_main_menu).setEnabled(true);
				}
			} catch (Exception ex) {}
			return true;
		}

	/**
	 * Background worker for one request: compresses pathMap when checkSpace is false, otherwise
	 * measures free space in outputPath, then posts the result to the main thread.
	 */
	class SearcherThread extends Thread {
		
		final CreateZipFileActivity owner;
		/**
		 * Shared with the activity's cancel buttons, which clear its request flag while
		 * compression runs.
		 */
		volatile IntentChange intentChange;
		final ProgressHandler progressHandler;
		final String outputPath;
		final String reasonOrCategory;
		final boolean checkSpace;
		final Map<String, File> pathMap;
		final Boolean encryptionEnabled;
		
		public SearcherThread(CreateZipFileActivity myOwner,Map<String, File> pathMap, String outputPath, boolean checkSpace, IntentChange intentChange, ProgressHandler progressHandler, String reasonOrCategory, Boolean encryptionEnabled) {
			owner = myOwner;
			this.intentChange = intentChange;
			this.progressHandler = progressHandler;
			this.outputPath = outputPath;
			this.reasonOrCategory = reasonOrCategory;
			this.checkSpace = checkSpace;
			this.pathMap = pathMap;
			this.encryptionEnabled=encryptionEnabled;
		}

		
		@Override
		public void run() {
			super.run();
			
			Runnable workForTheMainThread = null;
			if (!checkSpace) {
				
				// Every input path is passed to compress as untouchable, so the output write does
				// not overwrite a file being zipped.
				List<String> untouchablePaths = new ArrayList<String>();
				//This code determines a list of files/folders that may not be overwritten.
				for (File file: pathMap.values()){
					untouchablePaths.add(file.getAbsolutePath());
				}
				final ZipFunctionResult result = ZipFunctionsFactory.compress(pathMap, new File(outputPath), progressHandler, intentChange, untouchablePaths, encryptionEnabled);
				// Recorded before posting, so the result handler can open this folder after
				// success.
				outputDirectory = new File(outputPath).getParent();
				
				
				workForTheMainThread = new Runnable() {
					
					@Override
					public void run() {
						owner.getResultsFromSearcherThread(result, reasonOrCategory);
					}
				};
				
			} else {
				final File usedFile;
				File file = outputPath!=null?new File(outputPath):null;
				// A missing output folder is created first; if it still does not exist, or the
				// path is null, space stays -1.
				if (file!=null && !file.exists()) {
					file.mkdirs();
				}
				long space = -1;
				if (file!=null && file.exists()) {
					space = file.getUsableSpace();
				}
				usedFile = file;
				
				final long finalSpace = space;

				workForTheMainThread = new Runnable() {
					
					@Override
					public void run() {
						owner.getResultsFromSearcherThread(usedFile != null ? usedFile.getAbsolutePath() : null, finalSpace, reasonOrCategory);
					}
				};
			}
			if (workForTheMainThread==null) {
				workForTheMainThread = new Runnable() {
					
					@Override
					public void run() {
						enableGUI();
					}
				};
			}
			// Results are posted to the main looper because the handlers update views, which must
			// happen on the UI thread.
			Looper looper = owner.getMainLooper();
			if ( looper != null ) {
			    Handler mainHandler = new Handler( looper );

			    if ( mainHandler != null ) {
			        mainHandler.post( workForTheMainThread );
			    }
			}
		}
		
	}

}
