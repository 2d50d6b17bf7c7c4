/*
 * A settings preference that edits a date in a DatePicker dialog and stores it as a
 * "day:month:year" string, the month zero-based as DatePicker reports it. The last accepted date
 * is held in three fields, loaded when the preference gets its initial value and pushed into the
 * picker each time the dialog is bound.
 */
package za.torridor.quickfileziporunzip.generics;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import za.torridor.quickfileziporunzip.R;

public class DatePreference extends DialogPreference {
	private int lastDay = 0;
	private int lastMonth = 0;
	private int lastYear = 0;
	private DatePicker picker = null;

	/**
	 * Each getter parses one colon-separated field, so a malformed string throws instead of giving
	 * a default.
	 */
	public static int getDay(String date) {

		return (Integer.parseInt(date.split(":")[0]));
	}

	public static int getMonth(String date) {

		return (Integer.parseInt(date.split(":")[1]));

	}

	public static int getYear(String date) {

		return (Integer.parseInt(date.split(":")[2]));

	}

	public DatePreference(Context ctxt, AttributeSet attrs) {
		super(ctxt, attrs);

		setPositiveButtonText(getContext().getString(R.string.text_set));
		setNegativeButtonText(getContext().getString(R.string.text_cancel));
	}

	@Override
	protected View onCreateDialogView() {
		picker = new DatePicker(getContext());

		return (picker);
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		// onCreateDialogView runs before binding, so picker is already set here.
		picker.updateDate(lastYear, lastMonth, lastDay);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			String date = String.valueOf(picker.getDayOfMonth()) + ":" + String.valueOf(picker.getMonth()) + ":" + String.valueOf(picker.getYear());

			// The value is saved, and shown when the dialog opens again, only when the change
			// listener accepts it.
			if (callChangeListener(date)) {
				lastYear = picker.getYear();
				lastMonth = picker.getMonth();
				lastDay = picker.getDayOfMonth();
				persistString(date);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {

		return (a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		String date = null;

		if (defaultValue == null) {
			// The fallback "01:00:2010" parses as day 1, month 0 (January), year 2010.
			date = getPersistedString("01:00:2010");
		}
		else {
			date = getPersistedString(defaultValue.toString());
		}

		lastDay = getDay(date);
		lastMonth = getMonth(date);
		lastYear = getYear(date);
	}
}
