/*
 * Holds the data-limit settings as a plain bean with getters and setters and no logic. There are
 * groups for dataset row count, dataset cell count, SQL time, Excel import cell count and commit
 * row count, each with an on/off flag, an int limit and a message. The commit row group also
 * carries a separate Cartesian flag with no limit or message of its own. Setters store values as
 * given with no range check, so an unset limit reads 0 and an unset flag reads false.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class TempRestrictionConfigBean extends BaseBean {

    private boolean openRowControl;
    private int maxDSRowCount;
    /**
     * Defaults to an empty string rather than null, as do the cell, SQL time and Excel import
     * messages, so a reader gets "" until a message is set.
     */
    private String rowOverMsg = "";

    private boolean openCellControl;
    private int maxDSCellCount;
    private String cellOverMsg = "";

    private boolean openSQLTimeControl;
    private int maxSQLTime;
    private String sqlTimeOverMsg = "";

    private boolean openExcelImportCellCountControl;
    private int maxExcelImportCellCount;
    private String excelImportCellCountOverMsg = "";

    private boolean openCommitRowCountControl;
    /**
     * Stands alone within the commit group: no limit or message field pairs with it, and nothing
     * here ties it to openCommitRowCountControl.
     */
    private boolean openCartesianControl;
    private int maxCommitRowCount;
    /**
     * Unlike the other four messages this one has no initializer, so it is null until
     * setCommitRowCountOverMsg is called.
     */
    private String commitRowCountOverMsg;

    public int getMaxDSRowCount() {

        return maxDSRowCount;
    }

    public void setMaxDSRowCount(int maxDSRowCount) {

        this.maxDSRowCount = maxDSRowCount;
    }

    public boolean isOpenRowControl() {

        return openRowControl;
    }

    public void setOpenRowControl(boolean openRowControl) {

        this.openRowControl = openRowControl;
    }

    public String getRowOverMsg() {

        return rowOverMsg;
    }

    public void setRowOverMsg(String rowOverMsg) {

        this.rowOverMsg = rowOverMsg;
    }

    public boolean isOpenCellControl() {

        return openCellControl;
    }

    public void setOpenCellControl(boolean openCellControl) {

        this.openCellControl = openCellControl;
    }

    public int getMaxDSCellCount() {

        return maxDSCellCount;
    }

    public void setMaxDSCellCount(int maxDSCellCount) {

        this.maxDSCellCount = maxDSCellCount;
    }

    public String getCellOverMsg() {

        return cellOverMsg;
    }

    public void setCellOverMsg(String cellOverMsg) {

        this.cellOverMsg = cellOverMsg;
    }

    public boolean isOpenSQLTimeControl() {

        return openSQLTimeControl;
    }

    /**
     * The parameter is named openTimeControl but sets openSQLTimeControl; the accessor pair
     * isOpenSQLTimeControl/setOpenSQLTimeControl is what fixes the property name that bean tools
     * see.
     */
    public void setOpenSQLTimeControl(boolean openTimeControl) {

        this.openSQLTimeControl = openTimeControl;
    }

    public int getMaxSQLTime() {

        return maxSQLTime;
    }

    public void setMaxSQLTime(int maxSQLTime) {

        this.maxSQLTime = maxSQLTime;
    }

    public String getSqlTimeOverMsg() {

        return sqlTimeOverMsg;
    }

    public void setSqlTimeOverMsg(String timeOverMsg) {

        this.sqlTimeOverMsg = timeOverMsg;
    }

    public boolean isOpenExcelImportCellCountControl() {

        return openExcelImportCellCountControl;
    }

    public void setOpenExcelImportCellCountControl(boolean openExcelImportCellCountControl) {

        this.openExcelImportCellCountControl = openExcelImportCellCountControl;
    }

    public int getMaxExcelImportCellCount() {

        return maxExcelImportCellCount;
    }

    public void setMaxExcelImportCellCount(int maxExcelImportCellCount) {

        this.maxExcelImportCellCount = maxExcelImportCellCount;
    }

    public String getExcelImportCellCountOverMsg() {

        return excelImportCellCountOverMsg;
    }

    public void setExcelImportCellCountOverMsg(String excelImportCellCountOverMsg) {

        this.excelImportCellCountOverMsg = excelImportCellCountOverMsg;
    }

    public boolean isOpenCommitRowCountControl() {

        return openCommitRowCountControl;
    }

    public void setOpenCommitRowCountControl(boolean openCommitRowCountControl) {

        this.openCommitRowCountControl = openCommitRowCountControl;
    }

    public boolean isOpenCartesianControl() {

        return openCartesianControl;
    }

    public void setOpenCartesianControl(boolean openCartesianControl) {

        this.openCartesianControl = openCartesianControl;
    }

    public int getMaxCommitRowCount() {

        return maxCommitRowCount;
    }

    public void setMaxCommitRowCount(int maxCommitRowCount) {

        this.maxCommitRowCount = maxCommitRowCount;
    }

    public String getCommitRowCountOverMsg() {

        return commitRowCountOverMsg;
    }

    public void setCommitRowCountOverMsg(String commitRowCountOverMsg) {

        this.commitRowCountOverMsg = commitRowCountOverMsg;
    }
}
