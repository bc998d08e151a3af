/*
 * Shows competitor photos in a grid with sticky section headers, one section per competitor.
 * afterViews seeds CustomGridAdapter with the gallerySections argument and makes a tapped photo
 * open DiapoEditPhotoActivity_. For each competitor other than competitorId it then adds a loading
 * section and asks RestManager for its details without cache, and a successful fetch goes to
 * updateView. onActivityResult applies what the edit screen returned for request code 3: a
 * deletion, a move to another competitor's section, or new tags, name or favorite.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.DiapoEditPhotoActivity_;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.CompetitorDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.obvoro.mygeomarket.core.model.NoPhoto;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.PhotoEdit;
import com.obvoro.mygeomarket.ui.adapter.CustomGridAdapter;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_diaporama)
public class DiaporamaFragment extends AbstractModuleFragment {


    @FragmentArg
    String siteName;

    @FragmentArg
    String siteId;

    @FragmentArg
    String siteSchema;

    /**
     * When set, the competitor with this id gets neither a section nor a details request in
     * getCompetitorDetail.
     */
    @FragmentArg
    String competitorId;

    @FragmentArg
    String favorite;

    @ViewById
    StickyGridHeadersGridView diaporamaGridView;

    CustomGridAdapter adapter;

    /**
     * Initial sections handed to the adapter in afterViews; fetched sections are added to the
     * adapter alongside them.
     */
    @FragmentArg
    ArrayList<GallerySection> gallerySections;

    @FragmentArg
    ArrayList<Competitor> competitors;

    /**
     * Passed on to the edit activity for every photo opened from the grid.
     */
    @FragmentArg
    boolean isEditable = false;

    @Bean
    RestManager manager;

    @AfterViews
    @UiThread
    public void afterViews() {
        adapter = new CustomGridAdapter(getActivity().getApplicationContext(), gallerySections, R.layout.header_gallery, R.layout.item_gallery);
        diaporamaGridView.setAdapter(adapter);
        diaporamaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // NoPhoto entries in the flat photo list open nothing when tapped.
                if (!(adapter.getPhotos().get(position) instanceof NoPhoto)) {
                    Photo photo = adapter.getPhotos().get(position);
                    GallerySection section = adapter.getSectionsById(photo.getSection());
                    // position indexes adapter.getPhotos() and comes back in the result so
                    // onActivityResult can find the same photo; request code 3 is the one
                    // onActivityResult checks for.
                    DiapoEditPhotoActivity_.intent(getActivity()).position(position).site(siteId).siteSchema(siteSchema).competitor(section.getCompetitorId()).photo(photo).isEditable(isEditable).favorite(photo.getFavorite()).startForResult(3);
                }
            }
        });

        // Récupération des détails des photos et mise à jour de la grid
        retrieveDetailsCompetitor();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @UiThread
    public void retrieveDetailsCompetitor() {
        // A null competitors argument means nothing is fetched and the grid shows only
        // gallerySections.
        if(competitors != null) {
            for(Competitor competitor : competitors) {
                getCompetitorDetail(competitor);
            }
        }
    }

    private void getCompetitorDetail(Competitor competitor) {
        // With competitorId null every competitor is fetched; otherwise the matching one is
        // skipped, e.g. competitors A, B, C with competitorId B fetch only A and C.
        if (competitorId == null || !competitor.getId().equals(competitorId)) {
            GallerySection section = new GallerySection(competitor.getId(), competitor.getName());
            adapter.addGallerySection(section);
            // The section is added and the grid refreshed before the request starts, so its header
            // is visible while the details load.
            adapter.notifyDataSetChanged();

            // NO_CACHE asks for fresh data on each call; updateView is @UiThread, so the adapter
            // is changed on the main thread whatever thread this callback runs on.
            manager.getCompetitorsDetail(CacheStrategy.NO_CACHE, siteSchema, siteId, competitor.getId(), new CacheManager.CacheCallback<CompetitorDetailsFetchedEvent>() {

                @Override
                public void onRetrieveData(CompetitorDetailsFetchedEvent event,
                                           boolean fromCache) {
                    // A null event is ignored, leaving the loading section in place.
                    if (event != null) {
                        Logger.info("onRetrieveData %s", event
                                .getCompetitorDetails());
                        updateView(event.getCompetitorDetails());
                    }
                }

                @Override
                public void onDataNotRetrieved(final Exception e) {
                    Logger.info("onDataNotRetrieved ", e);
                    // The failure can arrive after the fragment is detached, when getActivity()
                    // would be null; nothing is shown then.
                    if(isAdded()) {
                        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
                            ToastUtils.showMessage(getActivity(), R.string.no_connection);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the competitor's loading section with its full one, on the UI thread where the grid
     * reads the sections.
     */
    @UiThread
    public void updateView(CompetitorDetails competitorDetails) {
        adapter.removeLoadingHeader(competitorDetails.getId());
        GallerySection section = new GallerySection(competitorDetails.getPhotos(), competitorDetails.getName(), competitorDetails.getFavorite());
        // The three-argument constructor takes no competitor id, so it is set here so that later
        // transfers can match this section by competitor id.
        section.setCompetitorId(competitorDetails.getId());
        adapter.addGallerySection(section);
        adapter.notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the edit screen that ended with RESULT_OK are applied; data and its
        // extras must be non-null here, as they are read without checks.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras().containsKey("delete")) {
                // position is the index sent with the intent, so the flat photo list must still
                // hold the same photo at that index.
                int position = (int) data.getExtras().get("position");
                Photo photo = adapter.getPhotos().get(position);
                int sectionId = photo.getSection();
                for (int i = 0; i < adapter.getNumHeaders(); i++) {
                    // A section still loading keeps the default id 0 and holds no photo.
                    if (!adapter.getItem(i).isLoading() && sectionId == adapter.getItem(i).getSectionId()) {
                        adapter.getItem(i).removePhoto(photo);
                        // reinitPhotos rebuilds the flat photo list from the sections so grid
                        // positions line up again.
                        adapter.reinitPhotos();
                    }
                }

            } else if (data.getExtras().containsKey("transfer")) {
                int position = (int) data.getExtras().get("position");
                String competitorId = (String) data.getExtras().get("competitorId");
                for (int i = 0; i < adapter.getNumHeaders(); i++) {
                    // A section still loading has no photo list to take the photo.
                    if (!adapter.getItem(i).isLoading() && adapter.getItem(i).getCompetitorId() != null && adapter.getItem(i).getCompetitorId().equals(competitorId)) {
                        Photo photo = adapter.getPhotos().get(position);
                        // The photo leaves the section found by its current section id and takes
                        // the target section's id before being added to it.
                        adapter.getItemById(photo.getSection()).removePhoto(photo);
                        photo.setSection(adapter.getItem(i).getSectionId());
                        adapter.getItem(i).addPhoto(photo);
                        adapter.reinitPhotos();
                    }
                }
            } else {
                int position = (int) data.getExtras().get("position");
                if (data.getExtras().containsKey("photoEdit")) {
                    PhotoEdit photoEdit = (PhotoEdit) data.getExtras().get("photoEdit");
                    adapter.getPhotos().get(position).setTags(photoEdit.getTags());
                    adapter.getPhotos().get(position).setName(photoEdit.getName());
                }
                if (data.getExtras().containsKey("favorite")) {
                    // The returned favorite value is applied to every photo sharing the edited
                    // photo's section, i.e. all photos of that competitor.
                    String favorite = (String) data.getExtras().get("favorite");
                    for (Photo photo : adapter.getPhotos()) {
                        if (photo.getSection() == adapter.getPhotos().get(position).getSection()) {
                            photo.setFavorite(favorite);
                        }
                    }
                }
            }
            // One refresh covers all three branches above.
            adapter.notifyDataSetChanged();
        }
    }
}
