/*
 * Shows another user's profile and handles what the viewer can do on it: follow, say hi, chat up,
 * send gifts and start a video call. The user id comes from initParam. initData loads the profile
 * from the UserManager cache, or fetches it first, then fills the header, detail cells and the
 * photo, tag and gift lists. peerInfo is set before comments are requested, because the comment
 * section reads the peer's sex. One VideoView plays the peer's preview video, and EventBus count
 * events stop it after a fixed number of ticks. Clicks go through widgetClick, whose
 * PopActivityGray dialogs all use request code 2048 and return to onActivityResult.
 */
package com.torvovio.newhiyou.app.main.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseCallActivity;
import com.torvovio.newhiyou.app.base.GlideEngine;
import com.torvovio.newhiyou.app.base.TikTokRenderViewFactory;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.message.FavouriteTagAdapter;
import com.torvovio.newhiyou.app.main.message.GuardianActivity;
import com.torvovio.newhiyou.app.main.message.GuardianAdapter;
import com.torvovio.newhiyou.app.main.message.MessageActivity;
import com.torvovio.newhiyou.app.main.message.MessageEvent;
import com.torvovio.newhiyou.app.main.message.MessageSettingActivity;
import com.torvovio.newhiyou.app.main.message.NoteNameEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CommentVos;
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;
import com.torvovio.newhiyou.app.network.request.vos.SendGiftRecordVos;
import com.torvovio.newhiyou.app.network.request.vos.SignVos;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;
import com.torvovio.newhiyou.app.openduo.ui.calling.conventional.DialerHelper;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DKPlayerUtils;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.util.MessageUtil;
import com.torvovio.newhiyou.app.util.Util;
import com.torvovio.newhiyou.app.util.cache.PreloadManager;
import com.torvovio.newhiyou.app.widget.FlowLayout;
import com.torvovio.newhiyou.app.widget.Navigationbar;
import com.torvovio.newhiyou.app.widget.TableViewCell;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.api.ApiRequest;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Work is split across the base-class hooks: initLayout names the layout, initParam reads the
 * arguments, initView binds views and adapters, and initData starts the network requests.
 * widgetClick switches on the ids of the views that initView registers with this activity as the
 * click listener.
 */
public class MineCenterActivity extends BaseCallActivity {

	public FavouriteTagAdapter mFavouriteTagAdapter;
	/**
	 * Turns the peer's raw video address into the URL actually played, and is cancelled when the
	 * preview limit is reached. It is assigned at the end of initView, after the VideoView exists.
	 */
	public PreloadManager mPreloadManager;
	/**
	 * The only player on this screen. initVideoView creates it once; startPlay detaches and
	 * re-attaches it, and the lifecycle methods pause, resume and release it.
	 */
	public VideoView m_vv;

	public FlowLayout fl_tag;
	/**
	 * Shared by reference with mFavouriteTagAdapter. It is only appended to, so the grid shows new
	 * items after notifyDataSetChanged is called.
	 */
	public ArrayList<TagVos> dataArrTag = new ArrayList<>();
	/**
	 * Six gradient start colours, paired by index with the six entries of endColors.
	 */
	public String[] startColors = new String[]{"#FF8A00", "#FFD800", "#FF9A9A", "#98D93B", "#FF7FDC", "#00E4FF"};
	public String[] endColors = new String[]{"#F85043", "#FFA24F", "#FF4F4F", "#6DAE11", "#FF0078", "#43A9F8"};

	/**
	 * Profile owner's id. It is sent as to_user or user_id in every request and is the key for the
	 * UserManager profile cache. It is assigned only in initParam, so it stays null when no bundle
	 * is passed.
	 */
	public String userId;
	/**
	 * Cached profile of the viewed user. It is null until requestCenterInfo gets a profile with
	 * user info, so click handlers either check it or fetch it first.
	 */
	public PersonCenterItem peerInfo;
	/**
	 * Set when a follow or unfollow request starts and cleared in that request's onFinshed. A tap
	 * on the follow controls is ignored while it is true, so two requests cannot overlap.
	 */
	public boolean isRequestFollow = false;
	public TableViewCell cell_my_guardian;
	public GuardianAdapter mGuardianAdapter;
	public LinearLayout ll_my_guardian;
	public RecyclerView rc_guardian;
	/**
	 * Backing list of mGuardianAdapter. One load of requestGuardian adds at most three entries.
	 */
	public List<FriendVos> guardianArr = new ArrayList<>();
	/**
	 * First guardian from the last guardian load. It is handed to the Guardian popup when
	 * fl_kenwood is tapped, and stays null if none was loaded.
	 */
	public FriendVos guardian;

	/**
	 * Filled only when the profile has more than one photo. The photo click handler turns this
	 * list into the preview set.
	 */
	public ArrayList<PhotoItem> dataArrPhoto = new ArrayList<>();
	public ArrayList<PhotoItem> dataArrVideo = new ArrayList<>();
	public ArrayList<GiftItem> dataArrGift = new ArrayList<>();
	/**
	 * Comments appended by requestComment. The comment adapter shares this list.
	 */
	public ArrayList<CommentVos.CommentBean> dataArrComment = new ArrayList<>();

	public TextView tv_gapline;
	public TextView tv_height, tv_weight, tv_expect, tv_purpose, tv_data;
	public LinearLayout ll_photo_layout, ll_video_layout, ll_video_call;

	public Navigationbar navigationbar;
	public ImageView img_back, img_setting, civ_header;
	public LinearLayout ll_no_data, ll_bottom_container;
	public NestedScrollView nestedScrollView;
	public FrameLayout fl_sayhi, fl_chatup, fl_connect, fl_blur;
	public TextView tv_message, tv_call, tv_follow;
	public ImageView img_follow;

	public TextView tv_fans;
	public TextView tv_name, tv_state, tv_age, tv_country, tv_region, tv_des, tv_video_call, tv_distance, tv_guardian;
	public ImageView  icon_vip;
	public ImageView img_background;
	public ImageView img_background_placeholder;
	public TableViewCell cell_high, cell_weight, cell_purpose, cell_expect;
	public TableViewCell cell_height_new, cell_weight_new;
	public TableViewCell cell_location, cell_Occupation;

	public RecyclerView rc_photo, rc_video, rc_gift;
	public LinearLayout ll_gift;
	public MineCenterPhotoAdapter mMineCenterPhotoAdapter;
	public MineCenterVideoAdapter mMineCenterVideoAdapter;
	public MineCenterGiftAdapter mMineCenterGiftAdapter;

	public LinearLayout ll_my_favourite;
	public RecyclerView rc_favourite;

	public RecyclerView rc_comment;
	public MineCenterCommentAdapter mMineCenterCommentAdapter;
	public LinearLayout ll_comment;
	public RelativeLayout rl_comment;
	public TextView tv_comment_des;

	public RelativeLayout rl_info;
	public LottieAnimationView connecting_animation;
	public RelativeLayout remote_video_view_container;

	/**
	 * Holds m_vv at child index 0. A tap on it starts a video call, the same as tv_call and
	 * video_fl.
	 */
	public FrameLayout  mRemotePreviewLayout;

	@Override
	public int initLayout() {
		return R.layout.activity_mine_center;
	}

	@Override
	public String[] getNeededPermissions() {
		return new String[0];
	}

	@Override
	public void afterRequestPermission(int requestcode, boolean isAllGranted) {

	}

	@Override
	public void initParam(Bundle savedInstanceState) {
		// userId is read only when a bundle is present. The key is the same one that the guardian
		// and settings screens receive from widgetClick.
		if (savedInstanceState != null) {
			super.initParam(savedInstanceState);
			userId = savedInstanceState.getString("hy_pk_user_idrelease");
		}
	}

	@Override
	public void initData() {
		// The two requests run on their own. Comments are requested later, from inside
		// requestCenterInfo, once peerInfo is set.
		requestCenterInfo();
		requestGuardian();
	}

	@Override
	public void initView() {
		final int sdkVersion = Build.VERSION.SDK_INT;
		// Draws the layout under a transparent status bar, so the background image reaches the top
		// edge of the screen.
		if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int option =
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		ll_gift = findView(R.id.ll_gift);

		// fl_kenwood gets a listener here, but requestGuardian decides whether it is visible.
		findView(R.id.fl_kenwood).setOnClickListener(this);
		fl_sayhi = findView(R.id.fl_sayhi);
		fl_chatup = findView(R.id.fl_chatup);
		tv_call = findView(R.id.tv_call);
		tv_message = findView(R.id.tv_message);
		tv_follow = findView(R.id.tv_follow);
		img_follow = findView(R.id.img_follow);
		ll_my_guardian = findView(R.id.ll_my_guardian);
		cell_my_guardian = findView(R.id.cell_my_guardian);
		cell_my_guardian.setOnClickListener(this);
		rc_guardian = findView(R.id.rc_guardian);
		// The adapter holds guardianArr by reference, so requestGuardian only has to add items and
		// notify.
		mGuardianAdapter = new GuardianAdapter(guardianArr, 1);
		rc_guardian.setLayoutManager(new LinearLayoutManager(this));
		rc_guardian.setAdapter(mGuardianAdapter);

		// For a viewer with sex 1 who is not an anchor (anchor status other than 2), the
		// video-call entry is removed from the layout.
		if (UserManager.getInstance().getUser().getSex() == 1 && AppUtil.getAnchorStatus() != 2) {
			findView(R.id.video_fl).setVisibility(View.GONE);
		}
		// Shows the chat-up button until the server answers. If hasChatUp returns 1, the button
		// switches to say-hi (type 3).
		setBottomType(2);
		requestHasChatup(new MCallback() {
			@Override
			public void success(String data) {
				// Only a count of exactly 1 switches to type 3. Any other value, 0 included, keeps
				// type 2.
				int hasupCount = Parsers.getHasChatUp(data);
				if (hasupCount == 1) {
					setBottomType(3);
				} else {
					setBottomType(2);
				}
			}
		});

		rl_info = findView(R.id.rl_info);

		tv_gapline = findView(R.id.tv_gapline);
		tv_height = findView(R.id.tv_height);
		tv_weight = findView(R.id.tv_weight);
		tv_expect = findView(R.id.tv_expectation);
		tv_purpose = findView(R.id.tv_purpose);

		tv_fans = findView(R.id.tv_fans);

		navigationbar = findView(R.id.navigation_header_container);
		// The navigation bar starts fully transparent over the header image.
		navigationbar.setAlpha(0f);
		tv_data = findView(R.id.tv_data);
		ll_photo_layout = findView(R.id.photo_layout);
		ll_video_layout = findView(R.id.video_layout);

		cell_high = findView(R.id.cell_height);
		cell_weight = findView(R.id.cell_weight);
		cell_purpose = findView(R.id.cell_purpose);
		cell_expect = findView(R.id.cell_expectation);
		cell_height_new = findView(R.id.cell_height_new);
		cell_weight_new = findView(R.id.cell_weight_new);
		cell_location = findView(R.id.cell_location);
		cell_Occupation = findView(R.id.cell_Occupation);

		img_background = findView(R.id.img_bg);
		img_background_placeholder = findView(R.id.img_bg_placeholder);
		civ_header = findView(R.id.civ_header);
		tv_guardian = findView(R.id.tv_guardian);
		tv_name = findView(R.id.tv_name);
		icon_vip = findView(R.id.icon_vip);
		tv_state = findView(R.id.tv_state);
		tv_distance = findView(R.id.tv_distance);
		tv_age = findView(R.id.tv_age);
		tv_country = findView(R.id.tv_country);
		tv_region = findView(R.id.tv_region);
		tv_des = findView(R.id.tv_des);

		img_back = findView(R.id.img_back);
		img_setting = findView(R.id.img_setting);

		tv_video_call = findView(R.id.video_call);
		ll_video_call = findView(R.id.ll_video_call);

		ll_no_data = findView(R.id.ll_no_data);
		nestedScrollView = findView(R.id.sv_content);
		ll_bottom_container = findView(R.id.ll_bottom_container);

		ll_my_favourite = findView(R.id.ll_my_favourite);
		rc_favourite = findView(R.id.rc_favourite);
		// Favourite tags are laid out in two columns.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		rc_favourite.setLayoutManager(gridLayoutManager);
		mFavouriteTagAdapter = new FavouriteTagAdapter(dataArrTag);
		mFavouriteTagAdapter.setOnItemClickListener(new FavouriteTagAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});
		rc_favourite.setAdapter(mFavouriteTagAdapter);

		img_back.setOnClickListener(this);
		img_setting.setOnClickListener(this);
		findView(R.id.img_gift).setOnClickListener(this);
		findView(R.id.video_fl).setOnClickListener(this);
		fl_sayhi.setOnClickListener(this);
		fl_chatup.setOnClickListener(this);
		tv_follow.setOnClickListener(this);
		img_follow.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		tv_call.setOnClickListener(this);

		rc_photo = findView(R.id.rc_photo);
		// Photos scroll in a single horizontal row.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rc_photo.setLayoutManager(linearLayoutManager);
		mMineCenterPhotoAdapter = new MineCenterPhotoAdapter(dataArrPhoto);
		mMineCenterPhotoAdapter.setOnItemClickListener(new MineCenterPhotoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// This gate applies only to a viewer who is neither VIP (status 0) nor an anchor
				// (status 2). Everyone else goes straight to the preview.
				if (AppUtil.getVipStatus() == 0 && AppUtil.getAnchorStatus() != 2) {
					if (peerInfo == null) {
						// With no profile loaded yet, the tap only fetches the profile and stores
						// it in peerInfo. No preview opens, so a second tap is needed.
						UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId),
								new MCallback() {
									@Override
									public void success(String data) {
										PersonCenterItem peerInfo = UserManager.getInstance()
												.fetchCachedOtherUserInfo(String.valueOf(userId));
										if (peerInfo != null) {
											MineCenterActivity.this.peerInfo = peerInfo;
										}
									}
								});
						return;
					} else {
						// Unless the relation is 1, a VIP prompt opens instead of the preview. It
						// carries the peer id and a localized message, and its result comes back
						// under request code 2048.
						if (peerInfo.getUser_info().getRelation() != 1) {
							Bundle bundle = new Bundle();
							bundle.putString("start_act_data", peerInfo.getUser_info().getUser_id());
							bundle.putString("start_act_data_one", "");
							bundle.putString("start_act_data_two", getResources().getString(R.string.only_vip_photo_album));
							PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
									PopActivityGray.PopTypeEnum.VideoOpenVIP, bundle, 2048);
							return;
						}
					}
				}
				// Builds the preview list from every loaded photo, in order. openExternalPreview
				// then starts at the tapped position, so tapping index 2 of 4 opens the third
				// photo with the others reachable by swiping.
				final List<LocalMedia> selectList = new ArrayList<>();
				for (int i = 0; i < dataArrPhoto.size(); i++) {
					PhotoItem photoItem = dataArrPhoto.get(i);
					LocalMedia media = new LocalMedia();
					media.setPath(photoItem.getUrl());
					selectList.add(media);
				}
				PictureSelector.create(MineCenterActivity.this)
						.themeStyle(R.style.picture_default_style)
						.isNotPreviewDownload(true)
						.imageEngine(GlideEngine.getInstance())
						.openExternalPreview(position, selectList);
				// Sets portrait orientation on the shared selection config after the preview has
				// been requested.
				PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		});
		rc_photo.setAdapter(mMineCenterPhotoAdapter);

		rc_video = (RecyclerView) findView(R.id.rc_video);
		LinearLayoutManager linearLayoutManagerVideo = new LinearLayoutManager(this);
		linearLayoutManagerVideo.setOrientation(LinearLayoutManager.HORIZONTAL);
		rc_video.setLayoutManager(linearLayoutManagerVideo);
		mMineCenterVideoAdapter = new MineCenterVideoAdapter(dataArrVideo);
		mMineCenterVideoAdapter.setOnItemClickListener(new MineCenterVideoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Same gate as for photos. Here the prompt is the RechargeVIP5 type with a fixed
				// English message.
				if (AppUtil.getVipStatus() == 0 && AppUtil.getAnchorStatus() != 2) {
					if (peerInfo == null) {
						UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId),
								new MCallback() {
									@Override
									public void success(String data) {
										PersonCenterItem peerInfo = UserManager.getInstance()
												.fetchCachedOtherUserInfo(String.valueOf(userId));
										if (peerInfo != null) {
											MineCenterActivity.this.peerInfo = peerInfo;
										}
									}
								});
						return;
					} else {
						if (peerInfo.getUser_info().getRelation() != 1) {
							Bundle bundle = new Bundle();
							bundle.putString("start_act_data", peerInfo.getUser_info().getUser_id());
							bundle.putString("start_act_data_one", "");
							bundle.putString("start_act_data_two", "Only VIP users can watch the video");
							PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
									PopActivityGray.PopTypeEnum.RechargeVIP5, bundle, 2048);
							return;
						}
					}
				}
				// Previews every entry of dataArrVideo through the same picture previewer,
				// starting at the tapped index.
				final List<LocalMedia> selectList = new ArrayList<>();
				for (int i = 0; i < dataArrVideo.size(); i++) {
					PhotoItem photoItem = dataArrVideo.get(i);
					LocalMedia media = new LocalMedia();
					media.setPath(photoItem.getUrl());
					selectList.add(media);
				}
				PictureSelector.create(MineCenterActivity.this)
						.themeStyle(R.style.picture_default_style)
						.isNotPreviewDownload(true)
						.imageEngine(GlideEngine.getInstance())
						.openExternalPreview(position, selectList);
				PictureSelectionConfig.getInstance().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		});
		rc_video.setAdapter(mMineCenterVideoAdapter);

		rc_gift = findView(R.id.rc_gift);
		// Received gifts are shown four per row.
		rc_gift.setLayoutManager(new GridLayoutManager(this, 4));
		mMineCenterGiftAdapter = new MineCenterGiftAdapter(dataArrGift);
		mMineCenterGiftAdapter.setOnItemClickListener(new MineCenterGiftAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});
		rc_gift.setAdapter(mMineCenterGiftAdapter);

		ll_comment = findView(R.id.ll_comment);
		rl_comment = findView(R.id.rl_comment);
		tv_comment_des = findView(R.id.tv_comment_des);
		fl_tag = findView(R.id.fl_tag);
		// Comment tag chips use pink text on a pink outlined background.
		fl_tag.setItemTextColor("#FF5182");
		fl_tag.setItemBackground(R.drawable.shape_circle_pink_strike);
		rc_comment = findView(R.id.rc_comment);
		rc_comment.setLayoutManager(new LinearLayoutManager(this));
		mMineCenterCommentAdapter = new MineCenterCommentAdapter(dataArrComment);
		mMineCenterCommentAdapter.setOnItemClickListener(new MineCenterCommentAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});
		rc_comment.setAdapter(mMineCenterCommentAdapter);

		fl_connect = findView(R.id.fl_connect);
		connecting_animation = findView(R.id.connecting);
		fl_blur = findView(R.id.fl_blur);
		remote_video_view_container = findView(R.id.remote_video_view_container);
		mRemotePreviewLayout = findViewById(R.id.remote_preview_layout);
		mRemotePreviewLayout.setOnClickListener(this);

		// The VideoView must exist before startPlay attaches it, and startPlay also needs
		// mPreloadManager, which is assigned on the next line.
		initVideoView();
		mPreloadManager = PreloadManager.getInstance(MineCenterActivity.this);
	}

	private void follow() {
		// Blocks further taps until onFinshed clears the flag.
		isRequestFollow = true;
		MReqeust mReqeust = new MReqeust();
		AppUtil.addUserParam(mReqeust, "from_user");
		mReqeust.addParam("to_user", userId);
		// Sends the follow time as whole seconds from DateUtil.
		int time = DateUtil.currentTimeSeconds();
		mReqeust.addParam("start_time", time);
		ApiRequest.post("https://api.service.example/user/follow", mReqeust, new MCallback() {
			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
			}

			@Override
			public void onFinshed() {
				super.onFinshed();
				isRequestFollow = false;
			}

			@Override
			public void success(String data) {
				// Only a successful response switches both controls to the followed state.
				// widgetClick later reads tv_follow's activated state to choose between follow and
				// unfollow.
				img_follow.setActivated(true);
				tv_follow.setActivated(true);
				tv_follow.setText("Followed");
				KKToast.show("Operation Successful!", 0);
			}
		});
	}

	/**
	 * Mirrors follow but sends no start time. On success it returns both controls to the
	 * not-followed state.
	 */
	private void unfollow() {
		isRequestFollow = true;
		MReqeust mReqeust = new MReqeust();
		AppUtil.addUserParam(mReqeust, "from_user");
		mReqeust.addParam("to_user", userId);
		ApiRequest.post("https://api.service.example/user/unfollow", mReqeust, new MCallback() {
			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
			}

			@Override
			public void onFinshed() {
				super.onFinshed();
				isRequestFollow = false;
			}

			@Override
			public void success(String data) {
				img_follow.setActivated(false);
				tv_follow.setActivated(false);
				tv_follow.setText("+ Follow");
				KKToast.show("Operation Successful!", 0);
			}
		});
	}

	/**
	 * The PREPARED case links playback to the preview timer kept in timeCount and videoStartCount.
	 */
	public VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
		@Override
		public void onPlayStateChanged(int playState) {
			// Playing hides the connecting overlay and logs the video size. Buffering shows it
			// again. Preparing mutes. Prepared marks the user as viewed and starts the preview
			// timer. Completion shows the blur.
			switch (playState) {
				case VideoView.STATE_PLAYING:
					fl_connect.setVisibility(View.INVISIBLE);
					connecting_animation.playAnimation();
					int[] videoSize = m_vv.getVideoSize();

					L.d("视频宽：" + videoSize[0]);
					L.d("视频高：" + videoSize[1]);
					break;
				case VideoView.STATE_BUFFERING:
					fl_connect.setVisibility(View.VISIBLE);
					connecting_animation.playAnimation();
					break;
				case VideoView.STATE_PREPARING:
					m_vv.setMute(true);
					break;
				case VideoView.STATE_PREPARED:
					// Records the peer as viewed, so startPlay will not autoplay this user's video
					// again.
					UserManager.getInstance().putViewId(userId);
					// Starts the preview window at the current tick count. onCountEvent pauses
					// playback once timeCount passes this value by more than ten.
					videoStartCount = timeCount;
					break;
				case VideoView.STATE_PLAYBACK_COMPLETED:
					fl_blur.setVisibility(View.VISIBLE);
					break;
			}
		}

		@Override
		public void onPlayerStateChanged(int playerState) {
		}
	};

	/**
	 * Builds a styled copy of des where the gradient span covers only the first character (index 0
	 * to 1). des must therefore hold at least one character.
	 */
	public static SpannableStringBuilder getRadiusGradientSpan(String des, int startColor, int endColor) {
		SpannableStringBuilder styleDes = new SpannableStringBuilder(des);
		styleDes.setSpan(new LinearGradientFontSpan(startColor, endColor), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleDes;
	}

	/**
	 * Posts a video invite from the current user to to_userId and passes the raw response to
	 * callBack.
	 */
	private void requestCallInvite(String to_userId, MCallback callBack) {
		MReqeust mReqeust = new MReqeust();
		mReqeust.addParam("from_user", UserManager.getInstance().getUser().getUser_id());
		mReqeust.addParam("to_user", to_userId);
		ApiRequest.post("https://api.service.example/video/invite", mReqeust, callBack);
	}

	/**
	 * Reports a statistic for personId with the given type string. The callback is null, so the
	 * response is not handled; chat-up sends type "2".
	 */
	private void requestScore(String personId, String type) {
		MReqeust mReqeust = new MReqeust();
		mReqeust.addParam("user_id", personId);
		mReqeust.addParam("types", type);
		ApiRequest.post("https://api.service.example/statistic/score", mReqeust, null);
	}

	/**
	 * Asks the server whether the current user has already chatted up userId. The caller reads the
	 * answer with Parsers.getHasChatUp.
	 */
	private void requestHasChatup(MCallback callBack) {
		MReqeust mReqeust = new MReqeust();
		AppUtil.addUserParam(mReqeust, "from_user");
		mReqeust.addParam("to_user", userId);
		ApiRequest.post("https://api.service.example/log/hasChatUp", mReqeust, callBack);
	}

	/**
	 * Loads page 1 of the peer's friends on the "intimacy" tab and shows at most the first three
	 * as guardians.
	 */
	private void requestGuardian() {
		MReqeust mReqeust = new MReqeust();
		mReqeust.addParam("page", 1);
		mReqeust.addParam("tab", "intimacy");
		mReqeust.addParam("user_id", userId);
		ApiRequest.post("https://api.service.example/user/get_friends", mReqeust, new MCallback() {
			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
			}

			@Override
			public void onFinshed() {

			}

			@Override
			public void success(String data) {
				// A null parse result leaves the views as they are. An empty list still runs the
				// branch that hides the guardian views.
				ArrayList<FriendVos> arr = Parsers.getFriendList(data);
				if (arr != null) {
					// Copies only the first three entries. For example, five friends give a list
					// of three, so the adapter never shows more than three after one load.
					if (arr.size() > 3) {
						arr = new ArrayList<>(arr.subList(0, 3));
					}
					guardianArr.addAll(arr);
					mGuardianAdapter.notifyDataSetChanged();
					LinearLayout.LayoutParams params;
					// With a guardian, the header avatar and guardian name are shown and the info
					// block gets a 30 dp top margin to make room. Without one, the margin is 0 and
					// "No Guardian" is set.
					if (guardianArr.size() > 0) {
						FriendVos friendVos = arr.get(0);
						guardian = friendVos;
						tv_guardian.setText(friendVos.getNickname());
						// "!150-150" is appended to the avatar address before it is loaded.
						Glide.with(MineCenterActivity.this).load(friendVos.getAvatar() + "!150-150").into(civ_header);
						ll_my_guardian.setVisibility(View.VISIBLE);
						civ_header.setVisibility(View.VISIBLE);
						findView(R.id.fl_kenwood).setVisibility(View.VISIBLE);
						params = (LinearLayout.LayoutParams) rl_info.getLayoutParams();
						params.setMargins(params.leftMargin, Util.dpToPx(30.0F), params.rightMargin, params.bottomMargin);
					} else {
						tv_guardian.setText("No Guardian");
						ll_my_guardian.setVisibility(View.GONE);
						civ_header.setVisibility(View.GONE);
						findView(R.id.fl_kenwood).setVisibility(View.GONE);
						params = (LinearLayout.LayoutParams) rl_info.getLayoutParams();
						params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
					}
					// The changed layout params must be set back on the view before the new margin
					// takes effect.
					rl_info.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Loads comments, tag counts and call and recommend totals for the peer. peerInfo must already
	 * be set, because the success path reads the peer's sex.
	 */
	private void requestComment() {
		MReqeust mReqeust = new MReqeust();
		mReqeust.addParam("user_id", userId);
		ApiRequest.post("https://api.service.example/video/getComment", mReqeust, new MCallback() {
			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
			}

			@Override
			public void onFinshed() {

			}

			@Override
			public void success(String data) {
				CommentVos commentVos = Parsers.getCommentVos(data);
				if (commentVos != null) {
					// New comments are appended to the list the adapter already holds. The list is
					// hidden when the response has none.
					if (commentVos.getComment().size() > 0) {
						rc_comment.setVisibility(View.VISIBLE);
						dataArrComment.addAll(commentVos.getComment());
						mMineCenterCommentAdapter.notifyDataSetChanged();
					} else {
						rc_comment.setVisibility(View.GONE);
					}

					if (commentVos.getTags().size() > 0) {
						fl_tag.setVisibility(View.VISIBLE);
						ArrayList<String> data1 = new ArrayList<>();
						for (CommentVos.TagsBean item : commentVos.getTags()) {
							// Each tag chip reads "title count". For example, a tag titled "Kind"
							// with total 12 becomes "Kind 12".
							String value = String.format(Locale.getDefault(), "%s %d", item.getTitle(), item.getTotal());
							data1.add(value);
						}
						fl_tag.setTags(data1);
					} else {
						fl_tag.setVisibility(View.GONE);
					}

					// The whole comment block is shown only when there is at least one comment or
					// tag and the peer's sex is 1.
					if ((commentVos.getComment().size() <= 0 && commentVos.getTags().size() <= 0)
							|| peerInfo.getUser_info().getSex() != 1) {
						ll_comment.setVisibility(View.GONE);
					} else {
						ll_comment.setVisibility(View.VISIBLE);
						// The summary line is shown only when both totals are non-zero. With call
						// 5 and recommend 3 the text is "5 called 3 recommended".
						if (commentVos.getCall() != 0 && commentVos.getRecommend() != 0) {
							tv_comment_des.setVisibility(View.VISIBLE);
							String callStr = String.format(Locale.getDefault(), "%d", commentVos.getCall());
							String recommendStr = String.format(Locale.getDefault(), " %d", commentVos.getRecommend());
							String content = callStr + " called" + recommendStr + " recommended";
							SpannableString spannableString = new SpannableString(content);
							// Colours the call number, range 0 to callStr.length(), which is 0 to
							// 1 for "5".
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5182")), 0, callStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							// Colours the recommend number, which carries a leading space. With "5
							// called" (8 characters) and " 3" the range is 8 to 10.
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5182")), (callStr + " called").length(), (callStr + " called" + recommendStr).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							tv_comment_des.setText(spannableString);
						} else {
							tv_comment_des.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Fills the profile from the UserManager cache when an entry exists and then refreshes the
	 * cache in the background. With no cache entry, it fetches first and fills from the cache in
	 * the callback. Both branches set the same views with the same rules.
	 */
	private void requestCenterInfo() {
		// A one-element array so that the anonymous callback below can store the fetched profile
		// in a variable it captures.
		final PersonCenterItem[] peerUserInfo = {UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(userId))};
		if (peerUserInfo[0] != null) {
			final PersonCenterItem[] finalPeerUserInfo = peerUserInfo;
			if (peerUserInfo[0].getUser_info() != null) {
				peerInfo = peerUserInfo[0];
				// peerInfo is assigned first because requestComment's result reads it.
				requestComment();
				if (finalPeerUserInfo[0].getUser_info() != null) {
					// When viewer and peer have the same sex, the follow icon is hidden but keeps
					// its space.
					if (finalPeerUserInfo[0].getUser_info().getSex() == AppUtil.getUserSex()) {
						img_follow.setVisibility(View.INVISIBLE);
					} else {
						img_follow.setVisibility(View.VISIBLE);
					}

					// A blocked profile shows only the empty view and returns at once. The return
					// also skips the media lists and the cache refresh at the end of this branch.
					if (finalPeerUserInfo[0].getUser_info().getIsBlocked()) {
						ll_no_data.setVisibility(View.VISIBLE);
						nestedScrollView.setVisibility(View.INVISIBLE);
						img_setting.setVisibility(View.INVISIBLE);
						ll_bottom_container.setVisibility(View.GONE);
						return;
					}

					// Same-sex viewers also lose the bottom action bar (say hi, chat up, call).
					if (finalPeerUserInfo[0].getUser_info().getSex() == AppUtil.getUserSex()) {
						ll_bottom_container.setVisibility(View.GONE);
					}

					// Autoplay depends on peerInfo, set above, and on whether the peer was already
					// viewed.
					startPlay();

					ll_no_data.setVisibility(View.INVISIBLE);
					// A tiny "!20-20" version of the avatar loads first, at high priority, into
					// the placeholder view. AppUtil.loadAvatar then loads the full image into the
					// background view, and both use a cross-fade.
					RequestOptions requestOptions = new RequestOptions()
							.priority(Priority.HIGH);
					RequestBuilder requestBuilder = Glide.with(MineCenterActivity.this)
							.load(finalPeerUserInfo[0].getUser_info().getAvatar() + "!20-20");
					requestBuilder.apply(requestOptions);
					requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
					requestBuilder.into(img_background_placeholder);
					requestBuilder = AppUtil.loadAvatar(finalPeerUserInfo[0], Glide.with(MineCenterActivity.this));
					requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
					requestBuilder.into(img_background);

					// An online status of 0 shows "Offline". Any other value shows "Online".
					tv_state.setText(finalPeerUserInfo[0].getUser_info().getOnline_status() == 0 ? "Offline" : "Online");

					if (finalPeerUserInfo[0].getUser_info().getDistance().length() > 0) {
						tv_distance.setVisibility(View.VISIBLE);
						tv_distance.setText(finalPeerUserInfo[0].getUser_info().getDistance());
					} else {
						tv_distance.setVisibility(View.GONE);
					}

					// The fan count appears only above 100. For example, 101 shows "Fans：101" and
					// 100 hides the label.
					if (finalPeerUserInfo[0].getUser_info().getFollower() > 100) {
						tv_fans.setVisibility(View.VISIBLE);
						tv_fans.setText("Fans：" + finalPeerUserInfo[0].getUser_info().getFollower());
					} else {
						tv_fans.setVisibility(View.GONE);
					}

					// An is_follow value of 2 means already followed. Any other value shows the "+
					// Follow" state.
					if (finalPeerUserInfo[0].getUser_info().getIs_follow() == 2) {
						tv_follow.setActivated(true);
						tv_follow.setText("Followed");
						img_follow.setActivated(true);
					} else {
						tv_follow.setActivated(false);
						tv_follow.setText("+ Follow");
						img_follow.setActivated(false);
					}

					tv_name.setText(finalPeerUserInfo[0].getUser_info().getNickname());
					// The VIP badge follows the viewer's own is_vip flag, not the peer's.
					if (UserManager.getInstance().getUser().getIs_vip() == 1) {
						icon_vip.setVisibility(View.VISIBLE);
					} else {
						icon_vip.setVisibility(View.INVISIBLE);
					}
					tv_age.setText(finalPeerUserInfo[0].getUser_info().getAge() + "");
					// The age label is activated when the peer's sex is 2, which lets its
					// background show a different state.
					tv_age.setActivated(finalPeerUserInfo[0].getUser_info().getSex() == 2);
					tv_country.setText(finalPeerUserInfo[0].getUser_info().getCountry());
					tv_region.setText(finalPeerUserInfo[0].getUser_info().getRegion());

					// A positive height shows as, for example, "170CM". Otherwise a non-VIP viewer
					// sees the VIP notice, a VIP viewer without relation 1 sees the friends-only
					// notice, and a VIP viewer with relation 1 leaves the layout's subtitle
					// untouched.
					if (peerUserInfo[0].getUser_info().getHeight() > 0) {
						cell_high.setSubTitle(String.format(Locale.getDefault(), "%dCM", peerUserInfo[0].getUser_info().getHeight()));
					} else {
						if (UserManager.getInstance().getUser().getIs_vip() != 1) {
							cell_high.setSubTitle("Show Only To VIP");
						} else {
							if (peerUserInfo[0].getUser_info().getRelation() != 1) {
								cell_high.setSubTitle("Show only to friends～！");
							}
						}
					}

					// The newer cell has no gating: it shows the height or "Unknow".
					if (peerUserInfo[0].getUser_info().getHeight() > 0) {
						cell_height_new.setSubTitle(String.format(Locale.getDefault(), "%dCM", peerUserInfo[0].getUser_info().getHeight()));
					} else {
						cell_height_new.setSubTitle("Unknow");
					}
					if (peerUserInfo[0].getUser_info().getWeight() > 0) {
						cell_weight.setSubTitle(String.format(Locale.getDefault(), "%dKG", peerUserInfo[0].getUser_info().getWeight()));
					} else {
						if (UserManager.getInstance().getUser().getIs_vip() != 1) {
							cell_weight.setSubTitle("Show Only To VIP");
						} else {
							if (peerUserInfo[0].getUser_info().getRelation() != 1) {
								cell_weight.setSubTitle("Show only to friends～！");
							}
						}
					}

					if (peerUserInfo[0].getUser_info().getWeight() > 0) {
						cell_weight_new.setSubTitle(String.format(Locale.getDefault(), "%dKG", peerUserInfo[0].getUser_info().getWeight()));
					} else {
						cell_weight_new.setSubTitle("Unknow");
					}

					if (peerUserInfo[0].getUser_info().getOccupation() != null && peerUserInfo[0].getUser_info().getOccupation().length() > 0) {
						cell_Occupation.setSubTitle(peerUserInfo[0].getUser_info().getOccupation());
					} else {
						cell_Occupation.setSubTitle("Unknow");
					}

					// Location falls back from region to country. Only when both are null or empty
					// does it show "Unknow".
					if (peerUserInfo[0].getUser_info().getRegion() != null && peerUserInfo[0].getUser_info().getRegion().length() > 0) {
						cell_location.setSubTitle(peerUserInfo[0].getUser_info().getRegion());
					} else if (peerUserInfo[0].getUser_info().getCountry() != null && peerUserInfo[0].getUser_info().getCountry().length() > 0) {
						cell_location.setSubTitle(peerUserInfo[0].getUser_info().getCountry());
					} else {
						cell_location.setSubTitle("Unknow");
					}

					// Purpose and expectation are gated on the VIP flag as well.
					if (peerUserInfo[0].getUser_info().getDating_purpose() != null && peerUserInfo[0].getUser_info().getDating_purpose().length() > 0) {
						cell_purpose.setSubTitle(peerUserInfo[0].getUser_info().getDating_purpose());
					} else {
						if (AppUtil.getVipStatus() != 1) {
							cell_purpose.setSubTitle("Show Only To VIP");
						} else {
							if (peerUserInfo[0].getUser_info().getRelation() != 1) {
								cell_purpose.setSubTitle("Show only to friends～！");
							}
						}
					}

					if (peerUserInfo[0].getUser_info().getExpectation() != null && peerUserInfo[0].getUser_info().getExpectation().length() > 0) {
						cell_expect.setSubTitle(peerUserInfo[0].getUser_info().getExpectation());
					} else {
						if (AppUtil.getVipStatus() != 1) {
							cell_expect.setSubTitle("Show Only To VIP");
						} else {
							if (peerUserInfo[0].getUser_info().getRelation() != 1) {
								cell_expect.setSubTitle("Show only to friends～！");
							}
						}
					}

					// These checks call length() directly, so country, region and introduction are
					// expected to be non-null here, unlike the checks above.
					if (peerUserInfo[0].getUser_info().getCountry().length() <= 0) {
						tv_country.setVisibility(View.GONE);
					}

					if (peerUserInfo[0].getUser_info().getRegion().length() <= 0) {
						tv_region.setVisibility(View.GONE);
					}

					tv_des.setText(peerUserInfo[0].getUser_info().getIntroduction());
					if (peerUserInfo[0].getUser_info().getIntroduction().length() <= 0) {
						tv_des.setVisibility(View.GONE);
					}

					UserManager.getInstance().getUser();
					// The per-minute price shows the peer's video_price followed by "/min", for
					// example "60/min" for a price of 60. In this branch it is hidden when the
					// viewer's is_zhubo is 2.
					if (UserManager.getInstance().getUser().getIs_zhubo() != 2) {
						tv_video_call.setText(String.format("%s/min", peerUserInfo[0].getUser_info().getVideo_price()));
						ll_video_call.setVisibility(View.VISIBLE);
					} else {
						tv_video_call.setText("");
						ll_video_call.setVisibility(View.GONE);
					}
				}

				// The photo row appears only when the profile has more than one photo. A single
				// photo leaves the list empty.
				if (finalPeerUserInfo[0].getPhotos() != null && finalPeerUserInfo[0].getPhotos().size() > 1) {
					ll_photo_layout.setVisibility(View.VISIBLE);
					dataArrPhoto.addAll(finalPeerUserInfo[0].getPhotos());
					mMineCenterPhotoAdapter.notifyDataSetChanged();
				}
				// The list is checked again after the add, so zero or one photo hides both the row
				// and the tv_data label.
				if (dataArrPhoto.size() <= 1) {
					ll_photo_layout.setVisibility(View.GONE);
					tv_data.setVisibility(View.GONE);
				}

				// Tags are appended and shown. If the list is still empty afterwards, the section
				// is hidden.
				if (finalPeerUserInfo[0].getTags() != null && finalPeerUserInfo[0].getTags().size() > 0) {
					ll_my_favourite.setVisibility(View.VISIBLE);
					dataArrTag.addAll(finalPeerUserInfo[0].getTags());
					mFavouriteTagAdapter.notifyDataSetChanged();
				}
				if (dataArrTag.size() <= 0) {
					ll_my_favourite.setVisibility(View.GONE);
				}


				// Gifts are appended to the grid's list. When the profile has none, the whole gift
				// section is hidden.
				if (finalPeerUserInfo[0].getGifts() != null && finalPeerUserInfo[0].getGifts().size() > 0) {
					dataArrGift.addAll(finalPeerUserInfo[0].getGifts());
					mMineCenterGiftAdapter.notifyDataSetChanged();
				} else {
					ll_gift.setVisibility(View.GONE);
				}
			}
			// Refreshes the cached profile with no callback. The new data is not shown during this
			// visit.
			UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId), null);
		} else {
			// Nothing is shown until the fetch succeeds. The callback then rereads the cache,
			// since the response body itself is not parsed here.
			UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId),
					new MCallback() {
						@Override
						public void success(String data) {
							peerUserInfo[0] = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(userId));
							// This branch fills the views only when the profile has user info with
							// an avatar.
							if (peerUserInfo[0].getUser_info() != null && peerUserInfo[0].getUser_info().getAvatar() != null) {
								peerInfo = peerUserInfo[0];
								requestComment();
								if (peerUserInfo[0].getUser_info() != null) {
									if (peerUserInfo[0].getUser_info().getSex() == AppUtil.getUserSex()) {
										img_follow.setVisibility(View.INVISIBLE);
									} else {
										img_follow.setVisibility(View.VISIBLE);
									}

									if (peerUserInfo[0].getUser_info().getIsBlocked()) {
										ll_no_data.setVisibility(View.VISIBLE);
										nestedScrollView.setVisibility(View.INVISIBLE);
										img_setting.setVisibility(View.INVISIBLE);
										ll_bottom_container.setVisibility(View.GONE);
										return;
									}

									if (peerUserInfo[0].getUser_info().getSex() == AppUtil.getUserSex()) {
										ll_bottom_container.setVisibility(View.GONE);
									}

									startPlay();

									ll_no_data.setVisibility(View.INVISIBLE);
									RequestOptions requestOptions = new RequestOptions()
											.priority(Priority.HIGH);
									RequestBuilder requestBuilder = Glide.with(MineCenterActivity.this)
											.load(peerUserInfo[0].getUser_info().getAvatar() + "!20-20");
									requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
									requestBuilder.into(img_background_placeholder);
									requestBuilder = AppUtil.loadAvatar(peerUserInfo[0], Glide.with(MineCenterActivity.this));
									requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
									requestBuilder.into(img_background);

									tv_state.setText(peerUserInfo[0].getUser_info().getOnline_status() == 0 ? "Offline" : "Online");

									if (peerUserInfo[0].getUser_info().getDistance().length() > 0) {
										tv_distance.setVisibility(View.VISIBLE);
										tv_distance.setText(peerUserInfo[0].getUser_info().getDistance());
									} else {
										tv_distance.setVisibility(View.GONE);
									}

									if (peerUserInfo[0].getUser_info().getFollower() > 100) {
										tv_fans.setVisibility(View.VISIBLE);
										tv_fans.setText("Fans：" + peerUserInfo[0].getUser_info().getFollower());
									} else {
										tv_fans.setVisibility(View.GONE);
									}

									if (peerUserInfo[0].getUser_info().getIs_follow() == 2) {
										tv_follow.setActivated(true);
										tv_follow.setText("Followed");
										img_follow.setActivated(true);
									} else {
										tv_follow.setActivated(false);
										tv_follow.setText("+ Follow");
										img_follow.setActivated(false);
									}

									tv_name.setText(peerUserInfo[0].getUser_info().getNickname());
									if (UserManager.getInstance().getUser().getIs_vip() == 1) {
										icon_vip.setVisibility(View.VISIBLE);
									} else {
										icon_vip.setVisibility(View.INVISIBLE);
									}
									tv_age.setText(peerUserInfo[0].getUser_info().getAge() + "");
									tv_age.setActivated(peerUserInfo[0].getUser_info().getSex() == 2);
									tv_country.setText(peerUserInfo[0].getUser_info().getCountry());
									tv_region.setText(peerUserInfo[0].getUser_info().getRegion());

									if (peerUserInfo[0].getUser_info().getHeight() > 0) {
										cell_high.setSubTitle(String.format(Locale.getDefault(), "%dCM", peerUserInfo[0].getUser_info().getHeight()));
									} else {
										if (UserManager.getInstance().getUser().getIs_vip() != 1) {
											cell_high.setSubTitle("Show Only To VIP");
										} else {
											if (peerUserInfo[0].getUser_info().getRelation() != 1) {
												cell_high.setSubTitle("Show only to friends～！");
											}
										}
									}

									if (peerUserInfo[0].getUser_info().getHeight() > 0) {
										cell_height_new.setSubTitle(String.format(Locale.getDefault(), "%dCM", peerUserInfo[0].getUser_info().getHeight()));
									} else {
										cell_height_new.setSubTitle("Unknow");
									}
									if (peerUserInfo[0].getUser_info().getWeight() > 0) {
										cell_weight.setSubTitle(String.format(Locale.getDefault(), "%dKG", peerUserInfo[0].getUser_info().getWeight()));
									} else {
										if (UserManager.getInstance().getUser().getIs_vip() != 1) {
											cell_weight.setSubTitle("Show Only To VIP");
										} else {
											if (peerUserInfo[0].getUser_info().getRelation() != 1) {
												cell_weight.setSubTitle("Show only to friends～！");
											}
										}
									}

									if (peerUserInfo[0].getUser_info().getWeight() > 0) {
										cell_weight_new.setSubTitle(String.format(Locale.getDefault(), "%dKG", peerUserInfo[0].getUser_info().getWeight()));
									} else {
										cell_weight_new.setSubTitle("Unknow");
									}

									if (peerUserInfo[0].getUser_info().getOccupation() != null && peerUserInfo[0].getUser_info().getOccupation().length() > 0) {
										cell_Occupation.setSubTitle(peerUserInfo[0].getUser_info().getOccupation());
									} else {
										cell_Occupation.setSubTitle("Unknow");
									}

									if (peerUserInfo[0].getUser_info().getRegion() != null && peerUserInfo[0].getUser_info().getRegion().length() > 0) {
										cell_location.setSubTitle(peerUserInfo[0].getUser_info().getRegion());
									} else if (peerUserInfo[0].getUser_info().getCountry() != null && peerUserInfo[0].getUser_info().getCountry().length() > 0) {
										cell_location.setSubTitle(peerUserInfo[0].getUser_info().getCountry());
									} else {
										cell_location.setSubTitle("Unknow");
									}

									if (peerUserInfo[0].getUser_info().getDating_purpose() != null && peerUserInfo[0].getUser_info().getDating_purpose().length() > 0) {
										cell_purpose.setSubTitle(peerUserInfo[0].getUser_info().getDating_purpose());
									} else {
										if (AppUtil.getVipStatus() != 1) {
											cell_purpose.setSubTitle("Show Only To VIP");
										} else {
										if (peerUserInfo[0].getUser_info().getRelation() != 1) {
												cell_purpose.setSubTitle("Show only to friends～！");
											}
										}
									}

									if (peerUserInfo[0].getUser_info().getExpectation() != null && peerUserInfo[0].getUser_info().getExpectation().length() > 0) {
										cell_expect.setSubTitle(peerUserInfo[0].getUser_info().getExpectation());
									} else {
										if (AppUtil.getVipStatus() != 1) {
											cell_expect.setSubTitle("Show Only To VIP");
										} else {
											if (peerUserInfo[0].getUser_info().getRelation() != 1) {
												cell_expect.setSubTitle("Show only to friends～！");
											}
										}
									}

									if (peerUserInfo[0].getUser_info().getCountry().length() <= 0) {
										tv_country.setVisibility(View.GONE);
									}

									if (peerUserInfo[0].getUser_info().getRegion().length() <= 0) {
										tv_region.setVisibility(View.GONE);
									}

									tv_des.setText(peerUserInfo[0].getUser_info().getIntroduction());
									if (peerUserInfo[0].getUser_info().getIntroduction().length() <= 0) {
										tv_des.setVisibility(View.GONE);
									}

									// The price is hidden for an anchor (is_zhubo 2).
									if (AppUtil.getAnchorStatus() != 2) {
										tv_video_call.setText(String.format("%s/min", peerUserInfo[0].getUser_info().getVideo_price()));
										ll_video_call.setVisibility(View.VISIBLE);
									} else {
										tv_video_call.setText("");
										ll_video_call.setVisibility(View.GONE);
									}

								}

								if (peerUserInfo[0].getPhotos() != null && peerUserInfo[0].getPhotos().size() > 1) {
									ll_photo_layout.setVisibility(View.VISIBLE);
									dataArrPhoto.addAll(peerUserInfo[0].getPhotos());
									mMineCenterPhotoAdapter.notifyDataSetChanged();
								}
								if (dataArrPhoto.size() <= 1) {
									ll_photo_layout.setVisibility(View.GONE);
									tv_data.setVisibility(View.GONE);
								}

								if (peerUserInfo[0].getTags() != null && peerUserInfo[0].getTags().size() > 0) {
									ll_my_favourite.setVisibility(View.VISIBLE);
									dataArrTag.addAll(peerUserInfo[0].getTags());
									mFavouriteTagAdapter.notifyDataSetChanged();
								}
								if (dataArrTag.size() <= 0) {
									ll_my_favourite.setVisibility(View.GONE);
								}


								if (peerUserInfo[0].getGifts() != null && peerUserInfo[0].getGifts().size() > 0) {
									dataArrGift.addAll(peerUserInfo[0].getGifts());
									mMineCenterGiftAdapter.notifyDataSetChanged();
								} else {
									ll_gift.setVisibility(View.GONE);
								}
							}
						}
					});
		}
	}

	/**
	 * Hides all four bottom actions and then shows one. Types 1 and 3 both show say-hi and type 2
	 * shows chat-up. Any other value leaves all four hidden, and tv_message and tv_call stay
	 * hidden for every type.
	 */
	private void setBottomType(int type) {
		fl_sayhi.setVisibility(View.GONE);
		fl_chatup.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		tv_call.setVisibility(View.GONE);
		switch (type) {
			case 1:
				fl_sayhi.setVisibility(View.VISIBLE);
				break;
			case 2:
				fl_chatup.setVisibility(View.VISIBLE);
				break;
			case 3:
				fl_sayhi.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Builds the single player once. Looping is off so that completion can show the blur, and the
	 * listener ties play states to the overlay and to the preview timer.
	 */
	private void initVideoView() {
		m_vv = new VideoView<>(MineCenterActivity.this);
		m_vv.setLooping(false);
		m_vv.setRenderViewFactory(new TikTokRenderViewFactory());
		m_vv.addOnStateChangeListener(mOnStateChangeListener);
	}

	/**
	 * Autoplays only when the peer has a video address and has not been viewed yet. The peer is
	 * marked as viewed right away, so leaving and reopening the profile does not play it again.
	 */
	private void startPlay() {
		if (peerInfo.getUser_info().getVideo_user() != null && peerInfo.getUser_info().getVideo_user().length() > 0 && !UserManager.getInstance().alreadyView(userId)) {
			remote_video_view_container.setVisibility(View.VISIBLE);
			UserManager.getInstance().putViewId(peerInfo.getUser_info().getUser_id());
			fl_connect.setVisibility(View.VISIBLE);
			connecting_animation.playAnimation();
			// The player is released and removed from any parent before it gets a new URL. That
			// lets the same instance be added at index 0 without an already-has-parent error.
			m_vv.release();
			DKPlayerUtils.removeViewFromParent(m_vv);
			String url = mPreloadManager.getPlayUrl(peerInfo.getUser_info().getVideo_user());
			m_vv.setUrl(url);
			mRemotePreviewLayout.addView(m_vv, 0);
			m_vv.start();
		} else {
			remote_video_view_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts EventBus count events received while the activity is started. videoStartCount holds
	 * the value it had when the video became prepared.
	 */
	public int timeCount = 0;
	public int videoStartCount = 0;

	/**
	 * Stops the preview once it has played for more than ten ticks. With videoStartCount at 5, the
	 * pause happens when timeCount reaches 16, and pending preloads are cancelled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCountEvent(CountEvent messageEvent) {
		timeCount++;
		if (m_vv.isPlaying() && timeCount > videoStartCount + 10) {
			m_vv.pause();
			mPreloadManager.cancelAll();
			fl_blur.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the new note name in place of the nickname, but only for an event about this peer.
	 * Null ids are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoteNameEvent(NoteNameEvent noteNameEvent) {
		if (noteNameEvent.getPeerId() != null) {
			if (userId != null) {
				if (noteNameEvent.getPeerId().equals(userId)) {
					tv_name.setText(noteNameEvent.getNoteName());
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Subscriptions last from onStart to onStop, so count ticks are not counted while the
		// screen is hidden.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A visible blur means the preview ran out or the video finished, so playback is not
		// resumed then.
		if (fl_blur.getVisibility() != View.VISIBLE) {
			m_vv.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		m_vv.pause();
	}

	@Override
	public void onDestroy() {
		// The player is released before the base class tears down.
		m_vv.release();
		super.onDestroy();
	}

	/**
	 * Sends an RTM message to userId with the shared send options. The first-message log is posted
	 * on success and on failure alike; on failure the post is made from the UI thread.
	 */
	private void sendPeerMessage(RtmMessage message) {
		RtmClient rtmClient = HiyouApplication.the().getChatManager().getRtmClient();
		SendMessageOptions option = HiyouApplication.the().getChatManager().getSendMessageOptions();
		rtmClient.sendMessageToPeer(userId, message, option, new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {

				MReqeust mReqeust = new MReqeust();
				AppUtil.addUserParam(mReqeust, "from_user");
				mReqeust.addParam("to_user", userId);
				ApiRequest.post("https://api.service.example/log/firstMessage", mReqeust, null);
			}

			@Override
			public void onFailure(ErrorInfo errorInfo) {
				errorInfo.getErrorCode();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MReqeust mReqeust = new MReqeust();
						AppUtil.addUserParam(mReqeust, "from_user");
						mReqeust.addParam("to_user", userId);
						ApiRequest.post("https://api.service.example/log/firstMessage", mReqeust, null);
					}
				});
			}
		});
	}

	/**
	 * Asks the server for a constellation card and sends it to the peer as a gift message marked
	 * "chatup2". Chat-up calls this in place of the normal gift for anchors.
	 */
	private void sendSign() {
		MReqeust mReqeust = new MReqeust();
		AppUtil.addUserParam(mReqeust, "from_user");
		mReqeust.addParam("to_user", userId);
		ApiRequest.post("https://api.service.example/gift/getConstellation", mReqeust, new MCallback() {
			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				KKToast.show(msg, 1);
			}

			@Override
			public void success(String data) {
				// Empty or null data, or a parsed result without a card, sends nothing.
				if (data == null || data.length() <= 0) {
					return;
				}
				SignVos signVos = Parsers.getSignVos(data);
				if (signVos != null && signVos.getCard() != null && signVos.getCard().length() > 0) {
					MessageVos messageVos = new MessageVos();
					messageVos.setMessageType(MessageVos.HYMessageType.gift);
					messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
					messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
					messageVos.sourceUserId = UserManager.getInstance().getUser().getUser_id();
					messageVos.targetUserId = userId;
					messageVos.messageId = signVos.getGift_id();
					messageVos.messageResouce = signVos.getCard();
					messageVos.extra = "chatup2";
					String content = messageVos.toString();

					// The message is logged to the server with type 4, then stored with
					// MessageUtil. A MessageEvent for this peer is posted before the RTM send.
					UserManager.getInstance().postLogChat(userId, 4, content, null);

					RtmClient rtmClient = HiyouApplication.the().getChatManager().getRtmClient();
					RtmMessage message = rtmClient.createMessage();
					message.setText(content);
					MessageUtil.addSentMessage(userId, UserManager.getInstance().getUser().getUser_id(), message);
					EventBus.getDefault().post(new MessageEvent(userId));
					sendPeerMessage(message);
				}
			}
		});
	}

	/**
	 * Each case handles one tapped view. Several cases stop early with a prompt when the viewer
	 * fails a VIP, anchor, balance or intimacy check.
	 */
	@Override
	public void widgetClick(View v) {
		Bundle bundle;

		switch (v.getId()) {
			case R.id.cell_my_guardian:
				bundle = new Bundle();
				Class<?> clazz = GuardianActivity.class;
				// Passes the peer id under the same key that initParam reads.
				bundle.putString("hy_pk_user_idrelease", userId);
				startActivity(clazz, bundle);
				break;
			case R.id.fl_kenwood:
				Bundle bundle1 = new Bundle();
				bundle1.putString("start_act_data", userId);
				// The guardian is attached only when requestGuardian has found one.
				if (guardian != null) {
					bundle1.putSerializable("start_act_data_one", guardian);
				}
				PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
						PopActivityGray.PopTypeEnum.Guardian, bundle1, 2048);
				break;
			case R.id.fl_sayhi:
			case R.id.tv_message:
				// A viewer with sex 1 who is not an anchor gets a tip instead of a chat.
				if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2) {
					Bundle args = AppUtil.bundleOf("hy_pk_tiprelease",
							"At present,authentication is required to become an anchor");
					PopActivityGray.startWithArgs(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.Tip, args);
					return;
				}

				UserManager.getInstance().postLog("say_hi", userId, null);

				// Opens the chat screen with this peer in chat mode and with empty starting
				// content.
				Intent intent = new Intent(MineCenterActivity.this, MessageActivity.class);
				intent.putExtra("chatMode", true);
				intent.putExtra("targetName", userId);
				intent.putExtra("userId", UserManager.getInstance().getUser().getUser_id());
				intent.putExtra("messagecontent", "");
				startActivity(intent);
				break;
			case R.id.fl_chatup:
				if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2) {
					Bundle args = AppUtil.bundleOf("hy_pk_tiprelease",
							"At present,authentication is required to become an anchor");
					PopActivityGray.startWithArgs(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.Tip, args);
					return;
				}
				// Reports the chat-up score. Without a loaded profile it fetches one first and
				// reports from the callback, so the report can arrive after the rest of this case
				// has run.
				if (peerInfo != null) {
					requestScore(peerInfo.getUser_info().getUser_id(), "2");
				} else {
					UserManager.getInstance().requestOtherUserInfo(String.valueOf(userId), new MCallback() {
						@Override
						public void success(String data) {
							PersonCenterItem peerInfo = UserManager.getInstance().fetchCachedOtherUserInfo(String.valueOf(userId));
							if (peerInfo != null) {
								MineCenterActivity.this.peerInfo = peerInfo;
								requestScore(MineCenterActivity.this.peerInfo.getUser_info().getUser_id(), "2");
							}
						}
					});
				}
				// Balance checks run only when the app config is loaded and the viewer is not an
				// anchor. Models 1 and 2 compare diamonds with chat_up_fee; models 3 and 4 compare
				// y_coin; any other model skips the check.
				if (UserManager.getInstance().appConfigVos != null && AppUtil.getAnchorStatus() != 2) {
					int paymentModel = UserManager.getInstance().appConfigVos.getPayment_model();
					switch (paymentModel) {
						case 1:
						case 2:
							// For example, with a fee of 20 and 15 diamonds, a non-VIP viewer gets
							// the VIP prompt and a VIP viewer gets the diamond recharge prompt.
							if (AppUtil.getDiamondCount() < UserManager.getInstance().appConfigVos.getChat_up_fee()) {
								if (AppUtil.getVipStatus() != 1) {
									Bundle bundle2 = AppUtil.bundleOf(
											"start_act_data_one", "",
											"start_act_data_two",
											"Only VIP users can send a chat up");
									PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
											PopActivityGray.PopTypeEnum.VideoOpenVIP, bundle2, 2048);
									return;
								} else {
									Bundle bundle2 = AppUtil.bundleOf(
											"start_act_data_one",
											"Only sufficient balance send a chat up");
									PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
											PopActivityGray.PopTypeEnum.RechargeDimond, bundle2, 2048);
									return;
								}
							}
							break;
						case 3:
						case 4:
							if (UserManager.getInstance().getUser().getY_coin() < UserManager.getInstance().
									appConfigVos.getChat_up_fee()) {
								if (AppUtil.getVipStatus() != 1) {
									Bundle bundle2 = AppUtil.bundleOf(
											"start_act_data_one", "",
											"start_act_data_two",
											"Only VIP users can send a chat up");
									PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
											PopActivityGray.PopTypeEnum.VideoOpenVIP, bundle2, 2048);
									return;
								} else {
									// A VIP viewer short of coins is sent to diamond recharge when
									// holding fewer than 10 diamonds, and to coin recharge
									// otherwise.
									if (AppUtil.getDiamondCount() < 10) {
										Bundle bundle2 = AppUtil.bundleOf(
												"start_act_data_one",
												"Only sufficient balance send a chat up");
										PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
												PopActivityGray.PopTypeEnum.RechargeDimond, bundle2, 2048);
										return;
									}
									Bundle bundle2 = AppUtil.bundleOf(
											"start_act_data_one",
											"Only sufficient balance send a chat up");
									PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
											PopActivityGray.PopTypeEnum.RechargeCoin, bundle2, 2048);
									return;
								}
							}
							break;
					}
				}

				// Once past the checks, the bottom bar switches to say-hi and non-anchors also see
				// the ChatUp popup. The success toast is shown before any message is sent.
				setBottomType(3);
				if (AppUtil.getAnchorStatus() != 2) {
					PopActivityGray.startForResult(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.ChatUp, 2048);
				}
				KKToast.show("Chat up message sent successfully!", 1);

				MessageVos messageVos1 = new MessageVos();
				// An empty chat-up line is used when no chat gift is selected, as the gift branch
				// below also allows.
				messageVos1.setMessageDes(UserManager.getInstance().getSelectChatGift() != null ?
						UserManager.getInstance().getSelectChatGift().getChat_up() : "");
				messageVos1.setMessageType(MessageVos.HYMessageType.normal);
				messageVos1.setSecondType(MessageVos.HYMessageSecondType.none);
				messageVos1.setMessageSource(MessageVos.HYMessageSourceType.message);

				// The text part is logged with type 1, stored, announced and sent, in that order.
				// The gift part below follows the same order.
				String content1 = messageVos1.toString();
				UserManager.getInstance().postLogChat(userId, 1, content1, null);

				RtmClient rtmClient1 = HiyouApplication.the().getChatManager().getRtmClient();
				RtmMessage message1 = rtmClient1.createMessage();
				message1.setText(content1);
				MessageUtil.addSentMessage(userId, UserManager.getInstance().getUser().getUser_id(), message1);
				EventBus.getDefault().post(new MessageEvent(userId));
				sendPeerMessage(message1);

				MessageVos messageVos = new MessageVos();
				messageVos.setMessageType(MessageVos.HYMessageType.gift);
				messageVos.setSecondType(MessageVos.HYMessageSecondType.sending);
				messageVos.setMessageSource(MessageVos.HYMessageSourceType.message);
				messageVos.sourceUserId = UserManager.getInstance().getUser().getUser_id();
				messageVos.targetUserId = userId;
				// Anchors send the constellation card through sendSign and leave here. That also
				// skips the gift log and the gift and user-info refreshes at the end of this case.
				if (AppUtil.getAnchorStatus() == 2) {
					sendSign();
					return;
				} else {
					// Without a selected chat gift, a fixed default image is used.
					messageVos.messageResouce = UserManager.getInstance().getSelectChatGift() != null ?
							UserManager.getInstance().getSelectChatGift().getImage() : "https://img.cdn.example/uploads/oss/img/202005/26/173122t8q7hleU.png";
					messageVos.extra = "chatup";
				}
				String content = messageVos.toString();
				UserManager.getInstance().postLogChat(userId, 3, content, null);

				RtmClient rtmClient = HiyouApplication.the().getChatManager().getRtmClient();
				RtmMessage message = rtmClient.createMessage();
				message.setText(content);
				MessageUtil.addSentMessage(userId, UserManager.getInstance().getUser().getUser_id(), message);
				EventBus.getDefault().post(new MessageEvent(userId));
				sendPeerMessage(message);

				// After sending, the chat gift selection and the viewer's own info are refreshed
				// from the server.
				UserManager.getInstance().postLog("chat_up_gift", userId, null);
				UserManager.getInstance().refreshChatGift();
				UserManager.getInstance().requestMineUserInfo(null);
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.img_setting:
				bundle = new Bundle();
				Class clazz2 = MessageSettingActivity.class;
				bundle.putString("hy_pk_user_idrelease", userId);
				startActivity(clazz2, bundle);
				break;
			case R.id.img_gift:
				UserManager.getInstance().postLog("send_gift", userId, null);
				// VIP viewers and anchors get the gift picker. Everyone else gets the RechargeVIP5
				// prompt. Both report back under request code 2048.
				if (UserManager.getInstance().getUser().getIs_vip() == 1 || AppUtil.getAnchorStatus() == 2) {
					bundle = new Bundle();
					bundle.putString("start_act_data", userId);
					PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.Gift, bundle, 2048);
					break;

				} else {
					bundle = new Bundle();
					bundle.putString("start_act_data", userId);
					bundle.putString("start_act_data_one", "");
					bundle.putString("start_act_data_two",
							"Only VIP users can send the gift");
					PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.RechargeVIP5, bundle, 2048);
					break;
				}
			case R.id.remote_preview_layout:
			case R.id.tv_call:
			case R.id.video_fl:
				// Without a loaded profile, a network tip is shown and the profile load restarts.
				// The user has to tap again.
				if (peerInfo == null) {
					Bundle args = AppUtil.bundleOf("hy_pk_tiprelease",
							"Bad network, try again later");
					PopActivityGray.startWithArgs(MineCenterActivity.this,
							PopActivityGray.PopTypeEnum.Tip, args);
					requestCenterInfo();
					return;
				}

				UserManager.getInstance().postLog("call_start", userId, null);
				// An is_zhubo of 2 sends an invite-call message unless one is still pending for
				// this peer. Either way, control falls through to start the call below.
				if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
					if (UserManager.getInstance().alreadyInvite(peerInfo.getUser_info().getUser_id())) {
						KKToast.show("Video call already Send, waiting to be answered，You can send another after 3 minites", 1);
					} else {
						UserManager.getInstance().putInviteId(peerInfo.getUser_info().getUser_id());
						MessageVos messageVos2 = new MessageVos();
						messageVos2.setMessageType(MessageVos.HYMessageType.invitecall);
						messageVos2.setSecondType(MessageVos.HYMessageSecondType.sending);
						messageVos2.setMessageSource(MessageVos.HYMessageSourceType.message);
						messageVos2.sourceUserId = UserManager.getInstance().getUser().getUser_id();
						messageVos2.targetUserId = userId;
						String content2 = messageVos2.toString();

						RtmClient rtmClient2 = HiyouApplication.the().getChatManager().getRtmClient();
						RtmMessage message2 = rtmClient2.createMessage();
						message2.setText(content2);
						MessageUtil.addSentMessage(userId, UserManager.getInstance().getUser().getUser_id(), message2);
						EventBus.getDefault().post(new MessageEvent(userId));
						sendPeerMessage(message2);
					}
				} else {
					// Other callers are blocked only when UserManager reports alreadySaw for the
					// peer, the config is loaded and the intimacy is below video_need_intimate.
					if (UserManager.getInstance().alreadySaw(peerInfo.getUser_info().getUser_id()) && peerInfo != null && UserManager.getInstance().appConfigVos != null
							&& peerInfo.getUser_info().getIntimate() < UserManager.getInstance().appConfigVos.getVideo_need_intimate()) {
						Bundle args = new Bundle();
						// Both values are printed with two decimals. For example, intimacy 1.5 and
						// a threshold of 3 give "1.50°C" and "3.00°C".
						args.putString("start_act_data_one", String.format(Locale.getDefault(), "Your intimacy with this girl is %.2f°C, " +
										"Only %.2f°C can send her a video call, " +
										"message can increase the intimacy quickly", peerInfo.getUser_info().getIntimate(),
								UserManager.getInstance().appConfigVos.getVideo_need_intimate()));
						PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
								PopActivityGray.PopTypeEnum.Intimacy, args, 2048);
						return;
					}
				}
				// Any path that reaches here starts the call through DialerHelper, with this
				// activity as the call screen.
				DialerHelper helper = new DialerHelper();
				helper.setCallActivity(MineCenterActivity.this);
				helper.startCall(peerInfo.getUser_info().getUser_id());
				break;
			case R.id.img_follow:
			case R.id.tv_follow:
				// The next action is chosen from tv_follow's activated state. A tap while a
				// request is running is dropped.
				if (!isRequestFollow) {
					if (tv_follow.isActivated()) {
						unfollow();
					} else {
						follow();
					}
				}
				break;
		}
	}

	/**
	 * These RTC and RTM callbacks from the base class have no effect on this screen.
	 */
	@Override
	public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

	}

	@Override
	public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] agoraFacePositionInfos) {

	}

	@Override
	public void onTokenPrivilegeWillExpire(String token) {

	}

	@Override
	public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {

	}

	@Override
	public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {

	}

	/**
	 * Every popup here uses request code 2048. Result 4097 returns a chosen gift, 4102 does
	 * nothing, and 4206 reopens the gift picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2048:
				switch (resultCode) {
					case 4097:
						// The gift arrives as a serializable extra named "gift". With no gift,
						// nothing is sent.
						final GiftItem giftItem = (GiftItem) data.getSerializableExtra("gift");
						if (giftItem != null) {
							MReqeust mReqeust = new MReqeust();
							AppUtil.addUserParam(mReqeust, "from_user");
							mReqeust.addParam("to_user", userId);
							mReqeust.addParam("gift_id", giftItem.getGift_id());
							// Gifts sent from this screen use source "1".
							mReqeust.addParam("source", "1");

							ApiRequest.post("https://api.service.example/gift/send", mReqeust, new MCallback() {
								@Override
								public void onError(int code, String msg) {
									super.onError(code, msg);

									Bundle bundle1 = AppUtil.bundleOf("hy_pk_tiprelease", msg);
									PopActivityGray.startWithArgs(MineCenterActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle1);
								}

								@Override
								public void onFinshed() {

								}

								@Override
								public void success(String data) {
									SendGiftRecordVos status = Parsers.getSendGiftRecordVos(data);
									// Only status 1 counts as sent. The chat screen then opens
									// with the gift message as its starting content and the
									// viewer's info is refreshed. Any other result shows a network
									// tip.
									if (status != null && status.getStatus() == 1) {
										MessageVos messageVos1 = new MessageVos();
										messageVos1.setMessageType(MessageVos.HYMessageType.gift);
										messageVos1.setSecondType(MessageVos.HYMessageSecondType.sending);
										messageVos1.setMessageSource(MessageVos.HYMessageSourceType.message);
										messageVos1.sourceUserId = UserManager.getInstance().getUser().getUser_id();
										messageVos1.targetUserId = userId;
										messageVos1.messageResouce = giftItem.getUrl();
										messageVos1.extra = giftItem.getName();
										messageVos1.messageId = status.getSend_gift_id();
										String content = messageVos1.toString();


										Intent intent = new Intent(MineCenterActivity.this, MessageActivity.class);
										intent.putExtra("chatMode", true);
										intent.putExtra("targetName", userId);
										intent.putExtra("userId", UserManager.getInstance().getUser().getUser_id());
										intent.putExtra("messagecontent", content);
										startActivity(intent);

										UserManager.getInstance().requestMineUserInfo(null);
									} else {
										Bundle bundle1 = AppUtil.bundleOf("hy_pk_tiprelease", "Bad network, try again later");
										PopActivityGray.startWithArgs(MineCenterActivity.this, PopActivityGray.PopTypeEnum.Tip, bundle1);
									}
								}
							});

						}
						break;
					case 4102:
						break;
					case 4206:
						// Reopens the gift picker after 300 ms, posted through tv_name so that it
						// runs on the UI thread once the closing popup is gone.
						tv_name.postDelayed(new Runnable() {
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putString("start_act_data", userId);
								PopActivityGray.startWithArgsForResult(MineCenterActivity.this,
										PopActivityGray.PopTypeEnum.Gift, bundle, 2048);
							}
						}, 300);
						break;
				}
				break;
		}
	}
}
