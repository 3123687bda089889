/*
 * Callback for an APITask; onFinished gets its outcome on the main thread.
 */
package co.ixnorio.network;

public interface NetworkOperationListener<T> {

    void onFinished(APIData<T> result);

    void onCancelled();
}
