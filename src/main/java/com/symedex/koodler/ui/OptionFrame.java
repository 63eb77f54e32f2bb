/*
 * Wraps an option chooser in a dark gray framed table and optionally stacks a category chooser
 * above or below it in a single column, with both stretched to the frame's width. The shorter
 * constructors default to no category chooser and top alignment.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.koodler.Resource;

public class OptionFrame extends Table {
    private final OptionChooser mOptionChooser;
    private final CategoryChooser mCategoryChooser;

    public OptionFrame(OptionChooser optionChooser) {
        this(null, optionChooser);
    }

    public OptionFrame(CategoryChooser categoryChooser, OptionChooser optionChooser) {
        this(categoryChooser, optionChooser, CategoryAlignment.TOP);
    }

    public OptionFrame(CategoryChooser categoryChooser, OptionChooser optionChooser,
                       CategoryAlignment alignment) {
        mOptionChooser = optionChooser;
        mCategoryChooser = categoryChooser;

        Table optionChooserFrame = new Table();
        // For example, a chooser with preferred height 80 gets 8 pixels of padding on each side.
        float pad = mOptionChooser.getPrefHeight() * 0.1f;

        optionChooserFrame.add(mOptionChooser).pad(pad);
        optionChooserFrame.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        // The table's colour tints the white rectangle background to dark gray.
        optionChooserFrame.setColor(Color.DARK_GRAY);

        // With a null category chooser only the framed chooser is added, whichever alignment is
        // given.
        if (alignment == CategoryAlignment.BOTTOM) {
            add(optionChooserFrame).fillX().expandX();

            if (mCategoryChooser != null) {
                row();
                add(mCategoryChooser).fillX().expandX();
            }
        }
        else {
            if (mCategoryChooser != null) {
                add(mCategoryChooser).fillX().expandX();
                row();
            }
            add(optionChooserFrame).fillX().expandX();
        }

        // Put the panel on top of the CategoryChooser.
        optionChooserFrame.toFront();
    }

    public enum CategoryAlignment {
        TOP, BOTTOM
    }
}
