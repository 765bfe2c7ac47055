/*
 * Shows a list of RechargeVos offers as selectable cards and reports clicks through an optional
 * OnItemClickListener. The whole adapter keeps one selected index. onBindViewHolder first hides
 * every badge and optional view, then turns on only the ones the item asks for, because holders
 * are reused between rows. A click stores the row as selectIndex and rebinds every row so the
 * highlight moves. Separately, each holder listens on EventBus for CountEvent and rewrites its
 * countdown text from the user's registration time plus the configured activity length.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class RechargeVIPAdapter6 extends RecyclerView.Adapter<RechargeVIPAdapter6.MyHolder> {
    /**
     * The constructor stores the caller's list itself, so later changes to that list show after a
     * notify call; getItemCount reads its size on each call.
     */
    public ArrayList<RechargeVos> dataArr;
    /**
     * -1 means no row is selected: no row is activated and no img_angle shows until setSelectIndex
     * or a click sets a real position.
     */
    public int selectIndex = -1;

    public RechargeVIPAdapter6(ArrayList<RechargeVos> dataArr)
    {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RechargeVos vos = dataArr.get(position);
        // Hide every optional view before applying this item, otherwise a recycled holder would
        // keep the badge, discount or countdown of the row it showed before.
        holder.tv_bestOffer_normal.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_medium.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_today.setVisibility(View.INVISIBLE);
        holder.tv_discount.setVisibility(View.INVISIBLE);
        holder.ll_downcount.setVisibility(View.INVISIBLE);
        holder.tv_product.setText(vos.getTitle1());
        holder.tv_danwei.setText(vos.getTitle2());
        holder.tv_price.setText(vos.getTitle4());
        // Each sell_type from 2 to 5 reveals one badge, and only 5 also shows the countdown row;
        // any other value leaves all badges hidden.
        switch (vos.getSell_type()) {
            case 2:
                holder.tv_bestOffer_normal.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tv_bestOffer.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.tv_bestOffer_medium.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.tv_bestOffer_today.setVisibility(View.VISIBLE);
                holder.ll_downcount.setVisibility(View.VISIBLE);
                break;
        }

        // subtitle_type 2 draws the original price struck through; any other value sets the
        // paint's flags to 0.
        if (vos.getSubtitle_type() == 2) {
            holder.tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_origin_price.getPaint().setFlags(0);
        }

        // A null or empty title3 hides the original price with INVISIBLE, so the view still takes
        // its space in the layout.
        if (vos.getTitle3() != null && vos.getTitle3().length() > 0) {
            holder.tv_origin_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_origin_price.setVisibility(View.INVISIBLE);
        }
        holder.tv_origin_price.setText(vos.getTitle3());
        // Both the activated state and the corner image follow selectIndex, so after
        // notifyDataSetChanged only the selected row is marked, and no row when the index is -1 or
        // past the end.
        holder.itemView.setActivated(selectIndex == position);
        if (selectIndex == position) {
            holder.img_angle.setVisibility(View.VISIBLE);
        } else {
            holder.img_angle.setVisibility(View.INVISIBLE);
        }

        // No else branch is needed, because the top of this method already hid tv_discount.
        if (vos.getDiscount() != null && vos.getDiscount().length() > 0) {
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(vos.getDiscount());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes before the throttle check, so a click that is dropped
                // below still moves the highlight.
                selectIndex = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // lastClick belongs to each holder, so a second click on the same holder
                    // within 1000 ms is ignored. For example, clicks at 5000 and 5800 ms forward
                    // only the first, and a click at 6100 ms forwards again. Clicks on two
                    // different rows are not throttled against each other.
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    } else {
                        holder.lastClick = System.currentTimeMillis();
                    }
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not consulted.
        View view = AppUtil.inflate(parent, R.layout.item_recharge_vip_pop4, parent, false);

        MyHolder vh = new MyHolder(view);
        return vh;
    }


    /**
     * Each holder registers itself on the default EventBus while its view is attached to a window,
     * so every attached holder receives every CountEvent, whether or not its countdown row is
     * visible.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView img_angle;
        public RelativeLayout rl_bg;
        public TextView tv_product,tv_danwei;
        public TextView tv_price,tv_origin_price, tv_discount;
        public TextView tv_bestOffer, tv_bestOffer_normal, tv_bestOffer_medium,tv_bestOffer_today;
        public LinearLayout ll_downcount;
        public TextView tv_downcount;
        /**
         * Time in ms of the last click that reached the listener; the starting value 0 lets the
         * first click through.
         */
        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);
            img_angle = itemView.findViewById(R.id.img_angle);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_danwei = itemView.findViewById(R.id.tv_danwei);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_origin_price = itemView.findViewById(R.id.tv_origin_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_bestOffer = itemView.findViewById(R.id.tv_best_offer);
            tv_bestOffer_normal = itemView.findViewById(R.id.tv_best_normal);
            tv_bestOffer_medium = itemView.findViewById(R.id.tv_best_medium);
            tv_bestOffer_today = itemView.findViewById(R.id.tv_best_today);
            ll_downcount = itemView.findViewById(R.id.ll_downcount);
            tv_downcount = itemView.findViewById(R.id.tv_downcount);
            // Registration follows attachment, so holders whose views are detached stop receiving
            // CountEvent. The isRegistered check avoids a second registration when a view is
            // attached again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(MyHolder.this)) {
                        EventBus.getDefault().register(MyHolder.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(MyHolder.this);
                }
            });
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Delivered on the main thread, so the TextView can be set directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCountEvent(CountEvent event) {
            if (UserManager.getInstance().appConfigVos != null) {
                long registerTime = UserManager.getInstance().getUser().getRegister_time();
                // The remaining time is register time plus activity_time minus now, divided by
                // 1000 into whole seconds, so all three values must be in the same millisecond
                // unit as DateUtil.currentTimeMillis.
                long downcount = (registerTime + UserManager.getInstance().appConfigVos.getActivity_time() - DateUtil.currentTimeMillis()) / 1000;
                if (downcount > 0) {
                    // For example, 3725 s gives 3725/3600 = 1 hour, (3725 - 3600)/60 = 2 minutes
                    // and 3725 % 60 = 5 seconds, shown as 01:02:05; hours above 99 print with more
                    // digits.
                    tv_downcount.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", downcount / 3600, (downcount - downcount / 3600 * 3600) / 60, downcount % 60));
                } else {
                    tv_downcount.setText("00:00:00");
                }
            } else {
                // Without the app config, the countdown is computed in the success callback after
                // fetching it; onError only calls the base handler and leaves the text as it was.
                UserManager.getInstance().requestAppConfig(new MCallback() {
                    @Override
                    public void onError(int errcode, String errMsg) {
                        super.onError(errcode, errMsg);
                    }

                    @Override
                    public void success(String data) {
                        long registerTime = UserManager.getInstance().getUser().getRegister_time();
                        long downcount = (registerTime + UserManager.getInstance().appConfigVos.getActivity_time() - DateUtil.currentTimeMillis()) / 1000;
                        if (downcount > 0) {
                            tv_downcount.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", downcount / 3600, (downcount - downcount / 3600 * 3600) / 60, downcount % 60));
                        } else {
                            tv_downcount.setText("00:00:00");
                        }
                    }
                });
            }
        }
    };

    /**
     * This does not notify the adapter, so the caller must refresh the rows for the new selection
     * to show.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    // 声明自定义的接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 声明自定义的接口变量
    public OnItemClickListener mOnItemClickListener;

    // 自定义方法，设置事件监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
