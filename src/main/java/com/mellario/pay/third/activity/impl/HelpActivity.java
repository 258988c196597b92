/*
 * Shows the help title and the HTML-formatted body held in PaymentState, looking up the layout and
 * view ids by name through SdkFacade.
 */
package com.mellario.pay.third.activity.impl;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.third.HelpInfo;

import unnamed.HelpCloseClickListener;
import unnamed.PaymentState;
import unnamed.SdkFacade;

/**
 * 支付帮助：显示服务器发来的帮助信息(PaymentState中)
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkFacade.getResourceId("R.layout.main_sm_help"));
        // Help info must already be stored in PaymentState before this activity starts; its data
        // is rendered as HTML.
        HelpInfo helpInfo = PaymentState.getHelpInfo();
        ((TextView) findViewById(SdkFacade.getResourceId("R.id.help_title"))).setText(helpInfo.getTitle());
        ((TextView) findViewById(SdkFacade.getResourceId("R.id.help_content"))).setText(Html.fromHtml(helpInfo.getData()));
        findViewById(SdkFacade.getResourceId("R.id.btn_close")).setOnClickListener(new HelpCloseClickListener(this));
    }
}
