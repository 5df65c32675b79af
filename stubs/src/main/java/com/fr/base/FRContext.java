// Stand-in for the product's core class com.fr.base.FRContext: the platform's file tree and basic facts about this installation.
package com.fr.base;

import com.fr.file.filetree.FileNodes;
import com.fr.stable.StringUtils;

/**
 * The platform's file tree (the web application's WEB-INF folder) and basic facts about this
 * installation.
 */
public class FRContext {

    private static final FileNodes FILE_NODES = new FileNodes();

    private static final CommonOperator COMMON_OPERATOR = new CommonOperator();

    private FRContext() {
    }

    public static FileNodes getFileNodes() {
        return FILE_NODES;
    }

    public static CommonOperator getCommonOperator() {
        return COMMON_OPERATOR;
    }

    /**
     * The licensee company named by the installed licence. The licence stand-in accepts no
     * licence, so there is none.
     */
    public static String getCompanyName() {
        return StringUtils.EMPTY;
    }
}
