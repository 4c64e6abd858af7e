/*
 * Hosts one WebView that shows bundled HTML pages and gives them a JavaScript object named "jbA"
 * for reading and writing app data, showing native dialogs, starting the scanner and adding or
 * removing geofences. onCreate builds the geofence list and a Google API client, sets up the
 * WebView for the device's API level, and picks the first page from the launching intent's extras.
 * onStart connects the client and onStop disconnects it; geofence calls only go through while it
 * is connected. Add and remove results both come back to onResult, which reads the "added" flag
 * the bridge keeps in SharedPreferences. Calls from native code into the page go through
 * callJavaScript.
 */
package br.com.fendenor.mksac.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.fendenor.mksac.gcm.MKRegistrationIntentService;
import br.com.fendenor.mksac.geofences.GeofenceErrorMessages;
import br.com.fendenor.mksac.geofences.GeofenceTransitionsIntentService;
import br.com.fendenor.mksac.helper.DatabaseHelper;
import br.com.fendenor.mksac.helper.HotSpotHelper;
import br.com.fendenor.mksac.helper.Preferences;
import br.com.fendenor.mksac.helper.WebrunConnector;
import br.com.fendenor.mksac.scanner.ScannerActivity;
import br.com.fendenor.mksac.vlc.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements the client callbacks and ResultCallback itself, so this one instance receives
 * connection events and the outcome of both add and remove geofence requests.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

	private static final String JS_TAG = "WV-JS";
	protected static final String TAG = "MainActivity";
	public static final String MAPA_ZONA = "abrirMapa";
	public static final String PROMOCAO = "abrirPromocao";
	private static final String ID = "ID";
	private static final String PROMOCAO_LINK = "linkPromocao";
	private static final String PROMOCAO_COD = "cod";
	private static final String SITE_INICIAL = "site_inicial";
	private static final String AUTO_LOGIN = "auto_login";
	public static final String AVALIAR = "tipo_msg";
	
	
	/**
	 * Filled from the launching intent's extras in loadUrl; cod is also overwritten by the
	 * bridge's autoLogin.
	 */
	private String id, cod, site_inicial, auto_login, linkPromocao, tipo_msg, cd_integracao, categoria_msg;
	/**
	 * Only initWeb assigns this static field; initWebOld and the other methods look the view up
	 * again by R.id.webView1.
	 */
	private static WebView webview;
	/**
	 * Set to this at the end of onCreate; being static, it holds whichever instance was created
	 * last.
	 */
	public static Activity view = null;
	protected GoogleApiClient mGoogleApiClient;
	protected List<Geofence> mGeofenceList;
	/**
	 * Static value shared by the bridge's getURLSite and setURLSite and by onActivityResult, which
	 * stores the scanned URL here.
	 */
	public static String urlSite = "";
	private SharedPreferences mSharedPreferences;
	/**
	 * Cached by getGeofencePendingIntent so that add and remove use the same intent.
	 */
	private PendingIntent mGeofencePendingIntent = null;
	
	public static final String NOTIFICACAO_KEY = "notificacao_id";
	/**
	 * onResult reads the geofence flag through this object, so it must be created by initWeb or
	 * initWebOld before any result arrives.
	 */
	private JavascriptBridge jbA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Builds the geofence list through WebrunConnector before the client exists; the request
		// itself is built only when a page calls initGeofences.
		getGeofenceList();
		buildGoogleApiClient();
		
		getActionBar().hide();

		// KitKat and later get the full setup with the chrome client, multiple windows and
		// cookies; older devices get a reduced setup with an explicit database path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			initWeb();
		} else {
			initWebOld();
		}

		view = this;


		MKRegistrationIntentService.init(this);

	}

	/**
	 * The client carries only the LocationServices API and uses this activity for both listeners;
	 * it is not connected until onStart.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// connect returns at once; onConnected or onConnectionFailed reports the outcome later.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only logs the flag; getIntent() is not replaced here and no page is reloaded, so a new
		// intent delivered to a running instance leaves the shown page as it is.
		boolean abrirMapa = intent.getBooleanExtra(MAPA_ZONA, false);

		Log.d(TAG, "Abrir mapa? " + abrirMapa);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		
		mGoogleApiClient.disconnect();
	}
	
    /**
     * Returns null when the list is empty, and addGeofencesButtonHandler skips the request in that
     * case. INITIAL_TRIGGER_ENTER fires an enter transition at registration if the device is
     * already inside a fence.
     */
    private GeofencingRequest getGeofencingRequest() {
    	
    	GeofencingRequest request = null;
    	
    	if (getGeofenceList().isEmpty()) {
    		Log.d(TAG, "Geofence list VAZIA");
    	}else{
	        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();	
	        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

	        builder.addGeofences(getGeofenceList());

	        request = builder.build();
    	}

    	return request;
    }
    
    /**
     * Refills lazily whenever the list is null or empty, so an empty result is fetched again on
     * every call; getGeofencingRequest calls this twice, so an empty list is populated twice for
     * one request.
     */
    private List<Geofence> getGeofenceList(){
    	
    	if (mGeofenceList == null || mGeofenceList.isEmpty()){
    		mGeofenceList = new ArrayList<Geofence>();
    		populateGeofenceList(mGeofenceList);
    	}
    	
    	return mGeofenceList;
    	
    }
    
    private void mensagem(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Returns true only when the client is connected, the request is non-null and addGeofences was
     * sent without a SecurityException. True means the request was sent, not that it succeeded,
     * because the outcome arrives later in onResult.
     */
    public boolean addGeofencesButtonHandler(View view) {
    	
    	boolean ok = false;
    	
        if (!mGoogleApiClient.isConnected()) {
            Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return ok;
        }
        else{
        	
	        try {
	        	
	        	GeofencingRequest geofencingRequest = getGeofencingRequest();
	        	if (geofencingRequest != null){
		            LocationServices.GeofencingApi.addGeofences(
		                    mGoogleApiClient,
		                    geofencingRequest,
		                    getGeofencePendingIntent()
		            ).setResultCallback(this);
		            
		            ok = true;
	        	}
	        	
	        } catch (SecurityException securityException) {
	            logSecurityException(securityException);
	            return ok;
	        }
	        
	        return ok;

        }
    }
    
    /**
     * Removes every fence registered with the cached PendingIntent, and reports the outcome
     * through onResult like an add does.
     */
    public void removeGeofencesButtonHandler(View view) {
        if (!mGoogleApiClient.isConnected()) {
            Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient,
                    getGeofencePendingIntent()
            ).setResultCallback(this);
        } catch (SecurityException securityException) {
            logSecurityException(securityException);
        }
    }
    
    private void logSecurityException(SecurityException securityException) {
        Log.e(TAG, "Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences", securityException);
    }
    
	/**
	 * A new connector is made on each call and given the caller's list to fill.
	 */
	public void populateGeofenceList(List<Geofence> itens){
		WebrunConnector wc = new WebrunConnector(this);
		wc.obterZonaWIFI(itens);
	}
	
	final class JavascriptBridge {

		/**
		 * Sets the outer mSharedPreferences, so getGeofenceActive and setGeofenceActive only work
		 * once a bridge has been created.
		 */
		public JavascriptBridge(){
			mSharedPreferences = getSharedPreferences(
	                "com.google.android.gms.location.Geofence.SHARED_PREFERENCES_NAME",
	                MODE_PRIVATE);
		}
		
		@JavascriptInterface
		public String getGcmToken() {
			return MKRegistrationIntentService.getCurrentToken(MainActivity.this);
		}
		
		@JavascriptInterface
		public void autoLogin(String ID, String login, String senha) {

			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			try {
				JSONObject json = db.dadosAutoLoginZone(ID);
				db.isPromotionZone(ID);
				cod = db.getZoneCodClicked();

				String dns = json.getString("dns_hotspot");
				String SSID = json.getString("ssid");
				String token = json.getString("token_hotspot");

				HotSpotHelper hotSpotHelper = new HotSpotHelper(getApplicationContext(),
						token, login, senha);

				hotSpotHelper.autoLogin(SSID, dns, cod);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void copy(String linha) {

			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", linha);
			clipboard.setPrimaryClip(clip);

			mensagem("Linha digitável copiada");
			
		}
		
        /**
         * Returns the stored flag, which records what the bridge last wrote, not whether fences
         * are registered right now; it defaults to false.
         */
        private boolean getGeofenceActive() {
            return mSharedPreferences.getBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", false);
        }

        private void setGeofenceActive(boolean added) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", added);
            editor.apply();
        }
        
		@JavascriptInterface
		public void initGeofences() {
			Log.d(TAG, "initGeofences");
			
			WebView webView = findViewById(R.id.webView1);
			boolean geofencesActive = addGeofencesButtonHandler(webView);

			setGeofenceActive(geofencesActive);
			
		}

		@JavascriptInterface
		public void finishAPP() {
			finish();
		}
		
		/**
		 * Reads the preference twice, once for the log line and once for the return value.
		 */
		@JavascriptInterface
		public boolean getStatusGeofences() {
			
			Log.d(TAG, "getStatusGeofences: " + getGeofenceActive() );
			
			return getGeofenceActive();
		}
		
		@JavascriptInterface
		public void removeGeofences() {
			Log.d(TAG, "removeGeofences");

			WebView webView = findViewById(R.id.webView1);
			removeGeofencesButtonHandler(webView);
			
			setGeofenceActive(false);
		}

		@JavascriptInterface
		public String getAppVersion() {

			String versionName = "x.y.z";

			PackageManager manager = getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}

			return versionName;
		}
		
		@JavascriptInterface
	    public String setTokenAcesso(String url, String token, String IDClientAndroid){

	        Preferences preferences = Preferences.getInstance(MainActivity.this);
	        preferences.setServerUrl(url);
	        preferences.setTokenAcesso(token);
	        preferences.setIDCliente(IDClientAndroid);
	        preferences.save();

	        MKRegistrationIntentService.subscribeProvedor(MainActivity.this.getApplicationContext(), IDClientAndroid);

	        getGeofenceList();
	        
	        return "OK";
	    }

		@JavascriptInterface
		public void scan() {

			Intent scanner = new Intent(MainActivity.this.getApplicationContext(),
					ScannerActivity.class);
			startActivityForResult(scanner, 1);
		}
		
		@JavascriptInterface
		public void openOtherApp(String url) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		}

		@JavascriptInterface
		public String getURLSite() {
			return urlSite;
		}

		@JavascriptInterface
		public void setURLSite(String valor) {
			urlSite = valor;
		}

		@JavascriptInterface
		public String countNotifications() {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			return db.countNotifications();
		}

		@JavascriptInterface
		public String getNotifications() {
			String notifications = "";
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			try {
				notifications = db.getNotifications();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return notifications;
		}
		
        @JavascriptInterface
		public void definirUsuario(String login_usuario, String senha_usuario, String token_usuario, String telefone_usuario) {
    		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
    		db.removeUsuario();
    		db.insertUsuario(1, login_usuario, senha_usuario, token_usuario, telefone_usuario);
    	}
        
        @JavascriptInterface
		public String getUsuario() {
    		String dados_usuario = "FAIL";
    		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
    		try {
				dados_usuario = db.getUsuario().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return dados_usuario;
    	}

		@JavascriptInterface
		public void showAlert(String msg) {

			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

			alert.setTitle(R.string.app_name);
			alert.setMessage(msg);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

			AlertDialog dialogo = alert.create();
			dialogo.show();
		}

		@JavascriptInterface
		public void showAlert(String msg, final String callback) {

			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

			alert.setTitle(R.string.app_name);
			alert.setMessage(msg);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					Handler uiHandler = new Handler(Looper.getMainLooper());

			        Runnable runnable = new Runnable() {
			            public void run() {
			            	WebView webView = findViewById(R.id.webView1);
			            	callJavaScript(webView, callback);
			            }
			        };

			        uiHandler.post(runnable);
				}
			});

			AlertDialog dialogo = alert.create();
			dialogo.show();
		}
		
		@JavascriptInterface
		public void dialogConfirm(String msg, final String callback) {

			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

			alert.setTitle(R.string.app_name);
			alert.setMessage(msg);

			alert.setPositiveButton("SIM", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

					Handler uiHandler = new Handler(Looper.getMainLooper());

					Runnable runnable = new Runnable() {
						public void run() {
							WebView webView = findViewById(R.id.webView1);
							callJavaScript(webView, callback);
						}
					};

					uiHandler.post(runnable);
				}
			});
			alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialogo = alert.create();
			dialogo.show();
		}
		
		@JavascriptInterface
		public String setURLServer(String url) {
			Preferences preferences = Preferences.getInstance(MainActivity.this);
			preferences.setServerUrl(url);
			preferences.save();
			
			return "OK";
		}
		
		@JavascriptInterface
		public String getURLServer() {
			
			Preferences preferences = Preferences.getInstance(MainActivity.this);
			String server = preferences.getServerUrl();
			
			if (!server.endsWith("/"))
				server = server + "/";
			
			if (!server.endsWith("/mk/"))
				server = server + "mk/";
			
			return server;
		}
	}
	
	@SuppressLint("NewApi")
	private void initWeb() {

		webview = findViewById(R.id.webView1);
		WebSettings settings = webview.getSettings();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Turns remote debugging of web contents off.
			WebView.setWebContentsDebuggingEnabled(false);
		}

		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// With multiple windows enabled, a page's window.close reaches onCloseWindow, which
		// finishes the activity.
		settings.setSupportMultipleWindows(true);


		CookieManager.getInstance().setAcceptCookie(true);

		jbA = new JavascriptBridge();
		webview.addJavascriptInterface(jbA, "jbA");

		// Every navigation goes through abrirForaDoApp, which decides whether the WebView loads
		// the URL itself.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return abrirForaDoApp(url);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
			}

			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {

				// Grants the larger of used and estimated size plus 512 KB. For example, 2 MB used
				// and 1 MB estimated gives 2 MB + 524288 bytes.
				quotaUpdater.updateQuota(Math.max(totalUsedQuota, estimatedSize)
						+ 1024 * 512);
			}

			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);

			}

			// Closing a page window ends the whole activity.
			public void onCloseWindow(WebView window) {

				finish();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Allows geolocation for the requesting origin for this request only (retain is
				// false), without asking the user.
				callback.invoke(origin, true, false);
			}
		});

		loadUrl(webview);
	}

	/**
	 * Uses an explicit database path and a quota that doubles the estimated size (1 MB estimated
	 * gets 2 MB). The bridge is added after loadUrl has been called.
	 */
	private void initWebOld() {

		WebView webView = findViewById(R.id.webView1);

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		loadUrl(webView);

		jbA = new JavascriptBridge();
		webView.addJavascriptInterface(jbA, "jbA");

		webView.setWebChromeClient(new WebChromeClient() {

			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {

				quotaUpdater.updateQuota(estimatedSize * 2);

			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return abrirForaDoApp(url);
			}
		});

	}

	/**
	 * Returning false lets the WebView load bundled asset URLs that contain no "..". Other URLs
	 * return true and are not loaded in the WebView: http and https go to an external app, with a
	 * missing handler only printed, and any other scheme, a null URL or an asset path with ".." is
	 * simply dropped.
	 */
	private boolean abrirForaDoApp(String url) {

		if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
			return false;
		}

		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(WebView webView) {

		int page = 0;

		if (getIntent().hasExtra(NOTIFICACAO_KEY))
			page = 1;
		else if (getIntent().hasExtra(MAPA_ZONA)) {
			page = 2;
			// getExtras() cannot be null here, because hasExtra just found an extra on the same
			// intent.
			id = getIntent().getExtras().getString(ID);
			cod = getIntent().getExtras().getString(PROMOCAO_COD);
			site_inicial = getIntent().getExtras().getString(SITE_INICIAL);
			auto_login = getIntent().getExtras().getString(AUTO_LOGIN);
		}else if (getIntent().hasExtra(PROMOCAO)){
			page = 3;
			cod = getIntent().getExtras().getString(PROMOCAO_COD);
			linkPromocao = getIntent().getExtras().getString(PROMOCAO_LINK);
		}
		else if (getIntent().hasExtra(AVALIAR)){
			page = 4;
			categoria_msg = getIntent().getExtras().getString("mensagem");
			tipo_msg = getIntent().getExtras().getString("cd_os");
			cd_integracao = getIntent().getExtras().getString("cd_integracao");
		}

		switch (page) {
		case 1:
			webView.loadUrl("file:///android_asset/htmls/notificacao.html");
			break;
		case 2:
			
			if ("S".equalsIgnoreCase(auto_login)) {
				autoLogin(id);
				String url = site_inicial;
				
				if (!url.startsWith("https://") && !url.startsWith("http://")){
				   url = "http://" + url;
				}
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				
			}
			else
				webView.loadUrl("file:///android_asset/htmls/conectar.html?id=" + id);
			break;
		case 3:
			// Both values are encoded so that "&" or "=" inside them cannot split the query.
			webView.loadUrl("file:///android_asset/htmls/promocao.html?link=" + Uri.encode(linkPromocao) + "&cod=" + Uri.encode(cod));
			break;
		case 4:
			// cd and tipo are appended as they are and only msg is encoded; tipo comes from the
			// "cd_os" extra and msg from "mensagem".
			webView.loadUrl("file:///android_asset/htmls/avaliar.html?cd=" + cd_integracao + "&tipo=" + tipo_msg + "&msg=" + Uri.encode(categoria_msg));
			break;	
		default:
			webView.loadUrl("file:///android_asset/htmls/index.html");
			break;
		}

	}

	/**
	 * The launch-time login takes its credentials from the stored user instead of the page, and
	 * passes ID where the bridge version passes cod.
	 */
	private void autoLogin(String ID) {

		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		try {
			JSONObject json = db.dadosAutoLoginZone(ID);

			String dns = json.getString("dns_hotspot");
			String SSID = json.getString("ssid");
			String token = json.getString("token_hotspot");

			JSONObject usuario = db.getUsuario();

			String login = usuario.get("login_usuario").toString();
			String senha = usuario.get("senha_usuario").toString();

			HotSpotHelper hotSpotHelper = new HotSpotHelper(getApplicationContext(),
					token, login, senha);
			hotSpotHelper.autoLogin(SSID, dns, ID);

		} catch (JSONException e) {

			e.printStackTrace();
		}


	}

	@Override
	public void onBackPressed() {

		WebView webView = findViewById(R.id.webView1);
		

		if (webView.canGoBack()) {
			if ((webView.getUrl().indexOf("main") == -1) && webView.getUrl().indexOf("login") == -1) {
				
				Log.e("Devon", webView.getUrl());
				
				if (webView.getUrl().contains("length=1"))
					webView.loadUrl("file:///android_asset/htmls/main.html");
				else
					webView.goBack();
				
			} else{
				finish();
			}
		} else
			finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			String url = data.getStringExtra("scan_result");

			if (!url.startsWith("http"))
				url = "http://" + url;

			url = url.replace("!", "/");
			urlSite = url;

			Handler uiHandler = new Handler(Looper.getMainLooper());

			Runnable runnable = new Runnable() {
				public void run() {
					WebView webView = findViewById(R.id.webView1);

					callJavaScript(webView, "onScanResult", urlSite);
				}
			};

			uiHandler.post(runnable);
		}
	}
	
	/**
	 * Builds a javascript: URL such as try{name('a',2)}catch(error){...}, so a failure in the page
	 * is logged to the console instead of being thrown. Non-string arguments are added unquoted
	 * through their string form, and the method name is inserted as it is.
	 */
	private void callJavaScript(WebView view, String methodName, Object... params) {

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("javascript:try{");
		stringBuilder.append(methodName);
		stringBuilder.append("(");
		String separator = "";

		for (Object param : params) {

		    stringBuilder.append(separator);
		    separator = ",";

		    if (param instanceof String) {
		        stringBuilder.append("'");
		    }

		    // string arguments are escaped so they cannot leave the quoted literal
		    stringBuilder.append(param instanceof String
		            ? ((String) param).replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'")
		            : param);

		    if (param instanceof String) {
		        stringBuilder.append("'");
		    }
		}

		stringBuilder.append(")}catch(error){console.error(error.message);}");

		final String call = stringBuilder.toString();

		Log.i(JS_TAG, "callJavaScript: call=" + call);

		view.loadUrl(call);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged; the geofence handlers then see a client that is not connected
        // and show the not-connected toast.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Connected to GoogleApiClient");
	}

	/**
	 * Suspension is ignored; isConnected() becomes false until the client reconnects.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
            boolean geofencesActive = jbA.getGeofenceActive();

            Toast.makeText(
                    this,
                    getString(geofencesActive ? R.string.geofences_added :
                            R.string.geofences_removed),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            String errorMessage = GeofenceErrorMessages.getErrorString(this,
                    status.getStatusCode());
            Log.e(TAG, errorMessage);
        }
    }
    

    /**
     * Created once with request code 0 and FLAG_UPDATE_CURRENT and then reused, so removeGeofences
     * targets the same registration that addGeofences made.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        mGeofencePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

}
