/*
 * Lets the user type feedback of up to 500 characters while showing the live length, then posts it
 * together with the user id when the confirm button is clicked. The text watcher set up in
 * initView truncates the text and updates the count. widgetClick sends the tv_ok click to
 * postFeedBack, which either sends the request or, for empty text, shows a prompt instead. The
 * calling-related overrides inherited from BaseCallActivity are left empty here.
 */
package com.torvovio.newhiyou.app.main.message;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.Navigationbar;

import app.api.ApiRequest;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

public class FeedBackActivity  extends BaseCallActivity {

    public Navigationbar navigationbar;

    public TextView tv_current_position;
    public EditText et_text;

    /**
     * Null or empty content never reaches the network; the user only gets a toast. Success shows a
     * toast, errors go to MCallback's own handling, and nothing runs on finish.
     */
    private void postFeedBack(String content) {
        if (content != null && content.length() > 0) {
            MReqeust mReqeust = new MReqeust();
            // Both fields go in one request, and getUser() must already hold a user for the id to
            // be read.
            mReqeust.addParam("user_id",UserManager.getInstance().getUser().getUser_id());
            mReqeust.addParam("content",content);
            ApiRequest.post("https://api.service.example/log/feedback", mReqeust, new MCallback() {
                @Override
                public void success(String data) {
                    KKToast.show("Feedback success",Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onFinshed() {

                }
            });

        } else {
            KKToast.show("You need to wirte something",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        // draw behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A transparent colour lets the layout-fullscreen content show through the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        navigationbar = findView(R.id.navigation_header_container);
        navigationbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_current_position = findView(R.id.tv_current_position);

        et_text = findView(R.id.inputComment);

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Setting the text here fires this watcher again, but the second pass sees exactly
                // 500 characters and skips this branch, so the recursion stops after one extra
                // call. For example, pasting 620 characters leaves the first 500.
                if (content.length() > 500) {
                    content = content.substring(0,500);
                    et_text.setText(content);
                }
                // After truncation the content is at most 500 characters long, so the counter
                // reads from 0 to 500.
                if (content != null && content.length() > 0) {
                    tv_current_position.setText(content.length()+"");
                } else {
                    tv_current_position.setText("0");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        // Only tv_ok has an action; any other view id falls through to default and does nothing.
        switch (v.getId())
        {
            case R.id.tv_ok:
                // The text is read at click time, so the post carries whatever the watcher left,
                // which is at most 500 characters.
                postFeedBack(et_text.getEditableText().toString());
                break;
            default:

                break;
        }
    }

    @Override
    public String[] getNeededPermissions() {
        // An empty array means this screen asks for no runtime permissions.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember peer) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember peer) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }
}
