/*
 * Shows a paged friend list for the tab passed to newInstance. requestPageList posts page, tab and
 * the current user's id to the get_friends endpoint, then appends the parsed results to dataArr,
 * the list FriendAdapter shares, and advances page. The scroll listener's onLoadMore asks for
 * later pages. Because requestPageList uses endlessScrollListener and mFriendAdapter, initView
 * must run before initData. A row tap opens a chat with that friend, and an avatar tap opens their
 * profile.
 */
package com.torvovio.newhiyou.app.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class FriendFragment extends BaseFragment {

    public RecyclerView rc_view;
    public LinearLayout mNodata;

    public FriendAdapter mFriendAdapter;
    /**
     * Next page to request. It is reset to 1 for a first load and raised by one after each
     * response that parses to a list.
     */
    public int page = 1;
    public int limit = 10;
    public ArrayList<FriendVos> dataArr = new ArrayList<>();

    public EndlessRecyclerOnScrollListener endlessScrollListener;

    public String theTab;

    public static FriendFragment newInstance(String data) {
        // initArgs reads this "start_act_data" value back into theTab. Without arguments, theTab
        // stays null.
        Bundle args = AppUtil.bundleOf("start_act_data", data);
        FriendFragment fragment = new FriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            theTab = bundle.getString("start_act_data");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_friend;
    }

    @Override
    public void initView() {
        rc_view = findView(R.id.rc_view);
        mNodata = findView(R.id.ll_no_data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Fetches only while the listener's page is not past the next page to load. After
                // the first load page is 2, so currentPage 2 requests page 2 and currentPage 3
                // does nothing.
                if (currentPage < page + 1) {
                    requestPageList(false);
                }
            }
        };
        rc_view.setLayoutManager(layoutManager);
        rc_view.addOnScrollListener(endlessScrollListener);
        mFriendAdapter = new FriendAdapter(dataArr);
        mFriendAdapter.setOnItemClickListener(new FriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens MessageActivity in chat mode. The friend's user id goes under targetName
                // and the logged-in user's id under userId.
                FriendVos friendVos = dataArr.get(position);
                Intent intent = new Intent(getContext(), MessageActivity.class);
                intent.putExtra("chatMode", true);
                intent.putExtra("targetName", friendVos.getUser_id());
                intent.putExtra("userId", UserManager.getInstance().getUser().getUser_id());
                startActivity(intent);
            }

            @Override
            public void onItemHead(int position) {
                FriendVos friendVos = dataArr.get(position);

                Bundle bundle = new Bundle();
                // GuardianActivity reads its userId from this same key.
                bundle.putString("hy_pk_user_idrelease", friendVos.getUser_id());
                startActivity(getContext(), MineCenterActivity.class, bundle);
            }
        });
        rc_view.setAdapter(mFriendAdapter);

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initData() {
        requestPageList(true);
    }

    @Override
    public void widgetClick(View v) {

    }

    private void requestPageList(final boolean firstPage) {
        // A first load starts again from page 1 and resets the scroll listener with that page.
        if (firstPage) {
            page = 1;
            endlessScrollListener.reset(0 ,true, page);
        }
        MReqeust request = new MReqeust();
        request.addParam("page", page);
        request.addParam("tab", theTab);
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());

        ApiRequest.post("https://api.social.example/user/get_friends", request, new MCallback() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

            }

            @Override
            public void success(String res) {
                ArrayList<FriendVos> arr = Parsers.getFriendList(res);
                if (arr != null) {
                    // On page 1 the old rows are cleared first, so a reload replaces the list
                    // instead of appending to it.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    FriendFragment.this.dataArr.addAll(arr);
                    mFriendAdapter.notifyDataSetChanged();

                    // page advances whenever parsing returns a list, even an empty one. A null
                    // result leaves page as it is, so the next request asks for the same page.
                    FriendFragment.this.page = FriendFragment.this.page + 1;
                }
            }

            @Override
            public void onFinshed() {
                // Shows ll_no_data when no friends are loaded. INVISIBLE hides it but keeps its
                // space.
                if (dataArr.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                }
                else {
                    mNodata.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


}
