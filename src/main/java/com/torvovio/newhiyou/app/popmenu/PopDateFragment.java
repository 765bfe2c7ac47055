/*
 * Builds a three-wheel birth-date picker whose latest selectable date is today's month and day 18
 * years back. The year wheel lists 60 years counting down from that limit. updateMonths and
 * updateDays rebuild the months and days arrays, trimming them when the chosen year, or year and
 * month, equal the limit. The scroll listener hands those arrays to the month and day wheels
 * whenever the year or month wheel stops, so a wheel index is only meaningful against the array
 * last given to it. Done turns the picked strings into "year.month.day" text plus an age in whole
 * years, returns both as result 4097 and closes the page.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter;
import com.torvovio.newhiyou.app.widget.wheelview.OnWheelScrollListener;
import com.torvovio.newhiyou.app.widget.wheelview.WheelView;

import java.util.Calendar;

public class PopDateFragment extends com.torvovio.newhiyou.app.base.BaseFragment {

    /**
     * Filled in initView with 60 entries: index 0 is the current year minus 18, and each later
     * entry is one year earlier.
     */
    public String[] years;
    /**
     * These zero-padded values are replaced in initView by updateMonths, which writes unpadded
     * numbers "1" to "12".
     */
    public String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    public String[] days = {};
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    /**
     * Fixed at the moment initView runs; the age limit in updateMonths and updateDays and the age
     * calculation in widgetClick all read it.
     */
    public Calendar calendar;

    public OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            String curYear = "";
            String curMonth = "";
            // When the year wheel stops, months are rebuilt for that year and the month wheel
            // resets to its first entry. Days are then rebuilt for that first month, so a new year
            // always lands on its first month and day "1".
            if (wheel == yearWheel) {
                int yearPosition = yearWheel.getCurrentItem();
                String year = years[yearPosition];
                curYear = year;
                updateMonths(Integer.valueOf(curYear), false);
                monthWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(months));
                monthWheel.setCurrentItem(0);

                int monthPosition = monthWheel.getCurrentItem();
                String month = months[monthPosition];
                curMonth = month;
                updateDays(Integer.valueOf(curYear), Integer.valueOf(curMonth), false);
                dayWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(days));
                dayWheel.setCurrentItem(0);
            } else if (wheel == monthWheel) {
                int monthPosition = monthWheel.getCurrentItem();
                String month = months[monthPosition];
                curMonth = month;

                int yearPosition = yearWheel.getCurrentItem();
                curYear = years[yearPosition];
                updateDays(Integer.valueOf(curYear), Integer.valueOf(curMonth), false);
                dayWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(days));
                dayWheel.setCurrentItem(0);
            }
        }
    };

    public final void updateDays(int year, int month, boolean isNow) {
        // These three reads use the field, because the local calendar declared below is not yet in
        // scope. curY is the limit year and curM the 1-based current month.
        int curY = calendar.get(Calendar.YEAR) - 18;
        int curM = calendar.get(Calendar.MONTH) + 1;
        int curD = calendar.get(Calendar.DATE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Setting day 1 and rolling the day back by one wraps to the month's last day without
        // changing month or year: February of a leap year gives 29, April gives 30.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDays = calendar.get(Calendar.DATE);
        // stays true when the days were already limited for the youngest allowed month
        boolean limited = true;
        if (isNow) {
            if (year == curY && month == curM) {
                // Days from today to month end: with curD 20 and maxDays 30 this gives 11 entries,
                // "20" to "30".
                days = new String[maxDays - curD + 1];
                for (int i = 0; i < days.length; i++) {
                    days[i] = (i + curD) + "";
                }
            } else {
                limited = false;
            }
        } else {
            if (year == curY && month == curM) {
                // Days up to today only: with curD 20 this gives "1" to "20".
                days = new String[curD];
                for (int i = 0; i < days.length; i++) {
                    days[i] = (i + 1) + "";
                }
            } else {
                limited = false;
            }
        }
        if (!limited) {
            days = new String[maxDays];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "";
            }
        }
    }

    public final void updateMonths(int year, boolean isNow) {
        // Here curM is Calendar.MONTH, which is 0-based, unlike curM in updateDays.
        int curY = calendar.get(Calendar.YEAR) - 18;
        int curM = calendar.get(Calendar.MONTH);
        // stays true when the months were already limited for the youngest allowed year
        boolean limited = true;
        if (isNow) {
            if (year == curY) {
                // Months from this one to December: with curM 5 (June) this gives 7 entries, "6"
                // to "12".
                months = new String[(12 - curM)];
                for (int i = 0; i < months.length; i++) {
                    months[i] = (i + curM + 1) + "";
                }
            } else {
                limited = false;
            }
        } else {
            if (year == curY) {
                // Months up to this one: with curM 5 this gives "1" to "6".
                months = new String[(curM + 1)];
                for (int i = 0; i < months.length; i++) {
                    months[i] = (i + 1) + "";
                }
            } else {
                limited = false;
            }
        }
        if (!limited) {
            months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1) + "";
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_child_pop_select_time;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findView(R.id.close).setOnClickListener(this);
        findView(R.id.done).setOnClickListener(this);
        View view = mRootView;

        // Must be set before updateMonths and updateDays run, since both read it.
        calendar = Calendar.getInstance();
        if (calendar != null) {
            // 60 selectable years, starting 18 years back from now
            years = new String[60];
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < 60; i++) {
                int year = cal.get(Calendar.YEAR);
                years[i] = (year - 18) + "";
                cal.add(Calendar.YEAR, -1);
            }
            // These calls pass the current year, not the limit year, so they fill all 12 months
            // and every day of the current month. The listener call at the end of this method then
            // trims them for the limit year.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            updateMonths(year, false);
            updateDays(year, month, false);
            if (years == null || years.length == 0) {
                return;
            }
            yearWheel = (WheelView) view.findViewById(R.id.wheelview1);
            yearWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(years));
            // The year wheel is not cyclic, so it stops at the newest and the 60th year, while
            // months and days wrap around.
            yearWheel.setCyclic(false);
            yearWheel.setCurrentItem(0);
            yearWheel.setVisibleItems(5);
            yearWheel.addScrollingListener(scrollListener);

            monthWheel = (WheelView) view.findViewById(R.id.wheelview2);
            monthWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(months));
            monthWheel.setCyclic(true);
            monthWheel.setCurrentItem(0);
            monthWheel.setVisibleItems(5);
            monthWheel.addScrollingListener(scrollListener);

            dayWheel = (WheelView) view.findViewById(R.id.wheelview3);
            dayWheel.setAdapter(new com.torvovio.newhiyou.app.widget.wheelview.ArrayWheelAdapter<String>(days));
            dayWheel.setCyclic(true);
            dayWheel.setCurrentItem(0);
            dayWheel.setVisibleItems(5);
            dayWheel.addScrollingListener(scrollListener);

            // Running the listener by hand takes the year branch for years[0], trimming months and
            // days to the limit year before the user scrolls.
            scrollListener.onScrollingFinished(yearWheel);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Creates the fragment with an empty arguments Bundle, which initArgs ignores.
     */
    public static PopDateFragment newInstance() {
        final Bundle arguments = new Bundle();
        final PopDateFragment dialog = new PopDateFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int i, boolean b) {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                if (getActivity() != null) {
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);

                    String yearT = years[yearWheel.getCurrentItem()];
                    // Whole years between today and the picked year, before correcting for whether
                    // the birthday has already passed this year.
                    int age = year - Integer.valueOf(yearT);

                    String monthT = months[monthWheel.getCurrentItem()];

                    String dayT = days[dayWheel.getCurrentItem()];

                    int ageR = age;
                    // Takes one year off when the picked month and day still lie ahead of today.
                    // With today at month 6 day 10, a pick of month 6 day 15 gives age minus 1,
                    // while month 6 day 10 keeps age.
                    if ((month - Integer.valueOf(monthT)) < 0) {
                        ageR = age - 1;
                    } else {
                        if ((month - Integer.valueOf(monthT)) == 0) {
                            if ((date - Integer.valueOf(dayT)) < 0) {
                                ageR = age - 1;
                            } else {
                                ageR = age;
                            }
                        } else {
                            ageR = age;
                        }
                    }

                    // Parts are joined exactly as they appear in the arrays, so month and day
                    // carry no leading zero.
                    String time = yearT + "." + monthT + "." + dayT;

                    Intent intent = new Intent();
                    intent.putExtra("date", time);
                    intent.putExtra("age", String.valueOf(ageR));
                    // The result reaches the caller when the host activity finishes after the
                    // close branch below.
                    getActivity().setResult(4097, intent);
                } else {
                    return;
                }
                // no break: after done the page is closed as well
            case R.id.close:
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
                break;
        }
    }
}
