/*
 * Shows FAQ rows that expand in place: the question is always shown, and a tap shows or hides the
 * answer block, with a chevron pointing down when closed and up when open. The answer block holds
 * an optional answer paragraph and one inflated bullet view per answer item, rebuilt on every
 * bind. Expanded state is kept only in the row's views, never in the data.
 */
package com.norriro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.rest.service.responce.FAQ;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    private List<FAQ> faqs;

    /**
     * Used to inflate bullet views and to load the chevron drawables.
     */
    Context context;
    class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView questionView;
        TextView answerView;
        ImageView showMoreIcon;
        LinearLayout llAnswer;
        LinearLayout llBulletPoints;

        FaqViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.tvQuestion);
            showMoreIcon = itemView.findViewById(R.id.ivShowMore);
            answerView = itemView.findViewById(R.id.tvAnswer);
            llAnswer = itemView.findViewById(R.id.llAnswer);
            llBulletPoints = itemView.findViewById(R.id.llBulletPoints);
        }
    }

    public FaqAdapter(Context context,List<FAQ> faqs) {
        this.faqs = faqs;
        this.context = context;
    }

    private ViewGroup createBulletPointView(String text) {
        // Inflated with a null parent, so the root layout params of faq_bullet_points are not
        // applied and llBulletPoints gives the view default ones on addView.
        ViewGroup bulletPointView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.faq_bullet_points, null);
        TextView textView = bulletPointView.findViewById(R.id.tvBulletPoint);
        textView.setText(text);
        return bulletPointView;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.faq_item, parent, false);
        FaqViewHolder viewHolder = new FaqViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }


    @Override
    public void onBindViewHolder(final FaqViewHolder holder, int listPosition) {

        try {
            FAQ faq = faqs.get(listPosition);
            holder.questionView.setText(faq.getFaq());
            // A recycled row starts closed, whatever the FAQ it showed before.
            holder.llAnswer.setVisibility(View.GONE);
            holder.showMoreIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_down));
            // TextUtils.isEmpty covers both null and "", so either hides the paragraph and leaves
            // only the bullet points.
            if (TextUtils.isEmpty(faq.getFaqAnswer())){
                holder.answerView.setVisibility(View.GONE);
            }else {
                holder.answerView.setVisibility(View.VISIBLE);
                holder.answerView.setText(faq.getFaqAnswer());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open state lives only in the views; binding closes the row again.
                    if (holder.llAnswer.getVisibility()==View.VISIBLE){
                        holder.llAnswer.setVisibility(View.GONE);
                        holder.showMoreIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_down));
                    }else {
                        holder.llAnswer.setVisibility(View.VISIBLE);
                        holder.showMoreIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_up));

                    }
                }
            });

            // Clearing first stops a recycled row from showing the previous FAQ's bullets on top
            // of the new ones.
            holder.llBulletPoints.removeAllViews();
            // A null item list throws here and is caught below, so the row shows no bullets but
            // keeps the question, answer and click handling set above.
            for (int i = 0; i < faq.getFaqAnswerItem().size(); i++) {
                ViewGroup bulletPointView = createBulletPointView(faq.getFaqAnswerItem().get(i));
                holder.llBulletPoints.addView(bulletPointView);
            }

        }catch (Exception e){
            // Any failure in the bind is printed and swallowed; steps after the failure are
            // skipped for this row.
            e.printStackTrace();
        }

    }
}
