/*
 * Shows the saved alarms in a RecyclerView, with an optional header alarm from storage pinned at
 * index 0 ahead of them. Editing is handed off to other activities: ActivityAddAlarm for request
 * code 1 and ActivitySleep for the header under code 2. onActivityResult merges what comes back
 * into the alarms list, updates scheduling through AlarmReceiver, writes the list through
 * saveAlarms() and redraws. The adapter and this fragment share the same alarms list, so every
 * change ends with refreshList().
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.ActivityAddAlarm;
import com.ios15pro.clock.ActivitySetting;
import com.ios15pro.clock.ActivitySleep;
import com.ios15pro.clock.R;
import com.ios15pro.clock.service.AlarmReceiver;

import app.data.AlarmStorage;
import app.alarm.adapter.AlarmAdapter;
import app.alarm.model.AlarmData;
import app.alarm.util.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AlarmListFragment extends Fragment implements View.OnClickListener, AlarmAdapter.AlarmItemListener {

    public TextView editText;
    public AlarmAdapter adapter;
    /**
     * This is the same list instance that is passed to AlarmAdapter, so it must be changed in
     * place and then followed by refreshList().
     */
    public ArrayList<AlarmData> alarms;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The first list entry is kept apart from the saved alarms and reloaded from storage
            if (requestCode == 2) {
                alarms.remove(0);
                // This replaces index 0 in place, which relies on the header entry being the first
                // item.
                alarms.add(0, AlarmStorage.loadHeaderAlarm(getContext()));
                refreshList();

                AlarmReceiver.scheduleHeader(getContext(), AlarmUtils.getHeaderSchedule(getContext()));
                saveAlarms();

                return;
            }

            if (data != null) {
                // -11 is the not-found default. Any other value marks a delete result from
                // ActivityAddAlarm.
                int id = data.getIntExtra("id", -11);
                if (id != -11) {
                    // The loop breaks right after removing, so the for-each iterator is never
                    // advanced over a changed list.
                    for (AlarmData a : alarms) {
                        if (a.id == id) {
                            AlarmReceiver.cancelAlarm(getContext(), a.id);

                            alarms.remove(a);
                            saveAlarms();
                            refreshList();
                            break;
                        }
                    }
                }

                AlarmData alarmData = (AlarmData) data.getSerializableExtra("data");
                if (alarmData != null) {
                    if (alarmData.id != -1) {
                        // An edited alarm replaces the entry with the same id at the same index,
                        // so its position is kept and the list is not re-sorted.
                        for (int i=0;i<alarms.size();i++) {
                            if (alarms.get(i).id == alarmData.id) {
                                alarms.remove(i);
                                alarms.add(i, alarmData);
                                break;
                            }
                        }
                    } else {
                        // The new id is one above the largest id in the list, header included. For
                        // example, ids 1 and 3 give 4, and an empty list gives 1.
                        int max = 0;
                        for (AlarmData a : alarms) {
                            if (a.id > max) {
                                max = a.id;
                            }
                        }

                        alarmData.id = max + 1;
                        alarms.add(alarmData);
                    }

                    // Scheduling runs after the id is assigned, so a new alarm is scheduled under
                    // its final id.
                    AlarmReceiver.scheduleAlarm(getContext(), alarmData);
                    saveAlarms();
                    refreshList();
                }
            }
        }
    }

    public final void saveAlarms() {
        // Only alarms with sourceId -1 are written to storage
        ArrayList<AlarmData> datas = new ArrayList<>();
        for (AlarmData a : alarms) {
            if (a.sourceId == -1) {
                datas.add(a);
            }
        }

        AlarmStorage.writeAlarms(getContext(), datas);
    }

    public final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alram, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        alarms = AlarmStorage.readAlarms(getContext());
        // Alarms are ordered by time of day only, as minutes since midnight. For example, 06:05
        // gives 365 and 07:30 gives 450, so 06:05 sorts first whatever the dates are.
        Collections.sort(alarms, new Comparator<AlarmData>() {
            @Override
            public int compare(AlarmData o1, AlarmData o2) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(o1.time);
                int t1 = calendar.get(Calendar.HOUR_OF_DAY) * 60;
                t1 += calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(o2.time);
                int t2 = calendar.get(Calendar.HOUR_OF_DAY) * 60;
                t2 += calendar.get(Calendar.MINUTE);

                return t1 - t2;
            }
        });

        // The header is inserted after sorting so that it stays first.
        AlarmData next = AlarmStorage.loadHeaderAlarm(getContext());
        if (next != null) {
            alarms.add(0, next);
        }

        editText = view.findViewById(R.id.tv_edit);
        editText.setOnClickListener(this);
        view.findViewById(R.id.im_add).setOnClickListener(this);
        view.findViewById(R.id.im_setting).setOnClickListener(this);

        adapter = new AlarmAdapter(alarms, this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_alarm);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_setting) {
            Intent intent = new Intent(getContext(), ActivitySetting.class);
            startActivity(intent);
        } else if (v.getId() == R.id.im_add) {
            // Leaving edit mode before opening the add screen redraws the rows in normal mode.
            adapter.editMode = false;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(getContext(), ActivityAddAlarm.class);
            // No "data" extra is sent here, unlike onAlarmClick. The result comes back in
            // onActivityResult under code 1.
            startActivityForResult(intent, 1);
        } else {
            // Any other click comes from tv_edit, which toggles edit mode, redraws the rows and
            // switches its label between edit and cancel.
            adapter.editMode = !adapter.editMode;
            adapter.notifyDataSetChanged();

            editText.setText(adapter.editMode ? R.string.cancel : R.string.edit);
        }
    }

    @Override
    public void onHeaderClick() {
        // Request code 2 sends the result into the header branch of onActivityResult.
        startActivityForResult(new Intent(getContext(), ActivitySleep.class), 2);
    }

    @Override
    public void onAlarmClick(AlarmData alarm) {
        startActivityForResult(new Intent(getContext(), ActivityAddAlarm.class).putExtra("data", alarm), 1);
    }

    @Override
    public void onAlarmSwitch(AlarmData alarm) {
        // The flag is flipped on the shared object, and scheduleAlarm is called for both states,
        // so it receives the alarm whether it is now on or off.
        alarm.enabled = !alarm.enabled;
        AlarmReceiver.scheduleAlarm(getContext(), alarm);
        saveAlarms();
        refreshList();
    }
}
