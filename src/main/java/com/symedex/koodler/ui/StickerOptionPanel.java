/*
 * Builds a full-screen panel of sticker buttons grouped into five categories, each pairing a
 * category button with a scrolling option bar. addCategory links the two both ways, so selecting a
 * category scrolls the sticker chooser to that category's bar. Tapping a sticker plays a click,
 * runs a pulse action, and only when that action finishes hides this panel, hides all UI through
 * the stage, and passes the sticker's name to the UI stage as the selected sticker. Stickers built
 * with extra numbers are wrapped in FeatureLock with those numbers; the rest are plain buttons.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;

public class StickerOptionPanel extends PainterOptionPanel {
    /**
     * Package-private so StickerCategoryButton.onSelected can scroll it; it and mCategoryChooser
     * must be assigned before any addCategory call, which dereferences both.
     */
    final StickerOptionChooser mStickerChooser;
    private final StickerCategoryChooser mCategoryChooser;

    // 表情クリックの処理
    public class StickerOptionButton extends ImageButton {
        /**
         * entry serves as both the drawable key and the actor name, and run() later reads the name
         * back with getName(), so that name is the sticker id sent to the UI stage.
         */
        public StickerOptionButton(String entry) {
            super(Resource.instance().getDrawable(entry));
            setName(entry);
            // Transform and a centred origin make scale or rotation actions on this button render
            // around its middle rather than its corner.
            setTransform(true);
            setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);

            // Order matters: the panel hides first, then every other UI element through
            // uieventHideAll(true, null), and only then is the sticker selected.
            final Runnable enableStickerMode = new Runnable() {
                @Override
                public void run() {
                    StickerOptionPanel.this.hide();
                    Koodler.instance().getUIStage().uieventHideAll(true, null);
                    // getName() is read when the action runs, not when the button is built, so
                    // renaming the button in between changes the id that is sent.
                    StickerOptionPanel.this.handleSelectStickerCmd(getName());
                }
            };

            addListener(new SingleClickListener() {
                @Override
                public void onClicked(InputEvent event, float x, float y) {
                    SoundManager.instance().click();
                    // The click sound plays at once, but the sticker is selected only when the
                    // action from ClickAnimation.lightPulse runs enableStickerMode. That happens
                    // after the tap, not during it.
                    addAction(ClickAnimation.lightPulse(enableStickerMode));
                }
            });
        }
    }

    public StickerOptionPanel() {
        // Fill the parent so the expanding empty row below can push the option frame to the bottom
        // edge.
        setFillParent(true);

        mStickerChooser = new StickerOptionChooser();
        mCategoryChooser = new StickerCategoryChooser();

        // The order of these addCategory calls gives the order of categories and bars.
        // One-argument makeOption calls make unlocked buttons; the others pass their numbers
        // unchanged to FeatureLock.
        addCategory("cat-sticker-nature",
                makeOption("nature/s-mountain"), makeOption("nature/s-tree1"),
                makeOption("nature/s-tree2"), makeOption("nature/s-sunflower"),
                makeOption("nature/s-butterfly"), makeOption("misc/s-teddybear"),
                makeOption("nature/s-sun"), makeOption("nature/s-cloud"),
                makeOption("nature/s-rainbow"), makeOption("nature/s-lightening1"),
                makeOption("nature/s-lightening2"), makeOption("universe/s-earth"),
                makeOption("universe/s-moon"), makeOption("universe/s-star"),
                makeOption("universe/s-space-01"),makeOption("universe/s-space-02"),
                makeOption("universe/s-space-03"),makeOption("universe/s-space-04"),
                makeOption("universe/s-space-05"),makeOption("universe/s-space-06"),
                makeOption("universe/s-space-07", 1,100),makeOption("universe/s-space-08", 1,100),
                makeOption("universe/s-space-09", 1,100),
                makeOption("vehicle/s-train", 1,100),makeOption("vehicle/s-truck", 1,100),
                makeOption("vehicle/s-cruseship", 1,100),makeOption("vehicle/s-submarine", 1,100),
                makeOption("vehicle/s-rocket", 1,100));

        addCategory("cat-sticker-animal",
                makeOption("animal/s-animal-01",2,380),makeOption("animal/s-animal-02",2,380),
                makeOption("animal/s-animal-03",2,380),makeOption("animal/s-animal-04",2,380),
                makeOption("animal/s-animal-05",2,380),makeOption("animal/s-animal-06",2,380),
                makeOption("animal/s-animal-07",2,380),makeOption("animal/s-animal-08",2,380),
                makeOption("animal/s-animal-09",2,380),makeOption("animal/s-animal-10",2,380),
                makeOption("animal/s-animal-11",2,380),makeOption("animal/s-animal-12",2,380),
                makeOption("animal/s-animal-13",2,380),makeOption("animal/s-animal-14",2,380),
                makeOption("animal/s-animal-15",2,380),makeOption("animal/s-animal-16",2,380),
                makeOption("bird/s-bird-01",2,380),makeOption("bird/s-bird-02",2,380),
                makeOption("bird/s-bird-03",2,380),makeOption("bird/s-bird-04",2,380),
                makeOption("bird/s-bird-05",2,380),makeOption("bird/s-bird-06",2,380),
                makeOption("bird/s-bird-07",2,380),makeOption("bird/s-bird-08",2,380),
                makeOption("bird/s-bird-09",2,380),makeOption("bird/s-bird-10",2,380),
                makeOption("bird/s-bird-11",2,380),makeOption("bird/s-bird-12",2,380));

        addCategory("cat-sticker-accessory",
                makeOption("accessory/s-accessory-05",2,380),makeOption("accessory/s-accessory-06",2,380),
                makeOption("accessory/s-accessory-07",2,380),makeOption("accessory/s-accessory-08",2,380),
                makeOption("accessory/s-accessory-01",2,380),makeOption("accessory/s-accessory-02",2,380),
                makeOption("accessory/s-accessory-03",2,380),makeOption("accessory/s-accessory-04",2,380),
                makeOption("accessory/s-accessory-09",2,380),makeOption("accessory/s-accessory-10",2,380),
                makeOption("accessory/s-button-01",2,380),  makeOption("accessory/s-button-02",2,380),
                makeOption("accessory/s-bandaid",2,380,380), makeOption("accessory/s-no1",2,380,380),
                makeOption("accessory/s-bowknot",2,380,380),
                makeOption("facial/s-eyes-01",2,380), makeOption("facial/s-eyes-02",2,380),
                makeOption("facial/s-eyes-03",2,380), makeOption("facial/s-eyes-04",2,380),
                makeOption("facial/s-eyes-05",2,380), makeOption("facial/s-eyes-06",2,380),
                makeOption("facial/s-eyes-07",2,380),
                makeOption("facial/s-mouth-01",2,380), makeOption("facial/s-mouth-02",2,380),
                makeOption("facial/s-mouth-03",2,380), makeOption("facial/s-mouth-04",2,380),
                makeOption("facial/s-mouth-05",2,380), makeOption("facial/s-mouth-06",2,380),
                makeOption("facial/s-mouth-07",2,380),
                makeOption("facial/s-beard-01",2,380), makeOption("facial/s-beard-02",2,380),
                makeOption("facial/s-beard-03",2,380), makeOption("facial/s-beard-04",2,380));

        addCategory("cat-sticker-heart",
                makeOption("hearts/s-heart",2,100,380), makeOption("hearts/s-heart01",2,300,380),
                makeOption("hearts/s-heart02",2,300,380), makeOption("hearts/s-heart03",2,300,380),
                makeOption("hearts/s-heart04",2,300,380), makeOption("hearts/s-heart05",2,300,380),
                makeOption("hearts/s-heart06",2,300,380), makeOption("hearts/s-heart07",2,300,380),
                makeOption("hearts/s-heart08",2,300,380), makeOption("hearts/s-heart09",2,300,380),
                makeOption("hearts/s-heart10",2,300,380), makeOption("hearts/s-heart11",2,300,380),
                makeOption("hearts/s-heart12",2,300,380), makeOption("hearts/s-heart13",2,300,380),
                makeOption("hearts/s-heart14",2,300,380));

        addCategory("cat-sticker-shape",
                makeOption("comic/s-comic-01",2,380), makeOption("comic/s-comic-02",2,380),
                makeOption("comic/s-comic-03",2,380), makeOption("comic/s-comic-04",2,380),
                makeOption("comic/s-comic-05",2,380), makeOption("comic/s-comic-06",2,380),
                makeOption("comic/s-comic-07",2,380), makeOption("comic/s-comic-08",2,380),
                makeOption("comic/s-comic-09",2,380), makeOption("comic/s-comic-10",2,380),
                makeOption("shape/s-circle",2,100,380), makeOption("shape/s-rectangle",2,100,380),
                makeOption("shape/s-round-rectangle",2,100,380), makeOption("shape/s-triangle",2,100,380),
                makeOption("shape/s-hexagon",2,100,380), makeOption("shape/s-octapike",2,100,380),
                makeOption("shape/s-ring",2,100,380), makeOption("shape/s-hollow-rectangle",2,100,380),
                makeOption("shape/s-cross",2,100,380), makeOption("shape/s-question",2,100,380),
                makeOption("shape/s-exclamation",2,100,380));

        // パネルのオプションボタン
        row().expandY(); add();
        // The empty, vertically expanding row above takes the free height, which pushes this frame
        // to the bottom, and fillX stretches it across the full width.
        row(); add(new OptionFrame(mCategoryChooser, mStickerChooser)).expandX().fillX();

        // The panel starts hidden; the sticker button's action calls hide() again once a sticker
        // is chosen.
        hide();
    }

    /**
     * Creates one category button and one option bar, then cross-links them: the button needs its
     * bar so it can scroll there, and the bar keeps its button.
     */
    private void addCategory(String name, Actor... content) {
        StickerCategoryChooser.StickerCategoryButton categoryButton = mCategoryChooser.addCategory(name);
        StickerOptionChooser.StickerOptionBar optionBar = mStickerChooser.addOptionBar(content);
        categoryButton.setOptionBar(optionBar);
        optionBar.setCategoryButton(categoryButton);
    }

    /**
     * When Koodler has no UI stage yet, the selection is dropped with no error.
     */
    final void handleSelectStickerCmd(String id) {
        UIStage stage = Koodler.instance().getUIStage();
        if (stage != null) {
            stage.cmdSelectSticker(id);
        }
    }

    /**
     * Plain sticker with no FeatureLock.
     */
    private Actor makeOption(String id) {
        return new StickerOptionButton(id);
    }

    /**
     * Same button, wrapped in a FeatureLock built from the two numbers.
     */
    private Actor makeOption(String id,int Treward,int TrewardEXT) {
        return new FeatureLock(new StickerOptionButton(id),Treward,TrewardEXT);
    }

    /**
     * As above, with a fourth number also passed through to FeatureLock.
     */
    private Actor makeOption(String id,int Treward,int TrewardEXT,int size) {
        return new FeatureLock(new StickerOptionButton(id),Treward,TrewardEXT,size);
    }

    protected class StickerCategoryChooser extends CategoryChooser {
        /**
         * Registers the button with the base chooser and returns it so the caller can link it to
         * its bar.
         */
        public StickerCategoryButton addCategory(String category) {
            StickerCategoryButton button = new StickerCategoryButton(category);
            addCategory(button);
            return button;
        }

        public class StickerCategoryButton extends CategoryButton {
            public StickerCategoryButton(String categoryName) {
                super(categoryName);
            }

            @Override
            protected void onSelected() {
                // Scrolls the sticker chooser to the bar that addCategory linked to this button;
                // no links means nothing to scroll to.
                mStickerChooser.scrollTo(getOptionBar());
            }
        }
    }

    protected class StickerOptionChooser extends OptionChooser {
        public StickerOptionBar addOptionBar(Actor... contents) {
            // Returns the bar after registering it so addCategory can link it to its category
            // button.
            StickerOptionBar bar = new StickerOptionBar(contents);
            addOptionBar(bar);
            return bar;
        }

        public class StickerOptionBar extends OptionBar {
            public StickerOptionBar(Actor... contents) {
                super(1, contents);
            }
        }
    }
}
