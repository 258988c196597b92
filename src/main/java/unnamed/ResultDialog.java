/*
 * Builds an alert with icon, title and message, adds the positive and negative buttons only for
 * listeners that are non-null, and once the dialog is created attaches those listeners directly to
 * the button views.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * 提交结果对话框：按钮的点击由各自的监听器处理(对话框不自动关闭)，没有监听器的按钮不显示
 */
public class ResultDialog extends AlertDialog {

    private final View.OnClickListener firstListener;
    private final View.OnClickListener secondListener;

    public ResultDialog(Context context, int iconId, String title, String message,
            String firstText, View.OnClickListener firstListener,
            String secondText, View.OnClickListener secondListener) {
        super(context);
        this.firstListener = firstListener;
        this.secondListener = secondListener;
        setIcon(iconId);
        setTitle(title);
        setMessage(message);
        if (firstListener != null) {
            // A null dialog listener is passed so that the button exists; its real listener is
            // attached in onCreate.
            setButton(BUTTON_POSITIVE, firstText, (DialogInterface.OnClickListener) null);
        }
        if (secondListener != null) {
            setButton(BUTTON_NEGATIVE, secondText, (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button views exist only after super.onCreate has built the layout, so the listeners
        // cannot be set in the constructor.
        if (firstListener != null) {
            getButton(BUTTON_POSITIVE).setOnClickListener(firstListener);
        }
        if (secondListener != null) {
            getButton(BUTTON_NEGATIVE).setOnClickListener(secondListener);
        }
    }
}
