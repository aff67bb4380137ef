/*
 * Entry screen that applies the stored theme, inflates its layout and sends seven buttons to one
 * click handler. The handler bounces the tapped view and starts the matching screen. Three of the
 * buttons open RecentStatus and pass an "activityCode" extra of 0, 1 or 2 to choose its mode. A
 * static field holds the instance that is currently alive, so recreateActivity can restart it from
 * another screen once a new theme has been stored.
 */
package com.velvovik.storysaver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.velvovik.whatsapp.AudioCard_Activity;
import com.velvovik.whatsapp.DpCard_Activity;

/**
 * The first screen: opens every screen of the app and shows the direct chat.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older instance going away never clears a newer one.
     */
    private static MainActivity running;

    /**
     * Recreates the running MainActivity, so that a newly picked theme takes effect. It is posted,
     * so the theme that ThemeSelectDialog stores right after this call is the one read.
     */
    public static void recreateActivity() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If no MainActivity is alive by the time the runnable runs, nothing is recreated.
                if (running != null) {
                    running.recreate();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for theme setup
        SharedPreferences themePrefs = getSharedPreferences("MyPrefsTheme", MODE_PRIVATE);
        // setTheme must run before setContentView, or the inflated views keep the manifest theme;
        // AppTheme is the fallback when no theme has been stored yet.
        setTheme(themePrefs.getInt("theme", R.style.AppTheme));

        setContentView(R.layout.activity_main);
        running = this;

        // Every id must exist in activity_main, since a missing one makes findViewById return null
        // and setOnClickListener throw.
        int[] buttons = {R.id.recent_status, R.id.saved_status, R.id.change_status, R.id.message_repeater,
                R.id.theme, R.id.saved_audio, R.id.saved_dp};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Scales from 80% to full size about the view's own centre (pivot 0.5 of width and height)
        // over 500 ms, shaped by MyBounceInterpolator with 0.2 and 20.
        Animation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(500);
        bounce.setInterpolator(new MyBounceInterpolator(0.2, 20));
        view.startAnimation(bounce);

        // The screen starts at once while the bounce plays; an id not listed here only bounces.
        switch (view.getId()) {
            case R.id.recent_status:
                // Codes 0, 1 and 2 select the recent, saved and change modes of RecentStatus, and
                // MainActivityTest checks each one.
                startActivity(new Intent(this, RecentStatus.class).putExtra("activityCode", 0));
                break;
            case R.id.saved_status:
                startActivity(new Intent(this, RecentStatus.class).putExtra("activityCode", 1));
                break;
            case R.id.change_status:
                startActivity(new Intent(this, RecentStatus.class).putExtra("activityCode", 2));
                break;
            case R.id.message_repeater:
                startActivity(new Intent(this, MessageRepeater.class));
                break;
            case R.id.theme:
                startActivity(new Intent(this, ThemeSelectDialog.class));
                break;
            case R.id.saved_audio:
                startActivity(new Intent(this, AudioCard_Activity.class));
                break;
            case R.id.saved_dp:
                startActivity(new Intent(this, DpCard_Activity.class));
                break;
        }
    }
}
