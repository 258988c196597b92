/*
 * Focus listener for the card number field of InputBankCardInfoPage, reading and writing the page
 * through outer. When the field gains focus it shows a toast if the card offers amount choices and
 * none is chosen yet. When it loses focus it strips spaces, and if the number is not 15 to 19
 * characters long it shows the length in a toast, shakes the field and vibrates for one second.
 */
package unnamed;

import android.app.Service;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

class BankCardNumFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Amount items come from the page's card info; an empty list skips the amount
            // reminder.
            int size = outer.cardInfoMenu.getCardInfo().getAmountItems().size();
            if (size != 0 && outer.amount == 0) {
                Toast toast = Toast.makeText(outer.activity, SdkFacade
                    .getResourceString("R.string.INPUT_NULL_AMOUNT_HINT"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (!hasFocus) {
            // Spaces are removed so grouped input counts only its characters, e.g. four groups of
            // four with three spaces counts as 16.
            String cardNumString = outer.cardNumEdit.getText().toString().replace(" ", "");
            // Lengths outside 15 to 19 fail, e.g. 14 or 20; an empty field also fails with length
            // 0.
            if (cardNumString != null && (cardNumString.length() > 19 || cardNumString.length() < 15)) {
                Toast toast =
                    Toast.makeText(outer.activity, SdkFacade
                            .getResourceString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT")
                            + cardNumString.length() + "位", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // 执行动画操作
                Animation shakeAnimation =
                    AnimationUtils.loadAnimation(outer.activity, SdkFacade.getResourceId("R.anim.sm_shake"));
                outer.cardNumEdit.startAnimation(shakeAnimation);
                // The vibrator is kept on the outer page, and the 1000 passed to vibrate is a
                // duration in milliseconds.
                outer.vibrator = (Vibrator) outer.activity.getSystemService(Service.VIBRATOR_SERVICE);
                outer.vibrator.vibrate(1000);
            }
        }
    }
    BankCardNumFocusListener(InputBankCardInfoPage outer) {
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
