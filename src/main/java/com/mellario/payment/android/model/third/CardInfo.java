/*
 * Read-only description of one card type: its index, image URL, selectable amounts and a map of
 * named input tips.
 */
package com.mellario.payment.android.model.third;

import java.util.List;
import java.util.Map;

/**
 * 一种卡：索引、图片、可选的充值金额(元)与输入提示
 */
public class CardInfo {

    private int cardIndex;
    private String smallImageUrl;
    private List<Integer> amountItems;
    private Map<String, String> tips;

    public int getCardIndex() {
        return cardIndex;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public List<Integer> getAmountItems() {
        return amountItems;
    }

    /** @return 名为key的提示，没有时为defaultTip */
    public String getTip(String key, String defaultTip) {
        // A null map and a key with no value both fall back to defaultTip.
        if (tips == null || tips.get(key) == null) {
            return defaultTip;
        }
        return tips.get(key);
    }
}
