/*
 * Fills the sprite painter's brush picker with a fixed list of brush options, selects "line" as
 * the default and builds the UI. When the user picks a brush, onSelectedBrush sends the brush's
 * name to the UI stage as a sprite painter brush command.
 */
package com.symedex.koodler.ui;

import com.symedex.koodler.Koodler;
import com.symedex.koodler.UIStage;

public class SpritePainterOptionPanel extends PainterBrushOptionPanel {

    //------------------
    // Object lifecycle
    //------------------

    public SpritePainterOptionPanel() {
        addBrushes(
		// line radius and hardness options...
		makeOption("line"),
		makeOption("line-hardness-p"),
		makeOption("line-radius-p"),
		makeOption("line-radius-p-hardness-p"),
		// jittered lines...
		makeOption("line-jitter", 1, -410),
		makeOption("line-jitter-hardness-r", 1, -410),
		makeOption("line-jitter-radius-r", 1, -410),
		makeOption("line-jitter-radius-r-hardness-r", 1, -410),
		// splatter stamps...
		makeOption("splatter-c", 2, 410),
		makeOption("splatter-c-radius-r-opacity-r", 2, 410),
		makeOption("splatter-d", 2, 410),
		makeOption("splatter-d-radius-r-opacity-r", 2, 410),
		// particle stamps...
		makeOption("particles-01", 2, 410),
		makeOption("particles-02", 2, 410),
		makeOption("particles-03", 2, 410),
		makeOption("particles-04", 2, 410),
		makeOption("particles-06", 2, 410),
		makeOption("particles-05", 2, 410),
		makeOption("particles-07", 2, 410),
		makeOption("particles-08", 2, 410),
		// scattered stamps...
		makeOption("scatter", 2, 410),
		makeOption("scatter-radius-r", 2, 410),
		// line radius and opacity variants...
		makeOption("line-radius-i", 2, 410),
		makeOption("line-radius-d", 2, 410),
		makeOption("line-opacity-i", 2, 410),
		makeOption("line-opacity-d", 2, 410));
        // The "line" brush is selected before initUI runs.
        selectBrush("line");
        initUI();
    }

    //------------
    // Selection
    //------------

    @Override
    protected void onSelectedBrush(BrushOptionButton selection) {
        // The UI stage may not exist yet, for example while the UI is still being set up. In that
        // case no command is sent, and the selection stays only inside this panel.
        UIStage uiStage = Koodler.instance().getUIStage();
        if (uiStage!= null) {
            uiStage.cmdSelectSpritePainterBrush(selection.getName());
        }
    }
}
