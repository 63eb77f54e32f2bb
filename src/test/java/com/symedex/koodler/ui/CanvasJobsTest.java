/*
 * Drives the whole app through a Robolectric AppHost: each test starts on the main screen, taps
 * named actors on the UI, overlay and canvas stages, and draws strokes at screen coordinates.
 * Results are read back either from the engine's active layer, exported to a PNG file, or from GPU
 * textures read through the app's frame buffer. The helpers find visible actors by name and wait
 * until a stage would hand an actor the touch before clicking it. They count pixels whose alpha is
 * non-zero. Paid features are checked through the buy dialog they raise, and input ownership is
 * checked by which stage is Gdx's input processor.
 */
package com.symedex.koodler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.Resource;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.android.AppHost;
import com.symedex.koodler.android.lib.InqueryDialog;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.toolbox.FrameBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11-21 run as a user would: taps on the panels and strokes on the canvas, results read back. */
@RunWith( RobolectricTestRunner.class )
public class CanvasJobsTest {
    /**
     * The host, its main screen and that screen's UI stage; start assigns all three anew before
     * each test.
     */
    AppHost app;
    MainScreen main;
    UIStage ui;

    @Before
    public void start() {
        // The welcome dialog stays open: dismissing it starts the first-run tutorial over the canvas.
        // A phone with a camera.
        org.robolectric.shadows.ShadowCamera.addCameraInfo( 0, new android.hardware.Camera.CameraInfo() );
        // Each test begins on a freshly launched main screen, and the cast relies on screen()
        // being a MainScreen at this point.
        app = new AppHost().toMainScreen();
        main = (MainScreen) app.screen();
        ui = main.getUIStage();
    }

    /** The first visible actor with this name, depth first. */
    public static Actor named( Group root, String name ) {
        // Children are searched in order, each one before its own subtree, so a match deep in an
        // earlier sibling wins over a later sibling. An invisible actor hides its whole subtree,
        // which is why a null result can mean a button is hidden.
        for ( Actor a : root.getChildren() ) {
            if ( !a.isVisible() ) continue;
            if ( name.equals( a.getName() ) ) return a;
            Actor found = a instanceof Group ? named( (Group) a, name ) : null;
            if ( found != null ) return found;
        }
        return null;
    }

    /** Taps an actor once its stage would hand it the touch (panels slide and fade in first). */
    void tap( Actor a ) {
        assertNotNull( a );
        // Steps up to 90 frames until a hit test at the actor's centre lands on it. After 90
        // frames the click is sent anyway.
        for ( int i = 0; i < 90 && !hittable( a ); i++ ) app.step();
        app.click( a );
        // Runs the app on by 0.6 after the click, so the caller reads state after the tap has been
        // processed.
        app.run( 0.6f );
    }

    void tap( Stage stage, String name ) {
        Actor a = named( stage.getRoot(), name );
        // If no visible actor carries the name, AppHost.find is asked instead, and tap then
        // asserts that an actor was found.
        if ( a == null ) a = AppHost.find( stage.getRoot(), name );
        tap( a );
    }

    /** Drags from the actor's centre by (dx, dy) screen pixels, y down. */
    void drag( Actor a, float dx, float dy ) {
        for ( int i = 0; i < 90 && !hittable( a ); i++ ) app.step();
        Vector2 v = a.localToStageCoordinates( new Vector2( a.getWidth() / 2, a.getHeight() / 2 ) );
        a.getStage().stageToScreenCoordinates( v );
        // Three points make the stroke: the start, the halfway point and the end. With dx = 40 and
        // dy = 0 they are x, x + 20 and x + 40 at the same y.
        app.stroke( v.x, v.y, v.x + dx / 2, v.y + dy / 2, v.x + dx, v.y + dy );
        app.run( 0.3f );
    }

    static boolean hittable( Actor a ) {
        Vector2 v = a.localToStageCoordinates( new Vector2( a.getWidth() / 2, a.getHeight() / 2 ) );
        // The hit test is made with touchable set, then walks up from whatever was hit through its
        // parents, so a hit on any descendant of a also counts as a hit on a.
        for ( Actor h = a.getStage().hit( v.x, v.y, true ); h != null; h = h.getParent() ) if ( h == a ) return true;
        return false;
    }

    /** Painted pixels of the active layer in columns [x0, x1), through the engine's own layer file. */
    static int painted( int x0, int x1 ) {
        // Goes through the engine's file export, so it counts what the engine holds for the active
        // layer; each call overwrites probe.png in local storage.
        Painter.saveActiveLayerToLocalFile( "probe.png" );
        Pixmap p = new Pixmap( Gdx.files.local( "probe.png" ) );
        int n = 0;
        for ( int y = 0; y < p.getHeight(); y++ )
            for ( int x = x0; x < Math.min( x1, p.getWidth() ); x++ ) if ( (p.getPixel( x, y ) & 255) != 0 ) n++;
        p.dispose();
        return n;
    }

    /**
     * 4096 is only an upper bound, so every column of a layer up to that width is counted.
     */
    static int painted() { return painted( 0, 4096 ); }

    /** A texture read back from the GPU through the app's frame buffer, its first row first. */
    static Pixmap texels( Texture texture ) {
        FrameBuffer fbo = Resource.instance().getFBO();
        // begin returns the frame buffer's previous target, and end restores it after the read.
        Texture previous = fbo.begin( texture );
        Pixmap p = Pixmap.createFromFrameBuffer( 0, 0, texture.getWidth(), texture.getHeight() );
        fbo.end( previous );
        return p;
    }

    /** How many pixels of p hold paint. */
    public static int opaque( Pixmap p ) {
        int n = 0;
        // Uses the same alpha test as painted, over every pixel of a Pixmap, such as one read back
        // with texels.
        for ( int y = 0; y < p.getHeight(); y++ ) for ( int x = 0; x < p.getWidth(); x++ ) if ( (p.getPixel( x, y ) & 255) != 0 ) n++;
        return n;
    }

    static int count( Pixmap p, int rgba ) {
        int n = 0;
        // Counts exact RGBA8888 matches with alpha included, so a colour that differs in any
        // channel does not count.
        for ( int y = 0; y < p.getHeight(); y++ ) for ( int x = 0; x < p.getWidth(); x++ ) if ( p.getPixel( x, y ) == rgba ) n++;
        return n;
    }

    static Dialog buyDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only an InqueryDialog that is still showing counts; any other latest dialog, or one
        // already dismissed, gives null. Each call reads the current state afresh.
        return d instanceof InqueryDialog && d.isShowing() ? d : null;
    }

    LayersControlPanel.LayerControl openLayer( int layer ) {
        tap( ui, "LayersButton" );
        app.run( 1f );
        LayersControlPanel panel = AppHost.find( ui.getRoot(), "LayersControlPanel" );
        // mLayers is indexed by layer number: opening row 1 or row 2 makes that canvas layer
        // active, as the tests check through getActiveCanvasLayer.
        LayersControlPanel.LayerControl row = panel.mLayers[layer];
        // The row's button is tapped only when it is unchecked, so opening the already active
        // layer leaves the selection as it is; the layers panel stays open for the caller.
        if ( !row.mLayerButton.isChecked() ) tap( row.mLayerButton );
        return row;
    }

    @Test
    public void fxBrushOkCancelAndPaidLock() {
        // One stroke before any brush change gives the layer paint, which the later undo must
        // remove for painted to read 0.
        app.stroke( 300, 300, 350, 320, 400, 300 );
        tap( ui, "brushmode-normal" );
        tap( ui, "FxModeButton" );
        Stage os = main.getOverlayStage();
        assertNotNull( AppHost.find( os.getRoot(), "FxSidePanel" ) );
        // Tapping a locked, paid effect must raise the buy dialog instead of choosing the effect.
        tap( os, "FeatureLock" );
        assertNotNull( "a PAID effect asks to buy", buyDialog() );
        // buyDialog is read again here, and the dialog is dismissed before the next taps on the
        // overlay stage.
        buyDialog().dismiss();
        // Cancel must leave the brush mode at NORMAL and bring back the main screen's brush
        // buttons.
        tap( os, "cancel" );
        app.run( 1f );
        assertEquals( Brush.Mode.NORMAL, ui.getBrushMode() );
        assertNotNull( "main screen back", named( ui.getRoot(), "brushmode-normal" ) );
        tap( ui, "brushmode-normal" );
        tap( ui, "FxModeButton" );
        // fx-bwphoto01 is chosen and confirmed, so the mode becomes FX and input leaves the
        // overlay stage.
        tap( os, "fx-bwphoto01" );
        tap( os, "ok" );
        app.run( 1f );
        assertEquals( Brush.Mode.FX, ui.getBrushMode() );
        assertFalse( "main screen has the input again", Gdx.input.getInputProcessor() == os );
        // Undo must bring painted to 0, so the earlier stroke is the only paint on the layer at
        // this point.
        tap( ui, "UndoButton" );
        assertEquals( 0, painted() );
        // SimpleHelp is tapped before drawing, so the next stroke reaches the canvas with the FX
        // brush current.
        tap( AppHost.find( ui.getRoot(), "SimpleHelp" ) );
        app.stroke( 300, 300, 350, 320, 400, 300 );
        assertTrue( "the FX brush paints the filtered layer back", painted() > 0 );
    }

    @Test
    public void erasersEraseLayerAndEraseAll() {
        app.stroke( 300, 300, 350, 320, 400, 300 );
        int drawn = painted();
        tap( ui, "eraser" );
        tap( ui, "eraser-soft" );
        // The soft eraser follows the same three points as the first stroke, so it must lower the
        // painted count without reaching zero.
        app.stroke( 300, 300, 350, 320, 400, 300 );
        assertTrue( painted() < drawn );
        tap( ui, "eraser" );
        // erase-layer clears the active layer and must switch back to the brush painter that was
        // current before the eraser.
        tap( ui, "erase-layer" );
        assertEquals( 0, painted() );
        assertTrue( "back to the previous painter", PainterManager.instance().isBrushPainterCurrent() );
        app.stroke( 300, 300, 350, 320, 400, 300 );
        tap( ui, "MultiDrawButton" );
        // The mesh status is recorded before the mirror is chosen, so after erase-canvas the
        // managed meshes must match this exact state again.
        String meshes = com.badlogic.gdx.graphics.Mesh.getManagedStatus();
        // Child 0 of the MultiDrawPanel is the mirror choice, which puts a Reflector on the canvas
        // stage.
        tap( ((Group) AppHost.find( ui.getRoot(), "MultiDrawPanel" )).getChildren().get( 0 ) );
        tap( ui, "eraser" );
        // erase-canvas must clear the layer and remove the Reflector too.
        tap( ui, "erase-canvas" );
        assertEquals( 0, painted() );
        assertEquals( null, AppHost.find( main.getCanvasStage().getRoot(), "Reflector" ) );
        assertEquals( "the reflector's line renderer goes with it", meshes, com.badlogic.gdx.graphics.Mesh.getManagedStatus() );
    }

    @Test
    public void virtualStylusDrawsAtItsPen() {
        // VirtualStylus.isOn is a static switch, toggled by this same button on and off within the
        // test.
        tap( ui, "VirtualStylusButton" );
        assertTrue( VirtualStylus.isOn() );
        // FingerButton's centre is converted to screen coordinates, so the four-point stroke
        // starts on it. The whole stroke must add exactly one undo step.
        Actor finger = AppHost.find( main.getCanvasStage().getRoot(), "FingerButton" );
        Vector2 f = finger.localToStageCoordinates( new Vector2( finger.getWidth() / 2, finger.getHeight() / 2 ) );
        main.getCanvasStage().stageToScreenCoordinates( f );
        app.stroke( f.x, f.y, f.x + 20, f.y, f.x + 40, f.y + 10, f.x + 80, f.y + 10 );
        assertTrue( painted() > 0 );
        assertEquals( 1, Painter.numUndos() );
        tap( ui, "VirtualStylusButton" );
        assertFalse( VirtualStylus.isOn() );
    }

    @Test
    public void virtualStylusEndsWithItsCanvas() throws InterruptedException {
        tap( ui, "VirtualStylusButton" );
        assertTrue( VirtualStylus.isOn() );
        // finish and the new AppHost run in the same JVM, so the relaunch itself must clear the
        // static VirtualStylus state.
        app.finish();
        app = new AppHost().toMainScreen();
        assertFalse( "a relaunch in the same process starts without a stylus", VirtualStylus.isOn() );
        app.stroke( 200, 150, 240, 150, 280, 150 );
        // The stroke runs along y 150 from x 200 to 280, so ink must lie within columns 195 to 289
        // and none may fall in columns 0 to 189.
        assertTrue( "the ink lies under the finger", painted( 195, 290 ) > 0 );
        assertEquals( "none at the old pen's offset", 0, painted( 0, 190 ) );
    }

    @Test
    public void mirrorAndCloneAdaptors() {
        tap( ui, "MultiDrawButton" );
        // Child 0 of the MultiDrawPanel is the mirror choice, checked by the Reflector it adds.
        tap( ((Group) AppHost.find( ui.getRoot(), "MultiDrawPanel" )).getChildren().get( 0 ) );
        assertNotNull( AppHost.find( main.getCanvasStage().getRoot(), "Reflector" ) );
        app.stroke( 200, 100, 220, 110, 240, 120 );
        // The stroke spans x 200 to 240, and its reflection must land somewhere in columns 700 to
        // 779.
        assertTrue( "mirrored across the middle", painted( 700, 780 ) > 0 );
        tap( ui, "MultiDrawButton" );
        // Child 1 switches to cloning, which puts both a Cloner and a CloningSource on the canvas
        // stage.
        tap( ((Group) AppHost.find( ui.getRoot(), "MultiDrawPanel" )).getChildren().get( 1 ) );
        assertNotNull( AppHost.find( main.getCanvasStage().getRoot(), "Cloner" ) );
        assertNotNull( AppHost.find( main.getCanvasStage().getRoot(), "CloningSource" ) );
        // Columns 600 to 699 start empty, so paint there can only come from the clone.
        assertEquals( 0, painted( 600, 700 ) );
        app.stroke( 380, 380, 400, 385, 420, 390 );
        // The stroke spans x 380 to 420; shifted right by 240 it lands at 620 to 660, inside the
        // checked columns 600 to 699.
        assertTrue( "cloned from the source at the middle to the cloner 240 px right", painted( 600, 700 ) > 0 );
    }

    @Test
    public void expandHidesAndRestoresThePanels() {
        MainPanel brush = AppHost.find( ui.getRoot(), "BrushMainPanel" ), canvas = AppHost.find( ui.getRoot(), "CanvasMainPanel" );
        // Panel X positions are saved while the panels are shown, so later checks can test that
        // they come back exactly.
        float brushX = brush.getX(), canvasX = canvas.getX();
        tap( ui, "Expander" );
        app.run( 1f );
        // named skips invisible actors, so null here means these buttons are hidden along with
        // their panels.
        assertEquals( null, named( ui.getRoot(), "brushmode-normal" ) );
        assertEquals( null, named( ui.getRoot(), "eraser" ) );
        brush.invalidate();  // laid out again while parked off screen
        canvas.invalidate();
        tap( ui, "Expander" );
        app.run( 1f );
        assertNotNull( named( ui.getRoot(), "brushmode-normal" ) );
        // Hide and show follow each other with only the 0.6 run of each tap between them, and the
        // panels must still end at their saved X.
        tap( ui, "Expander" );
        tap( ui, "Expander" );
        app.run( 1f );
        assertEquals( "back at its place the second time too", brushX, brush.getX(), 0 );
        assertEquals( canvasX, canvas.getX(), 0 );
        app.click( named( ui.getRoot(), "brushpainter" ) );  // the side panels start to slide away...
        app.tap( 300, 300 );  // ...and a touch on the canvas closes the painter's panel at once
        app.run( 1f );
        assertTrue( "the side panels come back", brush.isVisible() && canvas.isVisible() );
        assertEquals( brushX, brush.getX(), 0 );
    }

    @Test
    public void layerSelectVisibilityAndOpacity() {
        // openLayer leaves the layers panel open with layer 1 active.
        LayersControlPanel.LayerControl row = openLayer( 1 );
        assertEquals( 1, Painter.getActiveCanvasLayer() );
        // While no partial opacity has been set, each tap on the visibility button toggles layer 1
        // between alpha 0 and 1.
        tap( row.mVisibilityButton );
        assertEquals( 0f, Painter.getCanvasLayerAlpha( 1 ), 0 );
        tap( row.mVisibilityButton );
        assertEquals( 1f, Painter.getCanvasLayerAlpha( 1 ), 0 );
        // The drag starts 16, 16 into the button in local units, then moves left by half an inch
        // and then 16 screen px more. At 160 px per inch that is 80 and then 96 px left.
        Vector2 v = row.mVisibilityButton.localToStageCoordinates( new Vector2( 16, 16 ) );
        ui.stageToScreenCoordinates( v );
        float inch = Koodler.platform().getPixelsPerInch();
        app.touch( android.view.MotionEvent.ACTION_DOWN, v.x, v.y );
        app.touch( android.view.MotionEvent.ACTION_MOVE, v.x - inch / 2, v.y );
        app.touch( android.view.MotionEvent.ACTION_MOVE, v.x - inch / 2 - 16, v.y );
        app.touch( android.view.MotionEvent.ACTION_UP, v.x - inch / 2 - 16, v.y );
        float alpha = Painter.getCanvasLayerAlpha( 1 );
        // A drag of about half an inch to the left must give an opacity strictly between 0.2 and
        // 0.8.
        assertTrue( "dragged to " + alpha, alpha > 0.2f && alpha < 0.8f );
        for ( float next : new float[] { 0f, 1f, alpha } ) {  // the cycle now takes the semi step: hidden, visible, semi
            tap( row.mVisibilityButton );
            assertEquals( next, Painter.getCanvasLayerAlpha( 1 ), 0 );
        }
    }

    @Test
    public void layerBlendingLowerAndMerge() {
        LayersControlPanel.LayerControl row = openLayer( 2 );
        tap( row.mBlendingButton );
        // Option 1 of the blending menu must raise the buy dialog and leave layer 2's blending at
        // 0.
        tap( row.mBlendingOptions.getChildren().get( 1 ) );
        assertNotNull( "Mask is PAID", buyDialog() );
        buyDialog().dismiss();
        assertEquals( 0, Painter.getCanvasLayerBlending( 2 ) );
        // After mOver is chosen, a second tap on LayersButton comes before the stroke, which then
        // paints layer 2 while it is still active.
        tap( row.mBlendingOptions.mOver );
        tap( ui, "LayersButton" );
        app.run( 1f );
        app.stroke( 300, 300, 350, 320, 400, 300 );
        int drawn = painted();
        row = openLayer( 2 );
        tap( row.mEditButton );
        // Edit option 1 lowers layer 2, so painted, which reads the still active layer 2, gives 0.
        tap( row.mEditOptions.getChildren().get( 1 ) );
        assertEquals( "lowered: layer 2 now holds the old layer 1", 0, painted() );
        row = openLayer( 1 );
        // Layer 1 must now hold exactly the pixel count drawn on layer 2.
        assertEquals( drawn, painted() );
        tap( row.mEditButton );
        // Edit option 0 merges layer 1 down: layer 1 ends empty and layer 0 holds the same count.
        tap( row.mEditOptions.getChildren().get( 0 ) );
        assertEquals( "merged down", 0, painted() );
        openLayer( 0 );
        assertEquals( drawn, painted() );
    }

    /**
     * Unlike named, collect descends into invisible actors too and keeps every match in tree
     * order, so callers filter for visibility themselves.
     */
    public static void collect( Group g, Class<?> type, java.util.List<Actor> out ) {
        for ( Actor a : g.getChildren() ) {
            if ( type.isInstance( a ) ) out.add( a );
            if ( a instanceof Group ) collect( (Group) a, type, out );
        }
    }

    @Test
    public void transformOrCloneALayerThenBackReachesTheActivity() {
        openLayer( 2 );
        app.tap( 300, 300 );  // a touch on the canvas closes the open panel
        app.run( 1f );
        app.stroke( 300, 300, 350, 320, 400, 300 );
        int drawn = painted();
        // The stroke was drawn while layer 2 was active, so both the drawn count and the checks
        // below concern that layer.
        assertEquals( 2, Painter.getActiveCanvasLayer() );
        assertTrue( drawn > 0 );
        Stage os = main.getOverlayStage();
        LayersControlPanel.LayerControl row = openLayer( 2 );
        // The layer button's imageUp texture is the layer's icon; reading it back with texels must
        // find opaque pixels once the stroke is there.
        Pixmap icon = texels( ((TextureRegionDrawable) row.mLayerButton.getStyle().imageUp).getRegion().getTexture() );
        assertTrue( "the layer's icon shows the stroke", opaque( icon ) > 0 );
        // The finishing button hands input to the overlay stage, and its TextureContainer must
        // show exactly as many opaque pixels as the layer holds.
        tap( row.mFinishingButton );
        assertTrue( Gdx.input.getInputProcessor() == os );
        Pixmap shown = texels( ((TextureOverlay.TextureContainer) AppHost.find( os.getRoot(), "TextureContainer" )).getTexture() );
        assertEquals( "the overlay shows the layer", drawn, opaque( shown ) );
        // Paste returns input to the main screen and must leave the layer's pixel count and its
        // alpha of 1 unchanged.
        tap( os, "manipulator-paste" );
        assertFalse( "main screen back", Gdx.input.getInputProcessor() == os );
        assertEquals( drawn, painted() );
        assertEquals( 1f, Painter.getCanvasLayerAlpha( 2 ), 0 );
        // The clone button also opens the overlay; deleting the clone must leave the layer's own
        // pixels as they were.
        tap( openLayer( 2 ).mCloneFinishingButton );
        tap( os, "manipulator-delete" );
        assertFalse( Gdx.input.getInputProcessor() == os );
        assertEquals( drawn, painted() );
        // false is expected once no overlay is left.
        assertFalse( "back reaches the activity", Koodler.instance().onBackPressed() );
        // A LayerOverlay for layer 2 is entered, taken off its stage and added again, and its FX
        // button must still raise the FxSidePanel; exit then closes the overlay stage.
        LayerOverlay overlay = new LayerOverlay( 2, true );
        main.enterOverlayMode( overlay );
        overlay.removeFromStage();
        overlay.addToStage( main.getOverlayStage() );
        tap( os, "manipulator-fx" );
        assertNotNull( "added again, its FX panel still shows", AppHost.find( os.getRoot(), "FxSidePanel" ) );
        main.getOverlayStage().exit();
    }

    @Test
    public void newCanvasWithAColour() {
        app.stroke( 300, 300, 350, 320, 400, 300 );
        tap( ui, "canvascolor" );
        java.util.List<Actor> colours = new java.util.ArrayList<Actor>();
        collect( AppHost.find( ui.getRoot(), "CanvasOptionPanel" ), CanvasOptionPanel.CanvasOptions.CanvasColorButton.class, colours );
        // The canvas option panel must hold 18 colour buttons, of which index 4 must give a black
        // background.
        assertEquals( 18, colours.size() );
        // The latest alert dialog is kept so that a later dialog can be told apart from it by
        // identity.
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        tap( colours.get( 4 ) );
        app.run( 1f );
        com.badlogic.gdx.graphics.Color bg = Painter.getCanvasBackgroundColor();
        assertEquals( "black", 0f, bg.r + bg.g + bg.b, 0 );
        // Choosing a colour starts a new canvas, so the earlier stroke is gone.
        assertEquals( 0, painted() );
        assertTrue( "same size: no question asked", before == org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() );
        // A system bar takes 40 rows: Koodler.resize keeps the canvas (one side unchanged), now bigger than the screen.
        app.gl.graphics.onSurfaceChanged( (javax.microedition.khronos.opengles.GL10) Gdx.gl, 960, 500 );
        app.stroke( 300, 300, 350, 320, 400, 300 );
        // NEGATIVE comes first: declining keeps the canvas 540 rows tall with its stroke, and the
        // next colour tap asks again. POSITIVE then rebuilds the canvas at the screen's 500 rows
        // and clears the paint.
        for ( int answer : new int[] { Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE } ) {
            tap( ui, "canvascolor" );
            tap( colours.get( 5 ) );
            android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertTrue( "work will be lost?", ask != before && ask.isShowing() );
            ask.getButton( answer ).performClick();
            app.run( 1f );
            assertEquals( answer == Dialog.BUTTON_POSITIVE ? 500 : 540, Painter.getCanvasHeight() );
            // Ties paint to the answer: painted is 0 only after POSITIVE.
            assertEquals( answer == Dialog.BUTTON_POSITIVE, painted() == 0 );
        }
    }

    @Test
    public void stickerPlacePinPasteAndCancel() {
        tap( ui, "stickers" );
        java.util.List<Actor> stickers = new java.util.ArrayList<Actor>();
        collect( ui.getRoot(), StickerOptionPanel.StickerOptionButton.class, stickers );
        Actor free = null;
        // Takes the first visible sticker button whose parent is not a FeatureLock, so no buy
        // dialog opens. free stays null if none qualifies, and tap then fails its non-null assert.
        for ( Actor a : stickers ) if ( free == null && a.isVisible() && !(a.getParent() instanceof FeatureLock) ) free = a;
        tap( free );
        app.run( 1f );
        Stage cs = main.getCanvasStage();
        // Placing a sticker adds an actor named Sticker to the canvas stage; its X is saved to
        // detect the move.
        Sticker sticker = AppHost.find( cs.getRoot(), "Sticker" );
        assertNotNull( sticker );
        float x = sticker.getX();
        Vector2 v = sticker.localToStageCoordinates( new Vector2( sticker.getWidth() / 2, sticker.getHeight() / 2 ) );
        cs.stageToScreenCoordinates( v );
        // A four-point drag from the sticker's centre, 60 screen px to the right, must increase
        // its X.
        app.stroke( v.x, v.y, v.x + 20, v.y, v.x + 40, v.y, v.x + 60, v.y );
        assertTrue( "moved", sticker.getX() > x );
        float scale = sticker.getScaleX(), inch = Koodler.platform().getPixelsPerInch();
        // Dragging the scale handle half an inch left and down must grow both scales, and dragging
        // the rotate handle a quarter inch right must leave a non-zero rotation.
        drag( sticker.mManipulator.getScaleButton(), -inch / 2, inch / 2 );
        assertTrue( "scaled up", sticker.getScaleX() > scale && sticker.getScaleY() > scale );
        drag( sticker.mManipulator.getRotateButton(), inch / 4, 0 );
        assertTrue( "turned", sticker.getRotation() != 0 );
        // The first UI gadget is a ColorAdjuster. A quarter-inch drag right on its hue slider must
        // raise the value above 0.5 and replace mOriginal as the shown drawable.
        Slider hue = ((Sticker.ColorAdjuster) sticker.getUIGadgets().getChildren().get( 0 )).mHueSlider;
        drag( hue, inch / 4, 0 );
        assertTrue( "hue shifted", hue.getValue() > 0.5f );
        assertTrue( "recoloured copy shown", sticker.getDrawable() != sticker.mOriginal );
        // Both textures are read back from the GPU. The centre pixels must both be fully opaque
        // (low byte 255) and must differ, while the opaque pixel count stays the same.
        Pixmap original = texels( sticker.mOriginal.getRegion().getTexture() ), shown = texels( sticker.getTexture() );
        int before = original.getPixel( original.getWidth() / 2, original.getHeight() / 2 );
        int after = shown.getPixel( shown.getWidth() / 2, shown.getHeight() / 2 );
        assertEquals( "still shows", opaque( original ), opaque( shown ) );
        assertTrue( Integer.toHexString( before ) + " in a new hue", (before & 255) == 255 && after != before && (after & 255) == 255 );
        // After pin the sticker stays on the canvas stage after a paste, so the delete below still
        // finds it.
        tap( cs, "manipulator-pin" );
        tap( cs, "manipulator-paste" );
        int pasted = painted();
        assertTrue( pasted > 0 );
        Painter.saveActiveLayerToLocalFile( "probe.png" );
        Pixmap layer = new Pixmap( Gdx.files.local( "probe.png" ) );
        // The layer must hold the recoloured centre colour at least once and the original centre
        // colour nowhere, so the paste used the recoloured texture.
        assertTrue( "pasted in the new hue", count( layer, after ) > 0 && count( layer, before ) == 0 );
        assertNotNull( "pinned: stays for more stamps", AppHost.find( cs.getRoot(), "Sticker" ) );
        // Delete removes the sticker without touching the pasted paint.
        tap( cs, "manipulator-delete" );
        app.run( 1f );
        assertEquals( null, AppHost.find( cs.getRoot(), "Sticker" ) );
        assertEquals( pasted, painted() );
        assertFalse( "back reaches the activity", Koodler.instance().onBackPressed() );
        tap( ui, "stickers" );
        // A second sticker is placed, then pasted directly, and back must still reach the
        // activity.
        tap( free );
        ((Sticker) AppHost.find( cs.getRoot(), "Sticker" )).paste();  // as a load pastes the stickers up
        assertFalse( "back reaches the activity after a paste too", Koodler.instance().onBackPressed() );
    }

    @Test
    public void importAPhotoFromTheGallery() throws Exception {
        android.content.Intent pick = new android.content.Intent( android.content.Intent.ACTION_PICK ).setType( "image/*" );
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        org.robolectric.Shadows.shadowOf( app.activity.getPackageManager() ).addResolveInfoForIntent( pick, gallery );
        // A 64 by 48 red PNG in the cache dir is handed back below as the picked photo.
        java.io.File photo = new java.io.File( app.activity.getCacheDir(), "photo.png" );
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap( 64, 48, android.graphics.Bitmap.Config.ARGB_8888 );
        bitmap.eraseColor( android.graphics.Color.RED );
        try ( java.io.FileOutputStream out = new java.io.FileOutputStream( photo ) ) {
            bitmap.compress( android.graphics.Bitmap.CompressFormat.PNG, 100, out );
        }
        tap( ui, "photo-import" );
        tap( ui, "canvas-gallery" );
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf( app.activity );
        android.content.Intent started = activity.getNextStartedActivity();
        // The intent the app started is answered with RESULT_OK and a file Uri for the PNG.
        activity.receiveResult( started, android.app.Activity.RESULT_OK, new android.content.Intent().setData( android.net.Uri.fromFile( photo ) ) );
        // Allows up to 100 steps for the image overlay to take input; the assert after the loop
        // fails if it never does.
        for ( int i = 0; i < 100 && Gdx.input.getInputProcessor() != main.getOverlayStage(); i++ ) {
            app.step();
        }
        assertTrue( "an image overlay is up", Gdx.input.getInputProcessor() == main.getOverlayStage() );
        // Columns 0 to 959 are counted before and after the paste, so only new paint from the
        // photo can raise the count.
        int before = painted( 0, 960 );
        tap( main.getOverlayStage(), "manipulator-paste" );
        assertFalse( Gdx.input.getInputProcessor() == main.getOverlayStage() );
        assertTrue( "the photo's pixels are on the canvas", painted( 0, 960 ) > before );
    }

    /** The device's media provider, as far as a camera shot needs it: file Uris scanned to content Uris of the same file. */
    public static class MediaProvider extends android.content.ContentProvider {
        /**
         * Answers any method with an EXTRA_STREAM content Uri that carries the given path as its
         * path query parameter.
         */
        @Override public android.os.Bundle call( String method, String path, android.os.Bundle in ) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable( android.content.Intent.EXTRA_STREAM, android.net.Uri.parse( "content://media/external/file" ).buildUpon()
                    .appendQueryParameter( "path", path ).build() );
            return out;
        }
        @Override public android.os.ParcelFileDescriptor openFile( android.net.Uri uri, String mode ) throws java.io.FileNotFoundException {
            // Opens the file named by the path query parameter, so a stream opened on such a
            // content Uri reads or writes that real file.
            return android.os.ParcelFileDescriptor.open( new java.io.File( uri.getQueryParameter( "path" ) ), android.os.ParcelFileDescriptor.parseMode( mode ) );
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public android.database.Cursor query( android.net.Uri u, String[] p, String s, String[] a, String o ) { return null; }
        @Override public String getType( android.net.Uri u ) { return null; }
        @Override public android.net.Uri insert( android.net.Uri u, android.content.ContentValues v ) { return null; }
        @Override public int delete( android.net.Uri u, String s, String[] a ) { return 0; }
        @Override public int update( android.net.Uri u, android.content.ContentValues v, String s, String[] a ) { return 0; }
    }

    @Test
    public void importAPhotoFromTheCamera() throws Exception {
        // Content Uris and calls under MediaStore.AUTHORITY are served by MediaProvider in this
        // test.
        org.robolectric.Robolectric.setupContentProvider( MediaProvider.class, android.provider.MediaStore.AUTHORITY );
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        org.robolectric.Shadows.shadowOf( app.activity.getPackageManager() )
                .addResolveInfoForIntent( new android.content.Intent( android.provider.MediaStore.ACTION_IMAGE_CAPTURE ), camera );
        tap( ui, "photo-import" );
        tap( ui, "canvas-camera" );
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf( app.activity );
        android.content.Intent started = activity.getNextStartedActivity();
        // EXTRA_OUTPUT is read from the started intent. A 64 by 48 blue JPEG is written through
        // the content resolver, which MediaProvider.openFile sends to the file in the Uri's path
        // parameter.
        android.net.Uri output = started.getParcelableExtra( android.provider.MediaStore.EXTRA_OUTPUT );
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap( 64, 48, android.graphics.Bitmap.Config.ARGB_8888 );
        bitmap.eraseColor( android.graphics.Color.BLUE );
        try ( java.io.OutputStream out = app.activity.getContentResolver().openOutputStream( output ) ) {
            bitmap.compress( android.graphics.Bitmap.CompressFormat.JPEG, 90, out );
        }
        // The result carries no data intent, so the shot can only come from the output Uri.
        activity.receiveResult( started, android.app.Activity.RESULT_OK, null );
        for ( int i = 0; i < 100 && Gdx.input.getInputProcessor() != main.getOverlayStage(); i++ ) app.step();
        assertTrue( "an image overlay is up", Gdx.input.getInputProcessor() == main.getOverlayStage() );
        int before = painted( 0, 960 );
        tap( main.getOverlayStage(), "manipulator-paste" );
        assertTrue( "the shot's pixels are on the canvas", painted( 0, 960 ) > before );
        // The output path must lie under the app's external files dir, end in .jpg, and no longer
        // exist once the paste is done.
        String shot = output.getQueryParameter( "path" );
        assertTrue( shot, shot.startsWith( app.activity.getExternalFilesDir( null ).getPath() ) && shot.endsWith( ".jpg" ) );
        assertFalse( "the temp JPEG is gone", new java.io.File( shot ).exists() );
    }
}
