/*
 * Shows video entries, typed as photo items, using the same cell layout and views as the photo
 * grid: a thumbnail, a lock icon and a blur overlay. The overlay is shown or hidden on each bind
 * from the user's VIP and anchor status rather than from the item. Taps are passed by position to
 * an optional listener.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.github.mmin18.widget.RealtimeBlurView;

import java.util.ArrayList;

public class MineCenterVideoAdapter extends RecyclerView.Adapter {
    public ArrayList<PhotoItem> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public MineCenterVideoAdapter(ArrayList<PhotoItem> datas) {
        this.dataArr = datas;
    }

    @Override
    public int getItemCount() {
        // One cell per entry, so positions and list indices match.
        return dataArr.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the photo cell layout, so the holder finds the same view ids as the photo
        // adapter.
        View view = AppUtil.inflate(viewGroup, R.layout.item_mine_center_photo, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyHolder h = (MyHolder) viewHolder;
        PhotoItem item = dataArr.get(i);

        // Unlocked for VIP users and anchors (is_zhubo 2). INVISIBLE rather than GONE keeps the cell size
        // fixed. Both branches are set so recycled cells are refreshed.
        if (AppUtil.getVipStatus() == 1 || AppUtil.getAnchorStatus() == 2) {
            h.img_lock.setVisibility(View.INVISIBLE);
            h.blur_view.setVisibility(View.INVISIBLE);
        } else {
            h.img_lock.setVisibility(View.VISIBLE);
            h.blur_view.setVisibility(View.VISIBLE);
        }

        // A placeholder image shows until the thumbnail loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_place_holder);
        // The load is tied to the application context, and the "!150-150" suffix is appended to
        // the URL unchanged.
        RequestBuilder<Drawable> request= Glide.with(HiyouApplication.getInstance())
                .load( item.getUrl() + "!150-150");
        request.apply(options).into(h.img_poster);

        // Clicks within 1000 ms of this holder's last accepted click are ignored.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered listener the tap does nothing and lastClick is not updated.
                if (mOnItemClickListener != null) {
                    long currentMs = System.currentTimeMillis();
                    if (currentMs - h.lastClick <= 1000) {//防重复点击
                        return;
                    }
                    h.lastClick = System.currentTimeMillis();
                    // Passes the position captured at bind time, which equals the entry's index in
                    // dataArr.
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView img_poster;
        public RealtimeBlurView blur_view;
        public ImageView img_lock;

        /**
         * Time of the last accepted tap in ms; starting at 0 lets the first tap through.
         */
        public long lastClick = 0;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_poster = itemView.findViewById(R.id.poster_image);
            blur_view = itemView.findViewById(R.id.blur_view);
            img_lock = itemView.findViewById(R.id.img_lock);
        }
    }

    /**
     * Receives the tapped position of a video cell.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
