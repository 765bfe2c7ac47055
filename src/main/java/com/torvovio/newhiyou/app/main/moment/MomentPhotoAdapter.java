/*
 * Binds a moment's photo list into a RecyclerView, one image cell per PhotoItem. Each cell issues
 * two Glide loads from the item's URL with different suffixes, one into a placeholder view and one
 * into the main image view, and both cross-fade in. Taps are reported through an optional
 * OnItemClickListener with the bound position, and repeat taps on the same cell within one second
 * are ignored.
 */
package com.torvovio.newhiyou.app.main.moment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;

import java.util.ArrayList;

public class MomentPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied. getItemCount reads its size, so the list must be
     * non-null, and changes to it need an adapter notification.
     */
    public ArrayList<PhotoItem> dataArr = null;
    public OnItemClickListener mOnItemClickListener;

    public MomentPhotoAdapter(ArrayList<PhotoItem> momentsBeanArrayList) {
        this.dataArr = momentsBeanArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_moment_photo, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final MyHolder holder = (MyHolder) viewHolder;
        PhotoItem item = dataArr.get(position);
        // Shows the placeholder drawable until the first load completes, with high request
        // priority.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_place_holder).priority(Priority.HIGH);
        // Loads through the application context, so the request is not bound to any activity or
        // fragment lifecycle.
        RequestBuilder<Drawable> builder = Glide.with(HiyouApplication.getInstance()).load(item.getUrl() + "!20-20");
        builder.apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(holder.img_poster_holder);

        RequestBuilder<Drawable> b = Glide.with(HiyouApplication.getInstance()).load(item.getUrl() + "!200-200");
        // Both callbacks return false, so Glide still updates the target itself on success and on
        // failure.
        b.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        b.transition(DrawableTransitionOptions.withCrossFade());
        b.into(holder.img_poster);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Drops a tap that comes within 1000 ms of this holder's last accepted tap.
                    // For example, taps at 0 ms and 800 ms give one callback, and a tap at 1200 ms
                    // gives a second.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView img_poster_holder;
        public ImageView img_poster;
        /**
         * Epoch milliseconds of the last accepted tap; the starting value of 0 lets the first tap
         * through.
         */
        public long lastClick = 0;
        public MyHolder(View view) {
            super(view);
            img_poster_holder = view.findViewById(R.id.poster_image_placeHolder);
            img_poster = view.findViewById(R.id.poster_image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the adapter position of the tapped photo.
     */
    public interface OnItemClickListener{
        void onItemClick(int index);
    }
}
