/*
 * STAND-IN: the billing backend of the pay SDK (the server behind SdkFacade's base URL,
 * https://charge.example/android/ and https://charge-test.example:10206/android/).
 * The real service is not rebuilt; this small HTTPS server of our own (its key and certificate
 * are the build's target/billing.p12, which the tests' JVM trusts) answers the requests the
 * SMS pay and the pay result query send, with JSON in the shapes their callers parse.
 * It also answers the charge-center pages (third/...): the home grid, a card's page and help, a card
 * order (registered as a charge), the bank card check that issues an SMS code (no SMS is sent: a
 * test reads it with smsCode(cardNum)), a charge's result and the charge history.
 * It answers unpaid: a charge stays "processing" (statusCode 1) and is never paid unless a test's
 * own call to markPaid(skyChargeId) marks it. No setting, file, start option or environment
 * variable can make it pay. More handlers are added with route(path, Route).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BillingServer {

    /** One request path: the decoded request parameters in, the JSON answer out. */
    public interface Route {
        String answer(Map<String, String> params);
    }

    /** The path every request of the SDK starts with (after the host). */
    public static final String BASE_PATH = "/android/";

    /** The number the SMS of a charge is sent to. */
    public static final String SMS_PORT = "10690000";

    /** The key and certificate the build makes (pom.xml), and their password. */
    public static final String KEYSTORE = "target/billing.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static final Gson GSON = new Gson();

    private final HttpsServer server;
    private final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
    private int lastChargeNumber = 0;

    private static class Charge {
        String skyChargeId;
        String orderId;
        int price;
        String payType = "SMS";
        String account;
        Date createTime = new Date();
        boolean paid;
    }

    /** A card the charge center offers: amounts in yuan, {card number, password} lengths (0: any). */
    private static class Card {
        final int index;
        final String name;
        final List<Integer> amounts;
        final int[][] lengths;

        Card(int index, String name, List<Integer> amounts, int[]... lengths) {
            this.index = index;
            this.name = name;
            this.amounts = amounts;
            this.lengths = lengths;
        }

        boolean isBankCard() {
            return index == 54 || index == 200;
        }
    }

    private static final Map<Integer, Card> CARDS = new LinkedHashMap<Integer, Card>();

    static {
        CARDS.put(1, new Card(1, "充值卡", Arrays.asList(10, 20, 30, 50, 100), new int[] {17, 18}, new int[] {15, 19}));
        CARDS.put(54, new Card(54, "银行卡", Arrays.asList(10, 50, 100)));
    }

    /** The SMS codes issued by the bank card check, by card number. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();

    /**
     * @param port the port to listen on (on 127.0.0.1)
     */
    public BillingServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        route("sms/channel.do", this::smsChannel);
        route("third/record/show.do", this::recordShow);
        route("third/check.do", this::recordShow);
        route("third/index.do", this::index);
        route("third/card.do", this::card);
        route("third/commit.do", this::commit);
        route("third/confirm.do", this::confirm);
        route("third/record/list.do", this::recordList);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a handler for BASE_PATH + path (e.g. "third/index.do"). */
    public void route(String path, Route route) {
        server.createContext(BASE_PATH + path, exchange -> {
            byte[] answer = route.answer(params(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    /** Marks a registered charge paid (the test's own call). @return false if there is no such charge */
    public synchronized boolean markPaid(String skyChargeId) {
        Charge charge = charges.get(skyChargeId);
        if (charge == null) {
            return false;
        }
        charge.paid = true;
        return true;
    }

    /** The SMS code the bank card check issued for a card number (the SMS the phone would get), or null. */
    public synchronized String smsCode(String cardNum) {
        return smsCodes.get(cardNum);
    }

    /** @return the id of the newest charge, or null while there is none */
    public synchronized String lastCharge() {
        return lastChargeNumber == 0 ? null : String.valueOf(lastChargeNumber);
    }

    /** The answer every request gets: {"msgCode":..,"msgTip":..,"responseData":"<JSON text>"} */
    private static String response(int msgCode, String msgTip, Object data) {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("msgCode", msgCode);
        response.put("msgTip", msgTip);
        response.put("responseData", data == null ? null : GSON.toJson(data));
        return GSON.toJson(response);
    }

    /** The SMS pay asks for its channel: registers the charge of the order, unpaid. */
    private synchronized String smsChannel(Map<String, String> order) {
        int price;
        try {
            price = Integer.parseInt(order.get("price"));
        } catch (NumberFormatException e) {
            return response(400, "bad price", null);
        }
        if (price <= 0 || order.get("orderId") == null) {
            return response(400, "bad order", null);
        }
        Charge charge = register(order.get("orderId"), price);

        Map<String, String> channel = new LinkedHashMap<String, String>();
        channel.put("skyChargeId", charge.skyChargeId);
        channel.put("smsPort", SMS_PORT);
        channel.put("smsContent", "PAY " + charge.skyChargeId + " " + charge.orderId);
        return response(200, null, channel);
    }

    private Charge register(String orderId, int price) {
        Charge charge = new Charge();
        charge.skyChargeId = String.valueOf(++lastChargeNumber);
        charge.orderId = orderId;
        charge.price = price;
        charges.put(charge.skyChargeId, charge);
        return charge;
    }

    /** The result of one charge (ThirdPayNetworkManager.queryRecordDetail, checkOrder); no data if unknown. */
    private synchronized String recordShow(Map<String, String> params) {
        Charge charge = charges.get(params.get("skyChargeId"));
        return response(200, null, charge == null ? null : result(charge));
    }

    private static Map<String, Object> result(Charge charge) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("skyChargeId", charge.skyChargeId);
        result.put("statusCode", charge.paid ? 4 : 1);
        result.put("status", charge.paid ? "paid" : "waiting for payment");
        result.put("success", charge.paid);
        result.put("realAmount", charge.paid ? charge.price : 0);
        result.put("requestAmount", charge.price);
        result.put("payType", charge.payType);
        result.put("paymentAccount", charge.account);
        result.put("createTime", iso.format(charge.createTime));
        return result;
    }

    /** The charges since the start of the day (period 0), of the last 7 days (1) or 30 days (2). */
    private synchronized String recordList(Map<String, String> params) {
        Calendar since = Calendar.getInstance();
        if ("1".equals(params.get("period"))) {
            since.add(Calendar.DAY_OF_MONTH, -7);
        } else if ("2".equals(params.get("period"))) {
            since.add(Calendar.DAY_OF_MONTH, -30);
        } else {
            since.set(Calendar.HOUR_OF_DAY, 0);
            since.set(Calendar.MINUTE, 0);
            since.set(Calendar.SECOND, 0);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Charge charge : charges.values()) {
            if (!charge.createTime.before(since.getTime())) {
                list.add(result(charge));
            }
        }
        return response(200, null, list);
    }

    /** The charge center's home: the history and help buttons, then a grid per card; a card's page if the order names one. */
    private String index(Map<String, String> order) {
        if (order.get("orderId") == null || order.get("appId") == null) {
            return response(400, "bad order", null);
        }
        if (order.get("cardTypeIndex") != null) {
            return card(order.get("cardTypeIndex"));
        }
        List<Map<String, Object>> grids = new ArrayList<Map<String, Object>>();
        grids.add(grid(8, 0, "充值记录"));
        grids.add(grid(9, 0, "帮助"));
        for (Card card : CARDS.values()) {
            grids.add(grid(6, card.index, card.name));
        }
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("appHint", "订单号：" + order.get("orderId"));
        menu.put("gridList", grids);
        return response(200, null, menu);
    }

    private static Map<String, Object> grid(int gridType, int data, String name) {
        Map<String, Object> grid = new LinkedHashMap<String, Object>();
        grid.put("gridType", gridType);
        grid.put("data", data);
        grid.put("name", name);
        grid.put("enable", true);
        return grid;
    }

    /** What a grid opens: a card's page (gridType 6), the help (9) or a card's help (13). */
    private String card(Map<String, String> params) {
        String gridType = params.get("gridType");
        if ("6".equals(gridType)) {
            return card(params.get("data"));
        }
        StringBuilder help = new StringBuilder();
        for (Card card : CARDS.values()) {
            if ("9".equals(gridType) || ("13".equals(gridType) && String.valueOf(card.index).equals(params.get("data")))) {
                help.append("<p>").append(card.name).append("：");
                for (int[] length : card.lengths) {
                    help.append("卡号").append(length[0]).append("位，密码").append(length[1]).append("位；");
                }
                if (card.isBankCard()) {
                    help.append("卡号15至19位，凭短信验证码提交；");
                }
                help.append("可充").append(card.amounts).append("元</p>");
            }
        }
        if (help.length() == 0) {
            return response(404, "该充值方式暂不可用", null);
        }
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("title", "充值帮助");
        info.put("data", help.toString());
        return response(200, null, info);
    }

    private static String card(String index) {
        Card card = CARDS.get(parseInt(index));
        if (card == null) {
            return response(404, "该充值方式暂不可用", null);
        }
        List<Map<String, Integer>> constraints = new ArrayList<Map<String, Integer>>();
        for (int[] length : card.lengths) {
            Map<String, Integer> constraint = new LinkedHashMap<String, Integer>();
            constraint.put("numLen", length[0]);
            constraint.put("pwdLen", length[1]);
            constraints.add(constraint);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("cardIndex", card.index);
        info.put("amountItems", card.amounts);
        info.put("tips", card.isBankCard() ? Collections.singletonMap("smsKeywords", "【验证码】")
                : Collections.singletonMap("cardNumTip", "请输入" + card.name + "卡号"));
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("title", card.name + "充值");
        menu.put("tip2", "提交后请稍候查询充值结果");
        menu.put("cardInfo", info);
        menu.put("constraints", constraints);
        return response(200, null, menu);
    }

    /** A card order: registered as an unpaid charge when its amount, lengths (or bank SMS code) are right. */
    private synchronized String commit(Map<String, String> order) {
        Card card = CARDS.get(parseInt(order.get("cardIndex")));
        if (card == null) {
            return response(404, "该充值方式暂不可用", null);
        }
        String num = String.valueOf(order.get("cardNum"));
        String pwd = String.valueOf(order.get("cardPasswd"));
        String tip = null;
        if (!card.amounts.contains(parseInt(order.get("cardAmount")))) {
            tip = "充值金额不可用";
        } else if (card.isBankCard()) {
            if (!pwd.equals(smsCodes.get(num))) {
                tip = "短信验证码错误";
            }
        } else {
            tip = "卡号或密码长度不正确";
            for (int[] length : card.lengths) {
                if ((length[0] == 0 || num.length() == length[0]) && (length[1] == 0 || pwd.length() == length[1])) {
                    tip = null;
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("needReInput", tip != null);
        if (tip == null) {
            Charge charge = register(order.get("orderId"), parseInt(order.get("cardAmount")) * 100);
            charge.payType = card.name;
            charge.account = num;
            result.put("skyChargeId", charge.skyChargeId);
            tip = "充值请求已提交，请稍后查询充值结果";
        }
        result.put("tip", tip);
        return response(200, null, result);
    }

    /** The bank card check: a card number of 15 to 19 digits gets an SMS code. */
    private synchronized String confirm(Map<String, String> params) {
        String num = String.valueOf(params.get("cardNum"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        boolean valid = num.matches("\\d{15,19}");
        result.put("success", valid);
        if (valid) {
            smsCodes.put(num, String.format("%06d", random.nextInt(1000000)));
            result.put("tip", "验证码已发送至银行预留的手机号");
        } else {
            result.put("tip", "银行卡号应为15至19位数字");
        }
        return response(200, null, result);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The request's parameters: the form body (Base64 when skyencoded). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("skyencoded") && body.length() > 0) {
            body = new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        }
        parseForm(body, params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(pair.substring(0, index), decode(pair.substring(index + 1)));
            }
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
