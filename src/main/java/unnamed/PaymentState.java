/*
 * Process-wide static holder of the current payment session: session key, count and tag, the
 * AppInfo, menu, card and help data, the active page callbacks and a Handler. Every member is
 * static, so all pages and components read and write the same values. They do so through plain
 * getters and setters, and nothing is checked or copied on the way in. reset returns the session
 * to an empty state by nulling values and zeroing the count.
 */
package unnamed;

import android.os.Handler;

import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

public class PaymentState {
    private static String sessionKey = null;
    /**
     * Starts at 0 and goes back to 0 on reset; nothing here increments it, and callers set the
     * value directly.
     */
    private static int sessionCount = 0;
    private static AppInfo appInfo = null;
    private static MainMenu mainMenu = null;
    private static CardInfoMenu cardInfoMenu = null;
    private static CardResult cardResult = null;
    private static HelpInfo helpInfo = null;
    /**
     * Lifecycle object of the current page, or null when none is set.
     */
    private static PageLifecycle callbacks = null;
    private static Handler handler = null;
    private static String sessionTag = null;

    /**
     * handler and helpInfo are not touched here, so they survive a reset and must be cleared
     * through their own setters if needed.
     */
    public static void reset() {
        sessionKey = null;
        sessionCount = 0;
        appInfo = null;
        mainMenu = null;
        cardInfoMenu = null;
        cardResult = null;
        callbacks = null;
        sessionTag = null;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        PaymentState.sessionKey = sessionKey;
    }

    public static int getSessionCount() {
        return sessionCount;
    }

    public static void setSessionCount(int sessionCount) {
        PaymentState.sessionCount = sessionCount;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo appInfo) {
        PaymentState.appInfo = appInfo;
    }

    public static MainMenu getMainMenu() {
        return mainMenu;
    }

    public static void setMainMenu(MainMenu mainMenu) {
        PaymentState.mainMenu = mainMenu;
    }

    public static CardInfoMenu getCardInfoMenu() {
        return cardInfoMenu;
    }

    public static void setCardInfoMenu(CardInfoMenu cardInfoMenu) {
        PaymentState.cardInfoMenu = cardInfoMenu;
    }

    public static CardResult getCardResult() {
        return cardResult;
    }

    public static void setCardResult(CardResult cardResult) {
        PaymentState.cardResult = cardResult;
    }

    public static void setCallbacks(PageLifecycle callbacks) {
        PaymentState.callbacks = callbacks;
    }

    public static PageLifecycle getCallbacks() {
        return callbacks;
    }

    public static void setHandler(Handler handler) {
        PaymentState.handler = handler;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setSessionTag(String sessionTag) {
        PaymentState.sessionTag = sessionTag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

    public static void setHelpInfo(HelpInfo helpInfo) {
        PaymentState.helpInfo = helpInfo;
    }

    public static HelpInfo getHelpInfo() {
        return helpInfo;
    }
}
