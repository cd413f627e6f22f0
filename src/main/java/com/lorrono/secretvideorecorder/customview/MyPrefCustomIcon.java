/*
 * Preference that lets the user pick one of twelve icons from a grid in a dialog, and stores the
 * chosen position as an int, with -1 meaning none. showDialog hides the dialog's positive button.
 * Tapping a grid cell sets selectedItem and clicks that hidden button, so onDialogClosed sees a
 * positive result and persists the position. Any other way of closing counts as negative and
 * clears the stored choice back to -1. onBindView and displayInformation keep the summary in step
 * with the stored value.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.secretvideorecorder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MyPrefCustomIcon extends MyPrefDialog {
    public static final String TAG = MyPrefCustomIcon.class.getSimpleName();
    /**
     * Grid position of the chosen icon, an index into GridAdapter's icon array (0 to 11), or -1
     * when nothing is chosen.
     */
    int selectedItem = -1;

    public MyPrefCustomIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        final GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        selectedItem = getPersistedInt(-1);
        // The adapter gets the stored position only once, so the highlight shows the saved choice,
        // not taps made while the dialog is open.
        gridView.setAdapter(new GridAdapter(getContext(), selectedItem));
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "selected " + position);
                selectedItem = position;
                // Selecting an icon confirms the dialog right away
                MaterialDialog mDialog = (MaterialDialog) getDialog();
                mDialog.getActionButton(DialogAction.POSITIVE).performClick();
            }
        });
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        MaterialDialog mDialog = (MaterialDialog) getDialog();
        // With the positive button gone, tapping an icon is the only way to get a positive close.
        // The button can still be clicked in code because it is only hidden.
        mDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
    }

    @Override
    protected void onBindView(View view) {
        selectedItem = getPersistedInt(-1);
        displayInformation();
        super.onBindView(view);
    }

    private void displayInformation() {
        if (selectedItem != -1) {
            setSummary(R.string.changed);
        } else {
            setSummary(R.string.not_set);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            persistInt(selectedItem);
            displayInformation();
        } else {
            // Cancelling or dismissing the dialog does not keep the old choice. For example, a
            // stored 4 becomes -1 and the summary switches to the not-set text.
            persistInt(-1);
            selectedItem = -1;
            displayInformation();
        }
    }

    /**
     * Serves the fixed icon list by position. getItem returns null, so callers use the position
     * itself as the item.
     */
    private static class GridAdapter extends BaseAdapter {

        int[] resIcon = {
                R.drawable.emo_01,
                R.drawable.emo_02,
                R.drawable.emo_03,
                R.drawable.emo_04,
                R.drawable.emo_05,
                R.drawable.emo_06,
                R.drawable.emo_07,
                R.drawable.emo_08,
                R.drawable.emo_09,
                R.drawable.emo_10,
                R.drawable.emo_11,
                R.drawable.emo_12,
        };
        Context mContext;
        int selected = -1;

        public GridAdapter(Context context, int selected) {
            mContext = context;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return resIcon.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            if (convertView == null) {
                // The view is inflated without a parent, so the inflater does not apply layout
                // parameters from the item layout's root.
                item = LayoutInflater.from(mContext).inflate(R.layout.item_custom_icon, null);
            } else {
                item = convertView;
            }
            // Only the selected position is highlighted; a recycled view loses an old highlight.
            if (selected == position) {
                Log.d(TAG, "noobbbbbbbbbbbbbbbbbbbb");
                item.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray_half_transparent));
            } else {
                item.setBackgroundColor(Color.TRANSPARENT);
            }
            ImageView image = (ImageView) item.findViewById(R.id.image);
            image.setImageResource(resIcon[position]);
            return item;
        }

    }


}
