/*
 * Binds recommended users to grid cells that show an avatar loaded with Glide using a cross-fade,
 * the online status followed by distance, and the nickname. Clicks go to an optional listener,
 * with a one-second debounce for each holder. The adapter keeps the caller's list by reference, so
 * the caller changes that list and notifies the adapter.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;

import java.util.ArrayList;

public class PopNearbyRCAdapter extends RecyclerView.Adapter<PopNearbyRCAdapter.MyHolder> {
    /**
     * Same list object as the caller's, so getItemCount always reflects its current size.
     */
    public ArrayList<MeiziItem> items;
    public OnItemClickListener listener;

    public PopNearbyRCAdapter(ArrayList<MeiziItem> items) {
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyHolder(AppUtil.inflate(parent, R.layout.item_nearby_for_you,parent,false));
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public final ImageView posterImage;
        public final TextView stateText;
        public final TextView nameText;
        /**
         * Kept per holder, so the debounce applies to one cell and carries over when a recycled
         * holder is bound to another position.
         */
        public long lastClickTime=0;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            posterImage = (ImageView) itemView.findViewById(R.id.poster_image);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {

        MeiziItem meiziItem = items.get(position);

        // Uses the application context, so the image load is not tied to a fragment's lifecycle.
        RequestBuilder<Drawable> builder = Glide.with(HiyouApplication.getInstance()).load(meiziItem.getAvatar());
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(myHolder.posterImage);

        // online_status 0 shows "Offline" and any other value shows "Online"; the distance is
        // appended with no separator.
        myHolder.stateText.setText(new StringBuilder().append(meiziItem.getOnline_status() == 0?"Offline":"Online").append(meiziItem.getDistance()).toString());
        myHolder.nameText.setText(meiziItem.getNickname());

        // A new listener is set on each bind and captures the position given to that bind.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){

                    // The initial lastClickTime of 0 lets the first click through; after that, a
                    // second click 800 ms later is dropped and one 1200 ms later is passed on.
                    long currentTime = System.currentTimeMillis();
                    if(currentTime - myHolder.lastClickTime > 1000){//为了防止快速点击造成多次响应事件，按钮的反应速率不能太快

                        myHolder.lastClickTime = System.currentTimeMillis();

                        // Passes the position captured at bind time, not a value looked up when
                        // the click happens.
                        listener.onItemClick(position);
                    }
                }
            }
        });

    }
}
