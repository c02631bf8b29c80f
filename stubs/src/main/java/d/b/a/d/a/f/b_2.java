// Stand-in for the store services' task failure listener (obfuscated name).
package d.b.a.d.a.f;

public interface b_2 {
    void onFailure(Exception e);
}
