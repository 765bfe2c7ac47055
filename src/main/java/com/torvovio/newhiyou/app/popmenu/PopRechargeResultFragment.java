/*
 * Shows a recharge result popup and, one second after its views are set up, opens PayActivity with
 * the two launch strings, unless the host activity is gone or finishing by then. Close, confirm
 * and cancel each just go back.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.PayActivity;

public class PopRechargeResultFragment extends BaseFragment {
    public String data;
    public String data_one;

    @Override
    public void initData() {

    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            // Each value stays null when its key is missing from the bundle.
            data = bundle.getString("start_act_data");
            data_one = bundle.getString("start_act_data_one");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_recharge_result;
    }

    @Override
    public void initView() {
        findView(R.id.tv_confirm).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
        // Opens nothing once the user has closed the popup.
        findView(R.id.img_close).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The arguments go in the order data_one then data, that is, the
                // start_act_data_one value before the start_act_data value.
                PayActivity.startAct(getContext(),data_one,data);
            }
        },1000);
    }

    @Override
    public void widgetClick(View v) {
        @IdRes int id = v.getId();
        // Close and confirm share this branch; cancel takes the next branch, which does the same
        // thing.
        if (id == R.id.img_close| id==R.id.tv_confirm) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.tv_cancel) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
