/*
 * Fetches a list of promoted apps from a fixed server, one record per line. It takes the first
 * line that is enabled, isn't this app and isn't installed. It then preloads that app's image with
 * Glide and launches MyInterstitialActivity in a new task, passing the package and image URL.
 * Constructing an instance, or calling showMyInterstitialAd, starts the whole sequence at once.
 * Network reads run on the AsyncTask's background thread, while the image load and activity launch
 * start from onPostExecute on the main thread. A network error, an unusable list or a failed image
 * load ends the sequence without showing any screen.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lorrono.aesadsnetwork.models.AppModel;
import com.lorrono.aesadsnetwork.utils.MyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class MyInterstitialAd {
    /**
     * Each line is read as one JSON object with prio, title, id, icon_url and enable fields.
     */
    private static final String MY_INTERSTITIAL_AD = "http://203.0.113.10:8080/bs/my_interstitial.txt";

    private Context mContext = null;

    /**
     * Loading starts here, so no separate call is needed. The context is kept for package checks,
     * Glide and startActivity.
     */
    public MyInterstitialAd(Context context) {
        mContext = context;
        loadAd();
    }

    public void loadAd() {
        // Read on the calling thread before the background task starts.
        final String myPck = mContext.getPackageName();
        AsyncTask<Void, Void, AppModel> myAd = new AsyncTask<Void, Void, AppModel>() {
            @Override
            protected AppModel doInBackground(Void... params) {
                try {
                    // Create a URL for the desired page
                    URL url = new URL(MY_INTERSTITIAL_AD);

                    URLConnection urlConnection = url.openConnection();

                    // The reader, and with it the connection's stream, is closed however the read ends.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String dataRow;
                        // Lines are checked in file order, and the first qualifying one wins; prio
                        // is parsed but doesn't affect the choice. For example, with lines A
                        // (enable 0), B (this app's own id) and C (enabled, not installed), C is
                        // returned.
                        while ((dataRow = reader.readLine()) != null) {
                            // A line that isn't valid JSON or lacks one of the five fields is
                            // logged and skipped, and reading goes on with the next line.
                            try {
                                JSONObject jsonObject = new JSONObject(dataRow);
                                AppModel appModel = new AppModel();
                                appModel.priority = jsonObject.getInt("prio");
                                appModel.app_name = jsonObject.getString("title");
                                appModel.package_name = jsonObject.getString("id");
                                appModel.image_url = jsonObject.getString("icon_url");
                                int enable = jsonObject.getInt("enable");
                                // The package comparison ignores case.
                                if (enable == 1 && !appModel.package_name.equalsIgnoreCase(myPck) && !MyUtil.isPackageInstalled(appModel.package_name, mContext)) {
                                    return appModel;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Null when no line qualifies or the connection or read fails.
                return null;
            }

            @Override
            protected void onPostExecute(AppModel appModel) {
                // A null result ends the sequence quietly.
                if (appModel != null) {
                    super.onPostExecute(appModel);
                    final String appPck = appModel.package_name;
                    final String appImageUrl = appModel.image_url;
                    // The image is loaded first, so the activity opens only when the picture could
                    // be fetched; the activity then loads the same URL again for display.
                    Glide.with(mContext)
                            .load(appModel.image_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Intent intent = new Intent(mContext, MyInterstitialActivity.class);
                            // NEW_TASK allows starting from a non-Activity context. Together with
                            // CLEAR_TASK, any existing task the activity would join is cleared
                            // before it starts, and EXCLUDE_FROM_RECENTS keeps that task out of
                            // the recents list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra(MyInterstitialActivity.APP_PCK, appPck);
                            intent.putExtra(MyInterstitialActivity.APP_URL_IMAGE, appImageUrl);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        };

        myAd.execute();
    }

    /**
     * Just constructs an instance and discards it, since the constructor starts the whole
     * sequence.
     */
    public static void showMyInterstitialAd(Context context) {
        new MyInterstitialAd(context);
    }
}
