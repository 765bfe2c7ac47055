/*
 * Binds IncomeVos records to item_withdraw rows that show only the amount text, and marks the row
 * at selectIndex as activated. Debounced taps go to an optional listener. The list is shared by
 * reference with whoever created the adapter.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;

import java.util.ArrayList;

public class WithdrawAdapter extends RecyclerView.Adapter {

    public ArrayList<IncomeVos> dataArr;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Index of the activated row, 0 by default so the first row starts selected. The tap listener
     * does not change it, so a caller must update it and rebind for the highlight to move.
     */
    public int selectIndex = 0;

    public WithdrawAdapter(ArrayList<IncomeVos> arr) {
        this.dataArr = arr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, final int position) {
        final MyHolder holder = (MyHolder) _holder;
        // The activated state is set on every bind, so a recycled row does not keep a stale
        // highlight.
        holder.itemView.setActivated(selectIndex == position);
        holder.tv_amount.setText(dataArr.get(position).getTypes_money());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Taps on the same row within 1000 ms of the last accepted tap are dropped.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View theView=AppUtil.inflate(viewGroup,R.layout.item_withdraw, viewGroup, false);
        return new MyHolder(theView);
    }


    public void setOnItemClickListener(WithdrawAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class  MyHolder extends RecyclerView.ViewHolder {

        public TextView tv_amount;

        public long lastClick = 0;

        public MyHolder(View v) {
            super(v);
            tv_amount = v.findViewById(R.id.tv_amount);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
