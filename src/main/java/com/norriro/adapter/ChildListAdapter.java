/*
 * Shows children in a RecyclerView with name and circular avatar and lets the user pick one. A
 * click stores the row's adapter position and rebinds every row, so only the row at the stored
 * position shows its check icon. getSelectedChild returns that child, or null before any pick.
 */
package com.norriro.adapter;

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

import java.util.List;

public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.ChildViewHolder> {
    Context context;
    /**
     * -1 means nothing is selected; it is also the NO_POSITION value getAdapterPosition reports
     * for a row no longer in the adapter, so a click on such a row clears the selection.
     */
    int selectedPosition = -1;
    private List<ChildAddedInfoResult> children;


    public ChildListAdapter(Context context, List<ChildAddedInfoResult> childList) {
        this.children = childList;
        this.context = context;

    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item_2, parent, false);
        return new ChildViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return children.size();
    }


    /**
     * Indexes the list with the stored position, so the list must not have shrunk below it since
     * the click.
     */
    public ChildAddedInfoResult getSelectedChild(){
        if(selectedPosition != -1){
            return children.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        try {

            if(selectedPosition == position){
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                holder.checkIcon.setVisibility(View.GONE);
            }
            ChildAddedInfoResult child = children.get(position);
            holder.nameText.setText(child.getChild_name());
            // Glide loads the avatar URL as a bitmap cropped to a circle, tied to the context's
            // lifecycle.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(child.getAvatarURL());
            requestBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatarIcon);

            // Clicking the row that is already selected keeps it selected; no click clears the
            // selection.
            holder.itemView.setOnClickListener(view -> {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            });

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatarIcon,checkIcon;


        ChildViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvLogs);
            avatarIcon = itemView.findViewById(R.id.ivEye);
            checkIcon = itemView.findViewById(R.id.ivChecked);

        }
    }
}
