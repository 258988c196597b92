/*
 * Serializable, read-only result of one recharge, exposed through getters only, with amounts as
 * int cents and the status kept as a code, a text and a success flag.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.Date;

/**
 * 一笔充值的结果。statusCode: 1 处理中, 3/5 失败, 4 成功; 金额以分计
 */
public class PayResultInfo implements Serializable {

    /**
     * A fixed serial version lets Java serialization read saved instances back as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String skyChargeId;
    private int statusCode;
    private String status;
    private boolean success;
    /**
     * Both amounts are whole cents, e.g. 1000 stands for 10.00; realAmount is kept apart from
     * requestAmount so both can be shown.
     */
    private int realAmount;
    private int requestAmount;
    private String payType;
    private String paymentAccount;
    private String remark;
    private Date createTime;

    public String getSkyChargeId() {
        return skyChargeId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRealAmount() {
        return realAmount;
    }

    public int getRequestAmount() {
        return requestAmount;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public String getRemark() {
        return remark;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
