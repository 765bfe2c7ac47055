/*
 * Builds object pools that create objects on demand and reset them when they are returned.
 * FactoryPool wraps an androidx Pool. acquire takes a pooled object or asks the Factory for a new
 * one, and release runs the Resetter before handing the object back. For Poolable objects it also
 * flips the inPool flag of their PoolState, which has to be a PoolState.DefaultPoolState. The
 * create helpers pick a SimplePool or SynchronizedPool of the given size, with a no-op resetter
 * unless one is supplied.
 */
package app.pool;

import android.util.Log;

import app.util.AppUtil;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.List;

public final class Pools {

    public static interface Resetter<T> {

        void reset(T obj);
    }

    public static final Resetter<Object> NO_OP_RESETTER = new Pools.Resetter<Object>() {
        @Override
        public void reset(Object obj) {
        }
    };

    @SuppressWarnings("unchecked")
    public static <T extends Pools.Poolable> Pool<T> createPool(Pool<T> pool, Pools.Factory<T> factory) {
        // The unchecked cast holds because the no-op resetter never touches its argument.
        return createPoolWithResetter(pool, factory, (Pools.Resetter<T>) (Pools.Resetter<?>) NO_OP_RESETTER);
    }
    public static <T extends Pools.Poolable> Pool<T> createSynchronizedPool(int size, Pools.Factory<T> factory) {
        return createPool(new SynchronizedPool<T>(size), factory);
    }


    public static <T extends Pools.Poolable> Pool<T> createSimplePool(int size, Pools.Factory<T> factory) {
        return createPool(new SimplePool<T>(size), factory);
    }

    public static <T> Pool<List<T>> createListPool() {
        // Lists share one synchronized pool of up to 20 entries; androidx pools drop objects
        // released when full.
        return createPoolWithResetter(new SynchronizedPool<List<T>>(20), new ListFactory<T>(),
                new ListResetter<T>());
    }

    public static <T> Pool<T> createPoolWithResetter(Pool<T> pool, Pools.Factory<T> factory,
            Pools.Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pool<T> {

        public final Pool<T> pool;
        public final Pools.Factory<T> factory;
        public final Pools.Resetter<T> resetter;

        public FactoryPool(Pool<T> pool, Pools.Factory<T> factory, Pools.Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        @Override
        public T acquire() {
            // An empty backing pool yields null, and the factory fills the gap. So acquire() returns
            // null only if the factory does.
            T result = this.pool.acquire();
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", AppUtil.newBuilder("Created new ").append(result.getClass()).toString());
                }
            }

            // Marks the object as out of the pool whether it came from the backing pool or from
            // the factory.
            if (result instanceof Pools.Poolable) {
                ((PoolState.DefaultPoolState) ((Pools.Poolable) result).getPoolState()).inPool = false;
            }

            return result;
        }


        @Override
        public boolean release(T obj) {
            // The flag is set before reset, and before the backing pool may refuse the object;
            // androidx pools return false when they are full.
            if (obj instanceof Pools.Poolable) {
                ((PoolState.DefaultPoolState) ((Pools.Poolable) obj).getPoolState()).inPool = true;
            }

            this.resetter.reset(obj);
            return this.pool.release(obj);
        }
    }

    public  interface Poolable {


        public PoolState getPoolState();
    }

    public interface Factory<T> {

        public T create();
    }
}
