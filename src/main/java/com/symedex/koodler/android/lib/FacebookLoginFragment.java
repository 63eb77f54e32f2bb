/*
 * Shows a Facebook profile picture and a single button whose action and label depend on the
 * current access token and profile. The click handler checks AccessToken.getCurrentAccessToken():
 * with no token it calls LoginManager's b with the activity and the "publish_actions" permission,
 * otherwise it calls the no-argument b. updateUI reads the current profile and token and shows the
 * picture and the logout label only when both exist. onResume calls updateUI, so the views must
 * already be inflated.
 */
package com.symedex.koodler.android.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;

import java.util.Arrays;

public class FacebookLoginFragment extends Fragment {

    private ProfilePictureView mProfilePictureView;
    private Button mLoginButton;

    public FacebookLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields set here are read by updateUI, so onCreateView must run before onResume.
        View view = inflater.inflate(R.layout.facebook_login, container, false);

        mProfilePictureView = (ProfilePictureView) view.findViewById(R.id.facebook_profile_pic);
        mProfilePictureView.a();

        mLoginButton = (Button) view.findViewById(R.id.facebook_login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( AccessToken.getCurrentAccessToken() == null) {
                    Log.d("MI INFO", "MI INFO: Log In");
                    LoginManager.getInstance().b(getActivity(), Arrays.asList("publish_actions"));
                } else {
                    Log.d("MI INFO", "MI INFO: Log Out");
                    LoginManager.getInstance().b();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    public void updateUI() {
        Profile profile = Profile.getCurrentProfile();
        // Both must be non-null; a profile without a token still counts as logged out.
        boolean enableMainScreen = (profile != null && AccessToken.getCurrentAccessToken() != null);

        if( enableMainScreen) {
            mProfilePictureView.setVisibility(View.VISIBLE);
            mProfilePictureView.setProfileId(profile.c());
            mLoginButton.setText(getString(R.string.facebook_dialog_logout_button));
        } else {
            // INVISIBLE rather than GONE keeps the picture's space in the layout, so the button
            // does not move between states.
            mProfilePictureView.setVisibility(View.INVISIBLE);
            mProfilePictureView.setProfileId(null);
            mLoginButton.setText(getString(R.string.facebook_dialog_login_button));
        }
    }
}
