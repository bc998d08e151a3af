/*
 * Lists the user's collaborators under a fixed header row and runs one of several modes chosen by
 * fragment arguments: the plain contact list, picking contacts for a group, picking recipients for
 * an instant send to a site, or a group's own members with an editable group name. RestManager
 * callbacks fill the CollaboratorsAdapter with sorted data and switch between the list and the
 * empty-state layout. Two maps keyed by collaborator id hold selection state: contactsSelected for
 * picking, and collaboratorToDelete for delete mode, which switchDeleteMenu and onBackPressed
 * enter and leave. New contacts come from a popup that opens NewCollaboratorFragment_ with a blank
 * or address-book-filled Collaborator, or that opens this fragment again in pick mode. Because of
 * the header view, list positions run one ahead of adapter indexes.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.MainActivity;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.dto.GroupDTO;
import com.obvoro.mygeomarket.core.dto.InstantDTO;
import com.obvoro.mygeomarket.core.event.CollaboratorsFetchedEvent;
import com.obvoro.mygeomarket.core.event.GroupFetchedEvent;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResultInstantFetchedEvent;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.core.model.send.GroupCollaboratorsRequest;
import com.obvoro.mygeomarket.core.model.send.GroupRequest;
import com.obvoro.mygeomarket.core.model.send.InstantRequest;
import com.obvoro.mygeomarket.ui.adapter.CollaboratorsAdapter;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupCollaboratorEnum;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupContactEnum;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lombok.Setter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the ContactsFragment_ subclass, which inflates fragment_contacts,
 * injects the annotated fields and supplies the builder that onClick uses to open this fragment
 * again in pick mode.
 */
@EFragment(R.layout.fragment_contacts)
public class ContactsFragment extends AbstractModuleFragment implements
		CacheManager.CacheCallback<CollaboratorsFetchedEvent>, View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Injected as an AndroidAnnotations bean; every request in this fragment passes
	 * CacheStrategy.NO_CACHE.
	 */
	@Bean
	RestManager restManager;

	@ViewById
	RelativeLayout layoutContactsEmpty;
	@ViewById
	TextView tvContactsEmptyInfo;
	@ViewById
	ListView listContacts;
	@ViewById
	EditText etAddGroup;
	@ViewById
	IconButton buttonValidate;
	@ViewById
	ProgressWheel progressWheel;
	@ViewById
	RelativeLayout layoutSendInstant;
	@ViewById
	RelativeLayout layoutFieldsValidate;
	@ViewById
	TextView tvSendInstant;
	/**
	 * Target of the instant send; layoutSendInstantClicked sends nothing when it is null or empty.
	 */
	@FragmentArg
	String site;
	/**
	 * Null in group mode means a new group that must be named first; once addGroup succeeds,
	 * buttonValidateClicked fills it from the response.
	 */
	@FragmentArg
	Group group;
	/**
	 * With an existing group, focuses the name field at start and records groupNameOld.
	 */
	@FragmentArg
	boolean isEdit = false;
	/**
	 * Switches afterViews from loading all collaborators to loading this group's members, with the
	 * name field shown.
	 */
	@FragmentArg
	boolean isGroupContacts;
	/**
	 * Indique si le fragment est affiché dans un ViewPager
	 */
	@FragmentArg
	boolean isInsidePager = false;
	/**
	 * Pick mode: row clicks toggle contactsSelected, and the validate button PUTs the selection as
	 * the group's members.
	 */
	@FragmentArg
	boolean selectContactForGroup = false;
	/**
	 * Send mode: row clicks toggle contactsSelected, and the send layout starts the instant send.
	 */
	@FragmentArg
	boolean sendInstant = false;
	/**
	 * Injected menu items can still be null before the menu exists, which is why every use checks
	 * for null; onCreateOptionsMenu reassigns them when the fragment is not inside a pager.
	 */
	@OptionsMenuItem
	MenuItem actionAddCollaborator;
	@OptionsMenuItem
	MenuItem actionDelete;
	CollaboratorsAdapter adapter;
	Activity mActivity;
	PopupChoice popupContact;
	/**
	 * Keyed by collaborator id, filled by onItemClick in pick and send modes and pre-filled with
	 * existing group members in onRetrieveData; its keys are what validate and send transmit.
	 */
	HashMap<String, Collaborator> contactsSelected;
	boolean isDeleting = false;
	/**
	 * Rows marked in delete mode, keyed by collaborator id; failed deletions are removed before
	 * checkDeleteFinish drops the rest from the adapter.
	 */
	HashMap<String, Collaborator> collaboratorToDelete;
	/**
	 * Number of delete callbacks still pending; only reaching zero triggers the adapter update.
	 */
	int countDelete = 0;
	/**
	 * Used in place of this fragment's own menu items when isInsidePager is true; switchDeleteMenu
	 * calls it without a null check, so it must be set before delete mode starts inside a pager.
	 */
	@Setter
	private GroupsFragment.OnSwitchMenuItem onSwitchMenuItem;
	String groupNameOld;

	@Override
	protected String getTitle() {
		return null;
	}

	@AfterViews
	public void afterViews() {
		// The empty state stays hidden until a response decides between it and the list.
		layoutContactsEmpty.setVisibility(View.GONE);
		setFonts();
		// At this point the menu items may still be null; the null checks inside make the call
		// harmless, and onCreateOptionsMenu repeats it.
		showMenuItems();

		// mActivity is set in onAttach, which runs before the views are injected.
		adapter = new CollaboratorsAdapter(mActivity, R.layout.item_contact);

		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		View header = layoutInflater.inflate(R.layout.header_contacts, null);
		TextView tvHeader = (TextView) header.findViewById(R.id.tvHeaderContacts);
		FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvHeader);
		// Added before setAdapter and marked not selectable, so it occupies list row 0: adapter
		// item n appears at list row n + 1.
		listContacts.addHeaderView(header, null, false);

		listContacts.setAdapter(adapter);
		listContacts.setItemsCanFocus(false);
		listContacts.setOnItemClickListener(this);
		// Multiple choice lets setItemChecked mark several rows at once for both picking and
		// deleting.
		listContacts.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listContacts.clearChoices();
		// Also resets isDeleting to false.
		reinitListView();

		contactsSelected = new HashMap<String, Collaborator>();
		collaboratorToDelete = new HashMap<String, Collaborator>();

		// Si ce sont les contacts du groupe, il faut commencer par nommer le
		// groupe
		if (!isGroupContacts) {
			// Results arrive in this fragment's own onRetrieveData or onDataNotRetrieved.
			progressWheel.spin(true);
			restManager.retrieveCollaborators(CacheStrategy.NO_CACHE, this);

			// Plain mode shows neither the validate button nor the send layout.
			if (selectContactForGroup)
				setButtonValidateVisibility(View.VISIBLE);
			else if (sendInstant)
				setSendInstantVisibility(View.VISIBLE);
		} else {
			etAddGroup.setOnFocusChangeListener(this);
			etAddGroup.setVisibility(View.VISIBLE);

			// A new group must be named before members can be added, so the add action stays
			// hidden until hideEnterGroupFields shows it again.
			if (group == null) {
				focusUpdateName();
				if (actionAddCollaborator != null)
					actionAddCollaborator.setVisible(false);
				layoutContactsEmpty.setVisibility(View.GONE);
			} else {
				// setListCollaborators and setInfoListCollaboratorsEmpty are @UiThread methods, so
				// they run on the UI thread whatever thread this callback arrives on.
				if (group.getGroupName() != null) {
					progressWheel.spin(true);
					restManager.getGroupCollaborators(CacheStrategy.NO_CACHE, String.valueOf(group.getId()),
							new CacheManager.CacheCallback<GroupFetchedEvent>() {

								@Override
								public void onRetrieveData(GroupFetchedEvent item, boolean isFromCache) {
									if (item != null) {
										// Only a non-empty member list replaces the group's
										// collaborators; createCollaboratorForm and group deletion
										// later read group.getCollaborators().
										if (item.getGroup() != null && item.getGroup().getCollaborators().size() > 0) {
											group.setCollaborators(item.getGroup().getCollaborators());
											setListCollaborators(item.getGroup().getCollaborators());
										} else
											setInfoListCollaboratorsEmpty();
									}

									progressWheel.spin(false);
								}

								@Override
								public void onDataNotRetrieved(Exception exception) {
									progressWheel.spin(false);
									if (!ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
										ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
									}
								}
							});

					// The name appears at once, before the member request returns.
					etAddGroup.setText(group.getGroupName());

                    if(isEdit) {
                        focusUpdateName();
                        groupNameOld = etAddGroup.getText().toString();
                    }
				}
			}
		}
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inside a pager the host supplies the menu, and this fragment's items stay null.
        if (!isInsidePager) {
            menuInflater.inflate(R.menu.menu_contact, menu);
            actionDelete = menu.findItem(R.id.actionDelete);
            actionAddCollaborator = menu.findItem(R.id.actionAddCollaborator);

            showMenuItems();
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

	/**
	 * Sorts in place with Collaborator's natural ordering before replacing the adapter contents.
	 */
	@UiThread
	public void setListCollaborators(List<Collaborator> collaboratorList) {
		Collections.sort(collaboratorList);

		adapter.replaceAll(collaboratorList);

		listContacts.setVisibility(View.VISIBLE);
		layoutContactsEmpty.setVisibility(View.GONE);
	}

	@UiThread
	public void setInfoListCollaboratorsEmpty() {
		layoutContactsEmpty.setVisibility(View.VISIBLE);
		tvContactsEmptyInfo.setText(getString(R.string.group_collaborators_empty));
	}

	@UiThread
	@Override
	public void onRetrieveData(CollaboratorsFetchedEvent item, boolean isFromCache) {
		progressWheel.spin(false);

		// Stops once the fragment is no longer attached; the progress wheel has already been
		// stopped above.
		if (!isAdded())
			return;

		if (item != null) {
			List<Collaborator> tmpList = item.getCollaborators();
			Collections.sort(tmpList);

			adapter.replaceAll(tmpList);

			if (adapter.getCount() > 0) {
				layoutContactsEmpty.setVisibility(View.GONE);
				listContacts.setVisibility(View.VISIBLE);

				// Affiche les contacts sélectionnés du groupe
				if (group != null && group.getCollaborators() != null) {
					List<Collaborator> tmpListCollaboratorsOfGroup = group.getCollaborators();
					for (int i = 0; i < tmpListCollaboratorsOfGroup.size(); i++) {
						if (adapter.contains(tmpListCollaboratorsOfGroup.get(i))) {
							int position = adapter.getItemPosition(tmpListCollaboratorsOfGroup.get(i));

							if (position != -1) {
								listContacts.setItemChecked(position + 1, true);
								contactsSelected
										.put(adapter.getItem(position).getId(), tmpListCollaboratorsOfGroup.get(i));
							}
						}
					}
				}
			} else {
				layoutContactsEmpty.setVisibility(View.VISIBLE);
				listContacts.setVisibility(View.GONE);
			}
		}
	}

	@UiThread
	@Override
	public void onDataNotRetrieved(Exception exception) {
		progressWheel.spin(false);
		// Shows the raw exception message as the toast text.
		ToastUtils.showMessage(mActivity, exception.getMessage());
	}

	@UiThread
	public void focusUpdateName() {
		// Puts the cursor at the end of the current name and asks the input method to show the
		// keyboard; showing the validate button lets the name be submitted.
		etAddGroup.requestFocus();
		etAddGroup.setSelection(etAddGroup.getText().length());
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(etAddGroup, InputMethodManager.SHOW_IMPLICIT);

		setButtonValidateVisibility(View.VISIBLE);
	}

	@ItemLongClick
	protected void listContactsItemLongClicked(int position) {
		if (!isDeleting) {
			switchDeleteMenu();

			listContacts.setItemChecked(position, true);
			Collaborator collaborator = adapter.getItem(position - 1);
			collaboratorToDelete.put(collaborator.getId(), collaborator);
		}
	}

	@UiThread
	public void setFonts() {
		FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvContactsEmptyInfo, tvSendInstant);
	}

	@Click
	@UiThread
	public void layoutContactsEmptyClicked() {
		openNewCollaboratorMenu();
	}

	@UiThread
	public void createCollaboratorForm(Collaborator collaborator) {
		// A non-null collaborator pre-fills the form, as after an address-book pick.
		NewCollaboratorFragment_.FragmentBuilder_ fragment = NewCollaboratorFragment_.builder();

		if (collaborator != null)
			fragment.collaborator(collaborator);

		// In group mode, the current adapter rows become the group's member list before the group
		// is passed on, so group must already be set here.
		if (isGroupContacts) {
			List<Collaborator> returnCollaborator = new ArrayList<Collaborator>();
			for (int i = 0; i < adapter.getCount(); i++) {
				returnCollaborator.add(adapter.getItem(i));
			}

			group.setCollaborators(returnCollaborator);
			fragment.group(group);
		}

		startFragment(fragment, true);
	}

	@OptionsItem
	public void actionAddCollaborator() {
		openNewCollaboratorMenu();
	}

	@OptionsItem
	public void actionDelete() {

		if (collaboratorToDelete.size() > 0) {
			if (!isGroupContacts) {
				// Set to the total before any request starts, so each callback can count
				// down from it.
				countDelete = collaboratorToDelete.size();
				// Iterates over a copy of the keys, so a failure callback that removes its id
				// cannot disturb the loop.
				for (final String id : new ArrayList<String>(collaboratorToDelete.keySet())) {
					Collaborator collaborator = collaboratorToDelete.get(id);
					// Started once per request; checkDeleteFinish stops it when the counter
					// reaches zero, and each failure stops it too.
					progressWheel.spin(true);
					restManager.deleteCollaborator(CacheStrategy.NO_CACHE, collaborator.getEmail(),
							new CacheManager.CacheCallback<ResponseFetchedEvent>() {
								@Override
								public void onRetrieveData(ResponseFetchedEvent item, boolean isFromCache) {
									checkDeleteFinish();
								}

								@Override
								public void onDataNotRetrieved(Exception exception) {
									progressWheel.spin(false);
									// Unmarks the failed id so its row stays in the list.
									collaboratorToDelete.remove(id);
									checkDeleteFinish();
									ConnectionUtils.finishIfConnectionLost(getActivity(), exception);
								}
							});
				}
			} else if (group != null) {
				// Example: members A, B and C with B marked send the list [A, C].
				List<String> tmpCollaborators = new ArrayList<String>();
				for (Collaborator collaborator : group.getCollaborators())
					// On rajoute tous les collaborateurs du groupe sauf ceux à
					// supprimer
					if (!collaboratorToDelete.containsKey(collaborator.getId()))
						tmpCollaborators.add(collaborator.getId());

				GroupDTO groupDTO = new GroupDTO(String.valueOf(group.getId()), group.getGroupName(), "");

				progressWheel.spin(true);

				restManager.putGroupCollaborators(CacheStrategy.NO_CACHE, String.valueOf(group.getId()),
						new GroupCollaboratorsRequest(groupDTO, tmpCollaborators),
						new CacheManager.CacheCallback<ResponseFetchedEvent>() {

							@Override
							public void onRetrieveData(ResponseFetchedEvent item, boolean isFromCache) {
								progressWheel.spin(false);
								// The rows leave the adapter only after the server accepts the new
								// member list; on failure the marks are kept.
								removeCollaboratorInAdapter();
							}

							@Override
							public void onDataNotRetrieved(Exception exception) {
								progressWheel.spin(false);
								if (!ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
									ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
								}
							}
						});
			}
		} else
			ToastUtils.showMessage(getActivity(), getString(R.string.collaborator_to_delete_empty));

		// Runs in every case and leaves delete mode as soon as the requests are issued; the
		// results arrive later through the callbacks.
		switchDeleteMenu();
	}

	@UiThread
	public void removeCollaboratorInAdapter() {
		// Removes each marked row from both the adapter and the group's member list so later PUTs
		// stay consistent with the screen.
		for (String id : collaboratorToDelete.keySet()) {
			adapter.remove(collaboratorToDelete.get(id));
			group.getCollaborators().remove(collaboratorToDelete.get(id));
			adapter.notifyDataSetChanged();
		}
		collaboratorToDelete.clear();

		if (adapter.getCount() == 0) {
			listContacts.setVisibility(View.GONE);
			layoutContactsEmpty.setVisibility(View.VISIBLE);
			// The clickable empty layout opens the new-contact popup through
			// layoutContactsEmptyClicked.
			layoutContactsEmpty.setClickable(true);
		}
	}

	@UiThread
	public void checkDeleteFinish() {
		// Every callback counts down. A failed deletion is unmarked first, so when the counter
		// reaches zero only the deleted rows leave the adapter.
		countDelete--;
		// Example: three rows marked, one deletion fails; the failure unmarks its id, and after
		// the third callback the counter is 0 and the two deleted rows are removed.
		if (countDelete == 0) {
			progressWheel.spin(false);

			for (String id : collaboratorToDelete.keySet()) {
				adapter.remove(collaboratorToDelete.get(id));
				adapter.notifyDataSetChanged();
			}

			collaboratorToDelete.clear();

			if (adapter.getCount() == 0) {
				listContacts.setVisibility(View.GONE);
				layoutContactsEmpty.setVisibility(View.VISIBLE);
				layoutContactsEmpty.setClickable(true);
			}
		}
	}

	@UiThread
	public void openNewCollaboratorMenu() {
		// A raw list, because the two modes offer different enum types; taps on the popup rows
		// come back to onClick.
		ArrayList tmpListPopupChoiceEnum = new ArrayList<>();

		if (isGroupContacts)
			tmpListPopupChoiceEnum.addAll(Arrays.asList(PopupCollaboratorEnum.values()));
		else
			tmpListPopupChoiceEnum.addAll(Arrays.asList(PopupContactEnum.values()));

		popupContact = new PopupChoice(mActivity, tmpListPopupChoiceEnum);
		popupContact.setOnClickListener(this);
		popupContact.show();
	}

	@UiThread
	@Override
	public void onClick(View view) {
		// The ids are those of the popup rows, since this listener is set on popupContact.
		switch (view.getId()) {
		// Nouveau contact
		case R.id.tvNewContact:
			if (isAdded())
				TrackerCustom.getInstance(getActivity()).trackNewContact("Nouveau Contact");
			popupContact.dismiss();
			createCollaboratorForm(null);

			break;

		// Carnet d'adresse
		case R.id.tvAddressNotebookContact:
			if (isAdded())
				TrackerCustom.getInstance(getActivity()).trackNewContact("Depuis mon carnet d'adresse");

			popupContact.dismiss();
			// The contact picker is started from the activity, so the result comes back through
			// the activity with one of the two request codes that onActivityResult handles.
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

			if (isGroupContacts)
				mActivity.startActivityForResult(i, MainActivity.PICK_COLLABORATOR_GROUP);
			else
				mActivity.startActivityForResult(i, MainActivity.PICK_COLLABORATOR);
			break;

		// Pour ajouter au groupe
		case R.id.tvAddressMyGeomarketContact:
			if (isAdded())
				TrackerCustom.getInstance(getActivity()).trackNewContact("Contact Mygeomarket");

			popupContact.dismiss();
			// Opens another instance of this fragment in pick mode for the current group.
			startFragment(ContactsFragment_.builder().selectContactForGroup(true).group(group));
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttach(android.content.Context context) {
		super.onAttach(context);
		// Cached so adapter and popup creation can use it after attachment.
		mActivity = getActivity();
	}

	@UiThread
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes are handled the same way; only the code used to start the picker
		// differs.
		switch (requestCode) {
		case MainActivity.PICK_COLLABORATOR:
			retrieveCollaboratorsFromAdressBook(resultCode, data);
			break;

		case MainActivity.PICK_COLLABORATOR_GROUP:
			retrieveCollaboratorsFromAdressBook(resultCode, data);
			break;

		default:
			break;
		}
	}

	@UiThread
	public void hideEnterGroupFields() {
		// Called after a new group is created: shows the empty layout, hides the validate button
		// and keyboard, and makes the add action visible again.
		layoutContactsEmpty.setVisibility(View.VISIBLE);
		setButtonValidateVisibility(View.GONE);

		if (actionAddCollaborator != null)
			actionAddCollaborator.setVisible(true);
		etAddGroup.clearFocus();
	}

	@Click
	@UiThread
	public void buttonValidateClicked() {
		// Read once so the rename callback can store the same name that was submitted.
		final String groupName = etAddGroup.getText().toString();

		// Ajout des contacts sélectionnés au groupe
		if (selectContactForGroup) {
			// The selected ids are sent as the group's whole member list, so an unchecked
			// pre-filled member is dropped from the group.
			if (group != null) {
				List<String> collaboratorsId = new ArrayList<String>();

				for (String id : contactsSelected.keySet()) {
					collaboratorsId.add(id);
				}

				GroupDTO groupDTO = new GroupDTO(String.valueOf(group.getId()), group.getGroupName(), "");

				progressWheel.spin(true);

				restManager.putGroupCollaborators(CacheStrategy.NO_CACHE, String.valueOf(group.getId()),
						new GroupCollaboratorsRequest(groupDTO, collaboratorsId),
						new CacheManager.CacheCallback<ResponseFetchedEvent>() {

							@Override
							public void onRetrieveData(ResponseFetchedEvent item, boolean isFromCache) {
								progressWheel.spin(false);
								deleteFragments(1);
							}

							@Override
							public void onDataNotRetrieved(Exception exception) {
								progressWheel.spin(false);
								if (ContactsFragment.this.isAdded()) {
									if (!ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
										ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
									}
								}
							}
						});
			}
		} else {
			// Accepts 2 to 30 characters. Example: "A" and a 31-character name are rejected;
			// "Sales" passes.
			if (!groupName.isEmpty() && groupName.length() <= 30 && groupName.length() >= 2) {
				// Cas où c'est un nouveau groupe
				if (group == null) {
					progressWheel.spin(true);
					restManager.addGroup(CacheStrategy.NO_CACHE, new GroupRequest(new GroupDTO(groupName)),
							new CacheManager.CacheCallback<GroupsFetchedEvent>() {
								@Override
								public void onRetrieveData(GroupsFetchedEvent item, boolean isFromCache) {
									progressWheel.spin(false);

									if (ContactsFragment.this.isAdded()) {
										if (item != null && item.getGroups() != null && item.getGroups().size() > 0)
											group = item.getGroups().get(0);

										hideEnterGroupFields();
										setInfoListCollaboratorsEmpty();
									}
								}

								@Override
								public void onDataNotRetrieved(Exception exception) {
									progressWheel.spin(false);

									if (ContactsFragment.this.isAdded()) {
										if (!ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
											if (exception instanceof ResponseException) {
												ResponseException responseException = (ResponseException) exception;

												// Only this status shows a message; other response
												// failures stay silent here.
												if (responseException.getStatus() == 910)
													ToastUtils.showMessage(ContactsFragment.this.getActivity(),
															getString(R.string.add_group_error_910));
											}
										}
									}
								}
							});
				} else // Update du nom
				if (group != null) {
					// A rename sends the current member ids along with the new name, so membership
					// is kept.
					List<String> collaboratorsId = new ArrayList<String>();

					if (group.getCollaborators() != null)
						for (Collaborator item : group.getCollaborators())
							collaboratorsId.add(item.getId());

					GroupDTO groupDTO = new GroupDTO(String.valueOf(group.getId()), etAddGroup.getText().toString(), "");

					progressWheel.spin(true);

					restManager.putGroupCollaborators(CacheStrategy.NO_CACHE, String.valueOf(group.getId()),
							new GroupCollaboratorsRequest(groupDTO, collaboratorsId),
							new CacheManager.CacheCallback<ResponseFetchedEvent>() {

								@Override
								public void onRetrieveData(ResponseFetchedEvent item, boolean isFromCache) {
									progressWheel.spin(false);
									// The local group name changes only after the server accepts
									// it.
									group.setGroupName(groupName);
									if (adapter.getCount() == 0)
										setInfoListCollaboratorsEmpty();
									if(isAdded())
										ToastUtils.showMessage(ContactsFragment.this.getActivity(), getString(R.string.group_name_updated));
								}

								@Override
								public void onDataNotRetrieved(Exception exception) {
									progressWheel.spin(false);
									if (!ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
										// Only ResponseException failures show a message; other
										// exceptions are silent when the connection is still up.
										if (exception instanceof ResponseException) {
											ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
										}
									}
								}
							});
				}
			} else {
				ToastUtils.showMessage(getActivity(), getString(R.string.group_name_empty_or_nb_car_error));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the name field is enough to show the validate button.
		if (v.getId() == R.id.etAddGroup && hasFocus)
			setButtonValidateVisibility(View.VISIBLE);
	}

	@Override
	public void hideMenuItems() {
		// Hides both items this fragment owns on top of what the parent hides.
		super.hideMenuItems();

		if (actionAddCollaborator != null)
			actionAddCollaborator.setVisible(false);

		if (actionDelete != null)
			actionDelete.setVisible(false);
	}

	@Override
	public void showMenuItems() {
		// Always hides the delete action, so any call resets the menu to its non-deleting state.
		super.showMenuItems();

		if (actionAddCollaborator != null)
			actionAddCollaborator.setVisible(true);

		if (actionDelete != null)
			actionDelete.setVisible(false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs each time the menu is prepared, which shows the add action and hides delete even
		// while delete mode is on.
		showMenuItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id serves as the adapter index, while the list position, which counts the header
		// row, drives the check state.
		String collaboratorId = adapter.getItem((int) id).getId();

		// Hors mode suppression de collaborateurs
		if (!isDeleting) {
			if (!selectContactForGroup && !sendInstant)
				startFragment(CollaboratorDetailFragment_.builder().collaborator(adapter.getItem((int) id)), true);
			else // Ajout d'un collaborateur à la groupe
			{
				// A second tap on a selected row unselects it; contactsSelected and the check mark
				// change together.
				if (contactsSelected.get(collaboratorId) != null) {
					contactsSelected.remove(collaboratorId);
					listContacts.setItemChecked(position, false);
				} else {
					contactsSelected.put(collaboratorId, adapter.getItem((int) id));
					listContacts.setItemChecked(position, true);
				}
			}
		} else {
			// Toggles the mark; unmarking the last row leaves delete mode.
			if (collaboratorToDelete.containsKey(collaboratorId)) {
				collaboratorToDelete.remove(collaboratorId);
				if (collaboratorToDelete.size() == 0)
					switchDeleteMenu();
			} else {
				collaboratorToDelete.put(collaboratorId, adapter.getItem((int) id));
			}
		}
	}

	@UiThread
	public void retrieveCollaboratorsFromAdressBook(int resultCode, Intent data) {
		String id = "";
		String email = "";
		String firstname = "";
		String lastname = "";

		Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		Uri emailContentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		Uri communicationContentUri = ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = getActivity().getContentResolver();
		// Nothing happens unless the picker returned RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			// Queries the picked contact's URI with all columns; only the first row is read.
			Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
			if (c.moveToFirst()) {
				id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String phone = "";
				// HAS_PHONE_NUMBER is read as a string and parsed as an integer; the phone query
				// runs only when it is above zero.
				if (Integer.parseInt(hasPhone) > 0) {
					String selectionClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
					Cursor pCur = cr.query(phoneContentUri, null, selectionClause, new String[] { id }, null);
					if (pCur.moveToFirst()) {
						phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					pCur.close();
				}

				String selectionClauseEmail = ContactsContract.Data.CONTACT_ID + " = ?";
				// Takes the first email row for the contact id; email stays "" when there is none.
				Cursor emailCur = cr.query(emailContentUri, null, selectionClauseEmail, new String[] { id }, null);
				if (emailCur.moveToFirst()) {
					email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				}
				emailCur.close();

				// Prénom / Nom
				String selectionClauseNames = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				Cursor nameCur = cr.query(communicationContentUri, null, selectionClauseNames, new String[] { id,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
				// Only the first name row of the contact is read. A null given or family name
				// becomes an empty string, so the test below sees "".
				if (nameCur.moveToFirst()) {
					firstname = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) != null ? nameCur
							.getString(nameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
							: "";

					lastname = nameCur.getString(nameCur
							.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) != null ? nameCur
							.getString(nameCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
							: "";
				}

				nameCur.close();

				// Sans prénom ni nom, le nom affiché est découpé : premier mot en prénom, le reste en nom
				String tmpLastname = "";

				Collaborator collaborator;

				if (firstname.isEmpty() && lastname.isEmpty()) {
					// Example: "Jean Paul Martin" gives firstname "Jean" and lastname "Paul Martin
					// " with a trailing space; a single word "Jean" gives lastname "".
					String[] tmpName = name.split(" ");
					if (tmpName.length > 0) {
						firstname = tmpName[0];
						for (int p = 1; p < tmpName.length; p++)
							tmpLastname += tmpName[p] + " ";
					} else
						firstname = tmpName[0];

					collaborator = new Collaborator(firstname, tmpLastname, email, "");
				} else
					collaborator = new Collaborator(firstname, lastname, email, "");

				// Opens the form pre-filled rather than saving the contact directly.
				createCollaboratorForm(collaborator);
			}
			c.close();
		}
	}

	@Override
	public boolean onBackPressed() {
		// In delete mode, Back clears the marks and leaves the mode, returning true to consume the
		// press; otherwise the press is not handled here.
		if (isDeleting) {
			collaboratorToDelete.clear();
			switchDeleteMenu();
			return true;
		}

		return false;
	}

	@UiThread
	public void switchDeleteMenu() {
		// A toggle, so each call flips the mode; callers rely on it being called exactly once per
		// transition.
		isDeleting = !isDeleting;

		if (isDeleting) {
			// Outside a pager the add and delete items are swapped; inside, the host is notified
			// through onSwitchMenuItem.
			if (!isInsidePager) {
				if (actionAddCollaborator != null)
					actionAddCollaborator.setVisible(false);

				if (actionDelete != null)
					actionDelete.setVisible(true);
			} else
				onSwitchMenuItem.switchMenuItem(true);
		} else {
			if (!isInsidePager) {
				if (actionAddCollaborator != null)
					actionAddCollaborator.setVisible(true);

				if (actionDelete != null)
					actionDelete.setVisible(false);
			} else {
				onSwitchMenuItem.switchMenuItem(false);
				// Clears the check marks only when leaving delete mode inside a pager.
				reinitListView();
			}
		}
	}

	@UiThread
	public void reinitListView() {
		// Also forces isDeleting to false, and unchecks every row from 0, header included.
		isDeleting = false;
		for (int p = 0; p < listContacts.getCount(); p++)
			listContacts.setItemChecked(p, false);
	}

	@Click
	public void layoutSendInstantClicked() {
		List<String> selectedCollaborators = new ArrayList<String>();

		// Only the ids of selected collaborators are sent.
		selectedCollaborators.addAll(contactsSelected.keySet());

		if (site != null && !site.isEmpty()) {
			progressWheel.spin(true);

			if (isAdded())
				TrackerCustom.getInstance(getActivity()).trackInstant("Envoi Instantané", "Début");

			restManager.sendInstant(CacheStrategy.NO_CACHE, new InstantRequest(selectedCollaborators), site,
					new CacheManager.CacheCallback<ResultInstantFetchedEvent>() {
						@Override
						public void onRetrieveData(ResultInstantFetchedEvent item, boolean isFromCache) {
							progressWheel.spin(false);

							if (isAdded())
								TrackerCustom.getInstance(getActivity()).trackInstant(
										"Envoi Instantané",
										"Fin");

							if (isAdded()) {
								if (item != null && item.getInstantDTO() != null && item.getInstantDTO().getData() != null) {
									for (InstantDTO instant : item.getInstantDTO().getData()) {
										// Each result is matched to a recipient by id in
										// contactsSelected, so response ids must be keys of that
										// map.
										Collaborator collaborator = contactsSelected.get(instant.getId());

										// The status arrives as a string and is parsed as an
										// integer; 200 shows the success message, anything else
										// shows the returned error.
										if (Integer.parseInt(instant.getStatus()) != 200)
											ToastUtils.showMessage(getActivity(), collaborator.getFirstname() + " "
													+ collaborator.getLastname() + " : " + instant.getError());
										else
											ToastUtils.showMessage(
													getActivity(),
													getString(R.string.send_instant_ok,
															collaborator.getFirstname(),
															collaborator.getLastname()));
									}

									// Called only when the response carries data; otherwise this
									// fragment stays open.
									deleteFragments(2);
								}
							}
						}

						@Override
						public void onDataNotRetrieved(Exception exception) {
							progressWheel.spin(false);

							if (isAdded())
								TrackerCustom.getInstance(getActivity()).trackInstant(
										"Envoi Instantané",
										"Echoué");

							if (isAdded() && !ConnectionUtils.finishIfConnectionLost(ContactsFragment.this.getActivity(), exception)) {
								if (exception instanceof ResponseException) {
									ResponseException responseException = (ResponseException) exception;

									// Only this status shows a message; other failures stay silent
									// here.
									if (responseException.getStatus() == 911)
										ToastUtils.showMessage(getActivity(),
												getString(R.string.send_instant_error_911));
								}
							}
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the check marks on every resume, while contactsSelected and collaboratorToDelete
		// keep their contents.
		listContacts.clearChoices();
	}

	public void setButtonValidateVisibility(int visibility) {
		// The button and its container layoutFieldsValidate always share visibility; hiding them
		// also hides the keyboard for the name field.
		buttonValidate.setVisibility(visibility);
		layoutFieldsValidate.setVisibility(visibility);

		if (visibility == View.GONE)
			hideSoftKeyboard(etAddGroup);
	}

	public void setSendInstantVisibility(int visibility) {
		// Shares the container layoutFieldsValidate with the validate button, so changing one of
		// them changes the other's visibility as well.
		layoutFieldsValidate.setVisibility(visibility);
		layoutSendInstant.setVisibility(visibility);
	}
}
