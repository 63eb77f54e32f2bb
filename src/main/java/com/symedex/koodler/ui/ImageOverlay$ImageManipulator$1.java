package com.symedex.koodler.ui;

/**
 * Fx toggle button. Its state drives the fx panel's visibility through handleToggleFxPanel.
 */
class ImageOverlay$ImageManipulator$1 extends Manipulator$ToggleButton {
    final ImageOverlay$ImageManipulator manipulator;

    ImageOverlay$ImageManipulator$1(ImageOverlay$ImageManipulator manipulator, String resourcePrefix) {
        super( manipulator, resourcePrefix );
        this.manipulator = manipulator;
    }

    @Override
    void onToggle( boolean active ) {
        manipulator.overlay.handleToggleFxPanel( active );
    }
}
