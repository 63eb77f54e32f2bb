/*
 * A popup panel for picking the brush color. A horizontally scrolling table of color wells shares
 * one button group and sits below a row of saturation buttons in a second group. Checking a well
 * calls handleSelectColorCmd, which copies the well's drawable and color to the bound outer
 * button, makes each saturation button mirror the well, and sends the color to the command
 * handler. Checking a saturation button resaturates every well and reports the checked well again.
 * Clicking an already-checked well, or pressing back while visible, closes the panel.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.toolbox.ShaderDrawable;

public class ColorPalette extends PopupPanel {
  /**
   * Base for palette wells. Clicking a well, or checking it from code, reports it to the palette,
   * and clicking an already-checked well closes the palette.
   */
  static class PaletteButton extends ColorButton {
    final ColorPalette palette;
    public PaletteButton(ColorPalette palette, DynamicColor color, String spritePath, String upPath, String checkedPath) {
      super(color, spritePath, upPath, checkedPath);
      this.palette = palette;
    }
    public PaletteButton(ColorPalette palette, DynamicColor color, Drawable spriteDrawable, String upPath, String checkedPath) {
      super(color, spriteDrawable, upPath, checkedPath);
      this.palette = palette;
    }
    @Override
    public void onClicked() {
      palette.handleSelectColorCmd(this);
    }
    @Override
    public void onClickedChecked() {
      palette.deactivate();
    }
    /**
     * Checking from code also selects the color. During construction the palette ignores this, so
     * checking the default well sends no command.
     */
    public void setChecked(boolean isOn) {
      super.setChecked(isOn);
      if(isOn) {
        palette.handleSelectColorCmd(this);
      }
    }
  }

  // Small Square-Hue Buttons
  static class DynamicHButton extends PaletteButton {
    public DynamicHButton(ColorPalette palette, DynamicColor color) {
      super(palette, color, "colorwell-SV-dynamic", "colorwell-up", "colorwell-checked");
    }
  }
  static class RGBButton extends PaletteButton {
    public RGBButton(ColorPalette palette, Color color) {
      super(palette, 
            new DynamicColor(color),
            "colorwell", "colorwell-up", "colorwell-checked");
    }
  }
  /**
   * A well drawn through the svReplacer shader. Its name records which sprite it uses, so
   * saturation buttons can pick the matching rainbow style.
   */
  static class RainbowButton extends PaletteButton {
    public RainbowButton(ColorPalette palette, 
                         DynamicColor color, String spriteName) {
      super(palette, color,
            new ShaderDrawable(Resource.instance().getDrawable(spriteName), ShaderRepo.svReplacer()),
            "colorwell-up", "colorwell-checked");
      setName(spriteName);
    }

    @Override 
    public void draw(Batch batch, float parentAlpha) {
      // Sets the shader color just before drawing, so each well drawn with this shader shows its
      // own color.
      ShaderRepo.svReplacer().setColor(mColor);
      super.draw(batch, parentAlpha);
    }
    /**
     * The base drawable is shader-based, so the color is only stored here. It is applied through
     * the shader in draw instead of by tinting a sprite.
     */
    @Override
    public void setButtonColor(Color color) {
      mColor.set(color);
    }
    @Override
    public void setButtonColor(DynamicColor color) {
      mColor.set((Color)color); // use the plain Color overload
    }
  }

  /**
   * One saturation level in the top row. It takes on the style and color of the checked well,
   * resaturated to its own level. When checked, it resaturates every well to that level.
   */
  static class SaturationButton extends PaletteButton {
    private final float mSaturation;
    private final OverlayButtonStyle mRGBStyle;
    private final OverlayButtonStyle mDynamicHStyle;
    private final OverlayButtonStyle mRainbowStyle01;
    private final OverlayButtonStyle mRainbowStyle02;
    private final OverlayButtonStyle mRainbowStyle03;
    public SaturationButton(ColorPalette palette, float saturation) {
      super(palette, new DynamicColor(Color.WHITE), "colorwell",  "colorwell-up", "colorwell-checked");
      mSaturation = saturation;
      // Captures the sprite style set by the superclass constructor before any other style is
      // built. This style is restored whenever an RGB well is checked.
      mRGBStyle = getStyle(); // Note order is important
      mDynamicHStyle = makeStyle(
          "colorwell-SV-dynamic", "colorwell-up", "colorwell-checked");
      mRainbowStyle01 = makeRainbowStyle(
          "colorwell-H-dynamic01", "colorwell-up", "colorwell-checked");
      mRainbowStyle02 = makeRainbowStyle(
          "colorwell-H-dynamic02", "colorwell-up", "colorwell-checked");
      mRainbowStyle03 = makeRainbowStyle(
          "colorwell-H-dynamic03", "colorwell-up", "colorwell-checked");
    }
    private OverlayButtonStyle makeRainbowStyle(
          String spriteName, String upName, String checkedName) {
      Drawable baseDrawable = Resource.instance().getDrawable(spriteName);
      return OverlayButton.makeStyle(
          new ShaderDrawable(baseDrawable, ShaderRepo.svReplacer()), 
          Resource.instance().getDrawable(upName), 
          Resource.instance().getDrawable(checkedName));
    }
    /**
     * reSaturate leaves greys unchanged. The checked well is then reported again so the brush and
     * the bound button take its new color.
     */
    private void syncToColorTable() {
      for(Actor actor : palette.mColorButtonTable.getChildren()) {
        ColorButton button = (ColorButton)actor;
        button.reSaturate(mSaturation);
      }
      palette.handleSelectColorCmd(palette.mColorButtonGroup.getChecked());
    }
    public void check() {
      setChecked(true);
      syncToColorTable();
    }
    public boolean contain(float saturation) {
      // Matches within 0.01: a saturation of 0.6001 matches the 0.6 button, but 0.8 does not.
      return Math.abs(mSaturation - saturation) < 0.01f;
    }
    @Override 
    public void draw(Batch batch, float parentAlpha) {
      OverlayButtonStyle style = getStyle();
      // Only the rainbow styles draw through the shader, so only they need its color set here.
      if(style == mRainbowStyle01 || 
         style == mRainbowStyle02 || 
         style == mRainbowStyle03) {
        ShaderRepo.svReplacer().setColor(mColor);
      }
      super.draw(batch, parentAlpha);
    }
    @Override
    public void onClicked() {
      syncToColorTable();
    }
    /**
     * Stores the color and routes through the DynamicColor overload, which tints the sprite.
     */
    @Override
    public void setButtonColor(Color color) {
      mColor.set(color);
      setButtonColor(mColor);
    }
    @Override
    public void setButtonColor(DynamicColor color) {
      mColor.set(color);
      Drawable baseDrawable = getBaseDrawable();
      // Rainbow styles have a shader-based base drawable, which is left untinted here.
      if(baseDrawable instanceof SpriteDrawable) {
        SpriteDrawable spd = (SpriteDrawable) baseDrawable;
        spd.getSprite().setColor(mColor);
      }
    }
    /**
     * With no checked well, no branch matches and the button stays as it was.
     */
    public void syncFromColorTable() {
      ColorButton checked = palette.mColorButtonGroup.getChecked();
      if(checked instanceof RGBButton) {
        setStyle(mRGBStyle);
        setButtonColor(checked.getButtonColor());
        reSaturate(mSaturation);
      } else if(checked instanceof RainbowButton) {
        if(checked.getName() == "colorwell-H-dynamic01") {
          setStyle(mRainbowStyle01);
        } else if(checked.getName() == "colorwell-H-dynamic02") {
          setStyle(mRainbowStyle02);
        } else if(checked.getName() == "colorwell-H-dynamic03") {
          setStyle(mRainbowStyle03);
        }
        setButtonColor(checked.getButtonColor());
        reSaturate(mSaturation);
      } else if(checked instanceof DynamicHButton) {
        setStyle(mDynamicHStyle);
        setButtonColor(checked.getButtonColor());
        reSaturate(mSaturation);
      }
    }
  }

  /**
   * Stays true while the constructor builds the wells and checks the default one, so
   * handleSelectColorCmd does nothing until construction ends.
   */
  private boolean mIgnoreCommand = true;

  private final Table mSaturationButtons;
  private final ButtonGroup<SaturationButton> mSaturationButtonGroup;

  final Table mColorButtonTable;
  final ButtonGroup<ColorButton> mColorButtonGroup;
  private final ColorButton mDefaultColor;

  public ColorPalette(CommandHandler cmdHandler) {
    super(Resource.instance(), cmdHandler);

    // The well height sets all padding. A 64-pixel well gives a panel padding of 16: 8 above and
    // 16 below the panel, 8 above the table, and 4.8 above and 3.2 below each saturation button.
    final float h = Resource.instance().get("colorwell", TextureRegion.class).getRegionHeight();

    mColorButtonTable = new Table();
    ScrollPane scrollpane = new ScrollPane(mColorButtonTable);
    // Scrolls horizontally only; vertical scrolling is disabled.
    scrollpane.setScrollingDisabled(false, true);

    //-- Content Panel Begin--
    Table contentPanel = new Table(); 
    contentPanel.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
    contentPanel.setColor(Color.DARK_GRAY);
    contentPanel.add(scrollpane);
    //-- Content Panel End--

    float verticalPanelPadding = h/4;
    padTop(verticalPanelPadding/2);
    padBottom(verticalPanelPadding);
    mSaturationButtons = new Table();
    add(mSaturationButtons).left().fillX().expandX();
    row();
    add(contentPanel);

    //-- Saturation View Begin --
    mSaturationButtonGroup = new ButtonGroup<SaturationButton>();
    mSaturationButtons.defaults().padBottom(verticalPanelPadding*0.2f).padTop(verticalPanelPadding*0.3f);
    mSaturationButtons.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
    mSaturationButtons.setColor(Color.DARK_GRAY);
    // Added from full saturation downward. The saturation group keeps its default minimum of one
    // checked, so the first button added, at full saturation, starts checked.
    addSaturationButton(1f);
    addSaturationButton(0.8f);
    addSaturationButton(0.6f);
    addSaturationButton(0.4f);
    addSaturationButton(0.2f);
    addSaturationButton(0.1f);
    //-- Saturation View End --

    setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
    setColor(Color.DARK_GRAY);

    // ----------------------
    // Generate Color Buttons
    // ----------------------
    mColorButtonGroup = new ButtonGroup<ColorButton>();
    // A minimum of zero keeps the group from checking wells as they are added. Once the default
    // well is checked the minimum becomes one, so the selection can never be cleared.
    mColorButtonGroup.setMinCheckCount(0);
    mColorButtonGroup.setMaxCheckCount(1);

    // Each loop step uses a hue and the midpoint to the next, giving 30 wells per row. For
    // example, one step gives 80 and 95 degrees, and each hue is divided by 360 for hsvToRGB.
    float[] hh = new float[] { // Hues in degrees
      0f,
      20f,
      40f,
      60f,
      80f,
      110f,
      150f,
      180f,
      200f,
      225f,
      255f,
      280f,
      300f,
      320f,
      340f,
      360f,
    };

    final float[] brightness = new float[] {
      1.000f,
      0.850f,
      0.600f,
      0.250f,
    };

    final float[] brightness2 = new float[] {
      1.000f,
      0.900f,
      0.750f,
      0.550f, 
      0.300f,
    };

    // Main Color Buttons (differs by brightness/hue)
    float tablePadding = verticalPanelPadding/2;
    mColorButtonTable.row().padTop(tablePadding);
    // First row: two greys, three rainbow wells at full brightness, then 30 dynamic-hue wells.
    addRGBButton(0.0f, 0.00f, 1.000f);
    addRGBButton(0.0f, 0.00f, 0.8888889f);

    // -- Rainbow Row 
    mDefaultColor =
    addRainbowButton(0.0f, 1.0f, brightness2[0], 0.01f, "colorwell-H-dynamic01");
    // The first rainbow well, just above, is the default. It is checked at the end of construction
    // and whenever selectColor finds no matching well.
    addRainbowButton(0.0f, 1.0f, brightness2[0], 0.60f, "colorwell-H-dynamic02");
    addRainbowButton(0.0f, 1.0f, brightness2[0], 3.50f, "colorwell-H-dynamic03");

    for(int i = 0; i < 15; i++) {
      addDynamicHButton(hh[i]/360f, 1f, 0.95f, 0.03f);
      addDynamicHButton((hh[i]*0.5f+hh[i+1]*0.5f)/360f, 1f, 0.95f, 0.03f);
    }

    // Four more rows, each with two greys, three rainbow wells at brightness2[row+1] and 30 RGB
    // wells at brightness[row]. Only the last row gets extra bottom padding.
    for(int row = 0; row < 4; row++) {
      if(row == 3) {
        mColorButtonTable.row().padBottom(verticalPanelPadding/3f);
      } else {
        mColorButtonTable.row();
      }
      // Grey ramp in ninths: row 0 gives 7/9 and 6/9, and row 3 gives 1/9 and 0. This continues
      // the 1 and 8/9 of the first row.
      addRGBButton(0.0f, 0.00f, 1f - ((row+1)<<1)/9f);
      addRGBButton(0.0f, 0.00f, 1f - (((row+1)<<1)+1)/9f);
      addRainbowButton(0.0f, 1.0f, brightness2[row+1], 0.01f, "colorwell-H-dynamic01");
      addRainbowButton(0.0f, 1.0f, brightness2[row+1], 0.60f, "colorwell-H-dynamic02");
      addRainbowButton(0.0f, 1.0f, brightness2[row+1], 3.50f, "colorwell-H-dynamic03");
      for(int i = 0; i < 15; i++) {
        addRGBButton(hh[i]/360f, 1f, brightness[row]);
        addRGBButton((hh[i]*0.5f+hh[i+1]*0.5f)/360f, 1f, brightness[row]);
      }
    }

    // With commands still ignored, this only checks the default well. syncSaturationButtons then
    // makes the saturation row mirror it.
    mDefaultColor.setChecked(true); 
    mColorButtonGroup.setMinCheckCount(1);

    syncSaturationButtons();

    // Back is consumed only while the panel is visible, and consuming it closes the panel.
    Koodler.addListener(new Koodler.BackPressedListener() {
      @Override public boolean onBackPressed() { 
        boolean consumed;
        if(ColorPalette.this.isVisible()) {
          ColorPalette.this.deactivate();
          consumed = true;
        } else {
          consumed = false;
        }
        return consumed;
      }
    });

    // The panel starts hidden, and only its children take touches.
    setTouchable(Touchable.childrenOnly);
    setVisible(false);

    mIgnoreCommand = false;
  }

  /**
   * Each add helper converts HSV to RGB, registers the well in the shared group and appends it to
   * the current table row. The order of calls is the left-to-right order on screen.
   */
  private ColorButton addDynamicHButton(float h, float s, float v, float dynamicLevel) {
    Color color = ColorConverter.hsvToRGB(h, s, v);
    DynamicColor dynamicColor = new DynamicColor(color, dynamicLevel, false);
    DynamicHButton button = new DynamicHButton(this, dynamicColor);
    mColorButtonGroup.add(button);
    mColorButtonTable.add(button);
    return button;
  }

  private ColorButton addRGBButton(float h, float s, float v) {
    Color color = ColorConverter.hsvToRGB(h, s, v);
    RGBButton button = new RGBButton(this, color);
    mColorButtonGroup.add(button);
    mColorButtonTable.add(button);
    return button;
  }

  private ColorButton addRainbowButton(float h, float s, float v, float dynamicLevel, String spriteName) {
    Color color = ColorConverter.hsvToRGB(h, s, v);
    DynamicColor dynamicColor = new DynamicColor(color, dynamicLevel, true);
    RainbowButton button = new RainbowButton(this, dynamicColor, spriteName);
    mColorButtonGroup.add(button);
    mColorButtonTable.add(button);
    return button;
  }

  private SaturationButton addSaturationButton(float saturation) {
    SaturationButton button = new SaturationButton(this, saturation);
    mSaturationButtonGroup.add(button);
    mSaturationButtons.add(button);
    return button;
  }

  private ColorButton getChecked() {
    return mColorButtonGroup.getChecked();
  }

  /**
   * The bound button and the saturation row are updated before the brush color command is sent.
   */
  final void handleSelectColorCmd(ColorButton button) {
    if(mIgnoreCommand) {
      return; // see constructor
    }
    syncToBoundButton(button);
    syncSaturationButtons();
    mCommandHandler.cmdSelectBrushColor(button.getButtonColor());
  }

  private void syncSaturationButtons() { 
    for(SaturationButton satButton : mSaturationButtonGroup.getButtons()) {
      satButton.syncFromColorTable();
    } 
  }

  /**
   * The bound button is cast to BrushMainPanel.ColorPaletteButton and given the well's drawable
   * and color, so it shows the current choice.
   */
  private void syncToBoundButton(ColorButton button) {
    if(getBoundButton() != null) {
      final BrushMainPanel.ColorPaletteButton outerButton 
        = (BrushMainPanel.ColorPaletteButton) getBoundButton();
      outerButton.setBaseDrawable(button.getBaseDrawable());
      outerButton.setColor(button.getButtonColor());
    }
  }

  public DynamicColor getSelectedColor() {
    return mColorButtonGroup.getChecked().getButtonColor();
  }

  /**
   * Takes the full stage width and is centered vertically. A stage 800 tall and a panel 300 tall
   * give y = 250.
   */
  @Override public void layout() {
    super.layout();
    final float h = getPrefHeight();
    final float w = getStage().getWidth();
    setSize(w, h);
    final float y = (getStage().getHeight() - h)/2;
    setPosition(0, y);
  }

  /**
   * First checks the saturation button within 0.01 of the color's saturation, which resaturates
   * the wells. It then checks the first well whose color equals the argument, or the default well
   * if none does.
   */
  public void selectColor(DynamicColor color) {
    Color hsvValue = ColorConverter.rgbToHSV(color);
    Array<Actor> saturationButtons = mSaturationButtons.getChildren();
    for(Actor actor : saturationButtons) {
      SaturationButton saturationButton = (SaturationButton) actor;
      if(saturationButton.contain(hsvValue.g)) {
        saturationButton.check();
      }
    }
    Array<Actor> colorButtons = mColorButtonTable.getChildren();
    for(Actor actor : colorButtons) {
      ColorButton colorButton = (ColorButton) actor;
      if(color.equals(colorButton.getButtonColor())) {
        colorButton.setChecked(true);
        return;
      }
    }
    mDefaultColor.setChecked(true);
  }

  /**
   * Syncs at once so a newly bound button shows the current selection.
   */
  @Override public void setBoundButton(Button button) {
    assert(button instanceof BrushMainPanel.ColorPaletteButton);
    super.setBoundButton(button);
    if(getChecked() != null) {
      syncToBoundButton(getChecked());
    }
  }
}
