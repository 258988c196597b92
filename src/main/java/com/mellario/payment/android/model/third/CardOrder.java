/*
 * Serializable, write-only card charge order, filled through setters: card type index, amount,
 * card number and password, and two extra payment fields.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * 提交给服务器的卡充值订单，金额以元计
 */
public class CardOrder implements Serializable {

    private static final long serialVersionUID = 1L;
    private int cardIndex;
    /**
     * Whole yuan, as the class description states; no range check is made here.
     */
    private int cardAmount;
    private String cardNum;
    private String cardPasswd;
    private String paymentExt1;
    private String paymentExt2;

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setCardAmount(int cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
    }

    public void setPaymentExt1(String paymentExt1) {
        this.paymentExt1 = paymentExt1;
    }

    public void setPaymentExt2(String paymentExt2) {
        this.paymentExt2 = paymentExt2;
    }
}
