/*
 * Receives grid response broadcasts and forwards the attached ResponseInfo to
 * MainMenuActivity.handleResponse only when both the data tag and the grid-type tag match the
 * currently selected grid. Missing tags read as 0. With no selected grid every broadcast is
 * dropped, so replies for cells the user has moved away from are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

class GridResponseReceiver extends BroadcastReceiver {

    final MainMenuActivity page;

    GridResponseReceiver(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int dataTag = intent.getIntExtra("grid_data_tag", 0);
        int gridTypeTag = intent.getIntExtra("grid_type_tag", 0);

        if (page.selectedGrid != null
            && dataTag == page.selectedGrid.getData()
            && gridTypeTag == page.selectedGrid.getGridType()) {
            ResponseInfo response = (ResponseInfo) intent
                .getSerializableExtra("response_info_type");
            page.handleResponse(response);
        }
    }

}
