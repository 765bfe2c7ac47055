/*
 * Shows a list of recharge privileges, each an image and a line of text, and forwards taps on a
 * row to an optional listener. Image and text are set only when the item supplies them. Taps are
 * throttled per holder, so the listener hears from a given row at most once per second, and no
 * selection is kept.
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
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;

import java.util.ArrayList;

public class RechargePrivilegeAdapter extends RecyclerView.Adapter{
    public ArrayList<RechargeItem.PrivilegeBean> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public RechargePrivilegeAdapter(ArrayList<RechargeItem.PrivilegeBean> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        RechargeItem.PrivilegeBean item = dataArr.get(position);

        // Glide is bound to the application instance, so loads are not tied to any activity
        // lifecycle.
        if (item.getImage() != null){
            Glide.with(HiyouApplication.getInstance())
                    .load(item.getImage())
                    .into(holder.img_icon);
        }

        if (item.getText() != null){
            holder.tv_privilege.setText(item.getText());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and lastClick stays at 0.
                if (mOnItemClickListener != null){
                    // For example, lastClick 10000 and a tap at 11000 give a difference of exactly
                    // 1000, which still counts as too soon.
                    if (System.currentTimeMillis()-holder.lastClick<=1000)return;
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public ImageView img_icon;
        public TextView tv_privilege;
        /**
         * Milliseconds of the last forwarded click for whichever row this holder currently shows.
         */
        public long lastClick = 0;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_privilege = itemView.findViewById(R.id.tv_privilege);
        }
    }
}
