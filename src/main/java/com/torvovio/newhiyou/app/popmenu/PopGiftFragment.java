/*
 * Gift picker popup that fetches the gift list into a four-column grid and shows the user's
 * diamond balance, refreshed by UserInfoEvent broadcasts while the fragment exists. The fragment
 * and PopGiftRCAdapter share one gifts list, and the adapter's selectedPosition marks the chosen
 * gift. On the add button, a gift the user cannot afford opens the diamond recharge popup for a
 * result. An affordable one is handed back to the host activity as result 4097, with the gift in
 * the intent, before the popup closes.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class PopGiftFragment extends BaseFragment {

    /**
     * Set by the adapter's delayed click callback, while widgetClick reads the adapter's
     * selectedPosition instead.
     */
    public int selectedIndex = 0;

    public PopGiftRCAdapter giftAdapter;
    public ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
    public RecyclerView giftRecyclerView;
    public TextView coinNumberView, addView;
    /**
     * Kept whole so the launch arguments can be forwarded unchanged to the recharge popup.
     */
    public Bundle args;

    @Override
    public void initArgs(Bundle bundle) {
        this.args = bundle;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_gift;
    }

    @Override
    public void initView() {
        giftRecyclerView = (RecyclerView) findView(R.id.rc_view);
        coinNumberView = (TextView) findView(R.id.tv_coin_number);
        addView = (TextView) findView(R.id.tv_add);
        addView.setOnClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        giftRecyclerView.setLayoutManager(manager);
        // The adapter holds this same list object, so items later added to gifts appear after a
        // notify call.
        giftAdapter = new PopGiftRCAdapter(gifts);
        giftAdapter.setOnItemClickListener(new PopGiftRCAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                selectedIndex = index;
            }
        });
        giftRecyclerView.setAdapter(giftAdapter);
    }


    @Override
    public void initData() {
        loadGifts();
        refreshUser(UserManager.getInstance().getUser());
    }

    public void loadGifts() {
        ApiRequest.post("https://api.app.example/gift/list", new MReqeust(), new MCallback() {
            @Override
            public void success(String json) {
                ArrayList<GiftItem> gitfs = Parsers.getGiftList(json);
                // Results are appended rather than replacing the list, so each successful call
                // adds the whole set again. A null or empty result leaves the grid as it is.
                if (gitfs != null && gitfs.size() > 0) {
                    gifts.addAll(gitfs);
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onFinshed() {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to the unregister in onDestroy, so balance events stop
        // reaching the fragment once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // With no gifts loaded, the button does nothing.
                if (gifts != null && gifts.size() > 0) {
                    // The highlighted gift: the adapter callback that sets selectedIndex fires only
                    // 600 ms after a tap.
                    GiftItem gift = gifts.get(giftAdapter.selectedPosition);
                    if (AppUtil.getDiamondCount() < gift.getPrice()) {//如果钻石不足
                        // The original arguments go to the recharge popup with request code 2048,
                        // and this popup is not closed here. Example: a price of 100 with a
                        // balance of 99 lands here, while a balance of 100 sends the gift because
                        // the check is strictly less than.
                        PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond, args, 2048);
                    } else {
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("gift", gift);
                            // The selected GiftItem goes back under the key gift in the result
                            // intent before the popup is dismissed.
                            getActivity().setResult(4097, intent);
                            getActivity().onBackPressed();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Delivered on the main thread, so the balance text can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUser(UserManager.getInstance().getUser());
    }

    public final void refreshUser(User user) {
        if (user == null) {
            return;
        }
        // The null check uses the argument, but the balance shown is read again from UserManager's
        // current user.
        coinNumberView.setText(String.valueOf(UserManager.getInstance().getUser().getDiamond()));
    }

    public interface OnSendGiftListener {
    }
}
