/*
 * Holds an earnings summary: the current level, online and total time, three income figures kept
 * as strings, the reachable levels and a list of missions. LevelsBean and MissionVos are the
 * element types of the two lists. All three classes are plain public fields with pass-through
 * getters and setters and no computation.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class MakeMoneyVos {

    /**
     * A plain int; no method here looks up the matching LevelsBean, so pairing the level with an
     * entry in levels is left to callers.
     */
    public int level;
    public int online_time;
    /**
     * The income amounts are strings rather than numbers, so any arithmetic on them needs parsing
     * by the caller, while the time fields are ints.
     */
    public String base_income;
    public String active_bonus;
    public String task_subsidy;
    /**
     * This top-level total_time, like online_time, is separate from the same-named fields in each
     * MissionVos, and nothing here keeps them in step.
     */
    public int total_time;
    public List<LevelsBean> levels;
    public List<MissionVos> mission;

    public int getLevel() {
        return level;
    }

    public int getOnline_time() {
        return online_time;
    }

    public String getBase_income() {
        return base_income;
    }

    public String getActive_bonus() {
        return active_bonus;
    }

    public String getTask_subsidy() {
        return task_subsidy;
    }

    public int getTotal_time() {
        return total_time;
    }

    /**
     * Both list getters return the stored list itself, or null when the field was never set.
     */
    public List<LevelsBean> getLevels() {
        return levels;
    }

    public List<MissionVos> getMission() {
        return mission;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOnline_time(int online_time) {
        this.online_time = online_time;
    }

    public void setBase_income(String base_income) {
        this.base_income = base_income;
    }

    public void setActive_bonus(String active_bonus) {
        this.active_bonus = active_bonus;
    }

    public void setTask_subsidy(String task_subsidy) {
        this.task_subsidy = task_subsidy;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public void setLevels(List<LevelsBean> levels) {
        this.levels = levels;
    }

    public void setMission(List<MissionVos> mission) {
        this.mission = mission;
    }

    /**
     * One level entry: rate is an int and name and desc are free strings, all 0 or null when
     * unset.
     */
    public static class LevelsBean {

        public int level;
        public String name;
        public int rate;
        public String desc;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public int getRate() {
            return rate;
        }

        public String getDesc() {
            return desc;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * One mission entry with its own type, icon, times and income. today_income and per_min are
     * strings like the parent's income fields, while subsidy is an int.
     */
    public static class MissionVos {

        public int type;
        public String today_income;
        public int subsidy;
        public String icon;
        public int total_time;
        public int online_time;
        public String per_min;

        public int getType() {
            return type;
        }

        public String getToday_income() {
            return today_income;
        }

        public int getSubsidy() {
            return subsidy;
        }

        public String getIcon() {
            return icon;
        }

        public int getTotal_time() {
            return total_time;
        }

        public int getOnline_time() {
            return online_time;
        }

        public String getPer_min() {
            return per_min;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setToday_income(String today_income) {
            this.today_income = today_income;
        }

        public void setSubsidy(int subsidy) {
            this.subsidy = subsidy;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTotal_time(int total_time) {
            this.total_time = total_time;
        }

        public void setOnline_time(int online_time) {
            this.online_time = online_time;
        }

        public void setPer_min(String per_min) {
            this.per_min = per_min;
        }
    }
}
