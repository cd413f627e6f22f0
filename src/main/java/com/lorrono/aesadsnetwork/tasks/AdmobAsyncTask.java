/*
 * Stores a fixed ad configuration into the "AdmobAsyncTask" preferences file on a background
 * thread: an enable flag, an ad unit id and three integer settings. loadAdmobConfig starts this
 * task and then an IpTask; both write to the same preferences file, which AppConfigTask also uses.
 * A static flag makes a run that starts while another is in progress return at once without
 * writing.
 */
package com.lorrono.aesadsnetwork.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public class AdmobAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String ADMOB_ID_LINK= "http://203.0.113.10:8080/bs/int_series.txt";
    public static final String KEY_ADMOB_ENABLE ="Keys.KEY_ADMOB_ENABLE";
    public static final String KEY_ADMOB_ID ="Keys.KEY_ADMOB_ID";
    public static final String KEY_INT_SMART ="Keys.KEY_INT_SMART";
    public static final String KEY_INT_RANDOM ="Keys.KEY_INT_RANDOM";
    public static final String KEY_INT_PLUS ="Keys.KEY_INT_PLUS";

    public static final int ADS_ID_ADMOB = 1;
    public static final int ADS_ID_STARTAPP = 2;

    /**
     * Static, so it is shared by every instance; it is set and cleared only inside doInBackground.
     */
    private static boolean isRunning = false;

    private Context mContext = null;
    private SharedPreferences prefs = null;
    private String mPackage = null;

    public AdmobAsyncTask(Context ctx) {
        mContext = ctx;
        prefs = mContext.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        mPackage = ctx.getPackageName();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(isRunning) return null;

        try {
            isRunning = true;
            // These values are fixed in code and not read from ADMOB_ID_LINK, so each run writes
            // the same five entries.
            int enableAdmob = 1;
            String admobID = "YOUR_ADMOB_AD_UNIT_ID";
            int int_plus = 3;
            int int_rand = 3;
            int int_smart = 1;

            // Each put opens its own editor and calls apply, so the five writes are queued one by
            // one rather than saved as a single batch.
            prefs.edit().putInt(KEY_ADMOB_ENABLE, enableAdmob).apply();
            prefs.edit().putString(KEY_ADMOB_ID, admobID).apply();
            prefs.edit().putInt(KEY_INT_PLUS, int_plus).apply();
            prefs.edit().putInt(KEY_INT_RANDOM, int_rand).apply();
            prefs.edit().putInt(KEY_INT_SMART, int_smart).apply();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            isRunning = false;
        }
        return null;
    }

    public static void loadAdmobConfig(Context ctx){
        AdmobAsyncTask task = new AdmobAsyncTask(ctx);
        // Neither start waits for the other; on the default serial executor the IpTask runs after
        // this task finishes.
        task.execute();
        IpTask ipTask = new IpTask(ctx);
        ipTask.execute();
    }
}
