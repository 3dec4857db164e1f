/*
 * Shows profile edit pages in a ViewPager, with a row of dot images that marks the selected page.
 * The "fromFragment" extra picks the mode: 0 gives the General and Address pages, and any other
 * value gives Questions, Job and Education, and Extras. Whenever the selected page changes, the
 * page being left is saved if its fragment implements PageSaver. The back button saves the current
 * page and finishes when saving completes. A "tab" extra opens one page directly and clears
 * smoothScroll, which makes showNextPage save and finish instead of advancing. The adapter caches
 * fragments by position as they are created, and savePage looks them up there.
 */
package com.obvotix.hocknfinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvotix.hocknfinder.fragment.profile.detail.AddressFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.ExtrasFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.GeneralFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.JobFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.QuestionFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.SummaryFragment;
import com.obvotix.hocknfinder.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile detail screen
 */
public class ProfileDetailActivity extends BaseActivity
{
	/**
	 * When save returns false, no callback is expected, and savePage finishes at once if finishing
	 * was requested.
	 */
	public interface PageSaver
	{
		/**
		 * Save this page
		 * @param onSuccess		Optional handler calling when save was successful
		 * @param onFailure		Optional handler calling when save failed
		 * @return	True when saved has started asynchronously, false otherwise
		 */
		boolean save(Handler.Callback onSuccess, Handler.Callback onFailure);
	}

	/**
	 * This is static, so it is shared by all instances. Each start sets it back to true, and to
	 * false once a tab is opened directly.
	 */
	protected static boolean smoothScroll = true;

	protected ViewPager pager;

	protected FragmentTabAdapter pagerAdapter;
	/**
	 * 0 selects the basis-data pages; any other value selects the additional-data pages. The same
	 * value picks the title set in onResume.
	 */
	private int fromFragment;

	private List<ImageView> dotViews;
	/**
	 * The page shown before the latest selection, which onPageSelected saves. It stays -1 until
	 * onCreate records the first page.
	 */
	private int currentPage = -1;

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_profile_detail;
	}

	@Override
	public final int getToolbarId()
	{
		return R.id.activity_main_toolbar;
	}

	/**
	 * Go to the next page, or save the current page and finish when a tab was opened directly
	 */
	public final void showNextPage()
	{
		// In the normal flow, the pager moves one page on. On the last page the pager's index
		// clamp keeps the current page.
		if (smoothScroll)
		{
			pager.setCurrentItem(pager.getCurrentItem() + 1);

			return;
		}

		// When a tab was opened directly, the page is saved instead, and the activity finishes
		// once saving succeeds.
		savePage(pager.getCurrentItem(), true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If BaseActivity redirects, none of the pager setup runs.
		if (redirectIfNeeded())
		{
			return;
		}

		Intent intent = getIntent();

		if (intent != null)
		{
			fromFragment = getIntent().getIntExtra("fromFragment", 0);
		}

		pager = (ViewPager) findViewById(R.id.pager);

		createAdapter();

		pager.setAdapter(pagerAdapter);

		// Create the dots
		dotViews = new ArrayList<ImageView>();

		LinearLayout dots = (LinearLayout) findViewById(R.id.dots);

		// One dot per page: two in basis mode and three in additional mode, all starting
		// unselected.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{
			ImageView dot = new ImageView(this);

			dot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_dot_normal));

			dots.addView(dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dotViews.add(dot);
		}

		// Reset because the static flag may still be false from an earlier instance that opened a
		// tab directly.
		smoothScroll = true;
		selectTabFromBundle(getIntent().getExtras());

		// Read after the tab selection, and before the listener is attached, so the first page
		// change saves the page the user actually saw.
		currentPage = pager.getCurrentItem();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// Hides the soft keyboard so it does not stay open over the new page.
				if (findViewById(android.R.id.content) != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
				}

				// Saves the page being left without finishing; if saving fails, the failure
				// callback moves the pager back to it.
				savePage(currentPage, false);

				currentPage = position;

				updateDots(position);

				setTitle(pagerAdapter.titleAt(position));
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		updateDots(pager.getCurrentItem());

		setTitle(pagerAdapter.titleAt(pager.getCurrentItem()));
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs after onCreate, so this section title replaces the page title until the next page
		// change sets a page title again.
		if(fromFragment == 0)
		{
			setTitle(R.string.basis_data);
		}
		else
		{
			setTitle(R.string.additional_data);
		}
	}

	protected void createAdapter()
	{
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), (fromFragment));
	}

	protected void selectTabFromBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			String tab = bundle.getString("tab");

			if (tab != null)
			{
				// Several names share a position because both modes use the same indices: general
				// and questions map to 0; address, job and education to 1; extras to 2. An unknown
				// name keeps the current page but still clears smoothScroll.
				switch (tab)
				{
					case "general":
						pager.setCurrentItem(0);
						break;
					case "address":
						pager.setCurrentItem(1);
						break;
					case "questions":
						pager.setCurrentItem(0);
						break;
					case "job":
						pager.setCurrentItem(1);
						break;
					case "education":
						pager.setCurrentItem(1);
						break;
					case "extras":
						pager.setCurrentItem(2);
						break;
					default:
						break;
				}

				smoothScroll = false;
			}
			else
			{
				// A bundle without "tab" shows the first page and leaves smoothScroll true.
				pager.setCurrentItem(0);
			}
		}
	}

	/**
	 * Save a specified page
	 * @param page			Position in the pager
	 * @param finishOnDone	Finish the activity on successful completion of saving
	 */
	private void savePage(final int page, final boolean finishOnDone)
	{

		// Pages enter the cache only through instantiateItem, so a page that was never created
		// gives null and there is nothing to save.
		final Fragment fragment = pagerAdapter.fragmentCache.get(page);

		if (fragment != null && fragment instanceof PageSaver)
		{
			Handler.Callback callback = null;

			// Only a finishing save gets a success callback; a save on a plain page switch passes
			// null.
			if (finishOnDone)
			{
				callback = new Handler.Callback()
				{
					@Override
					public boolean handleMessage(Message message)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
						{
							return false;
						}

						// The event is recorded only when the saved page is a SummaryFragment.
						if (fragment instanceof SummaryFragment)
						{
							AnalyticsTracker.trackEvent(ProfileDetailActivity.this, "return-to-menu", "from-main");
						}

						finish();

						return true;
					}
				};
			}

			Handler.Callback failureCallback = new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message message)
				{
					// The snackbar shows profileError followed by message.obj, before the
					// finishing check; only the jump back to the failed page is guarded.
					if (message != null)
					{
						View view = findViewById(R.id.coordinator);

						if (view != null)
						{
							Snackbar.make(view, getString(R.string.profileError) + " " + message.obj, Snackbar.LENGTH_LONG)
							.show();
						}
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
					{
						return false;
					}

					pager.setCurrentItem(page);

					return true;
				}
			};

			// If no asynchronous save started, a requested finish happens here; otherwise the
			// success callback finishes.
			if (!((PageSaver) fragment).save(callback, failureCallback) && finishOnDone)
			{
				finish();
			}
		}
		else if (finishOnDone)
		{
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Does not call super, so back closes the activity only through savePage, and the activity
		// stays open when saving fails.
		savePage(currentPage, true);
	}

	/**
	 * Update the dots
	 * @param position		Position of the selected tab
	 */
	private void updateDots(int position)
	{
		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{
			Drawable drawable = ContextCompat.getDrawable(this, (i == position ? R.drawable.pager_dot_selected : R.drawable.pager_dot_normal));

			dotViews.get(i).setImageDrawable(drawable);
		}
	}

	class FragmentTabAdapter extends FragmentPagerAdapter
	{
		/**
		 * Maps a position to the fragment created or restored for it.
		 */
		final SparseArray<Fragment> fragmentCache = new SparseArray<>();

		int mode;
		int[] tabTitles;

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titleAt(position);
		}

		FragmentTabAdapter(FragmentManager fm, int mode)
		{
			super(fm);

			this.mode = mode;

			tabTitles = getTabTitleIds();
		}

		/**
		 * The array length sets the page count, which keeps titles and pages aligned: three titles
		 * in additional mode and two in basis mode.
		 */
		int[] getTabTitleIds()
		{
			if (mode != 0)
			{
				// Additional data
				return new int[]{R.string.profileQuestionTab, R.string.profileJobAndEducationTab, R.string.profileExtraHeader};
			}
			else
			{
				// Basis data
				return new int[]{R.string.profileGeneralTab, R.string.profileAddressTab};
			}
		}

		public final String titleAt(int pos)
		{
			return getString(tabTitles[pos]);
		}

		@Override
		public Fragment getItem(int pos)
		{
			Fragment fragment;

			// Any position not listed falls to the default page, so position 1 gives JobFragment
			// and any position other than 1 gives GeneralFragment in basis mode.
			if (mode != 0)
			{
				// Additional data

				switch (pos)
				{
					case 0:
						fragment = new QuestionFragment();
						break;

					case 2:
						fragment = new ExtrasFragment();
						break;
					default:
						fragment = new JobFragment();
						break;
				}
			}
			else
			{
				// Basis data

				switch (pos)
				{
					case 1:
						fragment = new AddressFragment();
						break;
					default:
						fragment = new GeneralFragment();
				}
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// FragmentPagerAdapter returns a fragment the FragmentManager already holds before it
			// calls getItem, so caching here also covers restored fragments.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentCache.put(position, fragment);

			return fragment;
		}

		@Override
		public int getCount()
		{
			return tabTitles.length;
		}
	}
}
