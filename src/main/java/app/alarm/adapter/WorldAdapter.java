/*
 * Fills each city row of an ArrayAdapter list, reusing the given view when there is one, with the
 * city's name and its current HH:mm time in that city's zone. Edit mode, read while binding, shows
 * a delete control that passes the city to the listener, and a drag handle.
 */
package app.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ios15pro.clock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.alarm.model.CityItem;

/** The world clock list: each city with its current time; edit mode shows delete and drag. */
public class WorldAdapter extends ArrayAdapter<CityItem> {

    public interface WorldAdapterListener {
        void onRemoveCity(CityItem city);
    }

    public boolean editMode;
    private final int layout;
    private final WorldAdapterListener listener;

    public WorldAdapter(Context context, int layout, ArrayList<CityItem> cities, WorldAdapterListener listener) {
        super(context, layout, cities);
        this.layout = layout;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // The layout given to the constructor must hold tv_name, tv_time, tv_delete and
        // drag_handle, since every lookup below is used without a null check.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        CityItem city = getItem(position);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The time is taken once at bind time and only changes when the list redraws; an id
        // TimeZone does not know falls back to GMT.
        format.setTimeZone(TimeZone.getTimeZone(city.timeZone));
        ((TextView) view.findViewById(R.id.tv_name)).setText(city.name);
        ((TextView) view.findViewById(R.id.tv_time)).setText(format.format(new Date()));
        View delete = view.findViewById(R.id.tv_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> listener.onRemoveCity(city));
        view.findViewById(R.id.drag_handle).setVisibility(editMode ? View.VISIBLE : View.GONE);
        return view;
    }
}
