/*
 * Downloads one card image into the file cache in the background, then shows it on the page's card
 * image view with a scale animation. doInBackground calls downloadImage off the main thread, and
 * onPostExecute passes its Integer to showImage on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.net.URLEncoder;

class ImageDownloadTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showImage((Integer) result);
    }
    ImageDownloadTask(InputCardActivity outer) {
        super();
        this.outer = outer;
    }

    final InputCardActivity outer;

    protected Integer downloadImage(final String... urls) {
        if (null != urls[0]) {
            final String url = urls[0];
            if (url != null) {
                // The URL-encoded URL serves as the cache file name under the fixed res path.
                String urlName = URLEncoder.encode(url);
                String savePath = "Android/data/com.mellario.pay/res/";
                if (!outer.imageCache.exists(savePath + urlName)) {
                    // The result of cacheImage is returned unchanged to showImage.
                    return new ThirdPayNetworkManager(outer.activity.getApplicationContext()).cacheImage(outer.imageUrl, savePath, urlName, true);
                } else {
                    // -1 marks an image that is already cached, so showImage skips it.
                    return -1;
                }

            }
        }
        // Null when no URL was passed.
        return null;
    }

    protected void showImage(final Integer result) {
        super.onPostExecute(result);
        // Only a result of 0 leads to loading the cached bitmap. A bitmap that fails to load
        // leaves the view unchanged.
        if (result != null && result == 0) {
            Bitmap bm = outer.loadCachedImage(outer.imageUrl);
            if (bm != null) {
                outer.cardImage.setImageBitmap(bm);
                Animation transAnimation = AnimationUtils.loadAnimation(outer.activity, SdkFacade.getResourceId("R.anim.sm_image_scale"));
                outer.cardImage.startAnimation(transAnimation);
            }
        }
    }

}
