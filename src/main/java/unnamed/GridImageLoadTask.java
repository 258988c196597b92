/*
 * Background task that downloads the image of one grid cell into the file cache. Then, on the UI
 * thread, it records the result index on MainMenuActivity, refreshes the grid adapter and calls
 * startImageLoad so the next load can begin. The single parameter is the cell index as a decimal
 * string. The task returns -1 when there is nothing to load, when the image is already cached, or
 * when the download fails; a failure also sets page.finished.
 */
package unnamed;

import android.os.AsyncTask;

import com.mellario.payment.android.model.third.Grid;

import java.net.URLEncoder;

class GridImageLoadTask extends AsyncTask<String, Void, Integer> {

    final MainMenuActivity page;

    GridImageLoadTask(MainMenuActivity page) {
        this.page = page;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (params[0] == null) {
            return -1;
        }

        int gridIndex = Integer.parseInt(params[0]);
        if (gridIndex >= page.gridList.size()) {
            return -1;
        }

        Grid grid = page.gridList.get(gridIndex);
        if (grid.getImageUrl() == null) {
            return -1;
        }

        String imageName = URLEncoder.encode(grid.getImageUrl());

        if (page.imageCache.exists("Android/data/com.mellario.pay/res/" + imageName)) {
            return -1;
        } else {
            int status = new ThirdPayNetworkManager(page.activity.getApplicationContext())
                .cacheImage(grid.getImageUrl(), "Android/data/com.mellario.pay/res/", imageName, true);
            if (status < 0) {
                page.finished = true;
            } else {
                return gridIndex;
            }
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        page.currentIndex = result;
        page.gridAdapter.notifyDataSetChanged();
        page.startImageLoad();
    }

}
