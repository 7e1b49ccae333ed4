/*
 * Runs the app's main screen, which lists beaches read from the playas.xml asset in two tabs. The
 * provinces tab drills down from province to locality to beach. The locate tab sorts beaches by
 * distance from the device's position and keeps the nearest hundred. Three AsyncTask subclasses
 * parse the asset through the activity's shared fields: each reads the stream held in is and
 * rebuilds playas, so most call sites reopen the asset just before execute. Tab buttons, search
 * submissions, row clicks and the back key all steer through the shared flags modo,
 * nivelProvincia, busquedaActiva and the two busquedaEnPestana flags, then swap the list adapter
 * and play the same fade-and-slide row animation. A tapped beach gets a second link looked up in
 * localidades.xml and opens DetallePlaya with the beach's data as extras.
 */
package droid.iPlaya;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import droid.iPlayaObj.playas.playa;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements SearchView.OnQueryTextListener so the search view built in onCreateOptionsMenu
 * reports submissions to onQueryTextSubmit. The DefaultLocale suppression covers the toLowerCase
 * call in normalizaNombre, which uses the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

	/**
	 * Stream over the playas.xml asset that all three parse tasks read. A parse reads it to the
	 * end, so most call sites reopen the asset into this field right before starting a task.
	 */
	InputStream is;
	/**
	 * Beaches shown in the locate tab. After parsePlayas it holds the nearest hundred from playas
	 * in distance order; after a search in that tab it holds the matching beaches. Mode 1 row
	 * clicks index into it by row position.
	 */
	private List<playa> listaPlayas = new ArrayList<playa>();
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_LOCATION = 1;
	/**
	 * Query text saved when a tab button collapses an active search, so it can be put back if the
	 * target tab owns a search.
	 */
	String cadenaBuscada;
	/**
	 * Locality list saved when drilling from level 1 to level 2; onBackPressed restores it on the
	 * way back up.
	 */
	private List<String> listaMunicipiosCopia = new ArrayList<String>();
	/**
	 * Top-level list of 24 province names that the provinces tab and the back key restore.
	 * listaProvincias can end up pointing at this same object. It stays intact only because
	 * listaProvincias is always replaced by a new list, never added to in place.
	 */
	private List<String> listaProvinciasCopia = new ArrayList<String>() {
		{
			add("A Coruña");
			add("Alicante");
			add("Almería");
			add("Asturias");
			add("Barcelona");
			add("Bizkaia / Vizcaya");
			add("Cádiz");
			add("Cantabria");
			add("Castellón");
			add("Ceuta");
			add("Gipuzkoa / Guipúzcoa");
			add("Girona");
			add("Granada");
			add("Huelva");
			add("Illes Balears");
			add("Las Palmas");
			add("Lugo");
			add("Málaga");
			add("Melilla");
			add("Murcia");
			add("Pontevedra");
			add("Santa Cruz de Tenerife");
			add("Tarragona");
			add("Valencia");
		}
	};
	/**
	 * Labels of whatever the provinces tab currently shows: provinces at level 0, localities at
	 * level 1, beach names at level 2, or 'name, locality' search results. Row clicks read the
	 * tapped label from here by position.
	 */
	private List<String> listaProvincias = new ArrayList<String>() {
		{
			add("A Coruña");
			add("Alicante");
			add("Almería");
			add("Asturias");
			add("Barcelona");
			add("Bizkaia / Vizcaya");
			add("Cádiz");
			add("Cantabria");
			add("Castellón");
			add("Ceuta");
			add("Gipuzkoa / Guipúzcoa");
			add("Girona");
			add("Granada");
			add("Huelva");
			add("Illes Balears");
			add("Las Palmas");
			add("Lugo");
			add("Málaga");
			add("Melilla");
			add("Murcia");
			add("Pontevedra");
			add("Santa Cruz de Tenerife");
			add("Tarragona");
			add("Valencia");
		}
	};
	/**
	 * Full beach list. Each parse task replaces it when its parser reports START_DOCUMENT, so it
	 * is null until a parse task has reached its first event.
	 */
	List<playa> playas;
	List<playa> playasOrdenadas;
	/**
	 * Label of the locate tab. Its text 'Localizando...' also marks that no position has arrived
	 * yet, and the 10 s timeout checks that marker.
	 */
	TextView localizacion;
	Context ctx;
	Button buscaSegunPosicion;
	private AdView adView;
	Button buscaSegunProvincias;
	ActionBar.Tab proTab;
	ActionBar.Tab cerTab;
	/**
	 * Province chosen at level 0, then the locality chosen at level 1. While at level 2, the
	 * province is kept in provinciaSeleccionadaCopia.
	 */
	String provinciaSeleccionada;
	String provinciaSeleccionadaCopia;
	TextView tituloProvincias;
	/**
	 * True when the smallest screen side exceeds 600 dp. It selects the larger text size and keeps
	 * the layout's own icon sizes.
	 */
	boolean tablet = false;
	/**
	 * True while a submitted search's results are on screen in the current tab.
	 */
	boolean busquedaActiva = false;
	/**
	 * Current tab: 0 for provinces, 1 for locate. onCreate sets it from the 'modo' preference; the
	 * menu choices change only the stored preference, never this field.
	 */
	int modo = 0;
	/**
	 * Drill-down depth in the provinces tab: 0 for provinces, 1 for the localities of
	 * provinciaSeleccionada, 2 for the beaches of one locality.
	 */
	int nivelProvincia = 0;
	/**
	 * The search view and menu are kept from onCreateOptionsMenu so the tab handlers can collapse,
	 * reopen and refill the search item. Both stay null until the options menu has been built.
	 */
	SearchView sv;
	Menu m;
	/**
	 * Position used for distances: a live location, a last known location or the default
	 * coordinates. A click on the locate tab while already in it sets this to null to force a new
	 * lookup.
	 */
	Location posicionUsuario;
	/**
	 * Point the sort in parsePlayas measures from; it falls back to the default coordinates when
	 * posicionUsuario is null.
	 */
	Location posicionUsuarioComparacion;
	/**
	 * Each flag records that a search was submitted in that tab, so switching back to the tab can
	 * restore the query.
	 */
	boolean busquedaEnPestanaProvincias = false;
	boolean busquedaEnPestanaLocalizar = false;
	/**
	 * Preferences file holding 'modo', the tab shown at start, and 'firstExecution', which records
	 * whether the startup-mode prompt was shown.
	 */
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;

	/**
	 * Builds the action bar menu with the search item added first, so m.getItem(0) in the tab
	 * handlers refers to it. 'Contacto' comes next, then the items inflated from R.menu.items. The
	 * search view gets white Quicksand text and sends query events to this activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		m = menu;
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Quicksand-Regular.ttf");
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint("Buscar playas");
		final AutoCompleteTextView searchText = (AutoCompleteTextView) searchView
				.findViewById(R.id.search_src_text);
		searchText.setHintTextColor(Color.parseColor("#ffffff"));
		searchText.setTextColor(Color.parseColor("#ffffff"));
		searchText.setTypeface(tf);

		// The search view shows an open text field rather than a lone icon.
		// SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW below lets the menu item itself collapse and expand,
		// and the tab handlers drive that.
		searchView.setIconified(true);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		// Kept so the tab buttons can read the query and set it back.
		sv = searchView;
		menu.add("Search").setIcon(R.drawable.searchicon)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Added without a resource id, so onOptionsItemSelected recognises it by its title.
		menu.add("Contacto").setIcon(R.drawable.icononosotros)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		getMenuInflater().inflate(R.menu.items, menu);
		return true;
	}

	/**
	 * Reacts only to the MY_PERMISSIONS_LOCATION request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			}
			return;
		}
		}
	}

	/**
	 * Each time the menu is shown, ticks the item matching the stored startup mode: a stored 0
	 * ticks menu_provincias, any other value ticks menu_localizar.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		@SuppressWarnings("static-access")
		int modoAux = ctx.getSharedPreferences("droid.iPlaya.preferencias",
				ctx.MODE_PRIVATE).getInt("modo", 0);
		if (modoAux == 0) {
			menu.findItem(R.id.menu_provincias).setChecked(true);
		} else {
			menu.findItem(R.id.menu_localizar).setChecked(true);
		}
		return true;
	}

	// ** Flurry Code Section
	@Override
	public void onStart() {
		// Starts an analytics session each time the activity becomes visible. onStop ends it, so
		// the two calls stay paired.
		super.onStart();
		FlurryAgent.onStartSession(getApplicationContext(),
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getApplicationContext());
	}

	// ** End of Flurry Code Section

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView. It enables the indeterminate progress indicator that the
		// locate flow turns on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// The action bar stays hidden behind the splash view until the delayed task below shows
		// it.
		getSupportActionBar().hide();
		// ** Flurry Code Section
		FlurryAgent.logEvent("iPlaya3_Inicio");
		// ** End of Flurry Section

		AssetManager assetManager = getAssets();

		// Opens the stream that parsePlayasBusqueda reads. If opening fails, the error is only
		// logged.
		try {
			is = assetManager.open("playas.xml");
		} catch (IOException e1) {
			Log.e("tag", e1.getMessage());
		}

		// Loads the full beach list in the background so the province drill-down and search have
		// data. parsePlayasBusqueda only fills playas and touches no view.
		if (playas == null) {
			new parsePlayasBusqueda().execute();
		}

		// Smart banner sized to the screen width. It is added to the layout and loaded further
		// down, after setContentView.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);

		// After 3 s, removes the splash view, shows the action bar and gives the root layout 16 px
		// of top padding.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.splash).setVisibility(View.GONE);
				getSupportActionBar().show();
				RelativeLayout raiz = (RelativeLayout) findViewById(R.id.raiz);
				raiz.setPadding(0, 16, 0, 0);
			}
		}, 3000);

		// Every findViewById below needs this layout to be set first.
		setContentView(R.layout.activity_main);
		ctx = getApplicationContext();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Quicksand-Regular.ttf");

		// Reads the startup tab, which is 0 when nothing has been stored.
		sharedPref = ctx.getSharedPreferences("droid.iPlaya.preferencias",
				ctx.MODE_PRIVATE);
		editor = sharedPref.edit();
		modo = sharedPref.getInt("modo", 0);
		// Declared final so the click handlers, the location listener and the timeout below can
		// use it.
		final LocationManager locationManager;
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Provinces tab button. Both tab buttons are disabled first, and the row animation's
		// listener turns them back on. The first two checks save and collapse any active search,
		// then reopen it if the provinces tab owns a search. Example: staying in mode 0 with
		// search results shown, the query is saved and restored, busquedaActiva is true again, and
		// the mode 0 branch then clears the search and returns to the top province list.
		buscaSegunProvincias = ((Button) findViewById(R.id.buttonProvincias));
		buscaSegunProvincias.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				buscaSegunProvincias.setEnabled(false);
				buscaSegunPosicion.setEnabled(false);

				if (busquedaActiva) {
					cadenaBuscada = sv.getQuery() + "";

					m.getItem(0).collapseActionView();
					busquedaActiva = false;

				}
				if (busquedaEnPestanaProvincias) {
					m.getItem(0).expandActionView();
					sv.setQuery(cadenaBuscada, false);
					busquedaActiva = true;

				}

				// Already on this tab: only a restored search is undone, and without a search the
				// list is left as it is.
				if (modo == 0) {

					if (busquedaActiva) {
						sv.clearFocus();

						m.getItem(0).collapseActionView();
						busquedaActiva = false;

						// Back to level 0 with the top-level provinces.
						listaProvincias = listaProvinciasCopia;
						nivelProvincia = 0;
						tituloProvincias.setText("Provincias");
						busquedaEnPestanaProvincias = false;
						FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(
								ctx, android.R.layout.simple_list_item_1,
								listaProvincias);
						setListAdapter(playaAdapter);
						// Row entrance: an 800 ms fade-in combined with a slide from 50 times the
						// row's own width back to its place. The controller's 0.1 delay starts
						// each row 80 ms (0.1 x 800) after the previous one.
						AnimationSet set = new AnimationSet(true);
						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(800);
						set.addAnimation(animation);
						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 50.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						animation.setDuration(800);
						// This listener re-enables the two tab buttons disabled at the top of the
						// click. The other list updates in this class use the same pattern.
						animation.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								buscaSegunProvincias.setEnabled(true);
								buscaSegunPosicion.setEnabled(true);

							}
						});
						set.addAnimation(animation);

						LayoutAnimationController controller = new LayoutAnimationController(
								set, 0.1f);

						getListView().setLayoutAnimation(controller);

					}
				} else {
					// Switching over from the locate tab: the indicator bars swap, with provinces
					// at 5 px in #ffa800 and locate at 1 px in white. The list then shows
					// listaProvincias at whatever drill-down level it was left.
					modo = 0;

					busquedaActiva = false;

					LinearLayout lp = (LinearLayout) findViewById(R.id.lineaProvincias);
					LinearLayout ll = (LinearLayout) findViewById(R.id.lineaLocalizar);
					lp.setBackgroundColor(Color.parseColor("#ffa800"));
					ll.setBackgroundColor(Color.parseColor("#ffffff"));

					RelativeLayout.LayoutParams lp_p = (RelativeLayout.LayoutParams) lp
							.getLayoutParams();
					RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					lp_p.height = 5;
					ll_p.height = 1;
					FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(
							ctx, android.R.layout.simple_list_item_1,
							listaProvincias);

					setListAdapter(playaAdapter);
					AnimationSet set = new AnimationSet(true);
					Animation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(800);
					animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							buscaSegunProvincias.setEnabled(true);
							buscaSegunPosicion.setEnabled(true);

						}
					});
					set.addAnimation(animation);

					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 50.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(800);
					set.addAnimation(animation);

					LayoutAnimationController controller = new LayoutAnimationController(
							set, 0.1f);

					getListView().setLayoutAnimation(controller);
				}
			}
		});

		// Boton para buscar segun la posicion
		buscaSegunPosicion = ((Button) findViewById(R.id.actualiza));

		// Locate tab button. It first runs the same search save-and-restore steps as the provinces
		// button. It then gets a position in one of three ways: the default coordinates when no
		// provider is enabled, the position already held when switching back into this tab, or a
		// new location from GPS and network with a 10 s fallback.
		buscaSegunPosicion.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				buscaSegunProvincias.setEnabled(false);
				buscaSegunPosicion.setEnabled(false);

				if (busquedaActiva) {
					cadenaBuscada = sv.getQuery() + "";
					m.getItem(0).collapseActionView();
					busquedaActiva = false;
				}
				if (busquedaEnPestanaLocalizar) {
					m.getItem(0).expandActionView();
					sv.setQuery(cadenaBuscada, false);
					busquedaActiva = true;

				}

				// A click while already in this tab drops the held position, so a new location is
				// requested instead of reusing the old list.
				if (modo == 1) {
					posicionUsuario = null;
					if (busquedaActiva) {
						sv.clearFocus();
						m.getItem(0).collapseActionView();
						busquedaEnPestanaLocalizar = false;

					}

				}

				modo = 1;

				busquedaActiva = false;

				// The indicator bars swap to mark the locate tab.
				LinearLayout lp = (LinearLayout) findViewById(R.id.lineaProvincias);
				LinearLayout ll = (LinearLayout) findViewById(R.id.lineaLocalizar);
				lp.setBackgroundColor(Color.parseColor("#ffffff"));
				ll.setBackgroundColor(Color.parseColor("#ffa800"));
				RelativeLayout.LayoutParams lp_p = (RelativeLayout.LayoutParams) lp
						.getLayoutParams();
				RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) ll
						.getLayoutParams();
				lp_p.height = 1;
				ll_p.height = 5;

				// The action bar indicator runs until a list is shown or the timeout gives up.
				MainActivity.this
						.setSupportProgressBarIndeterminateVisibility(true);
				buscaSegunPosicion.setEnabled(false);

				boolean gpsEnabled = false;
				boolean networkEnabled = false;

				// Provider switches are read afresh on each click.
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// Both inner checks can pass. With no provider, the default position is set first,
				// so the second block also runs and shows the current listaPlayas at once; when
				// parsePlayas finishes, it replaces the adapter with the distance-sorted list.
				if (!networkEnabled && !gpsEnabled || posicionUsuario != null) {

					if (!networkEnabled && !gpsEnabled) {

						localizacion.setText("Ubicación desconocida");

						Toast toast = Toast
								.makeText(
										MainActivity.this,
										"Localización desactivada. Ubicación por defecto: Madrid",
										Toast.LENGTH_SHORT);
						toast.show();
						// Default coordinates that the toast names. parsePlayas then sorts by
						// distance from them.
						posicionUsuario = new Location("dymmyprovider");
						posicionUsuario.setLatitude(40.416691);
						posicionUsuario.setLongitude(-3.703854);
						// Reopened because the previous parse read the stream to its end.
						AssetManager assetManager = getAssets();

						try {
							is = assetManager.open("playas.xml");
						} catch (IOException e3) {
							Log.e("tag", e3.getMessage());
						}

						new parsePlayas().execute();
						buscaSegunPosicion.setEnabled(true);
					}
					// Switching back with a position already held: the list from the last parse is
					// shown again without parsing.
					if (posicionUsuario != null) {
						MainActivity.this
								.setSupportProgressBarIndeterminateVisibility(false);
						buscaSegunPosicion.setEnabled(true);
						// FilaPlayaAdapter builds the rows from listaPlayas and the held position.
						FilaPlayaAdapter playaAdapter = new FilaPlayaAdapter(
								ctx, android.R.layout.simple_list_item_1,
								listaPlayas, posicionUsuario);
						setListAdapter(playaAdapter);

						AnimationSet set = new AnimationSet(true);

						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(800);
						animation.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								buscaSegunProvincias.setEnabled(true);
								buscaSegunPosicion.setEnabled(true);
							}
						});
						set.addAnimation(animation);

						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 50.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						animation.setDuration(800);
						set.addAnimation(animation);

						LayoutAnimationController controller = new LayoutAnimationController(
								set, 0.1f);

						getListView().setLayoutAnimation(controller);
						MainActivity.this
								.setSupportProgressBarIndeterminateVisibility(false);
					}

				} else {

					localizacion.setText("Localizando...");
					// Handles the first location from either provider. It stores the position,
					// shows the locality from the Geocoder, stops further updates and parses again
					// so the list is sorted around the new position.
					LocationListener locationListener = new LocationListener() {
						public void onLocationChanged(Location location) {
							// ** Flurry Section
							FlurryAgent.setLocation(
									(float) location.getLatitude(),
									(float) location.getLongitude());
							// ** End Flurry Section

							Geocoder g = new Geocoder(ctx);
							posicionUsuario = location;

							try {
								// Geocoder.isPresent reports whether a geocoding backend exists on
								// the device. Without one, the label shows sin_ubicacion.
								if (g.isPresent()) {
									// Asks for up to 100 addresses but reads only the first. An
									// empty result makes get(0) throw, and the catch below turns
									// that into the sin_ubicacion label.
									List<Address> addresses = g.getFromLocation(
											location.getLatitude(),
											location.getLongitude(), 100);
									String ubicacionCompleta = "";
									if (addresses.get(0).getLocality() != null) {

										ubicacionCompleta = addresses.get(0)
												.getLocality();
									}
									if (addresses.get(0).getSubAdminArea() != null)
										addresses.get(0).getSubAdminArea();

									// Any text other than 'Localizando...', even an empty
									// locality, tells the timeout that a location arrived, so the
									// timeout does not parse again.
									localizacion.setText(ubicacionCompleta);
								} else {
									localizacion
											.setText(R.string.sin_ubicacion);
								}
							} catch (Exception ex) {
								localizacion.setText(R.string.sin_ubicacion);
								ex.printStackTrace();

							}
							// The same listener was registered with both providers, so one removal
							// stops both after the first location.
							locationManager.removeUpdates(this);
							AssetManager assetManager = getAssets();
							try {
								is = assetManager.open("playas.xml");
							} catch (IOException e) {
								Log.e("tag", e.getMessage());
							}
							// Parsing starts only after the location is stored in posicionUsuario,
							// so the sort measures from it.
							new parsePlayas().execute();
							buscaSegunPosicion.setEnabled(true);
						}

						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onProviderDisabled(String provider) {
						}

					};
					// Without fine location permission, no updates are registered on this click.
					// The system dialog is requested only when no rationale is due. The timeout
					// then tries a last known location if fine or coarse permission allows,
					// otherwise it uses the default position.
					if (ContextCompat.checkSelfPermission(MainActivity.this,
							Manifest.permission.ACCESS_FINE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (!ActivityCompat.shouldShowRequestPermissionRationale(
								MainActivity.this,
								Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat
									.requestPermissions(
											MainActivity.this,
											new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
											MY_PERMISSIONS_LOCATION);

						}

					} else {
						// A minTime and minDistance of 0 ask each provider for updates as often as
						// it can supply them; the listener removes itself after the first.
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 0,
								locationListener);
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0,
								locationListener);
					}

					// Bound to the current thread's looper, which is the main thread here because
					// this code runs in a click handler.
					Handler myHandler = new Handler(Looper.myLooper());
					// After 10 s, unless a fix arrived, this tries the last known network location,
					// then GPS (both only with permission), then the default location with a
					// dialog, and stops location updates.
					myHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (ActivityCompat.checkSelfPermission(
									MainActivity.this,
									Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
									|| ActivityCompat.checkSelfPermission(
											MainActivity.this,
											Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								// A fix that arrived before the timeout is kept.
								if (posicionUsuario == null)
									posicionUsuario = locationManager
											.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if (posicionUsuario == null) {
									posicionUsuario = locationManager
											.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								}
							}

							// Nothing is available, so the default coordinates are used and a
							// non-cancelable notice is shown. The dialog is skipped when the
							// activity is finishing, so no window is shown for it.
							if (posicionUsuario == null) {
								posicionUsuario = new Location(
										"dymmyprovider");
								posicionUsuario.setLatitude(40.416691);
								posicionUsuario.setLongitude(-3.703854);
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										MainActivity.this);
								alertDialogBuilder.setTitle("Atención");
								alertDialogBuilder
										.setMessage(
												"Active la ubicación para encontrar las playas más cercanas. Ubicación por defecto: Madrid")
										.setCancelable(false)
										.setPositiveButton(
												"Aceptar",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												});
								AlertDialog alertDialog = alertDialogBuilder
										.create();
								if (!isFinishing())
									alertDialog.show();
							}

							// Has no effect if the listener already removed itself.
							locationManager
									.removeUpdates(locationListener);
							// Parses only when no location arrived within the 10 s. If the
							// listener already ran, it started its own parse and changed the
							// label.
							if (localizacion.getText().equals(
									"Localizando...")) {
								localizacion
										.setText(R.string.sin_ubicacion_timeout);
								MainActivity.this
										.setSupportProgressBarIndeterminateVisibility(false);
								AssetManager assetManager = getAssets();
								try {
									is = assetManager.open("playas.xml");
								} catch (IOException e) {
									Log.e("tag", e.getMessage());
								}
								new parsePlayas().execute();
								buscaSegunPosicion.setEnabled(true);
							}
						}
					}, 10000);

				}

			}
		});

		// Custom action bar title: 'iPlaya' at 35 sp in white Quicksand, centred vertically.
		LayoutInflater inflater = LayoutInflater.from(this);

		View vistaTituloActionbar = inflater.inflate(
				R.layout.titulo_actionbar, null);

		TextView titulo = (TextView) vistaTituloActionbar
				.findViewById(R.id.tituloActionbar);
		titulo.setText("iPlaya");
		titulo.setTypeface(tf);
		titulo.setTextSize(35);
		titulo.setTextColor(Color.parseColor("#ffffff"));

		// The banner goes into the 'anuncio' container and starts loading at once.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.anuncio);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL);
		// Shows the custom title view in place of the default title and home icon.
		getSupportActionBar().setCustomView(vistaTituloActionbar, params);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setIcon(android.R.color.transparent);
		// The bar is hidden again after it is configured; the splash task shows it after 3 s.
		getSupportActionBar().hide();

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(18, 59, 116)));

		getSupportActionBar().hide();
		localizacion = ((TextView) findViewById(R.id.textLocalizacion));
		localizacion.setTypeface(tf);

		tituloProvincias = ((TextView) findViewById(R.id.textProvincias));
		tituloProvincias.setTypeface(tf);
		// Classifies the device by its smallest side in dp. Example: 1080 x 1920 px at density 3.0
		// gives 360 x 640 dp, smallest 360, so not a tablet; any smallest side of 600 dp or less
		// counts as a phone.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmanager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);

		wmanager.getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		float widthDp = width / metrics.density;
		float heightDp = height / metrics.density;
		float smallestWidthDp = Math.min(widthDp, heightDp);
		tablet = false;
		if (smallestWidthDp > 600) {
			tablet = true;
		}

		if (tablet) {
			localizacion.setTextSize(25.0f);
			tituloProvincias.setTextSize(25.0f);

		} else {
			localizacion.setTextSize(20.0f);
			tituloProvincias.setTextSize(20.0f);

			// On phones, both tab icons shrink to 60 x 60 px.
			ImageView iconoProvincias = (ImageView) findViewById(R.id.iconoProvincias);
			ImageView iconoReload = (ImageView) findViewById(R.id.iconoReload);
			iconoProvincias.getLayoutParams().height = 60;
			iconoProvincias.getLayoutParams().width = 60;
			iconoReload.getLayoutParams().height = 60;
			iconoReload.getLayoutParams().width = 60;

		}
		ctx.getResources();

		// Modo por defecto es provincias
		if (modo == 0) {
			// Starting in the provinces tab: the indicator bars are set and the top-level province
			// list is animated in, with the same row animation and button re-enable used
			// elsewhere.
			LinearLayout lp = (LinearLayout) findViewById(R.id.lineaProvincias);
			LinearLayout ll = (LinearLayout) findViewById(R.id.lineaLocalizar);
			lp.setBackgroundColor(Color.parseColor("#ffa800"));
			ll.setBackgroundColor(Color.parseColor("#ffffff"));

			RelativeLayout.LayoutParams lp_p = (RelativeLayout.LayoutParams) lp
					.getLayoutParams();
			RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) ll
					.getLayoutParams();
			lp_p.height = 5;
			ll_p.height = 1;
			FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(ctx,
					android.R.layout.simple_list_item_1, listaProvincias);

			setListAdapter(playaAdapter);
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(800);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					buscaSegunProvincias.setEnabled(true);
					buscaSegunPosicion.setEnabled(true);

				}
			});
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					50.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(800);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.1f);

			getListView().setLayoutAnimation(controller);

		} else {
			// Starting in the locate tab repeats the locate button's steps inline, with
			// nivelProvincia left at 0.
			if (modo == 1) {
				// Simula el click sobre el boton de localizar
				buscaSegunProvincias.setEnabled(false);
				buscaSegunPosicion.setEnabled(false);

				// At startup busquedaActiva and busquedaEnPestanaLocalizar are false, so m and sv,
				// which are set only in onCreateOptionsMenu, are not used here.
				if (busquedaActiva) {
					cadenaBuscada = sv.getQuery() + "";

					m.getItem(0).collapseActionView();
					busquedaActiva = false;

				}
				if (busquedaEnPestanaLocalizar) {
					m.getItem(0).expandActionView();
					sv.setQuery(cadenaBuscada, false);
					busquedaActiva = true;

				}

				if (modo == 1) {
					posicionUsuario = null;
					if (busquedaActiva) {
						sv.clearFocus();
						m.getItem(0).collapseActionView();
						busquedaEnPestanaLocalizar = false;

					}

				}

				modo = 1;

				busquedaActiva = false;

				LinearLayout lp = (LinearLayout) findViewById(R.id.lineaProvincias);
				LinearLayout ll = (LinearLayout) findViewById(R.id.lineaLocalizar);
				lp.setBackgroundColor(Color.parseColor("#ffffff"));
				ll.setBackgroundColor(Color.parseColor("#ffa800"));
				RelativeLayout.LayoutParams lp_p = (RelativeLayout.LayoutParams) lp
						.getLayoutParams();
				RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) ll
						.getLayoutParams();
				lp_p.height = 1;
				ll_p.height = 5;

				MainActivity.this
						.setSupportProgressBarIndeterminateVisibility(true);
				buscaSegunPosicion.setEnabled(false);

				boolean gpsEnabled = false;
				boolean networkEnabled = false;

				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// On startup posicionUsuario is null, so this branch runs only when both providers
				// are off.
				if (!networkEnabled && !gpsEnabled || posicionUsuario != null) {

					if (!networkEnabled && !gpsEnabled) {

						localizacion.setText("Ubicación desconocida");

						Toast toast = Toast
								.makeText(
										MainActivity.this,
										"Localización desactivada. Ubicación por defecto: Madrid",
										Toast.LENGTH_SHORT);
						toast.show();
						posicionUsuario = new Location("dymmyprovider");
						posicionUsuario.setLatitude(40.416691);
						posicionUsuario.setLongitude(-3.703854);
						AssetManager assetManager2 = getAssets();

						try {
							is = assetManager2.open("playas.xml");
						} catch (IOException e3) {
							Log.e("tag", e3.getMessage());
						}

						new parsePlayas().execute();
						buscaSegunPosicion.setEnabled(true);
					}
					if (posicionUsuario != null) {
						MainActivity.this
								.setSupportProgressBarIndeterminateVisibility(false);
						buscaSegunPosicion.setEnabled(true);
						FilaPlayaAdapter playaAdapter = new FilaPlayaAdapter(
								ctx, android.R.layout.simple_list_item_1,
								listaPlayas, posicionUsuario);
						setListAdapter(playaAdapter);

						AnimationSet set = new AnimationSet(true);

						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(800);
						animation.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								buscaSegunProvincias.setEnabled(true);
								buscaSegunPosicion.setEnabled(true);
							}
						});
						set.addAnimation(animation);

						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 50.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						animation.setDuration(800);
						set.addAnimation(animation);

						LayoutAnimationController controller = new LayoutAnimationController(
								set, 0.1f);

						getListView().setLayoutAnimation(controller);
						MainActivity.this
								.setSupportProgressBarIndeterminateVisibility(false);
					}

				} else {

					localizacion.setText("Localizando...");
					LocationListener locationListener = new LocationListener() {
						public void onLocationChanged(Location location) {
							// ** Flurry Section
							FlurryAgent.setLocation(
									(float) location.getLatitude(),
									(float) location.getLongitude());
							// ** End Flurry Section

							Geocoder g = new Geocoder(ctx);
							posicionUsuario = location;

							try {
								if (g.isPresent()) {
									List<Address> addresses = g.getFromLocation(
											location.getLatitude(),
											location.getLongitude(), 100);
									String ubicacionCompleta = "";
									if (addresses.get(0).getLocality() != null) {

										ubicacionCompleta = addresses.get(0)
												.getLocality();
									}
									if (addresses.get(0).getSubAdminArea() != null)
										addresses.get(0).getSubAdminArea();

									localizacion.setText(ubicacionCompleta);
								} else {
									localizacion
											.setText(R.string.sin_ubicacion);
								}
							} catch (Exception ex) {
								localizacion.setText(R.string.sin_ubicacion);
								ex.printStackTrace();

							}
							locationManager.removeUpdates(this);
							AssetManager assetManager = getAssets();
							try {
								is = assetManager.open("playas.xml");
							} catch (IOException e) {
								Log.e("tag", e.getMessage());
							}
							new parsePlayas().execute();
							buscaSegunPosicion.setEnabled(true);
						}

						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onProviderDisabled(String provider) {
						}

					};

					// Unlike the button, startup never shows the permission request. Without fine
					// location permission it simply waits for the timeout, which then uses a last
					// known location or the default.
					if (ContextCompat.checkSelfPermission(MainActivity.this,
							Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {
						locationManager
								.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
										locationListener);
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0,
								locationListener);
					}

					Handler myHandler = new Handler(Looper.myLooper());
					myHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (ActivityCompat.checkSelfPermission(MainActivity.this,
									Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
									|| ActivityCompat.checkSelfPermission(MainActivity.this,
											Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								if (posicionUsuario == null)
									posicionUsuario = locationManager
											.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if (posicionUsuario == null) {
									posicionUsuario = locationManager
											.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								}
							}

							if (posicionUsuario == null) {
								posicionUsuario = new Location("dymmyprovider");
								posicionUsuario.setLatitude(40.416691);
								posicionUsuario.setLongitude(-3.703854);
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										MainActivity.this);
								alertDialogBuilder.setTitle("Atención");
								alertDialogBuilder
										.setMessage(
												"Active la ubicación para encontrar las playas más cercanas. Ubicación por defecto: Madrid")
										.setCancelable(false)
										.setPositiveButton(
												"Aceptar",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												});
								AlertDialog alertDialog = alertDialogBuilder
										.create();
								if (!isFinishing())
									alertDialog.show();
							}
							locationManager.removeUpdates(locationListener);
							if (localizacion.getText()
									.equals("Localizando...")) {
								localizacion
										.setText(R.string.sin_ubicacion_timeout);
								MainActivity.this
										.setSupportProgressBarIndeterminateVisibility(false);
								AssetManager assetManager = getAssets();
								try {
									is = assetManager.open("playas.xml");
								} catch (IOException e) {
									Log.e("tag", e.getMessage());
								}
								new parsePlayas().execute();
								buscaSegunPosicion.setEnabled(true);
							}

						}
					}, 10000);

				}

			}

		}

		// What a row means depends on the tab and level. In mode 0, a search result or a level-2
		// beach opens its detail, a level-0 province loads its localities, and a level-1 locality
		// lists its beaches. In mode 1, the row position indexes listaPlayas.
		getListView().setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> myAdapter, View myView,
					int myItemInt, long mylng) {
				if (modo == 0) {

					if (busquedaActiva) {

						detalleDesdeProvincias(myItemInt);

					} else {

						// Level 0 to 1: the province comes from the tapped label.
						// parsePlayasProvincia reads the asset again, and its onPostExecute builds
						// that province's localities.
						if (nivelProvincia == 0) {
							nivelProvincia++;
							AssetManager assetManager = getAssets();

							try {
								is = assetManager.open("playas.xml");
							} catch (IOException e) {
								Log.e("tag", e.getMessage());
							}
							provinciaSeleccionada = listaProvincias
									.get(myItemInt);
							tituloProvincias.setText(provinciaSeleccionada);
							new parsePlayasProvincia().execute();

						} else {
							// Level 1 to 2 works synchronously on playas. The locality list and
							// province are first saved for the back key. The beaches whose
							// locality equals the tapped label and whose province equals the saved
							// one are then listed by name; checking both keeps same-named
							// localities of other provinces out.
							if (nivelProvincia == 1) {
								nivelProvincia++;

								listaMunicipiosCopia = listaProvincias;
								provinciaSeleccionadaCopia = provinciaSeleccionada;
								provinciaSeleccionada = listaProvincias
										.get(myItemInt);
								tituloProvincias.setText(provinciaSeleccionada);
								listaProvincias = new ArrayList<String>();
								playa p;
								for (int i = 0; i < playas.size(); i++) {
									p = playas.get(i);
									if (p.getLocalidad().equals(
											provinciaSeleccionada)
											&& p.getProvincia().equals(
													provinciaSeleccionadaCopia)) {
										listaProvincias.add(p.getNombre());

									}

								}

								FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(
										ctx, android.R.layout.simple_list_item_1,
										listaProvincias);
								setListAdapter(playaAdapter);

								AnimationSet set = new AnimationSet(true);
								Animation animation = new AlphaAnimation(0.0f,
										1.0f);
								animation.setDuration(800);
								animation
										.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												buscaSegunProvincias
														.setEnabled(true);
												buscaSegunPosicion
														.setEnabled(true);
											}
										});
								set.addAnimation(animation);

								animation = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 50.0f,
										Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 0.0f);
								animation.setDuration(800);
								set.addAnimation(animation);

								LayoutAnimationController controller = new LayoutAnimationController(
										set, 0.1f);

								getListView().setLayoutAnimation(controller);
								setSupportProgressBarIndeterminateVisibility(false);
							} else {

								if (nivelProvincia == 2) {

									detalleDesdeProvincias(myItemInt);
								}
							}
						}

					}
				} else {
					if (modo == 1) {
						AssetManager assetManager = getAssets();
						InputStream isLoc = null;
						String nombreLoc = "";

						// Rows past the end of listaPlayas are ignored.
						if (listaPlayas.size() > myItemInt) {
							playa p = listaPlayas.get(myItemInt);
							String urlPlaya2 = "";
							try {
								isLoc = assetManager.open("localidades.xml");
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Scans localidades.xml for a url whose preceding nombre text contains
							// the beach's locality. nombreLoc is cleared at each url, so a url
							// pairs only with the nombre just before it. When several entries
							// match, the last one wins; when none match, an empty string is sent.
							XmlPullParser parser = Xml.newPullParser();

							try {
								parser.setInput(isLoc, null);
								int evento = parser.getEventType();

								while (evento != XmlPullParser.END_DOCUMENT) {
									switch (evento) {

									case XmlPullParser.START_TAG:
										String etiqueta = parser.getName();
										if (etiqueta.equals("nombre")) {
											nombreLoc = parser.nextText();

										}
										if (etiqueta.equals("url")) {
											if (nombreLoc.contains(p
													.getLocalidad())) {
												urlPlaya2 = parser.nextText();

											}
											nombreLoc = "";
										}

										break;
									}

									evento = parser.next();
								}
								isLoc.close();
							} catch (Exception ex) {
								throw new RuntimeException(ex);
							}

							// Extras that DetallePlaya receives: the two links, the name, the
							// distance text, the coordinates as text and the locality.
							Intent detallePlaya = new Intent(
									getBaseContext(), DetallePlaya.class);
							detallePlaya.putExtra("url", p.getEnlace());
							// The distance is copied from the row's own distanciaPlaya text
							// instead of being computed again.
							TextView t = (TextView) myView
									.findViewById(R.id.distanciaPlaya);
							detallePlaya.putExtra("url2", urlPlaya2);
							detallePlaya.putExtra("nombre", p.getNombre());
							detallePlaya.putExtra("distancia", t.getText());
							detallePlaya.putExtra("latitud", p.getLatitud());
							detallePlaya.putExtra("longitud", p.getLongitud());
							detallePlaya.putExtra("localidad", p.getLocalidad());
							startActivity(detallePlaya);

						}

					}
				}
			}

		});

		setSupportProgressBarIndeterminateVisibility(false);

	}

	/**
	 * Opens DetallePlaya for a tapped row of the provinces tab. During a search, each row label
	 * has the form 'name, locality', so each beach's label is rebuilt and compared. Otherwise the
	 * row is a bare name, matched among beaches whose locality equals provinciaSeleccionada, which
	 * holds the locality at level 2. The last matching beach wins, and a match must exist because
	 * p is dereferenced below. The distance extra is fixed text, since this tab has no position.
	 */
	private void detalleDesdeProvincias(int myItemInt) {
		AssetManager assetManager = getAssets();
		InputStream isLoc = null;
		String nombreLoc = "";
		playa p = null;
		String urlPlaya2 = "";
		if (busquedaActiva) {
			playa paux;
			for (int i = 0; i < playas.size(); i++) {
				paux = playas.get(i);
				String nombreConjunto = paux.getNombre() + ", "
						+ paux.getLocalidad();
				if (nombreConjunto.equals(listaProvincias.get(myItemInt)))
					p = playas.get(i);
			}
		} else {
			playa paux;
			for (int i = 0; i < playas.size(); i++) {
				paux = playas.get(i);
				if (paux.getLocalidad().equals(provinciaSeleccionada)) {
					if (paux.getNombre().equals(listaProvincias.get(myItemInt)))
						p = playas.get(i);
				}
			}
		}

		try {
			isLoc = assetManager.open("localidades.xml");
		} catch (IOException e) {

			e.printStackTrace();
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(isLoc, null);
			int evento = parser.getEventType();

			while (evento != XmlPullParser.END_DOCUMENT) {
				switch (evento) {

				case XmlPullParser.START_TAG:
					String etiqueta = parser.getName();
					if (etiqueta.equals("nombre")) {
						nombreLoc = parser.nextText();

					}
					if (etiqueta.equals("url")) {
						if (nombreLoc.contains(p.getLocalidad())) {
							urlPlaya2 = parser.nextText();

						}
						nombreLoc = "";
					}

					break;
				}

				evento = parser.next();
			}
			isLoc.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		Intent detallePlaya = new Intent(getBaseContext(), DetallePlaya.class);
		detallePlaya.putExtra("url", p.getEnlace());
		detallePlaya.putExtra("url2", urlPlaya2);
		detallePlaya.putExtra("nombre", p.getNombre());
		detallePlaya.putExtra("distancia", "No disponible");
		detallePlaya.putExtra("latitud", p.getLatitud());
		detallePlaya.putExtra("longitud", p.getLongitud());
		detallePlaya.putExtra("localidad", p.getLocalidad());
		startActivity(detallePlaya);
	}

	/**
	 * Folds text for search: it lower-cases with the default locale, then strips acute accents and
	 * the diaeresis from vowels. Example: 'Almería' becomes 'almería', then 'almeria'. Other
	 * characters such as ñ are kept.
	 */
	@SuppressLint("DefaultLocale")
	private String normalizaNombre(String entrada) {

		String salida = entrada.toLowerCase().replace("á", "a")
				.replace("é", "e").replace("í", "i").replace("ó", "o")
				.replace("ú", "u").replace("ü", "u");
		return salida;
	}

	/**
	 * Filters playas against the folded query and shows the matches in the current tab. A beach is
	 * added when its province, locality or name contains the query, tested in that order through
	 * else branches, so each beach is added at most once. Example: the query 'Malaga' folds to
	 * 'malaga', which every beach in the province 'Málaga' matches.
	 */
	public boolean onQueryTextSubmit(String query) {
		busquedaActiva = true;

		tituloProvincias.setText("Provincias");
		// Logs the raw query as a parameter of an analytics event.
		Map<String, String> pa = new HashMap<String, String>();
		pa.put("query", query);
		FlurryAgent.logEvent("iPlaya3_Busqueda", pa);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the window token of the view that has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		List<playa> valores = new ArrayList<playa>();
		List<String> valoresSt = new ArrayList<String>();

		String s = normalizaNombre(query);
		// If nothing has been parsed yet, a parse is started, but the loop below still sees a null
		// playas and this submission finds nothing.
		if (playas == null) {
			new parsePlayas().execute();
		}
		// The playas != null test in the loop condition keeps the loop off a list that does not
		// exist yet.
		for (int i = 0; playas != null && i < playas.size(); i++) {

			playa p = playas.get(i);
			if (normalizaNombre(p.getProvincia()).contains(s)) {
				valores.add(playas.get(i));
				valoresSt.add(playas.get(i).getNombre() + ", "
						+ playas.get(i).getLocalidad());

			} else {
				if (normalizaNombre(p.getLocalidad()).contains(s)) {
					valores.add(playas.get(i));
					valoresSt.add(playas.get(i).getNombre() + ", "
							+ playas.get(i).getLocalidad());

				} else {
					if (normalizaNombre(p.getNombre()).contains(s)) {
						valores.add(playas.get(i));
						valoresSt.add(playas.get(i).getNombre() + ", "
								+ playas.get(i).getLocalidad());
					}
				}
			}
		}

		if (modo == 0) {
			busquedaEnPestanaProvincias = true;

			FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(ctx,
					android.R.layout.simple_list_item_1, valoresSt);
			setListAdapter(playaAdapter);
			// listaProvincias takes the result labels so that a row click can pass the tapped
			// 'name, locality' label to detalleDesdeProvincias.
			listaProvincias = valoresSt;
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(800);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					buscaSegunProvincias.setEnabled(true);
					buscaSegunPosicion.setEnabled(true);

				}
			});
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					50.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(800);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.1f);

			getListView().setLayoutAnimation(controller);

		} else {
			if (modo == 1) {
				busquedaEnPestanaLocalizar = true;
				FilaPlayaAdapter playaAdapter = new FilaPlayaAdapter(ctx,
						android.R.layout.simple_list_item_1, valores,
						posicionUsuario);
				setListAdapter(playaAdapter);
				// The results replace listaPlayas so locate-tab clicks index them. They keep the
				// order of playas, which is by distance after a parsePlayas run.
				listaPlayas = valores;
			}

		}
		// Returning false leaves the SearchView's default submit handling in place.
		return false;
	}

	public boolean onQueryTextChange(String query) {

		return false;
	}

	/**
	 * Home runs parsePlayas again, 'Contacto' (matched by title) opens About, and the two mode
	 * items store the startup tab and tick themselves. The stored mode takes effect at the next
	 * onCreate and leaves the modo field as it is. The method always returns true, marking the
	 * selection as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			parsePlayas pp = new parsePlayas();
			// Ponemos la ejecución en marcha
			pp.execute();

			break;

		}
		if (item.getTitle().equals("Contacto")) {
			Intent about = new Intent(getBaseContext(), About.class);
			startActivity(about);

		}

		if (item.getItemId() == R.id.menu_provincias) {
			// commit writes synchronously. onPrepareOptionsMenu reads this value to tick the item
			// the next time the menu is shown.
			editor.putInt("modo", 0);
			editor.commit();
			item.setChecked(true);

		}

		if (item.getItemId() == R.id.menu_localizar) {
			editor.putInt("modo", 1);
			editor.commit();
			item.setChecked(true);
		}
		return true;
	}

	/**
	 * In the provinces tab, Back clears the search flags and climbs one drill-down level; only at
	 * level 0 does it leave the activity. Level 1 returns to the top province list, and level 2
	 * restores the saved locality list and province title. In the locate tab, Back clears that
	 * tab's search flag and leaves at once.
	 */
	@Override
	public void onBackPressed() {
		if (modo == 0) {

			busquedaActiva = false;
			busquedaEnPestanaProvincias = false;
			if (nivelProvincia == 0) {
				super.onBackPressed();
			} else {
				if (nivelProvincia == 1) {
					listaProvincias = listaProvinciasCopia;
					nivelProvincia = 0;
					tituloProvincias.setText("Provincias");
					FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(
							ctx, android.R.layout.simple_list_item_1,
							listaProvincias);
					setListAdapter(playaAdapter);

					AnimationSet set = new AnimationSet(true);
					Animation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(800);
					animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							buscaSegunProvincias.setEnabled(true);
							buscaSegunPosicion.setEnabled(true);
						}
					});
					set.addAnimation(animation);

					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 50.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(800);
					set.addAnimation(animation);

					LayoutAnimationController controller = new LayoutAnimationController(
							set, 0.1f);

					getListView().setLayoutAnimation(controller);
					setSupportProgressBarIndeterminateVisibility(false);
				} else {
					if (nivelProvincia == 2) {

						// Both saved values are restored, so a further Back goes from level 1 to
						// the top list.
						listaProvincias = listaMunicipiosCopia;

						provinciaSeleccionada = provinciaSeleccionadaCopia;
						nivelProvincia = 1;
						tituloProvincias.setText(provinciaSeleccionada);

						FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(
								ctx, android.R.layout.simple_list_item_1,
								listaProvincias);
						setListAdapter(playaAdapter);
						AnimationSet set = new AnimationSet(true);
						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(800);
						animation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {

										buscaSegunProvincias.setEnabled(true);
										buscaSegunPosicion.setEnabled(true);

									}
								});
						set.addAnimation(animation);

						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 50.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						animation.setDuration(800);
						set.addAnimation(animation);

						LayoutAnimationController controller = new LayoutAnimationController(
								set, 0.1f);

						getListView().setLayoutAnimation(controller);
						setSupportProgressBarIndeterminateVisibility(false);

					}
				}
			}
		} else {
			if (modo == 1) {
				busquedaEnPestanaLocalizar = false;
			}
			super.onBackPressed();
		}

	}

	/**
	 * Looks up android.R.id.list once and caches it in mListView. The lookup needs the content
	 * view to be set already.
	 */
	protected ListView getListView() {
		if (mListView == null) {
			mListView = (ListView) findViewById(android.R.id.list);
		}
		return mListView;
	}

	/**
	 * Sets the ListAdapter used by the ListView.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	/**
	 * Returns the ListAdapter used by the ListView.
	 */
	protected ListAdapter getListAdapter() {
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
		// so this unwraps it and returns the adapter the caller set.
		ListAdapter adapter = getListView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		} else {
			return adapter;
		}
	}

	private ListView mListView;

	/**
	 * Background parse of playas.xml into playas, with no sorting and no view work. The loop is
	 * the same in all three tasks. START_DOCUMENT, the first event, replaces playas with an empty
	 * list, and each playa start tag begins a new object. The child tags nombre, localidad,
	 * provincia, enlace, latitud and longitud fill it from their text, and the closing playa tag
	 * appends it. Tags seen before the first playa are ignored because playaActual is still null,
	 * and any error is rethrown unchecked.
	 */
	class parsePlayasBusqueda extends AsyncTask<String, Void, Void> {

		boolean localizacionOk;

		@Override
		protected Void doInBackground(String... params) {

			XmlPullParser parser = Xml.newPullParser();
			ArrayList<playa> listaPlayasAsync = new ArrayList<playa>();
			localizacionOk = true;
			try {

				parser.setInput(is, null);
				int evento = parser.getEventType();
				playa playaActual = null;

				while (evento != XmlPullParser.END_DOCUMENT) {
					switch (evento) {
					// Cuando comienza el documento se crea la lista que
					// contendrá las playas
					case XmlPullParser.START_DOCUMENT:
						playas = new ArrayList<playa>();
						break;
					case XmlPullParser.START_TAG:
						String etiqueta = parser.getName();
						// Nuevo elemento playa
						if (etiqueta.equals("playa")) {
							playaActual = new playa();
						} else {
							// Se rellena el objeto playa
							if (playaActual != null) {
								// Latitude and longitude are stored as text; parsePlayas converts
								// them with Double.parseDouble when it sorts.
								if (etiqueta.equals("nombre"))
									playaActual.setNombre(parser.nextText());
								else if (etiqueta.equals("localidad"))
									playaActual.setLocalidad(parser.nextText());
								else if (etiqueta.equals("provincia"))
									playaActual
											.setProvincia(parser.nextText());
								else if (etiqueta.equals("enlace"))
									playaActual.setEnlace(parser.nextText());
								else if (etiqueta.equals("latitud"))
									playaActual.setLatitud(parser.nextText());
								else if (etiqueta.equals("longitud"))
									playaActual.setLongitud(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Si estamos en el final del elemento playa se añade al
						// array
						if (parser.getName().equals("playa")
								&& playaActual != null)
							playas.add(playaActual);
						break;
					}

					evento = parser.next();
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Runs the same parse as parsePlayasBusqueda, then builds the level-1 list for
	 * provinciaSeleccionada on the UI thread.
	 */
	class parsePlayasProvincia extends AsyncTask<String, Void, Void> {

		boolean localizacionOk;

		@Override
		protected Void doInBackground(String... params) {

			XmlPullParser parser = Xml.newPullParser();

			ArrayList<playa> listaPlayasAsync = new ArrayList<playa>();
			localizacionOk = true;
			try {

				parser.setInput(is, null);
				int evento = parser.getEventType();
				playa playaActual = null;

				while (evento != XmlPullParser.END_DOCUMENT) {
					switch (evento) {
					// Cuando comienza el documento se crea la lista que
					// contendrá las playas
					case XmlPullParser.START_DOCUMENT:
						playas = new ArrayList<playa>();
						break;
					case XmlPullParser.START_TAG:
						String etiqueta = parser.getName();
						// Nuevo elemento playa
						if (etiqueta.equals("playa")) {

							playaActual = new playa();
						} else {
							// Se rellena el objeto playa
							if (playaActual != null) {
								if (etiqueta.equals("nombre"))
									playaActual.setNombre(parser.nextText());
								else if (etiqueta.equals("localidad"))
									playaActual.setLocalidad(parser.nextText());
								else if (etiqueta.equals("provincia"))
									playaActual
											.setProvincia(parser.nextText());
								else if (etiqueta.equals("enlace"))
									playaActual.setEnlace(parser.nextText());
								else if (etiqueta.equals("latitud"))
									playaActual.setLatitud(parser.nextText());
								else if (etiqueta.equals("longitud"))
									playaActual.setLongitud(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Si estamos en el final del elemento playa se añade al
						// array
						if (parser.getName().equals("playa")
								&& playaActual != null)
							playas.add(playaActual);
						break;
					}

					evento = parser.next();
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Collects the distinct localities of the selected province in file order. The inner
			// loop scans the names collected so far, so a locality shared by many beaches appears
			// once. Example: beaches in localities A, B, A give the list A, B.
			listaProvincias = new ArrayList<String>();
			playa p;
			for (int i = 0; i < playas.size(); i++) {
				p = playas.get(i);

				if (p.getProvincia().equals(provinciaSeleccionada)) {
					boolean existe = false;
					for (int j = 0; j < listaProvincias.size(); j++) {
						if (listaProvincias.get(j).equals(p.getLocalidad())) {
							existe = true;
						}
					}
					if (!existe) {
						listaProvincias.add(p.getLocalidad());
					}

				}

			}
			FilaProvinciaAdapter playaAdapter = new FilaProvinciaAdapter(ctx,
					android.R.layout.simple_list_item_1, listaProvincias);
			setListAdapter(playaAdapter);

			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(800);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					buscaSegunProvincias.setEnabled(true);
					buscaSegunPosicion.setEnabled(true);

				}
			});
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					50.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(800);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.1f);

			getListView().setLayoutAnimation(controller);
			setSupportProgressBarIndeterminateVisibility(false);

		}
	}

	/**
	 * Parses playas.xml and sorts all beaches by straight-line distance from the user's position.
	 * It keeps the nearest hundred in listaPlayas, then on the UI thread shows them, with a
	 * warning when no position was held or the list is empty. After the animation it can ask,
	 * once, which tab to open at start.
	 */
	class parsePlayas extends AsyncTask<String, Void, Void> {

		boolean localizacionOk;

		@Override
		protected Void doInBackground(String... params) {

			XmlPullParser parser = Xml.newPullParser();
			ArrayList<playa> listaPlayasAsync = new ArrayList<playa>();
			localizacionOk = true;
			try {

				parser.setInput(is, null);
				int evento = parser.getEventType();
				playa playaActual = null;

				while (evento != XmlPullParser.END_DOCUMENT) {
					switch (evento) {
					// Cuando comienza el documento se crea la lista que
					// contendrá las playas
					case XmlPullParser.START_DOCUMENT:
						playas = new ArrayList<playa>();
						break;
					case XmlPullParser.START_TAG:
						String etiqueta = parser.getName();
						// Nuevo elemento playa
						if (etiqueta.equals("playa")) {
							playaActual = new playa();
						} else {
							// Se rellena el objeto playa
							if (playaActual != null) {
								if (etiqueta.equals("nombre"))
									playaActual.setNombre(parser.nextText());
								else if (etiqueta.equals("localidad"))
									playaActual.setLocalidad(parser.nextText());
								else if (etiqueta.equals("provincia"))
									playaActual
											.setProvincia(parser.nextText());
								else if (etiqueta.equals("enlace"))
									playaActual.setEnlace(parser.nextText());
								else if (etiqueta.equals("latitud"))
									playaActual.setLatitud(parser.nextText());
								else if (etiqueta.equals("longitud"))
									playaActual.setLongitud(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Si estamos en el final del elemento playa se añade al
						// array
						if (parser.getName().equals("playa")
								&& playaActual != null)
							playas.add(playaActual);
						break;
					}

					evento = parser.next();
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			// With no position held, distances are measured from the default coordinates and
			// localizacionOk is cleared so onPostExecute shows the warning.
			if (posicionUsuario == null) {
				posicionUsuarioComparacion = new Location("dymmyprovider");
				posicionUsuarioComparacion.setLatitude(40.416691);
				posicionUsuarioComparacion.setLongitude(-3.703854);
				localizacionOk = false;
			} else {
				posicionUsuarioComparacion = posicionUsuario;
			}

			// Each comparison builds two Locations from the stored text coordinates and measures
			// both against localizacionFija, which is captured when the comparator is created.
			// Text that is not a number makes Double.parseDouble throw NumberFormatException.
			Collections.sort(playas, new Comparator<playa>() {
				Location localizacionFija = posicionUsuarioComparacion;

				public int compare(playa playaA, playa playaB) {
					Location l0 = new Location("");
					Location l1 = new Location("");

					l0.setLatitude(Double.parseDouble(playaA.getLatitud()));
					l0.setLongitude(Double.parseDouble(playaA.getLongitud()));

					l1.setLatitude(Double.parseDouble(playaB.getLatitud()));
					l1.setLongitude(Double.parseDouble(playaB.getLongitud()));

					// Float.compareTo puts nearer beaches first.
					Float x = l0.distanceTo(localizacionFija);
					Float y = l1.distanceTo(localizacionFija);

					int ret = x.compareTo(y);
					if (ret == -1 || ret == 1 || ret == 0)
						return ret;
					return -1;
				}
			});
			// Keeps at most 100 beaches: with 250 beaches, the first 100 after sorting; with 40,
			// all 40.
			for (int i = 0; i < 100 && playas.size() > i; i++) {
				listaPlayasAsync.add(playas.get(i));
			}
			// Assigned on the background thread; AsyncTask makes the new list visible to
			// onPostExecute.
			listaPlayas = listaPlayasAsync;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Warns when there was no position or no beach; the list is still shown afterwards.
			if (!localizacionOk || listaPlayas.size() == 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);

				alertDialogBuilder.setTitle("Atención");
				alertDialogBuilder
						.setMessage(
								"Active la ubicación para encontrar las playas más cercanas o realice una búsqueda. Si está activada, vuelva a intentarlo pulsando sobre Localizar")
						.setCancelable(false)
						.setPositiveButton("Aceptar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

			// Passes posicionUsuario itself rather than the comparison point, so the adapter gets
			// null when no position was held.
			FilaPlayaAdapter playaAdapter = new FilaPlayaAdapter(ctx,
					android.R.layout.simple_list_item_1, listaPlayas,
					posicionUsuario);
			setListAdapter(playaAdapter);
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(800);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					buscaSegunProvincias.setEnabled(true);
					buscaSegunPosicion.setEnabled(true);
					// First-run prompt. It is shown only while 'firstExecution' is 0, and the flag
					// is set to 1 right after, whichever button is pressed, so it appears once.
					// 'Sí' stores mode 1 and 'No' stores mode 0, both for the next start. The
					// block is skipped only when there was no position and the list is empty.
					if (localizacionOk || listaPlayas.size() != 0) {
						int primeraEjecucion = sharedPref.getInt(
								"firstExecution", 0);
						// A new editor is taken and kept in the field, and the dialog's buttons
						// use it when pressed later.
						editor = sharedPref.edit();
						if (primeraEjecucion == 0) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									MainActivity.this);
							alertDialogBuilder.setTitle("Configuración");
							alertDialogBuilder
									.setMessage(
											"¿Desea establecer este modo por defecto al arrancar la aplicación?\n\n"
													+ "Si elije 'Sí', el modo 'Localizar' activará "
													+ "el GPS por defecto al arrancar iPlaya para localizarle y mostrar las playas más cercanas a su "
													+ "ubicación actual.\n\n" + 
													"Si elije 'No', el modo 'Provincias' arrancará por defecto iPlaya"
													+ " en la ventana de selección de provincia.\n\n" + 
													"Puede cambiar este ajuste desde las opciones de la barra de navegación superior.")
											.setCancelable(false)
											.setPositiveButton(
													"Sí",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
															editor.putInt(
																	"modo", 1);
															editor.commit();
														}
													})
											.setNeutralButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															editor.putInt(
																	"modo", 0);
															editor.commit();
														}
													});
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							alertDialog.show();
						}
						editor.putInt("firstExecution", 1);
						editor.commit();
					}
				}
			});
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					50.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(800);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.1f);

			getListView().setLayoutAnimation(controller);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
