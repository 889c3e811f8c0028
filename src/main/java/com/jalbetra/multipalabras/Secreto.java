/*
 * Checks an unlock request against user records stored in Cloud Firestore, then either unlocks the
 * full game or goes back to MainActivity. onCreate reads a user name and a sex flag from the
 * launching intent, captures this device's brand, model and API level, and queries the collection
 * for documents whose Usuario equals that name. None or several matches end the flow with a
 * message; exactly one match leads to a password prompt, which comes directly if the record has no
 * Fecha and only after a country and device match if it has one. A correct password rewrites the
 * record with this device's details and a timestamp, increments the activation counter for first
 * activations, and clears the versiongratis preference. Each ending goes through esperaYVuelve,
 * which shows the message for four seconds and then restarts MainActivity.
 */
package com.jalbetra.multipalabras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ...Leido fields are filled by buscaRegistro's callback and consumed by pidePassword,
 * chequarCongruencia and registrarNuevoUsuario, so those steps only make sense after the query has
 * completed.
 */
public class    Secreto extends AppCompatActivity {

    /**
     * Assigned once in the constructor, so the query, the record write and the counter update all
     * target the same language-specific collection.
     */
    private final String COLECCION;
    /**
     * The Total document in the same collection holds counters; only its Total_Activados field is
     * read and written here.
     */
    private final String RUTA_CONTADOR = "Total";
    private final String CONTADOR = "Total_Registros";
    private final String ACTIVOS = "Total_Activados";
    /**
     * The country's display name, not a code; it is both written to Pais and compared with the
     * stored Pais in chequarCongruencia.
     */
    private final String PAIS = Locale.getDefault().getDisplayCountry();
    /**
     * Field keys shared by the query, the reading of the matched document and the document written
     * back.
     */
    private final String CAMPO_USUARIO = "Usuario";
    private final String CAMPO_PASSWORD = "Password";
    private final String CAMPO_TELEFONO = "Teléfono";
    private final String CAMPO_PAIS = "Pais";
    private final String CAMPO_APARATO = "Aparato";
    private final String CAMPO_API = "Api";
    private final String CAMPO_FECHA = "Fecha";
    /**
     * t1 and t2 make the UI-thread callbacks of timer1 and timer2 run their body once;
     * releasemedias tells onPause whether to release the players.
     */
    boolean t1, t2, releasemedias;
    Intent principal;
    FirebaseFirestore firebaseFirestore;
    MediaPlayer musicaCortina, error, errorSound, bateria, repetido, oscarIntro;
    Timer timer1, timer2;
    Toast toast;
    TextView letrasMensaje;
    Button aceptar;
    HashMap<String, Object> mapaPersona;
    String usuario, password, modelo, marca, aparato, api;
    String usuarioLeido, passwordLeido, telefonoLeido, paisLeido, aparatoLeido, apiLeido, fecha, fechaLeida;
    char sexo;
    /**
     * ID is the matched document's id parsed as an int; intentos is the number of password
     * attempts left.
     */
    int ID, intentos;
    EditText input;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private int totalRegistros = -1;

    /**
     * Picks the collection by language code: es, en and pt have their own, and any other language,
     * for example fr, uses Registros_Otros.
     */
    public Secreto() {
        // La colección de registros depende del idioma del dispositivo
        String idioma = Locale.getDefault().getLanguage();
        switch (idioma) {
            default: //Otros
                COLECCION = "Registros_Otros";
                break;
            case "es": //Español
                COLECCION = "Registros_Espanol";
                break;
            case "en": //Inglés
                COLECCION = "Registros_Ingles";
                break;
            case "pt": //Portugués
                COLECCION = "Registros_Portugues";
                break;
        }

        t1 = t2 = false;
        releasemedias = false;
        intentos = 3;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secreto);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //Mantener la pantalla encendida.
        firebaseFirestore = FirebaseFirestore.getInstance();
        principal = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, starting principal returns to a MainActivity already in the task and
        // finishes the activities above it, rather than stacking a new copy.
        principal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aceptar = findViewById(R.id.aceptar);
        input = findViewById(R.id.nombre);

        // All players are created up front; MediaPlayer.create returns null on failure, which is
        // what the later null checks re-create for.
        error = MediaPlayer.create(this, R.raw.emptysound);
        errorSound = MediaPlayer.create(this, R.raw.errorsound);

        bateria = MediaPlayer.create(this, R.raw.bateria);
        bateria.setVolume(.35f, .35f); // left y right
        repetido = MediaPlayer.create(this, R.raw.coindisappear);

        musicaCortina = MediaPlayer.create(this, R.raw.yume);
        // The background music loops at low volume during the whole check and is stopped on every
        // way out.
        musicaCortina.setLooping(true);
        musicaCortina.setVolume(.15f, .15f);
        musicaCortina.start();

        oscarIntro = MediaPlayer.create(this, R.raw.oscarintrofabian);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; absent
        // keys fall back to desconocido and 'H'.
        Bundle extras = getIntent().getExtras();
        usuario = extras.getString("usuario", "desconocido");
        sexo = extras.getChar("sexo", 'H');

        // Runs only after firebaseFirestore, the views and the players exist, because the query
        // callback uses all of them.
        comienzaProceso();
    }

    /**
     * Device details are captured before the lookup so they are ready for chequarCongruencia and
     * for the record written later.
     */
    public void comienzaProceso() {

        conseguirLosDatosDelUsuario();
        buscarUsuario();
    }

    public void buscarUsuario() {
        buscaRegistro(usuario);
    }

    /**
     * Swaps the accept button's listener for the password check. A sexo of 'H' picks one wording
     * of the prompt and any other value the other. The comparison ignores case and surrounding
     * spaces, so a stored Casa accepts the input " casa ".
     */
    public void pidePassword() {
        if (bateria == null) {
            bateria = MediaPlayer.create(this, R.raw.bateria);
        }
        bateria.start();

        if (sexo == 'H') {
            tostada(getString(R.string.ahora_contrasena_h, usuario));
        } else {
            tostada(getString(R.string.ahora_contrasena_m, usuario));
        }

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ingreso = input.getText().toString().trim();

                if (ingreso.equalsIgnoreCase(passwordLeido)) {
                    usuarioCorrecto();
                } else {
                    passwordIncorrecto();
                }
            }
        });
    }

    /**
     * Disables the button so no second submission can arrive, hides the keyboard and plays the
     * intro, then after 15 seconds runs registrarNuevoUsuario on the UI thread.
     */
    public void usuarioCorrecto() {

        if (musicaCortina != null) {
            musicaCortina.stop();
        }

        aceptar.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

        if (oscarIntro == null) {
            oscarIntro = MediaPlayer.create(this, R.raw.oscarintrofabian);
        }

        oscarIntro.start();

        t2 = false;
        //***************** Temporizador 2
        timer2 = new Timer();
        // Delay 15000 ms, period 1 ms; the first callback cancels the timer, and because t2 is set
        // inside the loop, a tick already queued finds t2 true and does nothing.
        timer2.schedule(new TimerTask() {
            public void run() {

                //*****************
                runOnUiThread(new Runnable() {
                    public void run() {
                        timer2.cancel();
                        while (!t2) {
                            t2 = true;

                            tostada(getString(R.string.juego_desbloqueado));
                            registrarNuevoUsuario();

                        } // Fin del while
                    } // Fin del runOnUiThread
                }); // Fin del UIThread
                //*****************
            }
        }, 15000, 1); // *************** Fin del temporizador 2
    }

    /**
     * Builds aparato as brand plus a space plus model, and api as the SDK level with the release
     * in brackets, e.g. level 30 with release 11 gives "30 (11)".
     */
    public void conseguirLosDatosDelUsuario() {
        marca = Build.BRAND;
        modelo = Build.MODEL;
        aparato = marca + " " + modelo;
        api = Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
    }

    /**
     * Writes back the values read from the matched record plus this device's country, device, API
     * and the current time; a missing phone becomes desconocido. The unlock goes on without
     * waiting for either Firestore write to finish.
     */
    public void registrarNuevoUsuario() {

        mapaPersona = new HashMap<>();
        mapaPersona.put(CAMPO_USUARIO, usuarioLeido);
        mapaPersona.put(CAMPO_PASSWORD, passwordLeido);
        if (telefonoLeido != null) {
            mapaPersona.put(CAMPO_TELEFONO, telefonoLeido);
        } else {
            mapaPersona.put(CAMPO_TELEFONO, "desconocido");
        }
        mapaPersona.put(CAMPO_PAIS, PAIS);
        mapaPersona.put(CAMPO_APARATO, aparato);
        mapaPersona.put(CAMPO_API, String.valueOf(api));
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives day/month/year, a dash, then 24-hour time with seconds, formatted in
        // the default locale.
        SimpleDateFormat formatearFecha = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        String fecha = formatearFecha.format(date);
        mapaPersona.put(CAMPO_FECHA, fecha);
        enviarRegistro(mapaPersona);
        enviarContadorActivos();
        desbloquearTodo();
    }


    /**
     * commit() stores the preference synchronously, so versiongratis is already false when the
     * return to MainActivity is scheduled.
     */
    public void desbloquearTodo() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        editor.putBoolean("versiongratis", false);
        editor.commit();
        tostada(getString(R.string.juego_full));
        esperaYVuelve();
    }

    /**
     * Reached only for records that already have a Fecha: the password is asked only if both the
     * stored country and the stored device equal this device's, ignoring case; otherwise the flow
     * ends.
     */
    public void chequarCongruencia() {
        boolean mismoAparato = aparato.equalsIgnoreCase(aparatoLeido);
        boolean mismoPais = PAIS.equalsIgnoreCase(paisLeido);

        if (mismoPais && mismoAparato) {
            pidePassword();
        } else {
            yaRegistradoEnOtroAparato();
        }
    }

    public void yaRegistradoEnOtroAparato() {
        if (errorSound == null) {
            errorSound = MediaPlayer.create(this, R.raw.errorsound);
        }
        errorSound.start();
        tostada(getString(R.string.ya_registrado));
        esperaYVuelve();
    }

    /**
     * Plays the error sound and loops on the UI thread until it stops before showing the message.
     */
    public void passwordIncorrecto() {

        if (error == null) {
            error = MediaPlayer.create(this, R.raw.emptysound);
        }
        error.start();
        while (error.isPlaying()) {
        } // Espero a que termine el error...
        tostada(getString(R.string.contrasena_incorrecta));
        // Each failure spends one attempt: starting at 3, failures one and two clear the field and
        // reopen the keyboard, and the third, leaving 0, returns to the main screen.
        if (--intentos > 0) {
            input.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            input.setText("");
        } else { // Sin intentos restantes
            esperaYVuelve();
        }
    }

    /**
     * Only when the matched record had no Fecha, that is on a first activation, is Total_Activados
     * read and then written back plus one, as two separate operations; the unboxing needs that
     * field to exist.
     */
    public void enviarContadorActivos() {
        if (fechaLeida == null) {
            firebaseFirestore.collection(COLECCION).document(RUTA_CONTADOR).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            int activados = (int) (long) documentSnapshot.getLong(ACTIVOS);
                            activados++;
                            firebaseFirestore.collection(COLECCION).document(RUTA_CONTADOR).update(ACTIVOS, activados);
                        }
                    });
        }
    }

    /**
     * set replaces the whole document named by ID, so any field not in the map is dropped; the
     * toasts appear when Firestore answers.
     */
    public void enviarRegistro(HashMap mapaPersona) {

        firebaseFirestore.collection(COLECCION).document(String.valueOf(ID))
                .set(mapaPersona)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(Secreto.this, "Registro enviado correctamente", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Secreto.this, "Error al enviar los datos", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The read fields start as desconocido so any field missing from the match keeps that value;
     * telefonoLeido and fechaLeida are not reset and stay null when missing.
     */
    public void buscaRegistro(String usuario) {

        usuarioLeido = "desconocido";
        passwordLeido = "desconocido";
        paisLeido = "desconocido";
        aparatoLeido = "desconocido";
        apiLeido = "desconocido";

        firebaseFirestore.collection(COLECCION).whereEqualTo(CAMPO_USUARIO, usuario).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The branch taken depends on how many documents match the name: one,
                        // none, or more than one.
                        int total = task.getResult().size();

                        if (total == 1) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // Document ids are expected to be numeric; ID names the document
                                // that enviarRegistro overwrites.
                                ID = Integer.parseInt(document.getId());
                                if (document.get(CAMPO_USUARIO) != null) {
                                    usuarioLeido = document.get(CAMPO_USUARIO).toString();
                                }
                                if (document.get(CAMPO_PASSWORD) != null) {
                                    passwordLeido = document.get(CAMPO_PASSWORD).toString();
                                }
                                if (document.get(CAMPO_TELEFONO) != null) {
                                    telefonoLeido = document.get(CAMPO_TELEFONO).toString();
                                }
                                if (document.get(CAMPO_PAIS) != null) {
                                    paisLeido = document.get(CAMPO_PAIS).toString();
                                }
                                if (document.get(CAMPO_APARATO) != null) {
                                    aparatoLeido = document.get(CAMPO_APARATO).toString();
                                }
                                if (document.get(CAMPO_API) != null) {
                                    apiLeido = document.get(CAMPO_API).toString();
                                }
                                if (document.get(CAMPO_FECHA) != null) {
                                    fechaLeida = document.get(CAMPO_FECHA).toString();
                                }
                                // A record without Fecha has never been activated and goes
                                // straight to the password; one with a Fecha must first match
                                // country and device.
                                if (fechaLeida == null) {
                                    pidePassword();
                                } else {
                                    chequarCongruencia();
                                }
                            }
                        } else if (total == 0) {
                            if (error == null) {
                                error = MediaPlayer.create(getBaseContext(), R.raw.emptysound);
                            }
                            error.start();
                            tostada(getString(R.string.no_te_conozco));
                            esperaYVuelve();
                        } else if (total > 1) {
                            if (repetido == null) {
                                repetido = MediaPlayer.create(getBaseContext(), R.raw.coindisappear);
                            }
                            repetido.start();
                            tostada(getString(R.string.usuario_repetido));
                            esperaYVuelve();
                        }
                    }
                });
    }

    /**
     * After 4 seconds, on the UI thread, stops the music, marks the players for release and starts
     * MainActivity; t1 keeps this to a single run as t2 does for timer2.
     */
    public void esperaYVuelve() {
        t1 = false;
        //***************** Temporizador 1
        timer1 = new Timer();

        timer1.schedule(new TimerTask() {
            public void run() {
                //*****************
                runOnUiThread(new Runnable() {
                    public void run() {
                        timer1.cancel();
                        while (!t1) {
                            t1 = true;
                            if (musicaCortina != null) {
                                musicaCortina.stop();
                            }
                            // Set before startActivity so the onPause that follows releases the
                            // players.
                            releasemedias = true;
                            startActivity(principal);
                        } // Fin del while
                    } // Fin del runOnUiThread
                }); // Fin del UIThread
                //*****************
            }
        }, 4000, 1); // *************** Fin del temporizador 1
    }


    /**
     * Shows the message centered in the custom toast layout, at text size 32 and long duration.
     */
    public void tostada(String mensaje) {

        toast = new Toast(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_drawable, (ViewGroup) findViewById(R.id.lytLayout));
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
     * Stops the music and marks the players for release, so the onPause that follows frees them.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (musicaCortina != null) {
            musicaCortina.stop();
        }
        releasemedias = true;
    }

    /**
     * Both timers are cancelled first so no scheduled callback fires after leaving; the players
     * are released only when releasemedias was set.
     */
    @Override
    protected void onPause() {
        releaseTimers();
        super.onPause();
        if (musicaCortina != null) {
            musicaCortina.stop();
        }

        if (releasemedias) {
            releaseMediaPlayer();
        }
        // Ends the whole process on every pause, whether or not the check has finished.
        System.exit(0);
    }

    /**
     * The null checks cover a pause before either timer has been created.
     */
    public void releaseTimers() {
        if (timer1 != null) {
            timer1.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
    }

    /**
     * Releases all six players; none may be null at this point.
     */
    public void releaseMediaPlayer() {
        error.release();
        bateria.release();
        repetido.release();
        musicaCortina.release();
        oscarIntro.release();
        errorSound.release();
    }

}
