/*
 * Subclass that carries out the annotations on CollaboratorsPagerFragment and is created through
 * its builder. onCreate registers it with its own view notifier, so once the view exists
 * onViewCreated triggers onViewChanged, which binds pager and tab and then runs afterViews.
 * onCreateOptionsMenu inflates the menu and binds the four menu fields, and onOptionsItemSelected
 * routes the two add items. The @UiThread methods are overridden to post their superclass body to
 * the main thread, so their effects happen after the call returns rather than during it.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.ui.view.MyViewPager;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollaboratorsPagerFragment_
		extends
		com.obvoro.mygeomarket.fragment.CollaboratorsPagerFragment
		implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance's own notifier is current only while init_ runs, so
		// registerOnViewChangedListener attaches this fragment to it; the previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView or after onDestroyView, so views looked up at those
		// times are null.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
                savedInstanceState);
		// Falls back to the annotated layout when the superclass supplies no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.pager_fragment_collaborators, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so a destroyed view is not held; the next onViewChanged binds
		// them again.
		contentView_ = null;
		pager = null;
		tab = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Without this the system would not call onCreateOptionsMenu and the menu fields would
		// stay null.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged below, which binds the views and then runs afterViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * The builder creates this subclass; a plain CollaboratorsPagerFragment would get no view
	 * binding, menu binding or main-thread posting.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		pager = ((MyViewPager) hasViews.internalFindViewById(R.id.pager));
		tab = ((PagerTabStrip) hasViews.internalFindViewById(R.id.tab));
		afterViews();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_contact_pager, menu);
		actionAddCollaboratorPager = menu.findItem(R.id.actionAddCollaboratorPager);
		actionAddGroupPager = menu.findItem(R.id.actionAddGroupPager);
		actionEdit = menu.findItem(R.id.actionEdit);
		actionDelete = menu.findItem(R.id.actionDelete);
		// The fields are bound before super runs, so the superclass already sees the items.
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionAddCollaboratorPager:
			actionAddCollaboratorPager();
			return true;
		case R.id.actionAddGroupPager:
			actionAddGroupPager();
			return true;
		// Edit, delete and any other ids fall through to the superclass.
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class FragmentBuilder_ extends
			FragmentBuilder<FragmentBuilder_, CollaboratorsPagerFragment> {

		@Override
		public CollaboratorsPagerFragment build() {
			CollaboratorsPagerFragment_ fragment_ = new CollaboratorsPagerFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	@Override
	protected void setLoadingState(final boolean active) {
		// Runs at once when already on the main thread; otherwise it posts to that thread with no
		// delay.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setLoadingState(active);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					CollaboratorsPagerFragment_.super.setLoadingState(active);
				}
			}, 0L);
		}
	}

	@Override
	public void switchGroupMenuItems(final boolean visible) {
		// Always posted, even from the main thread, so the menu items change only after this call
		// returns.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super.switchGroupMenuItems(visible);
			}
		}, 0L);
	}

	@Override
	public void switchContactMenuItems(final boolean visible) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super
						.switchContactMenuItems(visible);
			}
		}, 0L);
	}

	@Override
	public void onActivityResult(final int reqCode, final int resultCode,
			final Intent data) {
		// The forwarding to the contacts page happens in a later main-thread pass, not within this
		// callback.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super.onActivityResult(reqCode,
						resultCode, data);
			}
		}, 0L);
	}

	@Override
	public void createGroup() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super.createGroup();
			}
		}, 0L);
	}

	@Override
	public void openNewCollaboratorMenu() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super.openNewCollaboratorMenu();
			}
		}, 0L);
	}

	@Override
	public void createCollaboratorForm(final Collaborator collaborator) {
		// collaborator is captured as final so the posted task uses the value passed in, including
		// null.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CollaboratorsPagerFragment_.super
						.createCollaboratorForm(collaborator);
			}
		}, 0L);
	}
}
