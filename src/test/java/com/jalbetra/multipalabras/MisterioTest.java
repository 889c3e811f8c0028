/*
 * These tests run the mystery game's activities under Robolectric. Misterio shows the intro,
 * ElijeSala picks a room, BuscaEnSala runs the object search and IdentificaAsesino takes the
 * accusation, and each test checks the shared preferences, toasts, dialogs and next started
 * activity that a step leaves. Helpers open each activity either from the menu or from the intent
 * the previous activity started, and every controller goes into one list so the teardown can
 * destroy it. Results that appear after scheduled steps are read only after the test waits the
 * matching time.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MisterioTest {

    /**
     * Each controller a test opened, in opening order; cerrar tears each down and controlador
     * searches it.
     */
    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    @Before
    public void desbloquear() {
        // Every coin check below counts from these 30: one wrong object gives 29, a found object
        // 32, a win 130 and a first wrong accusation 10.
        Ayuda.preferencias().edit().putBoolean("misteriodesbloqueado", true).putString("nombre", "Ana")
                .putInt("monedas", 30).commit();
    }

    @After
    public void cerrar() {
        // A plain pause keeps the pending steps; the destroy cancels them, so none runs in the next test.
        for (ActivityController<?> c : abiertas) c.pause().stop().destroy();
    }

    /**
     * The controller is recorded before its activity is returned, so cerrar destroys it even when
     * an assertion fails later in the test.
     */
    private <T extends Activity> T abrir(ActivityController<T> controlador) {
        abiertas.add(controlador);
        return controlador.get();
    }

    /** The controller of an activity opened here. */
    private ActivityController<?> controlador(Activity actividad) {
        // Activities are matched by identity; one not opened through abrir makes the test fail
        // here.
        for (ActivityController<?> c : abiertas) if (c.get() == actividad) return c;
        throw new AssertionError();
    }

    /** Starts, from the intent that the given activity started, the activity it names. */
    private <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start; with none started the intent is null and the test fails on getComponent.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes along its extras, and setup takes the activity
        // through create, start and resume.
        return abrir(Robolectric.buildActivity(clase, intent).setup());
    }

    private Misterio misterio() {
        return abrir(Ayuda.desdeElMenu(Misterio.class, R.id.jmisterio));
    }

    /** The menu, Misterio and ElijeSala, past the intro, then the given room's search. */
    private BuscaEnSala sala(int boton) {
        // With the intro marked as seen, Misterio goes straight on to ElijeSala instead of showing
        // the seven dialogs.
        Ayuda.preferencias().edit().putBoolean("instruccionesimisterio", true).commit();
        ElijeSala salas = siguiente(misterio(), ElijeSala.class);
        salas.findViewById(boton).performClick();
        // The room's search starts only after a delay, so the intent is read once 300 ms have
        // passed.
        Ayuda.espera(300);
        return siguiente(salas, BuscaEnSala.class);
    }

    /**
     * Presses the positive button of the newest dialog, then calls Ayuda.alDia so the click's
     * effects are in place before the next dialog is read.
     */
    private static void acepta() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ayuda.alDia();
    }

    @Test
    public void laIntroduccionSeMuestraUnaVezYLlevaALasSalas() {
        Misterio misterio = misterio();
        // The first six dialogs are accepted blind; the seventh greets the player by the saved
        // name and is the last, and accepting it stores the flag and opens ElijeSala.
        for (int i = 0; i < 6; i++) acepta();
        assertEquals(Ayuda.texto(R.string.agente) + "Ana, " + Ayuda.texto(R.string.manosalaobra),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        acepta();

        assertTrue(Ayuda.preferencias().getBoolean("instruccionesimisterio", false));
        assertEquals(ElijeSala.class.getName(), Ayuda.siguiente(misterio));
        // Back from the rooms the music plays on a new player, as a device refuses a released one.
        shadowOf(misterio.musica1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controlador(misterio).pause().resume();
        assertTrue(misterio.musica1.isPlaying());

        // Once the flag is stored, a second Misterio goes straight to ElijeSala, and the newest
        // dialog staying the same object shows no intro dialog was built.
        AlertDialog ultimo = (AlertDialog) ShadowDialog.getLatestDialog();
        Misterio otraVez = misterio();
        assertEquals(ElijeSala.class.getName(), Ayuda.siguiente(otraVez));
        assertEquals(ultimo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unaSalaAbreSuBusquedaYUnaSalaAgotadaLoDice() {
        BuscaEnSala busca = sala(R.id.sala3);
        // Room buttons are numbered from 1 and rooms from 0: sala3 gives room 2, and sala5 and
        // sala8 use the keys "o4" and "o7".
        assertEquals(2, busca.sala);
        assertEquals(Ayuda.texto(R.string.bano), busca.nombreSala);
        for (int id : busca.idBotones) assertFalse(((Button) busca.findViewById(id)).getText().toString().isEmpty());

        // Ten found objects in room 4 leave it exhausted, so tapping sala5 only shows the toast
        // and starts nothing.
        Ayuda.preferencias().edit().putInt("o4", 10).commit();
        ElijeSala salas = siguiente(misterio(), ElijeSala.class);
        salas.findViewById(R.id.sala5).performClick();
        assertEquals(Ayuda.texto(R.string.no_hay_mas_genetica_aqui), Ayuda.ultimaTostada());
        Ayuda.espera(300);
        assertNull(Ayuda.siguiente(salas));
        // A refused room leaves the other room buttons usable.
        assertTrue(salas.findViewById(R.id.sala1).isEnabled());

        // Back from a pause the music is a new player, the old one released.
        MediaPlayer musica = salas.musica1;
        controlador(salas).pause().resume();
        // END is the state a released player is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(musica).getState());
        // A pause during the steps to a room, which cancels them, lets the player choose again.
        salas.findViewById(R.id.sala1).performClick();
        controlador(salas).pause().resume();
        assertTrue(salas.findViewById(R.id.sala1).isEnabled());
    }

    @Test
    public void conUnTurnoPerdidoLasSalasVuelvenAlMenu() {
        // With a turn lost, ElijeSala sends the player back to MainActivity and finishes as soon
        // as it opens.
        Ayuda.preferencias().edit().putBoolean("pierdeunturnomisterio", true).commit();
        ElijeSala salas = abrir(Robolectric.buildActivity(ElijeSala.class).setup());
        assertEquals(MainActivity.class.getName(), Ayuda.siguiente(salas));
        assertTrue(salas.isFinishing());
    }

    @Test
    public void conTodoElMaterialLasSalasLlevanALosSospechosos() {
        // 90 is the full amount, also used by sospechosos(); ElijeSala then shows the all-found
        // toast and opens IdentificaAsesino within the 6000 ms waited.
        Ayuda.preferencias().edit().putInt("materialGenetico", 90).commit();
        ElijeSala salas = abrir(Robolectric.buildActivity(ElijeSala.class).setup());
        Ayuda.espera(6000);
        assertTrue(Ayuda.tostadas().contains(Ayuda.texto(R.string.todas_las_geneticas)));
        assertEquals(IdentificaAsesino.class.getName(), Ayuda.siguiente(salas));
    }

    @Test
    public void elObjetoCorrectoSumaMaterialYMonedasYQuedaAnotado() {
        // Room 7 (button sala8) starts with 2 objects found, stored in slots "oe70"=3 and
        // "oe71"=5; the drawn target must differ from both.
        Ayuda.preferencias().edit().putInt("materialGenetico", 44).putInt("o7", 2)
                .putInt("oe70", 3).putInt("oe71", 5).commit();
        BuscaEnSala busca = sala(R.id.sala8);
        // objetivoAux is kept before the click so it can be compared with the slot the find
        // writes.
        int objetivo = busca.objetivoAux;
        assertNotEquals(3, objetivo);
        assertNotEquals(5, objetivo);
        for (int id : busca.idBotones) {
            Button boton = busca.findViewById(id);
            // Clicks the first button whose text is the target word, then stops looking.
            if (boton.getText().toString().equals(busca.objetivo)) {
                boton.performClick();
                break;
            }
        }
        // A pause in the middle of the steps does not stop them.
        controlador(busca).pause().resume();
        Ayuda.espera(19500);
        assertEquals(Ayuda.texto(R.string.pruebas_enviadas, 50), Ayuda.ultimaTostada());
        // Results are read 28 s after the click, when the search has gone back to ElijeSala.
        Ayuda.espera(8500);

        SharedPreferences preferencias = Ayuda.preferencias();
        // Worked totals: material 44+1=45, coins 30+2=32, the new object in slot 2 (the count
        // before the find) and a count of 3.
        assertEquals(45, preferencias.getInt("materialGenetico", 0));
        assertEquals(32, preferencias.getInt("monedas", 0));
        assertEquals(objetivo, preferencias.getInt("oe72", -1));
        assertEquals(3, preferencias.getInt("o7", 0));
        assertEquals(-1, preferencias.getInt("uo7", 0));
        assertEquals(ElijeSala.class.getName(), Ayuda.siguiente(busca));
    }

    /**
     * Clicks the first button not showing the target; if every button showed it, nothing would be
     * clicked.
     */
    private static void tocaIncorrecto(BuscaEnSala busca) {
        for (int id : busca.idBotones) {
            Button boton = busca.findViewById(id);
            if (!boton.getText().toString().equals(busca.objetivo)) {
                boton.performClick();
                return;
            }
        }
    }

    @Test
    public void unObjetoIncorrectoCuestaUnaMonedaYCuentaUnFallo() {
        // One wrong object: coins 30-1=29 and one mistake counted, but no lost turn yet.
        tocaIncorrecto(sala(R.id.sala1));
        assertEquals(29, Ayuda.preferencias().getInt("monedas", 0));
        assertEquals(1, Ayuda.preferencias().getInt("fallosMisterio", 0));
        assertFalse(Ayuda.preferencias().getBoolean("pierdeunturnomisterio", false));
    }

    @Test
    public void elTercerFalloPierdeUnTurno() {
        // Two earlier mistakes plus this one make three, which sets the lost turn and puts the
        // counter back to 0; the toast comes within 15.5 s.
        Ayuda.preferencias().edit().putInt("fallosMisterio", 2).commit();
        tocaIncorrecto(sala(R.id.sala2));
        assertTrue(Ayuda.preferencias().getBoolean("pierdeunturnomisterio", false));
        assertEquals(0, Ayuda.preferencias().getInt("fallosMisterio", -1));
        Ayuda.espera(15500);
        assertEquals(Ayuda.texto(R.string.pierdes_un_turno), Ayuda.ultimaTostada());
    }

    private IdentificaAsesino sospechosos() {
        // With the full 90, opening Misterio leads to IdentificaAsesino even though the intro flag
        // is not set.
        Ayuda.preferencias().edit().putInt("materialGenetico", 90).commit();
        return siguiente(misterio(), IdentificaAsesino.class);
    }

    private static void acusa(IdentificaAsesino juicio, boolean alCulpable) {
        // A wrong accusation picks the next of the six buttons and wraps around, so a culprit at
        // position 5 gets button 0.
        int boton = alCulpable ? juicio.posCulpable : (juicio.posCulpable + 1) % 6;
        juicio.findViewById(juicio.idBotones[boton]).performClick();
    }

    @Test
    public void acusarAlCulpableGanaCienMonedasYReiniciaLasSalas() {
        // Room 3's count and one of its object slots are seeded so that misterioReiniciado can
        // show both were cleared.
        Ayuda.preferencias().edit().putInt("o3", 10).putInt("oe35", 4).commit();
        IdentificaAsesino juicio = sospechosos();
        String rasgos = juicio.instruccionesSospechoso.getText().toString();
        // The suspect's traits must contain no unfilled "null" and must end with the clothing
        // trait saved as "rasgoRopa".
        assertFalse(rasgos, rasgos.contains("null"));
        assertTrue(rasgos.endsWith(Ayuda.preferencias().getString("rasgoRopa", null)));
        acusa(juicio, true);
        Ayuda.espera(82000);

        SharedPreferences preferencias = Ayuda.preferencias();
        // The win adds 100 to the starting 30.
        assertEquals(130, preferencias.getInt("monedas", 0));
        misterioReiniciado(preferencias, "3", "35");
        assertEquals(MainActivity.class.getName(), Ayuda.siguiente(juicio));
    }

    @Test
    public void unaAcusacionErradaCuestaVeinteMonedasYUnTurnoYLaSegundaReiniciaElMisterio() {
        acusa(sospechosos(), false);
        // A first wrong accusation takes 20 of the 30 coins, costs a turn and counts one error.
        assertEquals(10, Ayuda.preferencias().getInt("monedas", 0));
        assertTrue(Ayuda.preferencias().getBoolean("pierdeunturnomisterio", false));
        assertEquals(1, Ayuda.preferencias().getInt("errores", 0));

        // The second attempt needs the lost turn cleared and seeds room 6, so the reset can be
        // checked; coins go from 100 to 30 and errors back to 0.
        Ayuda.preferencias().edit().putInt("monedas", 100).putBoolean("pierdeunturnomisterio", false)
                .putInt("o6", 10).putInt("oe61", 2).commit();
        acusa(sospechosos(), false);
        Ayuda.espera(30000);
        SharedPreferences preferencias = Ayuda.preferencias();
        assertEquals(30, preferencias.getInt("monedas", 0));
        misterioReiniciado(preferencias, "6", "61");
        assertEquals(0, preferencias.getInt("errores", -1));
    }

    /** The progress that a win and a second mistake both reset, with a new culprit to draw. */
    private static void misterioReiniciado(SharedPreferences preferencias, String sala, String objeto) {
        // The read defaults are chosen so a missing key fails the check, except for the object
        // slot: it passes at -1 or when the key was removed.
        assertEquals(0, preferencias.getInt("materialGenetico", -1));
        assertEquals(0, preferencias.getInt("o" + sala, -1));
        assertEquals(-1, preferencias.getInt("oe" + objeto, 0));
        assertFalse(preferencias.getBoolean("sospechosoasignado", true));
    }
}
