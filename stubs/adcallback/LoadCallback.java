/*
 * Stand-in for the ad service's load callback (the maker's ad library, not served).
 */
package adcallback;

public interface LoadCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
