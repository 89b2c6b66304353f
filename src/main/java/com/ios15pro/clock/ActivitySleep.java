/*
 * Hosts SleepFragment in R.id.frame and lets it open further screens over itself through
 * replaceFragment.
 */
package com.ios15pro.clock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.alarm.ui.SleepFragment;

/** The sleep schedule. A screen opened from it comes on top, so the schedule keeps its edits. */
public class ActivitySleep extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        if (savedInstanceState == null) replaceFragment(new SleepFragment(), false);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .add(R.id.frame, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }
}
