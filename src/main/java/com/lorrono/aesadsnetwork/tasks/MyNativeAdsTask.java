/*
 * Downloads a list of promoted apps, one JSON object per line, and picks the first app that is
 * neither this package nor already installed on the device. Its title, package, icon URL and
 * priority are copied into an AppModel and handed to a listener on the main thread. The listener
 * is set through a chainable setter before execute. If no listener is set or no line qualifies,
 * nothing is delivered.
 */
package com.lorrono.aesadsnetwork.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.aesadsnetwork.models.AppModel;
import com.lorrono.aesadsnetwork.utils.MyUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class MyNativeAdsTask extends AsyncTask<Void, Void, AppModel> {

    public static final String NATIVE_APPS_URL= "http://203.0.113.10:8080/bs/native_apps.txt";

    /**
     * Stays empty, so the package comparison below only excludes a line whose id is empty.
     */
    String myPck = "";
    OnNativeAdListener listener = null;
    Context ctx;

    public MyNativeAdsTask(Context context) {
        ctx= context;
    }

    /**
     * Returns this so the call can be chained, for example new
     * MyNativeAdsTask(ctx).setOnNativeAdListener(l).execute().
     */
    public MyNativeAdsTask setOnNativeAdListener(OnNativeAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected AppModel doInBackground(Void... arg0) {
        try {
            URL url = new URL(NATIVE_APPS_URL);
            URLConnection urlConnection = url.openConnection();
            // The reader, and with it the connection's stream, is closed however the read ends.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A line that is malformed or missing a key is skipped, and the scan goes on
                    // to the next line.
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        AppModel app = new AppModel();
                        app.priority = jsonObject.getInt("prio");
                        app.app_name = jsonObject.getString("title");
                        app.package_name = jsonObject.getString("id");
                        app.image_url = jsonObject.getString("icon_url");
                        // The first line that passes both tests wins whatever its prio value, so
                        // the order of lines in the file decides which app is chosen.
                        if (!app.package_name.equalsIgnoreCase(myPck) &&
                                !MyUtil.isPackageInstalled(app.package_name, ctx)) {
                            // Returning here ends the scan, and the try-with-resources closes the
                            // stream on the way out.
                            return app;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(AppModel appModel) {
        super.onPostExecute(appModel);
        // Runs on the main thread. A null result means the download failed or no line qualified,
        // and in that case the listener is not called.
        if(appModel!=null && listener!=null) listener.onNativeAdLoaded(appModel);
    }

    public interface OnNativeAdListener{
        void onNativeAdLoaded(AppModel appModel);
    }
}
