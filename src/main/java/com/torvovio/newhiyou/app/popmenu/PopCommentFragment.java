/*
 * Shows a moment's comments as a paged list with an input bar for posting a comment or a reply.
 * initData loads page 1, and scrolling to the end loads later pages; page only advances when a
 * response carries rows. Tapping a row sets replyId and replyPosition and opens the keyboard. A
 * global layout listener then measures the keyboard, lifts the container by that margin and
 * scrolls the tapped row above the input bar. When the keyboard shrinks, the listener clears the
 * reply target. Posting needs VIP status and non-empty text, and a successful post reloads from
 * page 1.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MomentComment;
import com.torvovio.newhiyou.app.network.request.vos.MomentCommentVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.ViewUtil;
import com.torvovio.newhiyou.app.widget.EndlessRecyclerOnScrollListener;
import com.torvovio.newhiyou.app.widget.OffsetLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;

public class PopCommentFragment extends BaseFragment {

    public View rootView ;
    public LinearLayout containerLayout , emptyLayout;
    public RecyclerView commentList;
    public ProgressDialog progressDialog ;
    public EditText inputEdit ;
    public RelativeLayout inputContainer ;

    public TextView commentCountText , sendView;

    /**
     * The same list object is handed to the adapter, so every change here must be followed by an
     * adapter notify.
     */
    public ArrayList<MomentCommentVos> comments = new ArrayList<>();

    public PopCommentAdapter adapter ;

    public OffsetLinearLayoutManager layoutManager ;
    public EndlessRecyclerOnScrollListener scrollListener ;

    /**
     * momentId comes from the arguments. A null replyId posts a top-level comment; otherwise the
     * post is a reply to that review.
     */
    public String momentId , replyId ;

    /**
     * lastKeyboardMargin is the keyboard height from the previous layout pass, used to tell
     * opening from closing. navigationBarHeight is subtracted from each measurement.
     */
    public int lastKeyboardMargin = 0 ,navigationBarHeight;
    /**
     * scrollOffset is extra pixels added to the scroll target and is reset to 0 on every row tap.
     */
    public int replyPosition , scrollOffset ;
    /**
     * page is the next 1-based page to request.
     */
    public int page ;
    public long lastSendTime = 0 ;


    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int code, boolean isAllGranted) {

    }

    @Override
    public void initArgs(android.os.Bundle bundle) {
        if (bundle != null){
            momentId = bundle.getString("start_act_data");
        }

    }

    /**
     * 获取当前项目中需要的布局文件的ID
     */
    @Override
    public int initLayout() {
        return R.layout.fragment_pop_comment;
    }

    /**
     * Measures the navigation bar once, at construction, using whichever activity is on top at
     * that moment. The bar counts as present only if a decor-view child has the resource entry
     * name navigationBarBackground. Without a top activity or such a child, the height stays 0.
     */
    public PopCommentFragment() {
        super();

        int navBarHeight = 0;
        Context context = HiyouApplication.the();
        Activity topActivity = HiyouApplication.the().getTopActivity() ;
        if (topActivity != null) {

            ViewGroup localViewGroup = (ViewGroup) topActivity.getWindow().getDecorView();

            boolean hasNavigationBar = false;
            if (localViewGroup != null) {
                for (int i1 = 0; i1 < localViewGroup.getChildCount(); i1++) {
                    String packageName = localViewGroup.getChildAt(i1).getContext().getPackageName();
                    // Children whose id is -1 (View.NO_ID) are skipped before getResourceEntryName
                    // is called.
                    if (localViewGroup.getChildAt(i1).getId() != -1) {
                        String entryName = topActivity.getResources().getResourceEntryName(localViewGroup.getChildAt(i1).getId());
                        if ("navigationBarBackground".equals(entryName)) {
                            hasNavigationBar = true;

                            break;
                        }
                    }
                }
            }

            if (hasNavigationBar){
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                navBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

        }

        navigationBarHeight = navBarHeight ;
        page = 1 ;

    }

    @Override
    public void initView() {

        emptyLayout = findView(R.id.ll_no_data);
        rootView = findView(R.id.fl_root);
        containerLayout = findView(R.id.ll_container);
        commentCountText = findView(R.id.tv_comment_count);
        inputEdit = findView(R.id.inputComment);
        sendView = findView(R.id.tv_send);
        inputContainer = findView(R.id.input_container);

        findView(R.id.img_close).setOnClickListener(this);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Posting");

        commentList = findView(R.id.rc_comment);
        layoutManager = new OffsetLinearLayoutManager(getContext());
        commentList.setLayoutManager(layoutManager);
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int pastItemsCount) {

                // The next page loads only when the scroll listener's count is below page + 1. For
                // example, with page 3 a count of 2 loads and a count of 3 does not.
                if (pastItemsCount < page + 1 ){
                    requestPageList(false );
                }

            }

        };
        adapter = new PopCommentAdapter(comments);
        adapter.setItemClickListener(new PopCommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                MomentCommentVos vos = comments.get(position);
                // Replying to a reply targets that reply's parent, so threads stay one level deep.
                // A top-level row is replied to by its own review id.
                replyId = (vos.getReview_father_id() > 0 ? (vos.getReview_father_id() + "") : vos.getReview_id());
                replyPosition = position ;
                scrollOffset = 0;
                inputEdit.setHint(String.format(Locale.getDefault() , "@%s" , vos.getNickname()));
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                // The keyboard opens 100 ms after the focus request rather than at once.
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.showKeyboard(inputEdit , 1);
                    }
                }, 100);

            }

            @Override
            public void onLikeClick(final int position) {

                final MomentCommentVos vos = comments.get(position);

                // Only rows not yet liked send a request; tapping a liked row changes nothing in
                // the model.
                if (vos.getIs_like() != 2){
                    likeComment(vos.getReview_id(), new MCallback() {
                        @Override
                        public void success(String result) {

                            // A status of 1 records the like: the count goes up by one, is_like
                            // becomes 2 and the row is rebound. Any other status lowers the model
                            // count, floored at 0, without rebinding, so the row's text stays as
                            // it is until its next bind.
                            if (Parsers.getLikeStatus(result) == 1){
                                vos.setLikes(vos.getLikes() + 1);
                                vos.setIs_like(2);

                                adapter.notifyItemChanged(position);

                            }else {
                                int tmp = vos.getLikes() - 1;
                                vos.setLikes(tmp <= 0 ? 0 : tmp);
                            }
                        }
                    });
                }

            }
        });
        commentList.setAdapter(adapter);
        commentList.addOnScrollListener(scrollListener);

        registerListeners();

    }

    /**
     * Posts the like, shows a toast and forwards success, finish and error to the optional
     * callback. A null commentId leaves out review_id.
     */
    public final void likeComment(String commentId , final MCallback callback){

        MReqeust request = new MReqeust();
        AppUtil.addUserParam(request, "user_id");
        request.addParam("moment_id" , momentId);

        if (commentId != null){
            request.addParam("review_id" , commentId);
        }

        ApiRequest.post("https://api.social.example/moment/likeComment", request, new MCallback() {
            @Override
            public void success(String result) {

                KKToast.show("Operation Successful", 0);

                if (callback != null){
                    callback.success(result);
                }

            }

            @Override
            public void onFinshed() {
                super.onFinshed();

                if (callback != null){
                    callback.onFinshed();
                }

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

                KKToast.show("Operation failed", 0);

                if (callback != null){
                    callback.onError(code , msg);
                }

            }
        });


    }


    public final void sendComment(){

        // Non-VIP users get the recharge popup, and the method returns before any request is made.
        if (AppUtil.getVipStatus() != 1){

            Bundle args = AppUtil.bundleOf("start_act_data_two" , "Only VIP users can publish comment");
            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, args);
            return;
        }

        // Only an empty string is rejected; text made only of spaces is still sent.
        if (!(inputEdit.getText().toString().length() > 0)){
            KKToast.show("You should type in something to post", 1);
            return;
        }

        // The reply target is read before the request. onFinshed clears it whether the post
        // succeeded or failed.
        String reviewId = replyId ;
        progressDialog.show();

        MReqeust request = new MReqeust();
        AppUtil.addUserParam(request, "user_id");
        request.addParam("moment_id" , momentId);

        if (reviewId != null){
            request.addParam("review_id" , reviewId);
        }

        request.addParam("content" , inputEdit.getText().toString());

        ApiRequest.post("https://api.social.example/moment/comment" , request , new MCallback() {
            @Override
            public void success(String result) {

                KKToast.show("Post Successful" , 1);
                inputEdit.setText("");

                // Other listeners are told the moment gained a comment. The list then reloads from
                // page 1, and on success that reload replaces the current rows.
                EventBus.getDefault().post(new AddCommentEvent(momentId));

                requestPageList(true);

            }

            @Override
            public void onFinshed() {
                super.onFinshed();

                replyId = null ;
                progressDialog.dismiss();

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

                // The server message is shown in the Tip popup under the same key
                // PopCommonTipFragment reads.
                Bundle args = new Bundle();
                args.putString("hy_pk_tiprelease" , "post failed ," + msg);
                PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, args);

            }
        });

    }

    public static void triggerSend(PopCommentFragment fragment){
        fragment.sendComment();
    }

    public void registerListeners(){

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int bottom = r.bottom;
                // For example, with a root height of 2000, a visible bottom of 1200 and a bar of
                // 100, the margin is 700. With the keyboard hidden the bottom is 1900, so the
                // margin is 0.
                int keyboardMargin = (rootView.getRootView().getHeight() - bottom) - navigationBarHeight ;

                // A larger margin than last time means the keyboard opened and a smaller one means
                // it closed. An equal margin does nothing. The new value is stored afterwards
                // either way.
                if (keyboardMargin > lastKeyboardMargin) {
                    applyKeyboardMargin(keyboardMargin , bottom);
                } else if (keyboardMargin < lastKeyboardMargin) {
                    resetInputState();
                }

                lastKeyboardMargin = keyboardMargin;

            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action calls sendComment directly; the 1000 ms guard below
                // applies only to the send button.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND) {
                    triggerSend(PopCommentFragment.this);

                    return true;
                }
                return false;
            }
        });


        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastSendTime <= 1000){
                    return;
                }
                lastSendTime = System.currentTimeMillis();
                triggerSend(PopCommentFragment.this);
            }
        });


    }

    /**
     * Lifts the container by the keyboard margin with an animated transition. It then scrolls so
     * the bottom of the tapped row sits just above the input bar. Example: if the layout manager
     * gives 1500 for the next row, anchorTop is 1200 and the input bar is 150 high, the target is
     * 450. With a current scroll of 300, the list scrolls by 150.
     */
    public void applyKeyboardMargin(final int margin , final int anchorTop ){

        android.transition.TransitionManager.beginDelayedTransition((ViewGroup) rootView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.bottomMargin = margin;
        containerLayout.setLayoutParams(params);

        // The 50 ms delay lets the new margin lay out before the offsets are read.
        commentList.postDelayed(new Runnable() {
            @Override
            public void run() {

                int offsetY = layoutManager.getOffsetForPosition(replyPosition + 1) + scrollOffset - anchorTop + inputContainer.getHeight();

                // This local shadows the field of the same name; the field's value was already
                // added above.
                int scrollOffset = offsetY - commentList.computeVerticalScrollOffset();
                commentList.smoothScrollBy(0 , scrollOffset);


            }
        }, 50);

    }

    /**
     * Drops the lift, restores the hint and clears replyId, so closing the keyboard cancels a
     * pending reply.
     */
    public void resetInputState(){

        android.transition.TransitionManager.beginDelayedTransition((ViewGroup) rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.bottomMargin = 0;
        containerLayout.setLayoutParams(params);
        inputEdit.setHint("Type a comment");
        replyId = null ;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {

        requestPageList(true );

    }

    /**
     * isClear restarts from page 1 and resets the scroll listener. Old rows stay on screen until a
     * non-empty response clears them.
     */
    public final void requestPageList(final boolean isClear){

        if (isClear){
            page = 1 ;
            scrollListener.reset(0 , true , page);
        }

        MReqeust request = new MReqeust();
        request.addParam("page" , page);
        request.addParam("user_id" , UserManager.getInstance().getUser().getUser_id());
        request.addParam("moment_id" , momentId);

        ApiRequest.post("https://api.social.example/moment/getComment" , request , new MCallback() {
            @Override
            public void success(String result) {

                MomentComment list = Parsers.getMomentComment(result);
                if (list != null && list.getList() != null &&
                        list.getList().size() > 0){

                    commentCountText.setText(list.getTotal() + "");

                    // Clearing happens only when page 1 returns rows, so an empty or failed reload
                    // keeps the current list.
                    if (page == 1){
                        comments.clear();
                        adapter.notifyDataSetChanged();
                    }

                    int preSize = comments.size();

                    // Each bean is flattened into its top-level comment followed by its replies,
                    // so replies sit under their parent. A null detail or a null sub list is
                    // skipped.
                    for (MomentComment.ListBean bean : list.getList()){

                        if (bean != null){
                            if (bean.getDetail() != null){
                                comments.add(bean.getDetail());
                            }

                            if (bean.getSub() != null){
                                comments.addAll(bean.getSub());
                            }

                        }

                    }

                    // The count passed here is the number of rows added, replies included.
                    adapter.notifyItemRangeInserted(preSize , comments.size() - preSize);
                    // page advances only after a non-empty response, so an empty page is requested
                    // again on the next load.
                    page++ ;
                }

            }

            @Override
            public void onFinshed() {

                // The empty view follows the final list size after success and after error.
                emptyLayout.setVisibility(comments.size() == 0 ? View.VISIBLE : View.INVISIBLE);

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

            }
        });

    }

    @Override
    public void widgetClick(View v) {

        if (v.getId() == R.id.img_close){
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        }

    }

}
