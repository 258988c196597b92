/*
 * Handles a tap on a grid item: an enabled item goes to the page's sendGridRequest, and a disabled
 * one only shows a warning hint over the main menu view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.payment.android.model.third.Grid;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    final MainMenuActivity page;

    GridItemClickListener(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the page's gridList directly, the same list GridAdapter reads.
        Grid grid = page.gridList.get(position);
        if (grid.isEnable()) {
            page.sendGridRequest(grid);
        } else {
            page.activity.showInputHint(page.mainMenuView, SdkFacade.getResourceId("R.drawable.sm_warning"),
                SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                SdkFacade.getResourceString("R.string.GRID_UNABLE_HINT"));
        }
    }
}
