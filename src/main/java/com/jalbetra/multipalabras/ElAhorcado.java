/*
 * Runs a hangman game as an Android screen. It loads level, points, record and coins from the
 * default SharedPreferences, then builds or restores a shuffled word list for the level plus a
 * mixed list, kept in files with their read positions in preferences. Each letter press goes
 * through tocaLetra and sigueJuego, which reveal matches or spend an attempt, ending in adivina or
 * pierde. adivina and pasaNivel run their steps through one-shot Timers posted to the UI thread,
 * each guarded by a hecho flag that releaseTimers also sets. The StringBuilders mensaje and aux
 * are shared scratch buffers, so the order of calls that fill them matters.
 */
package com.jalbetra.multipalabras;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ElAhorcado extends AppCompatActivity {
    /**
     * Word-array resource ids indexed by level number, filled in onCreate; its length, 15, is also
     * the level past which every category is merged.
     */
    int[] categorias;
    char caracter;

    /**
     * One Timer per delayed step of adivina and pasaNivel, each cancelled by its own task on its
     * first run.
     */
    Timer timer17, timer18, timer19, timer20, timer21, timer22, timer23, timer24, timer25;
    /**
     * Each flag is cleared when its step is scheduled and set when the step runs or is cancelled,
     * so a runnable already queued on the UI thread does nothing.
     */
    boolean hecho17, hecho18, hecho19, hecho20, hecho21, hecho22, hecho23, hecho24, hecho25, hecho11;
    RelativeLayout relativeLayout;
    /**
     * descubierto has the same length as palabra, with '-' at each letter not yet found; the word
     * is won when the two are equal.
     */
    String palabra = "PALABRA", descubierto;
    /**
     * Both lists are kept in shuffled order and read from the positions cuentaPalabra and
     * cuentaPalabraVarios; experiencia holds the category name for each level.
     */
    String[] palabras = new String[1], listaPalabrasVarios = new String[1], listaPalabras = new String[1], experiencia = new String[1];
    /**
     * totalLetras is the current word's length, used both as the starting number of attempts and
     * as the points the word is worth; pega counts matches of the last letter.
     */
    int pega, nivel, record, totalPalabras = 0, totalPalabrasVarios = 0, cuentaPalabra, cuentaPalabraVarios, totalLetras, intentos;
    /**
     * Levels are passed at each multiple of this many points.
     */
    final int PUNTOSPASARNIVEL = 50;
    /**
     * letrasDisponibles is the uppercase alphabet with each used letter replaced by '-'; pulsa is
     * the text of the last pressed button.
     */
    String letrasDisponibles, pulsa = "", abecedario;
    /**
     * yaPausado is set in onPause and cleared in onPostResume after the music is restarted.
     */
    boolean yaPausado, disponible;
    Intent menuPrincipal;
    StringBuilder auxSB;
    String auxS;
    TextView letras, letrasMensaje;
    /**
     * Set only when the screen is left on purpose, by back or the menu button, so that onPause
     * also cancels timers and releases players.
     */
    boolean releaseMedias = false;
    Random random;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int monedas;
    MediaPlayer perdiste, acierta, erra, felicitaciones, pasanivel, coin2, coin5, musicaFondo, error, sonidoTecla;
    /**
     * formaIncognita and setHintAbajo overwrite aux, so anything that must outlive those calls is
     * copied to mensaje first.
     */
    StringBuilder mensaje, aux;
    Button continuar;
    /**
     * espera accumulates the delays in pasaNivel; auxi is a scratch index clamped to the bounds of
     * experiencia or categorias.
     */
    int puntos, espera, auxi;
    Toast toast;
    /**
     * The next multiple of 50 above the points held before the current word.
     */
    int objetivo;
    /**
     * The letter handled last, reset to null at each new word.
     */
    String ultima;
    /**
     * Read from the launching Intent; 'H' picks the experiencia_hombre names, any other value the
     * experiencia_mujer ones.
     */
    char sexo;
    /**
     * The letter keyboard, hidden during the win sequence and shown again by its last step.
     */
    LinearLayout todasletras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_ahorcado);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getChar returns 'H' when the extra is absent.
        sexo = getIntent().getExtras().getChar("sexo", 'H');

        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above MainActivity when it is already in
        // the task.
        menuPrincipal = new Intent(ElAhorcado.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // A first run starts at level 1 with 0 points, no record and no coins.
        nivel = sharedPreferences.getInt("nivelAhorcado", 1);
        puntos = sharedPreferences.getInt("puntosahorcado", 0);
        record = sharedPreferences.getInt("recordAhorcado", 0);
        monedas = sharedPreferences.getInt("monedas", 0);
        random = new Random();
        abecedario = getString(R.string.abecedario);

        // Index 0 is unused so that the level number maps directly to its word list
        categorias = new int[]{
                0,
                R.array.palabras_novato,
                R.array.palabras_principiante,
                R.array.palabras_aficionado,
                R.array.palabras_intermedio,
                R.array.palabras_semiprofesional,
                R.array.palabras_profesional,
                R.array.palabras_candidatoamaestro,
                R.array.palabras_maestro,
                R.array.palabras_maestrointernacional,
                R.array.palabras_granmaestro,
                R.array.palabras_supergranmaestro,
                R.array.palabras_candidatoacampeondelmundo,
                R.array.palabras_campeondelmundo,
                R.array.palabras_varios,
                        };

        // The name array is chosen once; comienzaJuego and pasaNivel index it by level.
        if(sexo == 'H')
            experiencia = getResources().getStringArray(R.array.experiencia_hombre);
        else
            experiencia = getResources().getStringArray(R.array.experiencia_mujer);

        auxSB = new StringBuilder();
        mensaje = new StringBuilder();
        aux = new StringBuilder();
        letras = findViewById(R.id.letras);
        todasletras = findViewById(R.id.todasletras);
        // A plain button exists before the first granBoton call, so comienzaJuego can hide it and
        // granBoton can remove it.
        continuar = new Button(this);

        coin2 = MediaPlayer.create(this, R.raw.coin2);
        coin5 = MediaPlayer.create(this, R.raw.coin5);
        error = MediaPlayer.create(this, R.raw.errorsound);
        sonidoTecla = MediaPlayer.create(this, R.raw.pickupbook);
        acierta = MediaPlayer.create(this, R.raw.angeles);
        erra = MediaPlayer.create(this, R.raw.cuac);
        perdiste = MediaPlayer.create(this, R.raw.perdiste);
        felicitaciones = MediaPlayer.create(this, R.raw.felicitacioness);
        pasanivel = MediaPlayer.create(this, R.raw.victoria);

        toast = new Toast(this);

        relativeLayout = findViewById(R.id.todoLetras);

        // Until "listapalabras" is set, lists are built from resources, shuffled and saved; after
        // that the saved lists and positions resume where the last session stopped.
        if(!sharedPreferences.getBoolean("listapalabras", false)){
            haceListaPalabras();
            mezclaPalabras();
        }
        else{
            // leeListas returns null if a file cannot be read; elijePalabra then fails its probe
            // and rebuilds both lists.
            listaPalabras = leeListas(0);
            listaPalabrasVarios = leeListas(1);
            cuentaPalabra = sharedPreferences.getInt("cuentapalabra", 0);
            cuentaPalabraVarios = sharedPreferences.getInt("cuentapalabravarios", 0);
        }

        subComienzaJuego();
    }


    public void subComienzaJuego(){
        sonarMusicaFondo();
        comienzaJuego();
    }



    /**
     * A silent track is created first, so that musicaFondo is never null when music is disabled;
     * with music on it is released and replaced. Only the piano tracks are looped and lowered to
     * 15% volume.
     */
    public void sonarMusicaFondo(){
        musicaFondo = MediaPlayer.create(this, R.raw.sinmusica);
        if(sharedPreferences.getBoolean("musicaahorcado", true)){
            if(musicaFondo != null)
                musicaFondo.release();
            // Picks one of four piano tracks with equal chance.
            switch (random.nextInt(4)){
                case 0:
                    musicaFondo = MediaPlayer.create(this, R.raw.piano1);
                    break;
                case 1:
                    musicaFondo = MediaPlayer.create(this, R.raw.piano2);
                    break;
                case 2:
                    musicaFondo = MediaPlayer.create(this, R.raw.piano3);
                    break;
                case 3:
                    musicaFondo = MediaPlayer.create(this, R.raw.piano4);
                    break;
            }
            musicaFondo.setLooping(true);
            musicaFondo.setVolume(0.15f, 0.15f);
        }
        // MediaPlayer.create returns null when it fails, so the method runs again from the top,
        // possibly with a different track.
        if (musicaFondo == null)
            sonarMusicaFondo();
        musicaFondo.start();
    }


    private void comienzaJuego(){
        relativeLayout.setVisibility(View.VISIBLE);
        continuar.setVisibility(View.GONE);

        // Every letter is available again for the new word.
        letrasDisponibles = getString(R.string.abecedario).toUpperCase();
        // A new word takes any letter first, the last one pressed in the previous word too.
        ultima = null;
        // A 7-letter word allows 7 wrong letters and is worth 7 points.
        intentos = totalLetras = elijePalabra();
        descubierto = "";
        // Builds one '-' per letter, e.g. "-------" for a 7-letter word.
        for(int i = 0; i < palabra.length(); i++){
            descubierto += "-";
        }
        mensaje.setLength(0);

        mensaje.append(getString(R.string.estas_en_el_nivel, nivel) + "\n");
        aux.setLength(0);
        auxi = nivel;
        // Levels beyond the last name reuse the highest category name.
        if(auxi >= experiencia.length)
            auxi = experiencia.length - 1;
        aux.append(experiencia[auxi]);
        mensaje.append(getString(R.string.categoria) + aux + "\n\n");
        // The record line appears only once a record above 0 exists.
        if(record > 0)
            mensaje.append(getString(R.string.tu_record_es_de, record) + "\n\n");
        aux.setLength(0);
        aux.append(getString(R.string.palabra_de, totalLetras));
        letras.setTextSize(24);
        letras.setText(aux);
        // The attempts count is passed both as the plural quantity and as the format argument.
        letras.setHint("\r " + getResources().getQuantityString(R.plurals.te_quedan_intentos, intentos, intentos));
        mensaje.append(getString(R.string.descubre_la_palabra, totalLetras));

        // The level, category, record and word length are shown together in one long toast.
        tostada(mensaje.toString());
    }


    private void sigueJuego(){
        // Pressing the same letter twice in a row does nothing, not even the "already chosen"
        // message.
        if(pulsa.equals(ultima))
            return;

        disponible = false;
        // A letter is available while it is still present in letrasDisponibles.
        for(int i = 0; i < letrasDisponibles.length(); i++){
            if(pulsa.equals(Character.toString(letrasDisponibles.charAt(i)))){
                disponible = true;
                break;
            }
        }

        // A letter used earlier in this word costs no attempt; it only plays a sound and says it
        // was already chosen.
        if(!disponible){
            if(error == null)
                error = MediaPlayer.create(this, R.raw.errorsound);
            error.start();
            while (error.isPlaying()){}
            tostada(getString(R.string.ya_habia_elegido, pulsa));
        }
        else{
            if(sonidoTecla == null)
                sonidoTecla = MediaPlayer.create(this, R.raw.pickupbook);
            sonidoTecla.start();
            while (sonidoTecla.isPlaying()){}
            // Marks the letter as used, so a later press lands in the branch above.
            letrasDisponibles = letrasDisponibles.replace(pulsa.charAt(0), '-');

            pega = 0;
            // Reveals every occurrence: for "CASA" and "A", pega becomes 2 and descubierto "-A-A".
            for(int i = 0; i < palabra.length(); i++){
                if(pulsa.charAt(0) == palabra.charAt(i)){
                    pega++;
                    // pulsa holds a single character, so descubierto keeps the same length as
                    // palabra.
                    descubierto = descubierto.substring(0, i) + pulsa + descubierto.substring(i + 1, descubierto.length());
                }
            }

            if(pega > 0) {
                    mensaje.setLength(0);
                    // Only the shown text swaps '-' for the circle glyph; descubierto keeps '-'
                    // for the win check.
                    mensaje.append(descubierto.replace('-', '\u25D8'));
                    letras.setText(mensaje);
                    setHintAbajo();

                    // Equal only when no '-' remains.
                    if (palabra.equals(descubierto))
                        adivina();
                    else {
                        // The masked word is copied out of mensaje before mensaje is rebuilt with
                        // the count message.
                        aux.setLength(0);
                        aux.append(mensaje);
                        mensaje.setLength(0);
                        if(pega > 1)
                            mensaje.append(getString(R.string.la_letra_x_veces, pulsa, pega));
                        else
                            mensaje.append(getString(R.string.la_letra_una_vez, pulsa));
                        mensaje.append("\n\n" + aux);
                        // formaIncognita replaces aux with the comma-separated pattern, so the
                        // toast shows the count message, the masked word, then the pattern with
                        // '+' for hidden letters.
                        formaIncognita();
                        mensaje.append("\n\n" + aux);
                        tostada(mensaje.toString());
                        if(acierta == null)
                            acierta = MediaPlayer.create(this, R.raw.angeles);
                        acierta.start();
                    }
            }
            else{
                if(erra == null)
                    erra = MediaPlayer.create(this, R.raw.cuac);
                erra.start();
                // Only an available letter that is not in the word costs an attempt.
                intentos--;
                setHintAbajo();
                // The word is lost when attempts reach 0.
                if(intentos <= 0)
                    pierde();
                else{
                    mensaje.setLength(0);
                    mensaje.append(getString(R.string.no_esta, pulsa));
                    mensaje.append("\n\n" + getResources().getQuantityString(R.plurals.te_quedan_intentos, intentos, intentos));
                    tostadaS(mensaje.toString());
                }
            }
        }
        // Set after both branches, so a repeated press of an unavailable letter is ignored as
        // well.
        ultima = pulsa;
    }



    public void pierde(){
        if(musicaFondo != null)
            musicaFondo.stop();

        aux.setLength(0);

        // A new record is saved with the score reset, committed below.
        if(puntos > record){
            record = puntos;
            editor.putInt("recordAhorcado", record);
            aux.append("\n" + getString(R.string.felicitaciones) + "\n" + getString(R.string.hiciste_un_nuevo_record_de, puntos));
        }

        if(perdiste == null)
            perdiste = MediaPlayer.create(this, R.raw.perdiste);
        perdiste.start();
        while (perdiste.isPlaying()){}

        mensaje.setLength(0);
        mensaje.append("\n" + getString(R.string.la_palabra_era) + "\n" + palabra + "\n");
        mensaje.append(aux);
        // Stored points go back to 0 whether or not a record was set; commit writes this and any
        // record put above.
        editor.putInt("puntosahorcado", 0);
        editor.commit();
        mensaje.append("\n\n" + getString(R.string.pulsa_la_pantalla_volver_menu));
        tostada(mensaje.toString());
        // Empties the play area, leaving only the menu button added next.
        relativeLayout.removeAllViews();
        granBoton(getString(R.string.boton_menu));
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes onPause cancel the timers and release the players while the screen closes.
                releaseMedias = true;
                startActivity(menuPrincipal);
                ElAhorcado.this.finish();
            }
        });
    }



    public void adivina(){
        if(musicaFondo != null)
            musicaFondo.pause();
        // The keyboard stays hidden until the step at 18.5 s shows it again.
        todasletras.setVisibility(View.GONE);

        relativeLayout.setBackground(getResources().getDrawable(R.drawable.hormiga));
        // Computed before the word's points are added: with 43 points, 43/50 = 0 and objetivo is
        // 50, so a 7-letter word brings 50 and passes the level; with 50 points objetivo is 100.
        objetivo = (puntos / PUNTOSPASARNIVEL + 1) * PUNTOSPASARNIVEL;
        puntos += totalLetras;
        // Points are stored at once, before the timed steps, so they persist even if the sequence
        // is cut off.
        editor.putInt("puntosahorcado", puntos);
        editor.commit();
        letras.setText(palabra);

        hecho21 = false;
        timer21 = new Timer();
        // Starts after 1 s with a 1 ms period; the task may post its runnable more than once
        // before the cancel takes effect, and the hecho flag lets the body run only once.
        timer21.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer21.cancel();
                        while (!hecho21){
                            hecho21 = true;
                            if(felicitaciones == null)
                                felicitaciones = MediaPlayer.create(ElAhorcado.this.getBaseContext(), R.raw.felicitacioness);
                            felicitaciones.start();
                        }
                    }
                });
            }
        }, 1000, 1);

        hecho22 = false;
        timer22 = new Timer();
        timer22.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer22.cancel();
                        while (!hecho22){
                            hecho22 = true;
                            aux.setLength(0);
                            aux.append(getString(R.string.palabra_correcta) + "\n\n");
                            aux.append(getString(R.string.sumaste, totalLetras) + "\n");
                            aux.append(getString(R.string.ahora_tienes, puntos) + "\n\n");
                            // Every guessed word stores false under "pierdeunturnomisterio".
                            editor.putBoolean("pierdeunturnomisterio", false);
                            editor.commit();
                            // The record is updated and stored here, as soon as the word is
                            // guessed.
                            if(puntos > record){
                                record = puntos;
                                editor.putInt("recordAhorcado", record);
                                editor.commit();
                                aux.append(getString(R.string.nuevo_record) + "\n\n");
                            }
                            // Below the target, the summary says how many points are needed and
                            // the 5 coins a level gives.
                            if (puntos < objetivo)
                                aux.append(getString(R.string.debes_conseguir_puntos_monedas, objetivo, 5));
                            // Shown at size 24 rather than 32 to fit the longer summary.
                            tostada(aux.toString(), 24);
                        }
                    }
                });
            }
        }, 5000, 1);

        hecho23 = false;
        timer23 = new Timer();
        timer23.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer23.cancel();
                        while (!hecho23){
                            hecho23 = true;
                            // Passing the level marks the single-coin toast and the next-word
                            // button as done, so those steps do nothing and pasaNivel shows its
                            // own button.
                            if(puntos >= objetivo){
                                hecho11 = hecho23 = hecho24 = true;
                                pasaNivel();
                            }
                            else{
                                // Without a level pass, each guessed word gives one coin.
                                if(coin2 == null)
                                    coin2 = MediaPlayer.create(ElAhorcado.this.getBaseContext(), R.raw.coin2);
                                coin2.start();
                                monedas++;
                                editor.putInt("monedas", monedas);
                                editor.commit();
                            }
                        }
                    }
                });
            }
        }, 15000, 1);

        hecho24 = false;
        timer24 = new Timer();
        timer24.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer24.cancel();
                        while (!hecho24){
                            hecho24 = true;
                            tostadaS(getString(R.string.ganas_una_moneda));
                        }
                    }
                });
            }
        }, 16500, 1);

        hecho11 = false;
        // Last step, 18.5 s after the guess: shows the keyboard again and a full-size next-word
        // button.
        timer11 = new Timer();
        timer11.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer11.cancel();
                        while (!hecho11){
                            hecho11 = true;
                            todasletras.setVisibility(View.VISIBLE);
                            relativeLayout.setBackground(null);
                            granBoton(getString(R.string.siguiente_palabra));
                            continuar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The next word comes from the same lists, so no rebuild or
                                    // shuffle is needed.
                                    if(musicaFondo == null)
                                        sonarMusicaFondo();
                                    musicaFondo.start();
                                    comienzaJuego();
                                }
                            });
                        }
                    }
                });
            }
        }, 18500, 1);
    }


    /**
     * Timer for the final step of adivina, paired with hecho11.
     */
    Timer timer11;


    @SuppressLint("ResourceAsColor")
    public void granBoton(String texto){
        // Removing the previous button keeps a single one in the layout.
        if(continuar != null)
            relativeLayout.removeView(continuar);
        continuar = new Button(this);
        continuar.setTextSize(24);
        continuar.setText(texto);
        // Sized to the play area's current dimensions so the whole area acts as the button.
        continuar.setHeight(relativeLayout.getHeight());
        continuar.setWidth(relativeLayout.getWidth());
        relativeLayout.addView(continuar);
    }


    public void pasaNivel(){
        // Level and 5 coins are stored before the celebration starts.
        nivel++;
        monedas += 5;
        editor.putInt("monedas", monedas);
        editor.putInt("nivelAhorcado", nivel);
        editor.commit();
        mensaje.setLength(0);
        mensaje.append(getString(R.string.felicitaciones) + "\n\n");
        mensaje.append(getString(R.string.pasaste_al_nivel, nivel) + "\n\n");
        mensaje.append(getString(R.string.tu_categoria_es));
        aux.setLength(0);
        // Level indexes are clamped: past the last name the last name repeats, and past the last
        // category index the last array is loaded.
        auxi = nivel;
        if(auxi >= experiencia.length)
            auxi = experiencia.length - 1;
        aux.append(experiencia[auxi]);
        mensaje.append(aux);
        auxi = nivel;
        if(auxi >= categorias.length)
            auxi = categorias.length - 1;
        totalPalabras = (palabras = getResources().getStringArray(categorias[auxi])).length;

        // Delays add up: sound at 0, toast at 5 s, coin sound at 13 s, coin toast at 15.5 s,
        // button at 17.5 s; each task keeps the value of espera when it is scheduled.
        espera = 0;
        hecho25 = false;
        timer25 = new Timer();
        timer25.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer25.cancel();
                        while (!hecho25){
                            hecho25 = true;
                            if(pasanivel == null)
                                pasanivel = MediaPlayer.create(ElAhorcado.this.getBaseContext(), R.raw.victoria);
                            pasanivel.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 5000;

        hecho19 = false;
        timer19 = new Timer();
        timer19.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer19.cancel();
                        while (!hecho19){
                            hecho19 = true;
                            tostada(mensaje.toString());
                        }
                    }
                });
            }
        }, espera, 1);

        espera += 8000;

        hecho17 = false;
        timer17 = new Timer();
        timer17.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer17.cancel();
                        while (!hecho17){
                            hecho17 = true;
                            if(coin5 == null)
                                coin5 = MediaPlayer.create(ElAhorcado.this.getBaseContext(), R.raw.coin5);
                            coin5.start();
                        }
                    }
                });
            }
        }, espera, 1);

        espera += 2500;

        hecho18 = false;
        timer18 = new Timer();
        timer18.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer18.cancel();
                        while (!hecho18){
                            hecho18 = true;
                            tostadaS(getString(R.string.ganas_x_monedas, 5));
                        }
                    }
                });
            }
        }, espera, 1);

        espera += 2000;

        hecho20 = false;
        timer20 = new Timer();
        timer20.schedule(new TimerTask() {
            @Override
            public void run() {
                ElAhorcado.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer20.cancel();
                        while (!hecho20){
                            hecho20 = true;
                            todasletras.setVisibility(View.VISIBLE);
                            relativeLayout.setBackground(null);
                            granBoton(getString(R.string.siguiente_nivel));
                            continuar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(musicaFondo == null)
                                        sonarMusicaFondo();
                                    musicaFondo.start();
                                    // Rebuilds the lists for the new level, shuffles and saves
                                    // them before the first word, with positions reset to 0.
                                    haceListaPalabras();
                                    mezclaPalabras();
                                    comienzaJuego();
                                }
                            });
                        }
                    }
                });
            }
        }, espera, 1);
    }

    public void setHintAbajo(){
        // formaIncognita leaves the pattern in aux; attempts and score are appended to it for the
        // hint.
        formaIncognita();
        aux.append("\r" + getResources().getQuantityString(R.plurals.te_quedan_intentos, intentos, intentos));
        aux.append("\r" + getString(R.string.tu_puntaje_es) + puntos);
        letras.setHint(aux);
    }





    /**
     * For descubierto "-A-A" aux becomes "\n+, A, +, A", replacing whatever aux held.
     */
    public void formaIncognita(){
        aux.setLength(0);
        aux.append("\n");
        for (int i = 0; i < descubierto.length(); i++) {
            caracter = descubierto.charAt(i);
            if (caracter == '-')
                aux.append("+");
            else
                aux.append(caracter);
            if (i < descubierto.length() - 1)
                aux.append(", ");
        }
    }



    /**
     * The pressed button's text is taken as the letter.
     */
    public void tocaLetra(View v){
        pulsa = ((Button)v).getText().toString();
        sigueJuego();
    }


    public void haceListaPalabras(){
        // Beyond level 14, every category from index 1 onward is merged, including
        // palabras_varios, and mezclaPalabras then writes only list 0.
        if(nivel >= categorias.length){
            // Beyond the last level every category is merged into a single list
            totalPalabras = 0;

            // Counts every category first to size the merged array, then copies the words in
            // category order.
            for(int i = 1; i < categorias.length; i++)
                totalPalabras += getResources().getStringArray(categorias[i]).length;

            listaPalabras = new String[totalPalabras];

            int pos = 0;

            for(int i = 1; i < categorias.length; i++)
                for(int j = 0; j < getResources().getStringArray(categorias[i]).length; j++){
                    listaPalabras[pos] = getResources().getStringArray(categorias[i])[j];
                    pos++;
                }

        }
        else{
            // Loads the level's words and the mixed words, and both read positions start at 0.
            totalPalabras = (listaPalabras = getResources().getStringArray(categorias[nivel])).length;
            totalPalabrasVarios = (listaPalabrasVarios = getResources().getStringArray(R.array.palabras_varios)).length;
            cuentaPalabra = 0;
            cuentaPalabraVarios = 0;
        }
        // Only positions and flags are stored here; the lists reach their files in mezclaPalabras.
        guardarEstadoPalabras();
    }


    public void guardarEstadoPalabras(){
        editor.putInt("cuentapalabra", cuentaPalabra);
        editor.putInt("cuentapalabravarios", cuentaPalabraVarios);
        editor.putBoolean("listapalabras", true);
        editor.putBoolean("listapalabrasvarios", true);
        // commit writes synchronously, so the state is on disk before the next step.
        editor.commit();
    }



    /**
     * Writes the array with Java serialization to data0.dat or data1.dat in the app files
     * directory and stores the matching total next to it.
     */
    public void guardaListas(String [] listas, int cual){
        ObjectOutputStream oos = null;
        try {
            String filename = "data" + String.valueOf(cual) + ".dat";
            File file = new File(getFilesDir(), filename);
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(listas);
            oos.close();
            // The total is stored only after the file is written; if writing throws, the old total
            // stays.
            if(cual == 0)
                editor.putInt("totalpalabras", totalPalabras);
            else
                editor.putInt("totalpalabrasvarios", totalPalabrasVarios);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads back what guardaListas wrote and restores the matching total from preferences; returns
     * null if reading fails.
     */
    public String[] leeListas(int cual){
        ObjectInputStream ois = null;
        String[] palabras = null;
        try {
            String filename = "data" + String.valueOf(cual) + ".dat";
            File file = new File(getFilesDir(), filename);
            FileInputStream fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            if(cual == 0)
                totalPalabras = sharedPreferences.getInt("totalpalabras", 0);
            else
                totalPalabrasVarios = sharedPreferences.getInt("totalpalabrasvarios", 0);
            palabras = (String[]) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return palabras;
    }

    private void mezclaPalabras(){
        // Three passes, each swapping every position with a random one; bounds come from
        // totalPalabras and totalPalabrasVarios, which match the arrays in use.
        for (int i = 0; i < 3; i++)
            for(int j = 0; j < totalPalabras; j++){
                int k = random.nextInt(totalPalabras);
                auxSB.setLength(0);
                auxSB.append(listaPalabras[j]);
                listaPalabras[j] = listaPalabras[k];
                listaPalabras[k] = auxSB.toString();
            }
        for (int i = 0; i < 3; i++)
            for(int j = 0; j < totalPalabrasVarios; j++){
                int k = random.nextInt(totalPalabrasVarios);
                auxSB.setLength(0);
                auxSB.append(listaPalabrasVarios[j]);
                listaPalabrasVarios[j] = listaPalabrasVarios[k];
                listaPalabrasVarios[k] = auxSB.toString();
            }
        // The lists are saved here, as they are played, so the saved positions point into this
        // order; haceListaPalabras, always called just before, leaves the saving to this method.
        guardaListas(listaPalabras, 0);
        // Past the last level only the merged list is written.
        if(nivel < categorias.length)
            guardaListas(listaPalabrasVarios, 1);
    }



    private int elijePalabra(){
        // Probe both lists; if either is missing or exhausted, rebuild them
        try {
            // Indexing a list that is null, or a position past its end, throws, and both lists are
            // rebuilt from resources.
            palabra = listaPalabras[cuentaPalabra].toUpperCase();
            palabra = listaPalabrasVarios[cuentaPalabraVarios].toUpperCase();
        }
        catch (Exception e){
            haceListaPalabras();
            mezclaPalabras();
        }
        // On levels 1 to 3, nextInt(10) returns 8 or 9 for 2 of its 10 values, so about one word
        // in five comes from the mixed list.
        if(nivel <= 3 && random.nextInt(10) >= 8){
            try {
                palabra = listaPalabrasVarios[cuentaPalabraVarios].toUpperCase();
                cuentaPalabraVarios++;
                // Positions wrap to 0 at the end, so a list repeats in the same shuffled order.
                if(cuentaPalabraVarios >= totalPalabrasVarios)
                    cuentaPalabraVarios = 0;
            }
            catch (Exception e){
                haceListaPalabras();
                mezclaPalabras();
            }
        }
        else {
            try {
                palabra = listaPalabras[cuentaPalabra].toUpperCase();
                cuentaPalabra++;
                if(cuentaPalabra >= totalPalabras)
                    cuentaPalabra = 0;
            }
            catch (Exception e){
                haceListaPalabras();
                mezclaPalabras();
            }
        }

        // The position is saved after each pick, so a restart resumes with the next word.
        guardarEstadoPalabras();
        // The length becomes both the starting attempts and the points for the word.
        return palabra.length();
    }


    /**
     * Players are released only when leaving for good, meaning back was pressed or the menu was
     * chosen, or when the screen is destroyed. A normal pause keeps them for resuming.
     */
    public void releaseMediaPlayer(){
        error.release();
        sonidoTecla.release();
        acierta.release();
        erra.release();
        perdiste.release();
        felicitaciones.release();
        pasanivel.release();
        musicaFondo.release();
        coin2.release();
        coin5.release();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, and onPause runs after this flag is set.
        super.onBackPressed();
        releaseMedias = true;
    }

    @Override
    protected void onPause() {
        // A plain pause lets the pending steps run on, so a guessed word still passes its level
        // and its button still shows. Leaving cancels them and sets their flags before the players
        // are released, and onDestroy does the same.
        if(releaseMedias)
            releaseTimers();
        super.onPause();
        if(musicaFondo != null)
            musicaFondo.pause();
        // Lets onPostResume restart the music after this pause.
        yaPausado = true;
        if(releaseMedias)
            releaseMediaPlayer();
    }

    /**
     * A screen closed without back or the menu button, by a rotation or the system, frees its
     * players here.
     */
    @Override
    protected void onDestroy() {
        // Cancelling and setting flags first keeps queued steps from touching views or players
        // being released.
        releaseTimers();
        if(!isFinishing())
            releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Each timer is cancelled and its flag set, so a runnable already posted skips its body.
     */
    public void releaseTimers(){
        if(timer17 != null){
            timer17.cancel();
            hecho17 = true;
        }
        if(timer18 != null){
            timer18.cancel();
            hecho18 = true;
        }
        if(timer19 != null){
            timer19.cancel();
            hecho19 = true;
        }
        if(timer20 != null){
            timer20.cancel();
            hecho20 = true;
        }
        if(timer21 != null){
            timer21.cancel();
            hecho21 = true;
        }
        if(timer22 != null){
            timer22.cancel();
            hecho22 = true;
        }
        if(timer23 != null){
            timer23.cancel();
            hecho23 = true;
        }
        if(timer24 != null){
            timer24.cancel();
            hecho24 = true;
        }
        if(timer25 != null){
            timer25.cancel();
            hecho25 = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only a resume after a pause restarts music; the first start is done by subComienzaJuego.
        if(yaPausado){
            if(musicaFondo == null)
                sonarMusicaFondo();
            musicaFondo.start();
            yaPausado = false;
        }
    }


    /**
     * Builds a new toast each call from the custom toast layout, centred, 32 sp text, long
     * duration.
     */
    public void tostada(String texto){
        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable,findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(layout);
        ((TextView) layout.findViewById(R.id.toastMessage)).setText(texto);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }



    /**
     * Same as tostada but with the short duration, used for brief notices such as a wrong letter
     * or a coin.
     */
    public void tostadaS(String texto){
        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable,findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(layout);
        ((TextView) layout.findViewById(R.id.toastMessage)).setText(texto);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Same long toast with a caller-chosen text size.
     */
    public void tostada(String texto, int tamano){
        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable,findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(tamano);
        toast.setView(layout);
        ((TextView) layout.findViewById(R.id.toastMessage)).setText(texto);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    public void pausa(int milis){
        int ref = (int) (System.currentTimeMillis() + milis), actual;
        do {
            actual = (int) System.currentTimeMillis();
        }
        while (actual < ref);
    }


}
