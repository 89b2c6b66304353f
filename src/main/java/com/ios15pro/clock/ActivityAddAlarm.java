/*
 * Hosts the alarm editor fragments in R.id.frame and holds the one AlarmData they work on. An
 * alarm passed in the "data" extra is edited as given. Otherwise a new, enabled, one-time alarm
 * for the current time is built.
 */
package com.ios15pro.clock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.alarm.model.AlarmData;
import app.alarm.ui.AddAlarmFragment;

/** The alarm editor: a saved alarm from the "data" extra, else a new one (id -1). */
public class ActivityAddAlarm extends FragmentActivity {

    public AlarmData alarmData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        alarmData = (AlarmData) getIntent().getSerializableExtra("data");
        if (alarmData == null) {
            // sourceId -1 keeps it an ordinary alarm for AlarmAdapter and AlarmReceiver, and the
            // empty soundUri means the default sound.
            alarmData = new AlarmData(-1, true, true, getString(R.string.alarm), "", new ArrayList<>(), System.currentTimeMillis(), -1);
        }
        // After recreation the fragment manager restores the fragment it was showing, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) showFragment(new AddAlarmFragment(), false);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .replace(R.id.frame, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }
}
