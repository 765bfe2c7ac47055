/*
 * Binds a list of topic strings to RecyclerView rows and hands the tapped row's position to a
 * single optional listener. The list is kept by reference, so the owner changes the data by
 * changing that same list and then notifying the adapter.
 */
package com.torvovio.newhiyou.app.main.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;

import java.util.List;

public class MessageTopicAdapter extends RecyclerView.Adapter {
    public List<String> topicList;
    public OnItemClickListener mOnItemClickListener;

    /**
     * Stores the given list itself rather than a copy.
     */
    public MessageTopicAdapter(List<String> dataArr) {
        this.topicList = dataArr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_topic into the parent without attaching it, so RecyclerView can add the
        // row itself.
        View v = AppUtil.inflate(parent, R.layout.item_topic, parent,false);
        MyHolder vh = new MyHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final String topic = topicList.get(position);
        myHolder.tv_topic.setText(topic);
        // position is fixed when the row is bound. If items move without a rebind, the listener
        // receives the old index.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that was never set, or was set to null, means taps do nothing.
                OnItemClickListener onItemClickListener = mOnItemClickListener;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed in was null.
        return topicList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_topic;
        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);
            tv_topic = itemView.findViewById(R.id.tv_topic);
        }
    }
}
