/*
 * Single app-wide text-to-speech helper: speak looks up the string resource named by the key and
 * queues it after anything already being spoken. Speech works only after the engine's onInit
 * reports success. Calls made before that, or with an unknown key, are logged and dropped.
 */
package com.caldetra.qzd.views.spell;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.caldetra.qzd.utils.LoggerUtils;

/**
 * 语音播报: speak(key) 读出与 key 同名的字符串资源
 */
public class SpellManagerUtils implements TextToSpeech.OnInitListener {
    private static SpellManagerUtils instance;
    private final Context context;
    private final TextToSpeech textToSpeech;
    private boolean ready;

    private SpellManagerUtils(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        textToSpeech = new TextToSpeech(this.context, this);
    }

    public static synchronized SpellManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpellManagerUtils(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
    }

    public void speak(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0 || !ready) {
            LoggerUtils.w("SpellManagerUtils", "cannot speak " + key);
            return;
        }
        // The key also serves as the utterance id.
        textToSpeech.speak(context.getString(id), TextToSpeech.QUEUE_ADD, null, key);
    }
}
