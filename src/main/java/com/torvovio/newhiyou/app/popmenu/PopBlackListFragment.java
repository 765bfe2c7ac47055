/*
 * A popup that confirms blocking another user. The target id comes from the arguments in initArgs,
 * then initData replaces it with the value stored in shared preferences under the same key. The
 * argument is used only as the fallback when nothing is stored, and only if initArgs has run
 * first. Tapping block posts a relation request from the current user to that target. onFinshed
 * closes the popup after either outcome.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.util.KKToast;

public class PopBlackListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 点击举报的目标的用户id
     */
    public String targetUserId;

    public static PopBlackListFragment newInstance(String targetUserId) {

        // Stores the id under the same key that initData later reads from preferences.
        Bundle args = AppUtil.bundleOf("hy_pk_user_idrelease", targetUserId);
        PopBlackListFragment fragment = new PopBlackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PopBlackListFragment() {
        // Required empty public constructor
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_blacklist;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Without arguments targetUserId stays null, and initData falls back to the stored value
        // or null.
        if (bundle == null) {
            return;
        }
        targetUserId = bundle.getString("hy_pk_user_idrelease");
    }

    @Override
    public void initView() {
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_block).setOnClickListener(this);
    }

    @Override
    public void initData() {
        targetUserId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                .getString("hy_pk_user_idrelease", targetUserId);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_block:
                MReqeust req = new MReqeust();
                // The current user goes in as from_user through AppUtil, and the target goes in as
                // to_user.
                AppUtil.addUserParam(req, "from_user");
                req.addParam("to_user", targetUserId);
                req.addParam("is_blacklist", 2);
                ApiRequest.post("https://api.chatapp.example/user/relation", req, new MCallback() {
                    @Override
                    public void success(String json) {
                        KKToast.show("block success", 2);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "block fail, try again later");
                        // A failure opens a separate tip popup with the message, while onFinshed
                        // still closes this one.
                        PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                    }

                    @Override
                    public void onFinshed() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
                break;
        }
    }


}
