/*
 * Lets the user pick a country from a wheel filled with a list fetched from the server. initView
 * posts to the country endpoint. On success, the parsed CountryVos objects are appended to
 * countries and their names are copied into countryNames in the same order. Only after that is the
 * wheel looked up, given those names and configured on the root view's UI queue. OK returns the
 * CountryVos at the wheel's current index as result 4099 under "start_act_data", then closes the
 * page through the cancel branch.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CountryVos;
import com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter;
import com.torvovio.newhiyou.app.widget.wheelview.OnWheelScrollListener;
import com.torvovio.newhiyou.app.widget.wheelview.WheelView;

import java.util.ArrayList;

public class PopCountryFragment extends BaseFragment {

    public WheelView wheelView;
    /**
     * Parallel to countries: name i belongs to CountryVos i, which is how the wheel index selects
     * the object on OK. It is rebuilt from each response, while countries only grows.
     */
    public String[] countryNames;

    public ArrayList<CountryVos> countries = new ArrayList<>();
    /**
     * Both hooks do nothing; the pick is read straight from the wheel when OK is pressed.
     */
    public OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            //滚动开始
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };

    public PopCountryFragment() {
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_child_pop_select_country;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_ok).setOnClickListener(this);
        final View view = mRootView;

        // fills the wheel once the country list has been loaded
        final MCallback callback = new MCallback() {
            @Override
            public void success(String res) {
                // view.post queues the setup on the root view's UI thread, so the wheel is touched
                // there whichever thread delivers the response; by then countryNames has been
                // assigned.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        wheelView = (WheelView) view.findViewById(R.id.wheelview);
                        wheelView.setAdapter(new ArrayWheelAdapter<String>(countryNames));
                        // Cyclic with five visible rows and starting at index 0, so without any
                        // scrolling OK returns the first country of the response.
                        wheelView.setCyclic(true);
                        wheelView.setVisibleItems(5);
                        wheelView.setCurrentItem(0);
                        wheelView.addScrollingListener(scrollListener);
                    }
                });
            }
        };
        // An empty MReqeust is posted. The three overrides forward success, errors and completion
        // to callback, but success is forwarded only when the list parses.
        ApiRequest.post("https://api.app.example/tool/country", new MReqeust(), new MCallback() {
            @Override
            public void success(String res) {
                ArrayList<CountryVos> arr = Parsers.getCountries(res);
                // A null parse result changes nothing, so the wheel is never configured; an empty
                // list produces an empty name array.
                if (arr != null) {
                    countries.addAll(arr);
                    countryNames = new String[arr.size()];
                    for (int i = 0; i < arr.size(); i++) {
                        CountryVos vos = arr.get(i);
                        countryNames[i] = vos.getCountry();
                    }
                    if (callback != null) {
                        callback.success(res);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFinshed() {
                if (callback != null) {
                    callback.onFinshed();
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int i, boolean b) {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // wheelView is assigned only after a successful load; until then OK does nothing.
                if (wheelView == null) {
                    return;
                }
                if (getActivity() != null) {
                    // The wheel index maps straight into countries because countryNames was built
                    // from it in order; this holds only while countries was empty before the load.
                    CountryVos vos = countries.get(wheelView.getCurrentItem());
                    Intent data = new Intent();
                    data.putExtra("start_act_data", vos);
                    getActivity().setResult(4099, data);
                }
                // no break: after OK the page is closed as well
            case R.id.tv_cancel:
                if (getActivity() == null) {
                    return;
                }
                // Hands closing to the host activity, carrying any result set just above.
                getActivity().onBackPressed();
                break;
        }
    }
}
