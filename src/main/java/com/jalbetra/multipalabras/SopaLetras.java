/*
 * Runs a timed word-search game on one screen, keeping the level, tries, remaining time, hidden
 * words and shuffled word lists in shared preferences and two serialized files, so a restart
 * resumes the same level. onCreate picks the level's words, places them in a character grid, fills
 * the rest with random letters, builds one TextView per cell and announces the goal. onResume
 * starts a time check every 2 s. The player taps a start cell and then an end cell, and the
 * letters between are compared with the hidden words. Hits, misses, repeats, timeouts and level
 * changes each run a chain of one-shot timers that post sounds and toasts to the UI thread in
 * order.
 */
package com.jalbetra.multipalabras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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

/**
 * Grid arrays are indexed [column][row], and the same column and row pair is stored as each cell
 * view's id, as column*100+row.
 */
public class SopaLetras extends AppCompatActivity {

    /**
     * Step added to the column (sumaX) or row (sumaY) for each letter while placing a word: one of
     * them is 1 or -1 and the other is 0.
     */
    int sumaX=0,sumaY=0;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Rows and columns of the playing grid, set by level in onCreate; at every level the rows
     * exceed the columns by two.
     */
    byte filas;
    byte columnas;
    TextView parteSuperior;
    LinearLayout.LayoutParams parametrosCasillas;
    LinearLayout.LayoutParams parametrosSuperior;
    LinearLayout.LayoutParams parametrosFilas;
    LinearLayout.LayoutParams parametrosTodaPantalla;
    LinearLayout pantallaSopa;
    /**
     * Letter grid indexed [column][row]. A 0 char marks a cell that no placed word uses yet, and
     * completaLetras fills those cells; the one spare index each way is never shown.
     */
    char[][]casillero;
    /**
     * Words hidden this level. A found word is set to an empty string, so it can match only once
     * and drops out of the header.
     */
    String[] palabrasEscondidas;
    String palabra="PALABRA";
    boolean palabraEncajada;
    /**
     * posX and posY walk the cells while a word is written, pX and pY while it is tested;
     * direccion is 1 or -1, and espera is the running delay in ms for the timer chains.
     */
    int posX,posY,pX,pY,direccion,espera;
    int cantidadLetras;
    /**
     * letraLatina is the extra filler letter, or '-' when the language has none.
     */
    char letraAzar,letraLatina;
    boolean vertical,horizontal;
    int filaInicial,columnaInicial,filaFinal,columnaFinal;
    StringBuilder auxSB;
    /**
     * Word-list resource ids, indexed by level.
     */
    int[]categorias;
    /**
     * One-element placeholders, replaced by haceListaPalabras or leeListas before any word is
     * picked.
     */
    String[] listaPalabras=new String[1];
    String[] listaPalabrasVarios=new String[1];
    /**
     * Entry counts of the two lists; they bound the read cursors below and are saved along with
     * the list files.
     */
    int totalPalabras;
    int totalPalabrasVarios;
    /**
     * Read cursors into the two lists; they wrap to 0 and are saved after every pick, so the next
     * level continues past the words already used.
     */
    int cuentaPalabra;
    int cuentaPalabraVarios;

    /**
     * Letters between the tapped start and end cells, in tap order.
     */
    StringBuilder palabraJuega;
    TextView casilleroView[][];
    boolean repite;
    /**
     * Set when this screen is left on purpose; onPause then cancels the timer chains, and
     * onDestroy releases the players.
     */
    boolean releaseMedias=false;
    boolean acierta;
    /**
     * Words found this level, with palabrasDescubiertas counting the filled slots; a selection
     * equal to one of them is answered as a repeat and costs no try.
     */
    String[]palabrasYaDescubiertas;
    byte palabrasDescubiertas;
    TextView apretada;
    String letraApretadaInicial,letraApretadaFinal;
    LinearLayout[] nuevaLinea;
    /**
     * Cap on words per level: level n hides n words, up to this many.
     */
    final int MAX_PALABRAS=8;
    int nivel, recordNivel;
    byte totalPalabrasNivel;
    /**
     * Words still to find; each hit lowers it, and 0 passes the level.
     */
    int palabrasRestantes;
    String fila;
    Typeface dejavuMono;
    /**
     * Time budget in seconds for this level; onPause subtracts the seconds played and saves the
     * rest.
     */
    int tiempo;
    byte minutos,segundos;
    /**
     * Wall-clock time in ms when the current stretch of play began, reset by objetivoJuego and
     * onResume.
     */
    long tiempoInicial;
    int auxi;
    LinearLayout fila1;
    Random rnd;
    MediaPlayer tapper,bombo,podercorazon,emptysound,musicbox1,credito, apagandomaquinas,despertador,cincoMonedas,musicaFondo;
    /**
     * Tries left; a wrong selection costs one, and 0 ends the game.
     */
    byte posibilidades;
    Toast toast;
    TextView letrasMensaje;
    int auxF;
    boolean escribiendo;
    /**
     * One Timer per delayed step, each with a flag. Setting a flag to false arms its step, the
     * step sets it to true as it runs, and releaseTimers sets them all to true to disarm pending
     * steps. t13 is the exception: true means the time check is active.
     */
    Timer timer1, timer2, timer3,timer4, timer5, timer6, timer7, timer8, timer9, timer10,timer11,timer12,timer13,timer14,timer15,timer16,timer17,timer18,timer19;
    boolean t1, t2, t3,t4, t5, t6, t7, t8, t9, t10,t11,t12,t13,t14,t15,t16,t17,t18,t19;
    String aux;
    byte totalLetras;
    byte auxb;

    /**
     * The time check is enabled from the start; onPause, onDestroy and fueraDeTiempo switch it
     * off.
     */
    public SopaLetras() {
        t13 = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sopa_letras);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor=sharedPreferences.edit();
        rnd=new Random();
        // Level and tries come from preferences, so a restart after leaving continues; with
        // nothing saved, play starts at level 1 with 5 tries.
        nivel=sharedPreferences.getInt("nivelsopa",1);
        // The default is the field itself, 0, so with no saved record any level reached becomes
        // the record.
        recordNivel=sharedPreferences.getInt("recordnivelsopa",recordNivel);
        posibilidades=(byte)sharedPreferences.getInt("posibilidadessopa",5);
        dejavuMono=Typeface.createFromAsset(getAssets(),"dejavusansmono.ttf");
        // The looping step sound doubles as the selection state: while it plays, a start cell is
        // chosen and the next tap ends the line.
        tapper=MediaPlayer.create(this,R.raw.pasos);
        tapper.setLooping(true);
        bombo=MediaPlayer.create(this,R.raw.bombo);
        podercorazon=MediaPlayer.create(this,R.raw.podercorazon);
        emptysound=MediaPlayer.create(this,R.raw.emptysound);
        musicbox1=MediaPlayer.create(this,R.raw.musicbox1);
        apagandomaquinas=MediaPlayer.create(this,R.raw.apagandomaquinas);
        credito=MediaPlayer.create(this,R.raw.credito);
        despertador=MediaPlayer.create(this,R.raw.despertador);
        cincoMonedas=MediaPlayer.create(this,R.raw.coin5);
        // suenaMusicaFondo is called a second time if the first call left no player, and the track
        // is started at once.
        suenaMusicaFondo();
        if(musicaFondo==null){
            suenaMusicaFondo();
        }
        musicaFondo.start();
        // Grid size grows with the level: levels 1-3 give 8 rows by 6 columns, 4-6 give 10 by 8,
        // 7-8 give 12 by 10, and 9 on give 14 by 12.
        if(nivel<=3){
            filas=8;
            columnas=6;
        }
        if(nivel>3&&nivel<=6){
            filas=10;
            columnas=8;
        }
        if(nivel>6&&nivel<=8){
            filas=12;
            columnas=10;
        }
        if(nivel>8){
            filas=14;
            columnas=12;
        }
        // The saved count is used when present; pasaNivel sets it for a new level, and
        // acertoPalabra lowers it as words are found. Only with none saved does level n hide n
        // words capped at 8, so level 3 hides 3 and level 11 hides 8.
        totalPalabrasNivel= (byte) sharedPreferences.getInt("palabrasrestantessopa",nivel<=MAX_PALABRAS ? nivel : MAX_PALABRAS);
        palabrasDescubiertas=0;
        Context contexto=getApplicationContext();
        parteSuperior=new TextView(contexto);
        // Cells have zero width and weight 1, and each row's weight sum is the column count, so
        // the cells share the row width equally.
        parametrosCasillas =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        // The header's height weight is the row count times 0.2, truncated: 1 for 8 rows, and 2
        // for 10, 12 or 14.
        parametrosSuperior =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,(int) (filas*.2));
        parametrosFilas=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
        parametrosTodaPantalla =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        pantallaSopa=new LinearLayout(contexto);
        pantallaSopa.setLayoutParams(parametrosTodaPantalla);
        pantallaSopa.setOrientation(LinearLayout.VERTICAL);
        pantallaSopa.setBackgroundColor(Color.CYAN);
        // The drawable replaces the plain colour set on the line before.
        pantallaSopa.setBackground(getResources().getDrawable(R.drawable.botonessala));
        // The weight sum is the rows plus the header weight, with each row weighing 1; for 8 rows
        // that is 9, so the header takes a ninth of the height.
        pantallaSopa.setWeightSum((filas+(int)(filas*.2)));
        // The extra filler letter comes from a string resource and is used only when it is one of
        // the two letters tested; otherwise '-' keeps it out of the grid.
        aux = getString(R.string.letra_latina);
        letraLatina = '-';
        if (aux.equalsIgnoreCase("\u00d1") || aux.equalsIgnoreCase("\u00c7"))
            letraLatina = aux.charAt(0);
        // Room for up to MAX_PALABRAS words, plus two slots.
        palabrasEscondidas=new String[MAX_PALABRAS+2];
        palabrasYaDescubiertas=new String[MAX_PALABRAS+2];
        // Sized [columns+1][rows+1], so the grid is indexed column first.
        casillero=new char[columnas+1][filas+1];
        nuevaLinea=new LinearLayout[filas+1];
        casilleroView=new TextView[columnas+1][filas+1];
        fila1=findViewById(R.id.fila1);

        // Entry 0 is a placeholder, so level n reads categorias[n]. Levels 1 to 13 each have one
        // list, and from level 14 on haceListaPalabras merges them all.
        categorias=new int[]{0,R.array.palabras_novato,R.array.palabras_principiante,R.array.palabras_aficionado
        ,R.array.palabras_intermedio,R.array.palabras_semiprofesional
        ,R.array.palabras_profesional,R.array.palabras_candidatoamaestro
        ,R.array.palabras_maestro,R.array.palabras_maestrointernacional,R.array.palabras_granmaestro
        ,R.array.palabras_supergranmaestro,R.array.palabras_candidatoacampeondelmundo,R.array.palabras_varios};
        auxSB=new StringBuilder();
        palabraJuega=new StringBuilder();
        // Without the ready-list flag, the lists are rebuilt for this level and shuffled.
        // Otherwise the shuffled lists and their cursors are read back, so picking continues where
        // it stopped.
        if(!sharedPreferences.getBoolean("listapalabrassopa",false)) {
            haceListaPalabras();
            mezclaPalabras();
        } else {

            listaPalabras=leeListas(0);
            listaPalabrasVarios=leeListas(1);
            cuentaPalabra=sharedPreferences.getInt("cuentapalabrasopa",0);
            cuentaPalabraVarios=sharedPreferences.getInt("cuentapalabravariossopa",0);
            // A missing or unreadable file gives null, and the lists are then built again.
            if(listaPalabras==null||listaPalabrasVarios==null) {
                // Both totals start at 0, as past the last level haceListaPalabras adds to one.
                totalPalabras=0;
                totalPalabrasVarios=0;
                haceListaPalabras();
                mezclaPalabras();
            }
        }
        // Order matters here. Words are chosen and placed before completaLetras, which fills only
        // empty cells. The header is added before muestraLetras, so it sits above the rows.
        // palabrasDelNivel reads the new-level flag before objetivoJuego clears it.
        palabrasDelNivel(nivel);
        meterPalabras(nivel);
        encabezado();
        completaLetras();

        // muestraLetras replaces the layout set above with the built grid.
        muestraLetras();
        objetivoJuego();
    }

    /**
     * Starts with a silent track. When music is enabled, that player is released and a looping
     * track at 15% volume is chosen by the level modulo 3, so levels 1 and 4 get the same track.
     * With music off, the silent player stays and does not loop.
     */
    public void suenaMusicaFondo(){
        musicaFondo=MediaPlayer.create(this,R.raw.sinmusica);
        if(sharedPreferences.getBoolean("musicasopa",true)) {
            // The silent track is released before a real one replaces it.
            if(musicaFondo!=null) {
                musicaFondo.release();
            }
            switch (nivel % 3) {
                case 0:
                    musicaFondo = MediaPlayer.create(this, R.raw.walkingintheair);
                    break;
                case 1:
                    musicaFondo = MediaPlayer.create(this, R.raw.standbyme);
                    break;
                case 2:
                    musicaFondo = MediaPlayer.create(this, R.raw.fivecentimeters);
            }
            musicaFondo.setLooping(true);
            musicaFondo.setVolume(.15f, .15f);
        }
    }

    /**
     * Schedules a check every 2 s, starting now. On the UI thread, the check compares the whole
     * seconds elapsed since tiempoInicial with tiempo: with 180 s and 179 s elapsed it waits, and
     * the first check after 180 s calls fueraDeTiempo, up to 2 s late.
     */
    public void controlTiempo(){
        timer13=new Timer();
        timer13.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // t13 is cleared by onPause, onDestroy and fueraDeTiempo, so a check already
                // queued when the timer is cancelled does nothing.
                if(t13) {
                    if (((tiempo - (int)((System.currentTimeMillis() - tiempoInicial) / 1000)) <= 0)) {
                        fueraDeTiempo();
                    }
                }
            }
        });
    }
}, 0, 2000);
    }

    /**
     * Running out of time resets the saved progress to level 1, its word list, 5 tries and one
     * word. Then it chains alarm, message and finish with cumulative delays of 0, 2.5 s and 8.5 s.
     */
    public void fueraDeTiempo(){
        if(musicaFondo!=null) {
            musicaFondo.stop();
        }
        if(tapper!=null) {
            tapper.stop();
        }
        // The time check stops first, so it cannot call this method again while the chain runs.
        timer13.cancel();
        t13=false;
        // Unlike findeljuego, this leaves the record level and the reversed-notice counter
        // unchanged.
        editor.putBoolean("nuevonivelsopa",true);
        editor.putInt("posibilidadessopa",5);
        editor.putInt("palabrasrestantessopa",1);
        nivel=1;
        editor.putInt("nivelsopa",1);
        editor.putBoolean("listapalabrassopa",false);
        editor.commit();
        espera=0;
        timer14=new Timer();
        // Every delayed step follows one pattern. A Timer with this delay and a 1 ms period posts
        // a runnable to the UI thread, and the runnable cancels the timer. Because more posts may
        // queue before the cancel takes effect, the flag lets the body run only once.
        timer14.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer14.cancel();
                        while(!t14) {
                            t14 = true;
                            if(despertador==null){
                                despertador=MediaPlayer.create(getBaseContext(),R.raw.despertador);
                            }
                            despertador.start();
                        }
                    }
                });
            }
        },espera,1);
        espera+=2500;
        // Arming the flag after scheduling is still in time: this method runs on the UI thread,
        // and the posted runnable cannot run before it returns.
        t14=false;
        timer15=new Timer();
        timer15.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer15.cancel();
                        while(!t15) {
                            t15 = true;
                            if (musicbox1 == null) {
                                musicbox1 = MediaPlayer.create(getBaseContext(), R.raw.musicbox1);
                            }
                            musicbox1.start();
                            tostada(getString(R.string.se_acabo_el_tiempo));
                        }
                    }
                });
            }
        },espera,1);
        espera+=6000;
        t15=false;
        timer16 =new Timer();
        timer16.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer16.cancel();
                        while(!t16) {
                            t16 = true;
                            if (musicbox1 != null) {
                                musicbox1.stop();
                            }
                            // Setting releaseMedias before finish makes onPause cancel the timers
                            // and onDestroy release the players.
                            releaseMedias=true;
                            finish();
                        }
                    }
                });
            }
        },espera,1);
        espera+=1000;
        t16=false;
    }

    /**
     * Sets the time budget, saves that the level has begun, builds the goal message and starts the
     * countdown clock.
     */
    public void objetivoJuego(){
        // A new level gets 3 minutes at levels 1-3, 5 at levels 4-6 and 10 from level 7. A resumed
        // level takes the time onPause saved, or 3 minutes if none was saved.
        if(sharedPreferences.getBoolean("nuevonivelsopa",true)) {
            if (nivel <= 3) {
                tiempo = 3 * 60;
            }
            if(nivel>3&&nivel<=6){
                tiempo=5*60;
            }
            if(nivel>6){
                tiempo=10*60;
            }
        }else{
            tiempo = sharedPreferences.getInt("tiemporestante", 3 * 60);
        }
        // Clearing the flag here makes any later start of this level resume its words and
        // remaining time.
        editor.putBoolean("nuevonivelsopa",false);
        editor.commit();
        palabrasRestantes=totalPalabrasNivel;
        auxSB.setLength(0);
        auxSB.append(getString(R.string.nivel,nivel)+".\n");
        // The reversed-words notice shows on every start at levels 5 and 6. Past level 6 it shows
        // only while the counter, raised each time the notice shows, is below 2; findeljuego
        // resets the counter.
        if(nivel==5||nivel==6||(nivel>6&&sharedPreferences.getInt("sopaalrevesx",0)<2)) {
            auxSB.append(getString(R.string.ahora_al_reves));
            editor.putInt("sopaalrevesx", (sharedPreferences.getInt("sopaalrevesx", 0) + 1));
            editor.commit();
        }
        // The budget is split into minutes and seconds, so 250 s gives 4 and 10; a lone remaining
        // second is shown as 2.
        auxi = tiempo;
        minutos = (byte) (auxi / 60);
        segundos = (byte) (auxi - minutos * 60);
        if(segundos==1){
            segundos++;
        }
        // The message form depends on both parts: under a minute, one minute with or without
        // seconds, or several minutes with or without seconds.
        if(minutos<=0){
            auxSB.append(getString(R.string.tienes_x_segundos,segundos));
        }else{
            if(minutos==1&&segundos!=0){
                auxSB.append(getString(R.string.tienes_x_minutos1,segundos));
            }else{
                if(minutos>1&&segundos!=0){
                    auxSB.append(getString(R.string.tienes_x_minutos,minutos,segundos));
                }else{
                    if(minutos==1&&segundos==0){
                        auxSB.append(getString(R.string.tienes_un_minuto));
                    }else{
                        if(minutos>1&&segundos==0){
                            auxSB.append(getString(R.string.tienes_varios_minutos,minutos));
                        }
                    }
                }
            }
        }
        // The goal text is singular or plural according to the words to find.
        if(palabrasRestantes>1){
            auxSB.append(" "+getString(R.string.para_encontrar_las_palabras,palabrasRestantes));
        }else{
            auxSB.append(" "+getString(R.string.para_encontrar_la_palabra));
        }
        tostada(auxSB.toString());
        escribiendo=false;
        // The clock starts when the goal is announced; onResume, which follows onCreate, sets it
        // again.
        tiempoInicial = System.currentTimeMillis();
    }

    /**
     * Styles the header and adds it to the screen before any row, so it stays on top; its text
     * comes from textoEncabezado, which acertoPalabra calls again after each hit.
     */
    public void encabezado(){
        textoEncabezado();
        parteSuperior.setLayoutParams(parametrosSuperior);
        parteSuperior.setGravity(Gravity.CENTER_HORIZONTAL);
        parteSuperior.setBackgroundColor(Color.argb(160, 70, 16, 16));
        parteSuperior.setBackground(getResources().getDrawable(R.drawable.botonmenu));
        parteSuperior.setTextColor(Color.WHITE);
        pantallaSopa.addView(parteSuperior);
    }

    public void textoEncabezado(){
        parteSuperior.setText(getString(R.string.encuentra_estas_palabras)+":\n");
        boolean primera=true;
        for(int r=0;r<totalPalabrasNivel;r++){
            // Found words are blanked to "" and skipped here, so the header lists only what is
            // left to find, each after a comma but the first.
            if(!palabrasEscondidas[r].equals("")){
                if(!primera){
                    parteSuperior.append(", ");
                }
                parteSuperior.append(palabrasEscondidas[r]);
                primera=false;
            }
        }
    }

    /**
     * A new level draws fresh words and stores each under palabrasopa plus its index; the commit
     * comes from guardarEstadoPalabras, which elijePalabra calls. A resumed level reads back as
     * many words as the saved remaining count, using LETRA for any missing key.
     */
    public void palabrasDelNivel(int nivel){
        if(sharedPreferences.getBoolean("nuevonivelsopa",true)) {
            for (int r = 0; r < totalPalabrasNivel; r++) {
                do {
                    palabrasEscondidas[r] = elijePalabra();
                } while (palabrasEscondidas[r].length() >= columnas && palabrasEscondidas[r].length() >= filas);
                editor.putString("palabrasopa" + String.valueOf(r), palabrasEscondidas[r]);
            }
        }else{
            for(int r=0;r<sharedPreferences.getInt("palabrasrestantessopa",totalPalabrasNivel);r++){
                palabrasEscondidas[r]=sharedPreferences.getString("palabrasopa"+String.valueOf(r),"LETRA");
            }
        }
    }

    /**
     * Places each hidden word at a random position, retrying until every letter lands on an empty
     * cell or on the same letter, so words may cross where they share a letter. Attempts continue
     * until one fits, with no limit.
     */
    public void meterPalabras(int nivel){
        for(int x=0;x<totalPalabrasNivel;x++) {
            do {
                palabraEncajada = true;
                posX =0;
                posY = 0;
                sumaX = 0;
                sumaY = 0;
                cantidadLetras = palabrasEscondidas[x].length();
                // A word that fits both ways gets its orientation by coin flip; a word that fits
                // only one way keeps that one.
                horizontal = cantidadLetras <= columnas;
                vertical = cantidadLetras <= filas;
                if(horizontal&&vertical){
                    auxi=rnd.nextInt(2);
                    if(auxi==0){
                        horizontal=false;
                    }else{
                        vertical=false;
                    }
                }
                direccion=1;
                // Above level 5, each word may run backwards, right to left or bottom to top.
                if(nivel>5) {
                    if(rnd.nextInt(2)==1){
                        direccion=-1;
                    }
                }
                if (horizontal) {
                    sumaX = direccion*1;
                } else {
                    sumaY =direccion*1;
                }
                // auxi is the slack along the word's line, and start positions 0 to auxi keep the
                // word inside; for example, 8 columns and a 5-letter word allow starts 0 to 3.
                if (horizontal) {
                    auxi = columnas - cantidadLetras;
                } else {
                    auxi = filas - cantidadLetras;
                }
                if (horizontal) {
                    if(auxi>0) {
                        posX = rnd.nextInt(auxi + 1);
                    }
                    // A backwards word starts at the mirrored cell and steps back: with 8 columns
                    // and a drawn start of 1, it starts at column 6 and covers columns 6 to 2.
                    if(direccion==-1){
                        posX=columnas-posX-1;
                    }
                    posY = rnd.nextInt(filas);
                } else {
                    posX = rnd.nextInt(columnas);
                    if(auxi>0) {
                        posY = rnd.nextInt(auxi + 1);
                    }
                    if(direccion==-1){
                        posY=filas-posY-1;
                    }
                }
                pX = posX;
                pY = posY;
                // The first pass only tests the cells, so a clash leaves the grid untouched before
                // the retry.
                for (int z = 0; z < cantidadLetras; z++) {
                    // Java chars are unsigned, so a value above 0 means a letter is already there.
                    if (casillero[pX][pY]>0) {
                        if (casillero[pX][pY] != palabrasEscondidas[x].charAt(z)) {
                            palabraEncajada = false;
                            break;
                        }
                    }
                    pX += sumaX;
                    pY += sumaY;
                }
                if (palabraEncajada) {
                    // The second pass writes the letters from the saved start, advancing posX and
                    // posY as it goes.
                    for (int z = 0; z < cantidadLetras; z++) {
                        casillero[posX][posY] = palabrasEscondidas[x].charAt(z);
                        posX += sumaX;
                        posY += sumaY;
                    }
                    break;
                }
            } while (true);
        }
    }

    /**
     * Builds one horizontal row per grid row and one TextView per cell, showing the grid letter in
     * a monospaced font, then makes the whole layout the content view.
     */
    public void muestraLetras(){
        for(int filas1=0;filas1<filas;filas1++) {
            fila= "F" + String.valueOf(filas1);
            nuevaLinea[filas1] = new LinearLayout(getApplicationContext());
            nuevaLinea[filas1].setOrientation(LinearLayout.HORIZONTAL);
            nuevaLinea[filas1].setWeightSum(columnas);
            nuevaLinea[filas1].setLayoutParams(parametrosFilas);
            pantallaSopa.addView(nuevaLinea[filas1]);
            for(int columnas1=0;columnas1<columnas;columnas1++){
                casilleroView[columnas1][filas1]=new TextView(getApplicationContext());
                // After completaLetras every shown cell has a letter; the dash appears only for a
                // cell still at 0.
                if(casillero[columnas1][filas1]>0) {
                    casilleroView[columnas1][filas1].setText(String.valueOf(casillero[columnas1][filas1]));
                }else{
                    casilleroView[columnas1][filas1].setText("-");
                }
                casilleroView[columnas1][filas1].setHint(".");
                casilleroView[columnas1][filas1].setAllCaps(true);
                casilleroView[columnas1][filas1].setGravity(Gravity.CENTER);
                casilleroView[columnas1][filas1].setLayoutParams(parametrosCasillas);
                casilleroView[columnas1][filas1].playSoundEffect(SoundEffectConstants.CLICK);
                casilleroView[columnas1][filas1].setTypeface(dejavuMono);
                casilleroView[columnas1][filas1].setTextSize(getResources().getInteger(R.integer.letrasopa));
                // id encodes column*100 + row
                casilleroView[columnas1][filas1].setId((columnas1*100)+filas1);
                getCurrentFocus();
                // Every cell gets the same handler, and focusLetra tells the cells apart by id:
                // 307 is column 3, row 7.
                casilleroView[columnas1][filas1].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focusLetra(v);
                    }
                });
                // The cell drawable is applied only on API 21 and later; older devices keep the
                // default background.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    casilleroView[columnas1][filas1].setBackground(getDrawable(R.drawable.boton_sospechoso));
                }
                nuevaLinea[filas1].addView(casilleroView[columnas1][filas1]);
            }
        }
        setContentView(pantallaSopa);
    }

    /**
     * A selection takes two taps. If the step sound is not playing, the tap sets the start cell
     * and starts the loop; if it is playing, the tap sets the end cell, pauses the loop and checks
     * the line.
     */
    public void focusLetra(View v){
        apretada=(TextView)v;
        auxF=apretada.getId();
        if (!tapper.isPlaying()) {
            letraApretadaInicial = apretada.getText().toString();
            // The id is split back into its parts: for 307, 307/100 gives column 3, and 307-300
            // gives row 7.
            columnaInicial = auxF / 100;
            filaInicial = auxF - (columnaInicial * 100);
            if (tapper == null) {
                tapper = MediaPlayer.create(this, R.raw.pasos);
                tapper.setLooping(true);
            }
            tapper.start();
        } else {
            letraApretadaFinal = apretada.getText().toString();
            columnaFinal = auxF / 100;
            filaFinal = auxF - (columnaFinal * 100);
            if (tapper != null) {
                tapper.pause();
            }
            palabraSeleccionada();
        }
    }

    /**
     * Accepts only a straight line within one row or column. A diagonal or any other line plays
     * the drum and shows a message, and like the other rejections here it costs no try.
     */
    public void palabraSeleccionada(){
        if(columnaInicial== columnaFinal|| filaInicial == filaFinal){
            // Below level 5, lines must run top to bottom or left to right; from level 5 on,
            // either way is accepted.
            if(columnaInicial== columnaFinal&&filaInicial> filaFinal&&nivel<5){
                tostada(getString(R.string.solo_arriba_abajo));
                return;
            }
            if(filaInicial == filaFinal&& columnaInicial> columnaFinal&&nivel<5){
                tostada(getString(R.string.solo_izquierda_derecha));
                return;
            }
            // A start and end on the same cell make no line.
            if(columnaInicial== columnaFinal&& filaInicial == filaFinal){
                tostada(getString(R.string.elije_principio_y_fin));
                return;
            }
        }else{
            if(bombo==null) {
                bombo = MediaPlayer.create(this, R.raw.bombo);
            }
            bombo.start();
            tostada(getString(R.string.te_has_desviado));
            return;
        }
        // Letters are read from start to end, both included, in tap order: column 2 from row 5 to
        // row 3 reads rows 5, 4 and 3. So a backwards word, tapped from its first letter, comes
        // out in reading order.
        palabraJuega.setLength(0);
        if(columnaInicial == columnaFinal){
            if(filaInicial<filaFinal) {
                for (int x = filaInicial; x <= filaFinal; x++) {
                    palabraJuega.append(casillero[columnaInicial][x]);
                }
            }else{
                for (int x = filaInicial; x >= filaFinal; x--) {
                    palabraJuega.append(casillero[columnaInicial][x]);
                }
            }
        }
        if(filaInicial== filaFinal){
            if(columnaInicial<columnaFinal) {
                for (int x = columnaInicial; x <= columnaFinal; x++) {
                    palabraJuega.append(casillero[x][filaInicial]);
                }
            }else{
                for (int x = columnaInicial; x >= columnaFinal; x--) {
                    palabraJuega.append(casillero[x][filaInicial]);
                }
            }
        }
        // Repeats are checked before the hidden words: found words were blanked, so selecting one
        // again would otherwise count as a miss.
        repite=false;
        for(int x=0;x<palabrasDescubiertas;x++){
            if(palabrasYaDescubiertas[x].equals(palabraJuega.toString())){
                repite=true;
                break;
            }
        }
        if(repite) {
            palabraRepetida();
            return;
        }
        acierta=false;
        // Every hidden entry equal to the selection is blanked, so it cannot be scored again and
        // leaves the header.
        for(int x=0;x<totalPalabrasNivel;x++){
            if(palabrasEscondidas[x].equals(palabraJuega.toString())){
                acierta=true;
                palabrasEscondidas[x]="";
            }
        }
        if(acierta){
            acertoPalabra();
        }else{
            // Any straight line that is not a hidden word costs a try.
            erroPalabra();
        }
    }

    /**
     * Plays the shutdown sound at once and shows the already-found message 3 s later.
     */
    public void palabraRepetida(){
        espera=0;
        timer9=new Timer();
        timer9.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer9.cancel();
                        while(!t9) {
                            t9=true;
                            if(apagandomaquinas==null){
                                apagandomaquinas=MediaPlayer.create(getBaseContext(),R.raw.apagandomaquinas);
                            }
                            apagandomaquinas.start();
                        }
                    }
                    });
            }
        },espera,1);
        espera+=3000;
        t9=false;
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
                            auxSB.setLength(0);
                            auxSB.append(getString(R.string.palabra_ya_descubierta));
                            tostada(auxSB.toString());
                        }
                    }
                });
            }
        },espera,1);
        espera+=1000;
        t10=false;
    }

    /**
     * Scores a hit. Touch is blocked, the count and remaining words are saved, and the header is
     * redrawn. Then the chain runs: the credit sound at 0, praise naming the word at 1 s, and at 5
     * s either the remaining-count message, which unblocks touch, or, after the last word, the
     * music stops and a sound plays, followed by the all-found message at 6.5 s and pasaNivel at
     * 10.5 s.
     */
    public void acertoPalabra(){
        // Blocking touch keeps palabraJuega and the tap state unchanged until the messages that
        // read them have shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        palabrasRestantes=palabrasRestantes-1;
        // With no word left the saved count stays at the last word, saved at key 0, until
        // pasaNivel saves the next level, so a restart before that asks for it again, not for none.
        if(palabrasRestantes>0) {
            editor.putInt("palabrasrestantessopa",palabrasRestantes);
        }
        auxi=0;
        // The words still hidden are packed into keys 0 upward, in order, so a restart reads them
        // back with the saved count.
        for(int x=0;x<totalPalabrasNivel;x++){
            if(!palabrasEscondidas[x].equals("")){
                editor.putString("palabrasopa"+String.valueOf(auxi),palabrasEscondidas[x]);
                auxi++;
            }
        }
        editor.commit();
        // At most totalPalabrasNivel words, 8 or fewer, are stored here, which fits the array's 10
        // slots.
        palabrasYaDescubiertas[palabrasDescubiertas]=palabraJuega.toString();
        palabrasDescubiertas++;
        textoEncabezado();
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
                            if(credito==null){
                                credito=MediaPlayer.create(getBaseContext(),R.raw.credito);
                            }
                            credito.start();
                        }
                    }
                });
            }
        },espera,1);
        espera+=1000;
        t12=false;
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
                            auxSB.setLength(0);
                            auxSB.append(getString(R.string.muy_bien)+"\n");
                            // palabraJuega is read when this step runs; touch is still blocked, so
                            // it still holds the word just found.
                            auxSB.append(getString(R.string.encontraste_la_palabra_sopa,palabraJuega));
                            tostada(auxSB.toString());
                        }
                    }
                });
            }
        },espera,1);
        espera+=4000;
        t1=false;
        // Exactly one of the three branches runs, chosen by the number of words now left.
        if(palabrasRestantes>1){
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
                                auxSB.setLength(0);
                                auxSB.append(getString(R.string.faltan_x_palabras,palabrasRestantes));
                                tostada(auxSB.toString());
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }
                    });
                }
            },espera,1);
            espera+=4000;
            t2=false;
        }
        if(palabrasRestantes==1){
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
                                auxSB.setLength(0);
                                auxSB.append(getString(R.string.falta_1_palabra));
                                tostada(auxSB.toString());
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }
                    });
                }
            },espera,1);
            espera+=4000;
            t2=false;
        }
        // After the last word, touch stays blocked; pasaNivel's final step clears the block before
        // restarting.
        if(palabrasRestantes==0){
            timer3=new Timer();
            timer3.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer3.cancel();
                            while (!t3) {
                                t3=true;
                                if (musicaFondo != null) {
                                    musicaFondo.stop();
                                }
                                if(podercorazon==null){
                                    podercorazon=MediaPlayer.create(getBaseContext(),R.raw.podercorazon);
                                }
                                podercorazon.start();
                            }
                        }
                    });
                }
            },espera,1);
            espera+=1500;
            t3=false;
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
                                auxSB.setLength(0);
                                auxSB.append(getString(R.string.encontraste_todas));
                                tostada(auxSB.toString());
                            }
                        }
                    });
                }
            },espera,1);
            espera+=4000;
            t4=false;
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
                                pasaNivel();
                            }
                        }
                    });
                }
            },espera,1);
            espera+=1000;
            t5=false;
        }

    }

    /**
     * A miss costs a try, saved at once so that leaving the screen cannot undo it; for example, 5
     * tries become 4, and the message at 1 s says 4 are left.
     */
    public void erroPalabra(){
        posibilidades=(byte) (posibilidades-1);
        editor.putInt("posibilidadessopa",posibilidades);
        editor.commit();
        espera=0;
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
                            if (emptysound==null) {
                                emptysound = MediaPlayer.create(getBaseContext(), R.raw.emptysound);
                            }
                            emptysound.start();
                        }
                    }
                });
            }
        },espera,1);
        espera+=1000;
        t7=false;
        if(posibilidades>0) {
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
                                auxSB.setLength(0);
                                // The quantity string makes the text agree with the number left.
                                auxSB.append(getResources().getQuantityString(R.plurals.te_quedan_intentos,posibilidades,posibilidades));
                                tostada(auxSB.toString());
                            }
                        }
                    });
                }
            },espera,1);
            espera+=3000;
            t8=false;
        }else{
            // At 0 tries the game ends at once, while the empty sound already scheduled still
            // plays.
            findeljuego();
        }
    }

    /**
     * Ends the game: keeps the highest level reached, resets the saved progress and shows a dialog
     * that closes only through continue, which closes the screen.
     */
    public void findeljuego(){
        if(musicaFondo!=null) {
            musicaFondo.stop();
        }
        // For example, losing at level 7 with a record of 5 saves 7.
        if(nivel>recordNivel){
            recordNivel=nivel;
            editor.putInt("recordnivelsopa",nivel);
        }
        // Game over resets level, word list, tries, word count and the reversed-notice counter, so
        // the next start is a fresh level 1.
        editor.putBoolean("nuevonivelsopa",true);
        editor.putInt("posibilidadessopa",5);
        editor.putInt("palabrasrestantessopa",1);
        editor.putInt("nivelsopa",1);
        editor.putInt("sopaalrevesx",0);
        editor.putBoolean("listapalabrassopa",false);
        editor.commit();
        if(musicbox1==null){
            musicbox1=MediaPlayer.create(this,R.raw.musicbox1);
        }
        musicbox1.start();
        // The message is built before nivel is set back to 1, so it names the level reached.
        auxSB.setLength(0);
        auxSB.append(getString(R.string.has_llegado_nivel,nivel)+"\n");
        auxSB.append(getString(R.string.tu_maximo_logro,recordNivel));
        nivel=1;
        AlertDialog alertDialog;
        AlertDialog.Builder builder;
        builder=new AlertDialog.Builder(this, R.style.dialogoMisterio);
        builder.setTitle(getString(R.string.juego_finalizado));
        builder.setMessage(auxSB.toString());
        builder.setPositiveButton(R.string.continuar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(musicbox1!=null) {
                    musicbox1.stop();
                }
                releaseMedias=true;
                finish();
            }
        });
        builder.setCancelable(false);
        alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Saves the next level as new, with 5 tries and as many words as its number up to 8, and
     * clears both list flags so the next onCreate builds that level's list. Then the chain runs:
     * the level message at 0, the coin sound at 4 s, the coin award at 6 s and the restart at 10
     * s.
     */
    public void pasaNivel(){
        nivel++;
        editor.putInt("nivelsopa",nivel);
        editor.putInt("posibilidadessopa",5);
        editor.putBoolean("nuevonivelsopa",true);
        // For example, moving to level 4 saves 4 words, and moving to level 10 saves 8.
        editor.putInt("palabrasrestantessopa",nivel>MAX_PALABRAS?MAX_PALABRAS:nivel);
        editor.putBoolean("listapalabrassopa",false);
        editor.putBoolean("listapalabrasvariossopa",false);
        editor.commit();
        espera=0;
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
                            tostada(getString(R.string.pasas_nivel,nivel));
                        }
                    }
                });
            }
        },espera,1);
        espera+=4000;
        t6=false;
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
                            if (cincoMonedas == null) {
                                cincoMonedas = MediaPlayer.create(getBaseContext(), R.raw.coin5);
                            }
                            cincoMonedas.start();
                        }
                    }
                });
            }
        },espera,1);
        espera+=2000;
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
                            tostada(getString(R.string.ganas_x_monedas,5));
                            // The coin total is read, raised by 5 and written back under the
                            // shared monedas key.
                            auxi=sharedPreferences.getInt("monedas",0)+5;
                            editor.putInt("monedas",auxi);
                            editor.commit();
                        }
                    }
                });
            }
        },espera,1);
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
                            // A fresh instance of this same screen starts for the new level, and
                            // this one finishes; releaseMedias lets its onPause and onDestroy
                            // cancel the timers and release the players.
                            Intent sopa = new Intent(SopaLetras.this, SopaLetras.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            releaseMedias=true;
                            startActivity(sopa);
                            finish();
                        }
                    }
                });
            }
        },espera,1);
    }

    /**
     * Fills every empty grid cell with a random capital letter: one of 26, or one of 27 when there
     * is an extra letter.
     */
    public void completaLetras(){
        if (letraLatina != '-')
            totalLetras = 27;
        else
            totalLetras = 26;
        for (int x = 0; x < filas; x++) {
            for (int z = 0; z < columnas; z++) {
                // 65 is 'A', so draws 0 to 25 give 'A' to 'Z', and draw 26, the next char, occurs
                // only when there are 27 letters.
                letraAzar = (char) (65 + rnd.nextInt(totalLetras)); // '[' stands for the latin letter
                if (letraAzar == '[') {
                    letraAzar = letraLatina;
                }
                // Letters of placed words are kept; a letter is drawn for every cell but written
                // only into empty ones.
                if(casillero[z][x]<=0) {
                    casillero[z][x] = letraAzar;
                }
            }
        }
    }

    /**
     * Shuffles both lists in place, with three passes that each swap every position with a random
     * one.
     */
    private void mezclaPalabras(){
        for(int x=0;x<3;x++) {
            for (int z = 0; z < totalPalabras; z++) {
                int azar = rnd.nextInt(totalPalabras);
                auxSB.setLength(0);
                auxSB.append(listaPalabras[z]);
                listaPalabras[z] = listaPalabras[azar];
                listaPalabras[azar] = auxSB.toString();
            }
        }
        for(int x=0;x<3;x++) {
            for (int z = 0; z < totalPalabrasVarios; z++) {
                int azar = rnd.nextInt(totalPalabrasVarios);
                auxSB.setLength(0);
                auxSB.append(listaPalabrasVarios[z]);
                listaPalabrasVarios[z] = listaPalabrasVarios[azar];
                listaPalabrasVarios[azar] = auxSB.toString();
            }
        }
        // The lists are saved here, as they are played, so the saved positions point into this
        // order; haceListaPalabras, always called just before, leaves the saving to this method.
        guardaListas(listaPalabras,0);
        // From level 14 on, only the merged list is built, and the file of the second list is not
        // rewritten.
        if(nivel<categorias.length){
            guardaListas(listaPalabrasVarios,1);
        }
    }

    /**
     * Takes the next word from a list cursor, upper-cased, skipping words longer than the grid is
     * wide. At levels 1 to 3, half the draws (5 of the 10 values) come from the second list.
     */
    private String elijePalabra(){
        do{
            if(nivel<=3&&rnd.nextInt(10)>=5) {
                palabra = listaPalabrasVarios[cuentaPalabraVarios].toUpperCase();
                cuentaPalabraVarios++;
                // Each cursor wraps to 0 at the end of its list, so words repeat only after the
                // whole list has been used.
                if (cuentaPalabraVarios >= totalPalabrasVarios) {
                    cuentaPalabraVarios = 0;
                }
            }else{
                palabra = listaPalabras[cuentaPalabra].toUpperCase();
                cuentaPalabra++;
                if (cuentaPalabra >= totalPalabras) {
                    cuentaPalabra = 0;
                }
            }
        }while(palabra.length()>columnas);
        // The cursors are saved after each pick, so a restart does not reuse words.
        guardarEstadoPalabras();
        return palabra;
    }

    /**
     * From level 14, the length of categorias, the main list joins every level list, 1 to 13, in
     * order; their sizes are summed first to size the array, and the cursors are not reset in that
     * branch. Below 14, the level's own list and the second list are loaded, and both cursors
     * start at 0.
     */
    public void haceListaPalabras(){
        if(nivel>=categorias.length){
            for(int x=1;x<categorias.length;x++){
                totalPalabras+=getResources().getStringArray(categorias[x]).length;
            }
            listaPalabras=new String[totalPalabras];
            int indice=0;
            for(int x=1;x<categorias.length;x++){
                for(int z=0;z<getResources().getStringArray(categorias[x]).length;z++){
                    listaPalabras[indice]=getResources().getStringArray(categorias[x])[z];
                    indice++;
                }
            }
        }else{
            listaPalabras=getResources().getStringArray(categorias[nivel]);
            totalPalabras =listaPalabras.length;
            listaPalabrasVarios=getResources().getStringArray(R.array.palabras_varios);
            totalPalabrasVarios=listaPalabrasVarios.length;
            cuentaPalabra=0;
            cuentaPalabraVarios=0;
        }
        // This marks the lists ready in preferences; mezclaPalabras, called next, writes the
        // files.
        guardarEstadoPalabras();
    }

    /**
     * Saves both cursors and sets both ready flags, committing at once; pasaNivel, fueraDeTiempo
     * and findeljuego clear the ready flag, so the next start rebuilds the lists.
     */
    public void guardarEstadoPalabras(){
        editor.putInt("cuentapalabrasopa",cuentaPalabra);
        editor.putInt("cuentapalabravariossopa",cuentaPalabraVarios);
        editor.putBoolean("listapalabrassopa",true);
        editor.putBoolean("listapalabrasvariossopa",true);
        editor.commit();
    }

    /**
     * Writes a list by Java serialization to datas0.dat or datas1.dat in the app's files
     * directory, then saves the matching total, which leeListas needs. On an I/O error the stack
     * trace is printed and the total is not saved.
     */
    public void guardaListas(String[] listaPalabrasx, int nLista) {
        String fileName = "datas" + String.valueOf(nLista) + ".dat";
        File file = new File(getFilesDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(listaPalabrasx);
            objectOutputStream.close();
            if(nLista==0) {
                editor.putInt("totalpalabrassopa", totalPalabras);
            }else{
                editor.putInt("totalpalabrasvariossopa", totalPalabrasVarios);
            }
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a list written by guardaListas and loads its saved total first, defaulting to 0. Any
     * I/O or class error returns null, which makes onCreate rebuild both lists.
     */
    public String[] leeListas(int nlista) {

        String fileName = "datas" + String.valueOf(nlista) + ".dat";
        File file = new File(getFilesDir(), fileName);
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            if(nlista==0) {
                // The total is loaded as soon as the file opens, so it is set even if reading the
                // array then fails; onCreate resets both totals in that case.
                totalPalabras = sharedPreferences.getInt("totalpalabrassopa", 0);
            }else{
                totalPalabrasVarios=sharedPreferences.getInt("totalpalabrasvariossopa",0);
            }
            String[] lista=(String[]) objectInputStream.readObject();
            objectInputStream.close();
            return lista;
        } catch (IOException | ClassNotFoundException  e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the text in a custom long toast centred on the screen, using the toast_drawable layout
     * with size-32 text; each call creates a new toast.
     */
    public void tostada(String texto){
        toast =new Toast(this);
        View viewtoast=getLayoutInflater().inflate(R.layout.toast_drawable,findViewById(R.id.lytLayout));
        letrasMensaje=viewtoast.findViewById(R.id.toastMessage);
        letrasMensaje.setTextSize(32);
        toast.setView(viewtoast);
        ((TextView)viewtoast.findViewById(R.id.toastMessage)).setText(texto);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super, which only begins finishing; onPause and onDestroy come
        // later and still see it.
        releaseMedias=true;
    }

    /**
     * This runs only from onDestroy, when releaseMedias was set by a finish, back press or restart
     * path, or when the screen is destroyed without finishing, by a rotation or the system.
     */
    public void releaseMediaPlayer(){
        tapper.release();
        bombo.release();
        podercorazon.release();
        emptysound.release();
        musicbox1.release();
        apagandomaquinas.release();
        credito.release();
        musicaFondo.release();
        despertador.release();
        cincoMonedas.release();
    }

    @Override
    protected void onPause() {
        // A plain pause lets the delayed steps run on, so a found word still frees the grid and
        // the last one still passes the level. Leaving cancels and disarms them, and so does
        // onDestroy. The time check stops until onResume.
        if(releaseMedias){
            releaseTimers();
        }
        timer13.cancel();
        t13=false;
        super.onPause();
        // The players are paused, not stopped, so onResume can start them from the same point.
        if(musicaFondo!=null){
            musicaFondo.pause();
        }
        if(tapper!=null) {
            tapper.pause();
        }
        // The seconds played are taken off the budget and the rest saved, so onResume or a restart
        // of the same level continues the countdown. onResume resets tiempoInicial, so paused time
        // is not counted.
        tiempo-=(int)((System.currentTimeMillis() - tiempoInicial) / 1000);
        editor.putInt("tiemporestante", tiempo);
        editor.commit();
    }

    /**
     * Cancels each timer that exists and sets its flag, so a runnable already queued on the UI
     * thread finds its flag set and does nothing. For t13, true means active, so callers clear it
     * right after.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background player is created if it is missing and then started, which resumes it if
        // onPause paused it.
        if(musicaFondo==null){
            suenaMusicaFondo();
        }
        musicaFondo.start();
        t13=true;
        // The countdown restarts from now against the in-memory budget. onPause cancelled the
        // time check, so it is scheduled again here, on the first start too.
        tiempoInicial = System.currentTimeMillis();
        controlTiempo();
    }

    @Override
    protected void onDestroy() {
        releaseTimers();
        // releaseTimers leaves t13 true, so the time check is cancelled and its flag cleared here.
        timer13.cancel();
        t13=false;
        super.onDestroy();
        if(musicaFondo!=null){
            musicaFondo.stop();
        }
        if(tapper!=null) {
            tapper.pause();
        }
        // The remaining time is saved here as well, as onPause left it, so the time paused before
        // the destroy is not counted.
        editor.putInt("tiemporestante", tiempo);
        editor.commit();
        if(releaseMedias||!isFinishing()){
            releaseMediaPlayer();
        }
    }
}
