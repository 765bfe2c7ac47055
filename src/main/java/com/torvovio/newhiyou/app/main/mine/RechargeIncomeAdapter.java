/*
 * Lists recharge or income records as cards showing time, amount, review state and id, and reports
 * taps to an optional listener. Each bind reads one IncomeVos. The creation time is formatted as
 * month/day hour:minute, the amount appears in both the header and the TableViewCell, and the
 * status code picks a label and color. Taps are throttled to one listener call per second per
 * holder, and there is no selection state.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.widget.TableViewCell;

import java.util.ArrayList;

public class RechargeIncomeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; the caller must notify after changing it.
     */
    public ArrayList<IncomeVos> dataArr;
    public RechargeIncomeAdapter(ArrayList<IncomeVos> datas) {
        this.dataArr = datas;
    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyHolder holder1 = (MyHolder) holder;
        final IncomeVos datas = dataArr.get(position);

        // create_at is in seconds. Multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so a large seconds value cannot overflow int during the multiply.
        holder1.tv_time.setText(DateUtil.formatTime(datas.getCreate_at()*1000L,"MM/dd HH:mm"));
        holder1.tv_title.setText("Amount:");
        holder1.tv_title_amount.setText(datas.getTypes_money());
        int status = datas.getStatus();
        // Status 1 is reviewing, 2 success and 3 cancel. Status 0 and other values clear the state
        // text.
        switch (status) {
            // Unknown codes share the status-0 branch. This branch clears the text but leaves
            // whatever color the recycled holder last had, which shows nothing while the text is
            // empty.
            case 0:
            default:
                holder1.tv_state.setText("");
                break;
            case 1: {
                holder1.tv_state.setText(R.string.Reviewing);
                holder1.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_25));
            }
            break;
            case 2: {
                holder1.tv_state.setText(R.string.Success);
                holder1.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_24));
            }
            break;
            case 3: {
                holder1.tv_state.setText(R.string.Cancel);
                holder1.tv_state.setTextColor(HiyouApplication.getInstance().getResources().getColor(R.color.c_text_26));
            }
            break;
        }

        // The cell repeats the same types_money value shown in the header.
        holder1.cell_item_1.setMainTitle("Gold amount:");
        holder1.cell_item_1.setSubTitle(datas.getTypes_money());

        holder1.tv_bottom_title.setText("ID:");
        holder1.tv_bottom_id.setText(datas.getId());

        // Taps here do not change any selection; they are only debounced and forwarded.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    long now = System.currentTimeMillis();
                    // Only more than 1000 ms since this holder's last forwarded tap lets the call
                    // through; taps at 0 ms and 900 ms give one call.
                    if (now - holder1.lastClick > 1000) {
                        holder1.lastClick = now;
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppUtil.inflate(parent, R.layout.item_recharge_record, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    /**
     * While this is null, taps are ignored.
     */
    public RechargeIncomeAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(RechargeIncomeAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the card's views once per inflation. lastClick stores the debounce time for
     * whichever record the view currently shows.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_title_amount, tv_state,tv_bottom_title, tv_bottom_id, tv_time;
        public TableViewCell cell_item_1;
        public ImageView img_delete;
        public long lastClick = 0;

        public MyHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title_amount = itemView.findViewById(R.id.tv_title_amount);
            tv_state = itemView.findViewById(R.id.tv_state);

            cell_item_1 = itemView.findViewById(R.id.cell_item_1);

            tv_bottom_title = itemView.findViewById(R.id.tv_bottom_title);
            tv_bottom_id = itemView.findViewById(R.id.tv_bottom_id);

            tv_time = itemView.findViewById(R.id.tv_time);
            img_delete = itemView.findViewById(R.id.img_delete);
        }

    }
}
