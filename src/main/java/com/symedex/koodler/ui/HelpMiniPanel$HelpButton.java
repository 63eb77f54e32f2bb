package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.symedex.koodler.Resource;

class HelpMiniPanel$HelpButton extends ImageButton {
    final HelpMiniPanel panel;

    public HelpMiniPanel$HelpButton(HelpMiniPanel panel) {
        super( Resource.instance().getDrawable( "help" ) );
        this.panel = panel;
        setName( "help" );
        // Starts dimmed to match the unchecked state. The change listener keeps the alpha in sync
        // afterwards.
        getImage().setColor( 1, 1, 1 , 0.25f );

        addListener( new HelpMiniPanel$HelpButton$1( this, panel ) );

        addListener( new HelpMiniPanel$HelpButton$2( this, panel ) );
    }
}
