/*
 * Builds short scale-pulse actions for click feedback. Each one grows the actor over 0.05 s,
 * shrinks it back over 0.15 s, and then runs an optional callback. lightPulse, pulse and
 * strongPulse differ only in peak scale: 5%, 7.5% and 10% above the resting scale.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ClickAnimation {

    public static Action lightPulse() {
        return lightPulse(null);
    }
    public static Action lightPulse(Runnable r) {
        // A non-null runnable runs after the shrink-back, about 0.2 s after the start; null gives
        // the same pulse with no callback.
        return r != null ?
                Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.05f),
                        Actions.scaleTo(1.00f, 1.00f, 0.15f),
                        Actions.run(r)
                ) :
                Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, 0.05f),
                    Actions.scaleTo(1.00f, 1.00f, 0.15f)
                );
    }

    public static Action pulse() { return pulse(null); }
    /**
     * Peaks relative to startScale and settles back on it, not on the actor's current scale. A
     * startScale of 2 peaks at 2.15 and ends at 2.
     */
    public static Action pulse(float startScale, Runnable r) {
        return r != null ?
                Actions.sequence(
                        Actions.scaleTo(1.075f*startScale, 1.075f*startScale, 0.05f),
                        Actions.scaleTo(startScale, startScale, 0.15f),
                        Actions.run(r)
                ) :
                Actions.sequence(
                        Actions.scaleTo(1.075f*startScale, 1.075f*startScale, 0.05f),
                        Actions.scaleTo(startScale, startScale, 0.15f)
                );
    }

    public static Action pulse(Runnable r) {return pulse(1f, r); }

    public static Action strongPulse() { return strongPulse(null); }
    public static Action strongPulse(Runnable r) {
        return r != null ?
                Actions.sequence(
                        Actions.scaleTo(1.10f, 1.10f, 0.05f),
                        Actions.scaleTo(1.00f, 1.00f, 0.15f),
                        Actions.run(r)
                ) :
                Actions.sequence(
                        Actions.scaleTo(1.10f, 1.10f, 0.05f),
                        Actions.scaleTo(1.00f, 1.00f, 0.15f)
                );
    }

}
