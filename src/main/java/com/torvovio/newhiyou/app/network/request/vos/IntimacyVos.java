/*
 * The four titles are separate fields rather than a list, so a fifth level would need a new field
 * and getter. getPrivilege returns the stored list itself, so a caller that changes it changes
 * this object.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

/**
 * The intimacy with another user, the four level titles and the privileges listed with them.
 */
public class IntimacyVos {

    public double intimate;
    public String title1;
    public String title2;
    public String title3;
    public String title4;
    public List<String> privilege;

    public double getIntimate() {
        return intimate;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getTitle4() {
        return title4;
    }

    public List<String> getPrivilege() {
        return privilege;
    }
}
