/*
 * Serves mobile-app settings, device binding, login-time device checks, entry filtering and
 * message read-marking from one shared singleton. Getters copy MobileConfig values into beans, and
 * setters write them back inside a Configurations.update worker whose targets name MobileConfig.
 * Device binding is stored as MobileDeviceEntity records keyed by username and MAC address:
 * deviceBindingValid reads and creates them at login, while the admin methods list, add, authorise
 * and delete them. The QR flow encodes the server name and URL, renders a PNG, uploads it as an
 * attachment and swaps its ID into the config, handing the old ID to AttachUtil.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.code.qr.QRCode;
import com.fr.config.Configuration;
import com.fr.data.NetworkHelper;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.device.DeviceAuthType;
import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.MobileUtil;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MobilePushMessage;
import com.fr.decision.system.entity.message.MobileMessageEntity;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.mobile.AppMsgProxyBean;
import com.fr.decision.webservice.bean.mobile.BIComponentHeightBean;
import com.fr.decision.webservice.bean.mobile.LaunchImageBean;
import com.fr.decision.webservice.bean.mobile.ProductPlanBean;
import com.fr.decision.webservice.bean.mobile.PushTerminalType;
import com.fr.decision.webservice.bean.mobile.device.binding.DeviceBean;
import com.fr.decision.webservice.bean.mobile.device.binding.DeviceConfigBean;
import com.fr.decision.webservice.bean.mobile.qrcode.QRCodeConfigBean;
import com.fr.decision.webservice.exception.DeviceUnauthorizedException;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.regist.FunctionPoint;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.web.AttachmentHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class MobileService {

    /**
     * Lazily created by getInstance; volatile so the double-checked locking there publishes a
     * fully built instance to other threads.
     */
    private static volatile MobileService instance = null;

    private static final char ERROR_CORRECT_LEVEL = 'L';

    private static final char ENCODE_MODE = 'B';

    /**
     * Starting QR version; getCodeOut raises it when the content does not fit. At this version
     * getModuleNum gives 37 modules per side.
     */
    private static final int VERSION = 5;

    /**
     * Pixel width of one QR module, so the image side is 3 times the module count.
     */
    private static final int MODULE_SIZE = 3;

    private static final int BASIC_IMG_SIZE = 21;

    private static final int INCREASED_NUM_OF_MODULES_BY_ADD_VERSION = 4;

    private static final String VIRTUAL_DEVICE_NAME = "virtualDevice";

    /**
     * MAC address marking the placeholder record made by addVirtualDevice; getDevices filters it
     * out of listings.
     */
    private static final String VIRTUAL_DEVICE_ID = "-1";


    /**
     * Static, so every caller shares one list whatever instance it goes through; order of
     * registration is kept.
     */
    private static List<FunctionPoint> functionPointList = new ArrayList<FunctionPoint>();

    /**
     * Double-checked locking: the unsynchronised first test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each building one.
     */
    public static MobileService getInstance() {
        if (instance == null) {
            synchronized (MobileService.class) {
                if (instance == null) {
                    instance = new MobileService();
                }
            }
        }
        return instance;
    }

    public FunctionPoint[] getFunctionPoints() {
        // Returns a new array, so callers can't change the registered list through it.
        return functionPointList.toArray(new FunctionPoint[0]);
    }

    public void registerFunctionPoint(FunctionPoint point) {
        functionPointList.add(point);
    }

    public void resetFunctionPointList() {
        functionPointList.clear();
    }

    public ProductPlanBean getProductPlan() {
        ProductPlanBean bean = new ProductPlanBean();
        bean.setProductPlan(MobileConfig.getInstance().getProductPlan());
        return bean;
    }

    public void setProductPlan(final ProductPlanBean bean) {
        // The worker's run does the write; targets tells Configurations.update which configuration
        // class the worker changes. The other setters follow the same pattern.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                boolean productPlan = bean.getProductPlan();
                MobileConfig.getInstance().setProductPlan(productPlan);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    public BIComponentHeightBean getBiComponentHeight() {
        BIComponentHeightBean bean = new BIComponentHeightBean();
        bean.setBiComponentHeight(MobileConfig.getInstance().getBiComponentHeight());
        return bean;
    }

    public void setBiComponentHeight(final BIComponentHeightBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                String height = bean.getBiComponentHeight();
                MobileConfig.getInstance().setBiComponentHeight(height);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    public AppMsgProxyBean getAppMsgProxy() {
        AppMsgProxyBean bean = new AppMsgProxyBean();
        bean.setAppMsgProxy(MobileConfig.getInstance().getAppMsgProxy());
        return bean;
    }

    public void setAppMsgProxy(final AppMsgProxyBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                String appMsgProxy = bean.getAppMsgProxy();
                MobileConfig.getInstance().setAppMsgProxy(appMsgProxy);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    public QRCodeConfigBean getQRCodeConfig() {
        QRCodeConfigBean bean = new QRCodeConfigBean();
        bean.setServerName(MobileConfig.getInstance().getQrcodeServerName());
        bean.setServerURL(MobileConfig.getInstance().getQrcodeServerUrl());
        bean.setQrCodeImageID(MobileConfig.getInstance().getQrcodeImageID4FS());
        return bean;
    }

    public void setQRCodeConfig(final QRCodeConfigBean bean) {
        try {
            final String serverName = bean.getServerName();
            final String serverURL = bean.getServerURL();
            // The image is built and uploaded before the config changes, so a rendering or upload
            // failure leaves the stored server name, URL and image ID as they were.
            final String imageId = uploadQRImg(createQRImage(serverURL, serverName));
            // Read before the update because it is overwritten inside the worker and is still
            // needed for saveAttach.
            final String oldImageId = MobileConfig.getInstance().getQrcodeImageID4FS();
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    MobileConfig.getInstance().setQrcodeServerName(serverName);
                    MobileConfig.getInstance().setQrcodeServerUrl(serverURL);
                    // Also writes the new ID into the caller's bean, so the caller sees the ID now
                    // in effect.
                    bean.setQrCodeImageID(imageId);
                    MobileConfig.getInstance().setQrcodeImageID4FS(imageId);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{MobileConfig.class};
                }
            });
            // Passes both new and old IDs and their file paths under the qrcode folder so the
            // attachment store can take over the new image and release the old one.
            AttachUtil.saveAttach(imageId, oldImageId, MobileUtil.getFilePath("qrcode", imageId),
                    MobileUtil.getFilePath("qrcode", oldImageId));
        } catch (Exception e) {
            // Any failure in building, uploading or saving reaches the caller as this one
            // RuntimeException.
            throw new RuntimeException("setQRCodeImage failed");
        }
    }

    public DeviceConfigBean getDeviceConfig() {
        DeviceConfigBean bean = new DeviceConfigBean();
        bean.setOpen(MobileConfig.getInstance().isMobileDeviceBinding());
        return bean;
    }

    public void setDeviceConfig(final DeviceConfigBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setMobileDeviceBinding(bean.isOpen());
                // The operation log records the toggle as open or closed, following the new value.
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Mobile_Plate", "Dec-Mobile_Device_Binding","", bean.isOpen() ? "Dec-Log_Open" : "Dec-Log_Close"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * Lists bound devices grouped by user. A null username means all users; a null or other auth
     * type means both authorised and unauthorised devices.
     */
    public List<Map.Entry<String, List<DeviceBean>>> getDevices(String username, DeviceAuthType authorised) throws Exception {

        QueryCondition qc = QueryFactory.create().addSort("updateDate", true);

        if (username != null) {
            qc.addRestriction(RestrictionFactory.eq("username", username));
        }
        // Hides the placeholder records made by addVirtualDevice.
        qc.addRestriction(RestrictionFactory.neq("macAddress", VIRTUAL_DEVICE_ID));

        if (authorised != null){
            if (authorised == DeviceAuthType.Authorized) {
                qc.addRestriction(RestrictionFactory.eq("passed", true));
            } else if (authorised == DeviceAuthType.Unauthorized) {
                qc.addRestriction(RestrictionFactory.eq("passed", false));
            }
        }

    List<MobileDeviceEntity> deviceEntityList = MobileContext.getInstance().getMobileDeviceController().find(qc);

        // LinkedHashMap keeps users in the order their first device appears in the sorted query
        // result, and each user's list keeps that same order.
        Map<String, List<DeviceBean>> userDeviceBeans = new LinkedHashMap<String, List<DeviceBean>>();

        for (MobileDeviceEntity entity : deviceEntityList) {

            String u = entity.getUsername();

            List<DeviceBean> beanList = userDeviceBeans.get(u);

            if (beanList == null) {
                beanList = new ArrayList<DeviceBean>();
                userDeviceBeans.put(u, beanList);
            }

            beanList.add(new DeviceBean(entity.getUsername(), entity.getDeviceName(), entity.getMacAddress(), entity.isPassed()));

        }

        // Entries are copied into a list so the result keeps the map's user order and can be
        // indexed.
        return new ArrayList<Map.Entry<String, List<DeviceBean>>>(userDeviceBeans.entrySet());

    }

    public void addDevice(DeviceBean bean) throws Exception{

        MobileDeviceEntity entity = new MobileDeviceEntity();

        entity.setUsername(bean.getUsername());
        entity.setDeviceName(bean.getDeviceName());
        entity.setMacAddress(bean.getMacAddress());
        entity.setPassed(bean.isAuthorized());
        // Both dates are set, so a new record sorts by creation time in getDevices until it is
        // updated.
        entity.setCreateDate(new Date());
        entity.setUpdateDate(new Date());

        MobileContext.getInstance().getMobileDeviceController().add(entity);
    }

    /**
     * Stores a never-authorised placeholder device for the user. Because deviceBindingValid counts
     * records by username only, this record makes the count nonzero, so every later login by that
     * user goes through the binding check.
     */
    public void addVirtualDevice(String userName) throws Exception{
        DeviceBean virtualDevice = new DeviceBean();
        virtualDevice.setUsername(userName);
        virtualDevice.setMacAddress(VIRTUAL_DEVICE_ID);
        virtualDevice.setDeviceName(VIRTUAL_DEVICE_NAME);
        virtualDevice.setAuthorized(false);
        addDevice(virtualDevice);
    }

    public void deleteDevice(DeviceBean bean) throws Exception{

        // Removes every record matching both username and MAC address; the bean's device name and
        // auth flag are ignored.
        MobileContext.getInstance().getMobileDeviceController()
                .remove(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("username", bean.getUsername()))
                        .addRestriction(RestrictionFactory.eq("macAddress", bean.getMacAddress())));

    }

    /**
     * Changes only the authorised flag and update date; a username and MAC pair with no record is
     * ignored without error.
     */
    public void updateDevice(DeviceBean bean) throws Exception{

        MobileDeviceEntity entity = MobileContext.getInstance().getMobileDeviceController()
                .findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("username", bean.getUsername()))
                        .addRestriction(RestrictionFactory.eq("macAddress", bean.getMacAddress())));

        if (entity != null){
            entity.setPassed(bean.isAuthorized());
            entity.setUpdateDate(new Date());

            MobileContext.getInstance().getMobileDeviceController().update(entity);
        }

    }

    /**
     * Side length in modules of a QR symbol at VERSION: 21 + (5 - 1) * 4 = 37.
     */
    private int getModuleNum() {
        return BASIC_IMG_SIZE + (VERSION - 1) * INCREASED_NUM_OF_MODULES_BY_ADD_VERSION;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the empty-string fallback is not
     * reached in practice.
     */
    private String encodeServerName(String serverName) {
        try {
            return Base64.encode(serverName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // Shifts characters at even positions up by one and at odd positions down by one
    private String encodeServerUrl(String serverUrl) {
        // Example: "http" becomes "isuo" (h+1, t-1, t+1, p-1).
        String result = "";
        for (int i = 0; i < serverUrl.length(); i++) {
            Character c = serverUrl.charAt(i);
            if (i % 2 == 0) {
                result = result.concat(String.valueOf(c = (char) (c + 1)));
            } else {
                result = result.concat(String.valueOf(c = (char) (c - 1)));
            }
        }
        return result;
    }

    // Retries with the next QR version until the content fits
    private boolean[][] getCodeOut(byte[] contentBytes, int version) throws UnsupportedEncodingException {
        // A fresh QRCode is built per attempt, since the version is fixed at construction here.
        QRCode qrcode = createQRCode(version);
        boolean[][] codeOut;
        try {
            codeOut = qrcode.calQrcode(contentBytes);
        } catch (Exception e) {
            version += 1;
            codeOut = getCodeOut(contentBytes, version);
        }
        return codeOut;
    }

    /**
     * Error correction level and encode mode stay the same across retries; only the version
     * changes.
     */
    private QRCode createQRCode(int version) {
        QRCode qrcode = new QRCode();
        qrcode.setQrcodeErrorCorrect(ERROR_CORRECT_LEVEL);
        qrcode.setQrcodeEncodeMode(ENCODE_MODE);
        qrcode.setQrcodeVersion(version);
        return qrcode;
    }

    /**
     * Clears the whole square to white, then sets black as the drawing colour for the module
     * squares.
     */
    private Graphics2D createGraphics(BufferedImage bufImg, int imgSize) {
        Graphics2D gs = bufImg.createGraphics();
        gs.setBackground(Color.WHITE);
        gs.clearRect(0, 0, imgSize, imgSize);
        gs.setColor(Color.BLACK);
        return gs;
    }

    private String uploadQRImg(BufferedImage bufImg) throws Exception {
        // Stored as a PNG with the image's own dimensions; the returned attachment ID is what
        // setQRCodeConfig saves.
        Attachment attachment = AttachmentHelper.addAttachment(bufImg, "png", bufImg.getWidth(), bufImg.getHeight(), AttachmentScope.DEFAULT);
        return attachment.getID();
    }

    private BufferedImage createQRImage(String serverURL, String serverName) {
        if (StringUtils.isNotEmpty(serverURL) && serverURL.indexOf("?") > 0) {
            serverURL = serverURL.substring(0,serverURL.indexOf("?"));
        }
        // QR payload is Base64 of the UTF-8 server name, a comma, then the shifted URL; getCodeOut
        // encodes its GBK bytes.
        String content = this.encodeServerName(serverName) + "," + this.encodeServerUrl(serverURL);
        byte[] contentBytes = new byte[0];
        try{
            contentBytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e){
        }
        boolean[][] codeOut = new boolean[0][];
        try{
            codeOut = this.getCodeOut(contentBytes, VERSION);
        } catch (UnsupportedEncodingException e){
        }

        // Uses the larger of the starting version's 37 modules and the actual matrix size. At
        // version 5 that is 3 * 37 = 111 pixels; if a retry reached version 6 (41 modules), it
        // would be 123.
        int imgSize = MODULE_SIZE * Math.max(this.getModuleNum(), codeOut.length);
        BufferedImage bufImg = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D gs = this.createGraphics(bufImg, imgSize);

        // The matrix is square, so codeOut.length serves as both dimensions.
        for (int i = 0; i < codeOut.length; i++) {
            for (int j = 0; j < codeOut.length; j++) {
                // The first index is the column (x) and the second the row (y), so each true
                // module is filled as a black square at (j*3, i*3).
                if (codeOut[j][i]) {
                    gs.fillRect(j * MODULE_SIZE, i * MODULE_SIZE,
                            MODULE_SIZE,MODULE_SIZE);
                }
            }
        }
        gs.dispose();
        return bufImg;
    }

    /**
     * Keeps only the entries whose device type supports the requesting device: tablet support for
     * a pad, phone support for a phone. A request that is neither gets an empty list.
     */
    public List<EntryBean> getAllEntries(HttpServletRequest request) throws Exception {
        List<EntryBean> filteredEntries = new ArrayList<EntryBean>();
        Device device = NetworkHelper.getDevice(request);
        boolean isPad = device.isPad();
        boolean isPhone = device.isPhone();
        List<EntryBean> allEntries = EntryService.getInstance().getAllEntries(request);
        for (EntryBean entry : allEntries) {
            if(entry == null) {
                continue;
            }

            DeviceType deviceType = DeviceType.fromInteger(entry.getDeviceType());
            if ((isPad && deviceType.isSupportTable()) ||
                (isPhone && deviceType.isSupportPhone())) {
                filteredEntries.add(entry);
            }
        }
        return filteredEntries;
    }

    public int getSupportPushTerminals() {
        // Only app push is switched on, so the returned integer is the encoding with just that
        // flag set.
        PushTerminalType terminal = new PushTerminalType();
        terminal.setSupportApp(true);
        return terminal.toInteger();
    }

    /**
     * Login-time binding check that throws DeviceUnauthorizedException to refuse. It passes only
     * when the user has no device records at all, or when the record for this MAC address is
     * authorised.
     */
    public void deviceBindingValid(LoginRequestInfoBean loginRequestInfoBean) throws Exception {

        if(loginRequestInfoBean == null){
            throw new DeviceUnauthorizedException();
        }

        String username = loginRequestInfoBean.getUsername();
        String deviceName = loginRequestInfoBean.getDeviceName();
        String macAddress = loginRequestInfoBean.getMacAddress();

        if (StringUtils.isBlank(macAddress)){
            throw new DeviceUnauthorizedException();
        }

        // Binding applies only to users who already have at least one record, including the
        // virtual one from addVirtualDevice.
        long userDeviceCount = MobileContext.getInstance().getMobileDeviceController()
                .getCount(QueryFactory.create().addRestriction(RestrictionFactory.eq("username", username)));

        if(userDeviceCount == 0){
            return;
        }

        MobileDeviceEntity deviceEntity = MobileContext.getInstance().getMobileDeviceController()
                .findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("username", username))
                        .addRestriction(RestrictionFactory.eq("macAddress", macAddress)));

        if(deviceEntity == null){

            // An unknown device is recorded as unauthorised so it appears in getDevices for an
            // admin to approve, and this login is refused.
            DeviceBean bean = new DeviceBean();
            bean.setAuthorized(false);
            bean.setUsername(username);
            bean.setMacAddress(macAddress);
            bean.setDeviceName(deviceName);

            addDevice(bean);
            throw new DeviceUnauthorizedException();

        } else { // 更新数据
            // Keeps the stored device name in step with what the client reports, without changing
            // the authorised flag.
            if(!StringUtils.equals(deviceName, deviceEntity.getDeviceName())){

                deviceEntity.setDeviceName(deviceName);
                deviceEntity.setUpdateDate(new Date());

                MobileContext.getInstance().getMobileDeviceController().update(deviceEntity);
            }
        }

        // Reached only when deviceEntity was found, since the null branch always throws.
        if (!deviceEntity.isPassed()){
            throw new DeviceUnauthorizedException();
        }

    }

    public void setLaunchImg(LaunchImageBean bean) {
        // Old IDs are read before the update overwrites them, so saveAttach can release the old
        // images after the new ones are stored.
        final String oldPhoneImg = MobileConfig.getInstance().getPhoneLaunchImgId();
        final String phoneImg = bean.getPhoneImg();
        final String oldPadImg = MobileConfig.getInstance().getPadLaunchImgId();
        final String padImg = bean.getPadImg();

        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setPhoneLaunchImgId(phoneImg);
                MobileConfig.getInstance().setPadLaunchImgId(padImg);
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Mobile_Plate", "Dec-Mobile_App_Start_Cover","", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
        // Phone and pad images are kept in separate folders and are saved one after the other.
        AttachUtil.saveAttach(phoneImg, oldPhoneImg, MobileUtil.getFilePath("launch_img/phone", phoneImg),
                MobileUtil.getFilePath("launch_img/phone", oldPhoneImg));
        AttachUtil.saveAttach(padImg, oldPadImg, MobileUtil.getFilePath("launch_img/pad", padImg),
                MobileUtil.getFilePath("launch_img/pad", oldPadImg));
    }
    public LaunchImageBean getLaunchImg() {
        LaunchImageBean bean = new LaunchImageBean();
        bean.setPhoneImg(MobileConfig.getInstance().getPhoneLaunchImgId());
        bean.setPadImg(MobileConfig.getInstance().getPadLaunchImgId());
        return bean;
    }
    /**
     * The device name is matched without regard to case; any value other than phone or pad changes
     * no image but still writes the log entry.
     */
    public void setLaunchImg(final String device, final String img) {
        final String oldPhoneImg = MobileConfig.getInstance().getPhoneLaunchImgId();
        final String oldPadImg = MobileConfig.getInstance().getPadLaunchImgId();

        Configurations.update(new Worker() {
            @Override
            public void run() {
                if (StringUtils.equalsIgnoreCase(device, "phone")) {
                    MobileConfig.getInstance().setPhoneLaunchImgId(img);
                } else if (StringUtils.equalsIgnoreCase(device, "pad")) {
                    MobileConfig.getInstance().setPadLaunchImgId(img);
                }
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Mobile_Plate", "Dec-Mobile_App_Start_Cover","", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
        if(StringUtils.equalsIgnoreCase(device, "phone")){
            AttachUtil.saveAttach(img, oldPhoneImg, MobileUtil.getFilePath("launch_img/phone", img),
                    MobileUtil.getFilePath("launch_img/phone", oldPhoneImg));
        } else if(StringUtils.equalsIgnoreCase(device, "pad")){
            AttachUtil.saveAttach(img, oldPadImg, MobileUtil.getFilePath("launch_img/pad", img),
                    MobileUtil.getFilePath("launch_img/pad", oldPadImg));
        }
    }

    /**
     * Returns the empty string for a device that is neither phone nor pad.
     */
    public String getLaunchImg(String device) {
        if(StringUtils.equalsIgnoreCase("phone", device)){
            return MobileConfig.getInstance().getPhoneLaunchImgId();
        } else if(StringUtils.equalsIgnoreCase("pad", device)){
            return MobileConfig.getInstance().getPadLaunchImgId();
        }
        return StringUtils.EMPTY;
    }

    public void updateMessageRead(String username, String[] ids) throws Exception {
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }
        // Several IDs, or IDs that MessageService.checkAll accepts, are marked read in one bulk
        // call; only a single ordinary ID takes the per-message path below.
        if (ids.length > 1 || MessageService.getInstance().checkAll(ids)) {
            MessageService.getInstance().updateReaded(username, ids);
            return;
        }
        String id = ids[0];
        Message message = SystemContext.getInstance().getMessageController().getById(id);
        if (message == null) {
            return;
        }
        if (message instanceof MobilePushMessage) {
            MobilePushMessage mobilePushMessage = (MobilePushMessage) message;
            // A message with no group ID, or whose group ID is its own ID, counts as the head of a
            // group; the read mark then goes to a member message rather than to this one.
            if (isGroupMessage(mobilePushMessage)) {
                markOriginalMessageRead(username, mobilePushMessage.getId());
                return;
            }
        }
        // Non-push messages, and push messages that belong to another group, are simply marked
        // read themselves.
        message.setReaded(true);
        SystemContext.getInstance().getMessageController().updateMessage(message);
    }

    private boolean isGroupMessage(MobilePushMessage message) {
        return StringUtils.isEmpty(message.getGroupId()) ||
            ComparatorUtils.equals(message.getGroupId(), message.getId());
    }

    /**
     * Marks one member of the group headed by groupId as read for the given user.
     */
    private void markOriginalMessageRead(String userName, String groupId) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(userName);
        List<Restriction> mobileRestrictions = new ArrayList<Restriction>();
        // Selects mobile message records in the group, excluding the head record itself.
        mobileRestrictions.add(RestrictionFactory.eq("groupId", groupId));
        mobileRestrictions.add(RestrictionFactory.neq("id", groupId));
        QueryCondition mobileCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.and(mobileRestrictions));
        List<Message> mobileMessages = SystemContext.getInstance().getMessageController()
            .findMessages(mobileCondition, MobileMessageEntity.class);
        Set<String> messageIds = new HashSet<String>();
        for(Message message: mobileMessages) {
            messageIds.add(message.getId());
        }
        // Looks the same IDs up as base messages, where the owning user ID can be checked.
        QueryCondition baseCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", messageIds));
        List<Message> baseMessages = SystemContext.getInstance().getMessageController().findMessages(baseCondition);
        for(Message message: baseMessages) {
            if (StringUtils.equals(message.getUserId(), userId)) {
                message.setReaded(true);
                SystemContext.getInstance().getMessageController().updateMessage(message);
                // Stops after the first message owned by the user, so at most one message is
                // marked read per call.
                break;
            }
        }
    }
}
