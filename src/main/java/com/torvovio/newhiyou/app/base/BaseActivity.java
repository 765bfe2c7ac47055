/*
 * Gives every screen a paired setup and teardown: it joins ActivityController and the
 * application's event listeners on create and leaves both on destroy, so it hears call events only
 * while alive. Subclass hooks run once the content view exists, and a one-shot layout listener
 * then calls onGlobalLayoutCompleted. Permission results are reduced to one all-granted flag for
 * afterRequestPermission. The static isGranted and isAllGranted are shared with BaseFragment.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.openduo.agora.IEventListener;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * Template of every screen: onCreate shows initLayout(), then runs initParam, initView and
 * initData. Clicks of views given this listener go to widgetClick. While alive the activity is in
 * ActivityController and hears the call events; the callbacks it does not need stay empty.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before setContentView, so the activity is already listed and
        // receiving events while its hooks run; onDestroy undoes both steps.
        ActivityController.addActivity(this);
        HiyouApplication.the().registerEventListener(this);
        // initView must come after setContentView so findView can resolve ids. initParam runs just
        // before it so views can use the extras.
        setContentView(initLayout());
        initParam(getIntent().getExtras());
        initView();
        initData();

        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the hook runs, so later layout passes, including
                // any the hook itself causes, never call it again.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutCompleted();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HiyouApplication.the().removeEventListener(this);
        ActivityController.removeActivity(this);
    }

    public abstract int initLayout();

    public abstract void initView();

    public abstract void initData();

    public abstract String[] getNeededPermissions();

    public abstract void afterRequestPermission(int requestCode, boolean isAllGranted);

    public abstract void widgetClick(View v);

    /**
     * Empty by default. It receives null when the launching intent carries no extras.
     */
    public void initParam(Bundle bundle) {

    }

    /**
     * Called once, after the first layout pass of the content view.
     */
    public void onGlobalLayoutCompleted() {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: a wrong T compiles but throws ClassCastException where the result
        // is assigned, and a missing id yields null.
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Whether all of getNeededPermissions() are granted. It asks for nothing; the result of a
     * request comes back through afterRequestPermission.
     */
    public boolean checkPermissions() {
        return isGranted(this, getNeededPermissions());
    }

    /** Whether the context holds every one of the permissions; BaseFragment asks the same. */
    public static boolean isGranted(Context context, String[] permissions) {
        // An empty array returns true, so a screen that needs nothing counts as granted. The loop
        // stops at the first missing permission.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether a permission request's results grant all that was asked. */
    public static boolean isAllGranted(int[] grantResults) {
        // Android delivers an empty result array when the request is interrupted, and that case
        // counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        afterRequestPermission(requestCode, isAllGranted(grantResults));
    }

    public void hideSoftInput() {
        // Falls back to the decor view when nothing has focus, so there is always a window token
        // to hide the keyboard from.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * true lets the screen follow the device rotation, false keeps it in portrait.
     */
    public void setScreenRoate(boolean isAllowScreenRoate) {
        // UNSPECIFIED hands the orientation choice back to the system rather than locking it.
        setRequestedOrientation(isAllowScreenRoate ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Whether fragment transactions can still be committed, i.e. the state is not saved yet.
     */
    public boolean isStateEnable() {
        // A fragment commit after the state is saved throws IllegalStateException, so callers
        // check this first.
        return !getSupportFragmentManager().isStateSaved();
    }

    // Event callbacks this screen does not use

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {

    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {

    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {

    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {

    }

    /**
     * BaseCallActivity overrides this to close the screen when its own invitation is refused.
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {

    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {

    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {

    }

    /**
     * BaseCallActivity overrides this so that only the front activity opens the ringing screen.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {

    }
}
