package com.fr.decision.webservice.v10.mobile;

import com.fr.decision.fun.mobile.impl.AbstractAppPushProvider;
import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.entity.ContentType;
import com.fr.third.org.apache.http.entity.StringEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;

/**
 * 默认的移动端消息推送：把推送内容 POST 给云中心登记的推送服务；
 * 没有推送服务地址时只记日志
 */
public class DefaultAppPushProvider extends AbstractAppPushProvider {

    private static final String PUSH_URL_KIND = "app.push";

    @Override
    public void pushAppMessage(JSONObject jsonmap) {
        String url = CloudCenter.getInstance().acquireUrlByKind(PUSH_URL_KIND);
        if (StringUtils.isEmpty(url)) {
            FineLoggerFactory.getLogger().info("no app push service available, message not pushed");
            return;
        }
        CloseableHttpResponse response = null;
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(jsonmap.toString(), ContentType.APPLICATION_JSON));
            CloseableHttpClient client = HttpToolbox.getHttpClient(url);
            response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                FineLoggerFactory.getLogger().error("app push failed with http status {}", status);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
