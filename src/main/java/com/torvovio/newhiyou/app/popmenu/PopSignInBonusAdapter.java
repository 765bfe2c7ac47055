/*
 * Grid adapter for the check-in reward days. Each row shows "Day n" and a fixed "x 100" price.
 * Rows before the stored check-in count are drawn deactivated, and the rest are drawn activated.
 * The item list only sets the row count, since the bean contents are never read.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;
import java.util.Locale;

public class PopSignInBonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<RechargeItem.CostItemBean> items;
    public PopSignInBonusAdapter(ArrayList<RechargeItem.CostItemBean> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw.
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_bonus_diamond, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The count is read on every bind, so notifyDataSetChanged after the stored count changes
        // redraws the rows in their new state.
        int check_in = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getInt("sp_hiyou_user_check_inrelease", 0);
        MyHolder myHolder = (MyHolder) holder;
        myHolder.titleText.setText(String.format(Locale.getDefault(), "Day %d", (position + 1)));
        myHolder.priceText.setText(String.format(Locale.getDefault(), "x %d", 100));
        View itemView = myHolder.itemView;
        // With a count of 2, days 1 and 2 (positions 0 and 1) are deactivated and day 3 onward is
        // activated.
        if (position < check_in) {
            itemView.setActivated(false);
        } else {
            itemView.setActivated(true);
        }
    }

    /**
     * A listener is accepted but not kept, so no item click is delivered.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView priceText;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }

    public interface OnItemClickListener {

    }



}
