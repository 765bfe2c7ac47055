/*
 * Builds the conversation list on top of the shared MessageUtil.messageList, which the adapter
 * holds directly, so refresh only has to redraw. The fragment stays subscribed to the default
 * EventBus from onCreate to onDestroy. Each MessageEvent is delivered on the main thread and calls
 * refresh. Binding a row fills in the peer's name and avatar from the UserManager cache, or
 * requests them and redraws once they are cached.
 */
package com.torvovio.newhiyou.app.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MessageBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtm.RtmMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The messages tab: the conversations MessageUtil keeps, newest first, each with the peer's name,
 * avatar, last message and unread count. A tap opens the chat; every MessageEvent redraws the list.
 * The friends button opens the friend lists.
 */
public class MessageFragment extends BaseFragment {

    public RecyclerView mRecyclerView;
    public View mNoDataView;
    public ConversationAdapter mAdapter;

    @Override
    public int initLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view means an event can arrive before
        // initView has run, so refresh has to cope with that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mRecyclerView = findView(R.id.rc_view);
        mNoDataView = findView(R.id.ll_no_data);
        findView(R.id.tv_friend).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ConversationAdapter(MessageUtil.messageList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_friend) {
            startActivity(mContext, FriendActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        refresh();
    }

    public void refresh() {
        // Before initView the adapter and the empty view are not set yet, so an early MessageEvent
        // is dropped here.
        if (mAdapter == null) {
            return;
        }
        // The empty-state view is shown exactly when the shared list has no conversations.
        mNoDataView.setVisibility(MessageUtil.messageList.isEmpty() ? View.VISIBLE : View.GONE);
        // The event carries no position, so every row is rebound.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens MessageActivity in chat mode, with the peer's account as targetName and the signed-in
     * user's id as userId.
     */
    public void openChat(String account) {
        Intent intent = new Intent(mContext, MessageActivity.class);
        intent.putExtra("chatMode", true);
        intent.putExtra("targetName", account);
        intent.putExtra("userId", UserManager.getInstance().getUser().getUser_id());
        startActivity(intent);
    }

    /**
     * The text of a stored message: its description for plain text, the type in brackets
     * otherwise.
     */
    public static String describe(RtmMessage message) {
        // Any message type other than 1 shows as "[picture]" without its text being read.
        if (message.getMessageType() != 1) {
            return "[picture]";
        }
        MessageVos messageVos = Parsers.getMessage(message.getText());
        // Text that Parsers cannot turn into a MessageVos is shown as it was sent.
        if (messageVos == null) {
            return message.getText();
        }
        if (messageVos.getMessageType() == MessageVos.HYMessageType.normal) {
            return messageVos.getMessageDes();
        }
        // Any other parsed type shows its enum constant name in brackets.
        return "[" + messageVos.getMessageType().name() + "]";
    }

    /**
     * dataArr is the same list object that was passed in, so changes made to it elsewhere appear
     * after a notify call.
     */
    public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyHolder> {

        public List<MessageListBean> dataArr;

        public ConversationAdapter(List<MessageListBean> dataArr) {
            this.dataArr = dataArr;
        }

        @Override
        public int getItemCount() {
            return dataArr.size();
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(AppUtil.inflate(parent, R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // bean is final so that the click listener and the network callback below can use it.
            final MessageListBean bean = dataArr.get(position);
            // Name and avatar are taken from the user cache once and kept in the conversation.
            if (bean.getNameOther() == null) {
                PersonCenterItem peerInfo = UserManager.getInstance().fetchCachedOtherUserInfo(bean.getAccountOther());
                if (peerInfo != null && peerInfo.getUser_info() != null) {
                    // A non-empty remark name wins over the nickname. A remark of "" with nickname
                    // "Ann" gives "Ann"; a remark of "Boss" gives "Boss".
                    bean.setNameOther(peerInfo.getUser_info().getRemark_name() != null
                            && peerInfo.getUser_info().getRemark_name().length() > 0
                            ? peerInfo.getUser_info().getRemark_name() : peerInfo.getUser_info().getNickname());
                    bean.setAvatarOther(peerInfo.getUser_info().getAvatar());
                } else {
                    // Until the answer is cached, the row shows the account id. On success the
                    // whole list is rebound, and the next bind takes the cache branch above. If
                    // the cache is still empty, nothing is redrawn.
                    UserManager.getInstance().requestOtherUserInfo(bean.getAccountOther(), new MCallback() {
                        @Override
                        public void success(String response) {
                            if (UserManager.getInstance().fetchCachedOtherUserInfo(bean.getAccountOther()) != null) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            holder.nameText.setText(bean.getNameOther() != null ? bean.getNameOther() : bean.getAccountOther());
            // Glide is bound to the application here rather than the fragment, so loads are not
            // cancelled when the fragment goes away. The placeholder shows while the avatar loads.
            Glide.with(HiyouApplication.getInstance())
                    .load(bean.getAvatarOther())
                    .apply(new RequestOptions().placeholder(R.drawable.child_icon_teacher_default_head))
                    .into(holder.avatarImage);

            List<MessageBean> messages = bean.getMessageBeanList();
            // Only the last message of the conversation is described; a null or empty list leaves
            // the line blank.
            holder.messageText.setText(messages == null || messages.isEmpty()
                    ? "" : describe(messages.get(messages.size() - 1).getMessage()));

            holder.countText.setText(String.valueOf(bean.unreadCount));
            // A count of zero or less hides the badge.
            holder.countText.setVisibility(bean.unreadCount > 0 ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(bean.getAccountOther());
                }
            });
        }

        /**
         * Looks up the four views of item_message once, so each bind skips findViewById.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            public final CircleImageView avatarImage;
            public final TextView nameText;
            public final TextView messageText;
            public final TextView countText;

            public MyHolder(View view) {
                super(view);
                avatarImage = view.findViewById(R.id.poster_image);
                nameText = view.findViewById(R.id.tv_name);
                messageText = view.findViewById(R.id.tv_message);
                countText = view.findViewById(R.id.tv_message_count);
            }
        }
    }
}
