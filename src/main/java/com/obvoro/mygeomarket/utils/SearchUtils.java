/*
 * Filters lists of list items, sites and competitors by a free-text query. Each method lowercases
 * and accent-strips both the query and each field, then keeps the items where any field contains
 * the query as a substring. The result is a new list in input order. A null list or an empty query
 * returns the input list itself.
 */
package com.obvoro.mygeomarket.utils;

import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteList;

import java.util.ArrayList;

public class SearchUtils {
    public static ArrayList<ListAdapterable> search(String input, ArrayList<ListAdapterable> lsComparisonListAdapterable) {
        ArrayList<ListAdapterable> tmpSearch = new ArrayList<>();
        // input must not be null, since isEmpty is called on it. The name, city and owner getters
        // must not return null either.
        if(lsComparisonListAdapterable == null || input.isEmpty())
            return lsComparisonListAdapterable;
        for (ListAdapterable obj : lsComparisonListAdapterable) {
            String sempty = StringUtils.removeAccent(input.toLowerCase());
            // Matching is by substring: the query "lyon" keeps an item whose city is "Lyon 3e" but
            // not one whose name is only "Lyo".
            if (StringUtils.removeAccent(obj.getName().toLowerCase()).contains(sempty)
                    || StringUtils.removeAccent(obj.getCity().toLowerCase()).contains(sempty)
                    || StringUtils.removeAccent(obj.getOwner().toLowerCase()).contains(sempty))
                tmpSearch.add(obj);
        }
        return tmpSearch;
    }

    public static ArrayList<SiteList> searchSite(String input, ArrayList<SiteList> lsComparisonListAdapterable) {
        ArrayList<SiteList> tmpSearch = new ArrayList<>();
        if(lsComparisonListAdapterable == null || input.isEmpty())
            return lsComparisonListAdapterable;
        for (SiteList obj : lsComparisonListAdapterable) {
            String sempty = StringUtils.removeAccent(input.toLowerCase());
            if (StringUtils.removeAccent(obj.getName().toLowerCase()).contains(sempty)
                    || StringUtils.removeAccent(obj.getCity().toLowerCase()).contains(sempty)
                    || StringUtils.removeAccent(obj.getOwner().toLowerCase()).contains(sempty))
                tmpSearch.add(obj);
        }
        return tmpSearch;
    }

    /**
     * Competitors are matched on name and city only; owner is not checked.
     */
    public static ArrayList<Competitor> searchCompetitors(String input, ArrayList<Competitor> lsComparisonListAdapterable) {
        ArrayList<Competitor> tmpSearch = new ArrayList<>();
        if(lsComparisonListAdapterable == null || input.isEmpty())
            return lsComparisonListAdapterable;
        for (Competitor obj : lsComparisonListAdapterable) {
            String sempty = StringUtils.removeAccent(input.toLowerCase());
            if (StringUtils.removeAccent(obj.getName().toLowerCase()).contains(sempty)
                    || StringUtils.removeAccent(obj.getCity().toLowerCase()).contains(sempty))
                tmpSearch.add(obj);
        }
        return tmpSearch;
    }
}
