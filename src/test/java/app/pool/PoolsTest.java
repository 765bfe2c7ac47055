/*
 * Checks the two pool factories: a list pool that hands released lists back empty, and a simple
 * pool that flags Poolable objects while they sit inside it.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools.Pool;

import java.util.List;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.Test;

public class PoolsTest extends AppTest {

    /**
     * A minimal Poolable whose state is exposed, so tests can read the inPool flag.
     */
    static class Item implements Pools.Poolable {
        final PoolState.DefaultPoolState state = new PoolState.DefaultPoolState();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void listPoolMakesNewListsWhenEmptyAndGivesBackReleasedOnesCleared() {
        Pool<List<String>> pool = Pools.createListPool();
        List<String> first = pool.acquire();
        first.add("a");
        // On an empty pool, acquire makes a fresh list.
        assertNotSame(first, pool.acquire());
        assertTrue(pool.release(first));
        List<String> again = pool.acquire();
        assertSame(first, again);
        // A released list comes back cleared of the "a" added earlier.
        assertTrue(again.isEmpty());
    }

    @Test
    public void poolableObjectsAreFlaggedInAndOutOfThePool() {
        Pool<Item> pool = Pools.createSimplePool(1, Item::new);
        Item item = pool.acquire();
        assertFalse(item.state.inPool);
        assertTrue(pool.release(item));
        assertTrue(item.state.inPool);
        // The pool's single slot is already taken, so releasing another item is refused.
        assertFalse(pool.release(new Item()));
        assertSame(item, pool.acquire());
        assertFalse(item.state.inPool);
    }
}
