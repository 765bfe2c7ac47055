/*
 * Lists VIP plans in a RecyclerView from RechargeVos items, each row showing an optional badge,
 * the amount, title1 as the price, title2 on the per-price line and a struck-through reference
 * price that is hidden when empty. selectIndex is shared by all rows: binding activates only the
 * row at that position, and a tap stores the tapped position, rebinds every row, then reports it
 * to the listener unless the same holder reported within the last second.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;

import java.util.ArrayList;

/*
 * @Description vip 充值对话框 RecyclerView的适配器
 *
 */
public class RechargeCoinAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    public ArrayList<RechargeVos> dataArr;

    /**
     * Starts at 0, so the first plan is highlighted before any tap; setSelectIndex accepts any
     * value, and one outside the list highlights no row.
     */
    public int selectIndex = 0;

    public RechargeCoinAdapter3(ArrayList<RechargeVos> dataArr) {
        // Keeps the caller's list as is, so it must be non-null for getItemCount.
        this.dataArr = dataArr;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        RechargeVos vip = dataArr.get(position);
        // recommend 2 shows the fixed best-offer string; otherwise a non-empty pay_desc is shown;
        // otherwise the badge is INVISIBLE so it still takes its space.
        if (vip.getRecommend() == 2) {
            //显示 戴的字
            myHolder.tv_bestOffer.setVisibility(View.VISIBLE);
            myHolder.tv_bestOffer.setText(R.string.Best_Offer);
        } else {
            //看看 payDesc 的字
            if (vip.getPay_desc() == null || vip.getPay_desc().length() <= 0) {
                myHolder.tv_bestOffer.setVisibility(View.INVISIBLE);

            } else {
                //显示
                myHolder.tv_bestOffer.setVisibility(View.VISIBLE);
                myHolder.tv_bestOffer.setText(vip.getPay_desc());
            }
        }
        // 填充数据
        Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_icon);
        // The same icon drawable goes into both the big and small image views of every row.
        myHolder.img_product_small.setImageDrawable(drawable);
        myHolder.img_product_big.setImageDrawable(drawable);
        myHolder.tv_product.setText(vip.getAmount() + "");
        //价格
        myHolder.tv_price.setText(vip.getTitle1());
        myHolder.tv_per_price.setText(vip.getTitle2());
        myHolder.tv_origin_price.setText(vip.getMoney_reference());
        // A null or empty reference price hides that view as INVISIBLE, so the row keeps its
        // layout; any other value stays visible.
        if (vip.getMoney_reference() == null || vip.getMoney_reference().length() <= 0) {
            myHolder.tv_origin_price.setVisibility(View.INVISIBLE);
        } else {
            myHolder.tv_origin_price.setVisibility(View.VISIBLE);
        }
        myHolder.itemView.setActivated(selectIndex == position);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection and refresh happen before the debounce, so a repeat tap within a
                // second still moves the highlight but does not reach the listener.
                selectIndex = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // 防止重复按，监听
                    if (System.currentTimeMillis() - myHolder.lastClick <= 1000) {
                        return;
                    }
                    myHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row uses the VIP item layout.
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_recharge_vip_pop, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_bg;
        public TextView tv_product;
        public TextView tv_per_price;
        public TextView tv_origin_price;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public ImageView img_product_big;
        public ImageView img_product_small;
        // 上次点击时间
        public long lastClick = 0;

        /**
         * 构造
         *
         * @param itemView 单条目视图
         */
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
            // Set once when the holder is created, so the strike-through stays on every row this
            // holder later binds.
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
