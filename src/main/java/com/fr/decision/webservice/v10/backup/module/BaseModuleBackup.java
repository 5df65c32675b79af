/*
 * Keeps a static registry of backup providers keyed by module name and implements the shared
 * backup and restore flow that concrete modules build on. A backup gathers every file under a root
 * directory, checks the backup name, copies the files under the configured backup path (split by
 * module and by auto or manual type) and records a BackupNodeBean through the node controller.
 * Database backup and restore use the same node folder and are wrapped in before() and after(),
 * which change entity annotation lengths and then set them back. Each module also gets a recurring
 * Quartz job in group "backup", created when it is constructed and recreated by
 * updateScheduleBackupJob.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.config.BaseDBEnv;
import com.fr.config.ConfigTablePriority;
import com.fr.config.Configuration;
import com.fr.config.Type;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.decision.backup.BackUpContext;
import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.RecoveryContext;
import com.fr.decision.backup.SourceDetail;
import com.fr.decision.backup.TableTopology;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.config.ModuleBackupConfig;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.webservice.exception.backup.BackupIOException;
import com.fr.decision.webservice.exception.backup.NoFileToBackupException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.backup.BackupModuleJob;
import com.fr.decision.webservice.v10.backup.utils.PluginBackupUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.db.PluginDBManager;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseModuleBackup implements ModuleBackupProvider {

    /**
     * Type tags stored in a node's type field and matched by createQueryCondition; the folder
     * names in createAutoBackupPath and createManualBackupPath are separate literals with the same
     * text.
     */
    private static final String AUTO = "auto";
    private static final String MANUAL = "manual";
    /**
     * Divisor that turns byte lengths into the megabyte sizes stored on nodes and compared against
     * the backup memory limit.
     */
    private static final int ONE_MB = 1024 * 1024;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    /**
     * Pattern for the timestamp used as the backup name when none is given; it contains no slash,
     * so it passes checkBackupName.
     */
    private static final String TIME_FORMAT = "yyyy.MM.dd_HH.mm.ss";

    /**
     * Static, so one registry is shared by every subclass; it is keyed by getModuleName().
     */
    private static Map<String, ModuleBackupProvider> map = new ConcurrentHashMap<String, ModuleBackupProvider>();


    /**
     * Set in the constructor before the schedule job is added; config lookups, node queries and
     * auto backups use it.
     */
    private String moduleName;

    /**
     * Only the first provider registered under a name is kept. setModuleConfig runs before the
     * put, so if it throws, the error is logged and the provider stays unregistered.
     */
    public static void register(ModuleBackupProvider provider){
        try {
            if (!map.containsKey(provider.getModuleName())) {
                provider.setModuleConfig();
                map.put(provider.getModuleName(), provider);
            }
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(),e);
        }
    }

    /**
     * Returns null for a name that was never registered or was removed by reset().
     */
    public static ModuleBackupProvider fromModuleName(String moduleName){
        if (map.containsKey(moduleName)) {
            return map.get(moduleName);
        }
        return null;
    }

    /**
     * Empties the registry only; scheduled Quartz jobs stay in place.
     */
    public static void reset(){
        map.clear();
    }

    @Override
    public boolean needClusterProxy() throws Exception {
        return false;
    }

    /**
     * Removes and re-adds the job of every registered provider, so a changed backup frequency in
     * BackupConfig takes effect on the next trigger.
     */
    public static void updateScheduleBackupJob() throws Exception {
        for (Map.Entry<String, ModuleBackupProvider> entry : map.entrySet()) {
            JobKey jobKey = new JobKey(entry.getKey(), "backup");
            if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
            }
            entry.getValue().addScheduleJob(jobKey);
        }
    }

    /**
     * A job is added only when none exists for this name, so an existing job keeps its old trigger
     * until updateScheduleBackupJob runs. Scheduler errors are logged and do not stop
     * construction.
     */
    public BaseModuleBackup(String name) {
        setModuleName(name);
        try {
            JobKey jobKey = new JobKey(name, "backup");
            if (!QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                addScheduleJob(jobKey);
            }
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(),e);
        }
    }

    /**
     * Hook: when true, doBackupAction rejects an empty file list with NoFileToBackupException.
     */
    public boolean needCheckFilesNotEmpty(){
        return true;
    }

    /**
     * Hook: when false, createBackupNode skips the file list and gets the node size from
     * PluginBackupUtils.backupPluginsWithTmpDir instead.
     */
    public boolean needWriteBackupFiles(){
        return true;
    }

    @Override
    public void setModuleConfig() throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ModuleBackupConfig config = new ModuleBackupConfig();
                config.setModuleName(moduleName);
                BackupConfig.getInstance().setModuleBackupConfig(config);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BackupConfig.class};
            }
        });
    }

    @Override
    public void setAutoBackup(final boolean b) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BackupConfig.getInstance().getModuleBackupConfig(moduleName).setAutoBackup(b);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BackupConfig.class};
            }
        });
    }

    @Override
    public List<BackupNodeBean> getAutoBackupNodes() throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(createQueryCondition(moduleName,AUTO));
    }

    @Override
    public List<BackupNodeBean> getManualBackupNodes() throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(createQueryCondition(moduleName, MANUAL));
    }

    @Override
    public List<BackupNodeBean> getManualBackupNodesByModuleName(String moduleName) throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(createQueryCondition(moduleName, MANUAL));
    }

    @Override
    public boolean isAutoBackup() {
        return BackupConfig.getInstance().getModuleBackupConfig(moduleName).isAutoBackup();
    }

    @Override
    public void deleteBackupNodes(String[] ids) throws Exception {
        if (ArrayUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
                if (bean != null) {
                    String resourceName = bean.getBackupName();
                    ResourceIOUtils.delete(StableUtils.pathJoin(bean.getSavePath(), resourceName));
                    SystemContext.getInstance().getBackupNodeController().remove(id);
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", getModuleNameInter(), "Dec-Backup_File", "Dec-Log_Delete"));
                }
            }
        }
    }

    @Override
    public void deleteBackupNodes(String moduleName, String[] ids) throws Exception {
        if (ArrayUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
                if (bean != null) {
                    String resourceName = bean.getBackupName();
                    ResourceIOUtils.delete(StableUtils.pathJoin(bean.getSavePath(), resourceName));
                    SystemContext.getInstance().getBackupNodeController().remove(id);
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", moduleName, "Dec-Backup_File", "Dec-Log_Delete"));
                }
            }
        }
    }

    @Override
    public String getModuleNameInter() {
        return StringUtils.EMPTY;
    }

    @Override
    public void renameBackupNode(String id, String name) throws Exception {
        checkBackupName(name);
        BackupNodeBean bean = SystemContext.getInstance().getBackupNodeController().getById(id);
        if (bean != null) {
            String oldPath = StableUtils.pathJoin(bean.getSavePath(), bean.getBackupName());
            String newPath = StableUtils.pathJoin(bean.getSavePath(), name);
            if (ComparatorUtils.equals(name, bean.getBackupName()) || ResourceIOUtils.exist(newPath)) {
                throw new DuplicatedNameException();
            }
            ResourceIOUtils.renameTo(oldPath, newPath);
            bean.setBackupName(name);
            SystemContext.getInstance().getBackupNodeController().update(bean);
        }
    }

    @Override
    public String createAutoBackupPath() {
        return StableUtils.pathJoin(getBackupPath(), getModuleName(), "auto");
    }

    @Override
    public String createManualBackupPath() {
        return StableUtils.pathJoin(getBackupPath(), getModuleName(), "manual");
    }

    @Override
    public void updateResource(String file, String fileUrl) throws Exception {}


    @Override
    public void addScheduleJob(JobKey jobKey) throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 2, 0, 0);//设置每天凌晨2点执行定时任务

        Map<String, Object> param = new HashMap<String, Object>();
        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        long frequency = (long) (BackupConfig.getInstance().getFrequency()) * 24 * ONE_HOUR;
        triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup()).startAt(new Date(cal.getTime().getTime() + frequency));
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        // In Quartz, a missed run is not fired at once; the trigger waits for its next regular
        // time.
        schedule.withMisfireHandlingInstructionNextWithExistingCount();
        schedule.withIntervalInHours(BackupConfig.getInstance().getFrequency() * 24);
        schedule.repeatForever();
        triggerBuilder.withSchedule(schedule);
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "auto backup job", BackupModuleJob.class, triggerBuilder.build(), param);
    }

    @Override
    public void manualBackup(List<String> files, String backupName,String moduleName) throws Exception {
        String backupPath = StableUtils.pathJoin(getBackupPath(), moduleName, "manual");
        backupName = StringUtils.isEmpty(backupName) ? DateUtils.getDate2Str(TIME_FORMAT, new Date()) : backupName;
        BackupNodeBean backupNode = doBackupAction(files, backupName, backupPath, MANUAL,moduleName);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", "Dec-Update", "Dec-Backup_File", "Dec-Log_Update"));
    }

    /**
     * Retention check before each auto backup: when the count reaches the backup number or the
     * summed sizes in MB exceed the backup memory, exactly one node (the last in the
     * backupTime-sorted list) is deleted. Example: with a limit of 5 and 5 nodes, one is removed
     * and the new one brings the count back to 5.
     */
    protected BackupNodeBean autoBackupDir(String rootDir) throws Exception{
        List<BackupNodeBean> backupNodes = SystemContext.getInstance().getBackupNodeController().find(createQueryCondition(moduleName, AUTO));
        if (backupNodes != null && !backupNodes.isEmpty()){
            double fileSize = getBackupFileSize(backupNodes);
            int size = backupNodes.size();
            if (size >= BackupConfig.getInstance().getBackupNumber() || fileSize > BackupConfig.getInstance().getBackupMemory()) {
                deleteBackupNodes(new String[] {backupNodes.get(size - 1).getId()});
            }
        }
        BackupNodeBean backupNode = doBackupAction(rootDir, DateUtils.getDate2Str(TIME_FORMAT, new Date()), createAutoBackupPath(), AUTO);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        return backupNode;
    }


    /**
     * The node argument is not used; only the files are copied back.
     */
    protected void rollbackModule(String desDir,String srcDir, BackupNodeBean backupNode)throws Exception {
        doRestoreAction(desDir, srcDir);
    }

    protected BackupNodeBean manualBackupDir(String rootDir, String backupName) throws Exception {
        backupName = StringUtils.isEmpty(backupName) ? DateUtils.getDate2Str(TIME_FORMAT, new Date()) : backupName;
        BackupNodeBean backupNode = doBackupAction(rootDir, backupName, createManualBackupPath(), MANUAL);
        SystemContext.getInstance().getBackupNodeController().add(backupNode);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", getModuleNameInter(), "Dec-Backup_File", "Dec-Log_Add"));
        return backupNode;
    }

    void backupDB(BackupNodeBean node) throws Exception {
        // Runs only after the database migration has been done; otherwise it does nothing.
        if (MigrationContext.getInstance().isAlreadyTransferred()){
            try {
                //backup
                before();
                try {
                    // The finally block restores the annotation lengths even when the backup
                    // fails, so before() and after() stay paired.
                    BackUpContext.backUp(initSetting(), StableUtils.pathJoin(node.getSavePath(), node.getBackupName()).concat("/"));
                } finally {
                    after();
                }
            }catch (Exception e){
                // The exception is not logged here. It is rethrown after the half-written node's
                // files and record are removed.
                FineLoggerFactory.getLogger().error("Backup database failed.");
                if (node != null){
                    String id = node.getId();
                    if (id != null)deleteBackupNodes(new String[]{id});
                }
                throw e;
            }
        }
    }

    void restoreDB(BackupNodeBean node) throws Exception {
        // Unlike backupDB, a failure here leaves the node in place and simply propagates.
        if (MigrationContext.getInstance().isAlreadyTransferred()){
            before();
            //restore
            try {
                RecoveryContext.recover(initSetting(), StableUtils.pathJoin(node.getSavePath(), node.getBackupName()).concat("/"));
            } finally {
                after();
            }
        }
    }

    /**
     * Resets the id and value column lengths on the Entity and ClassHelper annotations to 255 and
     * 65536. These values are changed on the classes themselves, so every before() must be
     * followed by this.
     */
    private void after() {
        BackUpUtils.changeAnnotationValue(Entity.class,"id","length",255);
        BackUpUtils.changeAnnotationValue(ClassHelper.class,"id","length",255);
        BackUpUtils.changeAnnotationValue(Entity.class,"value","length",65536);
    }

    /**
     * Sets the lengths from BackupConfig's custom key and value settings for the duration of a
     * database backup or restore.
     */
    private void before() {
        BackUpUtils.changeAnnotationValue(Entity.class,"id","length", BackupConfig.getInstance().getCustomKeyLength());
        BackUpUtils.changeAnnotationValue(ClassHelper.class,"id","length", BackupConfig.getInstance().getCustomKeyLength());
        BackUpUtils.changeAnnotationValue(Entity.class,"value","length",BackupConfig.getInstance().getCustomValueLength());
    }

    /**
     * Collects three data sources. Only the decision database is marked associated, so only it
     * receives the extra topologies from FineDBTransferManager.
     */
    private BackUpSetting initSetting() throws Exception {
        BackUpSetting setting = new BackUpSetting();

        setting.addDetail(createSourceDetail(BaseDBEnv.getDBContext(),false));
        setting.addDetail(createSourceDetail(DecisionDBEnv.getDBContext(),true));
        setting.addDetail(createSourceDetail(PluginDBManager.getInstance().getDbContext(),false));
        return setting;
    }

    /**
     * BackupNodeEntity is matched by simple name and left out, so backup records are not included
     * in a backup or a restore. Classes whose TableAssociation has associated() true are skipped.
     * A ConfigTablePriority Main class becomes one table with its Fellow classes attached, and
     * every class without that annotation becomes its own table.
     */
    private SourceDetail createSourceDetail(DBContext context,boolean associated) throws Exception {
        List<Class> classes = new ArrayList<Class>(context.getEntityClasses());
        List<Class> newClasses = new ArrayList<Class>();
        List<Class> fellows = new LinkedList<Class>();
        Class main = null;
        for (Class clazz : classes){
            if (!ComparatorUtils.equals(clazz.getSimpleName(), BackupNodeEntity.class.getSimpleName())) {
                newClasses.add(clazz);
            }
        }
        List<TableTopology> tableTopologies = new LinkedList<TableTopology>();
        for (Class clazz : newClasses){
            if (clazz.isAnnotationPresent(TableAssociation.class)){
                //如果注解中指明table不扫描fellow，那么剔除表
                TableAssociation tableAssociation = (TableAssociation) clazz.getAnnotation(TableAssociation.class);
                if (tableAssociation.associated()){
                    continue;
                }
            }
            if (clazz.isAnnotationPresent(ConfigTablePriority.class)){
                ConfigTablePriority marker = (ConfigTablePriority)clazz.getAnnotation(ConfigTablePriority.class);
                if (marker.value() == Type.Main){
                    // This is checked only when assertions are enabled. Otherwise a later Main
                    // class replaces an earlier one.
                    assert main == null;
                    main = clazz;
                }
                if (marker.value() == Type.Fellow){
                    fellows.add(clazz);
                }

            } else {
                tableTopologies.add(new TableTopology(clazz));
            }
        }
        if (associated){
            tableTopologies.addAll(FineDBTransferManager.getTableTopology());
        }

        // Without a Main class, any Fellow classes collected are dropped. When there is one, its
        // table is added after all the others.
        if (main != null) {
            TableTopology mainTable = new TableTopology(main);
            for (Class fellow : fellows) {
                mainTable.addFellow(new TableTopology(fellow));
            }
            tableTopologies.add(mainTable);
        }


        return new SourceDetail(context,tableTopologies);
    }

    /**
     * A missing root directory gives an empty list, which then fails unless
     * needCheckFilesNotEmpty() is false.
     */
    private BackupNodeBean doBackupAction(String rootDir, String backupName, String savePath, String type) throws Exception{
        List<String> files = new ArrayList<String>();
        if (ResourceIOUtils.exist(rootDir)){
            searchAllFiles(rootDir, files);
        }
        return doBackupAction(files, backupName, savePath, type, moduleName);
    }

    /**
     * The checks run in order (name, empty list, existing target) before anything is written, so a
     * rejected backup leaves no files behind.
     */
    private BackupNodeBean doBackupAction(List<String> files, String backupName, String savePath, String type,String moduleName) throws Exception{
        checkBackupName(backupName);
        if (files.isEmpty() && needCheckFilesNotEmpty()) {
            throw new NoFileToBackupException();
        }
        if (ResourceIOUtils.exist(StableUtils.pathJoin(savePath, backupName))){
            throw new DuplicatedNameException();
        }
        return createBackupNode(files, backupName, savePath, type, moduleName);
    }

    private BackupNodeBean createBackupNode(List<String> files, String backupName, String savePath, String type, String moduleName) throws Exception {
        BackupNodeBean backupNode = new BackupNodeBean();
        backupNode.setBackupModule(moduleName);
        backupNode.setType(type);
        backupNode.setBackupTime(new Date());
        backupNode.setBackupName(backupName);
        backupNode.setSavePath(savePath);
        // The size comes from whichever writer is used and is in megabytes.
        double size = needWriteBackupFiles() ? writeBackupFiles(StableUtils.pathJoin(savePath, backupName), files) :
                PluginBackupUtils.backupPluginsWithTmpDir(StableUtils.pathJoin(savePath, backupName));
        backupNode.setSize(size);
        return backupNode;
    }

    /**
     * Each file is written to path joined with its full source path, so "resources/a.xml" ends up
     * at savePath/name/resources/a.xml. Files whose stream is null are skipped and not counted in
     * the size.
     */
    private double writeBackupFiles(String path, List<String> files) throws Exception {
        double size = 0;
        for (String file : files) {
            InputStream in = ResourceIOUtils.read(file);
            if (in != null) {
                size += ResourceIOUtils.getLength(file) / (double) ONE_MB;
                if (!ResourceIOUtils.tryWrite(StableUtils.pathJoin(path, file), in)) {
                    throw new BackupIOException("Error happens when writing the file. There may be a problem with your backup settings.");
                }
            }
        }
        return size;
    }

    /**
     * Each backed-up path has the srcDir prefix cut off and is joined onto desDir. Example: with
     * srcDir ".../n/resources", the file ".../n/resources/x.xml" is written to "resources" joined
     * with "/x.xml". Files in desDir that are not in the backup are left as they are.
     */
    private void doRestoreAction(String desDir, String srcDir) throws Exception{
        List<String> files = new ArrayList<String>();
        searchAllFiles(srcDir, files);
        for (String file : files) {
            InputStream in = ResourceIOUtils.read(file);
            if (in != null && !ResourceIOUtils.tryWrite(
                    StableUtils.pathJoin(desDir, file.substring(srcDir.length())), in)) {
                throw new BackupIOException("Error happens when writing the file. There may be a problem with your backup settings.");
            }
        }
    }

    /**
     * Depth-first walk that collects only leaf paths. A root that is not a directory is added as a
     * single entry.
     */
    private void searchAllFiles(String rootName, List<String> files) {
        if (ResourceIOUtils.isDirectory(rootName)) {
            String[] paths = ResourceIOUtils.list(rootName);
            for (String path : paths) {
                searchAllFiles(StableUtils.pathJoin(rootName, path), files);
            }
        } else {
            files.add(rootName);
        }
    }

    private void setModuleName(String moduleName){
        this.moduleName = moduleName;
    }

    /**
     * A null name passes. Separators and "." or ".." are rejected so the name stays a single path
     * segment under the save path.
     */
    private static void checkBackupName(String name) {
        if (name != null && (name.contains("/") || name.contains("\\")
                || ComparatorUtils.equals(name, ".") || ComparatorUtils.equals(name, ".."))) {
            throw new IllegalArgumentException("Invalid backup name: " + name);
        }
    }

    /**
     * Matches both module and type, with results sorted on backupTime; autoBackupDir depends on
     * this order to pick the node it deletes.
     */
    private QueryCondition createQueryCondition(String backupModule, String type) {
        Restriction moduleRestriction = RestrictionFactory.eq("backupModule", backupModule);
        Restriction typeRestriction = RestrictionFactory.eq("type", type);
        return QueryFactory.create().addRestriction(RestrictionFactory.and(moduleRestriction, typeRestriction)).addSort("backupTime", true);
    }

    /**
     * Adds up the recorded megabyte sizes; it does not measure files on disk.
     */
    private double getBackupFileSize(List<BackupNodeBean> backupNodes){
        double size = 0d;
        for (BackupNodeBean node : backupNodes){
            size += node.getSize();
        }
        return size;
    }

    /**
     * The configured path is normalised by BackUpUtils.formatBackupPath before any module folder
     * is joined onto it.
     */
    private String getBackupPath(){
        String path = BackupConfig.getInstance().getBackupPath();
        return BackUpUtils.formatBackupPath(path);
    }
}
