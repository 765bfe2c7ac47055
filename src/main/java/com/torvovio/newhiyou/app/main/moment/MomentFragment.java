/*
 * Shows a paged feed of moments in a pull-to-refresh list, with a header that counts the user's
 * own moments still under review. A refresh sets the page counter back to 1, fetches the first
 * page and re-checks the review count. Pulling up, or scrolling near the end, fetches the next
 * page, and each successful response appends to dataArr and advances the page. Taps on an item
 * open a profile, like a moment, open its comments, start a call or preview its photos, while the
 * camera button gates posting by VIP and anchor status. Between onStart and onStop the fragment
 * takes comment events on the main thread and bumps the matching moment's comment count.
 */
package com.torvovio.newhiyou.app.main.moment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.PostMomentActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MomentVos;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.AddCommentEvent;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MomentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public MomentAdapter mMomentAdapter;
    public RecyclerView mRecylerView;
    /**
     * Next page to request. It is set to 1 on refresh and advanced only after a page parses
     * successfully, so a failed or unparsable load asks for the same page again.
     */
    public int page = 1;
    public int limit = 10;
    public SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Backing list shared by reference with mMomentAdapter. Whenever a header view is set, adapter
     * positions are one higher than indices in this list.
     */
    public ArrayList<MomentVos> dataArr = new ArrayList<>();
    public EndlessRecyclerOnScrollListener endlessScrollListener;

    /**
     * Empty-state view, made visible after a page request finishes with dataArr empty.
     */
    public LinearLayout mNodata;
    public ImageView img_camera;

    public MomentFragment() {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_moment;
    }

    @Override
    public void initView() {
        mNodata = findView(R.id.ll_no_data);

        img_camera = findView(R.id.img_camera);
        img_camera.setOnClickListener(this);

        swipeToLoadLayout = findView(R.id.swipeToLoadLayout);
        mRecylerView = findView(R.id.swipe_target);

        //下拉刷新及上拉加载监听器
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //layoutManager,适配器等组件
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //滚动监听器
        endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int total) {
                // Requests the next page only when the reported total is below page + 1. For
                // example, with page 3, totals 0 to 3 trigger a request and 4 or more do not.
                if (total < page + 1) {
                    requestPageList(false);
                }
            }
        };
        mRecylerView.setLayoutManager(layoutManager);
        mRecylerView.addOnScrollListener(endlessScrollListener);
        mMomentAdapter = new MomentAdapter(getActivity(), dataArr);
        // Every callback receives an index into dataArr, not an adapter position, so the redraw
        // calls below add one when a header is present.
        mMomentAdapter.setOnItemClickListener(new MomentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MomentVos vos = dataArr.get(position);
                Bundle args = new Bundle();
                args.putString("hy_pk_user_idrelease", vos.getUser_id());
                startActivity(getContext(), MineCenterActivity.class, args);
            }

            // Behaves exactly like onItemClick and opens the poster's profile.
            @Override
            public void onItemClickSayhi(int position) {
                MomentVos vos = dataArr.get(position);
                Bundle args = new Bundle();
                args.putString("hy_pk_user_idrelease", vos.getUser_id());
                startActivity(getContext(), MineCenterActivity.class, args);
            }

            @Override
            public void onItemClickHeart(int position) {
                MomentVos m = dataArr.get(position);
                // Islike 2 marks a moment already liked here, since it is set to 2 after a
                // successful like. A second tap therefore sends no request.
                if (m.getIslike() == 2) {
                    return;
                }
                postMomentLike(m.getMoment_id(), new MCallback(){
                    @Override
                    public void success(String data) {
                        int result = Parsers.getLikeStatus(data);
                        // Status 1 counts the like locally and redraws the row. The adapter index
                        // is shifted past the header, so dataArr position 3 becomes item 4.
                        if (result == 1) {
                            int total = m.getLikes() + 1;
                            m.setLikes(total);
                            m.setIslike(2);
                            if (mMomentAdapter.getHeaderView() != null) {
                                mMomentAdapter.notifyItemChanged(position + 1);
                            } else {
                                mMomentAdapter.notifyItemChanged(position);
                            }
                        } else {
                            // Any other status lowers the local count by one, clamped at zero; no
                            // row redraw is issued in this branch.
                            int total = m.getLikes() - 1;
                            m.setLikes(total > 0 ? total : 0);
                        }
                    }
                });
            }

            @Override
            public void onItemClickComment(int position) {
                MomentVos vos = dataArr.get(position);
                Bundle args = new Bundle();
                args.putString("start_act_data", vos.getMoment_id());
                // Opens the comment popup keyed by the moment id.
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.MomentComment, args);
            }

            @Override
            public void onItemClickPhone(int position) {
                MomentVos vos = dataArr.get(position);
                // Logs a call_start event for the poster before dialing.
                UserManager.getInstance().postLog("call_start", vos.getUser_id(), null );
                DialerHelper helper = new DialerHelper();
                // The cast requires the host activity to be MainActivity; any other host throws
                // ClassCastException.
                helper.setCallActivity((MainActivity)getActivity());
                helper.startCall(vos.getUser_id());
            }

            @Override
            public void onItemClickPhoto(int index, int position) {
                // index selects the moment, and position selects the tapped photo within it.
                MomentVos vos = dataArr.get(index);
                if (vos.getImages().size() <= 0) {
                    return;
                }
                List<LocalMedia> selectList = new ArrayList<>();
                // A photo position past the end falls back to the first photo. For example,
                // position 5 with 3 images opens image 0.
                position = (position >= vos.getImages().size()) ? 0 : position;
                for (int i = 0; i < vos.getImages().size(); i++) {
                    PhotoItem item = vos.getImages().get(i);
                    LocalMedia m = new LocalMedia();
                    m.setPath(item.getUrl());
                    selectList.add(m);
                }
                // Opens the external preview over all of the moment's photos, built as LocalMedia
                // entries that carry only their URL as path.
                PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.getInstance())
                    .openExternalPreview(position, selectList);
                // Sets portrait orientation on the shared selection config after the preview has
                // been opened.
                PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        });
        mRecylerView.setAdapter(mMomentAdapter);
    }

    @Override
    public void initData() {
        autoRefresh();
    }

    /**
     * Scrolls to the top only when items exist, then starts the same delayed refresh used on first
     * load.
     */
    public void refreshToTop() {
        if (dataArr.size() > 0) {
            mRecylerView.scrollToPosition(0);
        }
        autoRefresh();
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onRefresh() {
        // A refresh reloads page 1 and also re-queries the under-review count, which adds,
        // replaces or removes the list header.
        requestPageList(true);
        getUnderReview(null);
    }

    @Override
    public void onLoadMore() {
        requestPageList(false);
    }

    private void autoRefresh() {
        // Posts on the layout with a 300 ms delay, so setRefreshing runs on the UI thread.
        swipeToLoadLayout.postDelayed( new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 300);
    }

    private void requestPageList(final boolean isRefresh){
        // On refresh, page and the scroll listener are reset before the request is built, so the
        // request below asks for page 1.
        if (isRefresh) {
            page = 1;
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("page", page);
        // Filters by the current user's sex and id, so getUser() must return a user here.
        mReqeust.addParam("sex", UserManager.getInstance().getUser().getSex());
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.service.example/moment/getMoment", mReqeust, new MCallback() {
            @Override
            public void success(String data) {
                // A null parse result leaves dataArr, page and the adapter untouched.
                ArrayList<MomentVos> result = Parsers.getMoments(data);
                if (result != null) {
                    // page is still 1 on the first response after a refresh, so old items are
                    // cleared and the adapter told before the new items are appended.
                    if (page == 1) { //刷新动态列表
                        dataArr.clear();
                        mMomentAdapter.notifyDataSetChanged();
                    }
                    // New items are notified from the old size, plus one when a header occupies
                    // item 0. For example, 10 existing items with a header are notified from
                    // position 11.
                    int lastInserIndex = dataArr.size();
                    dataArr.addAll(result);
                    if (mMomentAdapter.getHeaderView() != null) { //跳过头部视图
                        lastInserIndex++;
                    }
                    mMomentAdapter.notifyItemRangeInserted(lastInserIndex, result.size());
                    page++;
                }
            }

            @Override
            public void onFinshed() {
                // Ends both the refresh and load-more spinners and toggles the empty view by the
                // current list size.
                if (dataArr.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                } else {
                    mNodata.setVisibility(View.INVISIBLE);
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }

    private void requestCallInvite(String uid, MCallback callback) {
        MReqeust param = new MReqeust();
        param.addParam("from_user", UserManager.getInstance().getUser().getUser_id());
        param.addParam("to_user", uid);
        ApiRequest.post("https://api.service.example/video/invite", param, callback);
    }

    /**
     * Fetches the count of the user's moments under review. A count above zero installs a freshly
     * built header, and zero or less removes it. The optional callback receives forwarded errors,
     * completion and success; passing null, as onRefresh does, skips forwarding.
     */
    private void getUnderReview(MCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.service.example/moment/getUnderReview", mReqeust, new MCallback() {
           @Override
           public void onError(int code, String message) {
               super.onError(code, message);
               if (callback != null) {
                   callback.onError(code, message);
               }
           }

           @Override
           public void onFinshed() {
               if (callback != null) {
                   callback.onFinshed();
               }
           }

           @Override
           public void success(String data) {
               int total = Parsers.getTotal(data);
               if (total > 0) {
                   setHeader(mRecylerView, total + "");
               } else {
                   mMomentAdapter.setHeaderView(null);
               }
               if (callback != null) {
                   callback.onSuccess(data);
               }
           }
        });
    }

    /**
     * Inflates a new header on each call and replaces whatever header the adapter held.
     */
    private void setHeader(RecyclerView view, String total) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.moment_message_tip, view, false);
        TextView tv = header.findViewById(R.id.tv_tip);
        String text = AppUtil.concat("You have ", total, " message under review");
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#55FF55"));
        // Start 9 is the length of "You have ", so the span covers only the count. For example,
        // total "12" colours characters 9 to 11.
        ss.setSpan(span,9, 9 + total.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ss);
        mMomentAdapter.setHeaderView(header);
    }

    /**
     * Wraps the caller's callback so the base-class error and finish handling runs first. Success
     * hands the raw response through for the caller to parse.
     */
    private void postMomentLike(String momentId, MCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("moment_id", momentId);
        ApiRequest.post("https://api.service.example/moment/like", mReqeust, new MCallback() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onFinshed() {
                super.onFinshed();
                if (callback != null) {
                    callback.onFinshed();
                }
            }

            @Override
            public void success(String data) {
                int result = Parsers.getLikeStatus(data);
                if (callback != null) {
                    callback.success(data);
                }
            }
        });
    }

    private void requestScore(String uid, String types) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("user_id", uid);
        mReqeust.addParam("types", types);
        ApiRequest.post("https://api.service.example/statistic/score", mReqeust, null);
    }

    @Override
    public void widgetClick(View v) {
        // Only the camera button is handled. If neither gate below returns, PostMomentActivity
        // opens.
        switch (v.getId()) {
            case R.id.img_camera:
            // VIP check comes first: a user of sex 2 whose VIP status is not 1 is sent to the VIP
            // screen with request code 2048. For sex 1, only an anchor (is_zhubo 2) may post.
            if (AppUtil.getVipStatus() != 1 && AppUtil.getUserSex() == 2) {
                Bundle args = AppUtil.bundleOf("start_act_data_two", "Only VIP users can publish messages");
                PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, args, 2048);
                return;
            }
            if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2) {
                Bundle args = AppUtil.bundleOf("hy_pk_tiprelease", "You need to be an anchor to post news!");
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, args);
                return;
            }
            startActivity(getContext(), PostMomentActivity.class);
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentEvent(AddCommentEvent event) {
        // Counts one more comment on the moment whose id matches event.getMomentId().
        if (dataArr == null || dataArr.size() <= 0) return;
        int position = 0;
        MomentVos vos;
        for (int i = 0; i < dataArr.size(); i++) {
            vos = dataArr.get(i);
            // Stops at the first moment whose id matches. Because equals is called on
            // getMoment_id(), each id scanned must be non-null.
            if (vos.getMoment_id().equals(event.getMomentId())) {
                vos.setComment(vos.getComment() + 1);
                position = i;
                break;
            }
        }
        // Shifts past the header so the adapter position matches, for example index 2 becomes item
        // 3.
        if (mMomentAdapter.getHeaderView() != null) {
            position += 1;
        }
        mMomentAdapter.notifyItemChanged(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so comment events posted while the fragment is stopped do
        // not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
