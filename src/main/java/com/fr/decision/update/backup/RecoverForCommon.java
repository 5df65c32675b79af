/*
 * Backs up and restores jar files through an assist/envLib area. backup rebuilds envLib with an
 * empty NewJars directory and a copy of lib in OldJars. recover copies
 * envHome/assist/envLib/OldJars back into envHome/lib.
 */
package com.fr.decision.update.backup;

import com.fr.decision.update.exception.UpdateException;
import com.fr.general.CommonIOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProjectLibrary;
import com.fr.stable.StableUtils;

import java.io.IOException;

/**
 * 具体地恢复方式和备份过程
 */
public class RecoverForCommon implements Recover {
    private String envHome;

    /**
     * Package-private; RecoverHandler creates it and registers it with RecoverManager. envHome is
     * read only once, here.
     */
    RecoverForCommon() {
        this.envHome = ProjectLibrary.getInstance().getLibHome();
    }

    /**
     * Returns false only when the copy throws IOException. The success message is logged at error
     * level.
     */
    @Override
    public boolean recover() {
        try {
            //region 将 assist 下旧 jar 包回滚到 lib 这个下面
            CommonIOUtils.copyFilesInDirByPath(
                    StableUtils.pathJoin(new String[]{envHome, "assist", "envLib", "OldJars"}),
                    StableUtils.pathJoin(new String[]{envHome, "lib"})
            );
            //endregion
            FineLoggerFactory.getLogger().error("Recover down for common");
            return true;
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), new Object[]{"Recover error for common", e});
        }
        return false;
    }

    @Override
    public boolean backup() {
        try {
            // backup passes relative paths to ResourceIOUtils, while recover resolves absolute
            // paths under envHome with CommonIOUtils.
            String envLib = StableUtils.pathJoin(new String[]{"assist", "envLib"});

            //清理并删除下面所有文件
            if (ResourceIOUtils.isDirectoryExist(envLib)) {
                ResourceIOUtils.delete(envLib);
            }
            ResourceIOUtils.createDirectory(envLib);
            //在这里创建新 jar 包存放目录
            ResourceIOUtils.createDirectory(StableUtils.pathJoin(new String[]{envLib, "NewJars"}));
            //直接将 lib 下整个包复制到 envLib/OldJars 下面
            ResourceIOUtils.copy("lib", StableUtils.pathJoin(new String[]{envLib, "OldJars"}));
            FineLoggerFactory.getLogger().error("Backup down for common yes");
            return true;
        } catch (IOException e) {
            UpdateException exception = new UpdateException("BackUp Exception " + e.getMessage());
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
        }
        return false;
    }
}
