/*
 * Shows a live Camera2 preview from the second listed camera in a TextureView, next to today's
 * anchor statistics, and switches the user's work state on the server. A one-permit semaphore
 * coordinates opening and closing. openCamera takes the permit, the device state callbacks or the
 * failure paths give it back, and closeCamera waits on it. Callbacks run on a HandlerThread that
 * closeCamera stops and openCamera starts again. The lifecycle hooks, the surface listener and the
 * permission result all reopen the camera by calling closeCamera and then openCamera. The confirm
 * button sends a work-pattern request, and its success callback updates the status views.
 */
package com.torvovio.newhiyou.app.main.line;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.mine.AnchorStatActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatTodayVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class LineFragment2 extends BaseFragment {

    public TextView tv_state;
    public TextView tv_confirm;
    public TextView tv_calling;
    public TextView tv_earnings_amount;
    public TextView tv_calls_amount;
    public TextView tv_time_amount;
    public TextView tv_rate_amount;
    public TextView tv_message_amount;
    public TextView tv_chatup_amount;

    public TextureView textureView;

    public Boolean isFirst = true;

    //摄像头创建监听
    public CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            try {
                // This gives back the permit taken in openCamera, which lets a closeCamera waiting
                // on it go on. The preview session is then built on this device, and the call runs
                // on the camera thread.
                mCameraOpenCloseLock.release();
                mCameraDevice = camera;

                takePreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The permit is released first so that a closeCamera blocked on it is not held up. A
            // disconnected device is closed and its field cleared, so closeCamera skips it later.
            mCameraOpenCloseLock.release();
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The device is closed and dropped here, and the permit is given back so that close
            // and reopen can go on.
            mCameraOpenCloseLock.release();
            camera.close();
            mCameraDevice = null;
        }
    };

    //TextureView的监听
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A device opened before the surface existed has no preview, so it is opened again.
            closeCamera();
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private void initCamera() {
        // Only the listener is installed here. The camera is opened from onResume, or when the
        // surface becomes available.
        textureView = (TextureView) findView(R.id.textureView);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * 预览
     */
    private void takePreview() {
        SurfaceTexture mSurfaceTexture = textureView.getSurfaceTexture();
        // The buffer is sized to the view's current pixel size, so the preview frames match the
        // view. Example: a 1080 by 1440 view gets a 1080 by 1440 buffer.
        mSurfaceTexture.setDefaultBufferSize(textureView.getWidth(), textureView.getHeight());
        Surface previewSurface = new Surface(mSurfaceTexture);
        try {
            previewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // This is a single-output session. The handler is null, so the session callbacks use
            // the looper of the calling thread, which is the camera thread when called from
            // onOpened.
            mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device may have been closed while the session was being configured. In
                    // that case the session is not kept and no request is started.
                    if (null == mCameraDevice) {
                        return;
                    }

                    mCameraCaptureSession = session;
                    try {
                        // The preview request repeats until the session is closed. No capture
                        // listener is given, so frames only go to the TextureView.
                        mCameraCaptureSession.setRepeatingRequest(previewBuilder.build(), null, childHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public CaptureRequest.Builder previewBuilder;
    public CameraCaptureSession mCameraCaptureSession;

    private Bitmap imageToBitmap(Image image) {
        // All remaining bytes of plane 0 are copied and decoded as a compressed image.
        // BitmapFactory returns null when the bytes are not a format it can decode.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }


    /**
     * There is one permit. It is held from openCamera until a device callback or a failure path
     * releases it, and closeCamera takes it so that a close waits for any open in progress.
     */
    public Semaphore mCameraOpenCloseLock = new Semaphore(1);


    //打开摄像头
    public String mCameraID;
    @SuppressLint("MissingPermission")
    private void openCamera() {
        // The thread is created lazily. stopBackgroundThread sets it to null, so each open after a
        // close starts a new thread and handler.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Camera2");
            mHandlerThread.start();

            childHandler = new Handler(mHandlerThread.getLooper());
        }

        if (mCameraManager == null) {
            mCameraManager = (CameraManager) HiyouApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
        }
        String[] ids = {};
        try {
            ids = mCameraManager.getCameraIdList();
        } catch (CameraAccessException e) {

        }
        // With fewer than two ids the method returns before taking the permit, so no camera opens
        // and the preview stays empty.
        if (ids.length < 2) return;

        mCameraID = ids[1];

        try {
            // This waits up to 2.5 seconds for an earlier open or close to finish. A timeout
            // escapes as an unchecked exception.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // No state callback will come without the permission, so the permit is handed back
                // here.
                mCameraOpenCloseLock.release();
                return;
            }

            // The state callbacks come on the camera thread, so that closeCamera can wait for them
            // on the main thread.
            mCameraManager.openCamera(mCameraID, stateCallback, childHandler);
        } catch (CameraAccessException e) {
            // The open failed, so no callback will release the permit.
            mCameraOpenCloseLock.release();
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }

    }

    //关闭摄像头
    private void closeCamera() {
        try {
            // This blocks until an open in progress has reported through stateCallback. Without
            // it, a device could open after this close and stay open. The session is closed before
            // its device.
            mCameraOpenCloseLock.acquire();
            if (null != mCameraCaptureSession) {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            // Stopping the thread ends callback delivery for this device. The next openCamera
            // recreates the thread.
            stopBackgroundThread();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * 停止子线程
     */
    private void stopBackgroundThread() {
        if (mHandlerThread != null) {
            // quitSafely lets messages already queued run, and join then waits for the thread to
            // end. The fields are cleared only if join returns normally.
            mHandlerThread.quitSafely();
            try {
                mHandlerThread.join();
                mHandlerThread = null;
                childHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //摄像头相关
    public HandlerThread mHandlerThread;
    public Handler childHandler;
    public CameraManager mCameraManager;
    public CameraDevice mCameraDevice;

    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public static LineFragment2 newInstance() {
        return new LineFragment2();
    }

    @Override
    public String[] getNeededPermissions() {
        // The list is empty. The camera permission is requested directly in initView with request
        // code 100.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_line_2;
    }

    @Override
    public void initView() {
        if (ContextCompat.checkSelfPermission(HiyouApplication.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request does not block. The result arrives in onRequestPermissionsResult, which
            // reopens the camera when the permission is granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        }

        tv_state = findView(R.id.tv_state);
        tv_calling = findView(R.id.tv_calling);
        tv_confirm = findView(R.id.tv_confirm);
        // The button starts activated, and widgetClick reads that as on-line. So the first tap
        // asks to go off-line with types 2.
        tv_confirm.setActivated(true);
        tv_earnings_amount = findView(R.id.tv_earnings_amount);
        tv_calls_amount = findView(R.id.tv_calls_amount);
        tv_time_amount = findView(R.id.tv_time_amount);
        tv_rate_amount = findView(R.id.tv_rate_amount);
        tv_message_amount = findView(R.id.tv_message_amount);
        tv_chatup_amount = findView(R.id.tv_chatup_amount);

        findView(R.id.ll_stat).setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        initCamera();
    }

    @Override
    public void initData() {
        requestStat();
    }

    @Override
    public void widgetClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_stat) {
            startActivity(getContext(), AnchorStatActivity.class);

        } else if (i == R.id.tv_confirm) {
            // Activated sends 2 and not activated sends 1. The views change only after the server
            // replies with success.
            switchOnLine(tv_confirm.isActivated() ? 2 : 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera and its thread are released whenever the fragment leaves the foreground.
        closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closing first drops any device still open, and it also waits out a pending open.
        // openCamera then rebuilds the thread that closeCamera stopped.
        closeCamera();
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResult) {
        // Only the first entry is checked, which matches the single permission asked for in
        // initView. The request code is not compared.
        if (permissions.length > 0 && grantResult.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            closeCamera();
            openCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeCamera();
    }

    public void requestStat() {
        MReqeust params = new MReqeust();
        // The current user's id is posted. On success each figure is shown through %s, which is
        // its string form. A null parse result leaves the views as they were.
        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://server.example/anchor/stats", params, new MCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void success(String string) {
                AnchorStatTodayVos stat = Parsers.getAnchorStat(string);
                if (stat != null) {
                    tv_earnings_amount.setText(String.format(Locale.getDefault(), "%s", stat.getIncome()));
                    tv_calls_amount.setText(String.format(Locale.getDefault(), "%s", stat.getCalls()));
                    tv_time_amount.setText(String.format(Locale.getDefault(), "%s", stat.getVideo_total_time()));
                    tv_rate_amount.setText(String.format(Locale.getDefault(), "%s", stat.getCall_conn_rate()));
                    tv_message_amount.setText(String.format(Locale.getDefault(), "%s", stat.getChat_up_message()));
                    tv_chatup_amount.setText(String.format(Locale.getDefault(), "%s", stat.getChat_up_gift()));
                }
            }
        });
    }

    private void switchOnLine(final int types) {
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        // The value is 1 for going on-line and 2 for going off-line, as chosen in widgetClick.
        request.addParam("types", types);
        ApiRequest.post("https://server.example/anchor/workPattern", request, new MCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The server message is shown in a long toast, and the status views keep their
                // previous state.
                KKToast.show(msg, Toast.LENGTH_LONG);
            }

            @Override
            public void success(String string) {
                // Any value other than 1 takes the off-line branch. Example: types 1 sets the
                // button to Off-line and activated, the state to online with the nearby indicator,
                // and shows tv_calling. Types 2 reverses each of these.
                if (types == 1) {
                    tv_confirm.setText("Off-line");
                    tv_confirm.setActivated(true);
                    tv_state.setText("online");
                    Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.nearby_state_indicator);
                    // setCompoundDrawables draws a drawable at the bounds already set on it, so
                    // the bounds are set here to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_state.setCompoundDrawables(drawable, null, null, null);
                    tv_calling.setVisibility(View.VISIBLE);

                } else {
                    tv_confirm.setText("Start-Up");
                    tv_confirm.setActivated(false);
                    tv_state.setText("offline");
                    Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.line_state_indicator);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_state.setCompoundDrawables(drawable, null, null, null);
                    tv_calling.setVisibility(View.GONE);
                }
            }
        });
    }
}
