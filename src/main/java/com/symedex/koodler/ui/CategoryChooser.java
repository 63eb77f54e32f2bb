/*
 * Keeps a row of category tabs with exactly one selected at a time, enforced by a ButtonGroup.
 * Each tab slides to a checked or unchecked height whenever its state changes. When a tab becomes
 * checked it calls its subclass's onSelected, unless the check came through setButtonChecked.
 * Layout re-applies the height offset so tabs keep their position after the table lays out. Each
 * tab can also carry an OptionBar reference for other code to read.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class CategoryChooser extends Table {
    private ButtonGroup<CategoryButton> mButtonGroup = new ButtonGroup<CategoryButton>();

    //---------------------------------------------------------------------------------------------
    public CategoryChooser() {
        super();
        mButtonGroup.setMaxCheckCount(1);
        mButtonGroup.setMinCheckCount(1);
    }

    //---------------------------------------------------------------------------------------------
    public void addCategory(final CategoryButton option) {
        // Spacing is 10% of the tab's preferred height; each call adds one cell and one group
        // member.
        add(option).space(0.10f * option.getPrefHeight());
        mButtonGroup.add(option);
    }

    public int getNumCategories() {
        // Counts table cells, one of which is added per addCategory call.
        return getCells().size;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Passes the invalidation to every tab so each re-runs layout and re-applies its height
        // offset.
        for (Button b : mButtonGroup.getButtons()) {
            b.invalidate();
        }
    }

    public static abstract class CategoryButton extends ImageButton {

        private OptionChooser.OptionBar mOptionBar;
        private float mOffOffsetY, mOnOffsetY;
        /**
         * Cleared only around setChecked in setButtonChecked; the change listener sets it back to
         * true after every change event.
         */
        boolean mCallOnSelected = true;

        //---------------------------------------------------------------------------------------------
        public CategoryButton(String resourceName) {
            super(Resource.instance().getDrawable(resourceName));

            setName(resourceName);
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Cancels a slide in progress so a new one does not compete with it.
                    clearActions();
                    if (isChecked()) {
                        addAction(Actions.moveTo(getX(), getCheckedY(true), 0.2f));
                        if (mCallOnSelected) {
                            onSelected();
                        }
                    } else {
                        addAction(Actions.moveTo(getX(), getCheckedY(false), 0.2f));
                    }
                    mCallOnSelected = true;
                }
            });
            addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    SoundManager.instance().click();
                }
            });

            // Tabs default to the top type.
            setCheckedOffet(true);
        }

        //---------------------------------------------------------------------------------------------
        final float getCheckedY(boolean checked) {
            // Offsets scale with preferred height. A top tab with preferred height 80 sits at y =
            // -12 when checked and at -32 when not, so the checked tab stands 20 units higher.
            return checked ? getPrefHeight()*mOnOffsetY : getPrefHeight()*mOffOffsetY;
        }

        //---------------------------------------------------------------------------------------------
        public OptionChooser.OptionBar getOptionBar() {
            return mOptionBar;
        }

        //---------------------------------------------------------------------------------------------
        protected abstract void onSelected();

        //---------------------------------------------------------------------------------------------
        // Checks the button without invoking onSelected().
        //---------------------------------------------------------------------------------------------
        public void setButtonChecked(boolean checked) {
            // The change event fires inside setChecked, if at all, so the flag is set back right
            // after it: a tab already in that state, or one the group keeps, stays unaffected.
            mCallOnSelected = false;
            setChecked(checked);
            mCallOnSelected = true;
        }

        //---------------------------------------------------------------------------------------------
        public void setCheckedOffet(boolean top) {
            // Positions category tab relative to height
            if (top) {
                // Top tab type
                mOnOffsetY = -0.15f;
                // The bottom values mirror the top ones, so there the checked tab sits lower than
                // the unchecked ones.
                mOffOffsetY = -0.40f;
            } else {
                // Bottom tab type
                mOnOffsetY = 0.15f;
                mOffOffsetY = 0.40f;
            }
        }

        //---------------------------------------------------------------------------------------------
        public void setOptionBar(OptionChooser.OptionBar optionBar) {
            mOptionBar = optionBar;
        }

        //---------------------------------------------------------------------------------------------
        @Override
        public void layout() {
            super.layout();
            // Re-apply the checked/unchecked Y offset after layout
            setY(getCheckedY(isChecked()));
        }

    }
}
