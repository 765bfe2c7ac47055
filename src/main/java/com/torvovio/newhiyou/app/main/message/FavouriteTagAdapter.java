/*
 * A RecyclerView adapter that shows each TagVos as "# title". A two-colour gradient span is
 * applied to its first character, using colour pairs that cycle through six entries by position. A
 * tap passes the row's position to the optional listener.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.LinearGradientFontSpan;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;

import java.util.ArrayList;

/**
 * 喜欢的标签
 */
public class FavouriteTagAdapter extends RecyclerView.Adapter {
    public ArrayList<TagVos> dataArr;

    public OnItemClickListener mOnItemClickListener;

    public FavouriteTagAdapter(ArrayList<TagVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_favourite_tag, viewGroup, false), viewType);
    }

    /**
     * The span covers only the range 0 to 1, the first character, so text must have at least one
     * character; the "# " prefix used below guarantees two.
     */
    public static SpannableStringBuilder getRadiusGradientSpan(String text, int s, int e) {
        SpannableStringBuilder mNoteSpannableStringBuilder = new SpannableStringBuilder(text);
        mNoteSpannableStringBuilder.setSpan(new LinearGradientFontSpan(s, e), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mNoteSpannableStringBuilder;
    }

    /**
     * startColors and endColors are read as pairs at the same index, and both hold six entries to
     * match the position % 6 below.
     */
    public String[] startColors = new String[]{"#FF8A00", "#FFD800", "#FF9A9A", "#98D93B", "#FF7FDC", "#00E4FF"};
    public String[] endColors = new String[]{"#F85043", "#FFA24F", "#FF4F4F", "#6DAE11", "#FF0078", "#43A9F8"};

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_1, final int position) {
        final MyHolder h = (MyHolder) holder_1;
        final TagVos vos = dataArr.get(position);

        // For example, position 8 gives 8 % 6 = 2, so the gradient runs from "#FF9A9A" to
        // "#FF4F4F"; position 6 starts the cycle again.
        int indexCount = position % 6;
        // The gradient lands on the leading "#", since getRadiusGradientSpan spans only the first
        // character.
        h.tv_tag.setText(getRadiusGradientSpan(AppUtil.newBuilder("# ").append(vos.getTitle()).toString(),
                Color.parseColor(startColors[indexCount]),
                Color.parseColor(endColors[indexCount])));

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });


    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public long lastClick = 0;
        public TextView tv_tag;

        public MyHolder(View itemView, int showType) {
            super(itemView);
            tv_tag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
