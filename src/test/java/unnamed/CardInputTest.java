/*
 * Drives InputCardActivity's input rules without any pay flow. The card menu is parsed from JSON
 * into PaymentState, and the page is created by hand around a set-up BaseActivity, with onCreate
 * called directly. validate fills both fields, resets the alert record and returns the dialog
 * message when validateCardInput fails. The other tests cover a long amount grid, a failed image
 * fetch, grouping of the number by four, and the check when focus leaves the number field.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.GridView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.third.CardInfoMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The card page's rules: the input check on submit, the grouping of the number, the check on leaving it. */
@RunWith(RobolectricTestRunner.class)
public class CardInputTest {
	InputCardActivity page;

	@Before
	public void openCardPage() {
		SdkFacade.setContext(RuntimeEnvironment.getApplication());
		// Two constraints: a 17-digit number with an 18-digit password, or 15 with 19. The amounts
		// are 10 and 20.
		PaymentState.setCardInfoMenu((CardInfoMenu) JsonUtil.fromJson("{\"title\":\"充值卡充值\","
				+ "\"cardInfo\":{\"cardIndex\":1,\"amountItems\":[10,20]},"
				+ "\"constraints\":[{\"numLen\":17,\"pwdLen\":18},{\"numLen\":15,\"pwdLen\":19}]}", CardInfoMenu.class));
		page = new InputCardActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
		// The page reads the menu set in PaymentState, so onCreate must come after
		// setCardInfoMenu.
		page.onCreate(null);
	}

	static String string(String name) {
		return SdkFacade.getResourceString("R.string." + name);
	}

	/** @return null when the input passes, else the hint shown */
	String validate(String num, String pwd) {
		page.cardNumInput.setText(num);
		page.cardPwdInput.setText(pwd);
		// Resetting makes the dialog read after a failure the one that this call showed.
		ShadowAlertDialog.reset();
		return page.validateCardInput() ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void validateCardInputNeedsAmountBothFieldsAndOneConstraint() {
		// Before an amount is chosen, the amount hint comes first, even though both lengths are
		// valid.
		assertEquals(string("INPUT_NULL_AMOUNT_HINT"), validate("12345678901234567", "123456789012345678"));
		page.selectedAmount = 20;
		assertEquals(string("INPUT_NULL_ERROR_HINT"), validate("", "123456789012345678"));
		assertEquals(string("INPUT_NULL_ERROR_HINT"), validate("12345678901234567", ""));
		// Grouping spaces are not counted: 17 digits with spaces still meet the first constraint.
		assertNull(validate("1234 5678 9012 3456 7", "123456789012345678"));
		assertNull(validate("123456789012345", "1234567890123456789"));
		// 15 digits match the second constraint's number but not its 19-digit password, so the
		// hint reports the password length, 18.
		assertEquals(string("INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT") + "\n当前密码长度为：18",
				validate("123456789012345", "123456789012345678"));
		// the last constraint's mismatch is the one reported
		assertEquals(string("INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n当前卡号长度为：17",
				validate("12345678901234567", "1234567890123456789"));
	}

	/** A card with more amounts than the screen shows, and no card number or password to check. */
	@Test
	public void aLongAmountGridMarksTheTappedAmountAndNoConstraintNeedsNoInput() {
		// The amounts run from 1 to 200, so position 5 holds amount 6.
		StringBuilder amounts = new StringBuilder("1");
		for (int i = 2; i <= 200; i++) {
			amounts.append(',').append(i);
		}
		PaymentState.setCardInfoMenu((CardInfoMenu) JsonUtil.fromJson("{\"title\":\"充值卡充值\","
				+ "\"cardInfo\":{\"cardIndex\":1,\"amountItems\":[" + amounts + "]}}", CardInfoMenu.class));
		page = new InputCardActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
		page.onCreate(null);
		// The grid fills on the main looper, so the looper is idled before children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) page.activity.findViewById(SdkFacade.getResourceId("R.id.input_card_gridview"));
		// Fewer child views than items means that only part of the list is laid out.
		assertTrue(grid.getChildCount() < grid.getCount());
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertEquals(6, page.selectedAmount);
		// This menu has no constraints, so empty fields pass once an amount is set.
		assertTrue(page.validateCardInput());
	}

	/** An image that cannot be fetched is reported as a failure, which ends the grid's image loading. */
	@Test
	public void aFailedImageIsNoSuccess() {
		// The URL cannot be fetched, and cacheImage is expected to return -1 for that.
		assertEquals(-1, new ThirdPayNetworkManager(RuntimeEnvironment.getApplication())
				.cacheImage("http://charge-test.example:1/none.png", "Android/data/com.mellario.pay/res/", "none", true));
	}

	@Test
	public void cardNumberIsGroupedByFour() {
		page.cardNumInput.requestFocus();
		// Four digits stay as they are; the space appears only when a fifth digit follows.
		page.cardNumInput.setText("1234");
		assertEquals("1234", page.cardNumInput.getText().toString());
		page.cardNumInput.append("5");
		assertEquals("1234 5", page.cardNumInput.getText().toString());
		// Misplaced spaces are dropped and the digits regrouped: 11 digits become 1234 5678 901.
		page.cardNumInput.setText("12 345678901");
		assertEquals("1234 5678 901", page.cardNumInput.getText().toString());
	}

	@Test
	public void leavingTheCardNumberChecksItsLength() {
		page.cardNumInput.requestFocus();
		// Focusing the number field before an amount is chosen toasts the amount hint.
		assertEquals(string("INPUT_NULL_AMOUNT_HINT"), ShadowToast.getTextOfLatestToast());
		Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);

		page.cardNumInput.setText("12345");
		// Moving focus away with 5 digits, which fit no constraint, toasts the length and
		// vibrates.
		page.cardPwdInput.requestFocus();
		assertEquals(string("INPUT_WRONG_CARD_LENTH_ERROR_HINT") + "\n当前卡号长度为：5", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(vibrator).isVibrating());

		page.cardNumInput.requestFocus();
		page.cardNumInput.setText("");
		// An empty number toasts the empty-card hint instead of a length.
		page.cardPwdInput.requestFocus();
		assertEquals(string("INPUT_NULL_CARD_ERROR_HINT"), ShadowToast.getTextOfLatestToast());

		page.cardNumInput.requestFocus();
		page.cardNumInput.setText("123456789012345");
		// 15 digits fit the second constraint, so leaving the field adds no toast.
		int toasts = ShadowToast.shownToastCount();
		page.cardPwdInput.requestFocus();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
