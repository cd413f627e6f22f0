package com.lorrono.aesadsnetwork.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrono.aesadsnetwork.tasks.MyNativeAdsTask;
import com.lorrono.aesadsnetwork.utils.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the promoted apps (one JSON object a line) that are neither installed nor this app.
 */
public class GetAppsTask extends AsyncTask<Void, Void, List<AppModel>> {
    private static final String TAG = GetAppsTask.class.getSimpleName();

    public interface LoadAppCallBack {
        void onAppLoaded(List<AppModel> list);
    }

    private final LoadAppCallBack callback;
    private final Context context;

    public GetAppsTask(LoadAppCallBack callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected List<AppModel> doInBackground(Void... params) {
        List<AppModel> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(MyNativeAdsTask.NATIVE_APPS_URL).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject jsonObject = new JSONObject(line);
                    AppModel app = new AppModel();
                    app.priority = jsonObject.getInt("prio");
                    app.app_name = jsonObject.getString("title");
                    app.package_name = jsonObject.getString("id");
                    app.image_url = jsonObject.getString("icon_url");
                    if (!app.package_name.equals(context.getPackageName())
                            && !MyUtil.isPackageInstalled(app.package_name, context)) {
                        list.add(app);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "bad line: " + line, e);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "can't read the app list", e);
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<AppModel> list) {
        if (callback != null) {
            callback.onAppLoaded(list);
        }
    }
}
