/*
 * Supplies receivers that restore data into the live database holding each table. For each table
 * class it looks up the SourceDetail in the setting and reuses that detail's context. clean and
 * close throw UnsupportedOperationException, so callers must not invoke them on this selector.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.SourceDetail;
import com.fr.decision.backup.TableTopologyAware;

/**
 * 还原到现在的数据库
 */
public class SourceReceiverSelector implements ReceiverSelector {

    private BackUpSetting setting;

    public SourceReceiverSelector(BackUpSetting setting) {
        this.setting = setting;
    }

    @Override
    public Receiver get(TableTopologyAware tableTopologyAware) {
        SourceDetail detail = setting.getRelevantDetail(tableTopologyAware.getTableTopology().getTable());
        // The assert is checked only when assertions are enabled; otherwise a missing detail fails
        // with a NullPointerException on the next line.
        assert detail != null;
        return new DBReceiver(detail.getContext(), tableTopologyAware.getTableTopology());
    }

    @Override
    public void clean() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }
}
