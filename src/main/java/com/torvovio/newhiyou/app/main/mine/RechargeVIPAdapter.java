/*
 * Shows recharge plans as cards with a title, a price, a per-period price and a struck-through
 * reference price, and tracks which card is chosen. Each bind marks the card whose position equals
 * selectIndex as activated. A tap moves selectIndex, rebinds every card so only the new one is
 * activated, and then notifies the optional listener, at most once per second for each holder. The
 * first card counts as chosen until a tap or setSelectIndex says otherwise.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargeVIPAdapter extends RecyclerView.Adapter {
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    public int selectIndex = 0;
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rl_bg;
        public ImageView img_product_big;
        public ImageView img_product_small;
        public TextView tv_product;
        public TextView tv_per_price;
        public TextView tv_origin_price;
        public TextView tv_price;
        public long lastClick = 0;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_per_price = itemView.findViewById(R.id.tv_per_price);
            tv_origin_price = itemView.findViewById(R.id.tv_origin_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            img_product_big = itemView.findViewById(R.id.img_product_icon_big);
            img_product_small = itemView.findViewById(R.id.img_product_icon_small);

            // Both product icons are hidden once per holder, and binding never changes them, so
            // they stay hidden on every row.
            img_product_big.setVisibility(View.GONE);
            img_product_small.setVisibility(View.GONE);

            // The strike-through is set once per holder because the same TextView is reused for
            // every row the holder shows.
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public RechargeVIPAdapter(ArrayList<RechargeItem.CostItemBean> dataArr) {
        this.dataArr = dataArr;
    }
    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_recharge, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder)viewHolder;
        RechargeItem.CostItemBean item = dataArr.get(position);
        holder.tv_product.setText(item.getFee_title());
        holder.tv_price.setText(item.getMoney_curr2());
        holder.tv_per_price.setText(item.getPeriod_money());
        // The text is set even when it is empty or null; the check below then decides whether the
        // view is visible.
        holder.tv_origin_price.setText(item.getMoney_reference());
        // A null or empty reference price makes the view INVISIBLE, which keeps the row layout the
        // same across cards; for example, "" has length 0 and is hidden.
        if(item.getMoney_reference()!=null&&item.getMoney_reference().length()>0){
			holder.tv_origin_price.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_origin_price.setVisibility(View.INVISIBLE);
        }
        // This is set on every bind, not only when true, so a recycled holder drops the highlight
        // of the row it showed before.
        holder.itemView.setActivated(selectIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIndex = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null){
                    // lastClick is 0 at first, so the first reported tap always passes; later taps
                    // are reported only when more than 1000 ms have passed since the last report.
                    if (System.currentTimeMillis()-holder.lastClick<=1000)return;
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
