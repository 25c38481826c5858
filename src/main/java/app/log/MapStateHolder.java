/*
 * Keeps one lazily created instance holding a state map, with all access guarded by a shared lock.
 * reset drops the map and the instance, so the next getInstance builds a fresh one with an empty
 * map.
 */
package app.log;

import java.util.HashMap;

public class MapStateHolder {

    private static final Object LOCK = new Object();

    private static MapStateHolder instance = new MapStateHolder();

    private HashMap states;

    private MapStateHolder() {
        this.states = new HashMap<>();
    }

    public static MapStateHolder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MapStateHolder();
            }
            return instance;
        }
    }

    /** インスタンスを破棄する。 */
    private static void clearInstance() {
        instance = null;
    }

    public void reset() {
        synchronized (LOCK) {
            states = null;
            clearInstance();
        }
    }

}
