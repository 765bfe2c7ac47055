package com.torvovio.newhiyou.app.popmenu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.nearby.BonusDiamondActivity;

/**
 * Popup advertising a recharge bonus; tapping the bottom bar opens the bonus diamond screen.
 */
public class PopInviteBonusFragment extends BaseFragment {

    public TextView tipView;


    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_bonus;
    }

    @Override
    public void initView() {

        tipView = (TextView) findView(R.id.tv_tip);

        findView(R.id.ll_bottom_container).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);

        //set payment string
        StringBuilder sb = new StringBuilder();
        sb.append("Recharge ");
        sb.append("1000");
        sb.append(" diamonds, login continuously for the next 5 days can receive");
        sb.append(" 100");
        // aftpos marks the end of " 100", taken before the suffix is appended, so the second span
        // ends right after the daily amount.
        int aftpos = sb.length();
        sb.append(" diamonds per day");
        String str = sb.toString();
        SpannableString spannableString = new SpannableString(str);
        // indexOf finds the first "1000", which is the recharge amount because no earlier text
        // contains it.
        int pos = sb.toString().indexOf("1000");
        // Highlights "1000"; pos + 4 is the exclusive end, covering exactly the four digits.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF32E")), pos
                , pos + "1000".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Starts four characters before aftpos, so the span takes in the leading space of " 100"
        // as well as the digits.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF32E")), aftpos - " 100".length()
                , aftpos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(spannableString);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            case R.id.ll_bottom_container:
                if (getActivity() != null){
                    // The next screen is started before this one finishes, so the user lands on
                    // the bonus page and not the caller.
                    startActivity(getContext(),BonusDiamondActivity.class);
                    getActivity().finish();
                }

                break;
        }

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

}
