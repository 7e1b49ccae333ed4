/*
 * Activity that only inflates the tarjeta_mapa layout; map is never assigned here, and ctx is set
 * only by the one-argument constructor.
 */
package droid.iPlaya;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;

public class TarjetaMapa extends FragmentActivity {

	GoogleMap map;
	Context ctx;
	
	public TarjetaMapa() {
	}

	public TarjetaMapa(Context c){
	this.ctx = c;	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarjeta_mapa);
	}
	
	
}
