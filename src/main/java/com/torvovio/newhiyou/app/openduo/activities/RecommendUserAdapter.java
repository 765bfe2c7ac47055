/*
 * Binds a list of recommended users to RecyclerView rows, each showing an image and, in one mode,
 * a name, an online state and a distance. On every bind, a switch in UserManager's game config
 * picks the mode. When the switch equals 1, the text views are hidden and the bean's icon is
 * loaded; otherwise the text is shown and the avatar is loaded. The adapter keeps a reference to
 * the caller's list, not a copy, so list changes need a notify call before they appear. Row clicks
 * reach an optional listener by position, throttled per holder.
 */
package com.torvovio.newhiyou.app.openduo.activities;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.RecommendUserVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class RecommendUserAdapter extends RecyclerView.Adapter{
    /**
     * Shared with the caller; getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<RecommendUserVos.RecommendUserBean> recommendUsers;
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list must not be null, since getItemCount calls size() on it without a check.
     */
    public RecommendUserAdapter(ArrayList<RecommendUserVos.RecommendUserBean> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }

    @Override
    public int getItemCount() {
        return recommendUsers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; there is
        // only one view type.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        // Both branches set visibility explicitly because holders are recycled, so a row bound in
        // one mode may be reused in the other. If the config is missing, the null check sends the
        // row to the full-detail branch.
        if(UserManager.getInstance().gameConfigVos != null && UserManager.getInstance().gameConfigVos.getSwitchX() == 1){
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.stateView.setVisibility(View.INVISIBLE);
            holder.distanceView.setVisibility(View.INVISIBLE);

            RecommendUserVos.RecommendUserBean bean = recommendUsers.get(position);
            // Glide is bound to the application context, so these loads follow the application's
            // lifecycle, not the activity's.
            RequestBuilder<Drawable> request = Glide.with(HiyouApplication.getInstance()).load(bean.getIcon());
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(holder.posterImage);
        }else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
            holder.distanceView.setVisibility(View.VISIBLE);

            RecommendUserVos.RecommendUserBean bean = recommendUsers.get(position);
            RequestBuilder<Drawable> request = Glide.with(HiyouApplication.getInstance()).load(bean.getAvatar());
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(holder.posterImage);
            // Only 0 reads as Offline; any other status value shows Online.
            holder.stateView.setText(bean.getOnline_status() == 0 ?"Offline" : "Online");
            holder.distanceView.setText(bean.getDistance());
            holder.nameView.setText(bean.getNickname());
        }

        // A new listener replaces the old one on each bind, and it reports the position captured
        // when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Ignore repeated clicks within one second
                    if (System.currentTimeMillis() - holder.lastClickTime > 1000) {
                        // Example: with lastClickTime at 10000 ms, a click at 10800 is dropped,
                        // while one at 11001 passes and resets the time. The throttle is per
                        // holder, so two different rows can fire back to back.
                        holder.lastClickTime = System.currentTimeMillis();
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });

    }

    /**
     * Looks up the four child views once, when the holder is created, so binds reuse them without
     * further findViewById calls.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        /**
         * Time in milliseconds of the last accepted click; the starting value of 0 lets the first
         * click through.
         */
        public long lastClickTime = 0;
        public RoundedImageView posterImage;
        public TextView stateView;
        public TextView nameView;
        public TextView distanceView;

        public MyHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.img_poster);
            stateView = itemView.findViewById(R.id.tv_state);
            distanceView = itemView.findViewById(R.id.tv_distance);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
