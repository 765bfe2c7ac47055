/*
 * Shows the same two-column coin popup, but loads its options as a flat list from the second
 * fee-type endpoint and, on confirm, sends an exchange request instead of opening a payment
 * screen. initArgs reads start_act_data, initView wires the grid and buttons, and initData logs
 * the popup, fetches options into vosList and fills in the balance. On confirm the selected
 * option's fee type id and the user id go to the exchange endpoint; success finishes the host
 * activity and an error opens RechargeDiamondActivity. The balance text follows UserInfoEvent
 * updates through EventBus from onCreate until onDestroy.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.RechargeCoinAdapter3;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class PopCoinNotEnoughFragment2 extends BaseFragment {

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public RechargeCoinAdapter3 adapter;
    /**
     * Shared with RechargeCoinAdapter3 by reference; the load callback appends parsed options here
     * and then notifies the adapter.
     */
    public ArrayList<RechargeVos> vosList = new ArrayList<>();
    public TextView coinNumberView;
    public TextView confirmButton;
    public String startActData="";

    @Override
    public void initArgs(Bundle bundle) {

        if(bundle !=null){
            try {
                startActData = bundle.getString("start_act_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_coin_not_enough;
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findView(R.id.progressbar);
        recyclerView = (RecyclerView) findView(R.id.rc_view);
        // Two columns: four options fill two full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        adapter = new RechargeCoinAdapter3(vosList);

        adapter.setOnItemClickListener(new RechargeCoinAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {



            }
        });

        recyclerView.setAdapter(adapter);




        coinNumberView = (TextView) findView(R.id.tv_coin_number);


        TextView tipText = (TextView) findView(R.id.tv_tip);

        // widgetClick below tells the close and confirm views apart by their ids.
        findView(R.id.img_close).setOnClickListener(this);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        UserManager.getInstance().postLog("coin_pop",startActData,null);
        progressBar.setVisibility(View.VISIBLE);


        // Unlike the other popups, this request carries a template parameter, and its reply is
        // parsed as a plain list rather than as a coins section.
        MReqeust allCoinsRequest = new MReqeust();
        allCoinsRequest.addParam("template_id",8);;
        ApiRequest.post("https://api.datingapp.example/fee/fee_type2", allCoinsRequest, new MCallback() {
            @Override
            public void onFinshed() {
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void success(String response) {
                List<RechargeVos> list = Parsers.getRechargeList(response);
                // A null or empty list leaves vosList empty and skips setSelectIndex, so the grid
                // shows nothing.
                if (list != null && list.size()>0) {
                    vosList.addAll(list);

                    // preselect the first recommended item
                    int select = 0;
                    // With recommend values 0, 0, 2, 2 the loop stops at index 2; with no 2 at
                    // all, index 0 is kept.
                    for (int p = 0; p < vosList.size(); p++) {
                        if (vosList.get(p).getRecommend() == 2) {
                            select = p;
                            break;
                        }
                    }
                    adapter.setSelectIndex(select);
                    adapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onError(int errNo, String errMsg) {
                super.onError(errNo, errMsg);
            }
        });
        refreshUser(UserManager.getInstance().getUser());
    }

    @Override
    public void widgetClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.img_close) {

            if (getActivity() != null) {

                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.tv_confirm) {
            try {
                // Throws when vosList is empty or the index is out of range; the catch at the end
                // prints the trace and no exchange request is sent.
                RechargeVos curCostItem = vosList.get(adapter.getSelectIndex());

                if (getActivity() != null) {

                       final String fee_type_id= curCostItem.getFee_type_id();

                       // Holds the outcome handling; the request's own callback below runs its
                       // base-class behaviour first and then forwards each event here.
                       MCallback callback= new MCallback() {
                           @Override
                           public void onError(int errNo, String errMsg) {
                               super.onError(errNo, errMsg);
                               // View.post queues the start on the UI thread that owns the button,
                               // so the new screen opens from the right thread whichever thread
                               // reports the error.
                               confirmButton.post(new Runnable() {
                                   @Override
                                   public void run() {

                                       startActivity(getContext(), RechargeDiamondActivity.class);
                                   }
                               });
                           }

                           @Override
                           public void success(String response) {

                               // Only success closes the popup; an error leaves it open and opens
                               // the recharge screen on top of it.
                               if (getActivity() != null) {
                                   getActivity().finish();
                               }


                           }
                       };
                       MReqeust payRequest = new MReqeust();
                       // If UserManager holds no user, this dereference throws, the outer catch
                       // prints it, and no exchange request is sent.
                       payRequest.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                       payRequest.addParam("fee_type_id", fee_type_id);


                       ApiRequest.post("https://api.datingapp.example/recharge/exchange", payRequest, new MCallback() {


                           @Override
                           public void onError(int errNo, String errMsg) {
                               super.onError(errNo, errMsg);
                               if (callback != null)
                                   callback.onError(errNo, errMsg);
                           }

                           @Override
                           public void onFinshed() {
                               super.onFinshed();
                               if (callback != null)
                                   callback.onFinshed();
                           }

                           @Override
                           public void success(String response) {
                               if (callback != null)
                                   callback.success(response);
                           }
                       });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration runs from onCreate until the matching unregister in onDestroy, and the
        // handler below refreshes the balance on the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent userInfoEvent) {
        refreshUser(UserManager.getInstance().getUser());

    }

    public final void refreshUser(User user) {
        // A null user keeps the old balance text; otherwise the count is re-read from UserManager
        // rather than taken from the argument.
        if (user == null) {
            return;
        }
        coinNumberView.setText(String.valueOf(UserManager.getInstance().getUser().getY_coin()));

    }

    @Override
    public String[] getNeededPermissions() {
        // No runtime permissions are requested for this popup.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }
}
