/*
 * Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud; Msc.jar + libmsc.so are a vendor download,
 * not served; the real one needs iFlytek's cloud). There is no speech engine here: init reports
 * ERROR_NO_ENGINE and listening does not start.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    /** Error code: no speech component is installed. */
    public static final int ERROR_NO_ENGINE = 21001;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_NO_ENGINE);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** Parameters are accepted; without an engine they change nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
