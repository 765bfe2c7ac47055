/*
 * Holds shared helpers for the recharge popup tests and tests the VIP popups themselves. FEES is
 * the product catalogue the test server loads, and ids, feeType and template turn it into expected
 * fee_type_id lists. open starts a popup and waits until its list shows those products. pay taps a
 * product or button, then checks that the product id saved in shared preferences is one of them
 * and matches the pay-way popup's feeTypeId.
 */
package com.torvovio.newhiyou.app.popmenu;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import backend.Server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray.PopTypeEnum;
import com.torvovio.newhiyou.app.util.DateUtil;

import org.junit.Test;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PopRechargeVIPFragmentTest extends AppTest {

    /**
     * Loaded once when the class initialises. If the resource is missing, initialisation fails for
     * every test that uses these helpers.
     */
    public static final JsonObject FEES = JsonParser.parseReader(new InputStreamReader(
            Server.class.getResourceAsStream("/backend/fees.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    /**
     * Keeps the JSON order, so index 0 is the product the list shows first.
     */
    public static List<String> ids(JsonArray products) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : products) {
            ids.add(e.getAsJsonObject().get("fee_type_id").getAsString());
        }
        return ids;
    }

    /** The products of a /fee/fee_type group. */
    public static List<String> feeType(String group) {
        // Reads fee_type.<group>.list.
        return ids(FEES.getAsJsonObject("fee_type").getAsJsonObject(group).getAsJsonArray("list"));
    }

    /** The products of a /fee/fee_type2 template. */
    public static List<String> template(String id) {
        // Two steps: templates maps an id to a key, and that key names an array in fee_type2. For
        // example, template("4") reads templates["4"] and then that array.
        return ids(FEES.getAsJsonObject("fee_type2").getAsJsonArray(FEES.getAsJsonObject("templates").get(id).getAsString()));
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the view
     * tree has none.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a popup type, waits until its list shows the products and returns the popup. */
    public static PopActivityGray open(Activity from, PopTypeEnum type, Bundle args, List<String> products) {
        PopActivityGray.startWithArgs(from, type, args);
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        // Popups without a list are returned without waiting.
        RecyclerView list = list(pop.currentFragment.getView());
        if (list != null) {
            // A matching count alone can hold before layout, so the wait also needs the last
            // product's row to be bound.
            waitUntil(type + " lists " + products, () -> list.getAdapter().getItemCount() == products.size()
                    && list.findViewHolderForAdapterPosition(products.size() - 1) != null);
        }
        return pop;
    }

    /** Taps the view (or, for 0, the first product) and returns the pay-way popup, checking it took one of the products. */
    public static PopActivityGray pay(PopActivityGray pop, int viewId, List<String> products) {
        if (viewId == 0) {
            // Assumes row 0 is bound, which open ensured.
            list(pop.currentFragment.getView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        } else {
            pop.findViewById(viewId).performClick();
        }
        PopActivityGray payway = nextActivity(PopActivityGray.class);
        assertEquals(PopTypeEnum.Payway, payway.popType);
        // The tap stores the chosen product id under this preference key. It is compared with both
        // the expected list and the pay-way fragment.
        String product = HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                .getString("hy_pk_pay_type_idrelease", "");
        assertTrue(product + " in " + products, products.contains(product));
        assertEquals(product, ((PopPaywayFragment2) payway.currentFragment).feeTypeId);
        return payway;
    }

    @Test
    public void eachVipPopupListsTheBackendsPlansAndHandsOneToThePayWay() {
        MainActivity main = home();
        String peer = server.createUser("Ann", 1);
        // RechargeVIP and RechargeVIP3 list the vip fee group. RechargeVIP2 and RechargeVIP4 use
        // template 2.
        pay(open(main, PopTypeEnum.RechargeVIP, new Bundle(), feeType("vip")), R.id.tv_confirm, feeType("vip")).finish();
        pay(open(main, PopTypeEnum.RechargeVIP2, new Bundle(), template("2")), R.id.tv_confirm, template("2")).finish();
        pay(open(main, PopTypeEnum.RechargeVIP3, new Bundle(), feeType("vip")), R.id.tv_confirm, feeType("vip")).finish();
        pay(open(main, PopTypeEnum.RechargeVIP4, new Bundle(), template("2")), R.id.tv_confirm, template("2")).finish();
        // With a peer id as start_act_data, RechargeVIP5 hosts PopRechargeVIPFragment5. Without
        // one it hosts PopRechargeVIPFragment7. Both list template 4.
        PopActivityGray vip5 = open(main, PopTypeEnum.RechargeVIP5, AppUtil.bundleOf("start_act_data", peer), template("4"));
        assertTrue(vip5.currentFragment instanceof PopRechargeVIPFragment5);
        pay(vip5, R.id.tv_confirm, template("4")).finish();
        PopActivityGray vip7 = open(main, PopTypeEnum.RechargeVIP5, new Bundle(), template("4"));
        assertTrue(vip7.currentFragment instanceof PopRechargeVIPFragment7);
        pay(vip7, R.id.tv_confirm, template("4")).finish();
    }

    @Test
    public void vipBoughtWithDiamondsNeedsThemFirst() {
        MainActivity main = home();
        PopActivityGray pop = open(main, PopTypeEnum.RechargeVIP6, new Bundle(), template("6"));
        PopRechargeVIPFragment6 vip = (PopRechargeVIPFragment6) pop.currentFragment;
        // The user starts with no diamonds, so confirm opens the diamond shop and grants nothing.
        assertEquals("0", vip.diamondText.getText().toString());
        vip.confirmText.performClick();
        nextActivity(RechargeDiamondActivity.class);
        assertEquals(0, PopPaywayFragment2Test.isVip(userId()));

        server.creditDiamonds(userId(), 300);
        waitUntil("balance shown", () -> vip.diamondText.getText().toString().equals("300"));
        // lastClickTime is in seconds. Waiting until the clock passes it keeps the second tap from
        // being throttled.
        waitUntil("click throttle", () -> DateUtil.currentTimeSeconds() > vip.lastClickTime);
        vip.confirmText.performClick();
        waitUntil("exchanged", pop::isFinishing);
        assertEquals(1, PopPaywayFragment2Test.isVip(userId()));
        // The 300 diamonds credited are all used by the exchange, leaving 0 on the server.
        assertEquals(0, server.diamonds(userId()));
    }
}
