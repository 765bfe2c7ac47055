/*
 * Shows recharge cost items as a list of selectable rows. Binding fills each row's labels from its
 * bean and marks the row at selectIndex as activated. A tap stores that position as the new
 * selection, redraws every row, then passes the position to the listener. Taps on the same row
 * view within one second of the last one passed on are not forwarded. selectIndex starts at -1, so
 * no row is activated until a tap or a setSelectIndex call followed by a refresh.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargeVIPAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener mOnItemClickListener;

    /**
     * The caller's list is kept by reference, not copied, so getItemCount and binding read it
     * live. Whoever changes it must notify the adapter.
     */
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    /**
     * -1 matches no position, so every row binds as not activated.
     */
    public int selectIndex = -1;

    public class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bg;
        public TextView tv_product;
        public TextView tv_per_price;
        public TextView tv_origin_price;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public ImageView img_product_big;
        public ImageView img_product_small;
        /**
         * Time of the last tap passed to the listener, in milliseconds. Starting at 0 lets the
         * first tap through. It lives on the holder, so throttling is per reused row view, not per
         * list.
         */
        public long lastClick = 0;

        public MyHolder(View full) {
            super(full);
            rl_bg = full.findViewById(R.id.rl_bg);
            tv_product = full.findViewById(R.id.tv_product);
            tv_per_price = full.findViewById(R.id.tv_per_price);
            tv_origin_price = full.findViewById(R.id.tv_origin_price);
            tv_price = full.findViewById(R.id.tv_price);
            tv_bestOffer = full.findViewById(R.id.tv_best_offer);
            img_product_big = full.findViewById(R.id.img_product_icon_big);
            img_product_small = full.findViewById(R.id.img_product_icon_small);

            // GONE removes both icons from layout. Binding never shows them again.
            img_product_big.setVisibility(View.GONE);
            img_product_small.setVisibility(View.GONE);
            // setFlags replaces the paint's whole flag set with strike-through only. It is done
            // once here because binding never changes it.
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public RechargeVIPAdapter2(ArrayList<RechargeItem.CostItemBean> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return this.dataArr.size();
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    /**
     * Only stores the index. Rows show it when next bound, so a caller wanting an immediate change
     * must also notify the adapter.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
    MyHolder holder = (MyHolder)holder1;
    RechargeItem.CostItemBean bean = this.dataArr.get(position);

    int recommend = bean.getRecommend();
    // Badge choice: recommend 2 shows the fixed best-offer string. Otherwise a non-empty pay_desc
    // is shown in the same badge. If neither applies, INVISIBLE hides the badge but keeps its
    // space.
    if (recommend == 2) {
        holder.tv_bestOffer.setVisibility(View.VISIBLE);
        holder.tv_bestOffer.setText(R.string.Best_Offer);
    } else {
        if ((bean.getPay_desc() != null) && (bean.getPay_desc().length() > 0)) {
            holder.tv_bestOffer.setVisibility(View.VISIBLE);
            holder.tv_bestOffer.setText(bean.getPay_desc());
        } else {
            holder.tv_bestOffer.setVisibility(View.INVISIBLE);
        }
    }

    holder.tv_product.setText(bean.getFee_title());
    holder.tv_price.setText(bean.getMoney_curr2());
    holder.tv_per_price.setText(bean.getPeriod_money());
    holder.tv_origin_price.setText(bean.getMoney_reference());
    // The text is set even when null or empty. Only its visibility depends on it being non-empty.
    if ((bean.getMoney_reference() != null) && (bean.getMoney_reference().length() > 0)) {
        holder.tv_origin_price.setVisibility(View.VISIBLE);
    } else {
        holder.tv_origin_price.setVisibility(View.INVISIBLE);
    }

    holder.itemView.setActivated(this.selectIndex == position);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Selection and the full redraw happen before the throttle check. A quick second tap
            // therefore still reselects, but does not reach the listener. Example: with lastClick
            // at 5000, a tap at 5800 gives 800 ≤ 1000 and returns; a tap at 6001 passes and sets
            // lastClick.
            RechargeVIPAdapter2.this.selectIndex = position;
            RechargeVIPAdapter2.this.notifyDataSetChanged();

            if (RechargeVIPAdapter2.this.mOnItemClickListener != null) {
                long current = System.currentTimeMillis();
                if (current - holder.lastClick <= 1000L) {
                    return;
                }
                holder.lastClick = System.currentTimeMillis();
                RechargeVIPAdapter2.this.mOnItemClickListener.onItemClick(position);
            }
        }
    });
}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View full = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_vip_pop, parent, false);

        return new MyHolder(full);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public abstract interface OnItemClickListener {
        public abstract void onItemClick(int position);
    }
}
