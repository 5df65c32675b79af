/*
 * Holds one persisted record of a template export or save, mapped to the fine_record_write table.
 * It keeps the template name, the SQL text or summed SQL time, a success flag, the elapsed time
 * and an optional detail. It also keeps the requesting client's address, user, browser and display
 * name. The two build factories fill the work fields, and the constructor copies the client fields
 * from the current session. detail() sets the detail and returns the same instance so calls can be
 * chained.
 */
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.web.session.SessionLocalManager;

/**
 * 模板导出表格/pdf/doc/excel2007/导出excel, 保存模板/保存模板到服务器
 */
@Entity
@Table(name = "fine_record_write")
public class WriteMessage extends AbstractMessage {

    /**
     * Match the result and detail column names below, so code can refer to these columns by
     * constant.
     */
    public static final String COLUMN_RESULT = "result";
    public static final String COLUMN_DETAIL = "detail";

    @Column(name = "ip")
    private String ip;
    @Column(name = "username")
    private String username;
    @Column(name = "tname")
    private String template;
    @Column(name = "displayName")
    private String displayName;
    @Deprecated
    @Column(name = "sql")
    private String sql;
    @Column(name = "sqlTime")
    private long sqlTime;//sql数量执行时间
    @Column(name = "browser")
    private String browser;
    @Column(name = "result")
    private boolean result;//执行结果
    @Column(name = "consume")
    private long consume;//耗时
    
    @Column(name = "detail")
    private String detail;

    /**
     * No-argument constructor, which JPA needs to load entities; it leaves every field unset and
     * does not read the session.
     */
    public WriteMessage() {
    }

    public WriteMessage(String template, String sql, long sqlTime, boolean result, long consume) {
        this.template = template;
        this.sql = sql;
        this.sqlTime = sqlTime;
        this.result = result;
        this.consume = consume;

        // Runs after the work fields are set and fills only the client fields.
        initSessionParas();
    }

    /**
     * 主要用于记录模板导出pdf/doc/excel2007/导出excel, 保存模板/保存模板到服务器
     *
     * @param template   模板对象
     * @param sqlContent sql语句
     * @param result     执行结果及成功还是失败
     * @param consume    执行耗时
     */
    public static WriteMessage build(String template, String sqlContent, boolean result, long consume) {
        // Single-statement case: the SQL text is kept and sqlTime is fixed at 0.
        return new WriteMessage(template, sqlContent, 0, result, consume);
    }

    /**
     * 适应于导出excel, sql可能有多条, 因此记录多条sql的执行时间
     *
     * @param template 模板对象
     * @param sqlTime  多条sql累计执行时间
     * @param result   执行结果及成功还是失败
     * @param consume  执行耗时
     */
    public static WriteMessage build(String template, long sqlTime, boolean result, long consume) {
        // Multi-statement case: the SQL text is the empty string and only the summed time is kept.
        return new WriteMessage(template, "", sqlTime, result, consume);
    }

    /**
     * Fluent setter, as in build(t, 12L, true, 340L).detail(d), which returns the same object with
     * detail set.
     */
    public WriteMessage detail(String detail) {
        this.detail = detail;
        return this;
    }

    private void initSessionParas() {
        SessionProvider session = SessionLocalManager.getSession();
        // With no session the method returns early, so ip, username, browser and displayName stay
        // null, for example for records built outside a request.
        if (session == null) {
            return;
        }

        WebContextProvider context = session.getWebContext();
        this.ip = context.getAddress();
        this.username = context.getUserName();
        this.browser = context.getBrowser();
        this.displayName = context.getFullName();
        // The full name is preferred; when it is empty, the context title is used instead.
        if (StringUtils.isEmpty(displayName)) {
            displayName = context.getTitle();
        }
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public void setSqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
