/*
 * Builds ActivityAddAlarm directly with an empty Intent, so no caller waits for its result, and
 * opens the sound list inside the editor. The list shows the two sounds from Device.Media. A click
 * moves the check mark and starts a preview, seen through Device.playing(). Cancel stops the
 * preview and keeps the pick on the editor's alarm.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sound picker, opened from the alarm editor: a pick is checked, previewed and kept. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void pickIsCheckedPlayedAndKept() {
        Device.install();
        ActivityAddAlarm editor = Robolectric.buildActivity(ActivityAddAlarm.class, new Intent()).setup().get();
        editor.findViewById(R.id.rl_sound).performClick();
        Device.idle(0);
        RecyclerView list = editor.findViewById(R.id.rv_sound);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bell", text(row(list, 0), R.id.tv_name));
        // Chime is not the default choice, so its check is hidden at first.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.im_check).getVisibility());

        // Clicking Chime moves the check mark off Bell and starts a preview player.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.im_check).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.im_check).getVisibility());
        assertTrue(Device.playing());
        // The vibration toggle on the sound screen turns vibrate off on the editor's alarm.
        editor.findViewById(R.id.ic_ena_vib).performClick();
        assertFalse(editor.alarmData.vibrate);

        editor.findViewById(R.id.tv_cancel).performClick();
        // After the one-second idle the preview has stopped. The soundUri ends in "/2", the _id
        // that Device.Media gives Chime.
        Device.idle(1000);
        assertFalse(Device.playing());
        assertEquals("Chime", text(editor.findViewById(R.id.rl_sound), R.id.tv_sound));
        assertTrue(editor.alarmData.soundUri.endsWith("/2"));

        // Reopening the list shows Chime still checked, so the check follows the alarm's stored
        // sound.
        editor.findViewById(R.id.rl_sound).performClick();
        Device.idle(0);
        assertEquals(View.VISIBLE, row(editor.findViewById(R.id.rv_sound), 1).findViewById(R.id.im_check).getVisibility());
    }
}
