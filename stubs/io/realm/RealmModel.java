// Stand-in for Realm Java (io.realm): Realm's native core does not load on the JVM, so this folder holds
// a small in-memory object store with the members the project calls. Marker interface of storable classes.
package io.realm;

public interface RealmModel {
}
