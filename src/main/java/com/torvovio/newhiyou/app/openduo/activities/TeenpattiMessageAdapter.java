/*
 * Shows game winners as RecyclerView rows, each with a circular avatar and the text "Win N
 * diamonds", with N drawn in red. N comes from each winner's preformatted amount string, not the
 * int win_amount. The adapter reads the caller's list directly, so the list must be non-null and
 * changes to it need a notify call. Row clicks go to an optional listener with the row position,
 * throttled to one per second per holder.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TeenpattiMessageAdapter extends RecyclerView.Adapter{
    public ArrayList<TeenpattiWinnerVos> winners;
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TeenpattiMessageAdapter(ArrayList<TeenpattiWinnerVos> winners) {
        this.winners = winners;
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so there is only one view type.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_diamond_teenpatti, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        TeenpattiWinnerVos teenpattiWinnerVos = winners.get(position);
        Glide.with(HiyouApplication.getInstance()).load(teenpattiWinnerVos.getAvatar()).into(holder.headImage);
        // amount must not be null: concatenation would turn it into "null", but str.length() below
        // would then throw.
        String str = teenpattiWinnerVos.getAmount();
        String text = "Win "+str+" diamonds";
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF2929"));
        // 4 is the length of the prefix "Win ", so the span starts at the amount. For example,
        // amount "250" gives "Win 250 diamonds" and colors indices 4 to 6 (end index 7).
        int start = 4;
        int end = 4 + str.length();
        sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.detailView.setText(sp);
        // The listener is replaced on each bind and keeps the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Ignore repeated clicks within one second
                    if (System.currentTimeMillis() - holder.lastClickTime > 1000) {
                        holder.lastClickTime = System.currentTimeMillis();
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });

    }

    public class MyHolder extends RecyclerView.ViewHolder{
        /**
         * Time in milliseconds of the last accepted click on this holder; 0 lets the first click
         * through.
         */
        public long lastClickTime = 0;
        public CircleImageView headImage;
        public TextView detailView;

        public MyHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.img_head);
            detailView = itemView.findViewById(R.id.tv_detail);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
