/*
 * Builds a libGDX scene2d panel that lets the user pick which of three painting layers is active
 * and adjust each layer's opacity, blending mode and order. The panel stacks one LayerControl row
 * per layer, top layer first, and joins their layer buttons in one ButtonGroup so that, once
 * built, one layer button is checked at a time. Clicks on a row's buttons and option popups are
 * forwarded to the LayersCommandHandler, and the public get/set methods let outside code read or
 * restore the same state. show and hide slide the panel between two positions computed in layout;
 * previews are renewed on show and disposed while hidden. A HelpWidget places help bubbles next to
 * the buttons of the active row.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.painter.Painter;

/**
 * Registered as a TOPIC help provider in the constructor; showHelp and hideHelp add and remove a
 * HelpWidget child.
 */
public class LayersControlPanel extends Table implements HelpManager.HelpProvider {
    
    final CommandHandler        mCommandHandler; // for persistent data and settings
    final LayersCommandHandler  mLayersCommandHandler; // to change layer mode
    
    /**
     * The button that opens the panel. deactivate treats its checked state as "panel active", and
     * syncHostButton swaps its up drawable to show the active layer.
     */
    final Button                mHostButton;
    /**
     * Indexed by layer number, 0 at the bottom to 2 at the top. Once the constructor returns, all
     * three entries are set, and most methods index or iterate it without null checks.
     */
    final LayerControl          mLayers[];
    private final ButtonGroup<Button>   mLayerButtonGroup;
    /**
     * Both positions are recomputed in every layout. They share one centred x; the hidden y lies
     * above the stage's top edge.
     */
    private Vector2             mHidePos = new Vector2();
    private Vector2             mShowPos = new Vector2();
    /**
     * Non-null only while the help overlay is attached.
     */
    private HelpWidget          mHelp;
    
    public LayersControlPanel(Button hostButton,
            CommandHandler commandHandler,
            LayersCommandHandler layersCommandHandler) {
        mCommandHandler = commandHandler;
        mLayersCommandHandler = layersCommandHandler;
        mHostButton = hostButton;
        mLayers = new LayerControl[3];
        mLayerButtonGroup = new ButtonGroup<Button>();
        // With the default minimum of one, ButtonGroup.add would check the first button added.
        // That would fire its change listener while the other rows don't yet exist, so the minimum
        // is zero while the rows are built.
        mLayerButtonGroup.setMinCheckCount(0);
        
        // Padding is 0.04 inch in pixels, so it scales with screen density; the top gets twice as
        // much.
        final float padding = 0.04f * Koodler.platform().getPixelsPerInch();
        pad(2 * padding, padding, padding, padding);
        
        // Rows are added from the top layer down, so layer 2 ends up in the table's first row.
        LayerControl control = mLayers[2] = new LayerControl(this, 2, mLayerButtonGroup);
        add(control);
        row();
        control = mLayers[1] = new LayerControl(this, 1, mLayerButtonGroup);
        add(control);
        row();
        control = mLayers[0] = new LayerControl(this, 0, mLayerButtonGroup);
        add(control);
        
        // With all buttons added, the group now requires exactly one checked layer. Checking layer
        // 2 makes it the initial active layer and runs its change listener, which highlights the
        // row and sets the host button icon.
        mLayerButtonGroup.setMinCheckCount(1);
        mLayerButtonGroup.setMaxCheckCount(1);
        mLayers[2].enable(true);
        
        // On screen resize, each preview is rescaled to one twelfth of the new screen size, and
        // the panel is invalidated so its size and positions are recomputed.
        Koodler.addListener(new Koodler.ResizeListener() {
            @Override
            public void onResize(float screenWidth, float screenHeight) {
                mLayers[2].resize(screenWidth, screenHeight);
                mLayers[1].resize(screenWidth, screenHeight);
                mLayers[0].resize(screenWidth, screenHeight);
                LayersControlPanel.this.invalidate();
            }
        });
        // The light gray tint is drawn at half alpha by drawBackground. The panel stays invisible
        // until show is called.
        setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        setColor(Color.LIGHT_GRAY);
        setVisible(false);
        Koodler.instance().addHelpProvider(this, HelpManager.ProviderType.TOPIC);
    }

    // called by layer options
    final void deactivateSubOptions() {
        // In each row, unchecks whichever of blending, edit or finishing is checked, and the
        // button's change handler then hides its popup. The null check matters because a layer
        // button's change listener can call this while mLayers is only partly filled.
        for (LayerControl l : mLayers) {
            if (l != null) {
                l.deactiveUI();
            }
        }
    }

    /**
     * Updates only the stored blending value and icon of the row. Unlike setLayerBlending, it does
     * not notify the command handler. An index out of range trips the assert when assertions are
     * on and is otherwise ignored.
     */
    public void checkLayerBlending(int layer, int blending) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            mLayers[layer].checkBlending(blending);
        }
    }

    /** 
     * Deactivate the LayersControlPanel.
     * 
     * @return  true if the panel was active
     */
    public boolean deactivate(boolean withAnimation) {
        // Unchecking the host button is the only change made to the panel here. With animation,
        // the command handler's uieventHideAll(false, null) is also called. Returns false and does
        // nothing when the host button is already unchecked.
        if (mHostButton.isChecked()) {
            mHostButton.setChecked(false);
            if (withAnimation) {
                mCommandHandler.uieventHideAll(false, null);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The panel background is drawn at half the inherited alpha.
        super.drawBackground(batch, 0.5f * parentAlpha, x, y);
    }

    public int getActiveLayer() {
        // Scans from layer 0 upward and returns the first row whose layer button is checked.
        // Because the group keeps one button checked, the result is unique. If none is checked,
        // the assert fires, and without assertions the top layer, 2, is returned.
        for (LayerControl l : mLayers) {
            if (l.isActive()) return l.getLayerIndex();
        }
        assert(false);
        return mLayers.length - 1;
    }

    /**
     * An index out of range yields 0, the "Over" mode value used by BlendingOptions.
     */
    public int getLayerBlending(int layer) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            return mLayers[layer].getBlending();
        }
        return 0;
    }

    /**
     * An index out of range yields 1, fully opaque.
     */
    public float getLayerOpacity(int layer) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            return mLayers[layer].getOpacity();
        }
        return 1f;
    }

    public int getNumLayers() {
        return mLayers.length;
    }

    public void hide() {
        // Slides to the hidden position over 0.2 seconds. Popups are closed, previews released and
        // the panel made invisible only after the move ends, so the panel stays drawn during the
        // slide.
        addAction(Actions.sequence(Actions.moveTo(mHidePos.x, mHidePos.y, 0.2f),
           // turn off unattended options when done 
           Actions.run(new Runnable() {
            @Override
            public void run() {
                deactivateSubOptions();
                mLayers[2].dispose();
                mLayers[1].dispose();
                mLayers[0].dispose();
                setVisible(false);
            }
        })));
    }

    @Override
    public boolean hideHelp() {
        // Returns true whether or not help was showing.
        if (mHelp != null) {
            removeActor(mHelp);
            mHelp = null;
        }
        return true;
    }

    @Override
    public void layout() {
        // refresh the layers' previews
        for (LayerControl l : mLayers) {
            l.renew();
        }
        
        // The panel always takes its preferred size. The position math below needs it on a stage,
        // because getStage() is dereferenced.
        setSize(getPrefWidth(), getPrefHeight());
        
        // place the panel out of screen when hidden
        Stage stage = getStage();
        // Centred horizontally. Shown, its top edge meets the stage top; hidden, its bottom sits
        // 10% of its height above the stage top. Example: stage height 1000, preferred height 300
        // gives shown y 700 and hidden y 1030.
        mShowPos.x = mHidePos.x = (stage.getWidth() - getPrefWidth()) * 0.5f;
        mShowPos.y = stage.getHeight() - getPrefHeight();
        mHidePos.y = stage.getHeight() + 0.1f * getPrefHeight();
        // Snaps to the position that matches the current visibility, so a relayout keeps a hidden
        // panel off screen.
        if (isVisible()) {
            setPosition(mShowPos.x, mShowPos.y);
        } else {
            setPosition(mHidePos.x, mHidePos.y);
        }
        
        super.layout();

        if (!isVisible()) {
            // release the layer previews while hidden
            for (LayerControl l : mLayers) {
                l.dispose();
            }
        }
        validate();
    }

    /**
     * Resets all layers to default opacity and blending.
     */
    public void resetToDefault() {
        // setOpacity(1f) selects the fully visible mode, and setBlending(0) selects Over. Both
        // send the change on to the command handler.
        for (LayerControl l : mLayers) {
            if (l != null) {
                l.setOpacity(1f);
                l.setBlending(0);
            }
        }
    }

    public void restoreCanvasMode() {
        // Re-sends each row's mode and opacity to the handler through VisibilityButton.apply.
        // Blending is not re-sent here.
        for (LayerControl l : mLayers) {
            l.apply();
        }
    }

    public void setActiveLayer(int layer) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            // Checking this layer button makes the group uncheck the previously active one. Both
            // change listeners run, moving the highlight and the host icon.
            mLayers[layer].enable(true);
        }
    }

    public void setLayerBlending(int layer, int blending) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            mLayers[layer].setBlending(blending);
        }
    }

    public void setLayerOpacity(int layer, float alpha) {
        assert ((layer >= 0) && (layer < mLayers.length));
        if ((layer >= 0) && (layer < mLayers.length)) {
            mLayers[layer].setOpacity(alpha);
        }
    }

    public void show() {
        // layout previews
        validate();
        mLayers[2].renew();
        mLayers[1].renew();
        mLayers[0].renew();
        // Always starts from the hidden position, then slides into view over 0.2 seconds.
        setPosition(mHidePos.x, mHidePos.y);
        setVisible(true);
        addAction(Actions.moveTo(mShowPos.x, mShowPos.y, 0.2f));
        Koodler.instance().getUIStage().showHelpMiniPanel();
    }

    @Override
    public boolean showHelp() {
        // Help is attached only while the panel is visible. Otherwise returns false and leaves
        // mHelp unchanged.
        if (isVisible()) {
            addActor(mHelp = new HelpWidget(this));
            return true;
        }
        return false;
    }

    /**
     * Receives every layer change the panel makes.
     */
    public interface LayersCommandHandler {
        /** 
         * Sets the mode of a layer.
         * @param layer layer index
         * @param selected whether active layer 
         * @param alpha layer opacity
         */
        public void             handleSetLayerMode(int layer, boolean selected, float alpha);
        /**
         * Blending values used by the panel: 0 Over, 1 Mask, 2 Inverse Mask.
         */
        public void             handleSetLayerBlending(int layer, int blending);
        /**
         * Called by the edit options with the row's layer index.
         */
        public void             handleLayerMoveDown(int layer);
        public void             handleLayerMergeDown(int layer);
    }

    /**
     * Holds five help bubbles and positions them over the panel's rows. Its layout reads the rows'
     * current positions and the active layer.
     */
    static class HelpWidget extends WidgetGroup {
        final LayersControlPanel    panel;
        
        /**
         * Created with a null anchor, unlike the other four bubbles.
         */
        private HelpManager.Help    mActive = HelpManager.makeHelp(HelpManager.LAYER_ACTIVE, null);
        private HelpManager.Help    mOpacity;
        private HelpManager.Help    mBlending;
        private HelpManager.Help    mEdit;
        private HelpManager.Help    mFinishing;
        
        public HelpWidget(LayersControlPanel panel) {
            this.panel = panel;
            addActor(mActive);
            mOpacity = HelpManager.makeHelp(HelpManager.LAYER_OPACITY, HelpManager.Help.Anchor.N);
            addActor(mOpacity);
            mBlending = HelpManager.makeHelp(HelpManager.LAYER_BLENDING, HelpManager.Help.Anchor.NE);
            addActor(mBlending);
            mEdit = HelpManager.makeHelp(HelpManager.LAYER_EDIT, HelpManager.Help.Anchor.N);
            addActor(mEdit);
            mFinishing = HelpManager.makeHelp(HelpManager.LAYER_FINISHING, HelpManager.Help.Anchor.NW);
            addActor(mFinishing);
        }

        @Override
        public void layout() {
            // Each bubble is laid out first so that the preferred sizes read below are current.
            mActive.layout();
            mOpacity.layout();
            mBlending.layout();
            mEdit.layout();
            mFinishing.layout();
            
            // A row is a direct child of the panel, so its x and y are already in panel
            // coordinates. The bubble sits just left of the active row, centred vertically on it.
            LayerControl control = panel.mLayers[panel.getActiveLayer()];
            
            Vector2 pos = new Vector2();
            pos.x = control.getX() - mActive.getPrefWidth();
            pos.y = control.getY() + (control.getPrefHeight() - mActive.getPrefHeight()) * 0.5f;
            mActive.setPosition(pos.x, pos.y);
            
            // Always anchored on the bottom row's visibility button, whichever layer is active.
            // The bubble is centred on the button and placed just below it.
            control = panel.mLayers[0];
            Button button = control.mVisibilityButton;
            pos.x = button.getX() + (button.getPrefWidth() - mOpacity.getPrefWidth()) * 0.5f;
            pos.y = button.getY() - mOpacity.getPrefHeight();
            // Button coordinates are relative to the button's parent, so pos is converted into
            // panel coordinates before it is used.
            button.getParent().localToAscendantCoordinates(panel, pos);
            mOpacity.setPosition(pos.x, pos.y);
            
            control = panel.mLayers[panel.getActiveLayer()];
            button = control.mBlendingButton;
            // The bubble's right edge lines up with the centre of the active row's blending
            // button, matching its NE anchor.
            pos.x = button.getX() + button.getPrefWidth() * 0.5f - mBlending.getPrefWidth();
            pos.y = button.getY() - mBlending.getPrefHeight();
            button.getParent().localToAscendantCoordinates(panel, pos);
            mBlending.setPosition(pos.x, pos.y);
            
            button = control.mEditButton;
            // Centred horizontally under the edit button.
            pos.x = button.getX() + (button.getPrefWidth() - mEdit.getPrefWidth()) * 0.5f;
            pos.y = button.getY() - mEdit.getPrefHeight();
            button.getParent().localToAscendantCoordinates(panel, pos);
            mEdit.setPosition(pos.x, pos.y);
            
            button = control.mFinishingButton;
            // x is the midpoint between the finishing button's right edge and the clone button's
            // left edge. Example: finishing at x 100 with width 40 and clone at x 150 gives 145.
            pos.x = button.getX() + button.getPrefWidth();
            pos.y = button.getY() - mFinishing.getPrefHeight();
            button = control.mCloneFinishingButton;
            pos.x = 0.5f * (pos.x + button.getX());
            button.getParent().localToAscendantCoordinates(panel, pos);
            mFinishing.setPosition(pos.x, pos.y);
        }
    }

    /**
     * One row of the panel: visibility button, layer preview button, and a table of control
     * buttons, plus two option popups placed by hand.
     */
    static class LayerControl extends Table {
        /**
         * Previews are one twelfth of the canvas size at first, and of the screen size after a
         * resize.
         */
        static final float      LAYER_ICON_RESIZER = 1f / 12f;
        
        final LayersControlPanel    panel;
        final int                   mLayer; // 0, 1 or 2 from bottom to top
        final LayerButton           mLayerButton;
        final VisibilityButton      mVisibilityButton;
        final Table                 mControlButtons;
        final BlendingButton        mBlendingButton;
        final LayerEditButton       mEditButton;
        final LayerFinishingButton  mFinishingButton;
        final LayerCloneFinishingButton  mCloneFinishingButton;
        final BlendingOptions       mBlendingOptions;
        final LayerEditOptions      mEditOptions;
        private final ButtonGroup<Button>   mControlButtonGroup;
        private boolean             mHighlighted;

        public LayerControl(LayersControlPanel panel, int layer, ButtonGroup layers) {
            this.panel = panel;
            // Example: a 1200×800 canvas gives a 100×66 preview, since the cast truncates.
            final int w = (int)(Painter.getCanvasWidth() * LAYER_ICON_RESIZER);
            final int h = (int)(Painter.getCanvasHeight() * LAYER_ICON_RESIZER);
            
            mLayer = layer;
            if (mLayer == 2) {
                mLayerButton = new LayerButton(this, 2, w, h);
            } else if (mLayer == 1) {
                mLayerButton = new LayerButton(this, 1, w, h);
            } else {
                assert(mLayer == 0);
                mLayerButton = new LayerButton(this, 0, w, h);
            }
            
            mVisibilityButton = new VisibilityButton(this);
            
            // All spacing in the row is scaled from half the visibility button's width.
            final float padding = 0.5f * mVisibilityButton.getPrefWidth();
            add(mVisibilityButton).padLeft(0.6f * padding);
            add(mLayerButton).pad(0.25f * padding, padding, 0.25f * padding, padding);
            mControlButtons = new Table();
            add(mControlButtons).padRight(0.4f * padding);
            mControlButtons.defaults().padRight(padding * 0.5f);
            
            mBlendingButton = new BlendingButton(this);
            mControlButtons.add(mBlendingButton);
            mEditButton = new LayerEditButton(this);
            mControlButtons.add(mEditButton);
            mFinishingButton = new LayerFinishingButton(this);
            mControlButtons.add(mFinishingButton);
            mCloneFinishingButton = new LayerCloneFinishingButton(this);
            mControlButtons.add(mCloneFinishingButton);
            
            // The popups are added with addActor rather than add, so the table's cells ignore
            // them; each popup sets its own position in its layout.
            mBlendingOptions = new BlendingOptions(this);
            addActor(mBlendingOptions);
            mEditOptions = new LayerEditOptions(this);
            addActor(mEditOptions);
            
            // At most one of blending, edit and finishing can be checked, and none is required.
            // The clone button stays outside the group.
            mControlButtonGroup = new ButtonGroup<Button>();
            mControlButtonGroup.setMaxCheckCount(1);
            mControlButtonGroup.setMinCheckCount(0);
            mControlButtonGroup.add(mBlendingButton);
            mControlButtonGroup.add(mEditButton);
            mControlButtonGroup.add(mFinishingButton);

            // Resets to fully visible and calls apply, so the handler hears about each layer as it
            // is built. At this point the layer button is not yet checked.
            mVisibilityButton.setVisible();
            // Control buttons stay hidden until this row's layer button is checked.
            mControlButtons.setVisible(false);
            // The bottom layer offers no blending or edit. Those buttons are hidden and
            // untouchable but keep their cells in the table.
            if (mLayer == 0) {
                mBlendingButton.setTouchable(Touchable.disabled);
                mBlendingButton.setVisible(false);
                mEditButton.setTouchable(Touchable.disabled);
                mEditButton.setVisible(false);
            }
            layers.add(mLayerButton);
            
            setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
            setColor(Color.WHITE); // starting color 
            setTouchable(Touchable.enabled);
            // A click anywhere on the row selects its layer, unless a child already handled the
            // event or the layer is already selected.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!event.isHandled() && !mLayerButton.isChecked()) {
                        SoundManager.instance().click();
                        mLayerButton.setChecked(true);
                    }
                }
            });
            enableHighlight(false);
        }

        public void apply() {
            mVisibilityButton.apply();
        }
        
        public void checkBlending(int blending) {
            mBlendingOptions.checkBlending(blending);
        }

        public void deactiveUI() {
            // Unchecking fires the button's change handler, which hides the matching popup.
            Button b = mControlButtonGroup.getChecked();
            if (b != null) {
                b.setChecked(false);
            }
        }

        public void dispose() {
            mLayerButton.dispose();
        }

        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            // semi-transparent
            super.drawBackground(batch, parentAlpha * (mHighlighted ? 0.85f : 0.75f), x, y);
        }

        public void enable(boolean checked) {
            mLayerButton.setChecked(checked);
        }

        /**
         * toFront and toBack change this row's draw order among the panel's children, so anything
         * the highlighted row draws outside its bounds appears over the other rows.
         */
        public void enableHighlight(boolean enable) {
            mHighlighted = enable;
            if (enable) {
                toFront();
                setColor(Color.ORANGE);
            } else {
                toBack();
                setColor(Color.LIGHT_GRAY);
            }
        }

        public int getBlending() {
            return mBlendingButton.getBlending();
        }

        public int getLayerIndex() {
            return mLayer;
        }

        public float getOpacity() {
            return mVisibilityButton.getOpacity();
        }

        @Override
        public void invalidate() {
            super.invalidate();
            // These fields are null during construction, when Table.add already calls invalidate.
            // Forwarding the call makes the popups recompute their positions.
            if (mBlendingOptions != null) {
                mBlendingOptions.invalidate();
            }
            if (mEditOptions != null) {
                mEditOptions.invalidate();
            }
        }

        public boolean isActive() {
            return mLayerButton.isChecked();
        }

        @Override
        public void layout() {
            super.layout();
            // After normal table layout, the row is shifted left by the visibility button's width
            // plus half the preview width. Example: widths 40 and 100 move it 90 left.
            setX(getX() - mVisibilityButton.getPrefWidth() - mLayerButton.getPrefWidth() / 2f);
        }

        /** Delegates to the layer preview layer image */
        public void renew() {
            mLayerButton.renew();
        }
        
        public void resize(float screenWidth, float screenHeight) {
            // Example: a 1920×1080 screen gives 160×90 previews.
            mLayerButton.resize((int) (screenWidth * LAYER_ICON_RESIZER),
                    (int) (screenHeight * LAYER_ICON_RESIZER));
            invalidate();
        }

        public void setBlending(int blending) {
            mBlendingOptions.setBlending(blending);
        }

        public void setOpacity(float alpha) {
            mVisibilityButton.setOpacity(alpha);
        }

        /**
         * Image button.
         */
        static class BaseButton extends Button {
            /**
             * Plays the click sound and calls onClicked on each click. Every checked-state change,
             * including a programmatic setChecked, is passed to onChanged.
             */
            final LayerControl control;
            
            public BaseButton(LayerControl control, String fileName) {
                super(Resource.instance().getDrawable(fileName));
                this.control = control;
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundManager.instance().click();
                        onClicked();
                    }
                });
                addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        onChanged(isChecked());
                    }
                });
            }

            protected void onChanged(boolean checked) {
            }

            protected void onClicked() {
            }
        }

        /**
         Blending mode.
         */
        static class BlendingButton extends BaseButton {
            
            final LayerControl control;
            
            /**
             * 0 Over, 1 Mask, 2 Inverse Mask. This only stores the value; the icon is set by
             * BlendingOptions.
             */
            int mBlending = 0;
            
            public BlendingButton(LayerControl control) {
                super(control, "layer-mode-onto");
                this.control = control;
            }

            public int getBlending() {
                return mBlending;
            }

            @Override
            protected void onChanged(boolean checked) {
                // The popup is visible exactly while this button is checked.
                control.mBlendingOptions.setVisible(checked);
            }

            public void setBlending(int blending) {
                mBlending = blending;
            }
        }

        /** 
         Blending mode options.
         */
        static class BlendingOptions extends VerticalGroup {
            
            final LayerControl      control;
            OptionButton            mOver;
            OptionButton            mMask;
            OptionButton            mInvMask;
            
            public BlendingOptions(LayerControl control) {
                this.control = control;
                
                // Each option notifies the handler, copies its own image into the blending
                // button's up drawable, stores the value, and unchecks the blending button, which
                // closes the popup.
                mOver = new OptionButton(control, "layer-mode-onto", "Over") {
                    @Override
                    protected boolean handleClick() {
                        control.panel.mLayersCommandHandler.handleSetLayerBlending(control.mLayer, 0);
                        control.mBlendingButton.getStyle().up = this.getStyle().imageUp;
                        control.mBlendingButton.setBlending(0);
                        control.mBlendingButton.setChecked(false);
                        return true;
                    }
                };
                mMask = new OptionButton(control, "layer-mode-mask", "Mask") {
                    @Override
                    protected boolean handleClick() {
                        control.panel.mLayersCommandHandler.handleSetLayerBlending(control.mLayer, 1);
                        control.mBlendingButton.getStyle().up = this.getStyle().imageUp;
                        control.mBlendingButton.setBlending(1);
                        control.mBlendingButton.setChecked(false);
                        return true;
                    }
                };
                mInvMask = new OptionButton(control, "layer-mode-invmask", "Inverse Mask") {
                    @Override
                    protected boolean handleClick() {
                        control.panel.mLayersCommandHandler.handleSetLayerBlending(control.mLayer, 2);
                        control.mBlendingButton.getStyle().up = this.getStyle().imageUp;
                        control.mBlendingButton.setBlending(2);
                        control.mBlendingButton.setChecked(false);
                        return true;
                    }
                };

                addActor(mOver);
                // The two mask options may be wrapped in a FeatureLock, depending on
                // FeatureLock.isFeatureLockEnabled(2, 330, 0). Over is never wrapped.
                addActor(lock(mMask, 2, 330));
                addActor(lock(mInvMask, 2, 330));
                setVisible(false);
            }

            private Actor lock(Button delegate, int feature, int level) {
                // Returns either the wrapper or the button itself, ready to add to the group.
                if (FeatureLock.isFeatureLockEnabled(feature, level, 0)) {
                    return new FeatureLock(delegate, feature, level, 0);
                }
                return delegate;
            }

            /**
             * Any value other than 1 or 2 shows the Over icon but is stored unchanged. Example: 5
             * stores 5 and shows Over.
             */
            public void checkBlending(int blending) {
                control.mBlendingButton.setBlending(blending);
                switch (blending) {
                    case 1:
                        control.mBlendingButton.getStyle().up = mMask.getStyle().imageUp;
                        break;
                    case 2:
                        control.mBlendingButton.getStyle().up = mInvMask.getStyle().imageUp;
                        break;
                    default:
                        control.mBlendingButton.getStyle().up = mOver.getStyle().imageUp;
                        break;
                }
            }
            
            @Override
            public void layout() {
                super.layout();
                
                Vector2 pos = new Vector2(0, 0);
                // Places the popup's origin at the blending button's horizontal centre, a quarter
                // of the button's height below its bottom, converted through stage coordinates
                // into the row's coordinates.
                pos = control.mBlendingButton.localToStageCoordinates(pos);
                getParent().stageToLocalCoordinates(pos);
                setPosition(pos.x + control.mBlendingButton.getWidth() / 2f,
                        pos.y - control.mBlendingButton.getHeight() / 4f);
            }
            
            public void setBlending(int blending) {
                // Notifies the handler, then updates the value and icon. Unlike an option click,
                // it leaves the blending button's checked state alone.
                control.panel.mLayersCommandHandler.handleSetLayerBlending(control.mLayer, blending);
                checkBlending(blending);
            }
        }

        static class LayerButton extends LayerIcon {
            
            final   LayerControl    control;
            int                     mLayer;

            public LayerButton(LayerControl controlPanel, int layer, int width, int height) {
                super(layer, width, height);
                this.control = controlPanel;
                this.mLayer = layer;

                addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // When checked, this row becomes the active layer. All popups in every row
                        // are closed, this row's mode is re-sent now that it is active, the row is
                        // highlighted, and the host icon is updated. When unchecked, only the
                        // highlight is removed.
                        if (isChecked()) {
                            control.panel.deactivateSubOptions();
                            control.mVisibilityButton.apply();
                            control.enableHighlight(true);
                            syncHostButton();
                        } else {
                            control.enableHighlight(false);
                        }
                        // Only the active row shows its control buttons.
                        control.mControlButtons.setVisible(isChecked());
                    }
                });
                
                // Only the sound is played here; checking is handled by the button and its group.
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundManager.instance().click();
                    }
                });
            }

            // called by onChanged
            final void syncHostButton() {
                String fileNames[] = {
                        "layer-0",
                        "layer-1",
                        "layer-2"
                };
                // mLayer indexes fileNames directly, so it must be 0, 1 or 2.
                control.panel.mHostButton.getStyle().up = Resource.instance()
                        .getDrawable(fileNames[mLayer]);
            }

        }

        static class LayerCloneFinishingButton extends BaseButton {
            final LayerControl control;

            public LayerCloneFinishingButton(LayerControl control) {
                super(control, "layer-fx-plus");
                this.control = control;
            }
            
            @Override
            protected void onClicked() {
                Koodler.platform().showInterstitialAd();
                control.panel.deactivate(false);
                Koodler.instance().getMainScreen().enterOverlayMode(
                        new LayerOverlay(control.mLayer, true));
            }
        }

        /**
         * Layers editing options.
         */
        static class LayerEditButton extends BaseButton {
            final LayerControl control;
            
            public LayerEditButton(LayerControl control) {
                super(control, "layer-edit");
                this.control = control;
            }

            @Override
            protected void onChanged(boolean checked) {
                // The edit popup is visible exactly while this button is checked.
                control.mEditOptions.setVisible(checked);
            }
        }

        /** 
         Editing options shown next to the edit button.
         */
        static class LayerEditOptions extends VerticalGroup {
            
            final LayerControl      control;
            
            public LayerEditOptions(LayerControl control) {
                this.control = control;
                
                // "Lower" asks the handler to move this layer down, then closes the popup.
                OptionButton down = new OptionButton(control, "layer-move-down", "Lower") {
                    @Override
                    protected boolean handleClick() {
                        control.panel.mLayersCommandHandler.handleLayerMoveDown(control.mLayer);
                        control.mEditButton.setChecked(false);
                        return true;
                    }
                };
                // "Merge" asks the handler to merge this layer down, then resets its blending to
                // Over, which notifies the handler again, and closes the popup.
                OptionButton merge = new OptionButton(control, "layer-merge", "Merge") {
                    @Override
                    protected boolean handleClick() {
                        control.panel.mLayersCommandHandler.handleLayerMergeDown(control.mLayer);
                        control.mBlendingOptions.setBlending(0);
                        control.mEditButton.setChecked(false);
                        return true;
                    }
                };
                // Merge is added before Lower, so it comes first in the vertical group.
                addActor(merge);
                addActor(down);
                setVisible(false);
            }

            @Override
            public void layout() {
                super.layout();
                
                Vector2 pos = new Vector2(0, 0);
                // Same placement rule as BlendingOptions, using the edit button.
                pos = control.mEditButton.localToStageCoordinates(pos);
                getParent().stageToLocalCoordinates(pos);
                setPosition(pos.x + control.mEditButton.getWidth() / 2f,
                        pos.y - control.mEditButton.getHeight() / 4f);
            }

        }

        static class LayerFinishingButton extends BaseButton {
            final LayerControl control;

            public LayerFinishingButton(LayerControl control) {
                super(control, "layer-fx");
                this.control = control;
            }
            
            @Override
            protected void onClicked() {
                // Same as the clone button, except that LayerOverlay gets false.
                Koodler.platform().showInterstitialAd();
                control.panel.deactivate(false);
                Koodler.instance().getMainScreen().enterOverlayMode(
                        new LayerOverlay(control.mLayer, false));
            }
        }

        static abstract class OptionButton extends ClickButton {
            final LayerControl      control;
            private Label           mLabel;
            
            public OptionButton(LayerControl control, String fileName, String label) {
                super(fileName, control.panel.mCommandHandler);
                
                this.control = control;
                // The label uses the "default" style at three-quarter scale in the settings' info
                // text colour.
                mLabel = new Label(label, Resource.instance(), "default",
                        Settings.getInfoTextColor());
                mLabel.setAlignment(Align.left);
                mLabel.setFontScale(0.75f);
                addActor(mLabel);
            }

            @Override
            public void layout() {
                super.layout();
                // The label starts a quarter of the button's width past its right edge. Example:
                // width 40 puts the label at x 50.
                mLabel.setX(1.25f * getWidth());
            }
        }

        static class VisibilityButton extends ImageButton {
            final LayerControl  control;
            int                 mVisibleMode = 0; // 0:VISIBLE, 1:DRAGGABLE, 2:INVISIBLE
            private static final int DRAGGABLE_MODE  = 1;
            /**
             * One opacity per mode. Only the draggable slot changes; modes 0 and 2 stay fixed at 1
             * and 0.
             */
            float               mAlphas[] = {1f, 1f, 0f};
            
            public VisibilityButton(LayerControl control) {
                super(Resource.instance().getDrawable("layer-alpha-overlay"));
                this.control = control;
                getStyle().up = Resource.instance().getDrawable("layer-alpha-base");
                getStyle().checked = Resource.instance().getDrawable("layer-alpha-base-down");
                setStyle(getStyle());

                addListener(new ClickListener() {
                    boolean mDragged = false; // as opposed to 'clicked'
                    float mDraggingStartAlpha;

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A drag already set the opacity, so the click that ClickListener reports
                        // on release is ignored.
                        if (mDragged) return; // ignore 'up'
                        
                        SoundManager.instance().click();
                        // Clicks cycle 0, 1, 2, 0. Mode 1 is skipped when its opacity is within
                        // 0.05 of 1 or 0, where it would look the same as mode 0 or 2. Example:
                        // slot 1 holding 0.98, a click from mode 0 goes straight to mode 2.
                        mVisibleMode = (mVisibleMode + 1) % mAlphas.length;
                        if (mVisibleMode == DRAGGABLE_MODE) {
                            if (mAlphas[DRAGGABLE_MODE] > 0.95f) {
                                mVisibleMode = (mVisibleMode + 1) % mAlphas.length;
                            } else if (mAlphas[DRAGGABLE_MODE] < 0.05f) {
                                mVisibleMode = (mVisibleMode + 1) % mAlphas.length;
                            }
                        }
                        control.panel.deactivateSubOptions();
                        apply();
                    }
                    
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        mDragged = false;
                        // The drag starts from the current mode's opacity, so dragging from mode 0
                        // starts at 1.
                        mDraggingStartAlpha = mAlphas[mVisibleMode];
                        VisibilityButton.this.setChecked(true);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    /** When finger drags until clicked is not called anymore. */
                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        // Movement that stays over the button is still treated as a click;
                        // dragging begins once the pointer leaves it.
                        if (!mDragged && isOver(event.getListenerActor(), x, y)) {
                            return;
                        }
                        mDragged = true;
                        mVisibleMode = DRAGGABLE_MODE;
                        // x is relative to the button's left edge, not to the touch point. Each
                        // inch of x adds one to the start opacity, and the result is clamped to
                        // 0..1. Example: 160 ppi, start 1, x of −80 gives 0.5.
                        mAlphas[DRAGGABLE_MODE] = mDraggingStartAlpha +
                                x / Koodler.platform().getPixelsPerInch();
                        mAlphas[DRAGGABLE_MODE] = Math.min(Math.max(mAlphas[DRAGGABLE_MODE], 0f), 1f);
                        apply();
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // super.touchUp may call clicked, so mDragged must still be true at that
                        // point for the click to be ignored. It is reset only afterwards.
                        super.touchUp(event, x, y, pointer, button);
                        mDragged = false;
                        VisibilityButton.this.setChecked(false);
                    }
                });
            }

            public void apply() {
                // The overlay image's alpha shows the opacity. The handler receives the layer,
                // whether the row is active, and the opacity.
                getImage().setColor(1f, 1f, 1f, mAlphas[mVisibleMode]);
                control.panel.mLayersCommandHandler.handleSetLayerMode(control.mLayer, control.isActive(),
                        mAlphas[mVisibleMode]);
            }

            public float getOpacity() {
                return mAlphas[mVisibleMode];
            }

            public void setOpacity(float alpha) {
                // Exactly 1 or 0 selects the fixed modes. Any other value goes into the draggable
                // slot. Example: 0.4 selects mode 1 and stores 0.4.
                if (alpha == 1f) {
                    mVisibleMode = 0;
                } else if (alpha == 0f) {
                    mVisibleMode = 2;
                } else {
                    mVisibleMode = DRAGGABLE_MODE;
                    mAlphas[mVisibleMode] = alpha;
                }
                apply();
            }

            public void setVisible() {
                // This no-argument overload does not hide or show the actor. It selects mode 0 and
                // applies it, keeping the draggable slot's value.
                mVisibleMode = 0;
                apply();
            }
        }
    }
}
