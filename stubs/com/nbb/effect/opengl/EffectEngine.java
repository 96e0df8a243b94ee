// Stand-in for the nbb effect library's engine (not served here): it names the effects and makes
// the app's renderer for each (app.effects.*), whose GL programs are stand-ins too.
package com.nbb.effect.opengl;

import app.effects.EmberEffect;
import app.effects.FlashEffect;
import app.effects.GLightChromaticEffect;
import app.effects.HeartBeatEffect;
import app.effects.NoiseEffect;
import app.effects.OldFilmEffect;
import app.effects.RgbShaEffect;
import app.effects.SnowEffect;
import app.effects.SoulEffect;
import app.effects.SparkEffect;
import app.effects.VhsEffect;
import app.render.EffectRenderer;

public class EffectEngine {
    public enum EffectType {
        EMBER, FLASH, GLIGHT_CHROMATIC, HEART_BEAT, NOISE, OLD_FILM, RGB_SHA, SNOW, SOUL, SPARK, VHS
    }

    /**
     * A new, not yet initialised renderer for type.
     */
    public static EffectRenderer createRenderer(EffectType type) {
        switch (type) {
            case EMBER:
                return new EmberEffect();
            case FLASH:
                return new FlashEffect();
            case GLIGHT_CHROMATIC:
                return new GLightChromaticEffect();
            case HEART_BEAT:
                return new HeartBeatEffect();
            case NOISE:
                return new NoiseEffect();
            case OLD_FILM:
                return new OldFilmEffect();
            case RGB_SHA:
                return new RgbShaEffect();
            case SNOW:
                return new SnowEffect();
            case SOUL:
                return new SoulEffect();
            case SPARK:
                return new SparkEffect();
            default:
                return new VhsEffect();
        }
    }
}
