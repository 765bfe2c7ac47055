/*
 * Renders game winners as RecyclerView rows, where each line names a masked winner: "ab***yz win N
 * diamonds in TeenPatti!" with N in yellow. The nickname shrinks to its first and last two
 * characters around three asterisks. The text is rebuilt on every bind from the nickname and the
 * preformatted amount. Clicks reach an optional listener by position, throttled to one per second
 * per holder.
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
import java.util.Locale;

public class TeenpattiMessageAdapter2 extends RecyclerView.Adapter{
    public ArrayList<TeenpattiWinnerVos> winners;
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TeenpattiMessageAdapter2(ArrayList<TeenpattiWinnerVos> winners) {
        this.winners = winners;
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own row layout, distinct from the first message adapter, and only one view
        // type.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_diamond_teenpatti2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        TeenpattiWinnerVos teenpattiWinnerVos = winners.get(position);
        Glide.with(HiyouApplication.getInstance()).load(teenpattiWinnerVos.getAvatar()).into(holder.headImage);
        String str = teenpattiWinnerVos.getAmount();
        // Masks the nickname, keeping only its first and last two characters
        String head = String.format(Locale.getDefault(), "%s***%s win ", teenpattiWinnerVos.getNickname().substring(0, Math.min(2, teenpattiWinnerVos.getNickname().length())), teenpattiWinnerVos.getNickname().substring(Math.max(0, teenpattiWinnerVos.getNickname().length() - 2)));
        String text = head+str+" diamonds in TeenPatti!";
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFF323"));
        // The span starts right after the masked head, whose length varies by name. For example,
        // the head "Al***ce win " is 12 characters, so amount "3.5K" is colored at indices 12 to
        // 15 (end 16).
        int start = head.length();
        int end = head.length() + str.length();
        sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.detailView.setText(sp);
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
