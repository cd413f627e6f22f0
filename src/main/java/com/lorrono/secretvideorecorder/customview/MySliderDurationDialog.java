/*
 * Preference holding a duration in minutes, edited with a slider inside a dialog. onBindDialogView
 * loads the stored value, or the default_duration resource, into the slider and its label. Slider
 * moves update currentDuration, and onDialogClosed saves it only on a positive result. onBindView
 * rereads the stored value for the summary.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.Utils;
import com.gc.materialdesign.views.Slider;

public class MySliderDurationDialog extends MyPrefDialog {

    int currentDuration;

    public MySliderDurationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Each opening starts from the stored value, so a cancelled change is not shown or saved.
        currentDuration = this.getPersistedInt(getContext().getResources().getInteger(R.integer.default_duration));
        Slider slider = (Slider) view.findViewById(R.id.slider);
        final TextView numberIndicator =
                (TextView) view.findViewById(R.id.number_indicator);
        numberIndicator.setText(currentDuration + " " + getContext().getString(R.string.minute));
        // The helper sets up the slider's upper bound, and the lower bound comes from the
        // min_duration resource. The stored value is applied after both.
        Utils.initMaxDurationSlider(slider);
        slider.setMin(getContext().getResources().getInteger(R.integer.min_duration));
        slider.setValue(currentDuration);
        slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                numberIndicator.setText(value + " " + getContext().getString(R.string.minute));
                // Changes only go to memory. They are saved on a positive close, and the next
                // opening reloads the stored value.
                currentDuration = value;
            }
        });

    }

    @Override
    protected void onBindView(View view) {
        Log.d("PrefDialog", "onBindView");
        currentDuration = this.getPersistedInt(getContext().getResources().getInteger(R.integer.default_duration));
        // For a stored 10, the summary reads 10, a space, then the minute string.
        setSummary(currentDuration + " " + getContext().getString(R.string.minute));
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative close leaves both the stored value and the summary unchanged.
        if (positiveResult) {
            persistInt(currentDuration);
            setSummary(currentDuration + " " + getContext().getString(R.string.minute));
        }
    }
}
