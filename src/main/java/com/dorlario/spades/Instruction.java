/*
 * Shows a help screen: a list of four help strings in a fixed-size frame, closed only by an OK
 * button. onCreate keeps the screen on and hides the system bars. It then checks whether this
 * process matches the one recorded in GamePreferences, and restarts at Splash if not. Otherwise it
 * inflates the layout, fills the list through HelpAdapter and sizes each view from
 * GameUtils.scaleWidth values, keeping fixed width-to-height ratios. The empty onBackPressed
 * leaves the OK button as the only exit.
 */
package com.dorlario.spades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class Instruction extends Activity {

    private void populateHelpList() {
        // Only row 0 of this two-dimensional array is used; its four string resources become the
        // four list rows.
        String[][] helpContent = new String[][]{{getString(R.string.point1), getString(R.string.point2),
                getString(R.string.point3), getString(R.string.point4)}};

        ListView lv = findViewById(R.id.listView);
        lv.setAdapter(new HelpAdapter(this, helpContent[0]));
        lv.setSelection(0);
        ((HelpAdapter)lv.getAdapter()).setItems(helpContent[0],0);
    }

    private boolean restartIfDuplicateProcess() {
        // A stored pid of 0 counts as unset; a nonzero pid that differs from this process finishes
        // every activity in the task, starts Splash, and tells onCreate to stop.
        if(GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    private void enableImmersiveMode() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides both the status and navigation bars; the sticky flag makes a swipe show them
            // only for a moment.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The bars came back when the fullscreen bit is cleared, so the same flag set
                    // is applied again to re-hide them.
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                |View.SYSTEM_UI_FLAG_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // This edits the window's attribute object in place, so on API 28 and up
                        // the layout stays out of any display cutout.
                        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void layoutViews() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmoutter).getLayoutParams();
        // Width keeps a 460:310 ratio with integer truncation; for example, a height of 620 gives
        // a width of 920.
        params.height = GameUtils.scaleWidth(310);
        params.width = params.height * 460 / 310;
        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params.topMargin = GameUtils.scaleWidth(6);
        ((TextView)findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,GameUtils.scaleWidth(25));
        ((TextView)findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
        params = (FrameLayout.LayoutParams) findViewById(R.id.listView).getLayoutParams();
        int listHeight = GameUtils.scaleWidth(200);
        params.height = listHeight;
        // A 410:200 ratio with a bottom margin of 3/200 of the height; for example, a height of
        // 400 gives a width of 820 and a margin of 6.
        params.width = listHeight * 410 / 200;
        params.bottomMargin = listHeight * 3 / 200;
        findViewById(R.id.listView).setPadding(GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5));
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnOK).getLayoutParams();
        int buttonHeight = GameUtils.scaleWidth(35);
        params.height = buttonHeight;
        // A 90:35 ratio with a bottom margin of 18/35; for example, a height of 70 gives a width
        // of 180 and a margin of 36.
        params.width = buttonHeight * 90 / 35;
        params.bottomMargin = buttonHeight * 18 / 35;
        ((Button)findViewById(R.id.btnOK)).setTextSize(TypedValue.COMPLEX_UNIT_PX,GameUtils.scaleWidth(20));
        ((Button)findViewById(R.id.btnOK)).setTypeface(GamePreferences.typeface);
        findViewById(R.id.btnOK).setPadding(0,0,0,GameUtils.scaleWidth(5));
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
                finish();
                // Called right after finish() so this exit uses R.anim.intoup with no enter
                // animation.
                overridePendingTransition(0,R.anim.intoup);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before the duplicate-process check, so the bars are hidden even when the activity
        // is about to restart.
        enableImmersiveMode();
        // Returning here skips setContentView; the two calls below would then find no views, so
        // they must stay after this check.
        if (restartIfDuplicateProcess()) return;
        setContentView(R.layout.activity_instruction);
        populateHelpList();
        layoutViews();
    }

    /**
     * Feeds a list of strings to the ListView, one inflated item_help row per string. Rows cannot
     * be tapped. Which text views a row shows depends on mode and on the row's position.
     */
    public class HelpAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private Activity activity;
        private Context context;
        /**
         * getView only fills content when mode is 0; any other value leaves every text view in a
         * row hidden.
         */
        private int mode = 0; //0=Help

        HelpAdapter(Activity act, String[] items) {
            this.activity = act;
            this.context = activity.getApplicationContext();
            this.items = new ArrayList<>(Arrays.asList(items));
        }

        void setItems(String[] items,int mode) {
            this.mode = mode;
            this.items = new ArrayList<>(Arrays.asList(items));
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Returning false for every position makes all rows non-clickable and non-selectable.
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the list has no distinct ids per row.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The passed-in view is ignored and a new row is inflated on every call, so rows are
            // never reused.
            view = LayoutInflater.from(context).inflate(R.layout.item_help, null, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.img_arrow_help).getLayoutParams();
            int arrowSize = GameUtils.scaleWidth(11);
            params.width = arrowSize;
            params.height = arrowSize;
            // Margins scale with the arrow size; for example, a size of 22 gives a right margin of
            // 10 and a top margin of 6.
            params.rightMargin = arrowSize * 5 / 11;
            params.topMargin = arrowSize * 3 / 11;
            params = (LinearLayout.LayoutParams) view.findViewById(R.id.lin).getLayoutParams();
            params.bottomMargin = GameUtils.scaleWidth(5);

            TextView tvTitle = view.findViewById(R.id.textViewTitle);
            TextView tvContent = view.findViewById(R.id.textViewContent);
            TextView tvContentTitle = view.findViewById(R.id.textViewContentTitle);

            GameUtils.applyTextStyle(13, tvContent);
            tvContent.setTypeface(GamePreferences.typeface);
            tvContent.setGravity(Gravity.CENTER_VERTICAL);
            tvContent.setPadding(GameUtils.scaleWidth(7),0,GameUtils.scaleWidth(7),0);

            // All three text views start hidden and are shown per row below; the content-title
            // view is never shown.
            tvTitle.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvContentTitle.setVisibility(View.GONE);

            params=(LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params.bottomMargin= GameUtils.scaleWidth(4);

            if (mode == 0) {
                // Only the first row gets the "Dear Player," heading above its text.
                if(i==0){
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText("Dear Player,");
                    tvTitle.setGravity(Gravity.NO_GRAVITY);
                    tvTitle.setPadding(GameUtils.scaleWidth(10),0,0,0);
                    GameUtils.applyTextStyle(18, tvTitle);
                }
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(items.get(i));
            }

            return view;
        }
    }

    /**
     * The empty body ignores the back key, so the screen closes only through the OK button.
     */
    @Override
    public void onBackPressed() {
    }
}
