package com.fr.decision.deployment.checker;

import com.fr.stable.db.option.DBOption;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DBCheckerTest {

    @Test
    void aDatabaseThatCannotBeOpenedFailsTheCheck() {
        assertTrue(new DBChecker().check(option("jdbc:hsqldb:mem:dbchecker")));
        assertFalse(new DBChecker().check(option("jdbc:hsqldb:hsql://localhost:1/none")));
    }

    private static DBOption option(String url) {
        return new DBOption().driverClass("com.fr.third.org.hsqldb.jdbcDriver").url(url).username("sa").password("")
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect");
    }
}
