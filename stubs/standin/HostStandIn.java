/*
 * Stand-in of the front-end host (the real one can't be had here), for the tests and the example
 * only. A small TCP server on 127.0.0.1 that reads each message by its 2-byte length, skips the
 * 10-byte header, walks the tag-length-value fields up to F2 (tag 3E) and answers in the same
 * layout: length, the request's header, the reply fields, and 8 MAC bytes left zero (the library
 * does not check them). Orders are kept in memory by OUT_TRADE_NO and answered by TRCODE: 1001 and
 * 4001 pay, 1004 and 4004 query, 1003 cancel, 4006 auth info (SERVEICETYPE J or I).
 * Rule on DYNAMIC_ID: "wait..." answers FF/PAYWAIT and the first query after it still PAYWAIT,
 * then PAYSUCCESS; "decline..." is declined and not recorded; "ec..." answers EC and is recorded,
 * so the cancel the library then sends finds it; any other (or none) is paid at once.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostStandIn {

    private static final Charset GBK = Charset.forName("GBK");
    private static final int RETCODE = 0x00, RETMSG = 0x01, TRCODE = 0x03, PAYMENTPLATFORM = 0x07,
            SERVEICETYPE = 0x08, OUT_TRADE_NO = 0x09, TOTAL_FEE = 0x0C, DYNAMIC_ID = 0x0E,
            TRADE_NO = 0x10, TRANSTIME = 0x11, GOODSTAG = 0x12, SDK_DATA = 0x36, F1 = 0x3C, F2 = 0x3E;

    private static class Order {
        Map<Integer, String> fields;
        String tradeNo, time, state;
        boolean waitOnce;
    }

    private final ServerSocket serverSocket;
    private final Map<String, Order> orders = new HashMap<>();
    private int tradeCount;

    public HostStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] message = new byte[in.readUnsignedShort()];
            in.readFully(message);
            byte[] header = new byte[10];
            System.arraycopy(message, 0, header, 0, 10);
            Map<Integer, String> reply = answer(readFields(message));
            OutputStream out = s.getOutputStream();
            out.write(pack(header, reply));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<Integer, String> readFields(byte[] message) {
        Map<Integer, String> fields = new HashMap<>();
        int i = 10;
        // The scan stops at F2 or at the last 8 bytes and never reads or checks the MAC, unlike
        // the library's requests, which carry a MAC over their TLV fields.
        while (i < message.length - 8 && (message[i] & 0xFF) != F2) {
            int tag = message[i] & 0xFF;
            int length;
            if ((tag & 0x80) != 0) {
                length = (message[i + 1] & 0xFF) << 8 | (message[i + 2] & 0xFF);
                i += 3;
            } else {
                length = message[i + 1] & 0xFF;
                i += 2;
            }
            fields.put(tag & 0x7F, new String(message, i, length, GBK));
            i += length;
        }
        return fields;
    }

    private synchronized Map<Integer, String> answer(Map<Integer, String> in) {
        String trCode = in.get(TRCODE);
        String orderNo = in.get(OUT_TRADE_NO);
        Order order = orderNo == null ? null : orders.get(orderNo);
        if ("1001".equals(trCode) || "4001".equals(trCode)) {
            String token = in.get(DYNAMIC_ID) == null ? "" : in.get(DYNAMIC_ID);
            if (token.startsWith("decline")) {
                return reply("05", "PAYFAIL", "declined by the channel");
            }
            order = new Order();
            order.fields = in;
            order.tradeNo = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++tradeCount);
            order.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            order.state = token.startsWith("ec") ? "EC" : token.startsWith("wait") ? "PAYWAIT" : "PAYSUCCESS";
            order.waitOnce = token.startsWith("wait");
            orders.put(orderNo, order);
            if (order.state.equals("EC")) {
                return reply("EC", "PAYFAIL", "channel error, the order must be cancelled");
            }
            return order.state.equals("PAYWAIT") ? reply("FF", "PAYWAIT", null) : orderReply(order);
        }
        if ("1004".equals(trCode) || "4004".equals(trCode)) {
            if (order == null) {
                return reply("FP", "ORDERNOTEXIST", "order not found");
            }
            if (order.state.equals("PAYWAIT")) {
                if (order.waitOnce) {
                    order.waitOnce = false;
                    return reply("FF", "PAYWAIT", null);
                }
                order.state = "PAYSUCCESS";
            }
            return order.state.equals("PAYSUCCESS") ? orderReply(order)
                    : reply(order.state.equals("EC") ? "EC" : "00", order.state, null);
        }
        if ("1003".equals(trCode)) {
            if (order == null) {
                return reply("FP", "CANCELFAIL", "order not found");
            }
            order.state = "CANCELSUCCESS";
            return reply("00", "CANCELSUCCESS", null);
        }
        if ("4006".equals(trCode)) {
            String data = in.get(SDK_DATA);
            Map<Integer, String> reply;
            if ("I".equals(in.get(SERVEICETYPE))) {
                reply = reply("00", "PAYSUCCESS", null);
                reply.put(SDK_DATA, "{\"zimId\":\"ZIM" + md5(data).substring(0, 16) + "\",\"zimInitClientData\":\""
                        + Base64.getEncoder().encodeToString(data.getBytes(GBK)) + "\"}");
            } else {
                reply = reply("00", "SUCCESS", null);
                reply.put(SDK_DATA, "AUTH" + md5(data));
            }
            return reply;
        }
        return reply("A1", "FAIL", "unknown TRCODE " + trCode);
    }

    private static String md5(String text) {
        try {
            return PlatformStandIn.md5(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Integer, String> orderReply(Order order) {
        Map<Integer, String> reply = reply("00", "PAYSUCCESS", null);
        reply.put(OUT_TRADE_NO, order.fields.get(OUT_TRADE_NO));
        reply.put(TOTAL_FEE, order.fields.get(TOTAL_FEE));
        reply.put(PAYMENTPLATFORM, order.fields.get(PAYMENTPLATFORM));
        reply.put(GOODSTAG, order.fields.get(GOODSTAG));
        reply.put(TRADE_NO, order.tradeNo);
        reply.put(TRANSTIME, order.time);
        return reply;
    }

    private static Map<Integer, String> reply(String code, String message, String description) {
        Map<Integer, String> reply = new LinkedHashMap<>();
        reply.put(RETCODE, code);
        reply.put(RETMSG, message);
        if (description != null) {
            reply.put(F1, description);
        }
        return reply;
    }

    private static byte[] pack(byte[] header, Map<Integer, String> fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(header, 0, header.length);
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            if (field.getValue() == null) {
                continue;
            }
            byte[] value = field.getValue().getBytes(GBK);
            if (value.length > 255) {
                body.write(field.getKey() | 0x80);
                body.write(value.length >> 8);
            } else {
                body.write(field.getKey());
            }
            body.write(value.length & 0xFF);
            body.write(value, 0, value.length);
        }
        // The 8 MAC bytes are always zero here, whereas the library computes a real MAC over the
        // TLV fields of its own messages.
        body.write(new byte[8], 0, 8);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(body.size() >> 8);
        message.write(body.size() & 0xFF);
        message.write(body.toByteArray(), 0, body.size());
        return message.toByteArray();
    }

    /** Argument: port (0 picks a free one). Runs until killed. */
    public static void main(String[] args) throws Exception {
        HostStandIn standIn = new HostStandIn(Integer.parseInt(args[0]));
        System.out.println("front-end host stand-in on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }
}
