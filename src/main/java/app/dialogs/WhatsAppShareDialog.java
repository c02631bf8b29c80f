/*
 * Shows a dialog that shares a bundled image and text through WhatsApp when its background or
 * invite button is tapped. The constructor calls setupViews, which sizes the views, wires a close
 * button and two share targets, and shows the window. Both share targets pass through one shared
 * 1-second guard on lastClickTime before calling shareViaWhatsApp. That method checks storage
 * permission, writes the image to the media store and starts a send intent for a result with
 * HomeScreen.rewardRequestCode. The dialog closes only when that intent starts.
 */
package app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import java.util.Calendar;

import utility.GameUtils;
import utility.SoundManager;

public class WhatsAppShareDialog {
    private Activity activity;
    private Dialog dialog;
    /**
     * Shared by both share listeners, so a tap on either blocks the other for 1000 ms; starting at
     * 0 lets the first tap through once the device has been up more than a second.
     */
    long lastClickTime = 0;

    public WhatsAppShareDialog(Activity activity) {
        this.activity = activity;
        setupViews();
    }

    /**
     * The arguments are string resource ids, joined with a newline as the share text. If
     * permission is missing and gets requested, this call returns without sharing, and the user
     * must tap again.
     */
    private void shareViaWhatsApp(int shareMessage, int footerMessage) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

        if (checkStoragePermission()) {
            try {
                Uri uri = null;
                try {
                    // insertImage returns null when the insert fails; Uri.parse(null) then throws
                    // NullPointerException, which is caught, so the intent is sent with a null
                    // stream.
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_wpshare),
                            "IMG_" + Calendar.getInstance().getTime(), null));

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Without WhatsApp installed only a toast is shown, and the dialog stays open.
                if (isPackageInstalled("com.whatsapp", activity)) {
                    sendIntent.setPackage("com.whatsapp");
                    // A wildcard type lets one intent carry both the text extra and the image
                    // stream.
                    sendIntent.setType("*/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(shareMessage) + "\n" + activity.getString(footerMessage));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Started for a result, so the activity receives the share's outcome under
                    // rewardRequestCode; the dialog is dismissed only after the start call returns
                    // without throwing.
                    activity.startActivityForResult(sendIntent, HomeScreen.rewardRequestCode);
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, "Please install WhatsApp first and Try again", Toast.LENGTH_LONG).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "no app found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True when the package manager can resolve the package; NameNotFoundException means it is not
     * installed.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Below API 23 permissions are granted at install, and from API 33 on this write permission is
     * not checked, so both cases return true. From 23 to 32 it returns the current grant,
     * requesting it with code 1112 and returning false while that request is pending.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1112);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    private void setupViews() {
        SoundManager soundManager = SoundManager.getInstance(activity);
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_whatsapppshare);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        int W = 500;
        int H = 260;

        FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        prms.height = GameUtils.scaleWidth(H);
        // Keeps a 500:260 aspect ratio; the right margin is 40/260 of the scaled height.
        prms.width = GameUtils.scaleWidth(H) * W / H;
        prms.rightMargin = GameUtils.scaleWidth(H) * 40 / H;

        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmbkg).getLayoutParams();
        backgroundParams.height = GameUtils.scaleWidth(160);
        // The background frame, which is also a share target, is 300:160, with top and right
        // margins of 15 and 20 parts of its 160.
        backgroundParams.width = GameUtils.scaleWidth(160) * 300 / 160;
        backgroundParams.topMargin = GameUtils.scaleWidth(160) * 15 / 160;
        backgroundParams.rightMargin = GameUtils.scaleWidth(160) * 20 / 160;

        FrameLayout.LayoutParams inviteParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnInvite).getLayoutParams();
        inviteParams.height = GameUtils.scaleWidth(39);
        inviteParams.width = GameUtils.scaleWidth(39) * 100 / 39;
        // The invite button is 100:39 and sits 90/39 of its height from the left.
        inviteParams.leftMargin = GameUtils.scaleWidth(39) * 90 / 39;

        GameUtils.applyTextStyle(18, dialog.findViewById(R.id.btnInvite));
        dialog.findViewById(R.id.btnInvite).setPadding(0, 0, 0, GameUtils.scaleWidth(5));

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = GameUtils.scaleWidth(48);
        closeParams.width = GameUtils.scaleWidth(48);
        closeParams.topMargin = GameUtils.scaleWidth(48) * 21 / 48;
        // The close button's margins are 21/48 and 45/48 of its scaled size.
        closeParams.rightMargin = GameUtils.scaleWidth(48) * 45 / 48;


        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.soundButtonClick);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.frmbkg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped before the sound plays
                // or the share starts.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                soundManager.playSound(SoundManager.soundButtonClick);
                shareViaWhatsApp(R.string.Share_text, R.string.shared_via);
            }
        });

        dialog.findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                soundManager.playSound(SoundManager.soundButtonClick);
                shareViaWhatsApp(R.string.Share_text, R.string.shared_via);
            }
        });

        // Immersive mode is applied to the dialog's window before it is shown, and the activity's
        // system UI visibility is then copied in while the window is unfocusable.
        GameUtils.applyImmersiveMode(dialog.getWindow());
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

}
