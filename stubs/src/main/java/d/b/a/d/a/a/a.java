// Stand-in for the in-app update info (obfuscated name): no update is available.
package d.b.a.d.a.a;

public class a {

    a() {
    }

    // updateAvailability: 1 = no update available
    public int r() {
        return 1;
    }

    // isUpdateTypeAllowed
    public boolean n(int updateType) {
        return false;
    }
}
