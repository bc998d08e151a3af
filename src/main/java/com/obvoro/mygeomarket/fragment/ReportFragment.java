/*
 * Shows a site's report and downloads its PDF. After the views are bound, afterViews starts a
 * pulse on the PDF button and fills the header from siteDetails. It then asks RestManager for a
 * fresh report: success fills in the modification date and starts downloadFile, and failure runs
 * the failure display. The REST callback, the download listener and the click handler share
 * downloadInProgress, downloadFailed and nameFile, and the click handler reads them to choose
 * between opening the PDF and showing a toast.
 */
package com.obvoro.mygeomarket.fragment;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ReportFetchedEvent;
import com.obvoro.mygeomarket.core.model.Report;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.ApiUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.DownloadManager;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.IntentUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.report_fragment)
public class ReportFragment extends AbstractModuleFragment {

    @ViewById
    TextView tvDateLocation;
    @ViewById
    TextView tvReportDescription1;
    @ViewById
    TextView tvReportTitle;
    @ViewById
    ImageView getPdfImg;

    @Bean
    RestManager manager;

    @Bean
    DownloadManager downloadManager;

    /**
     * Read from the fragment arguments before afterViews runs, and dereferenced there without a
     * null check, so the fragment must be built with it.
     */
    @FragmentArg
    SiteDetails siteDetails;

    /**
     * Set from the fetched event before fillWithData and downloadFile run, because both of them
     * read it.
     */
    public Report report;


    private Animation pulse;

    /**
     * Both flags start false. afterViews sets downloadInProgress before the request, and each
     * failure path sets downloadFailed and clears downloadInProgress.
     */
    Boolean downloadInProgress = false;
    Boolean downloadFailed = false;

    /**
     * Key of the file to open. It stays empty until downloadEnded stores the listener's file name,
     * or downloadFailed finds an earlier copy stored under the site id.
     */
    private String nameFile = "";


    @Override
    protected String getTitle() {
        return null;
    }

    @AfterViews
    void afterViews() {
        pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        getPdfImg.startAnimation(pulse);
        Date dateCrea = DateUtils.getDateFromString(siteDetails.getDate());
        tvDateLocation.setText(getActivity().getString(R.string.dateCreated2, siteDetails.getAddress().getCity(), DateUtils.formatDate(dateCrea)));
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvDateLocation, tvReportDescription1,tvReportTitle);
        // Shows the last-modified text with an empty date until fillWithData replaces it.
        tvReportDescription1.setText(getActivity().getString(R.string.report_last_modif, ""));
        // Set before the request starts, so a click during the fetch shows the in-download toast
        // instead of trying to open a file.
        downloadInProgress = true;
        // isAdded guards the getActivity call, which returns null once the fragment is detached.
        if (isAdded()) {
            TrackerCustom.getInstance(getActivity()).trackReport("D\u00e9but", siteDetails);
        }
        // NO_CACHE forces a fresh fetch, and the callback ignores its isCache flag.
        manager.generateReport(CacheStrategy.NO_CACHE, siteDetails.getSchema(), siteDetails.getId(), new CacheManager.CacheCallback<ReportFetchedEvent>() {
            @Override
            public void onRetrieveData(ReportFetchedEvent data, boolean isCache) {
                Logger.info("onRetrieveData");
                // The report must be stored before the two calls below, because both read it.
                report = data.getReport();
                fillWithData();
                downloadFile();
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                Logger.info("onDataNotRetrieved");
                downloadFailed = true;
                downloadInProgress = false;
                clearAnimation();
                downloadFailed();
                ConnectionUtils.finishIfConnectionLost(getActivity(), error);
            }
        });
    }

    @UiThread
    protected void downloadFailed() {
        tvReportDescription1.setTextColor(Color.WHITE);
        tvReportDescription1.setBackgroundColor(Color.BLACK);
        if (downloadManager.fileIsDownloaded(siteDetails.getId())) {
            tvReportDescription1.setText(R.string.no_connection_but_file_downloaded);
            nameFile = siteDetails.getId();
            getPdfImg.setImageResource(R.drawable.pdf_button_selector);
        } else {
            tvReportDescription1.setText(R.string.no_connection_and_file_not_downloaded);
        }
    }

    @UiThread
    protected void clearAnimation() {
        getPdfImg.clearAnimation();
    }

    /**
     * Builds the authenticated report URL and starts a download keyed by the site id. createUrl
     * fills {schema}, {site} and {id} from variableList, which also holds the login and token from
     * UserCache. The listener updates the shared flags, and an IOException from startDownloading
     * takes the same failure path as the listener's failed.
     */
    private void downloadFile() {
        UserCache cache = UserCache.getInstance(getActivity());
        cache.getUser();
        HashMap<String, String> variableList = ApiUtils.getUrlVariablesConnected(cache.getUser().getLogin(), cache.getUser().getAuth_token());
        variableList.put("schema", siteDetails.getSchema());
        variableList.put("site", siteDetails.getId());
        variableList.put("id", report.getId());
        // The API root comes from settings, and the literal is used when no root is set.
        String url = ApiUtils.createUrl(SettingsUtils.getApiRoot(getActivity(), "https://app.reports-portal.example/api") + "/sites/{schema}/{site}/reports/{id}", variableList);
        Logger.info("url :%s", url);
        downloadManager.setListener(new DownloadManager.DownloadListener() {
            @Override
            public void progressDownloadPercent(int percent) {
                Logger.info("percent");

            }

            @Override
            public void failed() {
                Logger.info("failed");
                downloadInProgress = false;
                downloadFailed = true;
                clearAnimation();
                downloadFailed();
                if (isAdded()) {
                    TrackerCustom.getInstance(getActivity()).trackReport("Echou\u00e9", siteDetails);
                }
            }

            @Override
            public void downloadEnded(String fileName) {
                Logger.info("downloadEnded");
                // The click handler passes this name to fileIsDownloaded and getFilePath.
                nameFile = fileName;
                clearAnimation();
                downloadInProgress = false;
                getPdfImg.setImageResource(R.drawable.pdf_button_selector);
                if (isAdded()) {
                    TrackerCustom.getInstance(getActivity()).trackReport("Fin", siteDetails);
                }

            }
        });
        try {
            // The site id is the file key here, and it is the same key downloadFailed checks when
            // looking for an earlier copy.
            downloadManager.startDownloading(url, siteDetails.getId(), true);
        } catch (IOException e) {
            e.printStackTrace();
            downloadInProgress = false;
            downloadFailed = true;
            clearAnimation();
            downloadFailed();
        }

    }

    @UiThread
    protected void fillWithData() {
        // Parses the report's last_modified string and formats it with hours. A null result leaves
        // the empty placeholder text in place.
        String dateModif = DateUtils.formatDateWithHour(DateUtils.getDateValueFromReportString(report.getLast_modified()));
        if (dateModif != null) {
            tvReportDescription1.setText(getActivity().getString(R.string.report_last_modif, dateModif));
        }

    }

    @Click
    void getPdfImgClicked() {
        // This condition reduces to !downloadInProgress. The PDF opens only when no download is
        // running and nameFile names a file the download manager already holds. nameFile stays ""
        // until downloadEnded, or downloadFailed finding an earlier copy, sets it.
        if ((!downloadInProgress || !(downloadInProgress || downloadFailed)) && downloadManager.fileIsDownloaded(nameFile)) {
            if (isAdded()) {
                TrackerCustom.getInstance(getActivity()).trackReport("Ouverture", siteDetails);
            }
            IntentUtils.launchPDF(getActivity(), downloadManager.getFilePath(nameFile));
        } else {
            if (downloadInProgress) {
                ToastUtils.showMessage(getActivity(), R.string.file_in_download);
            } else if (downloadFailed){
                ToastUtils.showMessage(getActivity(), R.string.file_error);
            }
        }

    }

}
