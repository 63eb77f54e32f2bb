package com.symedex.koodler.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.Settings;
import com.symedex.koodler.host.GLThreadHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Runs the launcher activity in the host: the start, frames, touches and the finish. */
public class AppHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GLThreadHost gl;

    /** A phone held in landscape (the host's screen) by a user who chose landscape, with external storage. */
    public AppHost() {
        this( true );
    }

    public AppHost( boolean storage ) {
        RuntimeEnvironment.getApplication().getSharedPreferences( Settings.PREFS, 0 ).edit()
                .putInt( Settings.KEY_ORIENTATION, Settings.LANDSCAPE ).commit();
        if ( storage ) ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        gl = new GLThreadHost( activity ).start();
    }

    public Koodler koodler() {
        return Koodler.instance();
    }

    /** Drives frames at about 30 per second, with the main looper in between. */
    public void run( float seconds ) {
        for ( long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) step();
    }

    public void step() {
        gl.frames( 1 );
        shadowOf( Looper.getMainLooper() ).idle();
        try { Thread.sleep( 33 ); } catch ( InterruptedException e ) { throw new RuntimeException( e ); }
    }

    /** From the start, through the splash, until the main screen is the current screen and its fade-in has run. */
    public AppHost toMainScreen() {
        for ( int i = 0; i < 600 && !(screen() instanceof MainScreen); i++ ) step();
        run( 1.5f );
        return this;
    }

    public Screen screen() {
        return koodler() == null ? null : koodler().getScreen();
    }

    /** A touch on the libGDX view in screen pixels (y down), then a frame. */
    public void touch( int action, float x, float y ) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain( now, now, action, x, y, 0 );
        view().dispatchTouchEvent( event );
        event.recycle();
        step();
    }

    public void tap( float x, float y ) {
        touch( MotionEvent.ACTION_DOWN, x, y );
        touch( MotionEvent.ACTION_UP, x, y );
    }

    /** A finger drawn through the given screen points (x, y pairs), one frame each. */
    public void stroke( float... xy ) {
        touch( MotionEvent.ACTION_DOWN, xy[0], xy[1] );
        for ( int i = 2; i < xy.length; i += 2 ) touch( MotionEvent.ACTION_MOVE, xy[i], xy[i + 1] );
        touch( MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1] );
    }

    /** Taps the centre of a scene2d actor where its stage shows it on the screen. */
    public void click( Actor actor ) {
        Vector2 at = actor.localToStageCoordinates( new Vector2( actor.getWidth() / 2, actor.getHeight() / 2 ) );
        actor.getStage().stageToScreenCoordinates( at );
        tap( at.x, at.y );
    }

    /** The first visible actor under root (depth first) whose class, or a superclass, has the simple name. */
    @SuppressWarnings( "unchecked" )
    public static <T extends Actor> T find( Group root, String simpleName ) {
        for ( Actor actor : root.getChildren() ) {
            if ( !actor.isVisible() ) continue;
            for ( Class<?> type = actor.getClass(); type != null; type = type.getSuperclass() )
                if ( type.getSimpleName().equals( simpleName ) ) return (T) actor;
            if ( actor instanceof Group ) {
                T found = find( (Group) actor, simpleName );
                if ( found != null ) return found;
            }
        }
        return null;
    }

    public View view() {
        return gl.graphics.getView();
    }

    /** Finishes the activity as back would: pause (the autosave), stop and destroy, with frames drawn meanwhile. */
    public void finish() throws InterruptedException {
        activity.finish();
        gl.during( () -> controller.pause().stop().destroy() );
    }
}
