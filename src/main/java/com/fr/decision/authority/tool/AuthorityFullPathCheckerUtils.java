/*
 * Repairs the stored fullPath of departments, department-role records and authority objects by
 * walking each parent-child tree down from its roots. It rewrites any value that differs from the
 * one derived from the parent. A node's path is its ancestor chain: the parent's own fullPath
 * joined to the parent's id with "-_-", or just the parent's id when the parent's fullPath is
 * empty. All reads and writes go through the DAOs of the given ControllerSession.
 * checkDepRoleFullPath builds on department paths as stored, so it gives current values only once
 * department paths are right.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class AuthorityFullPathCheckerUtils {

    /**
     * Starts one recursive walk per top-level department. The roots' own fullPath is read but
     * never rewritten, so only descendants are corrected.
     */
    public static void checkDepartmentFullPath(ControllerSession controllerSession)throws Exception{
        // The restriction compares parentId with null, which selects the departments that have no
        // parent.
        List<DepartmentEntity> departmentEntityList = controllerSession.getDepartmentDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("parentId", null)));
        if (departmentEntityList == null || departmentEntityList.isEmpty()){
            return;
        }
        for (DepartmentEntity department : departmentEntityList){
            checkDepartmentChildren(controllerSession, department);
        }
    }

    /**
     * Recomputes each department-role record's fullPath from its department. Records with an empty
     * departmentId, or whose department cannot be loaded, stay unchanged.
     */
    public static void checkDepRoleFullPath(ControllerSession controllerSession)throws Exception{
        List<DepRoleEntity> depRoleEntityList = controllerSession.getDepRoleDAO().find(QueryFactory.create());
        if (depRoleEntityList == null || depRoleEntityList.isEmpty()){
            return;
        }
        for (DepRoleEntity depRole : depRoleEntityList){
            if (StringUtils.isNotEmpty(depRole.getDepartmentId())){
                DepartmentEntity departmentEntity = controllerSession.getDepartmentDAO().getById(depRole.getDepartmentId());
                if (departmentEntity == null){
                    continue;
                }
                String fullPath;
                // With a post, the path is the department's path plus the department's id; without
                // one, it is the department's path itself. For department "B" with fullPath "A"
                // this gives "A-_-B" and "A"; with an empty department path, the post case gives
                // just "B".
                if (StringUtils.isNotEmpty(depRole.getPostId())){
                    fullPath = StringUtils.isEmpty(departmentEntity.getFullPath()) ? departmentEntity.getId() : departmentEntity.getFullPath() + "-_-" + departmentEntity.getId();
                } else {
                    fullPath = departmentEntity.getFullPath();
                }
                // Writing only on a mismatch avoids one update per record when paths are already
                // right.
                if (!ComparatorUtils.equals(depRole.getFullPath(), fullPath)){
                    depRole.setFullPath(fullPath);
                    controllerSession.getDepRoleDAO().update(depRole);
                }
            }
        }
    }

    /**
     * Loads the three authority object roots by their fixed ids and walks each tree; the roots'
     * own fullPath is left as it is.
     */
    public static void checkDirectoryFullPath(ControllerSession controllerSession)throws Exception{
        checkAuthorityObjectChildren(controllerSession, controllerSession.getAuthorityObjectDAO().getById("decision-directory-root"));
        checkAuthorityObjectChildren(controllerSession, controllerSession.getAuthorityObjectDAO().getById("decision-homepage-root"));
        checkAuthorityObjectChildren(controllerSession, controllerSession.getAuthorityObjectDAO().getById("decision-management-root"));
    }

    /**
     * Depth-first walk that fixes each direct child, then descends into it. A node of any other
     * expand type is not searched, so nothing beneath it is visited.
     */
    private static void checkAuthorityObjectChildren(ControllerSession controllerSession,AuthorityObjectEntity authorityObjectEntity)throws Exception{
        int expandRecordType = authorityObjectEntity.getExpandType();
        // only expand types 3 and 1 have child entries to walk
        if (expandRecordType == 3 || expandRecordType == 1){
            List<AuthorityObjectEntity> authorityObjectEntityList = controllerSession.getAuthorityObjectDAO().find(
                    QueryFactory.create().addRestriction(
                            RestrictionFactory.eq("parentId", authorityObjectEntity.getId())));
            if (authorityObjectEntityList == null || authorityObjectEntityList.isEmpty() ){
                return;
            }
            // All siblings share this value, so it is computed once per parent. A root
            // "decision-directory-root" with an empty fullPath gives its children
            // "decision-directory-root"; a grandchild under child "X" gets
            // "decision-directory-root-_-X".
            String fullPath = StringUtils.isEmpty(authorityObjectEntity.getFullPath()) ? authorityObjectEntity.getId() : authorityObjectEntity.getFullPath() + "-_-" + authorityObjectEntity.getId();
            for (AuthorityObjectEntity child : authorityObjectEntityList){
                if (!ComparatorUtils.equals(child.getFullPath(), fullPath)){
                    child.setFullPath(fullPath);
                    controllerSession.getAuthorityObjectDAO().update(child);
                }
                // The child is corrected in memory before recursing, so the next level builds on
                // the new path, not the stale one.
                checkAuthorityObjectChildren(controllerSession, child);
            }
        }
    }

    /**
     * Same depth-first repair as for authority objects, but with no expand-type test, so every
     * child is descended into.
     */
    private static void checkDepartmentChildren(ControllerSession controllerSession, DepartmentEntity department)throws Exception{
        List<DepartmentEntity> departmentEntityList = controllerSession.getDepartmentDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("parentId", department.getId())));
        if (departmentEntityList == null || departmentEntityList.isEmpty() ){
            return;
        }
        // For root "A" with an empty fullPath, children get "A" and a grandchild under child "C"
        // gets "A-_-C".
        String fullPath = StringUtils.isEmpty(department.getFullPath()) ? department.getId() : department.getFullPath() + "-_-" + department.getId();
        for (DepartmentEntity child : departmentEntityList){
            if (!ComparatorUtils.equals(child.getFullPath(), fullPath)){
                child.setFullPath(fullPath);
                controllerSession.getDepartmentDAO().update(child);
            }
            checkDepartmentChildren(controllerSession, child);
        }
    }

}
