/*
 * Tests EditProfile, opened from HomeScreen's profile image. It covers the one-time opening on
 * first launch, name editing, the female avatar set, buying avatars with coins, the converter or
 * out-of-coins path when coins are short, and choosing an image from the gallery and cropping it.
 * open stores the activity in profile, which tile, tap and price read, so open must run first.
 * Results are checked through GamePreferences.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.dialogText;
import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Set by open and read by the tile helpers.
     */
    private EditProfile profile;

    private EditProfile open() {
        profile = MenuTestSupport.open(MenuTestSupport.startHome(), R.id.ivuserProfile, EditProfile.class).get();
        return profile;
    }

    /**
     * Scrolls and idles first, because RecyclerView only has view holders for rows that are laid
     * out. findViewHolderForAdapterPosition returns null for others.
     */
    private RecyclerView.ViewHolder tile(int position) {
        RecyclerView list = profile.findViewById(R.id.listAvtar);
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    private void tap(int position) {
        MenuTestSupport.click(tile(position).itemView.findViewById(R.id.frmmain));
        idle(50);
    }

    /**
     * The label is a price, FREE or IN USE, as the tests below show.
     */
    private String price(int position) {
        return ((TextView) tile(position).itemView.findViewById(R.id.tvPrice)).getText().toString();
    }

    @Test
    public void firstLaunchOpensProfileOnce() {
        MenuTestSupport.follow(MenuTestSupport.launchHome(), EditProfile.class);
        // The first launch starts EditProfile. A second launch starts nothing, so the profile
        // opens only once.
        assertNull(shadowOf(MenuTestSupport.launchHome()).getNextStartedActivity());
    }

    @Test
    public void editNameRefusesEmptyAndSavesOnClose() {
        open();
        EditText name = profile.findViewById(R.id.etUserName);
        // The edit button turns the name field into a plain text input.
        MenuTestSupport.click(profile.findViewById(R.id.btneditname));
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        name.setText("");
        // Closing with an empty name shows the enter-name toast and keeps the screen open. A
        // non-empty name is saved and the screen finishes.
        MenuTestSupport.click(profile.findViewById(R.id.btnClose));
        assertEquals(profile.getString(R.string._TextEnterName), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        name.setText("Ace");
        MenuTestSupport.click(profile.findViewById(R.id.btnClose));
        assertEquals("Ace", GamePreferences.getUserName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void femaleAvatarsSwitchInAndOwnedOneGoesInUse() {
        open();
        MenuTestSupport.click(profile.findViewById(R.id.btnFemale));
        idle(50);
        // After switching to the female set, tile 2 becomes both the avatar and the avatar name
        // and is marked as a drawable. Its label turns to IN USE, while tile 1 still reads FREE.
        tap(2);
        assertEquals("a_female_2", GamePreferences.getAvatar());
        assertEquals("a_female_2", GamePreferences.getAvatarName());
        assertTrue(GamePreferences.isAvatarDrawable());
        assertEquals("IN USE", price(2));
        assertEquals("FREE", price(1));
    }

    @Test
    public void buyAvatarWithCoins() {
        open();
        GamePreferences.setCoins(1000);
        // Tile 5 is charged 100, so 1000 coins drop to 900. The a_man_5 flag marks it owned, and
        // it goes in use.
        tap(5);
        assertEquals(900, GamePreferences.getCoins());
        assertTrue(GamePreferences.getBoolValue("a_man_5"));
        assertEquals("a_man_5", GamePreferences.getAvatar());
        assertEquals("IN USE", price(5));
    }

    @Test
    public void shortOfCoinsOffersConverterElseOutOfCoins() {
        open();
        GamePreferences.setCoins(0);
        GamePreferences.setDiamonds(1);
        // Tile 10 costs 250, more than 0 coins. With one diamond the converter opens showing 1;
        // with none, the out-of-coins dialog opens. Either way nothing is bought and the label
        // stays 250.
        tap(10);
        assertEquals("1", dialogText(R.id.tv_diam_value));
        MenuTestSupport.shownWith(R.id.tv_diam_value).dismiss();
        GamePreferences.setDiamonds(0);
        tap(10);
        assertEquals(profile.getString(R.string.title_outofcoins), MenuTestSupport.shownWith(R.id.MainBackground)
                .<TextView>findViewById(R.id.tvTitle).getText().toString());
        assertFalse(GamePreferences.getBoolValue("a_man_10"));
        assertEquals("250", price(10));
    }

    @Test
    public void galleryPickThenCropSetsAvatar() {
        open();
        // Tile 0 starts a pick activity for a result. Returning a content Uri starts the crop
        // activity, whose output Uri extra is then sent back as the crop result.
        tap(0);
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The cropped file's path becomes the avatar name, not a drawable, and one entry is kept
        // in the cameraGalleryAvatar list.
        assertEquals(out.getPath(), GamePreferences.getAvatarName());
        assertFalse(GamePreferences.isAvatarDrawable());
        assertEquals(1, GamePreferences.getStringList("cameraGalleryAvatar").size());

        // A failed crop tells its error and keeps the avatar.
        tap(0);
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        crop = shadow.getNextStartedActivityForResult().intent;
        // The toast shows the message of the exception passed in the error extra.
        shadow.receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("Image too small")));
        assertEquals("Image too small", ShadowToast.getTextOfLatestToast());
        assertEquals(out.getPath(), GamePreferences.getAvatarName());
    }
}
