/*
 * Serializable menu item of the charge center home page: its type code, an integer payload,
 * display name, image URL and whether it is enabled. Only the type and payload can be changed
 * after creation.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * 充值中心主页的一个菜单项。gridType: 6 充值卡, 9 帮助, 13 某种卡的帮助; data为卡的索引
 */
public class Grid implements Serializable {

    private static final long serialVersionUID = 1L;
    private int gridType;
    private int data;
    private String name;
    private String imageUrl;
    private boolean enable;

    public int getGridType() {
        return gridType;
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEnable() {
        return enable;
    }
}
