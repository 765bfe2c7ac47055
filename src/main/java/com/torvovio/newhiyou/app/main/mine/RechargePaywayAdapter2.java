/*
 * Lists payment methods with a name, a remotely loaded icon and a shared description line, and
 * reports taps. It draws no selection state. A tap only stores the position in selectIndex,
 * readable through getSelectIndex, and then calls the optional listener, at most once per second
 * for each holder.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;

import java.util.ArrayList;

public class RechargePaywayAdapter2 extends RecyclerView.Adapter {
    public ArrayList<PaywayVos> dataArr;
    public int selectIndex = 0;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Text shown in every row's price field; it is read when a holder is created, so holders made
     * earlier keep the value they saw then.
     */
    public String paydes;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public ImageView img_icon;
        public TextView tv_name;
        public TextView tv_price;
        public long lastClick = 0;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            // MyHolder is an inner class, so it reads the enclosing adapter's paydes; null is
            // shown as an empty string.
            if(paydes!=null){
                tv_price.setText(paydes);
            }else{
                tv_price.setText("");
            }
            
        }
    }

    /**
     * The description is stored here, before the RecyclerView creates any holder, so every holder
     * sees it.
     */
    public RechargePaywayAdapter2(ArrayList<PaywayVos> dataArr,String paydes) {
        this.dataArr = dataArr;
        this.paydes=paydes;
        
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
    	
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_payment_way2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder)viewHolder;
        PaywayVos item = dataArr.get(position);
        holder.tv_name.setText(item.getName());

        Glide.with(HiyouApplication.getInstance())
                .load(item.getIcon())
                .into(holder.img_icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No notifyDataSetChanged follows, so visible rows are not rebound by this tap.
                selectIndex = position;
                if (mOnItemClickListener != null){
                    // The throttle is per holder: with lastClick at 0 the first tap always passes,
                    // and a tap 1000 ms or less after the last reported one returns without
                    // calling the listener.
                    if (System.currentTimeMillis()-holder.lastClick<=1000)return;
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
