/*
 * Binds daily anchor statistics rows into the item_stat layout. Each bind reads one
 * AnchorStatListVos from the list shared with the activity and formats its fields into the
 * holder's text views. The earned amount is multiplied by a rate from the app config held in
 * UserManager. Row taps go to an optional listener, debounced per holder to one per second.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatListVos;
import com.torvovio.newhiyou.app.user.UserManager;

import java.util.ArrayList;
import java.util.Locale;

public class AnchorStatAdapter extends RecyclerView.Adapter {
    /**
     * The same list object the activity mutates. The count and bound rows follow it after each
     * notifyDataSetChanged.
     */
    public ArrayList<AnchorStatListVos> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AnchorStatAdapter(ArrayList<AnchorStatListVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final MyHolder holder = (MyHolder) viewHolder;
        AnchorStatListVos data = dataArr.get(i);
        double earned = data.getEarned();
        // The displayed earnings are earned times the configured rate. For example, earned 100
        // with a rate of 0.012 gives 1.2, shown by the "%.2f" format as "$1.20".
        double inr = UserManager.getInstance().appConfigVos.getRate_inr_to_usd() * earned;
        holder.tv_date.setText(data.getDay());
        // Income is printed as-is after a "$" prefix with no rounding, unlike tv_earned.
        holder.tv_diamond.setText(String.format(Locale.getDefault(), "$%s", data.getIncome()));
        holder.tv_duration.setText(String.format(Locale.getDefault(), "%s", data.getVideo_total_time()));
        holder.tv_earned.setText(String.format(Locale.getDefault(), "$%.2f", inr));
        holder.tv_gift.setText(String.format(Locale.getDefault(), "%s", data.getGift_income()));
        holder.tv_message.setText(String.format(Locale.getDefault(), "%s", data.getChat_up_message()));
        holder.tv_chatup.setText(String.format(Locale.getDefault(), "%s", data.getChat_up_gift()));
        // The listener is replaced on every bind and captures the position i from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {//item的点击事件
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Taps within 1000 ms of the last accepted tap on this holder are dropped. For
                    // example, last tap at 5000 ms and this one at 5800 ms gives 800 ≤ 1000, so it
                    // is ignored.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000L) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        MyHolder myHolder = new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_stat, viewGroup, false));
        return myHolder;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public TextView tv_diamond;
        public TextView tv_duration;
        public TextView tv_earned;
        public TextView tv_gift;
        public TextView tv_message;
        public TextView tv_chatup;
        /**
         * Per-holder time of the last accepted tap. It persists when the holder is rebound to
         * another row.
         */
        public long lastClick = 0L;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_diamond = itemView.findViewById(R.id.tv_diamond);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_earned = itemView.findViewById(R.id.tv_earned);
            tv_gift = itemView.findViewById(R.id.tv_gift);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_chatup = itemView.findViewById(R.id.tv_chatup);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
