/*
 * Shared fixture for the Robolectric tests. install() must run before the activity under test is
 * built, so that the "media" provider, the alarm volume and the player recording are in place.
 * open() and returnResult() share the static request field, so they are called in pairs with
 * open() first. Every player created after install() is collected in players, which playing()
 * scans.
 */
package com.ios15pro.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.time.Duration;

/** Test helpers: two alarm sounds in the device's media library, players that play, and the looper. */
public class Device {

    /**
     * Static and cleared only by install(), so a test that skips install() sees players from
     * earlier tests.
     */
    public static final ArrayList<MediaPlayer> players = new ArrayList<>();

    /** The "media" provider: Bell (id 1) and Chime (id 2) as internal alarm sounds. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the projection the caller asked for. A URI without
            // "internal" gets an empty cursor, so only internal sounds are listed.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.toString().contains("internal")) return cursor;
            String[] titles = {"Bell", "Chime"};
            for (int i = 0; i < titles.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // For each column, "_id" gets 1 or 2, a column that starts with a quote is a
                    // quoted literal and gets its text without the quotes, and every other column
                    // gets the title. Example: projection {"_id", "title", "\"x\""} gives the
                    // first row {1, "Bell", "x"}.
                    row[c] = projection[c].equals("_id") ? i + 1 : projection[c].startsWith("\"")
                            ? projection[c].replace("\"", "") : titles[i];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The device's media library, players and a non-zero alarm volume. */
    public static void install() {
        // The provider is registered under the authority "media".
        Robolectric.setupContentProvider(Media.class, "media");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        players.clear();
        // Every data source reports a 1000 ms duration and no preparation delay, so prepare
        // finishes at once and players can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every MediaPlayer created from now on is recorded, so playing() can see the app's
        // previews and rings.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    public static boolean playing() {
        for (MediaPlayer player : players) {
            if (player.isPlaying()) return true;
        }
        return false;
    }

    /** The fragment shown in R.id.frame. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity) {
        // Idling first commits pending fragment transactions. The cast is unchecked, so a
        // different fragment type fails only at the caller's assignment.
        idle(0);
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Row pos of a RecyclerView, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound instead of reading a laid-out child, so rows work
        // without a layout pass and carry the listeners set in bind. Each call returns a new view,
        // so rows are fetched again after every action.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent request;

    /** Starts the activity that caller asked for, as the system would. */
    public static <T extends Activity> T open(Activity caller, Class<T> type) {
        // Consumes the next startActivityForResult request, failing if a different activity was
        // asked for, and keeps it for returnResult().
        request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the result of the finished activity back to its caller. */
    public static void returnResult(Activity caller, Activity started) {
        assertTrue(started.isFinishing());
        // The result is delivered against the original request intent, so the caller's request
        // code matches.
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle(0);
    }
}
