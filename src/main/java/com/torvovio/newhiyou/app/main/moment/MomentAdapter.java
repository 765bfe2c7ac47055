/*
 * Binds a list of MomentVos posts into RecyclerView rows, each showing the poster's avatar, name,
 * age, online state, like and comment counts, an introduction and up to four photos. onCreate
 * inflates the row layout, and the MyHolder constructor looks up every view once. onBind then
 * resets the photo layouts, picks one by image count, starts Glide loads and attaches every click
 * listener again. Each photo slot gets a small thumbnail load into a placeholder view plus a
 * full-size load with a cross-fade into its matching view. All clicks pass through a per-row
 * one-second debounce kept in MyHolder.lastClick and go, with the bind-time position, to the
 * single OnItemClickListener set through setOnItemClickListener.
 */
package com.torvovio.newhiyou.app.main.moment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MomentVos;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.widget.BaseRecyclerAdapter;
import com.rishabhharit.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Row adapter over MomentVos items; the item list is held by BaseRecyclerAdapter, which calls
 * onCreate and onBind defined here.
 */
public class MomentAdapter extends BaseRecyclerAdapter<MomentVos> {

    /**
     * Used by MyHolder to build the photo grid's GridLayoutManager, so it must be set before any
     * holder is created, which the constructor guarantees.
     */
    public Context mContext;
    /**
     * May stay null; every click handler checks it first and then does nothing, apart from the
     * heart view turning itself activated.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * The list goes straight to setmDatas, so the base class decides how it is stored and counted.
     */
    public MomentAdapter(Context context, ArrayList<MomentVos> dataArr) {
        this.mContext = context;
        setmDatas(dataArr);
    }

    /**
     * Non-static inner class so that its constructor can read the adapter's mContext; one instance
     * is created per inflated row and reused across binds.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Time in milliseconds of the last click accepted in this row, shared by every listener in
         * the row, so one accepted tap blocks taps on all of the row's views for the next second.
         */
        public long lastClick = 0;

        /**
         * Two photo containers; only pl_photo has its visibility changed in onBind.
         */
        public final FrameLayout fl_photo;
        public final FrameLayout pl_photo;

        /**
         * One layout per photo count, 1 to 4, with image views named img_<count>_<slot>; onBind
         * shows at most one of them per bind.
         */
        public final LinearLayout ll_1;
        public final LinearLayout ll_2;
        public final LinearLayout ll_3;
        public final LinearLayout ll_4;
        public final RoundedImageView img_1_01;
        public final RoundedImageView img_2_01;
        public final RoundedImageView img_2_02;
        public final RoundedImageView img_3_01;
        public final RoundedImageView img_3_02;
        public final RoundedImageView img_3_03;
        public final RoundedImageView img_4_01;
        public final RoundedImageView img_4_02;
        public final RoundedImageView img_4_03;
        public final RoundedImageView img_4_04;
        /**
         * Placeholder layouts that mirror ll_1 to ll_4 one for one; they receive small thumbnail
         * loads and are shown together with the matching main layout.
         */
        public final LinearLayout ll_1_placeholder;
        public final LinearLayout ll_2_placeholder;
        public final LinearLayout ll_3_placeholder;
        public final LinearLayout ll_4_placeholder;
        public final RoundedImageView img_1_01_placeholder;
        public final RoundedImageView img_2_01_placeholder;
        public final RoundedImageView img_2_02_placeholder;
        public final RoundedImageView img_3_01_placeholder;
        public final RoundedImageView img_3_02_placeholder;
        public final RoundedImageView img_3_03_placeholder;
        public final RoundedImageView img_4_01_placeholder;
        public final RoundedImageView img_4_02_placeholder;
        public final RoundedImageView img_4_03_placeholder;
        public final RoundedImageView img_4_04_placeholder;

        /**
         * Poster's avatar; it is loaded from getAvatar_origin with a suffix added to the URL.
         */
        public final CircleImageView img_header;
        public final TextView stateLB;
        public final TextView distanceLB;
        public final TextView nameLB;
        public final TextView ageLB;
        public final TextView countryLB;
        public final TextView tv_des;
        public final ImageView img_phone;

        /**
         * Backing list for photoAdapter; the adapter is built on this same instance, so anything
         * added to it is what the grid shows.
         */
        public final ArrayList<PhotoItem> dataArrPhoto = new ArrayList<>();
        /**
         * Its item clicks are forwarded in onBind as onItemClickPhoto with the grid index as the
         * page.
         */
        public final MomentPhotoAdapter photoAdapter;
        public final RecyclerView rc_photo;
        public final RoundedImageView img_poster;
        public final TextView tv_comment;
        public final TextView tv_heart;
        public final TextView tv_sayhi;

        /**
         * All lookups run once per holder so that onBind never calls findViewById; the ids must
         * exist in item_moment or these fields end up null and onBind will throw.
         */
        public MyHolder(View itemview) {
            super(itemview);

            fl_photo = itemview.findViewById(R.id.fl_photo);
            pl_photo = itemview.findViewById(R.id.pl_photo);

            ll_1 = itemview.findViewById(R.id.ll_1);
            ll_2 = itemview.findViewById(R.id.ll_2);
            ll_3 = itemview.findViewById(R.id.ll_3);
            ll_4 = itemview.findViewById(R.id.ll_4);
            img_1_01 = itemview.findViewById(R.id.img_1_01);
            img_2_01 = itemview.findViewById(R.id.img_2_01);
            img_2_02 = itemview.findViewById(R.id.img_2_02);
            img_3_01 = itemview.findViewById(R.id.img_3_01);
            img_3_02 = itemview.findViewById(R.id.img_3_02);
            img_3_03 = itemview.findViewById(R.id.img_3_03);
            img_4_01 = itemview.findViewById(R.id.img_4_01);
            img_4_02 = itemview.findViewById(R.id.img_4_02);
            img_4_03 = itemview.findViewById(R.id.img_4_03);
            img_4_04 = itemview.findViewById(R.id.img_4_04);
            ll_1_placeholder = itemview.findViewById(R.id.ll_1_placeholder);
            ll_2_placeholder = itemview.findViewById(R.id.ll_2_placeholder);
            ll_3_placeholder = itemview.findViewById(R.id.ll_3_placeholder);
            ll_4_placeholder = itemview.findViewById(R.id.ll_4_placeholder);
            img_1_01_placeholder = itemview.findViewById(R.id.img_1_01_placeholder);
            img_2_01_placeholder = itemview.findViewById(R.id.img_2_01_placeholder);
            img_2_02_placeholder = itemview.findViewById(R.id.img_2_02_placeholder);
            img_3_01_placeholder = itemview.findViewById(R.id.img_3_01_placeholder);
            img_3_02_placeholder = itemview.findViewById(R.id.img_3_02_placeholder);
            img_3_03_placeholder = itemview.findViewById(R.id.img_3_03_placeholder);
            img_4_01_placeholder = itemview.findViewById(R.id.img_4_01_placeholder);
            img_4_02_placeholder = itemview.findViewById(R.id.img_4_02_placeholder);
            img_4_03_placeholder = itemview.findViewById(R.id.img_4_03_placeholder);
            img_4_04_placeholder = itemview.findViewById(R.id.img_4_04_placeholder);

            img_header = itemview.findViewById(R.id.poster_image);
            stateLB = itemview.findViewById(R.id.tv_state);
            distanceLB = itemview.findViewById(R.id.tv_distance);
            nameLB = itemview.findViewById(R.id.tv_name);
            ageLB = itemview.findViewById(R.id.tv_age);
            countryLB = itemview.findViewById(R.id.tv_country);
            tv_des = itemview.findViewById(R.id.tv_des);
            img_poster = itemview.findViewById(R.id.img_poster);
            rc_photo = itemview.findViewById(R.id.rc_photo);

            // Three-column grid for the nested photo list; it needs mContext, so the adapter must
            // have been built before any holder.
            rc_photo.setLayoutManager(new GridLayoutManager(mContext, 3));
            photoAdapter = new MomentPhotoAdapter(dataArrPhoto);
            rc_photo.setAdapter(photoAdapter);

            tv_comment = itemview.findViewById(R.id.tv_comment);
            tv_heart = itemview.findViewById(R.id.tv_heart);
            tv_sayhi = itemview.findViewById(R.id.tv_sayhi);
            img_phone = itemview.findViewById(R.id.img_phone);
        }
    }

    /**
     * Inflates item_moment for every row, whatever the view type, so all rows share one layout and
     * one holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int type) {
        final MyHolder holder = new MyHolder(AppUtil.inflate(parent, R.layout.item_moment, parent, false));
        return holder;
    }

    /**
     * Fills a recycled or new holder from item; every field is set again or reset here, because a
     * holder may still show the previous row's views and listeners. getDistance, getIntroduction
     * and getImages must not return null, since their length or size is read without a check.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, final MomentVos item) {
        final MyHolder mHolder = (MyHolder) holder;

        // Only a status of 0 reads as offline; any other value, for example 1 or 2, shows
        // "Online".
        if (item.getOnline_status() == 0) {
            mHolder.stateLB.setText("Offline");
        } else {
            mHolder.stateLB.setText("Online");
        }

        // The distance text is only written when it is non-empty, and in both branches the label
        // ends up GONE.
        if (item.getDistance().length() > 0) {
            mHolder.distanceLB.setVisibility(View.GONE);
            mHolder.distanceLB.setText(item.getDistance());
        } else {
            mHolder.distanceLB.setVisibility(View.GONE);
        }

        mHolder.nameLB.setText(item.getNickname());

        mHolder.ageLB.setText("" + item.getAge());

        // Country text is only replaced when present; when it is null or empty the view keeps
        // whatever text it had, and in every case it is then made INVISIBLE, which still keeps its
        // space in the layout.
        if (item.getCountry() != null && item.getCountry().length() > 0) {
            mHolder.countryLB.setText(item.getCountry());
        }
        mHolder.countryLB.setVisibility(View.INVISIBLE);

        // An islike of 2 marks the heart as activated, so a drawable state selector can show it as
        // liked; any other value clears that state on a reused row.
        mHolder.tv_heart.setActivated(item.getIslike() == 2);
        mHolder.tv_heart.setText("" + item.getLikes());
        mHolder.tv_comment.setText("" + item.getComment());

        // Age label activated only when sex is 2, which lets its background or colour follow a
        // state selector.
        mHolder.ageLB.setActivated(item.getSex() == 2);

        // Text is set before the check, so an empty introduction both clears the old text and
        // collapses the view.
        mHolder.tv_des.setText(item.getIntroduction());
        if (item.getIntroduction().length() > 0) {
            mHolder.tv_des.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_des.setVisibility(View.GONE);
        }

        // Both the nested grid and the single poster image are hidden on every bind; their click
        // listeners are still attached further down.
        mHolder.rc_photo.setVisibility(View.GONE);
        mHolder.img_poster.setVisibility(View.GONE);

        // All four photo layouts and their placeholders are hidden first, because a reused holder
        // may still show the layout picked for its previous item; the branch below then shows
        // exactly one pair.
        mHolder.ll_1.setVisibility(View.GONE);
        mHolder.ll_2.setVisibility(View.GONE);
        mHolder.ll_3.setVisibility(View.GONE);
        mHolder.ll_4.setVisibility(View.GONE);

        mHolder.ll_1_placeholder.setVisibility(View.GONE);
        mHolder.ll_2_placeholder.setVisibility(View.GONE);
        mHolder.ll_3_placeholder.setVisibility(View.GONE);
        mHolder.ll_4_placeholder.setVisibility(View.GONE);

        // Shared options for the thumbnail loads: high priority and a solid color until the small
        // image arrives.
        RequestOptions defaultR = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.color.c_bg_8);

        // set moment photo
        if (item.getImages().size() >= 4) {
            // Taken for four or more images, and only the first four are shown: with 6 images,
            // indices 0 to 3 fill img_4_01 to img_4_04 and the rest are not drawn here.
            mHolder.pl_photo.setVisibility(View.VISIBLE);
            mHolder.ll_4.setVisibility(View.VISIBLE);
            mHolder.ll_4_placeholder.setVisibility(View.VISIBLE);

            // Each thumbnail load appends a fixed suffix to the image URL and targets the
            // placeholder view, while the plain URL loads into the view above it; Glide.with on
            // the application instance ties these requests to the application lifetime rather than
            // to an activity.
            RequestBuilder<Drawable> thumbRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl() + "!20-20");
            thumbRequest1.apply(defaultR);
            thumbRequest1.into(mHolder.img_4_01_placeholder);

            RequestBuilder<Drawable> thumbRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl() + "!20-20");
            thumbRequest2.apply(defaultR);
            thumbRequest2.into(mHolder.img_4_02_placeholder);

            RequestBuilder<Drawable> thumbRequest3 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(2).getUrl() + "!20-20");
            thumbRequest3.apply(defaultR);
            thumbRequest3.into(mHolder.img_4_03_placeholder);

            RequestBuilder<Drawable> thumbRequest4 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(3).getUrl() + "!20-20");
            thumbRequest4.apply(defaultR);
            thumbRequest4.into(mHolder.img_4_04_placeholder);

            // Full-size loads fade in over whatever the view showed before; they do not get
            // defaultR, so they carry no placeholder or priority setting.
            RequestBuilder<Drawable> photoRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl());
            photoRequest1.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest1.into(mHolder.img_4_01);

            RequestBuilder<Drawable> photoRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl());
            photoRequest2.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest2.into(mHolder.img_4_02);

            RequestBuilder<Drawable> photoRequest3 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(2).getUrl());
            photoRequest3.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest3.into(mHolder.img_4_03);

            RequestBuilder<Drawable> photoRequest4 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(3).getUrl());
            photoRequest4.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest4.into(mHolder.img_4_04);
        }
        else if (item.getImages().size() >= 3) {
            // Exactly three images: indices 0 to 2 go to the three-slot layout in the same
            // thumbnail-then-full pattern.
            mHolder.pl_photo.setVisibility(View.VISIBLE);
            mHolder.ll_3.setVisibility(View.VISIBLE);
            mHolder.ll_3_placeholder.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> thumbRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl() + "!20-20");
            thumbRequest1.apply(defaultR);
            thumbRequest1.into(mHolder.img_3_01_placeholder);

            RequestBuilder<Drawable> thumbRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl() + "!20-20");
            thumbRequest2.apply(defaultR);
            thumbRequest2.into(mHolder.img_3_02_placeholder);

            RequestBuilder<Drawable> thumbRequest3 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(2).getUrl() + "!20-20");
            thumbRequest3.apply(defaultR);
            thumbRequest3.into(mHolder.img_3_03_placeholder);

            RequestBuilder<Drawable> photoRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl());
            photoRequest1.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest1.into(mHolder.img_3_01);

            RequestBuilder<Drawable> photoRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl());
            photoRequest2.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest2.into(mHolder.img_3_02);

            RequestBuilder<Drawable> photoRequest3 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(2).getUrl());
            photoRequest3.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest3.into(mHolder.img_3_03);
        }
        else if (item.getImages().size() >= 2) {
            // Exactly two images fill the two-slot layout.
            mHolder.pl_photo.setVisibility(View.VISIBLE);
            mHolder.ll_2.setVisibility(View.VISIBLE);
            mHolder.ll_2_placeholder.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> thumbRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl() + "!20-20");
            thumbRequest1.apply(defaultR);
            thumbRequest1.into(mHolder.img_2_01_placeholder);

            RequestBuilder<Drawable> thumbRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl() + "!20-20");
            thumbRequest2.apply(defaultR);
            thumbRequest2.into(mHolder.img_2_02_placeholder);

            RequestBuilder<Drawable> photoRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl());
            photoRequest1.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest1.into(mHolder.img_2_01);

            RequestBuilder<Drawable> photoRequest2 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(1).getUrl());
            photoRequest2.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest2.into(mHolder.img_2_02);
        }
        else if (item.getImages().size() >= 1) {
            // A single image uses the one-slot layout.
            mHolder.pl_photo.setVisibility(View.VISIBLE);
            mHolder.ll_1.setVisibility(View.VISIBLE);
            mHolder.ll_1_placeholder.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> thumbRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl() + "!20-20");
            thumbRequest1.apply(defaultR);
            thumbRequest1.into(mHolder.img_1_01_placeholder);

            RequestBuilder<Drawable> photoRequest1 = Glide.with(HiyouApplication.getInstance()).load(item.getImages().get(0).getUrl());
            photoRequest1.transition(DrawableTransitionOptions.withCrossFade());
            photoRequest1.into(mHolder.img_1_01);
        }
        else {
            // No images: the whole photo area collapses, and every inner layout is already GONE
            // from the reset above.
            mHolder.pl_photo.setVisibility(View.GONE);
        }


        // The slot listeners report the index of the image in the item's list, which matches the
        // slot number minus one; listeners are set on all ten slots whatever layout is visible,
        // but only visible views receive taps.
        mHolder.img_4_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Debounce: if the last accepted tap in this row came at 5000 ms, a tap at
                    // 5800 gives 800, which is 1000 or less, and is dropped; a tap at 6001 passes
                    // and becomes the new lastClick.
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 0);
                }
            }
        });

        mHolder.img_4_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 1);
                }
            }
        });

        mHolder.img_4_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 2);
                }
            }
        });

        mHolder.img_4_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 3);
                }
            }
        });

        // Same pattern for the three-slot layout, indices 0 to 2.
        mHolder.img_3_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 0);
                }
            }
        });

        mHolder.img_3_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 1);
                }
            }
        });

        mHolder.img_3_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 2);
                }
            }
        });

        // Two-slot layout, indices 0 and 1.
        mHolder.img_2_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 0);
                }
            }
        });

        mHolder.img_2_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 1);
                }
            }
        });

        // Single-slot layout always reports index 0.
        mHolder.img_1_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 0);
                }
            }
        });


        // set image header
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.child_icon_teacher_default_head)
                .priority(Priority.HIGH);

        // Avatar load with a fixed suffix on the original avatar URL, a default head drawable
        // while loading and high priority; no cross-fade is applied here.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(HiyouApplication.getInstance()).load(item.getAvatar_origin() + "!80-80");
        thumbnailRequest.apply(options);
        thumbnailRequest.into(mHolder.img_header);

        // A tap anywhere on the row that no child view consumes opens the item; it shares the
        // row's debounce with the photo and action taps.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    // The position comes from the onBind parameter captured in the closure, so it
                    // is the adapter position at bind time, not when the tap happens.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // The poster image, hidden above, would report page 0 like the first photo slot.
        mHolder.img_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, 0);
                }
            }
        });

        // The nested grid's own position becomes the page, so a tap on the third cell reports page
        // 2 for this row.
        mHolder.photoAdapter.setOnItemClickListener(new MomentPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickPhoto(position, pos);
                }
            }
        });
        // Comment button forwards the row position; the comment count text is set earlier in this
        // method.
        mHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClickComment(position);
                }
            }
        });

        // The heart handler also shares the row debounce, and it reports only the tap, leaving
        // like counts to the listener.
        mHolder.tv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the null and debounce checks, so the heart shows as activated even
                // when the tap is dropped or no listener is set; it is reset only when the row is
                // bound again.
                v.setActivated(true);
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();

                    mOnItemClickListener.onItemClickHeart(position);
                }
            }
        });

        // Say-hi action, debounced like the others.
        mHolder.tv_sayhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();

                    mOnItemClickListener.onItemClickSayhi(position);
                }
            }
        });

        // Phone icon action; unlike the text views, nothing in the row is changed here before
        // forwarding.
        mHolder.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long spaceTime = System.currentTimeMillis() - mHolder.lastClick;
                    if (spaceTime <= 1000) {
                        return;
                    }
                    mHolder.lastClick = System.currentTimeMillis();

                    mOnItemClickListener.onItemClickPhone(position);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; rows already bound read the field when tapped, so they use
     * the new one without being bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Callbacks for the row's tappable parts; each receives the adapter position captured when the
     * row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * page is an index into the item's image list: 0 to 3 from the fixed slots, the grid's own
         * position from the nested list, and 0 from the poster image.
         */
        void onItemClickPhoto(int position, int page);

        void onItemClickComment(int position);

        /**
         * Fired after the heart view has already been made activated locally.
         */
        void onItemClickHeart(int position);

        void onItemClickSayhi(int position);

        void onItemClickPhone(int position);
    }

}
