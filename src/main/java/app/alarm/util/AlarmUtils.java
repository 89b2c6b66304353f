/*
 * Static helpers shared by the screens and AlarmReceiver: listing and playing alarm sounds through
 * RingtoneManager, building the repeat-day label, and formatting times as text. getHeaderSchedule
 * forwards to AlarmStorage, and getMaxVolume supplies the default volume AlarmReceiver uses when
 * none is saved.
 */
package app.alarm.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.ios15pro.clock.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.alarm.model.AlarmData;
import app.alarm.model.SoundItem;
import app.data.AlarmStorage;

public final class AlarmUtils {

    /** The device's alarm sounds. */
    public static ArrayList<SoundItem> getSounds(Context context) {
        ArrayList<SoundItem> sounds = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();
        // With no cursor the caller just gets an empty list.
        if (cursor == null) return sounds;
        while (cursor.moveToNext()) {
            sounds.add(new SoundItem(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    manager.getRingtoneUri(cursor.getPosition()).toString()));
        }
        cursor.close();
        return sounds;
    }

    /** Plays a sound (the default alarm sound when soundUri is empty) and vibrates if asked. */
    public static Ringtone ring(Context context, String soundUri, boolean vibrate) {
        // soundUri must not be null, as isEmpty is called on it; the empty string stands for the
        // default alarm sound.
        Uri uri = soundUri.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(soundUri);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            ringtone.play();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A single three-second buzz, not a repeating pattern, started right after the
            // ringtone.
            vibrator.vibrate(VibrationEffect.createOneShot(3000, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        // May be null when no ringtone could be made; the caller needs the returned object to stop
        // playback.
        return ringtone;
    }

    /** "Never", "Every day", or the days' short names in list order, such as "Mon Wed Sun". */
    public static String getRepeatText(List<Integer> days, Context context) {
        if (days.isEmpty()) return context.getString(R.string.never);
        if (days.size() == 7) return context.getString(R.string.every_day);
        // getShortWeekdays is indexed by the Calendar weekday numbers stored in days, Sunday being
        // 1, so [7, 1] reads "Sat Sun" in an English locale.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int day : days) {
            text.append(text.length() > 0 ? " " : "").append(names[day]);
        }
        return text.toString();
    }

    public static AlarmData getHeaderSchedule(Context context) {
        return AlarmStorage.loadHeaderAlarm(context);
    }

    public static int getMaxVolume(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    /** Two digits: 7 gives "07". */
    public static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Minutes, seconds and hundredths: 83,450 ms gives "01:23,45". */
    public static String formatElapsed(long ms) {
        // Minutes are not wrapped into hours, so a full hour reads 60:00,00.
        return String.format(Locale.US, "%02d:%02d,%02d", ms / 60000, ms / 1000 % 60, ms / 10 % 100);
    }

    /** "MM:SS", or "H:MM:SS" when there are hours: 3725 gives "1:02:05". */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
        // Hours are not padded and minutes wrap at 60; 59 seconds gives "00:59".
        return hours > 0 ? hours + ":" + time : time;
    }
}
