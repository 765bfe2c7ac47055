/*
 * Backs a RecyclerView of the photos chosen for a post, and shows a leading add-image tile while
 * the caller's list holds fewer than four items. The count, the bind and the tap handler each
 * repeat the same size test, so adapter positions shift by one while the tile is present. Taps go
 * to the registered OnItemClickListener, as an add request for the tile or as a list index for a
 * photo. Taps are ignored when there is no listener or within one second of the holder's previous
 * accepted tap.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;

import java.util.ArrayList;

public class PostMomentPhotoAdapter extends RecyclerView.Adapter {

    public ArrayList<PhotoItem> dataArr;
    public PostMomentPhotoAdapter.OnItemClickListener mOnItemClickListener;
    public PostMomentPhotoAdapter(ArrayList<PhotoItem> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        // Example: 2 photos give 3 items, while 4 photos give 4 items and the tile disappears.
        if (dataArr.size() < 4) {
            return dataArr.size() + 1;
        }else {
            return dataArr.size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostMomentPhotoAdapter.MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_center_photo,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        PostMomentPhotoAdapter.MyHolder holder = (PostMomentPhotoAdapter.MyHolder)h;
        // This test must match getItemCount. With the tile at 0, position 3 binds dataArr.get(2);
        // with 4 photos, position 3 binds dataArr.get(3).
        if (dataArr.size() < 4) {
            if (position == 0) {
                // The tile gets a fixed drawable instead of a Glide load.
                holder.img_poster.setImageDrawable(HiyouApplication.getInstance().getDrawable(R.drawable.person_center_add_image));
            }else {
                PhotoItem photoItem = dataArr.get(position - 1);
                Glide.with(HiyouApplication.getInstance()).load(photoItem.getUrl()).into(holder.img_poster);
            }
        }else {
            PhotoItem photoItem = dataArr.get(position);
            Glide.with(HiyouApplication.getInstance()).load(photoItem.getUrl()).into(holder.img_poster);
        }

        // Each bind replaces the previous listener with a new one that carries the position of
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataArr.size() < 4) {
                    if (position == 0) {
                        if (mOnItemClickListener != null) {
                            // One-second throttle per holder: a tap 1000 ms or less after the last
                            // accepted one on this view is dropped.
                            if ((System.currentTimeMillis() - holder.lastClick) > 1000) {
                                holder.lastClick = System.currentTimeMillis();
                                mOnItemClickListener.onClickAddImage();
                            }else {
                                return;
                            }
                        }
                    }else {
                        // Photo taps return early when no listener is set. The tile branch above
                        // does the same by skipping its body.
                        if (mOnItemClickListener == null) return;
                    if ((System.currentTimeMillis() - holder.lastClick) > 1000) {
                        holder.lastClick = System.currentTimeMillis();
                        mOnItemClickListener.onItemClick(position - 1);
                    }else {
                        return;
                    }
                }
                }else {
                if (mOnItemClickListener == null) return;
                if ((System.currentTimeMillis() - holder.lastClick) > 1000) {
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }else {
                        return;
                    }
                }
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView img_poster;
        /**
         * Starts at 0, so the first tap on a new holder passes the throttle.
         */
        public long lastClick = 0;
        public MyHolder(View itemView) {
            super(itemView);
            this.img_poster = itemView.findViewById(R.id.poster_image);
        }
    }

    public void setOnItemClickListener(PostMomentPhotoAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Positions given to onItemClick are dataArr indices, so callers can use them directly on the
     * list.
     */
    public interface OnItemClickListener {

        void onClickAddImage();
        void onItemClick(int position);
    }
}
