/*
 * Binds a list of diamond price packages into selectable cards and reports taps to an optional
 * listener. onCreateViewHolder inflates each card, and MyHolder looks up its child views once.
 * onBindViewHolder then fills them from the CostItemBean at that position and marks the card
 * activated when the position equals selectIndex. A tap writes its position into selectIndex and
 * rebinds every row, so only one card stays activated. It then forwards the position to the
 * listener unless the same holder already fired within the last second. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargeDiamondsAdapter2 extends RecyclerView.Adapter {

    /**
     * Shared with the caller, not copied; getItemCount and onBindViewHolder read it directly on
     * each call.
     */
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    /**
     * Position of the activated card. It starts at the first item, and the owner reads it back to
     * know which package to buy.
     */
    public int selectIndex = 0;

    public RechargeDiamondsAdapter2(ArrayList<RechargeItem.CostItemBean> dataArr) {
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
        // Recommend value 2 takes precedence, so the badge shows the fixed best-offer text even
        // when pay_desc is also set. Otherwise pay_desc fills the badge, and a null or empty one
        // hides it with INVISIBLE so the card keeps its layout space.
        if (bean.getRecommend() == 2) {
            ((MyHolder) holder).tv_bestOffer.setVisibility(View.VISIBLE);
            ((MyHolder) holder).tv_bestOffer.setText(R.string.Best_Offer);
        } else {
            if (bean.getPay_desc()==null ||bean.getPay_desc().length()<=0) {
                ((MyHolder) holder).tv_bestOffer.setVisibility(View.INVISIBLE);
            }else {
                ((MyHolder) holder).tv_bestOffer.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tv_bestOffer.setText(bean.getPay_desc());
            }

        }

        Drawable drawable =  HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_diamond);
        holder1.img_product_small.setImageDrawable(drawable);
        holder1.img_product_big.setImageDrawable(drawable);
        // Appending an empty string turns the amount into a CharSequence. Passing the number alone
        // would pick the setText overload that treats it as a string resource id.
        holder1.tv_product.setText(bean.getAmount()+"");
        holder1.tv_price.setText(bean.getMoney_curr2());
        holder1.tv_per_price.setText(bean.getPeriod_money());
        holder1.tv_origin_price.setText(bean.getMoney_reference());
        // The struck-through reference price shows only when present. For example, a null or ""
        // reference hides it while its space stays in the layout.
        if (bean.getMoney_reference()!=null&&bean.getMoney_reference().length()>0){
            holder1.tv_origin_price.setVisibility(View.VISIBLE);
        }else {
            holder1.tv_origin_price.setVisibility(View.INVISIBLE);
        }

        // Only the row whose position equals selectIndex is activated, and every other row clears
        // it on rebind, so recycled views do not keep an old highlight.
        holder1.itemView.setActivated(selectIndex == position);

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves on every tap, even one the debounce below swallows. The
                // closure keeps the bind-time position, which stays current because
                // notifyDataSetChanged rebinds each visible row and replaces this listener.
                selectIndex = position;
                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    long now = System.currentTimeMillis();
                    // The 1000 ms window is kept per holder. Taps on the same view at 0 ms and 800
                    // ms give one callback; taps at 0 ms and 1200 ms give two.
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
        View view = AppUtil.inflate(parent, R.layout.item_recharge_vip_pop, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    public RechargeDiamondsAdapter2.OnItemClickListener mOnItemClickListener;

    /**
     * A null listener means taps only change the selection.
     */
    public void setOnItemClickListener(RechargeDiamondsAdapter2.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index without rebinding, so callers follow it with notifyDataSetChanged, as
     * RechargeDiamondsFragment does.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Receives the adapter position of a tapped card after selectIndex has already been updated to
     * it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the card's child views so binding does no lookups. lastClick holds the time of the
     * last tap forwarded from this view.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bg;
        public TextView tv_product, tv_per_price,tv_origin_price, tv_price, tv_bestOffer;
        public ImageView img_product_big,img_product_small;

        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_per_price = itemView.findViewById(R.id.tv_per_price);
            tv_origin_price = itemView.findViewById(R.id.tv_origin_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_bestOffer = itemView.findViewById(R.id.tv_best_offer);
            img_product_big = itemView.findViewById(R.id.img_product_icon_big);
            img_product_small = itemView.findViewById(R.id.img_product_icon_small);

            // Set once per holder, because the paint and its flag stay with the view as it is
            // reused.
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线

        }

    }
}
