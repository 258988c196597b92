/*
 * When the first top item is clicked, starts QueryChargeResultActivity with an explicit Intent
 * from the activity held by the given MainMenuActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

/** 顶部第一项：打开充值记录 */
class QueryResultClickListener implements View.OnClickListener {

    final MainMenuActivity page;

    QueryResultClickListener(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.activity.startActivity(new Intent(page.activity, QueryChargeResultActivity.class));
    }
}
