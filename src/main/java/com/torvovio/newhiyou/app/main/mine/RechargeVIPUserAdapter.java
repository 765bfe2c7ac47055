/*
 * Shows a feed of recent purchases, one row per VIPUserItem, with the buyer's nickname and a line
 * built from the price and the purchase type. Clicks go to an optional listener with a one-second
 * throttle on each row.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.VIPUserItem;

import java.util.ArrayList;
import java.util.Locale;

public class RechargeVIPUserAdapter extends RecyclerView.Adapter<RechargeVIPUserAdapter.MyHolder> {
    public ArrayList<VIPUserItem> dataArr;

    public RechargeVIPUserAdapter(ArrayList<VIPUserItem> dataArr)
    {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final VIPUserItem item = dataArr.get(position);
        String type = "";
        // Types 1 to 3 map to a product word, and any other value leaves the word empty.
        switch (item.getTypes()) {
            case 1:
                type = "VIP";
                break;
            case 2:
                type = "Diamond";
                break;
            case 3:
                type = "Coin";
                break;
        }
        holder.tv_name.setText(item.getNickname());
        // No space is put between the number and the word: price 30 with type 2 gives "buy
        // 30Diamond just now".
        holder.tv_des.setText(String.format(Locale.getDefault(), "buy %d%s just now", item.getPrice(), type));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // A click on the same holder within 1000 ms of its last forwarded click is
                    // dropped. With no listener set, clicks are ignored without touching
                    // lastClick.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    } else {
                        holder.lastClick = System.currentTimeMillis();
                    }
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppUtil.inflate(parent, R.layout.item_recharge_vip_user, parent, false);

        MyHolder vh = new MyHolder(view);
        return vh;
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_des;
        /**
         * 0 means no click has been forwarded yet, so the first click always passes.
         */
        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    };

    // 声明自定义的接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 声明自定义的接口变量
    public OnItemClickListener mOnItemClickListener;

    // 自定义方法，设置事件监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
