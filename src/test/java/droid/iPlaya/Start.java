package droid.iPlaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test: the host's part of starting iPlaya under Robolectric, for the README's start
 * command, on a 1080 x 1920 phone screen. MainActivity is launched from the launcher intent, the 3 s splash is let pass, the
 * screen is saved to target/main.png and the rows of the list are printed. With
 * -Dtoques="A Coruña/A Coruña/Riazor" each named row is tapped in turn; a detail screen that the
 * taps open is started too, given time to load its cards from the servers named by iplaya.aemet
 * and iplaya.ocupacion, and saved to target/detalle.png, then scrolled to its last cards and saved
 * to target/detalle-fin.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("droid.iPlaya");
		Activity main = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		pasa(main, 3000);
		String toques = System.getProperty("toques", "");
		for (String fila : toques.isEmpty() ? new String[0] : toques.split("/")) {
			ListView list = (ListView) main.findViewById(android.R.id.list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (texto(list.getAdapter().getView(i, null, list)).startsWith(fila)) {
					list.performItemClick(list.getChildAt(i), i, i);
					break;
				}
			}
			pasa(main, 1000);
		}
		guarda(main, "target/main.png");
		imprime(main);
		Intent detalle = shadowOf(main).getNextStartedActivity();
		if (detalle != null) {
			System.out.println("Abre " + detalle.getComponent().getShortClassName() + " " + detalle.getExtras());
			DetallePlaya d = Robolectric.buildActivity(DetallePlaya.class, detalle).setup().get();
			pasa(d, 5000);
			guarda(d, "target/detalle.png");
			imprime(d);
			// Scrolled to the last cards, as a user scrolls down the list.
			for (int i = 0; i < d.getListView().getCount(); i++) {
				d.getListView().scrollListBy(d.getListView().getHeight() / 2);
				pasa(d, 100);
			}
			guarda(d, "target/detalle-fin.png");
		}
	}

	/** Lets the given time pass on the main thread, drawing the screen as it goes. */
	static void pasa(Activity a, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			dibuja(a);
			Thread.sleep(20);
		}
	}

	static Bitmap dibuja(Activity a) {
		View root = a.getWindow().getDecorView();
		// A screen's frame clock: the time that view animations are drawn at.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void guarda(Activity a, String file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		dibuja(a).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Pantalla guardada en " + file);
	}

	static void imprime(Activity a) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + texto(list.getAdapter().getView(i, null, list)));
		}
	}

	static String texto(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			String t = texto(((android.view.ViewGroup) v).getChildAt(i));
			sb.append(sb.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
		}
		return sb.toString();
	}
}
