// Stand-in for iFlytek's SpeechSynthesizer: speaks nothing; each startSpeaking reports onSpeakBegin and then
// onCompleted(null) on the main thread, unless stopSpeaking comes first.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private Runnable speaking;

    /** Answers onInit(SUCCESS) on the main thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /**
     * Stored values are never read, so voice, speed, volume and pitch change nothing in this stub.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        speaking = new Runnable() {
            @Override
            public void run() {
                speaking = null;
                // No buffer or speak progress is reported, unlike iFlytek during synthesis.
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        };
        main.post(speaking);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        if (speaking != null) main.removeCallbacks(speaking);
        speaking = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
