/*
 * Image button that gives click feedback and only then calls the subclass's handleClick. On a
 * single click it disables all UI events through the CommandHandler, plays a click sound and
 * starts a strong pulse. When the pulse ends it runs handleClick and re-enables events, so no
 * other input is handled during the animation. Shorter constructors look drawables up by name in
 * Resource and fall back to the UI stage as the handler.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public abstract class ClickButton  extends ImageButton {

        public ClickButton(String names, String checkedNames, final CommandHandler ch) {
            this(names, Resource.instance().getDrawable(names), Resource.instance().getDrawable(checkedNames), ch);
        }
        public ClickButton(String names, String checkedNames) {
            this(names, checkedNames, Koodler.instance().getUIStage());
        }
        public ClickButton(String names, final CommandHandler ch) {
            // No checked drawable is used with this form.
            this(names, Resource.instance().getDrawable(names), null, ch);
        }
        public ClickButton(String names) {
            this(names, Koodler.instance().getUIStage());
        }
        public ClickButton(String names, Drawable up, Drawable checked, final CommandHandler ch) {
            // No down drawable is passed.
            super(up, null, checked);

            setName(names);
            setTransform(true);
            // Origin is set from the preferred size at construction so the pulse scales about the
            // centre.
            setOrigin(getPrefWidth()/2, getPrefHeight()/2);

            final Runnable animCB = new Runnable() { @Override public void run() {
                    handleClick();
                    // Events come back only after handleClick has run; the boolean it returns is
                    // not used here.
                    ch.uieventEnableAll(true);
                }
            };

            addListener( new SingleClickListener() {
                @Override public void onClicked(InputEvent event, float x, float y) {
                    ch.uieventEnableAll(false);
                    SoundManager.instance().click();
                    addAction(ClickAnimation.strongPulse(animCB));
                }
            });
        }

        /**
         * Called at the end of the pulse, not at the moment of the click.
         */
        protected abstract boolean handleClick();

}
