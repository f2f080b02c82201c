/*
 * A dialog preference that stores a range as the string "min-max" and lets the user choose both
 * ends with two number pickers running from 0 to 30. The stored string is read when the preference
 * starts, shown in the summary, split to seed the pickers when the dialog is built, and rebuilt
 * from the pickers when the dialog is confirmed. A new value is saved only when the premium flag
 * is set, the lower end does not exceed the upper, and the change listener accepts it.
 */
package com.melvevik.reference.androidkotlin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.Toast;

public class SpinnerPreferenceDialog extends DialogPreference {

	private NumberPicker mNumberPicker;
	private NumberPicker mNumberPicker2;
	private String mSelectedValue;
	/**
	 * Read once in the constructor, so a later change in premium status is not seen by this
	 * instance.
	 */
	private boolean mPremiumApp = false;
	Context mCtxt;
	private final int mMaxValue;
	private final int mMinValue;


	public SpinnerPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtxt = context;
		mPremiumApp = AppInfo.Instance().getPremiumAppStatus();

		mMaxValue = 30;
		mMinValue = 0;


	}

	protected String getDefaultString()
	{
		if(mPremiumApp)
			return "0-30";
		else
			return "0-25";
	}
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {

		String value;
		if(defaultValue instanceof String)
			value = (String)defaultValue;
		else
				value = getDefaultString();
		// When restoring, the persisted string wins and value is only the fallback; otherwise the
		// XML default is used, or "0-25" or "0-30" depending on premium status.
		mSelectedValue = restore ? getPersistedString(value) : value;
		updateSummary();

	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	private void updateSummary() {
		String summary = "Current Level " + mSelectedValue;
		setSummary(summary);

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// A value with no dash gives a one-element array, and then no pickers are made and the
		// dialog gets no picker view.
		String[] split = mSelectedValue.split("-");
		//Make mNumberPickers
		if (split.length < 2) {
			return;
		}

		mNumberPicker = new NumberPicker(getContext());
		mNumberPicker.setMinValue(mMinValue);
		mNumberPicker.setMaxValue(mMaxValue);
		// Integer.parseInt throws NumberFormatException if a part is not a plain integer; "0-30",
		// for example, seeds the pickers with 0 and 30.
		mNumberPicker.setValue(Integer.parseInt(split[0]));
		mNumberPicker.setWrapSelectorWheel(true);



		mNumberPicker2 = new NumberPicker(getContext());
		mNumberPicker2.setMinValue(mMinValue);
		mNumberPicker2.setMaxValue(mMaxValue);
		mNumberPicker2.setValue(Integer.parseInt(split[1]));
		mNumberPicker2.setWrapSelectorWheel(true);


		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.setMargins(30, 0, 30, 0);

		LinearLayout nplayout = new LinearLayout(getContext());
		nplayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nplayout.setGravity(Gravity.CENTER);

		LayoutParams np2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nplayout.addView(mNumberPicker, p);
		nplayout.addView(mNumberPicker2, np2);
		builder.setView(nplayout);

	}
	protected void onDialogClosed(boolean positiveResult) {

		if (positiveResult) {
			if(mPremiumApp == false)
			{
				Toast.makeText(mCtxt, "Please Purchase Premium App to Enable this Feature", Toast.LENGTH_SHORT).show();
				super.onDialogClosed(positiveResult);
				return;
			}
			// Clearing focus commits a number typed into each picker's text field before it is
			// read.
			mNumberPicker.clearFocus();
			mNumberPicker2.clearFocus();
			int minapi_value =mNumberPicker.getValue();
			int maxapi_value =mNumberPicker2.getValue();
			// For example, 20 and 10 are rejected with a toast, and nothing is saved or
			// summarised.
			if(minapi_value > maxapi_value)
			{
				Toast.makeText(mCtxt, "Mini API value should be less than Max API", Toast.LENGTH_LONG).show();
				return;
			}

			// For example, 5 and 28 give "5-28", the same form that onPrepareDialogBuilder splits.
			String value = String.format("%d-%d", minapi_value, maxapi_value);

			// A change listener returning false vetoes the value, leaving the stored string and
			// the summary unchanged.
			if (callChangeListener(value)) {
				mSelectedValue = value;
				updateSummary();
				persistString(mSelectedValue);
			}
		}
	}


	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);

	}


}
