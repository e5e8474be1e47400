/*
 * Shows the splash screen, loads the list of promoted apps into the static lists of AdsData, then
 * routes the user onward. With a network, an AsyncTask posts the package name to a server and
 * falls back to a bundled asset file. Without one, a bundled file is used and a 3-second delayed
 * runnable continues. Both paths end in proceed(), which opens StartActivity for a result; its
 * result code decides between finishing, opening the store page, or checking storage permissions.
 * Once permissions are granted, an ACTION_SEND launch with an image type goes to CropActivity, and
 * a launch that is not ACTION_SEND with a type opens MainActivity.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.support.exitpage.StartActivity;
import com.facebook.ads.AdSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsData;
import unnamed.AdsDatabaseHelper;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import unnamed.StartupExtension;
import unnamed.StartupInitializer;
import unnamed.StartupModule;

public class SplashScreenActivity extends Activity {
	Handler handler;

	/**
	 * These are requested together under code 257, and hasPermissions needs every entry granted
	 * before the user is routed on.
	 */
	String permissions[] = {Manifest.permission.INTERNET,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	AdsDatabaseHelper adsStore;
	/**
	 * Set in onBackPressed and read by proceed, so a load that finishes after the user backed out
	 * opens no further screen.
	 */
	boolean backPressed;
	Runnable splashRunnable;
	/**
	 * Taken from the launching intent in onCreate, so the permission callbacks can later tell a
	 * shared image from a plain launch.
	 */
	private Intent intent;
	private String action, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		AdSettings.addTestDevice("YOUR_FACEBOOK_ADS_ID");

		StartupInitializer.init(this, new StartupModule(), new StartupExtension());

		intent = getIntent();
		action = intent.getAction();
		type = intent.getType();
		adsStore = new AdsDatabaseHelper(SplashScreenActivity.this);
		// On the online branch no handler is created, because the task's completion calls
		// proceed() itself and the splash lasts as long as the request takes.
		if (isNetworkAvailable()) {
			new AdsLoadTask().execute("http://ads.example/www/serverdata/getadsdatanew2.php");
		} else {
			try {
				// One bundled file, picked at random, is both stored and parsed.
				String localJson = loadLocalAdsJson();
				adsStore.saveServerData(localJson);
				parseAdsJson(localJson);
			} catch (Exception e) {
				Log.i("exc===>", "" + e.getMessage());
			}

			handler = new Handler();
			splashRunnable = new Runnable() {
				@Override
				public void run() {
					proceed();
				}
			};
			// 3000 ms, so the offline splash shows for three seconds before proceed() runs.
			handler.postDelayed(splashRunnable, 3000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 is the request code showStartScreen uses for StartActivity. 29999 closes this
		// screen and 39999 opens the app's store page. Any other code, including the cancel that a
		// plain back returns, moves on to the permission check.
		if (requestCode == 10000) {
			if (resultCode == 29999) {
				finish();
			} else if (resultCode == 39999) {
				// The market: scheme needs a store app to handle it; when none is installed, the
				// same page opens through the https store address instead.
				try {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {

					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
					startActivity(new Intent(Intent.ACTION_VIEW, uri));

				}
			} else {
				checkPermissionsAndContinue();
			}
		}
	}


	@Override
	public void onBackPressed() {
		try {
			// On the online path handler is still null, and the empty catch absorbs that; the
			// flag below then keeps the running task from going on.
			handler.removeCallbacks(splashRunnable);
		} catch (Exception e) {

		}
		backPressed = true;
		super.onBackPressed();
	}

	/**
	 * Rebuilds the five parallel AdsData lists from scratch, so index n of each list describes the
	 * same app. An empty string leaves them empty, and a JSON error retries with another randomly
	 * chosen bundled file.
	 */
	public void parseAdsJson(String json) {
		AdsData.packageNames = new ArrayList<>();
		AdsData.appNames = new ArrayList<>();
		AdsData.iconUrls = new ArrayList<>();
		AdsData.appDescriptions = new ArrayList<>();
		AdsData.bannerUrls = new ArrayList<>();
		if (json.length() != 0) {
			try {

				JSONObject jObj = new JSONObject(json);

				// Starts at 1, so the first name returned by names() is passed over. Each
				// remaining value is an object whose own values are arrays of ad objects, which
				// gives three nested loops: outer entry, array, ad.
				for (int j = 1; j < jObj.length(); j++) {
					JSONObject object = new JSONObject(jObj.get(jObj.names().getString(j)).toString());
					for (int i = 0; i < object.length(); i++) {
						final JSONArray jsonArray = object.getJSONArray(object.names().getString(i));
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jObject = new JSONObject(jsonArray.get(k).toString());
							try {
								// All five fields are read before any list grows, so an ad
								// missing one is skipped and the lists stay aligned.
								String packageName = jObject.get("pkg_name").toString();
								String appName = jObject.get("app_name").toString();
								String iconUrl = jObject.get("icon_url").toString();
								String appDescription = jObject.get("app_desc").toString();
								String bannerUrl = jObject.get("banner_url").toString();
								AdsData.packageNames.add(packageName);
								AdsData.appNames.add(appName);
								AdsData.iconUrls.add(iconUrl);
								AdsData.appDescriptions.add(appDescription);
								AdsData.bannerUrls.add(bannerUrl);

							} catch (Exception exc) {
							}

						}


					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				parseAdsJson(loadLocalAdsJson());
			} catch (Exception e) {
				e.printStackTrace();
				parseAdsJson(loadLocalAdsJson());
			}
		}


	}

	/**
	 * Returns true whenever an active network is reported, without checking that it is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	public String loadLocalAdsJson() {
		String json = null;

		// The pick is uniform over the five names: nextInt(5 - 0) + 0 gives 0 to 4, so a draw of 2
		// reads json3.json.
		final String files[] = new String[]{"json1.json", "json2.json", "json3.json", "json4.json", "json5.json"};

		int min=0,max=files.length;
		int random = new Random().nextInt(max - min) + min;

		try {
			// available() sizes the buffer for the whole asset, which is read in one call and
			// decoded as UTF-8. An IOException leaves json null, and null is returned.
			InputStream is = getAssets().open("serverAds/" + files[random]);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return json;
	}

	/**
	 * Runs fetchAds off the main thread and hands its string to handleResult on the main thread,
	 * where the AdsData lists are filled and the flow continues.
	 */
	class AdsLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		@Override
		protected String doInBackground(String... params) {

			return fetchAds(params);
		}

		@Override
		protected void onPostExecute(String results) {
			handleResult(results);

		}

		/**
		 * Posts one form field, pkg_id set to this app's package name, to uri[0] with 5-second
		 * connect and read timeouts, and returns the trimmed body. An IOException or a response
		 * without a body returns a bundled file instead, so null comes back only when that asset
		 * read also fails.
		 */
		protected String fetchAds(String... uri) {
			String responseString = null;

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(uri[0]);


			HttpParams httpParameters = httpclient.getParams();
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);


			try {
				List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("pkg_id", "" + getPackageName()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseString = EntityUtils.toString(entity).trim();

					Log.v("msg", "Response: " + responseString);
					return responseString;
				}

			} catch (MalformedURLException e) {

				e.printStackTrace();

				return loadLocalAdsJson();

			} catch (IOException e) {
				e.printStackTrace();

				return loadLocalAdsJson();

			} finally {
				// Shuts the client down on every exit, including the early returns above.
				httpclient.getConnectionManager().shutdown();
			}
			// No response body: fall back to a bundled ads file
			return loadLocalAdsJson();
		}

		/**
		 * Stores and parses whatever text came back, from the server or a bundled file, then calls
		 * proceed(). A null result is first replaced by another bundled file and then goes through
		 * the same steps.
		 */
		protected void handleResult(String results) {

			super.onPostExecute(results);
			if (results != null) {

				adsStore.saveServerData(results);
				Log.w("msg", "" + results);
				parseAdsJson(results);
				Log.w("msg", "Post Execute");
				proceed();

			} else {
				try {
					String localJson = loadLocalAdsJson();
					adsStore.saveServerData(localJson);
					parseAdsJson(localJson);
				} catch (Exception e) {
					Log.i("exc===>", "" + e.getMessage());
				}
				proceed();
			}

		}
	}

	public void proceed() {
		// A user who left with back while the ads were loading is not sent on.
		if (!backPressed) {
			showStartScreen();
		}

	}

	/**
	 * Request code 10000 sends StartActivity's result back to onActivityResult.
	 */
	public void showStartScreen() {
		Intent i = new Intent(SplashScreenActivity.this, StartActivity.class);
		startActivityForResult(i, 10000);

	}


	/**
	 * Returns true without checking below API 23 (M), where permissions are granted at install
	 * time, or when context or the array is null. Otherwise one denied entry is enough for false:
	 * with READ granted and WRITE denied, the loop returns false at WRITE.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case 257: {
				// 257 matches the code passed to requestPermissions. It goes on only when every
				// permission this screen asks for is granted; a cancelled ask reports empty arrays.
				if (hasPermissions(this, this.permissions)) {
					// For a share, only an image type leads on, to cropping; the break keeps a
					// share from also opening MainActivity.
					if (Intent.ACTION_SEND.equals(action) && type != null) {


						if (type.startsWith("image/")) {

							cropSharedImage(intent);

						}
						break;
					}
					Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
					startActivity(mainIntent);
					finish();
					break;
				}

				Toast.makeText(this, "Please grant permission", Toast.LENGTH_SHORT).show();
				// This asks again after every refusal, so the user is prompted until every
				// permission is granted.
				ActivityCompat.requestPermissions(this, this.permissions, 257);
				break;

			}

		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Passes the shared stream's URI as the string extra imagePath to CropActivity and closes this
	 * screen. Without an EXTRA_STREAM URI, nothing happens.
	 */
	void cropSharedImage(Intent intent) {
		// Get resource path from intent
		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

		if (uri != null) {
			Intent cropImageintent = new Intent(Intent.ACTION_VIEW);
			cropImageintent.setClass(this, CropActivity.class);
			cropImageintent.putExtra("imagePath", uri.toString());
			startActivity(cropImageintent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			finish();

		}
	}

	/**
	 * Called once StartActivity returns. Granted permissions route straight on; otherwise the
	 * system dialog is shown and onRequestPermissionsResult takes over with code 257.
	 */
	public void checkPermissionsAndContinue() {
		if (hasPermissions(this, permissions)) {
			if (Intent.ACTION_SEND.equals(action) && type != null) {


				if (type.startsWith("image/")) {

					cropSharedImage(intent);

				}
			} else {
				Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
				startActivity(mainIntent);
				finish();
			}
		} else {
			ActivityCompat.requestPermissions(this, this.permissions, 257);


		}

	}
}
