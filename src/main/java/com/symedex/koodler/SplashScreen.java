/*
 * Shows a splash image on a white screen, runs app start-up behind it, then fades into the drawing
 * screen. show() queues a sequence that fades the image in, opens a progress dialog, calls the
 * app's init, closes the dialog and then calls startTransition. That method waits for the sequence
 * to end and then installs a fade-out here and fade-ins on the drawing screen. From then on render
 * drives both screens through the Transitable calls until the fade-out switches screens.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SplashScreen extends BaseScreen implements Transitable {
    /**
     * Set by setTransition; it switches render from plain stage drawing to drawing both screens.
     */
    private boolean mIsTransiting = false;
    final MainScreen mDrawScreen;
    private Texture mSplashTexture;
    private final Table mSplashActor;
    private Stage mSplashStage;

    public SplashScreen(Koodler parent, MainScreen drawScreen) {
        super(parent);
        mDrawScreen = drawScreen;

        mSplashTexture = Resource.createSplashImage();
        mSplashActor = new Table();
        mSplashActor.add(new Image(mSplashTexture));
        mSplashActor.setFillParent(true);

        mSplashStage = new Stage();
        mSplashStage.addActor(mSplashActor);
    }

    final void startTransition() {
        // Actions.after holds the wrapped action until every action already on the stage root is
        // done, so the fade-out starts only after the show() sequence, including its last 0.2 s
        // delay.
        mSplashStage.addAction(Actions.after(new Action() {
            @Override
            public boolean act(float delta) {
                Action splashAction = Actions.sequence(
                    Actions.fadeOut(1.5f),
                    new Action() {
                        public boolean act(float delta) {
                            mKoodler.setScreen(mDrawScreen);
                            if (Koodler.platform().isBannerAdsEnabled()) {
                                Koodler.platform().showBannerAd(true);
                            }
                            // Returning false leaves this action unfinished, so the sequence never
                            // reports completion by itself.
                            return false;
                        }
                    }
                );
                SequenceAction drawAction = Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.fadeIn(1.25f, Interpolation.pow2In)
                );
                // A separate instance rather than reusing drawAction, since a scene2d action
                // belongs to one actor at a time.
                SequenceAction drawSecondAction = Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.fadeIn(1.25f, Interpolation.pow2In)
                );
                // This screen ignores the enter action, hence null.
                setTransition(splashAction, null);
                mDrawScreen.setTransition(drawAction, drawSecondAction);
                return true;
            }
        }));
    }

    @Override
    public void dispose() {
        super.dispose();
        mSplashStage.clear();
        mSplashTexture.dispose();
    }

    @Override
    public void hide() {
        // Hiding releases the texture and clears the stage, so this screen cannot be shown again.
        super.hide();
        dispose(); // cleanup
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The drawing screen is drawn first and the splash stage second, so the fading splash
        // blends over it.
        if (mIsTransiting) {
            mDrawScreen.transit(delta);
            transit(delta);
        } else {
            mSplashStage.act(delta);
            mSplashStage.draw();
        }
    }

    @Override
    public void setTransition(Action splashAction, Action drawAction) {
        // Actions go to the stage root, so the fade-out dims the whole splash table; the second
        // argument is not used here.
        mSplashStage.addAction(splashAction);
        mIsTransiting = true;
    }

    @Override
    public void show() {
        // Timing: 0.8 s fade-in, 0.2 s pause, dialog, init, 0.5 s pause, startTransition, 0.2 s
        // pause, and then the 1.5 s fade-out.
        super.show();

        //
        // Show actor
        //
        mSplashStage.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.fadeIn(0.8f, Interpolation.pow2In),
                Actions.delay(0.2f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        Koodler.platform().startProgressDialog();
                        return true;
                    }
                },
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // A sequence starts its next action one frame after the previous one ends,
                        // so init runs a frame after the dialog is requested and the dialog can
                        // appear first.
                        mKoodler.init();
                        Koodler.platform().dismissProgressDialog();
                        return true;
                    }
                },
                Actions.delay(0.5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        startTransition();
                        return true;
                    }
                },
                Actions.delay(0.2f)
            )
        );
    }

    @Override
    public void transit(float delta) {
        mSplashStage.act(delta);
        mSplashStage.draw();
    }
}
