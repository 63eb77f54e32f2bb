/*
 * Builds the brush-picking panel shared by the painter tools: a row of category buttons above a
 * chooser of brush buttons, with each category linked both ways to its own option bar. Picking a
 * category scrolls the brush chooser to that category's bar. Checking a brush calls the subclass's
 * onSelectedBrush, and clicking one plays a click sound and starts a pulse animation that is
 * handed mDeactivator. Brush icons and the shared brush shader colour follow the current
 * DynamicColor. Subclasses add categories or brushes before calling initUI, because initUI chooses
 * the frame layout by whether any categories exist.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;

public abstract class PainterBrushOptionPanel extends PainterOptionPanel {

    /**
     * Keeps the owning panel so that its buttons can reach the panel's brush chooser.
     */
    public static class BrushCategoryChooser extends CategoryChooser {
        final PainterBrushOptionPanel panel;

        protected BrushCategoryChooser(PainterBrushOptionPanel panel) {
            this.panel = panel;
        }

        /**
         * Returns the new button so that the caller can bind it to an option bar with
         * setOptionBar.
         */
        public BrushCategoryButton addCategory(String name) {
            BrushCategoryButton button = new BrushCategoryButton(this, name);
            addCategory(button);
            return button;
        }

        public static class BrushCategoryButton extends CategoryChooser.CategoryButton {
            final BrushCategoryChooser chooser;

            public BrushCategoryButton(BrushCategoryChooser chooser, String name) {
                super(name);
                this.chooser = chooser;
            }

            /**
             * The bar is the one set by the panel's addCategory right after this button is
             * created.
             */
            @Override
            protected void onSelected() {
                chooser.panel.mBrushChooser.scrollTo(getOptionBar());
            }
        }
    }

    public static class BrushOptionChooser extends OptionChooser {
        /**
         * Last colour applied to the icons. It is compared by reference, so passing the same
         * DynamicColor object again skips both the re-tinting and the shader update.
         */
        private DynamicColor mBrushColor;
        final PainterBrushOptionPanel panel;

        protected BrushOptionChooser(PainterBrushOptionPanel panel) {
            this.panel = panel;
        }

        public BrushOptionBar addBrushes(Actor... actors) {
            BrushOptionBar bar = new BrushOptionBar(this, actors);
            addOptionBar(bar);
            return bar;
        }

        public void updateIcons(DynamicColor color) {
            if (mBrushColor != color) {
                mBrushColor = color;
                // The cast expects every option the chooser reports to be a BrushButton.
                for (Button option : getOptions()) {
                    ((BrushButton) option).changeColor(color);
                }

                // Rainbow colours leave the shader colour untouched. Otherwise the b component of
                // the HSV result is floored at 0.7 before the colour is converted back: b of 0.4
                // is sent as 0.7, while b of 0.9 sends the original colour unchanged.
                if (!color.isRainbow()) {
                    Color c = ColorConverter.rgbToHSV(color);

                    if (c.b > .7f) {
                        ShaderRepo.brushColoring().setColor(color);
                    } else {
                        c.b = .7f;
                        ShaderRepo.brushColoring().setColor(ColorConverter.hsvToRGB(c));
                    }
                }
            }
        }

        public static class BrushOptionBar extends OptionChooser.OptionBar {
            final BrushOptionChooser chooser;

            public BrushOptionBar(BrushOptionChooser chooser, Actor... actors) {
                super(1, actors);
                this.chooser = chooser;
            }
        }
    }

    public static class BrushOptionButton extends BrushButton {
        final PainterBrushOptionPanel panel;

        /**
         * Enables transforms and centres the origin, so any scaling applied to the button pivots
         * around its middle.
         */
        public BrushOptionButton(final PainterBrushOptionPanel panel, String name) {
            super(name);
            this.panel = panel;
            setTransform(true);
            setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);
            // Every click goes to onClickedBrush. The change listener only reports changes that
            // leave the button checked, so unchecking a brush triggers no selection.
            addListener(new SingleClickListener() {
                @Override
                public void onClicked(InputEvent event, float x, float y) {
                    panel.onClickedBrush(BrushOptionButton.this);
                }
            });
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (isChecked()) {
                        panel.onSelectedBrush(BrushOptionButton.this);
                    }
                }
            });
        }
    }

    /**
     * Held in a field so that every click animation receives this same Runnable, which closes the
     * panel.
     */
    protected final Runnable mDeactivator = new Runnable() {
        @Override
        public void run() {
            deactivate();
        }
    };
    /**
     * Both choosers are built during field initialisation, before any subclass constructor runs,
     * so they already exist when a subclass adds categories and brushes.
     */
    protected final BrushCategoryChooser mCategoryChooser = new BrushCategoryChooser(this);

    protected final BrushOptionChooser mBrushChooser = new BrushOptionChooser(this);

    protected void addBrushes(Actor... brushes) {
        mBrushChooser.addBrushes(brushes);
    }

    /**
     * Creates a category button and its own brush bar, then links them both ways: the button
     * scrolls to the bar, and the bar knows its category button.
     */
    protected void addCategory(String name, Actor... option) {
        BrushCategoryChooser.BrushCategoryButton button = mCategoryChooser.addCategory(name);
        BrushOptionChooser.BrushOptionBar bar = mBrushChooser.addBrushes(option);
        button.setOptionBar(bar);
        bar.setCategoryButton(button);
    }

    public void changeBrushColor(DynamicColor color) {
        mBrushChooser.updateIcons(color);
    }

    public String getBrushId() {
        return mBrushChooser.getSelectedOptionId();
    }

    /**
     * The cast expects the selected option to be a button made by makeOption(String).
     */
    protected BrushOptionButton getSelectedBrush() {
        return (BrushOptionButton) mBrushChooser.getSelectedOption();
    }

    /**
     * Starts hidden and fills its parent. The empty expanding first row pushes the body row to the
     * bottom.
     */
    protected void initUI() {
        setFillParent(true);
        hide();

        // empty spacer above the body
        row().expandY();
        add();

        // add body
        row();
        // With no categories, the frame holds only the brush chooser.
        if (mCategoryChooser.getNumCategories() > 0) {
            add(new OptionFrame(mCategoryChooser, mBrushChooser)).expandX().fillX();
        } else {
            add(new OptionFrame(mBrushChooser)).expandX().fillX();
        }
    }

    /**
     * The lock overloads wrap a plain brush button in a FeatureLock and pass the lock values
     * through unchanged.
     */
    protected Actor makeOption(String name, int lockType, int lockLevel) {
        return new FeatureLock(makeOption(name), lockType, lockLevel);
    }

    protected Actor makeOption(String name, int lockType, int lockLevel, int lockArg) {
        return new FeatureLock(makeOption(name), lockType, lockLevel, lockArg);
    }

    protected Button makeOption(String name) {
        return new BrushOptionButton(this, name);
    }

    /**
     * Plays a click sound and then runs a light pulse with mDeactivator attached.
     */
    protected void onClickedBrush(BrushOptionButton brush) {
        SoundManager.instance().click();
        addAction(ClickAnimation.lightPulse(mDeactivator));
    }

    protected abstract void onSelectedBrush(BrushOptionButton brush);

    public void selectBrush(String id) {
        mBrushChooser.selectOption(id);
    }
}
