/*
 * Callback contract for handing a message string to a receiver.
 */
package com.jalbetra.multipalabras;

public interface EnviarMensaje {
    void enviarDatos(String mensaje);
}
