/*
 * Binds each game record to a row with three result labels and a tag that only the first row
 * shows. The list is the caller's own ArrayList, so the adapter sees its additions once notified.
 * A row tap redraws the list. If a listener is set, the tap also forwards the position, unless the
 * same holder was tapped within the last second.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.network.request.vos.CardHistoryVos;

import java.util.ArrayList;

/*
* 游戏历史列表
* */
public class GameHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Optional. When it is null, taps still trigger notifyDataSetChanged but reach no listener.
     */
    public OnItemClickListener mOnItemClickListener;
    public ArrayList<CardHistoryVos> dataArr;

    public GameHistoryAdapter(ArrayList<CardHistoryVos> dataArr) {
        this.dataArr = dataArr;
    }

    @Override
    public int getItemCount() {
        return this.dataArr.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_history, parent, false);
        return new GameHistoryAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GameHistoryAdapter.MyHolder myHolder = (GameHistoryAdapter.MyHolder) holder;

        // Only the top row gets the tag. Every other row hides it, which also clears the tag from
        // recycled holders.
        if (position == 0) {
            myHolder.img_new_tag.setVisibility(View.VISIBLE);
        } else {
            myHolder.img_new_tag.setVisibility(View.INVISIBLE);
        }
        // The winner value picks which of the three labels reads Win and is activated: 1 the
        // first, 2 the second, 3 the third. Any other value leaves the labels and their activated
        // states untouched.
        int type = this.dataArr.get(position).getWinner();
        switch (type) {
            case 1:
                myHolder.tv_item_1.setText("Win");
                myHolder.tv_item_2.setText("Fail");
                myHolder.tv_item_3.setText("Fail");
                myHolder.tv_item_1.setActivated(true);
                myHolder.tv_item_2.setActivated(false);
                myHolder.tv_item_3.setActivated(false);
                break;
            case 2:
                myHolder.tv_item_1.setText("Fail");
                myHolder.tv_item_2.setText("Win");
                myHolder.tv_item_3.setText("Fail");
                myHolder.tv_item_1.setActivated(false);
                myHolder.tv_item_2.setActivated(true);
                myHolder.tv_item_3.setActivated(false);
                break;
            case 3:
                myHolder.tv_item_1.setText("Fail");
                myHolder.tv_item_2.setText("Fail");
                myHolder.tv_item_3.setText("Win");
                myHolder.tv_item_1.setActivated(false);
                myHolder.tv_item_2.setActivated(false);
                myHolder.tv_item_3.setActivated(true);
                break;
        }

        // position is captured at bind time, so the listener receives the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap rebinds all rows, including taps that the one-second check then
                // ignores.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    if (System.currentTimeMillis() - myHolder.lastClick <= 1000) { // 重复点击
                        return; // 防抖, 距离上次点击不超过1s则忽略, 防止重复点击
                    }
                    myHolder.lastClick = System.currentTimeMillis();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView img_new_tag;
        public TextView tv_item_1;
        public TextView tv_item_2;
        public TextView tv_item_3;

        /**
         * Time of the last accepted tap, in milliseconds; starting at 0 lets the first tap
         * through. E.g. with taps at 5000 and 5800 ms, the second comes 800 ms later and is
         * dropped.
         */
        public long lastClick = 0;

        public MyHolder(View itemView1) {
            super(itemView1);
            tv_item_1 = (TextView) itemView1.findViewById(R.id.tv_item_1);
            tv_item_2 = (TextView) itemView1.findViewById(R.id.tv_item_2);
            tv_item_3 = (TextView) itemView1.findViewById(R.id.tv_item_3);
            img_new_tag = (ImageView) itemView1.findViewById(R.id.img_new_tag);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
