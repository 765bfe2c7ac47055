/*
 * Holds a payment order: an order number, a pay URL and a nested block of payment parameters.
 * PayParamBean keeps every parameter as text except one boolean, and both classes only read and
 * write their fields.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class OrderVos {

    public String order_no;
    /**
     * Gson leaves this null when the key is absent, so callers reading its fields need to check it
     * first.
     */
    public PayParamBean pay_param;
    /**
     * Sits beside pay_param, so an order can hold both a URL and parameters; nothing here decides
     * which one is used.
     */
    public String pay_url;

    public String getOrder_no() {
        return order_no;
    }

    public PayParamBean getPay_param() {
        return pay_param;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_param(PayParamBean pay_param) {
        this.pay_param = pay_param;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Parameters are kept as strings exactly as received; none are parsed or checked here.
     */
    public static class PayParamBean {

        public String phone_number;
        /**
         * The getter is named isIsRealPhone; Gson reads and writes the field itself, so the JSON
         * key stays isRealPhone.
         */
        public boolean isRealPhone;
        public String order_name;
        public String m_order_id;
        public String client_type;
        public String uid;
        public String callback_url;
        /**
         * A String, not a number, so arithmetic needs parsing first, and the text is passed on
         * unchanged.
         */
        public String pay_amount;
        public String mid;
        /**
         * camelCase while most other keys use underscores; Gson matches on the field name, so
         * renaming it changes the key.
         */
        public String payType;
        public String unit;
        /**
         * Carried as received; changing other fields here does not update it, since nothing in
         * this class computes it.
         */
        public String checksum;
        public String token;
        public String channel_id;
        public String user_source;

        public String getCallback_url() {
            return callback_url;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getClient_type() {
            return client_type;
        }

        public String getM_order_id() {
            return m_order_id;
        }

        public String getMid() {
            return mid;
        }

        public String getOrder_name() {
            return order_name;
        }

        public String getPayType() {
            return payType;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUnit() {
            return unit;
        }

        public String getUser_source() {
            return user_source;
        }

        public boolean isIsRealPhone() {
            return isRealPhone;
        }

        public void setCallback_url(String callback_url) {
            this.callback_url = callback_url;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public void setIsRealPhone(boolean isRealPhone) {
            this.isRealPhone = isRealPhone;
        }

        public void setM_order_id(String m_order_id) {
            this.m_order_id = m_order_id;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setOrder_name(String order_name) {
            this.order_name = order_name;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUser_source(String user_source) {
            this.user_source = user_source;
        }
    }
}
