/*
 * Shows a theme picker as a bottom-docked square window as wide as the screen, with nine colour
 * tiles. Each tile stores a style resource id under the key theme in the MyPrefsTheme preferences.
 * All nine tiles share one click handler that tells them apart by view id, calls
 * MainActivity.recreateActivity and then writes the chosen style.
 */
package com.velvovik.storysaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ThemeSelectDialog extends AppCompatActivity implements View.OnClickListener {

    /**
     * A single editor kept for the activity's lifetime; each click puts one value and applies it.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleColor(0);
        setTitle("Pick your favorite theme:-");
        setContentView(R.layout.activity_theme_select_dialog);

        //sizing of the window
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width is read, and it sizes both sides: on a 1080-pixel-wide screen the window
        // is 1080 by 1080.
        int width = dm.widthPixels;

        // The window becomes a square as wide as the screen, anchored to the bottom.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = width;
        lp.width = width;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        // Edits go to the MyPrefsTheme file under the key theme.
        editor = getSharedPreferences("MyPrefsTheme", MODE_PRIVATE).edit();

        LinearLayout gridAmber = findViewById(R.id.gridAmber);
        LinearLayout gridLightGreen = findViewById(R.id.gridLightGreen);
        LinearLayout gridCyan = findViewById(R.id.gridCyan);
        LinearLayout gridTeal = findViewById(R.id.gridTeal);
        LinearLayout gridRed = findViewById(R.id.gridRed);
        LinearLayout gridPink = findViewById(R.id.gridPink);
        LinearLayout gridPurpleDeep = findViewById(R.id.gridPurpleDeep);
        LinearLayout gridGreen = findViewById(R.id.gridGreen);
        LinearLayout gridBlue = findViewById(R.id.gridBlue);


        // Every tile routes to this activity's onClick.
        gridBlue.setOnClickListener(this);
        gridAmber.setOnClickListener(this);
        gridLightGreen.setOnClickListener(this);
        gridCyan.setOnClickListener(this);
        gridTeal.setOnClickListener(this);
        gridRed.setOnClickListener(this);
        gridPink.setOnClickListener(this);
        gridPurpleDeep.setOnClickListener(this);
        gridGreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id not listed here matches no case and changes nothing; the Blue tile stores the base
        // AppTheme.
        switch (view.getId()){
            case R.id.gridAmber :
                // recreateActivity is called before the new value is put. apply updates the
                // in-memory preferences at once and writes to disk in the background.
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeAmber);
                editor.apply();
                break;

            case R.id.gridBlue :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppTheme);
                editor.apply();
                break;

            case R.id.gridCyan :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeCyan);
                editor.apply();
                break;

            case R.id.gridGreen :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeGreen);
                editor.apply();
                break;

            case R.id.gridLightGreen :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeLightGreen);
                editor.apply();
                break;

            case R.id.gridPink :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemePink);
                editor.apply();
                break;

            case R.id.gridPurpleDeep :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemePurpleDeep);
                editor.apply();
                break;

            case R.id.gridRed :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeRed);
                editor.apply();
                break;

            case R.id.gridTeal :
                MainActivity.recreateActivity();
                editor.putInt("theme", R.style.AppThemeTeal);
                editor.apply();
                break;
        }
    }
}
