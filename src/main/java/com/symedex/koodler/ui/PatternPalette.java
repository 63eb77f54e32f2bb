/*
 * Builds a popup panel for choosing the brush pattern sprite and the dab angle, with a row of
 * angle buttons above a horizontally scrolling four-row grid of pattern buttons. Some pattern
 * buttons are wrapped in FeatureLock. When an option becomes checked, the panel forwards its
 * choice to the UIStage returned by Koodler.instance().getUIStage(). The panel also copies the
 * checked pattern's look onto the button returned by getBoundButton. updateColor keeps the brush
 * color and its HSV form in fields that each pattern preview reads every time it draws. A back
 * press hides the panel only while it is visible.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Koodler.BackPressedListener;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.toolbox.ShaderDrawable;

import java.util.ArrayList;

public class PatternPalette extends PopupPanel {
    /**
     * Angle row placed above the pattern grid; getPatternAngle reads the current angle from it.
     */
    private final AngleSelector mAngleSelector;
    /**
     * Holds the pattern options in four rows inside a scroll pane that moves only sideways.
     */
    private final Table mPatternButtonTable;
    /**
     * Contains every PatternOption, including those the table shows wrapped in FeatureLock, so
     * selection and name lookup go through this group rather than the table.
     */
    private final ButtonGroup<PatternOption> mPatternButtonGroup;

    /**
     * Last color passed to updateColor; each PatternOption's drawable reads it while drawing to
     * tint its preview.
     */
    DynamicColor mBrushColor = new DynamicColor();
    /**
     * HSV form of mBrushColor kept in the Color channels: r is hue, g is saturation, b is value,
     * as the draw code reads them.
     */
    Color mBrushHSV = new Color();

    public PatternPalette(CommandHandler handler) {
        super(Resource.instance(), handler);

        // Padding is a quarter of the "tip-checked" region height; a 64 px region gives 16, so the
        // top gets 8 and the bottom 16.
        float padding = Resource.instance().get("tip-checked", TextureRegion.class).getRegionHeight()
                / 4f;

        mPatternButtonTable = new Table();
        ScrollPane patternScrollPane = new ScrollPane(mPatternButtonTable);
        // Horizontal scrolling stays on and vertical scrolling is off, because the grid has a
        // fixed four rows and grows in columns.
        patternScrollPane.setScrollingDisabled(false, true);
        Table patternTable = new Table();
        patternTable.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        patternTable.setColor(Color.DARK_GRAY);
        patternTable.add(patternScrollPane);

        padTop(padding * 0.5f);
        padBottom(padding);
        mAngleSelector = new AngleSelector(this);
        add(mAngleSelector).left().fillX().expandX();
        row();
        add(patternTable);

        setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        setColor(Color.DARK_GRAY);


        // optional = the selection can be null
        mPatternButtonGroup = new ButtonGroup<PatternPalette.PatternOption>();
        // With a minimum of 0, the group does not force a check as each button joins, so
        // addOptions can check the first one itself once every option exists.
        mPatternButtonGroup.setMinCheckCount(0);
        mPatternButtonGroup.setMaxCheckCount(1);

        // add all pattern
        addOptions(mPatternButtonTable);

        // only one pattern should be selectable
        mPatternButtonGroup.setMinCheckCount(1);
        // Returns true to consume the back press only while the panel is shown; otherwise other
        // listeners get it.
        Koodler.addListener(new BackPressedListener() {
            @Override
            public boolean onBackPressed() {
                if (isVisible()) {
                    deactivate();
                    return true;
                }
                return false;
            }
        });

        // The panel's own background takes no touches; only its buttons do.
        setTouchable(Touchable.childrenOnly);
        setVisible(false);
    }

    /**
     * Creates every pattern option in a fixed order, places the options in the table and checks
     * the first one. Free patterns go in as plain PatternOption buttons, and the rate and paid
     * ones go in wrapped by FeatureLock.
     */
    private void addOptions(Table table) {
        ArrayList<Actor> options = new ArrayList<Actor>();
        options.add(makeOption("shape/p-circle-01"));
        options.add(makeOption("shape/p-circle-02"));
        options.add(makeOption("shape/p-circle-03"));
        options.add(makeOption("shape/p-circle-04"));

        options.add(makeOption("shape/p-rect-01"));
        options.add(makeOption("shape/p-rect-02"));
        options.add(makeOption("shape/p-rect-03"));
        options.add(makeOption("shape/p-rect-04"));

        options.add(makeOption("shape/p-square-01"));
        options.add(makeOption("shape/p-square-02"));
        options.add(makeOption("shape/p-square-03"));
        options.add(makeOption("shape/p-square-04"));

        options.add(makeOption("shape/p-triangle-01"));
        options.add(makeOption("shape/p-triangle-02"));
        options.add(makeOption("shape/p-triangle-03"));
        options.add(makeOption("shape/p-triangle-04"));

        options.add(makeOption("shape/p-hexagon-01"));
        options.add(makeOption("shape/p-hexagon-02"));
        options.add(makeOption("shape/p-hexagon-03"));
        options.add(makeOption("shape/p-hexagon-04"));

        // rate
        options.add(makeRateOption("shape/p-star-01"));
        options.add(makeRateOption("shape/p-star-02"));
        options.add(makeRateOption("shape/p-star-03"));
        options.add(makeRateOption("shape/p-star-04"));

        options.add(makeRateOption("shape/p-heart-01"));
        options.add(makeRateOption("shape/p-heart-02"));
        options.add(makeRateOption("shape/p-heart-03"));
        options.add(makeRateOption("shape/p-heart-04"));

        // paid
        options.add(makePaidOption("shape/p-blob-01"));
        options.add(makePaidOption("shape/p-blob-02"));
        options.add(makePaidOption("shape/p-blob-03"));
        options.add(makePaidOption("shape/p-blob-04"));

        options.add(makePaidOption("shape/p-array-01"));
        options.add(makePaidOption("shape/p-array-02"));
        options.add(makePaidOption("shape/p-array-03"));
        options.add(makePaidOption("shape/p-array-04"));

        // neon
        options.add(makePaidOption("neon/p-neon-circle-01"));
        options.add(makePaidOption("neon/p-neon-circle-02"));
        options.add(makePaidOption("neon/p-neon-square-01"));
        options.add(makePaidOption("neon/p-neon-triangle-01"));
        options.add(makePaidOption("neon/p-neon-hexagon-01"));
        
        options.add(makePaidOption("neon/p-neon-heart-01"));
        options.add(makePaidOption("neon/p-neon-heart-02"));
        options.add(makePaidOption("neon/p-neon-bubble-01"));
        
        options.add(makePaidOption("neon/p-neon-star-01"));
        options.add(makePaidOption("neon/p-neon-sparkling-01"));
        options.add(makePaidOption("neon/p-neon-sparkling-02"));
        options.add(makePaidOption("neon/p-neon-snowflake-01"));
        
        options.add(makePaidOption("neon/p-neon-atom-01"));
        options.add(makePaidOption("neon/p-neon-flower-01"));
        options.add(makePaidOption("neon/p-neon-ghost-01"));
        options.add(makePaidOption("neon/p-neon-skull-01"));
        
        // nature
        options.add(makePaidOption("nature/p-leaf-01"));
        options.add(makePaidOption("nature/p-leaf-02"));
        options.add(makePaidOption("nature/p-leaf-03"));
        options.add(makePaidOption("nature/p-leaf-04"));
        options.add(makePaidOption("nature/p-leaf-05"));
        options.add(makePaidOption("nature/p-leaf-06"));
        options.add(makePaidOption("nature/p-leaf-07"));
        options.add(makePaidOption("nature/p-leaf-08"));
        
        options.add(makePaidOption("nature/p-flower-01"));
        options.add(makePaidOption("nature/p-flower-02"));
        options.add(makePaidOption("nature/p-flower-03"));
        options.add(makePaidOption("nature/p-flower-04"));
        options.add(makePaidOption("nature/p-flower-05"));
        
        options.add(makePaidOption("nature/p-flower-06"));
        options.add(makePaidOption("nature/p-flower-07"));
        options.add(makePaidOption("nature/p-flower-08"));
        options.add(makePaidOption("nature/p-flower-09"));
        options.add(makePaidOption("nature/p-flower-10"));
        
        options.add(makePaidOption("nature/p-cloud-01"));
        options.add(makePaidOption("nature/p-cloud-02"));
        
        options.add(makePaidOption("nature/p-snowflake-01"));
        options.add(makePaidOption("nature/p-snowflake-02"));
        options.add(makePaidOption("nature/p-snowflake-03"));
        options.add(makePaidOption("nature/p-snowflake-04"));
        
        options.add(makePaidOption("nature/p-bird-01"));
        options.add(makePaidOption("nature/p-bird-02"));
        options.add(makePaidOption("nature/p-bird-03"));
        options.add(makePaidOption("nature/p-bird-04"));
        
        options.add(makePaidOption("nature/p-butterfly-01"));
        options.add(makePaidOption("nature/p-butterfly-02"));
        options.add(makePaidOption("nature/p-butterfly-03"));
        options.add(makePaidOption("nature/p-butterfly-04"));
        
        // misc
        options.add(makePaidOption("misc/p-sphere-01"));
        options.add(makePaidOption("misc/p-sphere-02"));
        options.add(makePaidOption("misc/p-sphere-04"));
        options.add(makePaidOption("misc/p-sphere-03"));

        options.add(makePaidOption("misc/p-bubble-01"));
        options.add(makePaidOption("misc/p-bubble-02"));
        options.add(makePaidOption("misc/p-footprint-01"));
        options.add(makePaidOption("misc/p-footprint-02"));
        
        options.add(makePaidOption("misc/p-music-01"));
        options.add(makePaidOption("misc/p-music-02"));
        options.add(makePaidOption("misc/p-symbol-01"));
        options.add(makePaidOption("misc/p-symbol-02"));
        
        options.add(makePaidOption("misc/p-feather-01"));
        options.add(makePaidOption("misc/p-splash-01"));
        options.add(makePaidOption("misc/p-fire-01"));
        options.add(makePaidOption("misc/p-gear-01"));

        options.add(makePaidOption("misc/p-smiley-01"));
        options.add(makePaidOption("misc/p-smiley-02"));
        options.add(makePaidOption("misc/p-smiley-03"));
        options.add(makePaidOption("misc/p-smiley-04"));
        options.add(makePaidOption("misc/p-smiley-05"));
        options.add(makePaidOption("misc/p-smiley-06"));
        options.add(makePaidOption("misc/p-smiley-07"));
        options.add(makePaidOption("misc/p-smiley-08"));

        // vehicle
        options.add(makePaidOption("misc/p-vehicle-01"));
        options.add(makePaidOption("misc/p-vehicle-02"));
        options.add(makePaidOption("misc/p-vehicle-03"));
        options.add(makePaidOption("misc/p-vehicle-04"));
        options.add(makePaidOption("misc/p-vehicle-05"));
        options.add(makePaidOption("misc/p-vehicle-06"));
        options.add(makePaidOption("misc/p-vehicle-07"));
        options.add(makePaidOption("misc/p-vehicle-08"));

        // Christmas: xmas-pack
        options.add(makePaidOption("xmas/p-snowman-01"));
        options.add(makePaidOption("xmas/p-tree-01"));
        options.add(makePaidOption("xmas/p-ornament-01"));
        options.add(makePaidOption("xmas/p-bell-01"));

        options.add(makePaidOption("xmas/p-candy-cane-01"));
        options.add(makePaidOption("xmas/p-gingerbread-man-01"));
        options.add(makePaidOption("xmas/p-sock-01"));
        options.add(makePaidOption("xmas/p-santa-hat-01"));

        // place option list
        int rows = 4;
        // 124 options over 4 rows give 31 columns; integer division drops any remainder, so with
        // 125 options the last one would never be placed.
        int columns = options.size() / rows;
        assert (options.size() % rows == 0);
        for (int r = 0; r < rows; r++) {
            table.row();
            for (int c = 0; c < columns; c++) {
                // Column-major order keeps each group of four variants stacked in one column; for
                // r=1, c=2 the index is 1 + 2*4 = 9.
                int index = r + c * rows;
                table.add(options.get(index));
            }
        }
        // Checks the first PatternOption added, "shape/p-circle-01"; its change listener then
        // sends the selection to the stage.
        mPatternButtonGroup.getButtons().first().setChecked(true);
        // Only empties the local list; the actors stay in the table and the group.
        options.clear();
    }

    private PatternOption getChecked() {
        return mPatternButtonGroup.getChecked();
    }

    /**
     * Does nothing when no UIStage exists yet, so angle changes made before the stage is set are
     * not forwarded.
     */
    final void handleSelectPatternAngleCmd(SpriteDabAngle angle) {
        UIStage stage = Koodler.instance().getUIStage();
        if (stage != null) {
            stage.cmdSelectSpriteAngle(angle);
        }
    }

    /**
     * Called from a PatternOption's change listener when it becomes checked; the bound button is
     * updated before the stage is told.
     */
    final void handleSelectPatternCmd(PatternOption pattern) {
        UIStage stage = Koodler.instance().getUIStage();
        if (stage != null) {
            syncBoundButton(pattern);
            // The name is the resource id given at construction, such as "nature/p-leaf-03".
            stage.cmdSelectSprite(pattern.getName());
        }
    }

    private Actor makeOption(String patternId) {
        PatternOption option = new PatternOption(this, patternId);
        mPatternButtonGroup.add(option);
        return option;
    }

    /**
     * The PatternOption still joins the group, but the table receives the FeatureLock that wraps
     * it.
     */
    private Actor makeOption(String patternId, int lockType, int priceOrReqValue) {
        PatternOption option = new PatternOption(this, patternId);
        mPatternButtonGroup.add(option);
        return new FeatureLock(option, lockType, priceOrReqValue);
    }

    private Actor makeOption(String patternId, int lockType, int priceOrReqValue, int productId) {
        PatternOption option = new PatternOption(this, patternId);
        mPatternButtonGroup.add(option);
        return new FeatureLock(option, lockType, priceOrReqValue, productId);
    }

    /**
     * Paid and rate options differ only in the lock type and value handed to FeatureLock.
     */
    private Actor makePaidOption(String patternId) {
        return makeOption(patternId, 2, 410);
    }

    private Actor makeRateOption(String patternId) {
        return makeOption(patternId, 1, -410);
    }

    /**
     * Gives the bound button the option's up drawable and preview image, and uses the option's
     * checked overlay as its normal overlay, so the bound button shows how the selected pattern
     * looks when checked. Nothing happens without a bound button.
     */
    private void syncBoundButton(OverlayButton option) {
        OverlayButton attached = (OverlayButton) getBoundButton();
        if (attached != null) {
            OverlayButton.OverlayButtonStyle src = option.getStyle();
            OverlayButton.OverlayButtonStyle dst = attached.getStyle();

            dst.up = src.up;
            dst.imageUp = src.imageUp;
            dst.overlayUp = src.overlayChecked;
            
            // The style fields were changed in place, so the button must be invalidated to lay out
            // again with the new drawables.
            attached.invalidate();
        }
    }

    public SpriteDabAngle getPatternAngle() {
        return mAngleSelector.getAngle();
    }

    public PatternOption getSelectedPattern() {
        return mPatternButtonGroup.getChecked();
    }

    /**
     * Spans the full stage width at preferred height and centers vertically; a 720 px stage with a
     * 300 px preferred height puts it at y = 210. The panel must be on a stage when this runs.
     */
    @Override
    public void layout() {
        super.layout();
        setSize(getStage().getWidth(), getPrefHeight());
        setPosition(0, (getStage().getHeight() - getPrefHeight()) * 0.5f);
    }

    /**
     * setChecked(true) on a button that is already checked fires no change event, so the bound
     * button is synced here directly. Otherwise the change listener syncs it and notifies the
     * stage.
     */
    public void selectPattern(PatternOption option) {
        if (option.isChecked()) {
            syncBoundButton(option);
        }
        option.setChecked(true);
    }

    /**
     * Matches by resource id; with a null or unknown id the selection stays as it is, and if names
     * repeat the last match wins.
     */
    public void selectPattern(String pattern) {
        Array<PatternOption> buttons = mPatternButtonGroup.getButtons();
        PatternOption button = null;
        for (PatternOption option : buttons) {
            if (pattern != null && pattern.equals(option.getName())) {
                button = option;
            }
        }
        if (null != button) {
            selectPattern(button);
        }
    }

    /**
     * An angle no button shows leaves the selection unchanged.
     */
    public void selectPatternAngle(SpriteDabAngle angle) {
        // Checking a button fires its change listener, which shows its label and forwards its
        // angle to the stage.
        for (AngleSelector.AngleButton button : mAngleSelector.mButtonGroup.getButtons()) {
            if (button.getAngle() == angle) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Reapplies the checked pattern's look to the bound button, for instance after the brush color
     * has changed.
     */
    public void syncBoundButton() {
        syncBoundButton(getChecked());
    }

    /**
     * Skips the work when the color is unchanged; the previews pick up the new color on their next
     * draw, so only the bound button needs syncing.
     */
    public void updateColor(DynamicColor color) {
        if (!mBrushColor.equals(color)) {
            mBrushColor.set(color);
            mBrushHSV.set(ColorConverter.rgbToHSV(color));
            syncBoundButton();
        }
    }

    /**
     * Base for pattern and angle buttons that tells a first tap from a tap on an option that is
     * already checked. The capture listener records the checked state at touch down, before the
     * button's own click handling toggles it, and the click listener then calls onClickedChecked
     * only for a button that was already checked.
     */
    abstract class OptionButton extends OverlayButton {
        final PatternPalette palette;
        boolean mIsPreviouslyChecked = false;

        public OptionButton(PatternPalette palette, String patternId) {
            super();
            this.palette = palette;

            setName(patternId);
            setTransform(true);
            // Transform is enabled with the origin at the center, so any scaling or rotation
            // applied to the button happens around its middle.
            setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);

            addCaptureListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    mIsPreviouslyChecked = isChecked();
                    // Returning false leaves the touch to the button's normal listeners; this
                    // listener only observes it.
                    return false;
                }
            });

            addListener(new SingleClickListener(0.2f) {
                @Override
                public void onClicked(InputEvent event, float x, float y) {
                    SoundManager.instance().click();

                    OptionButton.this.onClicked();
                    if (mIsPreviouslyChecked) {
                        OptionButton.this.onClickedChecked();
                    }
                }
            });
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Runs for both checking and unchecking, and passes the state after the
                    // change.
                    OptionButton.this.onChanged(isChecked());
                }
            });
        }

        protected abstract void onClicked();

        protected abstract void onClickedChecked();

        protected abstract void onChanged(boolean isChecked);
    }

    // ================================== Inner class: PatternOption
    public class PatternOption extends OptionButton {

        /**
         * Each pattern button draws its sprite through the pattern coloring shader, tinted from
         * the palette's brush color.
         */
        public PatternOption(PatternPalette palette, String pattern) {
            super(palette, pattern);

            Sprite patternSprite = Resource.instance().getSprite(pattern);
            setStyle(
                    new ShaderDrawable(new SpriteDrawable(patternSprite), ShaderRepo
                            .patternColoring()) {
                        @Override
                        public void draw(Batch batch, float x, float y, float width, float height) {
                            // If brush color is too dark, colorize the texture
                            float minValue = 0.7f;
                            // The tint is worked out on every draw. A rainbow brush gets a fixed
                            // hue per drawable from its hash code (a hash of 12345 gives 45, so
                            // hue 0.45), with value raised to at least 0.7. A dark brush keeps its
                            // hue and saturation but has value raised to 0.7, so a value of 0.2
                            // draws at 0.7. Any other brush color is used as it is.
                            if (palette.mBrushColor.isRainbow()) {
                                float h = hashCode() % 100 * 0.01f;
                                float v = palette.mBrushHSV.b < minValue ? minValue
                                        : palette.mBrushHSV.b;
                                ShaderRepo.patternColoring().setColor(
                                        ColorConverter.hsvToRGB(h, palette.mBrushHSV.g, v));
                            }
                            else if (palette.mBrushHSV.b < minValue) {
                                ShaderRepo.patternColoring().setColor(
                                        ColorConverter.hsvToRGB(palette.mBrushHSV.r, palette.mBrushHSV.g, minValue));
                            }
                            else {
                                ShaderRepo.patternColoring().setColor(palette.mBrushColor);
                            }
                            // The color is set just before drawing so that each preview draws with
                            // its own tint.
                            super.draw(batch, x, y, width, height);
                        }
                    }, null, Resource.instance().getDrawable("pattern-checked"));

            // Pattern textures are assumed to be square
            ShaderRepo.patternColoring().setTextureSize(patternSprite.getWidth());
            assert (patternSprite.getWidth() == patternSprite.getHeight());
        }

        @Override
        protected void onClicked() {
        }

        /**
         * A second tap on the selected pattern closes the palette.
         */
        @Override
        protected void onClickedChecked() {
            palette.deactivate();
        }

        @Override
        protected void onChanged(boolean isChecked) {
            // Unchecking is ignored; the newly checked option reports the new selection.
            if (isChecked) {
                palette.handleSelectPatternCmd(this);
            }
        }
    }

    // ================================== Inner class: AngleSelector
    class AngleSelector extends Table {
        final PatternPalette palette;
        private ButtonGroup<AngleButton> mButtonGroup = new ButtonGroup<AngleButton>();

        public AngleSelector(PatternPalette palette) {
            super();
            this.palette = palette;

            mButtonGroup.setMinCheckCount(1);
            mButtonGroup.setMaxCheckCount(1);

            addButton("dab-angle-up", HelpManager.SPRAYER_DAB_UP);
            addButton("dab-angle-random", HelpManager.SPRAYER_DAB_RANDOM);
            addButton("dab-angle-90", HelpManager.SPRAYER_DAB_90);
            addButton("dab-angle-00", HelpManager.SPRAYER_DAB_00);
        }

        private void addButton(String resource, String label) {
            AngleButton button = new AngleButton(this, resource, label);
            // The gap between buttons is a tenth of the button width.
            add(button).space(button.getPrefWidth() * 0.1f);
            mButtonGroup.add(button);
        }

        /**
         * The group's minimum of one checked button means getChecked has a button here once any
         * has been added.
         */
        public SpriteDabAngle getAngle() {
            return mButtonGroup.getChecked().getAngle();
        }

        class AngleButton extends OptionButton {
            final AngleSelector selector;
            /**
             * Help text shown briefly above the button when it becomes checked.
             */
            Label mInfoTag;

            public AngleButton(AngleSelector selector, String resource, String info) {
                // The resource id becomes the button's name, which getAngle converts back into an
                // angle.
                super(selector.palette, resource); // name
                this.selector = selector;

                setStyle(Resource.instance().getDrawable(resource), null,
                        Resource.instance().getDrawable("dab-angle-checked"));

                addActor(mInfoTag = new Label(info, Resource.instance(), "default", Settings
                        .getInfoTextColor()));
                mInfoTag.setFontScale(.6f);
                // Starts fully transparent and takes no touches, so it never blocks taps on the
                // buttons.
                mInfoTag.setColor(1, 1, 1, 0);
                mInfoTag.setTouchable(Touchable.disabled);
            }

            public SpriteDabAngle getAngle() {
                return SpriteDabAngle.convertFromResourceId(getName());
            }

            @Override
            public void layout() {
                super.layout();
                // Centers the tag horizontally over the button and raises it above the top; an 80
                // px button with a 50 px tag puts it at x = 15.
                mInfoTag.setPosition((getPrefWidth() - mInfoTag.getPrefWidth()) * 0.5f,
                        getPrefHeight() * 1.2f);
            }

            @Override
            protected void onChanged(boolean isChecked) {
                // Clears any fade still running so that a quick recheck restarts the sequence:
                // full opacity, one second shown, then a half-second fade. An unchecked button
                // hides its tag at once.
                mInfoTag.clearActions();
                if (isChecked) {
                    mInfoTag.addAction(Actions.sequence(Actions.alpha(1), Actions.delay(1), Actions.fadeOut(.5f)));
                }
                else {
                    mInfoTag.setColor(1, 1, 1, 0);
                }
                selector.palette.handleSelectPatternAngleCmd(getAngle());
            }

            @Override
            protected void onClicked() {
            }

            @Override
            protected void onClickedChecked() {
                // The tag is hidden at once, so it does not stay visible after the palette closes
                // on a tap on the checked angle.
                mInfoTag.clearActions();
                mInfoTag.setColor(1, 1, 1, 0);
                selector.palette.deactivate();
            }
        }
    }
}
