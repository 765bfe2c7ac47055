/*
 * Lets the user pick favourite tags from a server-supplied list and save them. initData fetches
 * the list into dataArr, which the grid adapter shares, so appending and notifying the adapter
 * shows the tags. Selection lives in the adapter. The OK button joins the selected tag ids into
 * one string and posts them with the current user's id, and the screen finishes once the save
 * succeeds. With nothing selected, a toast appears and no request is sent.
 */
package com.torvovio.newhiyou.app.main.message;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.ArrayList;
import java.util.Locale;

public class MyFavouriteTagActivity extends BaseCallActivity {
    public static final int REQUEST_EXTERNAL_STORAGE = 100;

    public Navigationbar navigationbar;
    public RecyclerView rc_view;
    public MyFavouriteTagAdapter mMyFavouriteTagAdapter;
    public TextView tv_ok;
    public ArrayList<TagVos> dataArr = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_favourite;
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok: {
                // The adapter's live selection list decides whether a save is sent.
                if (mMyFavouriteTagAdapter.getSelecteddataArr().size() > 0) {
                    String tagIds = "";
                    for (TagVos selectedItem : mMyFavouriteTagAdapter.getSelecteddataArr()) {
                        // Each pass adds a comma and the next id to what came before. Starting
                        // from "" with selected ids 3 and 7, the first pass gives ",3" and the
                        // second gives ",3,7", so the string always begins with a comma.
                        tagIds = String.format(Locale.getDefault(), "%s,%s", tagIds, selectedItem.getId());
                    }
                    saveTags(tagIds);
                } else {
                    KKToast.show("You should choose at least one option", 1);
                }
                break;
            }
        }
    }

    @Override
    public void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rc_view = findView(R.id.rc_topic);
        // Two columns, filled row by row.
        rc_view.setLayoutManager(new GridLayoutManager(this, 2));
        mMyFavouriteTagAdapter = new MyFavouriteTagAdapter(dataArr);
        // The adapter toggles a tag's selection only when a listener is set, so this listener is
        // needed even though it does nothing.
        mMyFavouriteTagAdapter.setOnItemClickListener(new MyFavouriteTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_view.setAdapter(mMyFavouriteTagAdapter);

        // tv_ok is looked up by id here rather than kept in the tv_ok field, which stays null.
        findView(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The tag request starts once, when the screen's data is first set up.
        requestTagList();
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean ret) {

    }

    @Override
    public String[] getNeededPermissions() {
        // Read and write access to external storage are both listed as required.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        return permissions;
    }


    private void requestTagList() {
        MReqeust mReqeust = new MReqeust();
        ApiRequest.post("https://api.service.example/user/getTags", mReqeust, new MCallback() {

            @Override
            public void onFinshed() {

            }

            @Override
            public void success(String json) {
                // A null result from the parser leaves the list and grid unchanged.
                ArrayList<TagVos> vArr = Parsers.getTagVosList(json);
                if (vArr != null) {
                    // Appends to the list the adapter shares, then refreshes every row.
                    dataArr.addAll(vArr);
                    mMyFavouriteTagAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
            }
        });
    }

    private void saveTags(String ids) {
        MReqeust mReqeust = new MReqeust();
        // The current user's id is read at send time, so a logged-in user must be present.
        mReqeust.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        mReqeust.addParam("tag_id", ids);
        ApiRequest.post("https://api.service.example/user/saveTags", mReqeust, new MCallback() {

            @Override
            public void onFinshed() {

            }

            @Override
            public void success(String json) {
                KKToast.show("save success", 1);
                // The screen closes only after a successful save. On error it stays open with the
                // selection intact.
                finish();
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
            }
        });
    }
}
