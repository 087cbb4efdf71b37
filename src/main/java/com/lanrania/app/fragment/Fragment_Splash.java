/*
 * Shows the splash view and posts a delayed task. When the task runs, it opens the main screen if
 * a token is stored and the login screen otherwise, then closes the host activity. The task is
 * cancelled when the view is destroyed, so leaving early never triggers the jump.
 */
package com.lanrania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrania.app.R;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.utils.LoginSharePreferences;

/**
 * 启动页: shows the logo for a moment, then opens MainActivity when a login token is stored,
 * else LoginActivity.
 */
public class Fragment_Splash extends Fragment {

	/**
	 * Delay in milliseconds, as used by postDelayed.
	 */
	private static final long SPLASH_TIME = 1500;
	private Handler handler = new Handler();

	private Runnable goNext = new Runnable() {
		@Override
		public void run() {
			FragmentActivity activity = getActivity();
			// Skips the jump if the fragment is detached or its activity is already closing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Only a null token leads to login. Any stored string, even an empty one, opens
			// MainActivity.
			if (LoginSharePreferences.getToken() != null) {
				startActivity(new Intent(activity, MainActivity.class));
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			activity.finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler.postDelayed(goNext, SPLASH_TIME);
	}

	@Override
	public void onDestroyView() {
		// Removing the pending task keeps it from firing after the view is gone.
		handler.removeCallbacks(goNext);
		super.onDestroyView();
	}
}
