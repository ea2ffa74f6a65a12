/*
 * Keeps a list of strings with no duplicates and at most limit entries. A full list evicts from
 * the end opposite the insertion point: appends drop the first entry, while front or indexed
 * inserts drop the last. A string already present is ignored and does not move.
 */
package net.fenrezo.xuelets.homework.helper;

import java.util.Collection;
import java.util.LinkedList;

public class LimitLinkList extends LinkedList<String> {
    private int limit;

    public LimitLinkList(int limit) {
        this.limit = limit;
    }

    public LimitLinkList(Collection<? extends String> collection, int limit) {
        this.limit = limit;
        // limit is assigned first because addAll goes through add and addLast, which read limit to
        // decide on eviction.
        addAll(collection);
    }

    @Override
    public boolean add(String e) {
        // Computed before addLast because addLast ignores duplicates, so this reports whether e
        // was new.
        boolean added = !contains(e);
        addLast(e);
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends String> c) {
        boolean changed = false;
        for (String e : c) {
            changed |= add(e);
        }
        return changed;
    }

    @Override
    public void addFirst(String e) {
        if (!contains(e)) {
            if (size() >= limit) {
                removeLast();
            }

            super.addFirst(e);
        }
    }

    @Override
    public void add(int index, String element) {
        if (!contains(element)) {
            if (size() >= limit) {
                removeLast();
                // Eviction shrank the list by one, so the index is clamped; with limit 3, size 3
                // and index 3, size drops to 2 and the string goes in at 2, the new end.
                index = Math.min(index, size());
            }

            super.add(index, element);
        }
    }

    @Override
    public void addLast(String e) {
        if (!contains(e)) {
            if (size() >= limit) {
                removeFirst();
            }
            super.addLast(e);
        }
    }
}
