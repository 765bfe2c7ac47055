/*
 * Binds IncomeVos records to item_income rows that show a formatted time, the amount text and a
 * coloured status label. Row taps go to an optional OnItemClickListener after a per-row debounce.
 * The list is held by reference, so the owning fragment mutates it and calls notifyDataSetChanged
 * rather than passing new data in.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;

public class WalletIncomeAdapter extends RecyclerView.Adapter {

    public ArrayList<IncomeVos> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public WalletIncomeAdapter(ArrayList<IncomeVos> arr) {
        // Keeps the caller's list without copying, so getItemCount follows later changes to it.
        this.dataArr = arr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, final int position) {
        final MyHolder holder = (MyHolder) _holder;

        IncomeVos item = dataArr.get(position);
        // create_at is in seconds. Multiplying by 1000L yields milliseconds in long arithmetic, so
        // a value such as 2,147,484 seconds does not overflow the way an int product would.
        holder.tv_date.setText(DateUtil.formatTime(item.getCreate_at()*1000L,"yyyy/MM/dd HH:mm"));
        holder.tv_amount.setText(item.getTypes_money());

        // Statuses 1, 2 and 3 map to reviewing, success and cancel text with matching colours; any
        // other value sets neither text nor colour.
        switch(item.getStatus()){
            case 1: {
                holder.tv_state.setText(R.string.Reviewing);
                holder.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_25));
                break;
            }
            case 2:{
                holder.tv_state.setText(R.string.Success);
                holder.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_24));
                break;
            }
            case 3:{
                holder.tv_state.setText(R.string.Cancel);
                holder.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_26));
                break;
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Per-holder debounce: taps within 1000 ms of the last accepted tap are
                    // dropped without updating lastClick. Example: a tap accepted at 5000 ms means
                    // 5800 is dropped and 6100 is accepted.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    // position is the value captured when the row was bound.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View theView=AppUtil.inflate(viewGroup,R.layout.item_income, viewGroup, false);
        return new MyHolder(theView);
    }

    public void setOnItemClickListener(WalletIncomeAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class  MyHolder extends RecyclerView.ViewHolder {

        public TextView tv_date;
        public TextView tv_amount;
        public TextView tv_state;

        /**
         * Time of the last accepted tap on this row in milliseconds; the initial 0 lets the first
         * tap through.
         */
        public long lastClick = 0;

        public MyHolder(View v) {
            super(v);
            tv_date = v.findViewById(R.id.tv_date);
            tv_amount = v.findViewById(R.id.tv_amount);
            tv_state = v.findViewById(R.id.tv_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
