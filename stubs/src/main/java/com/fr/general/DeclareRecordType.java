// Stand-in for the product's core enum com.fr.general.DeclareRecordType: the kinds of template access the logs know.
package com.fr.general;

/**
 * The kinds of template access the execution logs know: viewing (EXECUTE_), exporting (EXPORT_)
 * and printing (PRINT_). A kind's type mark is its position in this list.
 */
public enum DeclareRecordType implements RecordType {
    EXECUTE_TYPE_PAGE,
    EXECUTE_TYPE_VIEW,
    EXECUTE_TYPE_WRITE,
    EXECUTE_TYPE_WRITE_PLUS,
    EXECUTE_TYPE_FORM,
    EXECUTE_TYPE_LAYER,
    EXECUTE_TYPE_EDIT,
    EXECUTE_TYPE_BI_VIEW,
    EXECUTE_TYPE_BI_EDIT,
    EXECUTE_TYPE_BI_SHARE,
    EXPORT_TYPE_EXCEL_PAGE,
    EXPORT_TYPE_EXCEL_ORIGINAL,
    EXPORT_TYPE_EXCEL_LARGE,
    EXPORT_TYPE_EXCEL_PAGESHEET,
    EXPORT_TYPE_PDF,
    EXPORT_TYPE_WORD,
    EXPORT_TYPE_SVG,
    EXPORT_TYPE_CSV,
    EXPORT_TYPE_TEXT,
    EXPORT_TYPE_IMAGE_JPG,
    EXPORT_TYPE_IMAGE_PNG,
    EXPORT_TYPE_IMAGE_GIF,
    EXPORT_TYPE_IMAGE_BMP,
    EXPORT_TYPE_IMAGE_WBMP,
    EXPORT_TYPE_CPT,
    EXPORT_TYPE_HTML,
    EXPORT_TYPE_WRITE_HTML,
    EXPORT_TYPE_BI_TEMPLATE_PDF,
    EXPORT_TYPE_BI_TEMPLATE_EXCEL,
    EXPORT_TYPE_BI_COMPONENT_EXCEL,
    PRINT_TYPE_FLASH,
    PRINT_TYPE_PDF,
    PRINT_TYPE_APPLET,
    PRINT_TYPE_NATIVE,
    PRINT_TYPE_NO_CLIENT;

    @Override
    public int getTypeMark() {
        return ordinal();
    }
}
