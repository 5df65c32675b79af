/*
 * Builds and caches the service certificate bean, holding at most one entry per calendar day. The
 * day string from currentDate() is the cache key, so a new day loads a fresh bean and unused
 * entries expire one day after their last access. A license change drops today's entry through the
 * static listener. get() drops an entry that fails validation, so the next call rebuilds it.
 */
package com.fr.decision.webservice.v10.register.support;

import com.fr.base.Base64;
import com.fr.code.qr.utils.QRCodeCreateUtils;
import com.fr.decision.webservice.bean.register.RegisterCertificateBean;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseEvent;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RegisterCertificateCache {
    private static final int QRCODE_VERSION = 14;

    private static final String FORMAT = "jpg";

    /**
     * The key passed to load() is ignored: every miss builds the bean from the current license
     * state through create().
     */
    private static LoadingCache<String, RegisterCertificateBean> cache = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.DAYS).build(new CacheLoader<String, RegisterCertificateBean>() {
        @Override
        public RegisterCertificateBean load(String currentDate) throws Exception {
            return create();
        }
    });

    static {
        // Only today's key is invalidated, because get() never reads any other key, so the next
        // get() regenerates the certificate for the changed license.
        EventDispatcher.listen(LicenseEvent.CHANGED, new Listener<Null>() {
            @Override
            public void on(Event event, Null param) {
                String currentDate = currentDate();
                cache.invalidate(currentDate);
            }
        });
    }

    /**
     * An invalid bean is still returned to this caller, but it is evicted so the following call
     * retries create() instead of serving the cached failure for the rest of the day.
     */
    public static RegisterCertificateBean get() throws Exception {
        String currentDate = currentDate();
        RegisterCertificateBean bean = cache.get(currentDate);
        if (!validate(bean)) {
            cache.invalidate(currentDate);
        }
        return bean;
    }

    private static boolean validate(RegisterCertificateBean bean) {
        Boolean status = bean.getStatus();
        // This passes only when the certificate was generated and its QR image was encoded; a bean
        // whose QR code came back empty fails here.
        return  status && StringUtils.isNotEmpty(bean.getCertificate()) && StringUtils.isNotEmpty(bean.getQrCode());
    }

    private static String currentDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give months 1 to 12. The parts are joined
        // without zero padding.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Object[] args = {
                year,
                month,
                day
        };
        return StableUtils.join(args, "-");
    }

    private static RegisterCertificateBean create() {
        String certificate = null;
        try {
            certificate = FRCoreContext.generateServiceCertificate();
        } catch (Exception e) {
            certificate = "";
        }
        RegisterCertificateBean bean = new RegisterCertificateBean();
        if (StringUtils.isEmpty(certificate)) {
            bean.setStatus(Boolean.FALSE);
        } else {
            bean.setCertificate(certificate);
            bean.setQrCode(generateQRCodeContent(certificate));
            bean.setStatus(Boolean.TRUE);
        }
        return bean;
    }

    private static String generateQRCodeContent(String key) {

        try {

            // The certificate text is drawn as a QR code of version 14, then Base64-encoded as a
            // JPEG image; any failure yields an empty string, which validate() rejects.
            BufferedImage bufImg = QRCodeCreateUtils.getQRCodeBufferdImage(key, QRCODE_VERSION);
            return Base64.encode(bufImg, FORMAT);

        } catch (Exception e) {
            return "";
        }

    }
}
