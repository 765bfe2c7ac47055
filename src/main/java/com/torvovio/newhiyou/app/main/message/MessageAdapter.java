/*
 * Renders a one-to-one chat thread in a RecyclerView from a list of MessageBean records, each
 * carrying an RTM message. onCreateViewHolder inflates one layout that holds every possible bubble
 * for both sides. Each MyViewHolder loads the own and peer avatars and names once, either from
 * cached user data or after an asynchronous user-info request. On every bind, setupView hides all
 * bubbles and wires click handlers that forward the bound bean to an OnItemClickListener, with a
 * one-second debounce shared across the row. It then parses the text payload into MessageVos and
 * shows the bubble matching its type and sender, while call-invite rows rebind themselves every
 * second to count down from 180 seconds.
 */
package com.torvovio.newhiyou.app.main.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MessageBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.WhatsappVos;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;
import com.torvovio.newhiyou.app.util.Util;
import com.rishabhharit.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Uses a single view type, so every row carries all bubble views for both sides and setupView
 * alone decides which are visible; the constructor stores the list, listener and peer account, and
 * the public fields are read on each create and bind.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    /**
     * Held by reference as passed to the constructor; getItemCount and setupView read it directly,
     * so each bound position must be a valid index and the caller must notify the adapter after
     * changing it.
     */
    public List<MessageBean> messageBeanList;
    /**
     * Taken from the Activity passed to the constructor and used only to inflate row views.
     */
    public LayoutInflater inflater;
    /**
     * May be null; every click handler checks it first and then does nothing, leaving lastClick
     * untouched.
     */
    public OnItemClickListener listener;
    /**
     * Passed to each new holder for peer avatar and profile lookup; when it is null, holders never
     * load peer data, centerItem stays null, and every peer-sex check in setupView fails.
     */
    public String otherAccount;

    /**
     * Holds references to every view of msg_item_layout plus per-row state. Avatars and names are
     * filled once in the constructor; later binds only toggle visibility and bubble content, so
     * those views keep what was loaded here across recycled rows.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgOtherHeader;
        public TextView textViewOtherMsg;
        public CircleImageView imgSelfHeader;
        public TextView textViewSelfMsg;
        public RoundedImageView posterOther;
        public RoundedImageView posterOtherPlaceHolder;
        public RoundedImageView posterSelf;
        public RoundedImageView posterSelfPlaceHolder;
        /**
         * Peer profile from the user cache, read by setupView for the peer-sex checks and the
         * missed-call tip text; it is null until the cache lookup or the asynchronous request
         * succeeds, and rows bound before that show no peer-dependent tips.
         */
        public PersonCenterItem centerItem;
        public RelativeLayout layoutLeft;
        public RelativeLayout layoutRight;
        public RelativeLayout layoutGiftOther;
        public RelativeLayout layoutGiftSelf;


        // layoutGiftOther
        public ImageView imgGiftOther;
        public TextView tvGiftThisOther;
        public TextView tvGiftForYouOther;
        public TextView tvGiftNameOther;
        public TextView tvGiftSloganOther;
        public TextView tvGiftStateOther;

        //layoutGiftSelf
        public ImageView imgGiftSelf;
        public TextView tvGiftThisSelf;
        public TextView tvGiftForYouSelf;
        public TextView tvGiftNameSelf;
        public TextView tvGiftSloganSelf;
        public TextView tvGiftStateSelf;
        public View vGiftLineSelf;

        public TextView tvCallSelf;
        public TextView tvCallOther;
        public TextView tvCallOtherTip;
        public TextView tvMessageTip;
        public TextView tvMessageTipSelf;

        //chatup
        public LinearLayout layoutChatUpSelf;
        public TextView tvChatUpSelf;
        public ImageView imgChatUpSelf;

        public LinearLayout layoutChatUpOther;
        public TextView tvChatUpOther;
        public ImageView imgChatUpOther;

        public LinearLayout layoutChatUpTipSelf;
        public ImageView imgChatUpTipSelf;


        //whatsapp
        public LinearLayout ll_whatsapp_other;
        public CircleImageView head_whatsapp_other;
        public TextView tv_name_whatsapp_other;
        public TextView tv_number_whatsapp_other;
        public TextView tv_unlock_whatsapp_other;

        //call
        public LinearLayout ll_callInvite_other;
        public CircleImageView head_callInvite_other;
        public TextView tv_name_callInvite_other;
        public TextView tv_time_callInvite_other;

        public LinearLayout ll_callInvite_self;
        public CircleImageView head_callInvite_self;
        public TextView tv_name_callInvite_self;
        public TextView tv_time_callInvite_self;

        //game
        public LinearLayout ll_game_other;

        /**
         * Time in ms of the last accepted tap on any clickable view of this row. Because every
         * handler shares it, a tap within 1000 ms of the previous accepted one is dropped wherever
         * it lands: a tap at 5000 is accepted, one at 5800 is ignored, and one at 6001 is
         * accepted. Starting at 0 lets the first tap through.
         */
        public long lastClick = 0;

        /**
         * Looks up every view by id, then fills the own avatar into the right header and the own
         * call-invite card, and the peer avatar into the left header, the whatsapp card and the
         * peer call-invite card. Runs once per holder rather than once per bind.
         */
        public MyViewHolder(View view, String otherAccount) {
            super(view);
            //chatup
            layoutChatUpTipSelf = view.findViewById(R.id.item_chatup_tip_r);
            imgChatUpTipSelf = view.findViewById(R.id.img_chatup_tip_r);
            layoutChatUpSelf = view.findViewById(R.id.item_chatup_r);
            tvChatUpSelf = view.findViewById(R.id.tv_chatup_r);
            imgChatUpSelf = view.findViewById(R.id.img_chatup_r);
            ll_callInvite_self = view.findViewById(R.id.ll_callInvite_r);
            head_callInvite_self = view.findViewById(R.id.head_callInvite_self);
            tv_name_callInvite_self = view.findViewById(R.id.tv_name_callInvite_self);
            tv_time_callInvite_self = view.findViewById(R.id.tv_time_callInvite_self);

            layoutChatUpOther = view.findViewById(R.id.item_chatup_l);
            tvChatUpOther = view.findViewById(R.id.tv_chatup_l);
            imgChatUpOther = view.findViewById(R.id.img_chatup_l);

            imgOtherHeader = view.findViewById(R.id.item_header_l);
            textViewOtherMsg = view.findViewById(R.id.item_msg_l);
            imgSelfHeader = view.findViewById(R.id.item_header_r);
            textViewSelfMsg = view.findViewById(R.id.item_msg_r);

            layoutLeft = view.findViewById(R.id.item_layout_l);
            layoutRight = view.findViewById(R.id.item_layout_r);

            layoutGiftOther = view.findViewById(R.id.item_gift_l);
            layoutGiftSelf = view.findViewById(R.id.item_gift_r);

            imgGiftOther = view.findViewById(R.id.img_gift_l);
            imgGiftSelf = view.findViewById(R.id.img_gift_r);

            tvGiftThisSelf = view.findViewById(R.id.tv_this_r);
            tvGiftForYouSelf = view.findViewById(R.id.tv_for_you_r);
            tvGiftNameSelf = view.findViewById(R.id.tv_gift_name_r);

            tvGiftThisOther = view.findViewById(R.id.tv_this_l);
            tvGiftForYouOther = view.findViewById(R.id.tv_for_you_l);
            tvGiftNameOther = view.findViewById(R.id.tv_gift_name_l);

            tvGiftStateSelf = view.findViewById(R.id.gift_state_r);
            tvGiftStateOther = view.findViewById(R.id.gift_state_l);


            tvGiftSloganOther =view.findViewById(R.id.tv_gift_slogan_l);
            tvGiftSloganSelf = view.findViewById(R.id.tv_gift_slogan_r);
            vGiftLineSelf = view.findViewById(R.id.gift_line_r);


            posterOther = view.findViewById(R.id.item_image_l);
            posterOtherPlaceHolder = view.findViewById(R.id.item_image_l_placeholder);
            posterSelf = view.findViewById(R.id.item_image_r);
            posterSelfPlaceHolder = view.findViewById(R.id.item_image_r_placeholder);
            tvCallSelf = view.findViewById(R.id.tv_call_r);
            tvCallOther = view.findViewById(R.id.tv_call_l);
            tvCallOtherTip = view.findViewById(R.id.tv_call_l_tip);
            tvMessageTip = view.findViewById(R.id.tv_l_tip);
            tvMessageTipSelf = view.findViewById(R.id.tv_r_tip);

            //whatsapp
            ll_whatsapp_other = view.findViewById(R.id.item_whatsapp_l);
            head_whatsapp_other = view.findViewById(R.id.head_whatsapp_l);
            tv_name_whatsapp_other = view.findViewById(R.id.tv_name_whatsapp_l);
            tv_number_whatsapp_other = view.findViewById(R.id.tv_number_whatsapp_l);
            tv_unlock_whatsapp_other = view.findViewById(R.id.tv_unlock_whatsapp_l);

            //call
            ll_callInvite_other = view.findViewById(R.id.ll_callInvite_l);
            head_callInvite_other = view.findViewById(R.id.head_callInvite_other);
            tv_name_callInvite_other = view.findViewById(R.id.tv_name_callInvite_other);
            tv_time_callInvite_other = view.findViewById(R.id.tv_time_callInvite_other);

            //game
            ll_game_other = view.findViewById(R.id.item_game_l);


            // With own info already loaded the views are filled at once; otherwise the info is
            // requested and the same fills run in the success callback. Only success is overridden
            // there, so nothing is filled when the request does not succeed.
            if (UserManager.getInstance().isInfoReady()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.child_icon_teacher_default_head);
                Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar())
                        .apply(options).into(imgSelfHeader);
                Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar())
                        .apply(options).into(head_callInvite_self);
                tv_name_callInvite_self.setText(String.format(Locale.getDefault(), "%s", UserManager.getInstance().getUser().getNickname()));
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.child_icon_teacher_default_head);
                // The anonymous callback captures the options built just above, which Java
                // requires to be effectively final. The fills run whenever the response arrives,
                // which may be after this holder has already been bound to a row.
                UserManager.getInstance().requestMineUserInfo(new MCallback() {
                    @Override
                    public void success(String data) {
                        Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar())
                                .apply(options).into(imgSelfHeader);
                        Glide.with(HiyouApplication.getInstance()).load(UserManager.getInstance().getUser().getAvatar())
                                .apply(options).into(head_callInvite_self);
                        tv_name_callInvite_self.setText(String.format(Locale.getDefault(), "%s", UserManager.getInstance().getUser().getNickname()));

                    }
                });
            }

            // Without a peer account there is nothing to look up, so the constructor ends here
            // with centerItem left null.
            if (otherAccount == null)
                return;
            // Checks the cache first. A hit fills the peer views synchronously, and a miss falls
            // through to requestOtherUserInfo, whose callback reads the cache again.
            this.centerItem = UserManager.getInstance().fetchCachedOtherUserInfo(otherAccount);
            if (centerItem != null) {

                // Both user_info and its avatar must be non-null before any peer view is filled;
                // otherwise those views keep their layout defaults, though centerItem is still
                // kept for setupView.
                if (centerItem.getUser_info() != null
                        && centerItem.getUser_info().getAvatar() != null) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.child_icon_teacher_default_head);
                    Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                            .apply(options).into(imgOtherHeader);
                    Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                            .apply(options).into(head_whatsapp_other);
                    Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                            .apply(options).into(head_callInvite_other);
                    tv_name_whatsapp_other.setText(centerItem.getUser_info().getNickname());
                    tv_name_callInvite_other.setText(String.format(Locale.getDefault(), "%s", centerItem.getUser_info().getNickname()));
                }
            } else {
                UserManager.getInstance().requestOtherUserInfo(otherAccount, new MCallback() {
                    @Override
                    public void success(String data) {
                        // Reads the cache again after the request succeeds; the result can still
                        // be null, which the following check covers, and whatever is read replaces
                        // centerItem for later binds.
                        centerItem = UserManager.getInstance().fetchCachedOtherUserInfo(otherAccount);
                        if (centerItem != null && centerItem.getUser_info() != null
                                && centerItem.getUser_info().getAvatar() != null) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.child_icon_teacher_default_head);
                            Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                                    .apply(options).into(imgOtherHeader);
                            Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                                    .apply(options).into(head_whatsapp_other);
                            Glide.with(HiyouApplication.getInstance()).load(centerItem.getUser_info().getAvatar())
                                    .apply(options).into(head_callInvite_other);
                            tv_name_whatsapp_other.setText(centerItem.getUser_info().getNickname());
                            tv_name_callInvite_other.setText(String.format(Locale.getDefault(), "%s", centerItem.getUser_info().getNickname()));

                        }
                    }
                });
            }
        }
    }

    /**
     * Renders the message at position into a possibly recycled holder. It resets every bubble,
     * installs click handlers that capture this bean and position, then switches on the RTM
     * message type and, for text, on the parsed MessageVos type and the sender side. Runs on every
     * bind, including the self-triggered rebinds of countdown rows.
     */
    private void setupView(MyViewHolder holder, final int position) {
        // Every bubble is hidden first because holders are reused; without this, a picture or gift
        // shown for an earlier row would stay visible under the new one. Only visibility is reset,
        // so each branch that shows a view sets its own text, alpha and drawables.
        holder.layoutGiftOther.setVisibility(View.GONE);
        holder.textViewSelfMsg.setVisibility(View.GONE);
        holder.layoutGiftSelf.setVisibility(View.GONE);
        holder.textViewOtherMsg.setVisibility(View.GONE);
        holder.posterSelf.setVisibility(View.GONE);
        holder.posterOther.setVisibility(View.GONE);
        holder.posterSelfPlaceHolder.setVisibility(View.GONE);
        holder.posterOtherPlaceHolder.setVisibility(View.GONE);
        holder.tvCallOther.setVisibility(View.GONE);
        holder.tvCallOtherTip.setVisibility(View.GONE);
        holder.tvMessageTip.setVisibility(View.GONE);
        holder.tvMessageTipSelf.setVisibility(View.GONE);
        holder.tvCallSelf.setVisibility(View.GONE);
        holder.ll_callInvite_other.setVisibility(View.GONE);
        holder.ll_whatsapp_other.setVisibility(View.GONE);
        holder.ll_game_other.setVisibility(View.GONE);

        holder.layoutChatUpSelf.setVisibility(View.GONE);
        holder.layoutChatUpOther.setVisibility(View.GONE);
        holder.layoutChatUpTipSelf.setVisibility(View.GONE);
        holder.ll_callInvite_self.setVisibility(View.GONE);

        // Final so that each listener below captures the bean of this bind; position must index
        // messageBeanList.
        final MessageBean bean = messageBeanList.get(position);

        // Listeners are replaced on every bind, so a tap reports the current row's bean rather
        // than one from an earlier use of this holder. Every handler follows the same steps: skip
        // when listener is null, drop taps inside the shared debounce window, stamp lastClick,
        // then forward the bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClick(bean);
                }
            }
        });

        // Both gift layouts and both chat-up layouts route to onItemClickOtherGift, so the
        // listener has to tell own from peer messages using the bean itself.
        holder.layoutGiftOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickOtherGift(bean);
                }
            }
        });

        holder.layoutGiftSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickOtherGift(bean);
                }
            }
        });

        holder.layoutChatUpOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickOtherGift(bean);
                }
            }
        });
        holder.layoutChatUpSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickOtherGift(bean);
                }
            }
        });
        // Both avatars report the row's bean to onItemClickHead, not an account id.
        holder.imgOtherHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickHead(bean);
                }
            }
        });
        holder.imgSelfHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickHead(bean);
                }
            }
        });
        // Either image bubble forwards to onItemClickPoster with the same bean.
        holder.posterSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickPoster(bean);
                }
            }
        });
        holder.posterOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickPoster(bean);
                }
            }
        });

        // Own and peer call bubbles both call onItemClickCall, and the clickable span in the
        // missed-call tip further down does the same.
        holder.tvCallSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickCall(bean);
                }
            }
        });


        holder.tvCallOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickCall(bean);
                }
            }
        });

        // The VIP check runs before the listener and debounce checks, so a tap by a VIP user
        // neither needs a listener nor stamps lastClick.
        holder.tv_unlock_whatsapp_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a VIP user (is_vip nonzero), the tap only rebinds the row and the
                // listener is not called.
                if(AppUtil.getVipStatus() != 0){
                    notifyItemChanged(position);
                    return;
                }
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickUnlockWhatsapp(bean);
                }
            }
        });

        // The peer game card forwards to onItemClickGame.
        holder.ll_game_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickGame(bean);
                }
            }
        });
        // Only the peer call-invite card is wired to onItemClickCallInvite.
        holder.ll_callInvite_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                        return;
                    }
                    holder.lastClick = System.currentTimeMillis();
                    listener.onItemClickCallInvite(bean);
                }
            }
        });

        // The type code picks the branch below; codes other than 1 and 4 leave every bubble
        // hidden, and only the side layout is shown.
        RtmMessage mm = bean.getMessage();

        switch (mm.getMessageType()) {
            case 1: // text message
                // isBeSelf decides the side: own messages use the right-hand Self and _r views,
                // and peer messages use the Other and _l views.
                if (bean.isBeSelf()) {
                    // A null parse result leaves every bubble hidden for this row.
                    MessageVos messageVos = Parsers.getMessage(mm.getText());

                    if (messageVos != null) {
                        switch (messageVos.getMessageType()) {

                            // Own text: the MessageVos description fills the right bubble,
                            // followed by the optional earnings tip and chat-up tip.
                            case normal: {
                                holder.textViewSelfMsg.setVisibility(View.VISIBLE);

                                holder.textViewSelfMsg.setText(messageVos.getMessageDes());
                                // The earnings tip appears only when all of these hold: own
                                // is_zhubo is 2, own sex is 1, the peer's cached sex is 2,
                                // and earned is positive. earned is shown with two decimals, for
                                // example 0.5 becomes "$0.50".
                                if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
                                    if (AppUtil.getUserSex() == 1) {
                                        if (holder.centerItem != null
                                                && holder.centerItem.getUser_info().getSex() == 2) {
                                            if (messageVos.earned > 0) {
                                                holder.tvMessageTipSelf.setVisibility(View.VISIBLE);
                                                holder.tvMessageTipSelf.setText(String.format(Locale.getDefault(), "has replied the message, earned $%.2f", messageVos.earned));
                                            }
                                        }
                                    }
                                }
                                // A gift-flagged own text message also shows the chat-up tip image
                                // below the text.
                                if (messageVos.isGift) {
                                    holder.layoutChatUpTipSelf.setVisibility(View.VISIBLE);
                                    // Extra equal to chatup2 loads the resource URL with a fixed
                                    // suffix and shows icon_sign_13 until it arrives. Any other or
                                    // null extra loads the plain URL with no placeholder. Extra is
                                    // null-checked here before equals.
                                    if (messageVos.getExtra() != null && messageVos.getExtra().equals("chatup2")) {
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.icon_sign_13);

                                        Glide.with(HiyouApplication.getInstance())
                                                .load(messageVos.getMessageResouce() + "!90-90")
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .apply(options).into(holder.imgChatUpTipSelf);
                                    } else {
                                        Glide.with(HiyouApplication.getInstance())
                                                .load(messageVos.getMessageResouce())
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .into(holder.imgChatUpTipSelf);
                                    }
                                }

                            }
                            break;
                            // Own gift: recieved, rejected and overtime set layoutGiftSelf alpha
                            // to 0.6, while none, sending and during set it to 1. Both groups show
                            // the chat-up bubble, and a second type outside these six leaves it
                            // hidden.
                            case gift: {
                                switch (messageVos.getSecondType()) {
                                    case recieved:
                                    case rejected:
                                    case overtime:
                                        holder.layoutGiftSelf.setAlpha(0.6f);
                                        holder.layoutChatUpSelf.setVisibility(View.VISIBLE);
                                        Glide.with(HiyouApplication.getInstance())
                                                .load(messageVos.getMessageResouce())
                                                .into(holder.imgChatUpSelf);
                                        break;
                                    case none:
                                    case sending:
                                    case during:
                                        holder.layoutGiftSelf.setAlpha(1f);
                                        holder.layoutChatUpSelf.setVisibility(View.VISIBLE);
                                        // For chatup2 a bundled drawable is set directly instead
                                        // of loading the resource URL.
                                        if (messageVos.getExtra().equals("chatup2")) {
                                            holder.imgChatUpSelf.setImageDrawable(HiyouApplication.getInstance().getDrawable(R.drawable.icon_sign_13));
                                        } else {
                                            Glide.with(HiyouApplication.getInstance())
                                                    .load(messageVos.getMessageResouce())
                                                    .into(holder.imgChatUpSelf);
                                        }
                                        break;
                                }
                            }
                            break;
                            // Own call record: second type rejected gets the red Missed Call style
                            // with icon_call_missed, and every other second type gets the grey
                            // Call ended style with icon_call_end.
                            case video: {
                                holder.tvCallSelf.setVisibility(View.VISIBLE);
                                Drawable drawable;
                                if (messageVos.getSecondType() == MessageVos.HYMessageSecondType.rejected) {
                                    holder.tvCallSelf.setText("Missed Call");
                                    holder.tvCallSelf.setTextColor(Color.parseColor("#EE5656"));
                                    drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_call_missed);

                                } else {
                                    holder.tvCallSelf.setText("Call ended");
                                    holder.tvCallSelf.setTextColor(Color.parseColor("#A0A0A0"));
                                    drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_call_end);
                                }
                                // setCompoundDrawables draws a drawable only inside its bounds, so
                                // the bounds are set to its minimum size first; without this the
                                // icon would not appear.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.tvCallSelf.setCompoundDrawables(drawable, null, null, null);
                            }
                            break;
                            // Own image: a variant from the suffixed URL fills the placeholder
                            // view at high priority, while the full image cross-fades into
                            // posterSelf, and both views are made visible.
                            case picture: {
                                holder.posterSelfPlaceHolder.setVisibility(View.VISIBLE);
                                holder.posterSelf.setVisibility(View.VISIBLE);
                                RequestOptions options = new RequestOptions()
                                        .priority(Priority.HIGH)
                                        .placeholder(R.drawable.img_place_holder);
                                Glide.with(HiyouApplication.getInstance())
                                        .load(messageVos.getMessageResouce() + "!20-20")
                                        .apply(options).into(holder.posterSelfPlaceHolder);

                                Glide.with(HiyouApplication.getInstance())
                                        .load(messageVos.getMessageResouce())
                                        .transition(DrawableTransitionOptions.withCrossFade()).into(holder.posterSelf);
                                // Applies the same earnings tip, under the same conditions, as own
                                // text messages.
                                if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
                                    if (AppUtil.getUserSex() == 1) {
                                        if (holder.centerItem != null
                                                && holder.centerItem.getUser_info().getSex() == 2) {
                                            if (messageVos.earned > 0) {
                                                holder.tvMessageTipSelf.setVisibility(View.VISIBLE);
                                                holder.tvMessageTipSelf.setText(String.format(Locale.getDefault(), "has replied the message, earned $%.2f", messageVos.earned));
                                            }
                                        }
                                    }
                                }
                                // The picture chat-up tip checks AppUtil.getAnchorStatus rather
                                // than the user's is_zhubo, plus the same own and peer sex
                                // conditions and isGift, and loads the plain resource URL.
                                if (AppUtil.getAnchorStatus() == 2) {
                                    if (AppUtil.getUserSex() == 1) {
                                        if (holder.centerItem != null
                                                && holder.centerItem.getUser_info().getSex() == 2) {
                                            if (messageVos.isGift) {
                                                holder.layoutChatUpTipSelf.setVisibility(View.VISIBLE);
                                                Glide.with(HiyouApplication.getInstance())
                                                        .load(messageVos.getMessageResouce())
                                                        .transition(DrawableTransitionOptions.withCrossFade())
                                                        .into(holder.imgChatUpTipSelf);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                            // Own call invite: counts down 180 seconds from the RTM server receive
                            // time. Elapsed seconds use integer division, so 45,900 ms since
                            // receipt gives 45 and the label reads 135. At 180 or more the card is
                            // deactivated and shows End.
                            case invitecall: {
                                holder.ll_callInvite_self.setVisibility(View.VISIBLE);
                                if(((DateUtil.currentTimeMillis()-mm.getServerReceivedTs())/1000)>=180){
                                    holder.ll_callInvite_self.setActivated(false);
                                    holder.tv_time_callInvite_self.setText("End");
                                }else {
                                    holder.ll_callInvite_self.setActivated(true);
                                    holder.tv_time_callInvite_self.setText(180-((DateUtil.currentTimeMillis()-mm.getServerReceivedTs())/1000)+"");
                                    // While the countdown runs, each bind schedules a rebind one
                                    // second later, which binds again and schedules the next,
                                    // until 180 seconds have passed. The runnable captures
                                    // position, so it refreshes whatever row is at that index when
                                    // it fires.
                                    holder.tv_time_callInvite_self.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v("zxcv",DateUtil.currentTimeSeconds()+"::::"+mm.getServerReceivedTs());
                                            notifyItemChanged(position);
                                        }
                                    },1000);

                                }
                            }
                            break;
                        }
                    }

                } else {

                    // Peer side parses the same way; it additionally handles whatsapp and game,
                    // and shows a reply prompt where the own side shows earnings.
                    MessageVos messageVos = Parsers.getMessage(mm.getText());
                    if (messageVos != null) {
                        switch (messageVos.getMessageType()) {
                            case normal:
                                holder.textViewOtherMsg.setVisibility(View.VISIBLE);
                                holder.textViewOtherMsg.setText(messageVos.getMessageDes());
                                // The reply tip needs own is_zhubo 2, own sex 1 and cached peer
                                // sex 2, and its amount comes from app config rather than the
                                // message. For example, chat_up_got_inr 10 times rate_inr_to_usd
                                // 0.012 gives 0.12, shown as reply+$0.12 with the default locale's
                                // decimal separator.
                                if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
                                    if (AppUtil.getUserSex() == 1) {
                                        if (holder.centerItem != null
                                                && holder.centerItem.getUser_info().getSex() == 2) {
                                            holder.tvMessageTip.setVisibility(View.VISIBLE);
                                            holder.tvMessageTip.setText(String.format(Locale.getDefault(), "reply+$%.02f", UserManager.getInstance().appConfigVos.getChat_up_got_inr() * UserManager.getInstance().appConfigVos.getRate_inr_to_usd()));
                                            Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_icon);
                                            // The recharge icon gets explicit 15 dp square bounds,
                                            // which setCompoundDrawables requires, and 2 dp of
                                            // padding from the text.
                                            drawable.setBounds(0, 0, Util.dpToPx(15f), Util.dpToPx(15f));
                                            holder.tvMessageTip.setCompoundDrawablePadding(Util.dpToPx(2f));
                                            holder.tvMessageTip.setCompoundDrawables(drawable, null, null, null);
                                        }
                                    }
                                }

                                break;
                            // Peer image uses the same two-stage load as the own image, followed
                            // by the same reply tip as peer text messages.
                            case picture: {
                                holder.posterOtherPlaceHolder.setVisibility(View.VISIBLE);
                                holder.posterOther.setVisibility(View.VISIBLE);
                                RequestOptions options = new RequestOptions()
                                        .priority(Priority.HIGH)
                                        .placeholder(R.drawable.img_place_holder);
                                Glide.with(HiyouApplication.getInstance())
                                        .load(messageVos.getMessageResouce() + "!20-20")
                                        .apply(options).into(holder.posterOtherPlaceHolder);

                                Glide.with(HiyouApplication.getInstance())
                                        .load(messageVos.getMessageResouce())
                                        .transition(DrawableTransitionOptions.withCrossFade()).into(holder.posterOther);
                                if (UserManager.getInstance().getUser().getIs_zhubo() == 2) {
                                    if (AppUtil.getUserSex() == 1) {
                                        if (holder.centerItem != null
                                                && holder.centerItem.getUser_info().getSex() == 2) {
                                            holder.tvMessageTip.setVisibility(View.VISIBLE);
                                            holder.tvMessageTip.setText(String.format(Locale.getDefault(), "reply+$%.02f", UserManager.getInstance().appConfigVos.getChat_up_got_inr() * UserManager.getInstance().appConfigVos.getRate_inr_to_usd()));
                                            Drawable drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.recharge_icon);
                                            drawable.setBounds(0, 0, Util.dpToPx(15f), Util.dpToPx(15f));
                                            holder.tvMessageTip.setCompoundDrawablePadding(Util.dpToPx(2f));
                                            holder.tvMessageTip.setCompoundDrawables(drawable, null, null, null);
                                        }
                                    }
                                }
                            }
                            break;
                            // Peer gift: finished states dim the chat-up bubble to 0.6, and
                            // pending states show it at full opacity with a prompt to reply.
                            case gift: {
                                switch (messageVos.getSecondType()) {
                                    case recieved:
                                    case rejected:
                                    case overtime:
                                        holder.layoutChatUpOther.setAlpha(0.6f);
                                        holder.layoutChatUpOther.setVisibility(View.VISIBLE);
                                        Glide.with(HiyouApplication.getInstance())
                                                .load(messageVos.getMessageResouce())
                                                .into(holder.imgChatUpOther);
                                        break;
                                    case none:
                                    case sending:
                                    case during:
                                        holder.layoutChatUpOther.setAlpha(1f);
                                        holder.layoutChatUpOther.setVisibility(View.VISIBLE);
                                        if (messageVos.getExtra().equals("chatup2")) {
                                            holder.imgChatUpOther.setImageDrawable(HiyouApplication.getInstance().getDrawable(R.drawable.icon_sign_13));
                                        } else {
                                            Glide.with(HiyouApplication.getInstance())
                                                    .load(messageVos.getMessageResouce())
                                                    .into(holder.imgChatUpOther);
                                        }

                                        // The compound drawables are cleared because tvMessageTip
                                        // may still carry the recharge icon from an earlier bind
                                        // of this holder.
                                        holder.tvMessageTip.setVisibility(View.VISIBLE);
                                        holder.tvMessageTip.setText("reply the message to recieve");
                                        holder.tvMessageTip.setCompoundDrawables(null, null, null, null);
                                        break;
                                }
                            }
                            break;
                            // Peer call record: on rejected, a peer whose cached sex is 1 also
                            // gets a randomly picked tip that ends in a clickable call-back link.
                            case video: {
                                holder.tvCallOther.setVisibility(View.VISIBLE);

                                Drawable drawable;
                                if (messageVos.getSecondType() == MessageVos.HYMessageSecondType.rejected) {
                                    if (holder.centerItem != null
                                            && holder.centerItem.getUser_info().getSex() == 1) {
                                        holder.tvCallOtherTip.setVisibility(View.VISIBLE);
                                        Random rand = new Random();
                                        // nextInt(9) returns 0 through 8, so n is 3 through 11 and
                                        // one fixed sentence from cases 3 to 11 is chosen; for
                                        // example, nextInt returning 2 gives n = 5. A new Random
                                        // is drawn on every bind, so the tip can change whenever
                                        // the row rebinds.
                                        int n = rand.nextInt(9) + 3;
                                        String tip = "";
                                        switch (n){
                                            case 0:
                                                tip=String.format(Locale.getDefault(), "%s %s from %s %s just wanted to meet you ",
                                                        holder.centerItem.getUser_info().getOccupation(),holder.centerItem.getUser_info().getNickname(),holder.centerItem.getUser_info().getCountry(),holder.centerItem.getUser_info().getRegion());
                                                break;
                                            case 1:
                                                tip=String.format(Locale.getDefault(), "Would you like to speak to %s %s of %s %s ",
                                                        holder.centerItem.getUser_info().getOccupation(),holder.centerItem.getUser_info().getNickname(),holder.centerItem.getUser_info().getCountry(),holder.centerItem.getUser_info().getRegion());
                                                break;
                                            case 2:
                                                tip=String.format(Locale.getDefault(), "%s, a %s just from %s %s area, has a good impression on you! ",
                                                        holder.centerItem.getUser_info().getNickname(),holder.centerItem.getUser_info().getOccupation(),holder.centerItem.getUser_info().getCountry(),holder.centerItem.getUser_info().getRegion());
                                                break;
                                            case 3:
                                                tip="I feel lost and lonely in a strange town alone.";
                                                break;
                                            case 4:
                                                tip="I've always been petrified of being alone.";
                                                break;
                                            case 5:
                                                tip="Never in her life had she felt so alone, so abandoned.";
                                                break;
                                            case 6:
                                                tip="I am lonely and I am hurting.";
                                                break;
                                            case 7:
                                                tip="Since had you, my life is on longer lonely.";
                                                break;
                                            case 8:
                                                tip="I am lonely without you.";
                                                break;
                                            case 9:
                                                tip="You are not alone, we are here with you.";
                                                break;
                                            case 10:
                                                tip="I was so lonely till you came to me.";
                                                break;
                                            case 11:
                                                tip="See you are not alone.";
                                                break;
                                        }
                                        String callback = AppUtil.concat(tip, ">>Call back now");

                                        SpannableString spannableString = new SpannableString(callback);

                                        // only the appended "call back" part is clickable
                                        spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                if (listener != null) {
                                                    if (System.currentTimeMillis() - holder.lastClick <= 1000) {
                                                        return;
                                                    }
                                                    holder.lastClick = System.currentTimeMillis();
                                                    listener.onItemClickCall(bean);
                                                }
                                            }
                                        }, tip.length(), callback.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.tvCallOtherTip.setText(spannableString);
                                        // LinkMovementMethod lets the ClickableSpan receive taps;
                                        // the span's handler uses the same row debounce and calls
                                        // onItemClickCall.
                                        holder.tvCallOtherTip.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                    // The Missed Call label and red color are set whether or not
                                    // the tip was shown.
                                    holder.tvCallOther.setText("Missed Call");
                                    holder.tvCallOther.setTextColor(Color.parseColor("#EE5656"));
                                    drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_call_missed);

                                } else {
                                    holder.tvCallOther.setText("Call ended");
                                    holder.tvCallOther.setTextColor(Color.parseColor("#A0A0A0"));
                                    drawable = HiyouApplication.getInstance().getResources().getDrawable(R.drawable.icon_call_end);
                                }
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.tvCallOther.setCompoundDrawables(drawable, null, null, null);
                            }
                            break;
                            // Peer whatsapp card: the message description is parsed a second time
                            // into WhatsappVos, and a null result leaves the card hidden.
                            case whatsapp: {
                                WhatsappVos whatsappVos = Parsers.getWhatsapp(messageVos.getMessageDes());
                                if (whatsappVos != null) {
                                    holder.ll_whatsapp_other.setVisibility(View.VISIBLE);
                                    // Only is_vip equal to 1 sees the full value. Otherwise six
                                    // asterisks replace the first six characters, so 12345678
                                    // shows as ******78. A value of six or fewer characters, such
                                    // as 1234, shows only ******, since substring starts at min(6,
                                    // length).
                                    if (UserManager.getInstance().getUser().getIs_vip() == 1) {
                                        holder.tv_number_whatsapp_other.setText(whatsappVos.getWhatsapp());
                                    } else {
                                        holder.tv_number_whatsapp_other.setText(String.format(Locale.getDefault(), "******%s", whatsappVos.getWhatsapp().substring(Math.min(6, whatsappVos.getWhatsapp().length()))));
                                    }
                                }
                            }
                            break;
                            // Peer game: only the card is made visible, and its content comes from
                            // the layout.
                            case game: {
                                holder.ll_game_other.setVisibility(View.VISIBLE);
                            }
                            break;
                            // Peer call invite uses the same 180-second countdown and
                            // self-rescheduling rebind as the own card.
                            case invitecall: {
                                holder.ll_callInvite_other.setVisibility(View.VISIBLE);
                                if(((DateUtil.currentTimeMillis()-mm.getServerReceivedTs())/1000)>=180){
                                    holder.ll_callInvite_other.setActivated(false);
                                    holder.tv_time_callInvite_other.setText("End");
                                }else {
                                    holder.ll_callInvite_other.setActivated(true);
                                    holder.tv_time_callInvite_other.setText(180-((DateUtil.currentTimeMillis()-mm.getServerReceivedTs())/1000)+"");
                                    holder.tv_time_callInvite_other.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v("zxcv",DateUtil.currentTimeSeconds()+"::::"+mm.getServerReceivedTs());
                                            notifyItemChanged(position);
                                        }
                                    },1000);

                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case 4: {
                // Image message
                RtmImageMessage imageMessage = (RtmImageMessage) mm;
                // Both text views are hidden again, and no image bubble is filled for this type,
                // so an image message shows only its side layout.
                holder.textViewSelfMsg.setVisibility(View.GONE);
                holder.textViewOtherMsg.setVisibility(View.GONE);
            }
            break;
        }
        // The unlock button is disabled only when is_vip is exactly 1. For other nonzero
        // values, the button stays enabled and its handler just rebinds the row.
        boolean disableWhatsapp = AppUtil.getVipStatus() == 1;
        holder.tv_unlock_whatsapp_other.setEnabled(!disableWhatsapp);
        // Show my messages on the right, and those of the peer on the left.
        holder.layoutRight.setVisibility(bean.isBeSelf() ? View.VISIBLE : View.GONE);
        holder.layoutLeft.setVisibility(bean.isBeSelf() ? View.GONE : View.VISIBLE);
    }

    /**
     * context must be an Activity, because the inflater is taken through a cast that throws
     * ClassCastException otherwise; the list and listener are stored as given.
     */
    public MessageAdapter(Context context, String otherAccount, List<MessageBean> messageBeanList, OnItemClickListener listener) {
        inflater = ((Activity) context).getLayoutInflater();
        this.otherAccount = otherAccount;
        this.messageBeanList = messageBeanList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row. It is inflated with attachToRoot false so RecyclerView can
        // attach it itself, and otherAccount is handed over so the holder can load peer data.
        View itemView = inflater.inflate(R.layout.msg_item_layout, parent, false);
        return new MyViewHolder(itemView, otherAccount);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // All rendering happens in setupView, so any bind, including notifyItemChanged from a
        // countdown or a VIP tap, redoes the full reset and rebuild.
        setupView(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so RecyclerView sees additions or removals only after
        // the caller notifies the adapter.
        return messageBeanList.size();
    }

    /**
     * Callbacks for taps inside a message row. Each receives the bean of the row as bound when the
     * tap was accepted, and at most one fires per second per row.
     */
    public interface OnItemClickListener {
        /**
         * Fired by a tap on the row itself, outside any child view that has its own handler.
         */
        void onItemClick(MessageBean bean);

        /**
         * Fired by either gift layout and either chat-up layout, own or peer alike.
         */
        void onItemClickOtherGift(MessageBean bean);

        /**
         * Fired by the own or peer image bubble.
         */
        void onItemClickPoster(MessageBean bean);

        /**
         * Fired by either call bubble or by the call-back link in the missed-call tip.
         */
        void onItemClickCall(MessageBean bean);

        /**
         * Fired by the own or peer avatar in the row.
         */
        void onItemClickHead(MessageBean bean);

        /**
         * Fired by the unlock button only when AppUtil.getVipStatus() is 0; other statuses rebind
         * the row instead.
         */
        void onItemClickUnlockWhatsapp(MessageBean bean);

        /**
         * Fired by the peer game card.
         */
        void onItemClickGame(MessageBean bean);

        /**
         * Fired by the peer call-invite card; the own card has no handler.
         */
        void onItemClickCallInvite(MessageBean bean);
    }
}
