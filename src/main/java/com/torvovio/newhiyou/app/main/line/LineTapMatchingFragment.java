/*
 * A vertical, swipe-paged feed of matched profiles. One shared VideoView is moved into whichever
 * page is selected, plays that page's video on a loop, and a progress bar under it scrolls the
 * pager onward when it completes. Pages of profiles are posted for as the user nears the end of
 * the list, and paywall prompts are shown depending on a stored free-match flag, VIP status and
 * diamond balance. A Camera2 preview from the second listed camera is drawn into a TextureView. It
 * opens once the texture surface exists, closes in onPause and reopens on every resume after the
 * first, with a one-permit semaphore keeping open and close from overlapping.
 */
package com.torvovio.newhiyou.app.main.line;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.base.BothLineProgressbar;
import com.torvovio.newhiyou.app.base.TikTokRenderViewFactory;
import com.torvovio.newhiyou.app.base.VerticalViewPager;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DKPlayerUtils;
import com.torvovio.newhiyou.app.util.cache.PreloadManager;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 线条即时匹配的界面
 */
public class LineTapMatchingFragment extends BaseFragment {
    /**
     * Single player shared by all pages. startPlay releases it, detaches it and re-adds it to the
     * selected page's container, so at most one page ever holds it. It is released for good in
     * onDestroy.
     */
    public VideoView m_vv;
    /**
     * When this bar finishes, its listener scrolls the pager to the page after mCurPos. That makes
     * the feed advance on its own.
     */
    public BothLineProgressbar m_both_progress;
    public ImageView m_img_close;
    /**
     * Holder view of the page that currently owns the player, set in startPlay. The state listener
     * shows it while preparing and hides it once playing; it stays null until the first successful
     * startPlay.
     */
    public FrameLayout playerHolder;

    public VerticalViewPager mViewPager;
    /**
     * Built in initViewPager over the dataArr reference that exists at that moment. Later pages
     * reach it through addAll on that same list followed by notifyDataSetChanged.
     */
    public Tiktok2Adapter mTiktok2Adapter;

    /**
     * Number of pages loaded so far. It is incremented only when a response parses to a non-null
     * list. Any value above 0 also marks that the first page has been received, which changes the
     * rules in requestMatching.
     */
    public int page;
    public int limit = 10;

    /**
     * Backing list shared with the adapter and indexed by pager position. initArgs replaces it
     * with the list passed to newInstance when the bundle is present; if the bundle lacks the key,
     * the field becomes null.
     */
    public ArrayList<MeiziItem> dataArr = new ArrayList<>();

    public PreloadManager mPreloadManager;//预加载辅助类
    /**
     * Position whose page currently holds the player. It is set only after startPlay has attached
     * the player, so onPageSelected can skip a reselect of the same page.
     */
    public int mCurPos;//当前播放视频的位置索引

    /* --------------agora------------ */
    public RtcEngine mRtcEngine;
    public FrameLayout mLocalContainer;
    public SurfaceView mLocalView;

    /* ------------相机2-----------------*/
    public TextureView textureView;
    public CameraManager mCameraManager;//相机管理者
    public CameraDevice mCameraDevice;//相机对象
    public String mCameraID;//摄像头Id
    /**
     * Background thread and its handler are created lazily by openCamera and torn down by
     * stopBackgroundThread inside closeCamera. The handler only receives the repeating preview
     * request's callbacks.
     */
    public HandlerThread mHandlerThread;
    public Handler childHandler;
    public CaptureRequest.Builder previewBuilder;
    public CaptureRequest.Builder pictureBuilder;
    /**
     * Live preview session, set in onConfigured and closed first in closeCamera, before the device
     * it belongs to.
     */
    public CameraCaptureSession mCameraCaptureSession;
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Stores the list under the same key initArgs reads back, so the feed starts with these
     * profiles before any network page arrives.
     */
    public static LineTapMatchingFragment newInstance(ArrayList<MeiziItem> arr) {
        Bundle args = new Bundle();
        args.putSerializable("hy_pk_meizirelease", arr);
        LineTapMatchingFragment fragment = new LineTapMatchingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            dataArr = (ArrayList<MeiziItem>) bundle.get("hy_pk_meizirelease");
        }
    }

    /* --------------手机相机------------ */
    public Semaphore mCameraOpenCloseLock = new Semaphore(1);

    @Override
    public String[] getNeededPermissions() {
        // Empty, so nothing is listed here; the camera permission is requested directly in
        // initView with request code 100.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_line_matching;
    }

    @Override
    public void initView() {
        mLocalContainer = (FrameLayout) findView(R.id.local_preview_layout);
        // If camera access is not yet granted, it is requested here. When the grant arrives,
        // onRequestPermissionsResult closes and reopens the camera, because an earlier openCamera
        // would have returned without opening.
        int ret = ContextCompat.checkSelfPermission(HiyouApplication.getInstance(),
                Manifest.permission.CAMERA);
        if (ret != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 100);
        // The pager must exist before the posted startPlay(0) runs. initCamera only installs the
        // surface listener; the camera actually opens when the texture becomes available.
        initViewPager();
        initVideoView();
        initCamera();
        mPreloadManager = PreloadManager.getInstance(getActivity());
        m_both_progress = (BothLineProgressbar) findView(R.id.bp_progress);
        m_both_progress.setOnBothLineProgressFinishListener(new BothLineProgressbar.OnBothLineProgressFinishListener() {
            @Override
            public void onFinished() {
                // Moving to the next page fires onPageSelected, which calls startPlay for it. The
                // feed therefore keeps advancing by itself until the last page.
                mViewPager.scrollToPage(mCurPos + 1, true, false, 15);
            }
        });
        m_img_close = (ImageView) findView(R.id.img_close);
        m_img_close.setOnClickListener(this);
        mViewPager.setCurrentItem(0);
        // Posting defers the first play until the pager has laid out its children. startPlay finds
        // the target page among those children; run earlier, it would find none and nothing would
        // play.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                startPlay(0);
            }
        });
    }

    @Override
    public void initData() {
        // First page request. Later pages come from startPlay as the user scrolls.
        requestMatching();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bar is reset and the player paused, and the camera is closed here. onResume reopens
        // it on every resume except the first.
        m_both_progress.resetProgress();
        if (m_vv != null) m_vv.pause();
        closeCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_vv != null) m_vv.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请求被中断时数组为空
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first requested permission is checked. closeCamera runs before openCamera so
        // any half-open device and the background thread are cleared and the semaphore is free.
        String per = permissions[0];
        if (per.equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            closeCamera();
            openCamera();
        }
    }

    /**
     * 初始化VideoView
     */
    private void initVideoView() {
        // Looping, so a page keeps playing until the progress bar or the user moves on. The player
        // has no parent until startPlay places it in a page.
        m_vv = new VideoView(mContext);
        m_vv.setLooping(true);
        m_vv.setRenderViewFactory(new TikTokRenderViewFactory());
        m_vv.addOnStateChangeListener(mOnStateChangeListener);
    }

    /**
     * VideoView状态监听
     */
    public VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // The holder is shown and audio muted while preparing, and once playing the holder is
            // hidden and the 10-second progress starts.
            switch (playState) {
                case VideoView.STATE_PREPARING:
                    if (playerHolder != null) {
                        playerHolder.setVisibility(View.VISIBLE);
                    }
                    // Each new video starts muted while it prepares.
                    m_vv.setMute(true);
                    break;
                case VideoView.STATE_PLAYING:
                    if (playerHolder != null) {
                        playerHolder.setVisibility(View.INVISIBLE);
                    }
                    // The progress run starts only once playback has actually begun, so a slow
                    // load does not eat into the page's time.
                    m_both_progress.startProgress(10000, 10, 1);
                    int[] videoSize = m_vv.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    /*------------------- 相机2 start-------------------*/

    /**
     * 关闭相机
     */
    private void closeCamera() {
        try {
            // Blocks until any open still waiting for its callback has released the permit, so a
            // session or device cannot be closed while half set up.
            mCameraOpenCloseLock.acquire();
            if (mCameraCaptureSession != null) {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            // The thread is stopped after the session and device are closed, so their last
            // callbacks can still be delivered. openCamera recreates it next time.
            stopBackgroundThread();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so a failed close cannot leave the camera permanently locked.
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * 获取与拍摄图片最接近的支持尺寸
     */
    private int[] getPreviewSize(String cameraId, Size bestSize) {
        try {
            WindowManager wmr = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            CameraCharacteristics mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            int[] previewSize = new int[2];
            int bestW, bestH, actualSizeW, actualSizeH;
            bestW = bestH = 0;
            int minDiff = Integer.MAX_VALUE;
            for (Size size : sizes) {
                actualSizeW = size.getWidth();
                actualSizeH = size.getHeight();
                int actualSizeDiff = Math.abs(actualSizeW - bestSize.getWidth()) + Math.abs(actualSizeH - bestSize.getHeight());
                // 尺寸完全一致时直接使用，否则取宽高差值之和最小的尺寸
                if (actualSizeDiff == 0) {
                    bestW = actualSizeW;
                    bestH = actualSizeH;
                    break;
                }
                if (minDiff > actualSizeDiff) {
                    bestW = actualSizeW;
                    bestH = actualSizeH;
                    minDiff = actualSizeDiff;
                }
            }
            previewSize[0] = bestW;
            previewSize[1] = bestH;
            return previewSize;
        } catch (CameraAccessException e) {
            return new int[]{0, 0};
        }
    }

    /**
     * 将图片第一个平面的数据解码为Bitmap
     */
    private Bitmap imageToBitmap(Image image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 打开相机
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        //1、开启子线程
        if (mHandlerThread == null) {
            // Created only when absent. Because stopBackgroundThread nulls it, each reopen after a
            // close gets a fresh thread.
            mHandlerThread = new HandlerThread("Camera2");
            mHandlerThread.start();
            childHandler = new Handler(mHandlerThread.getLooper());
        }
        //2、获取Context中的相机服务
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) HiyouApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
        }
        //3、获取摄像头ID
        String[] ids = {};
        try {
            // If listing fails, ids stays empty and the length check below returns without opening
            // anything.
            ids = mCameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
        }
        // Needs at least two camera ids and always uses the second. A device reporting one camera
        // gets no preview.
        if (ids.length < 2) return;
        mCameraID = ids[1];
        try {
            // The open/close semaphore is held from here until stateCallback releases it in
            // onOpened, onDisconnected or onError; the early return for missing permission hands it
            // back itself, since no callback will come.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mCameraOpenCloseLock.release();
                return;
            }
            //4、打开摄像头
            mCameraManager.openCamera(mCameraID, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    /**
     * 初始化相机surfaceview控件
     */
    private void initCamera() {
        textureView = (TextureView) findView(R.id.textureView);
        //设置surface生命周期的回调
        textureView.setSurfaceTextureListener(surfaceTextureListener);
    }


    /**
     * 相机状态变化回调
     */
    public CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            try {
                // The permit is returned first so closeCamera can proceed even if starting the
                // preview throws. The device is stored before takePreview because that method
                // reads mCameraDevice.
                mCameraOpenCloseLock.release();
                mCameraDevice = cameraDevice;
                takePreview();//开始预览
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // A disconnect or error releases the permit and closes the device; no preview session
            // was ever created for it.
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
            return;
        }
    };


    /**
     * surfaceview状态变化回调
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            try {
                // Opening the camera from here guarantees the TextureView's SurfaceTexture exists
                // when takePreview reads it after onOpened. On the first resume, onResume relies
                // on this path instead of opening the camera itself.
                openCamera();//打开摄像机
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * 开始预览
     */
    private void takePreview() {

        // The buffer is sized to the view's current pixel size rather than to a supported camera
        // size, so the preview is shown at whatever the view measures.
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(textureView.getWidth(), textureView.getHeight());
        Surface previewSurface = new Surface(surfaceTexture);
        try {
            // Preview template with continuous-picture autofocus; the only target is the
            // TextureView's surface.
            previewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);
            // 自动对焦
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCameraDevice.createCaptureSession(Collections.singletonList(
                    previewSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device may have been closed between session creation and configuration.
                    // Without this check a session would be attached to a closed device.
                    if (mCameraDevice == null) {
                        return;
                    }
                    mCameraCaptureSession = session;
                    try {
                        // Repeating request whose capture callbacks would be delivered on
                        // childHandler. If this fails, the session stays set but no frames are
                        // drawn.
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

    /**
     * 关闭子线程
     */
    private void stopBackgroundThread() {
        if (mHandlerThread != null) {
            // quitSafely lets already queued messages finish, and join waits for the thread to
            // end. The fields are cleared only after a successful join, so an interrupted join
            // leaves them set.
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
    /*------------------- 相机2 end -------------------*/

    /*******************请求matching**************/
    public Boolean isFirst = true;
    /**
     * Set just before the post and cleared in onFinshed, so calls that arrive while a request is
     * waiting return at once.
     */
    private boolean isRequesting;
    private void requestMatching() {
        if (isRequesting) return;
        // Once any page has loaded, this flag is written true before the VIP and diamond check
        // below. It is written even when that check stops the request, and from then on startPlay
        // shows paywall prompts on every page.
        if (page > 0) {
            // 如果匹配过一次, 这次请求满足条件才可以提交
            SharedPreferences preferences_user = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
            preferences_user.edit().putBoolean("sp_hiyou_user_free_matchrelease", true).apply();
        }
        // After the first page loads, further pages are fetched only when the user is VIP and
        // has at least 10 diamonds. Every other user stops at the first page.
        if (page > 0 && (AppUtil.getVipStatus() != 1 || AppUtil.getDiamondCount() < 10)) return;
        MReqeust m = new MReqeust();
        AppUtil.addUserParam(m, "user_id");
        // page is zero-based and counts successful loads, so each request asks for the page after
        // the last one that parsed, limit items at a time.
        m.addParam("page", page);
        m.addParam("limit", limit);
        isRequesting = true;
        ApiRequest.post("https://api.matchapp.example/home/match", m, new MCallback() {
            @Override
            public void success(String s) {
                // When parsing yields null, page is not incremented and nothing is appended, so
                // the next call asks for the same page again.
                ArrayList<MeiziItem> arrM = Parsers.get(s);
                if (arrM != null) {
                    page += 1;
                    dataArr.addAll(arrM);
                    mTiktok2Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinshed() {
                isRequesting = false;
            }

            @Override
            public void onError(int t, String s) {
                super.onError(t, s);
            }
        });
    }

    private void setupLocalPreview() {
        /**
         * 配置本地视图，绑定到父容器
         * */
        SurfaceView localSurfaceView = this.setupVideo();
        localSurfaceView.setZOrderOnTop(true);
        mLocalContainer.addView(localSurfaceView);
    }

    public SurfaceView setupVideo() {
        SurfaceView surface = RtcEngine.CreateRendererView(mContext.getApplicationContext());
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface));
        return surface;
    }

    private void setupVideoConfig() {
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /********************事件注册处理**************/
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // This id has no handling here; only the close button does anything.
            case R.id.av_matching:
                break;
            case R.id.img_close:
                if (getFragmentManager() != null) {
                    // Closing sets the same free-match flag as a second request does, so reopening
                    // the feed starts showing prompts right away.
                    SharedPreferences preferences_user = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
                    preferences_user.edit().putBoolean("sp_hiyou_user_free_matchrelease", true).apply();
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume skips this because the surface listener opens the camera. Later resumes
        // must reopen it, since onPause closed it.
        if (!isFirst) {
            closeCamera();
            openCamera();
        }
        isFirst = false;
        if (m_vv != null) m_vv.resume();
        /**
         * 重新开始进度条渐变
         * */
        if (m_both_progress != null) {
            // Width is forced to zero before restarting, so the bar visibly starts from empty
            // after returning to the screen.
            ViewGroup.LayoutParams params = m_both_progress.getLayoutParams();
            params.width = 0;
            m_both_progress.setLayoutParams(params);
            m_both_progress.startProgress(10000, 10, 0);
        }
    }

    /*************初始化视频滑动控制器*********/
    private void initViewPager() {
        mViewPager = (VerticalViewPager) findView(R.id.vvp);
        // Keeps up to four pages on each side attached. startPlay can only find pages that are
        // currently child views, so a larger window lets more targets be found.
        mViewPager.setOffscreenPageLimit(4);
        mTiktok2Adapter = new Tiktok2Adapter(dataArr);
        mTiktok2Adapter.setOnItemClickListener(new Tiktok2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looked up by adapter position in the shared list. A null entry shows an error
                // tip instead of starting a call.
                MeiziItem data = dataArr.get(position);
                if (data == null) {
                    Bundle b = AppUtil.bundleOf("hy_pk_tiprelease", "error occur, please try another one");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip, b);
                    return;
                }

                // The call attempt is logged before the balance check, so it is recorded even when
                // a prompt is shown instead of a call.
                UserManager.getInstance().postLog("call_start", data.getUser_id(), null);
                // Below 10 diamonds, no call is placed. Example: 9 diamonds, payment model 4, VIP
                // status 0 shows the VIP prompt; 9 diamonds with payment model 2 shows the
                // recharge prompt with request code 2048.
                if (UserManager.getInstance().getUser().getDiamond() < 10) {
                    if (UserManager.getInstance().appConfigVos != null) {
                        if ((UserManager.getInstance().appConfigVos.getPayment_model() == 1 ||
                                UserManager.getInstance().appConfigVos.getPayment_model() == 4 )&&
                                AppUtil.getVipStatus() == 0) {
                            Bundle b = new Bundle();
                            b.putString("start_act_data", data.getUser_id());
                            b.putString("start_act_data_two", "Only VIP can make Video Call");
                            PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, b);
                            return;
                        }
                    }
                    Bundle b = new Bundle();
                    b.putString("start_act_data", data.getUser_id());
                    b.putString("start_act_data_one", "Only sufficient balance \n can make video call");
                    PopActivityGray.startWithArgsForResult(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond, b, 2048);
                    return;
                }
                // With 10 or more diamonds, the call starts through DialerHelper. This relies on
                // the host activity being MainActivity, because of the cast.
                DialerHelper dialerHelper = new DialerHelper();
                dialerHelper.setCallActivity((MainActivity) getActivity());
                dialerHelper.startCall(data.getUser_id());
            }

            @Override
            public void onItemClickHead(int position) {
                // A tap on the avatar opens that user's profile screen with their id; no balance
                // check applies.
                MeiziItem data = dataArr.get(position);
                Bundle b = new Bundle();
                b.putString("hy_pk_user_idrelease", data.getUser_id());
                startActivity(getContext(), MineCenterActivity.class, b);
            }
        });
        mViewPager.setAdapter( mTiktok2Adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // mCurItem is the page current when a drag began, and mIsReverseScroll tells whether
            // the drag is heading toward lower positions. Both are used to steer preloading.
            public int mCurItem;
            public boolean mIsReverseScroll;
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Captured only at drag start, so onPageScrolled compares every later offset
                    // against the page the drag started from.
                    mCurItem = mViewPager.getCurrentItem()
                    ;
                }
                // Preloading is paused while the pager is dragging or settling and resumed when it
                // goes idle. Both calls are keyed on the playing position and direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Example: a drag starting on page 5 toward page 4 reports position 4, so reverse
                // becomes true. A forward drag reports position 5 equal to mCurItem and returns
                // here, keeping the previous flag.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reselecting the page that already plays is ignored, so the player is not torn
                // down and restarted.
                if (position == mCurPos) {
                    return;
                }
                startPlay(position);
            }
        });
    }

    /*****************开始播放某一集下标************/
    private void startPlay(int position) {
        // Pages are fetched ahead while more than eight items are left. With 10 items, reaching
        // position 3 or higher asks for more. A call from here is ignored while an earlier request
        // is still waiting for its answer.
        if (position > dataArr.size() - 8) requestMatching();
        SharedPreferences preferences_user = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE);
        // 已用过免费匹配或滑到最后一条时，提示开通会员或充值，播放照常继续
        if (preferences_user.getBoolean("sp_hiyou_user_free_matchrelease", false) || position == dataArr.size() - 1) {
            MeiziItem data = dataArr.get(position);
            if (AppUtil.getAnchorStatus() != 2) {
                // Payment model 1 or 4 for a non-VIP user shows the VIP prompt. Otherwise a
                // balance of 10 diamonds or fewer shows the recharge prompt; this is inclusive,
                // unlike the below-10 check used for calls.
                if (UserManager.getInstance().appConfigVos != null
                        && (UserManager.getInstance().appConfigVos.getPayment_model() == 1
                        || UserManager.getInstance().appConfigVos.getPayment_model() == 4)
                        && AppUtil.getVipStatus() != 1) {
                    Bundle b = new Bundle();
                    b.putString("start_act_data", data.getUser_id());
                    b.putString("start_act_data_two", "Only VIP can match more girls");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, b);
                } else if (AppUtil.getDiamondCount() <= 10) {
                    Bundle b = new Bundle();
                    b.putString("start_act_data", data.getUser_id());
                    b.putString("start_act_data_one", "Only sufficient balance \n can make video call");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeDimond, b);
                }
            }
        }
        // Searches the attached page views for the holder bound to this position. If none is
        // attached, the player is left as it was and mCurPos does not change.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) continue;
            // The player is released and detached from its old page before getting a new url. It
            // can have only one parent.
            m_vv.release();
            DKPlayerUtils.removeViewFromParent(m_vv);

            MeiziItem data = dataArr.get(position);
            // The url comes from the preload manager for this item's video, so cached or preloaded
            // data can be used.
            String playUrl = mPreloadManager.getPlayUrl(data.getVideo());
            L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
            m_vv.setUrl(playUrl);
            playerHolder = viewHolder.mPlayerHolder;
            // Inserted at index 0 so the player sits beneath the page's other views, such as the
            // holder, until the holder is hidden on playing.
            viewHolder.mPlayerContainer.addView(m_vv, 0);
            m_vv.start();
            // Recorded only after attaching, so the onPageSelected guard and the progress
            // listener's next-page scroll both use the page that really plays.
            mCurPos = position;
            m_both_progress.resetProgress();
            // The bar is zeroed here; its running progress for this page starts from the
            // STATE_PLAYING callback once the video actually plays.
            ViewGroup.LayoutParams params = m_both_progress.getLayoutParams();
            params.width = 0;
            m_both_progress.setLayoutParams(params);
            m_both_progress.startProgress(10000, 10, 0);
            m_both_progress.resetProgress();
            break;
        }
    }
}
