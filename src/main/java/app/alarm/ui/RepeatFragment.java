/*
 * Lets the user toggle the weekdays on which an alarm repeats, editing ActivityAddAlarm's
 * alarmData.repeatDays in place. Each row tap builds a copy of the day list, removes the day if it
 * is present or adds it if not, and sorts the copy Monday first and Sunday last. The copy then
 * replaces the stored list. refreshDayViews() shows a check image for each day in the list, so it
 * runs on first display and after every toggle.
 */
package app.alarm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ios15pro.clock.ActivityAddAlarm;
import com.ios15pro.clock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class RepeatFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the seven check images indexed Monday at 0 through Sunday at 6, which is the order
     * refreshDayViews() relies on.
     */
    public ImageView[] dayViews;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        view.findViewById(R.id.rl_2).setOnClickListener(this);
        view.findViewById(R.id.rl_3).setOnClickListener(this);
        view.findViewById(R.id.rl_4).setOnClickListener(this);
        view.findViewById(R.id.rl_5).setOnClickListener(this);
        view.findViewById(R.id.rl_6).setOnClickListener(this);
        view.findViewById(R.id.rl_7).setOnClickListener(this);
        view.findViewById(R.id.rl_8).setOnClickListener(this);

        // The id order must match the Monday-to-Sunday index order used by refreshDayViews().
        int[] dayViewIds = new int[]{R.id.im_mon, R.id.im_tus, R.id.im_wed, R.id.im_thu, R.id.im_fri, R.id.im_sat, R.id.im_sun};
        dayViews = new ImageView[7];
        for (int i=0;i<dayViews.length; i++){
            dayViews[i] = view.findViewById(dayViewIds[i]);
        }

        refreshDayViews();
    }

    public final void refreshDayViews() {
        ActivityAddAlarm activityAddAlarm = (ActivityAddAlarm) getActivity();
        if (activityAddAlarm != null) {
            // Every check is hidden first, so days removed from the list lose their mark.
            for (ImageView d : dayViews) {
                d.setVisibility(View.GONE);
            }

            for (int day : activityAddAlarm.alarmData.repeatDays) {
                ImageView dayView = null;
                // Values that are not Calendar weekday constants match no case, leave dayView null
                // and are skipped.
                switch (day) {
                    case Calendar.MONDAY:
                        dayView = dayViews[0];
                        break;
                    case Calendar.TUESDAY:
                        dayView = dayViews[1];
                        break;
                    case Calendar.WEDNESDAY:
                        dayView = dayViews[2];
                        break;
                    case Calendar.THURSDAY:
                        dayView = dayViews[3];
                        break;
                    case Calendar.FRIDAY:
                        dayView = dayViews[4];
                        break;
                    case Calendar.SATURDAY:
                        dayView = dayViews[5];
                        break;
                    case Calendar.SUNDAY:
                        dayView = dayViews[6];
                        break;
                }

                if (dayView != null) {
                    dayView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            // Sunday is the fallback, so rl_8, or any id not listed below, toggles Sunday.
            int day = Calendar.SUNDAY;
            switch (v.getId()) {
                case R.id.rl_2:
                    day = Calendar.MONDAY;
                    break;
                case R.id.rl_3:
                    day = Calendar.TUESDAY;
                    break;
                case R.id.rl_4:
                    day = Calendar.WEDNESDAY;
                    break;
                case R.id.rl_5:
                    day = Calendar.THURSDAY;
                    break;
                case R.id.rl_6:
                    day = Calendar.FRIDAY;
                    break;
                case R.id.rl_7:
                    day = Calendar.SATURDAY;
                    break;
            }

            ActivityAddAlarm activityAddAlarm = (ActivityAddAlarm) getActivity();
            if (activityAddAlarm != null) {
                boolean toAdd = true;
                // The toggle works on a copy, and the stored list is only replaced after the copy
                // is sorted.
                ArrayList<Integer> list = new ArrayList<>(activityAddAlarm.alarmData.repeatDays);
                for (Integer d : list) {
                    // Here d is unboxed for the comparison. Because d is an Integer,
                    // list.remove(d) removes that value rather than the element at index d.
                    if (d == day) {
                        list.remove(d);
                        toAdd = false;
                        break;
                    }
                }

                if (toAdd) {
                    list.add(day);
                }

                // Sunday (1) is sorted after the other days
                Collections.sort(list, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        // Sunday is sorted as 8 while Monday to Saturday keep 2 to 7. For example,
                        // [SUNDAY, MONDAY] becomes [MONDAY, SUNDAY].
                        return (o1 == Calendar.SUNDAY ? 8 : o1) - (o2 == Calendar.SUNDAY ? 8 : o2);
                    }
                });

                activityAddAlarm.alarmData.repeatDays = list;
            }

            // This runs even when there is no activity, and in that case refreshDayViews() changes
            // nothing.
            refreshDayViews();
        }
    }
}
