/*
 * Shows RechargeVos offers as selectable rows with badges, a discount label and, for one sell
 * type, a countdown row. Binding sets labels and visibility from each item and marks the row at
 * selectIndex. A tap changes the selection, redraws all rows and forwards the position to the
 * listener, throttled to one per row view per second. Each holder also subscribes to CountEvent on
 * the default EventBus. On each event it rewrites its countdown text as the remaining time until
 * register_time plus the configured activity_time, fetching app config first if it is not loaded.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeVIPAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener mOnItemClickListener;
    public ArrayList<RechargeVos> dataArr;
    /**
     * -1 means nothing selected. Read in binding and written by taps and setSelectIndex.
     */
    public int selectIndex = -1;

    public class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_bg;
        public TextView tv_product,tv_danwei,tv_discount;
        public TextView tv_origin_price;
        public TextView tv_price;
        public TextView tv_bestOffer;
        public TextView tv_bestOffer_normal;
        public TextView tv_bestOffer_medium;
        public ImageView img_angle;
        /**
         * Countdown text shown as HH:MM:SS, inside ll_downcount, which only sell_type 5 makes
         * visible.
         */
        public TextView tv_downcount;
        public LinearLayout ll_downcount;
        public TextView tv_bestOffer_today;
        /**
         * Millisecond time of the last tap this holder forwarded. 0 lets the first tap through.
         */
        public long lastClick = 0;

        public MyHolder(View full) {
            super(full);
            img_angle = full.findViewById(R.id.img_angle);
            rl_bg = full.findViewById(R.id.rl_bg);
            tv_product = full.findViewById(R.id.tv_product);
            tv_danwei = full.findViewById(R.id.tv_danwei);
            tv_discount = full.findViewById(R.id.tv_discount);
            tv_origin_price = full.findViewById(R.id.tv_origin_price);
            tv_price = full.findViewById(R.id.tv_price);
            tv_bestOffer = full.findViewById(R.id.tv_best_offer);
            tv_bestOffer_normal = full.findViewById(R.id.tv_best_normal);
            tv_bestOffer_medium = full.findViewById(R.id.tv_best_medium);
            tv_bestOffer_today = full.findViewById(R.id.tv_best_today);
            ll_downcount = full.findViewById(R.id.ll_downcount);
            tv_downcount = full.findViewById(R.id.tv_downcount);
            // Every holder registers itself on creation, so each posted CountEvent updates every
            // holder. This includes those whose countdown row is hidden.
            EventBus.getDefault().register(this);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
            EventBus.getDefault().unregister(this);
        }
        /**
         * MAIN thread mode delivers events on the main thread, so the TextView can be updated
         * directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCountEvent(CountEvent event){
            if(UserManager.getInstance().appConfigVos != null){
                long register_time = UserManager.getInstance().getUser().getRegister_time();
                long time = UserManager.getInstance().appConfigVos.getActivity_time();
                // The sum minus the current time is divided by 1000, which treats these values as
                // milliseconds and yields whole seconds. Example: diff 3725 gives hour 1, minute
                // (3725-3600)/60 = 2, second 3725%60 = 5, shown as "01:02:05".
                long diff = (register_time + time - DateUtil.currentTimeMillis()) / 1000;
                // Zero or negative remaining time shows all zeros. Hours are not wrapped at 24, so
                // diff 90000 shows "25:00:00".
                if(diff > 0){
                    long hour = diff / 3600;
                    long minute = (diff - hour * 3600) / 60;
                    long second = diff % 60;
                    tv_downcount.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
                }else{
                    tv_downcount.setText("00:00:00");
                }
            }else{
                // Every event that arrives while appConfigVos is null issues another config
                // request. On error, only the superclass handler runs, so the countdown text is
                // left as it was.
                UserManager.getInstance().requestAppConfig(new MCallback() {
                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                    }

                    @Override
                    public void success(String data) {
                        // Runs after the request succeeds and reads appConfigVos again with the
                        // same formula as the loaded-config branch.
                        long register_time = UserManager.getInstance().getUser().getRegister_time();
                        long time = UserManager.getInstance().appConfigVos.getActivity_time();
                        long diff = (register_time + time - DateUtil.currentTimeMillis()) / 1000;
                        if(diff > 0){
                            long hour = diff / 3600;
                            long minute = (diff - hour * 3600) / 60;
                            long second = diff % 60;
                            tv_downcount.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
                        }else{
                            tv_downcount.setText("00:00:00");
                        }
                    }
                });
            }
        }
    }

    public RechargeVIPAdapter5(ArrayList<RechargeVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return this.dataArr.size();
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    /**
     * Stores the index without redrawing. Rows change only when next bound.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        MyHolder holder = (MyHolder)holder1;
        RechargeVos vos = this.dataArr.get(position);
        // Every optional view is reset to INVISIBLE first because holders are reused. The checks
        // below re-show only what this item needs, while keeping row layout the same size.
        holder.tv_bestOffer_normal.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_medium.setVisibility(View.INVISIBLE);
        holder.tv_bestOffer_today.setVisibility(View.INVISIBLE);
        holder.tv_discount.setVisibility(View.INVISIBLE);
        holder.ll_downcount.setVisibility(View.INVISIBLE);

        holder.tv_product.setText(vos.getTitle1());
        holder.tv_danwei.setText(vos.getTitle2());
        holder.tv_price.setText(vos.getTitle4());
        // sell_type 2, 3 and 4 each show one badge. 5 shows the today badge together with the
        // countdown row. Other values leave all hidden.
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
        // setFlags replaces the paint's whole flag set. Clearing it to 0 for other subtitle types
        // removes strike-through left from an earlier bind.
        if (vos.getSubtitle_type() == 2) {
            holder.tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_origin_price.getPaint().setFlags(0);
        }

        // Visibility depends on title3 being non-empty. The text is then set regardless.
        if ((vos.getTitle3() != null) && (vos.getTitle3().length() > 0)) {
            holder.tv_origin_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_origin_price.setVisibility(View.INVISIBLE);
        }
        holder.tv_origin_price.setText(vos.getTitle3());

        holder.itemView.setActivated(this.selectIndex == position);
        // The corner mark is shown on the selected row only, matching the activated state set just
        // above.
        if(this.selectIndex == position){
            holder.img_angle.setVisibility(View.VISIBLE);
        }else{
            holder.img_angle.setVisibility(View.INVISIBLE);
        }
        // The discount label becomes visible only for a non-empty discount. Otherwise it stays
        // hidden from the reset.
        if(vos.getDiscount() != null && vos.getDiscount().length() > 0){
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(vos.getDiscount());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Selection and redraw run before the throttle check, so a second tap within 1000
                // ms of this holder's last forwarded tap moves the highlight but skips the
                // listener. Example: lastClick 4000, tap at 4500 gives 500 ≤ 1000 and returns.
                RechargeVIPAdapter5.this.selectIndex = position;
                RechargeVIPAdapter5.this.notifyDataSetChanged();

                if (RechargeVIPAdapter5.this.mOnItemClickListener != null) {
                    long current = System.currentTimeMillis();
                    if (current - holder.lastClick <= 1000L) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    RechargeVIPAdapter5.this.mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View full = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_vip_pop4, parent, false);

        return new MyHolder(full);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public abstract interface OnItemClickListener {
        public abstract void onItemClick(int position);
    }
}
