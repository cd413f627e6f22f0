/*
 * Asks a public IP geolocation service where the device is and records a true flag when the
 * reported country is Vietnam. The flag goes into the shared "AdmobAsyncTask" preferences and is
 * only ever set to true here, never back to false. Once the flag is true, building a new task sets
 * the static running flag, so every later run returns without making a request.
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

public class IpTask extends AsyncTask<Void, Void, Void> {

    private static final String IP_LINK= "http://ip-api.com/json";
    public static final String KEY_VN ="IS_VN";

    private static boolean isRunning = false;

    private Context mContext = null;
    private SharedPreferences prefs = null;

    public IpTask(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        // A run that returns at the early check never reaches the finally that clears this flag,
        // so once the stored flag is true no later instance in the process does any work.
        if(prefs.getBoolean(KEY_VN, false)){
            isRunning = true;
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if(isRunning) return null;
        try {
            isRunning = true;
            URL url = new URL(IP_LINK);
            URLConnection urlConnection = url.openConnection();
            StringBuilder stringBuilder = new StringBuilder();
            // The reader, and with it the connection's stream, is closed however the read ends.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
            // The whole body is joined into one string before parsing, because the response is a
            // single JSON object that may span several lines.
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());

            String city = jsonObject.getString("city");
            String country = jsonObject.getString("country");
            String countryCode = jsonObject.getString("countryCode");
            // Either test is enough: a country of "vietnam" or a code of "vn", compared in lower
            // case. A missing key throws before this point, which leaves the stored flag
            // unchanged.
            if(country.toLowerCase().equals("vietnam") || countryCode.toLowerCase().equals("vn")){
                prefs.edit().putBoolean(KEY_VN, true).apply();
                Log.d("vn", "got vn here");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            isRunning = false;
        }
        return null;
    }
}
