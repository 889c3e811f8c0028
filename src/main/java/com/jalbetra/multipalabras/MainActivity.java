/*
 * Main menu of the word-game app: it loads the player's name, gender letter and coin count from
 * the default SharedPreferences, plays looping menu music, and launches the hangman, Misterio,
 * word-search, Letrix and settings activities from button handlers. On first launch it runs a
 * gender-then-name setup through the enviarDatos and leeNombre callbacks before the menu is shown.
 * Misterio, word-search and Letrix go through juegoNoHabilitado, which checks the stored unlock
 * and lose-a-turn flags and may offer to sell the game for coins. Once a day, or while the stored
 * versioncorrecta flag is false, it reads a Firestore version document and, if outdated, hides the
 * buttons, shows a message and exits the process on timers.
 */
package com.jalbetra.multipalabras;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the EnviarMensaje and EnviarNombre callbacks, which deliver the chosen gender and the
 * typed name from the setup panels.
 */
public class MainActivity extends AppCompatActivity implements EnviarMensaje, EnviarNombre {

    /**
     * Constant true, so when coins suffice for a locked game juegoNoHabilitado goes on to
     * preguntaDesbloqueo.
     */
    private final boolean PAGADO = true;

    // precios de los juegos
    final int COSTO_MISTERIO = 10;
    final int COSTO_SOPADELETRAS = 50;
    final int COSTO_LETRIX = 150;

    /**
     * True until leeNombre finishes the setup; it is persisted under "primerainstruccion", so the
     * setup runs only until a name has been saved.
     */
    boolean primeraInstruccion;
    StringBuilder nombre;

    /**
     * Cached coin count, reloaded in every onResume so values written to preferences while away
     * are picked up.
     */
    int monedas;
    /**
     * timer1 and timer2 are used only by nopuedesjugaraqui; timer98 and timer99 only by
     * versionNoActualizada.
     */
    Timer timer1;
    Timer timer2;
    Timer timer98;
    Timer timer99;
    /**
     * Guard flags that let each shutdown action run once and let releaseTimers suppress a task
     * already posted to the UI thread.
     */
    boolean t98, t99;
    /**
     * Message the timer98 task shows.
     */
    String aux;
    /**
     * Delay in milliseconds for the version timers.
     */
    int espera;
    /**
     * Extra milliseconds between the outdated-version message and the exit.
     */
    int auxI;
    /**
     * Set in leeNombre when the typed text began with the yo_soy prefix.
     */
    boolean auxB;

    /**
     * 'H' or 'M', passed to each game as the "sexo" extra; "-" in preferences means not chosen
     * yet.
     */
    char sexo;

    StringBuilder mensaje;

    TextView letrasMensaje;

    LayoutInflater layoutInflater;

    LinearLayout menu;

    SharedPreferences sharedPreferences;

    MediaPlayer negado;
    MediaPlayer desbloqueo;
    MediaPlayer musicaMenu;
    MediaPlayer errorSound;
    MediaPlayer denegado;
    MediaPlayer juegodesbloqueado;

    SharedPreferences.Editor editor;

    Toast toast;

    Intent intentAhorcado, intentLetrix, intentSopa, intentMisterio, intentConfigurar;

    /**
     * Time in milliseconds of the last successful version check, 0 if none.
     */
    Long ultimoChequeo;

    MediaPlayer shooting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        //mantiene la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // CLEAR_TOP makes a launch reuse an instance already in the task, closing anything above
        // it.
        intentAhorcado = new Intent(this, ElAhorcado.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMisterio = new Intent(this, Misterio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentSopa = new Intent(this, SopaLetras.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLetrix = new Intent(this, Letrix.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentConfigurar = new Intent(this, Configuraciones.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mensaje = new StringBuilder();
        nombre = new StringBuilder();
        layoutInflater = getLayoutInflater();

        menu = findViewById(R.id.pantallainicial); //LinearLayout con el menú

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        // Stores versiongratis as false when it is absent or true, so after this point the
        // activity reads false for that key.
        if (sharedPreferences.getBoolean("versiongratis", true)) {
            editor.putBoolean("versiongratis", false);
            editor.commit();
        }

        nombre.setLength(0);
        nombre.append(sharedPreferences.getString("nombre", "Máster"));
        //cargar todos los estados de los juegos

        monedas = sharedPreferences.getInt("monedas", 0);
        // Only the first character is kept; the default "-" yields '-'.
        sexo = sharedPreferences.getString("sexo", "-").charAt(0);
        primeraInstruccion = sharedPreferences.getBoolean("primerainstruccion", true);
        chequearVersion();

        negado = MediaPlayer.create(this, R.raw.negado);
        desbloqueo = MediaPlayer.create(this, R.raw.desbloqueado);
        denegado = MediaPlayer.create(this, R.raw.denegado);
        juegodesbloqueado = MediaPlayer.create(this, R.raw.juegodesbloqueado);
        shooting = MediaPlayer.create(this, R.raw.shooting);

        // The setup blocks here for the opening sound and one more second before the gender panel
        // is shown.
        if (primeraInstruccion) instruccionesIniciales();
        // The default 'H' is put in the editor but not committed here; it is written by the next
        // commit on the shared editor.
        if (sexo == '-') {
            sexo = 'H';
            editor.putString("sexo", Character.toString('H'));
        }
    }

    /**
     * Checks when more than 86,400,000 ms (24 h) have passed since ultimoChequeo or when the last
     * result was outdated; with ultimoChequeo at 0 the first run always checks. Offline with the
     * flag false it locks at once; offline with the flag true it does nothing.
     */
    public void chequearVersion() {
        ultimoChequeo = sharedPreferences.getLong("ultimochequeo", 0);
        double tiempoTranscurrido = System.currentTimeMillis();
        if (tiempoTranscurrido > ultimoChequeo + 86400000 || !sharedPreferences.getBoolean("versioncorrecta", true)) {
            if (isNetDisponible()) {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection("Version").document("Verificacion").get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // A Codigo above 24 leads to versionNoActualizada; otherwise the
                                // check time is stored and the flag set true, so the next check
                                // waits a day.
                                if (documentSnapshot.getLong("Codigo") > 24L) {
                                    versionNoActualizada();
                                } else {
                                    editor.putLong("ultimochequeo", System.currentTimeMillis());
                                    editor.putBoolean("versioncorrecta", true);
                                    editor.commit();
                                }
                            }
                        });
            } else if (!sharedPreferences.getBoolean("versioncorrecta", true)) {
                versionNoActualizada();
            }
        }
    }

    /**
     * Persists versioncorrecta as false, so later starts lock even offline, then hides every menu
     * button, shows the message after 2 s and exits the process 7 s later.
     */
    public void versionNoActualizada() {
        auxI = 7000;
        editor.putBoolean("versioncorrecta", false);
        editor.commit();
        aux = getString(R.string.version_sin_actualizar);
        findViewById(R.id.jelahorcado).setVisibility(View.GONE);
        findViewById(R.id.jmisterio).setVisibility(View.GONE);
        findViewById(R.id.jsopadeletras).setVisibility(View.GONE);
        findViewById(R.id.jletrix).setVisibility(View.GONE);
        findViewById(R.id.bconfigurar).setVisibility(View.GONE);
        if (musicaMenu != null) musicaMenu.stop();
        espera = 2000;
        t98 = false;
        timer98 = new Timer();
        timer98.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling first stops the 1 ms period from repeating; the flag loop
                        // runs its body once and is skipped if releaseTimers already set the flag.
                        timer98.cancel();
                        while (!t98) {
                            t98 = true;
                            tostada(aux);
                        }
                    }
                });
            }
        }, espera, 1);
        // 2000 + 7000, so the exit comes 9000 ms after scheduling.
        espera += auxI;
        t99 = false;
        timer99 = new Timer();
        timer99.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer99.cancel();
                        while (!t99) {
                            t99 = true;
                            System.exit(0);
                        }
                    }
                });
            }
        }, espera, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //revisamos posible cambio de las monedas:
        monedas = sharedPreferences.getInt("monedas", 0);
        // Each resume creates new players from the resources, so the last resume's are released
        // first.
        if (errorSound != null) errorSound.release();
        errorSound = MediaPlayer.create(this, R.raw.errorsound);
        if (musicaMenu != null) musicaMenu.release();
        musicaMenu = MediaPlayer.create(getBaseContext(), R.raw.rock34yeah);
        musicaMenu.setVolume((float) 0.25, (float) 0.25);
        musicaMenu.setLooping(true);
        musicaMenu.start();

        mensaje.setLength(0);
        // The plural form follows the coin count, e.g. 1 coin and 30 coins pick different resource
        // strings.
        mensaje.append(getResources().getString(R.string.hola2, nombre) + ", " + getResources().getQuantityString(R.plurals.tu_tesoro_x_monedas, monedas, monedas));

        tostadaRapida(mensaje.toString());
        // Restores the buttons disabled before a game was launched.
        habilitarBotones();
    }

    @Override
    protected void onPause() {
        // Cancelling the timers first means leaving the screen during the outdated-version
        // sequence stops both the message and the exit.
        releaseTimers();
        super.onPause();
        musicaMenu.stop();
    }

    public void releaseTimers() {
        if (timer1 != null) timer1.cancel();
        if (timer2 != null) timer2.cancel();
        if (timer99 != null) {
            timer99.cancel();
            t99 = true;
        }
        if (timer98 != null) {
            timer98.cancel();
            t98 = true;
        }
    }

    /*Métodos para saltar a los respectivos juegos*/

    public void elAhorcado(View v) {
        // Buttons are disabled so a second tap cannot start another launch; hangman needs no
        // unlock check.
        deshabilitarBotones();
        musicaMenu.stop();
        intentAhorcado.putExtra("sexo", sexo);
        startActivity(intentAhorcado);
    }

    public void misterio(View v) {
        deshabilitarBotones();
        // Music is stopped inside juegoNoHabilitado when the game is playable; on false the
        // buttons are re-enabled for another choice.
        if (juegoNoHabilitado("pierdeunturnomisterio", "misteriodesbloqueado", COSTO_MISTERIO)) {
            intentMisterio.putExtra("sexo", sexo);
            startActivity(intentMisterio);
        } else habilitarBotones();
    }

    public void sopaLetras(View v) {
        deshabilitarBotones();
        // "nada" is passed as the lose-a-turn key, so that check reads the default false unless
        // that key is stored.
        if (juegoNoHabilitado("nada", "sopadesbloqueada", COSTO_SOPADELETRAS)) {
            intentSopa.putExtra("sexo", sexo);
            startActivity(intentSopa);
        } else habilitarBotones();
    }

    public void letrix(View view) {
        deshabilitarBotones();
        if (juegoNoHabilitado("nada", "letrixdesbloqueado", COSTO_LETRIX)) {
            intentLetrix.putExtra("sexo", sexo);
            startActivity(intentLetrix);
        } else habilitarBotones();
    }

    public void configurar(View view) {
        deshabilitarBotones();
        musicaMenu.stop();
        startActivity(intentConfigurar);
    }

    public void deshabilitarBotones() {
        findViewById(R.id.jelahorcado).setEnabled(false);
        findViewById(R.id.jmisterio).setEnabled(false);
        findViewById(R.id.jsopadeletras).setEnabled(false);
        findViewById(R.id.jletrix).setEnabled(false);
    }

    public void habilitarBotones() {
        findViewById(R.id.jelahorcado).setEnabled(true);
        findViewById(R.id.jmisterio).setEnabled(true);
        findViewById(R.id.jsopadeletras).setEnabled(true);
        findViewById(R.id.jletrix).setEnabled(true);
    }

    /**
     * Returns true only when the lose-a-turn key is false and the unlock key is true. Otherwise it
     * explains why and returns false: a lost turn plays the error sound and message, too few coins
     * plays a refusal with the required amount, and enough coins opens the purchase dialog.
     */
    public boolean juegoNoHabilitado(String pierdeunturno, String desbloqueado, int costo) {
        //devuelve true si se puede jugar, false si no
        if (!sharedPreferences.getBoolean(pierdeunturno, false) && sharedPreferences.getBoolean(desbloqueado, false)) {
            musicaMenu.stop();
            return true;
            //si no se puede jugar puede ser debido a varios motivos
        } else {
            if (sharedPreferences.getBoolean(pierdeunturno, false)) {
                nopuedesjugaraqui();
            } else {
                if (!sharedPreferences.getBoolean(desbloqueado, false)) {
                    // Example: with 30 coins the word-search (cost 50) shows the "collect 50
                    // coins" message; with 60 coins the dialog is offered.
                    if (monedas < costo) {
                        if (negado == null) negado = MediaPlayer.create(this, R.raw.negado);
                        negado.start();
                        tostada(getString(R.string.debes_juntar_x_monedas, costo));
                    } else if (!sharedPreferences.getBoolean(desbloqueado, false)) {
                        //aquí es donde comprobamos si nos vamos a sacar el juego de encima o no
                        if (PAGADO)
                            preguntaDesbloqueo(costo, desbloqueado);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Asks whether to spend costo coins to unlock the game stored under the key juego; without
     * versiongratis false it only plays a refusal and shows a message.
     */
    public void preguntaDesbloqueo(int costo, String juego) {
        //método para pregunta si para desbloquear un juego bloqueado
        if (!sharedPreferences.getBoolean("versiongratis", true)) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this, R.style.dialogoCompras);
            dialogo.setTitle(getString(R.string.quieres_jugar_este_juego) + "\n\n\n" +
                    getString(R.string.puedes_desbloquearlo, costo));
            dialogo.setMessage("\n" + getString(R.string.puedes_desbloquearlo, costo) + "\n");

            dialogo.setNegativeButton("     " + getString(R.string.cancelar) + "     ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo, int id) {
                    if (shooting == null) shooting = MediaPlayer.create(getBaseContext(), R.raw.shooting);
                    shooting.start();
                }
            });

            dialogo.setPositiveButton("     " + getString(R.string.comprar) + "     ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo, int id) {
                    if (juegodesbloqueado == null)
                        juegodesbloqueado = MediaPlayer.create(getBaseContext(), R.raw.juegodesbloqueado);
                    juegodesbloqueado.start();
                    // The caller checked monedas >= costo, so the balance stays non-negative;
                    // buying only unlocks, and the player taps the game again to start it.
                    monedas -= costo;
                    editor.putInt("monedas", monedas);
                    editor.putBoolean(juego, true);
                    editor.commit();
                    if (musicaMenu != null) musicaMenu.pause();
                    while (juegodesbloqueado != null && juegodesbloqueado.isPlaying()) ;
                    if (musicaMenu != null) musicaMenu.start();
                }
            });
            // Not cancelable, so one of the two buttons must be chosen.
            dialogo.setCancelable(false);
            dialogo.create();
            dialogo.show();
        } else {
            if (denegado == null) denegado = MediaPlayer.create(this, R.raw.denegado);
            denegado.start();
            tostada(getString(R.string.compra_la_version_completa));
        }
    }

    /**
     * Plays the opening sound to the end, greets and asks for a gender, then shows the gender
     * panel in place of the menu.
     */
    private void instruccionesIniciales() {
        MediaPlayer open = MediaPlayer.create(this, R.raw.open);
        open.start();

        while (open.isPlaying()) {
        }
        open.release();

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int tamanioPantalla = point.y;

        mensaje.setLength(0);
        mensaje.append(getString(R.string.hola) + "\n");
        mensaje.append(getString(R.string.chico_o_chica));
        tostada(mensaje.toString());
        // Spins for 1000 ms on the UI thread before switching panels.
        int espera = (int) System.currentTimeMillis() + 1000;
        while ((int) System.currentTimeMillis() < espera) ;

        findViewById(R.id.linearlayoutchicochica).setVisibility(View.VISIBLE);
        menu.setVisibility(View.INVISIBLE);
        findViewById(R.id.linearlayoutnombre).setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the gender choice; its first character becomes sexo, is committed, and the name
     * panel replaces the gender panel.
     */
    @Override
    public void enviarDatos(String datos) {
        sexo = datos.charAt(0);
        findViewById(R.id.linearlayoutchicochica).setVisibility(View.INVISIBLE);
        findViewById(R.id.linearlayoutnombre).setVisibility(View.VISIBLE);
        editor.putString("sexo", String.valueOf(sexo));
        editor.commit();
        tostada(getString(R.string.dime_tu_nombre));
    }

    @Override
    public void leeNombre(String texto, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Secreto needs text longer than the yo_soy prefix, starting with it in any letter case, a
        // network connection and versiongratis true; the rest of the text goes as "usuario" in
        // lower case.
        if (texto.length() > getString(R.string.yo_soy).length() &&
                isNetDisponible() &&
                texto.substring(0, getString(R.string.yo_soy).length()).equalsIgnoreCase(getString(R.string.yo_soy)) &&
                sharedPreferences.getBoolean("versiongratis", true)) {

            Intent intentSecreto = new Intent(this, Secreto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentSecreto.putExtra("usuario", texto.substring(getString(R.string.yo_soy).length()).toLowerCase());
            intentSecreto.putExtra("sexo", sexo);
            if (musicaMenu != null) musicaMenu.stop();
            startActivity(intentSecreto);
        } else {
            auxB = false;
            // Without Secreto, the prefix is still removed and auxB marks that it was there.
            if (texto.length() > getString(R.string.yo_soy).length() && texto.substring(0, getString(R.string.yo_soy).length()).equalsIgnoreCase(getString(R.string.yo_soy))) {
                texto = texto.substring(getString(R.string.yo_soy).length());
                auxB = true;
            }
            // An empty name becomes the gendered word for friend; with a sexo other than 'H' or
            // 'M' it stays empty.
            if (texto.length() == 0 && sexo == 'H') texto = getString(R.string.amigo);
            if (texto.length() == 0 && sexo == 'M') texto = getString(R.string.amiga);
            // Keeps only the first word, e.g. "Ana María" becomes "Ana"; a leading space gives
            // index 0, so the text is kept whole.
            if (texto.indexOf(' ') > 0) texto = texto.substring(0, texto.indexOf(' '));
            if (!sharedPreferences.getBoolean("versiongratis", true)) auxB = false;
            // With the prefix used and versiongratis true, a short need-internet notice replaces
            // the instructions, but the name is still saved below.
            if (auxB) {
                Toast t = Toast.makeText(this, getString(R.string.necesitas_internet), Toast.LENGTH_SHORT);
                t.show();
            } else {
                tostada(texto.toString() + ": " + getResources().getString(R.string.instruccionesIniciales));
            }
            findViewById(R.id.linearlayoutnombre).setVisibility(View.INVISIBLE);
            menu.setVisibility(View.VISIBLE);
            primeraInstruccion = false;
            editor.putString("nombre", texto);
            nombre.setLength(0);
            nombre.append(texto);
            editor.putBoolean("primerainstruccion", primeraInstruccion);
            editor.commit();
            mensaje.setLength(0);
        }
    }

    /**
     * Error sound at once, message 2 s later; each timer runs once and then cancels itself.
     */
    public void nopuedesjugaraqui() {
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer1.cancel();
                        // Created here if onResume has not made one yet.
                        if (errorSound == null) errorSound = MediaPlayer.create(getBaseContext(), R.raw.errorsound);
                        errorSound.start();
                    }
                });
            }
        }, 0);
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        tostada(getString(R.string.no_puedes_jugar_esto));
                    }
                });
            }
        }, 2000);
    }

    /**
     * Custom toast: inflates the toast_drawable layout, sets 32 sp text, centers it and shows it
     * for the long duration; each call makes a new Toast stored in toast.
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
        toast.show();
    }

    /**
     * Same as tostada but with the short duration, used for the greeting on resume.
     */
    public void tostadaRapida(String mensaje) {
        toast = new Toast(this);

        View v = getLayoutInflater().inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));
        letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);

        toast.setView(v);

        TextView letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as tostada with a caller-chosen text size.
     */
    public void tostada(String mensaje, int tamanio) {
        toast = new Toast(this);

        View v = getLayoutInflater().inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));
        letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(tamanio);

        toast.setView(v);

        TextView letrasMensaje = v.findViewById(R.id.toastMessage);
        letrasMensaje.setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetDisponible() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();

        return (actNetInfo != null && actNetInfo.isConnected());
    }

}
