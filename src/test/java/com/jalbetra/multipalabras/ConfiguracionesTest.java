/*
 * Tests the settings screen by opening it from the menu as a player would, tapping its buttons by
 * their shown text and answering the dialog each one opens, then reading the default shared
 * preferences and the toasts. Each test keeps its controller in a field so the @After step can
 * pause the activity even when an assert failed first. Order matters: preferences are written
 * before abrir so the screen starts from them, and each dialog answer is followed by a main-looper
 * run so the work it posts is done before the asserts.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionesTest {

    private ActivityController<Configuraciones> controlador;

    private Configuraciones abrir() {
        controlador = Ayuda.desdeElMenu(Configuraciones.class, R.id.bconfigurar);
        return controlador.get();
    }

    @After
    public void cerrar() {
        if (controlador != null) controlador.pause();
    }

    /**
     * Finds a button by its text, not its id: it walks the children of the first view in the
     * content frame, casting each to Button, and clicks the first whose text equals the given
     * string resource; a text with no match fails the test.
     */
    private static void toca(Configuraciones configuraciones, int texto) {
        ViewGroup botones = (ViewGroup) ((ViewGroup) configuraciones.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < botones.getChildCount(); i++) {
            Button boton = (Button) botones.getChildAt(i);
            if (boton.getText().toString().equals(Ayuda.texto(texto))) {
                boton.performClick();
                return;
            }
        }
        throw new AssertionError("No hay botón " + Ayuda.texto(texto));
    }

    /**
     * Clicks the given button of the newest dialog, then runs the main looper so that work posted
     * by the click is done before preferences or toasts are read.
     */
    private static void responde(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        Ayuda.alDia();
    }

    @Test
    public void laMusicaSeApagaYUnJuegoBloqueadoLoDice() {
        Configuraciones configuraciones = abrir();
        toca(configuraciones, R.string.musica_ahorcado);
        // The negative answer is the one that turns this music off, so the preference reads false
        // even against a true default.
        responde(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Ayuda.preferencias().getBoolean("musicaahorcado", true));

        // With the word search locked, its music option must refuse rather than ask, so the latest
        // dialog is kept to prove that no new one appears.
        Ayuda.preferencias().edit().putBoolean("sopadesbloqueada", false).commit();
        AlertDialog anterior = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two taps at once: the first tap's timer is cancelled, not left running unreachable.
        toca(configuraciones, R.string.musica_sopa);
        Timer primero = configuraciones.timer2;
        toca(configuraciones, R.string.musica_sopa);
        Ayuda.espera(2500);
        // java.util.Timer.schedule throws IllegalStateException on a cancelled timer, so this
        // shows that the first tap's timer stopped once the second tap replaced it.
        assertThrows(IllegalStateException.class, () -> primero.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        assertEquals(Ayuda.texto(R.string.juego_bloqueado), Ayuda.ultimaTostada());
        assertEquals(anterior, ShadowDialog.getLatestDialog());
        // The true default comes back because the locked game never wrote its music setting.
        assertTrue(Ayuda.preferencias().getBoolean("musicasopa", true));
    }

    @Test
    public void reiniciarLetrixGuardaSusValoresDeInicio() {
        Ayuda.preferencias().edit().putBoolean("letrixdesbloqueado", true).putInt("nivelletrix", 4)
                .putInt("recordletrix", 30).putBoolean("instruccionesletrix", true).commit();
        Configuraciones configuraciones = abrir();
        toca(configuraciones, R.string.reiniciar_letrix);
        // Cancelling leaves the saved level at 4.
        responde(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, Ayuda.preferencias().getInt("nivelletrix", 0));

        toca(configuraciones, R.string.reiniciar_letrix);
        responde(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences preferencias = Ayuda.preferencias();
        // After confirming, the level, record, lives and instructions flag hold 1, 0, 5 and false,
        // and the toast names the game.
        assertEquals(1, preferencias.getInt("nivelletrix", 0));
        assertEquals(0, preferencias.getInt("recordletrix", -1));
        assertEquals(5, preferencias.getInt("vidasletrix", 0));
        assertFalse(preferencias.getBoolean("instruccionesletrix", true));
        assertEquals(Ayuda.texto(R.string.reiniciado, Ayuda.texto(R.string.letrix)), Ayuda.ultimaTostada());
    }

    @Test
    public void reiniciarElMisterioLiberaLosObjetosEnviadosDeCadaSala() {
        SharedPreferences.Editor editor = Ayuda.preferencias().edit().putBoolean("misteriodesbloqueado", true)
                .putInt("materialGenetico", 12).putInt("o3", 10).putBoolean("pierdeunturnomisterio", true);
        // The ten keys oe30 to oe39 get the values 0 to 9, so none of them equals -1 before the
        // reset.
        for (int n = 0; n < 10; n++) editor.putInt("oe3" + n, n);
        editor.commit();
        Configuraciones configuraciones = abrir();
        toca(configuraciones, R.string.reiniciar_misterio);
        responde(DialogInterface.BUTTON_POSITIVE);

        SharedPreferences preferencias = Ayuda.preferencias();
        assertEquals(0, preferencias.getInt("materialGenetico", -1));
        assertEquals(0, preferencias.getInt("o3", -1));
        assertFalse(preferencias.getBoolean("pierdeunturnomisterio", true));
        // Each of the ten keys must read -1 afterwards; the 0 default here would show a key that
        // was removed instead of set.
        for (int n = 0; n < 10; n++) assertEquals(-1, preferencias.getInt("oe3" + n, 0));
    }

    @Test
    public void ingresarDeNuevoElNombreVuelveALaPrimeraVez() {
        Configuraciones configuraciones = abrir();
        toca(configuraciones, R.string.reingresar_nombre);
        responde(DialogInterface.BUTTON_POSITIVE);
        // Confirming sets the first-time flag back to true and starts the menu.
        assertTrue(Ayuda.preferencias().getBoolean("primerainstruccion", false));

        Intent intent = shadowOf(configuraciones).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The menu built from that intent shows the boy-or-girl chooser of a first run.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(View.VISIBLE, menu.get().findViewById(R.id.linearlayoutchicochica).getVisibility());
        menu.pause();
    }
}
