/*
 * Shows gift items as cells, each with an icon loaded by Glide and a count. Gifts with a positive
 * total show "X" and the count; any other total clears the text and shows a lock icon over a blur
 * layer. Taps go to an optional listener with the position, and repeats within one second on the
 * same holder are ignored.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;

import java.util.ArrayList;
import java.util.Locale;

public class MineCenterGiftAdapter extends RecyclerView.Adapter {
    public ArrayList<GiftItem> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public MineCenterGiftAdapter(ArrayList<GiftItem> datas) {
        this.dataArr = datas;
    }

    @Override
    public int getItemCount() {
        // One cell per gift with no extra rows, so position and list index match.
        return dataArr.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = AppUtil.inflate(viewGroup, R.layout.item_mine_center_gift, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyHolder h = (MyHolder) viewHolder;
        GiftItem item = dataArr.get(i);

        // A white placeholder shows while loading and the request gets high priority among Glide
        // loads; the image then cross-fades in.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .priority(Priority.HIGH);
        // The application context ties the load to the app rather than to the screen; the
        // "!150-150" suffix is appended to the URL unchanged.
        RequestBuilder<Drawable> request = Glide.with(HiyouApplication.getInstance())
                .load(item.getUrl() + "!150-150");
        request.apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(h.img_gift);

        // Both branches set the text and both overlays, so a recycled cell never keeps the
        // previous gift's state. A total of 3 shows "X3" with no lock; 0 or a negative total shows
        // the lock and blur with empty text.
        if (item.getTotal() > 0) {
            // Locale.getDefault() formats the number for the device locale.
            h.tv_name.setText(String.format(Locale.getDefault(), "X%d", item.getTotal()));
            h.img_lock.setVisibility(View.GONE);
            h.view_blur.setVisibility(View.GONE);
        } else {
            h.tv_name.setText("");
            h.img_lock.setVisibility(View.VISIBLE);
            h.view_blur.setVisibility(View.VISIBLE);
        }

        // Set again on each bind so the listener captures the current position i; without a
        // registered listener the tap does nothing.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    long currentMs = System.currentTimeMillis();
                    // A tap 1000 ms or less after this holder's last accepted tap is ignored.
                    if (currentMs - h.lastClick <= 1000) {//防重复点击
                        return;
                    }
                    h.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView img_gift;
        public ImageView img_lock;
        public View view_blur;
        public TextView tv_name;

        /**
         * Time of the last accepted tap in ms; starting at 0 lets the first tap through.
         */
        public long lastClick = 0;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img_gift = itemView.findViewById(R.id.img_gift);
            img_lock = itemView.findViewById(R.id.img_lock);
            view_blur = itemView.findViewById(R.id.blur_view);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the tapped position, which equals the gift's index in dataArr.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
