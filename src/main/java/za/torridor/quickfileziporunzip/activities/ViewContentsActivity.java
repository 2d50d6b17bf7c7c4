package za.torridor.quickfileziporunzip.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;
import za.torridor.quickfileziporunzip.generics.InitialInputLocationHandling;
import za.torridor.quickfileziporunzip.generics.IntentChange;
import za.torridor.quickfileziporunzip.generics.ProgressHandler;
import za.torridor.quickfileziporunzip.generics.UserCancelledException;
import za.torridor.quickfileziporunzip.generics.ZipFunctionResult;
import za.torridor.quickfileziporunzip.generics.ZipFunctionResultItem;
import za.torridor.quickfileziporunzip.generics.ZipFunctionsFactory;

/**
 * An activity that contains functionality for viewing the contents of Zip files
 * - Allows the user to launch the {@link UnzipFileActivity} for a specific file and/or for some items.
 */
public class ViewContentsActivity extends AbstractQuickZipActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    List<Button> allButtons;
    Button btnBrowse;
    ListView lstResults;
    List<ZipFunctionResultItem> currentResults = new ArrayList<>();
    ArrayAdapter<ZipFunctionResultItem> resultAdapter;
    Spinner theSpinner;
    SpinnerAdapter fileSelectorAdapter;
    View background, spinnerLayout;
    FileChooserDialog.OnFileSelectedListener fileSelectedOnDialogListener;
    FileChooserDialog dialog;
    List<View> allViews = new ArrayList<>();
    ProgressHandler progressHandler;
    ProgressBar progressBar;
    TextView progressText;
    View progressView;
    View unzipButtons;
    View quickUnzipButtons;
    String pathFromOtherActivity = null;
    List<String> selectedItemsFromOtherActivity = null;
    boolean enableSelectionFromOtherActivity = true;
    Set<String> badInputPaths = new HashSet<>();

    IntentChange intentChange;
    Button btnUnzipFile, btnUnzipSelectedItems, btnQuickUnzipFile, btnQuickUnzipSelectedItems;
    /**
     * Marks that no search result has come back yet, so the first spinner selection always starts
     * a search, even for a null path; it differs from null, which is a real "no file" result.
     */
    final static private String CONSTANT_UNINITIALIZED_PATH = "----@@@@@###<<<CONSTANT_UNINITIALIZED_PATH>>>###@@@@@----";
    String latestProcessedInputPath = CONSTANT_UNINITIALIZED_PATH;
    boolean guiBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_contents);

        Intent intent = getIntent();

        this.pathFromOtherActivity = intent.getStringExtra("INTENT_XID_INPUT_FILE_PATH");
        String[] itemsFromOtherActivity = intent.getStringArrayExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS");

        if (itemsFromOtherActivity != null){
            this.selectedItemsFromOtherActivity = Arrays.asList(itemsFromOtherActivity);
            this.enableSelectionFromOtherActivity = true;
        }else{
            this.enableSelectionFromOtherActivity = false;
        }

        // The same IntentChange is passed to every worker thread.
        this.intentChange = new IntentChange(true);

        this.btnBrowse = findViewById(R.id.btnBrowse);// The 'Browse' button
        this.lstResults = findViewById(R.id.listViewContents);// The listview displaying the result
        this.background = findViewById(R.id.activity_view);
        this.theSpinner = findViewById(R.id.theSpinner);// Allows users to select most recently used files
        this.spinnerLayout = findViewById(R.id.spinnerLayout);
        this.progressView = findViewById(R.id.progressView);
        this.progressBar = findViewById(R.id.progressBar);
        this.progressText = findViewById(R.id.progressText);
        // The progress handler is shared by the URI thread and the search threads, so only one of
        // them should run at a time.
        this.progressHandler = new ProgressHandler(this, this.progressBar, this.progressText, this.progressView, 1);
        this.unzipButtons = findViewById(R.id.buttonLayout);
        this.quickUnzipButtons = findViewById(R.id.quickButtonLayout);
        this.btnUnzipFile = findViewById(R.id.buttonUnzipFile);
        this.btnUnzipSelectedItems = findViewById(R.id.buttonUnzipSelectedItems);
        this.btnUnzipSelectedItems.setEnabled(false);
        this.btnQuickUnzipFile = findViewById(R.id.buttonQuickUnzipFile);
        this.btnQuickUnzipSelectedItems = findViewById(R.id.buttonQuickUnzipSelectedItems);
        this.btnQuickUnzipSelectedItems.setEnabled(false);

        this.btnUnzipFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnzipActivity((String) theSpinner.getSelectedItem(), null, false);
            }
        });

        this.btnUnzipSelectedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnzipActivity((String) theSpinner.getSelectedItem(), getSelectedItems(), false);
            }
        });

        this.btnQuickUnzipFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnzipActivity((String) theSpinner.getSelectedItem(), null, true);
            }
        });

        this.btnQuickUnzipSelectedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnzipActivity((String) theSpinner.getSelectedItem(), getSelectedItems(), true);
            }
        });

        this.allViews.add(this.btnBrowse);
        this.allViews.add(this.theSpinner);
        this.allViews.add(this.lstResults);
        this.allViews.add(this.background);
        this.allViews.add(this.unzipButtons);
        this.allViews.add(this.quickUnzipButtons);

        // The GUI starts disabled and is only enabled at the end of onCreate, or by the URI thread
        // when a URI was sent.
        disableGUI();

        theSpinner.setOnItemSelectedListener(this);

        fileSelectedOnDialogListener = new FileChooserDialog.OnFileSelectedListener() {
            @Override
            public void onFileSelected(Dialog source, File folder, String name) {
                // With any part missing, null is passed on, and the call then does nothing.
                if (source!=null && folder!=null && name!=null) {
                    onFileSelected(source,new File(folder,name));
                } else {
                    onFileSelected(source,null);
                }
            }

            @Override
            public void onFileSelected(Dialog source, File file) {
                // The dialog field is cleared on the first valid file, so a repeat call for the
                // same dialog is ignored; folders and null files are ignored too.
                if (file!=null && file.isFile() && dialog!=null) {
                    dialog.dismiss();
                    dialog = null;
                    processNewFilePath(file, true);
                }
            }
        };

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        resultAdapter = new ArrayAdapter<ZipFunctionResultItem>(this, R.layout.simple_layout_result_header, currentResults) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ZipFunctionResultItem holder = currentResults.get(position);

                if (row == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    if (holder.isSelectable()) {
                        row = inflater.inflate(R.layout.simple_layout_selectable_result_header, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.simple_layout_result_header, parent, false);
                    }
                }

                // A recycled row may come from the other layout, so the row is inflated again
                // whenever its checkbox presence does not match the item.
                if (holder.isSelectable() && row != null && row.findViewById(R.id.cbxSelection) == null) {
                    // Selectable item on a recycled non-selectable view
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    row = inflater.inflate(R.layout.simple_layout_selectable_result_header, parent, false);
                }
                if (!holder.isSelectable() && row != null && row.findViewById(R.id.cbxSelection) != null) {
                    // Non-selectable item on a recycled selectable view
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    row = inflater.inflate(R.layout.simple_layout_result_header, parent, false);
                }

                TextView textView = row.findViewById(R.id.txtTitle);

                textView.setText(holder.getTextRepresentation());
                textView.setTag(holder);

                if (holder.isSelectable()) {
                    CheckBox checkbox = row.findViewById(R.id.cbxSelection);
                    if (checkbox != null) {
                        // Do state synchronization between data and cbx
                        checkbox.setTag(holder);
                        // The checked state is set before this activity is attached as listener,
                        // so syncing a recycled row does not start onCheckedChanged and the item
                        // on the row's old listener is left alone.
                        if (holder.isSelected() && !checkbox.isChecked()) {
                            checkbox.setChecked(true);
                        } else if (!holder.isSelected() && checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                        checkbox.setOnCheckedChangeListener(ViewContentsActivity.this);
                    }
                }

                return row;
            }
        };

        lstResults.setAdapter(resultAdapter);

        showAds(this);

        boolean enableGUI = true;
        boolean updateSpinner = true;
        List<String> recentPaths = getRecentlyOpenedOrViewedPaths();
        Uri data = intent.getData();
        if (pathFromOtherActivity==null && data!=null) {
            // The data is cleared before the thread starts, so a later recreation of this activity
            // from the same intent does not resolve the same URI again.
            getIntent().setData(null);

            // Kick off thread to process the data from the URI
            enableGUI = false;
            new GetUriDataThread(this, data, intentChange, progressHandler).start();

        } else if (quozReadPreferenceGetInputFolderHandling()==InitialInputLocationHandling.RECENTLY_OPENED_LOCATIONS) {
            // With no recent paths and no path from the other activity, the file dialog opens at
            // once and the spinner is left empty.
            if (recentPaths.isEmpty() && pathFromOtherActivity==null) {
                updateSpinner = false;
                showDialog();
            } else {
                // The path from the other activity is recorded first, so it is the first spinner
                // entry and the first item searched.
                if (pathFromOtherActivity!=null)
                    recordRecentlyOpenedOrViewedPath(pathFromOtherActivity);
            }
        } else {
            updateSpinner = false;
            showDialog();
        }

        if (updateSpinner) {
            recentPaths = getRecentlyOpenedOrViewedPaths();
            fileSelectorAdapter = getSpinnerAdapter(recentPaths);
            theSpinner.setAdapter(fileSelectorAdapter);
        }

        if (enableGUI) {
            enableGUI();
        }
    }

    /**
     * The adapter reads the given list, so the spinner shows the paths in the order
     * getRecentlyOpenedOrViewedPaths returned them.
     */
    private ArrayAdapter<String> getSpinnerAdapter(final List<String> paths){
        ArrayAdapter<String> result = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                String holder = paths.get(position);

                if (row == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    row = inflater.inflate(R.layout.simple_spinner_item, parent, false);
                }

                TextView textView = (TextView) row;

                textView.setText(holder);
                textView.setTag(holder);

                // Each spinner row is sized to spinnerLayout, so long paths fit the row.
                formatLongTextOnSpinner(spinnerLayout, textView);

                return row;
            }
        };
        return result;
    }

    /**
     * Call back method for the result of resolving the path from the URI.
     */
    private void getResultsFromUriThread(GetUriDataThread.Result result) {
        if (result!=null) {
            // A null success means the user cancelled while the URI was being resolved, so the
            // activity closes instead of showing an error.
            if (result.success==null) {// user select cancel
                finish();
            } else if (!result.success) {
                ZipFunctionsFactory.completeProgress(progressHandler);
                ZipFunctionsFactory.hideProgress(progressHandler);
                enableGUI();
                displayErrorScreen(getString(R.string.text_error_opening_from_other_app), getString(R.string.text_error_opening_from_other_app_advice), (String[]) null);
            } else {
                recordRecentlyOpenedOrViewedPath(result.getPath().getAbsolutePath());
                List<String> recentPaths = getRecentlyOpenedOrViewedPaths();

                // Add the paths to the spinner
                fileSelectorAdapter = getSpinnerAdapter(recentPaths);
                theSpinner.setAdapter(fileSelectorAdapter);
                // The spinner raises onItemSelected once its adapter is set, and that listener
                // starts the search, so the block below is never run; a search here as well would
                // load the same file twice.
                boolean settingItemsAdapterOnSpinnerTriggersEvent = true;

                if (!settingItemsAdapterOnSpinnerTriggersEvent) {
                    if (recentPaths.isEmpty()) {
                        // handle the empty case
                        startSearcherThread(null, true);

                    } else {
                        // handle the populated case
                        startSearcherThread(recentPaths.get(0), true);// The first item is the latest
                    }
                }
            }
        } else {
            // A null result leaves the progress display open, so it is finished and hidden and the
            // GUI is enabled before the error screen is shown.
            ZipFunctionsFactory.completeProgress(progressHandler);
            ZipFunctionsFactory.hideProgress(progressHandler);
            enableGUI();
            displayErrorScreen(getString(R.string.text_error_opening_from_other_app), getString(R.string.text_error_opening_from_other_app_advice), (String[])null);// No result
        }
    }

    private void startSearcherThread(String absoluteFilePath, boolean hasToHappen){
        // A search runs when forced, when nothing has been processed yet, or when the path differs
        // from the last processed one, with null counted as a path; selecting the same file again
        // in the spinner therefore does not reload it.
        if (hasToHappen
                || (CONSTANT_UNINITIALIZED_PATH.equals(latestProcessedInputPath))
                || (latestProcessedInputPath==null && absoluteFilePath!=null)
                || (latestProcessedInputPath!=null && !latestProcessedInputPath.equals(absoluteFilePath))
                ) {// There is new stuff
            resultAdapter.clear();
            resultAdapter.notifyDataSetChanged();
            disableGUI();
            new ViewContentsActivity.SearcherThread(this, absoluteFilePath, intentChange, progressHandler).start();
        }
    }

    private void getResultsFromSearcherThread(ZipFunctionResult result){
        if (result!=null) {
            // The last processed path is kept only for a non-null result, so a null result does
            // not stop the same path from being searched again.
            this.latestProcessedInputPath = result.getProcessedPath();
        }
        this.resultAdapter.clear();
        // The adapter was built over the first currentResults list, so the items are copied into
        // it one by one below; swapping the field alone would not change the rows shown.
        this.currentResults = result!=null ? result.getItems() : Collections.EMPTY_LIST;
        setResultItemSelectedStates(result);
        for (ZipFunctionResultItem item : this.currentResults) {
            this.resultAdapter.add(item);
        }
        this.resultAdapter.notifyDataSetChanged();

        if (result!=null && result.isSuccessful()) {
            if (unzipButtons!=null) {
                unzipButtons.setVisibility(View.VISIBLE);
            }
            if (quickUnzipButtons!=null) {
                quickUnzipButtons.setVisibility(View.VISIBLE);
            }
            if (result.getProcessedPath()!=null) {
                // A path that opens successfully is taken off the bad list, so it is not removed
                // from the recent paths in onStop.
                this.badInputPaths.remove(result.getProcessedPath());
            }
        } else {
            if (unzipButtons!=null) {
                unzipButtons.setVisibility(View.INVISIBLE);
            }
            if (quickUnzipButtons!=null) {
                quickUnzipButtons.setVisibility(View.INVISIBLE);
            }
            if (result!=null && result.getProcessedPath()!=null) {
                // Paths that failed to open are gathered here and removed from the recently used
                // paths in onStop.
                this.badInputPaths.add(result.getProcessedPath());
            }
        }

        enableGUI();
    }

    private void showMostRecentFilesAndProcessMostRecentFile(boolean disableAndEnableGui) {
        if (disableAndEnableGui) {
            disableGUI();
        }

        List<String> recentPaths = getRecentlyOpenedOrViewedPaths();
        // The following function adds recent paths to spinner, then goes through to the listener
        //   to change the results after getting the results.
        fileSelectorAdapter = getSpinnerAdapter(recentPaths);
        theSpinner.setAdapter(fileSelectorAdapter);
        // Setting the adapter above makes the spinner raise onItemSelected, which starts the
        // search for the first path, so the block below is never run; running it as well would
        // scan the file twice.
        boolean settingItemsAdapterOnSpinnerTriggersEvent = true;

        if (!settingItemsAdapterOnSpinnerTriggersEvent) {
            if (recentPaths.isEmpty()) {
                // handle the empty case
                startSearcherThread(null, true);
            } else {
                // handle the populated case
                startSearcherThread(recentPaths.get(0), true);// The first item is the latest
            }
        }
    }

    /**
     * Marks the items that were selected in another activity as selected.
     */
    private void setResultItemSelectedStates(ZipFunctionResult result){
        // Preselection applies only while the file from the other activity is still shown and the
        // user has not yet changed a checkbox.
        if (result==null || !enableSelectionFromOtherActivity || selectedItemsFromOtherActivity==null){
            return;
        }

        for (ZipFunctionResultItem item : result.getItems()){
            // An item is selected only when its zip entry name is in the list from the other
            // activity; items with a null name are always cleared.
            item.setSelected(item.getZipFileName()!=null && selectedItemsFromOtherActivity.contains(item.getZipFileName()));
        }

        acknowledgeCheckboxStates();
    }

    private void processNewFilePath(File file, boolean disableAndEnableGui) {
        // The marker file is compared by reference, so only that exact object shows the "no file
        // selected" message.
        if (file==DUMMY_FILE_NO_FILE_SELECTED) {
            // Add message to result list
            this.resultAdapter.clear();
            for (ZipFunctionResultItem item : ZipFunctionsFactory.RESULT_NO_FILE_SELECTED.getItems()){
                this.resultAdapter.add(item);
            }
            // The GUI is enabled only when the caller asked for it; in the third branch
            // showMostRecentFilesAndProcessMostRecentFile handles it instead.
            if (disableAndEnableGui)
                enableGUI();
        } else if (file==null){
            this.resultAdapter.clear();
            this.resultAdapter.addAll(ZipFunctionsFactory.RESULT_NO_FILE_SELECTED.getItems());
            if (disableAndEnableGui)
                enableGUI();
        } else {
            // Record the path and refresh the recent files
            recordRecentlyOpenedOrViewedPath(file.getAbsolutePath());
            showMostRecentFilesAndProcessMostRecentFile(disableAndEnableGui);
        }

        this.resultAdapter.notifyDataSetChanged();
    }

    private void showDialog() {
        // The Browse button is briefly disabled so that a double tap does not open two dialogs.
        temporarilyDisableView(btnBrowse);
        dialog = new FileChooserDialog(this);
        dialog.setTitle(R.string.string_dialog_title_select_file_to_browse_contents);
        dialog.addListener(this.fileSelectedOnDialogListener);

        final List<String> recentPaths = getRecentlyOpenedOrViewedPaths();
        final String pathToUse = getInitialOpenPath((String)this.theSpinner.getSelectedItem() ,recentPaths);
        if (pathToUse!=null)
            dialog.loadFolder(pathToUse);
        dialog.show();
    }

    /**
     * guiBusy is cleared only after the views are enabled, and disableGUI sets it before disabling
     * them; onPrepareOptionsMenu reads it to turn off the menu items.
     */
    private void enableGUI(){
        enableOrDisableEverything(true);
        guiBusy = false;
    }

    private void disableGUI(){
        guiBusy = true;
        enableOrDisableEverything(false);
    }

    private void enableOrDisableEverything(boolean enabledState){
        for (View view : this.allViews) {
            view.setEnabled(enabledState);
        }
    }

    private void acknowledgePreferenceChange(String key){
        // Ad preferences refresh the ads; output handling preferences reload the zip settings;
        // other keys are ignored.
        if ("preference_id_filterads".equals(key) || "preference_id_accesslocation".equals(key) || "preference_id_dateofbirth".equals(key) || "preference_id_gender".equals(key)) {
            showNewAds(this);
        } else if ("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL".equals(key) ||
                "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME".equals(key) ||
                "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS".equals(key)) {
            updateZipUtilitySettingsBasedOnPreferences();
        }
    }

    /**
     * Called when a shared preference is changed, added, or removed. This
     * may be called even if a preference is set to its existing value.
     * <p/>
     * <p>This callback will be run on your main thread.
     *
     * @param sp   The {@link android.content.SharedPreferences} that received
     *                   the change.
     * @param key                the key of the preference that was changed, added, or
     *                           removed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        acknowledgePreferenceChange(key);
    }

    /**
     * Tells its listeners that it is now checked or unchecked
     *
     * @param buttonView The button whose state has changed
     * @param isChecked True if the button is now checked, false if the button is now unchecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        if (tag instanceof ZipFunctionResultItem) {
            ((ZipFunctionResultItem) tag).setSelected(isChecked);
        }

        // Should only be true if the current browsed file is the same as the file from intent, otherwise not enabled.
        // The selected files coming from somewhere else are therefore selected.
        if (this.selectedItemsFromOtherActivity==null || this.pathFromOtherActivity==null || !this.pathFromOtherActivity.equals(this.theSpinner.getSelectedItem())) {
            this.enableSelectionFromOtherActivity = false;
        }

        acknowledgeCheckboxStates();
    }

    private void acknowledgeCheckboxStates(){
        // The list is copied so that the loop does not iterate the live list held by the adapter.
        List<ZipFunctionResultItem> resultItems = this.currentResults!=null ? new ArrayList<>(this.currentResults) : Collections.EMPTY_LIST;

        boolean necessaryState = false;
        for (ZipFunctionResultItem item : resultItems) {
            if (item.isSelected()){
                necessaryState = true;
                break;
            }
        }

        if (this.btnUnzipSelectedItems!=null) {
            // The necessary state of enablement:
            //  - Off when no cbxes ticked
            //  - On when at least 1 cbx ticked
            if (necessaryState && !this.btnUnzipSelectedItems.isEnabled()) {
                this.btnUnzipSelectedItems.setEnabled(necessaryState);
            } else if (!necessaryState && this.btnUnzipSelectedItems.isEnabled()) {
                this.btnUnzipSelectedItems.setEnabled(necessaryState);
            }
        }
        if (this.btnQuickUnzipSelectedItems!=null) {
            // The disabled/enabled necessary state of the button 'Quick Unzip Selected Items':
            //  - Off when no cbxes ticked
            //  - On when at least 1 cbx ticked
            if (necessaryState && !this.btnQuickUnzipSelectedItems.isEnabled()) {
                this.btnQuickUnzipSelectedItems.setEnabled(necessaryState);
            } else if (!necessaryState && this.btnQuickUnzipSelectedItems.isEnabled()) {
                this.btnQuickUnzipSelectedItems.setEnabled(necessaryState);
            }
        }
    }

    private List<String> getSelectedItems() {
        List<String> result = new ArrayList<>();
        List<ZipFunctionResultItem> resultItems = this.currentResults!=null ? new ArrayList<>(this.currentResults) : Collections.EMPTY_LIST;

        boolean allItemsSelected = true;
        for (ZipFunctionResultItem item : resultItems){
            if (item.isSelected()){
                result.add(item.getZipFileName());
            } else {
                allItemsSelected = false;
            }
        }

        // When every item is ticked, null is returned so that the whole file is unzipped with no
        // item list; an empty result list also gives null.
        if (allItemsSelected){
            result = null;
        }

        return result;
    }

    private void callUnzipActivity(String path, List<String> selectedItems, boolean quickModeEnabled) {
        Intent intent = new Intent(this, UnzipFileActivity.class);
        // CLEAR_TOP brings back an existing unzip screen instead of stacking a new one, and this
        // activity finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_XID_INPUT_FILE_PATH", path);
        // With null no item list is sent, and the unzip screen handles the whole file.
        if (selectedItems!=null){
            intent.putExtra("INTENT_XID_INPUT_PATH_SELECTED_ITEMS", selectedItems.toArray(new String[selectedItems.size()]));
        }
        // The quick mode flag is sent as the text "true" or "false", not as a boolean extra.
        intent.putExtra("INTENT_XID_QUICK_MODE_ENABLED", Boolean.toString(quickModeEnabled));
        startActivity(intent);
        finish();
    }

    /**
     * Callback method to be invoked when an item in this view has been
     * selected. This callback is invoked only when the newly selected
     * position is different from the previously selected position or if
     * there was no selected item.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent The AdapterView where the selection happened
     * @param view The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Should only be true if the current browsed file is the same as the file from intent, otherwise not enabled.
        // The selected files coming from somewhere else are therefore selected.
        if (selectedItemsFromOtherActivity==null || pathFromOtherActivity==null || !pathFromOtherActivity.equals(this.theSpinner.getSelectedItem())) {
            this.enableSelectionFromOtherActivity = false;
        }
        // The position is checked against the adapter count, and when it is outside the list a
        // null path is searched instead.
        if (this.fileSelectorAdapter.getCount() > position) {
            startSearcherThread((String) this.fileSelectorAdapter.getItem(position), false);
        } else {
            startSearcherThread(null, false);
        }
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated
     * or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
        // Should only be true if the current browsed file is the same as the file from intent, otherwise not enabled.
        // The selected files coming from somewhere else are therefore selected.
        if (selectedItemsFromOtherActivity==null || pathFromOtherActivity==null || !pathFromOtherActivity.equals(this.theSpinner.getSelectedItem())) {
            this.enableSelectionFromOtherActivity = false;
        }
        startSearcherThread(null, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paths that failed to open are removed from the recent list when the activity stops, so
        // they do not come back in the spinner.
        removeRecentlyOpenedOrViewedPath(this.badInputPaths);
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     * <p/>
     * <p>This is only called once, the first time the options menu is
     * displayed.  To update the menu every time it is displayed, see
     * {@link #onPrepareOptionsMenu}.
     * <p/>
     * <p>The default implementation populates the menu with standard system
     * menu items.  These are placed in the {@link Menu#CATEGORY_SYSTEM Menu.CATEGORY_SYSTEM}
     * group so that they will be correctly ordered with application-defined
     * menu items.  Deriving classes should always call through to the
     * base implementation.
     * <p/>
     * <p>You can safely hold on to <var>menu</var> (and any items created
     * from it), making modifications to it as desired, until the next
     * time onCreateOptionsMenu() is called.
     * <p/>
     * <p>When you add items to the menu, you can implement the Activity's
     * {@link #onOptionsItemSelected} method to handle them there.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu_no_view_function, menu);
        return true;
    }

    /**
     * Prepare the Screen's standard options menu to be displayed.  This is
     * called right before the menu is shown, every time it is shown.  You can
     * use this method to efficiently enable/disable items or otherwise
     * dynamically modify the contents.
     * <p/>
     * <p>The default implementation updates the system menu items based on the
     * activity's state.  Deriving classes should always call through to
     * the base class implementation.
     *
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu items that are missing from the inflated menu would throw here; the error is
        // ignored and the menu still shows.
        try {
            if (this.guiBusy) {
                menu.findItem(R.id.action_go_to_zip_screen).setEnabled(false);
                menu.findItem(R.id.action_go_to_unzip_screen).setEnabled(false);
                menu.findItem(R.id.action_main_menu).setEnabled(false);
            } else {
                menu.findItem(R.id.action_go_to_zip_screen).setEnabled(true);
                menu.findItem(R.id.action_go_to_unzip_screen).setEnabled(true);
                menu.findItem(R.id.action_main_menu).setEnabled(true);
            }
        } catch (Exception e){
            // ignore
        }

        return true;
    }

    /**
     * Thread that resolves the path for a Uri.
     */
    class GetUriDataThread extends Thread {
        final Uri uri;
        final ViewContentsActivity owner;
        volatile IntentChange intentChange;
        final ProgressHandler progressHandler;

        public GetUriDataThread(ViewContentsActivity myOwner, final Uri uri, IntentChange intentChange, final ProgressHandler progressHandler){
            this.owner = myOwner;
            this.uri = uri;
            this.intentChange = intentChange;
            this.progressHandler = progressHandler;
        }

        @Override
        public void run() {
            super.run();

            boolean fallbackSuccess = false;

            // The result starts as a failure; success is set true only when a path comes back, and
            // null when the user cancels.
            final Result result = new Result(false, null);// default success is false

            try {
                String path = getPath(uri, this.progressHandler, this.intentChange);
                result.setPath(path!=null ? new File(path) : null);
                // A null path is a failure, since fallbackSuccess is always false.
                result.setSuccess(path != null ? true : fallbackSuccess);
            } catch (UserCancelledException e) {
                result.setSuccess(null);// user cancelled, force finish
            }

            final Runnable workForTheMainThread = new Runnable() {
                @Override
                public void run() {
                    owner.getResultsFromUriThread(result);
                }
            };

            // The result is handed to the main thread, because views may only be changed there.
            Looper looper = owner.getMainLooper();
            if (looper != null) {
                Handler mainHandler = new Handler(looper);
                if (mainHandler != null) {
                    mainHandler.post(workForTheMainThread);
                }
            }
        }

        class Result {
            Boolean success;
            File path;

            public Result(Boolean success, File path) {
                this.success = success;
                this.path = path;
            }

            public Boolean getSuccess() {
                return success;
            }

            public void setSuccess(Boolean success) {
                this.success = success;
            }

            public File getPath() {
                return path;
            }

            public void setPath(File path) {
                this.path = path;
            }
        }
    }

    /**
     * Thread that gathers info for a path and returns the result.
     */
    class SearcherThread extends Thread {
        final String selectedPath;
        final ViewContentsActivity owner;
        volatile IntentChange intentChange;
        final ProgressHandler progressHandler;

        public SearcherThread(ViewContentsActivity myOwner, final String selectedPath, IntentChange intentChange, final ProgressHandler progressHandler){
            this.owner = myOwner;
            this.selectedPath = selectedPath;
            this.intentChange = intentChange;
            this.progressHandler = progressHandler;
        }

        @Override
        public void run() {
            super.run();

            final ZipFunctionResult result =
                    ZipFunctionsFactory.getZipFileInfoAndContentInfo(selectedPath, this.progressHandler, this.intentChange);

            final Runnable workForTheMainThread = new Runnable() {
                @Override
                public void run() {
                    owner.getResultsFromSearcherThread(result);
                }
            };

            // The result, which may be null, is handed to the main thread, where
            // getResultsFromSearcherThread updates the list and buttons.
            Looper looper = owner.getMainLooper();
            if (looper != null) {
                Handler mainHandler = new Handler(looper);
                if (mainHandler != null) {
                    mainHandler.post(workForTheMainThread);
                }
            }
        }
    }
}
