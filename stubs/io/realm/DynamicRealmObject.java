// Stand-in for Realm Java (io.realm.DynamicRealmObject): a row seen by name during a migration. Never
// created by the in-memory store (see RealmSchema).
package io.realm;

public abstract class DynamicRealmObject {
    public abstract String getString(String fieldName);

    public abstract void setString(String fieldName, String value);

    public abstract void setBoolean(String fieldName, boolean value);

    public abstract void setNull(String fieldName);

    public abstract void deleteFromRealm();
}
