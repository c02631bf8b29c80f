package utility;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dorlario.spades.R;

/**
 * Plays the looping music track. Started (while music is on) and stopped by SoundManager.
 */
public class BackgroundSoundService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // SoundManager starts it only while music is on. Screens start the service on every resume; one player serves them all.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.background_music);
            if (player == null)
                return START_NOT_STICKY;
            player.setLooping(true);
            player.setVolume(0.5f, 0.5f);
        }
        if (!player.isPlaying())
            player.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
