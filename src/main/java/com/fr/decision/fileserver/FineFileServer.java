/*
 * Switches the platform's resource repository between the local environment and a remote file
 * server, and keeps the saved file server settings in step with it. A candidate setup is tested
 * first: a throwaway repository is installed, the work root is checked to be a directory that can
 * be written, read and deleted, and the repository is then removed. Only after that does open
 * install a DECISION_ repository exclusively and record the protocol, name and open flag. isOpen
 * reconciles the saved flag with the live repository, and close or closeLater fall back to
 * LOCAL_ENV. SFTP runs under the FTP identity, with a protocol entry added to the config map.
 */
package com.fr.decision.fileserver;

import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.context.info.RepoConfigHelper;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.repository.ResourceRepository;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class FineFileServer {

    /**
     * The health monitor also uses this prefix, to rebuild the repository name from the saved
     * protocol.
     */
    public static final String DECISION_REPO_NAME_PREFIX = "DECISION_";
    /**
     * Test repositories are named after the identity and are discarded and uninstalled after every
     * test.
     */
    private static final String TEST_REPO_NAME_PREFIX = "FILE_SERVER_TEST_";
    private static final String FILE_SERVER_CRASH_REMINDER_ID = "Fine-Core_Cluster_Reminder_File_Server_Crash";
    /**
     * Sent as the #template_id# value in the phone payload of the crash reminder.
     */
    private static final int MSG_ID = 135;

    private static final String ROOT_PATH = "/";
    private static final String TEST_FILE_NAME = "readWritePermissionCheckFile";

    /**
     * Created eagerly, so the constructor's crash check runs once, when the class is first used.
     */
    private static final FineFileServer instance = new FineFileServer();

    private FineFileServer() {
        ResourceRepository realOne = ResourceModuleContext.getRealCurrentRepo();
        // If the saved flag says open but the live repository is missing or has a different name,
        // the file server did not come up, so a reminder message is queued.
        if (FileServerConfig.getInstance().isOpen() && (realOne == null || !realOne.getRepoName().equals(FileServerConfig.getInstance().getRepoName()))) {
            messageTip();
        }

    }

    public static FineFileServer getInstance() {
        return instance;
    }

    /**
     * Can write configuration as a side effect. A live LOCAL_ENV repository clears the flag. A
     * DECISION_ repository with the flag off sets the flag and takes the protocol from the name's
     * suffix, so "DECISION_FTP" yields "FTP". With no live repository, the saved flag is returned
     * unchanged.
     */
    public boolean isOpen() {
        ResourceRepository realOne = ResourceModuleContext.getRealCurrentRepo();
        if (realOne != null) {
            if (realOne.getRepoName().equals("LOCAL_ENV")) {
                // 当前为本地环境时同步关闭状态
                setFileServerClosed();
            } else if (realOne.getRepoName().startsWith(DECISION_REPO_NAME_PREFIX) && !FileServerConfig.getInstance().isOpen()) {
                // 当前库已是FileServer库但没有设置启动标志时，同步状态
                String protocol = realOne.getRepoName().substring(DECISION_REPO_NAME_PREFIX.length());
                setFileServerOpen(protocol, realOne.getRepoName());
            }
        }

        return FileServerConfig.getInstance().isOpen();
    }

    public String getProtocol() {
        return FileServerConfig.getInstance().getProtocol();
    }

    /**
     * Uses the saved name and protocol when both are non-empty. Otherwise it falls back to the
     * live repository if that one is a DECISION_ repository, and otherwise it throws. The cast to
     * T is unchecked, so a wrong T only fails where the caller uses the result.
     */
    public <T extends RepositoryConfig> T getRepoConfig() throws Exception {
        String repoName = FileServerConfig.getInstance().getRepoName();
        String protocol = FileServerConfig.getInstance().getProtocol();
        if (StringUtils.isNotEmpty(repoName) && StringUtils.isNotEmpty(protocol)) {
            // A saved protocol of "SFTP" is looked up under the FTP identity.
            return (T) ResourceModuleContext.getRepoConfig(getIdentityFromProtocol(protocol), repoName);
        } else {
            // FileServer已被设置但没有设置fileServerConfig时，从当前库中获取
            ResourceRepository repo = ResourceModuleContext.getRealCurrentRepo();
            if (repo != null && repo.getRepoName().startsWith(DECISION_REPO_NAME_PREFIX)) {
                return (T) ResourceModuleContext.getRepoConfig(repo.getIdentity(), repo.getRepoName());
            }
        }

        throw new Exception("No exist config available, file server is not set yet.");
    }

    /**
     * Never throws: a failure to find a config is logged at info level, and an empty map is
     * returned.
     */
    public Map<String, Object> getRepoConfigMap() {
        try {
            RepositoryConfig repositoryConfig = getRepoConfig();
            if (repositoryConfig != null) {
                return RepoConfigHelper.configToMap(repositoryConfig);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info(e.getMessage(), e);
        }
        return new HashMap<>();
    }

    public String getWorkRoot() {
        // Finds the installed component by the saved repository name and returns an empty string
        // if it is not installed.
        InstalledComponent component = ResourceModuleContext.getInstaller().find(FileServerConfig.getInstance().getRepoName());
        if (component != null) {
            return component.getWorkRoot();
        }
        return "";
    }

    /**
     * Testing comes first, so nothing permanent is installed when the test fails. The exclusive
     * apply then replaces the current repository, and the saved state is written last. The
     * caller's config map is modified in place: for "SFTP" the identity is "FTP", the repository
     * is DECISION_SFTP, and the map gains protocol=SFTP.
     */
    public void open(String protocol, Map<String, Object> config, String workRoot) throws Exception {
        String identity = getIdentityFromProtocol(protocol);
        if(protocol.equals("SFTP")){
            config.put("protocol", "SFTP");
        }

        String repoName = buildRepoName(protocol);
        testFileServer(identity, config, workRoot);
        ProfileFactory.create(
                identity,
                repoName,
                workRoot,
                true,
                config
        ).install().apply(RepositoryApplyPolicy.EXCLUSIVE);
        setFileServerOpen(protocol, repoName);
    }

    /**
     * Does the same preparation as open, but leaves no repository installed and records nothing.
     */
    public void test(String protocol, Map<String, Object> config, String workRoot) throws Exception {
        String identity = getIdentityFromProtocol(protocol);
        if(protocol.equals("SFTP")){
            config.put("protocol", "SFTP");
        }
        testFileServer(identity, config, workRoot);
    }

    /**
     * Leaves the live repository alone. It points the configured repository name at LOCAL_ENV so
     * the switch happens on the next boot, and clears the open flag within the same update.
     */
    public void closeLater() throws Exception {
        Configurations.update(new WorkerAdaptor(ResourceModuleConfig.class) {
            @Override
            public void run() {
                FineLoggerFactory.getLogger().info("File server will close at next boot.");
                ResourceModuleConfig.getInstance().setRepositoryName("LOCAL_ENV");
                setFileServerClosed();
            }
        });
    }

    public void close() throws Exception {
        // The live repository is moved to LOCAL_ENV first, so the file server repository is no
        // longer current when it is discarded by its saved name.
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        ResourceModuleContext.discard(FileServerConfig.getInstance().getRepoName());
        setFileServerClosed();
    }

    /**
     * Builds a config object from the map and lets the context verify it; any exception is logged
     * and reported as false.
     */
    private boolean validateConfig(String identity, Map<String, Object> config) {
        try {
            final RepositoryConfig repoConfig = ProfileFactory.createConfig(identity, config);
            return ResourceModuleContext.verifyRepoConfig(identity, repoConfig);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return false;
    }

    /**
     * The protocol parameter receives the identity here. The test repository is applied as
     * SELECTABLE, so the current repository stays in place. Any install failure is rethrown as a
     * localized connection-failed message. A path that is not a directory and a failed read-write
     * probe each raise their own localized error.
     */
    private void testFileServer(String protocol, Map<String, Object> config, String workRoot) throws Exception {
        String repoName = TEST_REPO_NAME_PREFIX + protocol;
        try{
            // 测试通过install来实现
            try {
                ProfileFactory.create(
                        protocol,
                        repoName,
                        workRoot,
                        true,
                        config
                ).install().apply(RepositoryApplyPolicy.SELECTABLE);
            } catch (Exception e) {
                throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Dec_FileServer_Connect_failed", new String[]{protocol, protocol}));
            }

            ResourceRepository repository = ResourceModuleContext.getRepoByName(repoName);
            if(!repository.isDirectory(workRoot)) {
                throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Dec_FileServer_Permission_Denied", new String[]{workRoot}));
            } else if (!hasReadWritePermission(repository, workRoot)) {
                Object val = config.get("username");
                throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Dec_FileServer_Invalid_WorkRoot_Path", new String[]{val != null? String.valueOf(val): "", workRoot}));
            }
        } finally {
            // Runs on success and on failure alike, so a half-installed test repository does not
            // linger.
            ResourceModuleContext.discard(repoName);
            ResourceModuleContext.uninstall(repoName);
        }
    }

    /**
     * Re-verifies the saved settings: the identity comes from the saved protocol, and the SFTP
     * marker is added to the saved config map the same way open and test add it.
     */
    public boolean validateSavedConfig() throws Exception {
        String identity = getIdentityFromProtocol(getProtocol());
        Map<String, Object> config = getRepoConfigMap();
        if("SFTP".equals(getProtocol())){
            config.put("protocol", "SFTP");
        }
        return validateConfig(identity, config);
    }

    /**
     * Builds an absolute probe path: the root "/" is joined with the file name and prefixed with
     * "/", a work root that already starts with "/" is joined as is, and a relative one like
     * "data" gets a leading "/". It then creates the file, writes empty content, reads it back and
     * deletes it. The result is true only when both create and delete return true, and any
     * exception gives false.
     */
    boolean hasReadWritePermission(ResourceRepository repo, String workRoot) {
        try {
            // 检测根目录，用的相对路径去检测
            String testFile;
            if (ROOT_PATH.equals(workRoot)) {
                testFile = workRoot + StableUtils.pathJoin(new String[]{workRoot, TEST_FILE_NAME});
            } else {
                testFile = workRoot.startsWith(ROOT_PATH) ? StableUtils.pathJoin(new String[]{
                        workRoot, TEST_FILE_NAME}) :
                        ROOT_PATH + StableUtils.pathJoin(new String[]{
                                workRoot, TEST_FILE_NAME});
            }

            boolean result = repo.createFile(testFile);
            // 写
            repo.write(testFile, new ByteArrayInputStream(ArrayUtils.EMPTY_BYTE_ARRAY));
            // 读
            repo.read(testFile);
            // 清除
            return result && repo.delete(testFile);

        } catch (Exception e) {
            return false;
        }
    }

    private void setFileServerClosed() {
        // Skips the configuration transaction when the flag is already off.
        if (!FileServerConfig.getInstance().isOpen()) {
            return;
        }
        Configurations.update(new WorkerAdaptor(FileServerConfig.class) {
            @Override
            public void run() {
                FileServerConfig.getInstance().setOpen(false);
            }
        });
    }

    private void setFileServerOpen(String protocol, String repoName) {
        // Writes all three values in one update, so the saved protocol, name and flag change
        // together.
        Configurations.update(new WorkerAdaptor(FileServerConfig.class) {
            @Override
            public void run() {
                FileServerConfig.getInstance().setProtocol(protocol);
                FileServerConfig.getInstance().setRepoName(repoName);
                FileServerConfig.getInstance().setOpen(true);
            }
        });
    }

    private String buildRepoName(String protocol) {
        // Upper-cases the protocol, so "ftp" becomes "DECISION_FTP".
        return DECISION_REPO_NAME_PREFIX + protocol.toUpperCase();
    }

    private String getIdentityFromProtocol(String protocol) {
        // The match is case-sensitive; SFTP is told apart from FTP only by the protocol entry that
        // callers add to the config map.
        if (protocol.equals("SFTP")) {
            return "FTP";
        }

        return protocol;
    }

    private void messageTip() {
        // Queues a reminder in the message pool, with a localized title, empty content and the
        // template id in its phone payload.
        BaseMessage message = BaseMessage.createBaseMessage(InterProviderFactory.getProvider().getLocText(FILE_SERVER_CRASH_REMINDER_ID), "");
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put("#template_id#", MSG_ID);
        message.setPhoneJSONObject(jsonObject);
        BaseMessagePoolImpl.getInstance().insertMessage(message);
    }

}
