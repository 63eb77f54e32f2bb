/*
 * Lets the user post the current drawing, with a typed message, as a photo to their own feed
 * ("me") or to the page whose id is the facebook_page_id string. The image arrives through
 * setImageBuffer or setImageFile and is kept in mImage. A post button calls
 * requestToPostToUserPage or requestToPostToFanPage, which posts at once when the token holds
 * "publish_actions". Otherwise it stores the post in mPendingAction and calls LoginManager's b.
 * The host then calls onLoginSucceed, onLoginCanceled or onLoginError to run or drop that action,
 * and updateUI enables or dims the controls from the current profile and token.
 */
package com.symedex.koodler.android.lib;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;

/**
 * A fragment which posts a drawing to the user's Facebook timeline or to the app's Facebook page
 * through the Graph API. It also shows the logged-in user's profile picture and name.
 */
public class FacebookPostFragment extends Fragment {

    private ImageView mDrawingThumbnail;
    private TextView mUserNameView;
    private TextView mPageNameView;
    private ProfilePictureView mUserPictureView;
    private ProfilePictureView mPagePictureView;

    private EditText mPostMessageEdit;
    /**
     * Holds at most one deferred post; a second request made before login finishes replaces the
     * first.
     */
    private Runnable mPendingAction = null;
    private Bitmap mImage;

    /**
     * Each post button pairs with one progress bar, and postPhoto uses this pairing to choose
     * which bar to hide when the answer arrives.
     */
    Button mUserPostButton;
    Button mPagePostButton;
    ProgressBar mUserPosting;
    ProgressBar mPagePosting;

    /**
     * Returns true only when a token exists and the set from its d() contains "publish_actions"; a
     * null set counts as no permission.
     */
    private boolean canPost() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            Set<String> permissions = token.d();
            if (permissions != null && permissions.contains("publish_actions")) {
                return true;
            }
        }
        return false;
    }

    private String getPostMessage() {
        return mPostMessageEdit.getText().toString();
    }

    private Bitmap makeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The buffer is copied as-is into an ARGB_8888 bitmap, so it must hold width * height * 4
     * bytes in that config's in-memory order.
     */
    private Bitmap makeBitmap(byte [] rgba, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bitmap;
    }

    private void postPhoto(String id, Bitmap bitmap, String message, final Button button) {
        // Make photo content
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .a(Arrays.asList(photo)).build();

        // Button control
        final Button swapButton;
        final ProgressBar progressBar;
        // Pairs are chosen by identity: the user button gets the page button as its swap and
        // mUserPosting. Any other button gets mUserPostButton and mPagePosting, and the only other
        // button passed here is mPagePostButton.
        if( button == mUserPostButton) {
            swapButton = mPagePostButton;
            progressBar = mUserPosting;
        } else {
            swapButton = mUserPostButton;
            progressBar = mPagePosting;
        }

        // Make share request. The answer may come after the dialog has closed and this fragment
        // is detached, so its texts come from the activity that started the post.
        final Activity activity = getActivity();
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                // On cancel both buttons reappear unchanged, so the user can try again.
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                swapButton.setVisibility(View.VISIBLE);
                Toast.makeText(activity,
                        activity.getString(R.string.facebook_dialog_toast_post_canceled),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                button.setVisibility(View.VISIBLE);
                // On error the button stays enabled but shows the error label in orange-red (200,
                // 60, 0), so another tap requests the post again.
                button.setText(activity.getString(R.string.facebook_dialog_post_error_button));
                button.setTextColor(Color.rgb(200, 60, 0));
                progressBar.setVisibility(View.INVISIBLE);
                swapButton.setVisibility(View.VISIBLE);
                Toast.makeText(activity,
                        error.getLocalizedMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                button.setVisibility(View.VISIBLE);
                button.setText(activity.getString(R.string.facebook_dialog_posted_button));
                button.setTextColor(Color.rgb(160, 160, 160));
                button.setBackgroundColor(Color.TRANSPARENT);
                // On success the pressed button is greyed, made transparent and disabled, so the
                // same target cannot be posted to again from this view. The other button stays
                // usable.
                button.setEnabled(false);
                progressBar.setVisibility(View.INVISIBLE);
                swapButton.setVisibility(View.VISIBLE);
                Toast.makeText(activity,
                        activity.getString(R.string.facebook_dialog_toast_posted),
                        Toast.LENGTH_LONG).show();
            }
        };
        ShareApi shareRequest = new ShareApi(content);
        shareRequest.a(message);
        // The path names the target's photo edge; for example, id "me" gives "/me/photos". The
        // message goes to a and the path to b before share starts the request with the callback
        // above.
        shareRequest.b(String.format("/%s/photos", id));
        shareRequest.share(callback);
    }

    /**
     * Decodes the file and posts it; a file BitmapFactory cannot decode yields a null bitmap.
     */
    private void postPhoto(String id, String path, String message, Button button) {
        assert(path != null);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        postPhoto(id, bitmap, message, button);
    }

    private void postPhoto(String id, byte[] pixels, int width, int height, String message, Button button) {
        assert( pixels != null);
        // Multiplication binds tighter than the shift, so this checks length == (width * height) *
        // 4; for a 100 x 50 image that is 20000 bytes.
        assert( pixels.length == width * height << 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        postPhoto(id, bitmap, message, button);
    }

    /**
     * Hides both post buttons and shows the page's progress bar before the request, so no second
     * post can start until the callback shows the buttons again.
     */
    final void postToFanPage() {
        mPagePostButton.setVisibility(View.INVISIBLE);
        mPagePosting.setVisibility(View.VISIBLE);
        mUserPostButton.setVisibility(View.INVISIBLE);
        postPhoto(getString(R.string.facebook_page_id), mImage, getPostMessage(), mPagePostButton);
    }

    /**
     * Mirrors postToFanPage for the user's own feed, using the Graph id "me".
     */
    final void postToUserPage() {
        mUserPostButton.setVisibility(View.INVISIBLE);
        mUserPosting.setVisibility(View.VISIBLE);
        mPagePostButton.setVisibility(View.INVISIBLE);
        postPhoto("me", mImage, getPostMessage(), mUserPostButton);
    }

    final void requestToPostToFanPage() {
        if( canPost()) {
            postToFanPage();
        } else {
            // The runnable calls postToFanPage directly rather than requesting again, so
            // onLoginSucceed posts without rechecking the permission.
            mPendingAction = new Runnable() { @Override public void run() { postToFanPage(); }};
            LoginManager.getInstance().b(getActivity(), Arrays.asList("publish_actions"));
        }
    }

    final void requestToPostToUserPage() {
        if( canPost()) {
            postToUserPage();
        } else {
            mPendingAction = new Runnable() { @Override public void run() { postToUserPage(); }};
            LoginManager.getInstance().b(getActivity(), Arrays.asList("publish_actions"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_post, container, false);

        mDrawingThumbnail = (ImageView) view.findViewById(R.id.facebook_post_thumbnail);

        mPostMessageEdit = (EditText) view.findViewById(R.id.facebook_post_message);
        mPostMessageEdit.setHorizontallyScrolling(false);
        mPostMessageEdit.setMaxLines(Integer.MAX_VALUE);
        mPostMessageEdit.setMaxWidth(mPostMessageEdit.getWidth());

        mUserPictureView = (ProfilePictureView) view.findViewById(R.id.facebook_user_pic);
        mUserPictureView.a();
                        
        mUserNameView = (TextView) view.findViewById(R.id.facebook_user_name);

        mPagePictureView = (ProfilePictureView) view.findViewById(R.id.facebook_koodler_page_pic);
        mPagePictureView.a();
        // The page picture is fixed here from a string resource, and updateUI never changes it.
        mPagePictureView.setProfileId( getString(R.string.facebook_page_id));

        mPageNameView = (TextView) view.findViewById(R.id.facebook_koodler_page_name);

        mUserPostButton = (Button) view.findViewById(R.id.facebook_post_me_button);
        mUserPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToPostToUserPage();
                // The keyboard is hidden after the request has been started or deferred.
                FacebookDialog.hideKeyboard(getActivity(), v);
            }
        });
        mUserPosting = (ProgressBar) view.findViewById(R.id.facebook_posting_me); 

        mPagePostButton = (Button) view.findViewById(R.id.facebook_post_page_button);
        mPagePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToPostToFanPage();
                FacebookDialog.hideKeyboard(getActivity(), v);
            }
        });
        mPagePosting = (ProgressBar) view.findViewById(R.id.facebook_posting_page);

        Button followButton = (Button) view.findViewById(R.id.facebook_visit_page_button);
        followButton.setOnClickListener(new View.OnClickListener() {
            // The host activity must be a KoodlerActivity, or this cast throws ClassCastException.
            @Override public void onClick(View v) { ((KoodlerActivity) getActivity()).followFacebook(); }
        });

        return view;
    }

    /**
     * onLoginCanceled and onLoginError behave the same: each clears a pending post and shows the
     * canceled toast. With nothing pending, they do nothing.
     */
    public void onLoginCanceled() {
        if( mPendingAction != null) {
            mPendingAction = null;
            Toast.makeText(getActivity(),
                    getString(R.string.facebook_dialog_toast_post_canceled),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onLoginError() {
        if( mPendingAction != null) {
            mPendingAction = null;
            Toast.makeText(getActivity(),
                    getString(R.string.facebook_dialog_toast_post_canceled),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onLoginSucceed() {
        if( mPendingAction != null) {
            // The action runs before the field is cleared. Neither postToFanPage nor
            // postToUserPage sets mPendingAction, so clearing it afterwards does not drop a new
            // request.
            mPendingAction.run();
            mPendingAction = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Must be called after onCreateView, which sets mDrawingThumbnail. A later post uses the image
     * from whichever setter ran last.
     */
    public void setImageBuffer(byte [] buf, int width, int height) {
        mImage = makeBitmap(buf, width, height);
        mDrawingThumbnail.setImageBitmap(mImage);
    }

    public void setImageFile(String path) {
        mImage = makeBitmap(path);
        mDrawingThumbnail.setImageBitmap(mImage);
    }

    /**
     * Keeps all controls visible. When the profile or token is missing, it dims them to alpha 0.4,
     * makes both post buttons non-clickable, disables the message box and switches its hint to the
     * disabled text.
     */
    public void updateUI() {
        Profile profile = Profile.getCurrentProfile();

        float postButtonAlpha = 1;
        boolean postButtonClickable = true;
        int hintId = R.string.facebook_dialog_message_hint;
        boolean enableMainScreen = (profile != null && AccessToken.getCurrentAccessToken() != null);

        if( enableMainScreen) {
            mUserPictureView.setProfileId(profile.c());
            mUserNameView.setText(profile.d());
        } else {
            mUserPictureView.setProfileId(null);
            mUserNameView.setText(null);
            postButtonAlpha = 0.4f;
            postButtonClickable = false;
            hintId = R.string.facebook_dialog_message_disabled_hint;
        }

        mUserPostButton.setAlpha(postButtonAlpha);
        // setOnClickListener makes a view clickable, so this must run after onCreateView installs
        // the listeners; onResume preserves that order.
        mUserPostButton.setClickable(postButtonClickable);
        mUserPictureView.setAlpha(postButtonAlpha);
        mUserNameView.setAlpha(postButtonAlpha);
        mPagePostButton.setAlpha(postButtonAlpha);
        mPagePostButton.setClickable(postButtonClickable);
        mPagePictureView.setAlpha(postButtonAlpha);
        mPageNameView.setAlpha(postButtonAlpha);
        mPostMessageEdit.setEnabled(postButtonClickable);
        mPostMessageEdit.setAlpha(postButtonAlpha);
        mPostMessageEdit.setHint(hintId);
    }
}
