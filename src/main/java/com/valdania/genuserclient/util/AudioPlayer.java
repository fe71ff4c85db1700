package com.valdania.genuserclient.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.my.androidlib.util.Logger;

import java.io.IOException;

/**
 * Plays one recorded audio file from a given position.
 */
public class AudioPlayer {
    private MediaPlayer player;

    public AudioPlayer(Context context) {
    }

    /**
     * Starts the file at the position in milliseconds. A file that cannot be opened is only
     * logged.
     */
    public void play(String fileName, int position) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(fileName);
            player.prepare();
            player.seekTo(position);
            player.start();
        } catch (IOException e) {
            Logger.log("AudioPlayer", "cannot play " + fileName + ": " + e.getMessage());
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
