// Stand-in for Realm Java (io.realm): a schema migration step. The in-memory store starts empty each run,
// so no migration is ever due and the stand-in never calls it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
