/*
 * Lists the documents of one site and opens one when it is tapped. afterViews sets up the list and
 * asks RestManager for the documents without cache, and the callback either fills the adapter or
 * shows an empty or error message. A tap opens a cached copy when findDownloadedFile finds one no
 * older than the server date. Otherwise downloadFile fetches it through DownloadManager, whose
 * listener opens the file when the download ends. downloadInProgress is shared between the click
 * handler and that listener and blocks a second download while one is running.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.DocumentsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Document;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.ui.adapter.DocumentAdapter;
import com.obvoro.mygeomarket.ui.view.ListHeaderView;
import com.obvoro.mygeomarket.ui.view.ListHeaderView_;
import com.obvoro.mygeomarket.utils.ApiUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.DownloadManager;
import com.obvoro.mygeomarket.utils.IntentUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment
public class DocumentsFragment extends BaseListFragment<Document> {

	private ListHeaderView header;

	@FragmentArg
	String site;

	@FragmentArg
	String siteSchema;


	@Bean
	RestManager manager;

	@Bean
	DocumentAdapter adapter;

	@Bean
	DownloadManager downloadManager;

	/**
	 * Set just before a download starts and cleared when it fails, ends or cannot start. While it
	 * is true, taps do nothing.
	 */
	Boolean downloadInProgress = false;
	Boolean downloadFailed = false;

	@AfterViews
	void afterViews() {
		header = ListHeaderView_.build(getActivity());
		header.setText(R.string.mygeomarket2);
		progressWheel.spin(true);
		// The header is added before setAdapter, as ListView required before API level 19. It
		// takes position 0, so tapping it yields a null item.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		// getDimension returns a float pixel size, which is truncated here. The same value is used
		// as the divider height and as the top and bottom padding.
		int diviser = (int) getActivity().getResources().getDimension(R.dimen.padding_listView);
		listView.setDividerHeight(diviser);
		listView.setPadding(0, diviser, 0, diviser);

		// NO_CACHE requests fresh data each time the views are set up.
		manager.retrieveDocuments(CacheStrategy.NO_CACHE,siteSchema, site, new CacheManager.CacheCallback<DocumentsFetchedEvent>() {


			@Override
			public void onRetrieveData(DocumentsFetchedEvent data, boolean isDataUpToDate) {
				Logger.info("data %s", data);
				progressWheel.spin(false);

				setItems(data.getDocuments());
			}

			@Override
			public void onDataNotRetrieved(Exception e) {
				Logger.info("onDataNotRetrieved", e);
				progressWheel.spin(false);
				// failedLoad runs only when finishIfConnectionLost returns false.
				if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {

					failedLoad();
				}
			}
		});
	}

	@UiThread
	public void setItems(ArrayList<Document> items) {
		// Clearing first means a null or empty result leaves no stale rows behind the empty
		// message.
		adapter.clear();
		if (items != null && items.size() > 0) {

			adapter.addAll(items);
		} else {
			emptyLoad();
		}
	}

	@UiThread
	public void emptyLoad() {
		showError(R.string.empty_doc);
	}

	@UiThread
	public void failedLoad() {
		showError(R.string.error_loading);
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@ItemClick
	protected void listViewItemClicked(final Document selectedItem) {
		// A null item comes from the header row at position 0.
		if (selectedItem == null) {
			return;
		}
		Logger.info("item clicked id : %s ->name : %s", selectedItem.getId(), selectedItem.getName());
		// Evaluation order matters here. While a download runs, findDownloadedFile is not called
		// and nothing opens. Otherwise it opens a usable cached copy as a side effect, and a
		// download starts only when it returns false.
		if (!downloadInProgress && !findDownloadedFile(selectedItem)) {
			if (isAdded()) {
				TrackerCustom.getInstance(getActivity()).trackMygeomarket("Documents Mygeomarket", "D\u00e9but", siteSchema, site);
			}
			downloadFile(selectedItem);

		}
	}

	private void downloadFile(final Document document) {

		UserCache userCache = UserCache.getInstance(getActivity());
		User user = userCache.getUser();

		// The map starts from the user's login and token, and the schema, site and id entries then
		// fill the matching placeholders of the path template below.
		HashMap<String, String> urlVariables = ApiUtils.getUrlVariablesConnected(userCache.getUser().getLogin(), userCache.getUser().getAuth_token());
		urlVariables.put("schema", user.getSchema());
		urlVariables.put("site", site);
		urlVariables.put("id", document.getId());

		String url = ApiUtils.createUrl(SettingsUtils.getApiRoot(getActivity(), "https://app.siteviewer.example/api") + "/sites/{schema}/{site}/documents/{id}", urlVariables);

		Logger.info("url :%s", url);


		// The listener is set before startDownloading so that no callback is missed. It captures
		// this document so downloadEnded can open it.
		downloadManager.setListener(new DownloadManager.DownloadListener() {


			@Override
			public void progressDownloadPercent(int percent) {
			}

			@Override
			public void failed() {
				Logger.info("failed");
				if (isAdded()) {
					TrackerCustom.getInstance(getActivity()).trackMygeomarket("Documents Mygeomarket", "Echou\u00e9", siteSchema, site);
				}
				downloadInProgress = false;
				downloadFailed = true;
				// After onDestroyView the view fields can be null, so only the flags are updated
				// once the view is gone.
				if (getView() == null) {
					return;
				}
				progressWheel.spin(false);
				ToastUtils.showMessage(getActivity(), R.string.error_downloadingFile);

			}

			@Override
			public void downloadEnded(String fileName) {
				if (isAdded()) {
					TrackerCustom.getInstance(getActivity()).trackMygeomarket("Documents Mygeomarket", "Fin", siteSchema, site);
				}
				Logger.info("downloadEnded");
				downloadInProgress = false;
				if (getView() == null) {
					return;
				}
				progressWheel.spin(false);
				// The newly saved file is looked up and opened. The toast appears if it is not
				// found, is older than last_modified, or cannot be opened.
				if (!findDownloadedFile(document)) {
					ToastUtils.showMessage(getActivity(), R.string.error_openingFile);

				}

			}
		});
		downloadInProgress = true;
		progressWheel.spin(true);
		try {
			downloadManager.startDownloading(url, document.getId(), true);
		} catch (IOException e) {
			e.printStackTrace();
			// The state set just above is undone so that a later tap can retry.
			downloadInProgress = false;
			progressWheel.spin(false);
			ToastUtils.showMessage(getActivity(), R.string.error_downloadingFile);
		}

	}

	// Opens the cached copy of the document if it is not older than the server version.
	private boolean findDownloadedFile(Document document) {
		String path = downloadManager.getCacheDir().getAbsolutePath();
		File directory = new File(path);
		File[] files = directory.listFiles();
		File fileOut = null;
		for (File file : files) {


			// The match is on the id plus a dot, so id "42" matches "42.pdf" but not "421.pdf".
			// Only the first match is checked, and a copy older than the document's last_modified
			// makes the method return false, which triggers a new download.
			if (file.getName().startsWith(document.getId() + ".")) {
			   
				if(new Date(file.lastModified()).before(DateUtils.getDateValueFromReportString(document.getLast_modified()))){
					return false;
				}else {
					fileOut  = file;
					break;
				}
			}
		}
		if (fileOut != null) {
			try {
				if (isAdded()) {
					TrackerCustom.getInstance(getActivity()).trackMygeomarket("Documents Mygeomarket", "Ouverture Document", siteSchema, site);
				}
				IntentUtils.openFile(getActivity(), fileOut);
				// Returns true only after the file has been handed to openFile. An IOException
				// falls through to false.
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Shows the message from the given string resource in place of the list and stops the spinner.
	 */
	private void showError(int ressourceId) {
		progressWheel.spin(false);
		errorTextView.setVisibility(View.VISIBLE);
		errorTextView.setText(getActivity().getString(ressourceId));
		listView.setVisibility(View.GONE);
	}

}
