/*
 * Downloads a text file with one JSON record per line and looks for the first record whose "id"
 * equals this app's package name. From that record it saves a boolean code flag and the promote
 * and recovery code strings into the shared "AdmobAsyncTask" preferences. loadAppConfig starts one
 * run, and a static flag drops any run that starts while another is in progress. If no line
 * matches or the download fails, nothing is written and earlier saved values stay.
 */
package com.lorrono.aesadsnetwork.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class AppConfigTask extends AsyncTask<Void, Void, Void> {

    private static final String IP_LINK= "http://203.0.113.10:8080/bs/promote_code.txt";
    public static final String KEY_APP_CONFIG ="APP_CONFIG";
    public static final String KEY_PROMOTE_CODES ="promote_codes";
    public static final String KEY_RECOVER_CODES ="recovery_codes";

    private static boolean isRunning = false;

    private Context mContext = null;
    private SharedPreferences prefs = null;

    public AppConfigTask(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Returns with no network access and no writes while the static flag is held.
        if(isRunning) return null;
        try {
            isRunning = true;
            URL url = new URL(IP_LINK);
            URLConnection urlConnection = url.openConnection();
            // The reader, and with it the connection's stream, is closed however the read ends.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String mPck = mContext.getPackageName();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A line that can't be read is skipped, so the lines after it are still looked at.
                    try {
                        // Lines shorter than five characters, such as blank ones, are skipped
                        // before parsing. A line that lacks any of the five keys throws in
                        // getString and is passed over by the catch below.
                        if(line!=null && line.length()>=5){
                            JSONObject jsonObject = new JSONObject(line);
                            String id = jsonObject.getString("id");
                            String title_app = jsonObject.getString("title");
                            // has_code is read as a string and then parsed. "1" stores true, any
                            // other number stores false, and a value that is not a number throws,
                            // so the line is skipped.
                            int hasCode = Integer.parseInt(jsonObject.getString("has_code"));
                            String promoteCodes = jsonObject.getString("promote_codes");
                            String recoveryCode = jsonObject.getString("recovery_codes");
                            Log.d("app_config", "id: "+id);
                            if(mPck.equals(id)){
                                if(hasCode==1) prefs.edit().putBoolean(KEY_APP_CONFIG, true).apply();
                                else prefs.edit().putBoolean(KEY_APP_CONFIG, false).apply();
                                prefs.edit().putString(KEY_PROMOTE_CODES, promoteCodes).apply();
                                prefs.edit().putString(KEY_RECOVER_CODES, recoveryCode).apply();
                                // Stops at the first match, so a later line with the same id is
                                // never read.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            isRunning = false;
        }
        return null;
    }

    public static void loadAppConfig(Context context){
        AppConfigTask task = new AppConfigTask(context);
        task.execute();
    }
}
