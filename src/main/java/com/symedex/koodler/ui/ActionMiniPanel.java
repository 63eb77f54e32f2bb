/*
 * Builds the drawing screen's action bar: undo and redo buttons on either side of a central bar
 * holding layers, multi-draw and virtual-stylus buttons, with a canvas zoom indicator in a row
 * below. User input becomes calls on the CommandHandler, while setter and check methods let the
 * host push canvas state back into the layers panel. The expand and shrink calls animate undo and
 * redo between their table positions and a compact spot at the stage's left edge, and layout()
 * recomputes both targets. A help overlay can be shown and hidden, placing tips around the current
 * button positions.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.painter.Painter;

public class ActionMiniPanel extends MiniPanel
        implements HelpManager.HelpProvider,
        LayersControlPanel.LayersCommandHandler {
    final CommandHandler mCommandHandler;
    final LayersControlPanel mLayersPanel;
    final MultiDrawButton mMultiDrawButton;
    final Table mCentralBar;
    final MultiDrawPanel mMultiDrawPanel;
    final UndoButton mUndoButton;
    final RedoButton mRedoButton;
    final CanvasZoomIndicator mZoomIndicator;
    private final LayersButton mLayersButton;
    private final VirtualStylusButton mVirtualStylusButton;
    /**
     * Present only while help is showing: set by showHelp and cleared by hideHelp.
     */
    private HelpWidget mHelp;
    /**
     * Target x values for the undo and redo buttons, in this panel's coordinates, recomputed on
     * every layout(); they stay 0 until the first layout.
     */
    private float mExpandUndoX = 0;
    private float mShrinkUndoX = 0;
    private float mExpandRedoX = 0;
    private float mShrinkRedoX = 0;
    /**
     * Records whether shrink() was the last state change, so layout() can keep the buttons at
     * their compact positions after the table moves them back.
     */
    private boolean mShrank = false;
    /**
     * While true, layer mode and blending callbacks are not forwarded to the command handler;
     * merge and move-down callbacks ignore it.
     */
    private boolean mIgnoreCommand;

    public ActionMiniPanel(UIStage commandHandler) {
        super();
        mCommandHandler = commandHandler;
        // Suppresses command forwarding while the layers panel and buttons are built, so their
        // initial state is not sent back as user commands.
        mIgnoreCommand = true;

        // Panel for layers management
        mLayersButton = new LayersButton(this);
        mLayersPanel = new LayersControlPanel(mLayersButton,
                                              mCommandHandler,
                                              this);
        // The layers panel is added to the stage rather than to this table, so it is laid out
        // apart from the bar's cells.
        commandHandler.addActor(mLayersPanel);
        mLayersPanel.validate();

        mMultiDrawButton = new MultiDrawButton(this);
        mVirtualStylusButton = new VirtualStylusButton(this);

        // Gaps derive from the layers button width: with a width of 80, padding is 20, so the
        // central buttons are 10 apart and undo and redo sit 20 from the central bar.
        float padding = mLayersButton.getWidth() / 4f;
        mCentralBar = new Table();
        mCentralBar.add(mLayersButton).padRight(padding * 0.5f);
        mCentralBar.add(mMultiDrawButton).padRight(padding * 0.5f);
        mCentralBar.add(mVirtualStylusButton);

        mMultiDrawPanel = new MultiDrawPanel(this, mMultiDrawButton);
        // Added as a plain child rather than a table cell, so the Table does not lay it out;
        // layout() positions it by hand beside the multi-draw button.
        mCentralBar.addActor(mMultiDrawPanel);

        // Create the bar
        mUndoButton = new UndoButton(this);
        add(mUndoButton).padRight(padding);
        add(mCentralBar);
        mRedoButton = new RedoButton(this);
        add(mRedoButton).padLeft(padding);

        // Add the zoom indicator below
        row().padTop(mUndoButton.getPrefHeight() * 0.1f);
        mZoomIndicator = new CanvasZoomIndicator(commandHandler);
        add(mZoomIndicator).colspan(3);

        // Setting up the initial state of everything
        onUpdateUndoRedo(0, 0);
        mIgnoreCommand = false;
        Koodler.instance().addHelpProvider(this);
    }

    // ------------------------------------------------------------
    // Handlers for layers button
    // ------------------------------------------------------------
    @Override
    public void handleSetLayerMode(int layerID,
                                   boolean visible,
                                   float opacity) {
        if (!mIgnoreCommand) {
            mCommandHandler.cmdChangeLayerMode(layerID, visible, opacity);
        }
    }

    @Override
    public void handleSetLayerBlending(int layerID, int newMode) {
        if (!mIgnoreCommand) {
            mCommandHandler.cmdChangeLayerBlending(layerID, newMode);
        }
    }

    /**
     * Moves the layers panel's selection to match the canvas without echoing the change back as a
     * layer-mode command.
     */
    public void checkCanvasLayer(int layerID) {
        mIgnoreCommand = true;
        mLayersPanel.setActiveLayer(layerID);
        mIgnoreCommand = false;
    }

    public void checkCanvasLayerBlending(int layerID, int mode) {
        mLayersPanel.checkLayerBlending(layerID, mode);
    }

    @Override
    public boolean deactivate() {
        // Short-circuits: if the layers panel closes something, the multi-draw panel is left as is
        // on this call, so each call dismisses one level.
        return mLayersPanel.deactivate(true) || mMultiDrawPanel.deactivate();
    }

    /**
     * Fades the central bar back in over 0.4 s and slides undo and redo to the positions the table
     * gave them; the targets are read when the call is made, so a later layout during the move is
     * not followed.
     */
    public void expand() {
        mCentralBar.addAction(Actions.fadeIn(0.4f));
        mZoomIndicator.setHardHidden(false);
        mZoomIndicator.show();
        mUndoButton.addAction(Actions.moveTo(mExpandUndoX, mUndoButton.getY(),
                                             0.35f,
                                             Interpolation.fade));
        mRedoButton.addAction(Actions.moveTo(mExpandRedoX, mRedoButton.getY(),
                                             0.35f,
                                             Interpolation.fade));
        mShrank = false;
        mCentralBar.setTouchable(Touchable.childrenOnly);
    }

    public int getCanvasActiveLayer() {
        return mLayersPanel.getActiveLayer();
    }

    public int getCanvasLayerBlending(int layerID) {
        return mLayersPanel.getLayerBlending(layerID);
    }

    public float getCanvasLayerOpacity(int layerID) {
        return mLayersPanel.getLayerOpacity(layerID);
    }

    public int getCanvasNumLayers() {
        return mLayersPanel.getNumLayers();
    }

    public CanvasZoomIndicator getZoomIndicator() {
        return mZoomIndicator;
    }

    @Override
    public void handleLayerMergeDown(int layerID) {
        mCommandHandler.cmdMergeDownLayer(layerID);
    }

    @Override
    public void handleLayerMoveDown(int layerID) {
        mCommandHandler.cmdMoveDownLayer(layerID);
    }

    @Override
    public boolean hideHelp() {
        // Safe to reach with no help showing, since mHelp is then null and nothing is removed.
        removeActor(mHelp);
        mHelp = null;
        return true;
    }

    @Override
    public void layout() {
        // super.layout() puts undo and redo back at their cell positions, which is why the shrunk
        // positions are reapplied at the end.
        super.layout();

        // The multi-draw panel is centred half its preferred width to the right of the button's
        // left edge and half its height plus 30% of the button height below the button's bottom.
        float x = mMultiDrawButton.getX() + mMultiDrawPanel.getPrefWidth() * 0.5f;
        float y = mMultiDrawButton.getY() - mMultiDrawPanel.getPrefHeight() * 0.5f
                - mMultiDrawButton.getHeight() * 0.3f;
        mMultiDrawPanel.setPosition(x, y);

        // Read right after the table layout, so these are the cell positions the buttons return to
        // in expand().
        mExpandUndoX = mUndoButton.getX();
        mExpandRedoX = mRedoButton.getX();

        // Stage origin mapped into this panel, plus a tenth of the undo width. With the panel at
        // stage x 300 and a 100-wide button, undo goes to -190 locally and redo to -190 + 110 =
        // -80.
        mShrinkUndoX = stageToLocalCoordinates(new Vector2(0f,0f)).x + mUndoButton.getWidth() * 0.1f;
        mShrinkRedoX = mShrinkUndoX + mUndoButton.getWidth() * 1.1f;

        // Without this, any relayout while shrunk would snap the buttons back to the expanded
        // positions.
        if (mShrank) {
            mUndoButton.setX(mShrinkUndoX);
            mRedoButton.setX(mShrinkRedoX);
        }
    }

    public void onUpdateUndoRedo(int undoSteps, int redoSteps) {
        updateUndoRedo(mUndoButton, undoSteps);
        updateUndoRedo(mRedoButton, redoSteps);
    }

    public void resetToDefault() {
        mLayersPanel.resetToDefault();
    }

    public void resyncCanvasMode() {
        mLayersPanel.restoreCanvasMode();
    }

    public void setCanvasActiveLayer(int layerID) {
        mLayersPanel.setActiveLayer(layerID);
    }

    public void setCanvasLayerBlending(int layerID, int mode) {
        mLayersPanel.setLayerBlending(layerID, mode);
    }

    public void setCanvasLayerOpacity(int layerID, float value) {
        mLayersPanel.setLayerOpacity(layerID, value);
    }

    @Override
    public boolean showHelp() {
        // Each call adds a new HelpWidget and replaces the reference; hideHelp removes only the
        // latest one.
        addActor(mHelp = new HelpWidget(this));
        return true;
    }

    public void shrink() {
        // The central bar fades out faster (0.1 s) than the buttons slide (0.45 s) and stops
        // taking touches, so its hidden buttons cannot be tapped.
        mCentralBar.addAction(Actions.fadeOut(0.1f));
        mZoomIndicator.setHardHidden(true);
        mZoomIndicator.hide();
        mUndoButton.addAction(Actions.moveTo(mShrinkUndoX, mUndoButton.getY(),
                                             0.45f,
                                             Interpolation.fade));
        mRedoButton.addAction(Actions.moveTo(mShrinkRedoX, mRedoButton.getY(),
                                             0.45f,
                                             Interpolation.fade));
        mShrank = true;
        mCentralBar.setTouchable(Touchable.disabled);
    }

    /**
     * Clearing first stops a fade in progress from finishing after the new one; it also drops any
     * move started by expand or shrink on that button. A positive count makes the button visible
     * and fades it in over 0.5 s, and zero or a negative count fades it out over 0.1 s, then hides
     * it.
     */
    private void updateUndoRedo(Actor actor, int stepsCount) {
        actor.clearActions();
        if (stepsCount > 0) {
            actor.addAction(Actions.sequence(Actions.visible(true),
                                             Actions.fadeIn(0.5f)));
        } else {
            actor.addAction(Actions.sequence(Actions.fadeOut(0.1f),
                                             Actions.visible(false)));
        }
    }

    // --------------------------------------------------------------------------
    // Handlers for undo and redo actions
    // --------------------------------------------------------------------------
    final void handleRedoCmd() {
        mCommandHandler.cmdRedoDrawing();
    }

    final void handleUndoCmd() {
        mCommandHandler.cmdUndoDrawing();
    }

    /**
     * Overlay of help tips placed around the bar's buttons; undo and redo tips exist only if those
     * buttons were visible when it was made.
     */
    class HelpWidget
            extends WidgetGroup {
        final ActionMiniPanel panel;
        private HelpManager.Help mUndo;
        private HelpManager.Help mLayer;
        private HelpManager.Help mMultidrawer;
        private HelpManager.Help mStylus;
        private HelpManager.Help mRedo;

        public HelpWidget(ActionMiniPanel panel) {
            super();
            this.panel = panel;
            if (panel.mUndoButton.isVisible()) {
                mUndo = HelpManager.makeHelp(HelpManager.UNDO, HelpManager.Help.Anchor.E);
                addActor(mUndo);
            }
            mLayer = HelpManager.makeHelp(HelpManager.LAYER,
                                          HelpManager.Help.Anchor.NE);
            addActor(mLayer);

            mMultidrawer = HelpManager.makeHelp(HelpManager.MULTIDRAWER,
                                                HelpManager.Help.Anchor.N);
            addActor(mMultidrawer);

            mStylus = HelpManager.makeHelp(HelpManager.VIRTUAL_STYLUS,
                                           HelpManager.Help.Anchor.NW);
            addActor(mStylus);

            if (panel.mRedoButton.isVisible()) {
                mRedo = HelpManager.makeHelp(HelpManager.REDO, HelpManager.Help.Anchor.W);
                addActor(mRedo);
            }
        }

        @Override
        public void layout() {
            // The three always-present tips are laid out first so their preferred sizes are known
            // before positioning.
            mLayer.layout();
            mMultidrawer.layout();
            mStylus.layout();

            // All tips use the central bar's y as their base; the layer tip's anchor size also
            // offsets the multi-draw tip, putting it one anchor lower than the layer tip.
            float anchorSize = mLayer.getAnchorSize();
            float y = panel.mCentralBar.getY();

            if (mUndo != null) {
                mUndo.layout();
                // The undo tip's right edge meets the undo button's left edge, and the redo tip
                // starts at the redo button's right edge.
                mUndo.setPosition(panel.mUndoButton.getX() - mUndo.getPrefWidth(), y);
            }
            mLayer.setPosition(panel.mCentralBar.getX() - mLayer.getPrefWidth(),
                               y - mLayer.getPrefHeight());
            // Centred under the central bar: the x offset is half the difference between the bar
            // width and the tip width.
            mMultidrawer
                    .setPosition(panel.mCentralBar.getX()
                                         + 0.5f * (panel.mCentralBar.getPrefWidth() - mMultidrawer.getPrefWidth()),
                                 y - mLayer.getPrefHeight() - anchorSize);
            mStylus.setPosition(panel.mCentralBar.getX()
                                        + panel.mCentralBar.getPrefWidth(),
                                y - mStylus.getPrefHeight());
            if (mRedo != null) {
                mRedo.layout();
                mRedo.setPosition(panel.mRedoButton.getX() + panel.mRedoButton
                                          .getPrefWidth(), y);
            }
        }
    }

    class LayersButton
            extends Button {
        final ActionMiniPanel panel;
        /**
         * Set on each accepted touch-down and cleared by a delayed action 0.45 s later.
         */
        boolean mTouched = false;

        public LayersButton(final ActionMiniPanel panel) {
            super(Resource.instance().getDrawable("layer-2"));
            this.panel = panel;
            final Runnable enabler = new Runnable() {
                @Override
                public void run() {
                    mTouched = false;
                }
            };
            // Intercept the event...
            addCaptureListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event,
                                         float x,
                                         float y,
                                         int pointer,
                                         int button) {
                    // Any touch within 0.45 s of an accepted one is cancelled, so quick repeat
                    // taps do not toggle the button again. Returning false leaves the touch to the
                    // button's own listeners.
                    if (mTouched) {
                        event.cancel();
                    } else {
                        mTouched = true;
                        addAction(Actions.sequence(
                                Actions.delay(0.45f),
                                Actions.run(enabler)));
                    }
                    return false;
                }
            });

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event,
                                    Actor actor) {
                    if (isChecked()) {
                        panel.mMultiDrawButton.setChecked(false);
                        // The multi-draw popup is closed first; the layers panel is then shown
                        // only from the callback passed to uieventHideAll.
                        panel.mCommandHandler.uieventHideAll(true, new Runnable() {
                            @Override
                            public void run() {
                                panel.mLayersPanel.show();
                            }
                        });
                    } else {
                        panel.mLayersPanel.hide();
                    }
                }
            });
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    panel.mCommandHandler.uieventActivateHelp(false);
                    SoundManager.instance().click();
                }
            });
        }

        @Override
        public void setChecked(boolean isChecked) {
            // Checking is always applied, but unchecking is ignored during the 0.45 s touch
            // window, so a call arriving just after a tap cannot undo the tap's check.
            if (isChecked || !mTouched) {
                super.setChecked(isChecked);
            }
        }
    }

    class MultiDrawButton
            extends Button {
        final ActionMiniPanel panel;

        public MultiDrawButton(final ActionMiniPanel panel) {
            super(Resource.instance().getDrawable("multidraw"));
            this.panel = panel;
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event,
                                    Actor actor) {
                    // The zoom indicator is hidden while the multi-draw popup is open and shown
                    // again when it closes.
                    if (isChecked()) {
                        panel.mZoomIndicator.hide();
                        panel.mMultiDrawPanel.show();
                    } else {
                        panel.mMultiDrawPanel.hide();
                        panel.mZoomIndicator.show();
                    }
                }
            });
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    panel.mCommandHandler.uieventActivateHelp(false);
                    SoundManager.instance().click();
                }
            });
        }
    }

    class MultiDrawPanel
            extends Table {
        final ActionMiniPanel panel;
        final Button mHostButton;

        public MultiDrawPanel(final ActionMiniPanel panel,
                              final Button hostButton) {
            super();
            this.panel = panel;
            mHostButton = hostButton;
            Button addReflector = new Button(Resource.instance().getDrawable("multidraw-add-reflector"));
            Button addCloner = new Button(Resource.instance().getDrawable("multidraw-add-cloner"));

            add(addReflector);
            row();
            add(addCloner);
            // Unchecking the host button fires its change listener, which hides this panel and
            // restores the zoom indicator, so each add closes the popup.
            addReflector.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    SoundManager.instance().click();
                    panel.mCommandHandler.cmdAddReflector();
                    hostButton.setChecked(false);
                }
            });

            addCloner.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    SoundManager.instance().click();
                    panel.mCommandHandler.cmdAddCloner();
                    hostButton.setChecked(false);
                }
            });
            // Starts hidden; it only appears when the multi-draw button is checked.
            hide();
        }

        /**
         * Returns true only when it had to close the popup, letting ActionMiniPanel.deactivate
         * report whether anything was dismissed.
         */
        public boolean deactivate() {
            if (mHostButton.isChecked()) {
                mHostButton.setChecked(false);
                return true;
            }
            return false;
        }

        public void hide() {
            setVisible(false);
        }

        public void show() {
            setVisible(true);
        }
    }

    class RedoButton
            extends ImageButton {
        final ActionMiniPanel panel;

        public RedoButton(final ActionMiniPanel panel) {
            super(Resource.instance().getDrawable("redo"));
            this.panel = panel;
            // Transform is enabled and the origin placed at the centre so actions that change
            // scale or rotation pivot on the button's middle.
            setTransform(true);
            setOrigin(getWidth() / 2f, getHeight() / 2f);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    // Taps are ignored when there is nothing to redo, even if the button is still
                    // visible during its fade-out.
                    if (Painter.numRedos() > 0) {
                        SoundManager.instance().click();
                        panel.mCommandHandler.uieventActivateHelp(false);
                        addAction(ClickAnimation.pulse());
                        handleRedoCmd();
                    }
                }
            });
        }
    }

    class UndoButton
            extends ImageButton {
        final ActionMiniPanel panel;

        public UndoButton(final ActionMiniPanel panel) {
            super(Resource.instance().getDrawable("undo"));
            this.panel = panel;
            setTransform(true);
            setOrigin(getWidth() / 2f, getHeight() / 2f);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    // Taps are ignored when there is nothing to undo, so no sound, pulse or
                    // command fires for a button fading out.
                    if (Painter.numUndos() > 0) {
                        SoundManager.instance().click();
                        panel.mCommandHandler.uieventActivateHelp(false);
                        addAction(ClickAnimation.pulse());
                        handleUndoCmd();
                    }
                }
            });
        }
    }

    class VirtualStylusButton
            extends Button {
        final ActionMiniPanel panel;

        public VirtualStylusButton(final ActionMiniPanel panel) {
            super(Resource.instance().getDrawable("virtual-stylus"));
            this.panel = panel;
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event,
                                    float x,
                                    float y) {
                    panel.mCommandHandler.uieventActivateHelp(false);
                    SoundManager.instance().click();
                    // Toggles the stylus: an active one is deleted right here, while turning it on
                    // goes through the command handler.
                    if (VirtualStylus.isOn()) {
                        VirtualStylus.instance().delete();
                    } else {
                        panel.mCommandHandler.cmdEnableVirtualStylus();
                    }
                }
            });
        }
    }
}
