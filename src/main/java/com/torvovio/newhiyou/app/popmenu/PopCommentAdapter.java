/*
 * Binds a list of moment comments to item_list_comment rows, loading each avatar with Glide and
 * showing name, text, date and like count. Row taps and like taps go to an OnItemClickListener by
 * position. Both taps share one timestamp per holder, so a second tap on either target within 1000
 * ms of the last accepted one is ignored. Rows whose parent id is positive are shown as replies:
 * the like count is hidden and startView keeps its space but is not drawn.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MomentCommentVos;
import com.torvovio.newhiyou.app.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PopCommentAdapter extends RecyclerView.Adapter {

    /**
     * The list is the caller's own reference, so the caller must notify this adapter after
     * changing it.
     */
    public ArrayList<MomentCommentVos> comments ;

    public OnItemClickListener itemClickListener ;

    @Override
    public int getItemCount() {
        // comments must not be null, since its size is read directly.
        return comments.size();
    }

    public PopCommentAdapter(ArrayList<MomentCommentVos> comments){
        this.comments = comments ;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(AppUtil.inflate(parent , R.layout.item_list_comment , parent , false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final MyHolder holder = (MyHolder) viewHolder;

        final MomentCommentVos vos = comments.get(position);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.child_icon_teacher_default_head);

        RequestBuilder<Drawable> request = Glide.with(HiyouApplication.the()).load(vos.getAvatar() + "!20-20");

        request.apply(options);

        request.into(holder.headerView);

        holder.nameText.setText(vos.getNickname());
        holder.descText.setText(vos.getContent());
        // create_at is in seconds and is scaled with the long literal 1000L, so 1700000000 becomes
        // 1700000000000 ms without int overflow.
        holder.dateText.setText(DateUtil.formatTime(vos.getCreate_at() * 1000L,
                "MM/dd/YYYY"));
        // An is_like value of 2 marks the comment as liked, which the fragment sets after a
        // successful like.
        holder.likeText.setActivated(vos.getIs_like() == 2);
        holder.likeText.setText(vos.getLikes() + "");

        // Reply rows (parent id > 0) hide startView and the like count but keep their space.
        // Top-level rows collapse startView with GONE and show the count.
        if (vos.getReview_father_id() > 0){
            holder.startView.setVisibility(View.INVISIBLE);
            holder.likeText.setVisibility(View.INVISIBLE);
        }else {
            holder.startView.setVisibility(View.GONE);
            holder.likeText.setVisibility(View.VISIBLE);
        }

        // The listener passes the position captured at bind time, not a position looked up on
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null){
                    // A tap is dropped if the last accepted tap on this holder, row or like, was
                    // 1000 ms ago or less.
                    if (System.currentTimeMillis() - holder.lastClickTime <= 1000){
                        return;
                    }
                    holder.lastClickTime = System.currentTimeMillis();
                    itemClickListener.onItemClick(position );
                }
            }
        });

        holder.likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null){
                    if (System.currentTimeMillis() - holder.lastClickTime <= 1000){
                        return;
                    }
                    // The count is raised by one in the view before the server answers. The
                    // fragment updates the model later in its own callback.
                    v.setActivated(true);
                    if (v.isActivated()){
                        holder.likeText.setText(vos.getLikes() + 1 + "");
                    }else {
                        int tmp = vos.getLikes() - 1 ;
                        holder.likeText.setText((tmp < 0 ? 0 : tmp) + "");
                    }
                    holder.lastClickTime = System.currentTimeMillis();
                    itemClickListener.onLikeClick(position );
                }
            }
        });

    }

    /**
     * Holds the row's views and its last-click time. Holders are recycled, so the timestamp
     * follows the view rather than the comment.
     */
    public class MyHolder extends RecyclerView.ViewHolder{

        public View startView ;
        public CircleImageView headerView ;
        public TextView nameText , descText , likeText , dateText ;
        public long lastClickTime = 0 ;

        public MyHolder(View itemView){
            super(itemView);

            startView = itemView.findViewById(R.id.v_start);
            headerView = itemView.findViewById(R.id.img_header);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_des);
            dateText = itemView.findViewById(R.id.tv_date);
            likeText = itemView.findViewById(R.id.tv_like);

        }

    }

    /**
     * Callbacks receive adapter positions into the comments list.
     */
    public interface OnItemClickListener{

        void onItemClick(int position);
        void onLikeClick(int position);

    }

}
