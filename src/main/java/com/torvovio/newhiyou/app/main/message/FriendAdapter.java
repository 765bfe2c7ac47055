/*
 * Binds a list of FriendVos to item_friend rows, showing each friend's avatar, display name, age
 * and region, and passes avatar and row taps to an OnItemClickListener. The adapter keeps the list
 * object given to its constructor, so the owner changes that list and then calls a notify method
 * to refresh the rows. Taps are debounced per holder through one lastClick time, which the avatar
 * and row listeners share.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list. getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    public List<FriendVos> dataArr;
    public OnItemClickListener mOnItemClickListener;

    public FriendAdapter(List<FriendVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final MyHolder holder = (MyHolder) viewHolder;

        final FriendVos vos = dataArr.get(position);

        // Clears the recycled view's old avatar so it does not show while the new image loads.
        holder.imgIcon.setImageDrawable(null);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.c_bg_8);
        // Loading through the application context ties the request to the app's lifecycle, not to
        // an activity. The c_bg_8 colour shows until the image arrives.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(HiyouApplication.getInstance())
                .load(vos.getAvatar());
        requestBuilder.apply(requestOptions);
        requestBuilder.into(holder.imgIcon);

        // A non-empty remark name wins. A null or empty one falls back to the nickname.
        holder.nameLB.setText(vos.getRemark_name() != null && vos.getRemark_name().length() > 0? vos.getRemark_name() : vos.getNickname());

        holder.ageLB.setText(vos.getAge());

        if (vos.getRegion() != null && vos.getRegion().length() > 0) {
            holder.countryLB.setText(vos.getRegion());
            holder.countryLB.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the region's space in the row, so rows with and without a region
            // line up the same way.
            holder.countryLB.setVisibility(View.INVISIBLE);
        }

        // The position is the index at bind time. A tap within 1000 ms of the last accepted tap on
        // this holder is dropped and does not update lastClick. For example, after a tap accepted
        // at 5000, a tap at 5800 is ignored and one at 6001 goes through.
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemHead(position);
                }
            }
        });

        // Row taps follow the same rule and share lastClick with the avatar, so an avatar tap also
        // blocks a row tap that comes within a second.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - holder.lastClick <= 1000) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets item_friend in a MyHolder, which the cast in onBindViewHolder
        // relies on.
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_friend, parent, false));
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public final CircleImageView imgIcon;
        public final TextView messageCountLB;
        public final TextView nameLB;
        public final TextView ageLB;
        public final TextView countryLB;

        /**
         * Time in ms of the last accepted tap. It starts at 0, so the first tap always passes.
         */
        public long lastClick = 0;
        public MyHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.poster_image);
            messageCountLB = view.findViewById(R.id.tv_message_count);
            nameLB = view.findViewById(R.id.tv_name);
            ageLB = view.findViewById(R.id.tv_age);
            countryLB = view.findViewById(R.id.tv_country);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * onItemClick reports a row tap and onItemHead an avatar tap, each with the bind-time
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemHead(int position);
    }

}
