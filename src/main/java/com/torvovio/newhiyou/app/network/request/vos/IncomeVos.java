/*
 * create_at holds seconds as an int. Convert it to milliseconds with a long multiply, since
 * 3,000,000 * 1000 = 3,000,000,000 already exceeds the int maximum of 2,147,483,647.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * One wallet or recharge record; create_at is in seconds and status is 1 reviewing, 2 success, 3 cancel.
 */
public class IncomeVos {

    public String id;
    public int create_at;
    public String types_money;
    public int status;

    public String getId() {
        return id;
    }

    public int getCreate_at() {
        return create_at;
    }

    public String getTypes_money() {
        return types_money;
    }

    public int getStatus() {
        return status;
    }
}
