/*
 * Helpers over Robolectric shadows: attachSecondaryDisplay adds an external display, registerVideo
 * makes a path playable and records each MediaPlayer made after it, and describe walks every
 * showing presentation's view tree into one text line per presentation. Players are kept in a
 * static list, so registerVideo must run before the video presentation is shown for its player to
 * be seen.
 */
package com.fenvotec.sammi_touch_tectoy.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the customer display: attaches the secondary display a till has, puts a
 * video file on its storage for Robolectric's MediaPlayer, and tells what the presentations show.
 */
public final class Screens {
    /**
     * Static, so it outlives a single test; registerVideo clears it.
     */
    private static final List<MediaPlayer> players = new ArrayList<>();

    private Screens() {}

    /** Attaches an external 480x320dp display that presentations can use; returns its id. */
    public static int attachSecondaryDisplay() {
        return ShadowDisplayManager.addDisplay("w480dp-h320dp", Display.TYPE_EXTERNAL);
    }

    /** Makes path a playable 30 s video that prepares at once, and starts watching players. */
    public static void registerVideo(String path) {
        // MediaInfo(30000, 0) gives a 30000 ms duration and a preparation delay of 0, so
        // prepareAsync completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        players.clear();
        // Replaces any earlier listener, so only players made from now on are recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The presentations showing now, in the order they were shown (the last is on top). */
    public static List<Presentation> presentations() {
        List<Presentation> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing drops any listed dialog that has since been hidden or dismissed.
            if (dialog instanceof Presentation && dialog.isShowing()) shown.add((Presentation) dialog);
        }
        return shown;
    }

    /** One line per showing presentation: its views' texts, decoded QR codes and player state. */
    public static String describe() {
        // Idles the main looper first so work already posted, such as a started player, is
        // reflected.
        Dart.idle();
        StringBuilder out = new StringBuilder();
        for (Presentation presentation : presentations()) {
            out.append(presentation.getClass().getSimpleName())
                    .append(" on display ").append(presentation.getDisplay().getDisplayId()).append(':');
            views(presentation.getWindow().getDecorView(), out);
            out.append('\n');
        }
        return out.length() == 0 ? "no presentation\n" : out.toString();
    }

    private static void views(View view, StringBuilder out) {
        // Views with no id (View.NO_ID is -1) get no name; only named TextView, ImageView and
        // SurfaceView leaves are printed, and any other ViewGroup, named or not, is descended
        // into.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (name != null && view instanceof TextView) {
            out.append(' ').append(name).append("=\"").append(((TextView) view).getText()).append('"');
        } else if (name != null && view instanceof ImageView) {
            // Any named ImageView is read as a QR code, so an image that is not one prints as
            // unreadable.
            out.append(' ').append(name).append("=QR \"").append(decode(((ImageView) view))).append('"');
        } else if (name != null && view instanceof SurfaceView) {
            out.append(' ').append(name).append('=').append(player());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) views(group.getChildAt(i), out);
        }
    }

    /** Whether the last player made is playing, and in a loop. */
    private static String player() {
        if (players.isEmpty()) return "no player";
        // Only the last player made is reported, so with two video presentations both lines show
        // the same player.
        MediaPlayer player = players.get(players.size() - 1);
        ShadowMediaPlayer shadow = shadowOf(player);
        // END is the state after release, which VideoDisplay.onStop leaves it in.
        if (shadow.getState() == ShadowMediaPlayer.State.END) return "player released";
        return (player.isPlaying() ? "playing" : "not playing") + (player.isLooping() ? ", looping" : "");
    }

    private static String decode(ImageView view) {
        // Without a bitmap drawable, such as before the QR is set, the text is empty.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return "";
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // ARGB pixels are turned into luminance and binarized before QR decoding; any failure
            // becomes text instead of an exception.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return "unreadable: " + e;
        }
    }
}
