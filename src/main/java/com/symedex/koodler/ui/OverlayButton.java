/*
 * An image button that draws a second image, the overlay, above its base image and switches it
 * between an up drawable and a checked drawable held in its own style subclass. Each style change
 * and each change event calls updateOverlay, which picks the drawable and either centres the
 * overlay at its preferred size or leaves it to fill the button. The preferred size grows to fit
 * the larger overlay drawable. Only OverlayButtonStyle is accepted as a style.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class OverlayButton extends ImageButton {
    private OverlayLayout mOverlayLayout;
    private final Image mOverlay;

    protected OverlayButton() {
        // The default style has every drawable null; the overlay image is created only after the
        // super constructor returns.
        super(new OverlayButtonStyle());
        mOverlayLayout = OverlayLayout.center;
        mOverlay = new Image();
        this.addActor(mOverlay);

        // Change events fire when the checked state toggles, so the overlay follows it.
        this.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                updateOverlay();
            }
        });
    }

    public OverlayButton(Drawable baseDrawable) {
        this(baseDrawable, null, null);
    }

    public OverlayButton(Drawable baseDrawable, Drawable overlayUp, Drawable overlayChecked) {
        this(baseDrawable, overlayUp, overlayChecked, null, null);
    }

    public OverlayButton(Drawable baseDrawable, Drawable overlayUp, Drawable overlayChecked,
                         Drawable up, Drawable checked) {
        this();
        // Runs after this(), so the overlay exists when the new style triggers updateOverlay.
        setStyle(baseDrawable, overlayUp, overlayChecked, up, checked);
    }

    protected static OverlayButtonStyle makeStyle(Drawable baseDrawable, Drawable overlayUp,
                                                  Drawable overlayChecked) {
        return makeStyle(baseDrawable, overlayUp, overlayChecked, null, null);
    }

    protected static OverlayButtonStyle makeStyle(Drawable baseDrawable, Drawable overlayUp,
                                                  Drawable overlayChecked, Drawable up, Drawable checked) {
        return new OverlayButtonStyle(baseDrawable, overlayUp, overlayChecked, up, checked);
    }

    final void updateOverlay() {
        OverlayButtonStyle typedStyle = this.getStyle();

        // Need to check for up and checked since it is possible to use an empty drawable ~ null.
        if (this.isChecked() && typedStyle.overlayChecked != null) {
            // When checked but no checked overlay is set, the up overlay is used instead.
            mOverlay.setDrawable(typedStyle.overlayChecked);
        }
        else if (typedStyle.overlayUp != null) {
            mOverlay.setDrawable(typedStyle.overlayUp);
        }
        else {
            mOverlay.setDrawable(null);
        }

        // Center the overlay image.
        if (mOverlayLayout == OverlayLayout.center) {
            mOverlay.setWidth(mOverlay.getPrefWidth());
            mOverlay.setHeight(mOverlay.getPrefHeight());
            // Uses preferred rather than actual size: a 64 by 64 button with a 32 by 32 overlay
            // places it at (16, 16).
            float x = (this.getPrefWidth() - mOverlay.getWidth()) / 2.0f;
            float y = (this.getPrefHeight() - mOverlay.getHeight()) / 2.0f;
            mOverlay.setPosition(x, y);
        }
        // Fill the overlay image in the bounds of the box.
        else if (mOverlayLayout == OverlayLayout.fill) {
            // In fill mode setFillParent sizes the overlay to the button during layout, so only
            // the origin is reset here.
            mOverlay.setPosition(0.0f, 0.0f);
        }
    }

    public Drawable getBaseDrawable() {
        return this.getStyle().imageUp;
    }

    public Image getBaseImage() {
        return this.getImage();
    }

    public Image getOverlayImage() {
        return mOverlay;
    }

    @Override
    public float getPrefHeight() {
        float prefHeight = super.getPrefHeight();
        OverlayButtonStyle style = this.getStyle();
        if (style.overlayUp != null) {
            // For example, a base preferred height of 40 and an up overlay of minimum height 48
            // give 48.
            prefHeight = Math.max(prefHeight, style.overlayUp.getMinHeight());
        }
        if (style.overlayChecked != null) {
            prefHeight = Math.max(prefHeight, style.overlayChecked.getMinHeight());
        }
        return prefHeight;
    }

    @Override
    public float getPrefWidth() {
        float prefWidth = super.getPrefWidth();
        OverlayButtonStyle style = this.getStyle();
        if (style.overlayUp != null) {
            prefWidth = Math.max(prefWidth, style.overlayUp.getMinWidth());
        }
        if (style.overlayChecked != null) {
            prefWidth = Math.max(prefWidth, style.overlayChecked.getMinWidth());
        }
        return prefWidth;
    }

    @Override
    public OverlayButtonStyle getStyle() {
        return (OverlayButtonStyle) super.getStyle();
    }

    public void setBaseDrawable(Drawable imageUp) {
        // The style object is changed in place and then reapplied, so the base image and overlay
        // are rebuilt.
        this.getStyle().imageUp = imageUp;
        this.setStyle(this.getStyle());
    }

    public void setOverlayLayout(OverlayLayout overlayLayout) {
        mOverlayLayout = overlayLayout;
        // The centred position is computed in updateOverlay, so switching to center takes effect
        // at the next style change or change event.
        mOverlay.setFillParent(mOverlayLayout == OverlayLayout.fill);
    }

    @Override
    public void setStyle(ButtonStyle style) {
        if (!(style instanceof OverlayButtonStyle)) {
            throw new IllegalArgumentException("style must be an OptionButtonStyle.");
        }
        super.setStyle(style);
        // The overlay is not yet created while the super constructor sets the initial style.
        if (mOverlay != null) {
            updateOverlay();
        }
    }

    protected void setStyle(Drawable baseDrawable, Drawable overlayUp, Drawable overlayChecked) {
        setStyle(baseDrawable, overlayUp, overlayChecked, null, null);
    }

    protected void setStyle(Drawable baseDrawable, Drawable overlayUp, Drawable overlayChecked,
                            Drawable up, Drawable checked) {
        setStyle(makeStyle(baseDrawable, overlayUp, overlayChecked, up, checked));
    }

    public static class OverlayButtonStyle extends ImageButtonStyle {
        public Drawable overlayUp;
        public Drawable overlayChecked;

        public OverlayButtonStyle() {
            super();
        }

        public OverlayButtonStyle(Drawable baseDrawable, Drawable overlayUp, Drawable overlayChecked,
                                  Drawable up, Drawable checked) {
            // Maps to up, down, checked, imageUp, imageDown and imageChecked: up and checked are
            // backgrounds, the base drawable is the up image, and the rest stay null.
            super(up, null, checked, baseDrawable, null, null);
            this.overlayUp = overlayUp;
            this.overlayChecked = overlayChecked;
        }
    }

    public enum OverlayLayout {
        fill, center
    }
}
