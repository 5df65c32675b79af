/*
 * JPA entity for one row of table fine_record_execute, describing a template execution: its id,
 * template, type mark, parameters, timings, memory, and who ran it from where. The buildMsg
 * factories use a random UUID when no id is given and lead into two constructor families. The one
 * taking sql and consume reads session, user and browser data from SessionLocalManager. The one
 * taking username, ip and displayName uses those arguments and does no session lookup. The
 * deprecated build overloads accept DeclareRecordType and forward to buildMsg, and
 * ExecuteMessageRecorder writes and reads these fields in a fixed order.
 */
package com.fr.decision.log;

import com.fr.general.DeclareRecordType;
import com.fr.general.RecordType;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.CodeUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.web.session.SessionLocalManager;

import java.util.UUID;

/**
 * 记录模块
 */
@Entity
@Table(name = "fine_record_execute")
public class ExecuteMessage  extends AbstractMessage{

	public static final String COLUMN_UUID = "id";
	public static final String COLUMN_TEMPLATE = "tname";
	public static final String COLUMN_DISPLAY_NAME = "displayName";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_PARAMETERS = "param";
	public static final String COLUMN_IP = "ip";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_USERROLE = "userrole";
	public static final String COLUMN_CONSUME = "consume";
	public static final String COLUMN_SQL = "sql";
	public static final String COLUMN_SQL_TIME = "sqlTime";
	public static final String COLUMN_BROWSER = "browser";
	public static final String COLUMN_MEMORY = "memory";
	public static final String COLUMN_REPORT_ID = "reportId";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_COMPLETE = "complete";
	public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_SESSION_ID = "sessionID";

	@Column(name = "id")
	private String id;

	@Column(name = "tname")
	private String template;

	@Column(name = "displayName")
	private String displayName;

	@Column(name = "type")
	private int type;

	/**
	 * Has the same precision as sql and browser. ExecuteMessageRecorder writes it through
	 * writeStringLimit with a limit of 10000.
	 */
	@Column(name = "param", precision = 10240)
	private String parameters;//传参数

	@Column(name = "ip")
	private String ip;

	/**
	 * initSessionParas fills this from the web context's display name, not its user name. The
	 * session-free constructor takes it as an argument instead.
	 */
	@Column(name = "username")
	private String username;

	@Column(name = "userrole")
	private String userrole;//用户角色
	
	/**
	 * Comes from the caller's consume argument; the buildMsg overload that takes sql but no
	 * consume passes 0.
	 */
	@Column(name = "consume")
	private long consume;
	
	/**
	 * The buildMsg overloads without a sql argument store an empty string here.
	 */
	@Column(name = "sql", precision = 10240)
	@Deprecated
	private String sql;//执行的sql
	
	@Column(name = "sqlTime")
	private long sqlTime;//sql消耗的时间
	
	@Column(name = "browser", precision = 10240)
	private String browser;//浏览器
	
	@Column(name = "memory")
	private long memory;//占用的内存
	
	@Column(name = "reportId")
	private String reportId;//父报表ID
	
	/**
	 * Filled only by initSessionParas or setUserId, with the result of CodeUtils.md5Encode on the
	 * web context's user name.
	 */
	@Column(name = "userId")
	private String userId;//userId, 由用户名推出
	
	/**
	 * Stays 0 unless set; ExecuteMessageRecorder.doBeforeEnd sets it to 1.
	 */
	@Column(name = "complete")
    private int complete;//是否执行完
	
	@Column(name = "source")
	private String source;//日志来源
	
	/**
	 * Set only by initSessionParas or setSessionID, so messages built through the username/ip
	 * constructors carry no session id unless it is set later.
	 */
	@Column(name = "sessionID")
	private String sessionID;

	/**
	 * Leaves every field at its default and does no session lookup.
	 * ExecuteMessageRecorder.doRecover starts from this constructor, and JPA needs a no-argument
	 * constructor for entities.
	 */
	public ExecuteMessage() {

	}

	/**
	 * Stores the arguments and converts the RecordType to its int mark. It then calls
	 * initSessionParas last, so ip, username, userrole, browser, displayName, userId and sessionID
	 * come from the current session when there is one.
	 */
	private ExecuteMessage(String id, String template, RecordType type, String parameters, String sql, long consume) {
		this.id = id;
		this.template = template;
		this.type = type.getTypeMark();
		this.parameters = parameters;
		this.sql = sql;
		this.consume = consume;
		initSessionParas();
	}

	/**
	 * Delegates first so the session fields are captured, then adds reportId and sqlTime on top.
	 */
	private ExecuteMessage(String id, String template, RecordType type, String parameters, String sql, long consume,long sqlTime, String reportId){
		this(id, template, type, parameters, sql, consume);
		setReportId(reportId);
		setSqlTime(sqlTime);
	}

	/**
	 * Does not call initSessionParas, so ip, username and displayName come from the arguments, and
	 * userrole, browser, userId and sessionID stay null.
	 */
	private ExecuteMessage(String id, String reportId, String template, RecordType type, String username, String ip, String displayName) {
		this.id = id;
		this.reportId = reportId;
		this.template = template;
		this.type = type.getTypeMark();
		this.username = username;
		this.ip = ip;
		this.displayName = displayName;
	}

	/**
	 * Builds through the constructor above, then only adds the parameters string.
	 */
	private ExecuteMessage(String id, String reportId, String template, RecordType type, String parameters, String username, String ip, String displayName){
		this(id, reportId, template, type, username, ip, displayName);
		setParameters(parameters);
	}


    /**
     * With no session, every session field stays null; with a session but no web context, only
     * sessionID is set. Otherwise each assignment below overwrites what the constructor left in
     * that field.
     */
    private void initSessionParas() {
        SessionProvider session = SessionLocalManager.getSession();
        if (session == null) {
            return;
        }
        sessionID = session.getSessionID();
        WebContextProvider context = session.getWebContext();
        if (context == null) {
            return;
        }
        this.ip = context.getAddress();
        this.username = context.getDisplayName();
        this.userrole = context.getUserRole();
        this.browser = context.getBrowser();
		this.displayName = context.getFullName();
		this.userId = CodeUtils.md5Encode(context.getUserName(), "", "MD5");
    }

	/**
	 * Generates a UUID id and an empty sql, then goes through the id-taking overload below.
	 */
	public static ExecuteMessage buildMsg(String template, RecordType type, String parameters, long consume) {
		return buildMsg(UUID.randomUUID().toString(), template, type, parameters, "", consume);
	}
	
	/**
	 * Same as above, but with consume fixed at 0.
	 */
	public static ExecuteMessage buildMsg(String template, RecordType type, String parameters, String sql) {
		return buildMsg(UUID.randomUUID().toString(), template, type, parameters, sql, 0);
	}
	public static ExecuteMessage buildMsg(String template, RecordType type, String parameters, String sql, long consume) {
		return new ExecuteMessage(UUID.randomUUID().toString(), template, type, parameters, sql, consume);
	}
	
	public static ExecuteMessage buildMsg(String id, String template, RecordType type, String parameters, String sql, long consume) {
		return new ExecuteMessage(id, template, type, parameters, sql, consume);
	}
	
	/**
	 * Takes sqlTime before consume, while the constructor takes consume before sqlTime. The call
	 * reorders them, so keep that swap when editing.
	 */
	public static ExecuteMessage buildMsg(String id, String template, RecordType type, String parameters, long sqlTime, long consume, String reportId){
		return new ExecuteMessage(id, template, type, parameters, "", consume,sqlTime,reportId);
	}
	
	public static ExecuteMessage buildMsg(String id, String template, RecordType type, String parameters, String sql, long sqlTime, long consume, String reportId){
		return new ExecuteMessage(id, template, type, parameters, sql, consume,sqlTime,reportId);
	}

	/**
	 * Differs from the six-argument overload that takes an id only in its last parameter being a
	 * String rather than a long. So buildMsg(a, b, type, c, d, 0) lands there, while buildMsg(a,
	 * b, type, c, d, "x") lands here with a as reportId and a fresh UUID as id.
	 */
	public static ExecuteMessage buildMsg(String reportId, String template, RecordType type, String username, String ip, String displayName){
		return new ExecuteMessage(UUID.randomUUID().toString(), reportId, template, type, username, ip, displayName);
	}

	/**
	 * Like the overload above plus a parameters string, also with a fresh UUID id.
	 */
	public static ExecuteMessage buildMsg(String reportId, String template, RecordType type, String parameters, String username, String ip, String displayName){
		return new ExecuteMessage(UUID.randomUUID().toString(), reportId, template, type, parameters, username, ip, displayName);
	}

	/**
	 * Returns this so memory can be chained onto a buildMsg call.
	 */
	public ExecuteMessage memory(long memory){
		this.memory = memory;
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserrole() {
		return userrole;
	}

	public void setUserrole(String userrole) {
		this.userrole = userrole;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getConsume() {
		return consume;
	}

	public void setConsume(long consume) {
		this.consume = consume;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

	/**
	 * Resolves to the deprecated build overload that takes an id, with a fresh UUID and an empty
	 * sql.
	 */
	@Deprecated
	public static ExecuteMessage build(String template, DeclareRecordType type, String parameters, long consume) {
		return build(UUID.randomUUID().toString(), template, type, parameters, "", consume);
	}

	@Deprecated
	public static ExecuteMessage build(String template, DeclareRecordType type, String parameters, String sql) {
		return build(UUID.randomUUID().toString(), template, type, parameters, sql, 0);
	}
	@Deprecated
	public static ExecuteMessage build(String template, DeclareRecordType type, String parameters, String sql, long consume) {
		return buildMsg(UUID.randomUUID().toString(), template, type, parameters, sql, consume);
	}

	@Deprecated
	public static ExecuteMessage build(String id, String template, DeclareRecordType type, String parameters, String sql, long consume) {
		return buildMsg(id, template, type, parameters, sql, consume);
	}

	@Deprecated
	public static ExecuteMessage build(String id, String template, DeclareRecordType type, String parameters, long sqlTime, long consume, String reportId) {
		// Passes sqlTime then consume in the order this buildMsg overload expects, with sql empty.
		return buildMsg(id, template, type, parameters, "", sqlTime, consume, reportId);
	}

	@Deprecated
	public static ExecuteMessage build(String id, String template, DeclareRecordType type, String parameters, String sql, long sqlTime, long consume, String reportId) {
		return buildMsg(id, template, type, parameters, sql, sqlTime, consume, reportId);
	}

	@Deprecated
	public static ExecuteMessage build(String reportId, String template, DeclareRecordType type, String username, String ip, String displayName) {
		// Resolves to the buildMsg overload whose last parameter is a String, so the first
		// argument is stored as reportId and the id is a fresh UUID.
		return buildMsg(reportId, template, type, username, ip, displayName);
	}

}
