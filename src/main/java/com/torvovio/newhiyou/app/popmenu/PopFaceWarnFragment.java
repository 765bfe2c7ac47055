package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;

/**
 * Warning popup with a single OK button that closes its hosting page with result 4050, after
 * which the call screen counts the seconds without a face from zero again.
 */
public class PopFaceWarnFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int initLayout() {
        return R.layout.fragment_face_warn_tip;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findView(R.id.tv_ok).setOnClickListener(this);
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
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The fragment may already be detached, in which case the tap does nothing.
                if (getActivity() != null) {
                    getActivity().setResult(4050);
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
