package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

class ImageOverlay$ImageManipulator extends TextureOverlay$OverlayManipulator {
    final ImageOverlay overlay;

    Button mFxButton;

    public ImageOverlay$ImageManipulator( final ImageOverlay overlay, float scaleLimitX, float scaleLimitY ) {
        super( overlay, scaleLimitX, scaleLimitY );

        this.overlay = overlay;
    }

    /**
     * Created lazily once, so setupButtons and toggleFxButton act on the same button.
     */
    protected Button getFxButton() {
        if ( mFxButton != null ) return mFxButton;

        mFxButton = new ImageOverlay$ImageManipulator$1( this, "manipulator-fx" ); 
        return mFxButton;
    }

    /**
     * Three columns: cancel, filler and paste on top, fx at the right of the vertically expanding
     * middle row, and scale, fit and rotate at the bottom.
     */
    @Override
    public void setupButtons() {
        add( getCancelButton() );

        add().expandX(); //filler
        add( getPasteButton() );
        row().expandY().center();

        add();
        add();
        add( getFxButton() );
        row();

        add( getScaleButton() );
        add( makeFitButtons() );
        add( getRotateButton() );
    }

    /**
     * Needs getFxButton to have run first, which setupButtons does.
     */
    void toggleFxButton() {
        mFxButton.toggle();
    }
}
