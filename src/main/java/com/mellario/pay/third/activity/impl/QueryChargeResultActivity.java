/*
 * Screen listing the user's charge history for today, the past week or the past month. A query
 * goes out through PayApiClient with request type 1005 and the chosen period, while a
 * ChargeResultReceiver is registered for the query_charge_history_action broadcast. handleResponse
 * takes the server reply, then caches and shows the list for the queried period, or shows an error
 * or empty-list dialog. The dialogShowing flag blocks new queries while one is pending. The static
 * accessors let the helper listener and receiver classes reach the activity's private state.
 */
package com.mellario.pay.third.activity.impl;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;

import unnamed.ChargeResultReceiver;
import unnamed.DismissListener;
import unnamed.FinishClickListener;
import unnamed.HistoryItemClickListener;
import unnamed.JsonUtil;
import unnamed.PayApiClient;
import unnamed.PayResultListToken;
import unnamed.PeriodSelectListener;
import unnamed.ResultListAdapter;
import unnamed.SdkFacade;

/**
 * 充值记录：当天、一周或一月内的充值，点击一条显示详情
 */
public class QueryChargeResultActivity extends BaseActivity {

    private RadioGroup periodGroup = null;
    private ListView resultList = null;
    /**
     * Last fetched list for each period; each stays null until that period is queried
     * successfully.
     */
    private ArrayList<PayResultInfo> dayResults = null;
    private ArrayList<PayResultInfo> weekResults = null;
    private ArrayList<PayResultInfo> monthResults = null;
    private BroadcastReceiver resultReceiver = null;
    /**
     * Set when a query is sent and cleared only through setDialogShowing; while it is set, new
     * queries are ignored.
     */
    private boolean dialogShowing = false;
    /**
     * Period of the latest query; handleResponse uses it to choose which cache the reply fills.
     */
    private int queryPeriod = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkFacade.getResourceId("R.layout.main_sm_query"));
        periodGroup = (RadioGroup) findViewById(SdkFacade.getResourceId("R.id.radio_group_period"));
        PeriodSelectListener periodListener = new PeriodSelectListener(this);
        findViewById(SdkFacade.getResourceId("R.id.radio_button_day")).setOnClickListener(periodListener);
        findViewById(SdkFacade.getResourceId("R.id.radio_button_week")).setOnClickListener(periodListener);
        findViewById(SdkFacade.getResourceId("R.id.radio_button_month")).setOnClickListener(periodListener);
        resultList = (ListView) findViewById(SdkFacade.getResourceId("R.id.query_listview"));
        resultList.setOnItemClickListener(new HistoryItemClickListener(this));
        findViewById(SdkFacade.getResourceId("R.id.btn_close")).setOnClickListener(new FinishClickListener(this));

        // Day is preselected and fetched at once, so the screen opens with today's records.
        periodGroup.check(SdkFacade.getResourceId("R.id.radio_button_day"));
        queryChargeHistory(this, 0);
    }

    /**
     * 请求一段时间内的充值记录
     *
     * @param period 0 当天, 1 一周, 2 一月
     */
    public static void queryChargeHistory(QueryChargeResultActivity activity, int period) {
        // A new request is dropped while one is pending, so quick taps on several periods send
        // only the first.
        if (activity.dialogShowing) {
            return;
        }
        activity.queryPeriod = period;
        // A new receiver is created and registered for each query, and stored so other classes can
        // reach it through getResultReceiver.
        activity.resultReceiver = new ChargeResultReceiver(activity);
        activity.registerReceiver(activity.resultReceiver, new IntentFilter("query_charge_history_action"));
        activity.showLoading(SdkFacade.getResourceString("R.string.GET_DATA_WAITING_HINT"), true, null,
            new DismissListener(activity));
        activity.dialogShowing = true;

        Intent intent = new Intent();
        intent.putExtra("order_period", period);
        // action_tag carries the same action string as the receiver filter registered above.
        intent.putExtra("action_tag", "query_charge_history_action");
        intent.putExtra("request_type_tag", 1005);
        new PayApiClient(activity.getApplicationContext(), "[QueryChargeResultActivity]").send(intent);
    }

    public static void handleResponse(QueryChargeResultActivity activity, ResponseInfo response) {
        activity.hideLoading();
        String title = SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE");
        // Any code other than 200 shows the server's tip, or a generic error text when the tip is
        // null.
        if (response.getMsgCode() != 200) {
            String msgTip = SdkFacade.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            if (response.getMsgTip() != null) {
                msgTip = response.getMsgTip();
            }
            activity.showMessageDialog(activity, SdkFacade.getResourceId("R.drawable.sm_fail"), title, msgTip);
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<PayResultInfo> results = (ArrayList<PayResultInfo>) JsonUtil.fromJson(
            response.getResponseData(), new PayResultListToken(activity).getType());
        // A reply that cannot be parsed into a list is shown as a timeout message.
        if (results == null) {
            activity.showMessageDialog(activity, SdkFacade.getResourceId("R.drawable.sm_fail"), title,
                SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
            return;
        }
        // Period 0 fills the day cache, 1 the week cache, and any other value the month cache; a
        // query with period 2 leaves dayResults untouched.
        if (activity.queryPeriod == 0) {
            activity.dayResults = results;
        } else if (activity.queryPeriod == 1) {
            activity.weekResults = results;
        } else {
            activity.monthResults = results;
        }
        activity.resultList.setAdapter(new ResultListAdapter(activity, results));
        // An empty list still replaces the adapter, so the old rows disappear before the warning
        // appears.
        if (results.isEmpty()) {
            activity.showMessageDialog(activity, SdkFacade.getResourceId("R.drawable.sm_warning"), title,
                SdkFacade.getResourceString("R.string.QUERY_HISTORY_NULL"));
        }
    }

    /**
     * The dialog has only a confirm button with no click action, so tapping it just dismisses the
     * dialog.
     */
    public void showMessageDialog(Context context, int iconId, String title, String message) {
        new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
            .setPositiveButton(SdkFacade.getResourceString("R.string.STRING_HINT_CONFIRM"), null).show();
    }

    public static RadioGroup getPeriodGroup(QueryChargeResultActivity activity) {
        return activity.periodGroup;
    }

    public static ArrayList<PayResultInfo> getDayResults(QueryChargeResultActivity activity) {
        return activity.dayResults;
    }

    public static ArrayList<PayResultInfo> getWeekResults(QueryChargeResultActivity activity) {
        return activity.weekResults;
    }

    public static ArrayList<PayResultInfo> getMonthResults(QueryChargeResultActivity activity) {
        return activity.monthResults;
    }

    /**
     * Both context accessors return the activity itself.
     */
    public static Context getDialogContext(QueryChargeResultActivity activity) {
        return activity;
    }

    public static Context getReceiverContext(QueryChargeResultActivity activity) {
        return activity;
    }

    public static BroadcastReceiver getResultReceiver(QueryChargeResultActivity activity) {
        return activity.resultReceiver;
    }

    public static void setResultReceiver(QueryChargeResultActivity activity, BroadcastReceiver receiver) {
        activity.resultReceiver = receiver;
    }

    public static void setDialogShowing(QueryChargeResultActivity activity, boolean showing) {
        activity.dialogShowing = showing;
    }
}
