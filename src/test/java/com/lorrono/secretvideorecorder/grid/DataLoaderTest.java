package com.lorrono.secretvideorecorder.grid;

import android.preference.PreferenceManager;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DataLoaderTest extends RobolectricBase {
    private File file(String name, int month, int day) throws Exception {
        File f = new File(Utils.getAppDir(app), name);
        f.createNewFile();
        Calendar c = Calendar.getInstance();
        c.set(2020, month, day);
        f.setLastModified(c.getTimeInMillis());
        return f;
    }

    private void row(String name, int month, int day, int category) throws Exception {
        HideVideoUtils.reAddFileToLibrary(file(name + ".mp4", month, day), app, app.getString(category));
    }

    private void hide() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hide_video", true).commit();
    }

    // Sections as "#header tile tile ...".
    private String load(boolean byDate) throws Exception {
        Object[] out = new Object[1];
        DataLoader loader = new DataLoader(app, byDate);
        loader.calendar.set(2021, Calendar.JANUARY, 31); // a day that February lacks
        loader.setOnLoadFinish(result -> out[0] = result);
        loader.execute();
        waitFor(() -> out[0] != null);
        StringBuilder b = new StringBuilder();
        for (VideoSection s : (List<VideoSection>) out[0]) {
            b.append(" #").append(s.getHeader().getTitle());
            for (VideoSection.VideoTile t : s.getTiles()) {
                b.append(' ').append(t.getName());
            }
        }
        return b.toString().trim();
    }

    @Test
    public void sectionsByMonthInMonthOrderNewestFirst() throws Exception {
        row("a", Calendar.FEBRUARY, 3, R.string.instant_folder_name);
        row("b", Calendar.MAY, 1, R.string.schedule_folder_name);
        row("c", Calendar.FEBRUARY, 20, R.string.schedule_folder_name);
        assertEquals("#February c a #May b", load(true));
        hide();
        file("x@secret@S.mp4", Calendar.MARCH, 5);
        file("y@secret@I.mp4", Calendar.JANUARY, 9);
        File unfinished = file("z@secret@I.mp4", Calendar.MARCH, 7);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unfinished.getPath()), new IllegalArgumentException());
        assertEquals("#January y #March z x", load(true));
    }

    @Test
    public void sectionsByCategoryInstantFirst() throws Exception {
        row("s1", Calendar.MARCH, 5, R.string.schedule_folder_name);
        row("i1", Calendar.MARCH, 1, R.string.instant_folder_name);
        row("s2", Calendar.MARCH, 2, R.string.schedule_folder_name);
        assertEquals("#Instant i1 #Schedule s1 s2", load(false));
        ShadowContentResolver.registerProviderInternal("media", null); // no media provider
        assertEquals("", load(false));
        hide();
        file("Ida@secret@S.mp4", Calendar.MARCH, 9);
        file("Sam@secret@I.mp4", Calendar.MARCH, 8);
        assertEquals("#Instant Sam #Schedule Ida", load(false));
    }
}
