/*
 * Shows appended lines in a vertical list that always scrolls to the last entry. The text and the
 * VIP flag sit in two parallel lists, and the anonymous adapter reads both at the same index, so
 * the two lists must always grow together.
 */
package com.torvovio.newhiyou.app.main.line;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An on-screen list of chat lines over the video, newest at the bottom; a VIP sender's line is
 * set on a gold background.
 */
public class LoggerRecyclerView extends RecyclerView {

    private final List<SpannableString> lines = new ArrayList<>();
    private final List<Boolean> vipLines = new ArrayList<>();

    public LoggerRecyclerView(Context context) {
        this(context, null);
    }

    public LoggerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextColor(Color.WHITE);
                // Converts 4dp to pixels and truncates the result: at density 2.0 this is 8px, at
                // 1.5 it is 6px.
                int padding = (int) (4 * getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                // LayoutParams here resolves to RecyclerView.LayoutParams, the type the list
                // expects on its item views.
                textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // The empty body is needed because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(lines.get(position));
                textView.setBackgroundColor(vipLines.get(position) ? 0x66FFC107 : 0x66000000);
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        });
    }

    /**
     * Adds a line; tag is the plain text of the line, msg the styled one shown.
     */
    public void logI(String tag, SpannableString msg, boolean vip) {
        // Both lists are appended before the adapter is notified, so onBindViewHolder finds an
        // entry at the new index in each.
        lines.add(msg);
        vipLines.add(vip);
        getAdapter().notifyItemInserted(lines.size() - 1);
        // Scrolls to the new last item so the newest line stays in view. This changes views, so
        // logI belongs on the main thread.
        scrollToPosition(lines.size() - 1);
    }
}
