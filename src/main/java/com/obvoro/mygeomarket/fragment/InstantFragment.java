/*
 * Shows one site's name, city and creation date, and lists that site's instant history fetched
 * from the server. A button opens contact selection to send an instant for the site. afterViews
 * attaches an empty adapter, starts the fetch when the site has an id and fills in the header
 * texts. The callbacks then fill the list, or show the empty or error text, and skip this UI work
 * once the view is gone.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResultInstantHistoryFetchedEvent;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.adapter.InstantHistoryAdapter;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_instant)
public class InstantFragment extends AbstractModuleFragment
        implements CacheManager.CacheCallback<ResultInstantHistoryFetchedEvent> {

    @Bean
    RestManager restManager;

    @FragmentArg
    SiteDetails siteDetails;

    @ViewById
    TextView tvSiteName, tvDateLocation, tvHistoryEmpty, tvDescriptionInstant;
    @ViewById
    RelativeLayout layoutSendInstant;
    @ViewById
    ListView listHistoryContent;
    @ViewById
    ProgressWheel progressWheel;

    InstantHistoryAdapter adapter;

    @AfterViews
    public void afterViews() {
        // Attached before the fetch starts, so onRetrieveData only needs to replace its contents.
        adapter = new InstantHistoryAdapter(getActivity(), R.layout.item_instant_history);
        listHistoryContent.setAdapter(adapter);

        // The fetch is skipped for a missing or empty id, which leaves the wheel idle and the list
        // empty.
        if (siteDetails != null && !siteDetails.getId().isEmpty()) {
            progressWheel.spin(true);
            restManager.getInstantHistory(CacheStrategy.NO_CACHE, siteDetails.getId(), this);
        }

        //sites
        tvSiteName.setText(siteDetails.getName());
        Date date = DateUtils.getDateFromString(siteDetails.getDate());

        // Built as the city, then " - ", then the dateCreated string filled with the formatted
        // creation date.
        tvDateLocation.setText(siteDetails.getAddress().getCity() + " - " + getString(R.string.dateCreated,
                DateUtils.formatDate(date)));
    }

    @Override
    @UiThread
    public void onRetrieveData(ResultInstantHistoryFetchedEvent data, boolean wasInCache) {
        // Once detached or once the view is gone, the list and the empty text are left untouched.
        if (!isAdded() || progressWheel == null)
            return;
        progressWheel.spin(false);

        // All three levels must be non-null; otherwise the list and the empty text stay as they
        // were.
        if (data != null && data.getResultInstantHistoryDTOs() != null && data.getResultInstantHistoryDTOs().getData() != null) {
            adapter.replaceAll(data.getResultInstantHistoryDTOs().getData());
            adapter.notifyDataSetChanged();

            // The empty text is shown only for a successful response with zero entries.
            if (adapter.getCount() == 0) {
                listHistoryContent.setVisibility(View.GONE);
                tvHistoryEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception exception) {
        // The null check covers an error arriving after the view has been destroyed.
        if (progressWheel != null)
            progressWheel.spin(false);
        // When the connection-loss helper handles the error, nothing is shown. Otherwise the
        // empty-history text is reused as the error message.
        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception) && tvHistoryEmpty != null) {
            tvHistoryEmpty.setText(getString(R.string.cant_retrieve_data));
            tvHistoryEmpty.setVisibility(View.VISIBLE);
            listHistoryContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @UiThread
    public void setFonts() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvDescriptionInstant,
                tvHistoryEmpty, tvSiteName, tvDateLocation);
    }

    @Click
    public void layoutSendInstantClicked() {
        // Tracking needs an attached activity; the navigation below runs either way.
        if (isAdded())
            TrackerCustom.getInstance(getActivity()).trackInstant("Envoi Instantané", "Choix des collaborateurs");
        // Opens contact selection in send-instant mode for this site's id.
        startFragment(ContactsFragment_.builder().sendInstant(true).site(siteDetails.getId()));
    }
}
