/*
 * Outcome of one server call: a result, or a null result with an error message when the call
 * failed.
 */
package co.ixnorio.network;

public class APIData<T> {

    private final T _result;
    private final String _errorMessage;

    public APIData(T result, String errorMessage) {
        _result = result;
        _errorMessage = errorMessage;
    }

    public T getResult() {
        return _result;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }
}
