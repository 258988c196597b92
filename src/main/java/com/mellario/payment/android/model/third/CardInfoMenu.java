/*
 * Read-only content of a card charge page: title, bottom tip, the card's description and its
 * length constraints.
 */
package com.mellario.payment.android.model.third;

import java.util.List;

/**
 * 卡充值页的内容：标题、底部提示、卡的信息与卡号密码的长度约束
 */
public class CardInfoMenu {

    private String title;
    private String tip2;
    private CardInfo cardInfo;
    private List<CardConstraint> constraints;

    public String getTitle() {
        return title;
    }

    public String getTip2() {
        return tip2;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public List<CardConstraint> getConstraints() {
        return constraints;
    }

    /** @return 可选的充值金额(元) */
    public List<Integer> getAmountMapList() {
        // Delegates to the amount list of the nested card info.
        return cardInfo.getAmountItems();
    }
}
