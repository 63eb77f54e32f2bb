/*
 * Holds a row of four painter tool buttons (brush painter, sprite painter, stickers and eraser),
 * each bound to its own option panel added to the UI stage. A ButtonGroup lets at most one button
 * be checked. Each button's tri-state changes show or hide its panel, slide the button up or down,
 * and send commands through the CommandHandler. mIgnoreCommand mutes commands during construction.
 * mPrevPainters remembers recent painters so that the previously enabled one can be restored. An
 * optional help overlay places hint bubbles relative to the buttons.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.SoundManager.SoundType;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.toolbox.DynamicColor;

public class PainterMainPanel extends MainPanel implements HelpManager.HelpProvider {
    /**
     * Overlay of four hint bubbles positioned against the panel's buttons. showHelp creates it and
     * hideHelp removes it.
     */
    static class HelpWidget extends WidgetGroup {
        private HelpManager.Help mBrushPainter = HelpManager.makeHelp(HelpManager.BRUSH_PAINTER, HelpManager.Help.Anchor.SE);
        private HelpManager.Help mEraser;
        private HelpManager.Help mSpritePainter;
        private HelpManager.Help mSticker;
        final PainterMainPanel panel;

        public HelpWidget(PainterMainPanel panel) {
            this.panel = panel;
            addActor(mBrushPainter);
            mSpritePainter = HelpManager.makeHelp(HelpManager.SPRITE_PAINTER, HelpManager.Help.Anchor.SE);
            addActor(mSpritePainter);
            mSticker = HelpManager.makeHelp(HelpManager.STICKER, HelpManager.Help.Anchor.SW);
            addActor(mSticker);
            mEraser = HelpManager.makeHelp(HelpManager.ERASER, HelpManager.Help.Anchor.SW);
            addActor(mEraser);
        }

        /**
         * Each help is laid out first so that its preferred size and anchor size are current. The
         * brush and eraser hints sit at y; the sprite and sticker hints sit one brush-hint height
         * higher, less the anchor size. For example, with mShowY 0, button height 80, anchor 10
         * and hint height 50, y is 70 and the upper hints sit at 110. The brush hint ends at its
         * button's left edge and the eraser hint starts at its button's right edge. The sprite and
         * sticker hints overlap their buttons by one anchor size.
         */
        public void layout() {
            mBrushPainter.layout();
            mSpritePainter.layout();
            mSticker.layout();
            mEraser.layout();
            float space = mBrushPainter.getAnchorSize();
            float y = (panel.mShowY + panel.mBrushPainterButton.getPrefHeight()) - space;
            mBrushPainter.setPosition(panel.mBrushPainterButton.getX() - mBrushPainter.getPrefWidth(), y);
            mSpritePainter.setPosition((panel.mSpritePainterButton.getX() - mSpritePainter.getPrefWidth()) + space, (mBrushPainter.getPrefHeight() + y) - space);
            mSticker.setPosition((panel.mStickersButton.getX() + panel.mStickersButton.getPrefWidth()) - space, (mBrushPainter.getPrefHeight() + y) - space);
            mEraser.setPosition(panel.mEraserButton.getX() + panel.mEraserButton.getPrefWidth(), y);
        }
    }

    /**
     * Tool button that binds its target panel back to itself through setBoundButton, so the
     * panel's deactivate can cast it back. Every click plays a long click sound.
     */
    static class PainterButton extends TriStateImageButton {
        final PainterMainPanel panel;
        private final OptionPanel mTargetPanel;

        public PainterButton(PainterMainPanel panel, String name, OptionPanel optionPanel) {
            super(Resource.instance().getDrawable(name));
            this.panel = panel;
            setName(name);
            mTargetPanel = optionPanel;
            mTargetPanel.setBoundButton(this);
            addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.instance().click(SoundType.LONG_CLICK);
                }
            });
        }

        /**
         * Skipped while the main panel is still being constructed.
         */
        private void enablePainter() {
            if (!panel.mIgnoreCommand) {
                panel.mCommandHandler.cmdSelectPainter(getName(), true);
            }
        }

        /**
         * Slides to y 0 when raised, or down by mActiveOffsetY when lowered, over 0.2 keeping x.
         */
        private void toggleButton(boolean inout) {
            addAction(Actions.moveTo(getX(), inout ? 0.0f : -panel.mActiveOffsetY, 0.2f));
        }

        /**
         * The handler receives the negated flag, so toggleOthers(false) sends true.
         */
        private void toggleOthers(boolean inout) {
            panel.mCommandHandler.uieventActivatePaintersPanel(getName(), !inout);
        }

        private void togglePanel(boolean inout) {
            if (inout) {
                mTargetPanel.show();
            } else {
                mTargetPanel.hide();
            }
        }

        /**
         * Only a change from INACTIVE selects the painter; coming from the semi-active state skips
         * that call.
         */
        protected void onChangeToActive(State previousState) {
            panel.handleActivatePainterCmd(getName(), true);
            togglePanel(true);
            toggleButton(true);
            toggleOthers(false);
            if (previousState == State.INACTIVE) {
                enablePainter();
            }
        }

        /**
         * No history update happens here, because handleActivatePainterCmd records only
         * activations.
         */
        protected void onChangeToInactive(State previousState) {
            panel.handleActivatePainterCmd(getName(), false);
            togglePanel(false);
            toggleButton(false);
        }

        /**
         * Coming down from ACTIVE, the button stays raised and the handler gets true for the other
         * painters. From any other state, the button is raised and the painter is selected.
         */
        protected void onChangeToSemiActive(State previousState) {
            panel.handleActivatePainterCmd(getName(), false);
            togglePanel(false);
            if (previousState == State.ACTIVE) {
                toggleOthers(true);
                return;
            }
            toggleButton(true);
            enablePainter();
        }
    }

    /**
     * When stickers drops from ACTIVE to semi-active, the handler is also asked to restore the
     * previous painter.
     */
    static class StickersButton extends PainterButton {
        final PainterMainPanel panel;

        public StickersButton(PainterMainPanel panel, String name, OptionPanel optionPanel) {
            super(panel, name, optionPanel);
            this.panel = panel;
        }

        protected void onChangeToSemiActive(State previousState) {
            super.onChangeToSemiActive(previousState);
            if (previousState == State.ACTIVE) {
                panel.mCommandHandler.uieventRestorePreviousPainter();
            }
        }
    }

    final CommandHandler mCommandHandler;
    final PainterButton mBrushPainterButton;
    private final BrushPainterOptionPanel mBrushPainterPanel;
    private final ButtonGroup<Button> mButtonGroup;
    final PainterButton mEraserButton;
    private final EraserOptionPanel mEraserPanel;
    /**
     * True only inside the constructor, so that the initial state changes send no commands and
     * leave mPrevPainters alone.
     */
    boolean mIgnoreCommand;
    /**
     * How far non-selected buttons sit below the selected one; layout() sets it to 20% of the
     * button height.
     */
    float mActiveOffsetY;
    private HelpWidget mHelp;
    private float mHideX;
    private float mHideY;
    /**
     * Index 0 holds the latest recorded painter and index 1 the one before it. Both start as
     * brushpainter.
     */
    String[] mPrevPainters = new String[]{"brushpainter", "brushpainter"};
    private float mShowX;
    float mShowY;
    final PainterButton mSpritePainterButton;
    private final SpritePainterOptionPanel mSpritePainterPanel;
    final PainterButton mStickersButton;
    private final StickerOptionPanel mStickersPanel;

    public PainterMainPanel(UIStage uie) {
        mCommandHandler = uie;
        mIgnoreCommand = true;
        mBrushPainterPanel = new BrushPainterOptionPanel();
        uie.addActor(mBrushPainterPanel);
        mSpritePainterPanel = new SpritePainterOptionPanel();
        uie.addActor(mSpritePainterPanel);
        mStickersPanel = new StickerOptionPanel();
        uie.addActor(mStickersPanel);
        mEraserPanel = new EraserOptionPanel();
        uie.addActor(mEraserPanel);
        // The minimum check count starts at 0 so that buttons can be added unchecked. It is raised
        // to 1 only after the brush painter has been made semi-active.
        mButtonGroup = new ButtonGroup<>();
        mButtonGroup.setMinCheckCount(0);
        mButtonGroup.setMaxCheckCount(1);
        mBrushPainterButton = new PainterButton(this, "brushpainter", mBrushPainterPanel);
        add(mBrushPainterButton);
        mSpritePainterButton = new PainterButton(this, "spritepainter", mSpritePainterPanel);
        add(mSpritePainterButton);
        mStickersButton = new StickersButton(this, "stickers", mStickersPanel);
        add(mStickersButton);
        mEraserButton = new PainterButton(this, "eraser", mEraserPanel);
        add(mEraserButton);
        // Applies the padding for the current stage size, and the resize listener re-applies it on
        // every resize.
        layout(uie.getWidth(), uie.getHeight());
        mBrushPainterButton.setSemiActiveUIOnly();
        mButtonGroup.setMinCheckCount(1);
        Koodler.addListener(new Koodler.ResizeListener() {
            public void onResize(float w, float h) {
                layout(w, h);
            }
        });
        mIgnoreCommand = false;
        Koodler.instance().addHelpProvider(this);
    }

    /**
     * Adding each button to the group as well as the table makes the four buttons mutually
     * exclusive.
     */
    private Cell<Button> add(Button button) {
        mButtonGroup.add(button);
        return super.add(button);
    }

    private String getPreviouslyEnabledPainter() {
        return mPrevPainters[1];
    }

    /**
     * Stickers and eraser never become the latest entry; they only shift the history. Starting
     * from [brush, brush], sprite gives [sprite, brush], eraser then gives [sprite, sprite], brush
     * gives [brush, sprite], and stickers then gives [brush, brush].
     */
    final void handleActivatePainterCmd(String name, boolean inout) {
        if (!mIgnoreCommand && inout) {
            if (name == "stickers" || name == "eraser") {
                mPrevPainters[1] = mPrevPainters[0];
                return;
            }
            mPrevPainters[1] = mPrevPainters[0];
            mPrevPainters[0] = name;
        }
    }

    /**
     * Pads cells only in landscape, by 1/12 of the button width on each side; a width of 120 gives
     * 10. In portrait there is no padding.
     */
    final void layout(float width, float height) {
        float padding = width > height ? mBrushPainterButton.getWidth() / 12.0f : 0.0f;
        for (Cell<Button> cell : getCells()) {
            cell.pad(0.0f, padding, 0.0f, padding);
        }
    }

    /**
     * Returns false when nothing is checked or the checked button is not active; otherwise drops
     * that button to semi-active.
     */
    public boolean deactivate() {
        PainterButton button = (PainterButton) mButtonGroup.getChecked();
        if (button == null || !button.isActive()) {
            return false;
        }
        button.setSemiActive();
        return true;
    }

    /**
     * Restores index 1 of the history, which is the painter before the latest one recorded.
     */
    public void enabledPreviousPainter() {
        selectPainter(getPreviouslyEnabledPainter());
    }

    public BrushPainterOptionPanel getBrushPainterPanel() {
        return mBrushPainterPanel;
    }

    public EraserOptionPanel getEraserPanel() {
        return mEraserPanel;
    }

    protected float getHideX() {
        return mHideX;
    }

    protected float getHideY() {
        return mHideY;
    }

    /**
     * Button names are the painter ids given in the constructor.
     */
    public String getSelectedPainterId() {
        return mButtonGroup.getChecked().getName();
    }

    protected float getShowX() {
        return mShowX;
    }

    protected float getShowY() {
        return mShowY;
    }

    public SpritePainterOptionPanel getSpritePainterPanel() {
        return mSpritePainterPanel;
    }

    /**
     * Always reports true after removing the overlay.
     */
    public boolean hideHelp() {
        removeActor(mHelp);
        mHelp = null;
        return true;
    }

    /**
     * Stops any slide still running on the selected button, so that it cannot overwrite the
     * positions set below. Every button is then lowered and the selected one lifted to 0.
     */
    public void layout() {
        PainterButton sel = (PainterButton) mButtonGroup.getChecked();
        if (sel != null) {
            sel.clearActions();
        }
        super.layout();
        // For a button height of 100, the offset is 20 and the option panels sit at 70.
        mActiveOffsetY = mBrushPainterButton.getHeight() * 0.2f;
        mBrushPainterButton.setY(-mActiveOffsetY);
        mSpritePainterButton.setY(-mActiveOffsetY);
        mStickersButton.setY(-mActiveOffsetY);
        mEraserButton.setY(-mActiveOffsetY);
        sel.setY(0.0f);
        float paneloffset = mBrushPainterButton.getHeight() * 0.7f;
        mBrushPainterPanel.setY(paneloffset);
        mSpritePainterPanel.setY(paneloffset);
        mStickersPanel.setY(paneloffset);
        mEraserPanel.setY(paneloffset);
    }

    /**
     * Only the brush and sprite painter panels take the brush colour.
     */
    public void onChangeBrushColor(DynamicColor color) {
        mBrushPainterPanel.changeBrushColor(color);
        mSpritePainterPanel.changeBrushColor(color);
    }

    /**
     * Finds the button by the actor name set in its constructor.
     */
    public void selectPainter(String name) {
        ((PainterButton) findActor(name)).setSemiActiveUIOnly();
    }

    public boolean showHelp() {
        mHelp = new HelpWidget(this);
        addActor(mHelp);
        return true;
    }

    /**
     * The shown y is the current y minus the active offset, and the hidden position is one panel
     * height lower at the same x. For example, y 50, offset 20 and height 120 give a shown y of 30
     * and a hidden y of -90. The panel then snaps to whichever position matches its visibility.
     */
    public void updateShowHiePosition() {
        mShowX = getX();
        mShowY = getY() - this.mActiveOffsetY;
        mHideX = mShowX;
        mHideY = mShowY - getHeight();
        if (isVisible()) {
            setPosition(mShowX, mShowY);
        } else {
            setPosition(mHideX, mHideY);
        }
    }
}
