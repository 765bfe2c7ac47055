/*
 * Shows a history of rounds as a list of single-letter badges. Each entry's winner code 1, 2 or 3
 * becomes "A", "B" or "C", each with its own background drawable, and any other code leaves the
 * holder's text and background as they were. The constructor stores the given list without
 * copying, so callers change that list and notify the adapter themselves.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.CardHistoryVos;

import java.util.ArrayList;

public class TeenpattiResultAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in; its size is the item count.
     */
    public ArrayList<CardHistoryVos> cardHistoryList;

    public TeenpattiResultAdapter(ArrayList<CardHistoryVos> cardHistoryList) {
        this.cardHistoryList = cardHistoryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayout = AppUtil.inflate(parent, R.layout.item_teenpatti_result, parent, false);
        return new MyHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        CardHistoryVos cardHistoryVos = cardHistoryList.get(position);
        int winner = cardHistoryVos.getWinner();
        // Winner code n shows the letter that the card adapter gives to position n - 1, for
        // example code 2 shows "B" like the second card row.
        switch (winner) {
            case 1: {
                holder.resultText.setText("A");
                holder.resultText.setBackground(HiyouApplication.the().getResources().getDrawable(R.drawable.teenpatti_result_bg));
                break;
            }
            case 2: {
                holder.resultText.setText("B");
                holder.resultText.setBackground(HiyouApplication.the().getResources().getDrawable(R.drawable.teenpatti_result_bg2));
                break;
            }
            case 3: {
                holder.resultText.setText("C");
                holder.resultText.setBackground(HiyouApplication.the().getResources().getDrawable(R.drawable.teenpatti_result_bg3));
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return cardHistoryList.size();
    }

    /**
     * Holds only the badge text view, which is looked up once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView resultText;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            resultText = itemView.findViewById(R.id.tv_result);
        }
    }
}
