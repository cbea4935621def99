/*
 * Two flags drive playback: playing records that play was asked for, and prepared that the
 * asynchronous preparation finished; the player starts when both hold, whichever comes last.
 * setSource drops any earlier player first, setDisplay must come before it because the callbacks
 * and the resize use the display, and the surface callbacks attach or detach the holder.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen.utils;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * IMPlayer over MediaPlayer: plays one file in a loop on the IMDisplay's surface, sized to the
 * width given with the source.
 */
public class MPlayer implements IMPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private MediaPlayer player;
    private IMDisplay display;
    private int width;
    private boolean prepared;
    private boolean playing;

    @Override
    public void setDisplay(IMDisplay display) {
        this.display = display;
        display.getHolder().addCallback(this);
    }

    @Override
    public void setSource(String path, int width) throws MPlayerException {
        // Releases any earlier player and clears both flags, so prepared is true only while the
        // current player exists.
        onDestroy();
        this.width = width;
        player = new MediaPlayer();
        player.setLooping(true);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onDestroy();
            throw new MPlayerException("N\u00e3o foi poss\u00edvel abrir " + path, e);
        }
    }

    /** Starts now if prepared, or as soon as the source is. */
    @Override
    public void play() throws MPlayerException {
        if (player == null) throw new MPlayerException("Nenhum v\u00eddeo definido");
        playing = true;
        if (prepared) start();
    }

    @Override
    public void pause() {
        // Clearing playing stops a later onPrepared or onResume from starting the video again.
        playing = false;
        onPause();
    }

    @Override
    public void onResume() {
        // prepared holds only while a player exists, so checking it first keeps player non-null
        // here.
        if (playing && prepared && !player.isPlaying()) {
            player.start();
            display.onResume(this);
        }
    }

    @Override
    public void onPause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            display.onPause(this);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        playing = false;
    }

    private void start() {
        player.start();
        display.onStart(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playing) start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        // Zero sizes arrive while the video size is unknown; skipping them also avoids dividing by
        // zero.
        if (videoWidth == 0 || videoHeight == 0) return;
        View view = display.getDisplayView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Height keeps the video's aspect, e.g. width 480 with a 1920x1080 video gives 480 * 1080
        // / 1920 = 270.
        params.height = width * videoHeight / videoWidth;
        view.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing on a surface that is gone.
        if (player != null) player.setDisplay(null);
    }
}
