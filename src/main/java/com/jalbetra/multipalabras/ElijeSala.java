/*
 * Lets the player choose one of nine rooms and sequences the sounds and screen changes around that
 * choice. A room tap disables every room and reads a per-room count from preferences. If the count
 * is 10 or more, a closing tune and a toast play. Otherwise steps and then that room's door sound
 * play on timers before BuscaEnSala opens. When the stored "materialGenetico" equals 90, pasaNivel
 * runs a timed sequence that ends in IdentificaAsesino. Every timer shares a done flag that
 * onPause sets through releaseTimers, and releaseMedias tells onPause to free all players once the
 * screen is being left.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class ElijeSala extends AppCompatActivity {

    TextView letrasMensaje;
    MediaPlayer musica1, pasos1, pasos2, puerta1, puerta2, puerta3, puerta4, puerta5, puerta6, puerta7, puerta8, puerta9, winner6, finaljazz, triunfo;
    SharedPreferences sharedPreferences;
    String[] salas;
    int[] idNombresSalas, idSalas;
    MediaPlayer currentStepsPlayer, currentDoorPlayer;
    String roomPrefKey;
    Timer timer1, timer2, timer3, timer4, timer10, timer11;
    boolean timer1Done, timer2Done, timer3Done, timer4Done, timer10Done, timer11Done;
    Toast toast;
    boolean releaseMedias = false;
    int scratchIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elije_sala);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences.getBoolean("pierdeunturnomisterio",false)) {
            // Sends the player back to MainActivity when the stored flag is set, clearing the
            // activities above it.
            startActivity(new Intent(ElijeSala.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        // The names are filled in the same order as idNombresSalas, so salas[i] is the name of
        // room i, matching idSalas[i] and door sound i+1.
        salas = new String[9];
        // un ARRAY con los nombres de los objetos con los id de texto de los nombres de las salas
        idNombresSalas = new int[] {R.string.living,R.string.cocina,R.string.bano,R.string.dormitorio,R.string.lavadero,R.string.bibiloteca,R.string.cochera,R.string.zotano,R.string.jardin};
        scratchIndex = 0;
        for (int nombreSala : idNombresSalas) {
            salas[scratchIndex] = getResources().getString(nombreSala);
            scratchIndex++;
        }
        triunfo = MediaPlayer.create(this, R.raw.jefemuybien);
        winner6 = MediaPlayer.create(this, R.raw.winner6);
        // This runs before musica1 is created, so pasaNivel's stop of musica1 is skipped on this
        // path.
        if (sharedPreferences.getInt("materialGenetico",0) == 90) pasaNivel();
        musica1 = MediaPlayer.create(this, R.raw.misterio1); musica1.setLooping(true);
        pasos1 = MediaPlayer.create(this, R.raw.pasos1);
        pasos2 = MediaPlayer.create(this, R.raw.pasos2);
        puerta1 = MediaPlayer.create(this, R.raw.p1);
        puerta2 = MediaPlayer.create(this, R.raw.p2);
        puerta3 = MediaPlayer.create(this, R.raw.p3);
        puerta4 = MediaPlayer.create(this, R.raw.p4);
        puerta5 = MediaPlayer.create(this, R.raw.p5);
        puerta6 = MediaPlayer.create(this, R.raw.p6);
        puerta7 = MediaPlayer.create(this, R.raw.p7);
        puerta8 = MediaPlayer.create(this, R.raw.p8);
        puerta9 = MediaPlayer.create(this, R.raw.p9);
        finaljazz = MediaPlayer.create(this, R.raw.finaljazz);
        // Index i here is the room number passed to BuscaEnSala and used in the preference key.
        idSalas = new int[9];
        idSalas[0] = R.id.sala1;
        idSalas[1] = R.id.sala2;
        idSalas[2] = R.id.sala3;
        idSalas[3] = R.id.sala4;
        idSalas[4] = R.id.sala5;
        idSalas[5] = R.id.sala6;
        idSalas[6] = R.id.sala7;
        idSalas[7] = R.id.sala8;
        idSalas[8] = R.id.sala9;
        tostada(getResources().getString(R.string.elijesala));
    }

    public void elijeunasala(View view) {
        // Room 5 is used when the tapped view matches none of the room ids.
        int idsala = 5; // por defecto
        for (int i = 0; i < idSalas.length;i++) {
            if (view.getId() == idSalas[i]) idsala = i;
            // Disabling every room keeps a second tap from starting another sequence while the
            // sounds play.
            findViewById(idSalas[i]).setEnabled(false); // inhabilitamos todas las salas
        }
        // For example, room 3 gives the key "o3", whose stored int is the amount already collected
        // there.
        roomPrefKey = "o".concat(String.valueOf(idsala));
        scratchIndex = sharedPreferences.getInt(roomPrefKey,0); // materia genética recogida en esta sala
        // At 10 or more the room has nothing left, and the rooms are enabled again.
        if (scratchIndex >= 10) {
            for (int idSala : idSalas) findViewById(idSala).setEnabled(true);
            if (finaljazz == null) finaljazz = MediaPlayer.create(this, R.raw.finaljazz);
            finaljazz.start();
            while(finaljazz.isPlaying()) {}
            tostada(getString(R.string.no_hay_mas_genetica_aqui));
        }
        else {
            try {
                if (musica1 != null && musica1.isPlaying()) musica1.stop();
            }
            catch (Exception e) {}
            // Picks one of the two step sounds at random.
            if (Math.random() > 0.5) currentStepsPlayer = pasos1;
            else currentStepsPlayer = pasos2;
            if (currentStepsPlayer != null) currentStepsPlayer.start();
            // The switch always sets the player, since idsala is 0 to 8 here.
            currentDoorPlayer = puerta1;
            switch (idsala) {
                case 0: currentDoorPlayer = puerta1;break;
                case 1: currentDoorPlayer = puerta2;break;
                case 2: currentDoorPlayer = puerta3;break;
                case 3: currentDoorPlayer = puerta4;break;
                case 4: currentDoorPlayer = puerta5;break;
                case 5: currentDoorPlayer = puerta6;break;
                case 6: currentDoorPlayer = puerta7;break;
                case 7: currentDoorPlayer = puerta8;break;
                case 8: currentDoorPlayer = puerta9;break;
            }
            Intent intent = new Intent(this, BuscaEnSala.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("numeroSala", idsala);
            intent.putExtra("nombreSala",salas[idsala]);
            // Door and screen change are chained on the step length; with 3000 ms steps and a 2000
            // ms door sound, the door starts at 3000 ms and BuscaEnSala opens at 5000 ms.
            int delayTime = currentStepsPlayer.getDuration();
            timer10 = new Timer();
            // Runs on the Timer's own thread; although scheduled with a 1 ms period, the timer is
            // cancelled on its first run and the done flag lets the body run at most once, or not
            // at all if releaseTimers already set it.
            timer10.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer10.cancel();
                    while (!timer10Done) {
                        timer10Done = true;
                        if (currentStepsPlayer != null) currentStepsPlayer.pause();
                        if (currentDoorPlayer != null) currentDoorPlayer.start();
                    }
                }
            }, delayTime, 1);
            delayTime += currentDoorPlayer.getDuration();
            timer11 = new Timer();
            timer11.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer11.cancel();
                    while(!timer11Done) {
                        timer11Done = true;
                        // Set before leaving so the onPause that follows frees all the players.
                        releaseMedias = true;
                        startActivity(intent);
                        finish();
                    }
                }
            }, delayTime, 1);
        }
    }
    
    /**
     * Releases every player; winner6 sounds on while IdentificaAsesino opens, so if it still plays
     * it is released when it ends.
     */
    public void releaseMediaPlayer() {
        musica1.release();
        pasos1.release();
        pasos2.release();
        puerta1.release();
        puerta2.release();
        puerta3.release();
        puerta4.release();
        puerta5.release();
        puerta6.release();
        puerta7.release();
        puerta8.release();
        puerta9.release();
        triunfo.release();
        finaljazz.release();
        // If winner6 is still sounding, the listener frees it when it ends; the released mp is
        // winner6 itself.
        if (winner6.isPlaying()) winner6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        else winner6.release();
    }

    /**
     * Plays triunfo, shows the toast when it ends, then five seconds later plays winner6 and opens
     * IdentificaAsesino together, closing this screen.
     */
    public void pasaNivel() { // se dará esta cuando se consigan los 90 puntos
        // Cleared so that a level pass started again after a pause runs its steps.
        timer1Done = timer2Done = timer3Done = timer4Done = false;
        if (musica1 != null) musica1.stop();
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                timer1.cancel();
                while(!timer1Done) {
                    timer1Done = true;
                    if (triunfo == null) triunfo = MediaPlayer.create(getBaseContext(), R.raw.jefemuybien);
                    triunfo.start();
                }
            }
        }, 0, 1);
        // The toast waits for triunfo's full length; with a 4000 ms clip the toast shows at 4000
        // ms and winner6 and IdentificaAsesino both start at 9000 ms.
        int delayTime = triunfo.getDuration();
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // The toast is built on the UI thread, since the timer body runs on a background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        while(!timer2Done) {
                            timer2Done = true;
                            tostada(getResources().getString(R.string.todas_las_geneticas));
                        }
                    }
                });
            }
        }, delayTime, 1);
        // timer3 and timer4 share the same delay, so winner6 starts as IdentificaAsesino opens.
        timer3 = new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                timer3.cancel();
                while (!timer3Done) {
                    timer3Done = true;
                    if (winner6 == null) winner6 = MediaPlayer.create(getBaseContext(), R.raw.winner6);
                    winner6.start();
                }
            }
        }, delayTime+5000, 1);
        timer4 = new Timer();
        timer4.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer4.cancel();
                        while(!timer4Done) {
                            timer4Done = true;
                            // CLEAR_TOP removes any activities above an existing
                            // IdentificaAsesino.
                            Intent intent = new Intent(ElijeSala.this, IdentificaAsesino.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            releaseMedias = true;
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, delayTime+5000, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the players for release in the onPause that follows, then returns to MainActivity.
        releaseMedias = true;
        startActivity(new Intent(ElijeSala.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onPause() {
        // Timers are cancelled first so no pending step runs after the pause; their done flags
        // stay true until pasaNivel clears them.
        releaseTimers();
        super.onPause();
        if (musica1 != null) musica1.pause();
        // Players are freed only when the screen is being left, not on an ordinary pause.
        if (releaseMedias) releaseMediaPlayer();
    }

    /**
     * Setting each done flag also lets onResume see, through timer4Done, that the level-pass
     * sequence is no longer pending.
     */
    public void releaseTimers() {
        if (timer1 != null) {timer1.cancel(); timer1Done = true;}
        if (timer2 != null) {timer2.cancel(); timer2Done = true;}
        if (timer3 != null) {timer3.cancel(); timer3Done = true;}
        if (timer4 != null) {timer4.cancel(); timer4Done = true;}
        if (timer10 != null) {timer10.cancel(); timer10Done = true;}
        if (timer11 != null) {timer11.cancel(); timer11Done = true;}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes a new looping player, as elijeunasala may have stopped the old one,
        // which is released first.
        if (musica1 != null) {
            musica1.release();
            musica1 = MediaPlayer.create(this, R.raw.misterio1); musica1.setLooping(true);
        }
        // A pause cancels the pending steps: the rooms can be chosen again, and at 90 the level
        // pass starts over, with no music over its sounds.
        for (int idSala : idSalas) findViewById(idSala).setEnabled(true);
        if (sharedPreferences.getInt("materialGenetico",0) == 90) {
            // Right after onCreate started pasaNivel, timer4Done is still false, so the sequence
            // is not started twice; after a pause has cancelled it, the flag is true and it
            // restarts.
            if (timer4Done) pasaNivel();
        }
        else musica1.start();
    }

    /**
     * Shows text in a centred, long toast built from the custom toast_drawable layout.
     */
    public void tostada (String text)
    {
        toast=new Toast(this);
        LayoutInflater l=getLayoutInflater();
        View view=l.inflate(R.layout.toast_drawable,findViewById(R.id.lytLayout));
        letrasMensaje = view.findViewById(R.id.toastMessage);
        // The size is set in sp, the TextView default unit.
        letrasMensaje.setTextSize(32); // como se ve muy pequeña, la aumentamos...
        toast.setView(view);
        // tv is the same view as letrasMensaje, looked up again to set the text.
        TextView tv=view.findViewById(R.id.toastMessage);tv.setText(text);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
