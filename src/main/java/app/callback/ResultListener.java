/*
 * Single-method callback that receives an int result; a lambda can implement it.
 */
package app.callback;

public interface ResultListener {
    void onResult(int result);
}
