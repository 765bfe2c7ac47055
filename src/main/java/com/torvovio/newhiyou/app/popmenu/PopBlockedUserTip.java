/*
 * Both the OK and the close button run the same full sign-out. It drops the user, empties and
 * saves the message list, clears local user data and finishes every activity.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.ActivityController;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

public class PopBlockedUserTip extends BaseFragment {

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
            case R.id.img_close:
                UserManager.getInstance().uninstallUser();
                // The list is emptied before it is saved so the stored copy is empty too.
                // finishAll comes last so screens close only after local state is wiped.
                MessageUtil.messageList.clear();
                MessageUtil.saveMessageList();
                UserManager.getInstance().cleanLocal();
                ActivityController.finishAll();
                break;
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
    public int initLayout() {
        return R.layout.fragment_pop_blocked_user;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findView(R.id.tv_ok).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
