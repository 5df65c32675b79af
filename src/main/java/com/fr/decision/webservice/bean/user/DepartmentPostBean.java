/*
 * Describes one node of a department or post tree: its id, parent id and texts, display flags,
 * creation type, and optional privilege details and ancestor names. Two constructors build two
 * shapes. One is a node with a parent id and parent text; the other carries a list of parent names
 * in place of the parent id. Equality rests only on id, parent id and text.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.general.ComparatorUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Objects;

/**
 * 操作所对应的树结构bean内容
 */
public class DepartmentPostBean extends BaseBean {

	/** uid */
	private static final long serialVersionUID = -5362700332715358510L;
	
	/** 部门或岗位id */
	private String id;
	
	/** 父id */
	private String pId;
	
	/** 父text */
	private String pText;
	
	/** 本id的text */
	private String text;
	
	/** 是否下级存在父 */
	private boolean isParent;
	
	/** 是否张开状态 */
	private boolean open;

    /** 创建类型 */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int creationType;
	
	private List<PrivilegeDetailBean> privilegeDetailBeanList;
	
	private List<String> parentNames;
	
	public DepartmentPostBean() {}
	
	/**
	 * Leaves creationType at 0, and privilegeDetailBeanList and parentNames null.
	 */
	public DepartmentPostBean(String id, boolean isParent, boolean open, String pid, String pText, String text) {
		this.id = id;
		this.isParent = isParent;
		this.open = open;
		this.pId = pid;
		this.pText = pText;
		this.text = text;
	}
	
	/**
	 * pId, pText and open stay unset; the list is stored as given, so later changes the caller
	 * makes to it are seen by this bean.
	 */
	public DepartmentPostBean(String id, boolean isParent, String text, List<String> parentNames) {
		this.id = id;
		this.isParent = isParent;
		this.text = text;
		this.parentNames = parentNames;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpText() {
		return pText;
	}

	public void setpText(String pText) {
		this.pText = pText;
	}


	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The doubled is prefix gives the bean property the name isParent, matching the field.
	 */
	public boolean isIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }


    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
		return privilegeDetailBeanList;
	}

	public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
		this.privilegeDetailBeanList = privilegeDetailBeanList;
	}
	public List<String> getParentNames() {
		return parentNames;
	}

	public void setParentNames(List<String> parentNames) {
		this.parentNames = parentNames;
	}

	/**
	 * Compares id, pId and text with ComparatorUtils.equals and ignores open, isParent,
	 * creationType and both lists. Two nodes that differ only in those count as equal, for example
	 * in List.contains or remove.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof DepartmentPostBean && ComparatorUtils.equals(((DepartmentPostBean) obj).id, id) && ComparatorUtils.equals(((DepartmentPostBean) obj).pId, pId)
			&& ComparatorUtils.equals(((DepartmentPostBean) obj).text, text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, pId, text);
	}
}
