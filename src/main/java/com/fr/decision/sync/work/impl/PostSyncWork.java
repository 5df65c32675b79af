/*
 * Synchronizes posts from source rows into the platform, keying both caches by trimmed post name.
 * preparePlatformData loads the platform posts, and beforePrepareSyncData creates a PostIdChecker
 * over both caches. prepareSyncData builds one Post per row and attaches it. afterPrepareSyncData
 * finishes the checker and reports changed and failed ids. A row gets a post only when a
 * department is already set on it.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.Post;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.check.impl.PostIdChecker;
import com.fr.general.data.DataModel;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;
import java.util.Map;

/**
 * 岗位的同步任务
 */
public class PostSyncWork extends OneToOneSyncWork<Post> {

    /**
     * Placed after department sync's 2; prepareSyncData needs the row's department to be set
     * already.
     */
    public static final int PROCESS_ORDER = 3;

    public PostSyncWork(PersonnelController personnelController, SyncDetail detail) {
        super(personnelController, detail);
    }

    @Override
    public void preparePlatformData() throws Exception {
        this.platformData = CacheFactory.getDefaultCache();
        List<Post> posts = this.controller.find(QueryFactory.create());
        // Names are trimmed on the record itself before keying, which matches the trimmed names
        // read from the source.
        for (Post post : posts) {
            post.setName(post.getName().trim());
            this.platformData.put(post.getName(), post);
        }
    }


    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
        this.syncData = CacheFactory.getDefaultCache();
        // Needs platformData from preparePlatformData; the boolean tells the checker whether ids
        // come from a configured id column.
        this.idChecker = new PostIdChecker(
                this.detail.getOperationType(),
                this.detail.getSourceConflictStrategy(),
                this.detail.getPostIdColumn() > -1,
                this.syncData,
                this.platformData);
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData row) throws Exception {
        if (this.detail.getPostColumn() <= -1) {
            return;
        }
        String postName = getTrimValueAt(dm, row.getRow(), this.detail.getPostColumn());
        // A blank post name is skipped only when the row has no user; with a user, processing
        // continues under an empty name.
        if (StringUtils.isEmpty(postName) && row.getUser() == null) {
            return;
        }

        // Rows without a department get no post.
        if (row.getDepartment() == null) {
            return;
        }

        Post post = new Post()
                .enable(true)
                .lastOperationType(this.detail.getOperationType())
                .creationType(this.detail.getOperationType())
                .name(postName);

        String postId;
        // The id column is used only for a non-empty name; a blank name, or no id column, falls
        // back to the name-keyed lookup, so all blank-post rows share one id.
        if (this.detail.getPostIdColumn() > -1 && StringUtils.isNotEmpty(postName)) {
            // 存在Id列，就去获取每行数据下该Id列的值
            postId = getValueAt(dm, row.getRow(), this.detail.getPostIdColumn());
        } else {
            // 不存在Id列，就用岗位名字作为Key生成新的Id
            if (this.syncData.containsKey(postName)) {
                // 缓存中存有该岗位的Id，就直接获取
                postId = this.syncData.get(postName).getId();
            } else {
                // 缓存中没有该岗位的Id，就根据平台中的同名岗位生成Id
                Post platform = this.platformData.get(postName);
                postId = generateId(platform);
            }
        }

        post.setId(postId);

        // When the checker returns true the post is neither cached nor set on the row.
        if (this.idChecker.check(postName, post)) {
            return;
        }

        // The first post with a given name stays in syncData; the row keeps its own instance.
        if (!this.syncData.containsKey(postName)) {
            this.syncData.put(postName, post);
        }

        row.setPost(post);
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        if (this.idChecker == null) {
            return cascadeData;
        }
        // The checker is finished before its changed and failed ids are reported under
        // PostSyncWork.
        this.idChecker.over();

        Map<String, String> changedIdMap = this.idChecker.getChangedPlatformIds();
        cascadeData.setPlatformChangedIds(PostSyncWork.class, changedIdMap.keySet());

        cascadeData.setFailedSyncIds(PostSyncWork.class, this.idChecker.getFailedIds());
        return cascadeData;
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Deletes every post whose creationType differs from this sync's operation type.
        this.controller.remove(
                QueryFactory.create().addRestriction(RestrictionFactory.neq("creationType", this.detail.getOperationType())));
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    @Override
    protected int idColumn() {
        return this.detail.getPostIdColumn();
    }

    @Override
    protected Class<Post> dataClass() {
        return Post.class;
    }

    @Override
    protected RoleType roleType() {
        return RoleType.DEP;
    }
}
