package com.fr.decision.webservice.v10.message;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.impl.privilege.CustomRolePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.DepartmentPostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.PostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UserPrivilegeProcessor;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按接收者类型（与权限载体类型相同：user、role、depost、post）找消息发送者
 */
public class MessageSenderFactory {

    private static final Map<String, MessageSenderProvider> PROVIDERS = new ConcurrentHashMap<String, MessageSenderProvider>();

    static {
        add(new UserListSender(UserPrivilegeProcessor.TYPE) {
            @Override
            List<User> findUsers(String id) throws Exception {
                List<User> users = new ArrayList<User>();
                User user = AuthorityContext.getInstance().getUserController().getById(id);
                if (user != null) {
                    users.add(user);
                }
                return users;
            }
        });
        add(new UserListSender(CustomRolePrivilegeProcessor.TYPE) {
            @Override
            List<User> findUsers(String id) throws Exception {
                return listOf(AuthorityContext.getInstance().getUserController().findByCustomRole(id, QueryFactory.create()));
            }
        });
        add(new UserListSender(DepartmentPostPrivilegeProcessor.TYPE) {
            @Override
            List<User> findUsers(String id) throws Exception {
                DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(id);
                return listOf(AuthorityContext.getInstance().getUserController()
                        .findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), QueryFactory.create()));
            }
        });
        add(new UserListSender(PostPrivilegeProcessor.TYPE) {
            @Override
            List<User> findUsers(String id) throws Exception {
                // 岗位挂在各个部门下，逐个部门找该岗位的用户
                Map<String, User> users = new LinkedHashMap<String, User>();
                for (Department department : AuthorityContext.getInstance().getDepartmentController().findByPost(id, QueryFactory.create())) {
                    for (User user : listOf(AuthorityContext.getInstance().getUserController()
                            .findByDepartmentAndPost(department.getId(), id, QueryFactory.create()))) {
                        users.put(user.getId(), user);
                    }
                }
                return new ArrayList<User>(users.values());
            }
        });
    }

    /**
     * @param senderMark 接收者类型
     * @return 该类型的发送者，没有时为 null
     */
    public static MessageSenderProvider getBySenderMark(String senderMark) {
        return senderMark == null ? null : PROVIDERS.get(senderMark);
    }

    private static void add(MessageSenderProvider provider) {
        PROVIDERS.put(provider.mark(), provider);
    }

    private static List<User> listOf(DataList<User> dataList) {
        return dataList == null || dataList.getList() == null ? new ArrayList<User>() : dataList.getList();
    }

    /**
     * 找出接收者对应的用户，逐个发消息
     */
    private abstract static class UserListSender implements MessageSenderProvider {

        private final String mark;

        UserListSender(String mark) {
            this.mark = mark;
        }

        abstract List<User> findUsers(String id) throws Exception;

        @Override
        public String mark() {
            return mark;
        }

        @Override
        public void sendMessages(String id, String title, String content, String url, MessageUrlType urlType) {
            try {
                for (User user : findUsers(id)) {
                    MessageService.getInstance().sendMessageWithTitleByUser(user, title, content, url, urlType);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
