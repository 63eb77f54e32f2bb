/*
 * Robolectric tests of sharing a drawing, driven through AppHost and the FileJobsTest helpers.
 * Each test starts the app, usually draws a stroke, taps share buttons, then checks the intent
 * started, the dialogs shown and the sharing preferences left behind. shareTarget must run before
 * start so that the package manager can resolve a PNG-taking app. One test leaves it out to reach
 * the no-client error. assertSharedTo consumes one started intent per call, so each share is
 * checked once.
 */
package com.symedex.koodler;

import static com.symedex.koodler.FileJobsTest.alertTitle;
import static com.symedex.koodler.FileJobsTest.marked;
import static com.symedex.koodler.FileJobsTest.root;
import static com.symedex.koodler.FileJobsTest.start;
import static com.symedex.koodler.FileJobsTest.stroke;
import static com.symedex.koodler.FileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.symedex.d.AppChooserDialog;
import com.symedex.koodler.android.AppHost;
import com.symedex.koodler.android.lib.FacebookDialog;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.ui.CanvasJobsTest;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 26-28: share through the chooser, quick share to a recent app and its reset, post to Facebook. Native
 * graphics: MediaStore.insertImage decodes the shared PNG with ImageDecoder.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class ShareJobsTest {
    /**
     * Package of the fake share target; the tests use it as the intent's package, the name of the
     * recent-app button actor and the stored recent-client value.
     */
    static final String MAIL = "com.example.mail";

    /** An app on the device that takes a shared PNG. */
    public static void shareTarget( String pkg ) {
        // Registers a ResolveInfo whose activity and application carry pkg against an ACTION_SEND
        // intent of type image/png, so share queries of that form resolve to it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf( RuntimeEnvironment.getApplication().getPackageManager() )
                .addResolveInfoForIntent( new Intent( Intent.ACTION_SEND ).setType( "image/png" ), info );
    }

    /**
     * Reads "png_clients" from the "<package>.sharing" preferences; null means no app is
     * remembered, as after a reset or on a fresh start.
     */
    static String recentClients() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences( app.getPackageName() + ".sharing", 0 ).getString( "png_clients", null );
    }

    static void assertSharedTo( AppHost app, String pkg ) {
        // Popping the next started-for-result intent means a second check needs a second share;
        // 1211 is the request code the app is expected to use.
        IntentForResult started = shadowOf( app.activity ).getNextStartedActivityForResult();
        assertEquals( 1211, started.requestCode );
        assertEquals( Intent.ACTION_SEND, started.intent.getAction() );
        assertEquals( pkg, started.intent.getPackage() );
        assertNotNull( started.intent.<Uri>getParcelableExtra( Intent.EXTRA_STREAM ) );
        // The PNG written to external tmp storage must have pixels that differ from the
        // background, so the stroke drawn earlier reached the shared file.
        assertTrue( marked( Gdx.files.absolute( Koodler.platform().getExternalTmpStorage() + "/my-koodler.png" ) ) > 0 );
    }

    @Test
    public void shareThroughTheChooserSendsTheDrawingAndRemembersTheApp() throws Exception {
        shareTarget( MAIL );
        AppHost app = start( true );
        // The stroke gives the canvas content for the marked-pixel check in assertSharedTo.
        stroke( app, 300 );
        tap( app, "share", "share-general" );
        AppChooserDialog chooser = (AppChooserDialog) ShadowDialog.getLatestDialog();
        assertTrue( chooser.isShowing() );
        // The chooser's content child is the grid of apps; it holds one item because only MAIL was
        // registered.
        GridView grid = (GridView) ((ViewGroup) chooser.findViewById( android.R.id.content )).getChildAt( 0 );
        assertEquals( 1, grid.getAdapter().getCount() );
        grid.performItemClick( grid.getAdapter().getView( 0, null, grid ), 0, 0 );
        // A second of frames lets the click's share run and the dialog close before the checks.
        app.run( 1 );
        assertFalse( chooser.isShowing() );
        assertSharedTo( app, MAIL );
        assertNotNull( "a recent-app button", root().findActor( MAIL ) );
        // The remembered app is checked only after finish has run pause, stop and destroy.
        app.finish();
        assertEquals( MAIL, recentClients() );
    }

    @Test
    public void shareWithoutAnAppThatTakesImagesShowsTheError() throws Exception {
        // With no share target registered, the share button brings up the no-client alert and
        // stays unchecked.
        AppHost app = start( true );
        tap( app, "share" );
        assertEquals( app.activity.getString( R.string.no_sharing_client_error_dialog_title ), alertTitle() );
        assertFalse( ((com.badlogic.gdx.scenes.scene2d.ui.Button) root().findActor( "share" )).isChecked() );
        app.finish();
    }

    /** A media store that takes the row but not the image, as on a full storage. */
    public static class FullMediaStore extends CanvasJobsTest.MediaProvider {
        /**
         * insert returns the given uri with id 1, so the row exists, but openFile throws, so
         * writing the image bytes fails.
         */
        @Override public Uri insert( Uri uri, ContentValues values ) { return ContentUris.withAppendedId( uri, 1 ); }
        @Override public ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException {
            throw new FileNotFoundException( uri.toString() );
        }
    }

    @Test
    public void quickShareSendsToTheRecentAppAndResetForgetsIt() throws Exception {
        shareTarget( MAIL );
        Context context = RuntimeEnvironment.getApplication();
        // Seeding png_clients with MAIL before start makes the share panel show a MAIL button
        // without an earlier chooser share.
        context.getSharedPreferences( context.getPackageName() + ".sharing", 0 ).edit().putString( "png_clients", MAIL ).commit();
        AppHost app = start( true );
        stroke( app, 300 );
        tap( app, "share", MAIL );
        assertSharedTo( app, MAIL );
        // From here on the media store is replaced, so the next quick share fails while writing
        // the image.
        Robolectric.setupContentProvider( FullMediaStore.class, MediaStore.AUTHORITY );
        tap( app, "share", MAIL );                             // the media store can't take the image
        // The failed write starts no activity, so nothing is left to pop.
        assertNull( shadowOf( app.activity ).getNextStartedActivityForResult() );
        // The reset removes the recent-app button at once and, after finish, the stored value too.
        tap( app, "setting", "ResetSharing" );
        assertNull( root().findActor( MAIL ) );
        app.finish();
        assertNull( recentClients() );
    }

    @Test
    public void postToFacebookShowsTheDrawingAndStaysLoggedOutWhenLoginIsRefused() throws Exception {
        shareTarget( MAIL );
        AppHost app = start( true );
        stroke( app, 300 );
        tap( app, "share", "share-facebook" );
        // The dialog is found through the activity's fragment manager rather than ShadowDialog.
        FacebookDialog dialog = FacebookDialog.getDialog( app.activity.getFragmentManager() );
        assertTrue( dialog.getDialog().isShowing() );
        View view = dialog.getView();
        ImageView thumbnail = view.findViewById( R.id.facebook_post_thumbnail );
        assertTrue( ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 0 );
        Button login = view.findViewById( R.id.facebook_login_button );
        Button post = view.findViewById( R.id.facebook_post_me_button );
        assertEquals( app.activity.getString( R.string.facebook_dialog_login_button ), login.getText().toString() );
        // While logged out, the post button is not clickable and the login button shows its login
        // label.
        assertFalse( post.isClickable() );
        login.performClick();
        app.run( 1 );
        // After the refused login and a second of frames, the label and the unclickable post
        // button are unchanged.
        assertEquals( app.activity.getString( R.string.facebook_dialog_login_button ), login.getText().toString() );
        assertFalse( post.isClickable() );
        dialog.dismiss();
        app.run( 1 );
        // Dismissing and then running a frame leaves the activity reporting no visible Facebook
        // dialog.
        assertFalse( app.activity.isFacebookDialogVisible() );
        app.finish();
    }

    /** A post answered after its dialog closed; a dialog still up when the stopped activity is destroyed. */
    @Test
    public void facebookDialogClosedDuringAPostOrDestroyedWithTheActivity() throws Exception {
        shareTarget( MAIL );
        AppHost app = start( true );
        tap( app, "share", "share-facebook" );
        Fragment post = app.activity.getFragmentManager().findFragmentById( R.id.facebook_post_fragment );
        // Reflection calls the private postToUserPage as a logged-in post would; the dialog is
        // dismissed and its transaction executed before any frame runs, so the upload answers with
        // no dialog left.
        Method postToUserPage = post.getClass().getDeclaredMethod( "postToUserPage" );   // the post button, logged in
        postToUserPage.setAccessible( true );
        postToUserPage.invoke( post );
        FacebookDialog.getDialog( app.activity.getFragmentManager() ).dismiss();
        app.activity.getFragmentManager().executePendingTransactions();
        app.run( 1 );                                          // the upload answers
        // The answer still reaches the user as a toast even though its dialog is gone.
        assertEquals( "Not logged in to Facebook", ShadowToast.getTextOfLatestToast() );

        tap( app, "share", "share-facebook" );
        assertTrue( app.activity.isFacebookDialogVisible() );
        // Pause, stop, state save and destroy run while the GL thread keeps drawing frames; the
        // dialog opened just before must no longer be reported visible.
        app.gl.during( () -> app.controller.pause().stop().saveInstanceState( new Bundle() ).destroy() );
        assertFalse( app.activity.isFacebookDialogVisible() );
    }
}
