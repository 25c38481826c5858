// Stand-in for Realm Java (io.realm): a list field of a stored model (a plain list here).
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** Deletes the stored objects of this list from their Realm and empties it. */
    public boolean deleteAllFromRealm() {
        for (E o : this) if (o instanceof RealmObject && ((RealmObject) o).isManaged()) ((RealmObject) o).deleteFromRealm();
        boolean any = !isEmpty();
        clear();
        return any;
    }

}
