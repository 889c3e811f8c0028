/*
 * Runs one round of a find-the-object game inside a room. onCreate loads each room's clue, target
 * and extra string arrays from resources, then revisaSala picks or restores the room's target,
 * fills 18 buttons with shuffled alternatives and shows the clue dialog. A button press goes
 * through buscaObjeto to enviarObjeto, which schedules the sending message and a clock sound and
 * returns a start delay. objetoCorrecto or objetoIncorrecto then chain one-shot Timers, each step
 * adding to the shared espera offset so the steps fire in order. Coins, misses, pending and sent
 * targets live in default SharedPreferences, and the last step of every chain sets releaseMedias
 * and leaves for another screen.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state is held in fields shared between the scheduled steps; scratchValue, scratchIndex and
 * scratchText are reused for unrelated temporary values across methods, so a step that reads one
 * depends on nothing overwriting it before the step fires.
 */
public class BuscaEnSala extends AppCompatActivity {

    /**
     * Number of answer buttons; idBotones lists exactly this many ids, and the button loop in
     * revisaSala reads alternativas up to this count, so it cannot exceed totalObjetosXSala.
     */
    final int TOTALBOTONES = 18;
    /**
     * Number of rooms; idPistas, idObjetivos and idOtros each hold nine resource ids, and sala
     * indexes the arrays loaded from them, so it must lie in 0..8.
     */
    final int TOTSALAS = 9;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int materialGenetico; // 100 es lo maximo, se alcanza 90
    int monedas;
    /**
     * Persisted as fallosMisterio; objetoIncorrecto stores it modulo 3, so misses add up across
     * several visits to this screen.
     */
    int fallos; //3 fallos = pierdes un turno
    int sala = 5;
    /**
     * How many alternatives revisaSala draws without repetition, so a room's objetivos plus extras
     * need at least this many entries other than "-".
     */
    int totalObjetosXSala = 18;
    Bundle bundle;
    Intent elijaSala, menuPrincipal;
    /**
     * Target indices already sent from the current room, read from keys oe<room>0 to oe<room>9; an
     * unset slot holds -1, which a random index never equals.
     */
    int[] objetosEnviados = new int[10];
    String[] objetos; //Todos los objetivos de la sala mas los extras; las alternativas se eligen al azar de este arreglo.
    /**
     * Labels shown on the buttons, in the same order as idBotones, which is how buscaObjeto maps a
     * pressed button back to its label.
     */
    String[] alternativas;

    /////////////////////extraer de los recursos segun la sala
    String[][] pistas, objetivos, extras;
    /**
     * Resource ids in room order; position 5 holds the biblioteca arrays, which is why
     * enviarObjeto words room 5 differently.
     */
    int[] idPistas, idObjetivos, idOtros;

    /**
     * pista and objetivo are taken from the per-room arrays at index objetivoAux in revisaSala;
     * selectObjeto is the label of the pressed button.
     */
    String pista, objetivo, selectObjeto, nombreSala;
    /**
     * Scheduled steps recreate a player when it is null before starting it.
     */
    public MediaPlayer musica2, enojo, reloj1, reloj2, muybien, coin, coindesaparece;
    Button[] botonesObjetos;
    int[] idBotones;
    Toast toast;
    TextView letrasMensaje, pistaPantalla;
    int scratchValue, scratchIndex;
    /**
     * One-shot steps of the result chains; timer3 to timer8 are reused by both objetoCorrecto and
     * objetoIncorrecto, since only one of them runs after a press.
     */
    Timer timer, timer2, timer3, timer4, timer5, timer6, timer7, timer8, timer9, timer10, timer11, timer12, timer13, timer14;
    String scratchText;
    /**
     * releaseMedias is set just before leaving the screen so that onPause cancels the timers and
     * releases the players; check drives the target-drawing loop in revisaSala.
     */
    boolean acerto = false, check = true, releaseMedias = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_en_sala);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        // Misses, genetic material and coins are read once here and then kept in fields; later
        // writes go back under the same keys.
        fallos = sharedPreferences.getInt("fallosMisterio", 0);
        materialGenetico = sharedPreferences.getInt("materialGenetico", 0);
        monedas = sharedPreferences.getInt("monedas", 0);
        bundle = getIntent().getExtras();
        // The starting intent must carry extras; numeroSala is a zero-based room index into the
        // per-room arrays and falls back to 1 when absent.
        sala = bundle.getInt("numeroSala", 1);
        nombreSala = bundle.getString("nombreSala");
        musica2 = MediaPlayer.create(this, R.raw.misterio2);
        enojo = MediaPlayer.create(this, R.raw.jefeenojado);
        reloj1 = MediaPlayer.create(this, R.raw.reloj1);
        reloj2 = MediaPlayer.create(this, R.raw.reloj2);
        muybien = MediaPlayer.create(this, R.raw.muybien);
        coin = MediaPlayer.create(this, R.raw.coin2);
        coindesaparece = MediaPlayer.create(this, R.raw.coindisappear);
////////CARGAR ARREGLOS
        idPistas = new int[]{R.array.pistas_living, R.array.pistas_cocina, R.array.pistas_bano, R.array.pistas_dormitorio, R.array.pistas_lavadero, R.array.pistas_biblioteca, R.array.pistas_cochera, R.array.pistas_zotano, R.array.pistas_jardin};
        idObjetivos = new int[]{R.array.objetivos_living, R.array.objetivos_cocina, R.array.objetivos_bano, R.array.objetivos_dormitorio, R.array.objetivos_lavadero, R.array.objetivos_biblioteca, R.array.objetivos_cochera, R.array.objetivos_zotano, R.array.objetivos_jardin};
        idOtros = new int[]{R.array.otros_living, R.array.otros_cocina, R.array.otros_bano, R.array.otros_dormitorio, R.array.otros_lavadero, R.array.otros_biblioteca, R.array.otros_cochera, R.array.otros_zotano, R.array.otros_jardin};
        pistas = new String[TOTSALAS][];
        objetivos = new String[TOTSALAS][];
        extras = new String[TOTSALAS][];
        // All nine rooms are loaded, although revisaSala and the rest of the screen use only the
        // row for sala.
        for (int i = 0; i < TOTSALAS; i++) {
            pistas[i] = getResources().getStringArray(idPistas[i]);
            objetivos[i] = getResources().getStringArray(idObjetivos[i]);
            extras[i] = getResources().getStringArray(idOtros[i]);
        }
        elijaSala = new Intent(this, ElijeSala.class);
        // CLEAR_TOP brings back an existing instance of the target screen and drops the activities
        // above it, rather than stacking another copy.
        elijaSala.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        menuPrincipal = new Intent(this, MainActivity.class);
        menuPrincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Placeholder only; revisaSala replaces objetos with an array sized to the room's targets
        // plus extras.
        objetos = new String[TOTALBOTONES];
        // Must come last, because it reads the loaded arrays, the preferences and the music player
        // set up above.
        revisaSala(sala);
    }

    public void buscaObjeto(View v) {
        // Hiding and disabling every button first prevents a second press while the result chain
        // is running.
        for (Button b : botonesObjetos) {
            b.setVisibility(View.GONE);
            b.setEnabled(false);
        }
        // Finds the position of the pressed id in idBotones; pressing R.id.o3, for example, stops
        // the loop with scratchIndex 2 and picks alternativas[2].
        seleccion = v.getId();
        scratchIndex = 0;
        for (int i : idBotones) {
            if (seleccion == i) {
                break;
            }
            scratchIndex++;
        }
        selectObjeto = alternativas[scratchIndex];
        // Matches by text, so any button whose label equals the target string counts as correct.
        boolean acierto = selectObjeto.equals(objetivo);
        // enviarObjeto runs first, and its returned delay is when the result chain starts, right
        // after the clock sound.
        espera = enviarObjeto();
        if (!acierto) {
            objetoIncorrecto(espera);
        } else {
            objetoCorrecto(espera);
        }
    }

    /**
     * Running offset in milliseconds from the press; each chain method adds a gap after scheduling
     * a step, so the next step is scheduled later.
     */
    int espera;

    /**
     * Adds three steps to the miss chain, 4 s apart from the current espera: the lost-turn toast,
     * the coin-vanishing sound, then the main menu. Only reached on the third miss.
     */
    public void gameOver() {
        espera += 4000;
        timer11 = new Timer();
        timer11.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer has a 1 ms period, so several UI runnables can be posted
                        // before cancel takes effect; the Done flag lets only the first one do the
                        // work.
                        timer11.cancel();
                        while (!timer11Done) {
                            timer11Done = true;
                            tostada(getString(R.string.pierdes_un_turno));
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 4000;
        timer12 = new Timer();
        timer12.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer12.cancel();
                        while (!timer12Done) {
                            timer12Done = true;
                            if (coindesaparece == null) {
                                coindesaparece = MediaPlayer.create(getBaseContext(), R.raw.coindisappear);
                            }
                            coindesaparece.start();
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 4000;
        timer13 = new Timer();
        timer13.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer13.cancel();
                        while (!timer13Done) {
                            timer13Done = true;
                            releaseMedias = true;
                            // The menu intent carries CLEAR_TOP and this screen finishes, so it is
                            // not left on the back stack.
                            startActivity(menuPrincipal);
                            finish();
                        }
                    }
                });
            }
        }, espera, 1);
    }

    /**
     * View id of the pressed button, used only for the index lookup in buscaObjeto.
     */
    int seleccion;

    /**
     * Called from onPause only once releaseMedias is set, so a plain pause keeps the players
     * usable for pending steps.
     */
    public void releaseMediaPlayer() {
        musica2.release();
        enojo.release();
        reloj1.release();
        reloj2.release();
        muybien.release();
        coin.release();
        coindesaparece.release();

    }

    /**
     * Builds the sending message, shows it at once, and starts a randomly chosen clock sound 5 s
     * later. Returns that clock's duration plus 5000 ms; with a 3000 ms clock it returns 8000, so
     * the result chain begins as the clock ends.
     */
    public int enviarObjeto() {
        scratchValue = 0;
        scratchText = getResources().getString(R.string.envias_el_objeto) + selectObjeto + ", " + getResources().getString(R.string.al_laboratorio);
        // Only room 5 changes the wording: a listed author name uses the envias_un_libro prefix,
        // and any other object there uses the envias_el_libro prefix.
        if (sala == 5) {//lo del objeto depende de la sala elegida.
            switch (selectObjeto) {
                case "Julio Verne":
                case "William Shakespeare":
                case "Charles Darwin":
                case "Jorge Luis Borges":
                case "Dante Alighieri":
                case "Agatha Christie":
                case "Stephen King":
                case "Miguel de Cervantes":
                case "Victor Hugo":
                case "Pablo Neruda":
                case "Paulo Coelho":
                {
                    scratchText = getResources().getString(R.string.envias_un_libro) + selectObjeto + ", " + getResources().getString(R.string.al_laboratorio);
                    break;
                }
                default:
                    scratchText = getResources().getString(R.string.envias_el_libro) + selectObjeto + ", " + getResources().getString(R.string.al_laboratorio);
            }
        }
        timer = new Timer();
        // Zero delay, so the sending message appears as soon as the timer thread runs.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        while (!timer0Done) {
                            timer0Done = true;
                            tostada(scratchText);
                        }
                    }
                });
            }
        }, 0, 1);

        // Each clock has a one-in-two chance; scratchIndex records which one, and its duration
        // sets the returned delay.
        if (Math.random() > 0.5d) {
            scratchIndex = 1;
            scratchValue = reloj1.getDuration() + 5000;
        } else {
            scratchIndex = 2;
            scratchValue = reloj2.getDuration() + 5000;
        }
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // Unlike the other steps this one runs on the timer thread itself, not through
                // runOnUiThread.
                timer2.cancel();
                while (!timer2Done) {
                    timer2Done = true;
                    if (reloj1 == null) {
                        reloj1 = MediaPlayer.create(getBaseContext(), R.raw.reloj1);
                    }
                    if (reloj2 == null) {
                        reloj2 = MediaPlayer.create(getBaseContext(), R.raw.reloj2);
                    }
                    // Reads the scratchIndex chosen above, which nothing overwrites within the 5 s
                    // before this step fires.
                    if (scratchIndex == 1)
                        reloj1.start();
                    else
                        reloj2.start();
                }
            }
        }, 5000, 1);

        return scratchValue;
    }

    /**
     * Handles a wrong object: a coin is lost, the miss is counted and saved, then messages and
     * sounds are scheduled from delay onward, ending in the room chooser, or in gameOver on the
     * third miss.
     */
    public void objetoIncorrecto(int delay) {
        espera = delay;
        fallos++;
        monedas -= 1;
        // Coins never go below zero; with 0 coins the decrement gives -1 and is reset to 0.
        if (monedas < 0) {
            monedas = 0;
        }
        editor.putInt("monedas", monedas);

        // On the third miss the stored counter goes back to 0 and a lost-turn flag is stored for
        // other screens to read; fallos stays 3 so that gameOver plays below.
        if (fallos == 3) {
            editor.putBoolean("pierdeunturnomisterio", true);
        }
        // Two misses store 2; a third stores 0, so the next visit starts a fresh count.
        editor.putInt("fallosMisterio", fallos % 3);
        // Committed before any step is scheduled, so the penalty is saved even if the user leaves
        // during the chain.
        editor.commit();
        timer3 = new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer3.cancel();
                        while (!timer3Done) {
                            timer3Done = true;
                            tostada(getResources().getString(R.string.no_hay_material_genetico));
                            // Shows the updated miss count under the clue straight away.
                            pistaPantalla.setText(getString(R.string.pista) + pista + "\n" + getString(R.string.envios_errados) + fallos);
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 5000;

        timer4 = new Timer();
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {

                timer4.cancel();
                while (!timer4Done) {
                    timer4Done = true;
                    if (enojo == null) {
                        enojo = MediaPlayer.create(getBaseContext(), R.raw.jefeenojado);
                    }
                    enojo.start();
                }
            }
        }, espera, 1);
        // The next toast waits for the angry sound's full length, read at scheduling time.
        espera += enojo.getDuration();
        timer5 = new Timer();
        timer5.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer5.cancel();
                        while (!timer5Done) {
                            timer5Done = true;
                            tostada(getResources().getString(R.string.jefe_enojado));
                        }
                    }
                });
            }

        }, espera, 1);
        // On the third miss gameOver appends its own steps; otherwise the remaining-chances,
        // coin-loss and return steps follow.
        if (fallos == 3) {
            gameOver();
        } else {
            espera += 4000;
            timer6 = new Timer();
            timer6.schedule(new TimerTask() {
                @Override
                public void run() {
                    BuscaEnSala.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer6.cancel();
                            while (!timer6Done) {
                                timer6Done = true;
                                // Remaining chances are 3 minus misses; one miss gives 2, and that
                                // number both picks the plural form and fills the text.
                                tostada(getResources().getQuantityString(R.plurals.te_quedan_oportunidades, 3 - fallos, 3 - fallos));
                            }
                        }
                    });
                }

            }, espera, 1);
            espera += 4000;
            timer7 = new Timer();
            timer7.schedule(new TimerTask() {
                @Override
                public void run() {
                    BuscaEnSala.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer7.cancel();
                            while (!timer7Done) {
                                timer7Done = true;
                                tostada(getResources().getString(R.string.pierdes_una_moneda));
                            }
                        }
                    });
                }
            }, espera, 1);
            espera += 4000;
            timer8 = new Timer();
            timer8.schedule(new TimerTask() {
                @Override
                public void run() {
                    BuscaEnSala.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer8.cancel();
                            while (!timer8Done) {
                                timer8Done = true;
                                if (coindesaparece == null) {
                                    coindesaparece = MediaPlayer.create(getBaseContext(), R.raw.coindisappear);
                                }
                                coindesaparece.start();
                            }
                        }
                    });
                }
            }, espera, 1);
            // The return to the room chooser waits until the coin-vanishing sound has played.
            espera += coindesaparece.getDuration();
            timer14 = new Timer();
            timer14.schedule(new TimerTask() {
                @Override
                public void run() {
                    BuscaEnSala.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer14.cancel();
                            while (!timer14Done) {
                                timer14Done = true;
                                releaseMedias = true;
                                startActivity(elijaSala);
                                finish();
                            }
                        }
                    });
                }
            }, espera, 1);
        }
    }

    /**
     * Once a flag is true its step's body is skipped; releaseTimers sets every flag so
     * already-posted runnables do nothing.
     */
    boolean timer0Done, timer2Done, timer3Done, timer4Done, timer5Done, timer6Done, timer7Done, timer8Done, timer9Done, timer10Done, timer11Done, timer12Done, timer13Done, timer14Done;

    /**
     * Right guess: it shows a chain of messages, then awards coins and records the sent object.
     * The result is persisted only when timer9 fires, so leaving earlier loses the reward; a plain
     * pause does not stop it.
     */
    public void objetoCorrecto(int delay) {

        // Starts from the delay returned by enviarObjeto, so the first message follows the clock
        // sound.
        espera = delay;
        //////////////////// aumentamos en uno la cantidad de objetos recogidos para el jefe y generamos un nuevo objetivo.
        timer3 = new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer3.cancel();
                        while (!timer3Done) {
                            timer3Done = true;
                            tostada(getResources().getString(R.string.hay_material_genetico));
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 5000;
        timer4 = new Timer();
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {

                timer4.cancel();
                while (!timer4Done) {
                    timer4Done = true;
                    if (muybien == null) {
                        muybien = MediaPlayer.create(getBaseContext(), R.raw.muybien);
                    }
                    muybien.start();
                }

            }
        }, espera, 1);
        // The happy-boss toast waits for the full length of the praise sound.
        espera += muybien.getDuration();
        timer5 = new Timer();
        timer5.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer5.cancel();
                        while (!timer5Done) {
                            timer5Done = true;
                            tostada(getResources().getString(R.string.jefe_contento));
                        }
                    }
                });
            }

        }, espera, 1);
        espera += 4000;
        timer6 = new Timer();
        timer6.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer6.cancel();
                        while (!timer6Done) {
                            timer6Done = true;
                            tostada(getString(R.string.te_puedes_retirar_de_este_lugar) + nombreSala);
                        }
                    }
                });
            }

        }, espera, 1);
        espera += 4000;
        timer7 = new Timer();
        timer7.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer7.cancel();
                        while (!timer7Done) {
                            timer7Done = true;
                            materialGenetico += 1;
                            // Shown as a percentage of 90 with integer division: 45 gives 50, and
                            // 90 gives 100.
                            scratchIndex = materialGenetico * 100 / 90;
                            scratchText = getString(R.string.pruebas_enviadas, scratchIndex);
                            tostada(scratchText);
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 4000;
        timer8 = new Timer();
        timer8.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer8.cancel();
                        while (!timer8Done) {
                            timer8Done = true;
                            tostada(getString(R.string.ganas_dos_monedas));
                        }
                    }
                });
            }
        }, espera, 1);
        espera += 5000;
        timer9 = new Timer();
        timer9.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer9.cancel();
                        while (!timer9Done) {
                            timer9Done = true;
                            if (coin == null) {
                                coin = MediaPlayer.create(getBaseContext(), R.raw.coin2);
                            }
                            coin.start();
                            // Two coins are added, and the miss count is saved unchanged, since a
                            // right answer does not reset it.
                            monedas += 2;
                            editor.putInt("monedas", monedas);
                            editor.putInt("fallosMisterio", fallos);
                            /////////TRABAJANDO LA CANTIDAD OBJETOS ENVIADOS Y OBJETIVO
                            scratchText = "o" + String.valueOf(sala);
                            // "o<room>" holds how many targets have been sent from this room so
                            // far, used as the next free slot number.
                            scratchValue = sharedPreferences.getInt(scratchText, 0);
                            // Stores the target index under "oe<room><count>" and then increments
                            // the count. cargarObjetosEnviados reads these entries back to avoid
                            // repeating a target.
                            scratchText = "oe" + String.valueOf(sala) + String.valueOf(scratchValue);
                            editor.putInt(scratchText, objetivoAux);
                            scratchText = "o" + String.valueOf(sala);
                            scratchValue += 1;
                            editor.putInt(scratchText, scratchValue);
                            scratchText = "uo" + String.valueOf(sala);
                            // -1 under "uo<room>" clears the pending target, so the next visit to
                            // this room draws a new one.
                            editor.putInt(scratchText, -1);
/////////////////// FIN TRABAJANDO LA CANTIDAD OBJETOS ENVIADOS Y OBJETIVO
                            editor.putInt("materialGenetico", materialGenetico);
                            // One commit writes coins, misses, sent history, the cleared target
                            // and genetic material together.
                            editor.commit();
                        }
                    }
                });
            }
        }, espera, 1);
        // The return to the room chooser waits until the coin sound has played.
        espera += coin.getDuration();
        timer10 = new Timer();
        timer10.schedule(new TimerTask() {
            @Override
            public void run() {
                BuscaEnSala.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer10.cancel();
                        while (!timer10Done) {
                            timer10Done = true;
                            releaseMedias = true;
                            startActivity(elijaSala);
                            finish();
                        }
                    }
                });
            }
        }, espera, 1);
    }

    /**
     * Shows a long, centred toast whose view is the toast_drawable layout with 32 sp text; a new
     * Toast is built on every call.
     */
    public void tostada(String texto) {
        toast = new Toast(this);
        View toastContainer = getLayoutInflater().inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));
        letrasMensaje = toastContainer.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(toastContainer);
        TextView letrasMensaje = toastContainer.findViewById(R.id.toastMessage);
        letrasMensaje.setText(texto);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows the clue in a dialog that back or an outside tap cannot dismiss; Continuar only closes
     * it.
     */
    public void dialogo() { //dialogo de inicio
        String textoDialogo;
        textoDialogo = getString(R.string.encuentra_el_objeto) + "\n\n" + getString(R.string.entraste_a) + nombreSala + "\n\n" + getString(R.string.pista) + pista;

        new AlertDialog.Builder(this, R.style.dialogoMisterio)
                .setTitle("")
                .setMessage(textoDialogo)
                .setPositiveButton(R.string.continuar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();

    }

    /* SE LLAMA DESDE ONCREATE PARA PODER TENER DISPONIBLE LA INFO DE LA SALA CONSULTADA Y PODERLA REGISTRAR */
/* nunca se debe generar objetivo nuevo para la misma sala antes de haber enviado un objetivo */
    public void revisaSala(int sala) {
        int idObjeto;
        this.sala = sala;
        scratchText = "uo" + String.valueOf(this.sala); ///user object
        // A stored value other than -1 is a target still pending for this room, and it is kept so
        // that reopening the room does not change the target.
        objetivoAux = sharedPreferences.getInt(scratchText, -1);
/////////////////////////////////////////////////////// SI NO HAY OBJETIVO SELECCIONADO LO GENERAMOS
        if (objetivoAux == -1) {
            // Draws random target indices until one is not among the sent ones; with
            // objetosEnviados holding 3 and 7, drawing 3 or 7 repeats the loop.
            cargarObjetosEnviados(sala);
            do {
                check = true;
                objetivoAux = (int) (Math.random() * objetivos[sala].length);
                for (int i : objetosEnviados) {
                    if (objetivoAux == i) {
                        check = false;
                    }
                }
            } while (!check);
            scratchText = "uo" + String.valueOf(this.sala); ///user object
            // Saved under "uo<room>" but only written out by the commit further down.
            editor.putInt(scratchText, objetivoAux);
        }
/////////////////////////////////////////////////////////// FIN GENERAMOS UN OBJETIVO
//LLENAR ARREGLO CON LOS OBJETOS USADOS PARA OCULTAR Y BUSCAR EL OBJETIVO IDOBJETIVO
        objetos = new String[objetivos[sala].length + extras[sala].length];
        idObjeto = 0;
        for (String s : objetivos[sala]) {
            objetos[idObjeto] = s;
            idObjeto++;
        }
        for (String s : extras[sala]) {
            objetos[idObjeto] = s;
            idObjeto++;
        }

/////////////////////////////////////////////////////////TERMINA LLENAR EL ARREGLO CON LOS OBJETOS
        alternativas = new String[totalObjetosXSala]; //se eligen al azar, sin repetir, de los objetos de la sala
        // Draws without repetition by overwriting each picked entry with "-" and redrawing
        // whenever a "-" comes up.
        for (idObjeto = 0; idObjeto < totalObjetosXSala; idObjeto++) {
            do {
                scratchValue = (int) (Math.random() * objetos.length);
                scratchText = objetos[scratchValue];
            } while (scratchText.equals("-"));
            objetos[scratchValue] = "-";
            alternativas[idObjeto] = scratchText;
        }
        // When the random draw missed the target, a random slot is overwritten with it, so the
        // target is always among the buttons.
        boolean correcto = false;
        for (int i = 0; i < alternativas.length; i++) {
            if (alternativas[i].equals(objetivos[sala][objetivoAux])) {
                correcto = true;
            }
        }
        if (!correcto) {
            alternativas[(int) (Math.random() * alternativas.length)] = objetivos[sala][objetivoAux];
        }
        pista = pistas[sala][objetivoAux];
        objetivo = objetivos[sala][objetivoAux];
        // Commits the new target stored above, if one was drawn.
        editor.commit();
        if (musica2 != null)
            if (musica2.isPlaying())
                musica2.pause();
        dialogo();
        botonesObjetos = new Button[TOTALBOTONES];
        idBotones = new int[]{R.id.o1, R.id.o2, R.id.o3, R.id.o4, R.id.o5, R.id.o6, R.id.o7, R.id.o8, R.id.o9, R.id.o10, R.id.o11, R.id.o12, R.id.o13, R.id.o14, R.id.o15, R.id.o16, R.id.o17, R.id.o18};
        // Button i gets alternativas[i], the same order buscaObjeto relies on.
        for (idObjeto = 0; idObjeto < TOTALBOTONES; idObjeto++) {
            botonesObjetos[idObjeto] = findViewById(idBotones[idObjeto]);
            botonesObjetos[idObjeto].setText(alternativas[idObjeto]);
        }
        pistaPantalla = findViewById(R.id.pista);
        // The clue line also shows the miss count loaded in onCreate.
        pistaPantalla.setText(getString(R.string.pista) + pista + "\n" + getString(R.string.envios_errados) + fallos);
        if (musica2 == null)
            musica2 = MediaPlayer.create(this, R.raw.misterio2);
        if (!musica2.isPlaying())
            musica2.start();
    }

    /**
     * Pending while stored under uo<room>; once sent it is also recorded under oe<room><n>.
     */
    int objetivoAux; //indice del objetivo del usuario en la sala seleccionada


//Carga los objetos ya enviados de la sala
    public void cargarObjetosEnviados(int numSala) {
        // Only slots 0 to 9 are read, matching the size of objetosEnviados; unset slots read as
        // -1.
        for (int i = 0; i < 10; i++) {
            scratchText = "oe" + String.valueOf(numSala) + String.valueOf(i);
            objetosEnviados[i] = sharedPreferences.getInt(scratchText, -1);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets releaseMedias so the following onPause cancels the timers and releases the players,
        // then opens the main menu with CLEAR_TOP.
        super.onBackPressed();
        releaseMedias = true;
        Intent volverAPrincipal = new Intent(this, MainActivity.class);
        volverAPrincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(volverAPrincipal);
    }

    @Override
    public void onPause() {
        // A plain pause lets the pending steps run on, so the reward is still saved and the screen
        // still moves on. Leaving cancels them and sets their Done flags before the players are
        // released, and onDestroy does the same.
        if (releaseMedias) releaseTimers();
        super.onPause();
        // Background music pauses on every pause, whether or not the screen is leaving.
        if (musica2 != null) musica2.pause();
        if (releaseMedias) releaseMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending step so none runs after the activity is gone.
        releaseTimers();
        super.onDestroy();
    }

    /**
     * Cancels each timer that was created and marks its Done flag, so a runnable already posted to
     * the UI thread skips its work.
     */
    public void releaseTimers() {
        if (timer != null) {
            timer.cancel();
            timer0Done = true;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2Done = true;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3Done = true;
        }
        if (timer4 != null) {
            timer4.cancel();
            timer4Done = true;
        }
        if (timer5 != null) {
            timer5.cancel();
            timer5Done = true;
        }
        if (timer6 != null) {
            timer6.cancel();
            timer6Done = true;
        }
        if (timer7 != null) {
            timer7.cancel();
            timer7Done = true;
        }
        if (timer8 != null) {
            timer8.cancel();
            timer8Done = true;
        }
        if (timer9 != null) {
            timer9.cancel();
            timer9Done = true;
        }
        if (timer10 != null) {
            timer10.cancel();
            timer10Done = true;
        }
        if (timer11 != null) {
            timer11.cancel();
            timer11Done = true;
        }
        if (timer12 != null) {
            timer12.cancel();
            timer12Done = true;
        }
        if (timer13 != null) {
            timer13.cancel();
            timer13Done = true;
        }
        if (timer14 != null) {
            timer14.cancel();
            timer14Done = true;
        }

    }

    @Override
    public void onResume() {
        // Restarts the background music each time the screen comes back, looping at 70% volume and
        // recreated if it is null.
        super.onResume();
        if (musica2 == null) {
            musica2 = MediaPlayer.create(this, R.raw.misterio2);
        }
        musica2.start();
        musica2.setLooping(true);
        musica2.setVolume(0.70f, 0.70f);
    }
}
