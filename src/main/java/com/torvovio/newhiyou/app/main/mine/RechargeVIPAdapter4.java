/*
 * Shows RechargeItem cost beans as selectable rows with a product figure, unit, reference text,
 * price and one of three badges. For three specific fee_type_id values, binding swaps the bean's
 * title for fixed figures and units. Other ids show the fee title with no unit or badge. Selection
 * is kept in selectIndex: a tap stores the tapped position, redraws every row so only it is
 * activated with img_angle, then forwards the position to the listener, throttled to one forwarded
 * tap per row view per second.
 */
package com.torvovio.newhiyou.app.main.mine;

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

public class RechargeVIPAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener mOnItemClickListener;
    /**
     * Kept by reference. Size and items are read from it at each call.
     */
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    public int selectIndex = -1;

    public class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bg;
        public TextView tv_product,tv_danwei;
        public TextView tv_origin_price;
        public TextView tv_price;
        public TextView tv_bestOffer_normal;
        public TextView tv_bestOffer_medium;
        public TextView tv_bestOffer;
        public ImageView img_angle;
        /**
         * Last forwarded tap time in milliseconds for this row view. 0 lets the first tap through.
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

    public RechargeVIPAdapter4(ArrayList<RechargeItem.CostItemBean> dataArr) {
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
     * Stores the index only. Call a notify method afterwards to redraw rows.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        MyHolder holder = (MyHolder)holder1;
        RechargeItem.CostItemBean bean = this.dataArr.get(position);
        // The unit label and all badges are hidden up front because holders are reused. Only the
        // matching case below makes them visible again.
        holder.tv_danwei.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_normal.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_medium.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer.setVisibility(View.INVISIBLE);


        // fee_title is the default product text. The three cases below overwrite it with fixed
        // numbers.
        holder.tv_product.setText(bean.getFee_title());
        // fee_type_id must be non-null, since a switch on a null String throws
        // NullPointerException. "22", "23" and "24" each set a number, a unit word and one badge.
        // "22" also hides the reference text, while the other two set fixed reference strings. Any
        // other id falls through with only fee_title shown.
        switch (bean.getFee_type_id()){
            case "22":
                holder.tv_danwei.setVisibility(View.VISIBLE);
                holder.tv_danwei.setText("min");
                holder.tv_product.setText("5");
                holder.tv_origin_price.setVisibility(View.INVISIBLE);
                holder.tv_bestOffer_normal.setVisibility(View.VISIBLE);
                break;
            case "23":
                holder.tv_danwei.setVisibility(View.VISIBLE);
                holder.tv_danwei.setText("hours");
                holder.tv_product.setText("24");
                holder.tv_origin_price.setText(">120min");
                holder.tv_bestOffer.setVisibility(View.VISIBLE);
                break;
            case "24":
                holder.tv_danwei.setVisibility(View.VISIBLE);
                holder.tv_danwei.setText("days");
                holder.tv_product.setText("30");
                holder.tv_origin_price.setText(">3600min");
                holder.tv_bestOffer_medium.setVisibility(View.VISIBLE);
                break;
        }

        // The price comes from money_curr2 for every fee type, including the three fixed cases.
        holder.tv_price.setText(bean.getMoney_curr2());

        // Activated state and the corner mark follow the same test, so exactly one row carries
        // both when selectIndex is a valid position.
        holder.itemView.setActivated(this.selectIndex == position);
        if(this.selectIndex == position){
            holder.img_angle.setVisibility(View.VISIBLE);
        }else{
            holder.img_angle.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Selection and the redraw run before the throttle, so rapid taps still move the
                // highlight. Only a tap more than 1000 ms after this holder's last forwarded one
                // reaches the listener. Example: lastClick 10000, a tap at 11000 gives exactly
                // 1000 and is dropped; 11001 passes.
                RechargeVIPAdapter4.this.selectIndex = position;
                RechargeVIPAdapter4.this.notifyDataSetChanged();

                if (RechargeVIPAdapter4.this.mOnItemClickListener != null) {
                    long current = System.currentTimeMillis();
                    if (current - holder.lastClick <= 1000L) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    RechargeVIPAdapter4.this.mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View full = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_vip_pop3, parent, false);

        return new MyHolder(full);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public abstract interface OnItemClickListener {
        public abstract void onItemClick(int position);
    }
}
