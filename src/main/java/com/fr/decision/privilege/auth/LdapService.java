/*
 * Authenticates a username and password against an LDAP server described by an LdapPassport.
 * connect wraps the whole check in a FutureTask, which runs either inline or on a shared bounded
 * thread pool depending on the passport's maximum pool size. The task opens a context with the
 * system credentials, then searches for the user's DN by trying several attributes. Finally it
 * rebinds with the user's DN and password; a successful reconnect means the credentials are valid.
 * The attribute that last matched is kept in lastTimeMatchWord and copied into a ThreadLocal for
 * each task, so later searches try it first.
 */
package com.fr.decision.privilege.auth;

import com.fr.decision.authorize.impl.LdapPassport;
import com.fr.decision.webservice.exception.general.LdapTooManyLoginException;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.javax.annotation.Nullable;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LdapService {

    /**
     * A configured pool size at or below this value means tasks run on the calling thread instead
     * of the pool.
     */
    private static final int DEFAULT_EXECUTE_WAY = 0;
    private Control[] connCtls = null;
    /**
     * Holds, for the duration of one task, the cached match word copied at task start; it is
     * removed in the finally block so pooled threads don't carry it over.
     */
    private ThreadLocal<String> threadLocal = new ThreadLocal<String>();
    /**
     * Records the maximum size of the pool currently built, or 0 after inline execution shut it
     * down; execute compares against it to decide whether to rebuild.
     */
    private static int currentMaxThreadPoolSize;
    /**
     * Shared by all callers of the singleton; connect overwrites it on each call, and connectLdap
     * and getUserDN read it while the task runs.
     */
    private LdapPassport ldap;

    public LdapPassport getLdap() {
        return ldap;
    }

    public void setLdap(LdapPassport ldap) {
        this.ldap = ldap;
    }

    // 缓存实体关键词
    private String lastTimeMatchWord = "";

    private LdapService() {
    }

    private static class LdapAuthenticationProviderHelper {
        public static final LdapService HELPER = new LdapService();
    }

    public static LdapService getInstance() {
        return LdapAuthenticationProviderHelper.HELPER;
    }

    private static class ThreadPoolHelper {
        private static final int CORE_POOL_SIZE = 10;
        private static final int KEEP_ALIVE_TIME = 30;
        private static final int QUEUE_SIZE = 200;
        private static int maxPoolSize;
        private volatile static ExecutorService threadPool;

        public static ExecutorService getInstance(int newMaxPoolSize) {
            // Double-checked creation: a pool is built when none exists or the previous one was
            // shut down, and the volatile field lets other threads see the new instance.
            if ((threadPool == null) || ((threadPool != null) && threadPool.isShutdown())) {
                synchronized (ThreadPoolHelper.class) {
                    if ((threadPool == null) || ((threadPool != null) && threadPool.isShutdown())) {
                        // The maximum never drops below the core size; for example, a request for
                        // 5 builds a pool with max 10 and records 10 as current.
                        maxPoolSize = newMaxPoolSize > CORE_POOL_SIZE ? newMaxPoolSize : CORE_POOL_SIZE;
                        currentMaxThreadPoolSize = maxPoolSize;
                        // With a 200-slot queue, threads beyond the 10 core threads start only
                        // once the queue is full; a task arriving when the queue and all max
                        // threads are busy is rejected.
                        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, maxPoolSize, KEEP_ALIVE_TIME, TimeUnit
                                .SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_SIZE));
                    }
                }
            }
            return threadPool;
        }

        public static void shutdown() {
            if (threadPool != null && !threadPool.isShutdown()) {
                synchronized (ThreadPoolHelper.class) {
                    if (threadPool != null && !threadPool.isShutdown()) {
                        threadPool.shutdown();
                    }
                }
            }
        }
    }

    private void execute(FutureTask futureTask, int maxPoolSize) {
        if (maxPoolSize > DEFAULT_EXECUTE_WAY) {
            // The pool is rebuilt only for a new size above the core size. With 10 current, a
            // request for 5 reuses it, while a request for 20 shuts it down so getInstance creates
            // a pool of 20; the old pool's queued tasks still finish.
            if (maxPoolSize != currentMaxThreadPoolSize && maxPoolSize > ThreadPoolHelper.CORE_POOL_SIZE) {
                ThreadPoolHelper.shutdown();
            }
            try {
                ThreadPoolHelper.getInstance(maxPoolSize).execute(futureTask);
            } catch (RejectedExecutionException e) {
                // A rejected task is turned into a too-many-logins error for the caller, rather
                // than waiting.
                throw new LdapTooManyLoginException();
            }
        } else {
            // Switching to inline execution shuts down any existing pool and resets the recorded
            // size, so a later positive size builds a fresh pool.
            if (currentMaxThreadPoolSize > 0) {
                currentMaxThreadPoolSize = 0;
                ThreadPoolHelper.shutdown();
            }
            futureTask.run();
        }
    }

    public boolean connect(final String username, final String password, LdapPassport ldapPassport) {
        setLdap(ldapPassport);
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                boolean isValid = false;
                LdapContext ctx = null;
                try {
                    // The current cached word is snapshotted per task, so recurseGetUserDN sees
                    // one consistent value even while other tasks update lastTimeMatchWord.
                    threadLocal.set(lastTimeMatchWord);
                    ctx = connectLdap();
                    isValid = authenticate(ctx, username, password);
                } catch (Exception e) {
                    // Any failure while connecting or authenticating counts as a failed login, not
                    // an error to the caller.
                    return false;
                } finally {
                    closeContext(ctx);
                    threadLocal.remove();
                }
                return isValid;
            }
        });
        execute(futureTask, ldapPassport.getLdapMaxPoolSize());
        try {
            // Blocks until the task finishes, whether it runs on the pool or has already run
            // inline.
            return futureTask.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code above this call can still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            return false;
        }
    }

    @Nullable
    private LdapContext connectLdap() {
        Properties props = new Properties();
        if (ldap == null) {
            return null;
        }
        props.put(Context.INITIAL_CONTEXT_FACTORY, ldap.getContextFactory());

        String url = ldap.getLdapUrl();
        if (StringUtils.isNotBlank(url) && !url.endsWith("/")) {
            url += "/";
        }
        if (ldap.isRetrieveLocAsBaseDN()) {
            url += ldap.getLdapSearchBase();
        }

        props.put(Context.PROVIDER_URL, url);

        props.put(Context.SECURITY_AUTHENTICATION, ldap.getAuthentication());

        props.put(Context.REFERRAL, ldap.getReferral());

        // The system bind credentials are set only when both name and password are non-blank;
        // otherwise the context is created without a principal.
        if (StringUtils.isNotBlank(ldap.getLdapSystemName()) && StringUtils.isNotBlank(ldap.getLdapSystemPassword())) {
            props.put(Context.SECURITY_PRINCIPAL, ldap.getLdapSystemName());
            props.put(Context.SECURITY_CREDENTIALS, ldap.getLdapSystemPassword());
        }

        try {
            return new InitialLdapContext(props, connCtls);
        } catch (AuthenticationException e) {
            FineLoggerFactory.getLogger().error("AuthenticationException，Authentication faild: " + e.toString());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Exception,Something wrong while authenticating: " + e.toString());
        }
        // Returning null makes authenticate reject the login instead of throwing.
        return null;
    }

    /**
     * 从LDAP服务器中遍历符合条件的words来获得用户全名 如果之前获得的cached word还能继续找到用户全名，
     * 那么略过遍历全名，提高效率 更改了lastTimeMatchWord，以便外层更新缓存
     */
    private String recurseGetUserDN(LdapContext ctx, String name) {

        String lastTimeMatchWordShadow = threadLocal.get();

        // 如果之前获得的cached word还能继续找到用户全名，那么略过遍历全名，提高效率
        if (StringUtils.isNotEmpty(lastTimeMatchWordShadow)) {
            FineLoggerFactory.getLogger().debug("LDAP: Using cached word " + lastTimeMatchWordShadow);
            // A hit with the cached attribute skips the full search, costing one query instead of
            // up to seven.
            String userDN = getUserDN(ctx, name, lastTimeMatchWordShadow);
            if (StringUtils.isNotBlank(userDN)) {
                return userDN;
            }
        }

        // 遍历所有关键字，获得可能存储用户全名的关键字
        String[] fWords = new String[]{"sAMAccountName", "cn", "userPrincipalName", "uid", "displayName", "name",
                "sn"};
        for (String fWord : fWords) {
            // The cached attribute has already been tried above, so it is skipped to avoid a
            // duplicate query.
            if (StringUtils.isNotEmpty(lastTimeMatchWordShadow) && ComparatorUtils.equals(lastTimeMatchWordShadow,
                    fWord)) {
                continue;
            }
            String userDN = getUserDN(ctx, name, fWord);
            if (StringUtils.isNotBlank(userDN)) {
                FineLoggerFactory.getLogger().debug("LDAP: Cached word updated to " + fWord);
                // Updates the shared cache for tasks that start later; the current task keeps
                // using its ThreadLocal snapshot.
                lastTimeMatchWord = fWord;
                return userDN;
            }
        }
        // An empty result makes authenticate fall back to binding with the raw username.
        return "";
    }

    private String getUserDN(LdapContext ctx, String name, String word) {
        String userDN = "";
        try {
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // For word "uid" and name "alice" the filter is "(&(uid=alice))".
            String filter = "(&(" + word + "=" + escapeFilterValue(name) + "))";
            String baseDN = "";
            // When the search base is already part of the provider URL, searching from "" stays
            // inside it; otherwise the search base is passed here.
            if (ldap != null && !ldap.isRetrieveLocAsBaseDN()) {
                baseDN = ldap.getLdapSearchBase();
            }
            NamingEnumeration en = ctx.search(baseDN, filter, constraints);
            while (en != null && en.hasMoreElements()) {
                if (!en.hasMoreElements()) {
                    continue;
                }
                SearchResult sr = (SearchResult) en.nextElement();
                userDN = sr.getNameInNamespace();
                // The first result with a non-blank DN wins; later matches are ignored.
                if (StringUtils.isNotBlank(userDN)) {
                    break;
                }
            }
            if (en != null) {
                en.close();
            }
        } catch (Exception e) {
            // Search errors are logged and an empty DN is returned, so the caller moves on to the
            // next attribute.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        FineLoggerFactory.getLogger().debug("LDAP: Using word " + word + " name " + name + " and found userDN " + userDN);
        return userDN;
    }

    /**
     * 转义LDAP过滤器中的特殊字符，防止用户名改变过滤条件
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each special character becomes a backslash followed by its two-digit hex code; for
            // example, "a*b" becomes "a\2ab".
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean authenticate(LdapContext ctx, String user, String password) {

        boolean isValid = false;
        if (ctx == null) {
            return false;
        }
        // An empty password is rejected before any bind, since an LDAP bind with no password could
        // otherwise succeed without checking the user.
        if (StringUtils.isEmpty(password)) {
            return false;
        }
        String userDN = recurseGetUserDN(ctx, user);
        if (StringUtils.isEmpty(userDN)) {
            userDN = user;
        }
        try {
            // Swapping the principal and credentials into the existing context and reconnecting
            // rebinds as the user; reconnect throwing an exception is what marks the credentials
            // invalid.
            ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, userDN);
            ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);
            isValid = true;
            ctx.reconnect(connCtls);
        } catch (AuthenticationException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            isValid = false;
        } catch (NamingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            isValid = false;
        }
        return isValid;
    }

    private void closeContext(LdapContext ctx) {
        try {
            if (ctx != null) {
                // Called from the task's finally block with a possibly null context, so a failed
                // connection needs no separate cleanup.
                ctx.close();
            }
        } catch (NamingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
