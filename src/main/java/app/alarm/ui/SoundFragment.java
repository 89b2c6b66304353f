/*
 * Lets the user pick an alarm sound and toggle vibration, reporting each change at once to a
 * SoundPickerListener host. The host sets selectedSound, vibrate and listener before the view is
 * created, as SleepFragment does. Tapping a row previews the sound through AlarmUtils.ring,
 * replacing any earlier preview, and onPause stops the preview.
 */
package app.alarm.ui;

import android.media.Ringtone;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.R;

import app.alarm.adapter.SoundAdapter;
import app.alarm.model.SoundItem;
import app.alarm.util.AlarmUtils;

import java.util.ArrayList;

public class SoundFragment extends Fragment implements View.OnClickListener, SoundAdapter.SoundSelectListener {

    /**
     * SleepFragment implements these callbacks to copy each choice into its alarm settings.
     */
    public interface SoundPickerListener {
        void onSoundChanged(String sound);

        void onVibrationChanged(boolean vibration);
    }

    public String selectedSound;
    public boolean vibrate;
    public SoundAdapter soundAdapter;
    public SoundPickerListener listener;
    public ArrayList<SoundItem> soundList;
    public ImageView vibrateView;
    public Ringtone ringtone;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the reference means a later selection won't call stop on a preview that has
        // already ended.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (getActivity() != null)
                getFragmentManager().popBackStack();
        } else {
            // Any click other than cancel reaches here; only vibrateView also routes clicks to
            // this listener.
            vibrate = !vibrate;
            // Listener must be non-null here and in onSoundSelected, since both call it without a
            // check.
            listener.onVibrationChanged(vibrate);
            vibrateView.setImageResource(vibrate ? R.drawable.switch_on : R.drawable.switch_off);
        }
    }
    @Override
    public void onSoundSelected(SoundItem item) {
        selectedSound = item.uri;
        listener.onSoundChanged(item.uri);
        // Stopping the old preview first keeps only one sound playing at a time.
        if (ringtone != null) ringtone.stop();
        ringtone = AlarmUtils.ring(getContext(), item.uri, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sound, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        vibrateView = view.findViewById(R.id.ic_ena_vib);
        vibrateView.setOnClickListener(this);
        RecyclerView soundListView = view.findViewById(R.id.rv_sound);
        soundList = AlarmUtils.getSounds(view.getContext());
        // Adapter gets the preselected uri and this fragment as its selection callback.
        soundAdapter = new SoundAdapter(soundList, selectedSound, this);
        soundListView.setAdapter(soundAdapter);
        soundListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The switch image starts from the vibrate value the host passed in.
        vibrateView.setImageResource(vibrate ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
