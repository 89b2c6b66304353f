/*
 * Shows stopwatch laps in item_lap rows, numbering each by its list position and formatting its
 * duration with AlarmUtils.formatElapsed. It only reads rank, so whoever fills the list decides
 * which laps are coloured.
 */
package app.alarm.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.R;

import java.util.ArrayList;

import app.alarm.model.LapRecord;
import app.alarm.util.AlarmUtils;

/** The stopwatch laps: the shortest in green, the longest in red. */
public class LapAdapter extends RecyclerView.Adapter<LapAdapter.Holder> {

    private final ArrayList<LapRecord> laps;

    public LapAdapter(ArrayList<LapRecord> laps) {
        this.laps = laps;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lap, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LapRecord lap = laps.get(position);
        // Any negative rank gives green and any positive rank red, not only -1 and 1; zero stays
        // white.
        int color = lap.rank < 0 ? Color.parseColor("#67ce67") : lap.rank > 0 ? Color.parseColor("#eb5545") : Color.WHITE;
        // Numbering follows position, so the lap at index 0 is labelled "Lap 1", and inserting a
        // lap at the front renumbers every row.
        holder.name.setText("Lap " + (position + 1));
        holder.name.setTextColor(color);
        holder.time.setText(AlarmUtils.formatElapsed(lap.duration));
        holder.time.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
