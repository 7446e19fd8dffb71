/*
 * Builds a Tencent COS client for one region that sends requests over HTTPS and signs them with
 * the temporary credentials in a security-token result. The nested provider returns the same
 * access key, secret key, token and validity window every time the SDK asks for credentials. A
 * service built here can therefore only use that one window, and newer credentials mean calling
 * createService again with a newer result.
 */
package upload;

import android.content.Context;

import com.lanlavo.liboss.model.GetCosSecurityTokenResult;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * Cos 工厂类
 */
public class CosServiceFactory {
    /**
     * Creates a new service on every call; nothing is cached.
     */
    public static CosXmlService createService(Context context, String region, GetCosSecurityTokenResult result) {
        //创建 CosXmlServiceConfig 对象
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 HTTPS 请求
                .builder();
        //使用临时密钥初始化服务
        CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, new SessionCredentials(
                result.getAccessKey(),
                result.getSecretKey(),
                result.getSecurityToken(),
                result.getStartTime(),
                result.getExpiredTime()
        ));
        return cosXmlService;
    }

    /**
     * Lifecycle credential provider whose fetch contacts no server; it only wraps the values
     * passed to its constructor.
     */
    private static class SessionCredentials extends BasicLifecycleCredentialProvider {

        String accessKey;
        String secretKey;
        String securityToken;
        long startTime;
        long expiredTime;

        public SessionCredentials(String accessKey, String secretKey, String securityToken, long startTime, long expiredTime) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.securityToken = securityToken;
            this.startTime = startTime;
            this.expiredTime = expiredTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // Start and expiry times are passed through exactly as the token result gave them.
            return new SessionQCloudCredentials(accessKey, secretKey, securityToken, startTime, expiredTime);
        }

    }

}
