/*
 * Runs the final screen of a mystery: a culprit is either drawn at random and saved to the default
 * shared preferences or reloaded from them. The culprit is then placed at a random one of six
 * buttons among five freshly drawn decoys, while a text lists only the culprit's trait categories.
 * A tap on a button hides all six, compares the pick with the culprit and plays a timed chain of
 * toasts and sounds, each step run by its own Timer on the UI thread. A right pick leads to
 * ganoeljuego; a wrong one leads to erroelsospechoso, which warns on a first miss and wipes the
 * saved mystery progress on a second. Coins, the miss count and the culprit persist in
 * preferences, and onPause cancels every pending step and releases the sound players.
 */
package com.jalbetra.multipalabras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

import static android.media.MediaPlayer.create;

/**
 * All state lives in fields shared by onCreate, the tap handler and the timer callbacks;
 * asignarSospechoso writes into the generated and rasgo fields, and callers must copy them out
 * before the next draw overwrites them.
 */
public class IdentificaAsesino extends AppCompatActivity {
    /**
     * Editor taken once in onCreate and reused by every write; puts reach storage only at the
     * commit calls.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Misses already made on the current culprit, as read at start; only 0 and 1 are tested. The
     * field is not updated when a miss is saved, so later branches see the count from before the
     * current pick.
     */
    int errores;
    /**
     * Coin balance read at start; each penalty floors it at 0 before saving, and a win adds 100
     * with no upper cap.
     */
    int monedas;

    /**
     * Scratch index with two uses: the random category index inside asignarSospechoso and the
     * tapped button's slot, 0 to 5, in eligesospechoso. The delayed toasts read it as the slot, so
     * nothing may call asignarSospechoso after a pick.
     */
    int aux;
    /**
     * Running delay in milliseconds; each step adds its gap, so every timer is scheduled relative
     * to the start of its chain, not to the step before it.
     */
    int espera;
    /**
     * Scratch text shared by onCreate, the timer callbacks and the key-reset loops; each use sets
     * it before reading it.
     */
    String auxi;
    Button btn;
    Toast toast;

    boolean sospechosoAsignado=false; //significa que no se ha asignado el culpable
    /**
     * Set only in eligesospechoso; selects the win chain or the miss chain.
     */
    boolean acierta=false;
    // banderas que evitan repetir la acción de cada temporizador
    boolean releaseMedias=false, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15,
            t16, t17, t18, t19, t20, t21, t22, t23, t24, t25, t26, t27, t28, t29;

    /**
     * Twelve players, all created in onCreate and all released together in releaseMediaPlayer; a
     * timer step recreates one only if its field is null.
     */
    MediaPlayer buscaCulpable, reloj, bateria, ganomisterio, ultimoaviso, perdiomisterio, trompeta,
            coindesaparece, trompetafallo, winner, jackpot1, esperaJuicio;

    /**
     * Each timer runs exactly one step of a chain, paired with the flag among t1 to t29 that has
     * the same number.
     */
    Timer timer1, timer2, timer3, timer4, timer5, timer6, timer7, timer8, timer9, timer10, timer11,
            timer12, timer13, timer14, timer15, timer16, timer17, timer18, timer19, timer20,
            timer21, timer22, timer23, timer24, timer25, timer26, timer27, timer28, timer29;

    TextView letrasMensaje;
    TextView instruccionesSospechoso;
    /**
     * Resource arrays indexed by the random draws in asignarSospechoso: sexos needs at least two
     * entries and the other trait arrays at least four, since indexes reach 1 and 3.
     */
    String[] sexos;
    String[] idiomas;
    String[] edadesM, edadesH, alturasM, alturasH, pesosM, pesosH, ropasH, ropasM;

    /**
     * Pools picked from with a uniform random index over their whole length; an empty pool would
     * give index 0 and throw an index error.
     */
    String[] nombresH, nombresM, apellidosEspanol, apellidosPortugues, apellidosIngles, apellidosRuso;
    String[] paisesEspanol, paisesPortugues, paisesIngles, paisesRuso;
    String[] ropasUrbano, ropasDeportivo, ropasFormal, ropasRetro;

    /**
     * Label prefixes built once in onCreate from string resources, each ending in ": ".
     */
    String sexo, rangoEtareo, idioma, pais, altura, estatura, contexturaCorporal, ropa, medidaAlto;
    String edad, peso, vestimenta;

    /**
     * One entry per button: slot i is shown on button idBotones[i]; filled in onCreate and read
     * when a button is tapped.
     */
    String[] sexoSospechoso, nombreSospechoso, apellidoSospechoso, paisSospechoso, ropaSospechoso;
    int[] edadSospechoso, pesoSospechoso;
    double[] alturaSospechoso;
    int[] idBotones;

    /**
     * Output of the latest asignarSospechoso call, overwritten by every call.
     */
    int pesoGenerado;
    double alturaGenerada;
    boolean cambiar;
    String rasgoSexo, rasgoEdad, rasgoIdioma, nombreGenerado, apellidoGenerado, rasgoAltura, rasgoPeso, rasgoRopa;
    String paisGenerado, ropaGenerada;

    /**
     * Slot 0 to 5 holding the culprit, drawn anew on every onCreate, so a saved culprit can appear
     * at a different button on each visit.
     */
    int posCulpable;
    /**
     * The culprit's exact values and trait labels, either copied from a fresh draw by
     * asignarCulpable or loaded from preferences.
     */
    String nombreCulpable, apellidoCulpable, paisCulpable, ropaCulpable, sexoCulpable;
    String rasgoEdadCulpable, rasgoIdiomaCulpable, rasgoAlturaCulpable,
            rasgoPesoCulpable, rasgoRopaCulpable;
    int edadCulpable, pesoCulpable, edadGenerada;
    double alturaCulpable;
    /**
     * Counters of decoy draws that match or differ from the culprit's sex; asignarSospechoso uses
     * them to cap each group.
     */
    int mismoSexo, diferenteSexo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifica_asesino);

        getSupportActionBar().hide();
        // Keeps the display on through the long timed sequences, which run without any touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor=sharedPreferences.edit();
        errores=sharedPreferences.getInt("errores",0);
        monedas=sharedPreferences.getInt("monedas",0);

        instruccionesSospechoso=findViewById(R.id.instrucciones_sospechoso);

        // MediaPlayer.create returns null when a sound cannot be prepared; the null checks before
        // each later start retry the creation once.
        buscaCulpable=create(this, R.raw.introducingthetributes);
        esperaJuicio=create(this, R.raw.esperajuicio);
        bateria=create(this, R.raw.bateria);
        reloj=create(this, R.raw.minutero);
        winner=create(this, R.raw.winner7);
        trompeta=create(this, R.raw.trompetapierder);
        ganomisterio=create(this, R.raw.ganomisterio);
        perdiomisterio=create(this, R.raw.pierdemisterio);
        ultimoaviso=create(this, R.raw.avisoultimo);
        jackpot1=create(this, R.raw.jackpot1);
        coindesaparece=create(this, R.raw.coindisappear);
        trompetafallo=create(this, R.raw.trompetafallo);
        // Looped so the waiting music lasts through the verdict chain until a step stops it.
        esperaJuicio.setLooping(true);
        // Retries once for the intro loop, which starts right away.
        if(buscaCulpable==null)
            buscaCulpable=create(this, R.raw.introducingthetributes);
        buscaCulpable.setLooping(true);
        buscaCulpable.start();


        // Six slots matching the six buttons in idBotones, in the same order.
        sexoSospechoso=new String[6];
        nombreSospechoso=new String[6];
        apellidoSospechoso=new String[6];
        edadSospechoso=new int[6];
        alturaSospechoso=new double[6];
        pesoSospechoso=new int[6];
        paisSospechoso=new String[6];
        ropaSospechoso=new String[6];
        idBotones=new int[]{R.id.sospechoso1, R.id.sospechoso2, R.id.sospechoso3, R.id.sospechoso4, R.id.sospechoso5, R.id.sospechoso6};

        sexo=getString(R.string.rasgo_sexo)+": ";
        rangoEtareo= getString(R.string.rasgo_edad)+": ";
        idioma=getString(R.string.rasgo_idioma)+": ";
        pais=getString(R.string.rasgo_pais)+": ";
        altura=getString(R.string.rasgo_altura)+": ";
        estatura=getString(R.string.estatura)+": ";
        contexturaCorporal=getString(R.string.rasgo_peso)+": ";
        ropa=getString(R.string.rasgo_ropa)+": ";
        edad=getString(R.string.edad)+": "; peso=getString(R.string.peso)+": "; vestimenta=getString(R.string.vestimenta)+ ": ";

        // A label at index k in each H or M array must describe the same band that the switch in
        // asignarSospechoso uses for k, since one index picks both.
        sexos=getResources().getStringArray(R.array.sexos);
        edadesH=getResources().getStringArray(R.array.edades_h);
        edadesM=getResources().getStringArray(R.array.edades_m);
        idiomas=getResources().getStringArray(R.array.idiomas);
        alturasH=getResources().getStringArray(R.array.alturas_h);
        alturasM=getResources().getStringArray(R.array.alturas_m);
        pesosH=getResources().getStringArray(R.array.pesos_h);
        pesosM=getResources().getStringArray(R.array.pesos_m);
        ropasH=getResources().getStringArray(R.array.ropas_h);
        ropasM=getResources().getStringArray(R.array.ropas_m);

        nombresH=getResources().getStringArray(R.array.nombres_hombre);
        nombresM=getResources().getStringArray(R.array.nombres_mujer);

        apellidosEspanol=getResources().getStringArray(R.array.apellidos_espanol);
        apellidosPortugues=getResources().getStringArray(R.array.apellidos_portugues);
        apellidosIngles=getResources().getStringArray(R.array.apellidos_ingles);
        apellidosRuso=getResources().getStringArray(R.array.apellidos_ruso);

        // The switch on the idiomas index pairs 0 to 3 with the espanol, portugues, ingles and
        // ruso pools, so idiomas must list languages in that order.
        paisesEspanol=getResources().getStringArray(R.array.espanol);
        paisesPortugues=getResources().getStringArray(R.array.portugues);
        paisesIngles=getResources().getStringArray(R.array.ingles);
        paisesRuso=getResources().getStringArray(R.array.ruso);

        // The clothing switch pairs style index 0 to 3 with the urbano, deportivo, formal and
        // retro pools, in the order of ropasH and ropasM.
        ropasUrbano=getResources().getStringArray(R.array.ropas_urbano);
        ropasDeportivo=getResources().getStringArray(R.array.ropas_deportivo);
        ropasFormal=getResources().getStringArray(R.array.ropas_formal);
        ropasRetro=getResources().getStringArray(R.array.ropas_retro);

        // True when a culprit was saved earlier and the mystery is still open; a win or a second
        // miss writes it back to false.
        sospechosoAsignado=sharedPreferences.getBoolean("sospechosoasignado", false);
        // Counters reset before any draw. The first-time path draws the culprit while
        // sospechosoAsignado is still false, so that draw is not counted; guardarCulpable then
        // sets it true, so the five decoy draws below are counted.
        mismoSexo=0; diferenteSexo=0;
        if(!sospechosoAsignado) {
            // Order matters: asignarSospechoso fills the generated fields, asignarCulpable copies
            // them into the culprit fields, and guardarCulpable saves the trait labels from the
            // generated fields and the exact values from the culprit fields, which at this point
            // hold the same draw.
            asignarSospechoso();
            asignarCulpable();
            guardarCulpable();
        }
        else{
            // The defaults apply only when a key is missing while sospechosoasignado is true.
            nombreCulpable=sharedPreferences.getString("nombreCulpable", "Martín");
            apellidoCulpable=sharedPreferences.getString("apellidoCulpable", "Herrera");
            edadCulpable=sharedPreferences.getInt("edadCulpable", 45);
            // Height is stored as a float, so a reloaded culprit's height has float precision; the
            // culprit's slot copies this same value, which keeps the equality test in
            // eligesospechoso true for that slot.
            alturaCulpable=sharedPreferences.getFloat("alturaCulpable", 1.72f);
            pesoCulpable=sharedPreferences.getInt("pesoCulpable", 68);
            paisCulpable=sharedPreferences.getString("paisCulpable", "Argentina");
            ropaCulpable=sharedPreferences.getString("ropaCulpable", "Informal");

            sexoCulpable=sharedPreferences.getString("rasgoSexo", "Hombre");
            rasgoEdadCulpable=sharedPreferences.getString("rasgoEdad", "Maduro");
            rasgoIdiomaCulpable=sharedPreferences.getString("rasgoIdioma", "Epañol");
            rasgoAlturaCulpable=sharedPreferences.getString("rasgoAltura", "Normal");
            rasgoPesoCulpable=sharedPreferences.getString("rasgoPeso", "Normal");
            rasgoRopaCulpable=sharedPreferences.getString("rasgoRopa", "Deportivo");
        }

        // Math.random() is below 1, so the slot is 0 to 5.
        posCulpable= (int) (Math.random()*6);
        for(int i=0; i<6; i++){
            if(i!=posCulpable){
                // Decoys are drawn independently of the culprit's traits, apart from the sex
                // balance inside asignarSospechoso, so they may share any trait label with the
                // culprit.
                asignarSospechoso();
                sexoSospechoso[i]=rasgoSexo;
                nombreSospechoso[i]=nombreGenerado;
                apellidoSospechoso[i]=apellidoGenerado;
                edadSospechoso[i]=edadGenerada;
                alturaSospechoso[i]=alturaGenerada;
                pesoSospechoso[i]=pesoGenerado;
                paisSospechoso[i]=paisGenerado;
                ropaSospechoso[i]=ropaGenerada;
            }
            else{
                sexoSospechoso[i]=sexoCulpable;
                nombreSospechoso[i]=nombreCulpable;
                apellidoSospechoso[i]=apellidoCulpable;
                edadSospechoso[i]=edadCulpable;
                alturaSospechoso[i]=alturaCulpable;
                pesoSospechoso[i]=pesoCulpable;
                paisSospechoso[i]=paisCulpable;
                ropaSospechoso[i]=ropaCulpable;
            }
            // Uses the feminine label when the slot's sex equals "Mujer" ignoring case, otherwise
            // the masculine one.
            auxi=getString(R.string.sospechoso_numero);
            if(sexoSospechoso[i].equalsIgnoreCase("Mujer"))
                auxi=getString(R.string.sospechosa_numero);
            btn=findViewById(idBotones[i]);
            // The button text numbers slots from 1, so slot 0 reads as suspect 1, followed by
            // name, age in years, height from getMedidaAlto, weight in kilos, country and
            // clothing, one item per line.
            btn.setText(auxi+ (i+1)+":\n"+
                    nombreSospechoso[i]+" "+apellidoSospechoso[i]+ ";\n"+ edad+ edadSospechoso[i]+ getString(R.string.anos)+ ";\n"+
                    altura +getMedidaAlto(alturaSospechoso[i]) +";\n"+
                    peso+ pesoSospechoso[i]+ getString(R.string.kilos)+";\n"+
                    pais+ paisSospechoso[i]+ ";\n"+vestimenta+ropaSospechoso[i]);

        }
        // The instructions give only the culprit's trait labels for sex, age band, language,
        // height band, build and clothing style, never the exact values, so the player must match
        // bands against the buttons.
        auxi=getString(R.string.intro_identifique)+":\n"+
                sexo+ sexoCulpable+";\n"+rangoEtareo+
                rasgoEdadCulpable+";\n"+
                idioma+ rasgoIdiomaCulpable+";\n"+
                estatura+rasgoAlturaCulpable+";\n"+
                contexturaCorporal+rasgoPesoCulpable+";\n"+
                ropa+rasgoRopaCulpable;
        instruccionesSospechoso.setText(auxi);

        espera=0;
        // Each step uses a Timer with a 1 ms period: the task may post several runnables before
        // the first one cancels the timer on the UI thread, and the flag loop lets only the first
        // one do the work. Timer threads must not touch views, so every step goes through
        // runOnUiThread.
        timer10=new Timer();
        timer10.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer10.cancel();
                        while(!t10) {
                            t10=true;
                            auxi=getString(R.string.busca_los_rasgos);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer11=new Timer();
        timer11.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer11.cancel();
                        while(!t11) {
                            t11=true;
                            // With 0 misses the two-chances text is shown and with 1 the
                            // last-chance text; any other count leaves auxi holding the previous
                            // step's text, which is then shown again.
                            if(errores==0)
                                auxi=getString(R.string.solo_dos_oportunidades);
                            if(errores==1)
                                auxi=getString(R.string.ultima_oportunidad);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);
    }

    /**
     * Click handler for the six suspect buttons. It finds the tapped slot, switches the music,
     * hides the buttons, decides the outcome at once, saves a miss's penalty immediately and
     * schedules the verdict chain at 4 s, 8 s, 12 s, 18.1 s and 22.1 s after the tap, then 28.6 s
     * for the win or first-miss sound.
     */
    public void eligesospechoso(View v){
        aux=v.getId();

        // Maps the view id to its slot; the loop after the cast below repeats the same match and
        // gives the same index.
        for(int i=0; i<6; i++){
            if(idBotones[i]==aux) {
                aux = i;
                break;
            }
        }
        if(buscaCulpable!=null)
            buscaCulpable.stop();
        if(esperaJuicio==null)
            esperaJuicio=create(this, R.raw.esperajuicio);
        // The waiting loop starts here; looping was set in onCreate, and the intro loop has just
        // been stopped.
        esperaJuicio.start();
        esperaJuicio.setVolume(0.9f, 0.9f);
        btn=(Button) v;
        for(int i=0; i<6; i++){
            if(btn.getId()==idBotones[i]) {
                aux = i;
                break;
            }
        }
        // Clearing and hiding every button keeps a second tap from starting a second chain.
        for(int i: idBotones){
            instruccionesSospechoso.setText(null);
            findViewById(i).setEnabled(false);

            findViewById(i).setVisibility(View.GONE);
        }
        // A pick counts as right when name, surname, age and height all equal the culprit's;
        // country, weight and clothing are not compared. The culprit's own slot always passes,
        // since its values were copied from the culprit fields.
        if(nombreSospechoso[aux].equals(nombreCulpable) && apellidoSospechoso[aux].equals(apellidoCulpable)){
            if(edadSospechoso[aux]==edadCulpable && alturaSospechoso[aux]==alturaCulpable){
                acierta=true;
            }
        }

        // Delays count from the tap; espera restarts at 4000 instead of adding to the value left
        // over from onCreate.
        espera=4000;
        timer1=new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer1.cancel();
                        while(!t1) {
                            t1=true;
                            // Reads aux as the picked slot when it runs, 4 s after the tap.
                            auxi=getString(R.string.prision_preventiva, nombreSospechoso[aux]+" "+apellidoSospechoso[aux]);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer2=new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        while(!t2) {
                            t2=true;
                            // Wording follows the culprit's sex, not the picked suspect's;
                            // "hombre" is compared ignoring case.
                            if(sexoCulpable.equalsIgnoreCase("hombre"))
                                auxi=getString(R.string.los_jueces_evaluaran_o);
                            else
                                auxi=getString(R.string.los_jueces_evaluaran_a);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer3=new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer3.cancel();
                        while(!t3) {
                            t3=true;
                            if(reloj==null)
                                reloj=create(getBaseContext(), R.raw.minutero);
                            reloj.start();
                        }
                    }
                });
            }
        }, espera,1);

        // The verdict toast waits 6.1 s after the clock sound starts.
        espera+=6100;
        timer4=new Timer();
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer4.cancel();
                        while(!t4) {
                            t4=true;
                            // The number passed into the verdict text is random, 15 to 24, and
                            // does not depend on the pick.
                            auxi=getString(R.string.veredicto1, (int)(Math.random()*10)+15);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer5=new Timer();
        timer5.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer5.cancel();
                        while(!t5) {
                            t5=true;
                            if(bateria==null)
                                bateria=create(getBaseContext(), R.raw.bateria);
                            bateria.start();
                        }
                    }
                });
            }
        }, espera,1);
        // Win timing: the winning sound at 28.6 s stops the waiting loop, and ganoeljuego starts
        // 30.5 s later, at 59.1 s.
        if(acierta) {
            espera += 6500;
            timer6=new Timer();
            timer6.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer6.cancel();
                            while(!t6) {
                                t6=true;
                                if(esperaJuicio!=null)
                                    esperaJuicio.stop();
                                if(ganomisterio==null)
                                    ganomisterio=create(getBaseContext(), R.raw.ganomisterio);
                                ganomisterio.start();
                            }
                        }
                    });
                }
            }, espera,1);

            espera += 30500;
        }
        else{
            // A miss is saved at once, before any toast: errores becomes 1, 20 coins are taken and
            // floored at 0, and the lost-turn flag is set, so leaving the screen early still keeps
            // this penalty. Example: 15 coins become 0 and 60 become 40.
            editor.putInt("errores", 1);
            editor.putBoolean("pierdeunturnomisterio", true);
            monedas-=20;
            if(monedas<0)
                monedas=0;
            editor.putInt("monedas", monedas);
            editor.commit();

            espera += 6500;
            // errores still holds the count read in onCreate. On a first miss the last-warning
            // sound plays at 28.6 s and erroelsospechoso starts 17.5 s later, at 46.1 s; on a
            // second miss there is no extra sound and erroelsospechoso starts at 28.6 s, stopping
            // the waiting loop itself.
            if (errores == 0) {
                timer7=new Timer();
                timer7.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer7.cancel();
                                while(!t7) {
                                    t7=true;
                                    if(esperaJuicio!=null)
                                        esperaJuicio.stop();
                                    if(ultimoaviso==null)
                                        ultimoaviso=create(getBaseContext(), R.raw.avisoultimo);
                                    ultimoaviso.start();
                                }
                            }
                        });
                    }
                }, espera,1);

                espera += 17500;
            }
        }
        // Final step at the accumulated delay: 59.1 s on a win, 46.1 s on a first miss, 28.6 s on
        // a second.
        timer8=new Timer();
        timer8.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer8.cancel();
                        while(!t8) {
                            t8=true;
                            if(!acierta){
                                erroelsospechoso();
                            }
                            else{
                                ganoeljuego();
                            }

                        }
                    }
                });
            }
        }, espera,1);

    }
    /**
     * Plays the miss outcome, branching on the miss count from before this pick. A first miss only
     * shows messages and returns to MainActivity after 10 s, keeping the saved culprit so the next
     * visit reloads it with new decoys. A second miss takes a further 50 coins, resets the mystery
     * progress and returns after 42 s.
     */
    public void erroelsospechoso(){
        espera=0;
        if(errores==0){
            timer29=new Timer();
            timer29.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer29.cancel();
                            while(!t29) {
                                t29=true;
                                if(esperaJuicio!=null)
                                    esperaJuicio.stop();
                                auxi=getString(R.string.sospechoso_errado);
                                tostada(auxi);
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4000;
            timer18=new Timer();
            timer18.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer18.cancel();
                            while(!t18) {
                                t18=true;
                                // The 20 coins in this text match the penalty already saved in
                                // eligesospechoso.
                                auxi=getString(R.string.pierdes_x_monedas, 20);
                                tostada(auxi);
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4000;
            timer19=new Timer();
            timer19.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer19.cancel();
                            while(!t19) {
                                t19=true;
                                if(coindesaparece==null)
                                    coindesaparece=create(getBaseContext(), R.raw.coindisappear);
                                coindesaparece.start();
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=2000;
            timer28=new Timer();
            timer28.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer28.cancel();
                            while(!t28) {
                                t28=true;

                                // Setting releaseMedias before finish makes onPause release the
                                // players once the activity is finishing.
                                releaseMedias=true;
                                Intent intent=new Intent(IdentificaAsesino.this, MainActivity.class);
                                // CLEAR_TOP brings an existing MainActivity in the task to the top
                                // and closes the activities above it, instead of stacking a new
                                // one on this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }, espera,1);
        }
        else {
            // On a second miss both penalties apply, each floored at 0: for example, 60 coins
            // become 40 in eligesospechoso and then 0 here.
            if(esperaJuicio!=null)
                esperaJuicio.stop();
            editor.putBoolean("pierdeunturnomisterio", true);
            monedas-=50;
            if(monedas<0)
                monedas=0;
            editor.putInt("monedas", monedas);
            // errores, materialGenetico and fallosMisterio all return to 0 so the next mystery
            // starts from zero.
            editor.putInt("errores", 0);
            editor.putInt("materialGenetico",0);
            editor.putInt("fallosMisterio",0);
            // Resets the saved progress keys "o0" to "o8" to 0 and "oe00" to "oe89" to -1, and
            // clears sospechosoasignado so the next mystery draws a new culprit; the same reset is
            // done on a win.
            editor.putBoolean("sospechosoasignado", false);
            for (int i = 0; i < 9; i++) {
                auxi = "o" + String.valueOf(i);
                editor.putInt(auxi, 0);
                for (int j = 0; j < 10; j++) {
                    auxi = "oe" + String.valueOf(i) + String.valueOf(j);
                    editor.putInt(auxi, -1);
                    editor.commit();
                }
            }
            editor.commit();
            // espera is still 0 here, so the losing sound plays at once; later steps follow at
            // 23.5 s, 27.5 s, 31.5 s, 33.5 s and 37.5 s, with the return at 42 s.
            timer20=new Timer();
            timer20.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer20.cancel();
                            while(!t20) {
                                t20=true;
                                if(perdiomisterio==null)
                                    perdiomisterio=create(getBaseContext(), R.raw.pierdemisterio);
                                perdiomisterio.start();
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=23500;
            timer21=new Timer();
            timer21.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer21.cancel();
                            while(!t21) {
                                t21=true;
                                auxi=getString(R.string.quitan_placa);
                                tostada(auxi);
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4000;
            timer22=new Timer();
            timer22.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer22.cancel();
                            while(!t22) {
                                t22=true;
                                // Reports the 50 coins taken in this branch.
                                auxi=getString(R.string.pierdes_x_monedas, 50);
                                tostada(auxi);
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4000;
            timer23=new Timer();
            timer23.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer23.cancel();
                            while(!t23) {
                                t23=true;
                                if(coindesaparece==null)
                                    coindesaparece=create(getBaseContext(), R.raw.coindisappear);
                                coindesaparece.start();
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=2000;
            timer24=new Timer();
            timer24.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer24.cancel();
                            while(!t24) {
                                t24=true;
                                auxi=getString(R.string.perdiste_el_juego_misterio);
                                tostada(auxi);
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4000;
            timer25=new Timer();
            timer25.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer25.cancel();
                            while(!t25) {
                                t25=true;
                                if(trompetafallo==null)
                                    trompetafallo=create(getBaseContext(), R.raw.trompetafallo);
                                trompetafallo.start();
                            }
                        }
                    });
                }
            }, espera,1);

            espera+=4500;
            timer26=new Timer();
            timer26.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer26.cancel();
                            while(!t26) {
                                t26=true;
                                releaseMedias=true;
                                Intent intent=new Intent(IdentificaAsesino.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }, espera,1);
        }
    }
    /**
     * Plays the win chain: toasts at 0, 4 s and 8 s, the jackpot sound at 12 s and the coin toast
     * at 17 s. At 21.5 s the reward and reset are saved and the player returns to MainActivity;
     * because the reward is saved only in that last step, leaving the screen earlier cancels it.
     */
    public void ganoeljuego(){
        espera=0;
        timer12=new Timer();
        timer12.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer12.cancel();
                        while(!t12) {
                            t12=true;
                            auxi=getString(R.string.ganaste_misterio);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer13=new Timer();
        timer13.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer13.cancel();
                        while(!t13) {
                            t13=true;
                            // Wording follows the culprit's sex, with "hombre" compared ignoring
                            // case.
                            if(sexoCulpable.equalsIgnoreCase("hombre"))
                                auxi=getString(R.string.asesino_preso);
                            else
                                auxi=getString(R.string.asesina_presa);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer14=new Timer();
        timer14.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer14.cancel();
                        while(!t14) {
                            t14=true;
                            auxi=getString(R.string.puedes_jugar_otra_vez);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4000;
        timer15=new Timer();
        timer15.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer15.cancel();
                        while(!t15) {
                            t15=true;
                            if(jackpot1==null)
                                jackpot1=create(getBaseContext(), R.raw.jackpot1);
                            jackpot1.start();
                        }
                    }
                });
            }
        }, espera,1);

        espera+=5000;
        timer16=new Timer();
        timer16.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer16.cancel();
                        while(!t16) {
                            t16=true;
                            auxi=getString(R.string.ganas_x_monedas, 100);
                            tostada(auxi);
                        }
                    }
                });
            }
        }, espera,1);

        espera+=4500;
        timer17=new Timer();
        timer17.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer17.cancel();
                        while(!t17) {
                            t17=true;
                            // monedas here is the value read in onCreate, since a win changes no
                            // coins before this step.
                            monedas+=100;
                            editor.putInt("monedas", monedas);
                            editor.putInt("errores", 0);
                            editor.putInt("materialGenetico",0);
                            editor.putInt("fallosMisterio",0);
                            editor.putBoolean("pierdeunturnomisterio",false);
                            editor.putBoolean("sospechosoasignado", false);
                            // Same key reset as on a second miss. No commit follows the loops,
                            // because the last inner commit, made after writing oe89, already
                            // saves every earlier put, including the coins and flags.
                            for (int i = 0; i < 9; i++) {
                                auxi = "o" + String.valueOf(i);
                                editor.putInt(auxi, 0);
                                for (int j = 0; j < 10; j++) {
                                    auxi = "oe" + String.valueOf(i) + String.valueOf(j);
                                    editor.putInt(auxi, -1);
                                    editor.commit();
                                }
                            }
                            releaseMedias=true;
                            Intent intent=new Intent(IdentificaAsesino.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, espera,1);
    }
    /**
     * Formats a height as whole metres, the resource separator, then hundredths truncated rather
     * than rounded. Example: 1.734 gives 1, then (int)173.4 = 173 minus 100 = 73, so "1" +
     * separator + "73" + metre suffix. Hundredths keep two digits only when they are 10 or more,
     * as in the 1.50 to 1.97 range generated here.
     */
    public String getMedidaAlto(double alturSos){
        int altura=(int)alturSos;
        return String.valueOf(altura)+getString(R.string.coma)+String.valueOf((int)(alturSos*100)-(altura*100))+getString(R.string.metros);
    }
    /**
     * Draws one random person into the generated fields: the sex first, then independent draws for
     * age, language, height, weight and clothing, each picking a label and a matching exact value,
     * and finally a first name by sex. Called once for a new culprit and once per decoy.
     */
    public void asignarSospechoso(){
        cambiar=false;
        // 0 or 1, used as an index into sexos.
        aux= (int) (Math.random()*2);
        // Counting happens only once a culprit exists; a draw counts as the same sex when the
        // culprit is "Hombre" and the index is 0, or "Mujer" and the index is 1.
        if(sospechosoAsignado){
            if(sexoCulpable.equalsIgnoreCase("Hombre") && aux==0 ||
                    sexoCulpable.equalsIgnoreCase("Mujer") && aux==1)
                mismoSexo++;
            else
                diferenteSexo++;
        }
        // A fifth same draw is undone to 4 and flipped, and a third different draw is undone to 2
        // and flipped; a flipped draw is not counted for the other side. Over five decoys this
        // leaves one or two with the other index and the rest with the culprit's.
        if(mismoSexo>4) {
            mismoSexo--;
            cambiar=true;
        }
        if(diferenteSexo>2) {
            diferenteSexo--;
            cambiar=true;
        }
        if(cambiar){
            if(aux==0) {
                aux = 1;
            }
            else if(aux==1) {
                aux =0;
            }
        }

        // The sex label selects the H or M arrays below by an exact, case-sensitive match with
        // "Hombre".
        rasgoSexo= sexos[aux];
        aux= (int) (Math.random()*4);
        if(rasgoSexo.equals("Hombre"))
            rasgoEdad= edadesH[aux];
        else
            rasgoEdad= edadesM[aux];
        // Age ranges by index: 20 to 24, 25 to 39, 40 to 64, 65 to 74; the cast truncates, so the
        // upper bound is never reached. Example: index 1 with random 0.6 gives 25 + 9 = 34.
        switch(aux){
            case 0:
                edadGenerada= (int) (20+ Math.random()*5);
                break;
            case 1:
                edadGenerada= (int) (25+ Math.random()*15);
                break;
            case 2:
                edadGenerada= (int) (40+ Math.random()*25);
                break;
            case 3:
                edadGenerada= (int) (65+ Math.random()*10);
                break;
        }

        aux= (int) (Math.random()*4);
        // One language index selects both the country pool and the surname pool, so the two always
        // match the drawn language.
        rasgoIdioma=idiomas[aux];
        switch(aux){
            case 0:
                paisGenerado=paisesEspanol[(int) (Math.random()*paisesEspanol.length)];
                apellidoGenerado=apellidosEspanol[(int) (Math.random()*apellidosEspanol.length)];
                break;
            case 1:
                paisGenerado=paisesPortugues[(int) (Math.random()*paisesPortugues.length)];
                apellidoGenerado=apellidosPortugues[(int) (Math.random()*apellidosPortugues.length)];
                break;
            case 2:
                paisGenerado=paisesIngles[(int) (Math.random()*paisesIngles.length)];
                apellidoGenerado=apellidosIngles[(int) (Math.random()*apellidosIngles.length)];
                break;
            case 3:
                paisGenerado=paisesRuso[(int) (Math.random()*paisesRuso.length)];
                apellidoGenerado=apellidosRuso[(int) (Math.random()*apellidosRuso.length)];
                break;
        }

        aux= (int) (Math.random()*4);
        if(rasgoSexo.equals("Hombre"))
            rasgoAltura= alturasH[aux];
        else
            rasgoAltura= alturasM[aux];
        // Height ranges in metres by index: 1.50 to under 1.60, 1.60 to under 1.70, 1.70 to under
        // 1.85, 1.85 to under 1.97, left untruncated. Example: index 2 with random 0.5 gives 1.70
        // + 0.075 = 1.775, which getMedidaAlto shows as 1 and 77.
        switch(aux){
            case 0:
                alturaGenerada= (1.50d+ Math.random()*10/100);
                break;
            case 1:
                alturaGenerada= (1.60d+ Math.random()*10/100);
                break;
            case 2:
                alturaGenerada= (1.70d+ Math.random()*15/100);
                break;
            case 3:
                alturaGenerada= (1.85d+ Math.random()*12/100);
                break;
        }

        aux= (int) (Math.random()*4);
        if(rasgoSexo.equals("Hombre"))
            rasgoPeso= pesosH[aux];
        else
            rasgoPeso= pesosM[aux];
        // Weight ranges in kilos by index: 45 to 54, 55 to 69, 70 to 89, 90 to 119.
        switch(aux){
            case 0:
                pesoGenerado= 45+ (int) (Math.random()*10);
                break;
            case 1:
                pesoGenerado= 55+ (int) (Math.random()*15);
                break;
            case 2:
                pesoGenerado= 70+ (int) (Math.random()*20);
                break;
            case 3:
                pesoGenerado= 90+ (int) (Math.random()*30);
                break;
        }

        aux= (int) (Math.random()*4);
        if(rasgoSexo.equals("Hombre"))
            rasgoRopa= ropasH[aux];
        else
            rasgoRopa= ropasM[aux];
        // The clothing index picks both the style label and a garment from the matching style
        // pool.
        switch(aux){
            case 0:
                ropaGenerada=ropasUrbano[(int) (Math.random()*ropasUrbano.length)];
                break;
            case 1:
                ropaGenerada=ropasDeportivo[(int) (Math.random()*ropasDeportivo.length)];
                break;
            case 2:
                ropaGenerada=ropasFormal[(int) (Math.random()*ropasFormal.length)];
                break;
            case 3:
                ropaGenerada=ropasRetro[(int) (Math.random()*ropasRetro.length)];
                break;
        }

        // The first name is drawn last, from the pool matching the sex.
        if(rasgoSexo.equals("Hombre"))
            nombreGenerado=nombresH[(int) (Math.random()*nombresH.length)];
        else
            nombreGenerado=nombresM[(int) (Math.random()*nombresM.length)];
    }
    /**
     * Copies the latest draw into the culprit fields; it must run right after asignarSospechoso
     * and before any other draw.
     */
    public void asignarCulpable(){
        nombreCulpable=nombreGenerado;
        sexoCulpable=rasgoSexo;
        apellidoCulpable=apellidoGenerado;
        paisCulpable=paisGenerado;
        ropaCulpable=ropaGenerada;
        edadCulpable=edadGenerada;
        pesoCulpable=pesoGenerado;
        alturaCulpable=alturaGenerada;
        rasgoEdadCulpable=rasgoEdad;
        rasgoIdiomaCulpable=rasgoIdioma;
        rasgoAlturaCulpable=rasgoAltura;
        rasgoPesoCulpable=rasgoPeso;
        rasgoRopaCulpable=rasgoRopa;
    }
    /**
     * Persists the culprit so later visits reload it. The six trait labels come from the generated
     * fields, not the culprit copies, so this must run before another asignarSospechoso call;
     * height is narrowed to float. Setting sospechosoAsignado here also turns on the sex counting
     * for the decoy draws that follow.
     */
    public void guardarCulpable(){
        editor.putString("rasgoSexo", rasgoSexo);
        editor.putString("rasgoEdad", rasgoEdad);
        editor.putString("rasgoIdioma", rasgoIdioma);
        editor.putString("rasgoAltura", rasgoAltura);
        editor.putString("rasgoPeso", rasgoPeso);
        editor.putString("rasgoRopa", rasgoRopa);
        editor.putString("nombreCulpable", nombreCulpable);
        editor.putString("apellidoCulpable", apellidoCulpable);
        editor.putInt("edadCulpable", edadCulpable);
        editor.putFloat("alturaCulpable", (float) alturaCulpable);
        editor.putInt("pesoCulpable", pesoCulpable);
        editor.putString("paisCulpable", paisCulpable);
        editor.putString("ropaCulpable", ropaCulpable);
        sospechosoAsignado=true;
        editor.putBoolean("sospechosoasignado", true);
        editor.commit();
    }
    /**
     * Shows text in a custom centred toast inflated from toast_drawable, with the message at 28 sp
     * and long duration, making a new Toast on every call. It must run on the UI thread, which the
     * timer steps ensure through runOnUiThread.
     */
    public void tostada(String texto){
        toast=new Toast(this);
        LayoutInflater inflater= getLayoutInflater();
        View layout= inflater.inflate(R.layout.toast_drawable, findViewById(R.id.lytLayout));
        letrasMensaje = layout.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(28);
        toast.setView(layout);
        TextView tv=layout.findViewById(R.id.toastMessage);
        tv.setText(texto);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Back stops both music loops, lets the default handling finish the activity, then marks the
     * players for release and brings MainActivity to the top; onPause then cancels any pending
     * steps.
     */
    @Override
    public void onBackPressed() {

        if(buscaCulpable!=null)
            buscaCulpable.stop();
        if(esperaJuicio!=null)
            esperaJuicio.stop();
        super.onBackPressed();
        releaseMedias=true;
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }
    /**
     * Leaving the screen for any reason cancels all pending steps and sends the player back to the
     * main screen, unless a sequence or back press already did and finished; queued steps that
     * have not run yet are lost.
     */
    @Override
    protected void onPause() {
        // Cancelling first and setting every flag means a runnable already posted by a timer does
        // nothing when it runs later.
        releaseTimers();
        super.onPause();
        if(esperaJuicio!=null)
            esperaJuicio.stop();
        if(buscaCulpable!=null)
            buscaCulpable.stop();
        // Players are released once a sequence or back press set releaseMedias, and on a plain
        // pause too, since it closes the screen below.
        if(releaseMedias || !isFinishing())
            releaseMediaPlayer();
        // On a plain pause the activity is not finishing, so it returns to MainActivity and
        // finishes itself; the next visit rebuilds the board in onCreate with a new slot and new
        // decoys.
        if(!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
    /**
     * Cancels each of the 29 timers that was created and sets its flag; timers never created are
     * still null and are skipped. A set flag also keeps that step from running later.
     */
    public void releaseTimers(){
        if(timer1!=null){
            timer1.cancel();
            t1=true;
        }
        if(timer2!=null){
            timer2.cancel();
            t2=true;
        }
        if(timer3!=null){
            timer3.cancel();
            t3=true;
        }
        if(timer4!=null){
            timer4.cancel();
            t4=true;
        }
        if(timer5!=null){
            timer5.cancel();
            t5=true;
        }
        if(timer6!=null){
            timer6.cancel();
            t6=true;
        }
        if(timer7!=null){
            timer7.cancel();
            t7=true;
        }
        if(timer8!=null){
            timer8.cancel();
            t8=true;
        }
        if(timer9!=null){
            timer9.cancel();
            t9=true;
        }
        if(timer10!=null){
            timer10.cancel();
            t10=true;
        }
        if(timer11!=null){
            timer11.cancel();
            t11=true;
        }
        if(timer12!=null){
            timer12.cancel();
            t12=true;
        }
        if(timer13!=null){
            timer13.cancel();
            t13=true;
        }
        if(timer14!=null){
            timer14.cancel();
            t14=true;
        }
        if(timer15!=null){
            timer15.cancel();
            t15=true;
        }
        if(timer16!=null){
            timer16.cancel();
            t16=true;
        }
        if(timer17!=null){
            timer17.cancel();
            t17=true;
        }
        if(timer18!=null){
            timer18.cancel();
            t18=true;
        }
        if(timer19!=null){
            timer19.cancel();
            t19=true;
        }
        if(timer20!=null){
            timer20.cancel();
            t20=true;
        }
        if(timer21!=null){
            timer21.cancel();
            t21=true;
        }
        if(timer22!=null){
            timer22.cancel();
            t22=true;
        }
        if(timer23!=null){
            timer23.cancel();
            t23=true;
        }
        if(timer24!=null){
            timer24.cancel();
            t24=true;
        }
        if(timer25!=null){
            timer25.cancel();
            t25=true;
        }
        if(timer26!=null){
            timer26.cancel();
            t26=true;
        }
        if(timer27!=null){
            timer27.cancel();
            t27=true;
        }
        if(timer28!=null){
            timer28.cancel();
            t28=true;
        }
        if(timer29!=null){
            timer29.cancel();
            t29=true;
        }
    }
    /**
     * Frees all twelve players; the fields still point at the released players afterwards, so this
     * must run only when the screen will not start them again.
     */
    public void releaseMediaPlayer(){
        buscaCulpable.release();
        esperaJuicio.release();
        reloj.release();
        bateria.release();
        winner.release();
        trompeta.release();
        trompetafallo.release();
        ganomisterio.release();
        ultimoaviso.release();
        perdiomisterio.release();
        jackpot1.release();
        coindesaparece.release();
    }
}
