/*
 * Confirm prompt for a sex change. initArgs takes the prompt text and the sex code, initData shows
 * the prompt, and confirm posts the code to the profile save endpoint. On success it asks
 * UserManager to refresh the current user's info, posts a SexChangeEvent on EventBus once that
 * refresh succeeds, and backs out of the screen. An error shows the server message as a toast.
 * Cancel and the close icon finish the host activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.SexChangeEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

import org.greenrobot.eventbus.EventBus;

public class PopSexTipFragment extends BaseFragment {

    public String message;
    /**
     * This value is sent unchanged as the sex parameter, and it is null when the bundle lacks the
     * key.
     */
    public String sexValue;

    public TextView titleText;
    public TextView cancelText;
    public TextView confirmText;


    @Override
    public int initLayout() {
        return R.layout.fragment_pop_sex_tip;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            message = bundle.getString("hy_pk_datarelease");
            sexValue = bundle.getString("start_act_data");
        }
    }

    @Override
    public void initView() {
        titleText = findView(R.id.tv_title);
        cancelText = findView(R.id.tv_cancel);
        confirmText = findView(R.id.tv_confirm);
        findView(R.id.img_close).setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When no message was passed, the layout's own title text is kept.
        if (message != null) {
            titleText.setText(message);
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
            case R.id.tv_cancel:
                if (getActivity() == null) return;
                // finish() ends the whole host activity, unlike the onBackPressed used after a
                // successful save.
                getActivity().finish();
                break;
            case R.id.tv_confirm:
                MReqeust mReqeust = new MReqeust();
                AppUtil.addUserParam(mReqeust, "user_id");
                mReqeust.addParam("sex", sexValue);
                ApiRequest.post("https://api.service.example/user/save_profile", mReqeust, new MCallback() {
                    @Override
                    public void success(String data) {
                        // The refresh is a separate request, and the back action below does not
                        // wait for it. The event is posted only from the refresh's success.
                        UserManager.getInstance().requestMineUserInfo(new MCallback() {
                            @Override
                            public void success(String data) {
                                EventBus.getDefault().post(new SexChangeEvent());
                            }

                            @Override
                            public void onFinshed() {
                                super.onFinshed();
                            }
                        });
                        if (getActivity() == null) return;
                        getActivity().onBackPressed();
                    }

                    // This is left empty, so closing happens in success, and on an error the
                    // screen stays open.
                    @Override
                    public void onFinshed() {
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        KKToast.show(message, 0);
                    }
                });
                break;
        }
    }
}
