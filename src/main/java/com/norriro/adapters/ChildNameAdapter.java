/*
 * Lists children as single text rows built from each ChildAddedInfoResult as the name and device
 * model joined by a dash. The Context passed to the constructor is not kept.
 */
package com.norriro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import java.util.List;

public class ChildNameAdapter extends RecyclerView.Adapter<ChildNameAdapter.ChildNameViewHolder> {
    private List<ChildAddedInfoResult> children;

    public class ChildNameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ChildNameViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvChildName);
        }
    }

    public ChildNameAdapter(List<ChildAddedInfoResult> children, Context context) {
        this.children = children;
    }

    @Override
    public int getItemCount() {
        // No null guard here: the list must be non-null before the RecyclerView asks for the
        // count.
        return children.size();
    }

    @Override
    public void onBindViewHolder(ChildNameViewHolder viewHolder, int position) {
        // Example: name "A" and model "M1" show as "A-M1"; a null field is printed as "null" by
        // String.format.
        viewHolder.nameView.setText(String.format("%s-%s", children.get(position).getChild_name(),
                children.get(position).getdeviceModel()));
    }

    @Override
    public ChildNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View childView = inflater.inflate(R.layout.item_child_name, parent, false);
        ChildNameViewHolder viewHolder = new ChildNameViewHolder(childView);
        return viewHolder;

    }
}
