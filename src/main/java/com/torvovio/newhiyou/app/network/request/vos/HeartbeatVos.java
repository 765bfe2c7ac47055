/*
 * Holds a heartbeat response: an int update_type and a list of payment notices, each a
 * PayNoticeBean. Everything is plain public fields with matching getters and setters, so callers
 * may read fields directly or through getters. Only three PayNoticeBean string getters substitute
 * a value for null. VdmBean is nested in PayNoticeBean, but no field of either outer class has
 * that type, so it is filled and read on its own.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class HeartbeatVos {

    public int update_type;
    public List<PayNoticeBean> pay_notice;

    /**
     * Returns the stored list itself, not a copy, and null when no list was set, so callers must
     * check before iterating.
     */
    public List<PayNoticeBean> getPay_notice() {
        return pay_notice;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setPay_notice(List<PayNoticeBean> pay_notice) {
        this.pay_notice = pay_notice;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    /**
     * One payment notice; numeric fields are 0 and string fields null until set.
     */
    public static class PayNoticeBean {

        public int price;
        public String product_name;
        public String vip_end_time;
        public String vip_start_time;
        public int fee_type_id;
        public int user_id;
        public String pay_platform;
        public int amount;
        public String currency;

        public int getPrice() {
            return price;
        }

        /**
         * The product name, platform and currency getters return an empty string instead of null,
         * so they can be shown or compared without a null check. The VIP start and end time
         * getters do not, and return null as stored.
         */
        public String getProduct_name() {
            return product_name == null ? "" : product_name;
        }

        public String getVip_end_time() {
            return vip_end_time;
        }

        public String getVip_start_time() {
            return vip_start_time;
        }

        public int getFee_type_id() {
            return fee_type_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getPay_platform() {
            return pay_platform == null ? "" : pay_platform;
        }


        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency == null ? "" : currency;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setVip_end_time(String vip_end_time) {
            this.vip_end_time = vip_end_time;
        }

        public void setVip_start_time(String vip_start_time) {
            this.vip_start_time = vip_start_time;
        }

        public void setFee_type_id(int fee_type_id) {
            this.fee_type_id = fee_type_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        /**
         * Four string fields with plain getters and setters; every getter returns null for an
         * unset field.
         */
        public static class VdmBean {
            public String m_order_id;
            public String mid ;
            public String uid ;
            public String user_source;

            public String getM_order_id() {
                return m_order_id;
            }

            public String getMid() {
                return mid;
            }

            public String getUid() {
                return uid;
            }

            public String getUser_source() {
                return user_source;
            }

            public void setM_order_id(String m_order_id) {
                this.m_order_id = m_order_id;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUser_source(String user_source) {
                this.user_source = user_source;
            }
        }
    }
}
