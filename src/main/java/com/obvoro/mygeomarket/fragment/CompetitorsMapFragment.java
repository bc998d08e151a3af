/*
 * Shows the site and its competitors as map markers and opens a detail card for whichever marker
 * is tapped. fillMap rebuilds every marker from a list and records each marker id in mapMarkerIds:
 * a competitor's index in that list, or -1 for the site. The click listener reads that table back
 * to build the card passed to showHatch. The map is filled when the base class reports it ready,
 * and again with a filtered list on each search.
 */
package com.obvoro.mygeomarket.fragment;

import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.wms.TranslucentUrlTileProvider;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.KeyBoardUtils;
import com.obvoro.mygeomarket.utils.SearchUtils;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.TextViewSearchUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;

import java.util.ArrayList;
import java.util.Iterator;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class CompetitorsMapFragment extends AbstractParaMapFragment{
	@FragmentArg
	ArrayList<Competitor> competitors;
	@FragmentArg
	SiteDetails siteDetails;


	/**
	 * Does nothing until the map exists. Each competitor goes at (getY, getX) as latitude and
	 * longitude, and every position, the site's included, widens one bounds box so the camera can
	 * frame them all.
	 */
	protected void fillMap(final ArrayList<Competitor> competitors) {
		if(map == null){
			return;
		}
		map.clear();
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		String id;
		for(Competitor item : competitors){
			MarkerOptions marker = new MarkerOptions().position(new LatLng(item.getY(), item.getX())).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte_selected));
			id = map.addMarker(marker).getId();
			// indexOf gives the first equal element, so equal duplicates share one index; after a
			// search the index refers to the filtered list.
			mapMarkerIds.put(id, competitors.indexOf(item));
			b.include(marker.getPosition());
		}
		// The site's coordinates are strings, so a value that is not a number throws
		// NumberFormatException here.
		final MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(siteDetails.getY()), Double.parseDouble(siteDetails.getX()))).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte));
		id = map.addMarker(marker).getId();
		// -1 marks the site itself, other values are indexes in the displayed list
		mapMarkerIds.put(id, -1);
		b.include(marker.getPosition());
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				String id = clickedMarker.getId();
				ListAdapterable value;
				// Inside the listener, competitors is the fillMap parameter, not the field, so a
				// stored index picks the right entry even from filtered results.
				if(mapMarkerIds.get(id) == -1){
					String base64 = null;
					// Only the first photo is used, and only when every link down to its base64
					// text is present; otherwise base64 stays null.
					if(siteDetails.getPhotos() != null && siteDetails.getPhotos().size() > 0 && siteDetails.getPhotos().get(0) != null && siteDetails.getPhotos().get(0).getPhoto() != null && siteDetails.getPhotos().get(0).getPhoto().getBase64() != null){
						base64 = siteDetails.getPhotos().get(0).getPhoto().getBase64();
					}
					value = new ListAdapterable(siteDetails.getId(), siteDetails.getName(), siteDetails.getDate(), "", siteDetails.getAddress().getCity(), Integer.parseInt(siteDetails.getNote()), siteDetails.getInactive(), siteDetails.getBookmark(), base64, false, siteDetails.getSchema());
					value.setCompetitor(false);
				}else{
					Competitor item = competitors.get(mapMarkerIds.get(id));
					value = new ListAdapterable(item.getId(), item.getName(), item.getDate(), "", item.getCity(), item.getNote(), false, false, item.getBase64(), false, siteDetails.getSchema());
					value.setCompetitor(true);
				}
				showHatch(value);
				// Returning false keeps the map's default marker handling, so the camera and info
				// window still react after the card is shown.
				return false;
			}
		});
		final LatLngBounds bounds = b.build();
		// The camera move waits for the map to load because newLatLngBounds needs the map's size;
		// 180 is the padding in pixels around the bounds.
		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded(){
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 180));
					tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(new TranslucentUrlTileProvider()));
				}});
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng){
				KeyBoardUtils.hideKeyboard(getActivity());
				AnimationUtils.setAnimationDown(site_hatch, container_height);
			}});
	}

	@Override
	void map_openClicked(){
		// Nothing happens without a selected card. A competitor card is matched by id against the
		// full field, and the first match opens with the site and full list; a site card is
		// tracked when attached and opens by id and schema.
		if(currentSite != null){
			if(currentSite.isCompetitor()){
				for(Competitor site : competitors){
					if(site.getId().equals(currentSite.getId())){
						startFragment(CompetitorDetailsFragment_.builder().competitor_(site).siteSchema(siteDetails.getSchema()).siteDetails(siteDetails).competitors(competitors), true);
						break;
					}
				}
			}else{
				// TRACKING
				if(isAdded()){
					TrackerCustom.getInstance(getActivity()).trackSite("Ouverture", "Depuis la carte");
				}
				startFragment(SiteDetailsFragment_.builder().site(siteDetails.getId()).schema(siteDetails.getSchema()), true);
			}
		}
	}

	@Override
	protected void search(String searchQuery) {
		// Each search filters the full field, not the previous result.
		fillMap(SearchUtils.searchCompetitors(searchQuery, competitors));
	}

	@Override
	protected void onMapReady() {
		super.onMapReady();
		fillMap(competitors);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Sorting is hidden here, and sort below does nothing.
		actionSort.setVisible(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.menu_list_site_map, menu);
		searchItem = menu.findItem(R.id.action_search);
		actionSort = menu.findItem(R.id.actionSort);
		SearchView searchView = new SearchView(getActivity());
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setActionView(searchView);
		// Text views inside the code-built search view are found by class and coloured white.
		for (Iterator iterator = TextViewSearchUtils.findChildrenByClass(searchView, TextView.class).iterator(); iterator.hasNext();) {
			TextView child = (TextView) iterator.next();
			child.setTextColor(Color.WHITE);
		}
		searchView.setOnQueryTextListener(queryListener);
	}
	
	@Override
	void actionList(){
		// Coming from the list defers to the base class; otherwise a competitors list for this
		// site opens, flagged as coming from the map.
		if(isFromList){
			super.actionList();
		}else{
			startFragment(ListCompetitorsFragment_.builder().site(siteDetails.getId()).siteDetails(siteDetails).isFromMap(true));
		}
	}
	
	@Override
	protected void sort(Sort sort) {}
}
