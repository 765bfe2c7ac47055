/*
 * Shows today's earnings screen: it posts the current user's id to the service, parses the reply
 * into MakeMoneyVos and fills the income labels, the active-level header, three level tiers and
 * the mission list. initView must run before any data arrives, since updateData writes to the
 * views it looks up; switchToShowing checks one of them for null before reloading. The mission
 * list is one ArrayList shared with the adapter and refilled in place on each successful response.
 * onError shows the message as a toast and updates no views.
 */
package com.torvovio.newhiyou.app.main.mission;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MakeMoneyVos;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;
import com.torvovio.newhiyou.app.widget.TableViewCell;

import java.util.ArrayList;
import java.util.Locale;

public class MissionFragment extends BaseFragment {

    public TableViewCell cell_level;
    public TextView tv_level_a, tv_level_b, tv_level_c, tv_a_des, tv_b_des, tv_c_des, tv_algorithm, tv_basic_income, tv_active_bonus, tv_task_subsidy;
    public LinearLayout ll_level_a, ll_level_b, ll_level_c;
    public ProgressBar pb_progress;
    public RecyclerView rc_view;
    public MissionAdapter missionAdapter;

    /**
     * Handed to the adapter by reference in initView, so updateData must clear and refill this
     * same instance rather than replace it.
     */
    public ArrayList<MakeMoneyVos.MissionVos> missionVosArrayList = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.fragment_make_money;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        tv_basic_income = (TextView) findView(R.id.tv_basic_income);
        tv_active_bonus = (TextView) findView(R.id.tv_active_bonus);
        tv_task_subsidy = (TextView) findView(R.id.tv_task_subsidy);
        cell_level = (TableViewCell) findView(R.id.cell_level);
        tv_level_c = (TextView) findView(R.id.tv_level_C);
        tv_level_b = (TextView) findView(R.id.tv_level_B);
        tv_level_a = (TextView) findView(R.id.tv_level_A);
        tv_c_des = (TextView) findView(R.id.tv_level_C_des);
        tv_b_des = (TextView) findView(R.id.tv_level_B_des);
        tv_a_des = (TextView) findView(R.id.tv_level_A_des);
        tv_algorithm = (TextView) findView(R.id.tv_algorithm);
        ll_level_a = findView(R.id.ll_level_a);
        ll_level_b = findView(R.id.ll_level_b);
        ll_level_c = findView(R.id.ll_level_c);
        pb_progress = findView(R.id.pb_progress);
        rc_view = findView(R.id.rc_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rc_view.setLayoutManager(manager);
        missionAdapter = new MissionAdapter(missionVosArrayList);
        missionAdapter.setOnItemClickListener(new MissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_view.setAdapter(missionAdapter);
    }

    @Override
    public void initData() {
        // Each call sends a new request; it runs here and again on every switchToShowing.
        requestMission();
    }

    private void requestMission() {
        MReqeust request = new MReqeust();
        request.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        ApiRequest.post("https://api.service.example/anchor/today", request, new MCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                KKToast.show(msg, 2);
            }

            @Override
            public void success(String response) {
                // A null parse result is dropped and the screen keeps what it showed before.
                MakeMoneyVos vos = Parsers.getMakeMoneyVos(response);
                if (vos != null) {
                    updateData(vos);
                }
            }
        });
    }

    private void updateData(MakeMoneyVos vos) {
        tv_basic_income.setText(vos.getBase_income());
        tv_active_bonus.setText(vos.getActive_bonus());
        tv_task_subsidy.setText(vos.getTask_subsidy());
        // Activity percentage, truncated by the int cast: 45 of 60 minutes gives 75.0, so progress
        // 75; 119 of 120 gives 99.16, so 99, still level 1.
        double f = vos.getOnline_time() * 100.0 / vos.getTotal_time();
        int progress = (int) f;
        // setLevel reads the levels list by index, so it needs at least one more entry than the
        // chosen level or get throws.
        setLevel(vos, progress);
        // List order maps to tiers bottom up: index 0 fills C, 1 fills B, 2 fills A; entries
        // beyond three are ignored and missing ones leave their labels unchanged.
        for (int i = 0; i < vos.getLevels().size(); i++) {
            MakeMoneyVos.LevelsBean tmp = vos.getLevels().get(i);
            switch (i) {
                case 0:
                    tv_level_c.setText(tmp.getName());
                    tv_c_des.setText(tmp.getDesc());
                    break;
                case 1:
                    tv_level_b.setText(tmp.getName());
                    tv_b_des.setText(tmp.getDesc());
                    break;
                case 2:
                    tv_level_a.setText(tmp.getName());
                    tv_a_des.setText(tmp.getDesc());
                    break;
            }
        }
        missionVosArrayList.clear();
        missionVosArrayList.addAll(vos.getMission());
        // Needed because nothing else tells the adapter about the in-place clear and addAll.
        missionAdapter.notifyDataSetChanged();
    }

    private void setLevel(MakeMoneyVos vos, int progress) {
        int level;
        // Under 50 percent is level 0, 100 or more is level 2, anything between is level 1; e.g.
        // progress 75 picks level 1.
        if (progress < 50) {
            level = 0;
        } else if (progress >= 100) {
            level = 2;
        } else {
            level = 1;
        }
        MakeMoneyVos.LevelsBean bean = vos.getLevels().get(level);
        cell_level.setMainTitle(String.format(Locale.getDefault(), "Today's active level: %s     %dmin/%dmin", bean.getName(), vos.getOnline_time(), vos.getTotal_time()));
        // Shows the base income times the tier rate, e.g. base income 100 and rate 120 give
        // 100x120%; %% prints a literal percent sign.
        tv_algorithm.setText(String.format(Locale.getDefault(), "%sx%d%%", vos.getBase_income(), bean.getRate()));

        // Tiers light up cumulatively: reaching a level keeps every lower tier activated too, and
        // C is activated in all three cases.
        switch (level) {
            case 0:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(false);
                ll_level_a.setActivated(false);
                break;
            case 1:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(true);
                ll_level_a.setActivated(false);
                break;
            case 2:
                ll_level_c.setActivated(true);
                ll_level_b.setActivated(true);
                ll_level_a.setActivated(true);
                break;
        }
        // Raw percentage; values over the bar's maximum, such as 130 when online time exceeds the
        // total, are clamped by ProgressBar.
        pb_progress.setProgress(progress);
    }

    public void switchToShowing() {
        // A null label means initView has not run yet, so nothing is shown or reloaded.
        if (tv_basic_income != null) {
            // A sex-1 user who is not an anchor also gets the anchor popup on every show, and the
            // data is reloaded each time.
            if (AppUtil.getUserSex() == 1 && AppUtil.getAnchorStatus() != 2) {
                PopActivityGray.start(mContext, PopActivityGray.PopTypeEnum.Zhubo);
            }
            initData();
        }
    }

    @Override
    public String[] getNeededPermissions() {
        // No runtime permissions are requested for this screen.
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean success) {

    }

    @Override
    public void widgetClick(View view) {

    }
}
