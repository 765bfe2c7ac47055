/*
 * Only the inner ListBean is Serializable, so one tab can go into an Intent or Bundle but the
 * outer TopicVos cannot. Both levels name their field list: one holds tabs, the other holds
 * strings.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.io.Serializable;
import java.util.List;

/**
 * Chat topics grouped into tabs; each ListBean is one tab title with its topic strings.
 */
public class TopicVos {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        public String title;
        public List<String> list;

        public String getTitle() {
            return title;
        }

        public List<String> getList() {
            return list;
        }
    }
}
