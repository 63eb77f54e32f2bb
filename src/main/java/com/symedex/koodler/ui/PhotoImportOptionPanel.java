/*
 * Shows a panel with two import buttons, one for the gallery and one for the camera, and starts it
 * hidden. Clicking a button deactivates the panel, then passes the button's name to
 * handleImportCmd. That method sends the command handler the UI stage's active canvas layer as the
 * import target. The camera button stays in the panel but is dimmed and ignores touches when the
 * device reports no camera.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.SystemInfo;

public class PhotoImportOptionPanel extends OptionPanel {

    final CommandHandler mCommandHandler;

    public PhotoImportOptionPanel(CommandHandler cmdhandler) {
        super();
        mCommandHandler = cmdhandler;
        ImportButton btn = new ImportButton(this, "canvas-gallery");
        add(btn);
        // The btn variable now points at the camera button, so the check below only affects that
        // button.
        btn = new ImportButton(this, "canvas-camera");
        add(btn);
        if (!SystemInfo.hasCamera()) {
            btn.setTouchable(Touchable.disabled);
            // The alpha of 0.2 makes the disabled button look faded.
            btn.setColor(1f, 1f, 1f, 0.2f);
        }

        // The panel starts hidden and is shown later through the OptionPanel API.
        hide();
    }

    public void handleImportCmd(String cmd) {
        if (cmd == "canvas-gallery") {
            mCommandHandler.cmdImportFromGallery(Koodler.instance().getUIStage().getCanvasActiveLayer());
        } else if (cmd == "canvas-camera") {
            mCommandHandler.cmdImportFromCamera(Koodler.instance().getUIStage().getCanvasActiveLayer());
        } else {
            assert(false);
        }
    }

    class ImportButton extends ClickButton {
        final PhotoImportOptionPanel owner;

        public ImportButton(PhotoImportOptionPanel owner, String name) {
            super(name, owner.mCommandHandler);
            this.owner = owner;
        }

        @Override
        protected boolean handleClick() {
            // The panel is deactivated before the import command is sent.
            owner.deactivate();
            owner.handleImportCmd(getName());
            return true;
        }
    }
}
