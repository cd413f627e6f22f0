/*
 * Base for the app's dialog preferences. It builds the dialog's content view by inflating the
 * preference's dialog layout resource, which subclasses then fill in through their
 * onBindDialogView overrides.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

public class MyPrefDialog extends MaterialDialogPreference {

    public MyPrefDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        View view = null;
        // With no layout resource set, null is returned and the dialog gets no custom view.
        if (getDialogLayoutResource() == 0) {
            Log.d("TAG", "layout res == 0");
            return view;
        }else{
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Log.d("TAG", "inflating view");
            view = inflater.inflate(getDialogLayoutResource(), null);
        }
        return view;
    }
}
