/*
 * Main payment menu page. onCreate reads the main menu, app info and callbacks from PaymentState,
 * splits the menu grids into two header buttons and a grid view, and starts caching missing grid
 * icons. Tapping a grid registers a receiver and sends a mainInfoAction request through
 * PayApiClient. handleResponse later branches on the stored selectedGrid type to open the card
 * input page, the bank card page or the help activity. The finished flag is set on success, on
 * Back and in onRestart, and stops further icon download tasks from starting.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机支付客户端主页
 */

public class MainMenuActivity extends PageLifecycle {

    private static Logger logger = Logger.getLogger("[MainMenuActivity]");

    private MainMenu menu = null;
    private List<Grid> allGrids = null;
    List<Grid> gridList = null;
    List<Grid> topGrids = null;
    GridAdapter gridAdapter = null;

    private Intent intent = null;
    FileCache imageCache = null;

    private CardInfoMenu cardMenu = null;// 网上充值视图
    private HelpInfo helpInfo = null;// 帮助信息视图

    private AppInfo userData = null;
    BaseActivity activity = null;

    private PayApiClient requestSender = null;

    BroadcastReceiver infoReceiver = null;
    /**
     * Read by startImageLoad so that no new download task begins once a response has been handled
     * or the page is leaving. initImageCache resets it to false.
     */
    Boolean finished = false;

    int currentIndex = -1;

    public MainMenuActivity(final BaseActivity parentView) {
        this.activity = parentView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // 初始化回调接口
        PaymentState.setCallbacks(this);

        // 创建各个组件对象
        // 请求发送器（发送至服务器端）
        requestSender = new PayApiClient(activity.getApplicationContext(), "[MainMenuActivity]");
        // 用户信息
        userData = PaymentState.getAppInfo();
        // 从session中取得支付主菜单视图
        menu = PaymentState.getMainMenu();

        // 设置当前支付主菜单项
        allGrids = menu.getGridList();
        gridList = new ArrayList<Grid>(allGrids.size() - 2);// 切分出网格列表
        topGrids = new ArrayList<Grid>(2);
        // The menu must hold at least two grids, or these subList calls throw. With five grids,
        // topGrids gets indexes 0 and 1 and gridList gets 2 to 4, both as views backed by
        // allGrids.
        gridList = allGrids.subList(2, allGrids.size());
        topGrids = allGrids.subList(0, 2);

        // 初始化图片缓存
        initImageCache();

        // 获取View引用
        activity.setContentView(SdkFacade.getResourceId("R.layout.main_sm_menu"));
        View layout = activity.findViewById(SdkFacade.getResourceId("R.id.main_menu_ll"));
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();// 屏幕宽度
        int height = display.getHeight();// 屏幕高度

        // 定义一个布局参数
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // 设置padding属性
        layout.setPadding(DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 32), DisplayUtil.dpToPx(activity, 15),
            DisplayUtil.dpToPx(activity, 32));

        mainMenuView = activity.findViewById(SdkFacade.getResourceId("R.id.main_menu"));

        userHintView = (TextView) activity.findViewById(SdkFacade.getResourceId("R.id.user_hint"));
        inquiryButton = (Button) activity.findViewById(SdkFacade.getResourceId("R.id.btn_inquiry"));
        // The first header grid controls the inquiry button and the second controls the help
        // button. A disabled grid makes its button INVISIBLE, so the layout keeps its space, and
        // the listener is still attached.
        if (topGrids.size() > 0) {
            if (!topGrids.get(0).isEnable()) {
                inquiryButton.setVisibility(View.INVISIBLE);
            }
        }
        inquiryButton.setOnClickListener(new QueryResultClickListener(this));

        helpButton = (Button) activity.findViewById(SdkFacade.getResourceId("R.id.btn_help"));
        if (topGrids.size() > 1) {
            if (!topGrids.get(1).isEnable()) {
                helpButton.setVisibility(View.INVISIBLE);
            }
        }
        helpButton.setOnClickListener(new SecondGridClickListener(this));
        userHintView.setGravity(Gravity.CENTER_VERTICAL);
        if (userData.getAppHint() != null) {
            userHintView.setText(userData.getAppHint());
        }
        gridView = (GridView) activity.findViewById(SdkFacade.getResourceId("R.id.main_menu_gridview"));
        // The adapter count is fixed to the grid list size at this point.
        gridAdapter = new GridAdapter(this, gridList.size());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // 加载缓存的图片并显示
        startImageLoad();
    }

    @Override
    public void onRestart() {
        // Setting finished before unregistering stops startImageLoad from launching another
        // download. Nulling the receiver keeps a second call from unregistering it again.
        finished = true;
        if (infoReceiver != null) {
            activity.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
        super.onRestart();
    }

    /** 网格图片加载线程 */
    private GridImageLoadTask imageTask = null;

    private GridView gridView = null;

    private TextView userHintView = null;

    private Button inquiryButton = null;

    private Button helpButton = null;

    View mainMenuView;

    /**
     * 判断是否存在未被缓存的图片，如果存在，发起缓存任务
     * 
     * @return 是否已发起缓存任务
     */
    final boolean startImageLoad() {
        boolean started = false;
        String indexStr = null;
        // Scans in order and stops at the first grid with a URL whose encoded file is not cached,
        // so each call hands only one index to the task. For example, if grid 0 has no URL, grid 1
        // is cached and grid 2 is missing, the index passed is "2".
        for (int i = 0; i < gridList.size(); i++) {
            Grid grid = gridList.get(i);
            if (grid.getImageUrl() == null) {
                continue;
            }
            String urlArg = URLEncoder.encode(grid.getImageUrl());
            if (!imageCache.exists("Android/data/com.mellario.pay/res/" + urlArg)) {
                indexStr = i + "";
                break;
            }
        }
        // No task starts when every icon is cached or the page has finished.
        if (indexStr != null && !finished) {
            imageTask = new GridImageLoadTask(this);
            imageTask.execute(new String[]{indexStr});
            started = true;
        }
        return started;
    }

    private void initImageCache() {
        finished = false;
        imageCache = new FileCache(activity.getApplicationContext());
        // This root matches the path prefix used by every exists and getFile check in this class.
        imageCache.setRoot("Android/data/com.mellario.pay/res/");
    }

    Grid selectedGrid;

    boolean handleResponse(final ResponseInfo respons) {
        boolean ret = false;
        // Any code other than 200 counts as failure. A 401 shows a modal alert; any other code
        // shows an inline hint over the menu view. The server's tip is used when present,
        // otherwise a generic server error text, and the method returns false.
        if (respons.getMsgCode() != 200) {
            // 显示错误信息提示
            String msgTip = SdkFacade.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            if (respons.getMsgTip() != null) {
                msgTip = respons.getMsgTip();
            }
            if (respons.getMsgCode() == 401) {
                activity.showAlert(SdkFacade.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                    msgTip);
            } else {
                activity.showInputHint(mainMenuView, SdkFacade.getResourceId("R.drawable.sm_fail"), SdkFacade
                        .getResourceString("R.string.ERROR_DIALOG_TITLE"), msgTip);
            }
        }
        // 如果请求成功
        else {
            // 根据请求菜单的类型获取并显示相应的视图
            switch (selectedGrid.getGridType()) {
                case 6:
                    cardMenu = (CardInfoMenu) JsonUtil.fromJson(respons.getResponseData(), new MainMenuCardInfoType(
                        this).getType());
                    // A reply missing the card info or the constraints is reported with the
                    // timeout hint.
                    if ((cardMenu == null) || (cardMenu.getCardInfo() == null)
                        || (cardMenu.getConstraints() == null)) {
                        activity.showInputHint(mainMenuView,
                            SdkFacade.getResourceId("R.drawable.sm_fail"), SdkFacade
                                    .getResourceString("R.string.ERROR_DIALOG_TITLE"),
                            SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
                        return false;
                    }
                    // 当卡信息菜单对象获取并解析成功时，启动卡充值视图
                    else {
                        activity.hideLoading();
                        finished = true;

                        // Card indexes 54 and 200 open the bank card page, and all others open the
                        // card input page. The parsed menu is stored in PaymentState before either
                        // page is created.
                        int cardIndex = cardMenu.getCardInfo().getCardIndex();
                        PaymentState.setCardInfoMenu(cardMenu);
                        if ((cardIndex != 54) && (cardIndex != 200)) {
                            new InputCardActivity(activity).onCreate(null);
                        } else {
                            new InputBankCardInfoPage(activity).onCreate(null);
                        }
                    }
                    break;
                case 9:
                    helpInfo = (HelpInfo) JsonUtil.fromJson(respons.getResponseData(), new HelpInfoType(
                        this).getType());

                    // Help needs both a title and data; the parsed info is stored in PaymentState
                    // before HelpActivity starts.
                    if ((helpInfo == null) || (helpInfo.getTitle() == null)
                        || (helpInfo.getData() == null)) {
                        activity.showInputHint(mainMenuView,
                            SdkFacade.getResourceId("R.drawable.sm_fail"), SdkFacade
                                    .getResourceString("R.string.ERROR_DIALOG_TITLE"),
                            SdkFacade.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
                        return false;
                    }
                    // 当帮助信息获取并解析成功时，启动帮助页面
                    else {
                        activity.hideLoading();
                        finished = true;
                        PaymentState.setHelpInfo(helpInfo);
                        Intent intent = new Intent(activity, HelpActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    // 当前菜单无法提供服务，输出提示词
                    activity.showInputHint(mainMenuView,
                        SdkFacade.getResourceId("R.drawable.sm_warning"), SdkFacade
                                .getResourceString("R.string.ERROR_DIALOG_TITLE"),
                        SdkFacade.getResourceString("R.string.GRID_UNABLE_HINT"));
                    // Unsupported types return false and leave finished unchanged.
                    return false;
            }
            // Reached only after case 6 or 9 succeeds, since every failing branch returns early.
            ret = true;
        }
        return ret;
    }

    /**
     * Always returns true. It registers a new GridResponseReceiver for mainInfoAction broadcasts,
     * then shows a loading dialog with GridReceiverDismissListener attached.
     */
    private boolean requestMainInfo() {

        // 创建广播接收器
        infoReceiver = new GridResponseReceiver(this);
        // 创建意图过滤器，并配置过滤的意图Action属性
        IntentFilter filter = new IntentFilter("mainInfoAction");
        // 注册广播接收器
        activity.registerReceiver(infoReceiver, filter);
        // 显示加载提示信息
        activity.showLoading(SdkFacade.getResourceString("R.string.GET_DATA_WAITING_HINT"), true,
            null, new GridReceiverDismissListener(this));
        return true;
    }

    void sendGridRequest(final Grid data) {
        // The receiver is registered before the send, so it is in place when the reply broadcast
        // arrives. The tapped grid travels as the grid_type extra with request type 1001.
        if (requestMainInfo()) {
            intent = new Intent();
            // 把当前选择的对象数据保存在共享数据中
            selectedGrid = data;

            intent.putExtra("grid_type", selectedGrid);
            intent.putExtra("action_tag", "mainInfoAction");
            intent.putExtra("request_type_tag", 1001);
            requestSender.send(intent);
        }
    }

    /**
     * 将第index个图片按照名称加载到内存中并创建Bitmap返回
     * 
     * @param index 图片的索引值
     * @return 缓存中的图片，不存在或无法加载时返回null
     */
    Bitmap loadCachedBitmap(final int index) {

        Bitmap iconBitmap = null;

        // 获取菜单项
        Grid data = gridList.get(index);

        // 根据菜单项的URL网址获得文件名
        String fileName = null;
        // A grid without a URL gives no file name, so null is returned.
        if (data.getImageUrl() != null) {
            fileName = URLEncoder.encode(data.getImageUrl());
        }
        if (fileName != null && imageCache.exists("Android/data/com.mellario.pay/res/" + fileName)) {
            // The last argument is true for disabled grids.
            iconBitmap =
                SdkFacade.loadBitmap(imageCache, "Android/data/com.mellario.pay/res/", fileName,
                    !data.isEnable());

            // A cached file that fails to decode is deleted, so the next startImageLoad treats it
            // as missing and downloads it again.
            if (iconBitmap == null) {
                imageCache.getFile("Android/data/com.mellario.pay/res/" + fileName).delete();
            }
        }
        return iconBitmap;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // 按Back键结束当前页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onRestart runs first to block new icon downloads and drop the receiver, then the
            // activity finishes.
            onRestart();
            activity.finish();
        }
        // Returning true reports every key as handled, including keys other than Back.
        return true;
    }
}
