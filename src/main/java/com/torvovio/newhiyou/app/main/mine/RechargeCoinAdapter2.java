/*
 * Lists diamond packages in a RecyclerView, one row per cost item, showing an optional badge, the
 * gift text, the amount, the price and a highlight on one selected row. selectIndex is the state
 * the rows share: binding activates only the row whose position equals it, and a tap stores the
 * tapped position, rebinds every row, then reports the position to the listener unless that same
 * holder reported within the last second.
 */
package com.torvovio.newhiyou.app.main.mine;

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
 * @Description 砖石充值对话框 RecyclerView的适配器
 *
 */
public class RechargeCoinAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    public ArrayList<RechargeItem.CostItemBean> dataArr;

    /**
     * Starts at 0, so the first row is highlighted before any tap; setSelectIndex does not check
     * the value, and an index outside the list simply highlights no row.
     */
    public int selectIndex = 0;

    public RechargeCoinAdapter2(ArrayList<RechargeItem.CostItemBean> dataArr) {
        // Keeps the caller's list as is, so it must be non-null; getItemCount reads its size
        // directly.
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
        // Badge choice: recommend 2 shows the fixed best-offer string; otherwise a non-empty
        // pay_desc is shown; otherwise the badge is INVISIBLE, which keeps its space so rows stay
        // aligned.
        if (costItemBean.getRecommend() == 2) {
            //显示 戴的字
            myHolder.tv_bestOffer.setVisibility(View.VISIBLE);
            myHolder.tv_bestOffer.setText(R.string.Best_Offer);
        } else {
            //看看 payDesc 的字
            if (costItemBean.getPay_desc() == null || costItemBean.getPay_desc().length() <= 0) {
                myHolder.tv_bestOffer.setVisibility(View.INVISIBLE);

            } else {
                //显示
                myHolder.tv_bestOffer.setVisibility(View.VISIBLE);
                myHolder.tv_bestOffer.setText(costItemBean.getPay_desc());
            }
        }
        myHolder.tv_gift_des.setText(costItemBean.getGift_desc());
        // 填充数据
        Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_icon);
        myHolder.img_product_big.setImageDrawable(drawable);
        // Concatenating with an empty string turns the amount into text.
        myHolder.tv_product.setText(costItemBean.getAmount() + ""); // 这是砖石数目
        //价格
        myHolder.tv_price.setText(costItemBean.getMoney_curr2());
        myHolder.itemView.setActivated(selectIndex == position);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves and the list refreshes before the debounce check, so a quick
                // second tap still moves the highlight even when it is not reported.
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
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_recharge_diamond_pop2, parent, false));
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
        public TextView tv_gift_des;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public ImageView img_product_big;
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
            tv_gift_des = itemView.findViewById(R.id.tv_gift_des);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_bestOffer = itemView.findViewById(R.id.tv_best_offer);
            img_product_big = itemView.findViewById(R.id.img_product_icon_big);
        }
    }
}
