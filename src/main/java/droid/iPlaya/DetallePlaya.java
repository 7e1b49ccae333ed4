/*
 * Shows the detail screen for one beach: a map, header text, an ad banner and a list of forecast
 * cards filled by a chain of background tasks. onCreate reads the beach's name, place, distance,
 * page path and coordinates from the launching Intent and starts parsePlayasXML on the AEMET XML
 * forecast. On success that task fills the shared pronostico object and starts parseMareas on the
 * beach's HTML page, which adds tide times and builds the list adapter and a tide chart.
 * parseMareas then starts getCovidURL, which looks up a beach name by coordinates and starts
 * getCovidData, whose result becomes one more card on the same adapter. The tasks hand data over
 * through activity fields (pronostico, pleamarBajamar, temp, hayMareas, mListView), so each one
 * must run after the one before it.
 */
package droid.iPlaya;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import droid.iPlayaObj.playas.playa;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnMapReadyCallback so the MapView in the layout can hand over its map to onMapReady
 * once getMapAsync in onCreate completes.
 */
@SuppressLint("DefaultLocale")
public class DetallePlaya extends AppCompatActivity implements OnMapReadyCallback {

	/**
	 * Cached by getListView on its first call. getCovidData.updateUI reads this field directly and
	 * relies on onCreate having already called getListView.
	 */
	private ListView mListView;
	/**
	 * Rebuilt by getChartDataset from temp each time a chart is drawn.
	 */
	private XYMultipleSeriesDataset mDataset;
	/**
	 * Created once. Later chart builds only repaint the existing view.
	 */
	private GraphicalView mChartView;
	/**
	 * Built during field initialization. getChartRenderer touches no other fields, so it can run
	 * before the constructor body. It holds one series renderer, which matches the single series
	 * that getChartDataset builds.
	 */
	private XYMultipleSeriesRenderer mRenderer = getChartRenderer();

	/**
	 * Set by getCovidData in the background and read in its onPostExecute. It stays null until a
	 * fetch and parse succeed.
	 */
	JSONArray covidInfoJson;
	/**
	 * Shared forecast model. parsePlayasXML sets the sky, wind, wave, maximum, water, UV and
	 * feels-like values, parseMareas adds the tide times, and every card of the detail adapter
	 * reads from this object.
	 */
	FilaDetalleObject pronostico = new FilaDetalleObject();

	/**
	 * Chart points stored as numeric strings. parseMareas fills it with a fixed nine-value wave,
	 * and getChartDataset parses each entry with Double.parseDouble.
	 */
	private List<String> temp;
	private List<String> maxima;
	private List<String> viento;
	private List<String> cielo;
	private List<String> oleaje;
	private List<String> sensacion;
	private List<String> agua;
	private List<String> uv;
	/**
	 * Tide times in the order parseMareas adds them: first high, second high, first low, second
	 * low.
	 */
	private List<String> pleamarBajamar;

	String nombre;
	String localidad;
	String distancia;
	/**
	 * Path of the beach's HTML page. The text after its last hyphen also names the XML forecast
	 * file.
	 */
	String url;
	String url2;
	/**
	 * Today's sunrise and sunset, computed in onCreate and passed to the seventh card.
	 */
	String officialSunrise;
	String officialSunset;

	/**
	 * Both base addresses can be overridden through system properties and fall back to the literal
	 * defaults.
	 */
	private static String aemet = System.getProperty("iplaya.aemet", "http://www.aemet.es");
	/**
	 * Base of the occupancy service used by getCovidURL and getCovidData.
	 */
	private static String ocupacion = System.getProperty("iplaya.ocupacion", "http://203.0.113.1");
	/**
	 * Prefix of the beach HTML page that parseMareas fetches; url is appended to it.
	 */
	private static String preUrl = aemet + "/es/eltiempo/prediccion/playas/";
	TextView localizacion;

	List<playa> playas;
	List<playa> listaPlayas;
	List<playa> playasOrdenadas;

	Location posicionUsuario;
	/**
	 * Beach position taken from the Intent coordinates. It centers the map and feeds the sunrise
	 * calculation.
	 */
	Location posPlaya;
	Context ctx;
	Button proButton;

	/**
	 * Returns true without adding any items, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session while the screen is visible. onStop closes it, so the two
		// calls stay paired.
		FlurryAgent.onStartSession(this.getApplicationContext(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		((MapView) findViewById(R.id.mapaDetalle)).onDestroy();
		super.onDestroy();
	}

	/**
	 * Banner created in onCreate and added to the anunciodetalle layout.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detalle);

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);

		ctx = getApplicationContext();
		// All extras are read without defaults. latitud and longitud must be decimal strings, and
		// distancia and url must be present, or the parsing and string calls below throw.
		Intent i = getIntent();
		nombre = i.getStringExtra("nombre");
		distancia = i.getStringExtra("distancia");
		localidad = i.getStringExtra("localidad");
		url = i.getStringExtra("url");
		url2 = i.getStringExtra("url2");
		final String lat = i.getStringExtra("latitud");
		final String lon = i.getStringExtra("longitud");

		// Kept in fields because parseMareas later passes them to getCovidURL.
		globalLat = lat;
		globalLon = lon;

		proButton = (Button) findViewById(R.id.button8);
		// Opens the Pro screen with the same coordinates.
		proButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent pro = new Intent(getBaseContext(), Pro.class);
				pro.putExtra("latitud", lat);
				pro.putExtra("longitud", lon);
				startActivity(pro);
			}
		});

		// Logs one analytics event per detail view, keyed by beach name.
		Map<String, String> p = new HashMap<String, String>();
		p.put("playa", nombre);
		FlurryAgent.logEvent("iPlaya3_DetallePlaya", p);

		// The provider name is empty because this Location only carries coordinates.
		posPlaya = new Location("");
		posPlaya.setLatitude(Double.parseDouble(lat));
		posPlaya.setLongitude(Double.parseDouble(lon));

		ctx = getApplicationContext();

		// The lists are created here so the tasks started below can append to them.
		temp = new ArrayList<String>();
		cielo = new ArrayList<String>();
		viento = new ArrayList<String>();
		oleaje = new ArrayList<String>();
		maxima = new ArrayList<String>();
		sensacion = new ArrayList<String>();
		agua = new ArrayList<String>();
		uv = new ArrayList<String>();

		pleamarBajamar = new ArrayList<String>();

		MapView mapView = (MapView) findViewById(R.id.mapaDetalle);
		// MapView needs its own lifecycle calls forwarded. Without onCreate and onResume it shows
		// no map; onDestroy releases it.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		// Needs to call MapsInitializer before doing any CameraUpdateFactory calls
		try {
			MapsInitializer.initialize(this);
			MapsInitializer.initialize(ctx);
			// onMapReady runs once the map is available. Any setup failure shows a toast and
			// leaves the map blank instead of closing the screen.
			mapView.getMapAsync(this);
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), "Error: no se ha podido inicializar google maps", Toast.LENGTH_LONG).show();
		}

		// The font comes from the assets and is applied to the title, the subtitle and the
		// distance.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.ttf");

		LayoutInflater inflater = LayoutInflater.from(this);
		// The title view is inflated on its own because it becomes the action bar's custom view.
		View vistaTituloActionbar = inflater.inflate(R.layout.titulo_actionbar, null);
		TextView titulo = (TextView) vistaTituloActionbar.findViewById(R.id.tituloActionbar);
		TextView subtitulo = (TextView) findViewById(R.id.subtitulo);
		TextView distanciaTV = (TextView) findViewById(R.id.distancia);

		titulo.setText("iPlaya");
		titulo.setTypeface(tf);
		titulo.setTextSize(35);
		titulo.setTextColor(Color.parseColor("#ffffff"));

		subtitulo.setTypeface(tf);
		subtitulo.setText(nombre + ", " + localidad);

		distanciaTV.setTypeface(tf);
		distanciaTV.setText(distancia.toString());

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.anunciodetalle);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		getSupportActionBar().setCustomView(vistaTituloActionbar, params);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setHomeButtonEnabled(false);
		// The action bar is configured and then hidden, so the custom title is set up but not
		// shown.
		getSupportActionBar().hide();

		// The progress indicator is on from the start. The tasks hide progressBar1 when they
		// finish.
		setSupportProgressBarIndeterminateVisibility(true);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.fondofilaplayafull));

		// Keeps the text after the last hyphen of url as the file id. For url "abc-123" the
		// request goes to aemet + "/xml/playas/play_v2_123.xml". With no hyphen, lastIndexOf gives
		// -1, so the whole url is used.
		String urlXml = aemet + "/xml/playas/play_v2_" + url.substring(url.lastIndexOf("-") + 1) + ".xml";

		parsePlayasXML parsePlayasXML = new parsePlayasXML();
		// Start of the task chain. Everything in the list comes from this task or from the tasks
		// it starts.
		parsePlayasXML.execute(new String[]{urlXml});

		// The listener does nothing on row clicks. This call also caches mListView, which
		// getCovidData.updateUI reads directly.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {

			}
		});

		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Tints the indeterminate spinner white.
		pb.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

		// Sunrise and sunset for the current date at the beach, computed in the Europe/Madrid time
		// zone.
		com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(posPlaya.getLatitude(), posPlaya.getLongitude());
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, "Europe/Madrid");
		officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
		officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());

	}

	@SuppressLint("DefaultLocale")
	private String normalizaNombre(String entrada) {

		// Lowercases with the default locale, then maps á, é, í, ó, ú and ü to plain vowels; other
		// characters such as ñ stay. For example, "Cádiz Ü" becomes "cadiz u".
		String normalizado = entrada.toLowerCase().replace("á", "a").replace("é", "e").replace("í", "i").replace("ó", "o").replace("ú", "u").replace("ü", "u");

		return normalizado;
	}

	/**
	 * Hides every text, axis, grid, legend and label and turns off zoom, pan and clicks, leaving
	 * only the bare line at zero margins. It runs before each dataset build.
	 */
	private void setRendererStyling() {
		mRenderer.setAxisTitleTextSize(0);
		mRenderer.setChartTitleTextSize(0);
		mRenderer.setLabelsTextSize(0);
		mRenderer.setLegendTextSize(0);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setPointSize(0);
		mRenderer.setShowGrid(false);
		mRenderer.setShowAxes(false);
		mRenderer.setZoomEnabled(false);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setClickEnabled(false);
		mRenderer.setAxesColor(Color.WHITE);
		mRenderer.setShowGridY(false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setScale(1);
		mRenderer.setShowLegend(false);
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
	}

	/**
	 * Builds one unnamed series with x equal to the list index and y equal to the parsed value, so
	 * "0","1","0" gives the points (0,0), (1,1) and (2,0). A non-numeric entry throws
	 * NumberFormatException.
	 */
	private XYMultipleSeriesDataset getChartDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries firstSeries = new XYSeries("");
		for (int i = 0; i < temp.size(); i++) {
			firstSeries.add(i, Double.parseDouble(temp.get(i)));
		}
		dataset.addSeries(firstSeries);
		return dataset;
	}

	/**
	 * A white line of width 2.5 with no value labels. It is the only series renderer, so it styles
	 * series 0.
	 */
	private XYMultipleSeriesRenderer getChartRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setLineWidth(2.5f);
		r.setDisplayChartValues(false);
		r.setColor(Color.parseColor("#ffffff"));
		renderer.addSeriesRenderer(r);

		return renderer;
	}

	/**
	 * Returns the list view from the layout.
	 * 
	 * @return the list view.
	 */
	protected ListView getListView() {
		// Looked up once and then reused.
		if (mListView == null) {
			mListView = (ListView) findViewById(android.R.id.list);
		}
		return mListView;
	}

	/**
	 * Sets the list adapter for the ListView.
	 * 
	 * @param adapter
	 *            the list adapter.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	/**
	 * Gets the list adapter associated with the list activity's ListView.
	 * 
	 * @return the list adapter.
	 */
	protected ListAdapter getListAdapter() {
		// Unwraps a header adapter so callers get the adapter they set. It returns null when no
		// adapter is set.
		ListAdapter adapter = getListView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		} else {
			return adapter;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// A hybrid map centered on the beach at zoom 16, with traffic, indoor maps, buildings and
		// zoom controls turned on.
		map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		map.setTrafficEnabled(true);
		map.setIndoorEnabled(true);
		map.setBuildingsEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(posPlaya.getLatitude(), posPlaya.getLongitude()), 16);
		map.animateCamera(yourLocation);
	}

	/**
	 * Immutable values of one forecast day from the XML. The Manana fields come from the
	 * descripcion1 attributes and the Tarde fields from descripcion2. Only parsePlayasXML builds
	 * it, through the private constructor.
	 */
	public static class Dia {
		public final String fecha;
		public final String estado_cieloManana;
		public final String estado_cieloTarde;
		public final String vientoManana;
		public final String vientoTarde;
		public final String oleajeManana;
		public final String oleajeTarde;
		public final String maxima;
		public final String sensacionTermica;
		public final String agua;
		public final String uv;

		private Dia(String fecha, String estado_cieloManana, String estado_cieloTarde, String vientoManana, String vientoTarde, String oleajeManana, String oleajeTarde, String maxima,
				String sensacionTermica, String agua, String uv) {
			this.fecha = fecha;
			this.estado_cieloManana = estado_cieloManana;
			this.estado_cieloTarde = estado_cieloTarde;
			this.vientoManana = vientoManana;
			this.vientoTarde = vientoTarde;
			this.oleajeManana = oleajeManana;
			this.oleajeTarde = oleajeTarde;
			this.maxima = maxima;
			this.sensacionTermica = sensacionTermica;
			this.agua = agua;
			this.uv = uv;
		}
	}

	/**
	 * Fetches the beach's HTML page and reads tide times from it in the background, then builds
	 * the forecast cards and the tide chart on the UI thread. It returns null when the page cannot
	 * be fetched or lacks the UV table, and onPostExecute then builds the cards without tides.
	 */
	@SuppressLint("DefaultLocale")
	class parseMareas extends AsyncTask<String, String, String> {

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				// A non-200 status or a transport error leaves responseString null, because both
				// catch blocks swallow the exception.
				response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			if (responseString == null) {
				return null;
			}

			HtmlCleaner cleaner = new HtmlCleaner();
			// Only logs how long HTML cleaning takes.
			long startTime = System.currentTimeMillis();

			TagNode node = cleaner.clean(responseString);

			long endTime = System.currentTimeMillis();
			long tiempo = endTime - startTime;
			Log.v("time", "" + tiempo);

			// The class value is matched as one whole, case-sensitive string, searched
			// recursively, so a page listing the same classes in another order does not match.
			TagNode[] myNodes = node.getElementsByAttValue("class", "tabla_uv tabla_web alinear_texto_centro", true, true);

			if (myNodes == null || myNodes.length == 0) {
				return null;
			}

			TagNode[] celdas = myNodes[0].getElementsByName("td", true);

			// The tide table is optional. Its presence sets hayMareas, which onPostExecute checks
			// before reading pleamarBajamar.
			TagNode[] myNodesMareas = node.getElementsByAttValue("class", "tabla_uv tabla_responsive alinear_texto_centro", true, true);
			
			TagNode[] mareas;

			if (myNodesMareas.length > 0) {
				hayMareas = true;
				mareas = myNodesMareas[0].getElementsByName("td", true);
			}else{
				hayMareas = false;
				mareas = null;
			}
			// Only cells 0, 1, 6 and 7 are taken, in that order, so pleamarBajamar holds first
			// high, second high, first low and second low. Each text has "&nbsp;" removed.
			for (int i = 0; mareas!=null && i < mareas.length; i++) {

				if (mareas[i].getName().equals("td")) {
					switch (i) {
					case 0:
						pleamarBajamar.add(mareas[i].getText().toString().replace("&nbsp;", ""));
						pronostico.setPleamar1(mareas[i].getText().toString().replace("&nbsp;", ""));
						break;
					case 1:
						pleamarBajamar.add(mareas[i].getText().toString().replace("&nbsp;", ""));
						pronostico.setPleamar2(mareas[i].getText().toString().replace("&nbsp;", ""));
						break;
					case 6:
						pleamarBajamar.add(mareas[i].getText().toString().replace("&nbsp;", ""));
						pronostico.setBajamar1(mareas[i].getText().toString().replace("&nbsp;", ""));
						break;
					case 7:
						pleamarBajamar.add(mareas[i].getText().toString().replace("&nbsp;", ""));
						pronostico.setBajamar2(mareas[i].getText().toString().replace("&nbsp;", ""));
						break;
					default:
						break;
					}
				}
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// result is non-null only when doInBackground got past the UV table check.
			if (result != null) {

				// Cards are added in the order 1 to 5, then 7. The chart card (item 6) is added
				// after the adapter is set, and getCovidData adds item 8 later.
				FilaDetalleAdapter detalleAdapter = new FilaDetalleAdapter(ctx);
				detalleAdapter.addItem1(pronostico);
				detalleAdapter.addItem2(pronostico);
				detalleAdapter.addItem3(pronostico);
				detalleAdapter.addItem4(pronostico, hayMareas);
				detalleAdapter.addItem5(pronostico);
				detalleAdapter.addItem7(pronostico, officialSunrise, officialSunset);

				setListAdapter(detalleAdapter);

				setRendererStyling();
				
				if(hayMareas){
				
				// Compares the first high tide (index 0) with the first low tide (index 2).
				// "08:15" becomes "08.15" so that Float.parseFloat can order two times of the same
				// day.
				String p1 = pleamarBajamar.get(0).replace(":", ".");
				String p2 = pleamarBajamar.get(2).replace(":", ".");

				// Tide curve shape depends on whether high tide comes before low tide
				if(!(p1.equals("--.--")) && !(p2.equals("--.--"))){

				// With the high tide at 08.15 and the low tide at 14.30, the high comes first, so
				// the nine points start rising: 0, 1, 0, -1, and so on, for two full cycles.
				if (Float.parseFloat(p1) < Float.parseFloat(p2)) {
					temp.add("0");
					temp.add("1");
					temp.add("0");
					temp.add("-1");
					temp.add("0");
					temp.add("1");
					temp.add("0");
					temp.add("-1");
					temp.add("0");
				} else {
					temp.add("0");
					temp.add("-1");
					temp.add("0");
					temp.add("1");
					temp.add("0");
					temp.add("-1");
					temp.add("0");
					temp.add("1");
					temp.add("0");
				}
				}else{
					// When one time reads "--:--", a missing first low starts the wave falling,
					// and a missing first high starts it rising.
					if(p2.equals("--.--")){
						temp.add("0");
						temp.add("-1");
						temp.add("0");
						temp.add("1");
						temp.add("0");
						temp.add("-1");
						temp.add("0");
						temp.add("1");
						temp.add("0");
					}else{
						temp.add("0");
						temp.add("1");
						temp.add("0");
						temp.add("-1");
						temp.add("0");
						temp.add("1");
						temp.add("0");
						temp.add("-1");
						temp.add("0");
					}
				}
				mDataset = getChartDataset();

				// The chart view is built once and added as card 6. Later runs only repaint the
				// existing view.
				if (mChartView == null) {
					
					mChartView = ChartFactory.getCubeLineChartView(ctx, mDataset, mRenderer, 0.5f);
					mRenderer.setSelectableBuffer(100);
					detalleAdapter.addItem6(mChartView);
				} else {
					mChartView.repaint();
				}

			}
				// Runs whether or not tides were found. List rows fade and slide in over 800 ms,
				// each row starting 10% of the duration after the one before, and then the spinner
				// is hidden.
				AnimationSet set = new AnimationSet(true);

				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(800);
				set.addAnimation(animation);

				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +50.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(800);
				set.addAnimation(animation);

				LayoutAnimationController controller = new LayoutAnimationController(set, 0.1f);
				getListView().setLayoutAnimation(controller);

				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				pb.setVisibility(View.GONE);

			} else {

				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				pb.setVisibility(View.GONE);

				// Set here because doInBackground can return null before it assigns hayMareas, and
				// addItem4 receives the value below.
				hayMareas = false;

				FilaDetalleAdapter detalleAdapter = new FilaDetalleAdapter(ctx);
				detalleAdapter.addItem1(pronostico);
				detalleAdapter.addItem2(pronostico);
				detalleAdapter.addItem3(pronostico);
				detalleAdapter.addItem4(pronostico, hayMareas);
				detalleAdapter.addItem5(pronostico);
				detalleAdapter.addItem7(pronostico, officialSunrise, officialSunset);
				setListAdapter(detalleAdapter);
			}
			
			// Runs after either branch, so the occupancy lookup starts even when the page or the
			// tides are missing.
			getCovidURL covid = new getCovidURL();
			covid.execute(new String[]{globalLat, globalLon});
		}
	}

	/**
	 * Fetches a page and plots one value per hourly row into the R.id.chart container. The body is
	 * turned into a String with the platform default charset through
	 * ByteArrayOutputStream.toString.
	 */
	class ParsePlayaExt extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			HtmlCleaner cleaner = new HtmlCleaner();
			long startTime = System.currentTimeMillis();

			TagNode node = cleaner.clean(result);

			long endTime = System.currentTimeMillis();
			long tiempo = endTime - startTime;
			Log.v("time", "" + tiempo);

			TagNode[] myNodes = node.getElementsByAttValue("class", "fila_hora cabecera_niv2", true, true);

			// Each row of class "fila_hora cabecera_niv2" adds one point, taken from its borde_rb
			// cells.
			for (int i = 0; i < myNodes.length; i++) {
				TagNode[] temperaturas = myNodes[i].getElementsByAttValue("class", "borde_rb", true, true);
				// Rows starting with a header cell have the value one column further
				if (temperaturas[0].getName().equals("th")) {
					temp.add(temperaturas[2].getText().toString());
				} else {
					temp.add(temperaturas[1].getText().toString());
				}
			}

			setRendererStyling();
			mDataset = getChartDataset();

			// Unlike parseMareas, this task adds the chart straight into the chart layout, filling
			// it.
			if (mChartView == null) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
				mChartView = ChartFactory.getCubeLineChartView(ctx, mDataset, mRenderer, 0.5f);
				mRenderer.setSelectableBuffer(100);
				layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				mChartView.repaint();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	class parsePlayasXML extends AsyncTask<String, String, String> {

		/**
		 * Consumes the current element and its whole subtree by counting depth. Starting on <a> in
		 * <a><b/></a>, depth goes 1, then 2 at <b>, 1 at </b> and 0 at </a>, and the parser stops
		 * on </a>. The parser must be on a START_TAG.
		 */
		private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}
			int depth = 1;
			while (depth != 0) {
				switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
				}
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					// The body is decoded as ISO-8859-1 and re-encoded the same way below, so the
					// bytes reach the parser unchanged.
					responseString = EntityUtils.toString(response.getEntity(), "ISO-8859-1");
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			if (responseString == null) {
				return null;
			}

			List<Dia> dias = new ArrayList<Dia>();

			try {
				String ns = null;
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				InputStream stream = new ByteArrayInputStream(responseString.getBytes("ISO-8859-1"));
				// A null encoding lets the parser take the encoding from the XML declaration or
				// detect it.
				parser.setInput(stream, null);
				String fecha = null;
				String estado_cieloManana = null;
				String estado_cieloTarde = null;
				String vientoManana = null;
				String vientoTarde = null;
				String oleajeManana = null;
				String oleajeTarde = null;
				String maxima = null;
				String sensacionTermica = null;
				String agua = null;
				String uv = null;

				// Walks every start tag. Values are held in loop variables and are not reset
				// between days, so an element missing from a later day keeps the previous day's
				// value.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					Log.v("X", name);
					if (name.equals("dia")) {
						fecha = parser.getAttributeValue(ns, "fecha");
					}
					if (name.equals("estado_cielo")) {
						// Lowercased with spaces removed, so "Poco nuboso" becomes "poconuboso". A
						// missing attribute gives null, and the resulting exception ends parsing
						// while keeping the days already collected.
						estado_cieloManana = parser.getAttributeValue(ns, "descripcion1").toLowerCase().replace(" ", "");
						estado_cieloTarde = parser.getAttributeValue(ns, "descripcion2").toLowerCase().replace(" ", "");
					}
					if (name.equals("viento")) {
						vientoManana = parser.getAttributeValue(ns, "descripcion1").toLowerCase().replace(" ", "");
						vientoTarde = parser.getAttributeValue(ns, "descripcion2").toLowerCase().replace(" ", "");
					}
					if (name.equals("oleaje")) {
						oleajeManana = parser.getAttributeValue(ns, "descripcion1");
						oleajeTarde = parser.getAttributeValue(ns, "descripcion2");
					}
					if (name.equals("t_maxima")) {
						maxima = parser.getAttributeValue(ns, "valor1");
					}
					if (name.equals("s_termica")) {
						sensacionTermica = parser.getAttributeValue(ns, "descripcion1");
					}
					if (name.equals("t_agua")) {
						agua = parser.getAttributeValue(ns, "valor1");
					}
					// uv_max is the last element of each day, so the day is complete here
					if (name.equals("uv_max")) {
						uv = parser.getAttributeValue(ns, "valor1");
						Dia d = new Dia(fecha, estado_cieloManana, estado_cieloTarde, vientoManana, vientoTarde, oleajeManana, oleajeTarde, maxima, sensacionTermica, agua, uv);
						dias.add(d);
					}
				}

				stream.close();
			}

			catch (Exception e) {
				// Parse errors are only printed; the day count check below decides the outcome.
				e.printStackTrace();
			}
			// Needs at least two parsed days. With fewer, null makes onPostExecute show the error
			// dialog.
			if (dias.size() < 2) {
				return null;
			}
			// Only the first two days are used, as today and tomorrow.
			Dia hoy = dias.get(0);
			Dia manana = dias.get(1);

			pronostico.setCieloActual1(hoy.estado_cieloManana);
			pronostico.setCieloActual2(hoy.estado_cieloTarde);
			pronostico.setCieloActual3(manana.estado_cieloManana);
			pronostico.setCieloActual4(manana.estado_cieloTarde);

			// The current maximum and today's maximum are both set from today's value.
			pronostico.setMaximaActual(hoy.maxima);
			pronostico.setMaximaHoy(hoy.maxima);
			pronostico.setMaximaManana(manana.maxima);

			pronostico.setAguaHoy(hoy.agua);
			pronostico.setAguaManana(manana.agua);

			pronostico.setUvHoy(hoy.uv);
			pronostico.setUvManana(manana.uv);

			pronostico.setSensHoy(hoy.sensacionTermica);
			pronostico.setSensManana(manana.sensacionTermica);

			pronostico.setVientoHoy1(hoy.vientoManana);
			pronostico.setVientoHoy2(hoy.vientoTarde);
			pronostico.setVientoManana1(manana.vientoManana);
			pronostico.setVientoManana2(manana.vientoTarde);

			pronostico.setOleajeHoy1(hoy.oleajeManana);
			pronostico.setOleajeHoy2(hoy.oleajeTarde);
			pronostico.setOleajeManana1(manana.oleajeManana);
			pronostico.setOleajeManana2(manana.oleajeTarde);

			// The raw body is returned only as a success marker; onPostExecute checks it for null.
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				// Next step in the chain: fetches the beach's HTML page, preUrl + url, for the
				// tides.
				parseMareas parseMareas = new parseMareas();
				parseMareas.execute(new String[]{preUrl + url});

					
				AnimationSet set = new AnimationSet(true);

				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(800);
				set.addAnimation(animation);

				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +50.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(800);
				set.addAnimation(animation);

			
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.1f);
				// parseMareas sets the same animation again after it builds the list.
				getListView().setLayoutAnimation(controller);

			} else {

				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				pb.setVisibility(View.GONE);

				// Non-cancelable dialog. Its only button dismisses it and finishes the activity,
				// closing this screen.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetallePlaya.this);
				alertDialogBuilder.setTitle("Atención");
				alertDialogBuilder.setMessage("Error en el servicio de la AEMET. Vuelva a intentarlo en unos minutos.").setCancelable(false)
						.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

		}
	}
	
	
	/**
	 * Null until parseMareas runs. It becomes true only when the tide table is found.
	 */
	Boolean hayMareas;
	InputStream is;
	
	/**
	 * Coordinates copied from the Intent in onCreate and kept for getCovidURL.
	 */
	String globalLat;
	String globalLon;

	/**
	 * Looks up a beach name for the coordinates in the background, then starts getCovidData with
	 * it. Errors are printed, and the chain stops there.
	 */
	class getCovidURL extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... strings) {
			try {
				requestBeachAddress(strings[0], strings[1]);
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		private void requestBeachAddress(String lat, String lon) throws IOException, JSONException {

			URL url = null;
			try {
				// lat and lon go into the query as given, without URL encoding.
				url = new URL(ocupacion + "/getSTGLASS_android.php?lat=" + lat + "&lon=" + lon);

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setDoOutput(true);
				urlConnection.connect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// The body is read through url.openStream(), and its lines are joined with "\n".
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			// Drops the trailing newline added by the loop, so a one-line reply "Playa X" is kept
			// as "Playa X".
			String playaName = sb.toString();
			if (playaName.endsWith("\n")) {
				playaName = playaName.substring(0, playaName.length() - 1);
			}
			
			// Base64.DEFAULT ends its output with a newline, which is removed below: "ab" encodes
			// to "YWI=\n" and then becomes "YWI=". Longer names also get line breaks every 76
			// characters, and those stay.
			String base64 = Base64.encodeToString(playaName.getBytes(), Base64.DEFAULT);
			
			if (base64.endsWith("\n")) {
				base64 = base64.substring(0, base64.length() - 1);
			}

			// Both parameters are URL-encoded, so "YWI=" goes out as "YWI%3D". The municipio
			// parameter carries the beach name nombre.
			String municipio = URLEncoder.encode(nombre, "UTF-8");
			String playaParam = URLEncoder.encode(base64, "UTF-8");
			
			Log.v("pronostico", playaName);
			Log.v("urlsCovid", ocupacion + "/getCovid.php?municipio=" + municipio + "&playa=" + playaParam);

			getCovidData getCovidData = new getCovidData();
			// Starts the last task of the chain with the built query.
			getCovidData.execute(new String[]{ocupacion + "/getCovid.php?municipio=" + municipio + "&playa=" + playaParam});
		}
	}

	/**
	 * Fetches the occupancy JSON array for the beach and adds it as card 8 to the adapter that
	 * parseMareas set.
	 */
	class getCovidData extends AsyncTask<String, String, String> {

		private HashMap<String, List<String>> hashMap;
		private HashMap<String, List<String>> hashMapValue;

		@Override
		protected String doInBackground(String... strings) {
			try {
				// covidInfoJson stays unchanged if the fetch or JSON parse fails. While it is still
				// null, updateUI builds the card as for an empty answer.
				covidInfoJson = getJSONArrayFromURL(strings[0]);
				Log.v("pronostico", covidInfoJson.toString());
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				updateUI(covidInfoJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the whole body and parses it as a JSON array. A body that is not an array throws
		 * JSONException.
		 */
		public JSONArray getJSONArrayFromURL(String urlString) throws IOException, JSONException {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String jsonString = sb.toString();
			System.out.println("JSON: " + jsonString);
			return new JSONArray(jsonString);
		}

		private void updateUI(JSONArray jsonArray) throws JSONException {
			// Relies on parseMareas having set a FilaDetalleAdapter, which both of its branches do
			// before starting this chain.
			FilaDetalleAdapter l = (FilaDetalleAdapter) mListView.getAdapter();
			l.addItem8(pronostico, 1, jsonArray != null ? jsonArray : new JSONArray());
		}
	}
}
