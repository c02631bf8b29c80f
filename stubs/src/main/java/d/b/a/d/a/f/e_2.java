// Stand-in for the store services' task (obfuscated name): one that has already succeeded; listeners run on the main looper.
package d.b.a.d.a.f;

import android.os.Handler;
import android.os.Looper;

public class e_2<T> {

    private final T result;

    public e_2(T result) {
        this.result = result;
    }

    // isSuccessful
    public boolean i() {
        return true;
    }

    // getResult
    public T g() {
        return result;
    }

    // addOnCompleteListener
    public e_2<T> a(final a_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(e_2.this);
            }
        });
        return this;
    }

    // addOnFailureListener: the task never fails
    public e_2<T> b(b_2 listener) {
        return this;
    }

    // addOnSuccessListener
    public e_2<T> d(final c_2<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
