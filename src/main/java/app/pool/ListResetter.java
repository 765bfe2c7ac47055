/*
 * Clears the list in place, so the same object is reused empty.
 */
package app.pool;

import java.util.List;

/**
 * Empties a list before it goes back into its pool.
 */
public class ListResetter<T> implements Pools.Resetter<List<T>> {

    @Override
    public void reset(List<T> list) {
        list.clear();
    }
}
