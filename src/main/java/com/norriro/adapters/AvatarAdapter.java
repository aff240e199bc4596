/*
 * Shows avatar image URLs, loads each as a circle-cropped bitmap with Glide, and lets the user
 * pick one. The current choice lives in selectedAvatar, and each bind compares the row's URL to it
 * to decide whether to draw the outline. A tap stores the tapped URL, reports it to the
 * AvatarSelectListener and rebinds every row, so the outline moves from the old choice to the new
 * one.
 */
package com.norriro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norriro.R;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {
    private List<String> avatarUrls;
    private Context context;
    /**
     * Compared case-insensitively with each URL on every bind; set from the constructor, so a null
     * value throws in onBindViewHolder.
     */
    String selectedAvatar = "";
    /**
     * Called on every tap with the tapped URL; the adapter does not check it for null.
     */
    AvatarSelectListener listener;

    public AvatarAdapter(List<String> avatarUrls, Context context,String selectedAvatar,AvatarSelectListener listener) {
        this.avatarUrls = avatarUrls;
        this.context = context;
        this.selectedAvatar = selectedAvatar;
        this.listener = listener;
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private RelativeLayout mainLayout;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.ivProfilePic);
            this.mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View avatarView = inflater.inflate(R.layout.avatar_item, parent, false);
        AvatarViewHolder viewHolder = new AvatarViewHolder(avatarView);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        return avatarUrls.size();
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder viewHolder, int position) {

        // Example: selectedAvatar "A.png" matches a row URL "a.png", which gets the circle_stoke
        // outline. Every other row is set back to transparent, so a recycled row never keeps an
        // old outline.
        if (selectedAvatar.equalsIgnoreCase(avatarUrls.get(position))) {
            viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_stoke));
        }else {
            viewHolder.mainLayout.setBackgroundColor(ContextCompat.getColor(context,android.R.color.transparent));
        }

        // A thumbnail at one tenth of the full size is requested while the full image loads. Both
        // listener callbacks return false, so Glide still handles a failure and sets the loaded
        // bitmap on the avatar view itself.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(avatarUrls.get(position));
        requestBuilder.thumbnail(0.1f);
        requestBuilder.apply(RequestOptions.circleCropTransform())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                            return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                    }
                })
                .into(viewHolder.avatarView);


        // The position is read at tap time through getAdapterPosition rather than taken from the
        // bind, because the row may have moved since it was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are bound again, so the outline moves to the tapped avatar.
                selectedAvatar = avatarUrls.get(viewHolder.getAdapterPosition());
                listener.onAvatarSelected(avatarUrls.get(viewHolder.getAdapterPosition()));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the URL of the avatar the user tapped, before the rows are redrawn.
     */
    public interface AvatarSelectListener{
        void onAvatarSelected(String URL);
    }
}
