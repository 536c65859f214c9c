/*
 * Stand-in of the pay platform server (the real one can't be had here), for the tests and the
 * example only. A small HTTP server on 127.0.0.1 that reads the XML the library posts to
 * miya/miyapay_response.action, miya/uid_response.action and miya/settle_response.action, checks its
 * signature with the caller's sign key, keeps the orders in memory and answers from them.
 * Rule on the pay token (B2): "wait..." answers PAYWAIT and the first state query after it still
 * PAYWAIT, then PAYSUCCESS; "decline..." is declined and not recorded; "flaky..." gets HTTP 503
 * the first time its order is sent, as a network fault would, then is paid; any other token is paid
 * at once. Amounts are whole fen. Trade times are kept as yyyyMMddHHmmss for the trades query.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class PlatformStandIn {

    private static class Order {
        String saasId, marketId, orderNo, time, state;
        int price, refunded;
        boolean waitOnce;
    }

    private static class Refund {
        String saasId, marketId, time;
        int amount;
    }

    private final HttpServer server;
    private final String signKey;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Refund> refunds = new ArrayList<>();
    private final Set<String> flakyOrdersSeen = new HashSet<>();

    public PlatformStandIn(int port, String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> reply;
        try {
            Map<String, String> in = readLeaves(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/miya/settle_response.action")) {
                reply = trades(in);
            } else if (!sign(in, "A8").equals(in.get("A8"))) {
                reply = fail("FAIL", "SIGNERROR", "sign check failed");
            } else if (path.endsWith("/miya/uid_response.action")) {
                reply = uid(in);
            } else if (path.endsWith("/miya/miyapay_response.action")) {
                // This imitates a network fault. The first send of each order number with a
                // "flaky" token gets HTTP 503 and no body. The set is never cleared, so a retry
                // with the same order number goes on to pay().
                if (in.get("B2") != null && in.get("B2").startsWith("flaky") && flakyOrdersSeen.add(in.get("B1"))) {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                    return;
                }
                reply = pay(in);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            reply = fail("FAIL", "BADREQUEST", String.valueOf(e.getMessage()));
        }
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : reply.entrySet()) {
            if (entry.getValue() != null) {
                xml.append('<').append(entry.getKey()).append('>').append(escape(entry.getValue()))
                        .append("</").append(entry.getKey()).append('>');
            }
        }
        byte[] body = xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> pay(Map<String, String> in) {
        String action = in.get("A6") == null ? "" : in.get("A6");
        Order order = orders.get(in.get("B1"));
        if (action.isEmpty() || action.equals("I") || action.equals("J") || action.equals("F")) {
            String token = action.equals("F") ? "wait" : in.get("B2");
            if (token.startsWith("decline")) {
                return fail("PAYFAIL", "PAYDECLINED", "payment declined by the stand-in");
            }
            order = new Order();
            order.saasId = in.get("A2");
            order.marketId = in.get("A3");
            order.orderNo = in.get("B1");
            order.price = Integer.parseInt(in.get("B4"));
            order.time = now();
            order.waitOnce = token.startsWith("wait");
            order.state = order.waitOnce ? "PAYWAIT" : "PAYSUCCESS";
            orders.put(order.orderNo, order);
            Map<String, String> reply = orderReply(order);
            if (action.equals("F")) {
                // C26 is a made-up address built from A12 and the order number, not a pay-code
                // link a payer could open.
                reply.put("C26", "standin://paycode/" + in.get("A12") + "/" + order.orderNo);
            }
            return reply;
        }
        if (order == null) {
            return fail(action.equals("E") ? "CANCELFAIL" : action.equals("C") ? "REFUNDFAIL" : "PAYFAIL",
                    "ORDERNOTEXIST", "order not found");
        }
        if (action.equals("B")) {
            Map<String, String> reply = orderReply(order);
            if (order.waitOnce) {
                order.waitOnce = false;
            } else if (order.state.equals("PAYWAIT")) {
                order.state = "PAYSUCCESS";
                reply = orderReply(order);
            }
            return reply;
        }
        if (action.equals("E")) {
            order.state = "CANCELSUCCESS";
            Map<String, String> reply = ok("CANCELSUCCESS");
            reply.put("C10", String.valueOf(order.price));
            return reply;
        }
        if (action.equals("C")) {
            int amount = Integer.parseInt(in.get("B4"));
            if (!order.state.equals("PAYSUCCESS") || order.refunded + amount > order.price) {
                return fail("REFUNDFAIL", "REFUNDAMOUNTERROR", "refund over the paid amount");
            }
            order.refunded += amount;
            Refund refund = new Refund();
            refund.saasId = order.saasId;
            refund.marketId = order.marketId;
            refund.time = now();
            refund.amount = amount;
            refunds.add(refund);
            Map<String, String> reply = ok("REFUNDSUCCESS");
            reply.put("C5", order.orderNo);
            reply.put("C7", in.get("B2"));
            reply.put("C8", String.valueOf(order.price));
            reply.put("C9", String.valueOf(amount));
            return reply;
        }
        return fail("FAIL", "UNKNOWNACTION", "unknown A6 " + action);
    }

    private Map<String, String> uid(Map<String, String> in) throws Exception {
        String raw = in.get("B20");
        if (raw == null || raw.isEmpty()) {
            return fail("FAIL", "NODATA", "B20 is empty");
        }
        Map<String, String> reply = ok("SUCCESS");
        if ("D".equals(in.get("A12"))) {
            reply.put("C7", "{\"zimId\":\"ZIM" + md5(raw).substring(0, 16) + "\",\"zimInitClientData\":\""
                    + Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8)) + "\"}");
        } else if ("1".equals(in.get("A12"))) {
            reply.put("C7", "AUTH" + md5(raw));
        } else {
            return fail("FAIL", "UNKNOWNACTION", "unknown A12 " + in.get("A12"));
        }
        return reply;
    }

    private Map<String, String> trades(Map<String, String> in) throws Exception {
        Map<String, String> reply = new LinkedHashMap<>();
        if (!sign(in, "password").equals(in.get("password"))) {
            reply.put("is_success", "N");
            reply.put("trad_status", "FAIL");
            return reply;
        }
        int count = 0, total = 0, recount = 0, retotal = 0;
        for (Order order : orders.values()) {
            if (order.state.equals("PAYSUCCESS") && inRange(in, order.saasId, order.marketId, order.time)) {
                count++;
                total += order.price;
            }
        }
        for (Refund refund : refunds) {
            if (inRange(in, refund.saasId, refund.marketId, refund.time)) {
                recount++;
                retotal += refund.amount;
            }
        }
        reply.put("is_success", "Y");
        reply.put("trad_status", "SUCCESS");
        reply.put("count", String.valueOf(count));
        reply.put("total_fee", String.valueOf(total));
        reply.put("recount", String.valueOf(recount));
        reply.put("retotal_fee", String.valueOf(retotal));
        reply.put("mdiscount", "0");
        reply.put("pdiscount", "0");
        reply.put("refund_mdiscount", "0");
        reply.put("refund_pdiscount", "0");
        reply.put("password", sign(reply, "password"));
        return reply;
    }

    private static boolean inRange(Map<String, String> in, String saasId, String marketId, String time) {
        return saasId.equals(in.get("saasid")) && marketId.equals(in.get("marketid"))
                && time.compareTo(in.get("begin_date")) >= 0 && time.compareTo(in.get("end_date")) <= 0;
    }

    private static Map<String, String> orderReply(Order order) {
        Map<String, String> reply = ok(order.state);
        reply.put("C5", order.orderNo);
        // C6 is derived from the order number ("SI" plus it) instead of being a separately issued
        // trade id, so it repeats whenever an order number is reused.
        reply.put("C6", "SI" + order.orderNo);
        reply.put("C7", String.valueOf(order.price));
        reply.put("C12", order.time);
        return reply;
    }

    private static Map<String, String> ok(String status) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("C1", "SUCCESS");
        reply.put("C2", status);
        return reply;
    }

    private static Map<String, String> fail(String status, String code, String message) {
        Map<String, String> reply = ok(status);
        reply.put("C3", code);
        reply.put("C4", message);
        return reply;
    }

    /** Sorted non-empty "&k=v" pairs but the signature's own, then "&key=" and the key, MD5 upper-cased. */
    private String sign(Map<String, String> fields, String signName) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!entry.getKey().equals(signName) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(text.append("&key=").append(signKey).toString()).toUpperCase();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> readLeaves(HttpExchange exchange) throws Exception {
        Map<String, String> leaves = new TreeMap<>();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(exchange.getRequestBody()).getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element.getElementsByTagName("*").getLength() == 0) {
                leaves.put(element.getTagName(), element.getTextContent());
            }
        }
        return leaves;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Arguments: port (0 picks a free one) and the caller's sign key. Runs until killed. */
    public static void main(String[] args) throws IOException {
        PlatformStandIn standIn = new PlatformStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("pay platform stand-in on http://127.0.0.1:" + standIn.getPort() + "/");
    }
}
