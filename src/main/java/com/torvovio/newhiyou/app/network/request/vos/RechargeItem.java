/*
 * Holds recharge offers in three groups: coins, diamond and vip. Each group has price strings, a
 * list of CostItemBean entries and a list of PrivilegeBean entries, and vip also has a banner.
 * Every type is a plain holder with public fields and matching getters and setters, with no checks
 * or derived values. A group, list or string that was never set stays null, and an int that was
 * never set reads 0.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class RechargeItem {

    /**
     * Null until set; callers reading nested fields must check it, as with diamond and vip.
     */
    public CoinsBean   coins;
    public DiamondBean diamond;
    public VipBean     vip;

    public CoinsBean getCoins() {
        return coins;
    }

    public void setCoins(CoinsBean coins) {
        this.coins = coins;
    }

    public DiamondBean getDiamond() {
        return diamond;
    }

    public void setDiamond(DiamondBean diamond) {
        this.diamond = diamond;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    /**
     * Same fields as DiamondBean; the two are separate types with no shared base, so code handling
     * both must be written for each.
     */
    public static class CoinsBean {

        /**
         * Stored as a string, not a number, so any arithmetic needs a parse that can fail.
         */
        public String                money_curr2;
        public String                period_money;
        public String                money_reference;
    /**
     * Not initialised here, so getList() returns null until a list is set.
     */
    public List<CostItemBean>     list;
        /**
         * Also not initialised; getPrivilege() returns null until set.
         */
        public List<PrivilegeBean> privilege;

        public String getMoney_curr2() {
            return money_curr2;
        }

        public void setMoney_curr2(String money_curr2) {
            this.money_curr2 = money_curr2;
        }

        public String getPeriod_money() {
            return period_money;
        }

        public void setPeriod_money(String period_money) {
            this.period_money = period_money;
        }

        public String getMoney_reference() {
            return money_reference;
        }

        public void setMoney_reference(String money_reference) {
            this.money_reference = money_reference;
        }

        public List<CostItemBean> getList() {
            return list;
        }

        /**
         * Stores the given list itself, so later changes to that list show through getList().
         */
        public void setList(List<CostItemBean> list) {
            this.list = list;
        }

        public List<PrivilegeBean> getPrivilege() {
            return privilege;
        }

        public void setPrivilege(List<PrivilegeBean> privilege) {
            this.privilege = privilege;
        }

    }

    /**
     * Same fields as CoinsBean, kept as a separate type.
     */
    public static class DiamondBean {

        public String                money_curr2;
        public String                period_money;
        public String                money_reference;
    /**
     * Null until set, like the other list fields in this file.
     */
    public List<CostItemBean>     list;
        public List<PrivilegeBean> privilege;

        public String getMoney_curr2() {
            return money_curr2;
        }

        public void setMoney_curr2(String money_curr2) {
            this.money_curr2 = money_curr2;
        }

        public String getPeriod_money() {
            return period_money;
        }

        public void setPeriod_money(String period_money) {
            this.period_money = period_money;
        }

        public String getMoney_reference() {
            return money_reference;
        }

        public void setMoney_reference(String money_reference) {
            this.money_reference = money_reference;
        }

        public List<CostItemBean> getList() {
            return list;
        }

        public void setList(List<CostItemBean> list) {
            this.list = list;
        }

        public List<PrivilegeBean> getPrivilege() {
            return privilege;
        }

        public void setPrivilege(List<PrivilegeBean> privilege) {
            this.privilege = privilege;
        }

    }

    /**
     * The coins and diamond fields plus banner.
     */
    public static class VipBean {

        /**
         * A string with no format enforced here.
         */
        public String                banner;
        public String                money_curr2;
        public String                money_reference;
        public String                period_money;
    public List<CostItemBean>     list;
        public List<PrivilegeBean> privilege;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getMoney_curr2() {
            return money_curr2;
        }

        public void setMoney_curr2(String money_curr2) {
            this.money_curr2 = money_curr2;
        }

        public String getMoney_reference() {
            return money_reference;
        }

        public void setMoney_reference(String money_reference) {
            this.money_reference = money_reference;
        }

        public String getPeriod_money() {
            return period_money;
        }

        public void setPeriod_money(String period_money) {
            this.period_money = period_money;
        }

        public List<CostItemBean> getList() {
            return list;
        }

        public void setList(List<CostItemBean> list) {
            this.list = list;
        }

        public List<PrivilegeBean> getPrivilege() {
            return privilege;
        }

        public void setPrivilege(List<PrivilegeBean> privilege) {
            this.privilege = privilege;
        }

    }

    /**
     * A pair of strings shown with an offer group; both are null until set.
     */
    public static class PrivilegeBean {

        public String image;
        public String text;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * A single purchasable entry inside a group's list. Its money field is an int, while the
     * currency-style fields and the group-level prices are strings.
     */
    public static class CostItemBean {

        /**
         * Held as an int, so it reads 0 when never set, and 0 cannot be told apart from an
         * explicit zero.
         */
        public int types;
        public int    amount;
        public String gift_desc;
        /**
         * Also an int that reads 0 when unset.
         */
        public int    gift_type;
        /**
         * An int flag with no range check; any value is kept as given.
         */
        public int    recommend;
        public String fee_title;
        public String pay_desc;
        /**
         * A plain string with no format check.
         */
        public String gp_product_id;
        public int    gift_amount;
        /**
         * An int here, while RechargeVos keeps money as a String, so the two classes cannot share
         * parsing code for it.
         */
        public int money;
        public String money_curr;
        public String money_curr2;
        /**
         * A string identifier, unlike the int fields above.
         */
        public String fee_type_id;
        public String money_reference;
        public String currency;
        public String period_money;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getMoney_curr() {
            return money_curr;
        }

        public void setMoney_curr(String money_curr) {
            this.money_curr = money_curr;
        }

        public String getMoney_curr2() {
            return money_curr2;
        }

        public void setMoney_curr2(String money_curr2) {
            this.money_curr2 = money_curr2;
        }

        public int getMoney() {
            return money;
        }

        /**
         * Takes an int, so fractional amounts cannot be stored in this field.
         */
        public void setMoney(int money) {
            this.money = money;
        }

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getGift_desc() {
            return gift_desc;
        }

        public void setGift_desc(String gift_desc) {
            this.gift_desc = gift_desc;
        }

        public int getGift_type() {
            return gift_type;
        }

        public void setGift_type(int gift_type) {
            this.gift_type = gift_type;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getFee_title() {
            return fee_title;
        }

        public void setFee_title(String fee_title) {
            this.fee_title = fee_title;
        }

        public String getPay_desc() {
            return pay_desc;
        }

        public void setPay_desc(String pay_desc) {
            this.pay_desc = pay_desc;
        }

        public String getGp_product_id() {
            return gp_product_id;
        }

        public void setGp_product_id(String gp_product_id) {
            this.gp_product_id = gp_product_id;
        }

        public int getGift_amount() {
            return gift_amount;
        }

        public void setGift_amount(int gift_amount) {
            this.gift_amount = gift_amount;
        }

        public String getFee_type_id() {
            return fee_type_id;
        }

        public void setFee_type_id(String fee_type_id) {
            this.fee_type_id = fee_type_id;
        }

        public String getMoney_reference() {
            return money_reference;
        }

        public void setMoney_reference(String money_reference) {
            this.money_reference = money_reference;
        }

        public String getPeriod_money() {
            return period_money;
        }

        public void setPeriod_money(String period_money) {
            this.period_money = period_money;
        }
    }
}
