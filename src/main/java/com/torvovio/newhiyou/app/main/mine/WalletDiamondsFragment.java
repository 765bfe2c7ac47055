/*
 * Shows the diamond balance, the withdrawable amount and the bound withdrawal account. It pages
 * through diamond income records (coin_type 2) the same way the coin tab does. A ChildCommentView
 * attached to the root layout serves as the text input for the withdrawal account; sending text
 * calls saveUser, which posts the account and sets it on UserManager's user. When an account is
 * bound, the withdraw button posts a withdraw request and then asks UserManager to reload the user
 * info. Balances are redrawn on UserInfoEvent while the fragment is registered on EventBus.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.ViewUtil;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.torvovio.newhiyou.app.widget.commentView.ChildCommentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Implements the comment-view callbacks so that the input's send action reaches
 * commentViewSendComment.
 */
public class WalletDiamondsFragment extends BaseFragment implements ChildCommentView.commentViewHeightChange {

    /**
     * Shared by reference with incomeAdapter; changes show after notifyDataSetChanged.
     */
    public ArrayList<IncomeVos> dataArr = new ArrayList<>();

    public EndlessRecyclerOnScrollListener endlessScrollListener;

    public WalletIncomeAdapter incomeAdapter;
    /**
     * Next page to request; getIncome resets it on refresh and advances it after each parsed page.
     */
    public int page = 1;
    public int limit = 10;
    public RecyclerView recyclerView;
    public LinearLayout mNodata;

    public TableViewCell cell_binding;

    public TextView tv_diamond;
    public TextView tv_withDrawable;

    /**评论view的父布局**/
    public ConstraintLayout rootView;
    /**评论输入框view**/
    public ChildCommentView childCommentView;

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_wallet_dimonds;
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initView() {
        mNodata = findView(R.id.ll_no_data);
        // Built in code rather than found in the layout, so rootView must be looked up before
        // attachToRoot.
        childCommentView = new ChildCommentView(getContext());
        rootView = findView(R.id.root);
        childCommentView.attachToRoot(rootView);
        // Passing this routes the input's height and send callbacks back to this fragment.
        childCommentView.setUpCommentViewListener(this);
        recyclerView = findView(R.id.rc_view);

        final LinearLayoutManager linearLayoutManger = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManger);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManger) {
            @Override
            public void onLoadMore(int pages) {
                // Same guard as the coin tab. With page 2 after one successful load, pages 2
                // fetches the next page, and pages 3 or more is ignored.
                if (pages >= WalletDiamondsFragment.this.page + 1) return;
                getIncome(false);
            }
        };
        incomeAdapter = new WalletIncomeAdapter(dataArr);
        incomeAdapter.setOnItemClickListener(new WalletIncomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(incomeAdapter);
        recyclerView.addOnScrollListener(endlessScrollListener);

        // cell_binding has to be found here, before its click listener is set and before
        // refreshUser writes its subtitle.
        cell_binding = findView(R.id.cell_binding);
        findView(R.id.withdrawal_btn).setOnClickListener(this);
        findView(R.id.recharge_btn).setOnClickListener(this);
        cell_binding.setOnClickListener(this);

        tv_diamond = findView(R.id.tv_diamond);
        tv_withDrawable = findView(R.id.tv_withdrawal_count);
    }

    @Override
    public void initData() {
        refreshUser(UserManager.getInstance().getUser());
        // Runs after initView: refreshUser needs tv_diamond, tv_withDrawable and cell_binding, and
        // getIncome needs endlessScrollListener.
        getIncome(true);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUser(UserManager.getInstance().getUser());
    }
    private void refreshUser(User user) {
        // Unlike the coin tab, the values are read from the user passed in.
        if (user == null) return;
        tv_diamond.setText(String.valueOf(user.getDiamond()));
        tv_withDrawable.setText(String.valueOf(user.getWithdrawable()));
        // A null or empty account shows the binding prompt in place of an account.
        if (user.getWithdrawal_account() != null && user.getWithdrawal_account().length() > 0)
            cell_binding.setSubTitle(user.getWithdrawal_account());
        else
            cell_binding.setSubTitle("Binding Paytm");
    }
    private void getIncome(boolean refresh) {
        if (refresh) {
            page = 1;
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        // Type 2 asks for diamond records; the coin tab sends 1 to the same endpoint.
        request.addParam("coin_type", "2");
        request.addParam("page", page);
        ApiRequest.post("https://api.app-backend.example/user/get_income", request, new MCallback() {
            @Override
            public void success(String result) {
                ArrayList<IncomeVos> arr = Parsers.getIncomeList(result);
                if (arr != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        dataArr.clear();
                    }
                    dataArr.addAll(arr);
                    incomeAdapter.notifyDataSetChanged();
                    // Advanced only when parsing returned a list, so a failed parse retries the
                    // same page on the next load.
                    page += 1;
                }
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
            }

            @Override
            public void onFinshed() {
                // The no-data view shows only while the list is empty after a request ends.
                if(dataArr.size() == 0)
                    mNodata.setVisibility(View.VISIBLE);
                else
                    mNodata.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Posts the account text entered in childCommentView. A null account sends no
     * withdrawal_account parameter and leaves the cached user's account unchanged on success.
     */
    private void saveUser(final String account) {
        MReqeust request = new MReqeust();
        AppUtil.addUserParam(request, "user_id");
        if (account != null)
            request.addParam("withdrawal_account", account);
        ApiRequest.post("https://api.app-backend.example/user/save_profile", request, new MCallback() {
            @Override
            public void success(String result) {
                KKToast.show("binding success",2);
                // The keyboard is hidden only on success; a failure shows the server message in a
                // Tip pop-up instead.
                ViewUtil.hideKeyboard(childCommentView);
                User user = UserManager.getInstance().getUser();
                if (account != null) user.setWithdrawal_account(account);
                // The user object is passed back to setUser after the new account is set on it.
                UserManager.getInstance().setUser(user);
            }
            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // The error message reaches the Tip pop-up under the key hy_pk_tiprelease.
                Bundle data = AppUtil.bundleOf("hy_pk_tiprelease", msg);
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, data);
            }
            @Override
            public void onFinshed() {
            }
        });
    }
    private void withDraw(){
        // A withdrawal needs a non-empty bound account. Without one, the input opens instead, and
        // sending text there goes through saveUser.
        if(UserManager.getInstance().getUser().getWithdrawal_account() != null && UserManager.getInstance().getUser().getWithdrawal_account().length()>0) {
            MReqeust param = new MReqeust();
            param.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
            ApiRequest.post("https://api.app-backend.example/recharge/withdraw", param, new MCallback() {
                @Override
                public void success(String result) {
                    KKToast.show("withdraw success",2);
                    // The user info is reloaded after a successful withdrawal; the shown balances
                    // change only when refreshUser runs again.
                    UserManager.getInstance().requestMineUserInfo(null);
                }
                @Override
                public void onError(int error, String msg) {
                    super.onError(error, msg);
                    Bundle data = AppUtil.bundleOf("hy_pk_tiprelease", msg);
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, data);
                }
                @Override
                public void onFinshed() {
                }
            });
        }
        else{
            childCommentView.showCommentInput("Binding Paytm",UserManager.getInstance().getUser().getWithdrawal_account());
        }
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond);
                break;
            case R.id.withdrawal_btn:
                withDraw();
                break;
            case R.id.cell_binding:
                // Opens the input prefilled with the current account, which may be null or empty.
                childCommentView.showCommentInput("Binding Paytm",UserManager.getInstance().getUser().getWithdrawal_account());
                break;
        }
    }

    @Override
    public void commentViewHeightStandUp(int height, int commentH) {
    }

    @Override
    public void commentViewHeightSitDown() {
    }

    @Override
    public void commentViewSendCommentEmpty() {
    }

    @Override
    public void commentViewSendComment(String commentContent) {
        // Any text that is sent is saved as the withdrawal account.
        saveUser(commentContent);
    }
}
