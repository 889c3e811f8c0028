/*
 * These tests play SopaLetras, the word search, under Robolectric. They find each word by scanning
 * the grid and then tap its first and last cell. Each test unlocks the game with 7 coins and opens
 * it at a level whose count of words to find equals the level. The checks cover the word list on
 * screen, the toasts, the stored level, attempts, time and coins, and the end-of-game dialog, and
 * several of them are read only after the game's scheduled steps have had time to run. The
 * teardown destroys the one open controller.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SopaLetrasTest {

    /**
     * The controller of the one open game; a test that reopens the game replaces it.
     */
    private ActivityController<SopaLetras> controlador;

    @Before
    public void desbloquear() {
        // 7 coins, so passing a level (+5) shows as 12.
        Ayuda.preferencias().edit().putBoolean("sopadesbloqueada", true).putInt("monedas", 7).commit();
    }

    @After
    public void cerrar() {
        // A plain pause keeps the pending steps; the destroy cancels them, so none runs in the next test.
        if (controlador != null) controlador.pause().stop().destroy();
    }

    private SopaLetras abrir(int nivel) {
        // Level n opens with n words still to find.
        Ayuda.preferencias().edit().putInt("nivelsopa", nivel).putInt("palabrasrestantessopa", nivel).commit();
        controlador = Ayuda.desdeElMenu(SopaLetras.class, R.id.jsopadeletras);
        return controlador.get();
    }

    /** First and last cell, as {column, row, column, row}, of where the word lies in the grid. */
    private static int[] dondeEsta(SopaLetras sopa, String palabra) {
        // Only right, down, left and up are tried, with no diagonals, and the word is read
        // forwards from its first cell.
        int[][] direcciones = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
        for (int c = 0; c < sopa.columnas; c++) {
            for (int f = 0; f < sopa.filas; f++) {
                for (int[] d : direcciones) {
                    int n = 0;
                    while (n < palabra.length()) {
                        int x = c + d[0] * n, y = f + d[1] * n;
                        // The walk stops at the first cell that is off the grid or holds a
                        // different letter, so n ends as the count of matching letters.
                        if (x < 0 || y < 0 || x >= sopa.columnas || y >= sopa.filas || sopa.casillero[x][y] != palabra.charAt(n)) break;
                        n++;
                    }
                    if (n == palabra.length()) {
                        // The last cell lies n-1 steps along d; for example, a 4-letter word going
                        // down from (1,2) gives {1, 2, 1, 5}.
                        return new int[]{c, f, c + d[0] * (n - 1), f + d[1] * (n - 1)};
                    }
                }
            }
        }
        // Cells are scanned column by column and then row by row, so the first match in that order
        // is returned.
        throw new AssertionError(palabra + " no está en la sopa");
    }

    /**
     * The first click picks the start cell and the second the end cell.
     */
    private static void elige(SopaLetras sopa, int c0, int f0, int c1, int f1) {
        sopa.casilleroView[c0][f0].performClick();
        sopa.casilleroView[c1][f1].performClick();
    }

    private static void encuentra(SopaLetras sopa, String palabra) {
        int[] p = dondeEsta(sopa, palabra);
        elige(sopa, p[0], p[1], p[2], p[3]);
    }

    @Test
    public void tocarLaPrimeraYLaUltimaLetraEncuentraLaPalabra() {
        SopaLetras sopa = abrir(2);
        String palabra = sopa.palabrasEscondidas[0];
        String otra = sopa.palabrasEscondidas[1];
        assertTrue(sopa.parteSuperior.getText().toString().contains(palabra));
        assertArrayEquals(sopa.listaPalabras, sopa.leeListas(0));
        encuentra(sopa, palabra);

        // Once the first word is found it leaves the list at the top, the other word stays, and
        // "palabrasopa0" now holds that other word.
        assertFalse(sopa.parteSuperior.getText().toString().contains(palabra + ","));
        assertTrue(sopa.parteSuperior.getText().toString().contains(otra));
        assertEquals(1, Ayuda.preferencias().getInt("palabrasrestantessopa", 0));
        assertEquals(otra, Ayuda.preferencias().getString("palabrasopa0", null));
        // A pause in the middle of the steps does not stop them, and the grid takes touches again.
        controlador.pause().resume();
        Ayuda.espera(2000);
        assertEquals(Ayuda.texto(R.string.muy_bien) + "\n" + Ayuda.texto(R.string.encontraste_la_palabra_sopa, palabra),
                Ayuda.ultimaTostada());
        Ayuda.espera(3500);
        // Touches are blocked while the steps run and are allowed again by 5.5 s.
        assertEquals(0, sopa.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void unaSeleccionFueraDeLineaOAlRevesOUnaSolaLetraSeExplica() {
        SopaLetras sopa = abrir(1);
        // From (3,2) to (1,2) runs right to left along a row, and from (1,5) to (1,2) bottom to
        // top along a column; (0,0) to (2,3) is on neither line and a single cell is no pick.
        elige(sopa, 3, 2, 1, 2);
        assertEquals(Ayuda.texto(R.string.solo_izquierda_derecha), Ayuda.ultimaTostada());
        elige(sopa, 1, 5, 1, 2);
        assertEquals(Ayuda.texto(R.string.solo_arriba_abajo), Ayuda.ultimaTostada());
        elige(sopa, 0, 0, 2, 3);
        assertEquals(Ayuda.texto(R.string.te_has_desviado), Ayuda.ultimaTostada());
        elige(sopa, 4, 4, 4, 4);
        assertEquals(Ayuda.texto(R.string.elije_principio_y_fin), Ayuda.ultimaTostada());
        // None of the four explained picks costs an attempt.
        assertEquals(5, Ayuda.preferencias().getInt("posibilidadessopa", 5));
    }

    @Test
    public void unaPalabraEquivocadaCuestaUnIntentoYElUltimoTerminaElJuego() {
        SopaLetras sopa = abrir(2);
        encuentra(sopa, sopa.palabrasEscondidas[0]);
        String hallada = sopa.palabrasYaDescubiertas[0];
        // Picking an already found word again only shows palabra_ya_descubierta.
        encuentra(sopa, hallada);
        Ayuda.espera(4000);
        assertEquals(Ayuda.texto(R.string.palabra_ya_descubierta), Ayuda.ultimaTostada());

        // A two-cell pick that the test treats as no hidden word costs one of the 5 attempts.
        elige(sopa, 0, 0, 1, 0);
        assertEquals(4, Ayuda.preferencias().getInt("posibilidadessopa", 0));

        // With one attempt left, the next wrong pick ends the game: level 2 falls to 1 with a
        // record of 2, attempts go back to 5 and the saved-list flag is cleared.
        sopa.posibilidades = 1;
        elige(sopa, 0, 1, 1, 1);
        AlertDialog fin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(fin);
        assertEquals(Ayuda.texto(R.string.has_llegado_nivel, 2) + "\n" + Ayuda.texto(R.string.tu_maximo_logro, 2),
                shadowOf(fin).getMessage().toString());
        SharedPreferences preferencias = Ayuda.preferencias();
        assertEquals(1, preferencias.getInt("nivelsopa", 0));
        assertEquals(2, preferencias.getInt("recordnivelsopa", 0));
        assertEquals(5, preferencias.getInt("posibilidadessopa", 0));
        assertFalse(preferencias.getBoolean("listapalabrassopa", true));
    }

    @Test
    public void laUltimaPalabraPasaDeNivelConCincoMonedas() {
        SopaLetras sopa = abrir(1);
        encuentra(sopa, sopa.palabrasEscondidas[0]);
        controlador.pause().resume();
        // Timeline: by 11.5 s level 2 with 2 words, by 17.5 s coins 7+5=12, and by 22 s SopaLetras
        // has started itself again.
        Ayuda.espera(11500);
        assertEquals(2, Ayuda.preferencias().getInt("nivelsopa", 0));
        assertEquals(2, Ayuda.preferencias().getInt("palabrasrestantessopa", 0));
        Ayuda.espera(6000);
        assertEquals(12, Ayuda.preferencias().getInt("monedas", 0));
        Ayuda.espera(4500);
        assertEquals(SopaLetras.class.getName(), Ayuda.siguiente(sopa));
    }

    @Test
    public void laUltimaPalabraHalladaSeBuscaOtraVezSiSeSaleAntesDePasarDeNivel() {
        SopaLetras sopa = abrir(1);
        String palabra = sopa.palabrasEscondidas[0];
        encuentra(sopa, palabra);
        // Leaving with back before the level-up keeps the found word to be searched again at the
        // same level.
        sopa.onBackPressed();
        controlador.pause().stop().destroy();

        controlador = Ayuda.desdeElMenu(SopaLetras.class, R.id.jsopadeletras);
        assertEquals(1, controlador.get().totalPalabrasNivel);
        assertEquals(palabra, controlador.get().palabrasEscondidas[0]);
    }

    @Test
    public void unaPausaDescuentaElTiempoJugado() {
        SopaLetras sopa = abrir(1);
        // Moving the start back 60 s counts a minute as played; the pause then stores the 120 s
        // still left.
        sopa.tiempoInicial -= 60000;
        controlador.pause().resume();
        assertEquals(120, sopa.tiempo);
        assertEquals(120, Ayuda.preferencias().getInt("tiemporestante", 0));
    }

    @Test
    public void sinLaListaGuardadaSeHaceDeNuevo() {
        // The flag claims a saved list, but the game still builds the list it shows.
        Ayuda.preferencias().edit().putBoolean("listapalabrassopa", true).commit();
        SopaLetras sopa = abrir(2);
        assertNotNull(sopa.listaPalabras);
        assertTrue(sopa.parteSuperior.getText().toString().contains(sopa.palabrasEscondidas[1]));
    }

    @Test
    public void unNivelRetomadoSinTiempoTermina() {
        // A resumed level with 1 s left and music off; the count of words left is stored again
        // after opening.
        Ayuda.preferencias().edit().putBoolean("nuevonivelsopa", false).putInt("tiemporestante", 1)
                .putString("palabrasopa0", "CASA").putBoolean("musicasopa", false).commit();
        SopaLetras sopa = abrir(3);
        Ayuda.preferencias().edit().putInt("palabrasrestantessopa", 1).commit();
        // Leaving and coming back keeps the clock running.
        controlador.pause().resume();
        Ayuda.espera(5500);

        assertEquals(Ayuda.texto(R.string.se_acabo_el_tiempo), Ayuda.ultimaTostada());
        assertEquals(1, Ayuda.preferencias().getInt("nivelsopa", 0));
        assertFalse(Ayuda.preferencias().getBoolean("listapalabrassopa", true));
        // The timeout toast is shown only once, even though the game went through a pause and
        // resume.
        assertEquals(1, Ayuda.tostadas().stream().filter(Ayuda.texto(R.string.se_acabo_el_tiempo)::equals).count());
        Ayuda.espera(6500);
        assertTrue(sopa.isFinishing());
    }

    @Test
    public void desdeElNivelCincoCadaListaTieneOchoPalabrasQueCaben() {
        SopaLetras sopa = abrir(1);
        for (int nivel = 5; nivel < sopa.categorias.length; nivel++) {
            Set<String> palabras = new HashSet<>();
            for (String palabra : sopa.getResources().getStringArray(sopa.categorias[nivel])) {
                // Length limits per level: up to 6 letters at levels 5–6, 7 at levels 7–8 and 9
                // after that.
                assertTrue(palabra, palabra.length() <= (nivel <= 6 ? 6 : nivel <= 8 ? 7 : 9));
                palabras.add(palabra);
            }
            // Each list needs at least MAX_PALABRAS distinct words.
            assertTrue("nivel " + nivel, palabras.size() >= sopa.MAX_PALABRAS);
        }
    }
}
