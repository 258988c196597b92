/*
 * Both factory methods build a ResultDialog with a result icon, a title, a message and two
 * labelled buttons. Each shows the dialog before returning it, so callers get a dialog that is
 * already on screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 创建并显示提交结果对话框
 */
public class DialogFactory {

    /**
     * @param checkListener 查询结果按钮，为null时不显示
     * @param closeListener 确定按钮
     */
    public static Dialog createSuccessDialog(Context context, String title, String message,
            View.OnClickListener checkListener, View.OnClickListener closeListener) {
        // On the success dialog the check-result button comes first and the confirm button second;
        // the failure dialog pairs help with re-input in the same way.
        return show(new ResultDialog(context, SdkFacade.getResourceId("R.drawable.sm_succes"), title, message,
                SdkFacade.getResourceString("R.string.sm_check_result"), checkListener,
                SdkFacade.getResourceString("R.string.STRING_HINT_CONFIRM"), closeListener));
    }

    /**
     * @param helpListener  查看帮助按钮，为null时不显示
     * @param retryListener 重新输入按钮
     */
    public static Dialog createFailureDialog(Context context, String title, String message,
            View.OnClickListener helpListener, View.OnClickListener retryListener) {
        return show(new ResultDialog(context, SdkFacade.getResourceId("R.drawable.sm_fail"), title, message,
                SdkFacade.getResourceString("R.string.sm_card_help"), helpListener,
                SdkFacade.getResourceString("R.string.sm_reinput"), retryListener));
    }

    /**
     * Returns the same instance it showed, so callers can cast the result back to ResultDialog.
     */
    private static Dialog show(Dialog dialog) {
        dialog.show();
        return dialog;
    }
}
