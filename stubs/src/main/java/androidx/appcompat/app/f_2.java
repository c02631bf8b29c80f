// Obfuscated name of the UI library's AlertDialog and its builder f_2.a (the library is not on the class path:
// built on the framework AlertDialog).
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class f_2 extends AlertDialog {

    f_2(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private CharSequence message;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private int iconId;

        public a(Context context) {
            this.context = context;
        }

        // setMessage
        public a h(CharSequence message) {
            this.message = message;
            return this;
        }

        // setCancelable
        public a d(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // setPositiveButton
        public a i(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        // setNegativeButton
        public a k(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        // setIcon
        public a f(int iconId) {
            this.iconId = iconId;
            return this;
        }

        // create
        public f_2 a() {
            f_2 dialog = new f_2(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (iconId != 0) dialog.setIcon(iconId);
            return dialog;
        }
    }
}
