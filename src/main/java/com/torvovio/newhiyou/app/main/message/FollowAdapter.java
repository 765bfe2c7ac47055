/*
 * Binds each followed user to a row showing an avatar, name, introduction and online label, and
 * passes row taps to a listener. The list is held by reference, so whoever owns it changes it and
 * then notifies this adapter. Taps on a row less than a second apart are dropped, and the time is
 * kept per view holder.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.FollowUserVos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter {

    public List<FollowUserVos> dataArr;

    public OnItemClickListener mOnItemClickListener;

    public FollowAdapter(List<FollowUserVos> data) {
        dataArr = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder h = (MyHolder) holder;

        FollowUserVos vos = dataArr.get(position);

        // Clears the image left by a recycled row, so the previous user's avatar does not show
        // while the new one loads.
        h.imgIcon.setImageDrawable(null);

        RequestOptions options = new RequestOptions().placeholder(R.color.c_bg_8);
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than the screen's.
        RequestBuilder<Drawable> request = Glide.with(HiyouApplication.getInstance()).load(vos.getAvatar());

        request.apply(options);
        request.into(h.imgIcon);

        h.tv_name.setText(vos.getNickname());
        h.tv_des.setText(vos.getIntroduction());

        // Any status other than 0 counts as online.
        h.tv_state.setText(vos.getOnline_status() == 0 ? "Offline" : "Online");

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {

                    long interval;
                    // If lastClick is 10,000 ms and a tap comes at 10,800, the interval is 800,
                    // which is at most 1000, so the tap is dropped. A tap at 11,200 gives 1,200
                    // and goes through.
                    if ((interval = System.currentTimeMillis() - h.lastClick) <= 1000)
                    {
                        return;
                    }

                    // The time is stored on the holder, so the one-second window follows the row
                    // view as it is recycled to other positions.
                    h.lastClick = System.currentTimeMillis();
                    // position is the value captured when this row was bound.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public class MyHolder extends  RecyclerView.ViewHolder
    {
        /**
         * Time of the last accepted tap, in milliseconds. Starting at 0 lets the first tap pass.
         */
        public long lastClick = 0;

        public final CircleImageView imgIcon;

        public final TextView tv_name;

        public final TextView tv_des;

        public final TextView tv_state;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.poster_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des  = itemView.findViewById(R.id.tv_des);
            tv_state  = itemView.findViewById(R.id.tv_state);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);

        void onItemHead(int position);
    }
}
