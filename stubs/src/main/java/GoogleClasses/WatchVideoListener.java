// Stand-in for the ad service's "video watched" listener.
package GoogleClasses;

public interface WatchVideoListener {
    void onVideoWatched();
}
