// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

import android.content.Context;

import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * What every Realm instance has: transactions and closing. The store is here too: one list of
 * objects per model class, kept in memory for the process and shared by all instances. Writes hold
 * one lock from beginTransaction to commitTransaction or cancelTransaction; cancelTransaction puts
 * back what the store held at beginTransaction.
 */
public abstract class BaseRealm implements Closeable {
    static Context applicationContext;
    static RealmConfiguration defaultConfiguration;
    /**
     * Every configuration shares this one store and nothing is written to disk, unlike Realm,
     * which keeps each configuration's file apart and keeps its data across runs.
     */
    static final Map<Class<?>, List<RealmModel>> store = new HashMap<>();
    /**
     * One lock covers all configurations here, whereas Realm's write lock is held per Realm file,
     * so writes to two different files never wait on each other there.
     */
    static final ReentrantLock writeLock = new ReentrantLock();
    /** The instance creating an object, read by a proxy's realm$injectObjectContext. */
    static final ThreadLocal<BaseRealm> objectContext = new ThreadLocal<>();
    /** Tables of the model classes whose accessors go through a proxy, registered by the proxies. */
    static final Map<Class<?>, Table> proxyTables = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fields = new ConcurrentHashMap<>();

    private boolean closed;
    /** The store as it was at beginTransaction, keyed by model class and by object; null outside one. */
    private Map<Object, Object[]> undo;

    public void beginTransaction() {
        checkIfValid();
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        Map<Object, Object[]> saved = new IdentityHashMap<>();
        synchronized (store) {
            for (Map.Entry<Class<?>, List<RealmModel>> entry : store.entrySet()) {
                saved.put(entry.getKey(), entry.getValue().toArray());
                for (RealmModel object : entry.getValue()) {
                    saved.put(object, valuesOf(object));
                }
            }
        }
        undo = saved;
    }

    public void commitTransaction() {
        checkInTransaction();
        undo = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.keySet().retainAll(undo.keySet());
            for (Map.Entry<Object, Object[]> entry : undo.entrySet()) {
                if (entry.getKey() instanceof Class) {
                    List<RealmModel> objects = store.get(entry.getKey());
                    objects.clear();
                    for (Object object : entry.getValue()) {
                        objects.add((RealmModel) object);
                    }
                } else {
                    restore((RealmModel) entry.getKey(), entry.getValue());
                }
            }
        }
        undo = null;
        writeLock.unlock();
    }

    boolean isInTransaction() {
        return undo != null;
    }

    void checkInTransaction() {
        if (undo == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Only closing is checked here, unlike Realm, whose checkIfValid also throws
     * IllegalStateException when the instance is used from a thread other than the one that opened
     * it.
     */
    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    @Override
    public void close() {
        if (undo != null) {
            cancelTransaction();
        }
        closed = true;
    }

    /** The class a model object is stored under: a proxy is stored under the model it extends. */
    static Class<?> modelClass(Object object) {
        return object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
    }

    /** The generated proxy class of a model class if it has one (io.realm.pkg_ClassRealmProxy), else the class. */
    static Class<?> implementationOf(Class<?> modelClass) {
        Class<?> known = implementations.get(modelClass);
        if (known == null) {
            try {
                known = Class.forName("io.realm." + modelClass.getName().replace('.', '_') + "RealmProxy");
            } catch (ClassNotFoundException e) {
                known = modelClass;
            }
            implementations.put(modelClass, known);
        }
        return known;
    }

    /** The stored fields of a plain model class by schema name: @RealmField's name, else the Java name. */
    static Map<String, Field> fieldsOf(Class<?> modelClass) {
        Map<String, Field> byName = fields.get(modelClass);
        if (byName == null) {
            byName = new LinkedHashMap<>();
            for (Class<?> type = modelClass; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Only static and transient fields are left out here; Realm also leaves out
                    // fields marked @Ignore, which this stub treats as stored fields.
                    if (field.isSynthetic() || (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    RealmField named = field.getAnnotation(RealmField.class);
                    field.setAccessible(true);
                    byName.put(named != null && !named.name().isEmpty() ? named.name() : field.getName(), field);
                }
            }
            fields.put(modelClass, byName);
        }
        return byName;
    }

    static void checkField(Class<?> modelClass, String name) {
        implementationOf(modelClass);
        Table table = proxyTables.get(modelClass);
        if (table != null ? table.getColumnKey(name) < 0 : !fieldsOf(modelClass).containsKey(name)) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + modelClass.getSimpleName());
        }
    }

    static Object valueOf(RealmModel object, String name) {
        if (object instanceof RealmObjectProxy) {
            Row row = ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm();
            return read(row, row.getColumnKey(name));
        }
        try {
            return fieldsOf(object.getClass()).get(name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Row row, long column) {
        if (row.isNull(column)) {
            return null;
        }
        switch (row.getColumnType(column)) {
            case STRING:
                return row.getString(column);
            case BOOLEAN:
                return row.getBoolean(column);
            default:
                return row.getLong(column);
        }
    }

    /** An object's stored values; a list field is kept as the list and its elements. */
    private static Object[] valuesOf(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            Row row = ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm();
            Object[] values = new Object[(int) row.getColumnCount()];
            for (int column = 0; column < values.length; column++) {
                values[column] = read(row, column);
            }
            return values;
        }
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : fieldsOf(object.getClass()).values()) {
                Object value = field.get(object);
                values.add(value instanceof RealmList ? new Object[] {value, ((RealmList<?>) value).toArray()} : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values.toArray();
    }

    @SuppressWarnings("unchecked")
    private static void restore(RealmModel object, Object[] values) {
        if (object instanceof RealmObjectProxy) {
            Row row = ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm();
            for (int column = 0; column < values.length; column++) {
                Object value = values[column];
                if (value == null) {
                    row.setNull(column);
                } else if (value instanceof String) {
                    row.setString(column, (String) value);
                } else if (value instanceof Boolean) {
                    row.setBoolean(column, (Boolean) value);
                } else {
                    row.setLong(column, (Long) value);
                }
            }
            return;
        }
        int index = 0;
        try {
            for (Field field : fieldsOf(object.getClass()).values()) {
                Object value = values[index++];
                if (RealmList.class.isAssignableFrom(field.getType()) && value != null) {
                    RealmList<Object> list = (RealmList<Object>) ((Object[]) value)[0];
                    list.clear();
                    list.addAll(Arrays.asList((Object[]) ((Object[]) value)[1]));
                    value = list;
                }
                field.set(object, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void add(Class<?> modelClass, RealmModel object) {
        synchronized (store) {
            List<RealmModel> objects = store.get(modelClass);
            if (objects == null) {
                objects = new ArrayList<>();
                store.put(modelClass, objects);
            }
            objects.add(object);
        }
    }

    static List<RealmModel> objectsOf(Class<?> modelClass) {
        synchronized (store) {
            List<RealmModel> objects = store.get(modelClass);
            return objects == null ? new ArrayList<RealmModel>() : new ArrayList<>(objects);
        }
    }

    static boolean contains(Object object) {
        synchronized (store) {
            List<RealmModel> objects = store.get(modelClass(object));
            if (objects != null) {
                for (RealmModel stored : objects) {
                    if (stored == object) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    static void delete(Object object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realm == null) {
            throw new IllegalArgumentException("Only objects made by createObject can be deleted from the Realm.");
        }
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        synchronized (store) {
            if (!contains(object)) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            List<RealmModel> objects = store.get(modelClass(object));
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) == object) {
                    objects.remove(i);
                    break;
                }
            }
        }
    }
}
