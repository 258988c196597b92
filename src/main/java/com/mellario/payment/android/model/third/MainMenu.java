/*
 * Read-only data for the recharge-center home page: one hint string and the list of grid entries,
 * exposed through getters only.
 */
package com.mellario.payment.android.model.third;

import java.util.List;

/**
 * 充值中心主页：前两项为顶部的"充值记录"与"帮助"按钮，其余为网格
 */
public class MainMenu {

    private String appHint;
    private List<Grid> gridList;

    public String getAppHint() {
        return appHint;
    }

    public List<Grid> getGridList() {
        return gridList;
    }
}
