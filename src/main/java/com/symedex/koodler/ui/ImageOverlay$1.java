package com.symedex.koodler.ui;

/**
 * Forwards the fx panel results, with their fx name, to the overlay.
 */
class ImageOverlay$1 implements FxSidePanel$FinishListener {
    final ImageOverlay overlay;

    ImageOverlay$1(ImageOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onOked( String fxName ) {
        overlay.onFxOked( fxName );
    }
    @Override
    public void onCancelled( String fxName ) {
        overlay.onFxCancelled( fxName );
    }
}
