/*
 * Runs the jar upgrade of the platform and manages its backups and change log. The static files
 * list holds lib paths for every jar named in the cloud "jar10.update" description.
 * initDownloadItem refills it; rollback and the backup thread hand it to the "jar" backup module.
 * updateJar starts the upgrade and a backup on two threads and reports progress through the
 * "update" state hub, which getUpdateProcess reads. getUpdateLog merges change logs from several
 * projects, keeps whitelisted titles matching a keyword and returns them newest first.
 */
package com.fr.decision.webservice.v10.update;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.update.UpdateExecutor;
import com.fr.decision.update.info.DecUpdateCallBack;
import com.fr.decision.webservice.exception.backup.CannotUpdateException;
import com.fr.decision.webservice.v10.backup.DownloadItem;
import com.fr.decision.webservice.v10.backup.module.BackupFactory;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.joda.time.DateTime;
import com.fr.third.joda.time.format.DateTimeFormat;
import com.fr.third.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

public class UpdateService {
    private volatile static UpdateService instance;
    /**
     * Shared by all callers and threads: initDownloadItem clears and refills it, and backups read
     * it.
     */
    private static List<String> files = new LinkedList<String>();
    private static final String DATE = "yyyy-MM-dd";
    /**
     * Title prefixes, matched after upper-casing, that getUpdateLog keeps.
     */
    private static final String[] LOG_TYPE_WHITELIST = {"DEC", "REPORT", "MOBILE", "DESIGN", "CHART"};
    /**
     * Projects whose logs getSortedLog fetches in addition to the base URL, by putting each in
     * place of "DESIGN".
     */
    private static final String[] PROJECT_VALUES = {"DEC", "REPORT", "VISUAL", "CORE", "DB", "CRON", "CHART"};

    public static UpdateService getInstance() {
        if (instance == null) {
            synchronized (UpdateService.class) {
                if (instance == null) {
                    instance = new UpdateService();
                }
            }
        }
        return instance;
    }

    public List<BackupNodeBean> getBackupList() throws Exception {
        // Manual backup nodes of the jar module tagged "update"; an empty list when no jar backup
        // provider exists.
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName("jar");
        if (provider != null) {
            return provider.getManualBackupNodesByModuleName("update");
        }
        return new ArrayList<BackupNodeBean>();
    }

    public boolean rollback(String id) throws Exception {
        // Refreshes the file list so the backup taken below covers the jars the current
        // description names.
        List<String> snapshot;
        synchronized (files) {
            initDownloadItem();
            snapshot = new ArrayList<String>(files);
        }
        ModuleBackupProvider provider = BackupFactory.createBackupModule("jar");
        if (provider != null) {
            // The current jars are backed up before restoring, which leaves a new backup of the
            // state being replaced. The restored node is then deleted and the restore logged as an
            // operation metric.
            provider.manualBackup(snapshot, "", "update");
            provider.rollback(id);
            provider.deleteBackupNodes(new String[]{id});
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", "Dec-Update",
                    "Dec-Backup_File", "Dec-Log_Restore"));
            return true;
        }
        return false;
    }

    public void deleteBackup(String[] ids) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName("jar");
        if (provider != null) {
            // Does nothing when no jar backup provider exists.
            provider.deleteBackupNodes("Dec-Update", ids);
        }
    }

    public void updateJar() throws Exception {
        // Updating is refused when the process started as the designer.
        if (ModuleContext.isDesignerStartup()) {
            throw new CannotUpdateException();
        }
        final StateHubService updateService = StateHubManager.applyForService("update");
        // The "updating" flag in the state hub acts as a lock: while it is true this returns at
        // once without starting any thread.
        synchronized (UpdateService.class) {
            if (updateService.get("updating") != null && (Boolean) updateService.get("updating")) {
                return;
            }
            updateService.put("updating", true);
        }
        Runnable runnableForBackup = new Runnable() {
            @Override
            public void run() {
                try {
                    BaseModuleBackup provider = (BaseModuleBackup) BackupFactory.createBackupModule("jar");
                    if (provider != null) {
                        // Runs alongside the update thread with the file list as it currently
                        // stands; a failure is only logged and does not stop the update.
                        List<String> snapshot;
                        synchronized (files) {
                            snapshot = new ArrayList<String>(files);
                        }
                        provider.manualBackup(snapshot, "", "update");
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

            }
        };
        Runnable runnableForUpdate = new Runnable() {
            @Override
            public void run() {
                try {
                    // Progress counters are reset before execution so getUpdateProcess never shows
                    // figures from an earlier run; the callback receives the same state hub.
                    initProcess(updateService);
                    // The executor's boolean result picks the final status, "success" or "error".
                    if (UpdateExecutor.getInstance().execute(new DecUpdateCallBack(updateService))) {
                        updateService.put("updating", false);
                        updateService.put("status", "success");
                    } else {//更新执行失败
                        updateService.put("updating", false);//锁解除
                        updateService.put("status", "error");
                    }
                } catch (Exception e) {
                    try {
                        // On an exception the message is stored for getUpdateProcess; errors while
                        // writing to the hub are swallowed.
                        updateService.put("status", "error");
                        updateService.put("message", e.getMessage());
                    } catch (Exception e1) {

                    }
                } finally {
                    try {
                        // Clears the lock after every outcome, including exceptions, so a later
                        // updateJar call can start.
                        updateService.put("updating", false);//锁解除
                    } catch (Exception e) {

                    }
                }
            }

            /**
             * 载入锁
             */
            private void initProcess(StateHubService updateService) throws Exception {
                // The lock is set again here, inside the worker thread, along with the counter
                // reset.
                updateService.put("updating", true);//加锁
                updateService.put("totalFiles", 0);
                updateService.put("downloadedFiles", 0);
                updateService.put("currentSize", 0);
                updateService.put("totalSize", 0);
                updateService.put("currentJarName", "");
            }
        };
        ThreadFactory thread = new NamedThreadFactory(this.getClass().getSimpleName());
        // The update thread starts first; the two threads then run independently and neither is
        // joined.
        thread.newThread(runnableForUpdate).start();
        thread.newThread(runnableForBackup).start();
    }

    public Map<String, Object> getUpdateProcess() throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        StateHubService updateService = StateHubManager.applyForService("update");
        // While updating, only progress counters are returned; otherwise only the last status and
        // message, both null before any update has run.
        if (updateService.get("updating") != null && (Boolean) updateService.get("updating")) {
            result.put("updating", true);
            result.put("totalFiles", updateService.get("totalFiles"));
            result.put("downloadedFiles", updateService.get("downloadedFiles"));
            result.put("totalSize", updateService.get("totalSize"));
            result.put("currentJarName", updateService.get("currentJarName"));
            result.put("currentSize", updateService.get("currentSize"));
        } else {
            result.put("updating", false);
            result.put("status", updateService.get("status"));
            result.put("message", updateService.get("message"));
        }
        return result;
    }

    private void initDownloadItem() {
        synchronized (files) {
            try {
                // Cleared first, so a missing URL or a failed fetch or parse leaves the list empty
                // rather than holding old entries.
                files.clear();
                String url = CloudCenter.getInstance().acquireUrlByKind("jar10.update");
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                String rep = HttpToolbox.get(url);
                JSONArray ja = new JSONObject(rep).optJSONArray("server");
                for (int i = 0; i < ja.length(); i++) {
                    DownloadItem item = new DownloadItem(ja.optJSONObject(i));
                    // Each entry is "lib" joined with the item name, so a jar named a.jar becomes lib
                    // plus a.jar.
                    String file = StableUtils.pathJoin(new String[]{"lib", item.getName()});
                    files.add(file);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public String getLatestJarTime() throws Exception {
        initDownloadItem();
        // Fetches the description again and returns its buildNO field.
        String rep = HttpToolbox.get(CloudCenter.getInstance().acquireUrlByKind("jar10.update"));
        JSONObject jo = new JSONObject(rep);
        return jo.optString("buildNO");
    }

    public List<Map<String, String>> getUpdateLog(String start, String end, String keyword) throws Exception {
        // Both dates must match the yyyy-MM-dd pattern; a bad date is logged and rethrown before
        // any request is made.
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE);
            DateTime.parse(start, formatter);
            DateTime.parse(end, formatter);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        }
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        List<Map<String, String>> mapList = getSortedLog(start, end);
        if (mapList == null || mapList.isEmpty()) {
            return result;
        }
        // mapList is sorted oldest first, so walking it backwards yields newest first.
        for (int i = mapList.size() - 1; i >= 0; i--) {
            Map<String, String> map = mapList.get(i);
            String title = map.get("title");
            String updateTime = map.get("update");
            String createTime = map.get("create");
            // An entry needs a non-empty title starting with a whitelisted prefix and a non-empty
            // update time. The keyword is then matched as a substring of either, so an empty
            // keyword keeps every such entry.
            if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(updateTime) && isLogWhiteList(title)) {
                if (title.contains(keyword) || updateTime.contains(keyword)) {
                    Date update = new Date(updateTime);
                    Date create = new Date(createTime);
                    // Times are rewritten in place as epoch-millisecond strings on the maps parsed
                    // from the response.
                    map.put("update", String.valueOf(update.getTime()));
                    map.put("create", String.valueOf(create.getTime()));
                    result.add(map);
                }
            }
        }
        return result;
    }

    private List<Map<String, String>> getSortedLog(String start, String end) throws Exception {
        // start and end are appended as query parameters. Each project request reuses this URL
        // with every "DESIGN" replaced by the project name.
        String logURL = CloudCenter.getInstance().acquireUrlByKind("changelog10") + "&start=" + start + "&end=" + end;
        String rep = HttpToolbox.get(logURL);
        ObjectMapper mapper = new ObjectMapper();
        List<Map<String, String>> mapList = mapper.readValue(rep, new TypeReference<List<Map<String, String>>>() {
        });
        for (String projectValue : PROJECT_VALUES) {
            String tempRep = HttpToolbox.get(logURL.replace("DESIGN", projectValue));
            List<Map<String, String>> tempMapList = mapper.readValue(tempRep, new TypeReference<List<Map<String, String>>>() {
            });
            mapList.addAll(tempMapList);
        }
        // Sorts ascending by parsed update time; an entry whose update value cannot be parsed
        // makes the whole call throw.
        Collections.sort(mapList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> map1, Map<String, String> map2) {
                return new Date(map1.get("update")).compareTo(new Date(map2.get("update")));
            }
        });
        return mapList;
    }

    private boolean isLogWhiteList(String logTitle) {
        // Case-insensitive prefix match; for example, "Report fix" matches REPORT.
        String log = logTitle.toUpperCase();
        for (String logType : LOG_TYPE_WHITELIST) {
            if (log.startsWith(logType)) {
                return true;
            }
        }
        return false;
    }
}
