/*
 * Shows a texture as an image inside a root WidgetGroup placed on an OverlayStage, and, when a
 * manipulator exists, lets the user move, rotate, scale, fit and reset that image through the
 * Manipulatee callbacks. initOverlay must run before addToStage, either from the public
 * constructors or from a subclass that used the empty protected constructor. addToStage records
 * the stage, installs the root, and, when a manipulator exists, centres and fits the image; each
 * command changes the image and, apart from rotate and scale, then calls moveToImage. The geometry
 * getters report the image's own values, and dispose frees the texture and drops the image and
 * manipulator.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.symedex.koodler.OverlayStage;
import com.symedex.koodler.OverlayStage.Overlay;
import com.symedex.koodler.ui.Manipulator.Manipulatee;

public abstract class TextureOverlay implements Overlay, Manipulatee {
    // General
    private OverlayStage mOverlayStage;
    /**
     * Holds the image and the manipulator together, so one setOverlay or remove call handles both.
     */
    private WidgetGroup mRoot;

    // Overlay
    private TextureContainer mOverlay;

    // Manipulator
    private OverlayManipulator mManipulator;

    class OverlayManipulator extends Manipulator {
        public OverlayManipulator(float prefWidth,
                                  float prefHeight) {
            // Passes the enclosing overlay as the manipulatee whose image it controls.
            super(TextureOverlay.this, prefWidth, prefHeight);
        }

        /**
         * The command id is both the button's id and the key that handleFitCmd switches on, so the
         * two must match exactly.
         */
        private Button makeFitButton(final String cmdId) {
            return new ActionButton(cmdId, new Runnable() {
                @Override
                public void run() {
                    TextureOverlay.this.handleFitCmd(cmdId);
                }
            });
        }

        protected Table makeFitButtons() {
            Table tbl = new Table();

            tbl.add(makeFitButton("manipulator-fit"));
            tbl.add(makeFitButton("manipulator-fit-width"));
            tbl.add(makeFitButton("manipulator-fit-height"));
            return tbl;
        }

        @Override
        public void setupButtons() {
            // Three columns: top row cancel, a spacer that takes the spare width, and paste; an
            // empty middle row that expands vertically; and a bottom row with scale, the fit
            // buttons and rotate.
            add(getCancelButton());
            add().expandX();
            add(getPasteButton());


            row().expandY().center();
            add();
            add();
            add();

            row();
            add(getScaleButton());
            add(makeFitButtons());
            add(getRotateButton());
        }
    }

    class TextureContainer extends Image {
        public TextureContainer(Texture texture) {
            super(texture);
        }

        public Texture getTexture() {
            return ((TextureRegionDrawable)getDrawable()).getRegion().getTexture();
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if (touchable && getTouchable() != Touchable.enabled)
                return null;
            return this;
        }
    }

    /**
     * コンストラクタ。画像とマニピュレータを初期化する。
     *
     * @param texture The texture to overlay.
     * @param manipulator The manipulator to initialize with. pass in null
     *   to use the default one.
     */
    public TextureOverlay(Texture texture, OverlayManipulator manipulator) {
        initOverlay(texture, manipulator);
    }

    public TextureOverlay(Texture texture) {
        this(texture, null);
    }


    /**
     * Needs mOverlayStage from addToStage and a non-null mManipulator. Example: stage 800x480,
     * image 400x400 gives position (200, 40), origin (200, 200) and uniform scale min(2, 1.2) =
     * 1.2, so the whole image fits with its aspect kept.
     */
    private void resetManipulation() {
        // 変数定義
        float rootWidth;        // 全体領域の幅
        float rootHeight;       // 全体領域の高さ
        float width;            // 画像の幅
        float height;           // 画像の高さ

        // 全体領域
        rootWidth = mOverlayStage.getWidth();
        rootHeight = mOverlayStage.getHeight();

        // 画像領域
        width = mOverlay.getWidth();
        height = mOverlay.getHeight();
        mOverlay.setPosition((rootWidth - width) / 2f,
                             (rootHeight - height) / 2f);

        // 貼り付け画像の設定と見せ方
        mOverlay.setOrigin(width / 2f, height / 2f);
        mOverlay.setScale(Math.min(rootWidth / width, rootHeight / height));
        mOverlay.setRotation(0);
        mManipulator.moveToImage();
    }

    @Override
    public void addToStage(OverlayStage s) {
        mOverlayStage = s;
        mOverlayStage.setOverlay(mRoot);
        // With no manipulator the image keeps its default position and scale.
        if (mManipulator != null) {
            // 画像をStageにぴったり当てはまるように。
            resetManipulation();
        }
    }

    @Override
    public void dispose() {
        if (mOverlay != null) {
            if (getTexture() != null) {
                getTexture().dispose();
            }
            ((TextureRegionDrawable)mOverlay.getDrawable()).getRegion().setTexture(null);
        }
        mOverlay = null;
        mManipulator = null;
    }

    //////////////////////////////////////////////////////////////
    // Handle the ui events
    //////////////////////////////////////////////////////////////

    protected void handleFitCmd(String cmdId) {
        // 全体領域
        float rootWidth = mOverlayStage.getWidth();
        float rootHeight = mOverlayStage.getHeight();

        // 画像領域
        float imgWidth = mOverlay.getWidth();
        float imgHeight = mOverlay.getHeight();
        // A centred origin and zero rotation come first so each fit below scales around the image
        // centre from an unrotated start.
        mOverlay.setOrigin(imgWidth / 2f, imgHeight / 2f);
        mOverlay.setRotation(0);

        // 合わせ方
        if (cmdId == "manipulator-fit") {
            // Stretches on both axes: for stage 800x480 and image 400x400 the position is (200,
            // 40) and the scale is (2, 1.2), so the aspect ratio changes.
            mOverlay.setPosition((rootWidth - imgWidth) / 2f,
                                 (rootHeight - imgHeight) / 2f);
            mOverlay.setScale(rootWidth / imgWidth, rootHeight / imgHeight);

        } else if (cmdId == "manipulator-fit-width") {
            // Only X is recentred and Y keeps its value; in the same example both scales become
            // 800 / 400 = 2.
            mOverlay.setX((rootWidth - imgWidth) / 2f);
            mOverlay.setScale(rootWidth / imgWidth, rootWidth / imgWidth);

        } else if (cmdId == "manipulator-fit-height") {
            // Only Y is recentred and X keeps its value; in the same example both scales become
            // 480 / 400 = 1.2.
            mOverlay.setY((rootHeight - imgHeight) / 2f);
            mOverlay.setScale(rootHeight / imgHeight, rootHeight / imgHeight);

        } else {
            // An unknown id fails here only when assertions are enabled; otherwise the image just
            // loses its rotation and the manipulator moves.
            assert(false);
        }

        // Move the manipulator.
        mManipulator.moveToImage();
    }

    //////////////////////////////////////////////////////////////
    // Handle the events the manipulatee is interested in.
    //////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void handleManipButtonDown(float imageX, float imageY) {
        // Do nothing
    }

    @Override
    public void handleManipButtonUp(float imageX, float imageY) {
        // Do nothing
    }

    @Override
    public void handlePinCmd(boolean pinned) {
        // Do nothing
    }

    @Override
    public void handleMoveCmd(float dx, float dy) {
        // Moves by a relative offset and then brings the manipulator back onto the image.
        mOverlay.moveBy(dx, dy);
        mManipulator.moveToImage();
    }

    @Override
    public void handleRotateCmd(float degrees) {
        // Sets an absolute angle; it does not add to the current one.
        mOverlay.setRotation(degrees);
    }

    @Override
    public void handleScaleCmd(float xRatio, float yRatio) {
        // Clamps each ratio to the range -4 to 4, so 6 becomes 4 and -7 becomes -4; negative
        // values pass through and mirror the image.
        xRatio = Math.max(-4, Math.min(4, xRatio));
        yRatio = Math.max(-4, Math.min(4, yRatio));
        mOverlay.setScale(xRatio, yRatio);
    }

    @Override
    public void handleResetCmd() {
        resetManipulation();
    }


    //////////////////////////////////////////////////////////////
    // Access the info related to the overlay & the manipulator.
    //////////////////////////////////////////////////////////////
    protected TextureOverlay.OverlayManipulator getManipulator() {
        return mManipulator;
    }

    protected Image getOverlay() {
        return mOverlay;
    }

    protected OverlayStage getOverlayStage() {
        return mOverlayStage;
    }

    /**
     * Leaves every field null; a subclass using it must call initOverlay before addToStage or any
     * command.
     */
    protected TextureOverlay() {
    }

    //////////////////////////////////////////////////////////////
    // The following methods implement Manipulatee.
    //////////////////////////////////////////////////////////////
    @Override
    public void removeFromStage() {
        // Removes both image and manipulator, since both sit under the root.
        mRoot.remove();
    }

    @Override
    public Texture getTexture() {
        // The cast holds because Image built from a Texture wraps it in a TextureRegionDrawable.
        return ((TextureRegionDrawable)mOverlay.getDrawable()).getRegion().getTexture();
    }
    @Override
    public float getX() {
        return mOverlay.getX();
    }


    @Override
    public float getY() {
        return mOverlay.getY();
    }

    @Override
    public float getWidth() {
        // Unscaled width; the scale is reported separately by getScaleX.
        return mOverlay.getWidth();
    }

    @Override
    public float getHeight() {
        return mOverlay.getHeight();
    }

    @Override
    public float getOriginX() {
        return mOverlay.getOriginX();
    }

    @Override
    public float getOriginY() {
        return mOverlay.getOriginY();
    }

    @Override
    public float getRotation() {
        return mOverlay.getRotation();
    }

    @Override
    public float getScaleX() {
        return mOverlay.getScaleX();
    }

    @Override
    public float getScaleY() {
        return mOverlay.getScaleY();
    }

    /**
     * Initializes the overlay manipulation.
     */
    protected final void initOverlay(Texture texture, OverlayManipulator manipulator) {
        mRoot = new WidgetGroup();
        mRoot.addActor(mOverlay = new TextureContainer(texture));
        // A subclass can override makeManipulator to return null, which gives an overlay with no
        // manipulator and no touch listener.
        mManipulator = (manipulator == null) ? makeManipulator(texture) : manipulator;
        if (mManipulator != null) {
            mRoot.addActor(mManipulator);
            // The drag listener is added only when a manipulator exists, so an overlay with no
            // manipulator cannot be moved by touch.
            mOverlay.addListener(new ManipulationListener(this)); //オーバーレイ画像の移動アクション追加
        }
    }

    /**
     * Create a manipulator according to the texture.
     */
    protected OverlayManipulator makeManipulator(Texture texture) {
        // 変数定義
        float prefWidth;
        float prefHeight;
        // Texture size in pixels; only the ratio between the two sides affects the result.
        float width = texture.getWidth();
        float height = texture.getHeight();

        // Calculate the size in paste-button units.
        if (width > height) {
            // A 200x100 texture gives 5 * (1 + 100 / 2 / 100) = 7.5 with height 5. A 100x200
            // texture gives 5 with height 5 * (1 + 100 / 2 / 200) = 6.25. A square texture gives 5
            // for both.
            prefWidth = 5 * (1 + (width - height) / 2 / height);
        } else {
            prefWidth = 5;
        }
        if (height > width) {
            prefHeight = 5 * (1 + (height - width) / 2 / height);
        } else {
            prefHeight = 5;
        }

        // Both sizes are at least 5, and only the longer side grows past it.
        return new OverlayManipulator(prefWidth, prefHeight);
    }
}
