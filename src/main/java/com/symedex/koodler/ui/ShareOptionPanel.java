/*
 * Builds the share options panel: a "Post" button, plus, when the platform reports sharing
 * clients, a "Share" chooser button and a table of icon buttons for recent sharing clients. Each
 * button hides the panel through deactivate and then sends a share command to the shared
 * CommandHandler. The constructor subscribes to platform updates of the client list, which rebuild
 * the buttons through update, and to resize events, which re-lay out the icons through layout. The
 * panel starts hidden.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.PlatformToolbox;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareOptionPanel extends OptionPanel {

    /**
     * Read by the nested buttons when they call their superclass constructors, so it is assigned
     * before any of them are built.
     */
    final CommandHandler mCommandHandler;
    private Table mClientTable;
    /**
     * Holds the current client buttons; update refills it and layout copies it into mClientTable.
     */
    private List<Button> mClients;
    private ChooserButton mChooserButton;
    private FacebookButton mFacebookButton;

    //-----------
    // Interface
    //-----------

    final void handleChooserCmd() {
        // Queues the command with postRunnable, so it runs on a later frame rather than inside the
        // click handler.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                mCommandHandler.cmdShareDrawing("share-general");
            }
        });
    }

    final void handleClientCmd(String cmd) {
        // Client command names must not match the two reserved commands, or a client button would
        // act as the chooser or the Facebook button.
        assert !cmd.equals("share-general");
        assert !cmd.equals("share-facebook");
        mCommandHandler.cmdShareDrawing(cmd);
    }

    final void handleFacebookCmd() {
        mCommandHandler.cmdShareDrawing("share-facebook");
    }

    /**
     * In landscape all icons go in one row. In portrait, more than three icons wrap
     * into rows of three, e.g. 7 icons give rows of 3, 3 and 1. With no sharing clients the table
     * stays empty.
     */
    final void layout(boolean landscape) {
        // Clearing first keeps a button from being added twice when layout runs again.
        mClientTable.clear();
        if (Koodler.platform().hasSharingClients()) {
            if (landscape || mClients.size() <= 3) {
                for (Button b : mClients) {
                    mClientTable.add(b);
                }
            } else {
                // portrait: wrap the client icons into rows of three
                int c = 0;
                for (Button b : mClients) {
                    mClientTable.add(b);
                    ++c;
                    if (c == 3) {
                        mClientTable.row();
                        c = 0;
                    }
                }
            }
        }
        // Marks the panel as needing layout, so the changed size of the client table is applied.
        this.invalidate();
    }

    final void update(List<String> clientNames,
                      List<String> clientLabels,
                      List<Texture> clientIcons) {
        // Old buttons are dropped here and leave the table when layout clears it at the end of
        // this method.
        mClients.clear();
        assert clientNames.size() == clientLabels.size();
        assert clientNames.size() == clientIcons.size();
        // Names and icons are walked in step; if the icon list is shorter, itIcon.next() throws
        // NoSuchElementException.
        Iterator<String> itName = clientNames.iterator();
        Iterator<Texture> itIcon = clientIcons.iterator();
        while (itName.hasNext()) {
            final String name = itName.next();
            final Texture icon = itIcon.next();
            mClients.add(new ClientButton(this, name, icon));
        }
        layout(Settings.isLandscape());
    }

    //------------
    // Life cycle
    //------------

    public ShareOptionPanel(CommandHandler ch) {
        super();
        mCommandHandler = ch;
        mClients = new ArrayList<Button>();
        mChooserButton = new ChooserButton(this);
        mFacebookButton = new FacebookButton(this);
        // Icon size comes from the chooser button: a preferred height of 80 gives d = 60, 6 of
        // padding per cell and 12 of space below the table.
        float d = mChooserButton.getPrefHeight() * 0.75f;
        mClientTable = new Table();
        mClientTable.defaults().center().size(d).prefSize(d).pad(0.1f * d);
        row();
        add(mFacebookButton).right();
        // The chooser and the client table are added only if sharing clients exist when the panel
        // is built; later updates do not add them.
        if (Koodler.platform().hasSharingClients()) {
            row();
            add(mChooserButton).right();
            row().spaceBottom(d * 0.2f);
            add(mClientTable);
        }
        // The listener is registered before restoreSharingClients, so an update raised by that
        // call reaches update.
        Koodler.platform().addListener(new PlatformToolbox.MostRecentSharingClientsUpdatedListener(){
            @Override
            public void onMostRecentSharingClientsUpdated(
                    List<String> clientNames,
                    List<String> clientLabels,
                    List<Texture> clientIcons) {
                // rebuild the client buttons from the new list
                update(clientNames, clientLabels, clientIcons);
            }
        });
        Koodler.platform().restoreSharingClients();
        // re-lay out the client icons when the orientation changes
        Koodler.addListener(new Koodler.ResizeListener() {
            @Override
            public void onResize(float w, float h) {
                // A square window counts as portrait, because only w > h gives landscape.
                final boolean landscape = w > h;
                layout(landscape);
            }
        });

        hide();
    }

    //---------
    // Buttons
    //---------

    static class ChooserButton extends OptionButton {

        /**
         * Kept here so handleClick can reach the panel that owns this button.
         */
        final ShareOptionPanel panel;

        @Override
        protected boolean handleClick() {
            panel.deactivate();
            panel.handleChooserCmd();
            return true;
        }

        public ChooserButton(ShareOptionPanel panel) {
            super(panel, "share-general", "Share");
            this.panel = panel;
        }
    }

    static class ClientButton extends ClickButton {

        final ShareOptionPanel panel;

        @Override
        protected boolean handleClick() {
            panel.deactivate();
            // The button's name is what gets sent as the share command.
            panel.handleClientCmd(getName());
            return true;
        }

        public ClientButton(ShareOptionPanel panel, String cmd, Texture icon) {
            this(panel, cmd, new TextureRegionDrawable(new TextureRegion(icon)));
        }

        protected ClientButton(ShareOptionPanel panel, String cmd, Drawable icon) {
            super(cmd, icon, null, panel.mCommandHandler);
            this.panel = panel;
        }
    }

    static class FacebookButton extends OptionButton {

        final ShareOptionPanel panel;

        @Override
        protected boolean handleClick() {
            panel.deactivate();
            panel.handleFacebookCmd();
            return true;
        }

        public FacebookButton(ShareOptionPanel panel) {
            super(panel, "share-facebook", "Post");
            this.panel = panel;
        }
    }

    abstract static class OptionButton extends ClickButton {

        private Label mLabel;

        final ShareOptionPanel panel;

        public OptionButton(ShareOptionPanel panel, String cmd, String label) {
            super(cmd, panel.mCommandHandler);
            this.panel = panel;
            // The label is a child of the button; its position is set in layout.
            mLabel = new Label(label, Resource.instance(), "default", Settings.getInfoTextColor());
            // left alignment
            mLabel.setAlignment(Align.left);
            mLabel.setFontScale(0.8f);
            this.addActor(mLabel);
        }

        @Override
        public void layout() {
            super.layout();
            // place the label to the left of the button
            final float x = -mLabel.getPrefWidth() - getPrefWidth() * 0.15f;
            // For a button 80 high and a label 20 high, y = (80 - 20) * 0.25 = 15, which puts the
            // label below the vertical centre.
            final float y = (getPrefHeight() - mLabel.getPrefHeight()) * 0.25f;
            mLabel.setPosition(x, y);
        }

    }
}
