/*
 * Edits one alarm for the add/edit screen: the hour and minute pickers, the snooze switch and the
 * sound, title and repeat rows all read and write the AlarmData held by ActivityAddAlarm, reached
 * through getAlarm(). Picker moves and sound or vibration choices are written straight into that
 * object, and updateViews() redraws every field from it. Save returns the whole object under the
 * "data" extra, and delete returns only its id under "id". Repeat, title and sound are edited in
 * child fragments that ActivityAddAlarm shows on top of this one.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ios15pro.clock.ActivityAddAlarm;
import com.ios15pro.clock.R;
import com.pipongteam.admob.MasterApplication;
import com.shawnlin.numberpicker.NumberPicker;

import app.ads.AdManager;
import app.alarm.model.AlarmData;
import app.alarm.model.SoundItem;
import app.alarm.util.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddAlarmFragment extends Fragment implements NumberPicker.OnValueChangeListener, View.OnClickListener, SoundFragment.SoundPickerListener {

    public TextView soundText;
    public TextView titleText;
    public TextView repeatText;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public ImageView snoozeSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager attaches it
        // itself.
        return inflater.inflate(R.layout.fragment_add_alarm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.rl_sound).setOnClickListener(this);
        view.findViewById(R.id.rl_title).setOnClickListener(this);
        view.findViewById(R.id.rl_repeat).setOnClickListener(this);

        hourPicker = view.findViewById(R.id.nb_hour);
        hourPicker.setTypeface(ResourcesCompat.getFont(getContext(), R.font.normal));
        minutePicker = view.findViewById(R.id.nb_min);
        minutePicker.setTypeface(ResourcesCompat.getFont(getContext(), R.font.normal));
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);

        // An id of -1 marks an alarm that has not been saved yet, so the delete row stays hidden
        // for new alarms and is only wired up for existing ones.
        if (getAlarm().id != -1) {
            view.findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_delete).setOnClickListener(this);
        }

        snoozeSwitch = view.findViewById(R.id.ic_ena_snooze);
        snoozeSwitch.setOnClickListener(this);

        repeatText = view.findViewById(R.id.tv_repeat);
        titleText = view.findViewById(R.id.tv_title);
        soundText = view.findViewById(R.id.tv_sound);

        // This must run after every view field above is assigned, since updateViews() writes to
        // all of them.
        updateViews();
    }

    /**
     * Redraws all fields from the current AlarmData, so it is called both on first display and
     * after the snooze toggle.
     */
    public final void updateViews() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getAlarm().time);

        // The pickers receive the hour in 24-hour form and the minute of the stored time in the
        // device time zone: a time of 07:45 sets the hour picker to 7 and the minute picker to 45.
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));

        snoozeSwitch.setImageResource(getAlarm().snooze ? R.drawable.switch_on : R.drawable.switch_off);
        repeatText.setText(AlarmUtils.getRepeatText(getAlarm().repeatDays, getContext()));
        titleText.setText(getAlarm().title);

        // An empty soundUri shows the default label. Otherwise the label is the name of the first
        // sound whose uri matches, and if none matches the text is left as it was.
        if (getAlarm().soundUri.isEmpty()) {
            soundText.setText(R.string.t_default);
        } else {
            List<SoundItem> list = AlarmUtils.getSounds(getContext());
            for (SoundItem item : list) {
                if (item.uri.equals(getAlarm().soundUri)) {
                    soundText.setText(item.name);
                    break;
                }
            }
        }
    }

    /**
     * All edits act on the AlarmData held by ActivityAddAlarm. When getActivity() returns null, each
     * call builds a new default with id -1 and the current time, so changes made through it do not
     * carry over to the next call.
     */
    public final AlarmData getAlarm() {
        ActivityAddAlarm activityAddAlarm = (ActivityAddAlarm) getActivity();
        if (activityAddAlarm != null) {
            return activityAddAlarm.alarmData;
        }
        return new AlarmData(-1, true, true, getString(R.string.alarm), "", new ArrayList<>(), System.currentTimeMillis(), -1L);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The stored date is kept and only one field changes, with seconds zeroed. For example,
        // 07:45:30 with the hour picker moved to 9 becomes 09:45:00 on the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getAlarm().time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(picker == hourPicker ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, newVal);
        getAlarm().time = calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        ActivityAddAlarm activityAddAlarm = (ActivityAddAlarm) getActivity();
        switch (v.getId()) {
            case R.id.tv_save:
                if (activityAddAlarm != null) {
                    Intent intent = new Intent();
                    // AlarmListFragment reads this "data" extra, and an id still at -1 tells it to
                    // assign a new id and add the alarm.
                    intent.putExtra("data", activityAddAlarm.alarmData);
                    activityAddAlarm.setResult(Activity.RESULT_OK, intent);
                    activityAddAlarm.finish();

                    AdManager.getInstance((MasterApplication) getActivity().getApplication());
                    AdManager.loadAd();
                }

                break;
            case R.id.tv_cancel:
                if (getActivity() != null) {
                    // The ad is requested before going back, on the same path as save.
                    AdManager.getInstance((MasterApplication) getActivity().getApplication());
                    AdManager.loadAd();
                    getActivity().onBackPressed();
                }

                break;
            case R.id.rl_repeat:
                if (activityAddAlarm != null) {
                    activityAddAlarm.showFragment(new RepeatFragment(), true);
                }

                break;
            case R.id.rl_title:
                if (activityAddAlarm != null) {
                    activityAddAlarm.showFragment(new TitleFragment(), true);
                }

                break;
            case R.id.rl_sound:
                if (activityAddAlarm != null) {
                    SoundFragment soundFragment = new SoundFragment();
                    // The listener and the current choices are set before showing the picker, so
                    // it opens on the current sound and vibration and reports changes back through
                    // onSoundChanged and onVibrationChanged.
                    soundFragment.listener = this;
                    soundFragment.selectedSound = getAlarm().soundUri;
                    soundFragment.vibrate = getAlarm().vibrate;
                    activityAddAlarm.showFragment(soundFragment, true);
                }

                break;
            case R.id.rl_delete:
                if (activityAddAlarm != null) {
                    Intent intent = new Intent();
                    // Only the id is returned, and AlarmListFragment treats an "id" extra as a
                    // delete request.
                    intent.putExtra("id", activityAddAlarm.alarmData.id);
                    activityAddAlarm.setResult(Activity.RESULT_OK, intent);
                    activityAddAlarm.finish();
                }

                break;
            case R.id.ic_ena_snooze:
                // The toggle is written to the shared AlarmData first, and then updateViews()
                // swaps the switch image to match.
                getAlarm().snooze = !getAlarm().snooze;
                updateViews();

                break;
        }
    }

    @Override
    public void onSoundChanged(String uri) {
        // Only the model changes here; the sound label is refreshed the next time updateViews()
        // runs.
        getAlarm().soundUri = uri;
    }

    @Override
    public void onVibrationChanged(boolean vibrate) {
        getAlarm().vibrate = vibrate;
    }
}
