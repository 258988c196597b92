/*
 * Shows dialogs for a payment Activity and remembers the latest one so dismissPopups can close it.
 * Each show method builds a progress or alert dialog and passes it to show, which records it
 * before displaying it. registerExitReceiver and unregisterExitReceiver must be called in pairs on
 * the same Activity so the receiver is not leaked.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * 支付界面的对话框与提示：同一时间只显示一个；收到exit_action时结束界面
 */
public class BaseFunsImpl {

    private final Activity activity;
    /**
     * The last dialog passed to show, or null after dismissPopups.
     */
    private Dialog shownDialog = null;
    private BroadcastReceiver exitReceiver = null;

    public BaseFunsImpl(Activity activity) {
        this.activity = activity;
    }

    public void dismissPopups() {
        if (shownDialog != null) {
            shownDialog.dismiss();
            // Cleared so a second call does nothing.
            shownDialog = null;
        }
    }

    /** 等待对话框 */
    public void showDialog(String title, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(title);
        // When cancelable, the back key cancels the dialog, which fires cancelListener and then
        // dismissListener.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        show(dialog);
    }

    public void showConfirmDialog(String title, String content) {
        showConfirmDialogWithListener(title, content, null);
    }

    public void showConfirmDialogWithListener(String title, String content,
            DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = createAlert(title, content);
        // A null listener, as passed by showConfirmDialog, leaves the dismissal unobserved.
        dialog.setOnDismissListener(dismissListener);
        show(dialog);
    }

    /** 带图标的提示，显示在view所在的界面上 */
    public void showPopup(View view, int iconId, String title, String content) {
        AlertDialog dialog = createAlert(title, content);
        // iconId is a drawable resource id shown beside the title.
        dialog.setIcon(iconId);
        show(dialog);
    }

    public void registerExitReceiver() {
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each exit_action broadcast finishes the Activity.
                activity.finish();
            }
        };
        // Registered on the Activity, so it must be unregistered before the Activity is destroyed.
        activity.registerReceiver(exitReceiver, new IntentFilter("exit_action"));
    }

    public void unregisterExitReceiver() {
        // The null check lets this run without a prior register, or twice.
        if (exitReceiver != null) {
            activity.unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    private AlertDialog createAlert(String title, String content) {
        // A null click listener makes the confirm button simply dismiss the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(SdkFacade.getResourceString("R.string.STRING_HINT_CONFIRM"), null)
                .create();
    }

    private void show(Dialog dialog) {
        // Recorded before show so dismissPopups can reach the dialog even while it is being
        // displayed.
        shownDialog = dialog;
        dialog.show();
    }
}
