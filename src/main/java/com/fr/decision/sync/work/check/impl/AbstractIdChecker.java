/*
 * Validates each synced record, keyed by name, against platform records and against records
 * already accepted in this run. It collects failures per record and decides which platform records
 * get an id change, are covered or are deleted. check runs once per incoming record and fills
 * failedNames, failedIdNameMap and failedData. over must run after all checks: it removes failed
 * ids from the changes, deletes platform records whose id changed or that were marked for
 * deletion, and unlocks the getters for changes, covered names and deletions. Subclasses supply
 * the locale key and the actual deletion.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.work.check.IdChecker;
import com.fr.decision.webservice.exception.sync.SourceIdConflictException;
import com.fr.decision.webservice.exception.sync.SourceNameConflictException;
import com.fr.decision.webservice.exception.sync.SyncDataCheckException;
import com.fr.decision.webservice.exception.sync.SyncIdConflictException;
import com.fr.decision.webservice.exception.sync.SyncIdConflictWithPlatformException;
import com.fr.decision.webservice.exception.sync.SyncIdEmptyException;
import com.fr.decision.webservice.exception.sync.SyncNameConflictException;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractIdChecker<D extends BaseUserDataRecord> implements IdChecker<String, D> {

    /**
     * Localized label read once when the class loads and passed to OperateMessage.build for
     * id-change metrics.
     */
    private static final String SYNC = InterProviderFactory.getProvider().getLocText("Dec-Log_Sync");

    protected OneToOneCache<String, D> syncNameData;

    protected OneToOneCache<String, D> platformNameData;

    protected OperationType creationType;

    private SourceConflictStrategy sourceConflictStrategy;

    /**
     * Set only at the end of over; until then the getters that expose its results throw.
     */
    private boolean over;

    /**
     * When false, check only looks for source conflicts by name and returns before any id rule.
     */
    private boolean useId;

    /**
     * Names marked as failed; addFailedData skips any name already here, so callers must record a
     * failure before they add the name.
     */
    Set<String> failedNames = new HashSet<>(0);

    /**
     * key:id,value:name
     */
    Map<String, String> failedIdNameMap = new HashMap<>(0);

    Set<FailedData> failedData = new LinkedHashSet<>(0);

    /**
     * 平台旧id -> 同步新id
     */
    BiMap<String, String> changedPlatformIds = HashBiMap.create(0);

    /**
     * 需要删除的来源冲突对象,key:id,value:name
     */
    private Map<String, String> deletedSourceConflictIdNames = new HashMap<>();

    /**
     * 需要被覆盖的来源冲突对象
     */
    private Set<String> coveredSourceConflictNames = new HashSet<>();


    public AbstractIdChecker(OperationType creationType, SourceConflictStrategy sourceConflictStrategy,
                             boolean useId, OneToOneCache<String, D> syncNameData,
                             OneToOneCache<String, D> platformNameData) {
        this.sourceConflictStrategy = sourceConflictStrategy;
        this.creationType = creationType;
        this.useId = useId;
        this.syncNameData = syncNameData;
        this.platformNameData = platformNameData;
    }

    /**
     * 检查并移除此次同步错误的数据
     *
     * @param n 角色/部门名称
     * @param data 同步来的数据
     * @return 从错误队列中返回此条数据是否出错：true:出错，false：无错误
     */
    @Override
    public boolean check(String n, D data) {

        boolean hasError = false;

        String id = data.getId();

        D platformData = platformNameData.get(n);

        // key为名称，value为同步数据
        Entry<String, D> syncEntry = new Entry<>(n, data);
        if (platformData != null) {

            Entry<String, D> platformEntry = new Entry<>(n, platformData);

            // A name match is a source conflict only when the two records were created by
            // different operation types; the configured strategy then decides.
            hasError = creationType != platformData.getCreationType()
                    && resolveSourceConflict(platformEntry, syncEntry, sourceConflictStrategy);

        } else if (useId) {
            // With no name match, the platform record holding the same id is used. Here the
            // strategy is null, so COVER never applies, and the conflict is an error unless the
            // platform record is disabled and was last operated by sync.
            Entry<String, D> platformEntry = platformNameData.getByPrimary(id);
            if (platformEntry != null) {
                hasError = creationType != platformEntry.getValue().getCreationType()
                        && resolveSourceConflict(platformEntry, syncEntry, null);
            }

        }
        if (!useId) {
            return hasError;
        }
        // 名称已失败时记录其id
        if (failedNames.contains(n)) {
            putIfNotEmpty(id, n);
            hasError = true;
        }
        if (StringUtils.isEmpty(id)) {
            resolveIdEmpty(n);
            hasError = true;
        }
        String platformId = platformData != null ? platformData.getId() : null;
        // The same name with a different id than on the platform goes to
        // resolveIdConflictWithPlatform, which either fails the name or plans an old-to-new id
        // change.
        if (!hasError && platformId != null && !Objects.equals(platformId, id)) {
            hasError = resolveIdConflictWithPlatform(n, platformId, id);
        }

        String existedId = syncNameData.getPrimaryByKey(n);
        // Example: syncNameData maps A to id1 and the row is (A, id2); resolveIdConflict reports
        // A, ties both id2 and id1 to A in failedIdNameMap and drops A from syncNameData.
        if (existedId != null && !Objects.equals(existedId, id)) {
            resolveIdConflict(n, existedId, id);
            hasError = true;
        }
        // Finds which accepted name already owns this id. If none does, an id that failed earlier
        // still counts as an error, and under a different name it adds a name conflict for the
        // current name.
        String formerN = syncNameData.getKeyByPrimary(data.getId());
        if (formerN == null) {
            formerN = failedIdNameMap.get(id);
            if (formerN != null) {
                hasError = true;
                if (!Objects.equals(formerN, n)) {
                    addFailedData(SyncNameConflictException.EXCEPTION, n, formerN);
                    failedNames.add(n);
                }
            }
        } else if (!Objects.equals(formerN, n)) {
            // Example: syncNameData maps A to id1 and the row is (B, id1); resolveNameConflict
            // reports both A and B, drops A from syncNameData and marks both names failed.
            resolveNameConflict(n, formerN, data.getId());
            hasError = true;
        }

        return hasError;
    }

    @Override
    public void over() throws Exception {
        // The inverse view is keyed by new id, and Guava inverse views write through, so taking
        // out keys that match failed ids also drops their old-to-new entries.
        CollectionUtil.removeAll(changedPlatformIds.inverse(), failedIdNameMap.keySet());
        int count = 0;
        Map<String, String> changedIdNames = new HashMap<>();
        for (Map.Entry<String, String> entry : changedPlatformIds.entrySet()) {
            count++;
            String oldId = entry.getKey();
            String newId = entry.getValue();

            String platformName = this.platformNameData.getKeyByPrimary(oldId);
            changedIdNames.put(oldId, platformName);

            FineLoggerFactory.getLogger().warn("platform {}:{}'s id changed: oldId is {}, newId is{}", localeKey(),
                    platformName, oldId, newId);
            // count is raised before this test, so only the first 19 id changes produce an
            // operation metric; every change is still logged.
            if (count < 20) {
                String detail = InterProviderFactory.getProvider()
                        .getLocText("Dec-Log_Sync_Id_Change_Detail", new String[]{oldId, newId});
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager",
                        localeKey(), platformName, "Dec-Log_Sync_Id_Change", SYNC, detail, ""));
            }
        }

        // 删除id改变的平台数据，并清理缓存
        if (!changedIdNames.isEmpty()) {
            // Cached platform entries are removed by name before the records are deleted by old
            // id.
            changedIdNames.values().forEach(name -> platformNameData.remove(name));
            deletePlatformData(changedIdNames.keySet().toArray(new String[0]));
        }

        // 失败的名称不再覆盖
        this.coveredSourceConflictNames.removeAll(this.failedNames);

        // 删除来源冲突的数据，并清理缓存
        if (!deletedSourceConflictIdNames.isEmpty()) {
            // Records queued by resolveSourceConflict are handled the same way: first the cache
            // entry by name, then the record by id.
            deletedSourceConflictIdNames.values().forEach(name -> this.platformNameData.remove(name));
            deletePlatformData(deletedSourceConflictIdNames.keySet().toArray(new String[0]));
        }
        this.over = true;
    }

    @Override
    public Set<String> getFailedIds() {
        return failedIdNameMap.keySet();
    }

    @Override
    public Set<FailedData> getFailedResult() {
        return failedData;
    }

    @Override
    public Map<String, String> getChangedPlatformIds() {
        if (over) {
            return changedPlatformIds;
        }
        throw new UnsupportedOperationException("not over");
    }

    public Set<String> getCoveredSourceConflictNames() {
        if (over) {
            return coveredSourceConflictNames;
        }
        throw new UnsupportedOperationException("not over");
    }

    public Map<String, String> getDeletedSourceConflictIdNames() {
        if (over) {
            return deletedSourceConflictIdNames;
        }
        throw new UnsupportedOperationException("not over");
    }

    protected abstract String localeKey();

    /**
     * Receives the old ids of renamed records and the ids of source-conflicting records; over
     * makes both calls.
     */
    protected abstract void deletePlatformData(String... ids) throws Exception;

    /**
     * 处理id为空错误
     *
     * @param n 角色/部门名
     */
    protected void resolveIdEmpty(String n) {
        addFailedData(SyncIdEmptyException.EXCEPTION, n);
        failedNames.add(n);
    }

    /**
     * 处理id与平台id产生的冲突
     *
     * @param n 名称
     * @param platformId 平台数据id
     * @param id 同步数据id
     * @return 是否出错
     */
    protected boolean resolveIdConflictWithPlatform(String n, String platformId, String id) {
        D platform = platformNameData.get(n);
        // Non-manual platform records get a planned old-to-new id change and no error; over still
        // drops the change if the new id fails.
        if (platform.getCreationType() == ManualOperationType.KEY) {
            //有手动创建的数据，怎么也不能换掉
            addFailedData(SyncIdConflictWithPlatformException.EXCEPTION, n, platformId, id);
            failedNames.add(n);
            putIfNotEmpty(id, n);
            return true;
        }
        changedPlatformIds.forcePut(platformId, id);
        return false;
    }

    /**
     * 处理id冲突错误
     *
     * @param n 角色/部门名
     * @param existedId 已存在id
     * @param id 当前id
     */
    protected void resolveIdConflict(String n, String existedId, String id) {
        addFailedData(SyncIdConflictException.EXCEPTION, n, existedId, id);
        putIfNotEmpty(id, n);
        removeFromCorrectList(n, existedId);
    }

    /**
     * 处理名称冲突错误
     *
     * @param n 角色/部门名称
     * @param formerN 原先名称
     * @param id id
     */
    protected void resolveNameConflict(String n, String formerN, String id) {
        // Failures are recorded before the names go into failedNames, because addFailedData
        // ignores names that are already there.
        addFailedData(SyncNameConflictException.EXCEPTION, formerN, n);
        addFailedData(SyncNameConflictException.EXCEPTION, n, formerN);
        removeFromCorrectList(formerN, id);
        failedNames.add(n);
    }

    /**
     * 解决来源冲突的问题
     */
    protected boolean resolveSourceConflict(Entry<String, D> platformEntry, Entry<String, D> syncEntry,
                                            SourceConflictStrategy strategy) {
        D platformData = platformEntry.getValue();

        // 已禁用且最后由同步操作的平台数据直接删除，不算出错
        if (!platformData.isEnable() && platformData.getLastOperationType() == SyncOperationType.KEY) {
            // Queued for deletion in over, keyed by id, with the name kept for cache cleanup.
            deletedSourceConflictIdNames.put(platformData.getId(), platformEntry.getKey());
            return false;
        }
        // COVER puts the platform name in the covered set; over later removes any of those names
        // that failed.
        if (strategy == SourceConflictStrategy.COVER) {
            coveredSourceConflictNames.add(platformEntry.getKey());
            return false;
        }
        // A matching key means check found the conflict by name; a different key means it came
        // through the id lookup.
        SyncDataCheckException exception = platformEntry.getKey().equals(syncEntry.getKey()) ?
                SourceNameConflictException.EXCEPTION :
                SourceIdConflictException.EXCEPTION;
        addFailedData(exception, syncEntry.getKey(),
                UserSourceFactory.getInstance().getUserSource(platformData.getCreationType()).locale(),
                platformEntry.getKey());
        failedNames.add(syncEntry.getKey());
        putIfNotEmpty(syncEntry.getValue().getId(), syncEntry.getKey());
        FineLoggerFactory.getLogger()
                .error("{} source conflict, platform data id:{} name:{}, sync data id:{} name:{}", localeKey(),
                        platformData.getId(), platformEntry.getKey(), syncEntry.getValue().getId(),
                        syncEntry.getKey());
        return true;
    }

    void addFailedData(SyncDataCheckException e, String n, String... params) {
        // The size test comes before the add and uses >, so up to 21 reports are kept: at 20 one
        // more is still added.
        if (failedData.size() > 20) {
            return;
        }
        if (!failedNames.contains(n)) {
            failedData.add(FailedData.create(n, e, params));
        }
    }

    void putIfNotEmpty(String id, String n) {
        // The first non-empty name for an id wins; an id mapped to an empty name can still be
        // given one.
        if (!failedIdNameMap.containsKey(id) || StringUtils.isEmpty(failedIdNameMap.get(id))) {
            failedIdNameMap.put(id, n);
        }
    }

    private void removeFromCorrectList(String n, String id) {
        syncNameData.remove(n);
        failedNames.add(n);
        putIfNotEmpty(id, n);
    }
}
