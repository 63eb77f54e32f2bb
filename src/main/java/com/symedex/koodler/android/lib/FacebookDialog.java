/*
 * Shows a frameless, full-screen dialog fragment that holds a Facebook login fragment and a post
 * fragment. It passes the post fragment the image to share, either a file name or a pixel buffer
 * with its size, taken from the fragment arguments. Login results come through onActivityResult
 * into a CallbackManager registered with LoginManager, which reports cancel, error or success to
 * the post fragment. A ProfileTracker refreshes both fragments on profile changes. On destroy the
 * dialog notifies the hosting KoodlerActivity, stops tracking and removes both child fragments.
 */
package com.symedex.koodler.android.lib;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookDialog extends DialogFragment {

    /**
     * Argument keys: each newInstance overload fills either the file key or the three buffer keys,
     * and onActivityCreated reads whichever set is present.
     */
    static final String IMAGE_FILE_ARG = "image-file";
    static final String IMAGE_BUFFER_ARG = "image-buffer";
    static final String IMAGE_WIDTH_ARG = "image-width";
    static final String IMAGE_HEIGHT_ARG = "image-height";
    private CallbackManager mCallbackManager;
    /**
     * Tag under which show adds the dialog and getDialog(FragmentManager) finds it again.
     */
    static final String DIALOG_TAG = "facebook dialog";
    /**
     * Both are looked up by id in onActivityCreated and set to null in onDestroy.
     */
    FacebookLoginFragment mLoginFragment;
    FacebookPostFragment mPostFragment;
    private ProfileTracker mProfileTracker;

    public static boolean hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Returns the input method manager's own result, which onCreateView uses to decide whether
        // a tap should dismiss the dialog.
        return inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static FacebookDialog getDialog(FragmentManager fm) {
        return (FacebookDialog) fm.findFragmentByTag(DIALOG_TAG);
    }

    static FacebookDialog newInstance(String imageFileName) {
        FacebookDialog fragment = new FacebookDialog();

        Bundle args = new Bundle();
        args.putString(IMAGE_FILE_ARG, imageFileName);

        fragment.setArguments(args);
        return fragment;
    }

    static FacebookDialog newInstance(byte[] imageBuffer, int imageWidth, int imageHeight) {
        // Java's * binds tighter than <<, so the length must equal width*height*4: a 10 by 20
        // image needs 800 bytes. The check runs only with assertions enabled.
        assert imageBuffer.length == (imageWidth * imageHeight << 2);

        FacebookDialog fragment = new FacebookDialog();

        Bundle args = new Bundle();
        args.putByteArray(IMAGE_BUFFER_ARG, imageBuffer);
        args.putInt(IMAGE_WIDTH_ARG, imageWidth);
        args.putInt(IMAGE_HEIGHT_ARG, imageHeight);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getFragmentManager();

        // Both child fragments are looked up in the same fragment manager this dialog is attached
        // to, and onDestroy removes them from it.
        mLoginFragment = (FacebookLoginFragment) fm.findFragmentById(R.id.facebook_login_fragment);
        mPostFragment = (FacebookPostFragment) fm.findFragmentById(R.id.facebook_post_fragment);

        // A file name wins; the buffer and its size are read only when there is none, so the
        // newInstance overload used decides which post fragment setter runs.
        String imageFileName = getArguments().getString(IMAGE_FILE_ARG);
        if (imageFileName != null) {
            mPostFragment.setImageFile(imageFileName);
        } else {
            byte[] imageBuffer = getArguments().getByteArray(IMAGE_BUFFER_ARG);
            int imageWidth = getArguments().getInt(IMAGE_WIDTH_ARG);
            int imageHeight = getArguments().getInt(IMAGE_HEIGHT_ARG);

            mPostFragment.setImageBuffer(imageBuffer, imageWidth, imageHeight);
        }
        
        // The window gets a transparent background and fills the screen, and the soft keyboard
        // starts hidden.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login activity results reach the SDK only through this forward, which then fires the
        // callback registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);

        // The SDK is initialized before the callback manager and the ProfileTracker are created.
        FacebookSdk.sdkInitialize(getActivity());
        mCallbackManager = new CallbackManagerImpl();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                mPostFragment.onLoginCanceled();
            }

            @Override
            public void onError(FacebookException exception) {
                // The toast shows the login error text followed by the exception's localized
                // message in brackets.
                Toast.makeText(getActivity(), getString(R.string.facebook_dialog_toast_login_error) + "   [" + exception.getLocalizedMessage() + "]", Toast.LENGTH_SHORT).show();
                mPostFragment.onLoginError();
            }

            @Override
            public void onSuccess(LoginResult result) {
                mPostFragment.onLoginSucceed();
            }
        });

        // A ProfileTracker starts tracking as soon as it is constructed, which is why onDestroy
        // stops it.
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                mLoginFragment.updateUI();
                mPostFragment.updateUI();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_dialog, container, false);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap outside the panel that hides a keyboard only closes the keyboard; if
                // hideKeyboard reports false, the dialog is dismissed. Returning false leaves the
                // event to other handlers.
                if (! hideKeyboard(getActivity(), v)) {
                    dismiss();
                }
                return false;
            }
        });
        view.findViewById(R.id.facebook_dialog_panel).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(getActivity(), v);
                }
                // Touches inside the panel are consumed here, so they never reach the outer
                // listener and cannot dismiss the dialog; a press only hides the keyboard.
                return true;
            }
        });

        setCancelable(true);
        // Back presses and taps outside the dialog window also close it.
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((KoodlerActivity) this.getActivity()).dismissFacebookDialog();

        // Stopping the tracker ends the profile callbacks, which would otherwise reach the child
        // fragments nulled below.
        mProfileTracker.stopTracking();

        // The child fragments are removed so they are not left in the activity's fragment manager
        // after the dialog is gone. The activity may be going too, with its state already saved.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(mLoginFragment);
        mLoginFragment = null;
        ft.remove(mPostFragment);
        mPostFragment = null;
        // commitAllowingStateLoss lets the removal proceed even after the activity has saved its
        // state, but then that saved state does not record the removal.
        ft.commitAllowingStateLoss();
    }

    /**
     * DialogFragment.show adds this dialog under DIALOG_TAG and commits the transaction itself, so
     * callers do not commit it.
     */
    public void show(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        show(ft, DIALOG_TAG);
    }
}
