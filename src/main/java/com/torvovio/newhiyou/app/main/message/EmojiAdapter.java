/*
 * A RecyclerView adapter that shows each string of emojiList as the text of one item_emoji row. A
 * tap passes the row's bind-time position to the optional listener, with no debounce.
 */
package com.torvovio.newhiyou.app.main.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;

import java.util.List;

/**
 * 自定义emjoi表情
 */
public class EmojiAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference and must not be null, because getItemCount reads its size.
     */
    public List<String> emojiList;

    public OnItemClickListener mOnItemClickListener;

    public EmojiAdapter(List<String> emojiList) {
        this.emojiList = emojiList;
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EmojiAdapter.MyHolder(AppUtil.inflate(viewGroup, R.layout.item_emoji, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_1, final int position) {
        final EmojiAdapter.MyHolder h = (EmojiAdapter.MyHolder) holder_1;
        final String s = emojiList.get(position);
        h.tv_emoji.setText(s);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until a listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public long lastClick = 0;
        public TextView tv_emoji;

        public MyHolder(View itemView) {
            super(itemView);
            tv_emoji = itemView.findViewById(R.id.tv_emoji);
        }
    }
}
