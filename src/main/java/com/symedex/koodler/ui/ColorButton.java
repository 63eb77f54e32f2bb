/*
 * A tinted toggle button whose sprite color is kept in a DynamicColor, written by setButtonColor
 * and rewritten in HSV by reSaturate. A capture listener records the checked state at touch down.
 * A single-click listener then plays a click sound and a pulse action whose runnable calls
 * onClicked, and also onClickedChecked if the button was already checked. A change listener
 * reports each checked-state change to onChanged, and subclasses fill in these empty hooks.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;

public class ColorButton extends OverlayButton {
  // Checked state captured at touch down, before the click toggles it.
  boolean mIsPreviouslyChecked = false; 

  protected DynamicColor mColor;

  public ColorButton(Color color, 
      String spritePath, String upPath, String checkedPath) {
    this(new DynamicColor(color), spritePath, upPath, checkedPath);
  }

  public ColorButton(DynamicColor color, 
      String spritePath, String upPath, String checkedPath) {
    this(color, 
         new SpriteDrawable(new Sprite(Resource.instance().getSprite(spritePath))), 
         upPath, checkedPath);

  }

  public ColorButton(DynamicColor color, 
      Drawable spriteDrawable, String upPath, String checkedPath) {
    setStyle(spriteDrawable, 
             Resource.instance().getDrawable(upPath),
             Resource.instance().getDrawable(checkedPath));

    final float originX = getPrefWidth() / 2;
    final float originY = getPrefHeight() / 2;
    setTransform(true); // needed for rotation and scaling
    setOrigin(originX, originY); // center origin for rotation and scaling

    // mColor must exist before setButtonColor writes into it. Called from here, setButtonColor may
    // run a subclass override before that subclass's own fields are set.
    mColor = new DynamicColor(color);
    this.setButtonColor(color);

    // We need something like 'preReleased'
    addCaptureListener(
      new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Returning false leaves the touch unhandled here, so the click listener still receives
          // it. The recorded state tells the click callback whether the press began on an
          // already-checked button.
          mIsPreviouslyChecked = isChecked();
          return false;
        }       
      }
    );

    addListener(
      new SingleClickListener(0.2f) {
        @Override public void onClicked(InputEvent e, float x, float y) {
          SoundManager.instance().click();
          addAction(ClickAnimation.pulse(new Runnable() {
            @Override public void run() {
              ColorButton.this.onClicked();
              if(mIsPreviouslyChecked) {
                onClickedChecked();
              }
            }
          }));
        }
      }
    );

    addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent e, Actor a) {
        onChanged(isChecked());
      }
    });
  }

  protected static OverlayButtonStyle makeStyle(
      String spritePath, 
      String upPath, 
      String checkedPath) {
    return makeStyle(
        new SpriteDrawable(new Sprite(Resource.instance().getSprite(spritePath))),
        Resource.instance().getDrawable(upPath),
        Resource.instance().getDrawable(checkedPath)
    );
  }

  // Do nothing
  public void onClicked() {}
  public void onClickedChecked() {}
  public void onChanged(boolean isOn) {}

  public DynamicColor getButtonColor() {
    return mColor;
  }

  public void reSaturate(float saturation) {
    Color color = ColorConverter.rgbToHSV(mColor);
    // Greys have zero saturation and keep their color. The HSV result holds hue in r, saturation
    // in g and value in b, so HSV (0.5, 1, 0.95) resaturated to 0.4 becomes hsvToRGB(0.5, 0.4,
    // 0.95).
    if(color.g > 0f) {
      this.setButtonColor(ColorConverter.hsvToRGB(color.r, saturation, color.b));
    }
  }

  public void setButtonColor(Color color) {
    // Tints the base sprite with mColor. The cast needs a SpriteDrawable base, so subclasses with
    // other base drawables override both overloads.
    mColor.set(color);
    ((SpriteDrawable)getBaseDrawable()).getSprite().setColor(mColor);
  }
  public void setButtonColor(DynamicColor color) {
    mColor.set(color);
    ((SpriteDrawable)getBaseDrawable()).getSprite().setColor(mColor);
  }
}
