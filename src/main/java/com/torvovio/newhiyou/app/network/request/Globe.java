/*
 * Holds shared constants: a request code, the API base, one full URL per server action, and string
 * keys. Every endpoint is URL_API joined to a path, so callers use these values as whole URLs
 * instead of joining paths themselves. All values are compile-time constants, so classes that read
 * them get the text copied in when compiled.
 */
package com.torvovio.newhiyou.app.network.request;

/**
 * Fields declared in an interface are public, static and final by default, so the modifiers
 * written on most of them add nothing, and the unmodified DATA names at the end are constants too.
 */
public interface Globe {

    /**
     * Code that asks with this value and code that reads the answer should both use this constant,
     * not a literal copy, so a later change keeps both sides in step.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Holds a bare host name with no scheme and is not built from URL_API, so it does not follow a
     * change to the API base.
     */
    public static final String PAY_RESULT = "www.google.com";

    /**
     * Base for every endpoint below: each appends a path that starts with a slash, so this value
     * must not end with one; URL_API + "/user/like" gives the base followed directly by
     * /user/like. Since each sum is a constant expression, classes reading these fields must be
     * rebuilt after this value changes, or they keep the old text.
     */
    public static final String URL_API = "https://api.service.example";

    // 获取用户的个人信息
    public static final String GET_USER_INFO = URL_API + "/user/get_user_info";
    // 我的收入明细
    public static final String POST_USER_GETINCOME = URL_API + "/user/get_income";
    // 获取好友列表
    public static final String POST_USER_GETFRIENDS = URL_API + "/user/get_friends";
    // 保存用户信息
    public static final String POST_USER_SAVE_PROFILE = URL_API + "/user/save_profile";
    // 显示用户的详情
    public static final String POST_USER_HOME = URL_API + "/user/view_home";
    // 显示用户的照片
    public static final String POST_USER_VIEW_PHOTOS = URL_API + "/user/view_photos";
    /**
     * The GET_ or POST_ start of a name is the only sign of an HTTP method; the constant holds
     * just the URL, so the method used is chosen by the code that sends the request.
     */
    public static final String POST_USER_LIKE = URL_API + "/user/like";
    // 关注用户
    public static final String POST_USER_FOLLOW = URL_API + "/user/follow";
    // 取消关注用户
    public static final String POST_USER_UNFOLLOW = URL_API + "/user/unfollow";
    // 推广
    public static final String POST_USER_PROMOTE = URL_API + "/user/promoteUser";
    //关系维护
    public static final String POST_USER_RELATION = URL_API + "/user/relation";
    //用户相关的标签
    public static final String POST_USER_GETTAGS = URL_API + "/user/getTags";
    //保存用户选择的标签
    public static final String POST_USER_SAVETAGS = URL_API + "/user/saveTags";
    //用户所有关注用户列表
    public static final String GET_USER_FOLLOWLIST = URL_API + "/user/followList";
    //用户的视频列表
    public static final String GET_USER_GETVIDEO = URL_API + "/user/getVideo";
    /**
     * Several paths use camel case while others such as /user/get_user_info use underscores; copy
     * each path exactly as written when adding or editing one.
     */
    public static final String POST_USER_GETONLINEANCHOR = URL_API + "/user/getOnlineAnchor";
    //亲密度信息
    public static final String GET_USER_GETINTIMACY = URL_API + "/user/getIntimacy";
    /**
     * Like every endpoint here it has no query part, so any parameters must be added by the caller
     * rather than written into this string.
     */
    public static final String GET_USER_FRIENDTAB = URL_API + "/user/friendTab";

    /**
     * The newer and hot lists are separate paths under /home that differ only in their last
     * segment.
     */
    public static final String GET_HOME_NEWER = URL_API + "/home/newer";
    public static final String GET_HOME_HOT = URL_API + "/home/hot";
    // 推荐列表
    public static final String GET_HOME_RECOMMEND = URL_API + "/home/recommend";
    // 打招呼
    public static final String POST_HOME_GREET = URL_API + "/home/greet";
    // 获取附近的人信息
    public static final String GET_HOME_NEARBY = URL_API + "/home/nearby";
    //匹配列表
    public static final String GET_HOME_MATCH = URL_API + "/home/match";
    // 动态的用户列表
    public static final String GET_HOME_MOMENT = URL_API + "/home/moment";

    //请求充值记录信息
    public static final String GET_RECHARGE_LOG = URL_API + "/recharge/recharge_log";
    // 查看一笔充值订单的具体信息
    public static final String POST_RECHARGE_DETAIL = URL_API + "/recharge/recharge_detail";
    // 提现
    public static final String POST_RECHARGE_WITHDRAW = URL_API + "/recharge/withdraw";
    // 兑换
    public static final String POST_RECHARGE_EXCHANGE = URL_API + "/recharge/exchange";
    //google play 支付通知
    public static final String POST_RECHARGE_GP = URL_API + "/pay.GooglePlay/notice";

    //反馈接口
    public static final String POST_LOG_FEEDBACK = URL_API + "/log/feedback";
    //注册token
    public static final String POST_LOG_REGTOKEN = URL_API + "/log/registrationToken";
    //收集客户端信息
    public static final String POST_LOG_USERDEVICE = URL_API + "/log/user_device";
    //用户与其他人聊天
    public static final String POST_LOG_CHAT = URL_API + "/log/chat";
    //首条消息
    public static final String POST_LOG_FIRSTMESSAGE = URL_API + "/log/firstMessage";
    //是否有过对其他用户撩
    public static final String GET_LOG_HASCHATUP = URL_API + "/log/hasChatUp";
    //收藏用户
    public static final String POST_LOG_COLLECT = URL_API + "/log/collect";

    //支付成功通知
    public static final String POST_PAY_ackPayNotice = URL_API + "/pay/ackPayNotice";
    //创建订单接口
    public static final String POST_PAY_CREATE = URL_API + "/pay/create";

    //获取支付方式
    public static final String POST_TOOL_GETPAYTYPE = URL_API + "/tool/get_pay_type";
    //服务器动态配置信息
    public static final String POST_TOOL_CONFIG = URL_API + "/tool/config";
    //上传照片
    public static final String POST_TOOL_UPLOADPHOTOS = URL_API + "/tool/upload_photos";
    //验证短信发送
    public static final String POST_TOOL_SENDSMS = URL_API + "/tool/send_sms";
    //验证短信验证码正确性
    public static final String POST_TOOL_VERIFYSMS = URL_API + "/tool/verify_sms";
    //获取所有的发布主题
    public static final String GET_TOOL_GETTOPIC = URL_API + "/tool/getTopic";
    //支付问题列表
    public static final String POST_TOOL_PAY_ISSUE = URL_API + "/tool/pay_issues";
    //声网通道密钥
    public static final String POST_TOOL_RTC_TOKEN = URL_API + "/tool/get_agora_rtc_token";
    //保存图片
    public static final String POST_TOOL_SAVE_IMAGE = URL_API + "/tool/save_image";
    //举报接口
    public static final String POST_TOOL_REPORT = URL_API + "/tool/report";
    //申请成为主播
    public static final String POST_TOOL_APPLY_ZHUBO = URL_API + "/tool/apply_zhubo";
    //获取国家信息
    public static final String POST_TOOL_COUNTRY = URL_API + "/tool/country";
    //版本更新接口
    public static final String POST_TOOL_VERSION = URL_API + "/tool/version";

    //发布动态
    public static final String POST_MOMENT_POST = URL_API + "/moment/post";
    //点赞
    public static final String POST_MOMENT_LIKE = URL_API + "/moment/like";
    //评论动态
    public static final String POST_MOMENT_COMMENT = URL_API + "/moment/comment";
    //点赞评论动态
    public static final String POST_MOMENT_LIKECOMMENT = URL_API + "/moment/likeComment";
    //某个动态的评论列表
    public static final String GET_MOMENT_COMMENT = URL_API + "/moment/getComment";
    //发布的动态审核状态
    public static final String GET_MOMENT_GETUNDERREVIEW = URL_API + "/moment/getUnderReview";
    //获取动态详情
    public static final String GET_MOMENT = URL_API + "/moment/getMoment";

    //发出礼物
    public static final String POST_SEND_GIFT = URL_API + "/gift/send";
    //接受礼物
    public static final String POST_ACCEPT_GIFT = URL_API + "/gift/accept";
    //获取礼物列表
    public static final String POST_GIFT_List = URL_API + "/gift/list";
    //聊天礼物
    public static final String GET_GIFT_CHATGIFT = URL_API + "/gift/chatGift";
    //星座礼物
    public static final String GET_GIFT_SENDCONSTELLATION = URL_API + "/gift/getConstellation";

    //启动游戏
    public static final String POST_GAME_START = URL_API + "/games.poker/start";
    //游戏下注
    public static final String POST_GAME_BET = URL_API + "/games.poker/bet";
    //游戏配置
    public static final String POST_GAME_CONFIG = URL_API + "/games.poker/config";
    //获取下注用户列表
    public static final String POST_GAME_GETBETUSER = URL_API + "/games.poker/getBetUser";
    //获取用户下注
    public static final String POST_GAME_GETBET = URL_API + "/games.poker/getBet";
    //显示游戏过往的开奖信息
    public static final String POST_GAME_HISTORY = URL_API + "/games.poker/history";
    //开牌
    public static final String POST_GAME_OPENCARD = URL_API + "/games.poker/openCard";
    //查看游戏的赢家等信息
    public static final String POST_GAME_WINNER = URL_API + "/games.poker/winner";

    //主播工作模式
    public static final String GET_ANCHOR_WORKPATTERN = URL_API + "/anchor/workPattern";
    //主播今日数据
    public static final String GET_ANCHOR_TODAY = URL_API + "/anchor/today";
    //主播统计数据
    public static final String GET_ANCHOR_STATS = URL_API + "/anchor/stats";
    //主播统计列表
    public static final String GET_ANCHOR_STATSLIST = URL_API + "/anchor/statsListNew";

    //当前费用的费用类型
    public static final String GET_FEE_FEETYPE = URL_API + "/fee/fee_type";
    //当前费用的费用类型2
    public static final String GET_FEE_FEETYPE2 = URL_API + "/fee/fee_type2";
    //使用促销码
    public static final String GET_FEE_PROMO = URL_API + "/fee/promo";

    //通话记录
    public static final String POST_VIDEO_CALLRECORD = URL_API + "/video/callRecord";
    //视频通话
    public static final String POST_VIDEO_CALL = URL_API + "/video/call";
    //视频心跳保活
    public static final String POST_VIDEO_HEARTBEAT = URL_API + "/video/heartbeat";
    //发送视频邀请
    public static final String POST_VIDEO_INVITE = URL_API + "/video/invite";
    //视频标签
    public static final String POST_VIDEO_TAG = URL_API + "/video/tag";
    //视频评论
    public static final String POST_VIDEO_COMMENT = URL_API + "/video/comment";
    //获取视频评论
    public static final String POST_VIDEO_GETCOMMENT = URL_API + "/video/getComment";

    //显示在线用户数
    public static final String GET_STATISTIC_ONLINE = URL_API + "/statistic/total_online";
    //保存用户分值
    public static final String POST_STATISTIC_SCORE = URL_API + "/statistic/score";
    //心跳
    public static final String POST_STATISTIC_HEARTBEAT = URL_API + "/statistic/heartbeat";


    // Hiyou 相关
    public static final String HYUSERCONFIG = "sp_hiyou_user_configrelease";
    /**
     * Each string from here on is used as a key; renaming a constant is harmless, but editing its
     * string means lookups no longer find values written under the old text.
     */
    public static final String HYUSERKEY = "sp_hiyou_userrelease";
    public static final String HYMESSAGEKEY = "sp_hiyou_message_keyrelease";
    public static final String HYUSERVIDEOKEY = "sp_hiyou_user_video_keyrelease";
    public static final String HYUSERCONFIGDATA = "sp_hiyou_user_config_datarelease";
    /**
     * The greet limit and the add-friend limit each have their own key, apart from
     * HYUSERCONFIGDATA, so each can be read or replaced on its own.
     */
    public static final String HYUSERCONFIGGREETLIMIT = "sp_hiyou_user_config_data_greet_limitrelease";
    public static final String HYUSERCONFIGADDFRIENDLIMIT = "sp_hiyou_user_config_data_add_friend_limitrelease";
    /**
     * HYUSERCONFIGDATE differs from HYUSERCONFIGDATA by one letter in both name and string, so
     * take care not to swap them.
     */
    public static final String HYUSERCONFIGDATE = "sp_hiyou_user_config_daterelease";
    public static final String HYUSERVIDEODATAKEY = "sp_hiyou_user_video_data_keyrelease";
    public static final String HYUSERCHECKINKEY = "sp_hiyou_user_check_inrelease";
    public static final String HYUSERCHECKINDATEKEY = "sp_hiyou_user_check_in_daterelease";
    public static final String HYUSERFREEMATCHKEY = "sp_hiyou_user_free_matchrelease";
    /**
     * The three list keys have distinct strings; the numbered ones are separate entries, not parts
     * of the first.
     */
    public static final String HYUSERLISTKEY = "sp_hiyou_user_list_keyrelease";
    public static final String HYUSERLISTKEY2 = "sp_hiyou_user_list_key2release";
    public static final String HYUSERLISTKEY3 = "sp_hiyou_user_list_key3release";
    public static final String HYUSERLISTLASTTIMEKEY = "sp_hiyou_user_list_last_time_keyrelease";
    /**
     * Task, referrer, today's number and last time each get their own key, so updating one never
     * overwrites another.
     */
    public static final String HYUSERKEYTASK = "sp_hiyou_user_taskrelease";
    public static final String HYUSERKEYREFFER = "sp_hiyou_user_refferrelease";
    public static final String HYUSERKEYTASKTODAYNUMBER = "sp_hiyou_user_task_today_numberrelease";
    public static final String HYUSERKEYTASKLASTTIME = "sp_hiyou_user_task_last_timerelease";
    public static final String HYUSERINFO = "sp_hiyou_user_inforelease";
    public static final String HYUSERMAPKEY = "sp_hiyou_user_map_keyrelease";
    public static final String HYUSERGAMECONFIG = "sp_hiyou_user_game_configrelease";
    /**
     * From here the strings start with hy_pk_ instead of sp_hiyou_. No two key strings in this
     * interface are equal, and a new one must keep it so, or two names would read and write the
     * same entry.
     */
    public static final String HYPKDATA = "hy_pk_datarelease";
    public static final String HYPKUSERID = "hy_pk_user_idrelease";
    public static final String HYPKUSERAVATAR = "hy_pk_user_avatarrelease";
    public static final String HYPKADDFRIENDUSERID = "hy_pk_add_friend_user_idrelease";
    public static final String HYPKUSERTARGETID = "hy_pk_user_target_idrelease";
    public static final String HYPKUSERNEARBYDATE = "hy_pk_user_nearby_daterelease";
    public static final String HYPKMEIZI = "hy_pk_meizirelease";
    public static final String HYPKTIP = "hy_pk_tiprelease";
    public static final String HYPKTIPTYPE = "hy_pk_tip_typerelease";
    public static final String HYPKUSERPASSWORD = "hy_pk_user_passwordrelease";
    /**
     * HYPKPAYDES and HYPKPAYDES2 are two separate entries, not one value split across two keys.
     */
    public static final String HYPKPAYDES = "hy_pk_pay_desrelease";
    public static final String HYPKPAYDES2 = "hy_pk_pay_des2release";
    public static final String HYPKPAYPRICE = "hy_pk_pay_pricerelease";
    /**
     * HYPKPAYTYPEID and HYPKPAYTYPE name different entries even though one name contains the
     * other.
     */
    public static final String HYPKPAYTYPEID = "hy_pk_pay_type_idrelease";
    public static final String HYPKPAYTYPE = "hy_pk_pay_typerelease";
    public static final String HYPKPAYGPID = "hy_pk_pay_gp_idrelease";
    /**
     * The upgrade version and the force-upgrade flag are kept under separate keys, so either can
     * be written without the other.
     */
    public static final String HYPKUPGRADEVERSION = "hy_pk_upgrade_versionrelease";
    public static final String HYPKNEEDFORCEUPGRADE = "hy_pk_need_force_upgraderelease";
    public static final String HYPKHASSHOWMESSAGETIP = "hy_pk_has_show_message_tiprelease";
    public static final String HYPKBINDPHONE = "hy_pk_bind_phonerelease";
    public static final String HYPKBINDPHONETIME = "hy_pk_bind_phone_timerelease";
    /**
     * Like the other sp_hiyou_ keys, these two end in the same suffix as the rest of the group.
     */
    public static final String HYALREADYREGISTERKEY = "sp_hiyou_already_registerrelease";
    public static final String HYALREADYCHANGESEXKEY = "sp_hiyou_already_change_sexrelease";


    /**
     * These lack the release suffix used above; DATA's string is the start of the four numbered
     * ones, but as whole keys all five are distinct.
     */
    String DATA_ONE = "start_act_data_one";
    String DATA_TWO = "start_act_data_two";
    String DATA_THREE = "start_act_data_three";
    String DATA_FOUR = "start_act_data_four";
    String DATA = "start_act_data";

}
