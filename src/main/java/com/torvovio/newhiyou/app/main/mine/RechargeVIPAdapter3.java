/*
 * Shows RechargeVos offers as selectable rows. Each row's labels, badge, strike-through and corner
 * mark come from that item's fields. The selected row is activated and shows img_angle. A tap
 * makes that row the selection, redraws all rows, and forwards the position to the listener unless
 * the same row view passed a tap on within the last second. selectIndex is shared by binding and
 * the click handler and starts at -1, meaning nothing is selected.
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
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;

import java.util.ArrayList;

public class RechargeVIPAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, so changes by the caller appear on the next bind once the adapter is
     * notified.
     */
    public ArrayList<RechargeVos> dataArr;
    public int selectIndex = -1;

    public class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bg;
        public TextView tv_product,tv_danwei;
        public TextView tv_origin_price;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public TextView tv_bestOffer_normal;
        public TextView tv_bestOffer_medium;
        public ImageView img_angle;
        /**
         * Millisecond time of the last tap forwarded from this holder. Starting at 0 means the
         * first tap always passes.
         */
        public long lastClick = 0;

        public MyHolder(View full) {
            super(full);
            img_angle = full.findViewById(R.id.img_angle);
            rl_bg = full.findViewById(R.id.rl_bg);
            tv_product = full.findViewById(R.id.tv_product);
            tv_danwei = full.findViewById(R.id.tv_danwei);
            tv_origin_price = full.findViewById(R.id.tv_origin_price);
            tv_price = full.findViewById(R.id.tv_price);
            tv_bestOffer = full.findViewById(R.id.tv_best_offer);
            tv_bestOffer_normal = full.findViewById(R.id.tv_best_normal);
            tv_bestOffer_medium = full.findViewById(R.id.tv_best_medium);
        }
    }

    public RechargeVIPAdapter3(ArrayList<RechargeVos> dataArr) {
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
     * Does not refresh anything. The new value only shows when rows are rebound.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        MyHolder holder = (MyHolder)holder1;
        RechargeVos vos = this.dataArr.get(position);
        // All three badges are reset first because holders are reused. A row bound earlier with a
        // badge would otherwise keep it. INVISIBLE keeps each badge's space, so row layout stays
        // fixed.
        holder.tv_bestOffer_normal.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_medium.setVisibility(View.INVISIBLE);
        holder.tv_product.setText(vos.getTitle1());
        holder.tv_danwei.setText(vos.getTitle2());
        holder.tv_price.setText(vos.getTitle4());
        // sell_type 2, 3 and 4 each show one badge. Any other value leaves all three hidden from
        // the reset above.
        switch (vos.getSell_type()) {
            case 2:
                holder.tv_bestOffer_normal.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tv_bestOffer.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.tv_bestOffer_medium.setVisibility(View.VISIBLE);
                break;
        }
        // setFlags replaces the whole paint flag set rather than toggling one bit. Setting 0 for
        // other subtitle types is needed so a reused holder that was struck through is cleared.
        if (vos.getSubtitle_type() == 2) {
            holder.tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_origin_price.getPaint().setFlags(0);
        }

        // Visibility follows whether title3 is non-empty. The text is set afterwards either way,
        // including null.
        if ((vos.getTitle3() != null) && (vos.getTitle3().length() > 0)) {
            holder.tv_origin_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_origin_price.setVisibility(View.INVISIBLE);
        }
        holder.tv_origin_price.setText(vos.getTitle3());

        // Activated state and the img_angle mark both follow the same selectIndex test, so only
        // the selected row shows the mark.
        holder.itemView.setActivated(this.selectIndex == position);
        if(this.selectIndex == position){
            holder.img_angle.setVisibility(View.VISIBLE);
        }else{
            holder.img_angle.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is updated and every row redrawn before the throttle check. A
                // second tap within 1000 ms still moves the highlight but is not forwarded.
                // Example: lastClick 2000, tap at 2900 gives 900 ≤ 1000, so the tap is dropped.
                RechargeVIPAdapter3.this.selectIndex = position;
                RechargeVIPAdapter3.this.notifyDataSetChanged();

                if (RechargeVIPAdapter3.this.mOnItemClickListener != null) {
                    long current = System.currentTimeMillis();
                    if (current - holder.lastClick <= 1000L) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    RechargeVIPAdapter3.this.mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View full = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_vip_pop2, parent, false);

        return new MyHolder(full);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public abstract interface OnItemClickListener {
        public abstract void onItemClick(int position);
    }
}
