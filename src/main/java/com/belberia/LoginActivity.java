/*
 * Runs the login screen. onCreate sets the static service settings, loads the remembered user and
 * theme from the local database, asks for permissions, tries to get a location, and wires up the
 * fields and buttons. The login button checks the input and updates the remembered-credentials
 * table. It then builds a request whose OTP flag depends on whether the user id appears in the OTP
 * table, and passes it to sendLoginRequest. That method's callback syncs the push token and opens
 * either a dialog or the home screen. The longitude and latitude fields sent with the request stay
 * empty strings until a location-update callback fills them.
 */
package com.belberia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.caltenex.permissionmadeeasy.enums.Permission;

import java.io.File;
import java.util.ArrayList;

/**
 * Also receives the permission helper's grant results through onPermissionsGranted.
 */
public class LoginActivity extends AppCompatActivity implements com.caltenex.permissionmadeeasy.intefaces.PermissionCallback {
	String userId;
	String password;
	EditText usernameField;
	EditText passwordField;
	TextView forgotPasswordView;
	Button loginButton;
	Button signupButton;
	private com.caltenex.permissionmadeeasy.helper.PermissionRequester permissionHelper;
	CheckBox rememberCheckBox;
	/**
	 * Both cursors are static and are replaced on each onCreate. onCreate reads them and closes
	 * them before it returns.
	 */
	public static Cursor savedUserCursor = null;
	public static Cursor themeCursor = null;
	TextView footerView;
	LinearLayout layoutLogin, layoutEnquiry;
	View viewLogin, viewEnquiry;
	/**
	 * A password containing a single quote, a double quote or a space is refused, both while
	 * typing and on login.
	 */
	char[] invalidChars = { '\'', '"', ' ' };
	LocalDbHelper dbHelper = null;
	Button optionButton;
	String deviceModel, osVersion, appVersion;
	BaseActivity baseActivity;
	File storageDir;
	/**
	 * onCreate sets this by SDK level. requestLocation's fallback replaces it with a one-element
	 * fine-location array, and onPermissionsGranted compares against whichever array is current.
	 */
	String[] requiredPermissions;
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    private String locationAccuracy;
    /**
     * No shown code assigns deviceId, so the device part of the request is the model followed by
     * "-".
     */
    String deviceId = "";
    private String longitude = "";
    private String latitude = "";
	SessionManage sessionManager;

	/**
	 * Does nothing unless both fine and coarse location are granted. Passing false to
	 * getBestProvider can return a disabled provider, which is one way getLastKnownLocation ends
	 * up null.
	 */
	private void requestLocation() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setCostAllowed(false);
			String provider = locationManager.getBestProvider(criteria, false);
			Location location = locationManager.getLastKnownLocation(provider);

			// A cached fix is stored as strings in ResponseStatus, not in this activity's
			// longitude and latitude fields. For example, latitude 12.5 becomes "12.5".
			if (location != null) {
				ResponseStatus.setLatitude(location.getLatitude() + "");
				ResponseStatus.setLongitude(location.getLongitude() + "");
				ResponseStatus.setAccuracy(location.getAccuracy() + "");
			} else {
				// locationUtility must exist before requestPermissionsOrLocate runs, because its
				// granted branch calls locationUtility directly.
				locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
				requestPermissionsOrLocate(requiredPermissions = new String[]{
						android.Manifest.permission.ACCESS_FINE_LOCATION});
			}
		}
	}

	/**
	 * If permissions are missing, it builds a location request with code 5000 and a rationale, and
	 * the answer comes back in onPermissionsGranted. Otherwise it checks device settings and
	 * starts updates. The first result fills the fields and stops updates, so only one fix is
	 * taken, and failed requests are ignored.
	 */
	private void requestPermissionsOrLocate(String[] requiredPermissions) {
		if (!BasePage.hasPermissions(this, requiredPermissions)) {
			com.caltenex.permissionmadeeasy.helper.PermissionRequester.RationaleStep builder = com.caltenex.permissionmadeeasy.helper.PermissionRequester.builder()
					.activity(this)
					.requestCode(5000)
					.listener(this)
					.permissions(Permission.LOCATION);
			builder.rationale("Permissions are required for app to work properly");
			permissionHelper = builder.build();
			permissionHelper.execute();
		} else {
			if (locationUtility.canGetLocation()) {
				locationUtility.checkDeviceSettings(1);
				locationUtility.requestLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
					@Override
					public void onLocationResult(Location location) {
						longitude = String.valueOf(location.getLongitude());
						latitude = String.valueOf(location.getLatitude());
						locationAccuracy = String.valueOf(location.getAccuracy());
						locationUtility.stopLocationUpdates();
					}

					@Override
					public void onFailedRequest(String s) {
					}
				});
			}
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, ArrayList<String> finalCount) {
		// Retries only when every entry of the current array was granted. For example, the
		// one-element fallback array plus a granted list of size 1 re-enters
		// requestPermissionsOrLocate, which now takes the location branch. A partial grant does
		// nothing.
		if (requiredPermissions.length == finalCount.size()) {
			requestPermissionsOrLocate(requiredPermissions);
		}
	}

	/**
	 * Asks before leaving. "Yes" sends the user to the home screen and finishes this activity;
	 * "No" only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		// Alert
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("Do you want to exit?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(startMain);
						finish();
					}
				}).create().show();

	}

	/**
	 * The steps run in order: crash handler, static config, database reads, permissions, view
	 * binding, listeners, then prefilling from the saved row.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Picasso gets its context from its provider in a merged manifest; set it here when that is missing.
		try { com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(getApplicationContext()).build()); } catch (IllegalStateException alreadySet) { }

		// The instanceof check installs the handler only once, so a recreated activity does not
		// wrap or replace it again.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
		}

		// These static settings must be set before anything reads them. The footer text reads the
		// app version, and the footer click reads the base URL.
		ServiceConfig.setDatabaseName(BaseActivity.databaseName);
		ServiceConfig.setDatabasePath(BaseActivity.databasePath);
		ServiceConfig.setAppName(getResources().getString(R.string.app_name));
		ServiceConfig.setBaseUrl("https://www.recharge-portal.example/mRechargewsa/");
		ServiceConfig.setIconResId(R.drawable.icon);
		ServiceConfig.setAppVersion("3.5");
		ServiceConfig.setPackageName("com.belberia");

		dbHelper = new LocalDbHelper(this);
		// Prunes the old-chat table before the user and theme tables are read.
		dbHelper.deleteChatsOlderThan(LocalDbHelper.oldChatTable, -24);
		savedUserCursor = dbHelper.selectAll(LocalDbHelper.userInfoTable);
		themeCursor = dbHelper.selectAll(LocalDbHelper.themeTable);
		baseActivity = new BaseActivity();
		deviceModel = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		appVersion = "3.5";
		// On Android 13 and above, media-image and notification permissions replace the storage
		// ones. Both lists end with the two location permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			requiredPermissions = new String[]{
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.POST_NOTIFICATIONS,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION};
		} else {
			requiredPermissions = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION};
		}

		// A missing permission triggers the system dialog with request code 1. Its answer reaches
		// onRequestPermissionsResult, which calls requestLocation once everything is granted.
		if (!BasePage.hasPermissions(this, requiredPermissions)) {
			ActivityCompat.requestPermissions(this, requiredPermissions, 1);
		} else {
			requestLocation();
		}

		loginButton = (Button) findViewById(R.id.btn);
		signupButton = (Button) findViewById(R.id.signup);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
		rememberCheckBox = (CheckBox) findViewById(R.id.chkRem);
		footerView = (TextView) findViewById(R.id.footer_login);

		layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
		layoutEnquiry = (LinearLayout) findViewById(R.id.layout_enquiry);
		viewLogin = (View) findViewById(R.id.view_login);
		viewEnquiry = (View) findViewById(R.id.view_enquiry);

		// The login tab only toggles the indicator views.
		layoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewLogin.setVisibility(View.VISIBLE);
				viewEnquiry.setVisibility(View.GONE);
			}
		});

		// The enquiry tab opens Enquiry and finishes this screen, so Back from Enquiry does not
		// return here.
		layoutEnquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewLogin.setVisibility(View.GONE);
				viewEnquiry.setVisibility(View.VISIBLE);
				viewEnquiry.setBackgroundColor(getResources().getColor(R.color.statusBarColor));
				Intent enquiry = new Intent().setClass(LoginActivity.this, com.belberia.Enquiry.class);
				startActivity(enquiry);
				LoginActivity.this.finish();
			}
		});

		footerView.setText("Version : " + ServiceConfig.getAppVersion());

		// Hide the option button for certain service hosts
		if ("https://www.recharge-portal.example/mRechargewsa/".toLowerCase().contains("www.client-one.example") || "https://www.recharge-portal.example/mRechargewsa/".toLowerCase().contains("www.client-two.example") || "https://www.recharge-portal.example/mRechargewsa/".toLowerCase().contains("www.client-three.example")) {
			optionButton.setVisibility(View.GONE);
		}

		// Both static pending flags are set each time the login screen is created.
		BaseActivity.serviceListPending = true;
		BaseActivity.memberListPending = true;
		sessionManager = new SessionManage(this);
		// Only warns: the forbidden character stays in the field, and the alert repeats on every
		// change while it is present. The login click is what blocks submission.
		passwordField.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				Boolean special = false;
				String str = s.toString();
				for (char c : invalidChars) {
					if (str.contains(Character.toString(c)))
						special = true;
				}
				if (special) {
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
				}
			}
		});
		// Makes sure a folder named after the app exists under the storage directory.
		storageDir = baseActivity.getStorageDirectory();
		File dir = new File(storageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName());
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				dir.mkdirs();
			}
		}
		// Only the first saved row is used. The checkbox is ticked to show that credentials are
		// remembered.
		if (savedUserCursor != null && savedUserCursor.getCount() > 0) {
			savedUserCursor.moveToFirst();
			userId = savedUserCursor.getString(savedUserCursor.getColumnIndex("UserID"));
			password = savedUserCursor.getString(savedUserCursor.getColumnIndex("Password"));
			usernameField.setText(userId);
			passwordField.setText(password);
			rememberCheckBox.setChecked(true);
		}
		savedUserCursor.close();
		// AppConstants.themeName keeps its previous value when the theme table is empty.
		if (themeCursor != null && themeCursor.moveToFirst()) {
			AppConstants.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));
		}
		themeCursor.close();

		// getCompoundDrawables()[2] is the right-hand drawable. Pressing it switches to plain text
		// and releasing restores password masking, so the password shows only while held. Other
		// touches return false and editing works as usual.
		passwordField.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
						passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						return true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
						passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
						return true;
					}
				}
				return false;
			}
		});

		// Checks run in order: empty user id, empty password, forbidden password characters, then
		// a user id that is not letters and digits. The first failure alerts and returns before
		// any database write. For example, "ab_1" fails on "_".
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (usernameField.getText().toString().length() == 0) {
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
					usernameField.requestFocus();
					return;

				}

				if (passwordField.getText().toString().length() == 0) {
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
					passwordField.requestFocus();
					return;
				}

				if (passwordField.getText().toString().length() > 0) {
					Boolean special = false;
					String str = passwordField.getText().toString();
					for (char c : invalidChars) {
						if (str.contains(Character.toString(c)))
							special = true;
					}
					if (special) {
						BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
						return;
					}
				}

				// Checks each character. A single non-letter, non-digit character anywhere sets
				// the flag.
				if (usernameField.getText().toString().length() != 0) {
					Boolean special = false;
					int i;

					for (i = 0; i < usernameField.getText().toString().length(); i++) {

						if (Character.isLetterOrDigit(usernameField.getText().toString().charAt(i)) == false) {
							special = true;
						}
					}
					if (special) {
						BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
						usernameField.requestFocus();
						return;
					}
				}

				// The table is cleared either way, so it holds at most one row. When the box is
				// ticked, the current values are saved again.
				if (rememberCheckBox.isChecked()) {
					dbHelper.clearTable(LocalDbHelper.userInfoTable);
					dbHelper.saveUserCredentials(usernameField.getText().toString(), passwordField.getText().toString());
				} else {
					dbHelper.clearTable(LocalDbHelper.userInfoTable);
				}

				userId = usernameField.getText().toString();
				password = passwordField.getText().toString();
				// Without a network, the user gets an alert and no request is built.
				if (BasePage.isNetworkConnected(LoginActivity.this)) {
					String xmlString;
					Cursor otpStatusCursor = null;
					// Looks up the user id in the MobileNumber column of the OTP table. A match
					// sends flag 0 and no match sends flag 1; nothing else changes between the two
					// requests.
					otpStatusCursor = dbHelper.selectWhere(LocalDbHelper.otpStatusTable, "MobileNumber", userId);

					if (otpStatusCursor != null && otpStatusCursor.getCount() > 0) {
						xmlString = MrRequestBuilder.buildLoginRequest(
								userId, password, deviceModel + "-" + deviceId,
								osVersion, appVersion, 0, longitude, latitude);
					} else {
						xmlString = MrRequestBuilder.buildLoginRequest(
								userId, password, deviceModel + "-" + deviceId,
								osVersion, appVersion, 1, longitude, latitude);
					}
					otpStatusCursor.close();
					// The "DoLogin" tag travels with the request into LoginPage.
					sendLoginRequest(LoginActivity.this, xmlString, "DoLogin");

				} else {
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
				}
			}
		});

		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signup = new Intent(LoginActivity.this, MemberRegistration.class);
				startActivity(signup);
			}
		});

		forgotPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent forgotPassword = new Intent(LoginActivity.this, ForgetPwd.class);
				startActivityForResult(forgotPassword, 1);
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceConfig.getBaseUrl().replace("mRechargewsa/", "Web/Default.aspx")));
				startActivity(i);

			}
		});
	}

	/**
	 * Closes the shared wait dialog whenever this activity pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		BasePage.dismissWaitDialog();

	}

	/**
	 * Ignores grantResults and re-checks the whole current requiredPermissions array.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (BasePage.hasPermissions(this, requiredPermissions)) {
			requestLocation();
		}
	}

	/**
	 * Hands the request to LoginPage.loginUser together with the stored user id, password and
	 * location strings. The callback below decides what happens after the reply.
	 */
	public void sendLoginRequest(Context c, String mXmlString, String mTagValue) {

		LoginPage objLoginPage = new LoginPage(this);
		objLoginPage.loginUser("121", mTagValue, userId, password, mXmlString, longitude, latitude, new NewsCallback() {
			@Override
			public void onResult(String resultXmlData) {
				try {
					// Only the result "0" takes the success path. Any other result shows
					// ResponseStatus's status message.
					if (resultXmlData.equalsIgnoreCase("0")) {
						// With no saved token, it saves the push token and maps the device id, but
						// only if the token is not empty.
						if (!sessionManager.isTokenSaved()) {
							// Save the token
							sessionManager.saveToken(BaseActivity.pushToken(LoginActivity.this));
							if (!sessionManager.getToken().isEmpty()) {
								try {
									BasePage basePage = new BasePage();
									basePage.mapDeviceId(LoginActivity.this, sessionManager, false, false);
								} catch (Exception e) {
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
								}
							}
						} else {
							// With a saved token, it re-saves and remaps only when the token
							// differs from the device id in ResponseStatus.
							if (!sessionManager.getToken().equals(ResponseStatus.getDeviceId())) {
								sessionManager.saveToken(BaseActivity.pushToken(LoginActivity.this));
								if (!sessionManager.getToken().isEmpty()) {
									try {
										BasePage basePage = new BasePage();
										basePage.mapDeviceId(LoginActivity.this, sessionManager, false, false);
									} catch (Exception e) {
										e.printStackTrace();
										Crashlytics.logException(e);
										BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
									}
								}
							}
						}
						// The wait dialog is dismissed before either the dialog or the home screen
						// opens.
						BasePage.dismissWaitDialog();
						// Status code "1" shows PassbookDialog, which cannot be cancelled, so the
						// user must act in it. Any other code goes to HomePage with a slide
						// transition.
						if ("1".equals(ResponseStatus.getStatusCode())) {
							FragmentManager fm = getFragmentManager();
							DialogFragment dialog = new PassbookDialog();
							dialog.setCancelable(false);
							dialog.show(fm, "dialog");
						} else {
							Intent homePage = new Intent(LoginActivity.this, com.belberia.HomePage.class);
							LoginActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							startActivity(homePage);
						}
					} else {
						BasePage.dismissWaitDialog();
						BasePage.showAlert(LoginActivity.this, ResponseStatus.getStatusMessage(), R.drawable.error);
					}
				} catch (NullPointerException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
				} catch (ArithmeticException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
				} catch (Exception e) {
					Crashlytics.logException(e);
					e.printStackTrace();
					BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

				}

			}
		});

	}

}
