/*
 * Maps a mood key to its icon through two parallel arrays, where the key at index i belongs to the
 * icon at the same index. getMoodIcon scans the keys in order and returns the icon of the first
 * match.
 */
package net.fenrezo.app.growup.util;

import net.fenrezo.app.growup.constant.GrownUpConstant;

/**
 * The icon of a mood key (m0 to m14, GrownUpConstant.PARAM_MOOD_*).
 */
public class MoodUtils {

    /**
     * Must keep the same order and length as ICONS, so a new mood goes into both arrays at the
     * same index.
     */
    private static final String[] KEYS = {
            GrownUpConstant.PARAM_MOOD_HAPPY, GrownUpConstant.PARAM_MOOD_PRIDE, GrownUpConstant.PARAM_MOOD_FORWARD,
            GrownUpConstant.PARAM_MOOD_ANGRY, GrownUpConstant.PARAM_MOOD_SURPRISE, GrownUpConstant.PARAM_MOOD_DISGUST,
            GrownUpConstant.PARAM_MOOD_CRY, GrownUpConstant.PARAM_MOOD_SHY, GrownUpConstant.PARAM_MOOD_AWKWARD,
            GrownUpConstant.PARAM_MOOD_FEAR, GrownUpConstant.PARAM_MOOD_DISAPPOINTED, GrownUpConstant.PARAM_MOOD_KISS,
            GrownUpConstant.PARAM_MOOD_FIGHT, GrownUpConstant.PARAM_MOOD_BYE, GrownUpConstant.PARAM_MOOD_SPEECHLESS};

    private static final int[] ICONS = {
            GrownUpConstant.IC_MOOD_HAPPY, GrownUpConstant.IC_MOOD_PRIDE, GrownUpConstant.IC_MOOD_FORWARD,
            GrownUpConstant.IC_MOOD_ANGRY, GrownUpConstant.IC_MOOD_SURPRISE, GrownUpConstant.IC_MOOD_DISGUST,
            GrownUpConstant.IC_MOOD_CRY, GrownUpConstant.IC_MOOD_SHY, GrownUpConstant.IC_MOOD_AWKWARD,
            GrownUpConstant.IC_MOOD_FEAR, GrownUpConstant.IC_MOOD_DISAPPOINTED, GrownUpConstant.IC_MOOD_KISS,
            GrownUpConstant.IC_MOOD_FIGHT, GrownUpConstant.IC_MOOD_BYE, GrownUpConstant.IC_MOOD_SPEECHLESS};

    /**
     * An unknown key gets the happy icon.
     */
    public static int getMoodIcon(String mood) {
        // Linear scan over the fifteen keys. equals is called on the key, so a null mood simply
        // matches nothing. For example, a mood equal to PARAM_MOOD_ANGRY stops at index 3 and
        // returns ICONS[3], IC_MOOD_ANGRY.
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(mood)) {
                return ICONS[i];
            }
        }
        // Null, empty or unknown moods all fall through to here.
        return GrownUpConstant.IC_MOOD_HAPPY;
    }
}
