/*
 * Binds each mission record from a shared list into a row showing its icon, completion percentage,
 * earned or pending subsidy, minutes online against the target and an optional per-minute price.
 * The adapter keeps the caller's list by reference, so the owner changes that list in place and
 * then calls notifyDataSetChanged. Row views are looked up once per holder and reused on every
 * bind. A tap on the row's get-money area refreshes all rows and, if a listener is set, reports
 * the row's position at most once per second per holder.
 */
package com.torvovio.newhiyou.app.main.mission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MakeMoneyVos;

import java.util.ArrayList;
import java.util.Locale;

public class MissionAdapter extends RecyclerView.Adapter {

    /**
     * Same list object passed to the constructor, not a copy; getItemCount and onBindViewHolder
     * read it directly.
     */
    public ArrayList<MakeMoneyVos.MissionVos> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public MissionAdapter(ArrayList<MakeMoneyVos.MissionVos> datas) {
        this.dataArr = datas;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder h = (MyHolder) holder;
        MakeMoneyVos.MissionVos info = dataArr.get(position);

        String get_desc;
        Boolean getFinished = false;
        // A mission counts as finished once online time reaches the total; equal values take the
        // finished branch.
        if (info.getOnline_time() < info.getTotal_time()) {
            get_desc = "will earn %d subsidy";
        } else {
            get_desc = "already got %d subsidy";
            getFinished = true;
        }
        Glide.with(HiyouApplication.getInstance()).load(info.getIcon()).into(h.img_coin);
        // Percentage complete rounded down, e.g. 45 of 60 minutes gives 75.0 and a bar value of
        // 75.
        h.progressBar.setProgress(Double.valueOf(Math.floor(info.getOnline_time() * 1.0 / info.getTotal_time() * 100)).intValue());
        h.tv_mission_sub.setText(String.format(Locale.getDefault(), get_desc, info.getSubsidy()));
        h.tv_mission_subsidy.setText(String.format(Locale.getDefault(), "+%d", info.getOnline_time()));
        h.tv_mission_subsidy_des.setText(String.format(Locale.getDefault(), "/%d", info.getTotal_time()));
        h.tv_mission_subsidy_des2.setText(String.format(Locale.getDefault(), " +%d", info.getSubsidy()));
        // INVISIBLE rather than GONE keeps the bonus label's space, so the row layout does not
        // shift between finished and unfinished missions.
        if (getFinished) {
            h.tv_mission_subsidy_des2.setVisibility(View.VISIBLE);
        } else {
            h.tv_mission_subsidy_des2.setVisibility(View.INVISIBLE);
        }
        // The price line is removed from the layout when the value is null or empty.
        if (info.getPer_min() != null && info.getPer_min().length() > 0) {
            h.tv_per_price.setVisibility(View.VISIBLE);
            h.tv_per_price.setText(String.format(Locale.getDefault(), "%s /min", info.getPer_min()));
        } else {
            h.tv_per_price.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so it carries the holder and the position from the
        // latest bind of this row.
        h.ll_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the throttle check, so every tap rebinds all visible rows even when
                // the click itself is ignored.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // ignore clicks within one second of the previous one
                    if ((System.currentTimeMillis() - h.lastClick) <= 1000) {
                        return;
                    }
                    h.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_earn_mission, parent, false));
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView img_coin;
        public TextView tv_mission_des;
        public TextView tv_mission_sub;
        public TextView tv_mission_subsidy;
        public TextView tv_mission_subsidy_des;
        public TextView tv_mission_subsidy_des2;
        public ProgressBar progressBar;
        public LinearLayout ll_get_money;
        public TextView tv_per_price;
        /**
         * Time of the last accepted tap in milliseconds; it belongs to the holder, so the
         * one-second throttle follows the recycled view, not the mission item. Starting at 0 lets
         * the first tap through.
         */
        public long lastClick = 0;

        public MyHolder(View view) {
            super(view);
            img_coin = view.findViewById(R.id.img_icon);
            tv_mission_des = view.findViewById(R.id.tv_mission_des);
            tv_mission_sub = view.findViewById(R.id.tv_mission_sub);
            progressBar = view.findViewById(R.id.pb_progress);
            tv_mission_subsidy = view.findViewById(R.id.tv_mission_shouyi);
            tv_mission_subsidy_des = view.findViewById(R.id.tv_mission_shouyi_des);
            tv_mission_subsidy_des2 = view.findViewById(R.id.tv_mission_shouyi_des2);
            ll_get_money = view.findViewById(R.id.ll_get_money);
            tv_per_price = view.findViewById(R.id.tv_per_price);
        }
    }
}
