/*
 * An activity whose screen is the custom toast layout, with two helpers that each build a
 * centered, long toast from that same layout and show the given message.
 */
package com.jalbetra.multipalabras;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Tostada extends AppCompatActivity {
    Toast toast;
    TextView letrasMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_drawable);
        getSupportActionBar().hide();
    }

    /**
     * Uses the caller's context and inflater with a fixed text size of 32, so it can be called
     * without this activity having been created.
     */
    public void tostada(Context context, String mensaje, LayoutInflater inflater) {

        toast = new Toast(context);
        View layout = inflater.inflate(R.layout.toast_drawable, null);
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(layout);
        TextView letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0); // Posición, y valores x e y
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Like tostada, but the text size comes from the caller and the inflater from
     * getLayoutInflater, which needs this activity to have been created.
     */
    public void mostrar(Context context, String mensaje, int letrasTamaño) {

        toast = new Toast(context);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable, null);
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(letrasTamaño);
        toast.setView(layout);
        TextView letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0); // Posición, y valores x e y
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


}
