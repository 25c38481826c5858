// Stand-in for Realm Java (io.realm.DynamicRealm): the realm a RealmMigration is handed. The in-memory
// store never migrates, so it is only the type here.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
