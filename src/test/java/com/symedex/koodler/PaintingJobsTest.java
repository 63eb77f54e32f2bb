/*
 * Drives the whole app through AppHost with simulated touches, then checks what was painted. It
 * reads the active layer back through Painter.saveActiveLayerToLocalFile and decodes that file
 * into a Pixmap, which each reading helper disposes. Each test calls start() to reach a clean main
 * screen. It then taps named actors found in the scene2d tree and steps frames after each action
 * so panel animations have ended before the next assertion. finish() tears the host down after
 * every test, whether the test passed or failed.
 */
package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.symedex.koodler.android.AppHost;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.painter.Eraser;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.painter.SpritePainter;
import com.symedex.koodler.ui.BrushMainPanel;
import com.symedex.koodler.ui.CanvasJobsTest;
import com.symedex.koodler.ui.CategoryChooser;
import com.symedex.koodler.ui.SpriteDabAngle;
import com.symedex.koodler.toolbox.DynamicColor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-10: painting, the canvas view, undo and the brush panels, each run from the start by touch. */
@RunWith( RobolectricTestRunner.class )
public class PaintingJobsTest {
    private AppHost app;
    private UIStage ui;

    /** The launcher to the main screen, the welcome dialog closed and the first-run tutorial tapped through. */
    private void start() {
        app = new AppHost().toMainScreen();
        ui = ((MainScreen) app.screen()).getUIStage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        settle( 15 );
        // At most 10 taps at the screen centre; the loop ends as soon as neither help actor is in
        // the tree.
        for ( int i = 0; i < 10 && (AppHost.find( ui.getRoot(), "HelpWidget" ) != null
                || AppHost.find( ui.getRoot(), "SimpleHelp" ) != null); i++ ) {
            app.tap( 480, 270 );
            settle( 9 );
        }
    }

    /** Frames of at most 1/30 s of scene2d time each, so panel animations end whatever the machine's speed. */
    private void settle( int frames ) {
        for ( int i = 0; i < frames; i++ ) app.step();
    }

    @After
    public void finish() throws InterruptedException {
        if ( app != null ) app.finish();
    }

    /** Taps the n-th visible actor of that name, then lets its animations run. */
    private void click( String name, int n ) {
        // If the visible walk finds nothing and the first match is wanted, AppHost.find is tried
        // as a fallback.
        Actor actor = named( ui.getRoot(), name, new int[] { n } );
        if ( actor == null && n == 0 ) actor = AppHost.find( ui.getRoot(), name );
        assertTrue( name, actor != null );
        app.click( actor );
        settle( 45 );
    }

    private void click( String name ) {
        click( name, 0 );
    }

    /**
     * Depth-first, pre-order walk that skips hidden actors together with their whole subtree. The
     * count lives in a one-element array so it keeps falling across recursive calls. For example,
     * with n = 1 and two visible matches, the first compares 1 == 0 and leaves 0, and the second
     * compares 0 == 0 and is returned.
     */
    private static Actor named( Group root, String name, int[] n ) {
        for ( Actor actor : root.getChildren() ) {
            if ( !actor.isVisible() ) continue;
            if ( name.equals( actor.getName() ) && n[0]-- == 0 ) return actor;
            Actor found = actor instanceof Group ? named( (Group) actor, name, n ) : null;
            if ( found != null ) return found;
        }
        return null;
    }

    /** A stroke across y = 300 (screen pixels), with time for the panels to come back. */
    private void stroke() {
        // The (x, y) pairs run from 300 to 420 along y = 300, so column 360 lies inside the
        // stroke.
        app.stroke( 300, 300, 330, 300, 370, 300, 420, 300 );
        settle( 45 );
    }

    /** The active canvas layer as the engine holds it. */
    private static Pixmap layer() {
        // A new Pixmap is decoded on every call, so each caller must dispose it.
        Painter.saveActiveLayerToLocalFile( "layer.png" );
        return new Pixmap( Gdx.files.local( "layer.png" ) );
    }

    /** RGBA at (360, y) of the active layer. */
    private static int pixel( int y ) {
        Pixmap p = layer();
        int rgba = p.getPixel( 360, y );
        p.dispose();
        return rgba;
    }

    /** How many pixels of column 360 the stroke covers. */
    private static int width() {
        Pixmap p = layer();
        int n = 0;
        // Rows 250 to 349 of column 360. The low byte of an RGBA8888 pixel is alpha, so any
        // non-zero alpha counts as covered.
        for ( int y = 250; y < 350; y++ ) if ( (p.getPixel( 360, y ) & 255) != 0 ) n++;
        p.dispose();
        return n;
    }

    /** How many pixels of the active layer hold paint. */
    private static int inked() {
        Pixmap p = layer();
        int n = CanvasJobsTest.opaque( p );
        p.dispose();
        return n;
    }

    /** Red, opaque: the start colour, a rainbow so slow that a short stroke stays red but for a little green. */
    private static void assertRed( int rgba ) {
        // The mask drops the green byte, so this needs red 255, blue 0 and alpha 255. For example
        // 0xff0500ff passes, since its green of 5 is below 8.
        assertEquals( Integer.toHexString( rgba ), 0xff0000ff, rgba & 0xff00ffff );
        assertTrue( Integer.toHexString( rgba ), (rgba >>> 16 & 255) < 8 );
    }

    /** Painted rows of the stroke's first column over those of its tallest: 1 for a square end, less for a round one. */
    private static float endRatio() {
        // first stays 0 until a column holds paint, so it is the count of the first painted
        // column; most is the tallest. For example, 6 rows at the end over 20 at the middle gives
        // 0.3. A layer with no paint gives 0/0, which is NaN.
        Pixmap p = layer();
        int first = 0, most = 0;
        for ( int x = 250; x < 470; x++ ) {
            int n = 0;
            for ( int y = 250; y < 350; y++ ) if ( (p.getPixel( x, y ) & 255) != 0 ) n++;
            if ( first == 0 ) first = n;
            most = Math.max( most, n );
        }
        p.dispose();
        return (float) first / most;
    }

    /** The message of the showing two-button dialog (the rate or buy question), else null. */
    private static String question() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or it is not showing; otherwise the dialog's message view is
        // looked up.
        TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById( R.id.inquery_message );
        return message == null ? null : message.getText().toString();
    }

    private void fingers( int action, float... xy ) {
        // The xy values come in x, y pairs, one pair per pointer, with pointer ids 0 to n-1 in the
        // order given.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for ( int i = 0; i < n; i++ ) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = android.os.SystemClock.uptimeMillis();
        // metaState 0, buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, then the
        // touchscreen source and flags 0. One event carries every pointer, and one frame is
        // stepped after it.
        MotionEvent e = MotionEvent.obtain( now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0 );
        app.view().dispatchTouchEvent( e );
        e.recycle();
        app.step();
    }

    @Test
    public void job1PaintAStroke() {
        start();
        app.touch( MotionEvent.ACTION_DOWN, 300, 300 );
        // A 3 px move stays below the threshold, so the layer is still empty at y = 300.
        app.touch( MotionEvent.ACTION_MOVE, 303, 300 );
        assertEquals( "a touch within ppi/16 stays queued", 0, pixel( 300 ) & 255 );
        app.touch( MotionEvent.ACTION_MOVE, 360, 300 );
        app.touch( MotionEvent.ACTION_MOVE, 420, 300 );
        Actor actions = AppHost.find( ui.getRoot(), "ActionMiniPanel" );
        // Read while the finger is still down, before ACTION_UP.
        assertEquals( "the mini panels fade out while drawing", Touchable.disabled, actions.getTouchable() );
        app.touch( MotionEvent.ACTION_UP, 420, 300 );
        settle( 45 );
        assertRed( pixel( 300 ) );
        assertEquals( 1, Painter.numUndos() );
        byte[] shown = ((MainScreen) app.screen()).getCanvasStage().getCanvasImage().getPixels();
        // Byte index into the RGBA canvas image: (row 300 × back-buffer width + column 360) × 4.
        // above is 40 rows higher. With width 960 that gives 1153440 and 999840.
        int stroke = (300 * Gdx.graphics.getBackBufferWidth() + 360) * 4, above = stroke - 40 * Gdx.graphics.getBackBufferWidth() * 4;
        // Byte 0 is red and byte 2 is blue, so the stroke reads red 255 and blue 0, while the
        // point above reads blue 255 from the white background.
        assertEquals( "the canvas texture shows the stroke", 255, shown[stroke] & 255 );
        assertEquals( 0, shown[stroke + 2] & 255 );
        assertEquals( "over the white background", 255, shown[above + 2] & 255 );
        assertEquals( Touchable.childrenOnly, actions.getTouchable() );
        // A finger resting on the edge band (immersive mode) holds pointer 0: the next finger draws the whole stroke.
        fingers( MotionEvent.ACTION_DOWN, 2, 200 );
        // The index shift marks pointer index 1 going down. Pointer 0 stays at x = 2 while pointer
        // 1 moves 300, 330, 375, 420 along y = 200.
        fingers( MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200, 300, 200 );
        for ( int x = 330; x <= 420; x += 45 ) fingers( MotionEvent.ACTION_MOVE, 2, 200, x, 200 );
        fingers( MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200, 420, 200 );
        fingers( MotionEvent.ACTION_UP, 2, 200 );
        settle( 45 );
        assertRed( pixel( 200 ) );
    }

    @Test
    public void job2PinchZoomAndReset() {
        start();
        CanvasImage canvas = ((MainScreen) app.screen()).getCanvasStage().getCanvasImage();
        fingers( MotionEvent.ACTION_DOWN, 400, 300 );
        fingers( MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 300, 560, 300 );
        // Each move spreads the fingers 10 px per side: 160 px apart at the start, 320 px after 8
        // moves.
        for ( int k = 1; k <= 8; k++ ) fingers( MotionEvent.ACTION_MOVE, 400 - 10 * k, 300, 560 + 10 * k, 300 );
        fingers( MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 320, 300, 640, 300 );
        fingers( MotionEvent.ACTION_UP, 320, 300 );
        settle( 30 );
        assertTrue( canvas.getScale() > 1.5f );
        // The two-finger gesture leaves neither an undo step nor paint on the layer.
        assertEquals( "the second finger cancels the stroke", 0, Painter.numUndos() );
        assertEquals( 0, width() );
        // Tapping the zoom indicator brings the scale back to exactly 1.
        app.click( AppHost.find( ui.getRoot(), "CanvasZoomIndicator" ) );
        settle( 45 );
        assertEquals( 1, canvas.getScale(), 0 );
    }

    @Test
    public void job3UndoRedoAfterSave() {
        start();
        stroke();
        click( "file" );
        click( "file-save" );
        FileHandle[] previews = {};
        // Polls for up to 100 frames until a PNG shows up in save/preview.
        for ( int i = 0; i < 100 && previews.length == 0; i++ ) {
            app.step();
            previews = Gdx.files.local( "save/preview" ).list( ".png" );
        }
        String name = previews[0].nameWithoutExtension();
        // The preview's base name doubles as the folder that holds the saved layer files.
        Pixmap saved = new Pixmap( Gdx.files.local( "save/" + name + "/layer" + Painter.getActiveCanvasLayer() + ".png" ) );
        Pixmap preview = new Pixmap( previews[0] );
        assertRed( saved.getPixel( 360, 300 ) );
        // ORing in 0xff forces alpha to 255, so only the preview's colour is checked.
        assertRed( preview.getPixel( 72, 60 ) | 0xff );
        settle( 30 );
        click( "UndoButton" );
        assertEquals( 0, width() );
        assertEquals( 1, Painter.numRedos() );
        click( "RedoButton" );
        assertRed( pixel( 300 ) );
    }

    @Test
    public void job4ChooseAPainter() {
        start();
        stroke();
        click( "spritepainter" );
        assertTrue( PainterManager.current() instanceof SpritePainter );
        click( "eraser" );
        click( "eraser" );
        assertTrue( PainterManager.current() instanceof Eraser );
        stroke();
        assertEquals( 0, width() );
        // Two undo steps: the red stroke and the eraser stroke, which left column 360 with no
        // covered rows.
        assertEquals( 2, Painter.numUndos() );
    }

    @Test
    public void job5PickAPenBrushAfterTheRateUnlock() {
        start();
        click( "brushpainter" );
        click( "pencil-B" );
        assertEquals( "pencil-B", ui.getBrushPainterBrushId() );
        stroke();
        int pencil = width();
        assertTrue( pencil > 0 );
        click( "brushpainter" );
        click( "pencil-shade" );
        // The first tap on pencil-shade only raises the rate question; after its positive button,
        // a second tap selects the brush.
        assertTrue( question(), question().contains( "Rate" ) );
        ShadowDialog.getLatestDialog().findViewById( R.id.inquery_positive_button ).performClick();
        settle( 30 );
        click( "pencil-shade" );
        assertEquals( "pencil-shade", ui.getBrushPainterBrushId() );
        click( "brushpainter" );
        CategoryChooser.CategoryButton deco = ui.getRoot().findActor( "cat-brush-deco" );
        deco.setButtonChecked( false );  // already unchecked: nothing changes
        click( "cat-brush-deco" );
        // The tab is tapped after the direct setButtonChecked call, and the brush list must have
        // scrolled away from 0.
        assertTrue( "the tab scrolls to its brushes", ((ScrollPane) AppHost.find( ui.getRoot(), "BrushOptionChooser" )).getScrollX() > 0 );
    }

    @Test
    public void job6PatternSprayerBrushPatternAndAngle() {
        start();
        click( "spritepainter" );
        click( "line-radius-p" );
        click( "shape/p-circle-01" );
        click( "shape/p-square-01" );
        click( "dab-angle-00" );
        click( "dab-angle-00" );
        assertEquals( "line-radius-p", ui.getSpritePainterBrushId() );
        assertEquals( "shape/p-square-01", ui.getSpritePainterPatternId() );
        assertEquals( SpriteDabAngle.DAB_00, ui.getSpritePainterBrushAngle() );
        stroke();
        assertEquals( "square pattern stamps, upright along a level stroke", 1, endRatio(), 0.1f );
    }

    @Test
    public void job7BrushColour() {
        start();
        click( "colorwell" );
        // The ScrollPane's first child is the group holding the colour wells; wells 50 and 4 are
        // used below.
        Group wells = (Group) ((Group) AppHost.find( ui.getRoot(), "ScrollPane" )).getChildren().get( 0 );
        app.click( wells.getChildren().get( 50 ) );
        settle( 45 );
        DynamicColor chosen = ui.getBrushColor();
        // The chosen colour has some green or blue, so it is not the start red.
        assertNotEquals( 0, chosen.g + chosen.b, 0 );
        app.tap( 480, 500 );
        settle( 45 );
        stroke();
        int rgba = pixel( 300 );

        // Red and green bytes must each be within 1 of the chosen component times 255.
        assertEquals( chosen.r * 255, rgba >>> 24, 1 );
        assertEquals( chosen.g * 255, rgba >>> 16 & 255, 1 );
        click( "colorwell" );
        app.click( wells.getChildren().get( 4 ) );
        settle( 45 );
        assertTrue( "the fast rainbow", ui.getBrushColor().isRainbow() && ui.getBrushColor().getDynamicLevel() > 1 );
        app.tap( 480, 500 );
        settle( 45 );
        stroke();
        Pixmap p = layer();
        java.util.Set<Integer> hues = new java.util.HashSet<Integer>();
        for ( int x = 300; x < 420; x++ ) {
            int c = p.getPixel( x, 300 ), r = c >>> 24, g = c >>> 16 & 255, b = c >>> 8 & 255;
            // Each pixel is sorted by its largest channel, ties going to red, then green. For
            // example, r = g = 200 and b = 0 counts as red (0).
            hues.add( r >= g && r >= b ? 0 : g >= b ? 1 : 2 );
        }
        p.dispose();
        assertEquals( "red, green and blue along the stroke", 3, hues.size() );
    }

    @Test
    public void job8TipSizeAndOpacity() {
        start();
        stroke();
        int normal = width();
        // The default stroke's width and end shape are kept for comparison, and then the stroke is
        // undone.
        float round = endRatio();
        Painter.undo();
        click( "tip-blob" );
        click( "tip-square" );
        assertEquals( Brush.Tip.SQUARE, ui.getBrushTip() );
        click( "brushsize-03" );
        // n = 1 taps the second visible actor of that name; afterwards the size reads PLUS2 and
        // the opacity reads MINUS1.
        click( "brushsize-05", 1 );
        assertEquals( Brush.Size.PLUS2, ui.getBrushSize() );
        assertEquals( Brush.Opacity.MINUS1, ui.getBrushOpacity() );
        settle( 30 );
        stroke();
        assertTrue( width() > normal );
        assertEquals( "a square end", 1, endRatio(), 0 );
        assertTrue( "a round end: " + round, round < 0.7f );
        // The eraser takes its round tip whatever tip the brush had: a tap cuts the square stroke's rows only partly
        // at the hole's ends.
        click( "eraser" );
        click( "eraser" );
        app.tap( 360, 300 );
        settle( 30 );
        Pixmap p = layer();
        // cut[x] counts rows that are painted at column 300 (outside the hole) but under alpha 128
        // at column 340 + x, for x from 0 to 40. Index 20 is column 360, where the tap landed.
        int[] cut = new int[41];
        for ( int x = 0; x <= 40; x++ ) for ( int y = 250; y < 350; y++ )
            if ( (p.getPixel( 300, y ) & 255) > 0 && (p.getPixel( 340 + x, y ) & 255) < 128 ) cut[x]++;
        p.dispose();
        int end = 0;
        while ( cut[end] == 0 ) end++;
        // A round hole cuts fewer rows at its first column than at its middle.
        assertTrue( "the eraser's hole ends round: " + java.util.Arrays.toString( cut ), cut[end] < cut[20] );
    }

    @Test
    public void job9InkTexture() {
        start();
        // A diagonal stroke from (300, 240) to (420, 360), drawn the same way for the plain count
        // and the textured count.
        app.stroke( 300, 240, 360, 300, 420, 360 );
        settle( 45 );
        int plain = inked();
        Painter.undo();
        click( "t-null" );
        click( "t-lines-01" );
        BrushMainPanel brushes = AppHost.find( ui.getRoot(), "BrushMainPanel" );
        assertEquals( "t-lines-01", brushes.getBrushTexture().getName() );
        app.stroke( 300, 240, 360, 300, 420, 360 );
        settle( 45 );
        int textured = inked();
        // Integer bound: with plain = 5000, textured must be above 0 and below 4500.
        assertTrue( "the tile leaves gaps: " + textured + " of " + plain, textured > 0 && textured < plain * 9 / 10 );
        click( "t-null" );
        // Child 2 of ControlPanel switches to manual density and rotation.
        app.click( ((Group) AppHost.find( ui.getRoot(), "ControlPanel" )).getChildren().get( 2 ) );  // manual density and rotation
        settle( 30 );
        Slider density = AppHost.find( ui.getRoot(), "DensitySlider" );
        // A point 10% along the slider, at half its height, goes from local to stage to screen
        // coordinates before the tap.
        Vector2 v = density.localToStageCoordinates( new Vector2( density.getWidth() * 0.1f, density.getHeight() / 2 ) );
        ui.stageToScreenCoordinates( v );
        app.tap( v.x, v.y );
        assertTrue( density.getValue() < 1 );
        // The texture's scaleX must equal 2 minus the density. For example, density 0.3 gives 1.7.
        assertEquals( "the preview shows the scale the brush is sent", 2 - density.getValue(), brushes.getBrushTexture().getScaleX(), 0.001f );
    }

    @Test
    public void job10PaintingModeWithThePaidModesLocked() {
        start();
        stroke();
        click( "brushpainter" );
        click( "pencil-B" );
        click( "brushmode-normal" );
        click( "brushmode-colorize" );
        // Colorize is locked, so tapping it raises the full-version question; its positive button
        // closes it, and erase is chosen next.
        assertTrue( question(), question().contains( "full version" ) );
        ShadowDialog.getLatestDialog().findViewById( R.id.inquery_positive_button ).performClick();
        settle( 30 );
        click( "brushmode-erase" );
        click( "brushsize-03" );
        click( "brushsize-05" );
        assertEquals( "the mode stays across a size change", Brush.Mode.ERASE, ui.getBrushMode() );
        stroke();
        // In erase mode the stroke leaves alpha 0 at (360, 300), and no question dialog is
        // showing.
        assertEquals( 0, pixel( 300 ) & 255 );
        assertNull( question() );
    }
}
