/*
 * Keeps a banner carousel's settings: an enabled flag, an interval starting at 5 and a collection
 * of BannerItem entries. Items are added, looked up, updated and removed by id. removeItem and
 * updateItem both find their item through findItemById, and with an unknown id they return without
 * any change. clone gives the copy its own holders for all three settings.
 */
package com.fr.decision.config.mobile.directory.banner;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 轮播图配置
 */
public class BannerConfig extends UniqueKey {

    private static final long serialVersionUID = 8590280873725334910L;

    private Conf<Boolean> enabled = Holders.simple(false);
    private Conf<Integer> interval = Holders.simple(5);
    /**
     * Collection holder for the items, started on an empty ArrayList and typed to BannerItem.
     */
    private ObjectColConf<Collection<BannerItem>> items = Holders.objCollection(new ArrayList<>(),
            BannerItem.class, true);

    public BannerConfig() {
        // Binds the item holder to this object's namespace under the property name items. Doing it
        // in the constructor means the holder is bound before any item is read or stored.
        this.items.setNameSpace(getNameSpace()).setProperty("items");
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    public void setInterval(int interval) {
        this.interval.set(interval);
    }

    public int getInterval() {
        return this.interval.get();
    }

    public void setItems(List<BannerItem> items) {
        this.items.set(items);
    }

    public List<BannerItem> getItems() {
        // The cast to List relies on the holder holding a List, which both the initial ArrayList
        // and setItems supply.
        return (List<BannerItem>) this.items.get();
    }

    public void removeItem(String itemId) {
        BannerItem existItem = findItemById(itemId);
        if (existItem == null) {
            return;
        }
        this.items.remove(existItem);
    }

    public void addItem(BannerItem item) {
        this.items.add(item);
    }

    /**
     * Copies the title, both image names and ids, and the link from item onto the stored entry in
     * place. The stored entry keeps its own id, so the id carried by item is not used.
     */
    public void updateItem(String id, BannerItem item) {
        BannerItem existItem = findItemById(id);
        if (existItem == null) {
            return;
        }
        existItem.setTitle(item.getTitle());
        existItem.setMobileImgName(item.getMobileImgName());
        existItem.setMobileImgId(item.getMobileImgId());
        existItem.setPadImgName(item.getPadImgName());
        existItem.setPadImgId(item.getPadImgId());
        existItem.setLink(item.getLink());
    }

    /**
     * Scans the items in order and returns the first whose id equals id. It returns null when
     * nothing matches or the collection is empty.
     */
    public BannerItem findItemById(String id) {
        Collection<BannerItem> items = this.items.get();
        for (BannerItem item : items) {
            if (StringUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BannerConfig cloned = (BannerConfig) super.clone();
        cloned.enabled = (Conf<Boolean>) this.enabled.clone();
        cloned.interval = (Conf<Integer>) this.interval.clone();
        cloned.items = (ObjectColConf<Collection<BannerItem>>) this.items.clone();
        return cloned;
    }
}
