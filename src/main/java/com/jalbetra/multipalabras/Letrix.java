/*
 * Runs a falling-letter word game. A word is shown on top and its slots wait as "*" on the floor
 * row. Each letter drops down a column while the player shifts it left or right by touching or
 * hovering over either half of the screen, to land it on its matching slot or, if it is not
 * needed, in a bin column at either side. Control passes comienzaNivel → jugando → cicloCadaLetra
 * → cicloCaeLetra → llegoPiso, which branches to tarroBasura, letraOk or letraMal; these lead back
 * to the next letter, the next word, pasaNivel or gameOver. Each timed step is a java.util.Timer
 * whose work is posted to the UI thread and guarded by its own tN flag, and the steps share
 * posicion, altura, letraJuega, the word buffers and the running delay espera. Level, points,
 * lives, words formed and record go to SharedPreferences on level-up and on pause, and a resume
 * either drops a fresh letter or relaunches the activity to restore that saved state.
 */
package com.jalbetra.multipalabras;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Letrix extends AppCompatActivity {

    /**
     * Grid cells are indexed [column][row]. A letter appears on row 0, and row filas - 1 (10) is
     * the floor, with one "*" slot per letter. Column 0 and column letrasPalabra + 1 are the bin
     * columns. Both dimensions are one larger than the grid, and jugando tests that length to tell
     * whether a new word needs another width.
     */
    TextView[][] casilleroView;
    LinearLayout.LayoutParams parametrosCasillas, parametrosTodaPantalla, parametrosSuperior, parametrosFilas;
    LinearLayout fila1, adelante, pantallaLetrix, elTrasfondo;
    FrameLayout pantallaCompleta;
    Drawable fondo;
    char letraJuega;
    Typeface fontPalabraArriba, fontCayendo, fontIncognita;
    /**
     * columnas is letrasPalabra + 2, the word slots plus the two bin columns; posicion is the
     * column of the current letter, from 0 to letrasPalabra + 1.
     */
    byte columnas, filas, posicion;
    LinearLayout[] nuevaLinea;
    TextView cayendo, parteSuperior, textoGameOver, letrasMensaje;
    MediaPlayer gameover, letrabien, basura, sting, comienzaPalabra, palabraFormada, levelUp, coin, error, musicaFondo, shooting, errorMenor, unavida;
    /**
     * altura is the row of the falling letter. It stays at 10 from landing until the next fall
     * resets it, and that blocks the move handlers between letters.
     */
    int espera, aux, altura, puntos, record, nivel, letrasPalabra, vidas;
    /**
     * palabraJuega starts as the word and gets '*' in each solved position, so letters are drawn
     * only from what is still missing. palabraResuelta starts as one '?' per letter and fills in
     * as letters land, and the word is done when it matches palabra ignoring case.
     */
    StringBuilder palabraJuega, palabraResuelta, auxSB;
    ImageView basura1, basura2, elFondo;
    View granBotonDerecha, granBotonIzquierda;
    String abecedario, palabra;
    Tts tts;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Random rnd;
    /**
     * Each of t1 to t23 guards one timed step: the step runs only while its flag is false and sets
     * it at once, so it acts at most once per scheduling. releaseTimers sets them all to true, so
     * steps already posted do nothing. ok is scratch for the letter checks.
     */
    boolean t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16, t17, t18, t19, t20, t21, t22, t23, ok;
    /**
     * yaCaeLetra is true from the first letter of a word until the word is complete, and onResume
     * uses it to choose between dropping a new letter and relaunching. pantallaYaArmada tells
     * jugando whether the grid views exist. releaseMedias makes onPause release all players.
     */
    boolean permitidoIzquierda = true, permitidoDerecha = true, yaPausado = false, yaCaeLetra = false, dePausa = false, pantallaYaArmada = false, releaseMedias = false;
    Timer timer, timer1, timer2, timer3, timer4, timer5, timer6, timer7, timer8, timer9, timer10, timer11, timer12, timer13, timer14;
    Timer timer15, timer16, timer17, timer18, timer19, timer20, timer21, timer22, timer23;
    String[] palabrasNivel = new String[1];
    String[] auxPalabras = new String[1];
    /**
     * tiempo is the moment of the last row step while a letter falls; gameOver reuses it as the
     * deadline for closing the game. The last-press fields debounce the move handlers, and
     * velocidad is the time in milliseconds between row steps.
     */
    long tiempo, ultimaPulsacionIzquierda, ultimaPulsacionDerecha, velocidad;
    int[] idTonos;
    MediaPlayer[] tonos;
    /**
     * Gates the fall: the falling timer moves the letter only while t0 is true, so clearing it on
     * landing or pause also stops ticks that are already queued.
     */
    boolean t0 = true;
    /**
     * Words completed in the current level; the 10th one passes the level.
     */
    byte palabrasFormadasNivel;
    Toast toast;
    FrameLayout pantallaGeneral;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letrix);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        rnd = new Random();
        // The relaunch from onResume carries yaPausado, so that instance restores the progress
        // saved in onPause; a start from the menu begins a new run.
        yaPausado = getIntent().getBooleanExtra("yaPausado", false);
        if (yaPausado) {
            puntos = sharedPreferences.getInt("puntosletrix", 0);
            vidas = sharedPreferences.getInt("vidasletrix", 5);
            nivel = sharedPreferences.getInt("nivelletrix", 1);
            palabrasFormadasNivel = (byte) sharedPreferences.getInt("palabrasyaformadasletrix", 1);
        } else {
            puntos = 0;
            vidas = 5;
            nivel = 1;
        }
        fontPalabraArriba = Typeface.createFromAsset(getAssets(), "caligraphic.ttf");
        fontCayendo = Typeface.createFromAsset(getAssets(), "toyblocks.ttf");
        fontIncognita = Typeface.createFromAsset(getAssets(), "disko.ttf");
        pantallaGeneral = findViewById(R.id.pantallageneral);
        elFondo = findViewById(R.id.elfondo);
        elTrasfondo = findViewById(R.id.eltrasfondo);
        record = sharedPreferences.getInt("recordletrix", 0);
        gameover = MediaPlayer.create(this, R.raw.gameover);
        shooting = MediaPlayer.create(this, R.raw.shooting);
        error = MediaPlayer.create(this, R.raw.otroerror);
        basura = MediaPlayer.create(this, R.raw.coindisappear);
        letrabien = MediaPlayer.create(this, R.raw.letraok);
        sting = MediaPlayer.create(this, R.raw.sting);
        comienzaPalabra = MediaPlayer.create(this, R.raw.comienzapalabra);
        palabraFormada = MediaPlayer.create(this, R.raw.palabraformada);
        levelUp = MediaPlayer.create(this, R.raw.levelup);
        coin = MediaPlayer.create(this, R.raw.coin5);
        errorMenor = MediaPlayer.create(this, R.raw.errormenor);
        unavida = MediaPlayer.create(this, R.raw.unavida);
        abecedario = getString(R.string.abecedario);
        // Ten step tones, one for each row a letter reaches. tonos has 11 slots, so rows 1 to 10
        // index it directly and slot 0 stays null.
        idTonos = new int[]{R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9, R.raw.t10};
        tonos = new MediaPlayer[11];
        for (int i = 1; i < 11; i++) {
            tonos[i] = MediaPlayer.create(this, idTonos[i - 1]);
            tonos[i].setVolume(0.2f, 0.2f);
        }
        try {
            fondo = getResources().getDrawable(R.drawable.cuarto);
        } catch (Exception e) {
            fondo = getResources().getDrawable(R.drawable.pared2);
        }
        textoGameOver = findViewById(R.id.textogameover);
        // Eleven rows: the letter falls through rows 0 to 9 and lands on row 10, the floor.
        filas = 11;
        parteSuperior = new TextView(getApplicationContext());
        parametrosCasillas = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        parametrosSuperior = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        parametrosFilas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        parametrosTodaPantalla = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pantallaLetrix = new LinearLayout(getApplicationContext());
        pantallaLetrix.setLayoutParams(parametrosTodaPantalla);
        pantallaLetrix.setOrientation(LinearLayout.VERTICAL);
        pantallaLetrix.setBackground(fondo);
        // One weight per row plus one for the header, so with 11 rows the header takes 1/12 of the
        // height.
        pantallaLetrix.setWeightSum(filas + 1);
        auxSB = new StringBuilder();
        palabraJuega = new StringBuilder();
        palabraResuelta = new StringBuilder();
        fila1 = findViewById(R.id.fila1);
        // On a first run the level starts only when the last instruction dialog is accepted.
        if (!sharedPreferences.getBoolean("instruccionesletrix", false)) {
            instruccionesLetrix();//MUESTRA LAS INSTRUCCIONES LA PRIMERA VEZ
        }else {
            comienzaNivel();
        }
        // Cleared after comienzaNivel, which keeps the restored word count while it is set.
        yaPausado = false;
    }//ONCREATE

    public void comienzaNivel() {
        suenaMusicaFondo();
        textoGameOver.setText(getString(R.string.ready));
        tts = new Tts(getApplicationContext());
        if (!yaPausado) {
            palabrasFormadasNivel = 0;
        }
        tostada(getString(R.string.tu_record_es_de, record) + "\n\n" + getString(R.string.nivel, nivel));
        cargarPalabrasNivel();
        // Rows step faster each level: level 1 gives 1000 ms and level 5 gives 600 ms. From level
        // 6 on, the value stays at the 500 ms floor.
        velocidad = 1100 - (nivel * 100);
        if (velocidad < 500) {
            velocidad = 500;
        }
        espera = 4000;
        t15 = false;
        timer15 = new Timer();
        // The timer repeats every 1 ms and is cancelled only once the posted runnable runs on the
        // UI thread, so several runnables can be queued. The t15 flag lets just the first one call
        // jugando, and a pause during the 4 s wait skips it.
        timer15.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer15.cancel();
                        while (!t15 & !yaPausado) {
                            t15 = true;
                            jugando();
                        }
                    }
                });
            }
        }, espera, 1);
    }//COMIENZA NIVEL

    public void suenaMusicaFondo() {
        // Each level makes a new player, so the one of the last level is released first.
        if (musicaFondo != null) {
            musicaFondo.release();
        }
        if (sharedPreferences.getBoolean("musicaletrix", true)) {
            // Level 1 plays rusian0, level 2 rusian1 and level 3 rusian2, and the three then
            // repeat in that order.
            switch (nivel % 3) {
                case 0:
                    musicaFondo = MediaPlayer.create(this, R.raw.rusian2);
                    break;
                case 1:
                    musicaFondo = MediaPlayer.create(this, R.raw.rusian0);
                    break;
                case 2:
                    musicaFondo = MediaPlayer.create(this, R.raw.rusian1);
                    break;
            }
            // The player is only prepared here; jugando's timer10 and onResume start it.
            musicaFondo.setLooping(true);
            musicaFondo.setVolume(0.15f, 0.15f);
        } else {
            // With music off a player is still created, so the later start calls that run when
            // musicaFondo is not null have an object to act on.
            musicaFondo = MediaPlayer.create(this, R.raw.sinmusica);
        }
    }

    public void jugando() {
        elegirUnaPalabra();
        // Two extra columns hold the bins. For example, a 4-letter word gives 6 columns, with
        // slots 1 to 4 for letters and columns 0 and 5 for bins.
        columnas = (byte) (letrasPalabra + 2);
        // The grid is built when it does not exist yet, or again when the word needs another width,
        // as the mixed lists from level 7 on can give. Otherwise only the header and the floor
        // slots are reset here.
        if (!pantallaYaArmada || casilleroView.length != columnas + 1) {
            if (pantallaYaArmada) {
                pantallaLetrix.removeAllViews();
                pantallaCompleta.removeView(pantallaLetrix);
            }
            nuevaLinea = new LinearLayout[filas + 1];
            // Sized columnas + 1 by filas + 1, which is the length the rebuild test above
            // compares.
            casilleroView = new TextView[columnas + 1][filas + 1];
            encabezado();
            armarLaPantalla();
        } else {
            parteSuperior.setText(palabra.toUpperCase());
            // Floor slots 1 to letrasPalabra go back to a hidden "*" in the incognita font,
            // undoing the font that letraOk set on solved slots.
            for (int i = 1; i <= (letrasPalabra); i++) {
                casilleroView[i][filas - 1].setTypeface(fontIncognita, Typeface.BOLD);
                casilleroView[i][filas - 1].setText("*");
            }
        }
        tostada(getString(R.string.forma_la_palabra, palabra));
        // Timeline from here: the word toast shows now, the start sound plays at 4000 ms, and the
        // music and first letter come at 5000 ms.
        espera = 4000;
        t9 = false;
        timer9 = new Timer();
        timer9.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer9.cancel();
                        while (!t9 & !yaPausado) {
                            t9 = true;
                            if (comienzaPalabra == null) {
                                comienzaPalabra = MediaPlayer.create(getBaseContext(), R.raw.comienzapalabra);
                            }
                            comienzaPalabra.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1000;
        t10 = false;
        timer10 = new Timer();
        timer10.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer10.cancel();
                        while (!t10 & !yaPausado) {
                            t10 = true;
                            if (musicaFondo == null) {
                                suenaMusicaFondo();
                            }
                            // Calling start on a paused player resumes it; todaLaPalabraOk pauses
                            // the music between words.
                            musicaFondo.start();
                            cicloCadaLetra();
                        }
                    }
                });
            }
        }, espera, 1);
    }

    public void cicloCadaLetra() {
        // The chance of a random alphabet letter, instead of a missing one, grows with the level.
        // rnd.nextInt(10) gives 0 to 9, and at level 1 the bound is 8, so only 9 qualifies (10%).
        // Level 2 gives 20% and level 3 gives 30%. From level 4 on the bound is 5, so 6 to 9
        // qualify (40%).
        if (rnd.nextInt(10) > (nivel < 5 ? 9 - nivel : 5)) {
            letraJuega = abecedario.charAt(rnd.nextInt(abecedario.length()));
        } else {
            // Retries until it hits a position not yet solved. One remains, because a completed
            // word goes to todaLaPalabraOk instead of coming here.
            do {
                ok = true;
                letraJuega = palabraJuega.charAt(rnd.nextInt(letrasPalabra));
                if (letraJuega == '*') {
                    ok = false;
                }
            } while (!ok);
        }
        // The starting column is random across all letrasPalabra + 2 columns, bins included.
        posicion = (byte) rnd.nextInt(letrasPalabra + 2);
        if (dePausa) {
            tostada(getString(R.string.letra) + " " + String.valueOf(letraJuega) + ", " + getString(R.string.posicion) + " " + String.valueOf(posicion));
            dePausa = false;
        }
        // Timeline: the letter shows on row 0 with a sound at once, then at 1000 ms it is
        // announced by speech and the fall starts.
        espera = 0;
        t1 = false;
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer1.cancel();
                        while (!t1 & !yaPausado) {
                            t1 = true;
                            casilleroView[posicion][0].setText(String.valueOf(letraJuega));
                            if (sting == null) {
                                sting = MediaPlayer.create(getBaseContext(), R.raw.sting);
                            }
                            sting.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1000;
        t1 = false;
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        while (!t2 & !yaPausado) {
                            t2 = true;
                            tts.speak(getString(R.string.letra) + " " + String.valueOf(letraJuega) + ", " + getString(R.string.posicion) + " " + String.valueOf(posicion), 2f);
                            // From here on, a pause resumes by dropping a new letter instead of
                            // relaunching.
                            yaCaeLetra = true;
                            cicloCaeLetra();
                        }
                    }
                });
            }
        }, espera, 1);
        t2 = false;
    }

    public void cicloCaeLetra() {
        altura = 0;
        tiempo = System.currentTimeMillis();
        casilleroView[posicion][altura].setText(String.valueOf(letraJuega));
        timer = new Timer();
        // Polls every 250 ms after a 3 s start delay and steps one row once more than velocidad ms
        // have passed since the last step. The first step comes at the first poll; after that,
        // with the strict comparison, 1000 ms at level 1 gives a step about every 1250 ms. The
        // timer runs until llegoPiso or onPause cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (t0 && System.currentTimeMillis() > tiempo + velocidad) {
                            casilleroView[posicion][altura].setText("");
                            altura = altura + 1;
                            // Row 10 is the floor: the letter is not drawn there, and llegoPiso
                            // decides what the floor shows.
                            if (altura == 10) {
                                llegoPiso();
                            } else {
                                casilleroView[posicion][altura].setText(String.valueOf(letraJuega));
                                if (altura > 0) {
                                    if (tonos[altura] == null) {
                                        for (int i = 1; i < 11; i++) {
                                            tonos[i] = MediaPlayer.create(getBaseContext(), idTonos[i - 1]);
                                            tonos[i].setVolume(0.2f, 0.2f);
                                        }
                                    }
                                    tonos[altura].seekTo(0);
                                    tonos[altura].start();
                                    // Pausing the previous row's tone keeps one tone sounding at a
                                    // time.
                                    if (altura > 1 && tonos[altura - 1] != null) {
                                        tonos[altura - 1].pause();
                                    }
                                }//IF ALTURA
                            }//ELSE
                            tiempo = System.currentTimeMillis();
                        }
                    }
                });
            }
        }, 3000, 250);
    }

    public void llegoPiso() {
        // Cancelling does not drop runnables already posted, so t0 is also cleared to keep them
        // from moving the letter.
        timer.cancel();
        timer = null;
        t0 = false;
        // Columns 0 and letrasPalabra + 1 are the bins.
        if (posicion == 0 || posicion == letrasPalabra + 1) {
            tarroBasura();
        } else if (palabraJuega.charAt(posicion - 1) == letraJuega) {
            letraOk();
        } else {
            letraMal();
        }
    }

    public void tarroBasura() {
        // ok ends false when the binned letter is still missing from the word, which costs a
        // point.
        ok = true;
        for (int i = 0; i < palabraJuega.toString().length(); i++) {
            if (palabraJuega.charAt(i) == letraJuega) {
                ok = false;
            }
        }
        // Timeline: the bin sound plays at 0 and the spoken message at 1500 ms. If a needed letter
        // was binned, the error sound comes at 3000 ms, the point loss at 4000 ms and the next
        // letter at 6500 ms; otherwise the next letter comes at 3000 ms. These steps do not test
        // yaPausado, so only releaseTimers stops them on pause.
        espera = 0;
        t6 = false;
        timer6 = new Timer();
        timer6.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer6.cancel();
                        while (!t6) {
                            t6 = true;
                            if (basura == null) {
                                basura = MediaPlayer.create(getBaseContext(), R.raw.coindisappear);
                            }
                            basura.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
        t7 = false;
        timer7 = new Timer();
        timer7.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer7.cancel();
                        while (!t7) {
                            t7 = true;
                            tts.speak(getString(R.string.a_la_basura), 2.2f);
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
        if (!ok) {
            t21 = false;
            timer21 = new Timer();
            timer21.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer21.cancel();
                            while (!t21) {
                                t21 = true;
                                if (errorMenor == null) {
                                    errorMenor = MediaPlayer.create(getBaseContext(), R.raw.errormenor);
                                }
                                errorMenor.start();
                            }
                        }
                    });
                }
            }, espera, 1);
            espera += 1000;
            t20 = false;
            timer20 = new Timer();
            timer20.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer20.cancel();
                            while (!t20) {
                                t20 = true;
                                puntos--;
                                // Points are kept at zero or above.
                                if (puntos < 0) {
                                    puntos = 0;
                                }
                                tostadaL(getString(R.string.no_basura) + "\n" + getString(R.string.pierdes_un_punto));
                            }
                        }
                    });
                }
            }, espera, 1);
            espera += 2500;
        }
        timer8 = new Timer();
        t8 = false;
        timer8.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer8.cancel();
                        while (!t8) {
                            t8 = true;
                            t0 = true;
                            cicloCadaLetra();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
    }//TARRO DE LA BASURA

    public void letraOk() {
        // Each landed letter scores one point and may raise the record.
        puntos++;
        if (puntos > record) {
            record = puntos;
        }
        // Shows the letter in the falling font in place of the "*" slot.
        casilleroView[posicion][altura].setTypeface(fontCayendo);
        casilleroView[posicion][altura].setText(String.valueOf(letraJuega));
        palabraResuelta.setCharAt(posicion - 1, letraJuega);
        if (palabraResuelta.toString().equalsIgnoreCase(palabra)) {
            todaLaPalabraOk();
        } else {
            if (letrabien == null) {
                letrabien = MediaPlayer.create(this, R.raw.letraok);
            }
            letrabien.start();
            // Marks the position solved, so cicloCadaLetra no longer draws this letter.
            palabraJuega.setCharAt(posicion - 1, '*');
            // The next letter starts at once, with no delay.
            t0 = true;
            cicloCadaLetra();
        }
    }//LETRA BIEN

    public void letraMal() {
        if (error == null) {
            error = MediaPlayer.create(this, R.raw.otroerror);
        }
        error.start();
        // Timeline: the life is lost now, the message follows at 1500 ms, and at 3000 ms either
        // gameOver runs (no lives left) or the next letter starts.
        vidas--;
        espera = 0;
        t3 = false;
        timer3 = new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer3.cancel();
                        while (!t3) {
                            t3 = true;
                            if (error == null) {
                                error = MediaPlayer.create(getBaseContext(), R.raw.otroerror);
                            }
                            error.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
        t4 = false;
        timer4 = new Timer();
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer4.cancel();
                        while (!t4) {
                            t4 = true;
                            // The plural resource picks its form from the lives remaining.
                            if (vidas > 0) {
                                tostada(getResources().getQuantityString(R.plurals.pierdes_una_vida, vidas, vidas));
                            } else {
                                tostada(getString(R.string.sin_vidas));
                            }
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
        t5 = false;
        timer5 = new Timer();
        timer5.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer5.cancel();
                        while (!t5) {
                            t5 = true;
                            if (vidas == 0) {
                                gameOver();
                            } else {
                                t0 = true;
                                cicloCadaLetra();
                            }
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 1500;
    }//LETRA MAL

    public void todaLaPalabraOk() {
        // No letter falls until the next word's first one, so a pause from here on relaunches the
        // level from the saved progress.
        yaCaeLetra = false;
        if (musicaFondo != null) {
            musicaFondo.pause();
        }
        if (palabraFormada == null) {
            palabraFormada = MediaPlayer.create(this, R.raw.palabraformada);
        }
        palabraFormada.start();
        // Timeline: speech at 1800 ms, then at 4800 ms either the next word or pasaNivel.
        espera = 1800;
        t13 = false;
        timer13 = new Timer();
        timer13.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer13.cancel();
                        while (!t13) {
                            t13 = true;
                            // Counted at speech time. For example, with 3 words done the message
                            // adds that 7 remain; at 10 nothing is added.
                            palabrasFormadasNivel++;
                            auxSB.setLength(0);
                            if (palabrasFormadasNivel < 10) {
                                auxSB.append("\n" + getResources().getQuantityString(R.plurals.te_faltan_x, 10 - palabrasFormadasNivel, 10 - palabrasFormadasNivel));
                            }
                            tts.speak(getString(R.string.palabra_correcta) + "\n" + getResources().getQuantityString(R.plurals.x_puntos, puntos, puntos) + auxSB.toString(), 2f);
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 3000;
        t14 = false;
        timer14 = new Timer();
        timer14.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer14.cancel();
                        while (!t14) {
                            t14 = true;
                            // The 10th word of the level ends it.
                            if (palabrasFormadasNivel == 10) {
                                pasaNivel();
                            } else {
                                t0 = true;
                                jugando();
                            }
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 2000;
    }//TODA LA PALABRA OK

    public void pasaNivel() {
        // Adds 10 coins to the shared "monedas" key, written by the commit below.
        editor.putInt("monedas", sharedPreferences.getInt("monedas", 0) + 10);
        nivel++;
        puntos = puntos + 20;
        if (puntos > record) {
            record = puntos;
        }
        // Saved with a count of 0, so a relaunch restores the start of the new level.
        palabrasFormadasNivel = 0;
        editor.putInt("nivelletrix", nivel);
        editor.putInt("puntosletrix", puntos);
        editor.putInt("vidasletrix", vidas);
        editor.putInt("palabrasyaformadasletrix", palabrasFormadasNivel);
        editor.commit();
        if (levelUp == null) {
            levelUp = MediaPlayer.create(this, R.raw.levelup);
        }
        levelUp.start();
        // Timeline: level message at 5000 ms, coin sound at 10000 ms, coin message at 11500 ms. At
        // 13500 ms the rebuild runs, or on a bonus level the life is added at 13500 ms, its
        // message shows at 15500 ms and the rebuild runs at 19500 ms.
        espera = 5000;
        timer16 = new Timer();
        timer16.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer16.cancel();
                        while (!t16) {
                            t16 = true;
                            tostadaL(getString(R.string.pasaste_al_nivel, nivel) + "\n" + getString(R.string.tu_puntaje_es) + getResources().getQuantityString(R.plurals.x_puntos, puntos, puntos) + "\n" + getString(R.string.tu_record_es_de, record));
                        }
                    }
                });
            }
        }, espera, 1);
        t16 = false;
        espera += 5000;
        timer17 = new Timer();
        timer17.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer17.cancel();
                        while (!t17) {
                            t17 = true;
                            if (coin == null) {
                                coin = MediaPlayer.create(getBaseContext(), R.raw.coin5);
                            }
                            coin.start();
                        }
                    }
                });
            }
        }, espera, 1);
        t17 = false;
        espera += 1500;
        timer18 = new Timer();
        timer18.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer18.cancel();
                        while (!t18) {
                            t18 = true;
                            tostada(getString(R.string.ganas_x_monedas, 10));
                        }
                    }
                });
            }
        }, espera, 1);
        t18 = false;
        espera += 2000;
        // nivel is already the new level, so the bonus comes on reaching levels 2, 4, 6 and so on.
        if (nivel % 2 == 0 && vidas < 5) {//CADA 2 NIVELES GANA UNA VIDA HASTA UN MAXIMO DE 5
            timer22 = new Timer();
            timer22.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer22.cancel();
                            while (!t22) {
                                t22 = true;
                                if (unavida == null) {
                                    unavida = MediaPlayer.create(getBaseContext(), R.raw.unavida);
                                }
                                unavida.start();
                                vidas++;
                                editor.putInt("vidasletrix", vidas);
                                editor.commit();
                            }
                        }
                    });
                }
            }, espera, 1);
            t22 = false;
            espera += 2000;
            timer23 = new Timer();
            timer23.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer23.cancel();
                            while (!t23) {
                                t23 = true;
                                tostada(getString(R.string.ganaste_una_vida));
                            }
                        }
                    });
                }
            }, espera, 1);
            t23 = false;
            espera += 4000;
        }
        timer19 = new Timer();
        timer19.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer19.cancel();
                        while (!t19) {
                            t19 = true;
                            // Detaches the rows, header, bins and touch overlay from their
                            // parents, so the next jugando can build a fresh grid and add the
                            // reused pantallaLetrix and parteSuperior again. Android refuses to
                            // add a view that still has a parent.
                            for (int i = 0; i < filas; i++) {
                                nuevaLinea[i].removeView(basura1);
                                nuevaLinea[i].removeView(basura2);
                                for (int j = 0; j < columnas; j++) {
                                    nuevaLinea[i].removeView(casilleroView[j][i]);
                                    pantallaLetrix.removeView(nuevaLinea[i]);
                                }//FOR J, CASILLEROS
                                pantallaLetrix.removeView(nuevaLinea[i]);
                                pantallaCompleta.removeView(pantallaLetrix);
                                pantallaLetrix.removeView(parteSuperior);
                                adelante.removeView(granBotonIzquierda);
                                adelante.removeView(granBotonDerecha);
                                pantallaCompleta.removeView(adelante);
                                // Back to the XML layout until armarLaPantalla sets the grid as
                                // content; clearing pantallaYaArmada forces that rebuild.
                                setContentView(R.layout.activity_letrix);
                                pantallaYaArmada = false;
                            }//FOR I, FILAS
                            t0 = true;
                            comienzaNivel();
                        }
                    }
                });
            }
        }, espera, 1);
        t19 = false;
        espera += 5000;
    }//PASA NIVEL

    public void gameOver() {
        textoGameOver.setText("GAME\nOVER");
        // Stores a fresh start: level 1, 5 lives and 0 points.
        editor.putInt("nivelletrix", 1);
        editor.putInt("vidasletrix", 5);
        // The record is written here only when it is above the current points; onPause also writes
        // it.
        if (record > puntos) {
            editor.putInt("recordletrix", record);
        }
        editor.putInt("puntosletrix", 0);
        editor.commit();
        if (musicaFondo != null) {
            musicaFondo.stop();
        }
        if (gameover == null) {
            gameover = MediaPlayer.create(this, R.raw.gameover);
        }
        if (!yaPausado) {
            gameover.start();
        }
        // Swaps the grid for the layout's pantallaGeneral, whose background views the timers below
        // color.
        setContentView(pantallaGeneral);
        elFondo.setOnClickListener(new View.OnClickListener() {//FINALIZA JUEGO CUANDO TERMINE DE MOSTRAR "GAME OVER"
            @Override
            public void onClick(View v) {
                // A tap closes the game only once the game-over sound has played past 14 s.
                if (gameover.getCurrentPosition() > 14000) {
                    finalizarJuego();
                }
            }
        });
        // Paints the background green once, with the same flag guard as the other steps.
        timer11 = new Timer();
        timer11.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer11.cancel();
                        while (!t11) {
                            t11 = true;
                            elTrasfondo.setBackgroundColor(Color.GREEN);
                        }
                    }
                });
            }
        }, 0, 500);
        t11 = false;
        // tiempo is free here because the falling timer has stopped. It now holds the moment, 50 s
        // ahead, at which the game closes on its own.
        tiempo = System.currentTimeMillis() + 50000;
        final Long[] anteriorTiempo = new Long[1];
        timer12 = new Timer();
        timer12.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A run queued before finalizarJuego set t12 does nothing.
                        if (t12) return;
                        // The break test compares against a time set 200 ms ahead, so it holds on
                        // the first pass and each 200 ms tick paints one random color.
                        while (true) {
                            elTrasfondo.setBackgroundColor(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));
                            anteriorTiempo[0] = System.currentTimeMillis() + 200;
                            if (System.currentTimeMillis() > tiempo) {
                                finalizarJuego();
                            }
                            if (t12 || System.currentTimeMillis() <= anteriorTiempo[0]) {
                                break;
                            }
                        }
                    }
                });
            }
        }, 500, 200);
        // Armed again too when a resume after a pause shows the game over once more.
        t12 = false;
    }//GAME OVER

    public void finalizarJuego() {
        // Expects gameOver to have created timer11 and timer12. It is reached from the tap, from
        // the 50 s deadline, and from onPause while the game-over sound plays.
        timer12.cancel();
        timer12 = null;
        t12 = true;
        timer11.cancel();
        timer11 = null;
        t11 = true;
        if (gameover != null) {
            gameover.stop();
        }
        // Finishing leads to onPause, which releases the players when this flag is set.
        releaseMedias = true;
        finish();
    }

    public void pulsaIzquierda() {
        // Moves only while a letter is falling (altura below 10) and is not in column 0, and at
        // most once per velocidad ms. That limits the many hover and touch events a gesture sends.
        if (posicion > 0 && (altura < 10) && (System.currentTimeMillis() > velocidad + ultimaPulsacionIzquierda)) {
            // Clears the cell before moving, so the letter shows in one column only.
            casilleroView[posicion][altura].setText("");
            posicion = (byte) (posicion - 1);
            tts.speak(getString(R.string.posicion) + String.valueOf(posicion), 2f);
            casilleroView[posicion][altura].setText(String.valueOf(letraJuega));
            permitidoIzquierda = false;
            ultimaPulsacionIzquierda = System.currentTimeMillis();
        }
    }

    public void pulsaDerecha() {
        // The right bound is the right bin column, letrasPalabra + 1; the same debounce applies
        // with its own last-press time.
        if (posicion < letrasPalabra + 1 && (altura < 10) && (System.currentTimeMillis() > velocidad + ultimaPulsacionDerecha)) {
            casilleroView[posicion][altura].setText("");
            posicion = (byte) (posicion + 1);
            tts.speak(getString(R.string.posicion) + String.valueOf(posicion), 2f);
            casilleroView[posicion][altura].setText(String.valueOf(letraJuega));
            permitidoDerecha = false;
            ultimaPulsacionDerecha = System.currentTimeMillis();
        }
    }

    public void armarLaPantalla() {
        // Builds rows 0 to filas - 1, each split into columnas equally weighted cells.
        for (int i = 0; i < filas; i++) {
            nuevaLinea[i] = new LinearLayout(getApplicationContext());
            nuevaLinea[i].setOrientation(LinearLayout.HORIZONTAL);
            nuevaLinea[i].setWeightSum(columnas);
            nuevaLinea[i].setLayoutParams(parametrosFilas);
            pantallaLetrix.addView(nuevaLinea[i]);
            for (int j = 0; j < columnas; j++) {
                if (i == filas - 1 && (j == 0 || j == columnas - 1)) {//COLOCA BASURA EN LA ULTIMA FILA DE LAS DOS COLUMNAS LATERALES
                    if (j == 0) {
                        basura1 = new ImageView(this);
                        basura1.setImageResource(R.drawable.basura);
                        basura1.setLayoutParams(parametrosCasillas);
                        basura1.setContentDescription(getString(R.string.basura));
                        nuevaLinea[i].addView(basura1);
                        // The bin slots also get a TextView in the array, not added to any layout,
                        // so every cell index stays non-null for code that sets text by position.
                        casilleroView[j][i] = new TextView(getApplicationContext());
                    } else {
                        basura2 = new ImageView(this);
                        basura2.setImageResource(R.drawable.basura);
                        basura2.setLayoutParams(parametrosCasillas);
                        nuevaLinea[i].addView(basura2);
                        basura2.setContentDescription(getString(R.string.basura));
                        casilleroView[j][i] = new TextView(getApplicationContext());
                        casilleroView[j][i].setText(getString(R.string.basura));
                    }
                } else {
                    casilleroView[j][i] = new TextView(getApplicationContext());
                    if (i < filas - 1) {
                        casilleroView[j][i].setTypeface(fontCayendo);
                    } else {
                        casilleroView[j][i].setTypeface(fontIncognita, Typeface.BOLD);
                        casilleroView[j][i].setText("*");
                    }
                    casilleroView[j][i].setAllCaps(true);
                    casilleroView[j][i].setGravity(Gravity.CENTER);
                    casilleroView[j][i].setLayoutParams(parametrosCasillas);
                    // Eight or more columns means a 6-letter word, so the text shrinks to 85%,
                    // truncated to whole units.
                    if (columnas < 8) {
                        casilleroView[j][i].setTextSize(getResources().getInteger(R.integer.letraletrix));
                    } else {
                        casilleroView[j][i].setTextSize((int) (getResources().getInteger(R.integer.letraletrix) * 0.85));
                    }
                    // The id encodes the cell: for example, column 3 of row 7 gets 307.
                    casilleroView[j][i].setId((j * 100) + i);
                    casilleroView[j][i].setTextColor(Color.WHITE);
                    nuevaLinea[i].addView(casilleroView[j][i]);
                }
            }//FOR J, COLUMNAS
        }//FOR I, FILAS
        // A full-screen FrameLayout layers two transparent half-width views over the grid: the
        // left one moves the letter left and the right one moves it right.
        pantallaCompleta = new FrameLayout(this);
        pantallaCompleta.setLayoutParams(parametrosTodaPantalla);
        pantallaCompleta.addView(pantallaLetrix);
        adelante = new LinearLayout(this);
        adelante.setLayoutParams(parametrosTodaPantalla);
        adelante.setOrientation(LinearLayout.HORIZONTAL);
        adelante.setWeightSum(2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        granBotonIzquierda = new View(this);
        granBotonIzquierda.setLayoutParams(params);
        granBotonDerecha = new View(this);
        granBotonDerecha.setLayoutParams(params);
        granBotonIzquierda.setOnHoverListener(new View.OnHoverListener() {//ACCESIBILIDAD, CON HOVER SOBRE EL COSTADO IZQUIERDO SE MUEVE A LA IZQUIERDA
            @Override
            public boolean onHover(View view, MotionEvent event) {
                pulsaIzquierda();
                return false;
            }
        });
        granBotonDerecha.setOnHoverListener(new View.OnHoverListener() {//VER ARRIBA
            @Override
            public boolean onHover(View view, MotionEvent event) {
                pulsaDerecha();
                return false;
            }
        });
        granBotonIzquierda.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pulsaIzquierda();
                return false;
            }
        });
        granBotonDerecha.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pulsaDerecha();
                return false;
            }
        });
        adelante.addView(granBotonIzquierda);
        adelante.addView(granBotonDerecha);
        pantallaCompleta.addView(adelante);
        setContentView(pantallaCompleta);
        pantallaYaArmada = true;
    }//ARMAR LA PANTALLA

    public void encabezado() {
        parteSuperior.setText(palabra.toUpperCase());
        parteSuperior.setLayoutParams(parametrosSuperior);
        parteSuperior.setGravity(Gravity.CENTER_HORIZONTAL);
        // The drawable set on the next line replaces this color as the background.
        parteSuperior.setBackgroundColor(Color.argb(160, 70, 16, 16));
        parteSuperior.setBackground(getResources().getDrawable(R.drawable.botonmenu));
        parteSuperior.setTextColor(Color.WHITE);
        parteSuperior.setTextSize(getResources().getInteger(R.integer.letraletrixarriba));
        parteSuperior.setTypeface(fontPalabraArriba);
        pantallaLetrix.addView(parteSuperior);
    }//DIBUJA ARRIBA

    public void elegirUnaPalabra() {
        // From level 7 on the lists are mixed, so the next word can have another length, and
        // jugando then builds the grid again for it.
        palabra = palabrasNivel[rnd.nextInt(palabrasNivel.length)];
        palabraJuega.setLength(0);
        palabraJuega.append(palabra);
        letrasPalabra = palabra.length();
        palabraResuelta.setLength(0);
        // Filled with '?'; for example, "casa" gives "????". It cannot equal the word until
        // letraOk has set every slot.
        char[] cs = new char[letrasPalabra];
        Arrays.fill(cs, '?');
        palabraResuelta.append(cs, 0, letrasPalabra);
    }//ELIGE UNA PALABRA RANDOM

    public void cargarPalabrasNivel() {
        // Levels 1, 2–3 and 4–6 use the 4-, 5- and 6-letter lists, which give 6, 7 and 8 columns.
        if (nivel == 1) {
            palabrasNivel = getResources().getStringArray(R.array.palabras_4_letras);
        }
        if (nivel == 2 || nivel == 3) {
            palabrasNivel = getResources().getStringArray(R.array.palabras_5_letras);
        }
        if (nivel >= 4 && nivel <= 6) {
            palabrasNivel = getResources().getStringArray(R.array.palabras_6_letras);
        }
        if (nivel > 6) {
            // From level 7 on, all three lists are concatenated into one array sized to their
            // total, with aux as the write index.
            palabrasNivel = new String[getResources().getStringArray(R.array.palabras_4_letras).length + getResources().getStringArray(R.array.palabras_5_letras).length + getResources().getStringArray(R.array.palabras_6_letras).length];
            aux = 0;
            auxPalabras = getResources().getStringArray(R.array.palabras_4_letras);
            for (String s : auxPalabras) {
                palabrasNivel[aux] = s;
                aux = aux + 1;
            }
            auxPalabras = getResources().getStringArray(R.array.palabras_5_letras);
            for (String s : auxPalabras) {
                palabrasNivel[aux] = s;
                aux = aux + 1;
            }
            auxPalabras = getResources().getStringArray(R.array.palabras_6_letras);
            for (String s : auxPalabras) {
                palabrasNivel[aux] = s;
                aux = aux + 1;
            }
        }
    }//CARGA PALABRAS DEL NIVEL, ARRAY

    public void releaseMediaPlayer() {
        // Calls release on every player without null checks, so each one must exist at this point.
        musicaFondo.release();
        shooting.release();
        letrabien.release();
        error.release();
        basura.release();
        sting.release();
        comienzaPalabra.release();
        gameover.release();
        palabraFormada.release();
        levelUp.release();
        coin.release();
        errorMenor.release();
        unavida.release();
        for (int i = 1; i < 11; i++) {
            tonos[i].release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity; the onPause that follows sees the flag and releases the
        // players.
        releaseMedias = true;
    }

    @Override
    protected void onPause() {
        // The one-shot steps are cancelled first, so none fires after the state is saved.
        releaseTimers();
        super.onPause();
        if (musicaFondo != null) {
            musicaFondo.pause();
        }
        // A pause during the game-over sound ends the game instead of keeping it.
        if (gameover.isPlaying()) {
            finalizarJuego();
        }
        // Stops the falling letter; onResume drops a new one in its place.
        if (timer != null) {
            t0 = false;
            timer.cancel();
            timer = null;
        }
        editor.putInt("nivelletrix", nivel);
        editor.putInt("puntosletrix", puntos);
        editor.putInt("vidasletrix", vidas);
        // Writes puntos and then the record if larger, so the stored record ends as the larger of
        // the two.
        editor.putInt("recordletrix", puntos);
        editor.putInt("palabrasyaformadasletrix", palabrasFormadasNivel);
        if (record > puntos) {
            editor.putInt("recordletrix", record);
        }
        editor.commit();
        // altura can be 10 after landing, which is still inside tonos; at 0 the slot is null, so
        // it is skipped.
        if (tonos[altura] != null) {
            tonos[altura].pause();
        }
        // Tells onResume to restore, and makes the steps that test yaPausado skip their work.
        yaPausado = true;
        if (releaseMedias) {
            releaseMediaPlayer();
        }
    }

    /**
     * Cancels each scheduled step timer and sets its flag, so a runnable the timer already posted
     * to the UI thread also does nothing. The falling-letter timer is handled separately in
     * onPause.
     */
    public void releaseTimers() {
        if (timer1 != null) {
            timer1.cancel();
            t1 = true;
        }
        if (timer2 != null) {
            timer2.cancel();
            t2 = true;
        }
        if (timer3 != null) {
            timer3.cancel();
            t3 = true;
        }
        if (timer4 != null) {
            timer4.cancel();
            t4 = true;
        }
        if (timer5 != null) {
            timer5.cancel();
            t5 = true;
        }
        if (timer6 != null) {
            timer6.cancel();
            t6 = true;
        }
        if (timer7 != null) {
            timer7.cancel();
            t7 = true;
        }
        if (timer8 != null) {
            timer8.cancel();
            t8 = true;
        }
        if (timer9 != null) {
            timer9.cancel();
            t9 = true;
        }
        if (timer10 != null) {
            timer10.cancel();
            t10 = true;
        }
        if (timer11 != null) {
            timer11.cancel();
            t11 = true;
        }
        if (timer12 != null) {
            timer12.cancel();
            t12 = true;
        }
        if (timer13 != null) {
            timer13.cancel();
            t13 = true;
        }
        if (timer14 != null) {
            timer14.cancel();
            t14 = true;
        }
        if (timer15 != null) {
            timer15.cancel();
            t15 = true;
        }
        if (timer16 != null) {
            timer16.cancel();
            t16 = true;
        }
        if (timer17 != null) {
            timer17.cancel();
            t17 = true;
        }
        if (timer18 != null) {
            timer18.cancel();
            t18 = true;
        }
        if (timer19 != null) {
            timer19.cancel();
            t19 = true;
        }
        if (timer20 != null) {
            timer20.cancel();
            t20 = true;
        }
        if (timer21 != null) {
            timer21.cancel();
            t21 = true;
        }
        if (timer22 != null) {
            timer22.cancel();
            t22 = true;
        }
        if (timer23 != null) {
            timer23.cancel();
            t23 = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // yaPausado is false on the first resume after onCreate, so only a return from a pause
        // acts here.
        if (yaPausado) {
            // A word was in play: the letter is cleared from its cell if it is still above the
            // floor, and a new one is dropped.
            if (yaCaeLetra) {
                if (altura < 10) {
                    casilleroView[posicion][altura].setText("");
                }
                yaCaeLetra = false;
                yaPausado = false;
                t0 = true;
                if (musicaFondo == null) {
                    suenaMusicaFondo();
                }
                musicaFondo.start();
                // Makes cicloCadaLetra show the new letter and its position as a toast once.
                dePausa = true;
                // The pause cancelled letraMal's last step, which ends the game with no life left.
                if (vidas == 0) {
                    gameOver();
                } else {
                    cicloCadaLetra();
                }
            } else {
                // Between words, during a level change or while instructions show, the activity is
                // started again and restores the saved state.
                parteSuperior.setText("");
                Intent intentLetrix = new Intent(this, Letrix.class);
                intentLetrix.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentLetrix.putExtra("yaPausado", true);
                // This instance closes for the new one, so its players are released in onPause.
                releaseMedias = true;
                startActivity(intentLetrix);
            }
        }
    }

    public void instruccionesLetrix() {
        if (musicaFondo != null) {
            musicaFondo.setVolume(0.02f, 0.02f);
        }
        String[] instrucciones_letrix = getResources().getStringArray(R.array.instruccionesletrix);
        // Shown last to first because each new dialog opens above the earlier ones. With 3 steps
        // they are shown 2, 1, 0, so step 0 is seen first and step 2, whose button starts the
        // level, is seen last.
        for (int i = instrucciones_letrix.length - 1; i >= 0; i--) {
            dialogo(instrucciones_letrix[i], i, instrucciones_letrix.length - 1);
        }
    }//INSTRUCCIONES LETRIX

    public void dialogo(String s, final int paso, final int ultimo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogoCompras);
        builder.setTitle(getString(R.string.instrucciones) + "\n");
        builder.setMessage("\n" + s + "\n");
        builder.setPositiveButton("     " + getString(R.string.siguiente) + "     ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (shooting == null) {
                    shooting = MediaPlayer.create(getBaseContext(), R.raw.shooting);
                }
                shooting.start();
                // Only the last step's button marks the instructions as seen and starts the level.
                if (paso == ultimo) {
                    editor.putBoolean("instruccionesletrix", true);
                    editor.commit();
                    comienzaNivel();
                }
            }
        });
        // Not cancelable, so the back key cannot skip a step and leave the level unstarted.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }//MUESTRA UN PASO DE LAS INSTRUCCIONES

    public void tostada(String s) {
        // Builds a custom toast with 32 sp text, centered on screen, shown for the short duration.
        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable, this.findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(layout);
        TextView text = layout.findViewById(R.id.toastMessage);
        text.setText(s);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }//TOSTADA

    /**
     * Same as tostada but with the long duration, used for the point-loss and level-summary
     * messages.
     */
    public void tostadaL(String s) {
        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable, this.findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(layout);
        TextView text = layout.findViewById(R.id.toastMessage);
        text.setText(s);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }//TOSTADA LARGA

}//CLASS
