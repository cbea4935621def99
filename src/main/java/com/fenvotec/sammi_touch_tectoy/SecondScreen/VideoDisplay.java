/*
 * Owns one MPlayer across the dialog's life: onCreate makes it and registers this as its
 * IMDisplay, onStart gives it the file at the screen width and plays, and onStop releases it, so a
 * later onStart opens the file again. As IMDisplay it hands out the SurfaceView's holder and the
 * view the player resizes, and its player callbacks only log.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvotec.sammi_touch_tectoy.R;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.utils.IMDisplay;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.utils.IMPlayer;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.utils.MPlayer;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.utils.MPlayerException;

/**
 * Customer display playing a video file in a loop while it is shown. Player failures are logged.
 */
public class VideoDisplay extends Presentation implements IMDisplay {
    private static final String TAG = "VideoDisplay";
    private final String path;
    private SurfaceView mPlayerView;
    private MPlayer player;

    public VideoDisplay(Context context, Display display, String path) {
        super(context, display);
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vice_video_layout);
        mPlayerView = findViewById(R.id.mPlayerView);
        player = new MPlayer();
        // Must follow findViewById, since setDisplay calls getHolder, which reads mPlayerView.
        player.setDisplay(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The width comes from this dialog's own context, so it is the pixel width of the
            // display the presentation is on; MPlayer sizes the view to it and scales the height.
            player.setSource(path, getContext().getResources().getDisplayMetrics().widthPixels);
            player.play();
        } catch (MPlayerException e) {
            // On failure nothing plays, but the presentation stays shown.
            Log.e(TAG, e.getMessage(), e.getCause());
        }
    }

    @Override
    protected void onStop() {
        player.onDestroy();
        super.onStop();
    }

    @Override
    public SurfaceHolder getHolder() {
        return mPlayerView.getHolder();
    }

    @Override
    public View getDisplayView() {
        return mPlayerView;
    }

    @Override
    public void onStart(IMPlayer player) {
        Log.d(TAG, "Reproduzindo " + path);
    }

    @Override
    public void onPause(IMPlayer player) {
        Log.d(TAG, "Pausado " + path);
    }

    @Override
    public void onResume(IMPlayer player) {
        Log.d(TAG, "Retomado " + path);
    }

    @Override
    public void onComplete(IMPlayer player) {
        Log.d(TAG, "Fim de " + path);
    }
}
