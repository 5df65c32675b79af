/*
 * Creates system messages for users, stores them, pushes them to the recipients' open web-socket
 * clients, and queries or updates a user's stored messages. Every send path builds a SystemMessage
 * and passes it to saveMessage. saveMessage assigns a new id, persists the message, emits "unread"
 * and "untoast" events to each client connected under the username, and fires MessageEvent.HANDLE.
 * Query, delete and update methods first resolve the username to a user id and restrict every
 * query to that id. An id array holding only "*" stands for all of that user's messages. The class
 * is a lazily created singleton.
 */
package com.fr.decision.webservice.v10.message;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.system.message.type.MobileMsgType;
import com.fr.decision.webservice.v10.message.event.MessageEvent;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.socketio.WebSocketToolBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

public class MessageService {

    private static final String ALL_CHECK = "*";

    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile MessageService instance;

    public static MessageService getInstance() {
        if (instance == null) {
            synchronized (MessageService.class) {
                if (instance == null) {
                    instance = new MessageService();
                }
            }
        }

        return instance;
    }

    private MessageService() {
    }

    /**
     * 给超级管理员发消息
     *
     * @param content   信息内容
     * @param url       当前用户的操作地址
     * @param urlType   当前操作地址的类型
     */
    public void sendMessage2SupperRole(final String content, final String url, final MessageUrlType urlType) {
        try {
            // Each user in the role "super-user-custom-role" gets a separate message with an empty
            // title. The try wraps the whole loop, so one failed save skips the remaining users.
            DataList<User> userDataList = AuthorityContext.getInstance().getUserController().findByCustomRole(
                    "super-user-custom-role", QueryFactory.create());

            if (userDataList != null && !userDataList.getList().isEmpty()) {
                for (User user : userDataList.getList()) {
                    Message message = new SystemMessage(user.getId(), user.getUserName(),
                            content, url, StringUtils.EMPTY, 1L, urlType.toInt());

                    saveMessage(message);
                }
            }

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 根据请求给当前用户发消息
     *
     * @param req       request请求
     * @param content   信息内容
     * @param url       当前用户的操作地址
     * @param urlType   当前操作地址的类型
     */
    public void sendMessageByRequest(HttpServletRequest req, final String content, final String url, final MessageUrlType urlType) {
        try {
            User user = UserService.getInstance().getUserByRequest(req);

            // If no user can be resolved from the request, nothing is sent and nothing is logged.
            if (user != null) {
                Message message = new SystemMessage(user.getId(), user.getUserName(),
                        content, url, StringUtils.EMPTY, 1L, urlType.toInt());

                saveMessage(message);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 给指定用户发消息
     *
     * @param user      操作用户对象
     * @param content   信息内容
     * @param url       当前用户的操作地址
     * @param urlType   当前操作地址的类型
     */
    public void sendMessageByUser(User user, final String content, final String url, final MessageUrlType urlType) {
        try {
            // A null user makes getId throw; the exception is caught and logged like any save
            // failure.
            Message message = new SystemMessage(user.getId(), user.getUserName(), content, url, StringUtils.EMPTY,
                    1L, urlType.toInt());
            saveMessage(message);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * 给指定用户发带title的消息
     * @param user
     * @param title
     * @param content
     * @param url
     * @param urlType
     */
    public void sendMessageWithTitleByUser(User user, String title, String content, String url, MessageUrlType urlType) {
        try {
            Message message = new SystemMessage(user.getId(), user.getUserName(), content, url, title,1L, urlType.toInt());
            saveMessage(message);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 根据指定操作类型与操作内容给超级管理员和目标用户发送消息
     *
     * @param currentUserId 当前操作的用户
     * @param authorityIds  目标用户的操作id
     * @param content       给用户发送的操作信息
     * @param url           当前用户的操作地址
     * @param urlType       当前操作地址的类型
     */
    public void sendMessageByAuthorityIds(final String currentUserId, final String[] authorityIds,
                                          final String content, final String url, final MessageUrlType urlType) {

        // A new single-thread executor is created on each call. shutdown in finally still lets the
        // one submitted task run but accepts no more, so the thread ends after it. The method
        // returns at once, and worker errors are only logged.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MessageService"));

        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // 给超级管理员发消息
                        MessageService.getInstance().sendMessage2SupperRole(content, url, urlType);

                        // 给被分配权限的用户发消息
                        List<User> users = UserService.getInstance().getUsersByAuthorityIds(authorityIds);

                        if (users != null && !users.isEmpty()) {
                            for (User user : users) {
                                // 只给当前用户所管理的用户发消息
                                if (UserService.getInstance().checkManagerUser(currentUserId, user.getId())) {
                                    MessageService.getInstance().sendMessageByUser(user, content, url, urlType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            };
            singleThreadExecutor.submit(runnable);
        } finally {
            // 回收资源
            singleThreadExecutor.shutdown();
        }
    }


    /**
     * 根据消息类型发送消息
     *
     * @param carrierType 消息类型
     * @param id          接收人id
     * @param title       标题
     * @param content     消息内容
     * @param url         用户操作地址
     * @param urlType     操作地址类型
     */
    public void sendMessageByCarrierType(String carrierType, String id, String title, String content,
                                         String url, MessageUrlType urlType) {
        // An unknown carrier mark yields no provider, and the call does nothing.
        MessageSenderProvider provider = MessageSenderFactory.getBySenderMark(carrierType);
        if (provider != null) {
            provider.sendMessages(id, title, content, url, urlType);
        }
    }

    /**
     * 保存消息
     * @param message 要保存的消息
     * @throws Exception 异常
     */
    public void saveMessage(Message message) throws Exception {
        // The id is overwritten on every save, so saving the same Message object again stores it
        // under a new id.
        message.setId(UUIDUtil.generate());
        SystemContext.getInstance().getMessageController().saveMessage(message);

        //messages 属于同一user
        StateHubService webSocketService = StateHubManager.applyForService("fine_web_socket_service");
        // These are the socket clients registered under the message's username; they may be
        // several sessions of the same user.
        Set<String> influencedClients = webSocketService.keysOfSameAlias(message.getUsername());
        if (!influencedClients.isEmpty()) {
            for (String uuid : influencedClients) {
                message.setToasted(true);
                WebSocketToolBox.sendEvent(uuid, "unread", new Object[]{message});
                WebSocketToolBox.sendEvent(uuid, "untoast", new Object[]{message});
            }
            SystemContext.getInstance().getMessageController().updateMessage(message);
        }
        // The event fires after every save, whether or not any client was reached.
        EventDispatcher.fire(MessageEvent.HANDLE, message);
    }

    /**
     * 得到所有消息 ，按分页
     *
     * @param username 用户名
     * @param page     第页
     * @param count    每页个数
     * @param keyword  关键字
     * @param type     类型，为空代表所有类型
     * @param unread   是否未读，true代表未读消息，false代表全部消息
     * @param untoast  是否过滤已弹窗标志
     * @return res 返回的数据
     * @throws Exception 异常
     */
    public Map<String, Object> getMessages(String username, String page, String count, String keyword, String type,
                                           boolean unread, boolean untoast) throws Exception {

        return getMessages(username, page, count, keyword, type, unread, untoast, false);
    }

    /**
     * 得到所有未读消息
     *
     * @param username 用户名
     * @return res 返回的数据
     * @throws Exception 异常
     */
    public Map<String, Object> getUnreadMessages(String username) throws Exception {
        // Returns page 1 with 10 items per page, unread only, with mobile messages excluded.
        return getMessages(username, "1", "10", StringUtils.EMPTY, StringUtils.EMPTY,
                true, false, true);
    }

    /**
     * 得到弹窗未提示消息
     *
     * @param username 用户名
     * @return res 返回的数据
     * @throws Exception 异常
     */
    public Map<String, Object> getUntoastMessages(String username) throws Exception {
        // Empty page and count turn off paging, so all untoasted non-mobile messages are returned.
        // As a side effect, getMessages then marks them toasted.
        return getMessages(username, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY,
                StringUtils.EMPTY, false, true, true);
    }

    /**
     * 删除消息
     *
     * @param username 用户名
     * @param ids      消息ID组
     * @throws Exception 异常
     */
    public void deleteMessages(String username, String[] ids, int type) throws Exception {
        // The user id is resolved before the empty check, so that lookup runs even when there is
        // nothing to delete.
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }

        List<Restriction> restrictions = new ArrayList<Restriction>();
        List<Restriction> idRestrictions = new ArrayList<Restriction>();
        QueryCondition queryCondition = QueryFactory.create();
        restrictions.add(RestrictionFactory.eq("userId", currentUserId));
        restrictions.add(RestrictionFactory.eq("type", type));

        // With "*", all of this user's messages of the given type are removed. Otherwise ids are
        // matched together with userId and type, so ids of other users or types are left alone.
        if (checkAll(ids)) {
            queryCondition.addRestriction(RestrictionFactory.and(restrictions));
            SystemContext.getInstance().getMessageController().remove(queryCondition);

            return;
        }

        for (String id : ids) {
            idRestrictions.add(RestrictionFactory.eq("id", id));
        }
        restrictions.add(RestrictionFactory.or(idRestrictions));
        queryCondition.addRestriction(RestrictionFactory.and(restrictions));
        SystemContext.getInstance().getMessageController().remove(queryCondition);
    }

    /**
     * 更新消息的是否被弹窗提示过的标志
     *
     * @param username 用户名
     * @param ids      消息ID组
     * @throws Exception 异常
     */
    public void updateToasted(String username, String[] ids) throws Exception{
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        updateMessage(currentUserId, ids, true, false);
    }

    /**
     * 消息标记为已读
     *
     * @param username 用户名
     * @param ids      消息ID组
     * @throws Exception 异常
     */
    public void updateReaded(String username, String[] ids) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        updateMessage(currentUserId, ids, false, true);
    }

    /**
     * 检查ids是全部ID：*
     *
     * @param ids 消息ID组
     * @throws Exception 异常
     */
    public boolean checkAll(String[] ids) throws Exception {
        // Callers check for an empty array first, because ids.length throws on null.
        return ids.length == 1 && ComparatorUtils.equals(ids[0], ALL_CHECK);
    }

    private Map<String, Object> getMessages(String username, String page, String count, String keyword, String type,
                                            boolean unread, boolean untoast, boolean filterMobileMessage) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);

        Map<String, Object> result = new HashMap<String, Object>();
        List<Restriction> restrictions = new ArrayList<Restriction>();
        QueryCondition queryCondition = QueryFactory.create();
        restrictions.add(RestrictionFactory.eq("userId", currentUserId));
        if (filterMobileMessage) {
            restrictions.add(RestrictionFactory.neq("type", MobileMsgType.KEY.toInteger()));
        }
        if (StringUtils.isNotEmpty(type)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric type string.
            restrictions.add(RestrictionFactory.eq("type", Integer.valueOf(type)));
        }
        if (StringUtils.isNotEmpty(keyword)) {
            restrictions.add(RestrictionFactory.like("message", keyword));
        }
        if (unread) {
            restrictions.add(RestrictionFactory.eq("readed", false));
        }
        if (untoast) {
            restrictions.add(RestrictionFactory.eq("toasted", false));
        }

        if (StringUtils.isNotEmpty(page) && StringUtils.isNotEmpty(count)) {
            // Pages are 1-based: page "3" with count "10" skips 20 rows and returns 10. A
            // non-numeric page or count throws.
            long pageNum = Long.parseLong(page) - 1;
            long countNum = Long.parseLong(count);
            queryCondition.skip(pageNum * countNum).count(countNum);
        }

        queryCondition.addRestriction(RestrictionFactory.and(restrictions)).addSort("createTime", true);
        DataList<Message> messages = SystemContext.getInstance().getMessageController().findWithTotalCount(queryCondition);

        result.put("items", messages.getList());
        result.put("total", messages.getTotalCount());
        // The page is echoed back as the original string, which is empty for getUntoastMessages.
        result.put("page", page);

        if (untoast) {
            // Messages are marked toasted after they are read, so a repeated untoast query does
            // not return them again.
            for (Message message : messages.getList()) {
                message.setToasted(true);
                SystemContext.getInstance().getMessageController().updateMessage(message);
            }
        }

        return result;
    }

    private void updateMessage(String userId, String[] ids, boolean toasted, boolean readed) throws Exception {
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }

        if (checkAll(ids)) {
            // The "*" path loads every message of the user, of any type.
            List<Message> messages = SystemContext.getInstance().getMessageController().findMessages(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
            if (messages != null) {
                for (Message message : messages) {
                    // The flags are only ever set to true; a false argument leaves the field as it
                    // is, so this method cannot clear either flag.
                    if (toasted) {
                        message.setToasted(toasted);
                    }
                    if (readed) {
                        message.setReaded(readed);
                    }
                    SystemContext.getInstance().getMessageController().updateMessage(message);
                }
            }

            return;
        }

        List<Restriction> restrictions = new ArrayList<Restriction>();
        List<Restriction> idRestrictions = new ArrayList<Restriction>();
        for (String id : ids) {
            idRestrictions.add(RestrictionFactory.eq("id", id));
        }
        restrictions.add(RestrictionFactory.eq("userId", userId));
        // The ids are combined with OR and then with AND against userId, so only the caller's own
        // messages are updated.
        restrictions.add(RestrictionFactory.or(idRestrictions));
        List<Message> messages = SystemContext.getInstance().getMessageController().findMessages(QueryFactory.create().addRestriction(RestrictionFactory.and(restrictions)));
        if (messages != null) {
            for (Message message : messages) {
                if (toasted) {
                    message.setToasted(toasted);
                }
                if (readed) {
                    message.setReaded(readed);
                }
                SystemContext.getInstance().getMessageController().updateMessage(message);
            }
        }
    }

}
