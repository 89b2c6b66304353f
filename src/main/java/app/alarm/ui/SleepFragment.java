package app.alarm.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ios15pro.clock.ActivitySleep;
import com.ios15pro.clock.R;
import com.ios15pro.clock.custom.ViewDay;
import com.ios15pro.clock.custom.ViewSquare;

import app.data.AlarmStorage;
import app.alarm.model.AlarmData;
import app.alarm.model.SoundItem;
import app.alarm.util.AlarmUtils;
import app.alarm.view.ClockDrawer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits the sleep schedule held in settings. Edits stay in memory until Done writes them under the
 * "sleep" preference, and Cancel leaves without writing. This fragment also receives sound and
 * vibration picks from the SoundFragment it opens.
 */
public class SleepFragment extends Fragment implements View.OnClickListener,
        ViewDay.DayResultListener, SoundFragment.SoundPickerListener {

    public TextView bedTimeView;
    public TextView wakeTimeView;
    public TextView durationView;
    public TextView statusView;
    public ViewSquare squareView;
    public ImageView enableSwitch;
    public ImageView snoozeSwitch;
    public AlarmData settings;
    public TextView soundNameView;
    public ViewDay dayView;

    // This method is called when the fragment's view is created
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // settings must be assigned here, before updateTimeViews and updateSoundName at the end of
        // this method, because both read it.
        settings = AlarmStorage.loadHeaderAlarm(getContext());

        // Get the width of the screen and calculate the size of the square view
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The square's side is the screen width minus four times R.dimen._15dp. For example, 1080
        // px wide with that dimension at 45 px gives 1080 - 180 = 900 px.
        int squareSize = (int) (screenWidth - 4f * getResources().getDimension(R.dimen._15dp));

        // Initialize the squareView and set its size to the calculated square size
        squareView = view.findViewById(R.id.vs);
        squareView.setLayoutParams(new LinearLayout.LayoutParams(squareSize, squareSize));

        // Set the onClick listeners for the cancel, done and sound buttons
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        view.findViewById(R.id.rl_sound).setOnClickListener(this);

        // Set the onClick listeners for the bedTime and wakeTime views
        bedTimeView = view.findViewById(R.id.tv_time_bedtime);
        wakeTimeView = view.findViewById(R.id.tv_time_wakeup);
        bedTimeView.setOnClickListener(this);
        wakeTimeView.setOnClickListener(this);

        durationView = view.findViewById(R.id.tv_time);
        statusView = view.findViewById(R.id.tv_status);
        dayView = view.findViewById(R.id.vd);
        dayView.setDayResult(this);
        enableSwitch = view.findViewById(R.id.im_ena);
        enableSwitch.setOnClickListener(this);
        soundNameView = view.findViewById(R.id.tv_name_sound);
        snoozeSwitch = view.findViewById(R.id.im_ena_snooze);
        snoozeSwitch.setOnClickListener(this);
        SeekBar soundSeekBar = view.findViewById(R.id.sb_volume);
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is treated as a percentage and stored in stream volume units, rounded
                // down. For example, 50 with a maximum of 7 gives 350 / 100 = 3.
                int volume = progress * AlarmUtils.getMaxVolume(seekBar.getContext()) / 100;
                getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                        .putInt("volume", volume).apply();
            }
        });

        Context context = view.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With nothing saved yet, the default is the ring stream's maximum, or 10 when there is no
        // AudioManager.
        int volume = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getInt("volume", audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) : 10);
        // Converts the stored units back to a percentage, again rounding down. So 3 of 7 shows as
        // 42, not the 50 that was dragged.
        soundSeekBar.setProgress(volume * 100 / AlarmUtils.getMaxVolume(view.getContext()));

        // Update the time views to show the currently set bedTime and wakeTime
        updateTimeViews();

        // Set the appearance of the enableSwitch and snoozeSwitch based on the settings
        enableSwitch.setImageResource(settings.enabled ? R.drawable.switch_on : R.drawable.switch_off);
        snoozeSwitch.setImageResource(settings.snooze ? R.drawable.switch_on : R.drawable.switch_off);
        updateSoundName();
    }
    /**
     * Only the in-memory settings change here; nothing is saved until Done.
     */
    @Override
    public void onSoundChanged(String sound) {
        // Update the sound setting and update the sound name view
        settings.soundUri = sound;
        updateSoundName();
    }

    @Override
    public void onDayResult(ArrayList<Integer> days) {
        settings.repeatDays = days;
    }

    @Override
    public void onVibrationChanged(boolean vibration) {
        // Update the vibration setting
        settings.vibrate = vibration;
    }

    @Override
    public void onClick(View v) {
        // Handle click events on the different views
        switch (v.getId()) {
            // Leaves without saving, so every edit made on this screen is dropped.
            case R.id.tv_cancel:
                // Handle the cancel button click
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_done:
                // Handle the done button click
                if (getActivity() != null) {
                    Context context = getContext();
                    SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                    if (settings != null) {
                        // Serializes settings with Gson into "sleep"; a null settings
                        // stores an empty string instead. apply() writes to disk in the
                        // background.
                        sp.edit().putString("sleep", new Gson().toJson(settings)).apply();
                    } else {
                        sp.edit().putString("sleep", "").apply();
                    }
                    // The result is set before going back so that RESULT_OK is what the caller
                    // gets when the activity finishes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_time_wakeup: {
                // Show a time picker dialog to set the wakeTime
                Calendar c = Calendar.getInstance();
                // Only the hour and minute of this timestamp seed the picker, which opens in
                // 24-hour mode.
                c.setTimeInMillis(settings.time);

                TimePickerDialog tpd = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Update the wakeTime setting and update the time views
                        Calendar select = Calendar.getInstance();
                        // The new value is today's date with the picked hour and minute; seconds
                        // and milliseconds keep their current values. updateTimeViews reads back
                        // only hour and minute for the text and the duration.
                        select.set(Calendar.HOUR_OF_DAY, hour);
                        select.set(Calendar.MINUTE, minute);
                        settings.time = select.getTimeInMillis();
                        updateTimeViews();
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                tpd.show();
                break;
            }
            // The toggle is kept in memory only; Done persists it.
            case R.id.im_ena: {
                // Handle the click event on the enableSwitch
                settings.enabled = !settings.enabled;
                enableSwitch.setImageResource(settings.enabled ? R.drawable.switch_on : R.drawable.switch_off);
                break;
            }
            case R.id.im_ena_snooze: {
                settings.snooze = !settings.snooze;
                snoozeSwitch.setImageResource(settings.snooze ? R.drawable.switch_on : R.drawable.switch_off);
                break;
            }
            case R.id.tv_time_bedtime: {
                // Show a time picker dialog to set the bedTime
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(settings.bedTime);

                TimePickerDialog tpd = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Update the bedTime setting and update the time views
                        Calendar select = Calendar.getInstance();
                        select.set(Calendar.HOUR_OF_DAY, hour);
                        select.set(Calendar.MINUTE, minute);
                        settings.bedTime = select.getTimeInMillis();
                        updateTimeViews();
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                tpd.show();
                break;
            }
            case R.id.rl_sound: {
                // The current sound and vibration are handed over so the picker opens with them
                // selected. The listener routes picks back to onSoundChanged and
                // onVibrationChanged.
                SoundFragment soundFragment = new SoundFragment();
                soundFragment.selectedSound = settings.soundUri;
                soundFragment.vibrate = settings.vibrate;
                soundFragment.listener = this;

                // The host must be ActivitySleep; with any other host the cast throws
                // ClassCastException.
                ActivitySleep activity = (ActivitySleep) getActivity();
                if (activity != null) {
                    activity.replaceFragment(soundFragment, true);
                }
                break;
            }
        }
    }

    // Updates the sound name view by iterating over the sound items and checking for a matching uri
    public final void updateSoundName() {
        // If no uri matches settings.soundUri, including when it is null, the label keeps its
        // previous text.
        for (SoundItem i : AlarmUtils.getSounds(getContext())) {
            if (i.uri.equals(settings.soundUri)) {
                soundNameView.setText(i.name);
                break;
            }
        }
    }

    // Updates the time views and the square view to reflect the current settings
    public final void updateTimeViews() {
        // Get the bed time and wake time from the settings
        Calendar c = Calendar.getInstance();
        // Only the hour and minute of each stored time are used here; the date part is ignored.
        c.setTimeInMillis(settings.bedTime);
        int bedHour = c.get(Calendar.HOUR_OF_DAY);
        int bedMinute = c.get(Calendar.MINUTE);

        // Update the bedTimeView to show the bed time
        bedTimeView.setText(AlarmUtils.pad(bedHour) + ":" + AlarmUtils.pad(bedMinute));

        c.setTimeInMillis(settings.time);
        int wakeHour = c.get(Calendar.HOUR_OF_DAY);
        int wakeMinute = c.get(Calendar.MINUTE);

        // Update the wakeTimeView to show the wake time
        wakeTimeView.setText(AlarmUtils.pad(wakeHour) + ":" + AlarmUtils.pad(wakeMinute));

        // Update the square view to show the bed and wake time
        ClockDrawer clockDrawer = squareView.clockDrawer;
        // The clock drawing receives the full stored timestamps, not just hour and minute.
        clockDrawer.bedTime = settings.bedTime;
        clockDrawer.wakeTime = settings.time;
        clockDrawer.invalidate();

        // Update the dayView to show the days of the schedule
        dayView.setArr(settings.repeatDays);

        // Calculate the duration of the schedule in minutes
        int sleepTime = bedHour * 60 + bedMinute;
        int wakeTime = wakeHour * 60 + wakeMinute;

        // The duration wraps past midnight. Bed 23:00 (1380) and wake 07:00 (420) give 1440 - 1380
        // + 420 = 480, shown as "8 hr 0 min". Equal times count as 0, not 24 hours.
        int sum;
        if (sleepTime < wakeTime) {
            sum = wakeTime - sleepTime;
        } else if (sleepTime > wakeTime) {
            sum = 24 * 60 - sleepTime + wakeTime;
        } else {
            sum = 0;
        }
        // Display the duration
        durationView.setText((sum / 60) + " hr " + (sum % 60) + " min");

        // Check if the duration reaches eight hours
        if (sum >= 8 * 60) {
            // Exactly eight hours already gets this message.
            statusView.setText(R.string.this_schedule);
            statusView.setTextColor(Color.WHITE);
        } else {
            statusView.setText(R.string.this_schedule_not);
            statusView.setTextColor(getResources().getColor(R.color.c_selected));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep, container, false);
    }
}
