/*
 * Final page of the verification flow, showing the review result passed in by the host.
 * setCurrentState maps a status code to an icon, a title and a button label, and records the code.
 * A tap on the confirm button posts an AuthEvent to restart the flow when the state is 3, and
 * otherwise closes the host activity.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class AuthCompleteFragment extends BaseFragment {
    public TextView tv_title;
    public TextView tv_confirm;
    public ImageView img_icon;
    /**
     * The last code given to setCurrentState. It stays 0 until that call.
     */
    public int state;


    @Override
    public int initLayout() {
        return R.layout.fragment_auth_complete;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Only the rejected state restarts. AuthActivity's onAuthEvent receives this event
                // and changes the step from it.
                if (state == 3) {
                    EventBus.getDefault().post(new AuthEvent(0, 0, ""));
                } else {
                    // getActivity is null once the fragment is detached, so finishing is skipped
                    // then.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void initView() {
        img_icon = findView(R.id.img_icon);
        tv_title = findView(R.id.tv_title);
        tv_confirm = findView(R.id.tv_confirm);
        // Taps on the button are handled by this fragment, which dispatches on the view id in
        // widgetClick.
        tv_confirm.setOnClickListener(this);
    }

    /**
     * Codes 0 and 1 both show "In Review", 2 shows complete, and 3 shows reject with "Resubmit".
     * Other codes are stored but leave the views as they were. The views and mContext must already
     * be set up before this is called.
     */
    public void setCurrentState(int state) {
        this.state = state;
        switch (state) {
            case 0:
            case 1:
                img_icon.setImageDrawable(mContext.getDrawable(R.drawable.auth_state_waiting));
                tv_title.setText("In Review");
                tv_confirm.setText("Ok");
                break;
            case 2:
                img_icon.setImageDrawable(mContext.getDrawable(R.drawable.auth_state_complete));
                tv_title.setText("Verify Complete");
                tv_confirm.setText("Ok");
                break;
            case 3:
                img_icon.setImageDrawable(mContext.getDrawable(R.drawable.auth_state_reject));
                tv_title.setText("Reject");
                tv_confirm.setText("Resubmit");
                break;
        }
    }

    @Override
    public void initData() {

    }
}
