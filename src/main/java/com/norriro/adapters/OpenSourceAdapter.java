/*
 * Lists open-source library names, one open_source_item row per OpenSource entry showing its
 * library name; the Context argument is not stored.
 */
package com.norriro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.rest.service.responce.OpenSource;

import java.util.List;

public class OpenSourceAdapter extends RecyclerView.Adapter<OpenSourceAdapter.OpenSourceViewHolder> {
    private List<OpenSource> libraries;

    class OpenSourceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        OpenSourceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvSoftwareName);
        }
    }

    public OpenSourceAdapter(Context context,List<OpenSource> libraries) {
        this.libraries = libraries;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and must be non-null when the RecyclerView asks for the
        // count.
        return libraries.size();
    }


    @Override
    public void onBindViewHolder(final OpenSourceViewHolder holder, int listPosition) {

        try {
            OpenSource lib = libraries.get(listPosition);
            holder.nameView.setText(lib.getLibName());
        }catch (Exception e){
            // If getting or setting the name fails, the row keeps its old text, which for a
            // recycled row is the previous library's name.
            e.printStackTrace();
        }

    }

    @Override
    public OpenSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.open_source_item, parent, false);
        OpenSourceViewHolder viewHolder = new OpenSourceViewHolder(listItem);
        return viewHolder;
    }


}
