/*
 * Shows one site's editable survey form as an expandable list, with a header above it that holds
 * the site's photos, and sends the answers to the server. afterViews fills the adapter with every
 * FormEnum entry, binds siteForm and the site's note, and builds the header. Tapping a row opens a
 * dialog chosen by the entry's type, writes the answer into the matching FormModelGroup of
 * siteForm and redraws the list. The validate button or the check menu item saves the whole form,
 * while a rating change is posted at once and rolled back if it fails. Photo edits, captures and
 * uploads lead back to retrieveSiteDetails, which reloads the site into the header.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.IconButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.DiapoEditPhotoActivity_;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.Form;
import com.obvoro.mygeomarket.core.model.FormModelGroup;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.model.enumform.FormEnum;
import com.obvoro.mygeomarket.core.model.enumform.FormGroup;
import com.obvoro.mygeomarket.core.model.enumform.TransportEnum;
import com.obvoro.mygeomarket.core.model.send.SiteFormRequest;
import com.obvoro.mygeomarket.core.model.send.SiteRequest;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.adapter.SiteFormAdapter;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupDiapo;
import com.obvoro.mygeomarket.ui.view.CustomEditDialog;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView_;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.KeyBoardUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.MediaUtils;
import com.obvoro.mygeomarket.utils.ResourcesUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Form screen for one site: siteDetails, siteForm and competitors arrive as fragment arguments,
 * and the row dialogs edit siteForm in place, so the save call sends whatever the user has entered
 * so far.
 */
@EFragment(R.layout.site_form_fragment)
@OptionsMenu(R.menu.menu_site_form)
public class SiteFormFragment extends AbstractModuleFragment {

    /**
     * Tag under which the PICKER_DATE case adds the date picker to the fragment manager.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    @ViewById
    ExpandableListView listView;
    @Bean
    SiteFormAdapter adapter;
    @Bean
    RestManager manager;
    @ViewById
    View progressView;
    @ViewById
    ProgressWheel progressWheel;
    /**
     * Replaced by the server copy each time retrieveSiteDetails succeeds; ratingBarChanged changes
     * its note before the server has confirmed the new value.
     */
    @FragmentArg
    SiteDetails siteDetails;
    /**
     * Holds the answers being edited; getForms() may be null on arrival, and afterViews then sets
     * an empty Form so that the click handlers can call getGroup on it.
     */
    @FragmentArg
    SiteForm siteForm;
    /**
     * Only passed on to the slideshow fragment opened from a photo.
     */
    @FragmentArg
    ArrayList<Competitor> competitors;

    @ViewById
    IconButton buttonValidate;

    @OptionsMenuItem
    MenuItem actionCheck;

    /**
     * True means the next back press only shows a warning; it goes back to true ten seconds after
     * each warning.
     */
    boolean firstBackClick = true;

    /**
     * Goes through the same method as the validate button, so the menu item is also covered by the
     * double-submit guard.
     */
    @OptionsItem
    public void actionCheck() {
        buttonValidateClicked();
    }

    /**
     * Null until afterViews builds it, which is why onActivityResult checks it before forwarding
     * photo results.
     */
    private SiteHeaderView header;

    /**
     * Sets up the adapter and header, then attaches both to the list; addHeaderView comes before
     * setAdapter because older ListView versions reject a header added after an adapter is set.
     */
    @AfterViews
    void afterViews() {
        adapter.clear();
        // getChild in the click listener later maps a clicked position back to one of these
        // FormEnum values.
        adapter.addAll(Arrays.asList(FormEnum.values()));
        adapter.setForm(siteForm);
        adapter.setOpinion(siteDetails.getNote());
        // The fromUser flag is passed along so that ratingBarChanged sends a request only for
        // changes made by the user, not for ones made in code.
        adapter.setRatingBarListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Logger.info("ratingBar form changed %f", rating);
                SiteFormFragment.this.ratingBarChanged(rating,fromUser);
            }
        });
        header = SiteHeaderView_.build(getActivity());
        header.setFragment(this);
        header.setSite(siteDetails.getId(), siteDetails.getSchema());
        header.addPhotos(siteDetails.getPhotos());

        // The site's stored date string is parsed and then shown reformatted next to the city.
        Date date = DateUtils.getDateFromString(siteDetails.getDate());
        header.setDateLocation(siteDetails.getAddress().getCity(), DateUtils.formatDate(date));
        // Tapping a photo opens a popup with the PopupDiapo choices: edit the photo in its own
        // activity, or open a slideshow of all the header's photos.
        header.setListenerClick(new FragmentPhotoSiteBase64.ListenerClick() {
            @Override
            public void setImageClicked(final Photo positionImage) {
                final PopupChoice popupChoice = new PopupChoice(getActivity(), PopupDiapo.values());
                popupChoice.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View pView) {
                                                       popupChoice.dismiss();
                                                       switch (pView.getId()) {
                                                           case R.id.tvEdit:
                                                               // Tracking needs getActivity(), so it is skipped
                                                               // once the fragment is detached.
                                                               if (isAdded()) {
                                                                   TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Edition");
                                                               }
                                                               Logger.info("edit");
                                                               // Position of the tapped photo in the header's
                                                               // current list, or -1 if the list no longer contains
                                                               // it.
                                                               int position = header.getPhotos().indexOf(positionImage);
                                                               // Request code 3 makes onActivityResult reload the
                                                               // site details when the edit activity returns;
                                                               // editing is allowed only when the site is not
                                                               // inactive.
                                                               DiapoEditPhotoActivity_.intent(getActivity())
                                                                       .position(position)
                                                                       .site(siteDetails.getId())
                                                                       .siteSchema(siteDetails.getSchema())
                                                                       .photo(positionImage)
                                                                       .isEditable(!(siteDetails.getInactive()))
                                                                       .favorite(positionImage.getFavorite())
                                                                       .startForResult(3);
                                                               break;
                                                           case R.id.tvDiapo:
                                                               if (isAdded()) {
                                                                   TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Diaporama");
                                                               }
                                                               // on relance le Diaporama
                                                               ArrayList<GallerySection> list = new ArrayList<GallerySection>();
                                                               GallerySection galerySection = new GallerySection(header.getPhotos(),
                                                                       siteDetails.getName(),
                                                                       siteDetails.getFavorite());
                                                               galerySection.setSiteId(siteDetails.getId());
                                                               list.add(galerySection);
                                                               startFragment(DiaporamaFragment_
                                                                       .builder()
                                                                       .favorite(siteDetails.getFavorite())
                                                                       .isEditable(!siteDetails.getInactive())
                                                                       .gallerySections(list)
                                                                       .competitors(competitors)
                                                                       .siteId(siteDetails.getId())
                                                                       .siteSchema(siteDetails.getSchema())
                                                                       .siteName(siteDetails.getName())
                                                                       , true);
                                                               break;
                                                       }
                                                   }
                                               }
                );
                popupChoice.show();

            }
        }

        );
        // The spinner follows the upload state, and when loading ends the site is fetched again so
        // the header shows the photos as the server now has them.
        header.setOnPhotoPostListener(new SiteHeaderView.OnPhotoPostListener() {
            @Override
            public void isLoading(boolean value) {
                progressWheel.spin(value, progressView);
                if (!value) {
                    retrieveSiteDetails();
                }
            }
        });
        // The third argument makes the header non-selectable, so tapping it does not count as a
        // list item click.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(childListener);
        // Ensures that every later getGroup call has a Form to work on, even for a site that has
        // never been filled in.
        if (siteForm.getForms() == null) {
            siteForm.setForms(new Form());
        }

    }

    /**
     * Moves the photo whose id equals idFavorite to index 0 and keeps the others in their order,
     * editing the list in place. For example, ids [a, b, c] with favourite c become [c, a, b]. A
     * null or empty id, or no match, leaves the list unchanged. Each photo's id must be non-null
     * because equals is called on it.
     */
    public void putFavoriteInFirstPosition( ArrayList<Photo> photos, String idFavorite){
        if(idFavorite != null && !idFavorite.isEmpty()){
            for(int i = 0; i < photos.size(); i++){
                if(photos.get(i).getId().equals(idFavorite)){
                    // remove returns the photo it takes out and add puts it at the front, shifting
                    // the rest right; the return that follows stops the loop, so the shifted
                    // indexes are never read.
                    photos.add(0, photos.remove(i));
                    return;
                }
            }
        }
    }

    /**
     * Reloads the site with the cached user's schema, login and token. On success it replaces
     * siteDetails, sorts the photos, puts the favourite first and hands them to the header. On
     * failure it stops the spinner and passes the error to ConnectionUtils.
     */
    private void retrieveSiteDetails() {
        User user = UserCache.getInstance(getActivity()).getUser();
        progressWheel.spin(true, progressView);
        manager.retrieveSiteDetails(CacheStrategy.NO_CACHE, user.getSchema(), siteDetails.getId(), user.getLogin(), user.getAuth_token(), new CacheManager.CacheCallback<SiteDetailsFetchedEvent>() {
            @Override
            public void onRetrieveData(SiteDetailsFetchedEvent data, boolean cache) {
                Logger.info("SiteDetailsFetchedEvent OK");
                siteDetails = data.getSiteDetails();
                header.setSite(siteDetails.getId(), siteDetails.getSchema());
                ArrayList<Photo> photos = siteDetails.getPhotos();
                // The sort uses Photo's natural ordering and runs first, so the favourite move
                // that follows wins over it.
                Collections.sort(photos);
                SiteFormFragment.this.putFavoriteInFirstPosition(photos, siteDetails.getFavorite());
                header.addPhotos(photos);
                progressWheel.spin(false, progressView);
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                Logger.error("SiteDetailsFetchedEvent KO", error);
                progressWheel.spin(false, progressView);
                ConnectionUtils.finishIfConnectionLost(getActivity(), error);
            }
        });
    }

    /**
     * Uses the site name as the title, or null while no site details are set.
     */
    @Override
    protected String getTitle() {
        if (siteDetails != null) {
            return siteDetails.getName();
        }
        return null;
    }

    // global variable to avoid double clik
    private boolean alreadyClicked;

    /**
     * Runs each time the menu is prepared, so opening the menu also closes the soft keyboard.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        KeyBoardUtils.hideKeyboard(getActivity());

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends siteForm.getForms(), wrapped in a SiteFormRequest, for this site's id and schema. On
     * success it shows a confirmation toast and calls deleteFragments(1). On failure the error
     * toast appears only when finishIfConnectionLost returns false.
     */
    @Click
    void buttonValidateClicked() {

        Logger.info("button validate clicked");
        KeyBoardUtils.hideKeyboard(getActivity());
        if (!alreadyClicked) {
            alreadyClicked = true;

            progressWheel.spin(true, progressView);
            manager.putSiteForms(CacheStrategy.NO_CACHE, siteDetails.getSchema(),
                    new SiteFormRequest(siteForm.getForms()), siteDetails.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {

                        @Override
                        public void onRetrieveData(ResponseFetchedEvent data, boolean cache) {
                            Logger.info("onRetrieveData");
                            progressWheel.spin(false, progressView);
                            // Cleared in the success path as well as the failure path; if either
                            // path skipped it, every later save click would be ignored.
                            alreadyClicked = false;
                            ToastUtils.showMessage(getActivity(), R.string.saved_data_form);
                            deleteFragments(1);
                        }

                        @Override
                        public void onDataNotRetrieved(Exception error) {
                            Logger.error("onDataNotRetrieved");
                            progressWheel.spin(false, progressView);
                            alreadyClicked = false;
                            if (ConnectionUtils.finishIfConnectionLost(getActivity(), error) == false) {
                                ToastUtils.showMessage(getActivity(), R.string.saved_data_form_error);
                            }
                        }
                    });
        }
    }


    /**
     * Looks up the FormEnum behind the clicked child and switches on its type. Each case reads the
     * current value from the FormModelGroup of the entry's group, shows a matching dialog, and on
     * confirm writes the answer back and redraws the list.
     */
    private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
            final FormEnum form = adapter.getChild(groupPosition, childPosition);
            Logger.info("child clicked %s", form.getType());
            switch (form.getType()) {
                case TEXT:

                    final FormModelGroup textModelGroup = siteForm.getForms().getGroup(form.getGroup());
                    Logger.info("CLICKED %s", textModelGroup.getValue(form));

                    final CustomEditDialog customEdit = new CustomEditDialog(getActivity());
                    customEdit.setTitleAlert(form.getResStr());
                    customEdit.setEditAlert(" - ");
                    // The dialog opens with the stored text already filled in, so confirming
                    // without typing keeps the value.
                    customEdit.setEditAlertText(textModelGroup.getValue(form));
                    customEdit.setYesButton(true);

                    // Entries in the COMMENTS group get a three-line input instead of a single
                    // line.
                    if (form.getGroup() == FormGroup.COMMENTS) {
                        customEdit.setMultiline(3);
                    }

                    customEdit.onYesClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.info("edit %s", customEdit.getEditText());
                            if (textModelGroup != null) {
                                textModelGroup.setValue(form, customEdit.getEditText());
                            }
                            adapter.notifyDataSetChanged();
                            customEdit.dismiss();
                        }
                    });

                    customEdit.show();

                    break;
                // Yes/no entries use idPicker -1. Other entries list the string resources
                // picker_(idPicker+1), picker_(idPicker+2), and so on, and store the chosen
                // number.
                case PICKER:

                    final CustomDialog dialogPicker = new CustomDialog(SiteFormFragment.this.getActivity());
                    dialogPicker.setTitleAlert(form.getResStr());
                    dialogPicker.setYesButton(true);
                    dialogPicker.setPickerType(true);
                    final List<Integer> resList = new ArrayList<Integer>();
                    if (form.getIdPicker() != -1) {
                        int i = form.getIdPicker() + 1;
                        // The lookup returns 0 when no string has that name, so the option list
                        // ends at the first gap and the resource numbers must be contiguous. With
                        // idPicker 10 it reads picker_11, picker_12 and so on until one is
                        // missing.
                        while (ResourcesUtils.findResouceWithString(SiteFormFragment.this.getActivity(),
                                "picker_" + i,
                                ResourcesUtils.ResourcesEnum.STRING)
                                != 0) {
                            resList.add(ResourcesUtils.findResouceWithString(SiteFormFragment.this.getActivity(),
                                    "picker_" + i,
                                    ResourcesUtils.ResourcesEnum.STRING));
                            i++;
                        }
                    } else {
                        resList.add(R.string.picker_yes);
                        resList.add(R.string.picker_no);
                    }
                    dialogPicker.setPickerData(resList);

                    final FormModelGroup formModelGroup = siteForm.getForms().getGroup(form.getGroup());

                    dialogPicker.onYesClicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogPicker.dismiss();
                            if (formModelGroup != null) {
                                int res = resList.get(dialogPicker.getValPicker());
                                if (form.getIdPicker() != -1) {
                                    // Turns the chosen index back into the number in the option's
                                    // resource name: with idPicker 10, the second option (index 1)
                                    // stores 12, which matches picker_12.
                                    formModelGroup.setValue(form, form.getIdPicker() + dialogPicker.getValPicker() + 1);
                                } else {
                                    // Index 0 is picker_yes because it was added first, so yes is
                                    // stored as true and no as false.
                                    formModelGroup.setValue(form, (dialogPicker.getValPicker() == 0) ? true : false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialogPicker.show();
                    break;

                // Stores the checked TransportEnum ids joined by dashes, for example "1-3", and
                // parses that string back into check marks when the dialog opens.
                case MULTIPLE_CHOICES:

                    final FormModelGroup formModel = siteForm.getForms().getGroup(form.getGroup());

                    final CharSequence[] items = new CharSequence[TransportEnum.values().length];
                    final boolean checked[] = new boolean[TransportEnum.values().length];

                    String values = formModel.getValue(form);
                    // Spaces are removed before splitting, so "1 - 3" reads the same as "1-3".
                    values = values.replace(" ", "");
                    // split takes a regular expression, so Pattern.quote makes the dash match
                    // literally.
                    String[] results = values.split(Pattern.quote("-"));
                    List<Integer> idChoice = new ArrayList<Integer>();
                    for (String string : results) {
                        // Pieces that are not numbers are skipped; an empty stored value splits
                        // into one empty string, which fails to parse and leaves nothing checked.
                        try {
                            int it = Integer.parseInt(string);
                            idChoice.add(it);
                        } catch (NumberFormatException errorFormat) {}
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.CustomDialogTheme));
                    builder.setTitle(getString(form.getResStr()));

                    // Dialog rows follow TransportEnum declaration order, and a row starts checked
                    // when its enum id appears among the parsed ids.
                    for (int i = 0; i < TransportEnum.values().length; i++) {

                        items[i] = getString(TransportEnum.values()[i].getIdText());
                        checked[i] = false;

                        if (idChoice.contains(TransportEnum.values()[i].getId())) {
                            checked[i] = true;
                        }
                    }

                    builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                            // Keeps the local array in step with the dialog, because the OK
                            // handler reads this array and not the dialog's state.
                            checked[indexSelected] = isChecked;
                        }

                    });

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (formModel != null) {
                                // Builds the string by appending each checked id followed by a
                                // dash, then drops the final dash. If the checked entries have ids
                                // 1 and 3, this gives "1-3-" and then "1-3". With nothing checked
                                // it stores "".
                                String value = "";
                                for (int i = 0; i < checked.length; i++) {
                                    if (checked[i]) {
                                        value += TransportEnum.values()[i].getId() + "-";
                                    }
                                }
                                if (value.length() > 0 && value.charAt(value.length() - 1) == '-') {
                                    value = value.substring(0, value.length() - 1);
                                }

                                formModel.setValue(form, value);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // AlertDialog.getButton returns null until the dialog has been created, so the
                    // styling has to come after show().
                    final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (button != null) {
                        button.setBackgroundColor(getResources().getColor(R.color.color_2));
                        button.setTextColor(Color.WHITE);
                        button.setTextSize(25);
                        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{button});
                    }

                    // set the color of the divider
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = alertDialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.color_2));
                    }
                    break;

                // Joda months run from 1 to 12 but the picker's run from 0 to 11, so 1 is
                // subtracted when opening and added back when reading. A stored March date opens
                // on picker month 2, and picking day 5 there stores DateTime(year, 3, 5, 0, 0).
                case PICKER_DATE:
                    final FormModelGroup dateModelGroup = siteForm.getForms().getGroup(form.getGroup());
                    Calendar cal = Calendar.getInstance();
                    DateTime time;
                    // With no stored date, or an empty one, the picker opens on today.
                    if (dateModelGroup != null && !dateModelGroup.getValue(form).isEmpty()) {
                        time = new DateTime(DateUtils.getDateValueFromString((dateModelGroup.getValue(form))));
                    } else {
                        // initially the datetime picker is the current date
                        time = new DateTime();
                    }
                    DatePickerDialog dialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    DateTime selectedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                                    if (dateModelGroup != null) {
                                        dateModelGroup.setValue(form, selectedDate);
                                    }
                                    Logger.info("FORM MODIFIED %s", form);
                                    adapter.notifyDataSetChanged();
                                }
                            }, time.getYear(), time.getMonthOfYear() - 1, time.getDayOfMonth(), false);

                    // Limits the picker's year list to this range.
                    dialog.setYearRange(1903, 2036);
                    // The dialog closes as soon as a day is tapped, with no separate confirm step.
                    dialog.setCloseOnSingleTapDay(true);
                    dialog.show(getFragmentManager(), DATEPICKER_TAG);
                    break;

                // The number keyboard limits what can be typed, and the answer is stored as the
                // entered text, not as a parsed number.
                case NUMBER:
                    final FormModelGroup numberModelGroup = siteForm.getForms().getGroup(form.getGroup());
                    Logger.info("CLICKED %s", numberModelGroup.getValue(form));

                    final CustomDialog numberDialog = new CustomDialog(getActivity());
                    numberDialog.setTitleAlert(form.getResStr());

                    // A value that is null or empty is not prefilled; the dialog shows " - " in
                    // its place.
                    if (numberModelGroup.getValue(form) != null && !numberModelGroup.getValue(form).isEmpty()) {
                        numberDialog.setEditAlertText(numberModelGroup.getValue(form));
                    } else {
                        numberDialog.setEditAlert(" - ");
                    }

                    numberDialog.setEditType(InputType.TYPE_CLASS_NUMBER);
                    numberDialog.setYesButton(true);
                    numberDialog.setTextAlert("");

                    numberDialog.onYesClicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Logger.info("edit %s", numberDialog.getEditText());
                            if (numberModelGroup != null) {
                                numberModelGroup.setValue(form, numberDialog.getEditText());
                            }
                            adapter.notifyDataSetChanged();
                            numberDialog.dismiss();
                        }
                    });

                    numberDialog.show();
                    break;
            }

            // Returning false tells ExpandableListView that the click was not consumed.
            return false;
        }
    };

    /**
     * Photo capture and gallery results go to the header. Request code 3 comes back from the photo
     * edit activity started above and reloads the site at once, while request code 2 reloads it
     * after a one-second delay.
     */
    @UiThread
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MediaUtils.REQUEST_IMAGE_CAPTURE:
                if (header != null) {
                    header.retrieveImageFromCamera(resultCode, data);
                }
                break;
            case MediaUtils.REQUEST_IMAGE_SELECT:
                if (header != null) {
                    header.retrieveImageFromLibrary(resultCode, data);
                }
                break;
            case 3:
                retrieveSiteDetails();
                break;
            case 2:
                // wait one second before refreshing the site details in the header
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retrieveSiteDetails();
                    }
                }, 1000);
                break;
        }

    }

    /**
     * Handles only changes made by the user. The note is set before the request is sent, rounded
     * to the nearest whole number, so 3.6 becomes "4". The whole site is then posted. On success
     * it shows a toast if the fragment is still added; on a failure other than a lost connection
     * it restores the old note and redraws the rating.
     */
    protected void ratingBarChanged(float rating, boolean fromUser) {
        // if from user, we make a request to change it
        if (fromUser && siteDetails != null) {

            // we memorize the value before modifying for future canceling
            String noteStringTmp = siteDetails.getNote();
            Float previousOpinion = (noteStringTmp == null || noteStringTmp.isEmpty()) ? null : Float.valueOf(noteStringTmp);

            siteDetails.setNote(String.valueOf(Math.round(rating)));
            progressWheel.spin(true, progressView);
            manager.postSiteDetails(CacheStrategy.NO_CACHE, siteDetails.getSchema(), new SiteRequest(new Site(siteDetails)),
                    siteDetails.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                        @Override
                        public void onRetrieveData(ResponseFetchedEvent data, boolean cache) {
                            if (isAdded()) {
                                Logger.info("change OK");
                                progressWheel.spin(false, progressView);
                                ToastUtils.showMessage(getActivity(), getString(R.string.note_updated));
                            }
                        }

                        @Override
                        public void onDataNotRetrieved(Exception error) {
                            Logger.info("change NOT OK");
                            progressWheel.spin(false, progressView);
                            if (ConnectionUtils.finishIfConnectionLost(getActivity(), error) == false) {
                                ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                                siteDetails.setNote(noteStringTmp);
                                notifyAdapter();
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the UI thread because the failure callback calls it, and it pushes the restored note
     * into the adapter before redrawing.
     */
    @UiThread
    protected void notifyAdapter() {
        adapter.setOpinion(siteDetails.getNote());
        adapter.notifyDataSetChanged();
    }

    /**
     * The first press while added shows a reminder to save and is consumed; a second press within
     * ten seconds goes to the default back handling. Every press that is consumed schedules the
     * flag to go back to true after 10000 ms.
     */
    @Override
    public boolean onBackPressed() {

        if (isAdded()) {

            // the first click
            if (firstBackClick) {
                ToastUtils.showLongMessage(getActivity(), getString(R.string.form_back_save));
                firstBackClick = false;
            } else {
                return super.onBackPressed();
            }
        }
        // the second click only able in 10 seconds
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Skipped once the fragment is detached, so a late timer does not change a
                // fragment that is no longer shown.
                if (isAdded()) {
                    firstBackClick = true;
                }

            }
        }, 10000);
        return true;

    }

    /**
     * Drawable resource that this screen returns to the base class as its logo.
     */
    @Override
    protected int getLogo() {
        return R.drawable.picto_actionbar_infos_generale;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
