/*
 * Shows tags as a grid of gradient-marked labels, followed by one full-width toggle row that
 * either collapses the list to at most two tags or expands it to all of them. getItemCount works
 * out how many rows exist from the expand flag. getItemViewType marks only the last row as the
 * toggle (type 1), and the span lookup set in onAttachedToRecyclerView stretches that row across
 * the grid. Clicking the toggle flips expand and reloads, which changes the count; clicking a tag
 * passes its position to the listener.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.LinearGradientFontSpan;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;

import java.util.ArrayList;

public class FavouriteTagAdapter2 extends RecyclerView.Adapter {

    public ArrayList<TagVos> dataArr;

    /**
     * Paired by index with endColors: a tag at position p uses entry p % 6, so both arrays need
     * six entries.
     */
    public String[] startColors = {"#FF8A00", "#FFD800", "#FF9A9A", "#98D93B", "#FF7FDC", "#00E4FF"};
    public String[] endColors = {"#F85043", "#FFA24F", "#FF4F4F", "#6DAE11", "#FF0078", "#43A9F8"};

    public OnItemClickListener mOnItemClickListener;

    /**
     * When false, at most two tags are shown; when true, every tag is shown. Only the toggle row
     * flips it.
     */
    public boolean expand;

    public FavouriteTagAdapter2(ArrayList<TagVos> data) {
        this.dataArr = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int id = (viewType == 0 ? R.layout.item_favourite_tag:R.layout.item_more_tag);
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(id,parent,false),viewType);
    }

    /**
     * The span covers characters 0 to 1 only, so just the first character ("#" for the labels
     * built in onBindViewHolder) gets the gradient. content needs at least one character for that
     * range to exist.
     */
    public static SpannableStringBuilder getRadiusGradientSpan(String content,int startcolor,int endcolor) {
        SpannableStringBuilder colorBuilder = new SpannableStringBuilder(content);
        LinearGradientFontSpan textColorSpan = new LinearGradientFontSpan(startcolor,endcolor);
        colorBuilder.setSpan(textColorSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return colorBuilder;
    }

    @Override
    public int getItemCount() {
        // Collapsed: 5 tags give 3 rows (two tags plus the toggle), 1 tag gives 2, and 0 tags give
        // 0, so no toggle is shown. Expanded: 5 tags give 6 rows, every tag plus the toggle.
        return expand ? dataArr.size()+1: (dataArr.size()>=2 ? 3 : (dataArr.size()>0 ? 2 : dataArr.size()));
    }

    @Override
    public int getItemViewType(int position) {
        // This depends on getItemCount, so the toggle row moves as expand changes.
        return position==getItemCount()-1 ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; with any other manager each row is laid out as
        // usual.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the "more" item takes the whole row
                    return getItemViewType(position) == 1 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MyHolder h = (MyHolder) holder;

        if (getItemViewType(position) == 0) {
            TagVos vos = dataArr.get(position);
            // Position 7 gives index 1, so the colours repeat every six tags.
            int i = position % 6;
            h.tv_tag.setText(getRadiusGradientSpan("# " + vos.getTitle(),Color.parseColor(startColors[i]),Color.parseColor(endColors[i])));
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position);
                }
            });
        } else {
            // The arrow is at 270 degrees while expanded and 90 while collapsed, so it points
            // opposite ways in the two states.
            h.arrow.setRotation(expand ? 270 : 90 );
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full notifyDataSetChanged is needed because both the row count and the
                    // toggle's position change with expand.
                    expand = !expand;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public long lastClick = 0;

        public ImageView arrow;

        public TextView tv_tag;

        /**
         * Only the view for the given type is looked up: tv_tag stays null on toggle rows, and
         * arrow stays null on tag rows.
         */
        public MyHolder(@NonNull View itemView, int type) {
            super(itemView);
            if (type == 0)
            {
                tv_tag = itemView.findViewById(R.id.tv_tag);
            } else {
                arrow = itemView.findViewById(R.id.img_arrow);
            }
        }
    }
}
