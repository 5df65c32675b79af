/*
 * Validates a recursive department table and derives lookups keyed by each row's mark column.
 * check scans the rows and requires a consistent name and parent for each mark. It then checks
 * that referenced parents exist and that no two marks share a name under one parent. Last, it
 * builds each mark's ancestor path, failing on cycles. Ids and paths stay in instance maps until
 * clear and are read back by mark through the getters.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.data.impl.RecursionDataModel;
import com.fr.decision.sync.work.check.TreeChecker;
import com.fr.decision.webservice.exception.sync.tree.DepartmentHasCircleException;
import com.fr.decision.webservice.exception.sync.tree.DepartmentMarkConflictException;
import com.fr.decision.webservice.exception.sync.tree.DepartmentMarkEmptyException;
import com.fr.decision.webservice.exception.sync.tree.DepartmentNameConflictException;
import com.fr.decision.webservice.exception.sync.tree.DepartmentNoParentException;
import com.fr.decision.webservice.exception.sync.tree.DepartmentParentConflictException;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DepartmentTreeChecker implements TreeChecker {
    /**
     * A parent mark that means root, alongside the empty string; it counts as a real parent only
     * when some row uses it as its own mark.
     */
    public static final String DEFAULT_PARENT_ID = "-1";

    /**
     * Maps a mark to its id, taken from the first row for that mark and only when an id column is
     * given.
     */
    private Map<String, String> markIds = new HashMap<String, String>();
    /**
     * Maps a mark to its ancestor names joined by '-', root first and excluding the department
     * itself; roots map to an empty string.
     */
    private Map<String, String> markFullNames= new HashMap<String, String>();

    public DepartmentTreeChecker(RecursionDataModel tree, int nameIndex, int idIndex) throws Exception {
        // A negative name index skips validation, which leaves both lookups empty.
        if (nameIndex > -1) {
            check(tree, nameIndex, idIndex);
        }
    }

    @Override
    public void check(RecursionDataModel tree, int depNameIndex, int depIdIndex) throws Exception {
        Map<String, String> markNames = new HashMap<String, String>();
        Map<String, String> markDepAndParentDep = new HashMap<String, String>();
        int markFieldIndex = tree.getMarkField();
        int parentFieldIndex = tree.getParentMarkField();
        for (int i = 0; i < tree.getRowCount(); i++) {
            String departmentMarkName = getValueAt(tree, i, markFieldIndex);
            // Without a parent column, the tree model supplies the parent value itself.
            String parentDepartmentMarkName = parentFieldIndex < 0 ? tree.getParentValue(i) : getValueAt(tree, i, parentFieldIndex);
            String departmentName = getTrimValueAt(tree, i, depNameIndex);
            // 序号为空时，名称必须为空
            if (StringUtils.isEmpty(departmentMarkName)) {
                // Rows with neither mark nor name are ignored and take no part in the later
                // passes.
                if (StringUtils.isNotEmpty(departmentName)) {
                    throw new DepartmentMarkEmptyException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_Mark_Empty", departmentName));
                }
            } else {
                String name = markNames.get(departmentMarkName);
                // A mark may repeat across rows. The first row fixes its name and id, and later
                // rows must carry an equal trimmed name: mark 7 given as 'Sales' and then as
                // 'Sale' fails.
                if (name == null) {
                    if (depIdIndex > -1) {
                        String depId = getValueAt(tree, i, depIdIndex);
                        markIds.put(departmentMarkName, depId);
                    }
                    markNames.put(departmentMarkName, departmentName);
                } else if (!ComparatorUtils.equals(name, departmentName)) {
                    throw new DepartmentNameConflictException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_Name_Conflict", departmentName, name));
                }

                String parentMarkName = markDepAndParentDep.get(departmentMarkName);
                // Likewise, the first row fixes the parent mark, and a repeat with a different
                // parent is rejected.
                if (parentMarkName == null) {
                    markDepAndParentDep.put(departmentMarkName, parentDepartmentMarkName);
                } else if (!ComparatorUtils.equals(parentMarkName, parentDepartmentMarkName)) {
                    throw new DepartmentParentConflictException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_Parent_Conflict", departmentName));
                }
            }
        }
        // 判断父序号在sheet中是否有存在
        for (Map.Entry<String, String> entry : markDepAndParentDep.entrySet()) {
            // Empty and '-1' parents are roots and need no row; the error names the child whose
            // parent is missing.
            if (!ComparatorUtils.equals(entry.getValue(), StringUtils.EMPTY) &&
                    !ComparatorUtils.equals(entry.getValue(), DEFAULT_PARENT_ID) &&
                    !markNames.containsKey(entry.getValue())) {
                String depName = markNames.get(entry.getKey());
                throw new DepartmentNoParentException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_No_Parent", depName));
            }
        }
        // 判断同一个父级下是否有重名的子部门
        Map<String, String> check = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : markNames.entrySet()) {
            String parentMark = markDepAndParentDep.get(entry.getKey());
            // parentMark可为空，不需要判断其父级
            if (parentMark != null) {
                // The length prefix keeps the concatenation unambiguous: name 'ab' under parent
                // '1' gives '2:ab1', while name 'a' under parent 'b1' gives '1:ab1'.
                String checkKey = entry.getValue().length() + ":" + entry.getValue() + parentMark;
                String temp = check.get(checkKey);
                if (temp == null) {
                    // 不存在则存入map中：部门名称+父级部门序号，部门序号
                    check.put(checkKey, entry.getKey());
                } else {
                    // Marks are unique keys of markNames, so a hit here comes from another mark
                    // with the same name and parent.
                    if (!ComparatorUtils.equals(temp, entry.getKey())) {
                        throw new DepartmentMarkConflictException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_Mark_Conflict", entry.getValue()));
                    }
                }
            }
        }
        // 循环所有部门获得所有部门的全部父级路径名称
        for (Map.Entry<String, String> mark : markNames.entrySet()) {
            // This pass runs after the existence check, so every parent mark other than empty or
            // '-1' has a row here.
            markFullNames.put(mark.getKey(), getFullParentNameByMark(mark.getKey(), markDepAndParentDep, markNames));
        }
    }

    @Override
    public String getFullNameByMark(String mark) {
        // Returns the path built by check, or null for a mark that check never recorded.
        return markFullNames.get(mark);
    }

    @Override
    public String getIdByMark(String mark) {
        return markIds.get(mark);
    }

    @Override
    public void clear() {
        // Only the instance lookups are reset; the maps local to check are rebuilt on each call.
        markIds.clear();
        markFullNames.clear();
    }

    private String getValueAt(DataModel dm, int row, int column) throws TableDataException {
        return GeneralUtils.objectToString(dm.getValueAt(row, column));
    }

    private String getTrimValueAt(DataModel dm, int row, int column) throws TableDataException {
        return getValueAt(dm, row, column).trim();
    }

    private String generateTreeExceptionMsg(String detail, String... parameters) {
        return InterProviderFactory.getProvider().getLocText(detail, parameters);
    }

    private String getFullParentNameByMark(String depMark,
                                           Map<String, String> markDepAndParentDep,
                                           Map<String, String> markNames) {
        String parentMark = markDepAndParentDep.get(depMark);
        // 父序号为空，或为-1且不是已有部门的序号，说明是根，直接跳过
        if (!StringUtils.isEmpty(parentMark) &&
                (!ComparatorUtils.equals(DEFAULT_PARENT_ID, parentMark)
                        || markNames.containsKey(parentMark))) {
            // The walk starts at the parent, so the result lists ancestors only. Example: A (mark
            // 1, root), B (mark 2, parent 1), C (mark 3, parent 2). For mark 3 it starts with 'B',
            // then prepends 'A-', giving 'A-B'.
            HashSet<String> parentMarkSet = new HashSet<String>();
            parentMarkSet.add(parentMark);
            StringBuilder parent = new StringBuilder();
            String parentName = markNames.get(parentMark);
            parent.append(parentName);
            parentMark = markDepAndParentDep.get(parentMark);
            while (parentMark != null && !ComparatorUtils.equals(StringUtils.EMPTY, parentMark)) {
                parentName = markNames.get(parentMark);
                // An ancestor mark without a row adds no name, but the walk still moves on.
                if (parentName != null) {
                    parent.insert(0, "-").insert(0, parentName);
                }
                // A revisited mark means the parent chain loops. For example, with mark 1 under 2
                // and mark 2 under 1, starting from 1 revisits 2. The message lists the visited
                // marks' names in the set's iteration order.
                if (parentMarkSet.contains(parentMark)) {
                    StringBuilder builder = new StringBuilder();
                    for (String mark : parentMarkSet) {
                        builder.append(markNames.get(mark)).append(",");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    throw new DepartmentHasCircleException(generateTreeExceptionMsg("Dec-Sync_Department_Tree_Has_Circle", builder.toString()));
                }
                parentMarkSet.add(parentMark);
                parentMark = markDepAndParentDep.get(parentMark);
            }
            return parent.toString();
        }
        return StringUtils.EMPTY;
    }
}
