/*
 * Shows purchase history rows with plan name, price, order id, date and an optional event label,
 * each taken from one PurchaseDetails. The price is converted from micros and prefixed with a
 * currency symbol looked up by AppUtils, and the date is reformatted through DateUtils between two
 * of its formats. Failures are caught at two levels so a bad date does not blank the rest of the
 * row.
 */
package com.norriro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.PurchaseDetails;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
    private List<PurchaseDetails> purchases;

    class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView planNameView;
        TextView orderIdView;
        TextView dateView;
        TextView notificationTypeView;

        PaymentViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tvPlanPrice);
            planNameView = itemView.findViewById(R.id.tvPlanName);
            orderIdView = itemView.findViewById(R.id.tvOrderId);
            dateView = itemView.findViewById(R.id.tvPaymentDate);
            notificationTypeView = itemView.findViewById(R.id.tvNotificationType);
        }
    }

    public PaymentAdapter(Context context,List<PurchaseDetails> purchases) {
        this.purchases = purchases;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }


    @Override
    public void onBindViewHolder(final PaymentViewHolder holder, int listPosition) {

        try {
            PurchaseDetails payment = purchases.get(listPosition);
            // Micros are millionths of the currency unit: 9990000 becomes "9.99", and a whole
            // amount such as 5000000 prints as "5.0" because this is a double's string form. A
            // value that cannot be parsed throws and the outer catch leaves the whole row
            // unfilled.
            String price = String.valueOf(Long.valueOf(payment.getPriceAmountMicros()) / (1000000.0));
            // The result is the symbol, a space, then the amount.
            price = AppUtils.getCurrencySymbol(payment.getPriceCurrencyCode()) + " " + price;

            // The date has its own try, so a date that fails to parse leaves only the date view
            // unset while the name, price and order id are still shown.
            try{
                String date = DateUtils.convertDateFormat(payment.getCreatedDate(), DateUtils.dateTimeShortFormat, DateUtils.dateTimeFormat);
                holder.dateView.setText(date);
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.planNameView.setText(payment.getPlanName());
            holder.priceView.setText(price);
            holder.orderIdView.setText(String.format("Order ID: %s", payment.getOrderId()));

            // Code "2" and code "4" each get a label and any other code hides the view, so a
            // recycled row never keeps an old label. A null type throws and is caught below.
            if (payment.getNotificationType().equalsIgnoreCase("2")){
                holder.notificationTypeView.setVisibility(View.VISIBLE);
                holder.notificationTypeView.setText("Plan renewed");
            }else if (payment.getNotificationType().equalsIgnoreCase("4")){
                holder.notificationTypeView.setVisibility(View.VISIBLE);
                holder.notificationTypeView.setText("New plan purchased");
            }else {
                holder.notificationTypeView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.payment_item, parent, false);
        PaymentViewHolder viewHolder = new PaymentViewHolder(listItem);
        return viewHolder;
    }
}
