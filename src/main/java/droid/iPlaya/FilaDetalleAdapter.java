/*
 * Builds the cards of a beach detail screen as rows of a list, and the row position alone decides
 * which card is drawn: 0 shows occupancy, 1 the sky forecast, 2 water temperature, UV and
 * feels-like values, 3 wind, 4 waves, 5 the tide chart and 6 the sun path. The caller feeds data
 * through the numbered add methods, and every one except addItem6 appends a FilaDetalleObject, so
 * the row count equals the number of those calls. Some of them also set shared fields (tide flag,
 * chart view, sunrise and sunset, occupancy text and colour) that getView reads later when
 * drawing. getView always reads mData entries 0 and 1, whatever the position, so at least two
 * items must be added before any row past 0 is drawn.
 */
package droid.iPlaya;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A non-recycling list adapter. Every getView call inflates a fresh layout and fills it from the
 * stored items and the card fields below.
 */
public class FilaDetalleAdapter extends BaseAdapter {
    private Context ctx;
    
    /**
     * Entries 0 and 1 are the only ones getView reads. Further entries only raise getCount, which
     * is what makes rows 2 to 6 appear.
     */
    private ArrayList<FilaDetalleObject> mData = new ArrayList();
    private LayoutInflater mInflater;
    
    /**
     * Set once in the constructor, from the screen's smallest side in dp. Only the sun card (row
     * 6) uses it, to size and offset its position marker.
     */
    private boolean tablet;
    
    //marea info
    private boolean hayMareas;
    /**
     * Set by addItem6 without adding a row. Row 5 moves this single chart view into its freshly
     * inflated layout each time it is drawn.
     */
    GraphicalView mChartView;
    
    //sol info
	private String sunrise;
	/**
	 * Parsed by row 6 as "HH:MM", reading hours from chars 0-1 and minutes from chars 3-4.
	 * addItem7 must have stored both values before that row is drawn.
	 */
	private String sunset;
	
	//covid info
	private boolean covidInfo=false;
	private int ocupacion=0;
	/**
	 * Label, colour string and time shown by row 0. The colour must be a string Color.parseColor
	 * accepts, because row 0 passes it straight in.
	 */
	private String infoCovidString="";
	private String infoCovidColor="";
	private String infoCovidHora="";
	
    /**
     * Caches the inflater and works out whether the device counts as a tablet. The tide flag
     * starts false, so row 5 shows the empty card until addItem4 says otherwise.
     */
    public FilaDetalleAdapter(Context context) {
        ctx=context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hayMareas=false;
        
        //check si es tablet
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        
        tablet=false;
        if (smallestWidth > 600) {
          tablet=true;
        }
    }
    
    /**
     * addItem1, 2, 3 and 5 behave the same way: each appends the item and notifies the list. Each
     * call adds one row, so the order and count of calls decide which positions exist.
     */
    public void addItem1(final FilaDetalleObject item) {
        mData.add(item);
        notifyDataSetChanged();
    }
    
    public void addItem2(final FilaDetalleObject item) {
        mData.add(item);
        notifyDataSetChanged();
    }
    
    public void addItem3(final FilaDetalleObject item) {
        mData.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * Appends a row like the others and also records whether tide data exists. Row 5 reads that
     * flag when it is drawn, to choose between the tide chart and the empty card.
     */
    public void addItem4(final FilaDetalleObject item,boolean hayMareas) {
        mData.add(item);
        notifyDataSetChanged();
        this.hayMareas=hayMareas;
    }
    
    public void addItem5(final FilaDetalleObject item) {
        mData.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * Stores the tide chart without appending to mData, so it does not add a row. Row 5 needs this
     * chart whenever the tide flag is true.
     */
    public void addItem6(final GraphicalView item) {
    	mChartView=item;
        notifyDataSetChanged();
    }
    
    /**
     * Appends a row and keeps the sunrise and sunset strings that row 6 parses into minutes.
     */
    public void addItem7(final FilaDetalleObject item,String sr, String ss) {
        mData.add(item);
        notifyDataSetChanged();
        sunrise=sr;
        sunset=ss;
    }
    
    /**
     * Takes the first object of the array and turns its "tipo_ocupacion" and "ocupacion" codes
     * into the label and colour shown by row 0. An empty array clears the occupancy state, so row
     * 0 shows the empty card. The keys are read in a fixed order, and a JSONException stops the
     * remaining reads. For example, a missing "ocupacion" leaves the type as "" and keeps any
     * earlier time string.
     */
    public void addItem8(final FilaDetalleObject item,int ocu,JSONArray jsonArray) {
        mData.add(item);
        
        // An empty object as the fallback means a failed get(0) makes the getString calls below
        // throw a caught JSONException, instead of acting on null.
        JSONObject infoCovid = new JSONObject();
        
        if (jsonArray.length()>0) {
        	try {
				infoCovid=(JSONObject) jsonArray.get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	covidInfo=true;
        	ocupacion=ocu;
        	String ocupacionJsonValue="";
        	String tipoOcupacion="";
        	try {
				ocupacionJsonValue=infoCovid.getString("ocupacion");
				tipoOcupacion=infoCovid.getString("tipo_ocupacion");
				infoCovidHora=infoCovid.getString("ocupacion_hora");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	//parseo el json de respuesta
        	infoCovidString = "Sin Datos";
        	infoCovidColor = "#ffffff00";
            // Type "0" uses a four-step scale. For example, ocupacion "2" gives "Ocupación alta"
            // with "#FFD100". The inner tests are separate ifs, but the codes are distinct, so at
            // most one of them matches.
            if (tipoOcupacion.equals("0")) {
            	if (ocupacionJsonValue.equals("0")) {
            		infoCovidString = "Sin Datos";
            		infoCovidColor = "#ffffff00";
            	}
            	if (ocupacionJsonValue.equals("1"))  {
            		infoCovidString = "Ocupación baja";
            		infoCovidColor = "#A3B223";
            	}
            	if (ocupacionJsonValue.equals("2"))  {
            		infoCovidString = "Ocupación alta";
            		infoCovidColor = "#FFD100";
            	}
            	if (ocupacionJsonValue.equals("3"))  {
            		infoCovidString = "Completa";
            		infoCovidColor = "#FD6A3E";
            	} 
            }
            
            // Type "1" uses a five-step scale from "0" to "4". For example, "3" gives "Ocupación
            // alta" with "#FFA700", and "4" gives "Ocupación muy alta".
            if (tipoOcupacion.equals("1")) {
            	if (ocupacionJsonValue.equals("0")) {
            		infoCovidString = "Sin Datos";
            		infoCovidColor = "#ffffffff";
            	}
                if (ocupacionJsonValue.equals("1")) {
                	infoCovidString = "Ocupación baja";
                	infoCovidColor = "#A3B223";
                } 
                if (ocupacionJsonValue.equals("2")) {
                	infoCovidString = "Ocupación normal";
                	infoCovidColor = "#FFD100";
                } 
                if (ocupacionJsonValue.equals("3")) {
                	infoCovidString = "Ocupación alta";
                	infoCovidColor = "#FFA700";
                } 
            	if (ocupacionJsonValue.equals("4"))  {
            		infoCovidString = "Ocupación muy alta";
            		infoCovidColor = "#FD6A3E";
            	}
            }
            
            // Type "2" maps "0" to "3" like type "1", and an empty ocupacion value maps to
            // "Completa". Any other code keeps the defaults.
            if (tipoOcupacion.equals("2")) {
            	if (ocupacionJsonValue.equals("0")) {
            		infoCovidString = "Sin Datos";
            		infoCovidColor = "#ffffff00";
            	}
                if (ocupacionJsonValue.equals("1")) {
                	infoCovidString = "Ocupación baja";
                	infoCovidColor = "#A3B223";
                } 
                if (ocupacionJsonValue.equals("2")) {
                	infoCovidString = "Ocupación media";
                	infoCovidColor = "#FFD100";
                } 
                if (ocupacionJsonValue.equals("3")) {
                	infoCovidString = "Ocupación alta";
                	infoCovidColor = "#FFA700";
                } 
            	if (ocupacionJsonValue.equals(""))  {
            		infoCovidString = "Completa";
            		infoCovidColor = "#FD6A3E";
            	}
            }
            
            // Type "3" shows the raw value as a percentage and leaves the colour at its default.
            // For example, ocupacion "45" gives "Porcentaje de ocupación 45%".
            if (tipoOcupacion.equals("3"))  {
            	infoCovidString = "Porcentaje de ocupación ";
            	infoCovidString = infoCovidString.concat(ocupacionJsonValue);
            	infoCovidString = infoCovidString.concat("%");
            }
            

        } else {
        	//no hay datos
    		covidInfo=false;
    		// The occupancy time is not reset here, so a value from an earlier call stays stored.
    		// Row 0 does not show it while covidInfo is false.
    		ocupacion=0;
        }
        
        
        // The list is notified only after the fields are updated, so a redraw triggered by this
        // call sees the new occupancy state.
        notifyDataSetChanged();               
    }
    
    
    /**
     * Together with isEnabled, this makes every card non-selectable, so taps on rows do nothing
     * and show no highlight.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
    
	@Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, because each position always maps to the same kind of
        // card.
        return position;
    }
    
    /**
     * Ignores the recycled view and inflates a new layout for each position from 0 to 6, so the
     * holder objects are only local groupings of found views. The typeface is loaded from assets
     * on every call. Any position above 6 matches no case, and the incoming convertView is
     * returned unchanged.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolderCovid vCovid = new ViewHolderCovid();
    	ViewHolderTPronostico vPronostico = new ViewHolderTPronostico();
        ViewHolderTAguaUv vTemp = new ViewHolderTAguaUv();
        ViewHolderViento vViento= new ViewHolderViento();
        ViewHolderMareas vMareas = new ViewHolderMareas();
        ViewHolderSol vSol = new ViewHolderSol();
        TextView temperaturatomorrow;
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Quicksand-Regular.ttf");

        switch (position) {
	        case 0: {
	        	// Row 0 shows the occupancy card only after addItem8 received a non-empty array.
	        	// Otherwise it inflates the empty card layout.
	        	if (covidInfo) {
	        		convertView = mInflater.inflate(R.layout.tarjeta_covid_info, null);
			        vCovid.infoCovid = (TextView)convertView.findViewById(R.id.ocupacion);
			        vCovid.infoCovidColor= (LinearLayout)convertView.findViewById(R.id.ocupacioncolor);
			        vCovid.fechaInfoCovid= (TextView)convertView.findViewById(R.id.ocupacionhora);
			        vCovid.infoCovid.setText(infoCovidString);
			        vCovid.infoCovidColor.setBackgroundColor(android.graphics.Color.parseColor(infoCovidColor));
			        // org.json returns the text "null" for a JSON null value, and in that case the
			        // time view keeps its layout default.
			        if (!"null".equals(infoCovidHora)) {
			        	vCovid.fechaInfoCovid.setText(infoCovidHora);
			        }
	        	} else {
	        		convertView = mInflater.inflate(R.layout.tarjeta_vacia, null);
			    	}

	            break;
	        }
	        
	        case 1: {
	            convertView = mInflater.inflate(R.layout.tarjeta_pronostico, null);
	        
	            vPronostico.temperatura = (TextView)convertView.findViewById(R.id.temperatura1);
	            vPronostico.temperatura.setTypeface(tf);
	            // Both temperatures come from item 0, with a degree sign added.
	            vPronostico.temperatura.setText(mData.get(0).getMaximaActual()+"°");
		                
	            vPronostico.temperaturatomorrow = (TextView)convertView.findViewById(R.id.temperaturatomorrow);
	            vPronostico.temperaturatomorrow.setTypeface(tf);
	            vPronostico.temperaturatomorrow.setText(mData.get(0).getMaximaManana()+"°");
	            
	            //seteo el font de los valore de pronostico
	            temperaturatomorrow = (TextView)convertView.findViewById(R.id.temperaturatomorrow); 
	            temperaturatomorrow.setTypeface(tf);
	            
	            //seteo el font de los labels de pronostico
	            TextView tomorrow = (TextView)convertView.findViewById(R.id.tomorrowlabel); 
	            tomorrow.setTypeface(tf);
	            TextView today = (TextView)convertView.findViewById(R.id.hoylabel); 
	            today.setTypeface(tf);
	            
	            //seteo la fecha hoy y manana
	            SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd");
	            Date d = new Date();
	            String dayOfTheWeek = sdf.format(d);
	            
	            final Calendar calendar = Calendar.getInstance();
	            // Adding one DAY_OF_YEAR lets Calendar carry over month and year ends, so the last
	            // day of a month is followed by day 01 of the next.
	            calendar.add(Calendar.DAY_OF_YEAR, 1);
	            Date tomorrowDate = calendar.getTime();
	            String dayOfTheWeekTomorrow = sdf.format(tomorrowDate);
		            
	            today.setText("Hoy, "+dayOfTheWeek);
	            tomorrow.setText("Mañana, "+dayOfTheWeekTomorrow);
	            
	            
	            //seteo los 4 iconos de pronóstico
	            Resources res2 = ctx.getResources();
	            // The forecast values are drawable resource names looked up at runtime. If a name
	            // matches no drawable, getIdentifier returns 0 and getDrawable throws
	            // Resources.NotFoundException. The four icons go to views icono0, icono1, icono3
	            // and icono4, in that order.
	            int resID=res2.getIdentifier(mData.get(0).getCieloActual1() , "drawable",ctx.getPackageName());
	            Drawable drawable = res2.getDrawable(resID );
	            
	            ImageView imageView = (ImageView)convertView.findViewById(R.id.icono0);
	            imageView.setImageDrawable(drawable);
	            
	            resID=res2.getIdentifier(mData.get(0).getCieloActual2() , "drawable",ctx.getPackageName());
	            drawable = res2.getDrawable(resID );
	            
	            imageView = (ImageView)convertView.findViewById(R.id.icono1);
	            imageView.setImageDrawable(drawable);
	            
	            resID=res2.getIdentifier(mData.get(0).getCieloActual3() , "drawable",ctx.getPackageName());
	            drawable = res2.getDrawable(resID );
	            
	            imageView = (ImageView)convertView.findViewById(R.id.icono3);
	            imageView.setImageDrawable(drawable);
	            
	            resID=res2.getIdentifier(mData.get(0).getCieloActual4() , "drawable",ctx.getPackageName());
	            drawable = res2.getDrawable(resID );
	            
	            imageView = (ImageView)convertView.findViewById(R.id.icono4);
	            imageView.setImageDrawable(drawable);
	            
	            break;
	        }
	        
	        
	        case 2: {
	        	//temp y uv
	            convertView = mInflater.inflate(R.layout.tarjeta_temp_uv, null);
	            
	            vTemp.temperaturaAgua = (TextView)convertView.findViewById(R.id.labelTemperaturaAgua);
	            vTemp.indiceUv = (TextView)convertView.findViewById(R.id.labelIndiceUv);
	            vTemp.sensacionTermica = (TextView)convertView.findViewById(R.id.labelSensacionTermica);
	            vTemp.labelHoy = (TextView)convertView.findViewById(R.id.TextView01);
	            vTemp.labelManana = (TextView)convertView.findViewById(R.id.TextView02);
	            vTemp.tempHoy = (TextView)convertView.findViewById(R.id.tempAguaHoy);
	            vTemp.tempMan = (TextView)convertView.findViewById(R.id.tempAguaMan);
	            vTemp.uvHoy = (TextView)convertView.findViewById(R.id.uvHoy);
	            vTemp.uvMan = (TextView)convertView.findViewById(R.id.uvMan);
	            vTemp.sensHoy = (TextView)convertView.findViewById(R.id.sensHoy);
	            vTemp.sensMan = (TextView)convertView.findViewById(R.id.sensMan);
	            
	            vTemp.temperaturaAgua.setTypeface(tf);
	            vTemp.indiceUv.setTypeface(tf);
	            vTemp.sensacionTermica.setTypeface(tf);
	            vTemp.labelHoy.setTypeface(tf);
	            vTemp.labelManana.setTypeface(tf);
	            vTemp.tempHoy.setTypeface(tf);
	            vTemp.tempMan.setTypeface(tf);
	            vTemp.uvHoy.setTypeface(tf);
	            vTemp.uvMan.setTypeface(tf);
	            vTemp.sensHoy.setTypeface(tf);
	            vTemp.sensMan.setTypeface(tf);
	            
	            // All six values come from item 0 and are set as text as they are.
	            vTemp.tempHoy.setText(mData.get(0).getAguaHoy());
	            vTemp.tempMan.setText(mData.get(0).getAguaManana());
	            vTemp.uvHoy.setText(mData.get(0).getUvHoy());
	            vTemp.uvMan.setText(mData.get(0).getUvManana());
	            vTemp.sensHoy.setText(mData.get(0).getSensHoy());
	            vTemp.sensMan.setText(mData.get(0).getSensManana());
	            
	            break;
	        }
	        
	        case 3: {
	            //tarjeta mapa viento
	            convertView = mInflater.inflate(R.layout.tarjeta_mapa, null);
	            
	            vViento.labelViento=(TextView)convertView.findViewById(R.id.textView1);
	            vViento.labelHoy=(TextView)convertView.findViewById(R.id.textView2);
	            vViento.labelManana=(TextView)convertView.findViewById(R.id.TextView01);
	            vViento.labelAMhoy=(TextView)convertView.findViewById(R.id.TextView02);
	            vViento.labelAMman=(TextView)convertView.findViewById(R.id.TextView06);
	            vViento.labelPMhoy=(TextView)convertView.findViewById(R.id.TextView03);
	            vViento.labelPMman=(TextView)convertView.findViewById(R.id.TextView09);
	            
	            vViento.labelTipoViento1=(TextView)convertView.findViewById(R.id.TextView04);
	            vViento.labelTipoViento2=(TextView)convertView.findViewById(R.id.TextView05);
	            vViento.labelTipoViento3=(TextView)convertView.findViewById(R.id.TextView07);
	            vViento.labelTipoViento4=(TextView)convertView.findViewById(R.id.TextView08);
	            
	            vViento.labelViento.setTypeface(tf);
	            vViento.labelHoy.setTypeface(tf);
	            vViento.labelManana.setTypeface(tf);
	            vViento.labelAMhoy.setTypeface(tf);
	            vViento.labelAMman.setTypeface(tf);
	            vViento.labelPMhoy.setTypeface(tf);
	            vViento.labelPMman.setTypeface(tf);
	            vViento.labelTipoViento1.setTypeface(tf);
	            vViento.labelTipoViento2.setTypeface(tf);
	            vViento.labelTipoViento3.setTypeface(tf);
	            vViento.labelTipoViento4.setTypeface(tf);
	            
	            // The four wind texts come from item 0, but the rotation speeds below are chosen
	            // from item 1.
	            vViento.labelTipoViento1.setText(mData.get(0).getVientoHoy1());
	            vViento.labelTipoViento2.setText(mData.get(0).getVientoHoy2());
	            vViento.labelTipoViento3.setText(mData.get(0).getVientoManana1());
	            vViento.labelTipoViento4.setText(mData.get(0).getVientoManana2());
	            
	            ImageView per = (ImageView) convertView.findViewById(R.id.molino);
	            // Each windmill gets its own Animation instance, so the four durations can differ.
	            // The first keyword found wins, in the order flojo (6000 ms), moderado (3500 ms),
	            // fuerte (2000 ms). For example, "moderado a fuerte" gives 3500 ms. Text with none
	            // of the keywords keeps the duration defined in anim_rotate.
	            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);                                  
	            String datoAnimacion = mData.get(1).getVientoHoy1();
	            if (datoAnimacion.contains("flojo")) {
	                a.setDuration(6000);
	            } else if (datoAnimacion.contains("moderado")) {
	            	a.setDuration(3500);
	            } else if (datoAnimacion.contains("fuerte")) {
	            	a.setDuration(2000);
	            }
	            per.startAnimation(a);  
	
	            per = (ImageView) convertView.findViewById(R.id.molino2);
	            Animation b = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
	            datoAnimacion = mData.get(1).getVientoHoy2();
	            if (datoAnimacion.contains("flojo")) {
	            	b.setDuration(6000);
	            } else if (datoAnimacion.contains("moderado")) {
	            	b.setDuration(3500);
	            } else if (datoAnimacion.contains("fuerte")) {
	            	b.setDuration(2000);
	            }
	            per.startAnimation(b); 
	            
	            per = (ImageView) convertView.findViewById(R.id.molinoMan);
	            Animation c = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
	            datoAnimacion = mData.get(1).getVientoManana1();
	            if (datoAnimacion.contains("flojo")) {
	            	c.setDuration(6000);
	            } else if (datoAnimacion.contains("moderado")) {
	            	c.setDuration(3500);
	            } else if (datoAnimacion.contains("fuerte")) {
	            	c.setDuration(2000);
	            }
	            per.startAnimation(c); 
	      
	            per = (ImageView) convertView.findViewById(R.id.molinoMan2);
	            Animation d = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
	            datoAnimacion = mData.get(1).getVientoManana2();
	            if (datoAnimacion.contains("flojo")) {
	            	d.setDuration(6000);
	            } else if (datoAnimacion.contains("moderado")) {
	            	d.setDuration(3500);
	            } else if (datoAnimacion.contains("fuerte")) {
	            	d.setDuration(2000);
	            }
	            per.startAnimation(d);

	            break;
	        }
	        
	        // Reuses the wind layout for waves. Its title is replaced with "OLEAJE", its four text
	        // slots are filled from item 0, and its four image slots show wave drawables in place
	        // of windmills.
	        case 4: {
	            //tarjeta mapa oleaje pero reutilizamos el mapa de viento
	            convertView = mInflater.inflate(R.layout.tarjeta_mapa, null);
	            
	            vViento.labelViento=(TextView)convertView.findViewById(R.id.textView1);
	            vViento.labelHoy=(TextView)convertView.findViewById(R.id.textView2);
	            vViento.labelManana=(TextView)convertView.findViewById(R.id.TextView01);
	            vViento.labelAMhoy=(TextView)convertView.findViewById(R.id.TextView02);
	            vViento.labelAMman=(TextView)convertView.findViewById(R.id.TextView06);
	            vViento.labelPMhoy=(TextView)convertView.findViewById(R.id.TextView03);
	            vViento.labelPMman=(TextView)convertView.findViewById(R.id.TextView09);
	            
	            vViento.labelTipoViento1=(TextView)convertView.findViewById(R.id.TextView04);
	            vViento.labelTipoViento2=(TextView)convertView.findViewById(R.id.TextView05);
	            vViento.labelTipoViento3=(TextView)convertView.findViewById(R.id.TextView07);
	            vViento.labelTipoViento4=(TextView)convertView.findViewById(R.id.TextView08);
	            
	            vViento.labelViento.setTypeface(tf);
	            vViento.labelHoy.setTypeface(tf);
	            vViento.labelManana.setTypeface(tf);
	            vViento.labelAMhoy.setTypeface(tf);
	            vViento.labelAMman.setTypeface(tf);
	            vViento.labelPMhoy.setTypeface(tf);
	            vViento.labelPMman.setTypeface(tf);
	            vViento.labelTipoViento1.setTypeface(tf);
	            vViento.labelTipoViento2.setTypeface(tf);
	            vViento.labelTipoViento3.setTypeface(tf);
	            vViento.labelTipoViento4.setTypeface(tf);
	            
	            vViento.labelTipoViento1.setText(mData.get(0).getOleajeHoy1());
	            vViento.labelTipoViento2.setText(mData.get(0).getOleajeHoy2());
	            vViento.labelTipoViento3.setText(mData.get(0).getOleajeManana1());
	            vViento.labelTipoViento4.setText(mData.get(0).getOleajeManana2());
	            
	            vViento.labelViento.setText("OLEAJE");
	
	            ImageView ola = (ImageView) convertView.findViewById(R.id.molino);
	            ImageView ola2 = (ImageView) convertView.findViewById(R.id.molino2);
	            ImageView ola3 = (ImageView) convertView.findViewById(R.id.molinoMan);
	            ImageView ola4 = (ImageView) convertView.findViewById(R.id.molinoMan2);
	            
	            // The wave icons are chosen from item 1's wave texts. The accented "débil" must
	            // appear exactly as written to match.
	            String datoAnimacion = mData.get(1).getOleajeHoy1();
	            
	            Resources recursos = ctx.getResources();
	            
	            //oleaje hoy a la manana
	            if (datoAnimacion.contains("débil")) {
	                int id = recursos.getIdentifier("oleajedebil", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable(id );
	                ola.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("moderado")) {
	                int id = recursos.getIdentifier("oleajemoderado", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("fuerte")) {
	                int id = recursos.getIdentifier("oleajefuerte", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id);
	                ola.setImageDrawable(drawable);
	            }
	            
	            datoAnimacion = mData.get(1).getOleajeHoy2();
	            if (datoAnimacion.contains("débil")) {
	                int id = recursos.getIdentifier("oleajedebil", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola2.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("moderado")) {
	                int id = recursos.getIdentifier("oleajemoderado", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola2.setImageDrawable(drawable);
	                } else if (datoAnimacion.contains("fuerte")) {
	                int id = recursos.getIdentifier("oleajefuerte", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola2.setImageDrawable(drawable);
	                }
	            
	            datoAnimacion = mData.get(1).getOleajeManana1();
	            if (datoAnimacion.contains("débil")) {
	                int id = recursos.getIdentifier("oleajedebil", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id);
	                ola3.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("moderado")) {
	                int id = recursos.getIdentifier("oleajemoderado", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id);
	                ola3.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("fuerte")) {
	                int id = recursos.getIdentifier("oleajefuerte", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola3.setImageDrawable(drawable);
	            }
	            
	            datoAnimacion = mData.get(1).getOleajeManana2();
	            if (datoAnimacion.contains("débil")) {
	                int id = recursos.getIdentifier("oleajedebil", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola4.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("moderado")) {
	                int id = recursos.getIdentifier("oleajemoderado", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola4.setImageDrawable(drawable);
	            } else if (datoAnimacion.contains("fuerte")) {
	                int id = recursos.getIdentifier("oleajefuerte", "drawable" , ctx.getPackageName());
	                Drawable drawable = recursos.getDrawable( id );
	                ola4.setImageDrawable(drawable);
	            }
	            
	            break;
	        }
	        
	        case 5: {
	        	// The tide card needs addItem4 to have passed true and addItem6 to have supplied
	        	// the chart. Otherwise mChartView is read as null.
	        	if (hayMareas) {
		        	//grafico de mareas
		            convertView = mInflater.inflate(R.layout.tarjeta_temp, null);
		            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.chart);
		            // A View can have only one parent, and addView throws IllegalStateException
		            // for a view that is already attached. The chart is therefore detached from
		            // the previous card's layout before being added to this new one.
		            if (mChartView.getParent() == null) {
		                layout.addView(mChartView,
		                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                ViewGroup.LayoutParams.MATCH_PARENT));
		            } else {
		            	((ViewGroup) mChartView.getParent()).removeView(mChartView);
		                layout.addView(mChartView,
		                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                ViewGroup.LayoutParams.MATCH_PARENT));
		            }
		            vMareas.labelPleamar = (TextView)convertView.findViewById(R.id.labelPleamar);
		            vMareas.labelBajamar = (TextView)convertView.findViewById(R.id.labelBajamar);
		            vMareas.labelMareas = (TextView)convertView.findViewById(R.id.labelMareas);
		            // The four time slots map to marea1, marea4, marea3 and marea2. The code below
		            // writes them in chronological order.
		            vMareas.labelHora1 = (TextView)convertView.findViewById(R.id.marea1);
		            vMareas.labelHora2 = (TextView)convertView.findViewById(R.id.marea4);
		            vMareas.labelHora3 = (TextView)convertView.findViewById(R.id.marea3);
		            vMareas.labelHora4 = (TextView)convertView.findViewById(R.id.marea2);
		            
		            vMareas.labelPleamar.setTypeface(tf);
		            vMareas.labelBajamar.setTypeface(tf);
		            vMareas.labelMareas.setTypeface(tf);
		            vMareas.labelHora1.setTypeface(tf);
		            vMareas.labelHora2.setTypeface(tf);
		            vMareas.labelHora3.setTypeface(tf);
		            vMareas.labelHora4.setTypeface(tf);
		            
		            // "--.--" marks a missing first time. If the first low tide is missing, the
		            // sequence starts with the high tide and the placeholder goes to the last
		            // slot. If the first high tide is missing, the sequence starts with the low
		            // tide instead.
		            if (mData.get(1).getPleamar1().equals("--.--") || mData.get(1).getBajamar1().equals("--.--")) {
		                if (mData.get(1).getBajamar1().equals("--.--")) {
		                    vMareas.labelHora1.setText(mData.get(1).getPleamar1());
		                    vMareas.labelHora2.setText(mData.get(1).getBajamar2());
		                    vMareas.labelHora3.setText(mData.get(1).getPleamar2());
		                    vMareas.labelHora4.setText(mData.get(1).getBajamar1());           
		                } else {
		                    vMareas.labelHora1.setText(mData.get(1).getBajamar1());
		                    vMareas.labelHora2.setText(mData.get(1).getPleamar2());
		                    vMareas.labelHora3.setText(mData.get(1).getBajamar2());
		                    vMareas.labelHora4.setText(mData.get(1).getPleamar1());              
		                }
		            } else {
		                float hora1,hora2;
		                // Swapping ":" for "." turns "HH:MM" into a number that sorts the same way
		                // as the times, because minutes are always two digits. For example,
		                // "07:45" gives 7.45 and "13:10" gives 13.1, so the high tide comes first
		                // and the order is high, low, high, low.
		                hora1 = Float.parseFloat(mData.get(1).getPleamar1().replace(":","."));
		                hora2 = Float.parseFloat(mData.get(1).getBajamar1().replace(":","."));    
		                if (hora1 < hora2) {
		                    vMareas.labelHora1.setText(mData.get(1).getPleamar1());
		                    vMareas.labelHora2.setText(mData.get(1).getBajamar1());
		                    vMareas.labelHora3.setText(mData.get(1).getPleamar2());
		                    vMareas.labelHora4.setText(mData.get(1).getBajamar2());                  
		                    } else {
		                    vMareas.labelHora1.setText(mData.get(1).getBajamar1());
		                    vMareas.labelHora2.setText(mData.get(1).getPleamar1());
		                    vMareas.labelHora3.setText(mData.get(1).getBajamar2());
		                    vMareas.labelHora4.setText(mData.get(1).getPleamar2());                    
		                }
		            }
	        	} else {
	        		convertView = mInflater.inflate(R.layout.tarjeta_vacia, null);
	        	}
	            
	            break;
	        }
	        
	        
	        case 6: {
	            // Draws the sun card and moves a thin marker along the day's path in proportion to
	            // how much of the daylight has passed.
	            convertView = mInflater.inflate(R.layout.tarjeta_sol, null);
	            
	            vSol.lineaSol=(ImageView) convertView.findViewById(R.id.imageViewLineaSol);
	            vSol.recorridoSol=(ImageView) convertView.findViewById(R.id.recorridoSol);
	            vSol.labelSalida=(TextView)convertView.findViewById(R.id.labelSalidaSol);
	            vSol.labelPuesta=(TextView)convertView.findViewById(R.id.labelPuestaSol);
	            vSol.labelTitulo=(TextView)convertView.findViewById(R.id.labelHorasSol);
	            
	            vSol.labelSalida.setTypeface(tf);
	            vSol.labelPuesta.setTypeface(tf);
	            vSol.labelTitulo.setTypeface(tf);
	            
	            vSol.labelSalida.setText(sunrise);
	            vSol.labelPuesta.setText(sunset);
	            
	            Display display = ((WindowManager) ctx.getSystemService(
	                    Context.WINDOW_SERVICE)).getDefaultDisplay();
	            
	            Calendar cal = Calendar.getInstance();
	            int currentMinute = cal.get(Calendar.MINUTE);
	            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
	            
	            // The current time as minutes since midnight, in the same unit as the sunrise and
	            // sunset values below.
	            int sumaHorasMinutosAhora = (currentHour*60)+currentMinute;
	            
	            int width = display.getWidth();
	            // "07:30" gives 7*60 + 30 = 450 minutes. Both strings must have digits at
	            // positions 0-1 and 3-4, or parseInt throws NumberFormatException.
	            int minutosSalidasol = (Integer.parseInt(sunrise.substring(0, 2))*60 + Integer.parseInt(sunrise.substring(3, 5)));
	            int minutosPuestasol = (Integer.parseInt(sunset.substring(0, 2))*60 + Integer.parseInt(sunset.substring(3, 5)));
	            int minutosTotales=minutosPuestasol-minutosSalidasol; //minutos entre salida y puesta
	            
	            // Scales elapsed daylight over width-55 pixels using integer division. For
	            // example, sunrise 450, sunset 1290 (840 minutes of daylight), now 870, width
	            // 1080: (420*1025)/840 = 512. Before sunrise the result is negative, after sunset
	            // it passes width-55, and equal sunrise and sunset make the division throw
	            // ArithmeticException.
	            int posicion = ((sumaHorasMinutosAhora-minutosSalidasol)*(width-55))/minutosTotales;
	            
	            RelativeLayout.LayoutParams params;
	            // The marker is always 2 px wide. On tablets it is 110 px tall with a 10 px top
	            // margin, and on phones 75 px tall with no top margin. Only its left margin
	            // follows the sun's position.
	            if (tablet) {
	            	params=new RelativeLayout.LayoutParams(2, 110);
	            	params.setMargins(posicion,10,0,0);
	            } else {
	            	params=new RelativeLayout.LayoutParams(2,75);
	            	params.setMargins(posicion,0,0,0);
	            }
	                	        
	            params.addRule(RelativeLayout.CENTER_VERTICAL);
	            
	            vSol.lineaSol.setLayoutParams(params);
	            
	        break;
	        }
        }
        
        
        return convertView;
    }
    
    /**
     * Groups the water temperature, UV and feels-like views of row 2. A new instance is made on
     * every getView call, so it holds no state between rows.
     */
    public static class ViewHolderTAguaUv {
        public TextView temperaturaAgua;
        public TextView indiceUv;
        public TextView sensacionTermica;
        public TextView labelHoy,labelManana;
        public TextView tempHoy, tempMan, uvHoy, uvMan, sensHoy,sensMan;
    }

    /**
     * Groups the three titles and four time slots of the tide card in row 5.
     */
    public static class ViewHolderMareas {
    	public TextView labelPleamar,labelBajamar,labelMareas,labelHora1,labelHora2,labelHora3,labelHora4;
    }
    
    /**
     * Groups the sun card's marker line, path image and the sunrise, sunset and title labels used
     * in row 6.
     */
    public static class ViewHolderSol {
    	public ImageView lineaSol,recorridoSol;
    	public TextView labelSalida,labelPuesta,labelTitulo;
    }
    
    /**
     * Groups the views of the shared map layout. Row 3 uses them for wind and row 4 for waves, and
     * the same slots take either kind of text.
     */
    public static class ViewHolderViento {
    	public TextView labelViento,labelHoy,labelManana,labelAMhoy,labelAMman,labelPMhoy,labelPMman;
    	public TextView labelTipoViento1,labelTipoViento2,labelTipoViento3,labelTipoViento4;
    	
    }

    /**
     * Groups the occupancy label, time label and the colour block that row 0 paints with the
     * parsed colour.
     */
    public static class ViewHolderCovid {
        public TextView infoCovid,fechaInfoCovid;
        public LinearLayout infoCovidColor;
    }

    public static class ViewHolderTViento {
        public TextView etiqueta_viento_en_costa;
        public TextView viento_en_costa;
        public TextView velocidad_viento;

    }
    
    /**
     * Groups the forecast card's temperature views. Row 1 fills today's and tomorrow's maximums
     * from item 0.
     */
    public static class ViewHolderTPronostico {
        public TextView nombrePlaya;
        public TextView temperatura;
        public TextView temperaturatomorrow;

    }



}
