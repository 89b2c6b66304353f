/*
 * Lists SoundItem names in item_sound rows and keeps its own selected uri, starting from the value
 * the constructor gets. A tap moves the selection and rebinds every row, so only the new choice
 * shows the check. It then hands the item to the SoundSelectListener.
 */
package app.alarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ios15pro.clock.R;

import java.util.ArrayList;

import app.alarm.model.SoundItem;

/** The sound list; the selected sound shows a check mark and a tap tells the listener. */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {

    public interface SoundSelectListener {
        void onSoundSelected(SoundItem item);
    }

    private final ArrayList<SoundItem> sounds;
    /**
     * Compared with equals against each item's uri; when it is null, or matches no item, no row is
     * checked.
     */
    private String selectedUri;
    private final SoundSelectListener listener;

    public SoundAdapter(ArrayList<SoundItem> sounds, String selectedUri, SoundSelectListener listener) {
        this.sounds = sounds;
        this.selectedUri = selectedUri;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SoundItem item = sounds.get(position);
        holder.name.setText(item.name);
        // INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or not
        // a row is selected.
        holder.check.setVisibility(item.uri.equals(selectedUri) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The field is updated and all rows rebound before the listener runs; rebinding
            // everything is what clears the check from the previously selected row.
            selectedUri = item.uri;
            notifyDataSetChanged();
            listener.onSoundSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            check = view.findViewById(R.id.im_check);
        }
    }
}
