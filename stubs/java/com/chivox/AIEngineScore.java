// Stand-in scoring of the speech engines (Chivox, SkEgn): a result from the audio's length and loudness.
package com.chivox;

import org.json.JSONException;
import org.json.JSONObject;

public class AIEngineScore {
    /**
     * Loudness: root mean square of the samples against a speaking level of 3000; length: the
     * seconds spoken against 0.4 s a word of the reference text (at least one second). Silence
     * or no audio scores 0.
     */
    public static String of(String refText, byte[] pcm) {
        int samples = pcm.length / 2;
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        double seconds = samples / 16000.0;
        int words = refText == null || refText.trim().isEmpty() ? 1 : refText.trim().split("\\s+").length;
        double loudness = Math.min(1, rms / 3000);
        double length = Math.min(1, seconds / Math.max(1, words * 0.4));
        int overall = (int) Math.round(100 * loudness * length);
        try {
            JSONObject result = new JSONObject().put("overall", overall).put("pron", (int) Math.round(100 * loudness))
                    .put("fluency", (int) Math.round(100 * length)).put("integrity", overall > 0 ? 100 : 0)
                    .put("duration", String.valueOf(seconds));
            return new JSONObject().put("refText", refText).put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
