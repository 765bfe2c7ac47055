/*
 * Binds MeiziItem rows of the item_meizi layout in one of two ways. A game item hides every user
 * label and shows the teenpatti_ad drawable. A user item fills status, distance, name, age, place,
 * VIP badge and introduction, and loads two Glide images: a "!20-20" version of the original
 * avatar into the placeholder view and the full avatar into the poster. Both branches report
 * clicks to one OnItemClickListener by the position given at bind time, and a per-holder 1000 ms
 * window drops quick repeat taps. Since holders are recycled, each branch sets every label's
 * visibility and either clears or reloads the images.
 */
package com.torvovio.newhiyou.app.main.nearby;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.widget.BaseRecyclerAdapter;
import com.torvovio.newhiyou.app.widget.LightningView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NearbyRCAdapter extends BaseRecyclerAdapter<MeiziItem> {
    /**
     * May be null; every click handler checks it, and taps are ignored until a listener is set.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * The given list is handed to BaseRecyclerAdapter through setmDatas; onBind then receives one
     * item from it per position.
     */
    public NearbyRCAdapter(ArrayList<MeiziItem> ms) {
        setmDatas(ms);
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder viewHolder, final int position, MeiziItem item) {
        // onCreate always returns a MyHolder, so this check only guards against other holder
        // types.
        if (viewHolder instanceof MyHolder) {
            final MyHolder h = (MyHolder) viewHolder;
            if (item.isGame){
                h.stateLB.setVisibility(View.INVISIBLE);
                h.distanceLB.setVisibility(View.INVISIBLE);
                h.nameLB.setVisibility(View.INVISIBLE);
                h.ageLB.setVisibility(View.INVISIBLE);
                h.countryLB.setVisibility(View.INVISIBLE);
                h.icon_VIP.setVisibility(View.INVISIBLE);
                h.langLB.setVisibility(View.INVISIBLE);
                h.imgPhone.setVisibility(View.INVISIBLE);
                // Clearing cancels any avatar loads left over from a user item bound earlier to
                // this holder, so a late image cannot replace the ad drawable.
                Glide.with(HiyouApplication.getInstance()).clear(h.poster_placeholder);
                Glide.with(HiyouApplication.getInstance()).clear(h.poster);
                h.poster.setImageDrawable(HiyouApplication.the().getDrawable(R.drawable.teenpatti_ad));

                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            long current = System.currentTimeMillis();
                            // Taps within 1000 ms of the last accepted tap are dropped, and
                            // lastClick moves only on accepted taps. For example, if a tap is
                            // accepted at t=0, taps at t=800 and t=1000 are ignored and a tap at
                            // t=1001 is passed on.
                            if (current - h.lastClick <= 1000) {
                                //超出点击间隔后再将lastClickTime重置为当前点击时间
                                return;
                            }
                            h.lastClick = System.currentTimeMillis();
                            // position is the value captured when this row was bound, not a fresh
                            // adapter position.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }else {
                // Undoes the INVISIBLE state a game item may have left on this recycled holder;
                // some labels are changed again below, depending on the data.
                h.stateLB.setVisibility(View.VISIBLE);
                h.distanceLB.setVisibility(View.VISIBLE);
                h.nameLB.setVisibility(View.VISIBLE);
                h.ageLB.setVisibility(View.VISIBLE);
                h.countryLB.setVisibility(View.VISIBLE);
                h.icon_VIP.setVisibility(View.VISIBLE);
                h.langLB.setVisibility(View.VISIBLE);
                h.imgPhone.setVisibility(View.VISIBLE);

                // An online_status of 0 shows "Offline"; any other value shows "Online".
                h.stateLB.setText(item.getOnline_status() == 0 ? "Offline" : "Online");

                // An empty distance collapses the label with GONE, overriding the VISIBLE set
                // above.
                if (item.getDistance().length() > 0) {
                    h.distanceLB.setVisibility(View.VISIBLE);
                    h.distanceLB.setText(item.getDistance());
                } else {
                    h.distanceLB.setVisibility(View.GONE);
                }

                h.nameLB.setText(item.getNickname());

                // Adding "" turns the int age into text; setText with a bare int would be taken as
                // a string resource ID.
                h.ageLB.setText(item.getAge() + "");

                // Region wins over country; when both are null or empty the label goes INVISIBLE,
                // keeping its space in the row.
                if (item.getRegion() != null && item.getRegion().length() > 0) {
                    h.countryLB.setText(item.getRegion());
                    h.countryLB.setVisibility(View.VISIBLE);
                } else if (item.getCountry() != null && item.getCountry().length() > 0) {
                    h.countryLB.setText(item.getCountry());
                    h.countryLB.setVisibility(View.VISIBLE);
                } else {
                    h.countryLB.setVisibility(View.INVISIBLE);
                }

                if (item.getIs_vip() == 1) {
                    h.icon_VIP.setVisibility(View.VISIBLE);
                } else {
                    h.icon_VIP.setVisibility(View.INVISIBLE);
                }

                // The activated state is set for sex 2 and cleared for every other value, so a
                // recycled row never keeps the previous item's state.
                h.ageLB.setActivated(item.getSex() == 2);

                h.langLB.setText(item.getIntroduction());


                // These options (a c_bg_8 colour placeholder and HIGH priority) are applied only
                // to the small placeholder request, not to the full avatar.
                RequestOptions options = new RequestOptions().placeholder(R.color.c_bg_8).priority(Priority.HIGH);

                {
                    // "!20-20" is appended to the original avatar URL, and the result fades into
                    // the placeholder view.
                    RequestBuilder<Drawable> builder = Glide.with(HiyouApplication.getInstance())
                            .load(item.getAvatar_origin() + "!20-20");
                    builder.apply(options);
                    builder.transition(DrawableTransitionOptions.withCrossFade());
                    builder.into(h.poster_placeholder);
                }
                {
                    RequestBuilder<Drawable> builder = Glide.with(HiyouApplication.getInstance())
                            .load(item.getAvatar());
                    // Both callbacks return false, so Glide keeps its normal handling and still
                    // sets the loaded image, or the failure state, on the target.
                    builder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    });
                    builder.transition(DrawableTransitionOptions.withCrossFade());
                    builder.into(h.poster);
                }

                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            long current = System.currentTimeMillis();
                            if (current - h.lastClick <= 1000) {
                                //超出点击间隔后再将lastClickTime重置为当前点击时间
                                return;
                            }
                            h.lastClick = System.currentTimeMillis();
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                // The phone button shares lastClick with the row, so a phone tap within 1000 ms of
                // an accepted row tap is dropped, and the reverse is also true.
                h.imgPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            long current = System.currentTimeMillis();
                            if (current - h.lastClick <= 1000) {
                                //超出点击间隔后再将lastClickTime重置为当前点击时间
                                return;
                            }
                            h.lastClick = System.currentTimeMillis();
                            mOnItemClickListener.onItemClickPhone(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int type) {
        // The view type is ignored; every row uses item_meizi and MyHolder.
        View view = AppUtil.inflate(parent, com.torvovio.newhiyou.app.R.layout.item_meizi, parent, false);
        return new MyHolder(view);
    }



    /**
     * Looks up each child view once per holder. lastClick lives on the holder, so the tap window
     * carries over when the holder is rebound to another position.
     */
    public class MyHolder extends BaseRecyclerAdapter.Holder {
        public final RoundedImageView poster_placeholder;
        public final RoundedImageView poster;
        public final TextView nameLB;
        public final ImageView icon_VIP;
        public final TextView stateLB;
        public final TextView distanceLB;
        public final TextView ageLB;
        public final TextView countryLB;
        public final TextView langLB;
        public final LightningView lightningView;
        public final ImageView imgPhone;
        public long lastClick = 0;

        /**
         * Stopping first makes start begin the lightning effect again, even if it is already
         * running.
         */
        public void startLighting() {
            lightningView.stop();
            lightningView.start();
        }

        public void stopLighting() {
            lightningView.stop();
        }

        public MyHolder(View itemView) {
            super(itemView);
            poster_placeholder = itemView.findViewById(R.id.poster_image_placeHolder);
            poster = itemView.findViewById(R.id.poster_image);
            icon_VIP = itemView.findViewById(R.id.icon_vip);
            stateLB = itemView.findViewById(R.id.tv_state);
            distanceLB = itemView.findViewById(R.id.tv_distance);
            nameLB = itemView.findViewById(R.id.tv_name);
            ageLB = itemView.findViewById(R.id.tv_age);
            countryLB = itemView.findViewById(R.id.tv_country);
            langLB = itemView.findViewById(R.id.tv_lang);
            lightningView = itemView.findViewById(R.id.ltv);
            imgPhone = itemView.findViewById(R.id.img_phone);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick is sent for row taps on both game and user items, and onItemClickPhone only for
     * the phone button of user items.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemClickPhone(int position);
    }
}
