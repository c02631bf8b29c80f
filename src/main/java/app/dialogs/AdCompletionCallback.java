package app.dialogs;

/**
 * Run when an ad or a dialog is done.
 */
public interface AdCompletionCallback {
    void onComplete();
}
