/*
 * Hosts one fragment in the content area and a two-item menu that acts on that fragment's selected
 * paths. Delete removes each file from storage and then asks the fragment to refresh; share sends
 * all the files through a chooser. newFragment, selectedPaths and refresh are the hooks a subclass
 * overrides to reuse this screen, as DpCard_Activity does. The menu items and the fragment are
 * held in static fields so other classes can reach them.
 */
package com.velvovik.whatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.velvovik.storysaver.R;
import com.velvovik.whatsapp.audio.AudioDownload;

import java.io.File;
import java.util.ArrayList;

/**
 * Saved Audio: holds AudioDownload, whose selection shows the delete and share items of the menu.
 */
public class AudioCard_Activity extends AppCompatActivity {
    /**
     * Static so the fragment can show or hide them as its selection changes; they are reassigned
     * each time a menu is created.
     */
    public static MenuItem delete, share;
    /** The fragment on screen; the player takes its list from it. */
    static Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getSharedPreferences("MyPrefsTheme", MODE_PRIVATE).getInt("theme", R.style.AppTheme));
        // Overwritten by every new instance, so the player screens read the fragment of the latest
        // one.
        fragment = newFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    Fragment newFragment() {
        return new AudioDownload();
    }

    /** The selected paths, with "null" where a selection was undone. */
    ArrayList<String> selectedPaths() {
        // The cast assumes AudioDownload, so a subclass with another fragment type must override
        // this.
        return ((AudioDownload) fragment).mShareAudio;
    }

    void refresh() {
        ((AudioDownload) fragment).refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        delete = menu.findItem(R.id.action_delete);
        share = menu.findItem(R.id.action_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Uri> files = new ArrayList<>();
        for (String path : selectedPaths()) {
            // Undone selections are stored as the text "null" and are skipped; entries must not be
            // null references, because equalsIgnoreCase is called on them.
            if (!path.equalsIgnoreCase("null")) {
                files.add(Uri.fromFile(new File(path)));
            }
        }
        switch (item.getItemId()) {
            case R.id.action_delete:
                for (Uri file : files) {
                    // The result of delete is not checked; refresh runs after every file has been
                    // tried.
                    new File(file.getPath()).delete();
                }
                refresh();
                return true;
            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                try {
                    startActivity(Intent.createChooser(intent, "Share using"));
                } catch (Exception e) {
                    // Any exception from starting the chooser ends here as a short toast instead
                    // of a crash.
                    Toast.makeText(this, "No Application found", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
