/*
 * Builds the side panel of brush settings as a column of toggle buttons, each opening a palette or
 * option panel, with at most one open at a time through a shared ButtonGroup. A button's change
 * listener reports its name and checked state to the UI stage, acting as command handler, and then
 * shows or hides the button's target. Palettes live on the stage while option panels are children
 * of this table, so layout places the option panels beside their buttons and invalidate forwards
 * to the palettes. Getters and setters pass brush state straight through to the palettes and
 * option panels, and layout records the show and hide positions that MainPanel reads.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.painter.Brush.Mode;
import com.symedex.koodler.painter.Brush.Opacity;
import com.symedex.koodler.painter.Brush.Size;
import com.symedex.koodler.painter.Brush.Tip;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;

/**
 * Widget with brush parameters.
 */
public class BrushMainPanel extends MainPanel implements HelpManager.HelpProvider {

    /**
     * HelpWidget reads these buttons' positions to place its help tips beside them.
     */
    final CommandButton mBrushColorPanelButton;
    final CommandButton mBrushTipPanelButton;
    final CommandButton mBrushTexturePanelButton;
    final CommandButton mBrushSizePanelButton;
    final CommandButton mBrushModePanelButton;
    /**
     * This button shares a stack slot with the tip button, and updateBrushButtonState decides
     * which of the two is visible.
     */
    private final CommandButton mPatternPaletteButton;
    private final BrushSizeOptionPanel mBrushSizePanel;
    private final BrushTipOptionPanel mBrushTipPanel;
    private final BrushModeOptionPanel mBrushModePanel;
    private final ColorPalette mColorPalette;
    private final PatternPalette mPatternPalette;
    private final TexturePalette mBrushTexturePalette;
    private final CommandHandler mCommandHandler;
    private final ButtonGroup<CommandButton> mButtonGroup;
    /**
     * Show and hide positions are recorded in layout and returned by the getShow and getHide
     * overrides.
     */
    private float mShowX;
    private float mShowY;
    private float mHideX;
    private float mHideY;
    private HelpWidget mHelp;


    public BrushMainPanel(UIStage uiStage) {
        // The UI stage also serves as the command handler that receives panel activation events.
        mCommandHandler = uiStage;

        // Palettes are added to the stage, not to this table, so they are positioned and
        // invalidated apart from the panel's own layout.
        mColorPalette = new ColorPalette(uiStage);
        uiStage.addActor(mColorPalette);
        mPatternPalette = new PatternPalette(uiStage);
        uiStage.addActor(mPatternPalette);
        mBrushTexturePalette = new TexturePalette(uiStage);
        uiStage.addActor(mBrushTexturePalette);
        // Option panels are children of this table, so layout can place them in its local
        // coordinates.
        mBrushSizePanel = new BrushSizeOptionPanel(uiStage);
        addActor(mBrushSizePanel);
        mBrushTipPanel = new BrushTipOptionPanel(uiStage);
        addActor(mBrushTipPanel);
        mBrushModePanel = new BrushModeOptionPanel(uiStage);
        addActor(mBrushModePanel);

        mButtonGroup = new ButtonGroup<CommandButton>();
        // Zero to one checked button means all panels may be closed, and with the group's default
        // of unchecking the last button, checking another closes the open one.
        mButtonGroup.setMinCheckCount(0);
        mButtonGroup.setMaxCheckCount(1);

        // Each CommandButton goes through the private add below, which also puts it in the button
        // group.
        mBrushColorPanelButton = new ColorPaletteButton(this, mColorPalette);
        add(mBrushColorPanelButton);
        row();

        mBrushTipPanelButton = new CommandButton(this,"tip-blob","tip-checked", mBrushTipPanel);
        mPatternPaletteButton = new CommandButton(this,"shape/p-circle-01", "pattern-checked", mPatternPalette);
        // The tip and pattern buttons share a Stack, so they are grouped by hand, and add(stack)
        // resolves to Table.add because a Stack is not a CommandButton.
        mButtonGroup.add(mBrushTipPanelButton);
        mButtonGroup.add(mPatternPaletteButton);
        Stack stack = new Stack();
        stack.add(mBrushTipPanelButton);
        stack.add(mPatternPaletteButton);
        mPatternPaletteButton.setVisible(false);
        add(stack);
        row();

        mBrushTexturePanelButton = new CommandButton(this,"t-null","brushtexture-checked", mBrushTexturePalette);
        add(mBrushTexturePanelButton);
        row();
        mBrushSizePanelButton = new CommandButton(this,"brushsize-03","brushsize-checked", mBrushSizePanel);
        add(mBrushSizePanelButton);
        row();
        mBrushModePanelButton = new CommandButton(this,"brushmode-normal","brushmode-checked", mBrushModePanel);
        add(mBrushModePanelButton);

        // Leaves no button checked, so no option panel starts open.
        deactivate();

        Koodler.instance().addHelpProvider(this);
    }

    /**
     * This overload registers the button in the group before placing it as a table cell.
     */
    private Cell<CommandButton> add(CommandButton button) {
        mButtonGroup.add(button);
        return super.add(button);
    }

    /**
     * Called from a button's change listener with the button name and its new checked state.
     */
    final void handleActivatePanelCmd(String cmdName, boolean checked) {
        mCommandHandler.uieventActivateBrushPanel(cmdName, checked);
    }

    /**
     * Places the panel to the right of its button, centered on it vertically: a button at stage
     * (10, 200) with width 50 and height 40 and a panel pref width of 120 give stage x 10 + 55 +
     * 60 = 125 and y 220, which are then converted into the panel's parent coordinates.
     */
    private void setPanelPosition(OptionPanel panel, Button button) {
        Vector2 pos = button.localToStageCoordinates(new Vector2(0,0));
        pos.x += button.getWidth() * 1.1f + panel.getPrefWidth() * 0.5f;
        pos.y += button.getHeight() * 0.5f;
        pos = panel.getParent().stageToLocalCoordinates(pos);
        panel.setPosition(pos.x, pos.y);
    }

    /**
     * While the eraser is selected, every button but size is disabled and hidden; the brush
     * painter shows the tip button, the sprite painter shows the pattern button, and other painter
     * ids leave that pair as it was.
     */
    private void updateBrushButtonState() {
        UIStage uiStage = Koodler.instance().getUIStage();
        final String selPainterId = uiStage.getSelectedPainterId();
        boolean isEraser = "eraser".equals(selPainterId);
        mBrushColorPanelButton.setDisabled(isEraser);
        mBrushTexturePanelButton.setDisabled(isEraser);
        mBrushTipPanelButton.setDisabled(isEraser);
        mPatternPaletteButton.setDisabled(isEraser);
        mBrushModePanelButton.setDisabled(isEraser);

        if ("brushpainter".equals(selPainterId)) {
            mBrushTipPanelButton.setVisible(true);
            mPatternPaletteButton.setVisible(false);
        }
        else if ("spritepainter".equals(selPainterId)) {
            mBrushTipPanelButton.setVisible(false);
            mPatternPaletteButton.setVisible(true);
        }
    }

    public void checkBrushMode(Mode mode) {
        mBrushModePanel.checkBrushMode(mode);
    }

    @Override
    public boolean deactivate() {
        boolean result = false;
        // Unchecking fires the button's change listener, which reports the change and hides the
        // target panel; the result is false when no button was checked.
        CommandButton checkedButton = mButtonGroup.getChecked();
        if (checkedButton != null) {
            checkedButton.setChecked(false);
            result = true;
        }
        return result;
    }

    /**
     * These getters read the live selection from the owning palette or option panel, and this
     * class keeps no copy.
     */
    public DynamicColor getBrushColor() {
        return mColorPalette.getSelectedColor();
    }

    public Mode getBrushMode() {
        return mBrushModePanel.getSelectedMode();
    }

    public Opacity getBrushOpacity() {
        return mBrushSizePanel.getSelectedOpacity();
    }

    public SpriteDabAngle getBrushPatternAngle() {
        return mPatternPalette.getPatternAngle();
    }

    public PatternPalette.PatternOption getBrushPattern() {
        return mPatternPalette.getSelectedPattern();
    }

    public Size getBrushSize() {
        return mBrushSizePanel.getSelectedSize();
    }

    public TexturePalette.TextureOption getBrushTexture() {
        return mBrushTexturePalette.getSelectedTexture();
    }

    public Tip getBrushTip() {
        return mBrushTipPanel.getSelectedTip();
    }

    public ColorPalette getColorPanel() {
        return mColorPalette;
    }

    @Override
    protected float getHideX() {
        return mHideX;
    }

    @Override
    protected float getHideY() {
        return mHideY;
    }

    @Override
    protected float getShowX() {
        return mShowX;
    }

    @Override
    protected float getShowY() {
        return mShowY;
    }

    /**
     * Always returns true, even when no help widget is present.
     */
    public boolean hideHelp() {
        removeActor(mHelp);
        mHelp = null;
        return true;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The palettes are null until the constructor assigns them, so these checks cover an
        // earlier invalidate; the palettes need the forwarded call because they are not children
        // of this table.
        if (mColorPalette != null) mColorPalette.invalidate();
        if (mBrushTexturePalette != null) mBrushTexturePalette.invalidate();
        if (mPatternPalette != null) mPatternPalette.invalidate();
    }

    @Override
    public void layout() {
        super.layout();
        // Option panels are placed after super.layout so that the buttons' sizes and positions are
        // current.
        setPanelPosition(mBrushSizePanel, mBrushSizePanelButton);
        setPanelPosition(mBrushTipPanel, mBrushTipPanelButton);
        setPanelPosition(mBrushModePanel, mBrushModePanelButton);
        // The table's placement gives the show position; a panel still parked at its hide
        // position keeps the positions it has.
        if (getX() != mHideX || getY() != mHideY) {
            // For example, a panel laid out at x 0 with width 80 shows at (0, y) and hides at
            // (-80, y), one panel width to the left.
            mShowX = getX();
            mShowY = getY();
            mHideX = mShowX - getWidth();
            mHideY = mShowY;
        }
        // A hidden panel goes back to its hide position after the table layout may have moved it.
        if (!isVisible()) setPosition(mHideX, mHideY);
    }

    /**
     * Refreshes the color previews of the texture, tip and pattern pickers; the color palette
     * itself is not touched here.
     */
    public void onChangeBrushColor(DynamicColor color) {
        mBrushTexturePalette.updateColor(color);
        mBrushTipPanel.updateColor(color);
        mPatternPalette.updateColor(color);
    }

    public void setBrushColor(DynamicColor color) {
        mColorPalette.selectColor(color);
    }

    public void setBrushMode(Mode mode) {
        mBrushModePanel.selectBrushMode(mode);
    }

    public void setBrushPattern(String patternId, SpriteDabAngle angle) {
        mPatternPalette.selectPattern(patternId);
        mPatternPalette.selectPatternAngle(angle);
    }

    public void setBrushSize(Size size, Opacity opacity) {
        mBrushSizePanel.selectBrushSize(size, opacity);
    }

    public void setBrushTip(String tipName) {
        mBrushTipPanel.selectBrushTip(Tip.convertFrom(tipName));
    }

    @Override
    public void show() {
        // Refreshes the button state before showing, so the buttons match the currently selected
        // painter.
        updateBrushButtonState();
        super.show();
    }

    /**
     * Shows tips describing the panel buttons.
     */
    @Override
    public boolean showHelp() {
        // Each call creates a new widget, and hideHelp removes it.
        mHelp = new HelpWidget(this);
        addActor(mHelp);
        return true;
    }

    /**
     * Toggle button bound to one option panel: checking it opens that panel, and unchecking closes
     * it.
     */
    static class CommandButton extends OverlayButton {

        final BrushMainPanel mPanel;
        private final OptionPanel mTargetPanel;

        public CommandButton(BrushMainPanel panel, String cmdName, OptionPanel targetPanel) {
            // With a null checked name the button has no checked drawables.
            this(panel, cmdName, null, targetPanel);
        }

        public CommandButton(
                final BrushMainPanel panel,
                String name,
                String checkedName,
                OptionPanel targetPanel
        ) {
            super(
                    Resource.instance().getDrawable(name),
                    checkedName != null ? Resource.instance().getDrawable(checkedName) : null,
                    checkedName != null ? Resource.instance().getDrawable(checkedName) : null
            );
            mPanel = panel;
            setName(name);
            mTargetPanel = targetPanel;
            // Links the target panel back to this button.
            mTargetPanel.setBoundButton(this);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.instance().click();
                }
            });

            // Runs on every checked change, including programmatic ones such as deactivate, so the
            // handler and the target panel follow the button state.
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    mPanel.handleActivatePanelCmd(
                            CommandButton.this.getName(), CommandButton.this.isChecked());
                    showTargetPanel(isChecked());
                }
            });
        }

        @Override
        public void setDisabled(boolean disabled) {
            // A disabled button is also hidden, and enabling it shows it again.
            super.setDisabled(disabled);
            setVisible(!disabled);
        }

        protected void showTargetPanel(boolean show) {
            if (show) {
                mTargetPanel.show();
            }
            else {
                mTargetPanel.hide();
            }
        }
    }

    public static class ColorPaletteButton extends CommandButton {

        /**
         * The SV replacer shader gets this color in draw, and setColor replaces this initial
         * value.
         */
        DynamicColor mColor = new DynamicColor(
                ColorConverter.hsvToRGB(0, 1f, 1f),
                0.01f,
                true
        );

        public ColorPaletteButton(final BrushMainPanel panel, OptionPanel targetPanel) {
            super(panel, "colorwell", "brushcolor-checked", targetPanel);
        }

        public void draw(Batch batch, float parentAlpha) {
            // Only a dynamic rainbow color updates the shader; other colors draw with the shader
            // as it is.
            if (mColor.isDynamic() && mColor.isRainbow()) {
                // Pass the rainbow color to the shader before drawing.
                ShaderRepo.svReplacer().setColor(mColor);
            }
            super.draw(batch, parentAlpha);
        }

        /**
         * Overloads Actor.setColor with a DynamicColor parameter, so it does not change the
         * actor's tint.
         */
        public void setColor(DynamicColor color) {
            mColor = color;
        }
    }

    /**
     * Overlay of help tips, one per panel button, placed to the right of the button column.
     */
    static class HelpWidget extends WidgetGroup {

        final BrushMainPanel mPanel;
        private HelpManager.Help mColor;
        private HelpManager.Help mTip;
        private HelpManager.Help mTexture;
        private HelpManager.Help mMode;
        private HelpManager.Help mSize;

        public HelpWidget(BrushMainPanel panel) {
            super();
            mPanel = panel;

            mColor = HelpManager.makeHelp(HelpManager.BRUSH_COLOR, HelpManager.Help.Anchor.W);
            addActor(mColor);
            mTip = HelpManager.makeHelp(HelpManager.BRUSH_TIP, HelpManager.Help.Anchor.W);
            addActor(mTip);
            mTexture = HelpManager.makeHelp(HelpManager.BRUSH_TEXTURE, HelpManager.Help.Anchor.W);
            addActor(mTexture);
            mSize = HelpManager.makeHelp(HelpManager.BRUSH_SIZE, HelpManager.Help.Anchor.W);
            addActor(mSize);
            mMode = HelpManager.makeHelp(HelpManager.BRUSH_MODE, HelpManager.Help.Anchor.W);
            addActor(mMode);

        }

        @Override
        public void layout() {
            // Each help is laid out first so that its preferred height is known before
            // positioning.
            mColor.layout();
            mTip.layout();
            mTexture.layout();
            mSize.layout();
            mMode.layout();
            // One x, the right edge of the color button, is used for every tip.
            float x = mPanel.mBrushColorPanelButton.getX() + mPanel.mBrushColorPanelButton.getPrefWidth();

            // The vertical offset centers the color help on the color button and is reused for
            // every row: a button height of 64 and a help height of 24 give an offset of 20.
            float y = ( mPanel.mBrushColorPanelButton.getPrefHeight() - mColor.getPrefHeight() ) * 0.5f;
            mColor.setPosition(x, mPanel.mBrushColorPanelButton.getY() + y);

            // Use the parent of the button, as the button can be hidden by stack widget.
            mTip.setPosition(x, mPanel.mBrushTipPanelButton.getParent().getY() + y);
            mTexture.setPosition(x, mPanel.mBrushTexturePanelButton.getY() + y);
            mSize.setPosition(x, mPanel.mBrushSizePanelButton.getY() + y);
            mMode.setPosition(x, mPanel.mBrushModePanelButton.getY() + y);
        }

    }

}
