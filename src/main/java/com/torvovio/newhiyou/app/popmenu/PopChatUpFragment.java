/*
 * Plays a greeting animation, taken from the selected chat gift's zip or from a default URL, then
 * closes itself after a few CountEvent ticks. It is registered from onCreate to onDestroy, so
 * ticks are counted even while the fragment is paused. On the tick that finds countdown already at
 * 0, it sets the activity result to 4102 and goes back.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PopChatUpFragment extends BaseFragment {

    public LottieAnimationView animationView;
    public int countdown = 3;

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_chatup;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        animationView = (LottieAnimationView) findView(R.id.animation_view);
        if (UserManager.getInstance().getSelectChatGift() != null) {
            animationView.setAnimationFromUrl(UserManager.getInstance().getSelectChatGift().getZip());
        } else {
            animationView.setAnimationFromUrl("https://img.giftcdn.example/assets/gift/0701/hello-4/hello-4.zip");
        }
        animationView.playAnimation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent countEvent){
        // Starting from 3, three ticks bring countdown down to 0 and the fourth tick closes the
        // popup. Later ticks repeat the close while the fragment stays registered.
        if (countdown == 0){
            if (getActivity() !=null){
                getActivity().setResult(4102);
                getActivity().onBackPressed();
            }
        }else{
            countdown--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
