// Stand-in for Realm Java (io.realm): Realm's native core does not load on the JVM, so this is a small
// working object store kept in memory per configuration name for the life of the process. It keeps,
// updates (by @PrimaryKey), queries, sorts and deletes the project's model objects, with write
// transactions that roll back on cancel or when the block of executeTransaction throws.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Realm implements Closeable {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static Context applicationContext;

    private final Store store;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store s = STORES.get(configuration.getRealmFileName());
            if (s == null) {
                s = new Store();
                STORES.put(configuration.getRealmFileName(), s);
            }
            store = s;
        }
    }

    public static synchronized void init(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Each call gives a new instance here, with no per-thread cache, no thread confinement and no
     * need for Realm.init. Realm reuses a reference-counted instance per thread and throws when an
     * instance is used from another thread.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new Realm(configuration);
    }

    /**
     * This only drops the in-memory rows and never throws. Realm throws IllegalStateException
     * while an instance of the configuration is still open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.remove(configuration.getRealmFileName()) != null;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        // Neither commit nor cancel checks that this instance is open or that the calling thread
        // is the writer, and commit sends no change notifications, unlike Realm.
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            // as in Realm, any exception of the block cancels the write (Kotlin blocks also throw
            // checked exceptions)
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        store.checkWrite();
        try {
            for (int i = 0; i < json.length(); i++) store.fromJson(clazz, json.getJSONObject(i));
        } catch (JSONException e) {
            throw new RealmException("Could not map Json", e);
        }
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        store.checkWrite();
        try {
            return store.fromJson(clazz, json);
        } catch (JSONException e) {
            throw new RealmException("Could not map Json", e);
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        store.checkWrite();
        return store.copyIn(object);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) copyToRealmOrUpdate(o);
    }

    @Override
    public void close() {
        // This only marks this instance closed. The store and its rows stay, and other instances
        // keep working. Realm counts references and releases its resources when the last instance
        // closes.
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    @SuppressWarnings("unchecked")
    private static <E> Class<E> cls(E object) {
        return (Class<E>) object.getClass();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The rows of one configuration name: one list per model class, in insertion order. */
    static final class Store {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        private Thread writer;
        private Map<Class<?>, List<Object>> savedTables;
        private Map<Object, Object[]> savedValues;

        synchronized List<Object> table(Class<?> clazz) {
            List<Object> t = tables.get(clazz);
            if (t == null) {
                t = new ArrayList<>();
                tables.put(clazz, t);
            }
            return t;
        }

        synchronized List<Object> snapshot(Class<?> clazz) {
            return new ArrayList<>(table(clazz));
        }

        synchronized boolean contains(Object o) {
            for (Object row : table(o.getClass())) if (row == o) return true;
            return false;
        }

        synchronized void add(Object o) {
            table(o.getClass()).add(o);
            ((RealmObject) o).realmStore = this;
        }

        synchronized void remove(Object o) {
            Iterator<Object> it = table(o.getClass()).iterator();
            while (it.hasNext()) if (it.next() == o) it.remove();
        }

        synchronized void begin() {
            if (writer == Thread.currentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
            // as in Realm, a write transaction waits for the one of another thread to end
            while (writer != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RealmException("Interrupted while waiting for a write transaction", e);
                }
            }
            writer = Thread.currentThread();
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) savedValues.put(o, values(o));
            }
        }

        synchronized void commit() {
            if (writer == null) throw new IllegalStateException("Changes cannot be committed outside a transaction");
            writer = null;
            notifyAll();
            savedTables = null;
            savedValues = null;
        }

        synchronized void cancel() {
            if (writer == null) throw new IllegalStateException("Transaction cannot be cancelled outside a transaction");
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<Object, Object[]> e : savedValues.entrySet()) restore(e.getKey(), e.getValue());
            writer = null;
            notifyAll();
            savedTables = null;
            savedValues = null;
        }

        synchronized boolean inTransaction() {
            return writer == Thread.currentThread();
        }

        void checkWrite() {
            if (!inTransaction()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }

        synchronized <E> E fromJson(Class<E> clazz, JSONObject json) throws JSONException {
            Field pk = primaryKey(clazz);
            E target = null;
            if (pk != null && json.has(pk.getName())) {
                Object key = convert(pk, json, pk.getName());
                target = find(clazz, pk, key);
            }
            boolean created = target == null;
            if (created) target = newInstance(clazz);
            for (Field f : fields(clazz)) {
                if (json.has(f.getName())) set(f, target, convert(f, json, f.getName()));
            }
            if (created) add(target);
            return target;
        }

        synchronized <E> E copyIn(E object) {
            if (((RealmObject) object).realmStore == this) return object;
            Field pk = primaryKey(object.getClass());
            if (pk != null) {
                E existing = find(cls(object), pk, get(pk, object));
                if (existing != null) return links(copy(object, existing));
            }
            E managed = copy(object, newInstance(cls(object)));
            add(managed);
            return links(managed);
        }

        /** Linked objects and list items are stored with their holder, as managed objects of their own class. */
        @SuppressWarnings("unchecked")
        private <E> E links(E managed) {
            for (Field f : fields(managed.getClass())) {
                Object v = get(f, managed);
                if (v instanceof RealmObject) set(f, managed, copyIn(v));
                if (v instanceof RealmList) {
                    RealmList<Object> items = new RealmList<>();
                    for (Object o : (RealmList<Object>) v) items.add(o instanceof RealmObject ? copyIn(o) : o);
                    set(f, managed, items);
                }
            }
            return managed;
        }

        private <E> E find(Class<E> clazz, Field pk, Object key) {
            for (Object row : table(clazz)) {
                if (RealmQuery.compare(get(pk, row), key) == 0) return clazz.cast(row);
            }
            return null;
        }

        private Object convert(Field f, JSONObject json, String name) throws JSONException {
            if (json.isNull(name)) return null;
            Class<?> t = f.getType();
            if (t == long.class || t == Long.class) return json.getLong(name);
            if (t == int.class || t == Integer.class) return json.getInt(name);
            if (t == short.class || t == Short.class) return (short) json.getInt(name);
            if (t == byte.class || t == Byte.class) return (byte) json.getInt(name);
            if (t == boolean.class || t == Boolean.class) return json.getBoolean(name);
            if (t == double.class || t == Double.class) return json.getDouble(name);
            if (t == float.class || t == Float.class) return (float) json.getDouble(name);
            if (t == String.class) return json.getString(name);
            if (t == java.util.Date.class) {
                Object v = json.get(name);
                // A date given as a string gives null here, whereas Realm's JSON import also
                // parses date strings.
                return v instanceof Number ? new java.util.Date(((Number) v).longValue()) : null;
            }
            if (RealmModel.class.isAssignableFrom(t)) return fromJson(t, json.getJSONObject(name));
            if (RealmList.class.isAssignableFrom(t)) {
                Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                RealmList<Object> list = new RealmList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(RealmModel.class.isAssignableFrom(item) ? fromJson(item, array.getJSONObject(i)) : array.get(i));
                }
                return list;
            }
            return json.get(name);
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field f : fields(clazz)) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
            return null;
        }

        static List<Field> fields(Class<?> clazz) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(io.realm.annotations.Ignore.class)) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        }

        static Object get(Field f, Object o) {
            try {
                return f.get(o);
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }

        static void set(Field f, Object o, Object value) {
            // A null for a primitive field keeps the old value here. Realm's JSON import throws
            // IllegalArgumentException when a non-nullable field is set to null.
            if (value == null && f.getType().isPrimitive()) return;
            try {
                f.set(o, value);
            } catch (IllegalAccessException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                java.lang.reflect.Constructor<E> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not create " + clazz.getName(), e);
            }
        }

        static <E> E copy(Object from, E to) {
            for (Field f : fields(from.getClass())) set(f, to, get(f, from));
            return to;
        }

        private static Object[] values(Object o) {
            List<Field> fs = fields(o.getClass());
            Object[] v = new Object[fs.size()];
            for (int i = 0; i < v.length; i++) v[i] = get(fs.get(i), o);
            return v;
        }

        private static void restore(Object o, Object[] v) {
            List<Field> fs = fields(o.getClass());
            for (int i = 0; i < v.length; i++) set(fs.get(i), o, v[i]);
        }
    }
}
