// Stand-in for the product's core class com.fr.data.impl.excelplus.ExcelDataModelPlus: reads the sheets of an Excel file into rows.
package com.fr.data.impl.excelplus;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an Excel file (xls or xlsx, through Apache POI) into its sheets, each a list of rows of cell values:
 * text, numbers (Double), booleans, dates; a formula gives its last computed value, an empty cell null.
 */
public class ExcelDataModelPlus {

    private ExcelDataModelPlus() {
    }

    /**
     * @param in       the file's content
     * @param fileName the file's name (for messages)
     * @return one list of rows per sheet, in sheet order
     */
    public static List<List<Object[]>> createMutiSheetData(InputStream in, String fileName) throws Exception {
        List<List<Object[]>> sheets = new ArrayList<List<Object[]>>();
        Workbook workbook;
        try {
            workbook = WorkbookFactory.create(in);
        } catch (Exception e) {
            throw new Exception("Not a readable Excel file: " + fileName + " (" + e.getMessage() + ")", e);
        }
        try {
            DataFormatter formatter = new DataFormatter();
            for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                Sheet sheet = workbook.getSheetAt(s);
                List<Object[]> rows = new ArrayList<Object[]>();
                for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum() && r >= 0; r++) {
                    Row row = sheet.getRow(r);
                    if (row == null || row.getLastCellNum() <= 0) {
                        rows.add(new Object[0]);
                        continue;
                    }
                    Object[] values = new Object[row.getLastCellNum()];
                    for (int c = 0; c < values.length; c++) {
                        values[c] = value(row.getCell(c), formatter);
                    }
                    rows.add(values);
                }
                sheets.add(rows);
            }
        } finally {
            workbook.close();
        }
        return sheets;
    }

    private static Object value(Cell cell, DataFormatter formatter) {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case BLANK:
                return null;
            default:
                return formatter.formatCellValue(cell);
        }
    }
}
