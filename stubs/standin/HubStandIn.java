/*
 * Stand-in of the payment hub (the real one can't be had here), for the tests and the example only.
 * A small HTTP server on 127.0.0.1 that the library reaches through the JVM's http.proxyHost and
 * http.proxyPort settings: it takes the proxy-style requests for pay/micropay, order/query and
 * order/refund, reads their JSON, keeps the trades in memory by tradeNo and answers from them in
 * the JSON of MidHubBaseResult. It has no key to check the RSA2 signature with.
 * Rule on the auth code: "wait..." answers tradeStatus "1" and the first query after it still "1",
 * then "3"; "decline..." answers "0"; any other code is paid at once ("3"). Amounts are whole fen.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class HubStandIn {

    private static class Trade {
        String tradeNo, status, desc, payTime, invoice;
        int totalFee, refunded;
        boolean waitOnce;
    }

    private final HttpServer server;
    private final Map<String, Trade> trades = new HashMap<>();

    public HubStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The invoice that the pay request for this trade carried. */
    public synchronized String invoiceOf(String tradeNo) {
        return trades.get(tradeNo).invoice;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject in = JSON.parseObject(new Scanner(exchange.getRequestBody(), "UTF-8")
                    .useDelimiter("\\A").next());
            if (path.endsWith("/pay/micropay")) {
                reply = pay(in);
            } else if (path.endsWith("/order/query")) {
                reply = query(in.getString("tradeNo"));
            } else if (path.endsWith("/order/refund")) {
                reply = refund(in);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            reply = fail("BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> pay(JSONObject in) {
        Trade trade = new Trade();
        trade.tradeNo = in.getString("tradeNo");
        trade.totalFee = in.getIntValue("totalFee");
        trade.invoice = in.getString("invoice");
        trade.payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String authCode = in.getString("authCode");
        trade.waitOnce = authCode.startsWith("wait");
        trade.status = trade.waitOnce ? "1" : authCode.startsWith("decline") ? "0" : "3";
        trade.desc = trade.waitOnce ? "waiting for the payer" : trade.status.equals("0")
                ? "payment declined by the stand-in" : "paid";
        trades.put(trade.tradeNo, trade);
        return ok(tradeData(trade));
    }

    private Map<String, Object> query(String tradeNo) {
        Trade trade = trades.get(tradeNo);
        if (trade == null) {
            return fail("TRADE_NOT_EXIST", "trade not found");
        }
        if (trade.status.equals("1") && !trade.waitOnce) {
            trade.status = "3";
            trade.desc = "paid";
        }
        trade.waitOnce = false;
        return ok(tradeData(trade));
    }

    private Map<String, Object> refund(JSONObject in) {
        Trade trade = trades.get(in.getString("tradeNo"));
        int amount = Integer.parseInt(in.getString("refundAmount"));
        if (trade == null || !trade.status.equals("3")) {
            return fail("TRADE_NOT_EXIST", "trade not found");
        }
        if (trade.refunded + amount > trade.totalFee) {
            return fail("REFUND_AMOUNT_EXCEEDED", "refund over the paid amount");
        }
        trade.refunded += amount;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tradeNo", trade.tradeNo);
        data.put("refundAmount", String.valueOf(amount));
        data.put("refundTime", in.getString("refundTime"));
        return ok(data);
    }

    private static Map<String, Object> tradeData(Trade trade) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tradeNo", trade.tradeNo);
        data.put("tradeStatus", trade.status);
        data.put("payStatDesc", trade.desc);
        data.put("totalFee", String.valueOf(trade.totalFee));
        data.put("payTime", trade.payTime);
        return data;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("errorCode", code);
        reply.put("errorMsg", message);
        return reply;
    }

    /** Argument: port (0 picks a free one). Runs until killed. */
    public static void main(String[] args) throws IOException {
        HubStandIn standIn = new HubStandIn(Integer.parseInt(args[0]));
        System.out.println("payment hub stand-in: run the library with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + standIn.getPort());
    }
}
