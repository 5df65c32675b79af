package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User extends BaseUserDataRecord {
    /**
     * 可用于排序的列
     */
    public static final Set<String> COLUMNS = Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(
            "id", "userName", "realName", "birthday", "male", "mobile", "language", "workPhone", "email",
            "enable", "creationType", "lastOperationType", "userAlias", "realAlias")));

    // 密码历史列表在扩展属性中的分隔符
    private static final String PASSWORD_HISTORY_SPLITTER = "-_-";

    private String userName = null;

    private String password = null;

    private String realName = null;

    private Date birthday = null;

    private boolean male = true;

    private String mobile = null;

    private String language = null;

    private String workPhone = null;

    private String email = null;

    private String userAlias = null;

    private String realAlias = null;

    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    private Map<ExtraPropertyKey, Object> extraPropertyMap = new HashMap<ExtraPropertyKey, Object>();

    public User() {
    }

    public User id(String id) {
        this.setId(id);
        return this;
    }

    public User description(String description) {
        this.setDescription(description);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public User userName(String userName) {
        this.setUserName(userName);
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public User password(String password) {
        this.setPassword(password);
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public User realName(String realName) {
        this.setRealName(realName);
        return this;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public User birthday(Date birthday) {
        this.setBirthday(birthday);
        return this;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public User male(boolean male) {
        this.setMale(male);
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public User mobile(String mobile) {
        this.setMobile(mobile);
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public User language(String language) {
        this.setLanguage(language);
        return this;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public User workPhone(String workPhone) {
        this.setWorkPhone(workPhone);
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User email(String email) {
        this.setEmail(email);
        return this;
    }

    public User enable(boolean enable) {
        this.setEnable(enable);
        return this;
    }

    public User creationType(OperationType creationType) {
        this.setCreationType(creationType);
        return this;
    }

    public User lastOperationType(OperationType lastOperationType) {
        this.setLastOperationType(lastOperationType);
        return this;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public User userAlias(String userAlias) {
        this.setUserAlias(userAlias);
        return this;
    }

    public String getRealAlias() {
        return realAlias;
    }

    public void setRealAlias(String realAlias) {
        this.realAlias = realAlias;
    }

    public User realAlias(String realAlias) {
        this.setRealAlias(realAlias);
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public User authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.setAuthorityDetailList(authorityDetailList);
        return this;
    }

    public Map<ExtraPropertyKey, Object> getExtraPropertyMap() {
        return extraPropertyMap;
    }

    public void setExtraPropertyMap(Map<ExtraPropertyKey, Object> extraPropertyMap) {
        this.extraPropertyMap = extraPropertyMap;
    }

    /**
     * 展示名: 有真实姓名时为 "真实姓名(用户名)", 否则为用户名
     */
    public String getDisplayName() {
        if (StringUtils.isEmpty(realName)) {
            return userName;
        }
        return realName + "(" + userName + ")";
    }

    /**
     * 最近一次修改密码的时间, 取自扩展属性, 未修改过时为null
     */
    public Date getPasswordChangeTime() {
        Object value = extraPropertyMap == null ? null : extraPropertyMap.get(PasswordChangeTimeKey.KEY);
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return null;
        }
        try {
            return new Date(Long.parseLong(value.toString().trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 历史密码列表, 取自扩展属性, 按修改先后排列
     */
    public List<String> getPasswordHistoryList() {
        Object value = extraPropertyMap == null ? null : extraPropertyMap.get(PasswordHistoryListKey.KEY);
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(value.toString().split(PASSWORD_HISTORY_SPLITTER)));
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + getId() + '\'' +
                ", userName='" + userName + '\'' +
                ", realName='" + realName + '\'' +
                ", birthday=" + birthday +
                ", male=" + male +
                ", mobile='" + mobile + '\'' +
                ", language='" + language + '\'' +
                ", workPhone='" + workPhone + '\'' +
                ", email='" + email + '\'' +
                ", enable=" + isEnable() +
                ", creationType=" + getCreationType() +
                ", lastOperationType=" + getLastOperationType() +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof User && AssistUtils.equals(getId(), ((User) obj).getId());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getId());
    }
}
