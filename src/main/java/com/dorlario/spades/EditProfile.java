/*
 * Runs a profile screen where the player edits a display name and picks an avatar from a
 * five-column grid of 25 tiles, with a radio group switching between two avatar sets. The
 * constructor fills parallel arrays indexed by tile position: drawable ids, preference-key names
 * and coin prices, with position 0 always the gallery tile. Tapping a paid tile applies an owned
 * avatar, buys it with coins, or opens a dialog. Tapping the gallery tile checks storage
 * permission and opens an image picker; a picked or camera image then goes through a square crop,
 * and onActivityResult stores the cropped file path. The name is written to GamePreferences only
 * when the close button is pressed with a non-empty name, and onCreate and onResume both first
 * restart from the splash screen if the stored process id belongs to another process.
 */
package com.dorlario.spades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.dialogs.CoinsConverterDialog;
import app.dialogs.WinScreenDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.RadioStrok;
import utility.SoundManager;

public class EditProfile extends Activity implements View.OnClickListener {
	AvatarAdapter avatarAdapter;
	/**
	 * Preference key for the list of cropped gallery image paths; that list's size also numbers
	 * each new crop file.
	 */
	private final String avatarPrefKey;
	/**
	 * Coin price per tile position, shared by both avatar sets, so position 7 costs the same in
	 * either set.
	 */
	int[] avatarPrices;
	ArrayList<AvatarItem> avatarItems;
	private EditText userNameEdit;
	private InputMethodManager inputMethodManager;
	RecyclerView avatarList;
	/**
	 * Preference keys per position, for whichever set is shown. A key stored as true means that
	 * avatar is owned, and the current avatar is compared against these names.
	 */
	String[] avatarNames;
	int[] maleAvatarIds;
	int[] femaleAvatarIds;
	/**
	 * Set by openCamera and read back when request 2 returns, so it must outlive the camera
	 * activity.
	 */
	private File captureFile;
	private Uri captureUri;
	private HashMap<Integer, Boolean> positionFlags;
	/**
	 * True while the name field accepts typing; the edit button toggles it and the Done key clears
	 * it.
	 */
	boolean isEditing;

	public EditProfile() {
		this.avatarPrefKey = "cameraGalleryAvatar";
		// This array, avatarNames, avatarPrices and femaleAvatarIds must keep the same length and
		// order, 25 entries each, since every lookup uses one tile position across all of them.
		this.maleAvatarIds = new int[]{R.drawable.img_gallary, R.drawable.a_man_1, R.drawable.a_man_2,
				R.drawable.a_man_3, R.drawable.a_man_4, R.drawable.a_man_5, R.drawable.a_man_6, R.drawable.a_man_7, R.drawable.a_man_8, R.drawable.a_man_9,
				R.drawable.a_man_10, R.drawable.a_man_11, R.drawable.a_man_12, R.drawable.a_man_13, R.drawable.a_man_14, R.drawable.a_man_15, R.drawable.a_man_16, R.drawable.a_man_17, R.drawable.a_man_18, R.drawable.a_man_19,
				R.drawable.a_man_20, R.drawable.a_man_21, R.drawable.a_man_22, R.drawable.a_man_23, R.drawable.a_man_24};

		this.avatarNames = new String[]{"img_gallary", "a_man_1", "a_man_2",
				"a_man_3", "a_man_4", "a_man_5", "a_man_6", "a_man_7",
				"a_man_8", "a_man_9", "a_man_10", "a_man_11", "a_man_12",
				"a_man_13", "a_man_14", "a_man_15", "a_man_16", "a_man_17", "a_man_18",
				"a_man_19", "a_man_20", "a_man_21", "a_man_22", "a_man_23",
				"a_man_24"};
		// Five tiers of five positions: positions 0 to 4 cost 0, position 7 costs 100, and
		// position 20 costs 1000.
		this.avatarPrices = new int[]{0, 0, 0, 0, 0, 100, 100, 100, 100, 100,
				250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 1000, 1000, 1000, 1000, 1000};
		this.femaleAvatarIds = new int[]{R.drawable.img_gallary, R.drawable.a_female_1, R.drawable.a_female_2,
				R.drawable.a_female_3, R.drawable.a_female_4, R.drawable.a_female_5, R.drawable.a_female_6, R.drawable.a_female_7, R.drawable.a_female_8, R.drawable.a_female_9,
				R.drawable.a_female_10, R.drawable.a_female_11, R.drawable.a_female_12, R.drawable.a_female_13, R.drawable.a_female_14, R.drawable.a_female_15, R.drawable.a_female_16,
				R.drawable.a_female_17, R.drawable.a_female_18, R.drawable.a_female_19,
				R.drawable.a_female_20, R.drawable.a_female_21, R.drawable.a_female_22, R.drawable.a_female_23, R.drawable.a_female_24};
		this.avatarItems = new ArrayList<>();
		this.avatarAdapter = new AvatarAdapter();
		this.positionFlags = new HashMap<>();
		this.isEditing = false;
	}

	// Restarts from the splash screen when the stored process id belongs to another process
	private boolean redirectIfStaleProcess() {
		// A stored id of 0 counts as no record, so the screen carries on; a true return tells the
		// caller to skip its own setup.
		if (GamePreferences.getPid() == 0 || GamePreferences.getPid() == android.os.Process.myPid()) {
			return false;
		}
		// finishAffinity closes this task's activities before the splash screen starts anew.
		finishAffinity();
		startActivity(new Intent(getApplicationContext(), Splash.class));
		return true;
	}

	private void cropImage(Uri uri) {
		ArrayList<String> stringList = GamePreferences.getStringList(this.avatarPrefKey);
		// Naming the output after the count of saved crops keeps a new crop from overwriting a
		// file that an earlier saved path points to; with two stored paths the output is cropped2.
		Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped" + stringList.size()))).asSquare().start(this);
	}

	private void createCaptureFile() {
		// Uses external storage when it is mounted, else the app's private files directory; the
		// millisecond timestamp gives each capture its own file name.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			this.captureFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "IMG.jpg");
		} else {
			this.captureFile = new File(getFilesDir(), System.currentTimeMillis() + "IMG.jpg");
		}
	}

	/**
	 * Only a RESULT_OK crop is saved: the path is appended to the gallery list and made the
	 * current avatar with false, where built-in avatars pass true.
	 */
	private void handleCropResult(int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			String path = Crop.getOutput(intent).getPath();
			if (path == null) {
				return;
			}
			// The whole list is read, appended to and written back, so earlier gallery paths are
			// kept.
			ArrayList<String> stringList = GamePreferences.getStringList(this.avatarPrefKey);
			stringList.add(path);
			GamePreferences.saveStringList(stringList, this.avatarPrefKey, this);
			GamePreferences.saveAvatar(path, false);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setImmersiveMode() {
		int sdkInt = Build.VERSION.SDK_INT;
		// 19 and 28 are the KitKat and Pie API levels; below 19 nothing is applied here.
		if (sdkInt >= 19) {
			// Re-applied from the listener whenever View.SYSTEM_UI_FLAG_FULLSCREEN is cleared, so
			// the system bars hide again after being revealed.
			getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
					}
					// On Pie and later, the cutout mode is also reapplied on each visibility
					// change.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						EditProfile.this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
					}
				}
			});
			if (sdkInt >= 28) {
				getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}
	}

	@SuppressLint({"WrongViewCast", "CutPasteId"})
	private void setupViews() {
		userNameEdit = findViewById(R.id.etUserName);
		((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).topMargin = GameUtils.scaleWidth(7);
		((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(25));
		((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.typeface);
		// Every size below comes from GameUtils.scaleWidth and keeps the layout's aspect ratio by
		// scaling one base number. If scaleWidth(331) returned 662, the width would be 662 * 490 /
		// 331 = 980. Integer division drops any fraction.
		int outerHeight = GameUtils.scaleWidth(331);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lloutermain).getLayoutParams();
		layoutParams.height = outerHeight;
		layoutParams.width = (outerHeight * 490) / 331;
		layoutParams.setMargins(GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10), GameUtils.scaleWidth(10));
		int mainHeight = GameUtils.scaleWidth(255);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.llmain).getLayoutParams();
		layoutParams2.height = mainHeight;
		layoutParams2.width = (mainHeight * 440) / 255;
		// The top margin is 14/255 of the panel's height, so it grows with the panel.
		layoutParams2.topMargin = (mainHeight * 14) / 255;
		int nameRowHeight = GameUtils.scaleWidth(30);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.linEditinfo).getLayoutParams();
		layoutParams3.height = nameRowHeight;
		layoutParams3.width = (nameRowHeight * 365) / 30;
		layoutParams3.leftMargin = (nameRowHeight * 2) / 30;
		((LinearLayout.LayoutParams) userNameEdit.getLayoutParams()).leftMargin = (nameRowHeight * 5) / 30;
		int editButtonHeight = GameUtils.scaleWidth(29);
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.btneditname).getLayoutParams();
		layoutParams4.height = editButtonHeight;
		layoutParams4.width = (editButtonHeight * 46) / 29;
		// Computed in double because 0.5 units would truncate differently in int;
		// editButtonHeight = 58 gives 1.
		layoutParams4.bottomMargin = (int) ((((double) editButtonHeight) * 0.5d) / 29.0d);
		layoutParams4.rightMargin = (editButtonHeight * 1) / 29;
		int bottomHeight = GameUtils.scaleWidth(205);
		LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.linbottom).getLayoutParams();
		layoutParams5.height = bottomHeight;
		layoutParams5.width = (bottomHeight * 450) / 205;
		((LinearLayout) findViewById(R.id.linbottom)).setPadding(GameUtils.scaleWidth(2), GameUtils.scaleWidth(
				2), GameUtils.scaleWidth(2), GameUtils.scaleWidth(2));
		((LinearLayout.LayoutParams) findViewById(R.id.profile_PlayerType).getLayoutParams()).height = GameUtils.scaleWidth(37);
		findViewById(R.id.profile_PlayerType).setPadding(GameUtils.scaleWidth(2), GameUtils.scaleWidth(2), GameUtils.scaleWidth(2), GameUtils.scaleWidth(2));
		((RadioStrok) findViewById(R.id.btnMale)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
		((RadioStrok) findViewById(R.id.btnMale)).setTypeface(GamePreferences.typeface);
		((RadioStrok) findViewById(R.id.btnFemale)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(17));
		((RadioStrok) findViewById(R.id.btnFemale)).setTypeface(GamePreferences.typeface);
		int closeSize = GameUtils.scaleWidth(46);
		FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
		layoutParams6.height = closeSize;
		layoutParams6.width = closeSize;
		layoutParams6.topMargin = (closeSize * 25) / 46;
		((LinearLayout.LayoutParams) findViewById(R.id.txtAvtar).getLayoutParams()).topMargin = GameUtils.scaleWidth(5);
		((LinearLayout.LayoutParams) findViewById(R.id.txtAvtar).getLayoutParams()).leftMargin = GameUtils.scaleWidth(5);
		findViewById(R.id.listAvtar).setPadding(GameUtils.scaleWidth(12), GameUtils.scaleWidth(1), 0, GameUtils.scaleWidth(2));
		TextView nameLabel = findViewById(R.id.tvEditUserNameText);
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
		nameLabel.setTypeface(GamePreferences.typeface);
		TextView avatarLabel = findViewById(R.id.txtAvtar);
		avatarLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(15));
		avatarLabel.setTypeface(GamePreferences.typeface);
		userNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(16));
		userNameEdit.setTypeface(GamePreferences.typeface);
		userNameEdit.setText(GamePreferences.getUserName());
		// Input type 0 stops the field from taking typed text until the edit button switches it to
		// text input.
		userNameEdit.setInputType(0);
		userNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				boolean handled = false;
				// This mirrors the edit button's closing branch.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					userNameEdit.setInputType(0);
					userNameEdit.setCursorVisible(false);
					hideKeyboard();
					isEditing = false;
					findViewById(R.id.btneditname).setBackground(getResources().getDrawable(R.drawable.click_btn_edit_ep));
					handled = true;
				}
				return handled;
			}
		});
		// An empty listener makes the main frame clickable, so taps on it are consumed there and
		// do not reach the activity's onTouchEvent.
		findViewById(R.id.frmmain).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		setupEditNameButton();
		((RadioGroup) findViewById(R.id.profile_PlayerType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
				// Selecting a set swaps the stroke colours, rebuilds avatarItems with that set's
				// drawables at the same prices, and replaces avatarNames, so the ownership and
				// in-use checks read that set's keys.
				if (checkedId == R.id.btnMale) {
					((RadioStrok) findViewById(R.id.btnMale)).setStrokeColor(GameUtils.colorYellow);
					((RadioStrok) findViewById(R.id.btnFemale)).setStrokeColor(GameUtils.colorOrange);
					avatarItems.clear();
					for (int i = 0; i < maleAvatarIds.length; i++) {
						avatarItems.add(new AvatarItem(maleAvatarIds[i], avatarPrices[i]));
					}
					avatarNames = new String[]{"img_gallary", "a_man_1", "a_man_2", "a_man_3",
							"a_man_4", "a_man_5", "a_man_6", "a_man_7", "a_man_8", "a_man_9",
							"a_man_10", "a_man_11", "a_man_12", "a_man_13", "a_man_14", "a_man_15",
							"a_man_16", "a_man_17", "a_man_18", "a_man_19", "a_man_20", "a_man_21",
							"a_man_22", "a_man_23", "a_man_24"};
					// Scrolling back to the top before notifying shows the new set from its first
					// row.
					avatarList.scrollToPosition(0);
					avatarAdapter.notifyDataSetChanged();
				} else if (checkedId == R.id.btnFemale) {
					((RadioStrok) findViewById(R.id.btnMale)).setStrokeColor(GameUtils.colorOrange);
					((RadioStrok) findViewById(R.id.btnFemale)).setStrokeColor(GameUtils.colorYellow);
					avatarItems.clear();
					for (int i = 0; i < femaleAvatarIds.length; i++) {
						avatarItems.add(new AvatarItem(femaleAvatarIds[i], avatarPrices[i]));
					}
					avatarNames = new String[]{"img_gallary", "a_female_1", "a_female_2",
							"a_female_3", "a_female_4", "a_female_5", "a_female_6", "a_female_7", "a_female_8", "a_female_9", "a_female_10", "a_female_11", "a_female_12", "a_female_13", "a_female_14", "a_female_15", "a_female_16", "a_female_17", "a_female_18", "a_female_19",
							"a_female_20","a_female_21", "a_female_22", "a_female_23", "a_female_24"};
					avatarList.scrollToPosition(0);
					avatarAdapter.notifyDataSetChanged();
				}
			}
		});
		// Taps on the radio buttons need nothing extra; the checked-change listener above does the
		// switching.
		findViewById(R.id.btnMale).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});

		findViewById(R.id.btnFemale).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.getInstance(EditProfile.this).playSound(SoundManager.soundButtonClick);
				String name = userNameEdit.getText().toString();
				// The name is saved only here. An empty name keeps the screen open with a toast,
				// and a non-empty one is stored before the screen closes.
				if (name.length() > 0) {
					hideKeyboard();
					GamePreferences.setUserName(name);
					finish();
					// No animation for the screen underneath, and intoup for this one as it
					// leaves.
					overridePendingTransition(0, R.anim.intoup);
					return;
				}
				Toast.makeText(EditProfile.this, getString(R.string._TextEnterName), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void openCamera() {
		createCaptureFile();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			// Cleared first so a URI from an earlier capture is not reused when storage is not
			// mounted now.
			this.captureUri = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// The authority must match the one the FileProvider is registered under, or
				// getUriForFile throws and the catch below only logs it.
				this.captureUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", this.captureFile);
			} else {
				Toast.makeText(this, getString(R.string._TextPhotonotupload), Toast.LENGTH_SHORT).show();
			}
			// "output" is the camera intent's extra for where to write the image.
			intent.putExtra("output", this.captureUri);
			intent.putExtra("return-data", true);
			// Lets the camera app use the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Request code 2 is what onActivityResult matches in order to crop the captured file.
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setupEditNameButton() {
		findViewById(R.id.btneditname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
				Log.v("TAG", "On Keyboard Button click event!");
				// The button toggles. While editing, it locks the field and hides the keyboard.
				// Otherwise it enables text input, moves the cursor to the end and forces the
				// keyboard up. Its background shows which state is active.
				if (isEditing) {
					isEditing = false;
					userNameEdit.setInputType(0);
					userNameEdit.setCursorVisible(false);
					hideKeyboard();
					findViewById(R.id.btneditname).setBackground(getResources().getDrawable(R.drawable.click_btn_edit_ep));
				} else {
					isEditing = true;
					findViewById(R.id.btneditname).setBackground(getResources().getDrawable(R.drawable.btn_edit_done));
					userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					userNameEdit.requestFocus();
					userNameEdit.setFocusableInTouchMode(true);
					userNameEdit.setCursorVisible(true);
					userNameEdit.setSelection(userNameEdit.getText().length());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(userNameEdit, InputMethodManager.SHOW_FORCED);
				}
			}
		});
	}

	public void hideKeyboard() {
		// Looks the service up on each call; hiding uses the name field's window token, so the
		// field must be attached to the window.
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		this.inputMethodManager.hideSoftInputFromWindow(this.userNameEdit.getWindowToken(), 0);
	}

	public boolean hasStoragePermission() {
		// Below API 23 there is no runtime permission, and from API 33 up the check is skipped, so
		// both cases return true at once. Otherwise a missing grant starts request 1112, which
		// onRequestPermissionsResult answers, and the method returns false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1112);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, except the crop's, whose error handleCropResult
		// shows. Request 2 is the camera capture, so a picked or captured image always goes
		// through cropping first.
		if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
			if (requestCode == Crop.REQUEST_PICK) {
				cropImage(intent.getData());
			} else if (requestCode == Crop.REQUEST_CROP) {
				handleCropResult(resultCode, intent);
			} else if (requestCode == 2) {
				cropImage(this.captureUri);
			}
		}
	}

	public void onClick(View view) {
		// Only plays the click sound.
		SoundManager.getInstance(this).playSound(SoundManager.soundButtonClick);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Applied before super.onCreate so the style is in place before the window content is
		// created; only API 26 gets it.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getTheme().applyStyle(R.style.Transparen11, true);
		}
		super.onCreate(bundle);
		if (!redirectIfStaleProcess()) {
			setContentView(R.layout.layout_editprofile);
			setImmersiveMode();
			setupViews();
			// Marks the first four avatars of each set as owned on every launch, so they show FREE
			// and apply without spending coins.
			GamePreferences.putBooleanValue("a_man_1", true);
			GamePreferences.putBooleanValue("a_man_2", true);
			GamePreferences.putBooleanValue("a_man_3", true);
			GamePreferences.putBooleanValue("a_man_4", true);
			GamePreferences.putBooleanValue("a_female_1", true);
			GamePreferences.putBooleanValue("a_female_2", true);
			GamePreferences.putBooleanValue("a_female_3", true);
			GamePreferences.putBooleanValue("a_female_4", true);
			// Filled before the adapter binds: getItemCount reports 25 tiles, so avatarItems must
			// already hold 25 entries.
			for (int i = 0; i < this.maleAvatarIds.length; i++) {
				this.avatarItems.add(new AvatarItem(this.maleAvatarIds[i], this.avatarPrices[i]));
			}
			this.avatarAdapter.notifyDataSetChanged();
			this.avatarList = findViewById(R.id.listAvtar);
			this.avatarList.setAdapter(this.avatarAdapter);
			// Five columns, so the 25 tiles form five rows.
			this.avatarList.setLayoutManager(new GridLayoutManager(this, 5));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 11111 is for the camera. A denial of the first or second result asks again at
		// once; a grant opens the camera.
		if (requestCode == 11111) {
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(this, "Permission of camera is not granted", Toast.LENGTH_SHORT).show();
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 11111);
				return;
			}
			openCamera();
		} else if (requestCode != 1112) {
		} else {
			// A storage grant goes straight on to the gallery pick that asked for it; a denial is
			// told, and the next tap on the gallery tile asks again.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permission to write storage is not granted ", Toast.LENGTH_SHORT).show();
				return;
			}
			Crop.pickImage(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the music restart when the screen is being replaced by the splash screen; a
		// failure to restart is only logged.
		if (!redirectIfStaleProcess()) {
			try {
				SoundManager.restartBackgroundService(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		// A touch no view consumed hides the keyboard once the edit button has made the name field
		// focusable in touch mode. The event is always reported as handled.
		if (this.userNameEdit.isFocusableInTouchMode()) {
			hideKeyboard();
		}
		return true;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returning, for example after a dialog or the keyboard, hides the system bars
		// again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(GameUtils.IMMERSIVE_FLAGS);
		}
	}

	/**
	 * Left empty so the back key does nothing; the close button is the way out, and it also
	 * requires a name.
	 */
	public void onBackPressed() {
	}

	/**
	 * Pairs a tile's drawable id with its coin price by position.
	 */
	private class AvatarItem {
		int avatarResId;
		int price;

		public AvatarItem(int avatarResId, int price) {
			this.avatarResId = avatarResId;
			this.price = price;
		}

		public int getAvatarResId() {
			return this.avatarResId;
		}

		public int getPrice() {
			return this.price;
		}
	}

	public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

		@Override
		public int getItemCount() {
			// Uses the male array's length, which is 25 like the female array's, so the count
			// holds for either set.
			return maleAvatarIds.length;
		}

		@Override
		public void onBindViewHolder(AvatarViewHolder holder, int position) {
			// avatarItems needs an entry at every position from 0 to 24; onCreate and the set
			// switch both fill it that far.
			final AvatarItem currentItem = avatarItems.get(position);
			RoundedImageView imageView = holder.avatarImage;
			final TextView priceText = holder.priceText;
			// Tile sizes are recomputed from scaleWidth on every bind.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
			layoutParams.width = layoutParams.height = GameUtils.scaleWidth(80);
			int frameImageHeight = GameUtils.scaleWidth(74);
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) holder.frameImage.getLayoutParams();
			layoutParams2.height = frameImageHeight;
			layoutParams2.width = (frameImageHeight * 75) / 74;
			int nameHeight = GameUtils.scaleWidth(21);
			FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) holder.nameFrame.getLayoutParams();
			layoutParams3.height = nameHeight;
			layoutParams3.bottomMargin = (nameHeight * 2) / 21;
			int avatarSize = GameUtils.scaleWidth(55);
			FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams4.height = avatarSize;
			layoutParams4.width = avatarSize;
			imageView.setImageResource(currentItem.getAvatarResId());
			priceText.setText(String.valueOf(currentItem.price));
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(14));
			priceText.setTypeface(GamePreferences.typeface);
			int coinSize = GameUtils.scaleWidth(13);
			LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams();
			layoutParams5.height = coinSize;
			layoutParams5.width = coinSize;
			layoutParams4.topMargin = (coinSize * 1) / 14;
			layoutParams4.rightMargin = (coinSize * 2) / 14;
			// Position 0 is the gallery tile: no coin icon, and a GALLERY label instead of its
			// price of 0.
			if (position == 0) {
				holder.coinIcon.setVisibility(View.GONE);
				priceText.setText("GALLERY");
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameUtils.scaleWidth(12));
				((LinearLayout.LayoutParams) priceText.getLayoutParams()).leftMargin = 0;
			} else {
				holder.coinIcon.setVisibility(View.VISIBLE);
			}
			// Owned paid tiles show FREE instead of a price; the IN USE check below can replace
			// that text.
			if (GamePreferences.getBoolValue(avatarNames[position]) && !(position == 0)) {
				priceText.setText("FREE");
				((LinearLayout.LayoutParams) priceText.getLayoutParams()).leftMargin = 0;
				holder.coinIcon.setVisibility(View.GONE);
			}
			// The glow and IN USE label are only updated while isAvatarDrawable is set; otherwise a
			// recycled cell keeps whatever glow it had.
			if (GamePreferences.isAvatarDrawable()) {
				// Compares against the current set's key, ignoring case, so at most one tile in
				// the set lights up for a built-in avatar.
				if (GamePreferences.getAvatar().equalsIgnoreCase(avatarNames[position])) {
					holder.glowImage.setVisibility(View.VISIBLE);
					priceText.setText("IN USE");
				} else {
					holder.glowImage.setVisibility(View.GONE);
				}
			}
			holder.frameLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The glow and label change at once on tap, before any purchase check;
					// notifyDataSetChanged later rebinds every tile from the stored state.
					if (position != 0) {
						holder.glowImage.setVisibility(View.VISIBLE);
						priceText.setText("IN USE");
					}
					if (position == 0) {
						SoundManager.getInstance(EditProfile.this).playSound(SoundManager.soundButtonClick);
						// Without the permission, hasStoragePermission has already asked for it.
						if (EditProfile.this.hasStoragePermission()) {
							Crop.pickImage(EditProfile.this);
						}
					} else {
						SoundManager.getInstance(EditProfile.this).playSound(SoundManager.soundButtonClick);
						// An owned avatar is only applied; no coins are spent.
						if (GamePreferences.getBoolValue(avatarNames[position])) {
							Toast.makeText(EditProfile.this, "Profile updated", Toast.LENGTH_SHORT).show();
							GamePreferences.setAvatar(avatarNames[position]);
							GamePreferences.saveAvatar(avatarNames[position], true);
							notifyDataSetChanged();
						} else if (GamePreferences.getCoins() < currentItem.getPrice()) {
							// Offer to convert diamonds (3000 coins each) when they cover the missing coins
							if (GamePreferences.getCoins() + (GamePreferences.getDiamonds() * 3000) >= currentItem.getPrice()) {
								// With a price of 500, 120 coins and 1 diamond, 120 + 3000 >= 500,
								// and ceil(380 / 3000f) = 1 diamond goes to the dialog. The float
								// division keeps the fraction so ceil can round up.
								new CoinsConverterDialog(EditProfile.this).setDiamondCount((int) Math.ceil((currentItem.getPrice() - GamePreferences.getCoins()) / 3000f));
							} else {
								// Not enough even with every diamond converted, so the
								// out-of-coins dialog opens instead.
								new WinScreenDialog(EditProfile.this, "OutOfCoins", 0L);
							}
							// Rebinding resets this tile's label from the stored state, since
							// nothing was bought.
							notifyDataSetChanged();
						} else {
							Toast.makeText(EditProfile.this, "Profile updated", Toast.LENGTH_SHORT).show();
							GamePreferences.setAvatar(avatarNames[position]);
							GamePreferences.saveAvatar(avatarNames[position], true);
							// Marks the avatar owned so later taps take the free branch. Coins
							// drop by the price, for example 600 - 250 = 350.
							GamePreferences.putBooleanValue(avatarNames[position], true);
							GamePreferences.setCoins(GamePreferences.getCoins() - currentItem.getPrice());
							notifyDataSetChanged();
						}
					}
				}
			});
		}

		@Override
		public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false so the RecyclerView adds the item itself, while the parent's
			// layout params are still used.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_avatar_store, parent, false);
			return new AvatarViewHolder(view);
		}

		public class AvatarViewHolder extends RecyclerView.ViewHolder {
			public RoundedImageView avatarImage;
			public TextView priceText;
			public FrameLayout frameLayout;
			public LinearLayout nameFrame;
			public ImageView coinIcon;
			public ImageView frameImage;
			public ImageView glowImage;

			public AvatarViewHolder(View itemView) {
				super(itemView);
				// Ids are looked up once per holder, and onBindViewHolder reuses these references
				// for every position the holder shows.
				avatarImage = itemView.findViewById(R.id.imgavtar);
				frameLayout = itemView.findViewById(R.id.frmmain);
				frameImage = itemView.findViewById(R.id.frmimage);
				priceText = itemView.findViewById(R.id.tvPrice);
				nameFrame = itemView.findViewById(R.id.frmnm);
				coinIcon = itemView.findViewById(R.id.imgCoin);
				glowImage = itemView.findViewById(R.id.frmglow);
				for (int i = 0; i < avatarNames.length; i++) {
					if (positionFlags.size() >= avatarNames.length) {
						if (!positionFlags.get(i)) {
							positionFlags.put(i, false);
						}
					} else {
						positionFlags.put(i, false);
					}
				}
			}
		}
	}
}
