/*
 * Grid adapter for the gift popup that binds each gift's name, price and image and highlights one
 * selected cell. A tap moves selectedPosition and rebinds every cell so only that cell shows its
 * highlight. It then tells the registered listener the position 600 ms later.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;

import java.util.ArrayList;

public class PopGiftRCAdapter extends RecyclerView.Adapter {

    public OnItemClickListener clickListener;
    public ArrayList<GiftItem> gifts;
    /**
     * Starts at 0, so the first gift is highlighted and counts as selected before any tap. The
     * fragment reads this field directly.
     */
    public int selectedPosition = 0;

    public PopGiftRCAdapter(ArrayList<GiftItem> gifts) {
        // The list is held by reference, so the owner's later changes are what getItemCount and
        // binding see.
        this.gifts = gifts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(AppUtil.inflate(parent, R.layout.item_message_gift, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderPa, final int position) {

        final MyHolder holder = (MyHolder) holderPa;
        GiftItem item = gifts.get(position);
        holder.nameView.setText(item.getName());
        holder.priceView.setText(item.getPrice() + "");
        // Images load through the application context, so Glide ties the request to the app's
        // lifecycle rather than this screen's.
        Glide.with(HiyouApplication.getInstance())
                .load(item.getUrl())
                .into(holder.giftImage);
        // INVISIBLE rather than GONE keeps the back view's space in every cell, whether
        // highlighted or not.
        holder.backView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectedPosition = position;
                // A full rebind is needed because the previously highlighted cell must also turn
                // its back view off.
                notifyDataSetChanged();
                // position is the value captured at bind time, and the rebind above gives every
                // holder a new listener with its current position.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set, a tap only moves the highlight.
                        if (clickListener != null)
                            clickListener.onItemClick(position);
                    }
                }, 600);

            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public final ImageView giftImage;
        public final TextView priceView;
        public final TextView nameView;
        public final FrameLayout backView;

        public MyHolder(View view) {
            super(view);
            backView = (FrameLayout) view.findViewById(R.id.back_view);
            giftImage = (ImageView) view.findViewById(R.id.img_gift);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            nameView = (TextView) view.findViewById(R.id.tv_gift_name);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
