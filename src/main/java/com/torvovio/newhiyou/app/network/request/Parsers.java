/*
 * Turns the JSON text of server responses into typed objects, lists, maps or single values for the
 * rest of the app. Most methods first parse the body with org.json and take the "data" member as
 * text. They then hand that text to Gson, or read one field from the data object. Two Gson setups
 * are in use: the shared, configured `gson` field for most single objects and some lists, and a
 * fresh default `new Gson()` for many list, map and cache parsers. Every method is static and
 * swallows its caught errors after printing the stack trace, returning null, an empty collection,
 * zero or an empty string in their place. Apart from the shared `gson` field, no state is kept, so
 * the methods can be called in any order.
 */
package com.torvovio.newhiyou.app.network.request;

import app.net.json.BigDecimalDeserializer;
import app.net.json.AnnotationFieldNamingStrategy;
import app.net.json.StringDeserializer;

import com.torvovio.newhiyou.app.network.request.vos.AnchorStatListVos;
import com.torvovio.newhiyou.app.network.request.vos.AnchorStatTodayVos;
import com.torvovio.newhiyou.app.network.request.vos.AppConfigVos;
import com.torvovio.newhiyou.app.network.request.vos.ApplyzhuboVos;
import com.torvovio.newhiyou.app.network.request.vos.BetUserVos;
import com.torvovio.newhiyou.app.network.request.vos.BetVos;
import com.torvovio.newhiyou.app.network.request.vos.CallHeartbeatResult;
import com.torvovio.newhiyou.app.network.request.vos.CallRecordVos;
import com.torvovio.newhiyou.app.network.request.vos.CallVos;
import com.torvovio.newhiyou.app.network.request.vos.CardHistoryVos;
import com.torvovio.newhiyou.app.network.request.vos.CardStartVos;
import com.torvovio.newhiyou.app.network.request.vos.ChatGiftVos;
import com.torvovio.newhiyou.app.network.request.vos.CommentTagVos;
import com.torvovio.newhiyou.app.network.request.vos.CommentVos;
import com.torvovio.newhiyou.app.network.request.vos.CountryVos;
import com.torvovio.newhiyou.app.network.request.vos.FollowUserVos;
import com.torvovio.newhiyou.app.network.request.vos.FriendTabVos;
import com.torvovio.newhiyou.app.network.request.vos.FriendVos;
import com.torvovio.newhiyou.app.network.request.vos.GameConfigVos;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.network.request.vos.HeartbeatVos;
import com.torvovio.newhiyou.app.network.request.vos.IncomeVos;
import com.torvovio.newhiyou.app.network.request.vos.IntimacyVos;
import com.torvovio.newhiyou.app.network.request.vos.LimitOfferVos;
import com.torvovio.newhiyou.app.network.request.vos.MakeMoneyVos;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.MomentComment;
import com.torvovio.newhiyou.app.network.request.vos.MomentCommentVos;
import com.torvovio.newhiyou.app.network.request.vos.MomentVos;
import com.torvovio.newhiyou.app.network.request.vos.OpenCardVos;
import com.torvovio.newhiyou.app.network.request.vos.OrderVos;
import com.torvovio.newhiyou.app.network.request.vos.PaywayVos;
import com.torvovio.newhiyou.app.network.request.vos.PersonCenterItem;
import com.torvovio.newhiyou.app.network.request.vos.RTCTokenVos;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.network.request.vos.RechargeVos;
import com.torvovio.newhiyou.app.network.request.vos.RecommendUserVos;
import com.torvovio.newhiyou.app.network.request.vos.SendGiftRecordVos;
import com.torvovio.newhiyou.app.network.request.vos.SignVos;
import com.torvovio.newhiyou.app.network.request.vos.TagVos;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;
import com.torvovio.newhiyou.app.network.request.vos.TopicVos;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.network.request.vos.UploadVersionVos;
import com.torvovio.newhiyou.app.network.request.vos.VIPUserItem;
import com.torvovio.newhiyou.app.network.request.vos.VideoVos;
import com.torvovio.newhiyou.app.network.request.vos.WhatsappVos;
import com.torvovio.newhiyou.app.user.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no instance state; each method receives the raw response body, or in a
 * few cases already-extracted JSON text, and does the whole parse in one call.
 */
public class Parsers {
    /**
     * Shared Gson instance used by most single-object parsers. Every field name goes through
     * AnnotationFieldNamingStrategy, and every String and BigDecimal field goes through the custom
     * adapters.
     * Gson instances are thread-safe, so one static instance can serve all callers. The list
     * parsers that call new Gson() instead get default field naming and none of these adapters.
     */
    public static Gson gson = new GsonBuilder().
            setFieldNamingStrategy(new AnnotationFieldNamingStrategy())
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(String.class, new StringDeserializer())
            .registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer())
            .create();

    /**
     * Maps the whole response body, not its "data" member, onto Entity with the shared gson.
     * Malformed JSON is printed and gives null, and Gson itself returns null for a null or empty
     * input string.
     */
    public static Entity getResult(String result) {
        Entity entity = null;
        try {
            entity = gson.fromJson(result, Entity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Reads "data" and maps it to User. When the key is absent, optString yields "" and Gson
     * returns null for empty input, so the result is null. Only JSONException is caught, so a Gson
     * JsonSyntaxException from badly shaped data reaches the caller.
     */
    public static User getUser(String result) {
        User user = null;
        try {
            // optString hands back the JSON text of a nested object, so {"data":{"id":5}} gives
            // the string {"id":5}, which Gson can parse a second time.
            String data = new JSONObject(result).optString("data");
            user = gson.fromJson(data, User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Same two-step parse as getUser, targeting CommentVos. Null on a missing data key or on a
     * body org.json rejects.
     */
    public static CommentVos getCommentVos(String result) {
        CommentVos comment = null;
        try {
            String data = new JSONObject(result).optString("data");
            comment = gson.fromJson(data, CommentVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Expects "data" to hold a JSON array. The anonymous TypeToken subclass keeps the element type
     * MomentCommentVos, which erasure would otherwise lose, so Gson builds MomentCommentVos
     * elements.
     */
    public static ArrayList<MomentCommentVos> getComments(String result) {
        ArrayList<MomentCommentVos> comments = null;
        try {
            String data = new JSONObject(result).optString("data");
            comments = gson.fromJson(data, new TypeToken<ArrayList<MomentCommentVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comments;
    }

    /**
     * Single-object variant for MomentComment, using the shared gson. Null when data is absent or
     * the body is not valid JSON.
     */
    public static MomentComment getMomentComment(String result) {
        MomentComment comment = null;
        try {
            String data = new JSONObject(result).optString("data");
            comment = gson.fromJson(data, MomentComment.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Catches every exception, so malformed input gives an empty list rather than null. A body
     * with no "data" key still returns null, though. optString gives "", and Gson maps empty input
     * to null, so {"code":0} yields null while "abc" yields an empty list.
     */
    public static ArrayList<IncomeVos> getIncomeList(String result) {
        ArrayList<IncomeVos> incomes = null;
        try {
            String data = new JSONObject(result).optString("data");
            if (data != null && result.length() > 0) {
                // A fresh Gson with default settings, so IncomeVos fields map by their declared
                // names without AnnotationFieldNamingStrategy.
                incomes = new Gson().fromJson(data, new TypeToken<ArrayList<IncomeVos>>() {
                }.getType());
            } else {
                incomes = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            incomes = new ArrayList<>();
        }
        return incomes;
    }

    /**
     * Reads the array stored at data.user_ids and returns it as strings. For example,
     * {"data":{"user_ids":["7","9"]}} gives ["7","9"].
     */
    public static ArrayList<String> getOnlineAnchor(String result) {
        ArrayList<String> list = null;
        try {
            // If "data" is missing or not an object, optJSONObject returns null and the chained
            // call throws NullPointerException. The broad catch below turns that into an empty
            // list.
            String data = new JSONObject(result).optJSONObject("data").optString("user_ids");
            if (data != null && result.length() > 0) {
                list = new Gson().fromJson(data, new TypeToken<ArrayList<String>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Parses "data" as an array of PaywayVos with the shared gson. A missing key gives null, and
     * an invalid body is printed and also gives null.
     */
    public static ArrayList<PaywayVos> getPayway(String result) {
        ArrayList<PaywayVos> data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, new TypeToken<ArrayList<PaywayVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Catches Exception rather than JSONException, so Gson mapping errors also end in a null
     * result instead of propagating.
     */
    public static OrderVos getOrderVos(String result) {
        OrderVos data = null;
        try {
            String orderData = new JSONObject(result).optString("data");
            data = gson.fromJson(orderData, OrderVos.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Two different empty results: if "data" is missing, the chained call throws and the method
     * returns null. If data exists without "order_no", optString returns "". For example,
     * {"data":{}} gives "" and {} gives null.
     */
    public static String getOrderId(String result) {
        String orderId = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            orderId = jsonObject.optJSONObject("data").optString("order_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderId;
    }

    /**
     * Three outcomes: {"data":{"reply_reward2":1.5}} gives 1.5. {"data":{}} gives NaN, because
     * optDouble falls back to NaN for a missing key. {"code":0} gives 0, because the
     * NullPointerException from the absent data object is caught and the initial value is kept.
     */
    public static double getReplyReward(String result) {
        double replyReward = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            replyReward = jsonObject.optJSONObject("data").optDouble("reply_reward2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyReward;
    }

    /**
     * Reads data.intimate with the same rules as getReplyReward. A missing data object gives 0,
     * while a data object lacking the key gives NaN, so callers comparing with 0 do not see the
     * second case.
     */
    public static double getReplyIntimacy(String result) {
        double replyIntimacy = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            replyIntimacy = jsonObject.optJSONObject("data").optDouble("intimate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyIntimacy;
    }

    /**
     * Reads data.total_income as a double. Missing data gives 0 and a missing key gives NaN, as in
     * the other reply getters.
     */
    public static double getReplyTotalIncome(String result) {
        double totalIncome = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            totalIncome = jsonObject.optJSONObject("data").optDouble("total_income");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalIncome;
    }

    /**
     * optInt defaults to 0 and also coerces numeric strings, so {"data":{"reply_type":"2"}} gives
     * 2. Missing data or a missing key both give 0.
     */
    public static int getReplyType(String result) {
        int replyType = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            replyType = jsonObject.optJSONObject("data").optInt("reply_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyType;
    }

    /**
     * Returns "" in both empty cases: optString's own fallback covers a missing key, and the
     * initial value survives when data is absent and the chained call throws.
     */
    public static String getReplyResource(String result) {
        String replyResource = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            replyResource = jsonObject.optJSONObject("data").optString("message_resource");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyResource;
    }

    /**
     * Returns data.total as text, so a number 120 comes back as "120". A missing data object gives
     * null, and a missing key gives "".
     */
    public static String getOnlineNumber(String result) {
        String onlineNumber = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            onlineNumber = jsonObject.optJSONObject("data").optString("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineNumber;
    }

    /**
     * Checks data for null itself, so a missing or non-object data member, such as {"data":"x"},
     * gives null without any exception. Only JSONException from an unparsable body needs catching
     * here.
     */
    public static String getUploadPath(String result) {
        String uploadPath = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            uploadPath = data != null ? data.optString("path") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadPath;
    }

    /**
     * Reads data.status as an int, with 0 for a missing data object, a missing key or an
     * unparsable body. Callers cannot tell a real 0 status from a failure.
     */
    public static int getPayResult(String result) {
        int status = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.optJSONObject("data").optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns data.pay_url, null when data is absent, and "" when data exists without that key.
     */
    public static String getPayUrl(String result) {
        String payurl = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            payurl = jsonObject.optJSONObject("data").optString("pay_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payurl;
    }

    /**
     * Catches both the org.json and the Gson parse errors, so any malformed input gives null
     * instead of an exception. A missing data key also gives null through Gson's empty-input rule.
     */
    public static TopicVos getTopics(String result) {
        try {
            String data = new JSONObject(result).optString("data");
            TopicVos vos = gson.fromJson(data, TopicVos.class);
            return vos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The extra catch of Exception also stops Gson mapping errors, so the result is either the
     * parsed list or null, never a thrown exception.
     */
    public static ArrayList<MomentVos> getMoments(String result) {
        ArrayList<MomentVos> data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, new TypeToken<ArrayList<MomentVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses "data" as an array of LimitOfferVos with the shared gson. Null on a missing key or an
     * unparsable body, while Gson errors reach the caller.
     */
    public static ArrayList<LimitOfferVos> getPromo(String result) {
        ArrayList<LimitOfferVos> data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, new TypeToken<ArrayList<LimitOfferVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Expects the body to be wrapped, with the video array under "data". Compare getVideoes2,
     * which takes the bare array.
     */
    public static ArrayList<VideoVos> getVideoes(String result) {
        ArrayList<VideoVos> collects = null;
        try {
            String data = new JSONObject(result).optString("data");
            collects = gson.fromJson(data, new TypeToken<ArrayList<VideoVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collects;
    }

    /**
     * Takes an already bare JSON array such as [{...},{...}] rather than a response wrapper. Any
     * failure gives null, and Gson also returns null for null or empty input.
     */
    public static ArrayList<VideoVos> getVideoes2(String result) {
        ArrayList<VideoVos> collects = null;
        try {
            collects = gson.fromJson(result, new TypeToken<ArrayList<VideoVos>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collects;
    }

    /**
     * Reads data.like_act as an int. For example, {"data":[]} makes optJSONObject return null, and
     * the caught NullPointerException leaves the result at 0.
     */
    public static int getLikeStatus(String result) {
        int like = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            like = jsonObject.optJSONObject("data").optInt("like_act");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return like;
    }

    /**
     * Reads data.total as an int. optInt accepts numeric strings, so "12" gives 12. Anything
     * missing gives 0.
     */
    public static int getTotal(String result) {
        int total = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            total = jsonObject.optJSONObject("data").optInt("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Parses a bare JSON array of strings with a default Gson. Null or empty input and malformed
     * JSON both give an empty list, so callers never get null except when the text is the JSON
     * literal null.
     */
    public static ArrayList<String> getUserCacheList(String result) {
        ArrayList<String> list = null;
        try {
            if (result != null && result.length() > 0) {
                list = new Gson().fromJson(result, new TypeToken<ArrayList<String>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Same bare-array handling as getUserCacheList, but for MessageListBean elements, with default
     * field naming since a fresh Gson is used.
     */
    public static List<MessageListBean> getMessageList(String result) {
        List<MessageListBean> list = null;
        try {
            if (result != null && result.length() > 0) {
                list = new Gson().fromJson(result, new TypeToken<ArrayList<MessageListBean>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Expects a JSON object whose keys become the map keys, for example {"a":{...}} gives a
     * one-entry map keyed "a". Null, empty or malformed input gives an empty HashMap.
     */
    public static Map<String, PersonCenterItem> getUserCacheMap(String result) {
        Map<String, PersonCenterItem> map = null;
        try {
            if (result != null && result.length() > 0) {
                map = new Gson().fromJson(result, new TypeToken<Map<String, PersonCenterItem>>() {
                }.getType());
            } else {
                map = new HashMap<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Maps "data" to PersonCenterItem with the shared gson, so field naming here can differ from
     * getUserCacheMap, which maps the same type with a default Gson.
     */
    public static PersonCenterItem getPersonCenterItem(String result) {
        PersonCenterItem item = null;
        try {
            String data = new JSONObject(result).optString("data");
            item = gson.fromJson(data, PersonCenterItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Maps "data" to BetVos. Null if the key is missing or the body is not JSON, and a Gson
     * mapping error propagates.
     */
    public static BetVos getBetVos(String result) {
        BetVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, BetVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to AppConfigVos with the shared gson. A missing data key gives null, so callers
     * must handle a null config.
     */
    public static AppConfigVos getAppConfig(String result) {
        AppConfigVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, AppConfigVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to ApplyzhuboVos. Null when data is absent or the body fails to parse.
     */
    public static ApplyzhuboVos getApplyzhubo(String result) {
        ApplyzhuboVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, ApplyzhuboVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads data.is_buy as an int, 0 when data or the key is missing, or the body is invalid.
     */
    public static int getIsBuy(String result) {
        int isBuy = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            isBuy = jsonObject.optJSONObject("data").optInt("is_buy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBuy;
    }

    /**
     * Reads data.has_chat as an int with the same 0 fallback as the other int getters.
     */
    public static int getHasChatUp(String result) {
        int hasChat = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            hasChat = jsonObject.optJSONObject("data").optInt("has_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChat;
    }

    /**
     * Maps "data" to RechargeItem with the shared gson. Null on a missing key or an invalid body.
     */
    public static RechargeItem getRechargeItem(String result) {
        RechargeItem item = null;
        try {
            String data = new JSONObject(result).optString("data");
            item = gson.fromJson(data, RechargeItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Checks the body itself for null or empty and returns an empty list without parsing. With a
     * body present, a missing data key still gives null through Gson. Only JSONException is
     * caught, so Gson syntax errors propagate.
     */
    public static List<RechargeVos> getRechargeList(String result) {
        List<RechargeVos> list = null;
        try {
            if (result != null && result.length() > 0) {
                String data = new JSONObject(result).optString("data");
                list = new Gson().fromJson(data, new TypeToken<ArrayList<RechargeVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Maps "data" to MakeMoneyVos. Null on a missing key or an invalid body.
     */
    public static MakeMoneyVos getMakeMoneyVos(String result) {
        MakeMoneyVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, MakeMoneyVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to HeartbeatVos with the shared gson, with the same null results as the other
     * single-object parsers.
     */
    public static HeartbeatVos getHeartbeat(String result) {
        HeartbeatVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, HeartbeatVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Broad catch: any failure, including Gson mapping errors, yields null.
     */
    public static GameConfigVos getGameConfig(String result) {
        GameConfigVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, GameConfigVos.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Fresh default Gson, so FollowUserVos fields map by declared names. Exceptions give an empty
     * list, but a body without "data" gives null.
     */
    public static ArrayList<FollowUserVos> getFollowUserList(String result) {
        ArrayList<FollowUserVos> followUserList = null;
        try {
            String data = new JSONObject(result).optString("data");
            if (data != null && result.length() > 0) {
                followUserList = new Gson().fromJson(data, new TypeToken<ArrayList<FollowUserVos>>() {
                }.getType());
            } else {
                followUserList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            followUserList = new ArrayList<>();
        }
        return followUserList;
    }

    /**
     * Same shape as getFollowUserList for FriendVos: an empty list on exceptions, null when the
     * data key is absent.
     */
    public static ArrayList<FriendVos> getFriendList(String result) {
        ArrayList<FriendVos> followUserList = null;
        try {
            String data = new JSONObject(result).optString("data");
            if (data != null && result.length() > 0) {
                followUserList = new Gson().fromJson(data, new TypeToken<ArrayList<FriendVos>>() {
                }.getType());
            } else {
                followUserList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            followUserList = new ArrayList<>();
        }
        return followUserList;
    }

    /**
     * Parses "data" as BetUserVos elements with a default Gson. Exceptions give an empty list, and
     * a missing data key gives null.
     */
    public static ArrayList<BetUserVos> getGameBetUserList(String result) {
        ArrayList<BetUserVos> followUserList = null;
        try {
            String data = new JSONObject(result).optString("data");
            if (data != null && result.length() > 0) {
                followUserList = new Gson().fromJson(data, new TypeToken<ArrayList<BetUserVos>>() {
                }.getType());
            } else {
                followUserList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            followUserList = new ArrayList<>();
        }
        return followUserList;
    }

    /**
     * Catches Exception, so both JSON and mapping failures give null.
     */
    public static CardStartVos getCardStartVos(String result) {
        CardStartVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, CardStartVos.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to OpenCardVos. Only JSONException is caught, so Gson errors propagate.
     */
    public static OpenCardVos getOpenCardVos(String result) {
        OpenCardVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, OpenCardVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses "data" as a CountryVos array with the shared gson. A missing key or invalid body
     * gives null.
     */
    public static ArrayList<CountryVos> getCountries(String result) {
        ArrayList<CountryVos> data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, new TypeToken<ArrayList<CountryVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to RTCTokenVos. Null when data is absent or the body is not valid JSON.
     */
    public static RTCTokenVos getRTCToken(String result) {
        RTCTokenVos data = null;
        try {
            String RTCToken = new JSONObject(result).optString("data");
            data = gson.fromJson(RTCToken, RTCTokenVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps "data" to CallVos with the shared gson, with the same null results as the other
     * single-object parsers.
     */
    public static CallVos getCallVos(String result) {
        CallVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, CallVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses the whole input as MessageVos, without unwrapping a "data" member. Malformed JSON
     * gives null, as does null or empty input.
     */
    public static MessageVos getMessage(String result) {
        try {
            MessageVos data = gson.fromJson(result, MessageVos.class);
            return data;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getMessage, maps the entire input to WhatsappVos rather than its "data" member.
     */
    public static WhatsappVos getWhatsapp(String result) {
        try {
            WhatsappVos data = gson.fromJson(result, WhatsappVos.class);
            return data;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Catches both parse-error types, so any malformed input, or a missing data key, ends in null.
     */
    public static IntimacyVos getIntimacyVos(String result) {
        try {
            String data = new JSONObject(result).optString("data");
            IntimacyVos vos = gson.fromJson(data, IntimacyVos.class);
            return vos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same handling as getIntimacyVos, for SignVos.
     */
    public static SignVos getSignVos(String result) {
        try {
            String data = new JSONObject(result).optString("data");
            SignVos vos = gson.fromJson(data, SignVos.class);
            return vos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a bare JSON array of strings. Null or empty input and any exception give an empty
     * list.
     */
    public static List<String> getGameRoomList(String result) {
        List<String> list = null;
        try {
            if (result != null && result.length() > 0) {
                list = new Gson().fromJson(result, new TypeToken<ArrayList<String>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Maps "data" to AnchorStatTodayVos with the shared gson. Null on a missing key or an invalid
     * body.
     */
    public static AnchorStatTodayVos getAnchorStat(String result) {
        AnchorStatTodayVos data = null;
        try {
            String anchorStat = new JSONObject(result).optString("data");
            data = gson.fromJson(anchorStat, AnchorStatTodayVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Default Gson over "data" as an AnchorStatListVos array. An empty list on exceptions, null
     * when data is missing.
     */
    public static ArrayList<AnchorStatListVos> getAnchorStatListVos(String result) {
        ArrayList<AnchorStatListVos> datas = null;
        try {
            String anchorStat = new JSONObject(result).optString("data");
            if (anchorStat != null && result.length() > 0) {
                datas = new Gson().fromJson(anchorStat, new TypeToken<ArrayList<AnchorStatListVos>>() {
                }.getType());
            } else {
                datas = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * Reads the array under data.lists. A missing or non-object data member gives an empty list,
     * while a data object without "lists" gives null through optString's "" and Gson's empty-input
     * rule. An unparsable body also gives null.
     */
    public static ArrayList<GiftItem> getGiftList(String result) {
        ArrayList<GiftItem> list = null;
        try {
            JSONObject jsonObject = new JSONObject(result).optJSONObject("data");
            if (jsonObject != null) {
                String data = jsonObject.optString("lists");
                // The shared gson is used here, so GiftItem fields go through
                // AnnotationFieldNamingStrategy and the custom adapters.
                list = gson.fromJson(data, new TypeToken<ArrayList<GiftItem>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps "data" to CallHeartbeatResult. Null on a missing key or an invalid body, and Gson
     * errors propagate.
     */
    public static CallHeartbeatResult getCallHeartbeatResult(String result) {
        CallHeartbeatResult data = null;
        try {
            String anchorStat = new JSONObject(result).optString("data");
            data = gson.fromJson(anchorStat, CallHeartbeatResult.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Default Gson list parse of "data" into ChatGiftVos. Any exception gives an empty list, while
     * a missing data key gives null.
     */
    public static ArrayList<ChatGiftVos> getChatGiftList(String result) {
        ArrayList<ChatGiftVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<ChatGiftVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Same pattern for CallRecordVos: an empty list on exceptions, null when "data" is absent.
     */
    public static ArrayList<CallRecordVos> getCallRecordList(String result) {
        ArrayList<CallRecordVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<CallRecordVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Parses "data" as TeenpattiWinnerVos elements with a default Gson. Failures give an empty
     * list.
     */
    public static ArrayList<TeenpattiWinnerVos> getGameWinnerList(String result) {
        ArrayList<TeenpattiWinnerVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<TeenpattiWinnerVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Default Gson list parse of "data" into TagVos, with an empty list on any exception.
     */
    public static ArrayList<TagVos> getTagVosList(String result) {
        ArrayList<TagVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<TagVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Maps "data" to UploadImageResultVos with the shared gson. Null on a missing key or an
     * invalid body.
     */
    public static UploadImageResultVos getUploadImageResultVos(String result) {
        UploadImageResultVos vos = null;
        try {
            String payway = new JSONObject(result).optString("data");
            vos = gson.fromJson(payway, UploadImageResultVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vos;
    }

    /**
     * Maps "data" to UploadVersionVos with the same null fallbacks.
     */
    public static UploadVersionVos getUploadVersionVos(String result) {
        UploadVersionVos vos = null;
        try {
            String payway = new JSONObject(result).optString("data");
            vos = gson.fromJson(payway, UploadVersionVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vos;
    }

    /**
     * Maps "data" to SendGiftRecordVos. Only JSONException is caught, so Gson errors reach the
     * caller.
     */
    public static SendGiftRecordVos getSendGiftRecordVos(String result) {
        SendGiftRecordVos vos = null;
        try {
            String payway = new JSONObject(result).optString("data");
            vos = gson.fromJson(payway, SendGiftRecordVos.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vos;
    }

    /**
     * Parses "data" as an array of MeiziItem with the shared gson. An invalid body returns null
     * from the final return, and a missing key gives null from Gson.
     */
    public static ArrayList<MeiziItem> get(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.optString("data");
            ArrayList<MeiziItem> list = gson.fromJson(data, new TypeToken<ArrayList<MeiziItem>>() {
            }.getType());
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Default Gson list parse of "data" into CardHistoryVos. An empty list on exceptions, null
     * when data is missing.
     */
    public static ArrayList<CardHistoryVos> getGameHistoryList(String result) {
        ArrayList<CardHistoryVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<CardHistoryVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Maps "data" to a single RecommendUserVos object, not a list. Any exception gives null.
     */
    public static RecommendUserVos getRecommendUserList(String result) {
        RecommendUserVos data = null;
        try {
            String payway = new JSONObject(result).optString("data");
            data = gson.fromJson(payway, RecommendUserVos.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses "data" as CommentTagVos elements with a default Gson. Failures give an empty list.
     */
    public static ArrayList<CommentTagVos> getVideoTagList(String result) {
        ArrayList<CommentTagVos> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<CommentTagVos>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Parses "data" as VIPUserItem elements with a default Gson. Failures give an empty list, and
     * a missing key gives null.
     */
    public static ArrayList<VIPUserItem> getRechargeUserList(String result) {
        ArrayList<VIPUserItem> list = null;
        try {
            String payway = new JSONObject(result).optString("data");
            if (payway != null && result.length() > 0) {
                list = new Gson().fromJson(payway, new TypeToken<ArrayList<VIPUserItem>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Uses the shared gson, unlike most list parsers here, so FriendTabVos fields pass through the
     * custom naming strategy and adapters. A missing key or invalid body gives null.
     */
    public static ArrayList<FriendTabVos> getFriendTabs(String result) {
        ArrayList<FriendTabVos> list = null;
        try {
            String data = new JSONObject(result).optString("data");
            list = gson.fromJson(data, new TypeToken<ArrayList<FriendTabVos>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
