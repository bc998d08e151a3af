/*
 * Static helpers that turn SiteList and Competitor models into ListAdapterable rows, so both can
 * be shown through one list type. The single-item builders copy fields into the ListAdapterable
 * constructor in a fixed positional order. The two list builders loop over their input, call a
 * single-item builder once per element and keep the input order. Nothing is shared between calls,
 * and each list call returns a new ArrayList, which is empty for an empty input.
 */
package com.obvoro.mygeomarket.core.factory;

import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.Owner;
import com.obvoro.mygeomarket.core.model.SiteList;

import java.util.ArrayList;
import java.util.List;

public class FactoryListAdapterable {

    /**
     * Create a ListAdapterable object from a SiteList object.
     *
     * @param site site list entry
     */
    public static ListAdapterable createFromSite(SiteList site) {
        return new ListAdapterable(
                site.getId(),
                site.getName(),
                site.getDate(),
                site.getOwner(),
                site.getCity(),
                site.getNote(),
                site.getInactive(),
                site.isBookmark(),
                site.getBase64(),
                site.isIs_new(),
                site.getSchema()
        );
    }

    /**
     * The owner column comes from the passed Owner's name rather than from the competitor. The
     * inactive, bookmark and new flags are always false and the schema is an empty string. The
     * argument order must match the one used in createFromSite.
     */
    public static ListAdapterable createFromCompetitor(Competitor competitor, Owner owner) {
        return new ListAdapterable(
                competitor.getId(),
                competitor.getName(),
                competitor.getDate(),
                owner.getName(),
                competitor.getCity(),
                competitor.getNote(),
                false,
                false,
                competitor.getBase64(),
                false,
                ""
        );
    }

    public static ArrayList<ListAdapterable> fromList(List<SiteList> siteList) {
        ArrayList<ListAdapterable> listAdapterableArrayList = new ArrayList<>();
        for (SiteList s:siteList) {
            listAdapterableArrayList.add(createFromSite(s));
        }
        return listAdapterableArrayList;
    }

    /**
     * Every row gets the same Owner, so all competitors in the returned list show one owner name.
     */
    public static ArrayList<ListAdapterable> fromListCompetitor(List<Competitor> competitorList, Owner owner) {
        ArrayList<ListAdapterable> listAdapterableArrayList = new ArrayList<>();
        for (Competitor c: competitorList) {
            listAdapterableArrayList.add(createFromCompetitor(c, owner));
        }
        return listAdapterableArrayList;
    }
}
