/*
 * Lets the user place or move a competitor by panning a map and pressing validate, then saves it
 * through the REST manager. The inherited map's camera centre becomes the competitor's
 * coordinates, and isEditMode chooses between an add request and an update request, both sent with
 * no cache. Both callbacks stop the progress wheel and re-enable the button. A successful add
 * stores the returned id, appends a display copy to the competitors list and opens the details
 * screen, while a successful update only calls deleteFragments(2). Failures go through the
 * connection check, then show a message chosen by the exception type and status.
 */
package com.obvoro.mygeomarket.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.dto.CompetitorDetailsDTO;
import com.obvoro.mygeomarket.core.event.CompetitorIdFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.send.CompetitorDetailsRequest;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment
public class NewCompetitorMapFragment extends NewSiteMapFragment {
    /**
     * Edited in place by buttonValidateClicked: X and Y are written before the request, and id
     * after a successful add.
     */
    @FragmentArg
    CompetitorDetails competitor;

    /**
     * False sends addCompetitor and takes a new id from the response; true sends updateCompetitor
     * with the competitor's existing id.
     */
    @FragmentArg
    boolean isEditMode;

    @FragmentArg
    SiteDetails siteDetails;

    /**
     * Receives the new entry after a successful add and is then handed, with that entry, to the
     * details fragment.
     */
    @FragmentArg
    ArrayList<Competitor> competitors;

    @Override
    @UiThread
    public void enableValidateButton(boolean enable) {
        // The button can be null, for example when a callback arrives while no view is bound, and
        // in that case the call does nothing.
        if (buttonValidate != null) {
            buttonValidate.setEnabled(enable);
        }
    }

    @Override
    @Click
    void buttonValidateClicked() {
        // Disabled first so repeated taps cannot start a second request while one is running; each
        // callback below turns it back on.
        enableValidateButton(false);
        if (competitor != null) {
            // The camera target is the centre of the visible map. X takes longitude and Y takes
            // latitude, so a centre at latitude 48.85, longitude 2.35 stores X=2.35 and Y=48.85.
            LatLng location = map.getCameraPosition().target;
            competitor.setX(location.longitude);
            competitor.setY(location.latitude);
            progressWheel.spin(true);

            if (!isEditMode) {
                restManager.addCompetitor(CacheStrategy.NO_CACHE, siteSchema, competitor.getSite(), new CompetitorDetailsRequest(new CompetitorDetailsDTO(competitor)),
                        new CacheManager.CacheCallback<CompetitorIdFetchedEvent>() {

                            @Override
                            public void onRetrieveData(CompetitorIdFetchedEvent competitorIdFetchedEvent, boolean isFromCache) {
                                progressWheel.spin(false);
                                // The id is set before the display Competitor is built from
                                // competitor.
                                competitor.setId(competitorIdFetchedEvent.getId());
                                enableValidateButton(true);

                                deleteFragments(3);
                                Competitor compDisplay = new Competitor(competitor);
                                // The entry is added to the same list that goes to the details
                                // fragment, together with siteSchema and siteDetails.
                                competitors.add(compDisplay);
                                startFragment(CompetitorDetailsFragment_.builder().competitor_(compDisplay).siteSchema(siteSchema).siteDetails(siteDetails).competitors(competitors), true);
                            }


                            @Override
                            public void onDataNotRetrieved(Exception e) {
                                progressWheel.spin(false);
                                enableValidateButton(true);
                                // getActivity and getString need an attached fragment, so nothing
                                // is shown if the response arrives after the fragment was
                                // detached.
                                if (isAdded()) {
                                    // A message is chosen only when finishIfConnectionLost returns
                                    // false. Status 910 gets its own string, other
                                    // ResponseException statuses show nothing, and any other
                                    // exception shows the no-connection text.
                                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
                                        if (e instanceof ResponseException) {
                                            if (((ResponseException) e).getStatus() == 910) {
                                                ToastUtils.showMessage(getActivity(), getString(R.string.error_add_competitor_910));

                                            }
                                        } else {
                                            ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                                        }
                                    }
                                }
                            }

                        });
            } else {
                restManager.updateCompetitor(CacheStrategy.NO_CACHE, siteSchema, competitor.getSite(), competitor.getId(), new CompetitorDetailsRequest(new CompetitorDetailsDTO(competitor)),
                        new CacheManager.CacheCallback<ResponseFetchedEvent>() {

                            @Override
                            public void onRetrieveData(ResponseFetchedEvent responseFetchedEvent, boolean isFromCache) {
                                progressWheel.spin(false);
                                enableValidateButton(true);
                                // A successful update only restores the UI and calls
                                // deleteFragments; the competitors list is left unchanged.
                                deleteFragments(2);
                            }

                            @Override
                            public void onDataNotRetrieved(Exception e) {
                                progressWheel.spin(false);
                                enableValidateButton(true);
                                // The update path tests isAdded() here, as the add path
                                // does.
                                if (isAdded()) {
                                    // Uses the same choice of message as the add callback.
                                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
                                        if (e instanceof ResponseException) {
                                            if (((ResponseException) e).getStatus() == 910) {
                                                ToastUtils.showMessage(getActivity(), getString(R.string.error_add_competitor_910));

                                            }
                                        } else {
                                            ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                                        }
                                    }
                                }
                            }

                        });
            }
        }
    }

    @Override
    @UiThread
    public void showActionBar() {
        getActionBar().show();
    }
}
