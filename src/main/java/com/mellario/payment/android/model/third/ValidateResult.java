/*
 * Read-only outcome of a bank card check: a success flag plus a tip string, both filled without
 * setters.
 */
package com.mellario.payment.android.model.third;

/**
 * 银行卡校验的结果：成功时验证码短信已发出
 */
public class ValidateResult {

    private boolean success;
    private String tip;

    public boolean isSuccess() {
        return success;
    }

    public String getTip() {
        return tip;
    }
}
