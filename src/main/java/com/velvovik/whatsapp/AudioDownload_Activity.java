package com.velvovik.whatsapp;

import com.velvovik.storysaver.VideoplayerActivity;
import com.velvovik.whatsapp.audio.AudioDownload;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the saved audio at "pos" of AudioDownload's list, with the player's next and previous.
 */
public class AudioDownload_Activity extends VideoplayerActivity {

    @Override
    protected void loadFiles() {
        files = new ArrayList<>();
        for (String path : ((AudioDownload) AudioCard_Activity.fragment).getAudioArray()) {
            files.add(new File(path));
        }
        position = getIntent().getIntExtra("pos", 0);
    }
}
