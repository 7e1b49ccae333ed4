/*
 * Shows an about screen: onCreate hides the action bar, logs an analytics event, applies one font
 * asset to eight text views and gives eight buttons click listeners that each start an external
 * activity. Seven listeners send ACTION_VIEW with a fixed web address; the mail listener sends
 * ACTION_SEND through a chooser and shows a toast if no app can take it. onStart and onStop open
 * and close a Flurry session with the application context, so each visible period of the activity
 * forms one session.
 */
package droid.iPlaya;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

// Activity asociada al sobre nosotros
public class About extends AppCompatActivity {
	
	/**
	 * Runs each time the activity becomes visible; the session opened here is closed in onStop, so
	 * the two calls must stay paired.
	 */
	@Override
	public void onStart(){
		super.onStart();
	
		FlurryAgent.onStartSession(getApplicationContext(), "FLURRY_API_KEY");

	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which otherwise return null
		// and make the setTypeface calls throw.
		setContentView(R.layout.activity_about);
		
		getSupportActionBar().hide();
		
		// onCreate runs before onStart, so this event is logged before this activity's session is
		// opened in onStart.
		FlurryAgent.logEvent("iPlaya3_About");
		
		// Loaded once here and shared by all eight text views; the buttons keep their default
		// typeface.
		Typeface tf = Typeface.createFromAsset(this.getApplicationContext().getAssets(),
                "fonts/Quicksand-Regular.ttf");
		
		TextView titulo = (TextView) findViewById(R.id.textView1);
		TextView gloria = (TextView) findViewById(R.id.textView2);
		TextView linkedin1 = (TextView) findViewById(R.id.textView3);
		TextView alvar = (TextView) findViewById(R.id.TextView01);
		TextView linkedin2 =  (TextView) findViewById(R.id.TextView02);
		TextView textoContacto = (TextView) findViewById(R.id.textView4);
		TextView version = (TextView) findViewById(R.id.textView5);
		TextView textoAemet = (TextView) findViewById(R.id.textView6);
		
		Button botonGloria = (Button) findViewById(R.id.button1);
		Button botonAlvar = (Button) findViewById(R.id.Button01);
		Button botonMail = (Button) findViewById(R.id.button2);
		Button botonTwitter = (Button) findViewById(R.id.button3);
		Button botonFacebook = (Button) findViewById(R.id.button4);
		Button botonYoutube = (Button) findViewById(R.id.button5);
		Button botonWeb = (Button) findViewById(R.id.button6);
		Button botonPrivacidad = (Button) findViewById(R.id.button7);
		
		titulo.setTypeface(tf);
		gloria.setTypeface(tf);
		linkedin1.setTypeface(tf);
		linkedin2.setTypeface(tf);
		alvar.setTypeface(tf);
		textoContacto.setTypeface(tf);
		version.setTypeface(tf);
		textoAemet.setTypeface(tf);
		
		// Each view listener builds its own ACTION_VIEW intent from a fixed string and lets the
		// system choose which app opens the address.
		botonGloria.setOnClickListener(new Button.OnClickListener(){
			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace al perfil profesional del primer autor
				String url = "http://perfil-uno.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonAlvar.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace al perfil profesional del segundo autor
				String url = "http://perfil-dos.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonMail.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				  // Lanzar un correo electrónico a la dirección de contacto mediante un selector
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email messages.
				emailIntent.setType("message/rfc822");
				// EXTRA_EMAIL is read as a String array, so the single address sits in a
				// one-element array.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contacto@beach-app.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				 
				try {
				    // createChooser makes the user pick an app on every tap; if no activity
				    // matches, startActivity throws ActivityNotFoundException and the catch below
				    // shows a short toast.
				    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
				    // About.this is needed because plain this inside the anonymous listener is the
				    // listener, not a Context.
				    Toast.makeText(About.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			   }
			});
		
		botonTwitter.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace a Twitter
				String url = "https://twitter.com/beach_app_demo";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonFacebook.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Página de Facebook
				String url = "http://www.facebook.com/beachappdemo";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonYoutube.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace al canal de YouTube
				String url = "https://www.youtube.com/channel/beachappdemo";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonWeb.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace a la página web
				String url = "http://www.beach-app.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
		
		botonPrivacidad.setOnClickListener(new Button.OnClickListener(){			 
			  @Override
			   public void onClick(View v)
			   {
				// Enlace a la política de privacidad
				String url = "http://www.beach-app.example/Android/politica-privacidad.html";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			   }
			});
	}

}
