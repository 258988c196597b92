/*
 * Click handler that asks the host page to start a type 13 grid request, with the current card
 * index as its data.
 */
package unnamed;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

class CardIndexClickListener implements View.OnClickListener {
    final InputCardActivity outer;

    CardIndexClickListener(InputCardActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        Grid gridData = new Grid();

        gridData.setGridType(13);
        gridData.setData(outer.cardInfoMenu.getCardInfo().getCardIndex());
        outer.startMainInfoAction(gridData);
    }
}
