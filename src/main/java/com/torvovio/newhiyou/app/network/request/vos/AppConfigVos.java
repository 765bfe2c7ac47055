/*
 * Holds the app-wide configuration payload as Gson parses it: flat fee, limit and flag values, two
 * nested beans and two string lists. Several String fields start as "", and unlimited_watch_user
 * and topic_tip start non-null, so those defaults survive when a key is absent; a JSON null still
 * overwrites them. That is why the getters for greet_content, privacy_policy and user_agreement
 * map null back to a fallback. getActivity_time is the only getter that changes a value, scaling
 * it by 1000, and int and double fields read as 0 when their keys are missing.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfigVos {

    /**
     * Starts as "" so that a payload without this key yields "" rather than null; the other String
     * fields initialised to "" follow the same rule.
     */
    public String af_key="";
    public String fb_id="";
    public int add_friend_fee;
    public int add_friend_limit;
    public int exchange_vip;
    public int chat_up_need_vip;
    public int video_need_vip;
    public int chat_fee_vip;
    public String greet_content="";
    /**
     * Only stored here; nothing in this class applies the rate to an amount.
     */
    public double rate_inr_to_usd;
    public String reward_fee_type_id="";
    public String reward_price="";
    public String customer_service="";
    /**
     * Read directly, this field gives the raw value; only getActivity_time multiplies it, so code
     * that mixes field access with the getter mixes units.
     */
    public long activity_time;
    public int greet_limit;
    public int chat_up_gift_fee;
    public double chat_up_got_inr;
    public int chat_up_gift_got;
    public int is_collect;
    public int payment_model;
    /**
     * Created up front so getTopic_tip returns a bean when the payload omits topic_tip. There is
     * no setter, so after parsing it changes only through Gson or direct field assignment.
     */
    public TopicTipBean topic_tip=new TopicTipBean();
    public String vip_default_user="";
    public double video_need_intimate;
    public int chat_up_fee;
    /**
     * Unlike topic_tip this starts null, so callers of getWatch_video_tips must check for null
     * when the key is missing.
     */
    public WatchVideoTipsBean watch_video_tips;
    public double chat_pic_intimate;
    public String privacy_policy="";
    public String user_agreement="";
    public String regRule;
    public int close_video_pop;
    public int free_video;
    /**
     * Starts as an empty list, whereas block_word starts null, so the two lists need different
     * null handling.
     */
    public List<String> unlimited_watch_user=new ArrayList<>();
    public List<String> block_word;

    // Server sends seconds; returned in milliseconds
    public long getActivity_time() {
        // The product is computed in long arithmetic because activity_time is long; for example
        // 1,000 becomes 1,000,000.
        return activity_time*1000;
    }

    public void setActivity_time(long activity_time) {
        this.activity_time = activity_time;
    }

    public int getAdd_friend_fee() {
        return add_friend_fee;
    }

    public void setAdd_friend_fee(int add_friend_fee) {
        this.add_friend_fee = add_friend_fee;
    }

    public int getAdd_friend_limit() {
        return add_friend_limit;
    }

    public void setAdd_friend_limit(int add_friend_limit) {
        this.add_friend_limit = add_friend_limit;
    }

    public int getExchange_vip() {
        return exchange_vip;
    }

    public void setExchange_vip(int exchange_vip) {
        this.exchange_vip = exchange_vip;
    }

    public int getChat_up_need_vip() {
        return chat_up_need_vip;
    }

    public int getVideo_need_vip() {
        return video_need_vip;
    }

    public int getChat_fee_vip() {
        return chat_fee_vip;
    }

    public void setChat_fee_vip(int chat_fee_vip) {
        this.chat_fee_vip = chat_fee_vip;
    }

    public String getGreet_content() {
        if (greet_content == null){
            // Only null triggers the "Hi" fallback; an empty string is returned as is.
            return "Hi";
        }
        return greet_content;
    }

    public void setGreet_content(String greet_content) {
        this.greet_content = greet_content;
    }

    public double getRate_inr_to_usd() {
        return rate_inr_to_usd;
    }

    public void setRate_inr_to_usd(double rate_inr_to_usd) {
        this.rate_inr_to_usd = rate_inr_to_usd;
    }

    public String getReward_fee_type_id() {
        return reward_fee_type_id;
    }

    public void setReward_fee_type_id(String reward_fee_type_id) {
        this.reward_fee_type_id = reward_fee_type_id;
    }

    public String getReward_price() {
        return reward_price;
    }

    public void setReward_price(String reward_price) {
        this.reward_price = reward_price;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(String customer_service) {
        this.customer_service = customer_service;
    }

    public int getGreet_limit() {
        return greet_limit;
    }

    public void setGreet_limit(int greet_limit) {
        this.greet_limit = greet_limit;
    }

    public int getChat_up_gift_fee() {
        return chat_up_gift_fee;
    }

    public double getChat_up_got_inr() {
        return chat_up_got_inr;
    }

    public void setChat_up_got_inr(double chat_up_got_inr) {
        this.chat_up_got_inr = chat_up_got_inr;
    }

    public int getChat_up_gift_got() {
        return chat_up_gift_got;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getPayment_model() {
        return payment_model;
    }

    public void setPayment_model(int payment_model) {
        this.payment_model = payment_model;
    }

    public TopicTipBean getTopic_tip() {
        return topic_tip;
    }

    public String getVip_default_user() {
        return vip_default_user;
    }

    public void setVip_default_user(String vip_default_user) {
        this.vip_default_user = vip_default_user;
    }

    public double getVideo_need_intimate() {
        return video_need_intimate;
    }

    public void setVideo_need_intimate(double video_need_intimate) {
        this.video_need_intimate = video_need_intimate;
    }

    public int getChat_up_fee() {
        return chat_up_fee;
    }

    public WatchVideoTipsBean getWatch_video_tips() {
        return watch_video_tips;
    }

    public void setWatch_video_tips(WatchVideoTipsBean watch_video_tips) {
        this.watch_video_tips = watch_video_tips;
    }

    public double getChat_pic_intimate() {
        return chat_pic_intimate;
    }

    public void setChat_pic_intimate(double chat_pic_intimate) {
        this.chat_pic_intimate = chat_pic_intimate;
    }

    public String getPrivacy_policy() {
        if(privacy_policy == null){
            // Null becomes "", so callers can use the result without a null check;
            // getUser_agreement applies the same rule.
            return "";
        }
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getUser_agreement() {
        if(user_agreement == null){
            return "";
        }
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public String getRegRule() {
        // Unlike the policy and agreement getters, this returns null unchanged, since regRule has
        // no initial value.
        return regRule;
    }

    public void setRegRule(String regRule) {
        this.regRule = regRule;
    }

    public int getClose_video_pop() {
        return close_video_pop;
    }

    public void setClose_video_pop(int close_video_pop) {
        this.close_video_pop = close_video_pop;
    }

    public int getFree_video() {
        return free_video;
    }

    public void setFree_video(int free_video) {
        this.free_video = free_video;
    }

    public List<String> getUnlimited_watch_user() {
        return unlimited_watch_user;
    }

    public void setUnlimited_watch_user(List<String> unlimited_watch_user) {
        this.unlimited_watch_user = unlimited_watch_user;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public List<String> getBlock_word() {
        // May return null, because block_word has neither an initializer nor a setter.
        return block_word;
    }

    public String getAf_key() {
        return af_key;
    }

    public void setAf_key(String af_key) {
        this.af_key = af_key;
    }

    /**
     * Type of watch_video_tips. Its three String fields have no initial values, so absent keys
     * read as null.
     */
    public class WatchVideoTipsBean {

        public String guide;
        public String run_out;
        public String info;

        public String getGuide() {
            return guide;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public String getRun_out() {
            return run_out;
        }

        public void setRun_out(String run_out) {
            this.run_out = run_out;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    public class TopicTipBean {

        @SerializedName("1")
        public String girl="";
        @SerializedName("2")
        public String boy="";

        public String getGirl() {
            return girl;
        }

        public String getBoy() {
            return boy;
        }
    }

}
