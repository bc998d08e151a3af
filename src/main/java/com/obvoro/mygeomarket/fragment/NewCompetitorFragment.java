/*
 * Competitor variant of the new-site form. It reuses the parent's layout and setup, relabels the
 * name field for a competitor, and on Next validates only the name. It then builds a Competitor
 * linked to competitorMainSite and opens the location step with the competitor details, the
 * parent's site schema, the competitors list and the site details.
 */
package com.obvoro.mygeomarket.fragment;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.FieldUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_new_site)
public class NewCompetitorFragment extends NewSiteFragment {

    @FragmentArg
    SiteDetails siteDetails;

    @FragmentArg
    CompetitorDetails competitor;

    @FragmentArg
    String competitorMainSite;

    @FragmentArg
    ArrayList<Competitor> competitors;

    @AfterViews
    @Override
    public void afterViews() {
        super.afterViews();

        // Runs after the parent's setup so these labels replace the ones it set.
        tvSiteName.setText(getString(R.string.competitor_name));
        etName.setHint(getString(R.string.competitor_name_hint));
    }

    @Click
    @Override
    public void buttonNextClicked() {
        hideSoftKeyboard(etName, etDescription);

        String siteName = etName.getText().toString();

        // Only the name is validated; the description is passed through as typed.
        if (!FieldUtils.isSiteNameOk(getActivity(), siteName)) {
            return;
        }

        Competitor data = new Competitor();
        data.setName(etName.getText().toString());
        data.setDescription(etDescription.getText().toString());
        // Links the new competitor to the main site supplied as an argument, which may be null if
        // the argument was not set.
        data.setSite(competitorMainSite);

        CompetitorDetails details = new CompetitorDetails(data);

        startFragment(NewCompetitorLocationFragment_.builder().competitor(details)
                        .siteSchema(siteSchema).competitors(competitors).siteDetails(siteDetails)
                , true);
    }

    @Override
    protected int getLogo() {
        // Supplies the competitor logo in place of the parent's.
        return R.drawable.picto_actionbar_concurrents;
    }
}
