/*
 * A ViewPager adapter that shows one profile page per MeiziItem and recycles page views through
 * mViewPool. instantiateItem takes a pooled view, or inflates a new one, and binds it. It starts a
 * video preload for that position, loads the avatar URL into three image views, and sets the VIP
 * badge, name and "age/country" line. destroyItem detaches the view, cancels that item's preload
 * and puts the view back in the pool. Taps on the matching animation and on the user-info area go
 * to the listener from setOnItemClickListener, and the two share one one-second debounce per page.
 */
package com.torvovio.newhiyou.app.main.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.airbnb.lottie.LottieAnimationView;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.util.cache.PreloadManager;

import java.util.ArrayList;
import java.util.List;

public class Tiktok2Adapter extends PagerAdapter {

    /**
     * Backs every page and is read by position in both instantiateItem and destroyItem, so an item
     * must still sit at its position when its page is destroyed; getCount treats null as no pages.
     */
    public List<MeiziItem> mVideoBeans;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Holds only views that destroyItem has already removed from the container; instantiateItem
     * takes them from the front of the list.
     */
    public List<View> mViewPool = new ArrayList<>();

    public Tiktok2Adapter(List<MeiziItem> videoBeans) {
        mVideoBeans = videoBeans;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        // A pooled view already carries its ViewHolder as its tag, so only a freshly inflated view
        // needs a new holder.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_line_tap_matching, container, false);
            // The ViewHolder constructor stores itself with setTag, which is how the else branch
            // below gets it back for a reused view.
            viewHolder = new ViewHolder(itemView);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }


        final MeiziItem itemData = mVideoBeans.get(position);
        // Preloading is keyed by the video and its position; destroyItem cancels by the same
        // video, so each preload lasts only while the page exists.
        PreloadManager.getInstance(context).preload(itemData.getVideo(), position);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(android.R.color.white);
        Glide.with(context)
                .load(itemData.getAvatar())
                .apply(requestOptions)
                .into(viewHolder.mThumb);

        RequestOptions requestOptions2 = new RequestOptions()
                .placeholder(android.R.color.black);
        Glide.with(context)
                .load(itemData.getAvatar())
                .apply(requestOptions2)
                .into(viewHolder.mHolderhead);
        // The same avatar URL feeds three targets: the background thumb, the head backdrop and the
        // avatar itself, each with a different placeholder.
        int id = R.drawable.child_icon_teacher_default_head;
        String headurl = itemData.getAvatar();
        RequestOptions options = new RequestOptions().placeholder(id);
        RequestBuilder<Drawable> req = Glide.with(context).load(headurl);
        req.apply(options);
        req.into(viewHolder.mAvatar);


        //显示vip
        if (itemData.getIs_vip() == 1) {
            viewHolder.mVIP.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mVIP.setVisibility(View.GONE);
        }
        viewHolder.mName.setText(itemData.getNickname());
        viewHolder.mInfo.setText(String.format("%s/%s", itemData.getAge(), itemData.getCountry()));
        // Both finals refer to the same holder, so lastClick is shared by the two listeners below:
        // a tap on either one blocks the other for a second.
        final ViewHolder finalViewHolder = viewHolder;
        final ViewHolder finalViewHolder1 = viewHolder;
        viewHolder.animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, the tap is dropped and lastClick is left unchanged.
                if (mOnItemClickListener != null) {
                    // Debounce example: a tap forwarded at 5000 ms sets lastClick; a tap at 5800
                    // ms gives 800, which is at most 1000, so it is ignored; a tap at 6100 ms
                    // gives 1100 and goes through.
                    if (System.currentTimeMillis() - finalViewHolder1.lastClick <= 1000) {
                        return;
                    }
                    finalViewHolder.lastClick = System.currentTimeMillis();
                    // The position is captured when the page is built, and a reused view gets new
                    // listeners here, so it always matches the item bound now.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.mUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (System.currentTimeMillis() - finalViewHolder1.lastClick <= 1000) {
                        return;
                    }
                    finalViewHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickHead(position);
                }
            }
        });

        viewHolder.mPosition = position;


        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        // The view is removed before it is pooled so that instantiateItem can add it to a
        // container again.
        container.removeView(itemView);

        MeiziItem itemData = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).cancel(itemData.getVideo());

        mViewPool.add(itemView);//view重用
    }

    /**
     * Looks up each child view once per inflated page and is kept as the page view's tag for
     * reuse.
     */
    public static class ViewHolder {

        public ViewGroup mUserInfo;
        public ImageView mThumb, mVIP, mAvatar, mHolderhead;
        public LottieAnimationView animationView;
        public FrameLayout mPlayerContainer, mCameraContainer, mPlayerHolder;
        public TextView mName, mInfo;
        public int mPosition;
        /**
         * Time in milliseconds of the last tap passed to the listener; starting at 0 lets the
         * first tap through.
         */
        public long lastClick = 0;

        public ViewHolder(View view) {
            mUserInfo = view.findViewById(R.id.v_head_info);
            mThumb = view.findViewById(R.id.img_bg);
            //vip
            mVIP = view.findViewById(R.id.icon_vip);
            //头像
            mAvatar = view.findViewById(R.id.poster_image);
            //头像 背景
            mHolderhead = view.findViewById(R.id.player_holder_head);
            mName = view.findViewById(R.id.tv_name);
            mInfo = view.findViewById(R.id.tv_info);
            animationView = view.findViewById(R.id.av_matching);
            mPlayerContainer = view.findViewById(R.id.player_container);
            mCameraContainer = view.findViewById(R.id.camera_container);
            mPlayerHolder = view.findViewById(R.id.player_holder);

            view.setTag(this);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemClickHead(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;

    }
}
