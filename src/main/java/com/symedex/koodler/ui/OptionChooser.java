/*
 * A horizontally scrolling pane that lays option bars side by side in one table row and registers
 * every option they hold in a single button group, so at most one option is checked at a time and,
 * once options exist, one stays checked. addOptionBar appends a bar and registers its buttons; the
 * selection methods then work by index or by name over the group's buttons in registration order.
 * While the user pans or flings, visualScrollX maps the scroll position to one bar and checks that
 * bar's category button, which keeps a category chooser in step. OptionBar arranges a flat list of
 * choices into a grid before it is added.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A widget for holding and choosing from an ordered set of Option Bars.
 */
public class OptionChooser extends ScrollPane {
    // Container for the OptionBars.
    protected Table mOptionBars;

    // Container for the options.
    private ButtonGroup<Button> mButtonGroup;

    public OptionChooser() {
        // The pane starts with no widget; the bar table is set as its widget right after.
        super(null);

        mOptionBars = new Table();
        this.setWidget(mOptionBars);

        mButtonGroup = new ButtonGroup<Button>();
        // With both limits at one, checking another option unchecks the previous one, and the last
        // checked option cannot be unchecked.
        mButtonGroup.setMaxCheckCount(1);
        mButtonGroup.setMinCheckCount(1);

        // Only horizontal scrolling is enabled, which matches visualScrollX tracking the X
        // position alone.
        this.setScrollingDisabled(false, true);
    }

    public void addOptionBar(OptionBar optionBar) {
        // Bars share one table row, and the gap before each bar is its own default spacing, a
        // tenth of its first choice's height.
        mOptionBars.add(optionBar).space(optionBar.defaults().getSpaceLeft());

        // Add the options to the button group.
        Array<Actor> optionBarOptions = optionBar.getChildren();
        // Children come in the bar's add order, so group indices run bar by bar and then cell by
        // cell; each child must be a FeatureLock or a Button for the casts below to succeed.
        for (Actor option : optionBarOptions) {
            if (option instanceof FeatureLock) {
                // A FeatureLock is registered through its locked button, so the group holds
                // buttons only.
                mButtonGroup.add(((FeatureLock) option).getLockedButton());
            }
            else {
                mButtonGroup.add((Button) option);
            }
        }
    }

    public SnapshotArray<Actor> getOptionBars() {
        return mOptionBars.getChildren();
    }

    /**
     * These indices are the positions that selectOption(int) accepts.
     */
    public Array<Button> getOptions() {
        return mButtonGroup.getButtons();
    }

    public Button getSelectedOption() {
        return mButtonGroup.getChecked();
    }

    /**
     * With no option checked, getChecked returns null and this call throws.
     */
    public String getSelectedOptionId() {
        return mButtonGroup.getChecked().getName();
    }

    public void scrollTo(OptionBar optionBar) {
        if (optionBar == null) {
            return;
        }
        // Scrolls so the bar's left edge is visible across the full pane width and the bar's
        // height.
        this.scrollTo(optionBar.getX(), optionBar.getY(), this.getWidth(), optionBar.getHeight());
    }

    public void selectOption(int optionPosition) {
        Array<Button> buttons = mButtonGroup.getButtons();
        // Positions at or beyond the option count are ignored; checking through the button lets
        // the group uncheck the previous option.
        if (optionPosition < buttons.size) {
            buttons.get(optionPosition).setChecked(true);
        }
    }

    public void selectOption(String id) {
        Array<Button> buttons = mButtonGroup.getButtons();
        for (Button option : buttons) {
            String name = option.getName();
            // A null id matches only an option with no name; the first match wins.
            if (id == null ? name == null : id.equals(name)) {
                option.setChecked(true);
                break;
            }
        }
    }

    @Override
    protected void visualScrollX(float pixelsX) {
        super.visualScrollX(pixelsX);

        // Only user-driven scrolling updates the category, so programmatic scrolls leave it as is.
        if (isPanning() || isFlinging()) {
            SnapshotArray<Actor> chooserChildren = mOptionBars.getChildren();
            Actor firstOptionBar = chooserChildren.get(0);

            // Check if the view is at the start of the child elements.
            if (firstOptionBar.getX() >= pixelsX) {
                // This takes priority over the centre test, because a first bar narrower than half
                // the view would never contain the view centre.
                CategoryChooser.CategoryButton categoryButton = ((OptionBar) firstOptionBar).getCategoryButton();
                if (categoryButton != null) {
                    categoryButton.setButtonChecked(true);
                }
                return;
            }

            // Check if the view is at the end of the child elements.
            float rightEdge = pixelsX + this.getWidth();
            // For example, with width 400 and pixelsX 600 the right edge is 1000, and a last bar
            // ending at or before 1000 selects its category.
            Actor lastOptionBar = chooserChildren.get(chooserChildren.size - 1);
            if (lastOptionBar.getX() + lastOptionBar.getWidth() <= rightEdge) {
                CategoryChooser.CategoryButton categoryButton = ((OptionBar) lastOptionBar).getCategoryButton();
                if (categoryButton != null) {
                    categoryButton.setButtonChecked(true);
                }
                return;
            }

            // Otherwise select the category of the option bar under the view center.
            float viewCenter = pixelsX + (this.getWidth() * 0.5f);
            for (int i = 0; i < chooserChildren.size; i++) {
                Actor child = chooserChildren.get(i);
                // The span is half-open, so a centre exactly on the border between two bars
                // matches only the right-hand bar.
                if (child.getX() <= viewCenter && child.getX() + child.getWidth() > viewCenter) {
                    CategoryChooser.CategoryButton categoryButton = ((OptionBar) child).getCategoryButton();
                    if (categoryButton != null) {
                        categoryButton.setButtonChecked(true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Helper class to structure and align a set of options in a table.
     */
    public static class OptionBar extends Table {
        /**
         * Checked by visualScrollX when this bar is under the view; null means the bar has no
         * category.
         */
        private CategoryChooser.CategoryButton mCategoryButton;

        /**
         * Requires at least one choice and a positive pairs count, since the first choice and the
         * division below depend on them.
         */
        public OptionBar(int pairs, Actor... choices) {
            super();

            float optionSeparatorPx;
            // A widget group uses its preferred height, otherwise the actor's current height; the
            // spacing is a tenth of that.
            if (choices[0] instanceof WidgetGroup) {
                optionSeparatorPx = ((WidgetGroup) choices[0]).getPrefHeight() * 0.1f;
            }
            else {
                optionSeparatorPx = choices[0].getHeight() * 0.1f;
            }
            defaults().space(optionSeparatorPx);

            // Order the choices into columns.
            int numRows = (choices.length / pairs) + (choices.length % pairs > 0 ? 1 : 0);
            Actor[][] columns = new Actor[pairs][numRows];
            int choicesIndex = 0;
            // Choices fill row-major into pairs-wide rows: 5 choices with pairs 2 give numRows 3,
            // columns[0] = c0,c2,c4 and columns[1] = c1,c3,null.
            for (int rowIndex = 0; rowIndex < numRows; ++rowIndex) {
                for (int colIndex = 0; colIndex < pairs; ++colIndex, ++choicesIndex) {
                    columns[colIndex][rowIndex] = choicesIndex >= choices.length ? null : choices[choicesIndex];
                }
            }

            // Insert the choices into the rows in a fixed order.
            for (int colIndex = 0; colIndex < pairs; ++colIndex) {
                // Each stored column becomes one table row, so the example yields c0 c2 c4 above
                // c1 c3 and an empty cell.
                row();
                for (int rowIndex = 0; rowIndex < numRows; ++rowIndex) {
                    Actor choice = columns[colIndex][rowIndex];
                    if (choice == null) {
                        // An empty cell keeps the short row aligned with the others.
                        add();
                    }
                    else if (choice instanceof FeatureLock) {
                        // When isFeatureLockEnabled is true the lock itself is added, otherwise
                        // only its locked button.
                        if (FeatureLock.isFeatureLockEnabled((FeatureLock) choice)) {
                            add((FeatureLock) choice);
                        }
                        else {
                            add(((FeatureLock) choice).getLockedButton());
                        }
                    }
                    else {
                        add(choice);
                    }
                }
            }
        }

        public CategoryChooser.CategoryButton getCategoryButton() {
            return mCategoryButton;
        }

        public void setCategoryButton(CategoryChooser.CategoryButton categoryButton) {
            mCategoryButton = categoryButton;
        }
    }
}
