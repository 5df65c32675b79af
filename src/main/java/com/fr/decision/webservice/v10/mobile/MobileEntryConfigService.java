/*
 * Reads and writes the mobile directory settings held in MobileConfig and T9DirectoryStyleConfig,
 * copying values between those stored objects and the web beans. Getters read the singletons
 * directly. Each write runs inside a Configurations.update call whose Worker mutates the config in
 * run() and names MobileConfig in targets(). Banner and custom-icon operations pair that config
 * change with AttachUtil calls, which save or delete image attachments under paths built by
 * MobileUtil.getFilePath. Deleting a custom icon also clears it from every Authority entry that
 * uses it.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.cache.AttachmentSource;
import com.fr.config.Configuration;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.config.mobile.directory.TemplateConfig;
import com.fr.decision.config.mobile.directory.banner.BannerConfig;
import com.fr.decision.config.mobile.directory.banner.BannerItem;
import com.fr.decision.config.mobile.directory.style.IconSizeConfig;
import com.fr.decision.config.mobile.directory.style.T9DirectoryStyleConfig;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.mobile.MobileUtil;
import com.fr.decision.webservice.bean.config.FolderIconBean;
import com.fr.decision.webservice.bean.mobile.directory.BannerBean;
import com.fr.decision.webservice.bean.mobile.directory.BannerConfigBean;
import com.fr.decision.webservice.bean.mobile.directory.EntryConfigBean;
import com.fr.decision.webservice.bean.mobile.directory.EntryStyleBean;
import com.fr.decision.webservice.bean.mobile.directory.IconSizeBean;
import com.fr.decision.webservice.bean.mobile.directory.T9DirectoryStyleConfigBean;
import com.fr.decision.webservice.bean.mobile.directory.TemplateConfigBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileEntryConfigService {
    /**
     * Built-in directory icon ids mapped to classpath resource paths, filled once by the
     * constructor and only read afterwards through getEmbedIconPath.
     */
    private Map<String, String> embedIconMap = new HashMap<>();

    /**
     * Holder idiom: INSTANCE, and with it the icon map, is created when getInstance first touches
     * this class, and JVM class initialisation runs that only once.
     */
    private static class EntryServiceHolder {
        private static MobileEntryConfigService INSTANCE = new MobileEntryConfigService();
    }

    public static MobileEntryConfigService getInstance() {
        return EntryServiceHolder.INSTANCE;
    }

    private MobileEntryConfigService() {
        initIconMap();
    }

    /**
     * Builds 3 style folders × 34 icons = 102 entries, with one-based ids
     * "dir-icon-<folder>-<icon>". For example, folder index 1 ("colorful") with list index 28
     * ("folder.png", the first name after directory1..28) gives id "dir-icon-2-29", which maps to
     * ".../icon/colorful/folder.png".
     */
    private void initIconMap() {
        String[] folders = new String[]{"flat", "colorful", "gradient"};
        int maxDirIconNum = 28;
        List<String> icons = new ArrayList<>();
        for (int i = 0; i < maxDirIconNum; i++) {
            icons.add("directory" + (i + 1) + ".png");
        }
        // These six names follow the 28 numbered icons, so their ids use icon numbers 29 to 34.
        Collections.addAll(icons, "folder.png", "cpt.png", "frm.png", "bi.png", "link.png", "unknown.png");
        for (int i = 0; i < folders.length; i++) {
            String folder = folders[i];
            for (int j = 0, n = icons.size(); j < n; j++) {
                String icon = icons.get(j);
                String iconId = String.format("dir-icon-%d-%d", i + 1, j + 1);
                String iconPath = String.format("/com/fr/web/resources/dist/resources/icon/%s/%s", folder, icon);
                embedIconMap.put(iconId, iconPath);
            }
        }
    }

    //目录配置
    public EntryConfigBean getEntryConfig() {
        // Builds a snapshot of the selected style, the banner switch and interval, all four
        // template fields and empty-directory visibility; the icons list is not filled here.
        EntryConfigBean entryConfigBean = new EntryConfigBean();

        entryConfigBean.setStyle(MobileConfig.getInstance().getSelectedEntryStyle());

        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        entryConfigBean.setBannerEnabled(bannerConfig.isEnabled());
        entryConfigBean.setBannerInterval(bannerConfig.getInterval());

        TemplateConfig templateConfig = MobileConfig.getInstance().getTemplateConfig();
        entryConfigBean.setTemplateEnabled(templateConfig.isEnabled());
        entryConfigBean.setTemplateName(templateConfig.getName());
        entryConfigBean.setTemplatePath(templateConfig.getPath());
        entryConfigBean.setTemplatePosition(templateConfig.getPosition());

        entryConfigBean.setEmptyDirVisible(MobileConfig.getInstance().isEmptyDirVisible());

        return entryConfigBean;
    }

    /**
     * The icon size type is not stored. It is derived from the stored width and height: 36×36
     * gives type 2, and any non-preset pair such as 40×40 gives custom type 8.
     */
    public T9DirectoryStyleConfigBean getT9DirectoryStyleConfig() {
        T9DirectoryStyleConfig t9DirectoryStyleConfig = T9DirectoryStyleConfig.getInstance();
        IconSizeConfig iconSizeConfig = t9DirectoryStyleConfig.getIconSizeConfig();
        T9DirectoryStyleConfigBean t9DirectoryStyleConfigBean = new T9DirectoryStyleConfigBean();

        t9DirectoryStyleConfigBean.setModifyDefaultStyle(t9DirectoryStyleConfig.isModifyDefaultStyle());
        t9DirectoryStyleConfigBean.setColumnCount(t9DirectoryStyleConfig.getColumnCount());

        IconSizeBean iconSizeBean = new IconSizeBean();
        iconSizeBean.setWidth(iconSizeConfig.getWidth());
        iconSizeBean.setHeight(iconSizeConfig.getHeight());

        t9DirectoryStyleConfigBean.setIconSizeType(IconSizeTransformer.create().sizeToType(iconSizeBean));
        t9DirectoryStyleConfigBean.setIconSize(iconSizeBean);

        t9DirectoryStyleConfigBean.setFontSize(t9DirectoryStyleConfig.getFontSize());
        t9DirectoryStyleConfigBean.setFontColor(t9DirectoryStyleConfig.getFontColor());
        t9DirectoryStyleConfigBean.setBold(t9DirectoryStyleConfig.isBold());
        return t9DirectoryStyleConfigBean;
    }

    /**
     * Converts between icon size type codes (1 small, 2 medium, 4 large, 8 custom) and square
     * sizes of 24, 36 and 48 pixels. Custom sizes fall back to customWidth and customHeight, which
     * default to the medium 36×36.
     */
    private static class IconSizeTransformer{

        private final static int SMALL_ICON_TYPE = 1;
        private final static int SMALL_ICON_WIDTH = 24;
        private final static int SMALL_ICON_HEIGHT = 24;
        private final static int MEDIUM_ICON_TYPE = 2;
        private final static int MEDIUM_ICON_WIDTH = 36;
        private final static int MEDIUM_ICON_HEIGHT = 36;
        private final static int LARGE_ICON_TYPE = 4;
        private final static int LARGE_ICON_WIDTH = 48;
        private final static int LARGE_ICON_HEIGHT = 48;
        private final static int CUSTOM_ICON_TYPE = 8;

        private int customWidth = MEDIUM_ICON_WIDTH;
        private int customHeight = MEDIUM_ICON_HEIGHT;

        private IconSizeTransformer() {
        }

        private IconSizeTransformer(int width, int height) {
            this.customWidth = width;
            this.customHeight = height;
        }

        public static IconSizeTransformer create() {
            return new IconSizeTransformer();
        }

        /**
         * Instance factory that returns a new transformer with the given custom size; it does not
         * change the current instance.
         */
        public IconSizeTransformer create(int width, int height) {
            return new IconSizeTransformer(width, height);
        }

        /**
         * Both width and height must match a preset exactly, so a 24×36 icon maps to custom type 8
         * rather than small.
         */
        public int sizeToType(IconSizeBean iconSize){
            int width = iconSize.getWidth();
            int height = iconSize.getHeight();
            if(width == SMALL_ICON_WIDTH && height == SMALL_ICON_HEIGHT){
                return SMALL_ICON_TYPE;
            }else if(width == MEDIUM_ICON_WIDTH && height == MEDIUM_ICON_HEIGHT){
                return MEDIUM_ICON_TYPE;
            }else if(width == LARGE_ICON_WIDTH && height == LARGE_ICON_HEIGHT){
                return LARGE_ICON_TYPE;
            }else{
                return CUSTOM_ICON_TYPE;
            }
        }

        /**
         * Any code other than 1, 2 or 4 yields the custom size. With a transformer from create()
         * that is 36×36, so both type 8 and an unknown type 3 come back as 36×36.
         */
        public IconSizeBean typeToSize(int type){
            IconSizeBean iconSize = new IconSizeBean();
            int width;
            int height;
            if(type == SMALL_ICON_TYPE){
                width = SMALL_ICON_WIDTH;
                height = SMALL_ICON_HEIGHT;
            }else if(type == MEDIUM_ICON_TYPE){
                width = MEDIUM_ICON_WIDTH;
                height = MEDIUM_ICON_HEIGHT;
            }else if(type == LARGE_ICON_TYPE){
                width = LARGE_ICON_WIDTH;
                height = LARGE_ICON_HEIGHT;
            }else{
                width = customWidth;
                height = customHeight;
            }

            iconSize.setWidth(width);
            iconSize.setHeight(height);

            return iconSize;
        }
    }

    /**
     * Partial update: each null field in the bean leaves its stored value unchanged. Folder icons
     * are edited through EntryService one by one before the config transaction runs, so if one of
     * those edits throws, the config update is never reached.
     */
    public void setEntryConfig(EntryConfigBean bean) throws Exception {
        final EntryConfigBean entryConfigBean = bean;

        List<FolderIconBean> icons = bean.getIcons();
        if (!com.fr.common.util.Collections.isEmpty(icons)) {
            for (FolderIconBean icon : icons) {
                EntryService.getInstance().editMobileEntryIcon(icon.getId(), icon.getValue());
            }
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {

                if (entryConfigBean.getStyle() != null){
                    MobileConfig.getInstance().setSelectedEntryStyleId(entryConfigBean.getStyle());
                }

                // The banner and template config objects are fetched inside the worker and changed
                // in place, so these changes commit with the same MobileConfig transaction.
                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                if (entryConfigBean.getBannerEnabled() != null){
                    bannerConfig.setEnabled(entryConfigBean.getBannerEnabled());
                }
                if (entryConfigBean.getBannerInterval() != null){
                    bannerConfig.setInterval(entryConfigBean.getBannerInterval());
                }

                TemplateConfig templateConfig = MobileConfig.getInstance().getTemplateConfig();
                if (entryConfigBean.getTemplateEnabled() != null){
                    templateConfig.setEnabled(entryConfigBean.getTemplateEnabled());
                }
                if (entryConfigBean.getTemplateName() != null){
                    templateConfig.setName(entryConfigBean.getTemplateName());
                }
                if (entryConfigBean.getTemplatePath() != null){
                    templateConfig.setPath(entryConfigBean.getTemplatePath());
                }
                if (entryConfigBean.getTemplatePosition() != null){
                    templateConfig.setPosition(entryConfigBean.getTemplatePosition());
                }

                if (entryConfigBean.isEmptyDirVisible() != null){
                    MobileConfig.getInstance().setEmptyDirVisible(entryConfigBean.isEmptyDirVisible());
                }
            }

            // Names MobileConfig as the configuration this worker writes to.
            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * Partial update like setEntryConfig, where a null field keeps the stored value, applied to
     * the T9DirectoryStyleConfig singleton.
     */
    public void setT9StyleSettings(final T9DirectoryStyleConfigBean t9DirectoryStyleConfigBean){
        Configurations.update(new Worker() {
            @Override
            public void run() {
                T9DirectoryStyleConfig t9DirectoryStyleConfig = T9DirectoryStyleConfig.getInstance();
                Boolean isModifyDefaultStyle = t9DirectoryStyleConfigBean.isModifyDefaultStyle();
                if (isModifyDefaultStyle != null){
                    t9DirectoryStyleConfig.setModifyDefaultStyle(isModifyDefaultStyle);
                }

                Integer columnCount = t9DirectoryStyleConfigBean.getColumnCount();
                if (columnCount != null){
                    t9DirectoryStyleConfig.setColumnCount(columnCount);
                }

                // Size is written only when a type is given. An explicit iconSize wins. Without
                // one, the type is converted with default custom dimensions: type 4 gives 48×48,
                // and type 8 gives 36×36.
                Integer iconSizeType = t9DirectoryStyleConfigBean.getIconSizeType();
                if(iconSizeType != null){
                    IconSizeConfig iconSizeConfig = t9DirectoryStyleConfig.getIconSizeConfig();
                    IconSizeBean iconSizeBean = t9DirectoryStyleConfigBean.getIconSize();
                    if(iconSizeBean == null){
                        iconSizeBean = IconSizeTransformer.create().typeToSize(iconSizeType);
                    }
                    iconSizeConfig.setWidth(iconSizeBean.getWidth());
                    iconSizeConfig.setHeight(iconSizeBean.getHeight());
                }

                Integer fontSize = t9DirectoryStyleConfigBean.getFontSize();
                if (fontSize != null){
                    t9DirectoryStyleConfig.setFontSize(fontSize);
                }

                String fontColor = t9DirectoryStyleConfigBean.getFontColor();
                if (fontColor != null){
                    t9DirectoryStyleConfig.setFontColor(fontColor);
                }

                Boolean isBold = t9DirectoryStyleConfigBean.isBold();
                if (isBold != null){
                    t9DirectoryStyleConfig.setBold(isBold);
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * 样式列表
     */
    public List<EntryStyleBean> getEntryStyleList() {
        // One style bean per MobileDirectoryProvider registered with ExtraMobileClassManager. The
        // provider's name() becomes the id that setEntryConfig stores as the selected style. The
        // order follows the returned set's iteration.
        List<EntryStyleBean> beans = new ArrayList<>();
        Set<MobileDirectoryProvider> directorySet = ExtraMobileClassManager.getInstance().getArray("MobileDirectoryProvider");
        for (MobileDirectoryProvider provider : directorySet) {
            EntryStyleBean bean = new EntryStyleBean();
            bean.setId(provider.name());
            bean.setName(provider.text());
            bean.setCover(provider.coverPath());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * 模板目录配置
     */
    public TemplateConfigBean getTemplateConfig() {
        // Unlike getEntryConfig, this bean carries the enabled flag, path and position but not the
        // template name.
        TemplateConfigBean bean = new TemplateConfigBean();
        TemplateConfig templateConfig = MobileConfig.getInstance().getTemplateConfig();
        bean.setEnable(templateConfig.isEnabled());
        bean.setPath(templateConfig.getPath());
        bean.setPosition(templateConfig.getPosition());

        return bean;
    }

    /**
     * Banner配置
     */
    public BannerConfigBean getBannerConfig() {
        // The banner list is built by getBannerList, which reads BannerConfig again and converts
        // each item.
        BannerConfigBean bean = new BannerConfigBean();
        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        bean.setShow(bannerConfig.isEnabled());
        bean.setSlideTime(bannerConfig.getInterval());
        bean.setBanners(getBannerList());

        return bean;
    }

    /**
     * 轮播列表
     */
    public List<BannerBean> getBannerList() {
        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        List<BannerItem> items = bannerConfig.getItems();
        List<BannerBean> list = new ArrayList<>();
        for (BannerItem item : items) {
            list.add(bannerItemToBean(item));
        }
        return list;
    }

    /**
     * The new item takes its fields from the bean through bannerBeanToItem, which does not copy
     * the bean's id. After the config commit, both the phone and pad images are saved as
     * attachments with no previous id to replace.
     */
    public void addBanner(final BannerBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BannerItem item = bannerBeanToItem(new BannerItem(), bean);

                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                bannerConfig.addItem(item);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });

        AttachUtil.saveAttach(bean.getMobileImgId(), null, MobileUtil.getFilePath("banner_img/phone", bean.getMobileImgId()));
        AttachUtil.saveAttach(bean.getPadImgId(), null, MobileUtil.getFilePath("banner_img/pad", bean.getPadImgId()));
    }


    /**
     * An id that matches no banner returns silently, with no config or attachment change.
     */
    public void updateBanner(final String id, final BannerBean bean) {
        final BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        final BannerItem item = bannerConfig.findItemById(id);

        if (item == null) {
            return;
        }

        // The old image ids are read before bannerBeanToItem overwrites them on the same item
        // object; the attachment calls below need them to replace the previous images.
        String oldMobileImgId = item.getMobileImgId();
        String oldPadImgId = item.getPadImgId();

        Configurations.update(new Worker() {
            @Override
            public void run() {
                bannerBeanToItem(item, bean);

                bannerConfig.updateItem(id, item);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });

        // Saves each new image with the old id and old path passed along, once the updated item
        // has been committed.
        AttachUtil.saveAttach(bean.getMobileImgId(), oldMobileImgId,
                MobileUtil.getFilePath("banner_img/phone", bean.getMobileImgId()), MobileUtil.getFilePath("banner_img/phone", oldMobileImgId));
        AttachUtil.saveAttach(bean.getPadImgId(), oldPadImgId,
                MobileUtil.getFilePath("banner_img/pad", bean.getPadImgId()), MobileUtil.getFilePath("banner_img/pad", oldPadImgId));
    }

    /**
     * The images are deleted before the config removal. removeItem still runs when no item matches
     * the id.
     */
    public void deleteBanner(final String id) {
        final BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        BannerItem item = bannerConfig.findItemById(id);

        if (item != null) {
            AttachUtil.deleteAttach(item.getMobileImgId(), MobileUtil.getFilePath("banner_img/phone", item.getMobileImgId()));
            AttachUtil.deleteAttach(item.getPadImgId(), MobileUtil.getFilePath("banner_img/pad", item.getPadImgId()));
        }

        Configurations.update(new Worker() {
            @Override
            public void run() {
                bannerConfig.removeItem(id);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * Returns a reversed copy, so the order is the reverse of the stored order and the stored list
     * itself is not touched.
     */
    public List<String> getCustomIconList() {
        List<String> icons = MobileConfig.getInstance().getCustomIcons();
        List<String> result = new ArrayList<>(icons);
        Collections.reverse(result);
        return result;
    }

    /**
     * Ids already in the stored list are skipped. Each new id gets its own config transaction
     * followed by its attachment save, so earlier ids stay committed if a later one fails.
     */
    public void addCustomIcons(String[] ids) {
        List<String> customIcons = MobileConfig.getInstance().getCustomIcons();
        for (final String id : ids) {
            if (!customIcons.contains(id)) {
                Configurations.update(new Worker() {
                    @Override
                    public void run() {
                        MobileConfig.getInstance().addCustomIcon(id);
                    }

                    @Override
                    public Class<? extends Configuration>[] targets() {
                        return new Class[]{MobileConfig.class};
                    }
                });

                AttachUtil.saveAttach(id, null, MobileUtil.getFilePath("custom_icon", id));
            }
        }
    }

    /**
     * 删除自定义目录图标
     *
     * @param iconId 图标id
     * @return 关联删除目录列表
     */
    public List<String> deleteCustomIcon(final String iconId) throws Exception {
        // An empty id, or one not in the custom icon list, does nothing and returns an empty list.
        // Otherwise the result lists the ids of the Authority entries whose icon was cleared.
        List<String> result = new ArrayList<>();
        List<String> customIcons = MobileConfig.getInstance().getCustomIcons();

        if (!StringUtils.isEmpty(iconId) && customIcons.contains(iconId)) {
            // Matches every Authority whose mobileIcon field equals the icon id being deleted.
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("mobileIcon", iconId));
            List<Authority> updateEntryList = AuthorityContext.getInstance().getAuthorityController().find(condition);
            // References are cleared, one update per entry, before the icon leaves the config, so
            // no entry keeps pointing at a removed icon once the method finishes.
            for (Authority entry : updateEntryList) {
                entry.setMobileIcon(null);
                AuthorityContext.getInstance().getAuthorityController().update(entry);
                result.add(entry.getId());
            }

            Configurations.update(new Worker() {
                @Override
                public void run() {
                    MobileConfig.getInstance().removeCustomIcon(iconId);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{MobileConfig.class};
                }
            });

            AttachUtil.deleteAttach(iconId, MobileUtil.getFilePath("custom_icon", iconId));
            // After the stored file is deleted, the id is also removed from AttachmentSource.
            AttachmentSource.removeAttachment(iconId);
        }
        return result;
    }

    /**
     * Copies title, both image names and ids, and link onto the given item and returns that same
     * object. The id is not copied, so updateBanner keeps the item's existing id.
     */
    private BannerItem bannerBeanToItem(BannerItem item, BannerBean bean) {
        item.setTitle(bean.getTitle());
        item.setMobileImgName(bean.getMobileImgName());
        item.setMobileImgId(bean.getMobileImgId());
        item.setPadImgName(bean.getPadImgName());
        item.setPadImgId(bean.getPadImgId());
        item.setLink(bean.getLink());
        return item;
    }

    /**
     * Unlike bannerBeanToItem, this direction includes the item id, so clients can address the
     * banner in updateBanner and deleteBanner.
     */
    private BannerBean bannerItemToBean(BannerItem item) {
        BannerBean bean = new BannerBean();
        bean.setId(item.getId());
        bean.setTitle(item.getTitle());
        bean.setMobileImgName(item.getMobileImgName());
        bean.setMobileImgId(item.getMobileImgId());
        bean.setPadImgName(item.getPadImgName());
        bean.setPadImgId(item.getPadImgId());
        bean.setLink(item.getLink());
        return bean;
    }


    /**
     * Returns null for any id not built by initIconMap, since this is a plain HashMap lookup.
     */
    public String getEmbedIconPath(String icon){
        return embedIconMap.get(icon);
    }
}
