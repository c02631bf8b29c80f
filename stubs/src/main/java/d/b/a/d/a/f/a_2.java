// Stand-in for the store services' task completion listener (obfuscated name).
package d.b.a.d.a.f;

public interface a_2<T> {
    void onComplete(e_2<T> task);
}
