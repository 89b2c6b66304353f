/*
 * Runs a timer countdown on the main looper, one tick a second, with the timer's state kept only
 * in AlarmStorage, which every tick loads and saves again. A start command cancels any pending
 * tick and schedules a new one a second later. Each tick either finishes the run or schedules the
 * next tick, and then broadcasts so screens can redraw from storage. Because the state is reloaded
 * on every tick, anything that saves the timer with running cleared stops the service on its next
 * tick.
 */
package com.ios15pro.clock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.alarm.model.TimerData;
import app.alarm.util.AlarmUtils;
import app.data.AlarmStorage;

/**
 * Counts the saved timer down once a second, saving it and broadcasting "action_timer" each time;
 * at zero it rings, saves the timer stopped and back at its total, and stops.
 */
public class ServiceTimer extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reading storage here, not a field, is what lets a pause saved by other code take
            // effect within one second.
            TimerData timer = AlarmStorage.loadTimer(ServiceTimer.this);
            if (!timer.running) {
                stopSelf();
                return;
            }
            timer.remaining--;
            // Example: total 65 and remaining 1 gives remaining 0, so the timer rings and is saved
            // with remaining back at 65, ready for the next run.
            if (timer.remaining <= 0) {
                AlarmUtils.ring(ServiceTimer.this, timer.sound, timer.vibrate);
                timer.running = false;
                timer.remaining = timer.total;
                stopSelf();
            } else {
                handler.postDelayed(this, 1000);
            }
            // Both branches reach the save and the broadcast, so listeners also see the final,
            // reset state.
            AlarmStorage.saveTimer(ServiceTimer.this, timer);
            sendBroadcast(new Intent("action_timer"));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this removal a second start command would leave two tick chains running, and the
        // timer would lose two seconds per second.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A tick still posted after destroy would otherwise load, save and broadcast for a service
        // that no longer exists.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
