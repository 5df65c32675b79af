/*
 * Searches the current user's favorite entries. It loads the user's favorite records and looks
 * each entry up in the authority controller. It returns those whose display name contains the
 * keyword, ignoring case, and whose device type the device's processor supports. Its type value in
 * the BaseEntrySearchType registry is 1.
 */
package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的节点搜索
 */
public class FavoriteNodeSearchType extends BaseEntrySearchType {
    private static final long serialVersionUID = -8851143918818458765L;

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public List<EntryBean> searchEntryList(String currentUserId, Device device, String keyword) throws Exception {
        // At most 100 favorite records are read, so favorites beyond that are not searched.
        List<FavoriteEntryBean> favoriteEntryBeans = SystemContext.getInstance().getFavoriteEntryController()
                .find(QueryFactory.create().count(100L)
                        .addRestriction(RestrictionFactory.eq("userId", currentUserId)));
        List<EntryBean> entryBeans = new ArrayList<EntryBean>();
        if (favoriteEntryBeans != null) {
            //获取当前设备对应的DeviceProcessor对象
            DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(device);
            for (FavoriteEntryBean favoriteEntryBean : favoriteEntryBeans) {

                Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController()
                        .getById(favoriteEntryBean.getEntryId());

                // Favorites whose entry no longer resolves, where getById returns null, are
                // skipped instead of failing.
                if(entry != null && containKeyword(entry.getDisplayName(), keyword)) {
                    // Without a processor for the device nothing passes this test, so the result
                    // is empty.
                    if(deviceProcessor != null && deviceProcessor.supportDeviceType(entry.getDeviceType())) {
                        entryBeans.add(EntryBeanBuilders.build(entry));
                    }
                }
            }
        }
        return entryBeans;
    }
}
