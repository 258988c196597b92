/*
 * Checks the card-number field as focus moves. Gaining focus only shows a toast warning when the
 * card offers amounts and none is picked. Losing focus strips the grouping spaces, tests the
 * length against the owner's constraints, and on any failure shakes the field and vibrates the
 * device. As set up in onCreate, this listener is attached only when the first constraint exists
 * with a card length, so the constraint list is not empty here.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.mellario.payment.android.model.third.CardConstraint;

import java.util.Iterator;

class CardNumFocusListener
    implements android.view.View.OnFocusChangeListener
{
    final InputCardActivity owner;

    CardNumFocusListener(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
        {
            // The warning does not block typing; validateCardInput repeats the same amount check
            // at submit time.
            if(owner.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && owner.selectedAmount == 0)
            {
                Toast toast = Toast.makeText(owner.activity, SdkFacade.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else
        if(!hasFocus)
        {
            String cardNum = owner.cardNumInput.getText().toString();
            // The spaces come from CardNumTextWatcher's grouping, so "1234 5678" counts as 8
            // characters.
            cardNum = cardNum.replace(" ", "");
            // valid when at least one constraint has no length or matches the entered length
            boolean valid = false;
            if(cardNum.length() != 0)
            {
                for(Iterator<CardConstraint> iterator = owner.cardInfoMenu.getConstraints().iterator(); iterator.hasNext();)
                {
                    CardConstraint constraint = iterator.next();
                    // A constraint with numLen 0 accepts any length. For example, constraints of
                    // 16 and 19 reject 17 digits but accept 19.
                    if(constraint.getNumLen() != 0 && (constraint.getNumLen() == 0 || cardNum.length() != constraint.getNumLen()))
                        continue;
                    valid = true;
                    break;
                }

                if(!valid)
                {
                    String hint = SdkFacade.getResourceString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n" + "\u5F53\u524D\u5361\u53F7\u957F\u5EA6\u4E3A\uFF1A";
                    Toast toast = Toast.makeText(owner.activity, hint + cardNum.length(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else
            {
                Toast toast = Toast.makeText(owner.activity, SdkFacade.getResourceString("R.string.INPUT_NULL_CARD_ERROR_HINT"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                valid = false;
            }
            // Reached both for a wrong length and for an empty field. The 1000 ms vibration goes
            // through a Vibrator kept on the owner.
            if(!valid)
            {
                Animation animation = AnimationUtils.loadAnimation(owner.activity, SdkFacade.getResourceId("R.anim.sm_shake"));
                owner.cardNumInput.startAnimation(animation);
                owner.vibrator = (Vibrator)owner.activity.getSystemService(Context.VIBRATOR_SERVICE);
                owner.vibrator.vibrate(1000L);
            }
        }
    }
}
