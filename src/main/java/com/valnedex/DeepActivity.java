package com.valnedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry point for incoming links. It forwards the URI to MainActivity if one is registered in
 * Delegate, otherwise it starts MainActivity with the link stored in MyData.
 */
public class DeepActivity extends AppCompatActivity {

    MyData mydata = new MyData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Empezamos por aquí. Guardamos una ref
        Delegate.theDeepActivity =  this;
        // The content view is set before processIntent because that call may finish the activity
        // straight away.
        setContentView(R.layout.activity_deep);

        // Procesar intent
        Intent intent = getIntent();
        processIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // Procesar new intent
        processIntent(intent);
    }

    /**
     * The intent's data URI takes precedence. The "url" extra is read only when there is no data
     * URI; with neither, the activity goes back and finishes.
     */
    protected void processIntent(Intent intent){

        // intent contiene datos
        Uri uri = intent.getData();

        // Obtener datos del mensaje en background
        if (uri==null){
            Bundle extras = intent.getExtras();
            if(extras!=null && extras.getString("url")!=null){
                // convert to uri
                uri = Uri.parse(extras.getString("url"));
            }
        }

        // Solo enlaces del host de la app
        if (uri != null && !isAppHostUri(uri)) {
            // A URI whose scheme or host differs from VALNEDEX_HOSTNAME is dropped, so it takes the
            // go-back-and-finish branch below.
            uri = null;
        }

        // si uri
        if(uri!=null){
            // Hay datos en el intent
            handleIntent(intent, uri);
        }
        // app trae no uri
        else{
            // natural back to home
            onBackPressed();
            finish();
        }

    }

    private boolean isAppHostUri(Uri uri) {
        Uri base = Uri.parse(BuildConfig.VALNEDEX_HOSTNAME);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void handleIntent(Intent intent, Uri uri) {

        onBackPressed();

        // Hay una instancia:
        try{
            // Se envian los datos del enlace profundo
            Delegate.theMainActivity.sendDeepLink(uri);
            // Recrea la actividad
            startActivity( new Intent(DeepActivity.this, DeepActivity.class) );
        }

        // No hay instancia aún:
        catch (Exception e){
            // quitar deep activity
            finish();
            // preparar el intent a main activity
            Intent i = new Intent(DeepActivity.this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK replaces the whole task, so MainActivity starts as a fresh
            // root.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Enviar datos del deep link a main activity
            mydata.setAppHost( String.valueOf(uri) );
            startActivity( i );
        }
    }

    // Esperar a app lista
    // Enviar entonces el deep link
    public void waitAppReady(Uri uri){
        // Checks every 500 ms on the main looper until appReady is true, with no retry limit.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // La app no cargo aún
                if( !mydata.getAppReady() ){
                    waitAppReady(uri);
                }
                // la app cargo
                else{
                    // Se envian los datos del enlace profundo
                    Delegate.theMainActivity.sendDeepLink(uri);
                }
            }
        }, 500);
    }

}
