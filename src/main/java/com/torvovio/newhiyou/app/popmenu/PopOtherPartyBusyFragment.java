/*
 * Has one action: OK and close both go back through the host activity, so either tap dismisses it
 * the same way. Nothing is read, loaded or requested.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

/**
 * Shown when a call could not be placed because the other side is busy.
 */
public class PopOtherPartyBusyFragment extends BaseFragment {

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_other_party_busy;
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
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Both cases fall through to one body.
            case R.id.tv_ok:
            case R.id.img_close:
                // The null check covers a tap that arrives after the fragment was detached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
