/*
 * Binds a list of card entries into rows, each with a title letter, three card images, card type
 * text, pot totals and a bet button. setSelectedIndex marks one row as the winner: that row is
 * activated and titled "WIN", and every other row gets the failure overlay. An index of -1 means
 * no winner, so no overlay is shown. Card images come from each comma-separated number in the
 * entry, turned into a two-digit hex drawable name found by reflection; an empty card string shows
 * card backs instead. Bet clicks reach the registered listener with the row position, throttled to
 * one per second for each holder.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiCardVos;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class TeenpattiCardAdapter extends RecyclerView.Adapter {
    public ArrayList<TeenpattiCardVos> cardVosList;
    /**
     * -1 means no row is selected; any value of 0 or more marks that position as the winning row
     * the next time rows are bound.
     */
    public int selectedIndex = -1;
    public OnItemClickListener onItemClickListener;
    /**
     * Read only at bind time; setBetEnabled does not notify, so a change shows only after rows are
     * rebound.
     */
    public boolean betEnabled;

    public TeenpattiCardAdapter(ArrayList<TeenpattiCardVos> cardVosList) {
        this.cardVosList = cardVosList;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds every row, because both the old and the new selected rows change their overlay
        // and title.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBetEnabled(boolean betEnabled) {
        this.betEnabled = betEnabled;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        TeenpattiCardVos cardVos = cardVosList.get(position);

        holder.itemView.setActivated(this.selectedIndex == position);
        // With a selection, every other row shows the failure overlay; with none, all overlays are
        // hidden, so a recycled holder is always reset either way.
        if (this.selectedIndex >= 0 ) {
            if (position != this.selectedIndex) {
                holder.failureView.setVisibility(View.VISIBLE);
            } else {
                holder.failureView.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.failureView.setVisibility(View.INVISIBLE);
        }

        // The title letter depends only on position, so only positions 0 to 2 are given a letter
        // here.
        switch (position) {
            case 0:
                holder.titleText.setText("A");
                break;
            case 1:
                holder.titleText.setText("B");
                break;
            case 2:
                holder.titleText.setText("C");
                break;
        }

        holder.betButton.setEnabled(this.betEnabled);
        holder.totalBetText.setText(String.format(Locale.getDefault(), "Pot:%s", cardVos.getTotalPot()));
        holder.mineBetText.setText(String.format(Locale.getDefault(), "Mine:%s", cardVos.getMinePot()));
        // Runs after the letter switch so that the winning row's letter is replaced by WIN.
        if (position == this.selectedIndex) {
            holder.titleText.setText("WIN");
        }
        // An empty card type hides the text with INVISIBLE, which keeps its space in the layout.
        if (cardVos.getCardType().length() > 0) {
            holder.cardTypeText.setVisibility(View.VISIBLE);
            holder.cardTypeText.setText(cardVos.getCardType());
        }else {
            holder.cardTypeText.setVisibility(View.INVISIBLE);
        }

        if (cardVos.getCards().length() > 0) {
            // Example: cards "12,3,45" give hex "c", "3" and "2d", padded to card_0c, card_03 and
            // card_2d.
            String[] cardNum = cardVos.getCards().split(",");
            int cardIndex = 0;
            for (String s : cardNum) {
                Field field;
                int resourceId = 0;
                try {
                    String sNum = Integer.toHexString(Integer.parseInt(s));
                    if (sNum.length() == 1) {
                        sNum = "0" + sNum;
                    }
                    // Looks up the static field of the generated R.drawable class by name; for a
                    // static field, getInt ignores its argument and returns the resource id.
                    field = R.drawable.class.getDeclaredField(String.format("card_%s", sNum));
                    field.setAccessible(true);
                    resourceId = field.getInt(field.getName());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // cardIndex sends the first three entries to image views 0, 1 and 2; later entries
                // are parsed but not shown.
                switch (cardIndex) {
                    case 0:
                        holder.cardImage0.setImageDrawable(HiyouApplication.the().getDrawable(resourceId));
                        break;
                    case 1:
                        holder.cardImage1.setImageDrawable(HiyouApplication.the().getDrawable(resourceId));
                        break;
                    case 2:
                        holder.cardImage2.setImageDrawable(HiyouApplication.the().getDrawable(resourceId));
                        break;
                }
                cardIndex++;
            }
        }else {
            // With no cards known yet, all three slots show the card back.
            holder.cardImage0.setImageDrawable(HiyouApplication.the().getDrawable(R.drawable.card_back));
            holder.cardImage1.setImageDrawable(HiyouApplication.the().getDrawable(R.drawable.card_back));
            holder.cardImage2.setImageDrawable(HiyouApplication.the().getDrawable(R.drawable.card_back));
        }
        holder.betButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // A click within 1000 ms of the last accepted click on this holder is dropped;
                    // the time is stored on the holder, so it carries over when the view is
                    // rebound.
                    if (System.currentTimeMillis() - holder.lastClickTime <= 1000) {
                        return;
                    }
                    holder.lastClickTime = System.currentTimeMillis();
                    // Passes the position captured when this row was bound.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardVosList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayout = AppUtil.inflate(parent, R.layout.item_teenpatti, parent, false);
        return new MyHolder(itemLayout);
    }

    /**
     * Looks up the row's child views once per inflated layout so binding does not search the view
     * tree again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView cardImage0;
        public ImageView cardImage1;
        public ImageView cardImage2;
        public TextView cardTypeText;
        public TextView totalBetText;
        public TextView mineBetText;
        public View failureView;
        public ImageView betButton;
        /**
         * Time of the last accepted bet click; starting at 0 lets the first click through.
         */
        public long lastClickTime = 0;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.tv_card_title);
            this.cardImage0 = itemView.findViewById(R.id.img_card0);
            this.cardImage1 = itemView.findViewById(R.id.img_card1);
            this.cardImage2 = itemView.findViewById(R.id.img_card2);
            this.cardTypeText = itemView.findViewById(R.id.tv_card_type);
            this.totalBetText = itemView.findViewById(R.id.tv_total_bet);
            this.mineBetText = itemView.findViewById(R.id.tv_mine_bet);
            this.failureView = itemView.findViewById(R.id.v_failure);
            this.betButton = itemView.findViewById(R.id.img_bet);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
