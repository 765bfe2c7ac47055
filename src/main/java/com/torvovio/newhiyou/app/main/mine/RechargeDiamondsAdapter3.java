/*
 * Selectable diamond-package adapter for a simpler card showing amount, price and a gift
 * description, with a most-popular badge for recommended items. Binding activates the row whose
 * position equals selectIndex. A tap moves selectIndex, rebinds all rows, and forwards the
 * position to the optional listener at most once per second per holder. The package list is shared
 * with the caller by reference.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargeDiamondsAdapter3 extends RecyclerView.Adapter {

    public ArrayList<RechargeItem.CostItemBean> dataArr;
    public int selectIndex = 0;

    public RechargeDiamondsAdapter3(ArrayList<RechargeItem.CostItemBean> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyHolder holder1 = (MyHolder) holder;
        RechargeItem.CostItemBean bean = dataArr.get(position);
        // Recommend value 2 wins over pay_desc and shows the most-popular label. Otherwise a
        // non-empty pay_desc becomes the badge, and a null or empty one hides it while keeping its
        // space.
        if (bean.getRecommend() == 2) {
            holder1.tv_bestOffer.setVisibility(View.VISIBLE);
            holder1.tv_bestOffer.setText(R.string.MOST_POPULAR);
        } else {
            if (bean.getPay_desc()==null ||bean.getPay_desc().length()<=0) {
                holder1.tv_bestOffer.setVisibility(View.INVISIBLE);
            }else {
                holder1.tv_bestOffer.setVisibility(View.VISIBLE);
                holder1.tv_bestOffer.setText(bean.getPay_desc());
            }

        }

        // The empty-string append keeps setText from treating the amount as a string resource id.
        holder1.tv_product.setText(bean.getAmount()+"");
        holder1.tv_price.setText(bean.getMoney_curr2());
        // Gift text is set on every bind, so a recycled card never shows the previous item's
        // description.
        holder1.tv_gift_des.setText(bean.getGift_desc());

        // Clearing activation on rows that are not selected matters because holders are reused
        // across positions.
        holder1.itemView.setActivated(selectIndex == position);

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using the bind-time position works because notifyDataSetChanged rebinds every
                // visible row and installs a fresh listener.
                selectIndex = position;
                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    long now = System.currentTimeMillis();
                    // Per-holder debounce. A fast second tap still moves the selection, but the
                    // listener fires only if more than 1000 ms have passed since this view last
                    // fired it, e.g. taps at 0 ms and 500 ms give one call.
                    if (now - holder1.lastClick > 1000) {
                        holder1.lastClick = now;
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppUtil.inflate(parent, R.layout.item_add_diamond, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    /**
     * A null listener leaves taps affecting only the selection.
     */
    public RechargeDiamondsAdapter3.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(RechargeDiamondsAdapter3.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index; the caller must trigger a rebind for it to show.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Receives the adapter position of a tapped card after the selection has moved to it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_product, tv_gift_des,tv_price, tv_bestOffer;

        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);

            tv_gift_des = itemView.findViewById(R.id.tv_gift_des);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_bestOffer = itemView.findViewById(R.id.tv_best_offer);
        }

    }
}
