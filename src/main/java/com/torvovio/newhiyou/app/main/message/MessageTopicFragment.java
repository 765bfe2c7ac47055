/*
 * Shows one group of topics as a vertical list. newInstance puts a serialized topic group into the
 * arguments, and initArgs copies its strings into dataArr, which the adapter then reads directly.
 * Tapping a row posts a TopicEvent with that topic's text on the default EventBus for other
 * screens to handle. initData depends on initView having found the empty-state view.
 */
package com.torvovio.newhiyou.app.main.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.vos.TopicVos;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MessageTopicFragment extends BaseFragment {

    public RecyclerView mRecylerView;
    public MessageTopicAdapter mMessageTopicAdapter;
    public ArrayList<String> dataArr = new ArrayList<>();
    public LinearLayout mNodata;

    /**
     * The group travels through the arguments under "start_act_data" and is read back the same way
     * in initArgs.
     */
    public static MessageTopicFragment newInstance(TopicVos.ListBean listBean) {
        Bundle args = new Bundle();
        args.putSerializable("start_act_data", listBean);

        MessageTopicFragment fragment = new MessageTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void initArgs(Bundle arguments) {
        if (arguments != null) {
            // Bundle.get returns null when the key is missing, and that case leaves dataArr empty.
            TopicVos.ListBean listBean = (TopicVos.ListBean) arguments.get("start_act_data");
            if (listBean != null) {
                // Appends rather than replaces, so each call to initArgs adds the group's strings
                // again.
                dataArr.addAll(listBean.getList());
            }
        }
    }

    @Override
    public void initData() {
        // With zero topics the empty-state layout shows; with one or more it is removed from the
        // layout.
        mNodata.setVisibility(dataArr.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_message_topic;
    }

    @Override
    public void initView() {
        mNodata = findView(R.id.ll_no_data);
        mRecylerView = findView(R.id.rc_view);

        mRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares dataArr, so the rows show exactly what initArgs put there.
        mMessageTopicAdapter = new MessageTopicAdapter(dataArr);
        mMessageTopicAdapter.setOnItemClickListener(new MessageTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String topic = dataArr.get(position);
                // The topic is looked up by position in the same list the adapter shows.
                EventBus.getDefault().post(new TopicEvent(topic));
            }
        });
        mRecylerView.setAdapter(mMessageTopicAdapter);
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean ret) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }
}
