/*
 * Shows a grid of gift items that the player can buy with coins, or sell back at a reduced price
 * once one is owned. onCreate builds one GiftItem per entry of GameUtils.itemPrices, paired with
 * the icon at the same index, and gives the list to GiftAdapter; a grid click opens
 * showPurchaseDialog for the tapped position. Prices, labels, preference keys and icons are
 * parallel arrays in GameUtils indexed by grid position, while owned counts and the coin balance
 * are read from and written to GamePreferences. One lastClickTime field, shared by the grid and
 * both header buttons, spaces accepted taps at least one second apart. onCreate and onResume both
 * compare the stored process id first and hand control to Splash when it differs.
 */
package com.dorlario.spades;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialogs.AdCompletionCallback;
import app.dialogs.AlertPopupDialog;
import app.dialogs.CoinsConverterDialog;

import utility.Buttonstroke;
import utility.DialogType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class GiftStore extends Activity {
    /**
     * Pairs a price with a drawable id for one grid cell; getView reads only the icon back through
     * getImageRes and takes the price text straight from GameUtils.itemPrices by position.
     */
    private class GiftItem {
        long amount;
        int imageRes;

        public GiftItem(long amount, int imageRes) {
            this.amount = amount;
            this.imageRes = imageRes;
        }

        public int getImageRes() {
            return this.imageRes;
        }
    }

    /**
     * Backs the GridView with the GiftItem list, treating each position as an index into the
     * GameUtils arrays (itemPrices, itemKeys, itemLabels), so those arrays must be at least as
     * long as the list and kept in the same order.
     */
    private class GiftAdapter extends BaseAdapter {
        ArrayList<GiftItem> items;

        GiftAdapter(ArrayList<GiftItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, the same index onItemClick receives and passes on to
            // showPurchaseDialog.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            FrameLayout.LayoutParams layoutParams;
            int coinSize;
            ViewHolder viewHolder;
            // All sizing below runs only when a view is inflated. The sizes belong to the position,
            // so a view is reused only for the position it was made for; the else branch
            // refreshes its owned count and its image is refreshed after.
            if (view == null || ((ViewHolder) view.getTag()).position != position) {
                // Passing viewGroup with attachToRoot false lets the inflater build layout params
                // for the parent while the GridView itself adds the view.
                view = GiftStore.this.getLayoutInflater().inflate(R.layout.item_gift, viewGroup, false);
                viewHolder = new ViewHolder();
                // The position is stored so the reuse check above can tell which cell this view
                // was sized for.
                viewHolder.position = position;
                viewHolder.amountText = view.findViewById(R.id.tvamt);
                viewHolder.quantityText = view.findViewById(R.id.tvQty);
                viewHolder.nameText = view.findViewById(R.id.tvName);
                viewHolder.iconImage = view.findViewById(R.id.btnRoom);
                viewHolder.outerFrame = view.findViewById(R.id.frmmainouter);
                viewHolder.amountLayout = view.findViewById(R.id.linAmt);
                viewHolder.coinImage = view.findViewById(R.id.imgCoin);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewHolder.outerFrame.getLayoutParams();
                // The frame keeps a 105:130 width-to-height ratio; if scaleWidth(130) returns 260,
                // the width is 260 * 105 / 130 = 210.
                int frameHeight = GameUtils.scaleWidth(130);
                layoutParams2.height = frameHeight;
                layoutParams2.width = (frameHeight * 105) / 130;
                // Positions 4 and 9 get no right margin and a left margin of 2/130 of the frame
                // height; every other cell gets that margin on both sides, e.g. 4 on each side
                // when the height is 260.
                if (position == 4 || position == 9) {
                    layoutParams2.rightMargin = (frameHeight * 0) / 130;
                    layoutParams2.leftMargin = (frameHeight * 2) / 130;
                } else {
                    layoutParams2.leftMargin = (frameHeight * 2) / 130;
                    layoutParams2.rightMargin = (frameHeight * 2) / 130;
                }
                layoutParams = (FrameLayout.LayoutParams) viewHolder.iconImage.getLayoutParams();
                // Each position has its own base height, width ratio and bottom margin for the
                // icon; for position 3, if scaleWidth(41) returns 82, the width is 82 * 80 / 41 =
                // 160 and the bottom margin 82 * 22 / 41 = 44. A position above 9 keeps the params
                // from the layout.
                if (position == 0) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 54) / 45;
                    layoutParams.bottomMargin = (iconHeight * 20) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 1) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 29) / 45;
                    layoutParams.bottomMargin = (iconHeight * 22) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 2) {
                    int iconHeight = GameUtils.scaleWidth(39);
                    layoutParams.width = (iconHeight * 55) / 39;
                    layoutParams.bottomMargin = (iconHeight * 24) / 39;
                    layoutParams.height = iconHeight;
                } else if (position == 3) {
                    int iconHeight = GameUtils.scaleWidth(41);
                    layoutParams.width = (iconHeight * 80) / 41;
                    layoutParams.bottomMargin = (iconHeight * 22) / 41;
                    layoutParams.height = iconHeight;
                } else if (position == 4) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 49) / 45;
                    layoutParams.bottomMargin = (iconHeight * 20) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 5) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 54) / 45;
                    layoutParams.bottomMargin = (iconHeight * 20) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 6) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 47) / 45;
                    layoutParams.bottomMargin = (iconHeight * 21) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 7) {
                    int iconHeight = GameUtils.scaleWidth(40);
                    layoutParams.width = (iconHeight * 76) / 40;
                    layoutParams.bottomMargin = (iconHeight * 22) / 40;
                    layoutParams.height = iconHeight;
                } else if (position == 8) {
                    int iconHeight = GameUtils.scaleWidth(45);
                    layoutParams.width = (iconHeight * 50) / 45;
                    layoutParams.bottomMargin = (iconHeight * 20) / 45;
                    layoutParams.height = iconHeight;
                } else if (position == 9) {
                    int iconHeight = GameUtils.scaleWidth(39);
                    layoutParams.width = (iconHeight * 60) / 39;
                    layoutParams.bottomMargin = (iconHeight * 23) / 39;
                    layoutParams.height = iconHeight;
                }
                // The price strip keeps a 97:27 ratio, with a bottom margin of 5/27 of its height.
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) viewHolder.amountLayout.getLayoutParams();
                int amountHeight = GameUtils.scaleWidth(27);
                layoutParams3.height = amountHeight;
                layoutParams3.width = (amountHeight * 97) / 27;
                layoutParams3.bottomMargin = (amountHeight * 5) / 27;
                // The coin icon is a little wider than tall (18:16) with a right margin of a
                // quarter of its height, separating it from the price text.
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) viewHolder.coinImage.getLayoutParams();
                coinSize = GameUtils.scaleWidth(16);
                layoutParams4.height = coinSize;
                layoutParams4.width = (coinSize * 18) / 16;
                layoutParams4.rightMargin = (coinSize * 4) / 16;
                TextView amountText = viewHolder.amountText;
                // The price shown is read from GameUtils.itemPrices by position, not from the
                // GiftItem, and is formatted only at inflation, since a reused view always belongs
                // to the same position.
                amountText.setText(GameUtils.formatCompactNumber(false, GameUtils.itemPrices[position]));
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
                amountText.setTypeface(GamePreferences.typeface);
                amountText.setPadding(GameUtils.scaleWidth(7), 0, GameUtils.scaleWidth(7), GameUtils.scaleWidth(5));
                TextView quantityText = viewHolder.quantityText;
                FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) quantityText.getLayoutParams();
                layoutParams5.height = GameUtils.scaleWidth(17);
                layoutParams5.topMargin = (layoutParams5.height * 24) / 17;
                // The owned count comes from GamePreferences under the key for this position; the
                // else branch sets the same text on reuse, so counts changed by a buy or sell show
                // after the grid redraws.
                quantityText.setText(" " + GamePreferences.getIntValue(GameUtils.itemKeys[position]));
                GameUtils.applyTextStyle(15, quantityText);
                TextView nameText = viewHolder.nameText;
                ((FrameLayout.LayoutParams) nameText.getLayoutParams()).topMargin = GameUtils.scaleWidth(2);
                nameText.setText(GameUtils.itemLabels[position]);
                GameUtils.applyTextStyle(14, nameText);
                // The description view is not cached in the ViewHolder, so it is looked up and
                // styled only here; its text is never set in this code.
                TextView descText = view.findViewById(R.id.tvDesc);
                FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) descText.getLayoutParams();
                layoutParams6.height = GameUtils.scaleWidth(12);
                layoutParams6.topMargin = (layoutParams6.height * 10) / 12;
                GameUtils.applyTextStyle(11, descText);
                // The tag is attached only after the holder is filled, because the reuse check
                // casts the tag and reads its position.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                // Only the count needs refreshing, since sizes, price and label depend on the
                // position alone and reuse requires the same position.
                viewHolder.quantityText.setText(" " + GamePreferences.getIntValue(GameUtils.itemKeys[position]));
            }
            // The icon is set on both paths, from the GiftItem at this position.
            viewHolder.iconImage.setImageResource(this.items.get(position).getImageRes());
            return view;
        }
    }

    /**
     * Holds the looked-up child views of one cell together with the position it was sized for,
     * stored as the view's tag.
     */
    private class ViewHolder {
        public TextView amountText;
        public ImageView coinImage;
        public LinearLayout amountLayout;
        public FrameLayout outerFrame;
        public TextView quantityText;
        public TextView nameText;
        public ImageView iconImage;
        public int position;

        public ViewHolder() {
        }
    }

    /**
     * Time of the last accepted tap in SystemClock.elapsedRealtime milliseconds; starting at zero,
     * the first tap passes once elapsedRealtime reaches 1000.
     */
    private long lastClickTime = 0L;

    /**
     * Returns false when the stored pid is 0 or matches the running process; otherwise it finishes
     * the activities of this task's affinity, starts Splash and returns true so the caller stops
     * its own setup. For example, a stored 1234 against a current 5678 restarts.
     */
    private boolean restartIfProcessChanged() {
        if (GamePreferences.getPid() == 0 || GamePreferences.getPid() == android.os.Process.myPid()) {
            return false;
        }
        finishAffinity();
        Intent splashIntent = new Intent(getApplicationContext(), Splash.class);
        startActivity(splashIntent);
        return true;
    }


    /**
     * Builds and shows the confirmation popup for one grid position. With hasItem false it asks to
     * buy, with NO and BUY and the close button hidden; with hasItem true it offers SELL or BUY,
     * shows the close button and adds a note about the selling charge. itemView is the tapped
     * cell, whose count text is updated after a sale or direct buy.
     */
    private void showPurchaseDialog(final View itemView, final int position, final boolean hasItem) {
        String message;
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        // The feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        // Back presses and outside touches do not dismiss the popup; only the buttons (and close,
        // when visible) do.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;
        int popupHeight = GameUtils.scaleWidth(250);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        layoutParams.height = popupHeight;
        // The popup keeps a 370:250 ratio; if scaleWidth(250) returns 500, its width is 740.
        layoutParams.width = (popupHeight * 370) / 250;
        layoutParams.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));
        int contentHeight = GameUtils.scaleWidth(125);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        layoutParams2.height = contentHeight;
        // The content area keeps a 320:125 ratio and sits 15/125 of its height above the frame's
        // bottom.
        layoutParams2.width = (contentHeight * 320) / 125;
        layoutParams2.bottomMargin = (contentHeight * 15) / 125;
        dialog.findViewById(R.id.frmContent).setPadding(GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8));
        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(3);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(21));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
        // The title follows the same hasItem switch as the buttons and message below.
        if (!hasItem) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.title_purchase));
        } else {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.title_buyorsell));
        }

        int closeSize = GameUtils.scaleWidth(45);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        layoutParams3.height = closeSize;
        layoutParams3.width = closeSize;
        layoutParams3.topMargin = (closeSize * 15) / 45;
        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams()).bottomMargin = GameUtils.scaleWidth(20);
        TextView messageText = dialog.findViewById(R.id.tvMessage);
        GameUtils.applyTextStyle(17, messageText);
        Buttonstroke leftButton = dialog.findViewById(R.id.btnLeft);
        int leftButtonHeight = GameUtils.scaleWidth(43);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        layoutParams4.height = leftButtonHeight;
        layoutParams4.width = (leftButtonHeight * 110) / 43;
        layoutParams4.rightMargin = (leftButtonHeight * 25) / 43;
        leftButton.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
        leftButton.setTypeface(GamePreferences.typeface);
        // In purchase mode the close button is hidden, leaving NO and BUY as the only ways out; in
        // sell mode the left button turns green with a matching stroke.
        if (!hasItem) {
            leftButton.setText("NO");
            dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
        } else {
            leftButton.setText("SELL");
            leftButton.setBackgroundResource(R.drawable.click_green);
            leftButton.setStrokeColor(GameUtils.colorGreen);
        }
        Button rightButton = dialog.findViewById(R.id.btnRight);
        int rightButtonHeight = GameUtils.scaleWidth(43);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParams5.height = rightButtonHeight;
        layoutParams5.width = (rightButtonHeight * 110) / 43;
        rightButton.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
        rightButton.setTypeface(GamePreferences.typeface);
        rightButton.setText("BUY");
        if (!hasItem) {
            // The label is taken from GameUtils.itemLabels at the same position as the price and
            // key.
            message = " Are you sure you want to purchase a " + GameUtils.itemLabels[position] + "?";
        } else {
            message = "Would you like to sell " + GameUtils.itemLabels[position] + "\n or buy new one?";
            TextView chargeNote = new TextView(this);
            // The note is pinned to the bottom of the content frame.
            FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((FrameLayout) dialog.findViewById(R.id.frmContent)).addView(chargeNote, layoutParams6);
            chargeNote.setText("*10% charge will be apply for selling any item.");
            chargeNote.setTypeface(GamePreferences.typeface);
            chargeNote.setTextColor(getResources().getColor(R.color.Yellow_text));
            chargeNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(11));
        }
        messageText.setText(message);
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The left button is NO in purchase mode and only plays the click and dismisses; in sell
        // mode it refunds, lowers the owned count by one and shows a congratulations popup.
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this).playSound(SoundManager.soundButtonClick);
                if (hasItem) {
                    // Selling refunds 90% of the item price.
                    long refund = (long) (((float) GameUtils.itemPrices[position]) * 0.9f);
                    // Refund example: a price of 5000 adds 4500 to the getCoins value, and any
                    // fraction is truncated by the long cast.
                    GamePreferences.setCoins(GamePreferences.getCoins() + refund);
                    // hasItem was computed at click time from a count above zero, so the count is
                    // at least 1 before this decrement.
                    GamePreferences.putIntValue(GameUtils.itemKeys[position], GamePreferences.getIntValue(GameUtils.itemKeys[position]) - 1);
                    ((TextView) itemView.findViewById(R.id.tvQty)).setText("" + GamePreferences.getIntValue(GameUtils.itemKeys[position]));
                    new AlertPopupDialog(GiftStore.this, DialogType.CONGRATS, "Congratulations! " + GameUtils.formatCompactNumber(true, refund) + " Coins added in your account", GameUtils.appContext.getString(R.string._TextOK), "", 1);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(GiftStore.this).playSound(SoundManager.soundButtonClick);
                // A direct buy needs the getCoins value to cover the full price; the count goes up
                // and the price is subtracted. Otherwise diamonds cover the shortfall at 3000
                // each, rounded up: a price of 10000 with 4500 available needs 5500/3000 = 1.83,
                // so 2.
                if (((long) GameUtils.itemPrices[position]) <= GamePreferences.getCoins()) {
                    // The owned count goes up and the cell updates before the price is subtracted
                    // at the end of this branch; both happen in the same click.
                    GamePreferences.putIntValue(GameUtils.itemKeys[position], GamePreferences.getIntValue(GameUtils.itemKeys[position]) + 1);
                    ((TextView) itemView.findViewById(R.id.tvQty)).setText("" + GamePreferences.getIntValue(GameUtils.itemKeys[position]));
                    new AlertPopupDialog(GiftStore.this, DialogType.CONGRATS, "Congratulations! You have just \n purchased a " + GameUtils.itemLabels[position], GameUtils.appContext.getString(R.string._TextOK), "", 1);
                    GamePreferences.setCoins(GamePreferences.getCoins() - ((long) GameUtils.itemPrices[position]));
                } else if ((GamePreferences.getDiamonds() * 3000) + GamePreferences.getCoins() >= ((long) GameUtils.itemPrices[position])) {
                    // Not enough coins, but diamonds can cover the rest (3000 coins each).
                    new CoinsConverterDialog(GiftStore.this).setOnDismissListener(new AdCompletionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    }).setDiamondCount((int) Math.ceil((GameUtils.itemPrices[position] - GamePreferences.getCoins()) / 3000.0F));
                } else {
                    // When coins and diamonds together fall short, the coin store opens with the
                    // extra "store" set to true.
                    Intent intent = new Intent(GiftStore.this.getApplicationContext(), CoinMarket.class);
                    intent.putExtra("store", true);
                    GiftStore.this.startActivity(intent);
                    GiftStore.this.overridePendingTransition(R.anim.outfromleft, 0);
                }
                // Reached on all three paths, so the popup always closes after BUY.
                dialog.dismiss();
            }
        });
        // The window is shown without taking focus so the system bars stay hidden. The activity's
        // UI visibility is then copied onto it, and the flag is cleared so the dialog can take
        // focus.
        if (!isFinishing() && !dialog.isShowing()) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * From KitKat on, sets GameUtils.IMMERSIVE_FLAGS on the decor view and registers a listener
     * that puts them back whenever the bars reappear; onWindowFocusChanged also reapplies them
     * when focus returns.
     */
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Once SYSTEM_UI_FLAG_FULLSCREEN is cleared the bars have reappeared, so the
                    // flags are reapplied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The field exists only from API 28.
                        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            // The cutout mode is set right away as well as in the listener, so it holds before any
            // visibility change arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }


    /**
     * Sizes the header image, title, close and instruction buttons and the grid width from base
     * values through GameUtils.scaleWidth; it uses findViewById, so it must run after
     * setContentView. The close button sits right with margins of 2/43 and 10/43 of its size, and
     * the instruction button mirrors it on the left with 2/41 and 10/41.
     */
    private void scaleHeaderViews() {
        int headerImageHeight = GameUtils.scaleWidth(93);
        FrameLayout.LayoutParams headerImgParams = (FrameLayout.LayoutParams) findViewById(R.id.img_header).getLayoutParams();
        headerImgParams.height = headerImageHeight;
        int headerHeight = GameUtils.scaleWidth(48);
        LinearLayout.LayoutParams headerLinearParams = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        headerLinearParams.height = headerHeight;
        headerLinearParams.bottomMargin = (headerHeight * 25) / 48;
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(30));
        titleView.setTypeface(GamePreferences.typeface);
        int iconSize = GameUtils.scaleWidth(43);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btnGclose).getLayoutParams();
        closeParams.height = iconSize;
        closeParams.width = iconSize;
        closeParams.topMargin = (iconSize * 2) / 43;
        closeParams.rightMargin = (iconSize * 10) / 43;
        int instructionIconSize = GameUtils.scaleWidth(41);
        FrameLayout.LayoutParams instructionParams = (FrameLayout.LayoutParams) findViewById(R.id.btnInstruction).getLayoutParams();
        instructionParams.width = instructionIconSize;
        instructionParams.height = instructionIconSize;
        instructionParams.topMargin = (instructionIconSize * 2) / 41;
        instructionParams.leftMargin = (instructionIconSize * 10) / 41;
        FrameLayout.LayoutParams gridParams = (FrameLayout.LayoutParams) findViewById(R.id.grid_gift).getLayoutParams();
        gridParams.width = GameUtils.scaleWidth(610);
    }

    /**
     * Only on API 26 is the Transparen11 style applied to the theme, and that is done before
     * super.onCreate, which creates the window from the theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // After a restart the method returns before setContentView, so none of the views below are
        // looked up.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(R.layout.activity_gift_store);
        scaleHeaderViews();
        ArrayList<GiftItem> items = new ArrayList<>();
        // The list length follows itemPrices, with the icon taken from itemIconIds at the same
        // index.
        for (int index = 0; index < GameUtils.itemPrices.length; index++) {
            items.add(new GiftItem(GameUtils.itemPrices[index], GameUtils.itemIconIds[index]));
        }
        GiftAdapter giftAdapter = new GiftAdapter(items);
        ((GridView) findViewById(R.id.grid_gift)).setAdapter(giftAdapter);
        ((GridView) findViewById(R.id.grid_gift)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap counts only when at least 1000 ms have passed since the last accepted one;
                // with a tap accepted at 5000, a tap at 5600 is ignored and one at 6000 passes.
                if (SystemClock.elapsedRealtime() - GiftStore.this.lastClickTime >= 1000) {
                    SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                    GiftStore.this.lastClickTime = SystemClock.elapsedRealtime();
                    GiftStore.this.findViewById(R.id.grid_gift).setClickable(false);
                    // The owned count at the moment of the click decides the dialog mode: 1 or
                    // more offers selling as well, 0 offers buying only.
                    boolean hasItem = GamePreferences.getIntValue(GameUtils.itemKeys[position]) > 0;
                    showPurchaseDialog(view, position, hasItem);
                }
            }
        });
        applyImmersiveMode();
        findViewById(R.id.btnGclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This shares lastClickTime with the grid, so a close tap within one second of
                // opening a gift popup is ignored.
                if (SystemClock.elapsedRealtime() - GiftStore.this.lastClickTime >= 1000) {
                    GiftStore.this.lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                    GiftStore.this.finish();
                    GiftStore.this.overridePendingTransition(0, R.anim.intoright);
                }
            }
        });
        findViewById(R.id.btnInstruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also shares the one-second window, then opens the Instruction screen over this
                // one.
                if (SystemClock.elapsedRealtime() - GiftStore.this.lastClickTime >= 1000) {
                    GiftStore.this.lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(GiftStore.this.getApplicationContext()).playSound(SoundManager.soundButtonClick);
                    Intent intent = new Intent(GiftStore.this.getApplicationContext(), Instruction.class);
                    GiftStore.this.startActivity(intent);
                    GiftStore.this.overridePendingTransition(R.anim.outdown, 0);
                }
            }
        });
        // Checked last in onCreate, once the grid and buttons are ready.
        if (HomeScreen.pendingRewardDialog) {
            GamePreferences.getInstance().helper.showPendingDialog();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        try {
            SoundManager.restartBackgroundService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
        }
    }
}
