/*
 * Tests the mid-hub payment service against a local server that the JVM reaches as its HTTP proxy.
 * The proxy properties are set before any test and cleared afterwards. Each test calls the service
 * with a map from params and uses its own trade number, since the server keeps trades across
 * tests. One test signs a request with a fresh RSA key pair to check the signing utilities.
 */
package com.minelin.miya.moblie.component.pay;

import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.net.MiYaPayMobileApiClient;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.midhub.MiYaMidHubPayService;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubPayRequest;
import com.minelin.miya.moblie.component.pay.midhub.sign.MidHubSignUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.HubStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MidHubPayServiceTest {

    private static HubStandIn standIn;
    /**
     * JUnit builds a new instance for each test method, so getService(null) runs once per test.
     */
    private final MiYaMidHubPayService service = MiYaMidHubPayService.getService(null);

    @BeforeClass
    public static void start() throws Exception {
        standIn = new HubStandIn(0);
        // The proxy properties send the service's plain HTTP requests to the local server without
        // any base URL in the params; they stay JVM-wide until stop clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        standIn.stop();
    }

    /**
     * tradeNo and authCode vary per test, and authCode picks the server's reply: numeric codes pay
     * at once, while decline- and wait- prefixes lead to a decline or a wait.
     */
    private static Map<String, Object> params(String tradeNo, String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", "app1");
        params.put("deviceNo", "till1");
        params.put("token", "token1");
        params.put("version", "1.0");
        params.put("tradeNo", tradeNo);
        params.put("payAction", "micropay");
        params.put("authCode", authCode);
        params.put("invoice", "invoice1");
        params.put("totalFee", "100");
        params.put("appTag", "till");
        return params;
    }

    @Test
    public void payPaidAtOnceOrDeclined() throws Exception {
        MiYaMobilePayResult result = service.syncStartMiYaMidHubPay(params("H-PAID", "28001"));
        assertEquals(1, result.getResultCode());
        assertEquals("H-PAID", result.getResultMap().get("tradeNo"));
        assertEquals("100", result.getResultMap().get("totalFee"));
        // invoiceOf reads what the server recorded, which shows the invoice parameter is forwarded
        // with the pay.
        assertEquals("invoice1", standIn.invoiceOf("H-PAID"));

        result = service.syncStartMiYaMidHubPay(params("H-DECLINE", "decline-1"));
        assertEquals(-1, result.getResultCode());
        assertEquals("payment declined by the stand-in", result.getErrorMsg());
    }

    @Test
    public void payWaitingIsPolledUntilPaid() throws Exception {
        MiYaMobilePayResult result = service.syncStartMiYaMidHubPay(params("H-WAIT", "wait-1"));
        assertEquals(1, result.getResultCode());
        // A wait- code makes the service poll, and the final result carries tradeStatus 3 along
        // with code 1.
        assertEquals("3", result.getResultMap().get("tradeStatus"));
    }

    @Test
    public void orderStateGoesFromWaitingToPaid() throws Exception {
        // The pay goes straight through the HTTP client without the service's polling, so the
        // trade is left waiting on the server.
        MidHubPayRequest request = new MidHubPayRequest();
        request.setTradeNo("H-STATE");
        request.setAuthCode("wait-2");
        request.setTotalFee(100);
        assertTrue(MiYaPayMobileApiClient.get().getGsonService().syncStartMidHubPay(request).execute()
                .body().isSuccess());
        Map<String, Object> params = params("H-STATE", null);
        // The first query returns 2 while the trade is still waiting and the second returns 1, so
        // the trade must change state between the two queries.
        assertEquals(2, service.syncRequestOrderStateByOrderId(params).getResultCode());
        assertEquals(1, service.syncRequestOrderStateByOrderId(params).getResultCode());
    }

    @Test
    public void refundUpToThePaidAmount() throws Exception {
        service.syncStartMiYaMidHubPay(params("H-REFUND", "28002"));
        Map<String, Object> refund = params("H-REFUND", null);
        refund.put("refundTime", "20261225120000");
        // Refunding 60 of the paid 100 leaves 40, so a further 50 is refused, and an unknown trade
        // number fails with trade not found.
        refund.put("refundAmount", "60");
        MiYaMobilePayResult result = service.syncRequestOrderRefund(refund);
        assertEquals(1, result.getResultCode());
        assertEquals("60", result.getResultMap().get("refundAmount"));

        refund.put("refundAmount", "50");
        assertEquals("refund over the paid amount", service.syncRequestOrderRefund(refund).getErrorMsg());
        refund.put("tradeNo", "H-NONE");
        assertEquals("trade not found", service.syncRequestOrderRefund(refund).getErrorMsg());
    }

    @Test
    public void asyncPayReachesTheCallbackWithTheTrade() throws Exception {
        // The callback feeds a queue of capacity 1; poll waits up to 10 seconds, and assertNotNull
        // turns a missing callback into a clear failure.
        final BlockingQueue<MiYaMobilePayResult> results = new ArrayBlockingQueue<>(1);
        service.asyncStartMiYaPay(params("H-ASYNC", "28003"), new MiYaMobilePayCallback() {
            @Override
            public void onActionResponse(MiYaMobilePayResult result) {
                results.add(result);
            }
        });
        MiYaMobilePayResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(1, result.getResultCode());
        assertEquals("H-ASYNC", result.getResultMap().get("tradeNo"));
    }

    @Test
    public void missingTradeNoIsRefused() throws Exception {
        try {
            service.syncStartMiYaMidHubPay(params(null, "28004"));
            fail("a pay without tradeNo must be refused");
        } catch (ParamInvalidException expected) {
            assertEquals("tradeNo is missing", expected.getMessage());
        }
    }

    @Test
    public void signCheckPassesAndFailsOnceAFieldChanges() throws Exception {
        // A new 2048-bit RSA pair on every run: genSign gets the Base64 PKCS#8 private key and
        // checkSign the Base64 X.509 public key, the formats getEncoded returns.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        MidHubPayRequest request = new MidHubPayRequest();
        request.setTradeNo("H-SIGN");
        request.setTotalFee(100);
        request.setSign(MidHubSignUtils.genSign(request,
                Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())));
        assertTrue(MidHubSignUtils.checkSign(request, publicKey));
        // Changing totalFee after signing must make the check fail, which shows totalFee is
        // covered by the signature.
        request.setTotalFee(101);
        assertFalse(MidHubSignUtils.checkSign(request, publicKey));
    }
}
