/*
 * A settings corner for the drawing UI, in which a faint toggle button in the mini panel opens and
 * closes a full-stage popup of setting and info buttons. The constructor puts the popup in a
 * fill-parent table on the UIStage and only then creates the toggle, which binds itself to the
 * popup. The toggle's checked state drives show and hide, so deactivate, the back key and any code
 * that unchecks it all close the popup. Each popup button plays a click sound and runs a pulse
 * animation with its command. An accepted orientation change sets a flag that makes the next hide
 * show one interstitial ad.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.PlatformToolbox;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.SoundManager.SoundType;
import com.symedex.koodler.UIStage;

import java.util.List;

public class SettingMiniPanel extends MiniPanel {

    /*****************************************************************************/
    /* members                                                                   */
    /*****************************************************************************/
    final CommandHandler        mCommandHandler;
    final SettingsPopup         mSettingPanel;
    private final Button        mSettingButton;

    /*****************************************************************************/
    /* constructors                                                              */
    /*****************************************************************************/
    public SettingMiniPanel(UIStage commandHandler) {
        // UIStage is stored as the CommandHandler and is also used as the stage that receives the
        // popup's table.
        mCommandHandler = commandHandler;

        // The table goes straight onto the stage rather than into this panel, and fills it, so the
        // popup is centred on the whole screen.
        Table table = new Table(Resource.instance());
        commandHandler.addActor(table);
        table.setFillParent(true);
        // The popup must exist before the toggle button, because the button's constructor calls
        // setBoundButton on mSettingPanel.
        mSettingPanel = new SettingsPopup(this, mCommandHandler);
        table.add(mSettingPanel).center();
        mSettingButton = new SettingButton(this);
        add(mSettingButton);
    }

    /*****************************************************************************/
    /* package functions                                                         */
    /*****************************************************************************/
    final void handleOrientationCommand(int requestedOrientation) {
        // Called from the Orientation button only after the user accepts the confirmation dialog.
        mCommandHandler.cmdChangeOrientation(requestedOrientation);
    }

    /*****************************************************************************/
    /* overridden functions                                                      */
    /*****************************************************************************/
    @Override public boolean deactivate() {
        // Returns true only when the popup was open; unchecking fires the toggle's ChangeListener,
        // which hides the popup.
        boolean result = false;
        if (mSettingButton.isChecked()) {
            mSettingButton.setChecked(false);
            result = true;
        }
        return result;
    }

    /*****************************************************************************/
    /* private types                                                     */
    /*****************************************************************************/
    class SettingButton extends ImageButton {

        public SettingButton(final SettingMiniPanel panel) {
            super(Resource.instance().getDrawable("setting"));
            setName("setting");
            // Alpha 0.25 keeps the gear icon faint over the drawing.
            getImage().setColor(1, 1, 1, 0.25f);
            // Binding lets the popup's back-press listener uncheck this button to close itself.
            panel.mSettingPanel.setBoundButton(this);
            addListener(new ClickListener() {
                @Override public void clicked(InputEvent ev, float ex, float ey) {
                    SoundManager.instance().click(SoundType.LONG_CLICK);
                }
            });
            // ImageButton flips its checked state on each click, and libGDX also fires ChangeEvent
            // for programmatic setChecked calls, so every close path arrives here.
            addListener(new ChangeListener() {
                @Override public void changed(ChangeEvent ev, Actor actor) {
                    if (isChecked()) {
                        // The handler is told about the activation, with the name "setting",
                        // before the popup is shown.
                        mCommandHandler.uieventActivateSettingPopup(getName());
                        mSettingPanel.show();
                    } else {
                        mSettingPanel.hide();
                    }
                }
            });
        }
    }

    class SettingsPopup extends PopupPanel {

        public SettingsPopup(SettingMiniPanel panel, CommandHandler commandHandler) {
            super(Resource.instance(), commandHandler);
            setBackground("skin/rect-white-100");
            setColor(Color.DARK_GRAY);

            // This first Orientation is used only to measure icon height, and the field is
            // reassigned below to the instance actually placed in the table.
            mOrientation = new Orientation(this);
            // Spacing scales with the icon, e.g. a 60px-tall icon gives 12, padding of 24 top, 48
            // left and right, and 30 bottom.
            float spacing = mOrientation.getPrefHeight() * 0.2f;
            pad(spacing*2, spacing*4, spacing * 2.5f, spacing * 4);

            Table app = new Table();
            // The left column is right-aligned because its labels sit to the left of the icons.
            app.defaults().space(spacing).right();
            app.add(mOrientation = new Orientation(this));
            app.row();
            app.add(new Sound(this));
            app.row();
            app.add(new ResetSharing(this));

            Table info = new Table();
            info.defaults().space(spacing).left();
            info.add(new RateUs(this));
            info.row();
            info.add(new EmailUs(this));
            info.row();
            info.add(new FollowFacebook(this));
            info.row();
            info.add(new MoreApps(this));
            // The purchase entry appears only in the ads version.
            if (Koodler.platform().isAdsVersion()) {
                info.row();
                info.add(new BuyKoodler(this));
            }

            // Two top-aligned columns sit side by side with a gap of 2.5 spacing units.
            add(app).spaceRight(spacing*2.5f).top();
            add(info).top();

            Koodler.addListener(new Koodler.BackPressedListener() {
                @Override public boolean onBackPressed() {
                    boolean consumed = false;
                    // Back is consumed only when it closes an open popup, and is reported as
                    // unconsumed otherwise.
                    if (getBoundButton().isChecked()) {
                        getBoundButton().setChecked(false);
                        consumed = true;
                    }
                    return consumed;
                }
            });

            // With childrenOnly, the stage-sized background does not take touches and only the
            // buttons respond.
            setTouchable(Touchable.childrenOnly);
            hide();
        }

        /**
         * The ad shows at most once per accepted orientation change, because the flag is cleared
         * right after.
         */
        @Override public void hide() {
            if (mOrientationChanged) {
                Koodler.platform().showInterstitialAd();
                mOrientationChanged = false;
            }
            super.hide();
        }

        @Override public void layout() {
            // Each layout stretches the popup to the full stage at the origin, which needs it to
            // be on a stage when laid out.
            setSize(getStage().getWidth(), getStage().getHeight());
            super.layout();
            setPosition(0, 0);
        }

        @Override public void show() {
            super.show();
            // The toggle is resynced with the stored orientation each time the popup opens.
            mOrientation.setChecked(Settings.isPortrait());
        }

        /*****************************************************************************/
        /* members                                                                   */
        /*****************************************************************************/
        boolean mOrientationChanged = false;
        private Orientation mOrientation;

        /*****************************************************************************/
        /* private types                                                             */
        /*****************************************************************************/
        abstract class SettingButton extends ImageButton {
            public SettingButton(SettingsPopup ownerPopup, String defIconPath, String alterIconPath, final boolean deactivatePopup) {
                // The second drawable is ImageButton's checked image, so the icon swaps with the
                // toggle state; the down image is null.
                super(Resource.instance().getDrawable(defIconPath), null, Resource.instance().getDrawable(alterIconPath));
                init(deactivatePopup);
            }

            public SettingButton(SettingsPopup ownerPopup, String iconPath, final boolean deactivatePopup) {
                super(Resource.instance().getDrawable(iconPath));
                init(deactivatePopup);
            }

            private void init(final boolean deactivatePopup) {
                // Transform with a centred origin makes the pulse scale around the icon's middle.
                setTransform(true);
                setOrigin(getPrefWidth()/2, getPrefHeight()/2);
                addListener(new SingleClickListener() {
                    @Override public void onClicked(InputEvent ev, float ex, float ey) {
                        SoundManager.instance().click();
                        // The command and the optional deactivate are passed as a Runnable to the
                        // pulse action rather than run at once.
                        addAction(ClickAnimation.strongPulse(new Runnable() {
                            @Override public void run() {
                                handleCommand();
                                if (deactivatePopup) deactivate();
                            }
                        }));
                    }

                    @Override public boolean touchDown(InputEvent ev, float ex, float ey, int pointer, int button) {
                        return super.touchDown(ev, ex, ey, pointer, button);
                    }
                });
            }

            protected abstract void handleCommand();

            @Override public void layout() {
                super.layout();
                if (mLabel != null) {
                    // Left alignment puts the label left of the icon with a gap of 0.2 of the
                    // button width, e.g. width 50 and label 80 gives x = -90; otherwise x = 60.
                    float labelX = mAlignment == Align.left
                            ? -(mLabel.getWidth() + getWidth() * 0.2f)
                            : getWidth() * 1.2f;
                    mLabel.setPosition(labelX, 0);
                }
            }

            public void setLabel(String label, int alignment) {
                // Calling setLabel again replaces the earlier label instead of stacking a second
                // one.
                if (mLabel != null) {
                    removeActor(mLabel);
                }
                mLabel = new Label(label, Resource.instance(), "default", Color.WHITE);
                // Text alignment is mirrored so the text hugs the icon side.
                mLabel.setAlignment(alignment == Align.left ? Align.right : Align.left);
                mLabel.setFontScale(0.8f);
                addActor(mLabel);
                mAlignment =  alignment;
            }

            /*****************************************************************************/
            /* private members                                                          */
            /*****************************************************************************/
            private Label mLabel;
            private int mAlignment = Align.left;
        }

        class Orientation extends SettingButton {
            public Orientation(SettingsPopup ownerPopup) {
                // Unchecked shows the landscape icon and checked the portrait one.
                super(ownerPopup, "setting-orientation-landscape", "setting-orientation-portrait", false);
                setLabel("Orientation", Align.left);
                setChecked(Settings.isPortrait());
            }

            @Override public void handleCommand() {
                // By now the click has already toggled the button, so isChecked is the requested
                // orientation; declining flips it back.
                Runnable consent = new Runnable() {
                    @Override public void run() {
                        // checked state means portrait
                        handleOrientationCommand(isChecked() ? Settings.PORTRAIT : Settings.LANDSCAPE);
                        mOrientationChanged = true;
                    }
                };

                Runnable decline = new Runnable() {
                    @Override public void run() {
                        setChecked(!isChecked());
                    }
                };

                // The popup stays open here (deactivatePopup false), and the change waits on the
                // dialog answer.
                Koodler.platform().showAlertDialog("Changing Orientation", "Your current drawing will be lost! Do you want to continue?", consent, decline);
            }
        }

        class Sound extends SettingButton {
            public Sound(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-sound-off", "setting-sound-on", false);
                setLabel("Sound", Align.left);
                // Checked means sound is enabled, so the state toggled by the click is written
                // straight through.
                setChecked(SoundManager.instance().isEnabled());
            }

            @Override public void handleCommand() {
                SoundManager.instance().setEnabled(isChecked());
            }
        }

        class ResetSharing extends SettingButton {
            public ResetSharing(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-reset-sharing-off", "setting-reset-sharing", false);
                setLabel("Reset Sharing", Align.left);
                // The button shows checked whenever the platform reports one or more recent
                // sharing clients, and unchecked when the list is empty.
                Koodler.platform().addListener(new PlatformToolbox.MostRecentSharingClientsUpdatedListener() {
                    @Override public void onMostRecentSharingClientsUpdated(List<String> clientIds, List<String> clientNames, List<Texture> avatars) {
                        ResetSharing.this.setChecked(clientIds.size() > 0);
                    }
                });
            }

            @Override public void handleCommand() {
                Koodler.platform().resetSharingClients();
                // A click on an unchecked button first checks it, so it is always forced back to
                // unchecked after the reset.
                setChecked(false);
            }
        }

        class RateUs extends SettingButton {
            public RateUs(SettingsPopup ownerPopup) {
                // The info buttons have one image each and pass true, so the popup is deactivated
                // after their command runs.
                super(ownerPopup, "setting-rate-koodler", true);
                setLabel("Rate Koodler", Align.right);
            }

            @Override public void handleCommand() {
                Koodler.platform().rateUs();
            }
        }

        class EmailUs extends SettingButton {
            public EmailUs(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-email-us", true);
                setLabel("Email Me", Align.right);
            }

            @Override public void handleCommand() {
                Koodler.platform().emailUs();
            }
        }

        class FollowFacebook extends SettingButton {
            public FollowFacebook(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-follow-facebook", true);
                setLabel("Like Koodler", Align.right);
            }

            @Override public void handleCommand() {
                Koodler.platform().followFacebook();
            }
        }

        class MoreApps extends SettingButton {
            public MoreApps(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-more-apps", true);
                setLabel("More Apps by Me", Align.right);
            }

            @Override public void handleCommand() {
                Koodler.platform().moreApps();
            }
        }

        class BuyKoodler extends SettingButton {
            /**
             * Built only when the ads-version check in the popup constructor passes.
             */
            public BuyKoodler(SettingsPopup ownerPopup) {
                super(ownerPopup, "setting-buy-koodler", true);
                setLabel("Buy Koodler", Align.right);
            }

            @Override public void handleCommand() {
                Koodler.platform().buyFullVersion();
            }
        }
    }
}
