/*
 * Renders each String of a list as one row from the tarjetaprovincia layout, reusing recycled rows
 * through a holder stored in the row tag so the view lookup and font setup run only when a row is
 * first inflated.
 */
package droid.iPlaya;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FilaProvinciaAdapter extends ArrayAdapter<String> {
 	
	static class PlayaHolder {
 		TextView txtTitle;
 	}
 	
	Context context;
	List<String> data = null;
	int layoutResourceId;
 	
	public FilaProvinciaAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
 
		this.layoutResourceId = resource;
		this.context = context;
		this.data = objects;
	}
 	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 	    
		View row = convertView;
		PlayaHolder holder = null;
 
		// convertView is null only for a new row; recycled rows already carry their holder,
		// typeface and 22 sp text size.
		if(row == null) {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.tarjetaprovincia, parent, false);
             
			holder = new PlayaHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.nombreProvincia);

            Typeface tf = Typeface.createFromAsset(this.context.getAssets(),
                    "fonts/Quicksand-Regular.ttf");
            holder.txtTitle.setTypeface(tf);
            holder.txtTitle.setTextSize(22);
			row.setTag(holder);
		} else {
			holder = (PlayaHolder) row.getTag();
		}
        
		// data is the list given to super, so position indexes the same items the adapter counts.
		String provincia = data.get(position);       
		holder.txtTitle.setText(provincia);
        
		return row;    
	}
 
}
