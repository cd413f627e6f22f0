package com.lorrono.secretvideorecorder.fragments;

import android.support.v7.widget.RecyclerView;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class FolderListTest extends RobolectricBase {
    @Test
    public void listsGalleryVideosByMonth() throws Exception {
        File video = new File(Utils.getAppDir(app), "a.mp4");
        video.createNewFile();
        HideVideoUtils.reAddFileToLibrary(video, app, app.getString(R.string.instant_folder_name));
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
