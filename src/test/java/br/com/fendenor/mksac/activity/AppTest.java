/*
 * Robolectric tests that start MainActivity, take the JavaScript bridge it registers as jbA, and
 * drive the app through it. They check the pages the WebView loads, stored data, toasts,
 * notifications and started intents. Background work is awaited with until, which polls while
 * draining the main looper. A MockWebServer answers both the zone list and the hotspot login, and
 * geofence entry is simulated with GeofencingApi.setLocation.
 */
package br.com.fendenor.mksac.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.Camera;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.*;
import br.com.fendenor.mksac.gcm.*;
import br.com.fendenor.mksac.geofences.GeofenceTransitionsIntentService;
import br.com.fendenor.mksac.scanner.ScannerActivity;
import br.com.fendenor.mksac.vlc.R;
import com.google.android.gms.location.LocationServices;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.*;
import okhttp3.mockwebserver.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * HTMLS is the asset folder every page URL starts with; JS is the tail of every
	 * javascript:try{ call the activity sends to the page.
	 */
	static final String HTMLS = "file:///android_asset/htmls/", JS = ")}catch(error){console.error(error.message);}";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * As a JUnit rule the server starts before each test and shuts down after it, so queued
	 * responses never carry over.
	 */
	@Rule
	public MockWebServer server = new MockWebServer();
	MainActivity a;
	MainActivity.JavascriptBridge jb;

	@Before
	public void startApp() {
		a = start(new Intent());
		jb = (MainActivity.JavascriptBridge) shadowOf(web(a)).getJavascriptInterface("jbA");
	}

	MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.webView1);
	}

	/**
	 * Drains the main looper first so loads posted by the activity have happened before the last
	 * URL is read.
	 */
	static String page(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/**
	 * Polls up to 200 times 25 ms apart, about 5 s, idling the main looper each round so results
	 * posted from worker threads are delivered. The final check fails the test if the condition
	 * never held.
	 */
	static void until(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok.getAsBoolean());
	}

	void untilLogged(String text) throws InterruptedException {
		until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text)));
	}

	void toast(int text) {
		page(a);
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	<T extends Service> void run(Class<T> service, Intent intent) {
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	<T extends Service> void run(Class<T> service) {
		// Pops started-service intents until one targets the given class and runs it. Such a start
		// must be pending, because an empty queue yields null and the loop then throws.
		Intent i;
		do
			i = shadowOf(app).getNextStartedService();
		while (!i.getComponent().getClassName().equals(service.getName()));
		run(service, i);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Simulates tapping the newest notification: it starts a fresh MainActivity with the intent
	 * saved in the notification's PendingIntent and returns the page that activity loaded.
	 */
	String tapLastNotification() {
		return page(start(shadowOf(notifications().get(notifications().size() - 1).contentIntent).getSavedIntent()));
	}

	@Test
	public void startLoadsIndexAndGetsPushToken() throws Exception {
		assertEquals(HTMLS + "index.html", page(a));
		assertFalse(a.getActionBar().isShowing());
		assertNull(jb.getGcmToken());
		run(MKRegistrationIntentService.class);
		until(() -> jb.getGcmToken() != null);
	}

	/**
	 * setURLServer appends the mk/ path, while setTokenAcesso overwrites that server URL and
	 * queues a registration with the client id.
	 */
	@Test
	public void providerIsSavedAndItsTopicSubscribed() throws Exception {
		jb.setURLServer("http://localhost");
		assertEquals("http://localhost/mk/", jb.getURLServer());
		jb.setTokenAcesso("http://localhost:1/", "T", "7");
		assertEquals("http://localhost:1/mk/", jb.getURLServer());
		// Discards the registration start queued at launch, so run handles the one queued with
		// client id 7.
		shadowOf(app).getNextStartedService();
		run(MKRegistrationIntentService.class);
		// GcmPubSub keeps each topic mapped to the subscribed token in gms.gcm.topics, so this
		// holds once topic 7 has the current token.
		until(() -> app.getSharedPreferences("gms.gcm.topics", 0).getString("/topics/7", "").equals(jb.getGcmToken()));
	}

	@Test
	public void userIsReplacedAndEmptyWhenNone() throws Exception {
		assertEquals("{}", jb.getUsuario());
		jb.definirUsuario("ana", "1", "T1", "84");
		jb.definirUsuario("bia", "2", "T2", "85");
		assertEquals("bia", new JSONObject(jb.getUsuario()).getString("login_usuario"));
	}

	/**
	 * A plain message opens the notification list. One carrying tipo_msg opens the rating page,
	 * whose cd, tipo and msg come from cd_integracao, cd_os and mensagem.
	 */
	@Test
	public void pushMessagesAreStoredAndOpenTheirPage() throws Exception {
		run(MKGcmListenerService.class, new Intent().putExtra("title", "Aviso").putExtra("message", "Fatura"));
		assertEquals(HTMLS + "notificacao.html", tapLastNotification());
		run(MKGcmListenerService.class, new Intent().putExtra("tipo_msg", "1").putExtra("cd_os", "8").putExtra("cd_integracao", "5").putExtra("mensagem", "Visita"));
		assertEquals(HTMLS + "avaliar.html?cd=5&tipo=8&msg=Visita", tapLastNotification());
		assertEquals("2", jb.countNotifications());
		// Notifications come newest first, so index 1 is the earlier message.
		assertEquals("Fatura", new JSONArray(jb.getNotifications()).getJSONObject(1).getString("message"));
	}

	@Test
	public void backGoesBackThenCloses() {
		shadowOf(web(a)).pushEntryToHistory(HTMLS + "index.html");
		shadowOf(web(a)).pushEntryToHistory(HTMLS + "notificacao.html");
		a.onBackPressed();
		assertEquals(HTMLS + "index.html", web(a).getUrl());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void copyVersionDialogAndFinish() {
		jb.copy("123");
		assertEquals("123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("Linha digitável copiada", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", jb.getAppVersion());
		jb.dialogConfirm("Sair?", "sair");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:try{sair(" + JS, page(a));
		jb.finishAPP();
		assertTrue(a.isFinishing());
	}

	/**
	 * Asset pages stay in the WebView, while other URLs are sent out as view intents.
	 * getNextStartedActivity returns the latest start first, so openOtherApp's intent is read
	 * before the overridden link's.
	 */
	@Test
	public void webLinksLeaveTheAppAndAssetPagesStay() {
		WebViewClient client = shadowOf(web(a)).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web(a), HTMLS + "main.html"));
		assertTrue(client.shouldOverrideUrlLoading(web(a), "https://x.com"));
		jb.openOtherApp("http://y.com");
		assertEquals("http://y.com", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("https://x.com", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void scannedCodeReachesThePage() throws Exception {
		jb.scan();
		ScannerActivity s = Robolectric.buildActivity(ScannerActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(s, "camera"));
		BitMatrix code = new QRCodeWriter().encode("site.com!%27", BarcodeFormat.QR_CODE, 640, 480);
		// Sized for a 640 by 480 NV21 frame: 307200 luminance bytes, then 153600 chroma bytes. All
		// zeros is a black image with no code, so the scanner must not finish.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		camera.invokePreviewCallback(frame);
		assertFalse(s.isFinishing());
		// Paints the code into the luminance plane row by row: byte i is pixel (i % 640, i / 640),
		// set to 0 for a dark module and 255 for a light one.
		for (int i = 0; i < 640 * 480; i++)
			frame[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
		camera.invokePreviewCallback(frame);
		a.onActivityResult(1, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("javascript:try{onScanResult('http://site.com/%2527'" + JS, page(a));
		assertEquals("http://site.com/%27", jb.getURLSite());
	}

	/**
	 * Builds zones whose fields follow each cod: cod 1 has latitude -1, SSID Z1 and hotspot token
	 * H1, and the hotspot is the mock server. Only cod 3 is a promotion. With a 9 m radius,
	 * standing at latitude -1 enters zone 1 alone.
	 */
	String zonas(int... cods) {
		return IntStream.of(cods).mapToObj(cod -> "{cod:'" + cod + "',latitude:" + -cod + ",longitude:0,raio:9,ssid:Z" + cod + ",dns_hotspot:'"
				+ server.getHostName() + ":" + server.getPort() + "',token_hotspot:H" + cod + ",promocao:" + (cod == 3 ? "S" : "N")
				+ ",link_promocao:'http://p'}").collect(Collectors.joining(",", "[", "]"));
	}

	/**
	 * Queues the zone response and lets setTokenAcesso start the fetch. It then checks the request
	 * path and waits until the activity's geofence list holds one entry per cod; with no cods that
	 * wait passes at once.
	 */
	void fetch(int code, int... cods) throws Exception {
		server.enqueue(new MockResponse().setResponseCode(code).setBody(zonas(cods)));
		jb.setTokenAcesso(server.url("/").toString(), "T", "7");
		assertEquals("/mk/zonas_wifi?token=T", server.takeRequest().getPath());
		until(() -> a.mGeofenceList.size() == cods.length);
	}

	void locate(Location location) throws Exception {
		LocationServices.GeofencingApi.setLocation(app, location);
		run(GeofenceTransitionsIntentService.class);
	}

	String enter(int latitude) throws Exception {
		int count = notifications().size();
		Location location = new Location("");
		location.setLatitude(latitude);
		locate(location);
		until(() -> notifications().size() > count);
		return tapLastNotification();
	}

	/**
	 * Entering zone 1 opens its connection page, and entering promotion zone 3 opens the promotion
	 * page with its link encoded. A null location reports geofences as unavailable.
	 */
	@Test
	public void zonesBecomeGeofencesWhoseEntryOpensTheirPage() throws Exception {
		fetch(200, 1, 3);
		jb.initGeofences();
		toast(R.string.geofences_added);
		assertTrue(jb.getStatusGeofences());
		assertEquals(HTMLS + "conectar.html?id=1", enter(-1));
		assertEquals(HTMLS + "promocao.html?link=http%3A%2F%2Fp&cod=3", enter(-3));
		locate(null);
		untilLogged(app.getString(R.string.geofence_not_available));
		jb.removeGeofences();
		toast(R.string.geofences_removed);
		assertFalse(jb.getStatusGeofences());
	}

	/**
	 * A 401 leaves no zones. With 101 zones, the first initGeofences fetches them without
	 * activating anything, and the second is refused for passing the limit of 100. After onStop
	 * the client is disconnected.
	 */
	@Test
	public void refusedOrTooManyZonesGiveNoGeofences() throws Exception {
		fetch(401);
		untilLogged("Falha ao obter");
		server.enqueue(new MockResponse().setBody(zonas(IntStream.range(0, 101).toArray())));
		jb.initGeofences();
		assertFalse(jb.getStatusGeofences());
		until(() -> a.mGeofenceList.size() == 101);
		jb.initGeofences();
		untilLogged(app.getString(R.string.geofence_too_many_geofences));
		a.onStop();
		jb.initGeofences();
		toast(R.string.not_connected);
	}

	/**
	 * Zone cod 9 is unknown and sends no login, so the only request is zone 1's, made after
	 * joining Z1. A map intent with auto_login S opens the start site with an http prefix and logs
	 * in again with the stored user; the 403 is only logged.
	 */
	@Test
	public void hotspotLoginFromThePageAndFromTheZone() throws Exception {
		fetch(200, 1);
		server.enqueue(new MockResponse());
		jb.autoLogin("9", "ana", "s3");
		jb.autoLogin("1", "ana", "s3");
		RecordedRequest login = server.takeRequest();
		assertEquals("/login:username=ana&password=s3&token=H1&cod=1", login.getPath() + ":" + login.getBody().readUtf8());
		ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
		assertEquals("\"Z1\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
		jb.definirUsuario("bia", "s4", "T", "84");
		jb.setURLServer("");
		server.enqueue(new MockResponse().setResponseCode(403));
		start(new Intent().putExtra("abrirMapa", true).putExtra("ID", "1").putExtra("site_inicial", "s.com").putExtra("auto_login", "S"));
		assertEquals("http://s.com", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("username=bia&password=s4&token=H1&cod=1", server.takeRequest().getBody().readUtf8());
		untilLogged("Falha no login");
	}
}
