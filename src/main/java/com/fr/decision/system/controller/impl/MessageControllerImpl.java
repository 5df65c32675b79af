/*
 * Keeps each message as two records that share one id: a base MessageEntity, and a record of one
 * of the classes returned by MessageEntityFactory.getAllClass. Writes send both records to the
 * message DAO. Reads load the base entities first, then find the class record with the same id and
 * merge the two into one Message with setSelf2Bean. Deletes clear the class records before the
 * base rows, and finder lists are sorted newest first by TIME_SORT.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.controller.MessageController;
import com.fr.decision.system.entity.message.AbstractMessageEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.message.MessageEntityFactory;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageControllerImpl implements MessageController {

    /**
     * Sorts messages newest first by swapping the operands: with create times 100 and 200, the
     * message at 200 comes before the one at 100.
     */
    private static final Comparator<Message> TIME_SORT = new Comparator<Message>() {
        @Override
        public int compare(Message o1, Message o2) {
            return Long.compare(o2.getCreateTime().getTime(), o1.getCreateTime().getTime());
        }
    };

    private SystemSessionController sessionController;

    public MessageControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }


    @Override
    public void saveMessage(Message message) throws Exception {
        // Two records are written, one from setSelf2Entity and one from createEntity; add writes
        // the same pair in the opposite order.
        sessionController.getMessageDAO().add(message.setSelf2Entity());
        sessionController.getMessageDAO().add(message.createEntity());
    }

    @Override
    public void deleteMessageById(String id) throws Exception {
        remove(id);
    }

    @Override
    public void updateMessage(Message message) throws Exception {
        sessionController.getMessageDAO().update(message.createEntity());
        sessionController.getMessageDAO().update(message.setSelf2Entity());
    }

    @Override
    public List<Message> findMessages(QueryCondition queryCondition) throws Exception {
        // Finds base entities by the condition, then completes each one from its class record
        // through entities2Beans.
        return entities2Beans(sessionController.getMessageDAO().find(queryCondition));
    }

    @Override
    public List<Message> findMessages(QueryCondition queryCondition, Class<? extends AbstractMessageEntity> clazz) throws Exception {
        List<Message> messages = new ArrayList<>();
        // Starts from the records of the given class and keys them by id, so a duplicate id keeps
        // the last record seen.
        List<? extends AbstractMessageEntity> entities = sessionController.getMessageDAO().find(queryCondition, clazz);
        Map<String, AbstractMessageEntity> map = new HashMap<>();
        for (AbstractMessageEntity messageEntity : entities) {
            map.put(messageEntity.getId(), messageEntity);
        }
        // The ids are passed to CollectionUtil.splitSet with 500, and the base table gets one IN
        // query for each set it returns.
        List<Set<String>> paramList = CollectionUtil.splitSet(map.keySet(), 500);
        List<MessageEntity> messageEntities = new ArrayList<>();
        for (Set<String> set : paramList) {
            messageEntities.addAll(sessionController.getMessageDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", set))));
        }
        // Each base row is joined with the class record that has the same id to form one Message.
        for (MessageEntity messageEntity : messageEntities) {
            AbstractMessageEntity abstractMessageEntity = map.get(messageEntity.getId());
            if (abstractMessageEntity != null) {
                messages.add(messageEntity.setSelf2Bean(abstractMessageEntity.createMessage()));
            }
        }
        messages.sort(TIME_SORT);
        return messages;
    }

    @Override
    public void add(Message record) throws Exception {
        sessionController.getMessageDAO().add(record.createEntity());
        sessionController.getMessageDAO().add(record.setSelf2Entity());
    }

    @Override
    public Message getById(String id) throws Exception {
        MessageEntity entity = (MessageEntity)sessionController.getMessageDAO().getById(id);
        return entity != null ? entity2Bean(entity) : null;
    }

    @Override
    public void update(Message record) throws Exception {
        updateMessage(record);
    }

    @Override
    public void remove(String id) throws Exception {
        // Removing a single id goes through the condition-based removal, so that id's class
        // records are cleared as well.
        remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)));
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // The base entities that match the condition supply the ids whose class records and base
        // rows are deleted.
        List<MessageEntity> messageEntities = sessionController.getMessageDAO().find(queryCondition);
        Set<String> ids = new HashSet<>();
        if (messageEntities != null && !messageEntities.isEmpty()) {
            Set<Class<? extends AbstractMessageEntity>> classes = MessageEntityFactory.getAllClass();
            for (MessageEntity entity : messageEntities) {
                ids.add(entity.getId());
                // Every registered class is tried for each id, and a failure in one class is
                // logged while the loop moves on to the next class.
                for (Class<? extends AbstractMessageEntity> clazz : classes) {
                    try {
                        sessionController.getMessageDAO().remove(entity.getId(), clazz);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(),e);
                    }
                }
            }
        }
        // The base rows are removed last, by the collected ids, and the set is empty when nothing
        // matched.
        sessionController.getMessageDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
    }

    @Override
    public List<Message> find(QueryCondition queryCondition) throws Exception {
        return findMessages(queryCondition);
    }

    @Override
    public Message findOne(QueryCondition queryCondition) throws Exception {
        MessageEntity entity = sessionController.getMessageDAO().findOne(queryCondition);
        // As in getById, the result is null when nothing matches; otherwise the first class that
        // holds a record for the id completes the message.
        return entity != null ? entity2Bean(entity) : null;
    }

    @Override
    public DataList<Message> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<MessageEntity> entityDataList = sessionController.getMessageDAO().findWithTotalCount(queryCondition);
        // The total count comes from the base query, while the list holds only the entities that
        // have a class record.
        return new DataList().list(entities2Beans(entityDataList.getList())).totalCount(entityDataList.getTotalCount());
    }

    /**
     * Tries each registered class in the set's iteration order and returns the first match. It
     * returns null when no class has a record for the id, and wraps any DAO exception in a
     * RuntimeException.
     */
    private Message entity2Bean(MessageEntity messageEntity) {
        try {
            Set<Class<? extends AbstractMessageEntity>> classes = MessageEntityFactory.getAllClass();
            for(Class<? extends AbstractMessageEntity> clazz : classes) {
                AbstractMessageEntity entity = sessionController.getMessageDAO().getById(messageEntity.getId(), clazz);
                if (entity != null) {
                    return messageEntity.setSelf2Bean(entity.createMessage());
                }
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return null;
    }

    private List<Message> entities2Beans(List<MessageEntity> messageEntities) {
        List<Message> messages = new ArrayList<>();
        // Null or empty input gives an empty list without any DAO call.
        if(messageEntities == null || messageEntities.isEmpty()){
            return messages;
        }
        Map<String, MessageEntity> messageEntityMap = new HashMap<>();
        for(MessageEntity entity : messageEntities){
            messageEntityMap.put(entity.getId(),entity);
        }
        // The map key set removes duplicate ids before they are passed to splitSet with 500, and
        // each class is then queried once for each resulting set.
        List<Set<String>> paramList =  CollectionUtil.splitSet(messageEntityMap.keySet(),500);
        try {
            Set<Class<? extends AbstractMessageEntity>> classes = MessageEntityFactory.getAllClass();
            // every message class with matching records is converted
            for(Class<? extends AbstractMessageEntity> clazz : classes) {
                List<AbstractMessageEntity> subEntities = new ArrayList<>();
                for(Set<String> set : paramList) {
                    subEntities.addAll(sessionController.getMessageDAO().find(QueryFactory.create()
                            .addRestriction(RestrictionFactory.in("id", set)),clazz));
                }
                if(subEntities.isEmpty()){
                    continue;
                }
                for(AbstractMessageEntity sub: subEntities) {
                    MessageEntity messageEntity = messageEntityMap.get(sub.getId());
                    if(messageEntity != null) {
                        // A message with records in more than one class is added once for each of
                        // those classes.
                        messages.add(messageEntity.setSelf2Bean(sub.createMessage()));
                    }
                }
            }
            // Sorting runs once after all classes are read, so the result mixes the classes by
            // create time, newest first.
            messages.sort(TIME_SORT);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return messages;
    }
}
