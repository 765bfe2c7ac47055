/*
 * DefaultPoolState records in one flag whether its object currently sits in a pool.
 */
package app.pool;

/**
 * The pool bookkeeping a Poolable object carries.
 */
public abstract class PoolState {

    public static class DefaultPoolState extends PoolState {
        public boolean inPool;
    }
}
