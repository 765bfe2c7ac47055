/*
 * Loads a recommendation list for the current user into a three-column grid. Its one button greets
 * every listed user in a single request and then closes. The items list is shared with the adapter
 * by reference, so the success callback refills it in place and calls notifyDataSetChanged instead
 * of replacing the adapter.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.user.UserManager;

import java.util.ArrayList;

public class PopNearbyForyouFragment extends BaseFragment implements View.OnClickListener {

    public static PopNearbyForyouFragment newInstance() {

        Bundle args = new Bundle();
        PopNearbyForyouFragment fragment = new PopNearbyForyouFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public RecyclerView recyclerView;
    public PopNearbyRCAdapter adapter;

    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    public ArrayList<MeiziItem> items = new ArrayList<>();

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.view_nearby_for_you;
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findView(R.id.rc_view);
        // GridLayoutManager extends LinearLayoutManager, and the span count of 3 gives three cells
        // per row.
        LinearLayoutManager layoutManager = new GridLayoutManager(PopNearbyForyouFragment.this.getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PopNearbyRCAdapter(items);
        adapter.setOnItemClickListener(new PopNearbyRCAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);

        findView(R.id.tv_say_hi).setOnClickListener(this);
    }

    @Override
    public void initData() {

        MReqeust mReqeust = new MReqeust();
        // userId is the current user's; the sex filter is the current user's own sex.
        AppUtil.addUserParam(mReqeust, "userId");
        // The user's sex is boxed as an Integer for the request parameter.
        mReqeust.addParam("sex", Integer.valueOf(UserManager.getInstance().getUser().getSex()));

        ApiRequest.post("https://api.service.example/home/recommend", mReqeust, new MCallback() {
            @Override
            public void success(String userJosn) {

                ArrayList<MeiziItem> gratitudes = Parsers.get(userJosn);

                // A null parse result keeps the previous list, while an empty list clears the
                // grid.
                if (gratitudes != null) {
                    items.clear();
                    items.addAll(gratitudes);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

            }

            @Override
            public void onFinshed() {

            }
        });
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.tv_say_hi:

                // With an empty list no greeting is sent, but the fragment still closes below.
                if (items != null && items.size() > 0) {

                    MReqeust mReqeust = new MReqeust();
                    AppUtil.addUserParam(mReqeust, "from_user");

                    String userIds = "";

                    for (MeiziItem meiziItem : items) {
                        // Each id is followed by a comma, so ids 7 and 9 give "7,9," with a
                        // trailing comma.
                        userIds = AppUtil.newBuilder(userIds).append(String.format("%s,", meiziItem.getUser_id())).toString();
                    }

                    mReqeust.addParam("to_user", userIds);

                    // The response is ignored, and the fragment closes without waiting for it.
                    ApiRequest.post("https://api.service.example/home/greet", mReqeust, new MCallback() {
                        @Override
                        public void success(String userJosn) {

                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);

                        }
                    });
                }



                // Closes whether or not a greeting request was made.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }

                break;
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }
}
