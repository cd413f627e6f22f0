package com.lorrono.secretvideorecorder.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the whole text at a URL; the listener gets it, or "" when it can't be read.
 */
public class ContributorFetcher extends AsyncTask<String, Void, String> {

    public interface OnLoadFinishListener {
        void onLoadFinish(String content);
    }

    private OnLoadFinishListener listener;

    public void setListener(OnLoadFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8"))) {
            String separator = "";
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(separator).append(line);
                separator = "\n";
            }
        } catch (IOException e) {
            Log.e("ContributorFetcher", "can't read " + urls[0], e);
            return "";
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String content) {
        if (listener != null) {
            listener.onLoadFinish(content);
        }
    }
}
