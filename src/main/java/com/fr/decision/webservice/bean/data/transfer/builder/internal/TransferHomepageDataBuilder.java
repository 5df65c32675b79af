package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.v10.entry.EntryService;

/**
 * 主页的迁移构造器
 */
public class TransferHomepageDataBuilder extends BaseTransferEntryDataBuilder {

    private static final String ROOT_ID = "decision-homepage-root";

    @Override
    protected int entityType() {
        return 2;
    }

    @Override
    protected String rootId() {
        return ROOT_ID;
    }

    @Override
    protected void exportEntryData(Authority entry, TransferExportEntityDataBean data) {
        HomePageBean homePage = new HomePageBean(entry);
        data.setHomePageType(homePage.getHomePageType());
        data.setPcHomePage(homePage.getPcHomePage());
        data.setMobileHomePage(homePage.getMobileHomePage());
        data.setPadHomePage(homePage.getPadHomePage());
    }

    @Override
    protected EntryBean addEntry(String parentId, TransferExportEntityDataBean data) throws Exception {
        HomePageBean homePage = toHomePage(data);
        homePage.setpId(parentId);
        return EntryService.getInstance().addHomePage(homePage);
    }

    @Override
    protected void updateEntry(String entryId, TransferExportEntityDataBean data) throws Exception {
        EntryService.getInstance().editHomePage(entryId, toHomePage(data));
    }

    private HomePageBean toHomePage(TransferExportEntityDataBean data) {
        HomePageBean homePage = new HomePageBean();
        homePage.setText(data.getText());
        homePage.setDescription(data.getDescription());
        homePage.setHomePageType(data.getHomePageType());
        homePage.setPcHomePage(data.getPcHomePage());
        homePage.setMobileHomePage(data.getMobileHomePage());
        homePage.setPadHomePage(data.getPadHomePage());
        return homePage;
    }
}
