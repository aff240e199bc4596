/*
 * Shows billing SKUs as selectable subscription plan cards, one row per SkuDetails entry. Each
 * bind shortens the store title and shows the price and billing period. It takes the child limit
 * from the matching SubscriptionPlan and highlights the row at selectedPosition. A tap moves
 * selectedPosition, reports that row's SkuDetails to OnPlanSelectedListener and rebinds every row.
 * skuDetails sets the row count, while plans only supplies child limits.
 */
package com.norriro.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.norriro.R;
import com.norriro.parent.models.PurchaseDetails;
import com.norriro.parent.models.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

public class PaymentPlanAdapter extends RecyclerView.Adapter<PaymentPlanAdapter.PlanViewHolder> {

  /**
   * Every bind and getItemCount index into this list, so its order is the row order.
   */
  private List<SkuDetails> skuDetails;
  private Context context;
  private OnPlanSelectedListener listener;
  /**
   * Index of the highlighted row; the constructor sets it, each tap replaces it, and binds compare
   * it with the row position.
   */
  private int selectedPosition = 0;
  private ArrayList<SubscriptionPlan> plans = new ArrayList<>();
  /**
   * Null until setPurchaseDetails is called; onBindViewHolder reads it only when non-null.
   */
  PurchaseDetails purchaseDetails;
  public interface OnPlanSelectedListener {
    void onPlanSelected(SkuDetails details);
  }

  public PaymentPlanAdapter(List<SkuDetails> skuDetails, Context context,
      ArrayList<SubscriptionPlan> plans,
      OnPlanSelectedListener listener, int selectedPosition) {
    this.skuDetails = skuDetails;
    this.context = context;
    this.listener = listener;
    this.selectedPosition = selectedPosition;
    this.plans = plans;
  }

  /**
   * Returns the child limit of the first plan whose SKU matches ignoring case, or 0 when none
   * matches or plans is empty.
   */
  private int getMaxChildrenForSku(String sku) {
    for (SubscriptionPlan plan : plans) {
      if (plan.getSku().equalsIgnoreCase(sku)) {
        return plan.getMaxChildsAllowed();
      }
    }
    return 0;
  }

  @Override
  public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.payment_plan_item, parent, false);
    return new PlanViewHolder(v);
  }

  @Override
  public void onBindViewHolder(PlanViewHolder holder, int position) {

    // Keeps the trimmed text before the first "(", so a title "Family (Kids App)" shows "Family";
    // an empty title leaves planName untouched.
    if (!TextUtils.isEmpty(skuDetails.get(position).getTitle())) {
      String str = skuDetails.get(position).getTitle();
      String[] names = str.split("\\(");
      if (names != null && names.length > 0) {
        String name = names[0].trim();
        holder.planName.setText(name.trim());
      }
    }
    holder.trialPeriod.setVisibility(View.GONE);
    if (purchaseDetails != null) {
      if (purchaseDetails.getSku().equalsIgnoreCase(skuDetails.get(position).getSku())) {
        if (skuDetails.get(position).getFreeTrialPeriod() != null) {
          holder.trialPeriod.setVisibility(View.GONE);
        }
      }
    }

    // The SKU "10000" hides the billing label; other SKUs show yearly for the ISO 8601 period
    // "P1Y" and monthly for any other period.
    if(skuDetails.get(position).getSku().equalsIgnoreCase("10000")){
      holder.subscriptionPeriod.setVisibility(View.GONE);
    }else{
      holder.subscriptionPeriod.setVisibility(View.VISIBLE);
      if (skuDetails.get(position).getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
        holder.subscriptionPeriod.setText(context.getString(R.string.billed_yearly));
      } else {
        holder.subscriptionPeriod.setText(context.getString(R.string.billed_monthly));
      }
    }

    holder.planPrice.setText(skuDetails.get(position).getPrice());

    // The limit comes from plans, not store data: 1 shows "1 child", 0 shows "0 child", 3 shows "3
    // children".
    int childCount = getMaxChildrenForSku(skuDetails.get(holder.getAdapterPosition()).getSku());

    if (childCount < 2) {
      holder.childUpTo.setText(childCount + " child");
    } else {
      holder.childUpTo.setText(childCount + " children");
    }
    // Both branches set the icon, tint and text colour, so a recycled holder never keeps another
    // row's selected look.
    if (position == selectedPosition) {
      holder.checkedIcon.setVisibility(View.VISIBLE);
      holder.mainLayout.setBackgroundTintList(
          ColorStateList.valueOf(ContextCompat.getColor(context, R.color.twilight_blue)));
      holder.planName.setTextColor(ContextCompat.getColor(context, android.R.color.white));
    } else {
      holder.checkedIcon.setVisibility(View.GONE);
      holder.mainLayout.setBackgroundTintList(
          ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)));
      holder.planName.setTextColor(ContextCompat.getColor(context, R.color.twilight_blue));
    }

    // Uses the holder's position at tap time, then rebinds all rows so the previous selection
    // loses its highlight.
    holder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedPosition = holder.getAdapterPosition();
            listener.onPlanSelected(skuDetails.get(holder.getAdapterPosition()));
            notifyDataSetChanged();
          }
        });
  }

  /**
   * Rebinds every row so the new purchase details are applied.
   */
  public void setPurchaseDetails(PurchaseDetails purchaseDetails) {
    this.purchaseDetails = purchaseDetails;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return skuDetails.size();
  }

  public class PlanViewHolder extends RecyclerView.ViewHolder {

    private TextView planName, childUpTo, planPrice;
    private TextView trialPeriod, subscriptionPeriod;
    ImageView checkedIcon;
    ConstraintLayout mainLayout;

    public PlanViewHolder(View itemView) {
      super(itemView);

      planName = (TextView) itemView.findViewById(R.id.tvPlanName);
      childUpTo = (TextView) itemView.findViewById(R.id.tvChildUpTo);
      planPrice = (TextView) itemView.findViewById(R.id.tvPlanPrice);
      checkedIcon = (ImageView) itemView.findViewById(R.id.ivChecked);
      mainLayout = (ConstraintLayout) itemView.findViewById(R.id.clMainLayout);
      trialPeriod = (TextView) itemView.findViewById(R.id.tvTrialPeriod);
      subscriptionPeriod = (TextView) itemView.findViewById(R.id.tvSubscriptionPeriod);
    }
  }
}
