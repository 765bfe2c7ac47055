package com.torvovio.newhiyou.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.torvovio.newhiyou.app.R;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WidgetsTest extends AppTest {

    private Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void cellsAndNavigationbarReadTheirAttributesByIndex() {
        Activity activity = activity();
        View settings = LayoutInflater.from(activity).inflate(R.layout.activity_setting, null);
        Navigationbar nav = settings.findViewById(R.id.navigation_header_container);
        assertEquals("Settings", nav.titleView.getText().toString());
        assertEquals(View.VISIBLE, nav.backIcon.getVisibility());

        TableViewCell agreement = settings.findViewById(R.id.cell_agreement);
        assertEquals("User Agreement", agreement.mainTitleView.getText().toString());
        assertEquals(View.GONE, agreement.subTitleView.getVisibility());
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.line).getVisibility());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                activity.getResources().getDisplayMetrics()), agreement.mainTitleView.getTextSize(), 0.5f);
        assertEquals(activity.getColor(R.color.c_text), agreement.mainTitleView.getCurrentTextColor());

        TableViewCell version = settings.findViewById(R.id.cell_version);
        assertEquals("Version", version.mainTitleView.getText().toString());
        assertEquals(View.VISIBLE, version.subTitleView.getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void squareAndScaledImageViewsTakeTheirHeightFromTheWidth() {
        Activity activity = activity();
        OvalImageView oval = new OvalImageView(activity);
        oval.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(200, oval.getMeasuredHeight());

        ScaleImageView scaled = new ScaleImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.heightScale, "1.5").build());
        scaled.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, scaled.getMeasuredHeight());
    }

    @Test
    public void shaderViewCentresItsMagnifierOnTheTouch() {
        ShaderView magnifier = new ShaderView(activity());
        long now = SystemClock.uptimeMillis();
        magnifier.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0));
        assertEquals(new Rect(20, 40, 180, 200), magnifier.shapeDrawable.getBounds());
    }

    @Test
    public void installReferrerBroadcastStoresTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=play"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C10002", app.getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                .getString("sp_hiyou_user_refferrelease", null));
    }
}
