/*
 * Produces slider puzzles for login and tracks failed logins per IP. createVerificationInfo cuts a
 * fixed shape from a randomly chosen background image at a random position, stores both images as
 * attachments, and keeps the piece's x offset in the "slider" state hub under a JWT token.
 * checkSliderVerification compares the client's slide length with that offset and marks the token
 * as passed. dealWithSliderVerification then demands a passed token once an IP has two or more
 * recorded errors. A scheduled task started by initTimer removes the generated attachments every
 * five minutes.
 */
package com.fr.decision.webservice.v10.login.slider;

import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.collections.FineCollections;
import com.fr.collections.api.FineMap;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.webservice.exception.login.UserNeedSliderVerificationException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.security.JwtUtils;
import com.fr.stable.web.Device;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.AttachmentHelper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class SliderVerificationService {

    /**
     * Created by initTimer and shut down by resetTimer; null until initTimer runs.
     */
    private static ScheduledExecutorService TIMER = null;

    /**
     * Ids of every attachment created by createVerificationInfo, kept so cleanAttachments can
     * remove them in bulk.
     */
    private static List<String> ATTACHMENT_ID = Collections.synchronizedList(new ArrayList<String>());

    private static volatile SliderVerificationService instance = null;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String IMAGE_PNG = "png";

    private static final int FILL_COLOR = new Color(0xCCCCCC).getRGB();

    private static final int MODEL_WIDTH = 30;

    /**
     * Allowed difference in pixels between the stored x offset and the client's slide length.
     */
    private static final int VERIFICATION_LENGTH = 2;

    /**
     * Five minutes, used both as the token lifetime and as the cleanup period.
     */
    private static final long SLIDER_TIME_OUT = 300_000L;

    private static final String[] IMAGE_URLS = new String[] {
            "/com/fr/web/resources/dist/resources/slider/image1.png",
            "/com/fr/web/resources/dist/resources/slider/image2.png"
    };

    /**
     * Map from IP to failed-login count, looked up under the class's simple name on each call.
     */
    private FineMap<String, Integer> getLockedIpMap() {

        return FineCollections.getInstance().getClient().getMap(SliderVerificationService.class.getSimpleName());
    }


    public static SliderVerificationService getInstance() {
        if (instance == null) {
            synchronized (SliderVerificationService.class) {
                if (instance == null) {
                    instance = new SliderVerificationService();
                }
            }
        }
        return instance;
    }

    /**
     * First cleanup runs five minutes after start, then every five minutes.
     */
    public void initTimer() {
        TIMER = ModuleContext.getExecutor().newSingleThreadScheduledExecutor(new NamedThreadFactory("cleanAttachments"));
        TIMER.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                cleanAttachments();
            }
        }, SLIDER_TIME_OUT, SLIDER_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Failures are only logged, so shutdown continues; attachments are cleaned at once rather than
     * waiting for the next run.
     */
    public void resetTimer() {
        try {
            if (TIMER != null) {
                TIMER.shutdown();
            }
            cleanAttachments();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("SliderVerificationService: cancel timer failed");
        }
    }

    private void cleanAttachments() {
        // Iterating a synchronizedList requires holding its lock, which also keeps new ids from
        // being added mid-loop.
        synchronized (ATTACHMENT_ID) {
            if (!ATTACHMENT_ID.isEmpty()) {
                for (String image : ATTACHMENT_ID) {
                    AttachmentHelper.removeAttachment(image);
                }
                ATTACHMENT_ID.clear();
            }
        }
    }

    public Map<String, Object> createVerificationInfo() throws Exception {
        final Map<String, Object> result = new HashMap<String, Object>();
        // An empty map tells the caller that slider verification is disabled.
        if (!LoginVerificationConfig.getInstance().isSliderVerification()) {
            return result;
        }
        // nextDouble is below 1, so index is 0 or 1 and stays within IMAGE_URLS.
        int index = (int) (RANDOM.nextDouble() * IMAGE_URLS.length);
        BufferedImage bgImage = IOUtils.readImage(IMAGE_URLS[index]);
        BufferedImage moduleImage = new BufferedImage(MODEL_WIDTH, MODEL_WIDTH, BufferedImage.TYPE_4BYTE_ABGR);
        // MODEL_WIDTH * 2 / 3 is 20 in integer math, so for a 200-pixel-high image modelY falls in
        // 20 to 159, keeping the 30-pixel piece inside the image.
        int modelY = (int) (RANDOM.nextDouble() * (bgImage.getHeight() - 2 * MODEL_WIDTH) + MODEL_WIDTH * 2 / 3);
        int modelX = (int) (RANDOM.nextDouble() * (bgImage.getWidth() - 2 * MODEL_WIDTH) + MODEL_WIDTH * 2 / 3);
        for (int y = 0; y < bgImage.getHeight(); y++) {
            for (int x = 0; x < bgImage.getWidth(); x++) {
                int mx = x - modelX;
                int my = y - modelY;
                // The bounds allow mx or my of 30, but checkPixelInModel accepts only 24 or below,
                // so setRGB never writes outside the 30x30 piece.
                if (mx >= 0 && mx <= MODEL_WIDTH && my >= 0 && my <= MODEL_WIDTH) {
                    int rgb = bgImage.getRGB(x, y);
                    if (checkPixelInModel(mx, my)) {
                        moduleImage.setRGB(mx, my, rgb);
                        // The cut-out area is filled with grey on the background so the gap is
                        // visible.
                        bgImage.setRGB(x, y, FILL_COLOR);
                    }
                }
            }
        }

        ByteArrayOutputStream bgOutputStream = new ByteArrayOutputStream();
        ImageIO.write(bgImage, IMAGE_PNG, bgOutputStream);

        ByteArrayOutputStream moduleOutputStream = new ByteArrayOutputStream();
        ImageIO.write(moduleImage, IMAGE_PNG, moduleOutputStream);

        Attachment bgAttachment = AttachmentHelper.addAttachment("image", UUIDUtil.generate(), bgOutputStream.toByteArray(), AttachmentScope.QUERY);
        Attachment moduleAttachment = AttachmentHelper.addAttachment("image", UUIDUtil.generate(), moduleOutputStream.toByteArray(), AttachmentScope.QUERY);

        // The token's payload joins both attachment ids with '#', and it expires with
        // SLIDER_TIME_OUT.
        String token = JwtUtils.createDefaultJWT(bgAttachment.getID() + "#" + moduleAttachment.getID(), SLIDER_TIME_OUT);
        StateHubService sliderService = StateHubManager.applyForService("slider");
        // The true x offset stays on the server; the client gets modelX 0 so the piece starts at
        // the left edge and must be slid into place.
        sliderService.put(token, modelX);
        result.put("modelX", 0);
        result.put("modelY", modelY);
        result.put("imageId", bgAttachment.getID());
        result.put("moduleId", moduleAttachment.getID());
        result.put("sliderToken", token);

        ATTACHMENT_ID.add(bgAttachment.getID());
        ATTACHMENT_ID.add(moduleAttachment.getID());

        return result;
    }

    /**
     * Counts only while slider verification is enabled; a first failure stores 1.
     */
    public void addErrorCount(String ip) {
        if (LoginVerificationConfig.getInstance().isSliderVerification()) {
            Integer errorCount = getLockedIpMap().get(ip);
            int count = errorCount != null ? errorCount.intValue() : 0;
            getLockedIpMap().put(ip, ++count);
        }
    }

    /**
     * Clears the count whether or not slider verification is enabled.
     */
    public void resetErrorCount(String ip) {
        getLockedIpMap().remove(ip);
    }

    public boolean checkSliderVerification(Map<String, Object> sliderStatus) throws Exception{
        String sliderToken = (String) sliderStatus.get("sliderToken");
        // sliderLength must arrive as an Integer, since the cast unboxes it.
        int sliderLength = (int) sliderStatus.get("sliderLength");
        // Continues only when JwtUtils.checkJWTExpired returns true for the token.
        if (JwtUtils.checkJWTExpired(sliderToken)) {
            StateHubService sliderService = StateHubManager.applyForService("slider");
            int value = (int) sliderService.get(sliderToken);
            // With a stored offset of 100, a length of 98 passes (difference 2) and 97 fails.
            if (Math.abs(value - sliderLength) <= VERIFICATION_LENGTH) {
                // Replaces the stored offset with true for 60 seconds, so the token now marks a
                // passed check.
                sliderService.put(sliderToken, true, 60 * 1000);
                return true;
            } else {
                // A wrong slide deletes the token, so each puzzle allows a single attempt.
                sliderService.delete(sliderToken);
            }
        }
        return false;
    }

    public void dealWithSliderVerification(Device device, String ip, String sliderToken) throws Exception {
        // Mobile devices and a disabled setting skip the check entirely.
        if (!LoginVerificationConfig.getInstance().isSliderVerification() || device.isMobile()) {
            return;
        }
        StateHubService sliderService = StateHubManager.applyForService("slider");
        if (WebServiceUtils.captchaCheck(sliderService, sliderToken)) {
            // Deleting the token makes a passed check usable for only one login.
            sliderService.delete(sliderToken);
            return;
        }
        Integer errorCount = getLockedIpMap().get(ip);
        // An IP with no record or only one failure logs in without a slider; from two failures on,
        // the exception below is thrown.
        if (errorCount == null || errorCount < 2) {
            return;
        }
        throw new UserNeedSliderVerificationException();
    }

    /**
     * The shape is the union of four rectangles inside the 30x30 piece: x 14–17 by y 2–24, x 7–13
     * by y 7–24, x 18–24 by y 7–13, and x 18–24 by y 18–24.
     */
    private boolean checkPixelInModel(int x, int y) {
        if (x > 13 && x <= 17 && y >=2 && y <= 24) {
            return true;
        }
        if (x > 6 && x <= 13 && y > 6 && y <= 24) {
            return true;
        }
        if (x > 17 && x <= 24 && y > 6 && y <= 13) {
            return true;
        }
        if (x > 17 && x <= 24 && y > 17 && y <= 24) {
            return true;
        }
        return false;
    }
}
