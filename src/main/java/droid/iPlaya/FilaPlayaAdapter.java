package droid.iPlaya;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import droid.iPlayaObj.playas.playa;

import java.util.List;

// Este adaptador se encarga de establecer el contenido (adaptar) los elementos de la lista de playas
public class FilaPlayaAdapter extends ArrayAdapter<playa> {
    
	/**
	 * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	static class PlayaHolder {  // estructura que se rellena con los datos del objeto playa
       
        TextView txtTitle,locTitle, distTitle;
    }
    
	Context context;
    List<playa> data = null;
    int layoutResourceId;
    Location usuario;
    
    public FilaPlayaAdapter(Context context, int resource, List<playa> objects, Location usuario) {
        super(context, resource, objects);
        
 
        this.layoutResourceId = resource;
        this.context = context;
        this.data = objects;
        this.usuario = usuario;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// Bloque de código ejecutado cada vez que se muestra un elemento de la lista
    	View row = convertView;
        PlayaHolder holder = null;

        // A row is inflated and styled only when no recycled view is offered. A recycled row
        // already carries its holder in the tag.
        if(row == null) {
            
        	// Inflado de la vista y recogida de los objetos que se introducirán en el adaptador
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.tarjetaplaya, parent, false);

            holder = new PlayaHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.nombrePlaya);
            holder.locTitle = (TextView) row.findViewById(R.id.localidadPlaya);
            holder.distTitle = (TextView) row.findViewById(R.id.distanciaPlaya);
            
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(),
                    "fonts/Quicksand-Regular.ttf");
            holder.txtTitle.setTypeface(tf);
            holder.txtTitle.setTextSize(22);
            
            holder.locTitle.setTypeface(tf);
            holder.locTitle.setTextSize(12);
            // The distance text keeps the layout's default typeface and gets only a smaller size.
            holder.distTitle.setTextSize(12);
            

            row.setTag(holder);
        } else {
            holder = (PlayaHolder) row.getTag();
        }
        
        // Generación de los datos de salida
        
        // Nombre
        String nombre = data.get(position).getNombre();       
        holder.txtTitle.setText(nombre);
        
        // Localidad
        String localidad = data.get(position).getLocalidad();       
        holder.locTitle.setText(localidad);
        
        // Distancia: si hay datos de localización, calcularlos, si no, dejarlo como "N/A"
        Location playaLoc = new Location("");
        // A latitude or longitude that is not numeric throws here and stops the row from binding.
        playaLoc.setLatitude(Double.parseDouble(data.get(position).getLatitud()));
        playaLoc.setLongitude(Double.parseDouble(data.get(position).getLongitud()));
        String distancia = "N/A";
        // Without a user location, the text stays "N/A".
        if (usuario != null){
        	float distancia1 = playaLoc.distanceTo(usuario);
        	// Rounds metres to tenths of a km, for example 12345 m gives 123.45, which rounds to
        	// 123, and that gives "12.3 km". 12000 m gives "12.0 km".
        	float distancia2 = Math.round(distancia1/(100));
        	float distancia3 = distancia2/10;
        	distancia = distancia3 + " km";
        }
        holder.distTitle.setText(distancia);
        
        
        return row;
    }
}
