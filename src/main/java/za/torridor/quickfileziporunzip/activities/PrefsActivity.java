/*
 * Shows the settings screen built from the preferences_screen resource, using the platform's
 * PreferenceActivity.
 */
package za.torridor.quickfileziporunzip.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import za.torridor.quickfileziporunzip.R;

public class PrefsActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle bdl){
		super.onCreate(bdl);
		addPreferencesFromResource(R.layout.preferences_screen);
	}
}
