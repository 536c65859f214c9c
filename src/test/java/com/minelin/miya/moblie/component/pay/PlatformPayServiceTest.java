/*
 * Tests the platform payment service against a local server that holds the same key the requests
 * are signed with. It covers payment, polling, declines, bad signatures, network retries, payment
 * codes, rollback, refunds, zimId, auth info, trade totals and the asynchronous pay. params builds
 * each request map with baseUrl pointing at the server, and the token or payType chooses how the
 * server answers. The server keeps orders across tests, so each test uses its own order number and
 * the totals test its own market.
 */
package com.minelin.miya.moblie.component.pay;

import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.platform.MiYaPlatformPayService;
import com.minelin.miya.moblie.component.pay.platform.bean.QueryTradesByTimeResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.PlatformStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PlatformPayServiceTest {

    private static final String KEY = "platform-key";
    private static PlatformStandIn standIn;
    private final MiYaPlatformPayService service = MiYaPlatformPayService.getService();

    @BeforeClass
    public static void start() throws Exception {
        // The server gets KEY so it can check request signatures and sign its replies; anything
        // signed with another key fails the check.
        standIn = new PlatformStandIn(0, KEY);
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    /**
     * marketId is a parameter so the totals test can keep its orders apart from the others.
     */
    private static Map<String, Object> params(String marketId, String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("baseUrl", "http://127.0.0.1:" + standIn.getPort() + "/");
        params.put("signKey", KEY);
        params.put("saasId", "saas1");
        params.put("marketId", marketId);
        params.put("posId", "pos1");
        params.put("cashierCode", "cashier1");
        params.put("version", "1.0");
        params.put("appTag", "till");
        params.put("payType", "2");
        params.put("payPrice", "100");
        params.put("token", "134567890123456789");
        params.put("orderNo", orderNo);
        return params;
    }

    private MiYaMobilePayResult pay(Map<String, Object> params) throws Exception {
        return service.syncStartMiYaPay(params);
    }

    @Test
    public void payPaidAtOnce() throws Exception {
        MiYaMobilePayResult result = pay(params("m1", "P-PAID"));
        assertEquals(1, result.getResultCode());
        assertEquals("P-PAID", result.getPayServiceResponse().getShopTradeNo());
        assertEquals("100", result.getPayServiceResponse().getTradPrice());
    }

    @Test
    public void payWaitIsPolledUntilPaid() throws Exception {
        Map<String, Object> params = params("m1", "P-WAIT");
        // A wait- token makes the first reply a wait, and the service keeps querying until the
        // status is PAYSUCCESS.
        params.put("token", "wait-1");
        MiYaMobilePayResult result = pay(params);
        assertEquals(1, result.getResultCode());
        assertEquals("PAYSUCCESS", result.getPayServiceResponse().getTradStatus());
    }

    @Test
    public void payDeclinedOrBadlySignedFailsWithTheChannelMessage() throws Exception {
        Map<String, Object> params = params("m1", "P-DECLINE");
        params.put("token", "decline-1");
        MiYaMobilePayResult result = pay(params);
        assertEquals(-1, result.getResultCode());
        assertEquals("payment declined by the stand-in", result.getErrorMsg());

        params = params("m1", "P-BADSIGN");
        // Signing with other-key while the server holds KEY makes the pay fail with sign check
        // failed.
        params.put("signKey", "other-key");
        assertEquals("sign check failed", pay(params).getErrorMsg());
    }

    @Test
    public void networkErrorIsRetriedOnlyWhenAsked() throws Exception {
        Map<String, Object> params = params("m1", "P-FLAKY-ONCE");
        // A flaky- token makes the first attempt fail on the network. Without
        // needRetryWhenNetworkError the error starts with 支付失败. With the flag set to true the
        // retry succeeds with code 1.
        params.put("token", "flaky-1");
        assertTrue(pay(params).getErrorMsg().startsWith("支付失败"));

        params = params("m1", "P-FLAKY-RETRY");
        params.put("token", "flaky-2");
        params.put("needRetryWhenNetworkError", true);
        assertEquals(1, pay(params).getResultCode());
    }

    @Test
    public void paymentCodeOrderStateGoesFromWaitingToPaid() throws Exception {
        Map<String, Object> params = params("m1", "P-CODE");
        // The QR string is built from the order number. Later state queries move the order from
        // waiting (2) to paid (1), and an unknown order gives -1.
        MiYaMobilePayResult code = service.syncGenMiYaPayCode(params);
        assertEquals(1, code.getResultCode());
        assertEquals("standin://paycode/1/P-CODE", code.getPayServiceResponse().getPayQrCode());
        assertEquals(2, service.syncRequestOrderStateByOrderId(params).getResultCode());
        assertEquals(1, service.syncRequestOrderStateByOrderId(params).getResultCode());
        assertEquals(-1, service.syncRequestOrderStateByOrderId(params("m1", "P-NONE")).getResultCode());
    }

    @Test
    public void rollbackCancelsAKnownOrderOnly() throws Exception {
        Map<String, Object> params = params("m1", "P-ROLLBACK");
        pay(params);
        // A successful rollback removes the order, so its state query then returns -1, and rolling
        // back an unknown order fails with order not found.
        assertEquals(1, service.syncRequestRollbackOrder(params).getResultCode());
        assertEquals(-1, service.syncRequestOrderStateByOrderId(params).getResultCode());
        assertEquals("order not found", service.syncRequestRollbackOrder(params("m1", "P-NONE")).getErrorMsg());
    }

    @Test
    public void refundUpToThePaidAmount() throws Exception {
        pay(params("m1", "P-REFUND"));
        // A refund needs no orderNo of its own: oriOrderNo names the paid order, refundOrderNo the
        // new refund, and the reply echoes that number and the price.
        Map<String, Object> refund = params("m1", null);
        refund.put("oriOrderNo", "P-REFUND");
        refund.put("refundOrderNo", "R-1");
        refund.put("refundPrice", "60");
        MiYaMobilePayResult result = service.syncRequestRefundOrderByOrderId(refund);
        assertEquals(1, result.getResultCode());
        assertEquals("R-1", result.getPayServiceResponse().getRefundOrderNo());
        assertEquals("60", result.getPayServiceResponse().getRefundPrice());

        refund.put("refundOrderNo", "R-2");
        // 60 of the 100 paid is already refunded, leaving 40, so a further 50 is refused.
        refund.put("refundPrice", "50");
        assertEquals("refund over the paid amount", service.syncRequestRefundOrderByOrderId(refund).getErrorMsg());
    }

    @Test
    public void zimIdAndWxAuthInfoAnswerFromWhatWasSent() throws Exception {
        Map<String, Object> params = params("m1", null);
        // zimInitClientData is the Base64 of the metainfo that was sent, so decoding it gives back
        // the same JSON.
        params.put("aliMetaInfo", "{\"apdidToken\":\"t1\"}");
        MiYaMobilePayResult zim = service.syncRequestZolozZimid(params);
        assertEquals(1, zim.getResultCode());
        assertTrue(zim.getResultMap().get("zimId").startsWith("ZIM"));
        assertEquals("{\"apdidToken\":\"t1\"}", new String(Base64.getDecoder()
                .decode(zim.getResultMap().get("zimInitClientData")), StandardCharsets.UTF_8));

        params.put("wxRawData", "raw-data");
        MiYaMobilePayResult auth = service.syncRequestWxAuthInfo(params);
        assertEquals(1, auth.getResultCode());
        assertTrue(auth.getResultMap().get("wxAuthInfo").startsWith("AUTH"));
    }

    @Test
    public void tradesSumPaymentsAndRefundsAndCheckThePassword() throws Exception {
        // The two payments of 100 and 250 in market m-trades, then a refund of 50 against T-2,
        // give 2 trades summing 350 and 1 refund of 50.
        pay(params("m-trades", "T-1"));
        Map<String, Object> second = params("m-trades", "T-2");
        second.put("payPrice", "250");
        pay(second);
        Map<String, Object> refund = params("m-trades", null);
        refund.put("oriOrderNo", "T-2");
        refund.put("refundOrderNo", "TR-1");
        refund.put("refundPrice", "50");
        service.syncRequestRefundOrderByOrderId(refund);

        // The trade query uses its own lower-case keys and passes the signing key as key, and its
        // date range spans any time the orders could have been made.
        Map<String, Object> query = new HashMap<>();
        query.put("baseUrl", "http://127.0.0.1:" + standIn.getPort() + "/");
        query.put("version", "1.0");
        query.put("saasid", "saas1");
        query.put("marketid", "m-trades");
        query.put("userid", "pos1");
        query.put("cashier", "cashier1");
        query.put("begin_date", "20000101000000");
        query.put("end_date", "29991231235959");
        query.put("key", KEY);
        QueryTradesByTimeResponse trades = service.syncQueryTrades(query);
        assertEquals(2, trades.getTradeCount());
        assertEquals(350, trades.getTradeTotalAmount());
        assertEquals(1, trades.getRefundCount());
        assertEquals(50, trades.getRefundTotalAmount());

        // With key set to other-key the reply fails the password check, so syncQueryTrades throws
        // MiYaMobilePayNetException instead of returning totals.
        query.put("key", "other-key");
        try {
            service.syncQueryTrades(query);
            fail("a reply that fails the password check must be refused");
        } catch (MiYaMobilePayNetException expected) {
        }
    }

    @Test
    public void asyncPayReachesTheCallback() throws Exception {
        // Capacity 1 holds the one callback; poll waits up to 10 seconds, and assertNotNull fails
        // the test if none arrives.
        final BlockingQueue<MiYaMobilePayResult> results = new ArrayBlockingQueue<>(1);
        service.asyncStartMiYaPay(params("m1", "P-ASYNC"), new MiYaMobilePayCallback() {
            @Override
            public void onActionResponse(MiYaMobilePayResult result) {
                results.add(result);
            }
        });
        MiYaMobilePayResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(1, result.getResultCode());
        assertEquals("P-ASYNC", result.getPayServiceResponse().getShopTradeNo());
    }

    @Test
    public void payWithoutOrderNoIsRefused() throws Exception {
        try {
            // A missing orderNo throws ParamInvalidException with orderNo is missing rather than
            // producing a failed result.
            pay(params("m1", null));
            fail("orderNo is required");
        } catch (ParamInvalidException expected) {
            assertEquals("orderNo is missing", expected.getMessage());
        }
    }
}
