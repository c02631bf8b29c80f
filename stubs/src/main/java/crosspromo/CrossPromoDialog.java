// Stand-in for the cross-promotion service's dialog: promotes nothing; opened from the back key it asks to quit,
// as the exit dialog it replaces does.
package crosspromo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorlario.spades.R;

public class CrossPromoDialog extends AlertDialog {

    public CrossPromoDialog(final Activity activity, boolean fromMoreGames) {
        super(activity);
        if (fromMoreGames) {
            setButton(BUTTON_POSITIVE, activity.getString(R.string._TextOK), (OnClickListener) null);
        } else {
            setMessage(activity.getString(R.string._TextConfimationToCloseHomescreen));
            setButton(BUTTON_POSITIVE, activity.getString(R.string._TextYES), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.intoright);
                }
            });
            setButton(BUTTON_NEGATIVE, activity.getString(R.string._TextNO), (OnClickListener) null);
        }
        show();
    }
}
