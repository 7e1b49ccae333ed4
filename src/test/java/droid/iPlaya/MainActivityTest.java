/*
 * Robolectric tests of MainActivity: the splash, the province, locality and beach lists, locate
 * mode with positions fed through a shadow LocationManager, search, and the menu with its saved
 * default mode. The static helpers inicia, espera, filas and toca are also used by
 * DetallePlayaTest and OtherScreensTest. Rows are compared as text through Start.texto, which
 * joins a row's TextViews with " | ". The saved mode lives in the preferences file
 * droid.iPlaya.preferencias, so an activity started later in the same test reads what an earlier
 * one wrote.
 */
package droid.iPlaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity and lets the 3 s splash pass. */
	static MainActivity inicia() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main looper is paused, so advancing its clock 3 s is what runs the splash's delayed
		// callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	/** Runs the main thread until the condition holds, while background tasks finish. */
	static void espera(Callable<Boolean> condicion) throws Exception {
		// Up to 500 rounds: idle runs work already posted to the main thread, and the 20 ms sleep
		// gives real background threads time, about 10 s in all.
		for (int i = 0; i < 500 && !condicion.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final check, so a condition never met fails with "timed out" instead of returning
		// silently.
		assertTrue("timed out", condicion.call());
	}

	static List<String> filas(MainActivity a) {
		ListView list = a.getListView();
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated anew, including rows off screen; a locate-mode row reads e.g.
			// "Orzán | A Coruña | 0.0 km".
			filas.add(Start.texto(list.getAdapter().getView(i, null, list)));
		}
		return filas;
	}

	static Intent toca(MainActivity a, int fila) {
		ListView list = a.getListView();
		// The row index doubles as the id; the result is the activity the tap started, or null
		// when the tap only changed the list.
		list.performItemClick(list.getAdapter().getView(fila, null, list), fila, fila);
		return shadowOf(a).getNextStartedActivity();
	}

	static Location en(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current time, like a fresh fix.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	static LocationManager ubicacion(boolean activa) {
		// Grants both location permissions, then turns the GPS and network providers on or off
		// together.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, activa);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, activa);
		return lm;
	}

	static int modoGuardado() {
		// 0 when nothing is saved; the menu test shows 1 after choosing Localizar and 0 after
		// Provincias.
		return RuntimeEnvironment.getApplication().getSharedPreferences("droid.iPlaya.preferencias", Context.MODE_PRIVATE).getInt("modo", 0);
	}

	@Test
	public void startShowsTheActionBarTabsAdAndProvincesAfterTheSplash() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before the 3 s pass, the action bar is hidden and the splash covers the screen.
		assertFalse(a.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, a.findViewById(R.id.splash).getVisibility());
		assertTrue(a.getSupportActionBar().isShowing());
		assertEquals("iPlaya", ((TextView) a.getSupportActionBar().getCustomView()).getText().toString());
		assertEquals("Provincias", ((TextView) a.findViewById(R.id.textProvincias)).getText().toString());
		assertEquals("Localizar", ((TextView) a.findViewById(R.id.textLocalizacion)).getText().toString());
		assertTrue(((RelativeLayout) a.findViewById(R.id.anuncio)).getChildAt(0) instanceof AdView);
		List<String> filas = filas(a);
		assertEquals(24, filas.size());
		assertEquals("A Coruña", filas.get(0));
		assertEquals("Valencia", filas.get(23));
		// a.playas fills in the background; these tests expect 7 beaches from the served list.
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return a.playas != null && a.playas.size() == 7;
			}
		});
	}

	@Test
	public void provincesListLocalitiesThenBeachesThenOpenTheDetailAndBackGoesUp() throws Exception {
		final MainActivity a = inicia();
		// Row 0 is A Coruña, whose localities appear after a background load.
		toca(a, 0);
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).equals(Arrays.asList("A Coruña", "Ferrol"));
			}
		});
		assertEquals("A Coruña", ((TextView) a.findViewById(R.id.textProvincias)).getText().toString());
		toca(a, 0);
		assertEquals(Arrays.asList("Riazor", "Orzán"), filas(a));

		// Row 1 is Orzán, and the extras below are exactly what DetallePlayaTest.extras
		// reproduces.
		Intent detalle = toca(a, 1);
		assertEquals(DetallePlaya.class.getName(), detalle.getComponent().getClassName());
		assertEquals("orzan-1503002", detalle.getStringExtra("url"));
		assertEquals("municipios/a-coruna-15030", detalle.getStringExtra("url2"));
		assertEquals("Orzán", detalle.getStringExtra("nombre"));
		assertEquals("No disponible", detalle.getStringExtra("distancia"));
		assertEquals("43.3716", detalle.getStringExtra("latitud"));
		assertEquals("-8.4046", detalle.getStringExtra("longitud"));
		assertEquals("A Coruña", detalle.getStringExtra("localidad"));

		// Each back press goes up one level, beaches to localities to provinces, and the last one
		// closes the screen.
		a.onBackPressed();
		assertEquals(Arrays.asList("A Coruña", "Ferrol"), filas(a));
		a.onBackPressed();
		assertEquals(24, filas(a).size());
		assertEquals("Provincias", ((TextView) a.findViewById(R.id.textProvincias)).getText().toString());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void locateListsNearestFirstAndAsksTheDefaultModeOnce() throws Exception {
		LocationManager lm = ubicacion(true);
		final MainActivity a = inicia();

		// actualiza switches to locate mode, which shows "Localizando..." until a position
		// arrives.
		a.findViewById(R.id.actualiza).performClick();
		assertEquals("Localizando...", a.localizacion.getText().toString());
		// A fix at Orzán's own coordinates, so Orzán comes first at 0.0 km.
		shadowOf(lm).simulateLocation(en(43.3716, -8.4046));
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return a.getListView().getAdapter() instanceof FilaPlayaAdapter && filas(a).size() == 7;
			}
		});
		// Robolectric's Geocoder names no place for the app's own instance.
		assertEquals(a.getString(R.string.sin_ubicacion), a.localizacion.getText().toString());
		List<String> filas = filas(a);
		assertEquals("Orzán | A Coruña | 0.0 km", filas.get(0));
		assertEquals("Riazor | A Coruña | 0.5 km", filas.get(1));
		assertTrue(filas.get(2).startsWith("Doniños | Ferrol | "));
		float anterior = 0;
		for (String fila : filas) {
			// For "Riazor | A Coruña | 0.5 km", the cut starts two characters after the last '|'
			// and drops " km", leaving 0.5; each row must be no nearer than the one before.
			float km = Float.parseFloat(fila.substring(fila.lastIndexOf('|') + 2, fila.length() - 3));
			assertTrue(fila, km >= anterior);
			anterior = km;
		}
		Intent detalle = toca(a, 1);
		assertEquals("Riazor", detalle.getStringExtra("nombre"));
		assertEquals("0.5 km", detalle.getStringExtra("distancia"));
		assertEquals("municipios/a-coruna-15030", detalle.getStringExtra("url2"));

		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// About 2 s after the list, the Configuración dialog asks for the default mode; its
		// positive button saves 1.
		Start.pasa(a, 2000);
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Configuración", shadowOf(pregunta).getTitle().toString());
		pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, modoGuardado());
		ShadowAlertDialog.reset();
		a.findViewById(R.id.actualiza).performClick();
		// A second fix near La Caleta reorders the list, and no dialog follows this time, so the
		// question is asked once.
		shadowOf(lm).simulateLocation(en(36.53, -6.30));
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).get(0).startsWith("La Caleta");
			}
		});
		Start.pasa(a, 2000);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void locateWithLocationOffWarnsAndSortsFromMadrid() throws Exception {
		ubicacion(false);
		final MainActivity a = inicia();
		a.findViewById(R.id.actualiza).performClick();
		// With both providers off, a toast announces Madrid, and the nearest beach from there is
		// La Malvarrosa at about 30 km.
		assertEquals("Localización desactivada. Ubicación por defecto: Madrid", ShadowToast.getTextOfLatestToast());
		assertEquals("Ubicación desconocida", a.localizacion.getText().toString());
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).size() == 7;
			}
		});
		assertTrue(filas(a).get(0).startsWith("La Malvarrosa | Valencia | 30"));
	}

	@Test
	public void locateWithoutAFixIn10sUsesTheLastKnownLocationElseMadridWithADialog() throws Exception {
		LocationManager lm = ubicacion(true);
		final MainActivity a = inicia();
		a.findViewById(R.id.actualiza).performClick();
		// With no fix within 10 s, a dialog asks to turn location on and the list is sorted from
		// Madrid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(aviso).getMessage().toString().startsWith("Active la ubicación"));
		assertEquals(a.getString(R.string.sin_ubicacion_timeout), a.localizacion.getText().toString());
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).size() == 7 && filas(a).get(0).startsWith("La Malvarrosa");
			}
		});

		ShadowAlertDialog.reset();
		// With a last known network position in Málaga, the timeout uses it: no dialog, and La
		// Malagueta comes first at 0.0 km.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, en(36.7195, -4.4095));
		a.findViewById(R.id.actualiza).performClick();
		assertEquals("Localizando...", a.localizacion.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).get(0).startsWith("La Malagueta | Málaga | 0.0 km");
			}
		});

		// A fix before the timeout is kept: the next tap from Provincias measures from it.
		a.findViewById(R.id.actualiza).performClick();
		// This fix arrives before the timeout; idling past 10 s, then going to Provincias and
		// back, still sorts from Orzán.
		shadowOf(lm).simulateLocation(en(43.3716, -8.4046));
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).get(0).startsWith("Orzán");
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		a.findViewById(R.id.buttonProvincias).performClick();
		a.findViewById(R.id.actualiza).performClick();
		assertEquals("Orzán | A Coruña | 0.0 km", filas(a).get(0));

		// Without the permission the timeout still falls back to Madrid.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		a.findViewById(R.id.actualiza).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(a.getString(R.string.sin_ubicacion_timeout), a.localizacion.getText().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Active"));
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return filas(a).get(0).startsWith("La Malvarrosa") && a.buscaSegunPosicion.isEnabled();
			}
		});
	}

	static void busca(MainActivity a, String texto) {
		// Expands the search item, gives it focus as a device tap would, then submits the text.
		a.m.getItem(0).expandActionView();
		// The device's part: the field that the tap on the search icon focused.
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		a.sv.setQuery(texto, true);
	}

	@Test
	public void searchIgnoresAccentsAndCaseInBothModesAndEachTabKeepsItsQuery() throws Exception {
		final MainActivity a = inicia();
		espera(new Callable<Boolean>() {
			public Boolean call() {
				return a.playas != null && a.playas.size() == 7;
			}
		});
		// Upper case and accents still match Málaga; provinces-mode results read "name, locality".
		busca(a, "MÁLAGA");
		assertEquals(Arrays.asList("La Malagueta, Málaga"), filas(a));
		assertEquals("La Malagueta", toca(a, 0).getStringExtra("nombre"));

		busca(a, "zzz");
		assertEquals(0, filas(a).size());

		busca(a, "coruña");
		// The results keep this order, so row 2 is Orzán.
		assertEquals(Arrays.asList("Riazor, A Coruña", "Doniños, Ferrol", "Orzán, A Coruña"), filas(a));
		Intent detalle = toca(a, 2);
		assertEquals("Orzán", detalle.getStringExtra("nombre"));
		assertEquals("No disponible", detalle.getStringExtra("distancia"));

		// Switching to locate collapses the search; going back to provinces restores "coruña" and
		// its results.
		a.findViewById(R.id.actualiza).performClick();
		assertFalse(a.m.getItem(0).isActionViewExpanded());
		a.findViewById(R.id.buttonProvincias).performClick();
		assertTrue(a.m.getItem(0).isActionViewExpanded());
		assertEquals("coruña", a.sv.getQuery().toString());
		assertEquals(Arrays.asList("Riazor, A Coruña", "Doniños, Ferrol", "Orzán, A Coruña"), filas(a));

		a.findViewById(R.id.actualiza).performClick();
		busca(a, "levante");
		// In locate mode without a position, the distance shows as N/A, and the same text goes
		// into the extras.
		assertEquals(Arrays.asList("Levante | Benidorm | N/A"), filas(a));
		detalle = toca(a, 0);
		assertEquals("levante-0303101", detalle.getStringExtra("url"));
		assertEquals("N/A", detalle.getStringExtra("distancia"));
	}

	@Test
	public void menuOpensContactoAndSavesTheDefaultModeForTheNextStart() throws Exception {
		ubicacion(true);
		MainActivity a = inicia();
		assertTrue(a.m.findItem(R.id.menu_provincias).isChecked());
		((MenuBuilder) a.m).performItemAction(a.m.getItem(1), 0);
		assertEquals(About.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Choosing Localizar only saves 1; the running activity keeps modo 0 until the next start.
		a.m.performIdentifierAction(R.id.menu_localizar, 0);
		assertEquals(1, modoGuardado());
		assertEquals(0, a.modo);

		// The next start reads the saved 1: it begins locating, lineaLocalizar is 5 high and the
		// menu checks Localizar.
		MainActivity siguiente = inicia();
		assertEquals(1, siguiente.modo);
		assertEquals("Localizando...", siguiente.localizacion.getText().toString());
		assertEquals(5, siguiente.findViewById(R.id.lineaLocalizar).getLayoutParams().height);
		assertTrue(siguiente.m.findItem(R.id.menu_localizar).isChecked());
		assertFalse(siguiente.m.findItem(R.id.menu_provincias).isChecked());

		siguiente.m.performIdentifierAction(R.id.menu_provincias, 0);
		assertEquals(0, modoGuardado());
	}
}
