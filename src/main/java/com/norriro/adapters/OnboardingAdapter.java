/*
 * Fills the onboarding pages, one onboarding_item per OnboardingContent, with a title, a
 * description and an image loaded with Glide. Pages are told apart only by position: index 2 adds
 * a fixed premium note, index 3 swaps the description for the bullet-point block from the layout,
 * and every other index shows just the description. Each branch sets all three visibilities, so a
 * recycled page never keeps the layout of another position.
 */
package com.norriro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norriro.R;
import com.norriro.parent.models.OnboardingContent;

import java.util.ArrayList;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {
    /**
     * Replaced by the constructor's list, which is shared with the caller rather than copied.
     */
    ArrayList<OnboardingContent> contents=new ArrayList<>();
    Context context;

    class OnboardingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView blueDescriptionView;
        ImageView imageView;
        LinearLayout llBulletPoints;

        OnboardingViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.tvTitle);
            descriptionView =  itemView.findViewById(R.id.tvDescription);
            imageView =  itemView.findViewById(R.id.ivImageView);
            blueDescriptionView =  itemView.findViewById(R.id.tvBlueDescription);
            llBulletPoints =  itemView.findViewById(R.id.llBulletPoints);

            TextView tvBulletPoint1=  itemView.findViewById(R.id.tvBulletPointOne);
            TextView tvBulletPoint2=  itemView.findViewById(R.id.tvBulletPointTwo);
            TextView tvBulletPoint3=  itemView.findViewById(R.id.tvBulletPointThird);
            TextView tvBulletPoint4=  itemView.findViewById(R.id.tvBulletPointFour);
        }
    }

    public OnboardingAdapter(ArrayList<OnboardingContent> contents, Activity context) {
        this.contents = contents;
        // The Activity is kept as the Context for Glide, which ties image loads to that Activity's
        // lifecycle.
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


    @Override
    public void onBindViewHolder(final OnboardingViewHolder holder, int listPosition) {
        holder.titleView.setText(contents.get(listPosition).getTitle());
        holder.descriptionView.setText(contents.get(listPosition).getDescription());

        // Glide ties the request to this image view, so a later bind of the same view replaces the
        // earlier load.
        Glide.with(context).load(contents.get(holder.getAdapterPosition()).getImageResId())
                .into(holder.imageView);


        // Page 2 adds the premium note, page 3 shows the bullet points instead of the description
        if (holder.getAdapterPosition()==2){
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.blueDescriptionView.setVisibility(View.VISIBLE);
            holder.llBulletPoints.setVisibility(View.GONE);

            holder.descriptionView.setText(contents.get(listPosition).getDescription());
            // The note is a fixed English string and does not come from the content list.
            holder.blueDescriptionView.setText("Paid Premium Plans provide flexible and unlimited screen time management");

        }else  if (holder.getAdapterPosition()==3){
            // The bullet block shows the text the layout already has; nothing from the content is
            // written into it.
            holder.llBulletPoints.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.GONE);
            holder.blueDescriptionView.setVisibility(View.GONE);
        }else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.blueDescriptionView.setVisibility(View.GONE);
            holder.llBulletPoints.setVisibility(View.GONE);
        }

    }

    @Override
    public OnboardingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.onboarding_item, parent, false);
        OnboardingViewHolder viewHolder = new OnboardingViewHolder(contentView);
        return viewHolder;
    }
}
