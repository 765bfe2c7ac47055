/*
 * A popup after a video call that lets the user comment on it with tags and free text. Arguments
 * supply the video id, avatar URL and duration text, which initData shows before fetching the tag
 * list into tagList and the FlowLayout. Tapping a tag toggles its title in selectedTags. Confirm
 * maps the titles back to ids through tagList. For VIP users only, it posts the comment and closes
 * without waiting for the reply.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiRequest;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CommentTagVos;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.FlowLayout;

import java.util.ArrayList;

public class PopCallCommentFragment extends BaseFragment {

    public TextView durationView;
    public EditText reasonInput;
    public FlowLayout tagLayout;
    public ImageView headerImage;

    //入参
    public String videoId;
    /**
     * Loaded with Glide into headerImage; if loading fails, the default head drawable is shown.
     */
    public String avatarUrl;
    public String durationText;

    //请求的tag
    public ArrayList<CommentTagVos> tagList = new ArrayList<>();
    //选中的tag
    public ArrayList<String> selectedTags = new ArrayList<>();

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_call_comment;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            videoId = bundle.getString("start_act_data");
            avatarUrl = bundle.getString("start_act_data_one");
            durationText = bundle.getString("start_act_data_two");
        }
    }

    @Override
    public void initView() {
        durationView = (TextView) findView(R.id.tv_duration);
        reasonInput = (EditText) findView(R.id.et_reason);
        tagLayout = (FlowLayout) findView(R.id.fl_tag);

        int normalColor = Color.parseColor("#A0A0A0");
        int selectColor = Color.parseColor("#FF5182");

        // ColorStateList picks the first state set that matches. Activated tags get selectColor,
        // and the empty set catches every other state with normalColor. Putting the empty set
        // first would make every tag grey.
        int colors[] = new int[]{selectColor, normalColor};
        int states[][] = new int[][]{{android.R.attr.state_activated}, {}};

        ColorStateList stateList = new ColorStateList(states, colors);
        tagLayout.setItemTextColor(stateList);
        tagLayout.setItemBackground(R.drawable.comment_tag_bg_selector);
        tagLayout.setTextClickListener(new FlowLayout.TextClickListener() {
            @Override
            public void onTextClick(String text) {
                // A second tap on a tag, which deactivates it, takes it off the list again.
                if (!selectedTags.remove(text)) {
                    selectedTags.add(text);
                }
            }
        });

        headerImage = (ImageView) findView(R.id.img_header);

        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.tv_confirm).setOnClickListener(this);

    }

    @Override
    public void initData() {
        durationView.setText(durationText);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.child_icon_teacher_default_head);

        RequestBuilder<Drawable> requestBuilder = Glide
                .with(this)
                .load(avatarUrl);
        requestBuilder.apply(options);
        requestBuilder.into(headerImage);

        ApiRequest.post("https://api.chatapp.example/video/tag", new MReqeust(), new MCallback() {
            @Override
            public void success(String json) {
                ArrayList<CommentTagVos> list = Parsers.getVideoTagList(json);
                // A null or empty reply leaves tagList and the layout as they were, which at first
                // means no tags.
                if (list != null && list.size() > 0) {
                    tagList = list;
                    ArrayList<String> tags = new ArrayList<>();
                    for (CommentTagVos vos : list) {
                        tags.add(vos.getTitle());
                    }
                    tagLayout.setTags(tags);
                }
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (getActivity() == null) {
                    break;
                }
                getActivity().onBackPressed();
                break;
            case R.id.tv_confirm:
                // Only VIP users may comment; anyone else is offered a VIP recharge instead.
                if (AppUtil.getVipStatus() != 1) {
                    Bundle b = AppUtil.bundleOf("start_act_data_two", "Only VIP can make a Comment");
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.RechargeVIP5, b);
                    return;
                }

                // The ids of the selected tags are joined with commas and sent under video_tag_id.
                ArrayList<Integer> tagIds = new ArrayList<>();
                // Ids follow tagList order, not tap order. If tagList is [Funny id 3, Kind id 7]
                // and both are selected, tagIds is [3, 7] and selectedTagIds is "3,7". With
                // nothing selected it is "".
                for (CommentTagVos vos : tagList) {
                    if (selectedTags.contains(vos.getTitle())) {
                        tagIds.add(vos.getVideo_tag_id());
                    }
                }
                String selectedTagIds = TextUtils.join(",", tagIds);
                String content = reasonInput.getText().toString();

                MCallback callback = new MCallback() {
                    @Override
                    public void success(String json) {
                        KKToast.show("Submitted OK", 0);
                    }
                };

                // An empty reason is sent as the default text "Nice".
                if (content == null || content.length() <= 0) {
                    content = "Nice";
                }

                MReqeust reqeust = new MReqeust();
                reqeust.addParam("video_id", videoId);
                reqeust.addParam("content", content);
                reqeust.addParam("video_tag_id", selectedTagIds);
                ApiRequest.post("https://api.chatapp.example/video/comment", reqeust, callback);

                // The popup closes right after posting, so the success toast may appear after it
                // is gone.
                if (getActivity() == null) {
                    break;
                }
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
