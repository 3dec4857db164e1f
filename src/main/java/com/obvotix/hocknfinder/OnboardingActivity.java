/*
 * Hosts the onboarding screens as fragments in R.id.frame_content. If the intent carries a Login
 * parcelable, onCreate asks OnboardingResumeHelper for a fragment to resume. While onboarding is
 * not marked done, it also fills OnboardingInformation with the user's interests and location.
 * Without a resume fragment, the welcome fragment is shown. Fragments move the flow on by calling
 * showFragment through OnboardingListener, and back presses and permission results go to the
 * fragment currently shown.
 */
package com.obvotix.hocknfinder;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.obvotix.hocknfinder.fragment.onboarding.OnboardingResumeHelper;
import com.obvotix.hocknfinder.fragment.onboarding.OnboardingFragment;
import com.obvotix.hocknfinder.fragment.onboarding.OnboardingListener;
import com.obvotix.hocknfinder.fragment.onboarding.SharedElementTransition;
import com.obvotix.hocknfinder.fragment.onboarding.WelcomeFragment;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingInformation;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

public class OnboardingActivity extends BaseActivity implements OnboardingListener
{
	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_onboarding;
	}

	@Override
	public final int getToolbarId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Login login = null;
		OnboardingFragment restoredFragment = null;

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("login"))
		{
			login = extras.getParcelable("login");
		}

		if (login != null)
		{
			// A resume fragment is looked up only when a login was passed; without one the flow
			// always starts at WelcomeFragment.
			restoredFragment = OnboardingResumeHelper.getResumeFragment(this);

			if (!PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, this))
			{
				// Set onboarding defaults from the data we retrieved
				User user = login.getUser();
				// The defaults go into the object returned by OnboardingInformation.getInstance(),
				// which the onboarding fragments can read later.
				OnboardingInformation information = OnboardingInformation.getInstance();

				// Set interests
				information.setFields(user.getInterests());

				// See if we can get the user's location
				// Either from the job filter or from the general data
				if (user.getJobFilter() != null)
				{
					information.setLocation(user.getJobFilter().getLocation());
				}

				// The general address is used only when the job filter gave no location, so the
				// job filter's location takes precedence.
				if (information.getLocation() == null && user.getGeneral() != null)
				{
					information.setLocation(user.getGeneral().getAddress());
				}
			}
		}

		if (restoredFragment == null)
		{
			showFragment(new WelcomeFragment(), null);
		}
		else
		{
			showFragment(restoredFragment, null);
		}
	}

	@Override
	public final void showFragment(OnboardingFragment fragment, View transitionView)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// A fragment that does not join the back stack clears the whole stack first, so pressing
		// back on it reaches the default handling in onBackPressed. Other fragments are pushed
		// under their simple class name.
		if (!fragment.addsToBackStack())
		{
			// Keep it clean
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		else
		{
			transaction.addToBackStack(fragment.getClass().getSimpleName());
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			fragment.setSharedElementEnterTransition(new SharedElementTransition());
			fragment.setSharedElementReturnTransition(new SharedElementTransition());
		}

		if (transitionView != null)
		{
			// The view is paired with the next fragment's element by its transition name.
			transaction.addSharedElement(transitionView, ViewCompat.getTransitionName(transitionView));
		}

		// Slides the new fragment in from the right; 0 gives the outgoing fragment no exit
		// animation.
		transaction.setCustomAnimations(R.anim.enter_from_right, 0)
			.replace(R.id.frame_content, fragment)
			.commit();
	}

	@Override
	public void onBackPressed()
	{
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.frame_content);

		if (fragment != null && fragment instanceof OnboardingFragment)
		{
			OnboardingFragment onboardingFragment = (OnboardingFragment) fragment;

			// First, let the fragment handle the back press itself
			if (onboardingFragment.handleBackPressed())
			{
				return;
			}

			int backstackSize = manager.getBackStackEntryCount();

			// When the fragment does not consume the press, the default back handling runs if the
			// stack is empty or the fragment is not on it; otherwise one entry is popped
			// synchronously.
			if (backstackSize <= 0 || !onboardingFragment.addsToBackStack())
			{
				super.onBackPressed();
			}
			else
			{
				manager.popBackStackImmediate();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
		int[] grantResults)
	{
		// Let the fragment handle the result
		FragmentManager manager = getSupportFragmentManager();
		// Does not call super; the result goes only to the onboarding fragment shown, and is
		// dropped when another fragment or none is shown.
		Fragment fragment = manager.findFragmentById(R.id.frame_content);

		if (fragment != null && fragment instanceof OnboardingFragment)
		{
			((OnboardingFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
