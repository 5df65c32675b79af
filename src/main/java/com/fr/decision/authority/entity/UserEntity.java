package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 用户表
 */
@Entity
@Table(name = "fine_user", indexes = {@Index(columnList = "userName"), @Index(columnList = "userAlias"), @Index(columnList = "realAlias")})
public class UserEntity extends BaseEntity {
    @Column(name = "userName", nullable = false)
    private String userName = null;

    @Column(name = "password")
    private String password = null;

    @Column(name = "realName")
    private String realName = null;

    @Column(name = "birthday")
    private Date birthday = null;

    @Column(name = "male")
    private boolean male = true;

    @Column(name = "mobile")
    private String mobile = null;

    @Column(name = "language")
    private String language = null;

    @Column(name = "workPhone")
    private String workPhone = null;

    @Column(name = "email")
    private String email = null;

    @Column(name = "userAlias")
    private String userAlias = null;

    @Column(name = "realAlias")
    private String realAlias = null;

    @Column(name = "description")
    private String description = null;

    @Column(name = "enable")
    private boolean enable = true;

    @Column(name = "creationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = ManualOperationType.KEY;

    @Column(name = "lastOperationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = ManualOperationType.KEY;

    public UserEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserEntity userName(String userName) {
        setUserName(userName);
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserEntity password(String password) {
        setPassword(password);
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public UserEntity realName(String realName) {
        setRealName(realName);
        return this;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public UserEntity birthday(Date birthday) {
        setBirthday(birthday);
        return this;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public UserEntity male(boolean male) {
        setMale(male);
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserEntity mobile(String mobile) {
        setMobile(mobile);
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public UserEntity language(String language) {
        setLanguage(language);
        return this;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public UserEntity workPhone(String workPhone) {
        setWorkPhone(workPhone);
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UserEntity email(String email) {
        setEmail(email);
        return this;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public UserEntity userAlias(String userAlias) {
        setUserAlias(userAlias);
        return this;
    }

    public String getRealAlias() {
        return realAlias;
    }

    public void setRealAlias(String realAlias) {
        this.realAlias = realAlias;
    }

    public UserEntity realAlias(String realAlias) {
        setRealAlias(realAlias);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserEntity description(String description) {
        setDescription(description);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public UserEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public UserEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public UserEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
