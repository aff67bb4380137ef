package com.velvovik.storysaver;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays a list of files full screen from one of them; the controller's next and previous go
 * through the list.
 */
public class VideoplayerActivity extends AppCompatActivity {
    protected ArrayList<File> files;
    protected int position;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView = new VideoView(this);
        setContentView(videoView);

        MediaController mediaController = new MediaController(this);
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(position + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(position - 1);
            }
        });
        videoView.setMediaController(mediaController);

        loadFiles();
        play(position);
    }

    /**
     * TabVideo leaves its list in playerVideoFiles and the tapped index in "position".
     */
    protected void loadFiles() {
        files = TabVideo.playerVideoFiles;
        position = getIntent().getIntExtra("position", 0);
    }

    /**
     * Plays the file at index; past either end of the list nothing changes.
     */
    void play(int index) {
        if (index < 0 || index >= files.size()) {
            return;
        }
        position = index;
        videoView.setVideoURI(Uri.fromFile(files.get(index)));
        videoView.start();
    }
}
