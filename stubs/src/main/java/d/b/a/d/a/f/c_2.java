// Stand-in for the store services' task success listener (obfuscated name).
package d.b.a.d.a.f;

public interface c_2<T> {
    void onSuccess(T result);
}
