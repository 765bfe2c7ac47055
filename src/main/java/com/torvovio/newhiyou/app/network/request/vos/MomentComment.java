/*
 * Wraps a page of comments: each ListBean pairs one entry with a list of further entries, and
 * total is a count carried alongside.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

/**
 * 评论
 */
public class MomentComment {


    /**
     * Stored as sent; nothing ties it to list.size(), so it can differ from the entries held.
     */
    public int total;
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * detail is one comment entry and sub the entries grouped under it, both of type
     * MomentCommentVos.
     */
    public static class ListBean {

        public MomentCommentVos detail;
        public List<MomentCommentVos> sub;

        public MomentCommentVos getDetail() {
            return detail;
        }

        public List<MomentCommentVos> getSub() {
            return sub;
        }

        public void setDetail(MomentCommentVos detail) {
            this.detail = detail;
        }

        public void setSub(List<MomentCommentVos> sub) {
            this.sub = sub;
        }
    }
}
