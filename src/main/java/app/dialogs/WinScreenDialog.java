/*
 * Builds and shows an end-of-game dialog the moment it is constructed: a title and result line
 * picked from the type string and the signed coin result, three touch tiles that lead to
 * mini-games, the coin store, a free-coin offer or a spinner, and a horizontal list of items.
 * After a win (coins > 0) the list holds the GameUtils catalogue minus its last two entries;
 * otherwise it holds only items with a stored count above zero, padded with "NO ITEM" placeholders
 * to three rows or swapped for a native ad when nothing is owned. Tapping a row opens a second
 * popup that buys or sells through GamePreferences, edits the parallel lists items, itemIds and
 * itemNames at the same index, and calls refreshItemList so the adapter rebinds. lastClickTime is
 * shared by the row click and the tile touch handlers as a one-second debounce.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.Minigames;
import com.dorlario.spades.MySpinnerClass;
import com.dorlario.spades.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

import utility.Buttonstroke;
import utility.DialogType;
import utility.FastScroller;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * All setup runs from the constructor, which builds and shows the dialog, so this class has no
 * separate show method.
 */
public class WinScreenDialog {

    /**
     * Rebinds every row after the lists change. With three or fewer rows the list's bottom margin
     * drops to scaleWidth(0) and the fast scroller is hidden; for example, a loss screen with one
     * owned item padded by two placeholders has exactly three rows, so the scroller is hidden.
     */
    private void refreshItemList() {
        if (items.size() <= 3) {
            ((FrameLayout.LayoutParams) dialog.findViewById(R.id.listItem)
                    .getLayoutParams()).bottomMargin = GameUtils.scaleWidth(0);
            dialog.findViewById(R.id.fastscroll).setVisibility(View.GONE);
        }

        // setupDialog attaches the adapter before its own call to this method; the null check
        // covers any call made while no adapter is set.
        if (recyclerView.getAdapter() != null) {
            // Rows are bound from items, itemIds and itemNames by the same position, so this must
            // follow every edit to those lists, which is why both popup buttons end by calling
            // this method.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Application context, used for sound, colour lookups, toasts and some CoinMarket intents; the
     * activity is still needed for dialogs, startActivity and transitions.
     */
    private final Context appContext;
    /**
     * Set in setupDialog and used by the row click and the close button; the buy/sell popup
     * fetches SoundManager.getInstance(activity) itself instead.
     */
    private SoundManager soundManager;
    /**
     * Stored upper-cased, yet setupDialog compares it with equalsIgnoreCase against
     * "Congratulations", "Ohhno" and "OutOfCoins", so case does not matter; any other value leaves
     * the title and result texts as the layout defines them.
     */
    private final String type;
    private final Activity activity;
    /**
     * The horizontal item list, found in setupDialog; refreshItemList reaches the adapter through
     * it.
     */
    RecyclerView recyclerView;
    /**
     * Keys parallel to items: index i here, in itemNames and in items all describe one row. A key
     * is both the id matched by the icon sizing in onBindViewHolder and the GamePreferences key
     * holding the owned count; placeholder rows use "None".
     */
    public ArrayList<String> itemIds = new ArrayList<>();
    /**
     * Display names parallel to items and itemIds; shown as the row title and inserted into the
     * popup messages.
     */
    public ArrayList<String> itemNames = new ArrayList<>();
    /**
     * The win screen itself. showItemDialog declares a local dialog of the same name, so inside
     * that method and its listeners the name means the popup.
     */
    private Dialog dialog;
    /**
     * Signed result of the last game. Above zero selects the win layout: mini-game tiles, the
     * catalogue list and rows that survive a sale; zero or below selects the store tiles and the
     * owned-items list.
     */
    private long coins;

    /**
     * Becomes true as soon as one catalogue row is added, and then every row, placeholders
     * included, goes through the priced binding, where price 0 turns a row into a placeholder. It
     * stays false only when all rows are placeholders, which switches onBindViewHolder to its
     * placeholder-only branch.
     */
    boolean hasOwnedItems = false;

    /**
     * Binds rows straight from the outer lists rather than from a copy, so it sees every edit the
     * popup makes once refreshItemList notifies it.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the row gets the
            // RecyclerView's layout params while the RecyclerView itself attaches it.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sell_win, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ShopItem item = items.get(position);
            // Sizes here come from scaleWidth and a fixed ratio. Height is scaleWidth(175) and
            // width keeps a 123:175 ratio; if scaleWidth(175) returned 350, width would be 350 *
            // 123 / 175 = 246. The first line sets both, the second overwrites width.
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.itemContainer.getLayoutParams();
            containerParams.height = containerParams.width = GameUtils.scaleWidth(175);
            containerParams.width = containerParams.height * 123 / 175;

            holder.itemContainer.setPadding(GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5), GameUtils.scaleWidth(5));
            // Taken once any real item is in the list; the else branch below handles a list made
            // only of placeholders.
            if (hasOwnedItems) {
                int bottomMargin = 0;
                ImageView icon = holder.itemIcon;
                icon.setImageResource(item.getImageRes());
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
                // Each known id gets its own base height s, with width and bottom margin scaled
                // from it by fixed ratios using integer division. For itemRolex, if scaleWidth(45)
                // returned 90, width = 90 * 54 / 45 = 108 and bottomMargin = 90 * 20 / 45 = 40.
                // Ids are compared with equals, so matching is exact and case-sensitive.
                if (itemIds.get(position).equals("itemRolex")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 54 / 45;
                    bottomMargin = s * 20 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemPendent")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 29 / 45;
                    bottomMargin = s * 22 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemCamera")) {
                    int s = GameUtils.scaleWidth(39);
                    iconParams.width = s * 55 / 39;
                    bottomMargin = s * 24 / 39;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemLimo")) {
                    int s = GameUtils.scaleWidth(41);
                    iconParams.width = s * 80 / 41;
                    bottomMargin = s * 22 / 41;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemyacht")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 49 / 45;
                    bottomMargin = s * 20 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemMansion")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 54 / 45;
                    bottomMargin = s * 20 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemGolf")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 47 / 45;
                    bottomMargin = s * 21 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemJet")) {
                    int s = GameUtils.scaleWidth(40);
                    iconParams.width = s * 76 / 40;
                    bottomMargin = s * 22 / 40;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemisland")) {
                    int s = GameUtils.scaleWidth(45);
                    iconParams.width = s * 50 / 45;
                    bottomMargin = s * 20 / 45;
                    iconParams.height = s;
                } else if (itemIds.get(position).equals("itemShuttle")) {
                    int s = GameUtils.scaleWidth(39);
                    iconParams.width = s * 60 / 39;
                    bottomMargin = s * 23 / 39;
                    iconParams.height = s;
                } else {
                    iconParams.height = bottomMargin = GameUtils.scaleWidth(51);
                    iconParams.width = bottomMargin * 45 / 51;
                    bottomMargin = bottomMargin * 15 / 51;
                }
                iconParams.bottomMargin = bottomMargin;
                // A view last bound as a placeholder gets the item look back.
                holder.itemContainer.setBackgroundResource(R.color.sellItemBack);
                holder.amountLayout.setBackgroundResource(R.drawable.click_green);
                holder.coinIcon.setVisibility(View.VISIBLE);
                // The green price pill: height scaleWidth(28), width in a 100:28 ratio and a
                // bottom margin of 9/28 of the height.
                FrameLayout.LayoutParams amountParams = (FrameLayout.LayoutParams) holder.amountLayout.getLayoutParams();
                amountParams.height = amountParams.width = GameUtils.scaleWidth(28);
                amountParams.width = amountParams.height * 100 / 28;
                amountParams.bottomMargin = amountParams.height * 9 / 28;
                // Coin icon beside the price, 18:16 wide with small right and bottom margins
                // derived from its height.
                LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams();
                coinParams.height = coinParams.width = GameUtils.scaleWidth(16);
                coinParams.width = coinParams.height * 18 / 16;
                coinParams.rightMargin = coinParams.height * 4 / 16;
                coinParams.bottomMargin = coinParams.height * 1 / 16;
                TextView amountText = holder.tvAmount;
                amountText.setText(GameUtils.formatCompactNumber(false, (int) item.getPrice()));
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
                amountText.setTypeface(GamePreferences.typeface);
                amountText.setPadding(GameUtils.scaleWidth(7), 0, GameUtils.scaleWidth(7), GameUtils.scaleWidth(5));

                TextView qtyText = holder.tvQty;
                FrameLayout.LayoutParams qtyParams = (FrameLayout.LayoutParams) qtyText.getLayoutParams();
                qtyParams.height = GameUtils.scaleWidth(19);
                qtyParams.topMargin = qtyParams.height * 31 / 19;
                // Shows the owned count read fresh from GamePreferences at bind time, padded to
                // two digits: 3 prints "03", 12 prints "12". Because it is read here, a sale or
                // purchase shows up as soon as refreshItemList rebinds.
                qtyText.setText(String.format("%02d", GamePreferences.getIntValue(itemIds.get(position))));
                GameUtils.applyTextStyle(18, qtyText);
                TextView nameText = holder.tvName;
                FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) nameText.getLayoutParams();
                nameParams.height = GameUtils.scaleWidth(22);
                nameParams.topMargin = nameParams.height * 11 / 22;
                // For priced rows the title comes from itemNames, not from the ShopItem label.
                nameText.setText(itemNames.get(position));
                GameUtils.applyTextStyle(15, nameText);
                TextView descText = holder.tvDesc;
                FrameLayout.LayoutParams descParams = (FrameLayout.LayoutParams) descText.getLayoutParams();
                descParams.height = GameUtils.scaleWidth(13);
                descParams.topMargin = descParams.height * 18 / 13;

                GameUtils.applyTextStyle(11, descText);
                // A new listener is made on each bind and captures this bind's item and position;
                // after a removal, refreshItemList rebinds every row, so listeners pick up the
                // shifted positions. setOnClickListener also makes the view clickable again, which
                // lets a holder last used for a placeholder respond to taps.
                holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Taps within 1000 ms of the last accepted tap are dropped. lastClickTime
                        // is shared with the tile touch listener, so a tile tap also blocks a row
                        // tap for a second, and the reverse.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        soundManager.playSound(SoundManager.soundButtonClick);
                        // Ownership is read when the row is tapped, not at bind time; at least one
                        // owned unit opens the buy-or-sell layout.
                        showItemDialog(item, position, GamePreferences.getIntValue(itemIds.get(position)) > 0);
                    }
                });

                // Price 0 marks a "NO ITEM" placeholder. This block runs after the listener was
                // set, so setClickable(false) here wins and taps on the placeholder do not reach
                // the listener; the title shown is the ShopItem label rather than itemNames.
                if (item.getPrice() == 0) {
                    holder.itemContainer.setBackgroundResource(R.drawable.bg_item_gift_wl1);
                    amountText.setText("");
                    qtyText.setText("");
                    holder.tvDesc.setText("");
                    holder.tvName.setText(item.getLabel());
                    holder.tvAmount.setText("");
                    holder.itemContainer.setClickable(false);
                    holder.amountLayout.setBackgroundResource(R.drawable.btn_disable);
                    holder.coinIcon.setVisibility(View.GONE);
                }
            } else {
                // Reached only when no catalogue row was added, so every row is a placeholder.
                // txtTop is looked up on the dialog rather than on the holder, so each bound row
                // shows and restyles the same view.
                holder.itemContainer.setBackgroundResource(R.drawable.bg_item_gift_wl1);
                dialog.findViewById(R.id.txtTop).setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams) dialog.findViewById(R.id.txtTop).getLayoutParams()).topMargin = GameUtils.scaleWidth(5);
                GameUtils.applyTextStyle(13, (TextView) dialog.findViewById(R.id.txtTop));
                dialog.findViewById(R.id.txtTop).setPadding(GameUtils.scaleWidth(5), 0, GameUtils.scaleWidth(5), 0);
                ImageView icon = holder.itemIcon;
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
                // Same 45:51 icon ratio and 15:51 bottom margin as the default branch above; the
                // image goes into the view background here.
                iconParams.height = GameUtils.scaleWidth(51);
                iconParams.width = iconParams.height * 45 / 51;
                iconParams.bottomMargin = iconParams.height * 15 / 51;
                icon.setBackgroundResource(item.getImageRes());

                FrameLayout.LayoutParams amountParams = (FrameLayout.LayoutParams) holder.amountLayout.getLayoutParams();
                amountParams.height = amountParams.width = GameUtils.scaleWidth(28);
                amountParams.width = amountParams.height * 100 / 28;
                amountParams.bottomMargin = amountParams.height * 9 / 28;

                FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) holder.tvName.getLayoutParams();
                nameParams.height = GameUtils.scaleWidth(22);
                nameParams.topMargin = nameParams.height * 11 / 22;
                GameUtils.applyTextStyle(15, holder.tvName);

                // All price and count texts are cleared and the pill is greyed so the row reads as
                // empty; no click listener is set in this branch.
                holder.tvQty.setText("");
                holder.tvAmount.setText("");
                holder.tvDesc.setText("");
                holder.tvName.setText(item.getLabel());
                holder.amountLayout.setClickable(false);
                holder.amountLayout.setBackgroundResource(R.drawable.btn_disable);
                holder.coinIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();

        }

        /**
         * Looks up each child view once per inflated row, so binds avoid repeated findViewById
         * calls.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tvAmount;
            public TextView tvQty;
            public TextView tvName;
            public TextView tvDesc;
            public LinearLayout amountLayout;
            public ImageView coinIcon, itemIcon;
            public FrameLayout itemContainer;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                tvAmount = itemView.findViewById(R.id.tvamt);
                tvQty = itemView.findViewById(R.id.tvQty);
                tvName = itemView.findViewById(R.id.tvName);
                tvDesc = itemView.findViewById(R.id.tvDesc);
                itemIcon = itemView.findViewById(R.id.btnRoom);
                itemContainer = itemView.findViewById(R.id.frmmainouter);
                amountLayout = itemView.findViewById(R.id.linAmt);
                coinIcon = itemView.findViewById(R.id.imgCoin);
            }
        }
    }

    /**
     * Row models in display order, filled in setupDialog and edited afterwards only by the popup
     * buttons.
     */
    ArrayList<ShopItem> items = new ArrayList<>();
    /**
     * Created during field initialisation, before the constructor body runs; it reads the lists
     * only when asked to bind, and setupDialog fills them before attaching it.
     */
    ItemAdapter adapter = new ItemAdapter();

    /**
     * Opens a confirmation popup for the row at pos, which indexes all three lists as captured at
     * bind time. isAlreadyOwned chooses between a SELL/BUY layout with a close button and a NO/BUY
     * layout without one; each button ends by refreshing the list and dismissing the popup.
     */
    private void showItemDialog(ShopItem item, final int pos, final boolean isAlreadyOwned) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        dialog.setCancelable(false);
        // Slide animation is set on the window attributes before the popup is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;

        // Popup frame: height scaleWidth(250), width in a 370:250 ratio; if scaleWidth(250)
        // returned 500, width would be 740.
        int s = GameUtils.scaleWidth(250);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        mainParams.height = s;
        mainParams.width = s * 370 / 250;
        mainParams.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

        // Message area, 320:125 wide, lifted by 15/125 of its height.
        s = GameUtils.scaleWidth(125);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        contentParams.height = s;
        contentParams.width = contentParams.height * 320 / 125;
        contentParams.bottomMargin = contentParams.height * 15 / 125;
        dialog.findViewById(R.id.frmContent).setPadding(GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8), GameUtils.scaleWidth(8));
        FrameLayout.LayoutParams txtTitleParam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        txtTitleParam.topMargin = GameUtils.scaleWidth(3);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(22));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
        // The title depends only on ownership; the message text below also names the item from
        // itemNames.
        if (isAlreadyOwned == false) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.title_purchase));
        } else {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.title_buyorsell));
        }

        // Square close button, pushed down by a third of its size (15/45).
        s = GameUtils.scaleWidth(45);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = s;
        closeParams.width = s;
        closeParams.topMargin = s * 15 / 45;

        FrameLayout.LayoutParams bottomButtonParam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton)
                .getLayoutParams();
        bottomButtonParam.bottomMargin = GameUtils.scaleWidth(20);

        TextView txtMsg = dialog.findViewById(R.id.tvMessage);
        GameUtils.applyTextStyle(17, txtMsg);
        // The left button serves as NO for a non-owner and as SELL for an owner; its listener
        // below handles both.
        Buttonstroke btnNo = dialog.findViewById(R.id.btnLeft);

        // Both buttons share this height and a 110:43 width; only the left one gets a right
        // margin, which spaces the pair.
        int btnHeight = GameUtils.scaleWidth(43);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
        lp.height = btnHeight;
        lp.width = btnHeight * 110 / 43;
        lp.rightMargin = btnHeight * 25 / 43;
        btnNo.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
        btnNo.setTypeface(GamePreferences.typeface);

        // A non-owner loses the close button, so NO and BUY are the only ways out; an owner gets
        // SELL, BUY and close.
        if (isAlreadyOwned) {
            btnNo.setText("SELL");
            btnNo.setBackgroundResource(R.drawable.click_green);
            btnNo.setStrokeColor(GameUtils.colorGreen);
        } else {
            btnNo.setText("NO");
            dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
        }

        Buttonstroke btnYes = dialog.findViewById(R.id.btnRight);
        lp = (LinearLayout.LayoutParams) btnYes.getLayoutParams();
        lp.height = btnHeight;
        lp.width = btnHeight * 110 / 43;
        btnYes.setPadding(0, 0, 0, GameUtils.scaleWidth(6));
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(18));
        btnYes.setTypeface(GamePreferences.typeface);

        btnYes.setText("BUY");

        // The charge note is a plain TextView added at the bottom of the content frame in code; it
        // exists only in the sell layout of this popup instance.
        if (isAlreadyOwned) {
            txtMsg.setText("Would you like to sell " + itemNames.get(pos) + "\n or buy new one?");
            TextView txtCharge = new TextView(activity);
            FrameLayout.LayoutParams chargeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            FrameLayout contentFrame = dialog.findViewById(R.id.frmContent);
            contentFrame.addView(txtCharge, chargeParams);
            txtCharge.setText("*10% charge will be apply for selling any item.");
            txtCharge.setTypeface(GamePreferences.typeface);
            txtCharge.setTextColor(this.activity.getResources().getColor(R.color.Yellow_text));
            txtCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(11));
        } else {
            txtMsg.setText(" Are you sure you want to purchase a " + itemNames.get(pos) + "?");
        }

        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        // In buy-only mode this button is NO and skips straight to the refresh and dismiss at the
        // end.
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);
                if (isAlreadyOwned) {
                    // Ninety percent of the price, computed in float and then truncated toward
                    // zero: a price of 25000 gives 22500 coins.
                    long sellPrice = (long) (item.getPrice() * 0.9f);
                    // This credits the sale. The value read by getCoins() is written back through
                    // setCoins with sellPrice added. The purchase branch uses the same pair
                    // with the price subtracted.
                    GamePreferences.setCoins(sellPrice + GamePreferences.getCoins());
                    // The count drops by one with no lower bound here; the SELL button only
                    // appears when the count was above zero when the row was tapped.
                    GamePreferences.putIntValue(itemIds.get(pos), GamePreferences.getIntValue(itemIds.get(pos)) - 1);
                    new AlertPopupDialog(activity, DialogType.CONGRATS, "Congratulations! " +
                            GameUtils.formatCompactNumber(true, sellPrice) + " Coins added in your account",
                            GameUtils.appContext.getString(R.string._TextOK), "", 1);
                    // When the last unit is sold from the owned list (no win), the row is removed
                    // from items, itemNames and itemIds at the same index, so the three lists stay
                    // aligned for the adapter. After a win the row stays, so it can be bought again.
                    if (coins <= 0 && GamePreferences.getIntValue(itemIds.get(pos)) <= 0) {
                        items.remove(pos);
                        itemNames.remove(pos);
                        itemIds.remove(pos);
                        // One removal lowers the size by one, so a single placeholder restores
                        // three rows when there were exactly three; with four or more nothing is
                        // added. For example, 3 becomes 2 and then 3, while 5 becomes 4 and stays
                        // 4.
                        if (items.size() < 3) {
                            items.add(new ShopItem(0, R.drawable.img_no_item, "NO ITEM"));
                            itemIds.add("None");
                            itemNames.add("None");

                        }
                    } else {
                        // Otherwise the row stays and only its label is rebuilt from the new
                        // count, e.g. "YOU OWN 2" followed directly by the name.
                        items.set(pos, new ShopItem(item.getPrice(), item.getImageRes(), "YOU OWN " + GamePreferences.getIntValue((itemIds.get(pos))) + itemNames.get(pos)));
                    }

                }
                // Reached by SELL and NO alike.
                refreshItemList();
                dialog.dismiss();

            }
        });

        // BUY compares the price with the stored coin balance at tap time, not with this dialog's
        // coins field.
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundButtonClick);

                // Buying outright needs a price no greater than the value read by getCoins(). If
                // that falls short, the next branch checks whether diamonds at 3000 each can cover
                // the gap. Otherwise the player is sent to the store.
                if (item.getPrice() <= GamePreferences.getCoins()) {

                    // On purchase the count rises by one, the congratulation popup opens, then the
                    // balance is lowered by the price, all through GamePreferences. With 30000
                    // coins and a price of 25000 the balance becomes 5000 and a count of 1 becomes
                    // 2.
                    GamePreferences.putIntValue(itemIds.get(pos), GamePreferences.getIntValue(itemIds.get(pos)) + 1);
                    new AlertPopupDialog(activity, DialogType.CONGRATS, "Congratulations! You have just \n purchased a " + itemNames.get(pos),
                            GameUtils.appContext.getString(R.string._TextOK), "", 1);
                    GamePreferences.setCoins(GamePreferences.getCoins() - item.getPrice());
                    items.set(pos, new ShopItem(item.getPrice(), item.getImageRes(), "YOU OWN " + GamePreferences.getIntValue((itemIds.get(pos))) + itemNames.get(pos)));
                } else if ((GamePreferences.getCoins() + (GamePreferences.getDiamonds() * 3000)) >= item.getPrice()) {
                    // Missing coins can be covered by converting diamonds
                    new CoinsConverterDialog(activity)
                            .setOnDismissListener(new AdCompletionCallback() {
                                // The diamonds requested are the shortfall over 3000, rounded up:
                                // a price of 25000 with 11000 coins asks for ceil(14000 / 3000f) =
                                // ceil(4.67) = 5, and the float divisor keeps the fraction for the
                                // ceiling. The dismiss callback is empty, so this branch itself
                                // neither adds the item nor deducts coins.
                                @Override
                                public void onComplete() {

                                }
                            })
                            .setDiamondCount((int) Math.ceil((item.getPrice() - GamePreferences.getCoins()) / 3000f));
                } else {
                    // Even diamonds fall short, so the coin store opens with "store" set to true,
                    // the same extra the loss-screen buy tile passes.
                    Intent in = new Intent(activity, CoinMarket.class);
                    in.putExtra("store", true);
                    activity.startActivity(in);
                    activity.overridePendingTransition(R.anim.outfromleft, 0);
                }
                // Runs in every branch, including the two that bought nothing, so the list and
                // counts are redrawn either way.
                refreshItemList();
                dialog.dismiss();
            }
        });
        // Showing a dialog for a finishing activity can fail with a window token error, so the
        // popup is shown only while the activity is live and the popup is not already showing.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // The window is made non-focusable before show so it does not pull the system bars
                // back, takes the activity's system UI flags once it has a decor view, and then
                // becomes focusable again so its buttons receive input.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();

                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outfromleft, 0);

            }
        }
    }

    /**
     * Fills a NativeAdView from a loaded ad: sizes its parts, registers the headline,
     * call-to-action, icon and rating views, fills them, hides optional assets the ad lacks, and
     * calls setNativeAd last. A null ad shows the progress view and hides the ad frame instead.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adFrame) {

        if (nativeAd != null) {
            adFrame.findViewById(R.id.frm_main).setVisibility(View.VISIBLE);
            adFrame.findViewById(R.id.prsAd).setVisibility(View.GONE);

            android.widget.FrameLayout.LayoutParams bb = (android.widget.FrameLayout.LayoutParams) adFrame.findViewById(R.id.prsAd).getLayoutParams();
            bb.height = bb.width = GameUtils.scaleWidth(40);

            android.widget.FrameLayout.LayoutParams adLayoutParam = (android.widget.FrameLayout.LayoutParams) adFrame.findViewById(R.id.frm_main).getLayoutParams();
            // Same 260:95 size as the nativAd container set in setupDialog, so the ad fills its
            // slot.
            adLayoutParam.height = GameUtils.scaleWidth(95);
            adLayoutParam.width = adLayoutParam.height * 260 / 95;


            //text ad
            LinearLayout.LayoutParams adtxtparam = (LinearLayout.LayoutParams) adFrame.findViewById(R.id.tv_ad).getLayoutParams();
            adtxtparam.height = adtxtparam.width = GameUtils.scaleWidth(15);
            adtxtparam.rightMargin = GameUtils.scaleWidth(3);
            //ad_icon
            LinearLayout.LayoutParams adiconparam = (LinearLayout.LayoutParams) adFrame.findViewById(R.id.ad_app_icon).getLayoutParams();
            adiconparam.height = adiconparam.width = GameUtils.scaleWidth(68);
            adiconparam.leftMargin = adiconparam.width * 5 / 68;
            //lin text
            LinearLayout.LayoutParams linTxtParam = (LinearLayout.LayoutParams) adFrame.findViewById(R.id.lintext).getLayoutParams();
            linTxtParam.setMargins(GameUtils.scaleWidth(5), GameUtils.scaleWidth(2), GameUtils.scaleWidth(15), GameUtils.scaleWidth(3));
            //cta
            LinearLayout.LayoutParams adbtnParam = (LinearLayout.LayoutParams) adFrame.findViewById(R.id.ad_call_to_action).getLayoutParams();
            adbtnParam.height = GameUtils.scaleWidth(25);
            adbtnParam.topMargin = GameUtils.scaleWidth(3);
            //text size
            ((TextView) adFrame.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(10));
            ((TextView) adFrame.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
            ((Button) adFrame.findViewById(R.id.ad_call_to_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(12));


            // Asset views must be registered with the NativeAdView before setNativeAd so the
            // Google Mobile Ads SDK can attribute clicks and impressions to them.
            adFrame.setHeadlineView(adFrame.findViewById(R.id.ad_headline));
            adFrame.setCallToActionView(adFrame.findViewById(R.id.ad_call_to_action));
            adFrame.setIconView(adFrame.findViewById(R.id.ad_app_icon));
            adFrame.setStarRatingView(adFrame.findViewById(R.id.ad_stars));

            ((TextView) adFrame.getHeadlineView()).setText(nativeAd.getHeadline());

            // Without an icon the icon view is hidden and the text column's margins change to a
            // top of 10 and a right of 7, replacing the 2 and 15 set above.
            if (nativeAd.getIcon() == null) {
                LinearLayout.LayoutParams linTxtParam1 = (LinearLayout.LayoutParams) adFrame.findViewById(R.id.lintext).getLayoutParams();
                linTxtParam1.setMargins(GameUtils.scaleWidth(5), GameUtils.scaleWidth(10), GameUtils.scaleWidth(7), GameUtils.scaleWidth(3));

                adFrame.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adFrame.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adFrame.getIconView().setVisibility(View.VISIBLE);
            }

            // Each optional asset is shown only when the ad provides it; icon, call-to-action and
            // rating follow the same pattern.
            if (nativeAd.getCallToAction() == null) {
                adFrame.getCallToActionView().setVisibility(View.GONE);
            } else {
                adFrame.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adFrame.getCallToActionView()).setText(nativeAd.getCallToAction());

            }

            // getStarRating returns a Double, null when the ad has no rating.
            if (nativeAd.getStarRating() == null) {
                adFrame.getStarRatingView().setVisibility(View.GONE);

            } else {
                ((RatingBar) adFrame.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adFrame.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Called after every asset view is registered and filled.
            adFrame.setNativeAd(nativeAd);
        } else {
            adFrame.findViewById(R.id.prsAd).setVisibility(View.VISIBLE);
            adFrame.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the win screen into sticky immersive mode and re-applies the same flags whenever the
     * status bar returns. On API 28 and up the window is also kept out of the display cutout area.
     * It runs during setupDialog before the dialog is shown, and GameUtils.applyImmersiveMode is
     * applied to the same window later.
     */
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = dialog.getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // A cleared FULLSCREEN bit means the system bars came back, so the
                            // full flag set is written again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                }

                            }
                        }
                    });
        }
        // Outside the KitKat block, so it runs once at setup even if the visibility listener never
        // fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, shared by row clicks and tile
     * touches; zero lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Drives the three tiles by raw touch: DOWN tints the tile and returns true so the rest of the
     * gesture arrives, CANCEL clears the tint, and UP clears it, applies the debounce and acts on
     * whichever tile was touched. Other actions such as MOVE fall through to the final return
     * true.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            final int action = ev.getActionMasked();
            // The cast holds because this listener is set only on the three tile ImageViews in
            // setupDialog.
            ImageView tile = (ImageView) view;
            try {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        tile.setColorFilter(appContext.getResources().getColor(R.color.Checkcolor), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        tile.clearColorFilter();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        tile.clearColorFilter();

                        // The one path that returns false: an UP within 1000 ms of the last
                        // accepted tap is ignored.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return false;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(GameUtils.appContext).playSound(SoundManager.soundButtonClick);

                        // The tile is picked by comparing the view with each tile found in the
                        // dialog; every branch dismisses the win screen before opening anything.
                        if (view == dialog.findViewById(R.id.img_buycoin)) {
                            dialog.dismiss();
                            // After a win this tile launches mini-game 0 when the player has
                            // diamonds and otherwise opens CoinMarket with "store" false; after a
                            // loss it opens CoinMarket with "store" true.
                            if (coins > 0) {

                                if (GamePreferences.getDiamonds() > 0) {

                                    launchGame(Minigames.class, 0);
                                } else {

                                    Intent in = new Intent(activity, CoinMarket.class);
                                    in.putExtra("store", false);
                                    activity.startActivity(in);
                                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                                }
                            } else {
                                Intent in = new Intent(appContext, CoinMarket.class);
                                in.putExtra("store", true);
                                activity.startActivity(in);
                                activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                            }
                            return true;
                        }
                        if (view == dialog.findViewById(R.id.img_freecoin)) {
                            dialog.dismiss();
                            // Same split as the first tile, with mini-game 1 after a win; after a
                            // loss it offers the free-coin ad instead of the store.
                            if (coins > 0) {

                                if (GamePreferences.getDiamonds() > 0) {

                                    launchGame(Minigames.class, 1);
                                } else {

                                    Intent in = new Intent(activity, CoinMarket.class);
                                    in.putExtra("store", false);
                                    activity.startActivity(in);
                                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                                }
                            } else {

                                // The free-coin ad is shown only when isFreeCoinsReady() is true and a
                                // network is available. Each failed condition gets its own toast.
                                if (GamePreferences.isFreeCoinsReady()) {
                                    if (GamePreferences.isNetworkAvailable(appContext))
                                        HomeScreen.freeCoinDialog.show(activity);
                                    else
                                        Toast.makeText(appContext, activity.getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, activity.getResources().getString(R.string._TextFreeCoinAd), Toast.LENGTH_SHORT).show();
                                }

                            }

                            return true;
                        }
                        // The spin tile launches mini-game 2 after a win without checking
                        // diamonds, and otherwise opens MySpinnerClass.
                        if (view == dialog.findViewById(R.id.img_spin)) {
                            dialog.dismiss();
                            if (coins > 0) {

                                launchGame(Minigames.class, 2);
                            } else {
                                Intent intent = new Intent(appContext, MySpinnerClass.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                            }

                            return true;
                        }
                        // A touch on any other view still consumes the event.
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the touch is printed, and the event is still
                // reported as consumed.
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Creates and immediately shows the win screen. type must be non-null, since toUpperCase is
     * called on it; coins carries the signed game result. Because it builds views and dialogs, it
     * belongs on the UI thread.
     */
    public WinScreenDialog(final Activity activity, final String type, long coins) {

        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.type = type.toUpperCase();
        this.coins = coins;

        setupDialog(coins);
    }

    /**
     * Builds the screen in order: content view, immersive flags, sizes, texts for the type, tile
     * images, list rows, listeners, adapter, then show. findViewById only finds views after
     * setContentView, and refreshItemList needs the adapter already set. The coins parameter holds
     * the same value as the field.
     */
    private void setupDialog(long coins) {
        soundManager = SoundManager.getInstance(appContext);
        dialog = new Dialog(activity, R.style.Theme_Transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_youwinscreen);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimationUD;

        applyImmersiveMode();

        // Main panel: height scaleWidth(340) and width in a 595:340 ratio; if scaleWidth(340)
        // returned 680, width would be 1190.
        int s = GameUtils.scaleWidth(340);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainBackground).getLayoutParams();
        mainParams.width = s * 595 / 340;
        mainParams.height = s;
        mainParams.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));

        s = GameUtils.scaleWidth(25);
        FrameLayout.LayoutParams textRowParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linText).getLayoutParams();
        textRowParams.topMargin = s * 55 / 25;
        textRowParams.height = s;

        ((TextView) dialog.findViewById(R.id.txttop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
        ((TextView) dialog.findViewById(R.id.txttop)).setTypeface(GamePreferences.typeface);
        ((TextView) dialog.findViewById(R.id.txttop1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(13));
        ((TextView) dialog.findViewById(R.id.txttop1)).setTypeface(GamePreferences.typeface);

        s = GameUtils.scaleWidth(12);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_coin).getLayoutParams();
        coinParams.height = s;
        coinParams.width = s;
        coinParams.rightMargin = s * 2 / 12;

        s = GameUtils.scaleWidth(230);
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linContent).getLayoutParams();
        contentLayoutParams.bottomMargin = s * 25 / 230;
        contentLayoutParams.height = s;
        contentLayoutParams.width = s * 550 / 230;

        // The three tiles share height s and a 159:80 width; the first two also get a bottom
        // margin of -3/80 of s, for example -6 when s is 160.
        s = GameUtils.scaleWidth(80);

        LinearLayout.LayoutParams buyCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_buycoin).getLayoutParams();
        buyCoinParams.width = s * 159 / 80;
        buyCoinParams.bottomMargin = s * -3 / 80;
        buyCoinParams.height = s;

        LinearLayout.LayoutParams freeCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_freecoin).getLayoutParams();
        freeCoinParams.bottomMargin = s * -3 / 80;
        freeCoinParams.width = s * 159 / 80;
        freeCoinParams.height = s;

        LinearLayout.LayoutParams spinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_spin).getLayoutParams();
        spinParams.height = s;
        spinParams.width = s * 159 / 80;

        s = GameUtils.scaleWidth(218);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.frmscorll).getLayoutParams()).setMargins(GameUtils.scaleWidth(5), 0, GameUtils.scaleWidth(5), 0);


        s = GameUtils.scaleWidth(210);

        FrameLayout.LayoutParams collectionParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmCollection).getLayoutParams();
        collectionParams.width = s * 370 / 210;
        collectionParams.height = s;

        s = GameUtils.scaleWidth(46);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = closeParams.width = s;
        closeParams.topMargin = s * 20 / 46;


        // s is reassigned inside the chained assignment, so width and margin use scaleWidth(12),
        // not the close button size.
        FrameLayout.LayoutParams scrollerParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.fastscroll).getLayoutParams();
        scrollerParams.height = s = GameUtils.scaleWidth(12);
        scrollerParams.width = s * 333 / 12;
        scrollerParams.bottomMargin = s * 10 / 12;

        // Native ad slot sized 260:95 to match the frame bindNativeAd lays out.
        FrameLayout.LayoutParams adParam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.nativAd).getLayoutParams();
        adParam.height = GameUtils.scaleWidth(95);
        adParam.width = adParam.height * 260 / 95;
        adParam.topMargin = adParam.height * 5 / 95;

        // Only these three types set the title; the first two also fill both result lines, while
        // OutOfCoins hides the amount line.
        if (this.type.equalsIgnoreCase("Congratulations")) {

            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
            titleParams.topMargin = GameUtils.scaleWidth(6);

            ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(25));
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.title_congrats));
            ((TextView) dialog.findViewById(R.id.txttop)).setText("YOU WON ");
            ((TextView) dialog.findViewById(R.id.txttop1)).setText(GameUtils.formatCompactNumber(false, coins) + " COINS IN YOUR LAST GAME");
        } else if (this.type.equalsIgnoreCase("Ohhno")) {
            // The loss line always prints a minus sign before the absolute value, so coins of
            // -5000 and of 5000 both show as the same loss.
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
            titleParams.topMargin = GameUtils.scaleWidth(7);

            ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(26));
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.text_oops));
            ((TextView) dialog.findViewById(R.id.txttop)).setText("YOU LOSS  ");
            ((TextView) dialog.findViewById(R.id.txttop1)).setText("-" + GameUtils.formatCompactNumber(false, Math.abs(coins)) + "  COINS IN YOUR LAST GAME");
        } else if (this.type.equalsIgnoreCase("OutOfCoins")) {
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
            titleParams.topMargin = GameUtils.scaleWidth(7);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(25));
            ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.title_outofcoins));
            // OutOfCoins hides the amount line and its coin icon; txttop keeps the layout's own
            // text.
            dialog.findViewById(R.id.txttop1).setVisibility(View.GONE);
            dialog.findViewById(R.id.img_coin).setVisibility(View.GONE);
        }

        // Tile images follow the result, mini-game art after a win and buy, free-coin and spin art
        // otherwise, matching the actions chosen in touchListener.
        if (coins > 0) {
            ((ImageView) dialog.findViewById(R.id.img_buycoin)).setImageResource(R.drawable.gif_hilo);
            ((ImageView) dialog.findViewById(R.id.img_freecoin)).setImageResource(R.drawable.gif_scratch);
            ((ImageView) dialog.findViewById(R.id.img_spin)).setImageResource(R.drawable.gif_up_down);
        } else {
            ((ImageView) dialog.findViewById(R.id.img_buycoin)).setImageResource(R.drawable.gif_buy_coin);
            ((ImageView) dialog.findViewById(R.id.img_freecoin)).setImageResource(R.drawable.gif_free_coin);
            ((ImageView) dialog.findViewById(R.id.img_spin)).setImageResource(R.drawable.gif_spin);
        }
        if (coins > 0) {
            // After a win every catalogue entry except the last two becomes a row, owned or not;
            // the four GameUtils arrays are read by the same index, so they must have matching
            // lengths. With twelve entries this gives ten rows.
            for (int i = 0; i < GameUtils.itemPrices.length - 2; i++) {
                items.add(new ShopItem(GameUtils.itemPrices[i], GameUtils.itemIconIds[i], "YOU OWN " + GamePreferences.getIntValue(GameUtils.itemKeys[i]) + GameUtils.itemLabels[i]));
                itemIds.add(GameUtils.itemKeys[i]);
                itemNames.add(GameUtils.itemLabels[i]);
                hasOwnedItems = true;

            }

            // Bottom margin of 15/205 of scaleWidth(205) on the list; the same value is set again
            // after the adapter is attached.
            s = GameUtils.scaleWidth(205);
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.listItem).getLayoutParams();
            listParams.bottomMargin = s * 15 / 205;
        } else {
            // After a loss or out-of-coins, every catalogue entry with a stored count above zero
            // becomes a row, the last two entries included.
            for (int i = 0; i < GameUtils.itemPrices.length; i++) {
                if (GamePreferences.getIntValue(GameUtils.itemKeys[i]) > 0) {
                    items.add(new ShopItem(GameUtils.itemPrices[i], GameUtils.itemIconIds[i], "YOU OWN " + GamePreferences.getIntValue(GameUtils.itemKeys[i]) + GameUtils.itemLabels[i]));
                    itemIds.add(GameUtils.itemKeys[i]);
                    itemNames.add(GameUtils.itemLabels[i]);
                    hasOwnedItems = true;

                }
            }

            if (items.size() < 3) {
                // The native ad replaces the collection only when nothing is owned, ads are
                // enabled, a network is available and isAdFree() is false. With one or two owned
                // items, or when any check fails, the list is padded to three placeholders
                // instead.
                if (GamePreferences.getInstance().helper.isNativeAdEnabled() && items.size() == 0 && GamePreferences.isNetworkAvailable(activity) && !GamePreferences.isAdFree()) {

                    // The ad view is inflated without a parent and added to the nativAd frame only
                    // when the load callback fires.
                    final FrameLayout adUnit = dialog.findViewById(R.id.nativAd);
                    final NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.nativead_exit_popup, null);
                    GamePreferences.getInstance().helper.loadNativeAd(new GoogleClasses.NativeAdCallback() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // A loaded ad replaces the frame's contents; a null ad leaves the
                            // progress view showing inside the added ad view.
                            if (nativeAd != null) {
                                bindNativeAd(nativeAd, adView);
                                adUnit.removeAllViews();
                                adUnit.addView(adView);
                            } else {
                                adView.findViewById(R.id.frm_main).setVisibility(View.GONE);
                                adView.findViewById(R.id.prsAd).setVisibility(View.VISIBLE);
                                adUnit.addView(adView);
                            }
                        }
                    });

                    // The ad slot replaces the collection at once, before the load finishes; items
                    // stays empty, so the dismiss listener later destroys the ad.
                    dialog.findViewById(R.id.nativAd).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.frmCollection).setVisibility(View.GONE);

                } else {
                    // Pads from the current size up to three: one owned item gets two
                    // placeholders, two get one.
                    for (int i = items.size(); i < 3; i++) {
                        items.add(new ShopItem(0, R.drawable.img_no_item, "NO ITEM"));
                        itemIds.add("None");
                        itemNames.add("None");
                    }
                }
            }
        }


        // The three tiles share one touch listener, which tells them apart by view.
        dialog.findViewById(R.id.img_buycoin).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.img_freecoin).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.img_spin).setOnTouchListener(touchListener);
        // Plays the click, sends a message whose what is 31 to HomeScreen.messageHandler when one
        // is set, and dismisses; dismiss then runs the dismiss listener below, which sends its own
        // message with the same what.
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                soundManager.playSound(SoundManager.soundButtonClick);
                Message message = new Message();
                message.what = 31;
                if (HomeScreen.messageHandler != null) {
                    HomeScreen.messageHandler.sendMessage(message);
                }

                dialog.dismiss();
                // FollowUsDialog is shown only after a win and only while isFollowUsHidden() is false.
                if (coins > 0 && !GamePreferences.isFollowUsHidden())
                    new FollowUsDialog(activity);
            }
        });

        // Runs on every dismissal, including those from the tiles and the close button. It
        // notifies HomeScreen and, when fewer than three rows exist, as on the native-ad path
        // where items stays empty, destroys the native ad through the shared helper.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Message message = new Message();
                message.what = 31;
                if (HomeScreen.messageHandler != null) {
                    HomeScreen.messageHandler.sendMessage(message);
                }
                if (items.size() < 3)
                    GamePreferences.getInstance().helper.destroyNativeAd();
            }
        });

        // Horizontal and not reversed; the fast scroller below follows the same RecyclerView.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = dialog.findViewById(R.id.listItem);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        s = GameUtils.scaleWidth(205);

        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.listItem).getLayoutParams();
        listParams.bottomMargin = s * 15 / 205;

        // FastScroller is told which RecyclerView to follow; refreshItemList may hide it right
        // after.
        FastScroller fastScroller = dialog.findViewById(R.id.fastscroll);
        fastScroller.setRecyclerView(dialog.findViewById(R.id.listItem));

        // First bind pass; with three or fewer rows this also hides the fast scroller.
        refreshItemList();

        GameUtils.applyImmersiveMode(dialog.getWindow());
        // Same show sequence as the popup: only while the activity is live, non-focusable during
        // show so the bars stay hidden, then focusable again.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();

                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outdown, 0);
            }
        }
    }

    /**
     * Starts the given activity with the game index in EXTRA_GAME_TYPE; the tiles pass Minigames
     * with 0, 1 or 2.
     */
    void launchGame(Class<?> clazz, int gameType) {
        activity.startActivity(
                new Intent(activity, clazz)
                        .putExtra(GameUtils.EXTRA_GAME_TYPE, gameType));
        activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    /**
     * Row model holding a price, a drawable id and a label. A price of 0 marks a placeholder in
     * onBindViewHolder; labels are either "YOU OWN " plus count and name, or "NO ITEM".
     */
    private class ShopItem {
        long price;
        String label;

        int imageRes;

        public ShopItem(long price, int imageRes, String label) {
            this.price = price;
            this.imageRes = imageRes;
            this.label = label;
        }

        public long getPrice() {
            return price;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getLabel() {
            return label;
        }
    }

}
