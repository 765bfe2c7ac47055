/*
 * Shows a ranked list of FriendVos. Each row has the avatar, the nickname and an intimacy value to
 * two decimals. The first three rows carry a crown, and later rows show their rank number. The
 * list passed in is kept as the same object, so the owner changes it and then notifies. mType
 * picks one row layout for all rows. Row taps are debounced per holder through lastClick and go to
 * onItemClick.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.util.Locale;

public class GuardianAdapter extends RecyclerView.Adapter {
    public List<FriendVos> dataArr;
    public OnItemClickListener mOnItemClickListener;
    /**
     * 0 selects item_guardian, and any other value selects item_guardian_2.
     */
    public int mType = 0;

    public GuardianAdapter(List<FriendVos> d, int type) {
        this.dataArr = d;
        this.mType = type;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MyHolder holder = (MyHolder) viewHolder;
        final FriendVos vos = dataArr.get(position);

        // Clears the recycled view's old avatar before Glide loads the new one over the c_bg_8
        // placeholder.
        holder.imgIcon.setImageDrawable(null);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.c_bg_8);
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(HiyouApplication.getInstance())
                .load(vos.getAvatar());
        requestBuilder.apply(requestOptions);
        requestBuilder.into(holder.imgIcon);

        holder.tv_name.setText(vos.getNickname());
        // %.2f follows the default locale, so an intimacy of 36.5 reads "Honey grade 36.50°C", and
        // some locales print a comma instead of the dot.
        holder.tv_des.setText(String.format(Locale.getDefault(), "Honey grade %.2f°C", vos.getIntimate()));

        // Both start hidden because a recycled holder may still show a crown or number from its
        // previous position. Each case below turns on only what it needs.
        holder.fl_crown.setVisibility(View.GONE);
        holder.tv_number.setVisibility(View.GONE);
        // Positions 0, 1 and 2 show the frame with only their own crown. From position 3 on, the
        // frame stays hidden and the 1-based rank shows instead, so position 3 reads "4".
        switch (position) {
            case 0: {
                holder.fl_crown.setVisibility(View.VISIBLE);
                holder.img_crown_1.setVisibility(View.VISIBLE);
                holder.img_crown_2.setVisibility(View.INVISIBLE);
                holder.img_crown_3.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                holder.fl_crown.setVisibility(View.VISIBLE);
                holder.img_crown_1.setVisibility(View.INVISIBLE);
                holder.img_crown_2.setVisibility(View.VISIBLE);
                holder.img_crown_3.setVisibility(View.INVISIBLE);
            }
            break;
            case 2: {
                holder.fl_crown.setVisibility(View.VISIBLE);
                holder.img_crown_1.setVisibility(View.INVISIBLE);
                holder.img_crown_2.setVisibility(View.INVISIBLE);
                holder.img_crown_3.setVisibility(View.VISIBLE);
            } break;
            default: {
                holder.tv_number.setVisibility(View.VISIBLE);
                holder.tv_number.setText((position + 1) + "");
            }
        }

        // 最后一个分割线消失
        if (position == dataArr.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            // The divider is turned back on because the holder may be recycled from what used to
            // be the last row.
            holder.line.setVisibility(View.VISIBLE);
        }

        // The position is the index at bind time. A tap within 1000 ms of this holder's last
        // accepted tap is dropped. For example, after a tap accepted at 2000, one at 2900 is
        // ignored and one at 3100 passes.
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
        // getItemViewType is not overridden, so viewType is ignored and mType alone picks the
        // layout.
        if (mType == 0) {
            return new MyHolder(AppUtil.inflate(parent, R.layout.item_guardian, parent, false));
        }
        return new MyHolder(AppUtil.inflate(parent, R.layout.item_guardian_2, parent, false));
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public final CircleImageView imgIcon;
        public final TextView tv_name;
        public final TextView tv_des;
        public final FrameLayout fl_crown;
        public final ImageView img_crown_1;
        public final ImageView img_crown_2;
        public final ImageView img_crown_3;
        public final TextView tv_number;
        public final View line;

        /**
         * Time in ms of the last accepted tap. Starting at 0 lets the first tap through.
         */
        public long lastClick = 0;

        public MyHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.poster_image);

            tv_name = view.findViewById(R.id.tv_name);
            tv_des = view.findViewById(R.id.tv_des);

            fl_crown = view.findViewById(R.id.fl_crown);
            img_crown_1 = view.findViewById(R.id.img_crown_1);
            img_crown_2 = view.findViewById(R.id.img_crown_2);
            img_crown_3 = view.findViewById(R.id.img_crown_3);

            tv_number = view.findViewById(R.id.tv_number);
            line = view.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * This adapter never calls onItemHead. Only onItemClick is fired.
         */
        void onItemHead(int position);
    }
}
