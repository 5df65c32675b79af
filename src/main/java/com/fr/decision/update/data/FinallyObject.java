/*
 * Collects the files an update script registers for adding, copying and deleting, and hands them
 * to CommandFactory as arrays. Entries are kept in hash sets, so registering the same pair or path
 * twice keeps one entry. The arrays come back in no fixed order.
 */
package com.fr.decision.update.data;

import com.fr.stable.AssistUtils;

import java.util.HashSet;
import java.util.Set;

public class FinallyObject {

    public static FinallyObject create() {
        return new FinallyObject();
    }

    private Set<Item> waitingForAdd = new HashSet<Item>();
    private Set<String> waitingForDelete = new HashSet<String>();
    private Set<Item> waitingForModify = new HashSet<Item>();

    private FinallyObject() {
    }

    public void registerAdd(String source, String target) {
        waitingForAdd.add(new Item(source, target));
    }

    public void registerDelete(String path) {
        waitingForDelete.add(path);
    }

    public void registerModify(String source, String target) {
        waitingForModify.add(new Item(source, target));
    }

    /**
     * Each call builds a fresh array from the set; the array is empty, never null, when nothing
     * was registered.
     */
    public Item[] getItemsForAdd() {
        return waitingForAdd.toArray(new Item[0]);
    }

    public String[] getFilesForDelete() {
        return waitingForDelete.toArray(new String[0]);
    }

    public Item[] getItemsForModify() {
        return waitingForModify.toArray(new Item[0]);
    }

    public static final class Item {
        private String source;
        private String target;

        public Item(String source, String target) {
            this.source = source;
            this.target = target;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Item
                    && AssistUtils.equals(source, ((Item) obj).source)
                    && AssistUtils.equals(target, ((Item) obj).target);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(source, target);
        }
    }
}
