package com.valnedex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives notification taps and passes their extras to MainActivity, starting MainActivity first
 * if none is registered.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * MyData's fields are static, so this instance reads the same app-wide appReady flag.
     */
    MyData mydata = new MyData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Empezamos por aquí. Guardamos una ref
        Delegate.theNotificationActivity =  this;

        // Notificación
        // Obtener datos del mensaje en background
        Bundle extras = getIntent().getExtras();

        // While Delegate.theMainActivity is null, this call throws and the catch block starts
        // MainActivity instead.
        try{
            // Se envian los datos de la notificación
            Delegate.theMainActivity.sendBackgroundMessage(extras);
            // Volver atrás
            onBackPressed();
        }

        // No hay instancia aún:
        catch (Exception e){
            // preparar el intent a main activity
            Intent i = new Intent(NotificationActivity.this, MainActivity.class);
            startActivity( i );
            // Esperar que este lista la app
            // y enviar entonces la notificación
            onBackPressed();
            // Polling continues after onBackPressed. The posted Runnable keeps this activity
            // referenced until appReady is true.
            waitAppReady(extras);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Soltar la ref
        Delegate.theNotificationActivity = null;
    }

    // Esperar a app lista
    // Enviar entonces la notificación
    public void waitAppReady(Bundle extras){
        // Retries every 500 ms with no limit. extras is null when the tapped intent carried none.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // La app no cargo aún
                if( !mydata.getAppReady() ){
                    waitAppReady(extras);
                }
                // la app cargo
                else{
                    // Se envian los datos de la notificación
                    Delegate.theMainActivity.sendBackgroundMessage(extras);
                }
            }
        }, 500);
    }

}
