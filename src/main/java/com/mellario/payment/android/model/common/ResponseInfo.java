/*
 * Serializable billing server reply: a status code, an optional tip for the user, and the payload
 * text.
 */
package com.mellario.payment.android.model.common;

import java.io.Serializable;

/**
 * 计费服务器的应答：msgCode为200时responseData是应答数据(JSON)
 */
public class ResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int msgCode;
    /**
     * May be null; callers then show their own message.
     */
    private String msgTip;
    private String responseData;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgTip() {
        return msgTip;
    }

    public String getResponseData() {
        return responseData;
    }
}
