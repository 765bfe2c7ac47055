/*
 * A RecyclerView adapter over a list of call records. Each row shows the peer's nickname and a
 * line made of the start time and the talk duration. A tap on a row goes to the listener's
 * onItemClick, debounced to one per second per holder; onItemHead is never called from this
 * adapter.
 */
package com.torvovio.newhiyou.app.main.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.CallRecordVos;
import com.torvovio.newhiyou.app.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

/**
 * 通话记录
 */
public class CallRecordAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference and must not be null, since getItemCount reads its
     * size.
     */
    public List<CallRecordVos> dataArr;

    public OnItemClickListener mOnItemClickListener;

    public CallRecordAdapter(List<CallRecordVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemHead(int position);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyHolder(AppUtil.inflate(viewGroup, R.layout.item_call_record, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_1, final int position) {
        final MyHolder h = (MyHolder) holder_1;
        final CallRecordVos vos = dataArr.get(position);
        //昵称
        h.tv_name.setText(vos.getNickname());
        // start_time is in seconds and is scaled to milliseconds; the HH pattern gives a 24-hour
        // clock.
        String time = DateUtil.formatTime(vos.getStart_time() * 1000L, "yyyy-MM-dd HH:mm:ss");
        // The %d conversion needs an integer duration; a duration of 45 gives the formatted time,
        // three spaces, then "Talk time 45 ".
        h.tv_des.setText(String.format(Locale.getDefault(), "%s   Talk time %d ", time, vos.getDuration()));

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // lastClick lives on the holder, so after recycling it still counts taps made
                    // while the holder showed another row.
                    if (System.currentTimeMillis() - h.lastClick <= 1000) {
                        return;
                    }
                    h.lastClick = System.currentTimeMillis();
                    // This is the position captured at bind time and is used to index the
                    // activity's list.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });


    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public long lastClick = 0;
        public final TextView tv_name, tv_des;
        public final CircleImageView imgIcon;

        public MyHolder(View itemView) {
            super(itemView);
            //图像
            imgIcon = itemView.findViewById(R.id.poster_image);
            //名字
            tv_name = itemView.findViewById(R.id.tv_name);
            //描述部分
            tv_des = itemView.findViewById(R.id.tv_des);


        }
    }
}
