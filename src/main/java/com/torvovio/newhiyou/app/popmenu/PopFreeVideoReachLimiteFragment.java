/*
 * Shows a popup telling the user their free video allowance is used up. The title comes from the
 * launch arguments, and three texts come from the watch-video tips in the app config. initArgs
 * reads the title before initView puts it on screen. initData then fills the tips, either from
 * config UserManager already holds or after asking UserManager to fetch it. Tapping the close icon
 * backs out of the host activity, and tapping the OK text opens the VIP recharge popup.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.vos.AppConfigVos;
import com.torvovio.newhiyou.app.user.UserManager;

public class PopFreeVideoReachLimiteFragment extends BaseFragment {

    public String startData;

    public TextView titleView, tip1View, tip2View, okView;

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            try {
                // A missing key leaves startData null, and initView then sets an empty title
                // because TextView shows null as empty text.
                startData = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_reach_free_limit;
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(startData);
        tip1View = (TextView) findView(R.id.tv_tip1);
        tip2View = (TextView) findView(R.id.tv_tip2);
        okView = (TextView) findView(R.id.tv_ok);
        // Both clickable views get the fragment as their listener, and widgetClick tells them
        // apart by view id.
        okView.setOnClickListener(this);

        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (UserManager.getInstance().appConfigVos != null) {
            // Posting through tip1View runs the text update on the UI thread.
            tip1View.post(new Runnable() {
                @Override
                public void run() {
                    AppConfigVos.WatchVideoTipsBean watch_video_tips = UserManager.getInstance().appConfigVos.getWatch_video_tips();
                    if (watch_video_tips != null) {
                        tip1View.setText(watch_video_tips.getRun_out());
                        tip2View.setText(watch_video_tips.getInfo());
                        okView.setText(watch_video_tips.getGuide());
                    }
                }
            });
        } else {
            // With no config yet, UserManager is asked to fetch it, and the same three texts are
            // filled once the request succeeds. Otherwise the layout's own texts stay.
            UserManager.getInstance().requestAppConfig(new MCallback() {
                @Override
                public void success(String json) {
                    // The callback's thread is not shown, so the update is posted to the view as
                    // in the branch above.
                    tip1View.post(new Runnable() {
                        @Override
                        public void run() {
                            AppConfigVos.WatchVideoTipsBean watch_video_tips = UserManager.getInstance().appConfigVos.getWatch_video_tips();
                            if (watch_video_tips != null) {
                                tip1View.setText(watch_video_tips.getRun_out());
                                tip2View.setText(watch_video_tips.getInfo());
                                okView.setText(watch_video_tips.getGuide());
                            }
                        }
                    });
                }
            });
        }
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
            case R.id.img_close:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.tv_ok:
                // The recharge popup receives a fixed message as its argument under the key
                // start_act_data_two.
                Bundle bundle = AppUtil.bundleOf("start_act_data_two", "Only VIP users can make More Video Call");
                PopActivityGray.startWithArgs(getContext()
                        , PopActivityGray.PopTypeEnum.RechargeVIP5, bundle);
                break;
        }
    }

}
