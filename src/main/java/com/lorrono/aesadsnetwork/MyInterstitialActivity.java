/*
 * Shows a full-screen screen without a title bar, holding one promotional image. The image URL and
 * the promoted package arrive as intent extras. Glide loads the image: on success the progress bar
 * is hidden and the image is shown, and on failure the screen closes itself. Tapping the image
 * opens the package's store page, and the close button finishes the activity.
 */
package com.lorrono.aesadsnetwork;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MyInterstitialActivity extends Activity implements View.OnClickListener {
    public static final String APP_PCK = "APP_PCK";
    public static final String APP_URL_IMAGE = "APP_URL_IMAGE";

    String appPackage = "";
    String appImageUrl = "";
    ImageView myAdImg;
    ImageButton closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ad_activity);

        myAdImg = (ImageView) findViewById(R.id.my_ad_img);
        closeBtn = (ImageButton) findViewById(R.id.close_ad_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If an extra is absent, the value read is null.
        appImageUrl = getIntent().getStringExtra(APP_URL_IMAGE);
        appPackage = getIntent().getStringExtra(APP_PCK);
        // The package is read when the image is tapped, after onCreate has filled it from the
        // extras.
        myAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppOnStore(MyInterstitialActivity.this, appPackage);
            }
        });
        Glide.with(this).load(appImageUrl)
                .asBitmap()
                .centerCrop()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Closing on failure means the user never sees an empty ad screen.
                        // Returning false leaves Glide's default failure handling in place.
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The progress bar is hidden only once the bitmap arrives, so it stays up
                        // for the whole download.
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        myAdImg.setVisibility(View.VISIBLE);

                        myAdImg.setImageBitmap(resource);
                        // Returning false lets Glide also deliver the bitmap to myAdImg, which
                        // already holds the same bitmap from the line above.
                        return false;
                    }
                })
                .into(myAdImg);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public static void openAppOnStore(Context context, String pck) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://details?id=" + pck));
        // Without a store app, the same page opens over http.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pck)));
        }
    }
}
