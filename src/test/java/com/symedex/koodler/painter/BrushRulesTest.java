package com.symedex.koodler.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.symedex.koodler.painter.Brush.Mode;
import com.symedex.koodler.painter.Brush.Opacity;
import com.symedex.koodler.painter.Brush.Size;
import com.symedex.koodler.painter.Brush.Tip;

import org.junit.Test;

/** Brush's size, opacity, mode and tip rules, and Painter's stroke-state rules (no app: the engine on a small canvas). */
public class BrushRulesTest {
    @Test
    public void sizesOpacitiesModesAndTips() {
        float[] scales = { 0.4f, 0.65f, 1f, 1.45f, 2f };
        for ( Size s : Size.values() ) assertEquals( scales[s.ordinal()], s.convertToScale(), 0 );
        float[] weights = { 1f, 0.7f, 0.45f, 0.25f };
        for ( Opacity o : Opacity.values() ) assertEquals( weights[o.ordinal()], o.convertToWeight(), 0 );
        for ( Mode m : Mode.values() ) assertEquals( m, Mode.convertFrom( m.convertToJniId() ) );
        assertEquals( Mode.NORMAL, Mode.convertFrom( 7 ) );
        for ( Tip t : Tip.values() ) if ( t != Tip.DUAL_BLOB ) assertEquals( t, Tip.convertFrom( t.id() ) );
        assertNull( Tip.DUAL_BLOB.id() );
        assertEquals( Tip.BLOB, Tip.convertFrom( "tip-unknown" ) );
    }

    @Test
    public void strokeStates() {
        GdxNativesLoader.load();
        Painter.init( 32, 32, 3, 160 );
        Painter painter = new BrushPainter();
        // Out of order: a move or up without a down reaches no engine call.
        painter.brushMove( 5, 5 );
        painter.brushUp( 5, 5 );
        assertEquals( 0, Painter.numUndos() );
        // Queued touches wait for the flush; a second down inside a stroke is dropped.
        painter.queueBrushDown( 4, 4 );
        painter.queueBrushMove( 10, 4 );
        painter.queueBrushDown( 20, 20 );
        assertEquals( 0, Painter.numUndos() );
        painter.flushQueuedTouches();
        assertEquals( 1, Painter.numUndos() );
        painter.queueBrushUp( 12, 4 );
        painter.flushQueuedTouches();
        // A cancel (second finger) drops the queue and returns to UP: the next move is ignored, a down starts anew.
        painter.queueBrushDown( 4, 20 );
        painter.cancelQueuedTouches();
        painter.queueBrushMove( 10, 20 );
        painter.flushQueuedTouches();
        assertEquals( 1, Painter.numUndos() );
        painter.brushDown( 4, 20 );
        assertEquals( 2, Painter.numUndos() );
        // Pause ends an open stroke, so the next down is accepted.
        painter.pause();
        painter.brushDown( 4, 28 );
        assertEquals( 3, Painter.numUndos() );
        Painter.dispose();
    }
}
