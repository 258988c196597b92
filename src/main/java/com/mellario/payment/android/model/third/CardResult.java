/*
 * Read-only reply to a submitted card order: whether the user must re-enter details, a tip to
 * show, and the charge id.
 */
package com.mellario.payment.android.model.third;

/**
 * 卡充值订单的提交结果：needReInput为true时需重新输入
 */
public class CardResult {

    private boolean needReInput;
    private String tip;
    private String skyChargeId;

    public boolean isNeedReInput() {
        return needReInput;
    }

    public String getTip() {
        return tip;
    }

    public String getSkyChargeId() {
        return skyChargeId;
    }
}
