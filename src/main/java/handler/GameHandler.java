package handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A Handler on the main looper that belongs to one screen. Work scheduled through it waits while
 * the handler is paused (the screen is in the background) and runs once it is resumed. Messages
 * are handed to the screen when the screen implements Handler.Callback.
 */
public class GameHandler extends Handler {

    private final WeakReference<Activity> activityRef;
    private final String tag;
    private boolean paused = false;
    // Scheduled work and posted messages that came due while paused.
    private final ArrayList<Runnable> heldTasks = new ArrayList<Runnable>();
    private final ArrayList<Message> heldMessages = new ArrayList<Message>();

    public GameHandler(Activity activity, String tag) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<Activity>(activity);
        this.tag = tag;
    }

    /**
     * Runs the task on the main thread after delayMillis. If the handler is paused when it
     * comes due, it is held until resume().
     */
    public void schedule(final Runnable task, long delayMillis) {
        postDelayed(new Runnable() {
            public void run() {
                if (paused) {
                    heldTasks.add(task);
                } else {
                    task.run();
                }
            }
        }, delayMillis);
    }

    /**
     * Runs the task on the main thread: at once when called there, else as soon as possible.
     */
    public void execute(Runnable task) {
        if (Looper.myLooper() == getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void pause() {
        paused = true;
    }

    /**
     * Lets held work run, in the order it came due.
     */
    public void resume() {
        paused = false;
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(heldTasks);
        heldTasks.clear();
        for (Runnable task : tasks) {
            post(task);
        }
        ArrayList<Message> messages = new ArrayList<Message>(heldMessages);
        heldMessages.clear();
        for (Message message : messages) {
            sendMessage(message);
        }
    }

    /**
     * The game table pauses its handler while its leave popup is up; this lets the game go on.
     */
    public void resumeGame() {
        resume();
    }

    /**
     * Delivers the message to the screen now (through the queue, on the main thread).
     */
    public void sendGameMessage(Message message) {
        sendMessage(message);
    }

    /**
     * Delivers the message when the screen is in front: held while paused, sent on resume().
     */
    public void postGameMessage(Message message) {
        if (paused) {
            heldMessages.add(message);
        } else {
            sendMessage(message);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity instanceof Handler.Callback) {
            ((Handler.Callback) activity).handleMessage(msg);
        }
    }
}
