/*
 * Each instance holds two untyped fields whose meaning is fixed by the constructor used. The
 * fields hold either a SQL string with its argument array, a subscriber registry with one
 * subscriber, or a pair of job maps chosen by mode. getSql and bindTo serve the SQL form, handle
 * serves the registry form, and getJobs serves the map form. Each method casts the fields, so it
 * expects an instance built by its matching constructor.
 */
package db.query;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cache.CacheKey;
import collection.CompactMap;
import engine.Job;
import events.ListenerCallback;
import events.ProgressListener;
import events.Subscriber;
import framework.FrameworkProgram;
import registry.SubscriberRegistry;

public class BoundStatement implements SqlQuery, ListenerCallback {
    // What these hold depends on the constructor that was used.
    public final Object first;
    public final Object second;

    /**
     * Any mode other than 2 gives two HashMaps, so getJobs can hand back either one as a map.
     */
    public BoundStatement(int mode) {
        if (mode != 2) {
            this.first = new HashMap();
            this.second = new HashMap();
            return;
        }
        this.first = new AtomicReference();
        this.second = new CompactMap<>();
    }

    /**
     * Expects the registry-and-subscriber constructor and removes that one subscriber from the
     * registry's subscribers; the listener argument is not read.
     */
    @Override
    public void handle(ProgressListener progressListener) {
        ((SubscriberRegistry) this.second).subscribers.remove((Subscriber) this.first);
    }

    /**
     * Binds each argument from the (sql, args) constructor to its 1-based slot through the
     * program's delegate, choosing the bind call by runtime type. For args {"a", 5, true} it binds
     * the string at 1, long 5 at 2 and long 1 at 3. A null array binds nothing, and an unsupported
     * type throws after the earlier slots are already bound.
     */
    @Override
    public void bindTo(SqlProgram program) {
        Object[] args = (Object[]) this.second;
        if (args == null) {
            return;
        }
        int length = args.length;
        int index = 0;
        while (index < length) {
            Object arg = args[index];
            // SQLite bind positions start at 1
            int position = index + 1;
            if (arg == null) {
                ((FrameworkProgram) program).delegate.bindNull(position);
            } else if (arg instanceof byte[]) {
                byte[] blob = (byte[]) arg;
                ((FrameworkProgram) program).delegate.bindBlob(position, blob);
            } else {
                // Integral and boolean values are widened into this long and bound by the single
                // bindLong call after the type chain.
                long longValue = 0;
                if (arg instanceof Float) {
                    ((FrameworkProgram) program).delegate.bindDouble(position, ((Float) arg).floatValue());
                } else if (arg instanceof Double) {
                    ((FrameworkProgram) program).delegate.bindDouble(position, ((Double) arg).doubleValue());
                } else {
                    if (arg instanceof Long) {
                        longValue = ((Long) arg).longValue();
                    } else if (arg instanceof Integer) {
                        longValue = ((Integer) arg).intValue();
                    } else if (arg instanceof Short) {
                        longValue = ((Short) arg).shortValue();
                    } else if (arg instanceof Byte) {
                        longValue = ((Byte) arg).byteValue();
                    } else if (arg instanceof String) {
                        ((FrameworkProgram) program).delegate.bindString(position, (String) arg);
                        // Strings are already bound, so the loop advances here and skips the
                        // shared bindLong below.
                        index = position;
                        continue;
                    } else if (arg instanceof Boolean) {
                        longValue = ((Boolean) arg).booleanValue() ? 1L : 0L;
                    } else {
                        throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                                + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }
                    ((FrameworkProgram) program).delegate.bindLong(position, longValue);
                }
            }
            // Same step as position, moving on to the next argument.
            index = position;
        }
    }

    public BoundStatement(SubscriberRegistry registry, Subscriber subscriber) {
        this.second = registry;
        this.first = subscriber;
    }

    /**
     * true returns second and false returns first; for mode-built instances these are the two job
     * maps.
     */
    public Map<CacheKey, Job<?>> getJobs(boolean onlyCached) {
        if (onlyCached) {
            return (Map) this.second;
        }
        return (Map) this.first;
    }

    public BoundStatement(String sql, Object[] args) {
        this.first = sql;
        this.second = args;
    }

    @Override
    public String getSql() {
        return (String) this.first;
    }
}
