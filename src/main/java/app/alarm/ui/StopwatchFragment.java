package app.alarm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.MainActivity;
import com.ios15pro.clock.R;

import app.alarm.adapter.LapAdapter;
import app.alarm.model.LapRecord;
import app.alarm.util.AlarmUtils;
import app.alarm.util.StopwatchState;

/**
 * Stopwatch screen. All timing state lives in the host activity's stopwatchState, so a run
 * survives this fragment's view being recreated. This class only reads that state, renders it and
 * drives the ticker. While running, elapsed = elapsedBefore + (now - startTime).
 */
public class StopwatchFragment extends Fragment implements View.OnClickListener {


    public TextView timeView;
    public TextView resetView;
    public TextView startView;
    public LapAdapter lapAdapter;
    public Handler handler;

    @Override
    public void onResume() {
        super.onResume();
        // Resumes ticking for a run still in progress. onPause removes the ticker, so nothing
        // ticks while off screen.
        if (getState().running) {
            handler.post(ticker);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(ticker);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        timeView = view.findViewById(R.id.tv_time);

        resetView = view.findViewById(R.id.tv_reset);
        resetView.setOnClickListener(this);

        startView = view.findViewById(R.id.tv_start);
        startView.setOnClickListener(this);

        RecyclerView lapList = view.findViewById(R.id.rv_stopwatch);

        lapAdapter = new LapAdapter(getState().laps);
        lapList.setAdapter(lapAdapter);
        lapList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        updateButtons();

        timeView.setText(AlarmUtils.formatElapsed(getState().elapsed));

        // The handler must exist before onResume posts the ticker, and onViewCreated runs before
        // onResume. It binds to the main thread's looper.
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            // Check if the stopwatch is currently running
            if (getState().running) {
                // Add the lap time to the list of laps
                StopwatchState state = getState();
                // lapElapsedBefore carries this lap's time from segments before a pause. The
                // duration is floored to 10 ms, so 12,347 ms becomes 12,340.
                // Duration of the current lap, rounded down to 10 ms
                long duration = (System.currentTimeMillis() + state.lapElapsedBefore - state.lapStart) / 10 * 10;
                // Add the duration as a new lap to the list
                state.laps.add(new LapRecord(duration));
                // Start timing the next lap
                state.lapStart = System.currentTimeMillis();
                // Reset the accumulated lap time
                state.lapElapsedBefore = 0;
                // The list is non-empty because a lap was just added. Strict comparisons mean ties
                // keep the earliest lap. With a single lap it is both shortest and longest and
                // ends with rank -1.
                LapRecord min = state.laps.get(0);
                LapRecord max = state.laps.get(0);
                // Iterate through all of the laps to find the minimum and maximum durations
                for (LapRecord i : state.laps) {
                    i.rank = 0;
                    if (i.duration < min.duration)
                        min = i;
                    if (i.duration > max.duration)
                        max = i;
                }
                // Mark the shortest lap with -1
                min.rank = -1;
                if (max.rank == 0) {
                    // Mark the longest lap with 1 unless it is also the shortest
                    max.rank = 1;
                }

            } else {
                // Reset the stopwatch
                timeView.setText(AlarmUtils.formatElapsed(0));
                // Reached only while stopped. It clears the totals and laps so the next start
                // begins from zero.
                StopwatchState state = getState();
                state.running = false;
                state.elapsedBefore = 0;
                state.lapElapsedBefore = 0;
                state.elapsed = 0;
                state.laps.clear();
                updateButtons();
            }
            // Notify the lap adapter that the data has changed
            lapAdapter.notifyDataSetChanged();
        } else {
            // This is the start/stop button
            if (getState().running) {
                // The stopwatch is currently running, so stop it
                getState().running = false;
                // Pausing folds the current segment into both totals so the next start can add
                // onto them.
                getState().elapsedBefore += System.currentTimeMillis() - getState().startTime;
                getState().lapElapsedBefore += System.currentTimeMillis() - getState().lapStart;
                handler.removeCallbacks(ticker);
            } else {
                // The stopwatch is not running, so start it
                if (getState().elapsed == 0) {
                    // The stopwatch has not been started before, so reset the elapsed time
                    getState().elapsedBefore = 0;
                    // An elapsed of 0 means a fresh run, so the earlier total is dropped. After a
                    // pause, elapsedBefore is kept and keeps growing.
                    getState().startTime = System.currentTimeMillis();
                } else {
                    // The stopwatch has been started before, so update the start time
                    getState().startTime = System.currentTimeMillis();
                }
                // Set the lap start time and update the state
                getState().lapStart = System.currentTimeMillis();
                // lapStart opens a new segment of the current lap on every start, while
                // lapElapsedBefore keeps the lap time from before the pause.
                getState().running = true;
                handler.post(ticker);
            }

            updateButtons();
        }
    }

    // The ticker is a runnable that updates the stopwatch's time and posts itself to the handler every 10ms
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Update the elapsed time
            StopwatchState state = getState();
            // Time is recomputed from the clock on each tick rather than by adding 10 ms, so late
            // or skipped ticks cause no drift.
            state.elapsed = state.elapsedBefore + System.currentTimeMillis() - state.startTime;
            timeView.setText(AlarmUtils.formatElapsed(getState().elapsed));
            // Post the ticker again in 10ms
            handler.postDelayed(this, 10);
        }
    };


    /**
     * The host must be MainActivity. While detached, a new state is returned on every call, so
     * writes made then are not kept.
     */
    public final StopwatchState getState() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            return activity.stopwatchState;
        } else {
            return new StopwatchState();
        }
    }

    // This method updates the buttons that control the stopwatch
    public final void updateButtons() {
        // Called after start, stop or reset; the look depends on both running and elapsed.
        if (getState().running) {
            // If the stopwatch is running, show the "loop" and "pause" buttons
            resetView.setText(R.string.loop);
            resetView.setTextColor(Color.WHITE);
            resetView.setBackgroundResource(R.drawable.ic_bg_reset);
            startView.setText(R.string.pause);
            startView.setTextColor(Color.parseColor("#eb5545"));
            startView.setBackgroundResource(R.drawable.ic_bg_stop);
        } else if (getState().elapsed == 0) {
            // If the stopwatch is not running and is at 0, show the "loop" and "start" buttons
            resetView.setText(R.string.loop);
            resetView.setTextColor(Color.parseColor("#D3D3D3"));
            resetView.setBackgroundResource(R.drawable.ic_bg_loop);
            startView.setText(R.string.start);
            startView.setTextColor(Color.parseColor("#67ce67"));
            startView.setBackgroundResource(R.drawable.ic_bg_start);
        } else {
            // If the stopwatch is not running but is at a non-zero time, show the "reset" and "start" buttons
            resetView.setText(R.string.reset);
            resetView.setTextColor(Color.WHITE);
            resetView.setBackgroundResource(R.drawable.ic_bg_reset);
            startView.setText(R.string.start);
            startView.setTextColor(Color.parseColor("#67ce67"));
            startView.setBackgroundResource(R.drawable.ic_bg_start);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stopwatch, container, false);
    }
}
