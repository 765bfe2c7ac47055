/*
 * Adapter for recharge record rows built from the item_recharge_record layout; it tracks a
 * selected index and reports taps. Binding attaches only the click handler. A tap stores the
 * position, rebinds all rows and then calls the optional listener, at most once per second for
 * each holder.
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

public class RechargeRecordAdapter extends RecyclerView.Adapter {
    /**
     * Shared list reference; its size alone sets the row count.
     */
    public ArrayList<RechargeItem.CostItemBean> dataArr;
    /**
     * Starts at 0 and changes only on a tap or through setSelectIndex, and setSelectIndex does not
     * rebind.
     */
    public int selectIndex = 0;
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView tv_product;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public long lastClick = 0;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_bestOffer = itemView.findViewById(R.id.tv_best_offer);
        }
    }

    public RechargeRecordAdapter(ArrayList<RechargeItem.CostItemBean> dataArr) {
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
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_recharge_record, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder)viewHolder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIndex = position;
                // notifyDataSetChanged rebinds every row, so each row gets a fresh click handler
                // with its current position.
                notifyDataSetChanged();
                if (mOnItemClickListener != null){
                    // The time check comes after the selection update, so rapid taps still change
                    // selectIndex, but only the first within 1000 ms reaches the listener.
                    if (System.currentTimeMillis()-holder.lastClick<=1000)return;
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
