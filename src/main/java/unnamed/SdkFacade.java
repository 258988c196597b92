/*
 * Static holder for the billing server base URL and the app Context; the Context lets resources be
 * looked up by name, and loadBitmap reads an image from a FileCache, optionally as a grayscale
 * copy. Until setContext is called, resource lookups give 0 or null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 支付SDK的公共入口：计费服务器地址，按名称取资源，加载缓存的图片
 */
public class SdkFacade {

    private static String baseUrl = null;
    private static Context context = null;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** 由支付入口设置应用的Context，按名称取资源时用 */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * @param name 形如"R.type.name"的资源名
     * @return 应用中该资源的id，没有时为0
     */
    public static int getResourceId(String name) {
        // E.g. R.string.app_name splits into three parts and looks up the name app_name of type
        // string in the app's package; any other part count gives 0.
        String[] parts = name.split("\\.");
        if (context == null || parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getResourceString(String name) {
        int id = getResourceId(name);
        // An id of 0, which includes the case where no Context is set, returns null without a
        // lookup.
        return id == 0 ? null : context.getString(id);
    }

    /**
     * 加载缓存中的图片
     *
     * @param gray 为true时返回灰度图(不可用的菜单项)
     * @return 图片，无法加载时为null
     */
    public static Bitmap loadBitmap(FileCache cache, String dirPath, String name, boolean gray) {
        Bitmap bitmap = BitmapFactory.decodeFile(cache.getFile(dirPath + name).getPath());
        if (bitmap == null || !gray) {
            return bitmap;
        }
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel gray; drawing through this filter into a new ARGB_8888
        // bitmap leaves the decoded bitmap unchanged.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grayBitmap).drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }
}
