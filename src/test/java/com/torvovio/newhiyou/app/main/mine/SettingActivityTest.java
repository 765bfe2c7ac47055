/*
 * Tests the settings screen opened from the Mine tab. The agreement and privacy cells load backend
 * pages in the in-app web view, and the service cell sends a VIEW intent carrying the app, version
 * and user. The version cell compares against the version the backend publishes. The @After hook
 * sets the published version back to 1.0, not forced, so no later test sees the 1.1 this class
 * publishes.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MyWebActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopUpgradeFragment;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    @After
    public void withdrawTheVersion() {
        server.publishVersion("1.0", false);
    }

    static SettingActivity openSettings() {
        MineFragmentTest.openMine(launch()).cell_setting.performClick();
        return nextActivity(SettingActivity.class);
    }

    @Test
    public void theAgreementPolicyAndServiceLinksOpen() {
        SettingActivity settings = openSettings();
        // The cells are tapped only after the app config has loaded.
        waitUntil("the config", () -> UserManager.getInstance().appConfigVos != null);
        settings.cell_agreement.performClick();
        MyWebActivity agreement = nextActivity(MyWebActivity.class);
        assertEquals(server.baseUrl() + "/page/agreement", shadowOf(agreement.wvView).getLastLoadedUrl());
        settings.cell_privacy.performClick();
        MyWebActivity policy = nextActivity(MyWebActivity.class);
        assertEquals(server.baseUrl() + "/page/privacy", shadowOf(policy.wvView).getLastLoadedUrl());

        settings.cell_service.performClick();
        Intent service = shadowOf(settings).getNextStartedActivity();
        // The tap may start other activities first, so the loop skips intents until it finds the
        // VIEW one. If none is found, getNextStartedActivity returns null and getAction throws a
        // NullPointerException.
        while (!Intent.ACTION_VIEW.equals(service.getAction())) {
            service = shadowOf(settings).getNextStartedActivity();
        }
        // The text parameter begins with hiyou and the version 1.0 and ends with the id and the
        // name User plus the id. The part in between is not checked.
        assertTrue(service.getDataString(), service.getDataString().startsWith(server.baseUrl() + "/page/service?text=hiyou,1.0,"));
        assertTrue(service.getDataString().endsWith(",ID:" + userId() + ",Name:User" + userId()));
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdatePopupWhichLeadsToTheStore() {
        SettingActivity settings = openSettings();
        assertEquals("1.0", settings.cell_version.getSubTitle().toString());
        settings.cell_version.performClick();
        // With the backend still on 1.0, the check answers with a toast and opens no popup.
        waitUntil("the answer", () -> "Version is the newest now".equals(ShadowToast.getTextOfLatestToast()));

        server.publishVersion("1.1", false);
        settings.cell_version.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Update, pop.getPopType());
        assertTrue(pop.currentFragment instanceof PopUpgradeFragment);
        // this build's channel is a store channel: the store's page opens
        pop.findViewById(R.id.tv_confirm).performClick();
        // Robolectric has no activity to resolve the store intent, so the app shows its fallback
        // toast.
        waitUntil("the store's answer", () -> "You don't have an app market installed, not even a browser!".equals(ShadowToast.getTextOfLatestToast()));
        // not forced: back closes it
        pop.onBackPressed();
        assertTrue(pop.isFinishing());
    }
}
