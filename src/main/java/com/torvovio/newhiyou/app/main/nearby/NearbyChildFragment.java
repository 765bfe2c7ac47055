/*
 * Shows a two-column grid of user cards for one country, loaded from the server page by page
 * through pull-to-refresh, load-more and a scroll listener, and refreshed automatically when the
 * page becomes visible with no data. requestPageList is the only path to the list endpoint: a
 * refresh resets page to 1 and the scroll listener, each response that parses appends to dataArr
 * and advances page, and onFinshed toggles the empty view and stops both spinners. Tapping a card
 * opens a profile or a game room, and its phone button places a call or sends an invite message
 * depending on the user's anchor status and intimacy. When scrolling stops, a random visible card
 * is shaken or lit. EventBus events, received only between onStart and onStop, refetch the list on
 * a sex change and patch remark names in place.
 */
package com.torvovio.newhiyou.app.main.nearby;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.MessageEvent;
import com.torvovio.newhiyou.app.main.message.NoteNameEvent;
import com.torvovio.newhiyou.app.main.message.SexChangeEvent;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.ChannelItem;
import com.torvovio.newhiyou.app.network.request.vos.IntimacyVos;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;

import app.api.ApiRequest;
import app.util.AppUtil;

import io.agora.rtm.RtmMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class NearbyChildFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public static final String NearbyTypeIndexArgKey = "NearbyTypeIndex";
    /**
     * Bundle key under which newInstance stores the country; initArgs reads it back into mCountry,
     * which every list request sends as its country parameter.
     */
    public static final String NearbyTypeCountryArgKey = "NearbyTypeCountryArgKey";
    /**
     * Handed to the base class through getNeededPermissions; afterRequestPermission takes no
     * action on the result.
     */
    public static final String[] NEARBY_NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final int SelfPermissionRequestCode = 0;

    public static NearbyChildFragment newInstance(String country) {
        Bundle args = AppUtil.bundleOf(NearbyTypeCountryArgKey, country);

        NearbyChildFragment fragment = new NearbyChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public enum NearbyType {
        HOT,  //最热
        NEARBY,  // 附近
        NEWHERE    //最新
    }

    public LinearLayout mNodata;
    public SwipeToLoadLayout swipeToLoadLayout;
    public RecyclerView mRecylerView;
    public GridLayoutManager gridLayoutManager;
    public EndlessRecyclerOnScrollListener endlessScrollListener;
    public NearbyRCAdapter mNearByRcAdapter;
    public ImageView img_first_charge;
    /**
     * The card lit by the last idle scroll, kept so it can be switched off before another is lit,
     * leaving at most one lit card from this path.
     */
    public NearbyRCAdapter.MyHolder lastholder;
    public static final NearbyType[] sNearbyTypeArray = new NearbyType[]{
            NearbyType.HOT,
            NearbyType.NEARBY,
            NearbyType.NEWHERE
    };

    public ChannelItem mChannelItem;
    public String mCountry;

    public int lastHintPosition = 0;
    /**
     * Number of the next page to request: starts at 1, is reset to 1 on refresh, and is
     * incremented only after a response parses to a non-null list.
     */
    public int page = 1;
    public int limit = 10;

    /**
     * Backing list shared with the adapter, which is built over this same instance. When a header
     * view is set, adapter positions are one higher than indexes here, so every notify call has to
     * add that offset.
     */
    public ArrayList<MeiziItem> dataArr = new ArrayList<>();

    @Override
    public void initArgs(Bundle bundle) {
        // With no arguments mCountry stays null.
        if (bundle != null) {
            mCountry = bundle.getString(NearbyTypeCountryArgKey);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_nearby_child;
    }

    @Override
    public void initView() {
        mNodata = (LinearLayout) findView(R.id.ll_no_data);
        swipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);

        mRecylerView = (RecyclerView) findView(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        endlessScrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads only while the listener's page count is at most page; with page 3 (two
                // pages loaded), currentPage 3 triggers a request and currentPage 4 does not.
                if (currentPage < page + 1) {
                    requestPageList(false);
                }
            }
        };

        mRecylerView.setLayoutManager(gridLayoutManager);
        mRecylerView.addOnScrollListener(endlessScrollListener);
        mRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, a coin toss picks one of two effects: shake a random fully
                // visible card, or light one after switching off the previously lit holder.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是第几个。
                    int rand = new Random().nextInt(2);
                    if (rand == 0) {
                        // Unlike findALuckyViewHolder, this pick does not skip position 0, so the
                        // header view can be the one that shakes.
                        View v = findALuckyView();
                        if (v != null) {
                            startShakeByViewAnim(v, 0.5f, 80);
                        }
                    } else {
                        // 当前屏幕手机范围。
                        NearbyRCAdapter.MyHolder holder = findALuckyViewHolder();
                        if (holder != null) {
                            if (lastholder != null) {
                                lastholder.stopLighting();
                            }
                            holder.startLighting();
                            lastholder = holder;
                        }
                    }
                }
            }
        });
        // The adapter holds dataArr itself, so items added or edited here show up once the
        // matching notify call runs.
        mNearByRcAdapter = new NearbyRCAdapter(dataArr);

        mNearByRcAdapter.setOnItemClickListener(new NearbyRCAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MeiziItem data = dataArr.get(position);
                // Game entries are the placeholder items requestPageList inserts at index 2 of the
                // first page; they open the first default room while the game switch is 1, and
                // show a tip otherwise.
                if (data.isGame) {
                    if (UserManager.getInstance().gameConfigVos != null &&
                            UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                        List<String> room_ids = UserManager.getInstance().gameConfigVos.getDefault_room();
                        // Only the first room id is used; an empty list makes the tap do nothing.
                        if (room_ids.size() > 0) {
                            String room_id = room_ids.get(0);
                            // The cast and the room launch sit inside the try, so a host activity
                            // that is not MainActivity only prints a stack trace.
                            try {
                                MainActivity activity = (MainActivity) getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    SharedPreferences sp = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Activity.MODE_PRIVATE);
                                    sp.edit().putString("hy_pk_user_idrelease", "10438").apply();
                                    activity.gotoVideoActivity(room_id, room_id, 0);
                                }
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                        }
                    } else {
                        Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Game Has over, join next Time");
                        MainActivity am = (MainActivity)getActivity();
                        if (am != null) {
                            PopActivityGray.startWithArgs(am, PopActivityGray.PopTypeEnum.Tip, bundle);
                        }
                    }
                } else {
                    // Ordinary cards open the profile page, passing the card's user id under the
                    // same key the game branch writes to preferences.
                    Bundle args = new Bundle();
                    args.putString("hy_pk_user_idrelease", data.getUser_id());
                    startActivity(getContext(), MineCenterActivity.class, args);
                }
            }

            @Override
            public void onItemClickPhone(int position) {
                // Users of sex 1 who are not anchors (is_zhubo 2) are stopped here with a tip, and
                // no call or invite is made.
                if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2) {
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "At present,authentication is required to become an anchor");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                    return;
                }

                MeiziItem meiziItem = dataArr.get(position);
                // Users who are not anchors place a call. Anchors send a call invite message
                // instead.
                if (AppUtil.getAnchorStatus() != 2) {
                    // Users already in the alreadySaw set must pass an intimacy check before the
                    // call; anyone else is called directly.
                    if (UserManager.getInstance().alreadySaw(meiziItem.getUser_id())) {
                        requestIntimacy(meiziItem.getUser_id(), new MCallback() {
                            @Override
                            public void success(String response) {
                                // A null or empty response, or one that does not parse, ends here
                                // silently with neither a call nor a popup.
                                if (response != null && response.length() > 0) {
                                    IntimacyVos intimacyVos = Parsers.getIntimacyVos(response);
                                    if (intimacyVos != null) {
                                        // With a threshold of 3.0, an intimacy of 1.5 shows the
                                        // popup reading "1.50°C" and "3.00°C", and 3.0 or more
                                        // places the call. If appConfigVos is null, the check is
                                        // skipped and the call goes ahead.
                                        if (UserManager.getInstance().appConfigVos != null &&
                                                intimacyVos.getIntimate() < UserManager.getInstance().appConfigVos.getVideo_need_intimate()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("start_act_data_one", String.format(Locale.getDefault(),
                                                    "Your honey grade with this girl is %.2f°C, Only %.2f°C can send her a video call, message can increase the honey grade quickly",
                                                    intimacyVos.getIntimate(),
                                                    UserManager.getInstance().appConfigVos.getVideo_need_intimate()));
                                            // Request code 2048 brings the popup's result back to
                                            // onActivityResult below.
                                            PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.Intimacy, bundle, 2048);
                                        } else {
                                            // Logs call_start before DialerHelper gets the host
                                            // activity and dials the card's user.
                                            UserManager.getInstance().postLog("call_start", meiziItem.getUser_id(), null);
                                            DialerHelper dialerHelper = new DialerHelper();
                                            dialerHelper.setCallActivity((MainActivity) getActivity());
                                            dialerHelper.startCall(meiziItem.getUser_id());
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        UserManager.getInstance().postLog("call_start", meiziItem.getUser_id(), null);
                        DialerHelper dialerHelper = new DialerHelper();
                        dialerHelper.setCallActivity((MainActivity) getActivity());
                        dialerHelper.startCall(meiziItem.getUser_id());
                    }

                } else {
                    // putInviteId records the target before anything is sent, so a second tap on
                    // the same user gets the tip and no new invite.
                    if (UserManager.getInstance().alreadyInvite(meiziItem.getUser_id())) {
                        Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease", "Video call already Send, waiting to be answered，You can send another after 3 minites");
                        PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, bundle);
                    } else {
                        UserManager.getInstance().putInviteId(meiziItem.getUser_id());

                        // The message text is this MessageVos's toString output, describing an
                        // invitecall of second type sending from the current user to the card's
                        // user.
                        MessageVos messageVos = new MessageVos();
                        messageVos.setMessageType(MessageVos.HYMessageType.invitecall);
                        messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
                        messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
                        messageVos.sourceUserId = UserManager.getInstance().getUser().getUser_id();
                        messageVos.targetUserId = meiziItem.getUser_id();
                        String infoStr = messageVos.toString();

                        RtmMessage message = HiyouApplication.the().getChatManager().getRtmClient().createMessage();
                        message.setText(infoStr);
                        // The message is stored in local history and a MessageEvent is posted
                        // before the peer send runs, so chat views update whatever the send's
                        // outcome; the send passes null as its result callback.
                        MessageUtil.addSentMessage(meiziItem.getUser_id(), UserManager.getInstance().getUser().getUser_id(), message);
                        EventBus.getDefault().post(new MessageEvent(meiziItem.getUser_id()));
                        HiyouApplication.the().getChatManager().getRtmClient().sendMessageToPeer(meiziItem.getUser_id(),
                            message, HiyouApplication.the().getChatManager().getSendMessageOptions(), null);
                    }
                }
            }
        });

        mRecylerView.setAdapter(mNearByRcAdapter);
    }

    @Override
    public void initData() {
        // Only users whose is_pay_user is 1 get the banner header, and with it the one-position
        // offset on every data row.
        if (UserManager.getInstance().getUser().getIs_pay_user() == 1) {
            setHeader(mRecylerView);
        }
        // A page already visible when its views come up loads as setUserVisibleHint would have.
        setUserVisibleHint(getUserVisibleHint());
    }

    private void setHeader(RecyclerView view) {
        // Inflated against the RecyclerView so it gets layout params from it, but not attached,
        // since the adapter places it as the header.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_top_ad_banner, view, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getContext(), BonusDiamondActivity.class);
            }
        });
        mNearByRcAdapter.setHeaderView(header);
    }

    /**
     * Posts from_user and to_user to the invite endpoint and hands the caller's callback straight
     * to ApiRequest.
     */
    private void requestCallInvite(String targetUserId, MCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("from_user", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("to_user", targetUserId);
        ApiRequest.post("https://api.videochat.example/video/invite", mReqeust, callback);
    }

    /**
     * Wraps the caller's callback so that a null callback is allowed: errors are forwarded and
     * then still passed to the base onError, and successes forward the raw response.
     */
    private void requestIntimacy(String targetUserId, MCallback callback) {
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("from_user", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("to_user", targetUserId);
        ApiRequest.post("https://api.videochat.example/user/getIntimacy", mReqeust, new MCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void success(String response) {
                if (callback != null) {
                    callback.success(response);
                }
            }
        });
    }

    private void requestPageList(boolean refresh) {
        if (refresh) {
            page = 1;
            // Resetting the scroll listener restarts its page count together with page; otherwise
            // the currentPage guard in initView would compare a stale count against page 1.
            endlessScrollListener.reset(0, true, page);
        }
        MReqeust mReqeust = new MReqeust();
        mReqeust.addParam("page", page);
        // The user's sex, id and is_zhubo are read again on every request, so the refetch that
        // follows a SexChangeEvent sends the new sex.
        mReqeust.addParam("sex", UserManager.getInstance().getUser().getSex());
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("is_zhubo", UserManager.getInstance().getUser().getIs_zhubo());

        mReqeust.addParam("country", mCountry);

        String baseUrl = "https://api.videochat.example/home/hot";

        ApiRequest.post(baseUrl, mReqeust, new MCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }

            @Override
            public void onFinshed() {
                // Shows the empty view when dataArr holds no items and stops both the refresh and
                // the load-more spinner, whichever of them started this request.
                if (dataArr.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                } else {
                    mNodata.setVisibility(View.INVISIBLE);
                }
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void success(String response) {
                ArrayList<MeiziItem> data = Parsers.get(response);
                if (data != null) {
                    // On the first page, old items are cleared and the adapter told before new
                    // ones are appended; a null parse leaves the old list and page untouched.
                    if (page == 1) {
                        dataArr.clear();
                        mNearByRcAdapter.notifyDataSetChanged();

                        if (UserManager.getInstance().gameConfigVos != null) {
                            if (UserManager.getInstance().gameConfigVos.getSwitchX() == 1) {
                                // The game placeholder is added only when the first page returns
                                // more than 2 items; 10 items become 11, with the game card third.
                                if (data.size() > 2) {
                                    MeiziItem meiziItem = new MeiziItem();
                                    meiziItem.isGame =true;
                                    data.add(2, meiziItem);
                                }

                            }
                        }
                    }
                    int old = dataArr.size();
                    dataArr.addAll(data);
                    if (mNearByRcAdapter.getHeaderView() != null) {
                        // With a header, data index old sits at adapter position old+1: after 10
                        // items, 10 more are inserted at positions 11 to 20, and at 10 to 19
                        // without a header.
                        mNearByRcAdapter.notifyItemRangeInserted(old + 1, data.size());
                    } else {
                        mNearByRcAdapter.notifyItemRangeInserted(old, data.size());
                    }

                    // Because page advances only after a successful parse, a failed page is
                    // requested again under the same number.
                    page++;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The first-charge image opens the same BonusDiamondActivity as the header banner.
            case R.id.img_first_charge:
                startActivity(getContext(), BonusDiamondActivity.class);
                break;
        }
    }

    @Override
    public String[] getNeededPermissions() {
        return NEARBY_NEEDED_PERMISSIONS;
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    /**
     * Loads only when the page becomes visible with no data and endlessScrollListener exists; that
     * field is set in initView, so hints that arrive before the views exist are skipped and
     * replayed by initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (dataArr.size() == 0 && endlessScrollListener != null) {
                autoRefresh();
            }
        }
    }

    /**
     * The same empty-list check as setUserVisibleHint, without waiting on the scroll listener.
     */
    public void switchToShowing() {
        if (dataArr.size() <= 0) {
            autoRefresh();
        }
    }

    /**
     * Turns on the refresh spinner 300 ms later rather than fetching, leaving the request to the
     * layout's onRefresh callback registered in initView.
     */
    private void autoRefresh() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 300);
    }

    /**
     * Jumps back to the top only when there are rows, then starts the delayed refresh.
     */
    public void refreshToTop() {
        if (dataArr.size() > 0) {
            mRecylerView.scrollToPosition(0);
        }
        autoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so events posted while the fragment is stopped
        // never reach the subscribers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSexChangeEvent(SexChangeEvent event) {
        // A new sex changes the request's sex parameter, so the list is fetched again from page 1.
        requestPageList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteNameEvent(NoteNameEvent event) {
        // Every item whose user id matches the peer gets the new remark name, and its row is
        // redrawn at its index plus the header offset.
        if (event.getPeerId() != null) {
            for (MeiziItem item : dataArr) {
                if (event.getPeerId().equals(item.getUser_id())) {
                    item.setRemark_name(event.getNoteName());
                    int index = dataArr.indexOf(item);
                    if (mNearByRcAdapter.getHeaderView() != null) {
                        mNearByRcAdapter.notifyItemChanged(index + 1);
                    } else {
                        mNearByRcAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        requestPageList(true);
    }

    @Override
    public void onLoadMore() {
        requestPageList(false);
    }

    /**
     * Picks a random fully visible position; the layout manager reports -1 when no item is fully
     * visible, and that case returns null.
     */
    private View findALuckyView() {
        int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        if (last < 0 || first < 0) {
            return null;
        }
        if (last < first) {
            return null;
        }
        if (last == first) {
            //只显示一个，需要随即亮一个。
            return gridLayoutManager.findViewByPosition(first);
        }

        // 随即一个位置
        int len = last - first;
        Random random = new Random();
        // nextInt(len) yields 0 to len-1, so the last visible position is never picked: with first
        // 2 and last 5, len is 3 and index lands on 2, 3 or 4.
        int index = random.nextInt(len);
        index += first;
        return gridLayoutManager.findViewByPosition(index);
    }

    private NearbyRCAdapter.MyHolder findALuckyViewHolder() {
        try {
            int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            if (last < 0 || first < 0) {
                return null;
            }
            if (last < first) {
                return null;
            }
            if (last == first) {
                //只显示一个，需要随即亮一个。
                // 第一个为头。
                if (first == 0) {
                    return null;
                }
                // A holder that is not a MyHolder throws on this cast; the catch below turns that,
                // or any other failure, into null.
                return (NearbyRCAdapter.MyHolder)mRecylerView.findViewHolderForAdapterPosition(first);
            }

            // 随即一个位置
            int len = last - first;
            Random random = new Random();
            int index = random.nextInt(len);
            index += first;

            // 第一个位置，是header
            if (index == 0) {
                return null;
            }

            return (NearbyRCAdapter.MyHolder)mRecylerView.findViewHolderForAdapterPosition(index);
        } catch (Exception eee){
            return null;
        }
    }

    /**
     * Rocks the view between -alpha and +alpha degrees around its bottom centre (pivot at half its
     * width and its full height). REVERSE with a repeat count of 5 gives 6 swings of duration
     * each, so the call from initView with 0.5f and 80 rocks ±0.5° for 480 ms.
     */
    private void startShakeByViewAnim(final View v, float alpha, long duration) {
        if (v == null)
            return;
        RotateAnimation anim = new RotateAnimation(-alpha, alpha, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(duration);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(5);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim);

        v.startAnimation(set);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the intimacy popup closes, users whose VIP status is not 1 and who are not anchors
        // (status 2) get a BackMainEvent posted.
        if (requestCode == 2048) {
            if (AppUtil.getVipStatus() != 1 && AppUtil.getAnchorStatus() != 2) {
                EventBus.getDefault().post(new BackMainEvent());
            }
        }
    }
}
