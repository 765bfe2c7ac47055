/*
 * Feeds a RecyclerView grid of photos from a list owned by the caller, and adds a leading
 * add-image tile while that list holds fewer than nine items. getItemCount and onBindViewHolder
 * apply the same size test, so adapter positions line up with list indices. Each bound view
 * forwards taps to the registered OnItemClickListener, either as an add request or with the
 * photo's list index. Taps are dropped when no listener is set or when the same holder accepted a
 * tap within the last second.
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

public class MineFragmentPhotoAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores this reference without copying it, so the size test in count, bind
     * and tap always sees the caller's current list. RecyclerView only redraws after the caller
     * notifies the adapter of changes.
     */
    public ArrayList<PhotoItem> dataArr;
    public MineFragmentPhotoAdapter.OnItemClickListener mOnItemClickListener;
    public MineFragmentPhotoAdapter(ArrayList<PhotoItem> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos give 4 items (the tile plus 3 photos), while 9 photos give exactly 9
        // items and no tile.
        if (dataArr.size() < 9) {
            return dataArr.size() + 1;
        }else {
            return dataArr.size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MineFragmentPhotoAdapter.MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_center_photo,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        MineFragmentPhotoAdapter.MyHolder holder = (MineFragmentPhotoAdapter.MyHolder)h;
        if (dataArr.size() < 9) {
            // While the tile is shown every photo sits one slot later, so position 2 shows
            // dataArr.get(1).
            if (position == 0) {
                holder.img_poster.setImageDrawable(HiyouApplication.getInstance().getDrawable(R.drawable.person_center_add_image));
            }else {
                PhotoItem photoItem = dataArr.get(position - 1);
                Glide.with(HiyouApplication.getInstance()).load(photoItem.getUrl()).into(holder.img_poster);
            }
        }else {
            PhotoItem photoItem = dataArr.get(position);
            Glide.with(HiyouApplication.getInstance()).load(photoItem.getUrl()).into(holder.img_poster);
        }

        // The listener captures the position passed to this bind call, so a tap reports the index
        // this view was last bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataArr.size() < 9) {
                    if (position == 0) {
                        if (mOnItemClickListener != null) {
                            // This throttle is kept per holder, so a second tap on the same view
                            // within 1000 ms is ignored. Because holders are recycled, the
                            // timestamp follows the view, not the photo.
                            if ((System.currentTimeMillis() - holder.lastClick) > 1000) {
                                holder.lastClick = System.currentTimeMillis();
                                mOnItemClickListener.onClickAddImage();
                            }else {
                                return;
                            }
                        }
                    }else {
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
         * Time in ms of the last accepted tap on this holder. Starting at 0 lets the first tap
         * through.
         */
        public long lastClick = 0;
        public MyHolder(View itemView) {
            super(itemView);
            this.img_poster = itemView.findViewById(R.id.poster_image);
        }
    }

    public void setOnItemClickListener(MineFragmentPhotoAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * onClickAddImage fires for the leading tile. onItemClick receives an index into dataArr,
     * already shifted back by one while the tile is shown.
     */
    public interface OnItemClickListener {

        void onClickAddImage();
        void onItemClick(int position);
    }
}
