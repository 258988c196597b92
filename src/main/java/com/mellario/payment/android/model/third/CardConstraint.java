/*
 * Read-only pair of allowed card-number and password lengths.
 */
package com.mellario.payment.android.model.third;

/**
 * 一种合法的卡号与密码长度，0表示不限
 */
public class CardConstraint {

    private int numLen;
    private int pwdLen;

    public int getNumLen() {
        return numLen;
    }

    public int getPwdLen() {
        return pwdLen;
    }
}
