/*
 * Wraps a TextToSpeech engine that, once initialized, is set to the default locale's language;
 * init and language failures are only logged.
 */
package com.jalbetra.multipalabras;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class Tts  {

    public TextToSpeech mTTS;

    /**
     * Engine startup is asynchronous, so text passed to speak before onInit has run may not be
     * spoken.
     */
    public Tts(Context ctx){
        mTTS = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTTS.setLanguage(Locale.getDefault());

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported");
                    }
                } else {
                    Log.e("TTS", "Initialization failed");
                }
            }
        });

    }
    /**
     * Resets pitch and rate to normal, lowercases the text, and with QUEUE_FLUSH cuts off whatever
     * was still being spoken.
     */
    public void speak(String text){
        mTTS.setPitch(1);
        mTTS.setSpeechRate(1);
        mTTS.speak(text.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
    }
    /**
     * Like speak(text) but with the caller's rate, where 1 is normal speed.
     */
    public void speak(String text, float velocidad){
        mTTS.setPitch(1);
        mTTS.setSpeechRate(velocidad);
        mTTS.speak(text.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
    }

}
