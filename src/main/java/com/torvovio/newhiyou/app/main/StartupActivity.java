/*
 * Shows the splash for at least two seconds while making sure a user exists and that user's info
 * is loaded, then opens MainActivity. initData takes the installed user or registers one, requests
 * that user's info and starts StartupTimerTask, which waits until two seconds have passed since
 * initView. The info request's onFinshed and the timer's GO_HOME_START update use
 * requestInfoFinished as a rendezvous: whichever finishes first sets it, and the second calls
 * goToMainPage. When registration returns no user, the Blocked popup is shown and no info request
 * is made, so only the timer sets the flag and no navigation follows.
 */
package com.torvovio.newhiyou.app.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseActivity;
import com.torvovio.newhiyou.app.common.log.MSLog;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import app.util.AppUtil;

import io.agora.rtc.IRtcEngineEventHandler;

public class StartupActivity extends BaseActivity {

    public final static String TAG = "StartupActivity";
    /**
     * Splash screen display time，unit ms.
     */
    public static final int STARTUP_IMG_SHOW_TIME = 2000;
    public static final int SHOW_DOWNLOAD_XUNLEI7_TIME = 1000;
    public static final int ANIMATION_TIME = 500;

    /**
     * Set in initView; the timer measures the splash interval from this moment.
     */
    public long mStartInitTimeMillis = 0;

    public boolean requestInfoFinished;//set once either the user info request or the splash timer has finished

    @Override
    public int initLayout() {
        return R.layout.activity_startup;
    }

    @Override
    public void initView() {
        mStartInitTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void initData() {
        // When installUser returns null, a user is registered; a null result from register is
        // treated as a blocked client.
        User user = UserManager.getInstance().installUser();
        if(user == null){
            UserManager.getInstance().register(new UserManager.UserCallBack() {
                @Override
                public void onResult(User user) {
                    if(user == null){
                        //client is blocked
                        PopActivityGray.start(StartupActivity.this, PopActivityGray.PopTypeEnum.Blocked);
                    }else {
                        alreadyRegister = true;
                        UserManager.getInstance().requestMineUserInfo(user, new MCallback() {
                            @Override
                            public void success(String result) {

                            }

                            @Override
                            public void onFinshed() {
                                super.onFinshed();
                                // The second finisher navigates, while the first only sets the
                                // flag.
                                if(requestInfoFinished){
                                    goToMainPage();
                                }
                                requestInfoFinished = true;
                            }
                        });
                    }
                }
            });
        }else {
            alreadyRegister = true;
            UserManager.getInstance().requestMineUserInfo(user, new MCallback() {
                @Override
                public void success(String result) {

                }

                @Override
                public void onFinshed() {
                    super.onFinshed();
                    // Same check-then-set rendezvous as in the registration branch.
                    if(requestInfoFinished){
                        goToMainPage();
                    }
                    requestInfoFinished = true;
                }
            });
        }
// In both branches the timer starts after the user request has been issued.
loadStartupTimerTask();
    }


    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View widgetView) {

    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {

    }

    /**
     * onProgressUpdate switches on ordinal, so these constants must keep their order: ordinal 3 is
     * GO_HOME_START.
     */
    public enum InitTimerState {
        BASE_DATA_START, SHOW_AD_START, SHOW_AD_COMPLETED, GO_HOME_START;

        InitTimerState() {
        }
    }

    public class StartupTimerTask extends AsyncTask<Void, InitTimerState, Void> {

        private StartupTimerTask() {
        }


        @TargetApi(19)
        @Override
        public Void doInBackground(Void... params) {
            MSLog.debug(TAG, "StartupTimerTask,doInBackground start");
            long startTimeMillis = System.currentTimeMillis();

            publishProgress(InitTimerState.BASE_DATA_START);
            MSLog.debug(TAG, AppUtil.newBuilder(" Build.VERSION.SDK_INT:").append(Build.VERSION.SDK_INT).toString());

            // Polls every 100 ms until 2000 ms have passed since mStartInitTimeMillis; for
            // example, if setup already took 300 ms, about 1700 ms remain. An interrupt ends the
            // wait early, and re-setting the flag lets the loop condition see it.
            while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() - mStartInitTimeMillis < STARTUP_IMG_SHOW_TIME) {//wait for at least splash show time
                try {
                    Thread.sleep(100);
                    MSLog.debug(TAG, "StartupTimerTask,STARTUP_IMG_SHOW_TIME");
                } catch (InterruptedException e) {
                    MSLog.debug(TAG, e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
            // A cancelled task publishes nothing, so it never reaches the rendezvous in
            // onProgressUpdate.
            publishProgress(InitTimerState.GO_HOME_START);
            MSLog.debug(TAG, "show splash screen completed");

            return null;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void execute() {
            // Uses the thread pool executor so the wait does not queue behind other AsyncTasks on
            // the default serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onPostExecute(Void unused) {
            MSLog.debug(TAG, "onPostExecute");
        }

        @Override
        public void onProgressUpdate(InitTimerState... values) {
            super.onProgressUpdate(values);
            MSLog.debug(TAG, "onProgressUpdate start");
            if (values != null && values.length > 0) {
                // Only ordinal 3 does any work; the other states just log.
                switch (values[0].ordinal()) {
                    case 0:
                        MSLog.debug(TAG, "FLAG_BASE_DATA_INIT_START");
                        break;
                    case 1:
                        MSLog.debug(TAG, "SHOW_AD_START");
                        break;
                    case 2:
                        MSLog.debug(TAG, "SHOW_AD_COMPLETED");
                        break;
                    case 3:

                        // Runs on the UI thread as an AsyncTask progress update and follows the
                        // same check-then-set as the info callbacks.
                        if(requestInfoFinished){
                            boolean registered = alreadyRegister;
                            goToMainPage();
                        }
                        requestInfoFinished = true;
                        break;
                    default:

                        break;
                }
            }
            MSLog.debug(TAG, "onProgressUpdate end");
        }
}

    /**
     * Held so that onDestroy and a restart can cancel the running timer.
     */
    public StartupTimerTask mStartupTimerTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone opens no main screen.
        cancelAsyncTask();
    }

    /**
     * Any previous timer is cancelled first, so only one task can publish GO_HOME_START.
     */
    private void loadStartupTimerTask() {
        if (mStartupTimerTask != null) {
            mStartupTimerTask.cancel(true);
            mStartupTimerTask = null;
        }
        mStartupTimerTask = new StartupTimerTask();
        mStartupTimerTask.execute();
    }

    private void cancelAsyncTask() {
        if (mStartupTimerTask != null) {
            mStartupTimerTask.cancel(true);
            mStartupTimerTask = null;
        }
    }

    public void goToMainPage() {
        MSLog.debug(TAG, "goToMainPage start");
        // Needs a current user; a blocked user gets the Blocked popup and the splash stays open.
        if(UserManager.getInstance().getUser().getIsBlocked()){
            PopActivityGray.start(StartupActivity.this, PopActivityGray.PopTypeEnum.Blocked);
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    public void goToRegister() {
        MSLog.debug(TAG, "goToRegister start");
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Set true once a user exists, whether installed or newly registered.
     */
    public boolean alreadyRegister = false;//is already register ?
}
