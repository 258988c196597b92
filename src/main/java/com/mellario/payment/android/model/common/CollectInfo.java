/*
 * Plain holder for payment statistics: device model, OS version, operator, package, order, and the
 * app and payment start times. Only the two time fields can be read back through getters; package
 * and order are write-only here.
 */
package com.mellario.payment.android.model.common;

/**
 * 支付相关的统计信息：设备信息加上启动与支付的时间
 */
public class CollectInfo {

    private String model;
    private String osVersion;
    private String operator;
    private String appStartDates;
    private String payStartDates;
    private String packageName;
    private String orderInfo;

    public String getAppStartDates() {
        return appStartDates;
    }

    public void setAppStartDates(String appStartDates) {
        this.appStartDates = appStartDates;
    }

    public String getPayStartDates() {
        return payStartDates;
    }

    public void setPayStartDates(String payStartDates) {
        this.payStartDates = payStartDates;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
