/*
 * Entry screen of the Misterio game: it plays looping music and routes the player onward. A stored
 * materialGenetico of 90 opens IdentificaAsesino; otherwise, if the introduction has not been
 * seen, a chain of seven dialogs runs, then the flag is stored, a siren plays and ElijeSala opens;
 * else ElijeSala opens at once. releaseMedias is set before leaving, so onPause releases the music
 * player, and onResume recreates it when null.
 */
package com.jalbetra.multipalabras;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class Misterio extends AppCompatActivity {

    /**
     * Read from preferences under "fallosMisterio" and "materialGenetico"; a materialGenetico of
     * 90 routes to level two.
     */
    int fallos,materialGenetico;

    MediaPlayer musica1;

    String nombre;

    boolean instruccionesIniciales;

    String mensaje;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    TextView letrasMensaje;

    Intent elijaSala;

    /**
     * When true, the next onPause releases musica1 instead of only pausing it.
     */
    boolean releaseMedias;

    Toast toast;

    String auxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misterio);
        getSupportActionBar().hide();
        //mantiene la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mensaje = "";
        instruccionesIniciales = false;
        releaseMedias = false;

        musica1 = MediaPlayer.create(this, R.raw.misterio1);
        musica1.setLooping(true);

        elijaSala = new Intent(this, ElijeSala.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        fallos = sharedPreferences.getInt("fallosMisterio",0);
        materialGenetico = sharedPreferences.getInt("materialGenetico",0);
        nombre = sharedPreferences.getString("nombre", "Máster");
        instruccionesIniciales = sharedPreferences.getBoolean("instruccionesimisterio",false);


        if (materialGenetico==90) nivel2();
        else if (!instruccionesIniciales) instrucciones(0);
        else comienzo();
    }

    /**
     * Shows dialog number contador: 0 to 5 take the instruction strings, 6 the agent greeting with
     * the player's name; Continue calls siguienteInstruccion, so 0 leads through 6 and the seventh
     * click ends the chain.
     */
    public void instrucciones(final int contador) {
        int[] instrucciones = {R.string.misterioinstrucciones1, R.string.misterioinstrucciones2, R.string.misterioinstrucciones3, R.string.misterioinstrucciones4, R.string.misterioinstrucciones5, R.string.misterioinstrucciones6};
        if (contador<=5) {
            mensaje = getResources().getString(instrucciones[contador]);
        } else mensaje = getResources().getString(R.string.agente) + nombre + ", " + getResources().getString(R.string.manosalaobra);
        new AlertDialog.Builder(this,R.style.dialogoMisterio).setTitle("")
                .setMessage(mensaje).setPositiveButton(R.string.continuar,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    siguienteInstruccion(contador);
                }
            }
    ).setCancelable(false).show(); }

    /**
     * Past 6 the introduction is marked seen and committed, so later starts skip it.
     */
    public void siguienteInstruccion(int i) {
        i++;
        if (i<=6) instrucciones(i);
        else {
            instruccionesIniciales=true;
            editor.putBoolean("instruccionesimisterio", true);
            editor.commit();
            MediaPlayer llegapolicia = MediaPlayer.create(this,R.raw.llegapolicia);
            if (llegapolicia==null) llegapolicia = MediaPlayer.create(this,R.raw.llegapolicia);
            // The siren sounds on while the rooms open, so the player is released when it ends.
            llegapolicia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            llegapolicia.start();
            comienzo();
        }
    }

    /**
     * Sets releaseMedias before starting ElijeSala so the pause that follows frees the music.
     */
    public void comienzo() {
        releaseMedias = true;
        startActivity(elijaSala);
    }

    public void nivel2() {
        releaseMedias = true;
        startActivity(new Intent(this, IdentificaAsesino.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void releaseMediaPlayer() { musica1.release(); musica1 = null; }

    /**
     * Finishing is started by super, and onPause runs afterwards, so the flag is already set when
     * it does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseMedias = true;
    }

    @Override
    public void onPause(){
        super.onPause();
        if (musica1!=null) musica1.pause();
        // The release nulls the field, so a resume after it makes a new player.
        if (releaseMedias) releaseMediaPlayer();
    }

    @Override
    public void onResume(){
        // Recreates the looping player when a release left the field null.
        super.onResume();
        if (musica1==null) {
            musica1 = MediaPlayer.create(this,R.raw.misterio1);
            musica1.setLooping(true);
        }
        musica1.start();
    }

    /**
     * Custom toast: 32 sp text from the toast_drawable layout, centered, long duration.
     */
    public void tostada(String mensaje) {
        toast = new Toast(this);

        View v = getLayoutInflater().inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));
        letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);

        toast.setView(v);

        TextView letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show(); }
}
