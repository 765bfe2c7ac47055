/*
 * Report dialog for one user. newInstance packs the user id and avatar URL into the arguments, and
 * initArgs reads them back. initView binds the avatar, ID label and reason radio group, and
 * initData fills them in. Tapping report turns the checked radio button into a reason code and
 * posts it with the sender and the reported user. Cancel, or the end of the request, backs out
 * through the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.api.ApiRequest;

import com.bumptech.glide.Glide;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;

import de.hdodenhof.circleimageview.CircleImageView;

public class PopReportFragment extends BaseFragment implements View.OnClickListener {

    public CircleImageView posterImage;
    public TextView idText;
    public RadioGroup reasonGroup;

    public String userId;
    public String avatarUrl;
    public static PopReportFragment newInstance(String id, String avatarUrl) {
        // AppUtil.bundleOf takes alternating key, value pairs, and these two keys must match the
        // ones read in initArgs.
        final Bundle bundle = AppUtil.bundleOf("hy_pk_user_idrelease", id, "hy_pk_user_avatarrelease", avatarUrl);
        PopReportFragment fragment = new PopReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_report;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // With no arguments both fields stay null until initData runs.
        if (bundle != null) {
            userId = bundle.getString("hy_pk_user_idrelease");
            avatarUrl = bundle.getString("hy_pk_user_avatarrelease");
        }

    }

    @Override
    public void initView() {
        posterImage = findView(R.id.img_poster);
        idText = findView(R.id.tv_id);
        reasonGroup = findView(R.id.radio_button_group);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_report).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The stored preference wins here, and the argument value is only the default used when
        // the preference key is absent. This needs initView to have run first, since posterImage
        // and idText are used below.
        userId = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_user_idrelease", userId);
        avatarUrl = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).getString("hy_pk_user_avatarrelease", avatarUrl);
        Glide.with(this).load(avatarUrl).into(posterImage);
        // For a user id of 42 the label reads "ID:42".
        idText.setText(AppUtil.newBuilder("ID:").append(userId).toString());
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (getActivity() == null) return;
                getActivity().onBackPressed();
                break;
            case R.id.tv_report:
                // "0" is sent when no radio button is checked (getCheckedRadioButtonId gives -1)
                // or when the checked one is not among the three mapped ids.
                String reason = "0";
                switch (reasonGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButton1:
                        reason = "1";
                        break;
                    case R.id.radioButton2:
                        reason = "2";
                        break;
                    case R.id.radioButton3:
                        reason = "3";
                        break;
                }
                MReqeust mReqeust = new MReqeust();
                // The current user goes under from_user, and to_user is the userId resolved in
                // initData.
                AppUtil.addUserParam(mReqeust, "from_user");
                mReqeust.addParam("to_user", userId);
                mReqeust.addParam("reason", reason);
                ApiRequest.post("https://api.service.example/tool/report", mReqeust, new MCallback() {
                            @Override
                            public void success(String data) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                super.onError(code, message);
                            }

                            // The screen is closed only here, because success and onError do
                            // nothing to close it. The null check covers a fragment that has been
                            // detached by the time the response arrives.
                            @Override
                            public void onFinshed() {
                                if (getActivity() == null) return;
                                getActivity().onBackPressed();
                            }
                        }
                );
                break;
        }

    }

}
