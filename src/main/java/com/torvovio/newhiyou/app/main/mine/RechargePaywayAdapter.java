/*
 * Shows a list of payment methods, each with a name, a remotely loaded icon and a check mark, and
 * tracks which one is chosen. selectIndex starts at 0, so the first row is checked before any tap.
 * A tap moves it, rebinds every row so only that row's checker is selected, and then reports the
 * position to the optional listener, at most once per second for each holder.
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

public class RechargePaywayAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps the list reference it is given, so callers that change the list must
     * notify the adapter themselves; the list must not be null.
     */
    public ArrayList<PaywayVos> dataArr;
    public int selectIndex = 0;
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public ImageView img_icon;
        public TextView tv_name;
        public ImageView img_checker;
        /**
         * Time in milliseconds of the last click passed to the listener; it stays with the holder
         * when the holder is recycled to another row.
         */
        public long lastClick = 0;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_checker = itemView.findViewById(R.id.img_checker);
        }
    }

    public RechargePaywayAdapter(ArrayList<PaywayVos> dataArr) {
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
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_payment_way, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder)viewHolder;
        PaywayVos item = dataArr.get(position);
        holder.tv_name.setText(item.getName());
        // Only the row whose position equals selectIndex gets the selected state, and the full
        // rebind after a tap keeps this in step.
        holder.img_checker.setSelected(this.selectIndex == position);

        Glide.with(HiyouApplication.getInstance())
                .load(item.getIcon())
                .into(holder.img_icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIndex = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null){
                    // Selection and rebind have already happened above, so a second tap inside the
                    // window still moves the check mark but skips the callback; for example,
                    // lastClick 5000 and a tap at 5800 give 800 <= 1000, and the method returns.
                    if (System.currentTimeMillis()-holder.lastClick<=1000)return;
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
