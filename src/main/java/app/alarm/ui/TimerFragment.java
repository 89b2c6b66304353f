/*
 * Shows a countdown timer whose state is one TimerData loaded from and saved back to AlarmStorage.
 * Each change from the pickers, buttons or sound picker is written to that stored copy right away.
 * Starting and stopping ServiceTimer is done from here, and an "action_timer" broadcast makes the
 * fragment reload the stored copy and redraw. updateUi chooses between two layouts: the hour,
 * minute and second pickers when idle, or a dial with the end time and the time left while running
 * or paused.
 */
package app.alarm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import com.ios15pro.clock.MainActivity;
import com.ios15pro.clock.R;
import com.ios15pro.clock.custom.ClockView;
import com.ios15pro.clock.service.ServiceTimer;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;

import app.data.AlarmStorage;
import app.alarm.model.SoundItem;
import app.alarm.model.TimerData;
import app.alarm.util.AlarmUtils;

public class TimerFragment extends Fragment implements NumberPicker.OnValueChangeListener,
		View.OnClickListener, SoundFragment.SoundPickerListener
{
	public View ringView;

	public TextView timeText;
	public TextView cancelButton;
	public TextView startButton;
	public TextView soundNameText;

	public ClockView clockView;
	public NumberPicker minutePicker;
	public NumberPicker secondPicker;
	public NumberPicker hourPicker;

	public View numberLayout;
	public View numberPanel;
	public TextView runningTimeText;

	/**
	 * Shared by every handler below and replaced wholesale on each broadcast, so any field changed
	 * here must be saved at once or the next reload discards it.
	 */
	public TimerData timerData;

	public BroadcastReceiver timerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The receiver is registered in onCreate, but the views are bound later in
			// onViewCreated. Before that, timeText is still null and updateUi would touch unbound
			// views.
			if(timeText == null)return;

			timerData = AlarmStorage.loadTimer(getContext());
			updateUi();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Loaded here, before onViewCreated, because onViewCreated reads total to preset the
		// pickers.
		timerData = AlarmStorage.loadTimer(getContext());

		return inflater.inflate(R.layout.fragment_timer, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		clockView = view.findViewById(R.id.clock_view);
		numberPanel = view.findViewById(R.id.ll_number);
		numberLayout = view.findViewById(R.id.rl_number);
		runningTimeText = view.findViewById(R.id.tv_time_run);
		timeText = view.findViewById(R.id.tv_time);
		ringView = view.findViewById(R.id.im_ring);
		cancelButton = view.findViewById(R.id.tv_cancel);
		startButton = view.findViewById(R.id.tv_start);
		soundNameText = view.findViewById(R.id.tv_name_sound);

		cancelButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		view.findViewById(R.id.rl_sound).setOnClickListener(this);

		hourPicker = view.findViewById(R.id.nb_hour);
		hourPicker.setOnValueChangedListener(this);
		minutePicker = view.findViewById(R.id.nb_min);
		minutePicker.setOnValueChangedListener(this);
		secondPicker = view.findViewById(R.id.nb_sec);
		secondPicker.setOnValueChangedListener(this);

		// Splits total seconds into the three pickers, for example 3725 gives 1 hour, 2 minutes
		// and 5 seconds; hours are not wrapped, so the hour picker must accept the full quotient.
		hourPicker.setValue((int) (timerData.total/3600));
		minutePicker.setValue((int) (timerData.total/60%60));
		secondPicker.setValue((int) (timerData.total%60));

		updateUi();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must stay paired with the unregister in onDestroy, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		IntentFilter filter = new IntentFilter("action_timer");
		if(getContext() != null)
			getContext().registerReceiver(timerReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(getContext() != null)
			getContext().unregisterReceiver(timerReceiver);
	}

	@Override
	public void onVibrationChanged(boolean vibration)
	{
		timerData.vibrate = vibration;
		AlarmStorage.saveTimer(getContext(), timerData);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_cancel:
				// Setting remaining back to total, together with running false, is exactly the
				// idle test in updateUi, so the pickers show again.
				timerData.running = false;
				timerData.remaining = timerData.total;
				AlarmStorage.saveTimer(getContext(), timerData);
				updateUi();

				// The service is stopped whether or not it was running.
				v.getContext().stopService(new Intent(getContext(), ServiceTimer.class));
				break;
			case R.id.tv_start:
				// One button both starts and pauses; since remaining is left as it was, starting
				// again after a pause resumes from where it stopped.
				timerData.running = !timerData.running;
				AlarmStorage.saveTimer(getContext(), timerData);

				if(timerData.running)
					v.getContext().startService(new Intent(getContext(), ServiceTimer.class));
				else
					v.getContext().stopService(new Intent(getContext(), ServiceTimer.class));

				updateUi();
				break;
			case R.id.rl_sound:
				// The sound cannot be changed while the timer runs, so the tap is ignored.
				if(timerData.running) return;

				SoundFragment soundFragment = new SoundFragment();
				// SoundFragment reports back through onSoundChanged and onVibrationChanged, which
				// write into timerData and save it.
				soundFragment.listener = this;
				soundFragment.selectedSound = timerData.sound;
				soundFragment.vibrate = timerData.vibrate;

				MainActivity activity = (MainActivity) getActivity();
				if(activity != null)
				{
					FragmentManager fragmentManager = activity.getSupportFragmentManager();

					// Replaces the content of R.id.frame and adds the change to the back stack, so
					// pressing back returns to this fragment.
					fragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
									R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
							.replace(R.id.frame, soundFragment)
							.addToBackStack(soundFragment.getTag())
							.commit();
				}
				break;
		}
	}

	@Override
	public void onSoundChanged(String sound)
	{
		timerData.sound = sound;
		AlarmStorage.saveTimer(getContext(), timerData);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		// All three pickers are read, not just the one that changed, so any single change yields
		// the full duration.
		int hourValue = hourPicker.getValue(), minValue = minutePicker.getValue(), secValue = secondPicker.getValue();
		// For example 0 hours, 1 minute and 30 seconds gives 90; the sum is done in int and then
		// widened to long.
		long total = hourValue*3600+minValue*60+secValue;
		timerData.total = total;
		// Setting remaining equal to total keeps the timer in the idle state that updateUi tests
		// for.
		timerData.remaining = total;

		AlarmStorage.saveTimer(getContext(), timerData);
	}

	public final void updateUi()
	{
		// Idle means not running with remaining equal to total. A paused countdown falls through
		// to the dial layout.
		if(!timerData.running && timerData.total == timerData.remaining)
		{
			numberPanel.setVisibility(View.VISIBLE);
			numberLayout.setVisibility(View.VISIBLE);
			clockView.setVisibility(View.INVISIBLE);
			ringView.setVisibility(View.INVISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			runningTimeText.setVisibility(View.INVISIBLE);

			startButton.setText(R.string.start);
			cancelButton.setText(R.string.cancel);
			startButton.setBackgroundResource(R.drawable.ic_bg_start);
			cancelButton.setBackgroundResource(R.drawable.ic_bg_loop);
			cancelButton.setTextColor(Color.parseColor("#9F9F9F"));
			startButton.setTextColor(Color.parseColor("#67ce67"));
		}
		else
		{
			numberPanel.setVisibility(View.INVISIBLE);
			numberLayout.setVisibility(View.INVISIBLE);
			clockView.setVisibility(View.VISIBLE);
			ringView.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			runningTimeText.setVisibility(View.VISIBLE);

			cancelButton.setText(R.string.cancel);
			cancelButton.setBackgroundResource(R.drawable.ic_bg_reset);
			cancelButton.setTextColor(Color.WHITE);

			if(timerData.running)
			{
				startButton.setText(R.string.pause);
				startButton.setBackgroundResource(R.drawable.ic_bg_timer);
				startButton.setTextColor(Color.parseColor("#f1a33c"));
			}
			else
			{
				startButton.setText(R.string.start);
				startButton.setBackgroundResource(R.drawable.ic_bg_start);
				startButton.setTextColor(Color.parseColor("#67ce67"));
			}

			Calendar calendar = Calendar.getInstance();
			// The end time is now plus remaining. For example, at 14:50 with 600 remaining it
			// shows 15:00.
			calendar.setTimeInMillis(System.currentTimeMillis()+timerData.remaining*1000);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			timeText.setText(AlarmUtils.pad(hour) + ":" + AlarmUtils.pad(min));

			// A negative remaining is shown as zero in the text and the arc, while the end time
			// above uses the raw value.
			long remaining = (timerData.remaining < 0) ? 0 : timerData.remaining;
			runningTimeText.setText(AlarmUtils.formatDuration(remaining));

			// Remaining-time arc starts at the top of the dial
			clockView.progressPath.reset();
			clockView.trackPath.reset();
			// The sweep is proportional to the time left, for example 300 of 600 seconds gives
			// 179.5 degrees, drawn clockwise from -90.
			clockView.progressPath.arcTo(clockView.arcBounds, -90.0F, remaining * 359.0F / timerData.total, true);
			// The track is a fixed ring of 359 degrees drawn behind the progress arc.
			clockView.trackPath.arcTo(clockView.arcBounds, 0.0F, 359.0F, true);
			clockView.invalidate();
		}

		// An empty sound means the default sound. A sound missing from the sound list leaves the
		// label as it was.
		if(timerData.sound.isEmpty())
			soundNameText.setText(R.string.t_default);
		else
		{
			// Looks the stored uri up in the full sound list by linear search and shows the first
			// match's name.
			for (SoundItem item : AlarmUtils.getSounds(getContext()))
			{
				if(item.uri.equals(timerData.sound))
				{
					soundNameText.setText(item.name);
					break;
				}
			}
		}
	}
}
