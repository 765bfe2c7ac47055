/*
 * Binds diamond price items into item_recharge rows and tracks one selected index, which is drawn
 * through each row's activated state. The selection moves on every tap and all rows are rebound.
 * The optional listener is called at most once per second per view holder. Both the selected index
 * and the data list are owned by the caller, which must notify after changing either one from
 * outside.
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
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargeDiamondsAdapter extends RecyclerView.Adapter {
    /**
     * This is the list passed in by the caller, so the adapter sees the caller's later changes
     * once notified.
     */
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    /**
     * Not bounds-checked. setSelectIndex does not refresh the rows, so the caller must notify
     * afterwards.
     */
    public int selectIndex = 0;
    public OnItemClickListener mOnItemClickListener;

    public RechargeDiamondsAdapter(ArrayList<RechargeItem.CostItemBean> dataArr) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MyHolder h = (MyHolder)viewHolder;

        RechargeItem.CostItemBean model = dataArr.get(position);
        // The same diamond drawable fills both the large and the small icon.
        Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_diamond);
        h.img_product_small.setImageDrawable(drawable);
        h.img_product_big.setImageDrawable(drawable);

        h.tv_product.setText("" + model.getAmount());
        h.tv_price.setText(model.getMoney_curr2());
        h.tv_per_price.setText(model.getPeriod_money());
        h.tv_origin_price.setText(model.getMoney_reference());
        // INVISIBLE rather than GONE keeps the row's height and layout the same whether or not a
        // reference price exists.
        if (model.getMoney_reference() != null && model.getMoney_reference().length() > 0)
            h.tv_origin_price.setVisibility(View.VISIBLE);
        else
            h.tv_origin_price.setVisibility(View.INVISIBLE);

        // Only the row at selectIndex is activated. A full rebind after each tap clears the mark
        // on the row selected before.
        h.itemView.setActivated(selectIndex == position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves before the debounce check. A second tap within 1000 ms still
                // changes the highlight but does not reach the listener.
                selectIndex = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The timestamp lives on the holder, so a recycled holder carries its last
                    // click time over to whichever position it shows next.
                    if(System.currentTimeMillis() - h.lastClick <= 1000)return;
                    h.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_recharge, viewGroup, false));
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bg;
        public TextView tv_product;
        public ImageView img_product_big;
        public ImageView img_product_small;
        public TextView tv_per_price;
        public TextView tv_origin_price;
        public TextView tv_price;
        /**
         * Milliseconds of this holder's last tap that reached the listener; 0 lets the first tap
         * through.
         */
        public long lastClick = 0;


        public MyHolder(View itemView) {
            super(itemView);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            tv_product = (TextView) itemView.findViewById(R.id.tv_product);
            tv_per_price = (TextView) itemView.findViewById(R.id.tv_per_price);
            tv_origin_price = (TextView) itemView.findViewById(R.id.tv_origin_price);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            img_product_big = (ImageView) itemView.findViewById(R.id.img_product_icon_big);
            img_product_small = (ImageView) itemView.findViewById(R.id.img_product_icon_small);

            // Set once when the holder is created, so the line through the reference price stays
            // across rebinds.
            tv_origin_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
        }

    }
}
