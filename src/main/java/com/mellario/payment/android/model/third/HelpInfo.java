/*
 * Read-only holder of a help entry's title and body text; it has getters only and no setters or
 * constructor.
 */
package com.mellario.payment.android.model.third;

/**
 * 帮助信息：标题与正文(可含HTML)
 */
public class HelpInfo {

    private String title;
    private String data;

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
