/*
 * Checks the configured database. doCheck opens and closes a session on the current base DB
 * context. reDetect takes the stored option, overlays the bean's URL, user, decrypted password and
 * optional schema unless the embedded default is in use, tests the result on a throwaway
 * DBContext, and saves it only when the test passes and the default is not in use.
 */
package com.fr.decision.deployment.checker;

import com.fr.config.BaseDBEnv;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.deloyment.DBInfoBean;
import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;

public class DBChecker extends AbstractChecker<DBInfoBean> {

    @Override
    protected boolean doCheck() throws CheckerException {
        DBProvider dbContext = getDB();
        // No context counts as unavailable without an exception, so the failure is reported with
        // an empty type.
        if (dbContext == null) {
            return false;
        }
        DBSession session = null;
        try {
            session = dbContext.openSession();
        } catch (Throwable e) {
            // Throwable is caught, so Errors such as a missing driver class are also wrapped with
            // Type.DB and their message reaches the metric.
            throw new CheckerException(e.getMessage(), Type.DB, e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
        return true;
    }

    protected DBProvider getDB() {
        return BaseDBEnv.getDBContext();
    }

    @Override
    public boolean reDetect(DBInfoBean info) {
        boolean useEmbed = FineDBProperties.getInstance().isUsingDefaultOption();
        DBOption option = getDbOption();
        // With the embedded default option the bean's values are ignored and only the existing
        // option is tested.
        if (!useEmbed) {
            option.addRawProperty("hibernate.connection.url", info.getUrl());
            option.addRawProperty("hibernate.connection.username", info.getUsername());
            // The bean carries the password in transmitted form; it is decrypted before being set
            // as the connection password.
            option.addRawProperty("hibernate.connection.password", TransmissionTool.decrypt(info.getPassword()));
            // An empty schema leaves whatever default_schema the stored option already holds.
            if (StringUtils.isNotEmpty(info.getSchema())) {
                option.addRawProperty("hibernate.default_schema", info.getSchema());
            }
        }
        // A failed test returns before save, so stored settings never change for a database that
        // cannot open a session.
        if (!check(option)) {
            return false;
        }
        if (!useEmbed) {
            return save(option);
        }
        return true;
    }

    protected DBOption getDbOption() {
        return FineDBProperties.getInstance().get();
    }

    protected boolean save(DBOption option) {
        try {
            FineDBProperties.getInstance().save(option);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Probes an option on a separate context: init plus one session open; any exception gives
     * false, and the session and context are released on both paths so the probe holds no
     * connections afterwards.
     */
    protected boolean check(DBOption option) {
        DBContext context = DBContext.create();
        DBSession session = null;
        try {
            context.init(option);
            session = context.openSession();
        } catch (Exception e) {
            return false;
        } finally {
            if (session != null) {
                session.closeSession();
            }
            if (context != null) {
                context.destroy();
            }
        }
        return true;
    }
}
