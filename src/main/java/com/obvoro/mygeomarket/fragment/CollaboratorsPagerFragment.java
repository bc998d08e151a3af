/*
 * Hosts a two-page swipe view, with groups on page 0 and contacts on page 1, and keeps the
 * action-bar items in step with the page shown and with each page's selection state. afterViews
 * builds both child fragments and the adapter once. It then wires the pager so that each page
 * change records the index in itemSelected, resets the menu and reloads that page's list. Child
 * fragments call switchGroupMenuItems or switchContactMenuItems when their selection state
 * changes, which swaps the add item for edit or delete. The add actions open a group editor, a
 * blank collaborator form, the device contact picker or an in-app contact selector.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.MainActivity;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.ui.adapter.CollaboratorsPagerAdapter;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupContactEnum;
import com.obvoro.mygeomarket.ui.view.MyViewPager;
import com.obvoro.mygeomarket.utils.TrackerCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.menu_contact_pager)
@EFragment(R.layout.pager_fragment_collaborators)
public class CollaboratorsPagerFragment extends AbstractModuleFragment {

	/* STATIC*/
	private final static int COLLABORATOR = 1;
	/**
	 * These are page indices and must match the order in which afterViews adds fragments and
	 * titles, because itemSelected indexes both the fragments list and the adapter.
	 */
	private final static int GROUP = 0;

	/* VIEWS */
	@ViewById
	MyViewPager pager;
	@ViewById
	PagerTabStrip tab;
	/* ACTION MENU*/
	@OptionsMenuItem
	MenuItem actionAddCollaboratorPager;
	@OptionsMenuItem
	MenuItem actionAddGroupPager;
	@OptionsMenuItem
	MenuItem actionEdit;
	@OptionsMenuItem
	MenuItem actionDelete;
	/**
	 * Kept across view re-creation, because afterViews builds it only while it is null, so the
	 * child fragments and their callbacks are created once per fragment instance.
	 */
	CollaboratorsPagerAdapter adapter;
	/**
	 * This list and titles run in parallel: index i holds page i's fragment and its tab title.
	 */
	List<AbstractModuleFragment> fragments;
	List<String> titles;
	/*
	 * ATTRIBUTES
	 */
	int itemSelected = GROUP;

	/**
	 * The instance given to the groups page in afterViews forwards edit and delete to that
	 * fragment's own actionEdit and actionDelete.
	 */
	public interface OnOptionsMenuClicked {
		public void edit();

		public void delete();
	}

	@AfterViews
	void afterViews() {
		// These null checks let afterViews run again after the view is rebuilt without adding the
		// pages a second time.
		if (this.fragments == null) {
			this.fragments = new ArrayList<AbstractModuleFragment>();
		}
		if (this.titles == null) {
			this.titles = new ArrayList<String>();
		}

		if (this.adapter == null) {
			/*
			 * FENETRE DES CONTACTS
			 */
			itemSelected = GROUP;

			// Index 0 is the groups page.
			final GroupsFragment groupsFragment = GroupsFragment_.builder()
					.isInsidePager(true).build();
			groupsFragment.setOnOptionsMenuClicked(new OnOptionsMenuClicked() {
				@Override
				public void edit() {
					groupsFragment.actionEdit();
				}

				@Override
				public void delete() {
					groupsFragment.actionDelete();
				}
			});

			// When the groups page reports visible true, add-group is hidden and edit and delete
			// are shown.
			groupsFragment
					.setOnSwitchMenuItem(new GroupsFragment.OnSwitchMenuItem() {
						@Override
						public void switchMenuItem(boolean visible) {
							switchGroupMenuItems(visible);
						}
					});

			// Index 1 is the contacts list, not in group mode.
			final ContactsFragment collaboratorsFragment = ContactsFragment_.builder()
					.isInsidePager(true).isGroupContacts(false).build();

			collaboratorsFragment
					.setOnSwitchMenuItem(new GroupsFragment.OnSwitchMenuItem() {
						@Override
						public void switchMenuItem(boolean visible) {
							switchContactMenuItems(visible);
						}
					});

			this.fragments.add(groupsFragment);
			this.titles.add(getString(R.string.groups));
			this.fragments.add(collaboratorsFragment);
			this.titles.add(getString(R.string.contacts));
			this.adapter = new CollaboratorsPagerAdapter(
					getChildFragmentManager(), this.fragments, this.titles);
		}
		// Reloads the list of the page that itemSelected names, which is page 0 on the first
		// build.
		this.reinitListView();

		this.pager.setAdapter(this.adapter);

		// Each page change records the index, resets the action items to that page's defaults and
		// reloads its list; the scroll callbacks do nothing.
		this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				itemSelected = page;
				showOrHideRight();
				reinitListView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items are reset only when the host is MainActivity and it reports its menu closed.
		if (getActivity() instanceof MainActivity
				&& !((MainActivity) getActivity()).isMenuOpen()) {
			this.showOrHideRight();
		}
	}

	@UiThread
	public void switchGroupMenuItems(boolean visible) {
		if (this.actionAddGroupPager != null) {
			this.actionAddGroupPager.setVisible(!visible);
		}
		if (this.actionEdit != null) {
			this.actionEdit.setVisible(visible);
		}
		if (this.actionDelete != null) {
			this.actionDelete.setVisible(visible);
		}
	}

	@UiThread
	public void switchContactMenuItems(boolean visible) {
		if (this.actionAddCollaboratorPager != null) {
			this.actionAddCollaboratorPager.setVisible(!visible);
		}
		// Contacts never offer edit, so it stays hidden in every case; with visible true,
		// add-contact is hidden and only delete is shown.
		if (this.actionEdit != null) {
			this.actionEdit.setVisible(false);
		}
		if (this.actionDelete != null) {
			this.actionDelete.setVisible(visible);
		}
	}

	/**
	 * Sets the default state for the current page: only that page's add item shows. For example,
	 * itemSelected 1 shows add-contact and hides add-group, edit and delete.
	 */
	private void showOrHideRight() {
		if (this.actionAddCollaboratorPager != null) {
			this.actionAddCollaboratorPager.setVisible(itemSelected == COLLABORATOR);
		}
		if (this.actionAddGroupPager != null) {
			this.actionAddGroupPager.setVisible(itemSelected == GROUP);
		}
		if (this.actionEdit != null) {
			this.actionEdit.setVisible(false);
		}
		if (this.actionDelete != null) {
			this.actionDelete.setVisible(false);
		}
	}

	/**
	 * Request code used when launching the device contact picker.
	 */
	private final static int SELECT_CONTACT_REQUEST = 2;

	@Override
	@UiThread
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is started from the activity; when this code arrives here it is forwarded to
		// the contacts page at index 1, which must be a ContactsFragment for the cast to hold.
		if (requestCode == SELECT_CONTACT_REQUEST) {
			ContactsFragment contactsFragment = (ContactsFragment) this.adapter
					.getItem(COLLABORATOR);
			contactsFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onBackPressed() {
		// The current page gets the first chance to handle back; if it consumes it, the menu
		// returns to that page's default items.
		if (this.fragments.get(this.itemSelected).onBackPressed()) {
			this.showOrHideRight();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@OptionsItem
	public void actionAddCollaboratorPager() {
		this.openNewCollaboratorMenu();
	}

	@OptionsItem
	public void actionAddGroupPager() {
		this.createGroup();
	}

	@UiThread
	public void createGroup() {
		// Opens a contacts list in group mode to build a new group.
		ContactsFragment_.FragmentBuilder_ fragmentBuilder = ContactsFragment_.builder().isGroupContacts(true);
		this.startFragment(fragmentBuilder, true);
	}

	@UiThread
	public void openNewCollaboratorMenu() {

		final List<PopupContactEnum> elements = new ArrayList<PopupContactEnum>();
		// Offers every PopupContactEnum value as a choice.
		elements.addAll(Arrays.asList(PopupContactEnum.values()));

		final PopupChoice popupContact = new PopupChoice(getActivity(),
				elements);

		popupContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tvNewContact:
					// Tracking needs an attached activity, so it is skipped while detached; the
					// popup still closes and the action still runs.
					if (CollaboratorsPagerFragment.this.isAdded()) {
						TrackerCustom.getInstance(getActivity())
								.trackNewContact("Nouveau Contact");
					}
					popupContact.dismiss();
					createCollaboratorForm(null);
					break;

				case R.id.tvAddressNotebookContact:
					if (CollaboratorsPagerFragment.this.isAdded()) {
						TrackerCustom.getInstance(getActivity())
								.trackNewContact("Depuis mon carnet d'adresse");
					}
					popupContact.dismiss();
					// The result comes back through onActivityResult under SELECT_CONTACT_REQUEST.
					Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
					CollaboratorsPagerFragment.this.getActivity()
							.startActivityForResult(contactPickerIntent,
									SELECT_CONTACT_REQUEST);
					break;

				case R.id.tvAddressMyGeomarketContact:
					if (CollaboratorsPagerFragment.this.isAdded()) {
						TrackerCustom.getInstance(getActivity())
								.trackNewContact("Contact Mygeomarket");
					}
					popupContact.dismiss();
					// Opens a contact selector with no group preset.
					CollaboratorsPagerFragment.this
							.startFragment(ContactsFragment_.builder()
									.selectContactForGroup(true).group(null));
					break;

				default:
					break;
				}
			}
		});
		popupContact.show();
	}

	@UiThread
	public void createCollaboratorForm(Collaborator collaborator) {
		NewCollaboratorFragment_.FragmentBuilder_ fragmentBuilder = NewCollaboratorFragment_
				.builder();
		// A given collaborator prefills the form; null leaves the builder without one, which gives
		// a blank form.
		if (collaborator != null) {
			fragmentBuilder.collaborator(collaborator);
		}
		this.startFragment(fragmentBuilder, true);
	}

	public void reinitListView() {
		// itemSelected must be 0 or 1; any page that is not a GroupsFragment is cast to
		// ContactsFragment.
		AbstractModuleFragment abstractModuleFragment = this.fragments
				.get(this.itemSelected);
		if (abstractModuleFragment instanceof GroupsFragment) {
			((GroupsFragment) abstractModuleFragment).reinitListView();
		} else {
			((ContactsFragment) abstractModuleFragment).reinitListView();
		}
	}

	@Override
	protected String getTitle() {
		return null;
	}
}
