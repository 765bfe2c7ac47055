/*
 * Both fields are Strings, which are themselves Serializable, so the whole object can be written
 * out without extra handling.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.io.Serializable;

/**
 * A country to pick: its name and its icon URL. Serializable so it can travel as an Intent extra.
 */
public class CountryVos implements Serializable {

    public String country;
    public String icon;

    public String getCountry() {
        return country;
    }

    public String getIcon() {
        return icon;
    }
}
