/*
 * Shows a list of comment beans in a RecyclerView. With six or more comments it shows up to five
 * comments plus a toggle row; with fewer it shows all of them and no toggle row. The public expand
 * flag feeds getItemCount, getItemViewType and the toggle arrow, and tapping the toggle row flips
 * it and rebinds every row. Comment rows pass taps to an optional listener and ignore repeats
 * within one second per holder.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.CommentVos;
import com.torvovio.newhiyou.app.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MineCenterCommentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, kept by reference from the constructor, so changes the caller makes show up
     * after a notify call.
     */
    public ArrayList<CommentVos.CommentBean> dataArr;
    /**
     * When true, every comment is shown and the toggle row follows them; only the toggle row's
     * click handler changes it here.
     */
    public boolean expand = false;
    public OnItemClickListener mOnItemClickListener;

    public MineCenterCommentAdapter(ArrayList<CommentVos.CommentBean> datas) {
        this.dataArr = datas;
    }

    /**
     * Collapsed, the count is capped at 6: with 8 comments it returns 6, with comments at
     * positions 0 to 4 and the toggle row at 5. Expanded, it returns 9: comments at 0 to 7 and the
     * toggle row at 8.
     */
    @Override
    public int getItemCount() {
        return expand ? dataArr.size() + 1 : dataArr.size() < 6 ? dataArr.size() : 6;
    }

    /**
     * Type 1 is the toggle row. It only occurs with six or more comments and only at the last
     * position; below six, every row is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return (dataArr.size() >= 6 && position == getItemCount() - 1) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 inflates a comment row and any other type the toggle layout; the type is passed
        // on so the holder looks up only that layout's views.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate((viewType == 0) ? R.layout.item_comment : R.layout.item_more_comment, viewGroup, false);
        return new MyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyHolder h = (MyHolder) viewHolder;
        if (getItemViewType(i) == 0) {
            // Position i is used directly as the list index, which is valid because the toggle row
            // always comes after the last shown comment.
            CommentVos.CommentBean commentBean = dataArr.get(i);
            h.tv_name.setText(commentBean.getNickname());
            h.tv_des.setText(commentBean.getContent());
            // Multiplying by 1000L makes the product a long, so a large timestamp cannot overflow
            // int arithmetic.
            h.tv_time.setText(DateUtil.formatTime(commentBean.getCreate_at() * 1000L, "MM/dd HH:mm:ss"));
            RequestOptions options = new RequestOptions().placeholder(R.drawable.img_place_holder);
            // The request is tied to the application context rather than the hosting screen, and
            // the "!150-150" suffix is appended to the avatar URL unchanged.
            RequestBuilder<Drawable> request = Glide.with(HiyouApplication.getInstance())
                    .load(commentBean.getAvatar() + "!150-150");
            request.apply(options).into(h.poster_image);

            // A new listener is set on each bind so it captures this bind's position i and
            // replaces the one left on a recycled row.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        long currentMs = System.currentTimeMillis();
                        // lastClick lives on the holder, so the one-second window applies per row
                        // view, not across the adapter; a tap exactly 1000 ms after the last
                        // accepted one is still dropped.
                        if (currentMs - h.lastClick <= 1000) {//防重复点击
                            return;
                        }
                        h.lastClick = System.currentTimeMillis();
                        mOnItemClickListener.onItemClick(i);
                    }
                }
            });
            // Only the final position hides its divider; when a toggle row exists it holds that
            // position, so every comment row keeps its divider.
            h.line.setVisibility(i == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        } else {
            // 90 degrees while collapsed, 270 once expanded.
            h.arrow.setRotation(expand ? 270f : 90f);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expand = !expand;
                    // A full refresh is needed because the row count changes by several rows and
                    // the toggle row moves; expanding 8 comments grows the list from 6 rows to 9.
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * For type 0 only the comment fields are set and arrow stays null; for any other type only
     * arrow is set.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public CircleImageView poster_image;
        public TextView tv_name;
        public TextView tv_time;
        public ImageView icon_vip;
        public TextView tv_des;
        public View line;

        public ImageView arrow;

        /**
         * Time of this holder's last accepted tap in ms; 0 means none yet, so the first tap always
         * passes.
         */
        public long lastClick = 0;

        public MyHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {//普通类型
                poster_image = itemView.findViewById(R.id.poster_image);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_time = itemView.findViewById(R.id.tv_time);
                icon_vip = itemView.findViewById(R.id.icon_vip);
                tv_des = itemView.findViewById(R.id.tv_des);
                line = itemView.findViewById(R.id.line);
            } else {
                arrow = itemView.findViewById(R.id.img_arrow);
            }
        }

    }

    /**
     * Receives the adapter position of a tapped comment row, which equals its index in dataArr.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
