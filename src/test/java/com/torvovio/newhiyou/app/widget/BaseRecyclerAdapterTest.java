package com.torvovio.newhiyou.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.nearby.NearbyRCAdapter;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapterTest extends AppTest {

    @Test
    public void aHeaderTakesPositionZeroAndAWholeRowAndShiftsTheItemsByOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ArrayList<MeiziItem> items = new ArrayList<>();
        for (String name : new String[]{"Ama", "Bo", "Cy"}) {
            MeiziItem item = new MeiziItem();
            item.setNickname(name);
            items.add(item);
        }
        NearbyRCAdapter adapter = new NearbyRCAdapter(items);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new NearbyRCAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }

            @Override
            public void onItemClickPhone(int position) {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        View header = new FrameLayout(activity);
        adapter.setHeaderView(header);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, adapter.getItemCount());
        assertEquals(header, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        NearbyRCAdapter.MyHolder second = (NearbyRCAdapter.MyHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("Bo", second.nameLB.getText().toString());
        second.itemView.performClick();
        assertEquals(1, (int) clicked.get(0));
    }
}
