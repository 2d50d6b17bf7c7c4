/*
 * Main menu whose three buttons open the view-contents, unzip and create-zip screens, numbered 1,
 * 2 and 3. Three matching checkboxes pick which screen opens automatically, and that number is
 * stored as an int preference, where 0 means none. On creation the stored screen is started unless
 * the intent asks to stay on the menu. A temporary target number in the intent can also start a
 * screen. Preference changes either refresh ads or reapply zip utility settings.
 */
package za.torridor.quickfileziporunzip.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;

public class MainMenuActivity extends AbstractQuickZipActivity implements CompoundButton.OnCheckedChangeListener{

	/* UI */
	Button btnViewFileContents;
	Button btnUnzipFile;
	Button btnCreateFromSeparatefiles;

	/* CHECKBOXES */
	CheckBox cbxViewFileContents;
	CheckBox cbxUnzipFile;
	CheckBox cbxCreateFromSeparatefiles;
	View background;
	
	//control lists
	List<Button> allButtons;
	List<CheckBox> allCheckboxes;
	Map<Integer, CheckBox> numberPerCheckbox;//map each number to its corresponding check box
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Registers this menu as the shared instance before the base class's onCreate runs.
    	INSTANCE = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        //Link UI items with their java counter parts
        btnViewFileContents = findViewById(R.id.buttonViewContents);
        btnUnzipFile = findViewById(R.id.buttonUnzipFile);
        
        btnCreateFromSeparatefiles = findViewById(R.id.buttonCreateUsingFiles);
        allButtons = new ArrayList<Button>(4);
        allButtons.add(btnViewFileContents);
        allButtons.add(btnUnzipFile);
        allButtons.add(btnCreateFromSeparatefiles);

        cbxViewFileContents= findViewById(R.id.checkboxViewContentsDefaultScreen);
        cbxUnzipFile= findViewById(R.id.checkboxUnzipFileDefaultScreen);
        cbxCreateFromSeparatefiles= findViewById(R.id.checkboxCreateUsingFilesDefaultScreen);
        allCheckboxes = new ArrayList<CheckBox>(3);
        allCheckboxes.add(cbxViewFileContents);
        allCheckboxes.add(cbxUnzipFile);
        allCheckboxes.add(cbxCreateFromSeparatefiles);
        
        // Keys are the screen numbers used by callNextActivity and stored in the default-activity
        // preference.
        numberPerCheckbox = new HashMap<Integer, CheckBox>();
        numberPerCheckbox.put(1, cbxViewFileContents);
        numberPerCheckbox.put(2, cbxUnzipFile);
        numberPerCheckbox.put(3, cbxCreateFromSeparatefiles);

        //disable UI
        background = this.findViewById(R.id.activity_view);
        // Controls stay disabled while the listeners and ads are set up, and enableGUI turns them
        // back on afterwards.
        disableGUI(); 
        
        //Link UI behavior with java code
        btnViewFileContents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuActivity.this.callNextActivity(1);
			}
		});
        btnUnzipFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuActivity.this.callNextActivity(2);
			}
		});
        btnCreateFromSeparatefiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuActivity.this.callNextActivity(3);
			}
		});


        cbxViewFileContents.setOnCheckedChangeListener(this);
        cbxUnzipFile.setOnCheckedChangeListener(this);
        cbxCreateFromSeparatefiles.setOnCheckedChangeListener(this);
        
        showAds(this);
        enableGUI();
        
        Intent receivedIntent = this.getIntent();
        // Defaults to starting the saved screen. An extra that Boolean.parseBoolean reads as true,
        // such as "true" or "TRUE", turns this off, and any other string leaves it on.
        boolean repeatDefaultActivity = true;
        String stayOnMainMenuStr = receivedIntent.getStringExtra("INTENT_XID_STAY_ON_MENU");
        if(stayOnMainMenuStr!=null){
        	repeatDefaultActivity = !(Boolean.parseBoolean(stayOnMainMenuStr));
        }
        handleDefaultActivity(repeatDefaultActivity);

        String tempTargetStr = receivedIntent.getStringExtra("INTENT_XID_TEMP_TARGET");
        // A missing extra or "-1" means there is no temporary target. For example, "2" parses to 2
        // and starts the unzip screen, while unparsable text leaves activityToCall at -1 and
        // nothing starts.
        if(tempTargetStr!=null && !tempTargetStr.equals("-1")){
        	int activityToCall = -1;
        	try{
        		activityToCall = Integer.parseInt(tempTargetStr);
        	}
        	catch (NumberFormatException e){
        		// ignore an unparsable target and stay on the menu
        	}
        	// Zero and negative numbers are skipped here. Numbers above 3 reach callNextActivity
        	// but match no case there.
        	if(activityToCall > 0){
	        	callNextActivity(activityToCall);
        	}
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clears every box and the stored choice first. When the change was a check, it then
		// stores the matching number and re-checks the tapped box, which uncheckAllCheckboxes has
		// just cleared. An uncheck therefore leaves 0 stored.
		uncheckAllCheckboxes();
		storeNewStartActivity(0);
		
		if(isChecked){
			//Iterate over the checkboxes
			for(Map.Entry<Integer, CheckBox> checkboxMapping : numberPerCheckbox.entrySet()){
				if(buttonView == checkboxMapping.getValue()){
					//Store this activity number as start activity
					storeNewStartActivity(checkboxMapping.getKey());
					break;
				}
			}
			buttonView.setChecked(true);
		}
	}
	
	private void handleDefaultActivity(boolean repeatDefaultActivity){
    	// 0 means no default screen, so nothing is checked or started.
    	int defaultActivity = readIntPreferenceAndStoreIfNecessary("preference_id_default_activity", 0);
		if(defaultActivity!=0){
			uncheckAllCheckboxes();
			// A stored number outside 1 to 3 finds no checkbox, and callNextActivity then starts
			// nothing for it either.
			CheckBox checkBox = numberPerCheckbox.get(defaultActivity);
			if(checkBox!=null){
				// Checking the box fires onCheckedChanged, which writes the same number back to
				// the preference.
				checkBox.setChecked(true);
			}
			// The checkbox is ticked even when the screen is not started, so staying on the menu
			// still shows the saved choice.
			if(repeatDefaultActivity){
				callNextActivity(defaultActivity);
			}
		}
	}
	
	private void storeNewStartActivity(int startActivityNumber){
		writeIntPreference("preference_id_default_activity", startActivityNumber);
	}
	
	/**
	 * Maps 1, 2 and 3 to the view-contents, unzip and create-zip activities. Zero or any other
	 * number starts nothing.
	 */
	private void callNextActivity(int activityToStart){
		if(activityToStart != 0){
			Intent intent = null;
			Class<?> classToCall = null;
			switch(activityToStart){
				case 1:
					classToCall = ViewContentsActivity.class;
					break;
				case 2:
					classToCall = UnzipFileActivity.class;
					break;
				case 3:
					classToCall = CreateZipFileActivity.class;
					break;
			}
        	if(classToCall != null){
        		intent = new Intent(this, classToCall);
    	        startActivity(intent);
        	}
		}
	}
	
	private void enableGUI(){
		enableOrDisableEverything(true);
	}
	
	private void disableGUI(){
		enableOrDisableEverything(false);
	}
	
	private void uncheckAllCheckboxes(){
		for(CheckBox checkboxButton : allCheckboxes){
			checkboxButton.setChecked(false);
		}
	}
	
	/**
	 * Applies one enabled state to every button and checkbox in the control lists.
	 */
	private void enableOrDisableEverything(boolean enabledState){
		for(Button button : allButtons){
			button.setEnabled(enabledState);
		}
		
		for(CheckBox button : allCheckboxes){
			button.setEnabled(enabledState);
		}
	}
    /* ************************************************************************
     * Menu related                                    
     *         
    **************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_menu_no_functions, menu);
		return true;
	}
	
	/**
	 * Ad-related keys reload the ads, the three output-handling keys reapply the zip settings, and
	 * any other key is ignored.
	 */
	private void acknowledgePreferenceChange(String key){
		if("preference_id_filterads".equals(key) 
				|| "preference_id_accesslocation".equals(key)
				|| "preference_id_dateofbirth".equals(key)
				|| "preference_id_gender".equals(key)
				){
			showNewAds(this);
		}
		else if("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL".equals(key)
				|| "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME".equals(key)
				|| "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS".equals(key)){
			updateZipUtilitySettingsBasedOnPreferences();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		acknowledgePreferenceChange(key);
	}
}
