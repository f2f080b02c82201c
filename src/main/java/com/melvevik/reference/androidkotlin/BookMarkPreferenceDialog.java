/*
 * A preference that shows a confirmation dialog whose text depends on its key and stores a boolean
 * that flips on each confirmation. onPrepareDialogBuilder fills the builder with a centered label,
 * and a positive close in onDialogClosed persists the inverted value. Because of that inversion,
 * listeners see a change on every confirmation, not a fixed true.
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
import android.widget.TextView;

public class BookMarkPreferenceDialog extends DialogPreference {

    private TextView     mTextView;
    private Boolean     mStoredVal = false;

    public BookMarkPreferenceDialog(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // Always reads the persisted value with false as fallback, whatever restoreValue and
        // defaultValue are.
        mStoredVal = this.getPersistedBoolean(false);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // Reads the XML default as an integer, falling back to 0; onSetInitialValue does not use
        // it.
        return a.getInteger(index, 0);
    }


    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        super.onPrepareDialogBuilder(builder);
        mTextView = new TextView(getContext());
        // Only KeyClearAllBookMarks and KeyClearAllHistory set a title and message; any other key
        // gives an untitled dialog with an empty label.
        if ("KeyClearAllBookMarks".equals(getKey()))
        {
            builder.setTitle("Clear All Bookmarks?");
            mTextView.setText("Do You Want to Clear BookMarks?");
        }
        else if ("KeyClearAllHistory".equals(getKey()))
        {
            builder.setTitle("Clear All History?");
            mTextView.setText("Do You Want to Clear History?");
        }

        mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setGravity(Gravity.CENTER);
        ll.addView(mTextView);
        builder.setView(ll);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Writes the inverse of the last stored value, so each confirmation changes it.
            mStoredVal = !mStoredVal;
            persistBoolean(mStoredVal);
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }
}
