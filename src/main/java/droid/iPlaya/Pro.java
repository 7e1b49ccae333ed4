/*
 * Shows one beach's coordinates with the action bar hidden: onCreate reads the latitud and
 * longitud string extras of its starting intent and joins them as "lat, lon" in the Quicksand
 * font.
 */
package droid.iPlaya;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

// Activity abierta desde el botón Pro del detalle de una playa
public class Pro extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro);

		getSupportActionBar().hide();

		Typeface tf = Typeface.createFromAsset(this.getApplicationContext().getAssets(),
                "fonts/Quicksand-Regular.ttf");

		TextView coordenadas = (TextView) findViewById(R.id.textCoordenadas);
		coordenadas.setTypeface(tf);
		// A missing extra is joined as the text null, so only latitud gives "38.5370, null".
		coordenadas.setText(getIntent().getStringExtra("latitud") + ", "
				+ getIntent().getStringExtra("longitud"));
	}

}
