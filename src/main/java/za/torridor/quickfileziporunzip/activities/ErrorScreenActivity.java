/*
 * Shows an error screen whose title, message, advice and list of performed actions come from
 * extras of the intent that started it. An absent text extra leaves the layout's own text, and an
 * absent array leaves the list empty. The OK button only finishes the activity. It also reacts to
 * changes of three output-handling preferences by reapplying the zip utility settings.
 */
package za.torridor.quickfileziporunzip.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import za.torridor.quickfileziporunzip.R;
import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;

public class ErrorScreenActivity extends AbstractQuickZipActivity {

	TextView txvTitle;
	TextView txvMessage;
	TextView txvAdviceOrReasons;
	Button btnOk;
	/**
	 * Kept as a field so the adapter's getView can index the same array the adapter was built
	 * from.
	 */
	String [] actionsPerformed;
	ListView actionsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_screen);

		txvTitle = findViewById(R.id.error_screen_label_title);
		txvMessage = findViewById(R.id.error_screen_label_message);
		txvAdviceOrReasons = findViewById(R.id.error_screen_label_adviceOrReasons);
		btnOk = findViewById(R.id.buttonOk);
		actionsList = findViewById(R.id.error_screen_list_actions_performed);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorScreenActivity.this.finish();
			}
		});

		Intent intent = this.getIntent();
		// These keys must match the extra names used by whatever starts this screen.
		updateLabelText(txvTitle, intent, "INTENT_XID_ERROR_TITLE");
		updateLabelText(txvMessage, intent, "INTENT_XID_ERROR_MESSAGE");
		updateLabelText(txvAdviceOrReasons, intent, "INTENT_XID_ERROR_ADVICEORREASON");
		
		actionsPerformed = intent.getStringArrayExtra("INTENT_XID_ERROR_ACTIONS_PERFORMED");
		// With no array extra, no adapter is set and the list stays empty.
		if(actionsPerformed != null){
			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.simple_layout_result_header, actionsPerformed){
				@Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View row = convertView;
		            String actionText = actionsPerformed[position];

		                // Reuses the recycled row when the ListView passes one, and inflates a new
		                // row only when it passes null.
		                if(row == null){
		                    // The adapter was built with this activity as its context, so the cast
		                    // to Activity holds.
		                    LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		                    row = inflater.inflate(R.layout.simple_layout_result_header, parent, false);
		                }

		                TextView title = row.findViewById(R.id.txtTitle);
		                title.setText(actionText);
		                // The tag holds the same text as the label, so code that reads the tag
		                // gets the action string.
		                title.setTag(actionText);
		                return row;
		        }
		    	};
			actionsList.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}

		showAds(this);
	}

	/**
	 * Sets the text only when the extra exists, so a missing key keeps whatever text the layout
	 * defines.
	 */
	private void updateLabelText(TextView item, Intent intent, String intentId){
		String title = intent.getStringExtra(intentId);
		if(title != null){
			item.setText(title);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these three keys trigger an update, and any other preference change is ignored
		// here.
		if("QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_DELETE_EXTRACTED_FILES_ON_CANCEL".equals(key)
				|| "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FILES_WITH_SAME_NAME".equals(key)
				|| "QUOZ_PREFERENCE_ID_OUTPUT_HANDLING_OLD_FOLDERS".equals(key)){
			updateZipUtilitySettingsBasedOnPreferences();
		}
	}
}
