/*
 * Lists recharge packages in a RecyclerView from cost items, each row showing an icon, the amount,
 * the current price, a per-period price and a struck-through reference price that is hidden when
 * empty. Unlike the diamond and VIP adapters it shows no badge. selectIndex is shared by all rows:
 * binding activates only the matching row, and a tap stores the tapped position, rebinds every
 * row, then reports to the listener unless the same holder reported within the last second.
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

/*
 * @Description 充值 RecyclerView的适配器
 *
 */
public class RechargeCoinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    public ArrayList<RechargeItem.CostItemBean> dataArr;

    /**
     * Starts at 0 so the first package is highlighted; setSelectIndex does not check range, and an
     * index past the end highlights nothing.
     */
    public int selectIndex = 0;

    public RechargeCoinsAdapter(ArrayList<RechargeItem.CostItemBean> dataArr) {
        // The caller's list is stored as is and must be non-null, since getItemCount reads its
        // size.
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
        RechargeItem.CostItemBean costItemBean = dataArr.get(position);

        // 填充数据
        Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_icon);
        // The same drawable fills both the big and small icons, so every row shows the same image
        // whatever the package.
        myHolder.img_product_small.setImageDrawable(drawable);
        myHolder.img_product_big.setImageDrawable(drawable);
        myHolder.tv_product.setText(costItemBean.getAmount() + "");
        //价格
        myHolder.tv_price.setText(costItemBean.getMoney_curr2());

        // 周期性的价格
        myHolder.tv_per_price.setText(costItemBean.getPeriod_money());
        // 原始价格
        myHolder.tv_origin_price.setText(costItemBean.getMoney_reference());
        // A null or empty reference price makes the view INVISIBLE, keeping its space; otherwise
        // it is shown struck through.
        if (costItemBean.getMoney_reference() == null || costItemBean.getMoney_reference().length() <= 0) {
            myHolder.tv_origin_price.setVisibility(View.INVISIBLE);
        } else {
            myHolder.tv_origin_price.setVisibility(View.VISIBLE);
        }

        myHolder.itemView.setActivated(selectIndex == position);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves on every tap, even one the debounce below rejects.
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
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_recharge, parent, false));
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
            img_product_big = itemView.findViewById(R.id.img_product_icon_big);
            img_product_small = itemView.findViewById(R.id.img_product_icon_small);
            // Applied once per holder, so every row bound to it keeps the strike-through.
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
