/*
 * Binds a list of AlarmData to item_alarm rows and turns taps into calls on an AlarmItemListener.
 * Each row shows the time as HH:mm, a title line and an on/off switch image. The alarm itself
 * decides how its row behaves: any sourceId other than -1 marks the sleep schedule header. The
 * header gets a fixed title and no switch, and it reports taps in every mode. The caller owns both
 * the list and editMode, and after changing either it has to notify the adapter so the rows
 * rebind.
 */
package app.alarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.alarm.util.AlarmUtils;

/** The alarm list; its first row is the sleep schedule's header (sourceId not -1). */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.Holder> {

    public interface AlarmItemListener {
        void onHeaderClick();

        void onAlarmClick(AlarmData alarm);

        void onAlarmSwitch(AlarmData alarm);
    }

    /**
     * Read only while binding, so flipping it takes effect once rows are rebound; true hides every
     * switch and makes a tap on an ordinary row report onAlarmClick.
     */
    public boolean editMode;
    /**
     * Held by reference, not copied: edits the caller makes to this list show up here after a
     * notify call.
     */
    private final ArrayList<AlarmData> alarms;
    private final AlarmItemListener listener;

    public AlarmAdapter(ArrayList<AlarmData> alarms, AlarmItemListener listener) {
        this.alarms = alarms;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlarmData alarm = alarms.get(position);
        boolean header = alarm.sourceId != -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.time);
        holder.time.setText(AlarmUtils.pad(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + AlarmUtils.pad(calendar.get(Calendar.MINUTE)));
        holder.title.setText(header ? holder.itemView.getContext().getString(R.string.sleep_wake_up)
                : alarm.title + ", " + AlarmUtils.getRepeatText(alarm.repeatDays, holder.itemView.getContext()));
        holder.enabled.setVisibility(header || editMode ? View.GONE : View.VISIBLE);
        holder.enabled.setImageResource(alarm.enabled ? R.drawable.switch_on : R.drawable.switch_off);
        holder.enabled.setOnClickListener(v -> listener.onAlarmSwitch(alarm));
        // Outside edit mode a tap on an ordinary row does nothing; the header answers in both
        // modes.
        holder.itemView.setOnClickListener(v -> {
            if (header) listener.onHeaderClick();
            else if (editMode) listener.onAlarmClick(alarm);
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;
        final ImageView enabled;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_time);
            title = view.findViewById(R.id.tv_title);
            enabled = view.findViewById(R.id.im_switch);
        }
    }
}
