/*
 * Groups DeclareRecordType entries into three int arrays of type marks: view-style executions,
 * exports and prints. Each value is the entry's getTypeMark(), the same kind of int that
 * ExecuteMessage stores in its type column, so a stored type can be tested against a group. The
 * arrays are built once, when the class initializes.
 */
package com.fr.decision.log;

import com.fr.general.DeclareRecordType;

public class DeclareTypeConstants{
	/**
	 * Ten view marks: page, view, write, write-plus, form, layer and edit, plus the BI view, edit
	 * and share types.
	 */
	public static final int[] VIEW_TYPES = new int[]{DeclareRecordType.EXECUTE_TYPE_PAGE.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_VIEW.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_WRITE.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_WRITE_PLUS.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_FORM.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_LAYER.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_EDIT.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_BI_VIEW.getTypeMark(), DeclareRecordType.EXECUTE_TYPE_BI_EDIT.getTypeMark(),
											DeclareRecordType.EXECUTE_TYPE_BI_SHARE.getTypeMark()};
	/**
	 * Twenty export marks: four Excel variants, PDF, Word, SVG, CSV, text, five image formats,
	 * CPT, HTML, write HTML and three BI exports.
	 */
	public static final int[] EXPORT_TYPES = new int[]{DeclareRecordType.EXPORT_TYPE_EXCEL_PAGE.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_EXCEL_ORIGINAL.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_EXCEL_LARGE.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_EXCEL_PAGESHEET.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_PDF.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_WORD.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_SVG.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_CSV.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_TEXT.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_IMAGE_JPG.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_IMAGE_PNG.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_IMAGE_GIF.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_IMAGE_BMP.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_IMAGE_WBMP.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_CPT.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_HTML.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_WRITE_HTML.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_BI_TEMPLATE_PDF.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_BI_TEMPLATE_EXCEL.getTypeMark(),
											  DeclareRecordType.EXPORT_TYPE_BI_COMPONENT_EXCEL.getTypeMark()};
	/**
	 * Five print marks: flash, PDF, applet, native and no-client.
	 */
	public static final int[] PRINT_TYPES = new int[]{DeclareRecordType.PRINT_TYPE_FLASH.getTypeMark(),
											  DeclareRecordType.PRINT_TYPE_PDF.getTypeMark(),
											  DeclareRecordType.PRINT_TYPE_APPLET.getTypeMark(),
											  DeclareRecordType.PRINT_TYPE_NATIVE.getTypeMark(),
											  DeclareRecordType.PRINT_TYPE_NO_CLIENT.getTypeMark()};

}
