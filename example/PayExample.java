/*
 * Example: starts the three stand-ins from stubs/ on free local ports, points the library at them,
 * logs the HTTP calls into the pay log under ./example-log/ and makes one payment through each
 * service, printing each result.
 */
import com.minelin.miya.moblie.component.pay.core.net.MiYaPayMobileApiClient;
import com.minelin.miya.moblie.component.pay.core.net.MiyaHttpLoggingInterceptor;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.core.utils.BeanToMapConvertUtils;
import com.minelin.miya.moblie.component.pay.jar.MiYaJarPayService;
import com.minelin.miya.moblie.component.pay.midhub.MiYaMidHubPayService;
import com.minelin.miya.moblie.component.pay.platform.MiYaPlatformPayService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.HostStandIn;
import standin.HubStandIn;
import standin.PlatformStandIn;

/**
 * Each call in main runs one after another on the main thread, and each result is printed before
 * the next call starts.
 */
public class PayExample {

    /**
     * Order matters: the log folder exists and the three servers are running before any service is
     * created, and the proxy properties are set before the HTTP client is initialised.
     */
    public static void main(String[] args) throws Exception {
        // The path is absolute and ends with a separator, e.g. "/work/example-log/", and the same
        // string is passed to the jar service and to the host call.
        String logPath = new File("example-log").getAbsolutePath() + File.separator;
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        new File(logPath).mkdirs();
        // Port 0 is passed in, and the port actually used is read back later through getPort()
        // when the URLs are built.
        PlatformStandIn platform = new PlatformStandIn(0, "platform-key");
        HubStandIn hub = new HubStandIn(0);
        HostStandIn host = new HostStandIn(0);
        // These are JVM-wide system properties, so every plain-HTTP connection that uses the
        // default proxy selector is sent to the hub's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(hub.getPort()));
        MiYaJarPayService jarPayService = MiYaJarPayService.getService(logPath);
        // The logging interceptor is registered here, so HTTP calls made after this line pass
        // through it.
        MiYaPayMobileApiClient.init(true, new MiyaHttpLoggingInterceptor());

        // One map is reused for the first two calls, so saasId, payType, payPrice, token and the
        // other keys set here carry over to the host call.
        Map<String, Object> params = new HashMap<>();
        params.put("baseUrl", "http://127.0.0.1:" + platform.getPort() + "/");
        params.put("signKey", "platform-key");
        params.put("saasId", "saas1");
        params.put("marketId", "m1");
        params.put("posId", "pos1");
        params.put("cashierCode", "cashier1");
        params.put("version", "1.0");
        params.put("appTag", "till");
        params.put("payType", "2");
        params.put("payPrice", "100");
        params.put("token", "134567890123456789");
        params.put("orderNo", "EXAMPLE-PLATFORM");
        print("platform", MiYaPlatformPayService.getService().syncStartMiYaPay(params));

        // Only baseUrl, signKey and orderNo are replaced, and logPath is added, before the same
        // map is sent to the host.
        params.put("baseUrl", "http://127.0.0.1:" + host.getPort() + "/");
        params.put("signKey", "0123456789ABCDEF0123456789ABCDEF");
        params.put("logPath", logPath);
        params.put("orderNo", "EXAMPLE-HOST");
        print("front-end host", jarPayService.syncMiYaJarPay(params));

        // The hub call takes a separate map with its own key names, and totalFee is given as the
        // string "100".
        Map<String, Object> hubParams = new HashMap<>();
        hubParams.put("appId", "app1");
        hubParams.put("deviceNo", "till1");
        hubParams.put("token", "token1");
        hubParams.put("version", "1.0");
        hubParams.put("tradeNo", "EXAMPLE-HUB");
        hubParams.put("payAction", "micropay");
        hubParams.put("authCode", "280012345678");
        hubParams.put("invoice", "invoice1");
        hubParams.put("totalFee", "100");
        hubParams.put("appTag", "till");
        print("payment hub", MiYaMidHubPayService.getService(null).syncStartMiYaMidHubPay(hubParams));

        // The servers are stopped only after all three results have been printed.
        platform.stop();
        hub.stop();
        host.stop();
        System.out.println("pay log: " + logPath);
        // System.exit ends the JVM even if non-daemon threads left by the client or servers are
        // still alive.
        System.exit(0);
    }

    /**
     * result must not be null; a null payServiceResponse prints as an empty map, because BeanToMap
     * returns an empty map for null.
     */
    private static void print(String service, MiYaMobilePayResult result) {
        System.out.println(service + ": resultCode=" + result.getResultCode() + ", errorMsg=" + result.getErrorMsg()
                + ", payServiceResponse=" + BeanToMapConvertUtils.BeanToMap(result.getPayServiceResponse())
                + ", resultMap=" + result.getResultMap());
    }
}
