/*
 * Robolectric tests of the beach detail screen DetallePlaya, fed by a local HTTP server that setUp
 * starts once and that both service URL properties point at. A test reaches the detail in one of
 * two ways. desdeProvincias taps through MainActivity, and extras builds the same intent directly.
 * abre then waits for all seven cards, and tarjeta inflates one card by position: 0 occupancy, 1
 * forecast, 2 water and UV, 3 wind, 4 waves, 5 tides, 6 sun. The last tests cover occupancy types,
 * failed answers and the error dialog.
 */
package droid.iPlaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetallePlayaTest {

	/**
	 * Static, so one server serves every test in the JVM, including OtherScreensTest, which calls
	 * servidores itself.
	 */
	private static HttpServer servidor;

	/** Starts the stand-in servers once and points the app's settings at them. */
	static void servidores() throws IOException {
		// The null check makes repeated calls cheap: later tests reuse the running server and the
		// properties already set.
		if (servidor == null) {
			// Port 0 lets the system pick a free port; the files come from stubs/data and the
			// beach list from the app's own playas.xml.
			servidor = StandInServer.start(0, new File("stubs/data"), new File("src/main/assets/playas.xml"));
			// The URL is built from the port actually bound, so both properties share one loopback
			// base URL.
			String url = "http://127.0.0.1:" + servidor.getAddress().getPort();
			System.setProperty("iplaya.aemet", url);
			System.setProperty("iplaya.ocupacion", url);
		}
	}

	@Before
	public void setUp() throws IOException {
		servidores();
	}

	/** The detail that MainActivity opens for a beach reached through its province and locality. */
	static Intent desdeProvincias(String provincia, final String localidad, String playa) throws Exception {
		// Rows are matched by exact text, and the localities load in the background, so the wait
		// sits between the province tap and the locality tap.
		final MainActivity a = MainActivityTest.inicia();
		MainActivityTest.toca(a, MainActivityTest.filas(a).indexOf(provincia));
		MainActivityTest.espera(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivityTest.filas(a).contains(localidad);
			}
		});
		MainActivityTest.toca(a, MainActivityTest.filas(a).indexOf(localidad));
		// Returns the intent the beach tap started, which abre then turns into the detail
		// activity.
		return MainActivityTest.toca(a, MainActivityTest.filas(a).indexOf(playa));
	}

	/** The extras that MainActivity gives the detail, for a beach of assets/playas.xml. */
	static Intent extras(String url, String nombre, String localidad, String lat, String lon) {
		// Same keys as MainActivity's extras, with url2 left empty and distancia "No disponible"
		// as in provinces mode.
		return new Intent(RuntimeEnvironment.getApplication(), DetallePlaya.class).putExtra("url", url)
				.putExtra("url2", "").putExtra("nombre", nombre).putExtra("distancia", "No disponible")
				.putExtra("latitud", lat).putExtra("longitud", lon).putExtra("localidad", localidad);
	}

	/** Opens the detail and waits until every card, the occupancy one last, is in its list. */
	static DetallePlaya abre(Intent intent) throws Exception {
		// setup runs create, start and resume, but the cards arrive later from background work,
		// hence the wait.
		final DetallePlaya d = Robolectric.buildActivity(DetallePlaya.class, intent).setup().get();
		MainActivityTest.espera(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first card arrives, and the count reaches 7 only
				// when the occupancy card has been added too.
				return d.getListView().getAdapter() != null && d.getListView().getAdapter().getCount() == 7;
			}
		});
		return d;
	}

	static View tarjeta(DetallePlaya d, int posicion) {
		ListView list = d.getListView();
		// A null convertView makes the adapter inflate a fresh view, so cards below the visible
		// rows can be read as well.
		return list.getAdapter().getView(posicion, null, list);
	}

	static String texto(View tarjeta, int id) {
		return ((TextView) tarjeta.findViewById(id)).getText().toString();
	}

	static void icono(View tarjeta, int id, int drawable) {
		// Two loads of the same drawable resource are separate objects that share one
		// ConstantState, so comparing states checks which icon is shown.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDrawable(drawable).getConstantState(),
				((ImageView) tarjeta.findViewById(id)).getDrawable().getConstantState());
	}

	static String[] mareas(DetallePlaya d) {
		View t = tarjeta(d, 5);
		// Read in the order marea1, marea4, marea3, marea2, which is the time order the assertions
		// list, e.g. "06:12 12:25 18:37 23:50".
		return new String[] { texto(t, R.id.marea1), texto(t, R.id.marea4), texto(t, R.id.marea3),
				texto(t, R.id.marea2) };
	}

	@Test
	public void detailShowsEveryCardFromTheServersAndProOpensWithTheCoordinates() throws Exception {
		DetallePlaya d = abre(desdeProvincias("A Coruña", "A Coruña", "Riazor"));
		assertEquals("Riazor, A Coruña", ((TextView) d.findViewById(R.id.subtitulo)).getText().toString());
		assertEquals("No disponible", ((TextView) d.findViewById(R.id.distancia)).getText().toString());
		// The map card prints the coordinates with four decimals and zoom 16.
		assertEquals("Mapa: 43.3690, -8.4100 (zoom 16)",
				((TextView) d.findViewById(R.id.mapaDetalle)).getText().toString());
		// The progress bar is gone once every card is in the list.
		assertEquals(View.GONE, d.findViewById(R.id.progressBar1).getVisibility());

		View ocupacion = tarjeta(d, 0);
		assertEquals("Ocupación baja", texto(ocupacion, R.id.ocupacion));
		// The occupancy colour is read back from the ColorDrawable background of ocupacioncolor.
		assertEquals(Color.parseColor("#A3B223"),
				((ColorDrawable) ocupacion.findViewById(R.id.ocupacioncolor).getBackground()).getColor());
		assertEquals("12:30", texto(ocupacion, R.id.ocupacionhora));

		View pronostico = tarjeta(d, 1);
		assertEquals("16°", texto(pronostico, R.id.temperatura1));
		assertEquals("14°", texto(pronostico, R.id.temperaturatomorrow));
		icono(pronostico, R.id.icono0, R.drawable.nuboso);
		icono(pronostico, R.id.icono1, R.drawable.poconuboso);
		icono(pronostico, R.id.icono3, R.drawable.intervalosnubosos);
		icono(pronostico, R.id.icono4, R.drawable.lluvia);

		View agua = tarjeta(d, 2);
		assertEquals("15", texto(agua, R.id.tempAguaHoy));
		assertEquals("2", texto(agua, R.id.uvHoy));
		assertEquals("1", texto(agua, R.id.uvMan));
		assertEquals("Fresco", texto(agua, R.id.sensHoy));
		assertEquals("Frío", texto(agua, R.id.sensMan));

		View viento = tarjeta(d, 3);
		assertEquals("moderado", texto(viento, R.id.TextView04));
		// One animation per half-day: 3500 ms pairs with "moderado" here, 2000 ms with the other
		// half.
		assertEquals(3500, viento.findViewById(R.id.molino).getAnimation().getDuration());
		assertEquals(2000, viento.findViewById(R.id.molino2).getAnimation().getDuration());

		View oleaje = tarjeta(d, 4);
		assertEquals("OLEAJE", texto(oleaje, R.id.textView1));
		icono(oleaje, R.id.molino, R.drawable.oleajemoderado);
		icono(oleaje, R.id.molino2, R.drawable.oleajefuerte);

		assertEquals("06:12 12:25 18:37 23:50", String.join(" ", mareas(d)));
		assertTrue(((LinearLayout) tarjeta(d, 5).findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);

		View sol = tarjeta(d, 6);
		SunriseSunsetCalculator calculo = new SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location("43.3690", "-8.4100"), "Europe/Madrid");
		// The same library, place and time zone as the app compute today's times, so the check
		// holds on any date.
		assertEquals(calculo.getOfficialSunriseForDate(Calendar.getInstance()), texto(sol, R.id.labelSalidaSol));
		assertEquals(calculo.getOfficialSunsetForDate(Calendar.getInstance()), texto(sol, R.id.labelPuestaSol));

		// button8 starts Pro with the coordinates passed on as the same strings the detail
		// received.
		d.findViewById(R.id.button8).performClick();
		Intent pro = shadowOf(d).getNextStartedActivity();
		assertEquals(Pro.class.getName(), pro.getComponent().getClassName());
		assertEquals("43.3690", pro.getStringExtra("latitud"));
		assertEquals("-8.4100", pro.getStringExtra("longitud"));
	}

	@Test
	public void windAndWavesFollowTheirStrengthForEachHalfDay() throws Exception {
		// Built from extras, skipping the main screen; Orzán's server data differs from Riazor's
		// in both half-days.
		DetallePlaya d = abre(extras("orzan-1503002", "Orzán", "A Coruña", "43.3716", "-8.4046"));
		View viento = tarjeta(d, 3);
		// In these cases a shorter spin pairs with a stronger wave icon: 6000 ms with oleajedebil,
		// 3500 with oleajemoderado, 2000 with oleajefuerte.
		assertEquals(6000, viento.findViewById(R.id.molino).getAnimation().getDuration());
		assertEquals(3500, viento.findViewById(R.id.molino2).getAnimation().getDuration());
		assertEquals(2000, viento.findViewById(R.id.molinoMan).getAnimation().getDuration());
		View oleaje = tarjeta(d, 4);
		icono(oleaje, R.id.molino, R.drawable.oleajedebil);
		icono(oleaje, R.id.molinoMan, R.drawable.oleajefuerte);
		icono(tarjeta(d, 1), R.id.icono4, R.drawable.tormenta);
	}

	@Test
	public void tidesShowInTheirOrderWhicheverComesFirstOrAnEmptyCardWithoutATable() throws Exception {
		// Orzán's day starts with a tide after midnight, yet the times still come out in order;
		// Doniños has three, and "--.--" fills the fourth.
		assertEquals("00:50 07:02 13:15 19:30", String.join(" ",
				mareas(abre(extras("orzan-1503002", "Orzán", "A Coruña", "43.3716", "-8.4046")))));
		assertEquals("06:35 12:48 19:02 --.--", String.join(" ",
				mareas(abre(extras("doninos-1503701", "Doniños", "Ferrol", "43.4930", "-8.3190")))));

		DetallePlaya sinMareas = abre(extras("levante-0303101", "Levante", "Benidorm", "38.5370", "-0.1220"));
		// For Levante the tides card has no chart view at all.
		assertNull(tarjeta(sinMareas, 5).findViewById(R.id.chart));
	}

	@Test
	public void occupancyTextAndColourFollowEachTipoAndAnEmptyAnswerLeavesTheEmptyCard() throws Exception {
		// Columns: tipo_ocupacion, ocupacion, expected text, expected colour; e.g. tipo "3" with
		// "45" gives "Porcentaje de ocupación 45%" on #ffffff00.
		String[][] casos = {
				{ "0", "2", "Ocupación alta", "#FFD100" },
				{ "1", "0", "Sin Datos", "#ffffffff" },
				{ "1", "4", "Ocupación muy alta", "#FD6A3E" },
				{ "2", "2", "Ocupación media", "#FFD100" },
				{ "2", "", "Completa", "#FD6A3E" },
				{ "3", "45", "Porcentaje de ocupación 45%", "#ffffff00" } };
		for (String[] caso : casos) {
			// A fresh adapter per case, so the card under test is always at position 0.
			FilaDetalleAdapter adapter = new FilaDetalleAdapter(RuntimeEnvironment.getApplication());
			// ocupacion_hora is JSON null in every case, which each card shows as "Sin hora".
			adapter.addItem8(new FilaDetalleObject(), 1, new JSONArray("[{\"ocupacion\":\"" + caso[1]
					+ "\",\"tipo_ocupacion\":\"" + caso[0] + "\",\"ocupacion_hora\":null}]"));
			View tarjeta = adapter.getView(0, null, null);
			assertEquals(caso[2], texto(tarjeta, R.id.ocupacion));
			assertEquals(Color.parseColor(caso[3]),
					((ColorDrawable) tarjeta.findViewById(R.id.ocupacioncolor).getBackground()).getColor());
			assertEquals("Sin hora", texto(tarjeta, R.id.ocupacionhora));
		}

		DetallePlaya d = abre(extras("doninos-1503701", "Doniños", "Ferrol", "43.4930", "-8.3190"));
		// Doniños gets an empty occupancy answer, and its card has no ocupacion view.
		assertNull(tarjeta(d, 0).findViewById(R.id.ocupacion));

		// No answer at all (here a 500) leaves the empty card too.
		d.covidInfoJson = null;
		// getCovidData is an inner class, so it is created on the running activity with d.new.
		final DetallePlaya.getCovidData sinRespuesta = d.new getCovidData();
		sinRespuesta.execute("http://127.0.0.1:" + servidor.getAddress().getPort() + "/getCovid.php");
		// AsyncTask marks itself FINISHED only after onPostExecute has run on the main thread, so
		// the card is checked after its result is handled.
		MainActivityTest.espera(new Callable<Boolean>() {
			public Boolean call() {
				return sinRespuesta.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		assertNull(tarjeta(d, 0).findViewById(R.id.ocupacion));
	}

	@Test
	public void aemetFailingShowsTheErrorDialogWhoseAceptarClosesTheScreen() throws Exception {
		// No forecast file, then one with fewer than two days.
		for (String url : new String[] { "sin-playa-9999999", "sin-dias-9999998" }) {
			// Clears the dialog kept from the previous URL, so the wait below needs a new one.
			ShadowAlertDialog.reset();
			// Built directly rather than through abre, because this test waits for the dialog, not
			// the seven cards.
			final DetallePlaya d = Robolectric.buildActivity(DetallePlaya.class,
					extras(url, "Sin playa", "Ninguna", "40.0", "-3.0")).setup().get();
			MainActivityTest.espera(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(error).getMessage().toString().startsWith("Error en el servicio de la AEMET"));
			// The positive button is Aceptar; idling the main looper runs the work the click posts
			// before isFinishing is checked.
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(d.isFinishing());
		}
	}
}
