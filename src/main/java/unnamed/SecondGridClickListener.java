/*
 * On click, sends a grid request for the second entry of the page's top grids, so that list must
 * hold at least two items.
 */
package unnamed;

import android.view.View;

/** 顶部第二项(帮助)：请求它的信息 */
class SecondGridClickListener implements View.OnClickListener {

    final MainMenuActivity page;

    SecondGridClickListener(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.sendGridRequest(page.topGrids.get(1));
    }
}
