/*
 * Settings screen where the player picks background music per game, resets a game's saved progress
 * or goes back to entering their name, all stored in the default SharedPreferences. Each button
 * handler first records the chosen game in `juego`, then calls preguntaMusica or preguntaReinicio.
 * These check an unlock flag and either show a confirmation dialog or run aunBloqueado. A
 * confirmed dialog calls respuestaMusica or respuestaReinicio, which switch on `juego` to decide
 * which keys to write. The sound players are created in onCreate, the menu loop starts in onResume
 * and pauses in onPause, and the players are released on the back-press, name re-entry or
 * non-finishing destroy paths.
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

import java.util.Timer;
import java.util.TimerTask;

public class Configuraciones extends AppCompatActivity {

    //Todo CAMBIOS DE PREFERENCES
    SharedPreferences sharedPreferences;
    /**
     * One editor is taken once in onCreate and reused by every writer; each branch ends with
     * commit(), which writes synchronously before the toast or next screen.
     */
    SharedPreferences.Editor editor;

    /**
     * `juego` is read later, when the dialog answer arrives, so every handler must set it before
     * asking; `cualJuego` holds the display name shown in the reset toast.
     */
    String juego = "", cualJuego = "";

    //Todo SONIDOS
    MediaPlayer bmgmenu, simusica, nomusica, error, resetsound, sting;

    //Todo TOASTS
    Toast toast;
    TextView letrasMensaje;

    //Todo TIMERS
    Timer timer1, timer2;
    /**
     * Delay in milliseconds for the next timer in aunBloqueado; it goes 0 for the sound, then 1500
     * for the toast.
     */
    int espera;
    /**
     * Guards that let each timer's action run at most once, even if several ticks were already
     * posted to the UI thread.
     */
    boolean t1, t2;

    boolean releaseMedias = false; //al salir con atras se liberan los sonidos en onPause

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuraciones);

        getSupportActionBar().hide();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //mantiene la pantalla encendida

        //Todo REFERENCIA A PREFERENCES
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = sharedPreferences.edit();

        //Todo INSTANCIAS DE SONIDO
        bmgmenu = MediaPlayer.create(this, R.raw.bmgmenu);
        // The menu music loops at 5% volume on both channels so it stays under the effect sounds.
        bmgmenu.setLooping(true);
        bmgmenu.setVolume(0.05f, 0.05f);
        simusica = MediaPlayer.create(this, R.raw.simusica);
        nomusica = MediaPlayer.create(this, R.raw.nomusica);
        error = MediaPlayer.create(this, R.raw.errormenor);
        resetsound = MediaPlayer.create(this, R.raw.resetsound);
        sting = MediaPlayer.create(this, R.raw.sting);
    }

    //Todo MUSICAS
    public void musicaahorcado(View view) {
        juego = "ahorcado";
        // The unlock check reads this key with default true, so a key that was never stored counts
        // as unlocked.
        preguntaMusica(getString(R.string.el_ahoracado), "nadaporaqui"); //el ahorcado siempre es desemblquedo
    }

    public void musicasopa(View view) {
        juego = "sopa";
        preguntaMusica(getString(R.string.sopa_letras), "sopadesbloqueada"); //al inicial true
    }

    public void musicaletrix(View view) {
        juego = "letrix";
        preguntaMusica(getString(R.string.letrix), "letrixdesbloqueado");
    }

    //Todo REINICIOS
    public void reiniciarahorcado(View view) {
        juego = "ahorcado";
        preguntaReinicio(getString(R.string.el_ahoracado), "nadaporaqui");
    }

    public void reiniciarmisterio(View view) {
        juego = "misterio";
        preguntaReinicio(getString(R.string.el_detective), "misteriodesbloqueado");
    }

    public void reiniciarsopa(View view) {
        juego = "sopa";
        preguntaReinicio(getString(R.string.sopa_letras), "sopadesbloqueada");
    }

    public void reiniciarletrix(View view) {
        juego = "letrix";
        preguntaReinicio(getString(R.string.letrix), "letrixdesbloqueado");
    }

    //Todo REINGRESO A LAS PRIMERAS DEL JUEGO
    public void reingresarnombre(View view) {
        // The message shows the stored name, or "persona" when none is saved.
        new AlertDialog.Builder(this, R.style.dialogoMisterio)
                .setTitle(getString(R.string.elige_una_opcion))
                .setMessage(getString(R.string.deseas_hacerlo,
                        sharedPreferences.getString("nombre", "persona")))
                .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting this flag before relaunching MainActivity makes the start screen
                        // run its first instructions again.
                        editor.putBoolean("primerainstruccion", true);
                        editor.commit();

                        // Players are freed before leaving, since CLEAR_TOP removes activities
                        // above an existing MainActivity, including this one.
                        releaseMediaPlayer();
                        Intent intento = new Intent(Configuraciones.this, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intento);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // MediaPlayer.create returns null when it fails, so each dialog button
                        // retries creation before playing.
                        if (nomusica == null) nomusica = MediaPlayer.create(getBaseContext(), R.raw.nomusica);
                        nomusica.start();
                    }
                })
                .setCancelable(false)
                .show();
    }

    //Todo METODO PARA EL CAMBIO DE MUSICA
    public void respuestaMusica(boolean musica) {
        // Only three games have a music setting; "misterio" matches no case here, and no music
        // question is offered for it.
        switch (juego) {
            case "ahorcado":
                editor.putBoolean("musicaahorcado", musica);
                editor.commit();
                break;
            case "sopa":
                editor.putBoolean("musicasopa", musica);
                editor.commit();
                break;
            case "letrix":
                editor.putBoolean("musicaletrix", musica);
                editor.commit();
                break;
        }
    }

    //Todo RESPUESTA DEL RESET
    public void respuestaReinicio() {
        // Each case writes the game's starting values and commits once, then sets the name for the
        // toast below; a reset also turns that game's music back on.
        switch (juego) {
            case "ahorcado":
                //reiniciar ahorcado
                editor.putInt("puntosahorcado",0);
                editor.putInt("recordAhorcado", 0);
                editor.putInt("nivelAhorcado", 1);
                editor.putInt("cuentapalabra", 0);
                editor.putInt("cuentapalabravarios", 0);
                editor.putBoolean("listapalabras", false);
                editor.putBoolean("listapalabrasvarios", false);
                editor.putInt("totalpalabras", 0);
                editor.putInt("totalpalabrasvarios", 0);
                editor.putBoolean("musicaahorcado", true);
                editor.commit();
                cualJuego = getString(R.string.el_ahoracado);
                break;
            case "sopa":
                //incializar sopa
                editor.putBoolean("nuevonivelsopa", true);
                editor.putInt("posibilidadessopa", 5);
                editor.putInt("palabrasrestantessopa", 1);
                editor.putInt("nivelsopa", 1);
                editor.putInt("posibilidadessopa", 5);
                editor.putInt("recordnivelsopa", 0);
                editor.putBoolean("listapalabrassopa", false);
                editor.putBoolean("listapalabrasvariossopa", false);
                editor.putInt("cuentapalabrasopa", 1);
                editor.putInt("cuentapalabravariossopa", 1);
                editor.putInt("tiemporestante", 180);
                editor.putBoolean("musicasopa", true);
                editor.putInt("sopaalrevesx", 0);
                editor.commit();
                cualJuego = getString(R.string.sopa_letras);
                break;
            case "misterio":
                //reinicio misterio
                editor.putBoolean("pierdeunturnomisterio", false);
                editor.putBoolean("instruccionesimisterio", false);
                editor.putInt("fallosMisterio", 0);
                editor.putInt("materialGenetico", 0);
                // Indices 0 to 8 give nine keys per prefix, for example "o0" up to "o8", set back
                // to 0; each room's sent targets, "oe<room><n>" as BuscaEnSala reads them, go to -1.
                for (int i=0;i<9;i++){
                    editor.putInt("o" + String.valueOf(i), 0);
                    editor.putInt("uo" + String.valueOf(i), 0);
                    for (int j=0;j<10;j++) editor.putInt("oe" + String.valueOf(i) + String.valueOf(j), -1);
                }
                // "errores" and "sospechosoasignado" are cleared together with the room keys
                // above, so the mystery game starts without errors or an assigned suspect.
                editor.putInt("errores", 0);
                editor.putBoolean("sospechosoasignado", false);
                editor.commit();
                cualJuego = getString(R.string.el_detective);
                break;
            case "letrix":
                editor.putBoolean("instruccionesletrix",false);
                editor.putInt("nivelletrix", 1);
                editor.putInt("puntosletrix", 0);
                editor.putInt("vidasletrix", 5);
                editor.putInt("palabrasyaformadasletrix", 0);
                editor.putInt("recordletrix", 0);
                editor.putBoolean("musicaletrix", true);
                editor.commit();
                cualJuego = getString(R.string.letrix);
                break;
        }
        // The toast text comes from the "reiniciado" format string with the game's display name
        // filled in.
        tostadaS(getString(R.string.reiniciado, cualJuego));
    }

    //Todo - PREGUNTAS
    public void preguntaMusica(String juego, String juegobloqueo) {
        // A game is treated as locked only when its flag was stored as false.
        if (!sharedPreferences.getBoolean(juegobloqueo, true)) {
            aunBloqueado();
        } else {
            new AlertDialog.Builder(this, R.style.dialogoMisterio)
                    .setTitle(getString(R.string.elige_una_opcion))
                    .setMessage(getString(R.string.quieres_musica, juego))
                    .setPositiveButton(R.string.con_musica, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (simusica == null) simusica = MediaPlayer.create(getBaseContext(), R.raw.simusica);
                            simusica.start();
                            // The sound starts before the setting is saved, so feedback does not
                            // wait for the commit.
                            respuestaMusica(true);
                        }
                    })
                    .setNegativeButton(R.string.sin_musica, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (nomusica == null) nomusica = MediaPlayer.create(getBaseContext(), R.raw.nomusica);
                            nomusica.start();
                            respuestaMusica(false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    public void preguntaReinicio(String juego, String juegobloqueo) {
        // Same unlock rule as preguntaMusica: locked only when the flag was explicitly stored
        // false.
        if (!sharedPreferences.getBoolean(juegobloqueo, true)) {
            aunBloqueado();
        } else {
            //pregunta reiniciar
            new AlertDialog.Builder(this, R.style.dialogoMisterio)
                    .setTitle(getString(R.string.seguridad))
                    .setMessage(getString(R.string.quieres_reiniciar, juego))
                    .setPositiveButton(R.string.si_reiniciar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (resetsound == null) resetsound = MediaPlayer.create(getBaseContext(), R.raw.resetsound);
                            resetsound.start();
                            respuestaReinicio();
                        }
                    })
                    .setNegativeButton(R.string.no_reiniciar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sting == null) sting = MediaPlayer.create(getBaseContext(), R.raw.sting);
                            sting.start();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    public void aunBloqueado() {
        // A second tap before the toast cancels the first tap's timers, which would otherwise be
        // overwritten and keep running.
        releaseTimers();
        // With espera 0 the first timer fires at once and plays the error sound; espera then
        // becomes 1500, so the "locked" toast shows about 1.5 s later.
        espera = 0;
        t1 = false;
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cancel stops further 1 ms ticks, but runnables already posted still run;
                        // the flag makes the loop body execute once, since it sets t1 true before
                        // playing.
                        timer1.cancel();
                        while (!t1) {
                            t1 = true;
                            if (error == null) error = MediaPlayer.create(getBaseContext(), R.raw.errormenor);
                            error.start();
                        }
                    }
                });
            }
        }, espera, 1);

        espera += 1500;
        t2 = false;
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        // As with t1, the flag is set first, so the loop body runs a single time
                        // and only one toast appears per tap.
                        while (!t2) {
                            t2 = true;
                            tostadaS(getString(R.string.juego_bloqueado));
                        }
                    }
                });
            }
        }, espera, 1);
    }

    //Todo Metodo para destruir las instancias de media player y limpiar la memoria
    public void releaseMediaPlayer() {
        // All six players are released together; this is called from onPause after a back press,
        // from the name re-entry path, and from onDestroy when not finishing.
        bmgmenu.release();
        simusica.release();
        nomusica.release();
        error.release();
        resetsound.release();
        sting.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super.onBackPressed(), and the onPause that follows reads it to
        // free the players.
        releaseMedias = true;
    }

    @Override
    protected void onPause() {
        //Todo timers pendientes
        releaseTimers();
        super.onPause();

        //Todo pausa la musica de fondo
        try {
            // isPlaying throws IllegalStateException on a released player, so any exception here
            // is swallowed and the pause is just skipped.
            if (bmgmenu!=null && bmgmenu.isPlaying()) bmgmenu.pause();
        } catch (Exception e) {
        }

        if (releaseMedias) releaseMediaPlayer();
    }

    /**
     * A screen closed without the back press or the name entry, by a rotation or the system, frees
     * its players here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) releaseMediaPlayer();
    }

    public void releaseTimers() {
        // Setting the flags to true also neutralises runnables already queued on the UI thread,
        // because their while loops then never enter.
        if (timer1 != null) {
            timer1.cancel();
            t1 = true;
        }

        if (timer2 != null) {
            timer2.cancel();
            t2 = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu loop is rebuilt with the same looping and volume if it is missing, and
        // restarted each time the screen comes to the foreground.
        if (bmgmenu==null) {
            bmgmenu = MediaPlayer.create(this, R.raw.bmgmenu);
            bmgmenu.setLooping(true);
            bmgmenu.setVolume(0.05f, 0.05f);
        }
        bmgmenu.start();
    }

    //Todo METODO PARA GENERAR CONTADORES TIPO TOAST
    public void tostadaS(String mensaje) {
        // A new Toast with a custom layout is built on each call, using the toast_drawable view
        // with its text at size 32.
        toast = new Toast(this);
        View customToastView = getLayoutInflater().inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));

        letrasMensaje = customToastView.findViewById(R.id.toastMessage); //toastMessage es el id del textview
        letrasMensaje.setTextSize(32);
        toast.setView(customToastView);

        TextView txtMsg = customToastView.findViewById(R.id.toastMessage);
        txtMsg.setText(mensaje);

        // Messages appear in the screen centre for the short duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
