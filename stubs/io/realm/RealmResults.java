// Stand-in for Realm Java (io.realm): the rows a RealmQuery found, in order (a snapshot of the matching
// stored objects; the objects themselves are the stored ones).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm.Store store;
    private final List<E> rows;

    RealmResults(Realm.Store store, List<E> rows) {
        this.store = store;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        return rows.get(0);
    }

    public E last() {
        return rows.get(rows.size() - 1);
    }

    public boolean deleteAllFromRealm() {
        store.checkWrite();
        if (rows.isEmpty()) return false;
        for (E row : new ArrayList<>(rows)) store.remove(row);
        rows.clear();
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, null, new ArrayList<>(rows));
    }

    public RealmResults<E> sort(String field, Sort order) {
        return where().sort(field, order).findAll();
    }
}
