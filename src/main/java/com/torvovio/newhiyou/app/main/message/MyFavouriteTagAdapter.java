/*
 * Shows tags in a grid and keeps the set the user has selected. Each tap toggles the tag in
 * selecteddataArr and rebinds all rows, and binding marks a row activated when its tag is in that
 * set. The tag list is shared with the owner by reference, and the owner reads the selection
 * through getSelecteddataArr.
 */
package com.torvovio.newhiyou.app.main.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;

import java.util.ArrayList;

public class MyFavouriteTagAdapter extends RecyclerView.Adapter {
    public ArrayList<TagVos> dataArr;
    /**
     * Kept in tap order. Membership checks use TagVos.equals.
     */
    public ArrayList<TagVos> selecteddataArr = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;

    public MyFavouriteTagAdapter(ArrayList<TagVos> dataArr) {
        this.dataArr = dataArr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = AppUtil.inflate(parent, R.layout.item_my_favourite_tag, parent, false);
        MyHolder vh = new MyHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final TagVos tagvos = dataArr.get(position);
        // The activated state is set on every bind, so a recycled row never keeps the highlight
        // from the tag it showed before.
        if (selecteddataArr.contains(tagvos)) {
            holder.itemView.setActivated(true);
        } else {
            holder.itemView.setActivated(false);
        }

        myHolder.tv_tag.setText(tagvos.getTitle());

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs only when a listener is set, so an adapter with no listener
                // never changes the selection.
                OnItemClickListener onItemClickListener = mOnItemClickListener;
                if (onItemClickListener != null) {
                    // toggle the tag's selection
                    if (!selecteddataArr.remove(tagvos)) {
                        selecteddataArr.add(tagvos);
                    }
                    onItemClickListener.onItemClick(position);
                    // A full rebind redraws the activated highlight for the tapped row.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public ArrayList<TagVos> getSelecteddataArr() {
        // Returns the list itself, so the caller sees later taps and can change the selection.
        return selecteddataArr;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_tag;
        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);
            tv_tag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
