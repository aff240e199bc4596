/*
 * Binds preference rows to list items that show the key and the value, and reports a tapped row to
 * an ItemClickListener. The list is kept by reference, not copied, so changes the caller makes to
 * row objects appear after a notify call.
 */
package com.norriro.parent.ui.activity.SharedPreferencesActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.parent.models.SharedPreferencesLogs;

import java.util.List;

public class SharedPreferencesAdapter extends RecyclerView.Adapter<SharedPreferencesAdapter.ViewHolder> {
    private List<SharedPreferencesLogs> logs;
    /**
     * The listener receives the row object itself, so a receiver that changes it changes what the
     * list shows.
     */
    ItemClickListener listener;

    public SharedPreferencesAdapter(Context context,
                                    List<SharedPreferencesLogs> logs,
                                    ItemClickListener listener) {
        this.logs = logs;
        this.listener = listener;
    }

    @Override
    public SharedPreferencesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.shared_pref_item, parent, false);
        return new SharedPreferencesAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @Override
    public void onBindViewHolder(SharedPreferencesAdapter.ViewHolder holder, int position) {
        try {
            // Failures during binding, such as a position outside the list, are caught and printed
            // so that one row does not stop the rest of the list from binding.
            SharedPreferencesLogs currentItem = logs.get(position);
            holder.keyText.setText(currentItem.getKey());
            holder.valueText.setText(currentItem.getValue());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it is bound, so a
                    // recycled holder reports the row it currently shows.
                    listener.onItemClick(logs.get(holder.getAdapterPosition()));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the two text views, found once for each inflated item, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;
        TextView valueText;

        ViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tvKey);
            valueText = itemView.findViewById(R.id.tvValue);

        }
    }

    public interface ItemClickListener{
        public void onItemClick(SharedPreferencesLogs selected);
    }

}
