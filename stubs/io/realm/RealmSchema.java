// Stand-in for Realm Java (io.realm.RealmSchema): the schema a RealmMigration edits. The in-memory store
// of io.realm.Realm never migrates (DynamicRealm), so only the members that migrations call are declared.
package io.realm;

public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);
}
