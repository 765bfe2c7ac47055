/*
 * Sends the caller's and callee's ids to the server. On a successful answer it either shows the
 * busy popup or records the call and opens the call screen. setCallActivity must run before
 * startCall, because both outcomes use mActivity when the response arrives.
 */
package com.torvovio.newhiyou.app.openduo.ui.calling.conventional;

import android.content.Intent;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CallVos;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;

/**
 * Places an outgoing video call. The server opens the call and names it; its call id is kept for
 * the heartbeats and is the RTC channel. The caller's VideoActivity (role 0, "from" set) sends the
 * RTM invitation and joins the channel. A call the server does not open (status other than 1)
 * shows the other-party-busy popup.
 */
public class DialerHelper {

    /**
     * The screen that places the call. The response callback reads it later, so it must still be
     * set when the server answers.
     */
    public BaseCallActivity mActivity;

    public void setCallActivity(BaseCallActivity activity) {
        this.mActivity = activity;
    }

    public void startCall(final String peerId) {
        MReqeust request = new MReqeust();
        // The caller is always the current user from UserManager; only the callee is passed in.
        request.addParam("from_user", UserManager.getInstance().getUser().getUser_id());
        request.addParam("to_user", peerId);
        ApiRequest.post("https://api.service.example/video/call", request, new MCallback() {
            @Override
            public void success(String response) {
                CallVos callVos = Parsers.getCallVos(response);
                // An answer that does not parse ends the attempt with no popup and no call screen.
                if (callVos == null) {
                    return;
                }
                if (callVos.getStatus() != 1) {
                    PopActivityGray.start(mActivity, PopActivityGray.PopTypeEnum.OtherPartyBusy);
                    return;
                }
                // putCallId pairs the server's call id with the peer before the call screen opens,
                // so it is already stored once VideoActivity starts.
                UserManager.getInstance().putCallId(callVos.getCall_id(), peerId);
                Intent intent = new Intent(mActivity, VideoActivity.class);
                // The same call id serves as the RTC channel name, so both sides join the channel
                // the server named.
                intent.putExtra("key-calling-channel", callVos.getCall_id());
                intent.putExtra("key-calling-peer", peerId);
                intent.putExtra("key-calling-role", 0);
                intent.putExtra("from", true);
                mActivity.startActivity(intent);
            }
        });
    }
}
