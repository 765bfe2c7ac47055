/*
 * Holds one recharge entry as flat public fields with getters and setters and no logic. Strings
 * start null and ints start 0 until set.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class RechargeVos {

    /**
     * Reads 0 when never set, just like an explicit zero.
     */
    public int    amount;
    /**
     * Kept as text, so any numeric use needs parsing.
     */
    public String discount;
    public int    types;
    public String fee_desc;
    public String fee_type_id;
    /**
     * No format check is applied to this identifier.
     */
    public String gp_product_id;
    public int    gift_amount;
    public String gift_desc;
    public int    gift_type;
    /**
     * An int with no range check; any value is kept.
     */
    public int    recommend;
    /**
     * An int like types and subtitle_type, with no checks.
     */
    public int    sell_type;
    public String subtitle;
    public int    subtitle_type;
    /**
     * A String here, while RechargeItem.CostItemBean stores money as an int.
     */
    public String money;
    public String symbol;
    /**
     * Stored separately from symbol and money; nothing here builds it from those two fields.
     */
    public String symbol_money;
    /**
     * The four title fields are independent strings; no code here combines them.
     */
    public String title1;
    public String title2;
    public String title3;
    public String title4;
    /**
     * A string with no format enforced.
     */
    public String money_reference;
    public String pay_desc;

    public String getPay_desc() {
        return pay_desc;
    }

    public void setPay_desc(String pay_desc) {
        this.pay_desc = pay_desc;
    }

    public String getMoney_reference() {
        return money_reference;
    }

    public void setMoney_reference(String money_reference) {
        this.money_reference = money_reference;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getFee_desc() {
        return fee_desc;
    }

    public void setFee_desc(String fee_desc) {
        this.fee_desc = fee_desc;
    }

    public String getFee_type_id() {
        return fee_type_id;
    }

    public void setFee_type_id(String fee_type_id) {
        this.fee_type_id = fee_type_id;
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

    public int getSell_type() {
        return sell_type;
    }

    public void setSell_type(int sell_type) {
        this.sell_type = sell_type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSubtitle_type() {
        return subtitle_type;
    }

    public void setSubtitle_type(int subtitle_type) {
        this.subtitle_type = subtitle_type;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Stored as given; no currency or number format is checked.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol_money() {
        return symbol_money;
    }

    public void setSymbol_money(String symbol_money) {
        this.symbol_money = symbol_money;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

}
