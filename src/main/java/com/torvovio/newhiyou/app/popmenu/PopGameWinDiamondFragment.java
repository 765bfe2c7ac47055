/*
 * Popup showing how many diamonds a game win earned, taking the count as a string from the launch
 * arguments. Closing it by either the close icon or the confirm text does three things: it sets
 * result code 4098 on the host activity, backs out, and posts a DiamondWinEvent carrying the same
 * count string on the default EventBus.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.DiamondWinEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class PopGameWinDiamondFragment extends BaseFragment {

    public String winCount;

    public TextView winView;

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            try {
                winCount = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_win_diamond;
    }

    @Override
    public void initView() {

        winView = (TextView) findView(R.id.tv_win);

        findView(R.id.tv_confirm).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The count is printed as given after an x, so "25" shows as x25. A missing count shows as
        // xnull, since %s formats a null reference as that word.
        winView.setText(String.format(Locale.getDefault(), "x%s", winCount));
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
            case R.id.tv_confirm:
                 // Without an attached activity nothing happens, and that includes the event post.
                 if (getActivity() != null) {
                     getActivity().setResult(4098);
                     getActivity().onBackPressed();
                     EventBus.getDefault().post(new DiamondWinEvent(winCount));
                 }
                break;
        }
    }

}
