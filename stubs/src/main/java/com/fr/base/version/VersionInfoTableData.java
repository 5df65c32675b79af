// Stand-in for the product's core class com.fr.base.version.VersionInfoTableData: this installation's version and machine facts as a two-column table.
package com.fr.base.version;

import com.fr.base.TableData;
import com.fr.base.regist.LicenseInfoUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ProductConstants;

import java.io.IOException;
import java.util.Arrays;

/**
 * This installation's facts a licence request names, as rows of (item, value): the product
 * version, the web application's name, the machine code and the MAC addresses of the server
 * (separated by line breaks).
 */
public class VersionInfoTableData extends TableData {

    private static final String ITEM = "item";
    private static final String VALUE = "value";

    @Override
    public DataModel createDataModel(Calculator calculator) {
        EmbeddedTableData table = new EmbeddedTableData();
        table.addColumn(ITEM, String.class);
        table.addColumn(VALUE, String.class);
        table.addRow(Arrays.<Object>asList("Re-system-version", ProductConstants.VERSION));
        table.addRow(Arrays.<Object>asList("Re-AppName", LicenseInfoUtils.getLicCompatibleAppName()));
        table.addRow(Arrays.<Object>asList("Re-uuid-in-system", GeneralUtils.getUUID()));
        table.addRow(Arrays.<Object>asList("Re-all-server-mac", macAddresses()));
        return table.createDataModel(calculator);
    }

    private static String macAddresses() {
        try {
            return String.join("\n", GeneralUtils.getMacAddresses());
        } catch (IOException e) {
            return "";
        }
    }
}
