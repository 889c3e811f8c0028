package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void saludaConNombreYMonedasYHabilitaLosJuegos() {
        Ayuda.preferencias().edit().putString("nombre", "Ana").putInt("monedas", 5)
                .putBoolean("primerainstruccion", false).commit();
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controlador.get();

        assertEquals("Hola, Ana, tu tesoro es de 5 monedas", Ayuda.ultimaTostada());
        for (int id : new int[]{R.id.jelahorcado, R.id.jmisterio, R.id.jsopadeletras, R.id.jletrix}) {
            assertTrue(menu.findViewById(id).isEnabled());
        }
        controlador.pause();
    }
}
