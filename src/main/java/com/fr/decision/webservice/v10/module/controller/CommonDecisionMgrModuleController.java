package com.fr.decision.webservice.v10.module.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonDecisionMgrModuleController extends com.fr.decision.webservice.v10.module.controller.AbstractDecisionMgrModuleController {
    public static final com.fr.decision.webservice.v10.module.controller.CommonDecisionMgrModuleController KEY = new com.fr.decision.webservice.v10.module.controller.CommonDecisionMgrModuleController();

    private CommonDecisionMgrModuleController() {
    }

    @Override
    public List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception {
        QueryCondition queryCondition = QueryFactory.create();
        Restriction newRestriction = ModuleRestrictionBuilderBox.createCommonModuleRestriction(null);
        if (newRestriction != null) {
            queryCondition.addRestriction(newRestriction);
        }
        if (StringUtils.isNotEmpty(keyword)) {
            queryCondition.addRestriction(RestrictionFactory.like("displayName", keyword));
        }
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().
                findManagerModulesByUser(userId, ViewAuthorityType.TYPE, queryCondition);
        sortModules(authorities);
        return authorities;
    }

    @Override
    public List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception {
        Restriction restriction = ModuleRestrictionBuilderBox.createCommonModuleRestriction(null);
        QueryCondition condition = QueryFactory.create().addRestriction(
                RestrictionFactory.in("id", getAllModuleIds(keyword))
        );
        if (restriction != null) {
            condition.addRestriction(restriction);
        }
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithoutFakeAuthority(userId, null, condition);
        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(authorityType, originAuthorities);
        sortModules(filteredAuthorities);
        return getDecisionMgrNodes(filteredAuthorities);
    }


    private List<DecisionMgrModuleBean> getDecisionMgrNodes(List<Authority> authorityList) {
        sortModules(authorityList);
        List<DecisionMgrModuleBean> entryBeanList = new ArrayList<DecisionMgrModuleBean>();
        for (Authority decMgrModule : authorityList) {
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(decMgrModule.getAuthorityDetailList());
            DecisionMgrModuleBean decisionMgrModuleBean = new DecisionMgrModuleBean(decMgrModule.getId(), decMgrModule.getDisplayName(), decMgrModule.getDisplayName());
            decisionMgrModuleBean.setpId(decMgrModule.getParentId());
            decisionMgrModuleBean.setPrivilegeDetailBeanList(privilegeDetailBeans);
            entryBeanList.add(decisionMgrModuleBean);
        }
        return entryBeanList;
    }

    private void sortModules(List<Authority> decMgrModules) {
        Collections.sort(decMgrModules, new Comparator<Authority>() {
            /**
             * Compares its two arguments for order.  Returns a negative integer,
             * zero, or a positive integer as the first argument is less than, equal
             * to, or greater than the second.<p>
             *
             * The implementor must ensure that <tt>sgn(compare(x, y)) ==
             * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
             * implies that <tt>compare(x, y)</tt> must throw an exception if and only
             * if <tt>compare(y, x)</tt> throws an exception.)<p>
             *
             * The implementor must also ensure that the relation is transitive:
             * <tt>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</tt> implies
             * <tt>compare(x, z)&gt;0</tt>.<p>
             *
             * Finally, the implementor must ensure that <tt>compare(x, y)==0</tt>
             * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
             * <tt>z</tt>.<p>
             *
             * It is generally the case, but <i>not</i> strictly required that
             * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
             * any comparator that violates this condition should clearly indicate
             * this fact.  The recommended language is "Note: this comparator
             * imposes orderings that are inconsistent with equals."
             *
             * @param o1 the first object to be compared.
             * @param o2 the second object to be compared.
             * @return a negative integer, zero, or a positive integer as the
             * first argument is less than, equal to, or greater than the
             * second.
             * @throws ClassCastException if the arguments' types prevent them from
             *                            being compared by this Comparator.
             */
            @Override
            public int compare(Authority o1, Authority o2) {
                return (int) (o1.getSortIndex() - o2.getSortIndex());
            }
        });
    }

    private Set<String> getAllModuleIds(String keyword) throws Exception {
        List<Authority> decMgrModules = getAuthorityModules(keyword);
        Set<String> decMgrModuleIds = new HashSet<String>();
        if (decMgrModules != null) {
            for (Authority authority : decMgrModules) {
                decMgrModuleIds.add(authority.getId());
            }
        }
        return decMgrModuleIds;
    }
}
