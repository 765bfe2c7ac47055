/*
 * Returns a new empty ArrayList on every call and keeps no state, so one instance can serve
 * several pools.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the empty lists a list pool hands out when it has none left.
 */
public class ListFactory<T> implements Pools.Factory<List<T>> {

    @Override
    public List<T> create() {
        return new ArrayList<>();
    }
}
