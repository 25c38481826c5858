// Stand-in for Realm Java (io.realm): case rule of the string conditions of RealmQuery.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
