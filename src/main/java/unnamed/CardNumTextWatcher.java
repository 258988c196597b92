/*
 * Regroups the text of a card input into blocks of four characters separated by spaces, once the
 * text before the edit had at least four characters. The grouped text is written back into
 * whichever input field has focus.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class CardNumTextWatcher
    implements TextWatcher
{
    final InputCardActivity owner;
    /**
     * Last grouped text written back. The afterTextChanged call triggered by that setText sees it
     * and returns at once, which stops the rewrite from recursing.
     */
    private String formattedText;
    private String lastText;

    CardNumTextWatcher(InputCardActivity page)
    {
        super();
        owner = page;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if(editable.toString().equals(formattedText))
            return;
        String s = editable.toString();
        s = s.replace(" ", "");
        // lastText is set by beforeTextChanged, which runs before each edit. Typing a fifth
        // character after "1234" is the first edit that regroups.
        if(lastText.length() >= 4)
        {
            // regroup the input in blocks of four characters separated by spaces
            formattedText = "";
            int i = 0;
            while(i < s.length()) 
            {
                // Example with 123456789: the result becomes "1234 ", then "1234 5678 ", then
                // "1234 5678 9". No space follows the last block.
                int j = i + 4 >= s.length() ? s.length() : i + 4;
                if(j != s.length())
                    formattedText = formattedText + s.substring(i, j) + " ";
                else
                    formattedText = formattedText + s.substring(i, j);
                i += 4;
            }
            // When neither field has focus, formattedText is updated but the field text is left as
            // typed.
            if(owner.cardNumInput.hasFocus())
            {
                owner.cardNumInput.setText(formattedText);
                owner.cardNumInput.setSelection(formattedText.length());
                owner.cardNumInput.invalidate();
                return;
            }
            if(owner.cardPwdInput.hasFocus())
            {
                owner.cardPwdInput.setText(formattedText);
                owner.cardPwdInput.setSelection(formattedText.length());
                owner.cardPwdInput.invalidate();
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
        lastText = text.toString();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
}
