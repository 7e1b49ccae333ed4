/*
 * Robolectric tests of About, Pro and TarjetaMapa. About is opened the way menu item 1 of
 * MainActivity opens it, then each button is checked for the link or mail chooser it starts, plus
 * the toast shown when no mail app can take the mail. Pro is opened from a DetallePlaya served by
 * DetallePlayaTest's server, and TarjetaMapa straight from its intent.
 */
package droid.iPlaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	static About aboutDesdeElMenu() {
		MainActivity a = MainActivityTest.inicia();
		((MenuBuilder) a.m).performItemAction(a.m.getItem(1), 0);
		// Built from the intent MainActivity started, so About gets exactly what the menu passes.
		return Robolectric.buildActivity(About.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aboutUsesQuicksandAndEachButtonOpensItsLinkOrTheMailChooser() {
		About about = aboutDesdeElMenu();
		assertFalse(about.getSupportActionBar().isShowing());
		Typeface quicksand = ((TextView) about.findViewById(R.id.textView1)).getTypeface();
		// The custom font cannot be named directly, so it is checked against the typeface of a
		// plain new TextView.
		assertNotEquals(new TextView(about).getTypeface(), quicksand);
		assertEquals(quicksand, ((TextView) about.findViewById(R.id.textView6)).getTypeface());

		// Buttons and links are paired by index; both arrays must keep the same length and order.
		int[] botones = { R.id.button1, R.id.Button01, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7 };
		String[] enlaces = { "http://perfil-uno.example", "http://perfil-dos.example",
				"https://twitter.com/beach_app_demo", "http://www.facebook.com/beachappdemo",
				"https://www.youtube.com/channel/beachappdemo", "http://www.beach-app.example",
				"http://www.beach-app.example/Android/politica-privacidad.html" };
		for (int i = 0; i < botones.length; i++) {
			about.findViewById(botones[i]).performClick();
			Intent enlace = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, enlace.getAction());
			assertEquals(enlaces[i], enlace.getDataString());
		}

		about.findViewById(R.id.button2).performClick();
		Intent selector = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		// The mail intent travels inside the chooser as EXTRA_INTENT.
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", correo.getType());
		assertEquals("contacto@beach-app.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aboutMailWithoutAMailAppShowsTheToast() {
		About about = aboutDesdeElMenu();
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves, which makes About show its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.button2).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proFromTheDetailShowsTheBeachCoordinates() throws Exception {
		// This class has no @Before, so the detail's server is started here; the call does nothing
		// if it is already running.
		DetallePlayaTest.servidores();
		DetallePlaya d = DetallePlayaTest.abre(DetallePlayaTest.extras("levante-0303101", "Levante", "Benidorm",
				"38.5370", "-0.1220"));
		d.findViewById(R.id.button8).performClick();
		Pro pro = Robolectric.buildActivity(Pro.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertFalse(pro.getSupportActionBar().isShowing());
		TextView coordenadas = (TextView) pro.findViewById(R.id.textCoordenadas);
		assertEquals("38.5370, -0.1220", coordenadas.getText().toString());
		assertNotEquals(new TextView(pro).getTypeface(), coordenadas.getTypeface());
	}

	@Test
	public void tarjetaMapaOpensFromItsIntentAndShowsItsLayout() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarjetaMapa.class);
		// A non-null result means the manifest declares TarjetaMapa.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		TarjetaMapa mapa = Robolectric.buildActivity(TarjetaMapa.class, intent).setup().get();
		assertEquals("VIENTO", ((TextView) mapa.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(mapa.findViewById(R.id.molino));
	}
}
