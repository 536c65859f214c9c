/*
 * Exercises the jar payment service end to end against a local server on a free port, covering
 * payment, polling, failure with automatic cancellation, queries, cancellation callbacks, auth
 * info, logging, and the raw TCP clients. start creates the server, a temporary log directory and
 * the one shared service before any test, and stop shuts the server down afterwards. Every service
 * call takes its settings from params, which points baseUrl at that server. Orders persist on the
 * server across tests, so each test uses its own order number.
 */
package com.minelin.miya.moblie.component.pay;

import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.mina.MinaClient;
import com.minelin.miya.moblie.component.pay.core.mina.MinaConfig;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;
import com.minelin.miya.moblie.component.pay.jar.MiYaJarPayService;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarRequest;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarResponse;
import com.minelin.miya.moblie.component.pay.jar.utils.ConvertUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.TcpUtils;
import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.HostStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JarPayServiceTest {

    /**
     * Signing key sent with every request; the log test also checks that this exact string never
     * reaches the log file.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private static HostStandIn standIn;
    private static String logPath;
    private static MiYaJarPayService service;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server take a free port, which params and the MINA tests read back with
        // getPort.
        standIn = new HostStandIn(0);
        // The directory path ends in a separator and goes both to getService and to the logPath
        // parameter, and the log test looks for the daily Pay_ file here.
        logPath = Files.createTempDirectory("paylog").toString() + File.separator;
        service = MiYaJarPayService.getService(logPath);
    }

    @AfterClass
    public static void stop() throws Exception {
        standIn.stop();
    }

    /**
     * Builds the map shared by the pay, query and cancel calls; tests override payType, token or
     * openId to reach other branches, such as tokens starting with wait-, decline- or ec-.
     */
    private static Map<String, Object> params(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("baseUrl", "http://127.0.0.1:" + standIn.getPort() + "/");
        params.put("signKey", KEY);
        params.put("saasId", "saas1");
        params.put("marketId", "m1");
        params.put("posId", "pos1");
        params.put("cashierCode", "cashier1");
        params.put("version", "1.0");
        params.put("appTag", "till");
        params.put("payType", "2");
        params.put("payPrice", "100");
        params.put("token", "134567890123456789");
        params.put("logPath", logPath);
        params.put("orderNo", orderNo);
        return params;
    }

    @Test
    public void payPaidAtOnce() throws Exception {
        MiYaMobilePayResult result = service.syncMiYaJarPay(params("J-PAID"));
        assertEquals(1, result.getResultCode());
        assertEquals("J-PAID", result.getPayServiceResponse().getShopTradeNo());
        assertEquals("100", result.getPayServiceResponse().getTradPrice());
        assertEquals("till", result.getPayServiceResponse().getPlatformName());
    }

    @Test
    public void facePayWaitIsPolledUntilPaid() throws Exception {
        Map<String, Object> params = params("J-WAIT");
        params.put("payType", "6");
        params.put("openId", "open1");
        params.put("token", "wait-1");
        MiYaMobilePayResult result = service.syncMiYaJarPay(params);
        assertEquals(1, result.getResultCode());
        assertEquals("J-WAIT", result.getPayServiceResponse().getShopTradeNo());
    }

    @Test
    public void declineFailsAndEcFailsThenCancelsTheOrder() throws Exception {
        Map<String, Object> params = params("J-DECLINE");
        params.put("token", "decline-1");
        assertEquals("declined by the channel", service.syncMiYaJarPay(params).getErrorMsg());

        params = params("J-EC");
        params.put("token", "ec-1");
        // An ec- token fails with code -1, and the service is expected to cancel the order by
        // itself. The query below therefore repeats up to 50 times 100 ms, about five seconds,
        // until the status contains CANCELSUCCESS.
        MiYaMobilePayResult result = service.syncMiYaJarPay(params);
        assertEquals(-1, result.getResultCode());
        assertEquals("channel error, the order must be cancelled", result.getErrorMsg());
        for (int i = 0; i < 50 && !service.syncQueryOrderInfo(params).getErrorMsg().contains("CANCELSUCCESS"); i++) {
            Thread.sleep(100);
        }
        // The error wraps the server status as 支付未成功!（...) with a full-width opening and an ASCII
        // closing parenthesis, so the expected text must match both exactly.
        assertEquals("支付未成功!（CANCELSUCCESS)", service.syncQueryOrderInfo(params).getErrorMsg());
    }

    @Test
    public void queryAnswersTheRecordedOrder() throws Exception {
        // Paying J-QUERY first records it on the server; J-NONE was never paid, so it yields order
        // not found in the same wrapper.
        service.syncMiYaJarPay(params("J-QUERY"));
        MiYaMobilePayResult result = service.syncQueryOrderInfo(params("J-QUERY"));
        assertEquals(1, result.getResultCode());
        assertEquals("J-QUERY", result.getPayServiceResponse().getShopTradeNo());
        assertEquals("支付未成功!（order not found)", service.syncQueryOrderInfo(params("J-NONE")).getErrorMsg());
    }

    @Test
    public void asyncCancelReachesItsCallback() throws Exception {
        service.syncMiYaJarPay(params("J-CANCEL"));
        // Capacity 2 fits both callbacks. poll waits up to 10 seconds and returns null if nothing
        // arrives, which makes the assertion line throw a NullPointerException.
        final BlockingQueue<MiYaMobilePayResult> results = new ArrayBlockingQueue<>(2);
        MiYaMobilePayCallback callback = new MiYaMobilePayCallback() {
            @Override
            public void onActionResponse(MiYaMobilePayResult result) {
                results.add(result);
            }
        };
        service.asyncrollBackOrder(params("J-CANCEL"), callback);
        assertEquals(1, results.poll(10, TimeUnit.SECONDS).getResultCode());
        // Cancelling an unknown order still reaches the callback, with its message wrapped as
        // 撤销未成功!（...).
        service.asyncrollBackOrder(params("J-NONE"), callback);
        assertEquals("撤销未成功!（order not found)", results.poll(10, TimeUnit.SECONDS).getErrorMsg());
    }

    @Test
    public void wxAuthInfoAndZimIdAnswerFromWhatWasSent() throws Exception {
        Map<String, Object> params = params(null);
        params.put("wxRawData", "raw-data-1");
        MiYaMobilePayResult auth = service.syncJarRequestWxAuthInfo(params);
        assertEquals(1, auth.getResultCode());
        // The auth info must be AUTH followed by 32 lowercase hex digits.
        assertTrue(auth.getResultMap().get("wxAuthInfo").matches("AUTH[0-9a-f]{32}"));

        params.put("aliMetaInfo", "{\"apdidToken\":\"t1\"}");
        MiYaMobilePayResult zim = service.syncJarRequestZimid(params);
        assertEquals(1, zim.getResultCode());
        assertTrue(zim.getResultMap().get("zimId").startsWith("ZIM"));
        // zimInitClientData is the Base64 of the UTF-8 metainfo that was sent, so decoding it
        // gives back the same JSON.
        assertEquals("{\"apdidToken\":\"t1\"}", new String(Base64.getDecoder()
                .decode(zim.getResultMap().get("zimInitClientData")), StandardCharsets.UTF_8));
    }

    @Test
    public void missingOrderNoRaisesItsError() throws Exception {
        try {
            // A null orderNo makes the pay throw ParamInvalidException instead of returning a
            // failed result.
            service.syncMiYaJarPay(params(null));
            fail();
        } catch (ParamInvalidException e) {
            assertEquals("orderNo is missing", e.getMessage());
        }
    }

    @Test
    public void payLogHoldsTheDaysLinesAndDeleteLogDropsOldFiles() throws Exception {
        service.syncMiYaJarPay(params("J-LOG"));
        // The file name uses today's date in yyyyMMdd form, so this reads the same file the J-LOG
        // pay was logged to.
        File today = new File(logPath, "Pay_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        String log = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("\"oUT_TRADE_NO\":\"J-LOG\""));
        // The request is logged as JSON keyed oUT_TRADE_NO, and the signing key must not appear
        // anywhere in the file.
        assertFalse(log.contains(KEY));
        // An empty file in the Pay_ pattern with an old date gives deleteLog something to remove;
        // createNewFile returning true shows the file did not exist before.
        File old = new File(logPath, "Pay_20200101.txt");
        assertTrue(old.createNewFile());
        // deleteLog may finish in the background, so the loop waits up to 50 times 100 ms for the
        // old file to go, and today's file must survive.
        PayLogFileUtils.deleteLog(33);
        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    @Test(timeout = 30000)
    public void minaClientSendsBytesAndRefusesAnUnsetHost() throws Exception {
        MiYaJarRequest request = new MiYaJarRequest();
        // getTlvString yields hex, which hexStr2ByteArr turns into the bytes that are actually
        // sent.
        request.setTRCODE("1004");
        request.setOUT_TRADE_NO("J-MINA");
        request.setF2(KEY);
        MinaClient client = MinaClient.getInstance();
        // MinaClient is a shared singleton, so setMinaConfig changes the target for every later
        // use, including the next test.
        client.setMinaConfig(new MinaConfig().setHost("127.0.0.1").setPort(standIn.getPort()));
        // Sending 200 times on one client checks that repeated sends keep getting replies; each
        // reply is hex-encoded, decoded as TLV, and must carry return code FP.
        for (int i = 0; i < 200; i++) {
            byte[] reply = client.sendRequest(ConvertUtils.hexStr2ByteArr(request.getTlvString()));
            assertNotNull("reply " + i, reply);
            MiYaJarResponse response = new MiYaJarResponse();
            response.decodeTlvHexString(ConvertUtils.encodeHexBytes(reply));
            assertEquals("FP", response.getRETCODE());
        }

        // A MinaConfig with no host set must make connect return false rather than throw.
        client.setMinaConfig(new MinaConfig());
        assertFalse(client.connect());
    }

    @Test(timeout = 30000)
    public void minaClientFailsOnASilentServerAndReleasesFailedConnects() throws Exception {
        MinaClient client = MinaClient.getInstance();
        // This socket accepts connections but never writes, so with a read timeout of 1 the send
        // must throw a RuntimeException containing 响应读取异常.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.setMinaConfig(new MinaConfig().setHost("127.0.0.1").setPort(silent.getLocalPort()).setRwTimeOut(1));
            try {
                client.sendRequest(new byte[] {0, 0});
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getMessage().contains("响应读取异常"));
            }
        }

        int refusedPort;
        // Closing the socket at once frees its port, so connects to it are expected to be refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refusedPort = closed.getLocalPort();
        }
        client.setMinaConfig(new MinaConfig().setHost("127.0.0.1").setPort(refusedPort));
        // UnixOperatingSystemMXBean exists only on Unix-like JVMs, so this cast throws
        // ClassCastException elsewhere.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            assertFalse(client.connect());
        }
        // The descriptor count may lag after 20 refused connects, so the loop waits up to about
        // five seconds for it to fall within 10 of the start. That margin allows for unrelated
        // descriptors but not for one leaked descriptor per connect.
        for (int i = 0; i < 50 && os.getOpenFileDescriptorCount() > before + 10; i++) {
            Thread.sleep(100);
        }
        assertTrue(os.getOpenFileDescriptorCount() <= before + 10);
    }

    @Test
    public void tcpUtilsRefusesAReplyCutShort() throws Exception {
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4]);
                    // The server sends four bytes and pauses 500 ms before sending two more. With
                    // the limit of 5 passed to send, the client is expected to give up with
                    // 接收服务器返回数据不全.
                    socket.getOutputStream().write(new byte[] {0, 4, 1, 2});
                    socket.getOutputStream().flush();
                    Thread.sleep(500);
                    socket.getOutputStream().write(new byte[] {3, 4});
                } catch (Exception ignored) {
                }
            }).start();
            try {
                TcpUtils.send("127.0.0.1", server.getLocalPort(), new byte[] {0, 2, 9, 9}, 5);
                fail();
            } catch (MiYaMobilePayNetException e) {
                assertEquals("接收服务器返回数据不全", e.getMessage());
            }
        }
    }
}
