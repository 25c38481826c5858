// Stand-in for Realm Java (io.realm): the error Realm throws for a failed store operation.
package io.realm;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }

    public RealmException(String message, Throwable cause) {
        super(message, cause);
    }
}
