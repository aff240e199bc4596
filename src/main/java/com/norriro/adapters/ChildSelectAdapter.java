/*
 * Shows children as rows with name, avatar and a check mark, and lets the user toggle each one.
 * The selection is stored on each ChildAddedInfoResult as a Boolean that may be null, which every
 * path here treats as not selected. A tap flips the flag and rebinds only that row.
 * getSelectedChildren and getUnselectedChildren then split the same list by that flag, so together
 * they return each child exactly once.
 */
package com.norriro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import java.util.ArrayList;
import java.util.List;

public class ChildSelectAdapter extends RecyclerView.Adapter<ChildSelectAdapter.ChildSelectViewHolder> {
    private List<ChildAddedInfoResult> children;
    Context context;

    class ChildSelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView checkedView;
        ChildSelectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvLogs);
            avatarView = itemView.findViewById(R.id.ivEye);
            checkedView = itemView.findViewById(R.id.ivChecked);
        }
    }

    public ChildSelectAdapter(Context context,List<ChildAddedInfoResult> children) {
        this.children = children;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }


    @Override
   public void onBindViewHolder(final ChildSelectViewHolder holder, int listPosition) {

        try {
            ChildAddedInfoResult child = children.get(listPosition);
            holder.nameView.setText(child.getChild_name());

            // null and false both hide the mark and only true shows it; each branch sets
            // visibility, so a recycled row never keeps the previous child's mark.
            if (child.getChildSelected()==null){
                holder.checkedView.setVisibility(View.GONE);
            }else if (child.getChildSelected()){
                holder.checkedView.setVisibility(View.VISIBLE);
            }else {
                holder.checkedView.setVisibility(View.GONE);
            }

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(child.getAvatarURL());
            requestBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatarView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap on a child never touched (null) sets true; later taps flip
                    // between true and false.
                    if (children.get(holder.getAdapterPosition()).getChildSelected()==null){
                        children.get(holder.getAdapterPosition()).setChildSelected(true);
                    }else {
                        children.get(holder.getAdapterPosition()).setChildSelected(!children.get(holder.getAdapterPosition()).getChildSelected());
                    }
                    // Rebinding just this row redraws its mark from the new flag without touching
                    // the others.
                    notifyItemChanged(holder.getAdapterPosition());

                }
            });

        }catch (Exception e){
            // A failing bind is printed and swallowed; the row keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }

    }

    @Override
    public ChildSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.child_item_2, parent, false);
        ChildSelectViewHolder viewHolder = new ChildSelectViewHolder(listItem);
        return viewHolder;
    }

    /**
     * Returns a new list of the children whose flag is true, in adapter order, or an empty list
     * when none are picked.
     */
    public ArrayList<ChildAddedInfoResult> getSelectedChildren(){
        ArrayList<ChildAddedInfoResult> list = new ArrayList<>();
        for (ChildAddedInfoResult item :children){
            if (item.getChildSelected()!=null && item.getChildSelected()){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The complement of getSelectedChildren: null or false counts as unselected. Example: flags
     * true, null and false give one selected and two unselected children.
     */
    public ArrayList<ChildAddedInfoResult> getUnselectedChildren(){
        ArrayList<ChildAddedInfoResult> list = new ArrayList<>();
        for (ChildAddedInfoResult item :children){
            if (item.getChildSelected()==null || !item.getChildSelected()){
                list.add(item);
            }
        }
        return list;
    }
}
