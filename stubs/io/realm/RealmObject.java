// Stand-in for Realm Java (io.realm): base class of the stored models. An object is "managed" once the
// in-memory store (Realm.Store) holds it; queries hand out the held instances, so edits are live.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store realmStore;

    public void deleteFromRealm() {
        if (realmStore == null) throw new IllegalStateException("Object not managed by Realm");
        realmStore.checkWrite();
        realmStore.remove(this);
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    public static void deleteFromRealm(RealmModel object) {
        ((RealmObject) object).deleteFromRealm();
    }
}
