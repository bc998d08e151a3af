/*
 * Builds signed server calls and runs them through CacheManager. Each public method wraps one
 * RestClientProxy call in an AsyncExecutor, keyed by a string that starts with the method name,
 * and passes the strategy and callback through unchanged. Inside execute, a query helper takes
 * date, key and the session values from ApiUtils and signs them together with the root URL and
 * path, and the proxy receives those values and the signature as separate arguments. The session
 * comes either from the method's arguments or from the user held by UserCache, read when the task
 * runs, and several methods take the schema from that user too.
 */
package com.obvoro.mygeomarket.core;

import android.content.Context;

import com.obvoro.mygeomarket.core.converter.SiteDetailsConverter;
import com.obvoro.mygeomarket.core.converter.SiteListConverter;
import com.obvoro.mygeomarket.core.converter.UserConverter;
import com.obvoro.mygeomarket.core.dto.CollaboratorDTO;
import com.obvoro.mygeomarket.core.dto.GroupDTO;
import com.obvoro.mygeomarket.core.dto.ManifestDTO;
import com.obvoro.mygeomarket.core.dto.ProfilDTO;
import com.obvoro.mygeomarket.core.event.CollaboratorFetchedEvent;
import com.obvoro.mygeomarket.core.event.CollaboratorsFetchedEvent;
import com.obvoro.mygeomarket.core.event.CompetitorDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.event.CompetitorIdFetchedEvent;
import com.obvoro.mygeomarket.core.event.CompetitorsFetchedEvent;
import com.obvoro.mygeomarket.core.event.DocumentsFetchedEvent;
import com.obvoro.mygeomarket.core.event.GetPhotoFetchedEvent;
import com.obvoro.mygeomarket.core.event.GroupFetchedEvent;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ManifestFetchedEvent;
import com.obvoro.mygeomarket.core.event.PostSitePhotoFetchedEvent;
import com.obvoro.mygeomarket.core.event.PostSitePhotoMetaFetchedEvent;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.ReportFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResultInstantFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResultInstantHistoryFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResultSiteFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteFormFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteNameExistFetchedEvent;
import com.obvoro.mygeomarket.core.event.SitesFetchedEvent;
import com.obvoro.mygeomarket.core.event.UserFetchedEvent;
import com.obvoro.mygeomarket.core.event.WMSFetchedEvent;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.model.send.AccountRequest;
import com.obvoro.mygeomarket.core.model.send.CollaborationRequest;
import com.obvoro.mygeomarket.core.model.send.CollaboratorRequest;
import com.obvoro.mygeomarket.core.model.send.CompetitorDetailsRequest;
import com.obvoro.mygeomarket.core.model.send.CompetitorPhotoRequest;
import com.obvoro.mygeomarket.core.model.send.ConnectionSend;
import com.obvoro.mygeomarket.core.model.send.ContactRequest;
import com.obvoro.mygeomarket.core.model.send.GroupCollaboratorsRequest;
import com.obvoro.mygeomarket.core.model.send.GroupRequest;
import com.obvoro.mygeomarket.core.model.send.InstantRequest;
import com.obvoro.mygeomarket.core.model.send.PhotoEditRequest;
import com.obvoro.mygeomarket.core.model.send.PhotoMetaRequest;
import com.obvoro.mygeomarket.core.model.send.ProfilRequest;
import com.obvoro.mygeomarket.core.model.send.SiteFormRequest;
import com.obvoro.mygeomarket.core.model.send.SiteRequest;
import com.obvoro.mygeomarket.core.model.send.SubscriptionRequest;
import com.obvoro.mygeomarket.core.rest.RestClientProxy;
import com.obvoro.mygeomarket.utils.ApiUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheManager.AsyncExecutor;
import com.obvoro.mygeomarket.utils.cache.CacheManager.CacheCallback;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.converter.BaseConverter;

import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.util.MultiValueMap;

/**
 * Entry point of the server calls: each method signs its call, runs it in the background through
 * CacheManager and hands the converted result to the callback as an event.
 */
@EBean
public class RestManager {

    /**
     * HMAC key of the signature, the one ApiUtils.createUrl signs the file URLs with.
     */
    private static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    /**
     * Used only by getUser, to reach UserCache.
     */
    @RootContext
    Context context;

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    UserConverter userConverter;

    @Bean
    SiteListConverter siteListConverter;

    @Bean
    SiteDetailsConverter siteDetailsConverter;

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id, which makes the
     * background task of retrieveGroups, addGroup or retrieveSiteCollaboration fail.
     */
    private final BaseConverter<GroupDTO, Group> groupConverter = new BaseConverter<GroupDTO, Group>() {
        @Override
        public Group fromDTO(GroupDTO groupDTO) {
            // users holds the number of collaborators of the group.
            return new Group(Integer.parseInt(groupDTO.getId()), groupDTO.getName(), groupDTO.getUsers());
        }
    };

    /**
     * The id is set after construction because the constructor takes only the four text fields;
     * retrieveCollaborators and getGroupCollaborators convert their answers with it.
     */
    private final BaseConverter<CollaboratorDTO, Collaborator> collaboratorConverter = new BaseConverter<CollaboratorDTO, Collaborator>() {
        @Override
        public Collaborator fromDTO(CollaboratorDTO collaboratorDTO) {
            Collaborator collaborator = new Collaborator(collaboratorDTO.getFirstname(), collaboratorDTO.getLastname(),
                    collaboratorDTO.getMail(), collaboratorDTO.getCompany());
            collaborator.setId(collaboratorDTO.getId());
            return collaborator;
        }
    };

    /**
     * The query values of one call: date, key, the session pair (null before login) and the
     * signature.
     */
    private static class Query {
        String date;
        String key;
        /**
         * authUser and authToken are null in a call made without a session, because
         * queryWithoutSession removes those keys from the map before they are read.
         */
        String authUser;
        String authToken;
        String signature;
    }

    /**
     * Signs a call the way ApiUtils.createUrl signs the file URLs: over the root URL followed by
     * the path with its values filled in, and over the query values other than the signature.
     */
    private Query query(String path, HashMap<String, String> values) {
        Query query = new Query();
        // Each field is read from the same map that is signed below, so the values the proxy sends
        // are the ones the signature covers.
        query.date = values.get("date");
        query.key = values.get("key");
        query.authUser = values.get("auth_user");
        query.authToken = values.get("auth_token");
        // Example: path "/sites/s1/42" is signed as the proxy's root URL followed by
        // "/sites/s1/42". The path here must match the one the proxy requests, so changing an
        // endpoint's path means changing it in the matching method as well, or the signature stops
        // covering the URL that is sent.
        query.signature = ApiUtils.getSignature(restClientProxy.getRootUrl() + path, values, SIGNATURE_KEY);
        return query;
    }

    /**
     * A call made with the given session.
     */
    private Query query(String path, String login, String authToken) {
        // ApiUtils fills date, key and the session values for this login and token; the map is
        // then signed as is.
        return query(path, ApiUtils.getUrlVariablesConnected(login, authToken));
    }

    /**
     * A call made with the session of the user kept by UserCache.
     */
    private Query query(String path) {
        // Needs a user in UserCache: its result is used without a null check, so a call made with
        // no stored user fails here inside the task.
        User user = getUser();
        return query(path, user.getLogin(), user.getAuth_token());
    }

    /**
     * A call made before login: only date and key are sent and signed.
     */
    private Query queryWithoutSession(String path) {
        // Starts from the connected map with no session and removes both session keys, so they are
        // neither signed nor set; Query.authUser and Query.authToken stay null.
        HashMap<String, String> values = ApiUtils.getUrlVariablesConnected(null, null);
        values.remove("auth_user");
        values.remove("auth_token");
        return query(path, values);
    }

    /**
     * The logged-in user, whose schema the calls without one use.
     */
    private User getUser() {
        // Read on every call rather than kept in a field, so a user replaced in UserCache is
        // picked up by the next task that runs.
        return UserCache.getInstance(context).getUser();
    }

    // ---------------------------------------------------------------------------------------------
    // Account and session

    /**
     * The only call that is neither signed nor sent with a session.
     */
    public void retrieveManifest(CacheStrategy strategy, CacheCallback<ManifestFetchedEvent> callback) {
        // The key is constant, so every manifest request shares one key.
        cacheManager.execute("retrieveManifest", strategy, ManifestFetchedEvent.class, new AsyncExecutor<ManifestFetchedEvent>() {
            @Override
            public ManifestFetchedEvent execute() throws Exception {
                ManifestDTO dto = restClientProxy.getManifest();
                // The Manifest is built from seven DTO fields in constructor order; reordering
                // either side changes which value lands where.
                return new ManifestFetchedEvent(new Manifest(dto.getTags(), dto.getSite_type(), dto.getRetail_area_type(), dto.getTraffic(),
                        dto.getEquipment_condition(), dto.getState_of_repair(), dto.getUrl()));
            }
        }, callback);
    }

    public void connection(CacheStrategy strategy, final String login, final String password, CacheCallback<UserFetchedEvent> callback) {
        // Key example: login "user1" gives "connectionuser1"; the password is not part of the key.
        cacheManager.execute("connection" + login, strategy, UserFetchedEvent.class, new AsyncExecutor<UserFetchedEvent>() {
            @Override
            public UserFetchedEvent execute() throws Exception {
                // Only date and key are signed; the password travels in the ConnectionSend body,
                // which the signature does not cover.
                Query q = queryWithoutSession("/log/" + login);
                return new UserFetchedEvent(userConverter.fromResult(
                        restClientProxy.connection(login, q.date, q.key, q.signature, new ConnectionSend(password))));
            }
        }, callback);
    }

    /**
     * Asks the server to send a new password to this mail.
     */
    public void reset(CacheStrategy strategy, final String mail, CacheCallback<ResponseFetchedEvent> callback) {
        // The mail is also part of the path, e.g. "/log/user1/reset_password", so it is covered by
        // the signature.
        cacheManager.execute("reset" + mail, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                Query q = queryWithoutSession("/log/" + mail + "/reset_password");
                return new ResponseFetchedEvent(restClientProxy.resetLogin(mail, q.date, q.key, q.signature));
            }
        }, callback);
    }

    /**
     * The account is created under its e-mail, which is also its login.
     */
    public void newAccount(CacheStrategy strategy, final AccountRequest accountRequest, CacheCallback<ResponseFetchedEvent> callback) {
        // Read on the caller's thread before scheduling, so the login is fixed when newAccount is
        // called and a request without an account fails at once rather than in the task.
        final String login = accountRequest.getAccount().getEmail();
        cacheManager.execute("newAccount" + login, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                Query q = queryWithoutSession("/log/" + login + "/new_account");
                return new ResponseFetchedEvent(restClientProxy.newAccount(login, q.date, q.key, q.signature, accountRequest));
            }
        }, callback);
    }

    public void disconnect(CacheStrategy strategy, final String login, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("disconnect" + login, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The path uses the login argument, but the session signed and sent is the one of
                // the user in UserCache.
                Query q = query("/log/" + login);
                // Like every session call here, the proxy takes the token before the user, then
                // date, key and signature.
                return new ResponseFetchedEvent(restClientProxy.disconnect(login, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    /**
     * The server answers a list of profiles; the first one is the user's.
     */
    public void retrieveProfil(CacheStrategy strategy, final String login, final String authToken, CacheCallback<ProfilFetchedEvent> callback) {
        cacheManager.execute("retrieveProfil" + login, strategy, ProfilFetchedEvent.class, new AsyncExecutor<ProfilFetchedEvent>() {
            @Override
            public ProfilFetchedEvent execute() throws Exception {
                // Uses the login and token passed in rather than UserCache, so this call does not
                // depend on a stored user.
                Query q = query("/profile", login, authToken);
                // An empty data list makes get(0) throw IndexOutOfBoundsException inside the task.
                ProfilDTO dto = restClientProxy.getProfil(q.authToken, q.authUser, q.date, q.key, q.signature).getData().get(0);
                // Eleven DTO fields are passed in constructor order, ending with the subscription
                // flag that tells whether the account is subscribed.
                return new ProfilFetchedEvent(new Profil(dto.getFirstname(), dto.getLastname(), dto.getLogin(), dto.getOrganisation(),
                        dto.getDate_stop(), dto.getRemaining_day(), dto.getUsed_size(), dto.getDisk_size(), dto.getNb_sites_max(),
                        dto.getNb_sites(), dto.isSubscription()));
            }
        }, callback);
    }

    public void postProfil(CacheStrategy strategy, final Profil profil, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postProfil", strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Session taken from UserCache; the Profil is wrapped in a ProfilRequest as the
                // body, which is not signed.
                Query q = query("/profile");
                return new ResponseFetchedEvent(restClientProxy.postProfil(q.authToken, q.authUser, q.date, q.key, q.signature, new ProfilRequest(profil)));
            }
        }, callback);
    }

    public void postSubscription(CacheStrategy strategy, final SubscriptionRequest subscriptionRequest, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSubscription", strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The request body is sent as given; SubscribeActivity calls this with NO_CACHE
                // and the single "standard" subscription.
                Query q = query("/subscription/subscribe");
                return new ResponseFetchedEvent(restClientProxy.postSubscription(q.authToken, q.authUser, q.date, q.key, q.signature, subscriptionRequest));
            }
        }, callback);
    }

    /**
     * epsg is a query value, so it is signed along with the others.
     */
    public void retrieveWMS(CacheStrategy strategy, final String epsg, CacheCallback<WMSFetchedEvent> callback) {
        // The key includes epsg, so each projection gets its own key.
        cacheManager.execute("retrieveWMS" + epsg, strategy, WMSFetchedEvent.class, new AsyncExecutor<WMSFetchedEvent>() {
            @Override
            public WMSFetchedEvent execute() throws Exception {
                User user = getUser();
                // Builds the values itself instead of calling query(path) so that epsg can be
                // added before signing; the map then holds date, key, the session values and epsg,
                // all signed over the root URL plus "/wms/commercial_area".
                HashMap<String, String> values = ApiUtils.getUrlVariablesConnected(user.getLogin(), user.getAuth_token());
                values.put("epsg", epsg);
                Query q = query("/wms/commercial_area", values);
                // epsg is also passed as its own proxy argument, between key and signature, so the
                // value sent matches the one signed.
                return new WMSFetchedEvent(restClientProxy.getWMSURL(q.authToken, q.authUser, q.date, q.key, epsg, q.signature).getData());
            }
        }, callback);
    }

    // ---------------------------------------------------------------------------------------------
    // Sites

    public void retrieveSites(CacheStrategy strategy, final String login, final String authToken, CacheCallback<SitesFetchedEvent> callback) {
        // Session comes from the arguments, not UserCache; the key holds the login, so each
        // account has its own key.
        cacheManager.execute("retrieveSites" + login, strategy, SitesFetchedEvent.class, new AsyncExecutor<SitesFetchedEvent>() {
            @Override
            public SitesFetchedEvent execute() throws Exception {
                Query q = query("/sites", login, authToken);
                // siteListConverter turns the proxy answer into the list carried by the event.
                return new SitesFetchedEvent(siteListConverter.fromResult(restClientProxy.getSites(q.authToken, q.authUser, q.date, q.key, q.signature)));
            }
        }, callback);
    }

    public void retrieveSiteDetails(CacheStrategy strategy, final String schema, final String site, final String login, final String authToken,
                                    CacheCallback<SiteDetailsFetchedEvent> callback) {
        // Key example: schema "s1" and site "42" give "retrieveSiteDetailss142"; the login and
        // token are not part of it.
        cacheManager.execute("retrieveSiteDetails" + schema + site, strategy, SiteDetailsFetchedEvent.class, new AsyncExecutor<SiteDetailsFetchedEvent>() {
            @Override
            public SiteDetailsFetchedEvent execute() throws Exception {
                // Schema and site appear both in the signed path and as the proxy's own path
                // arguments, so the two must agree.
                Query q = query("/sites/" + schema + "/" + site, login, authToken);
                return new SiteDetailsFetchedEvent(siteDetailsConverter.fromResult(
                        restClientProxy.getSiteDetails(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature)));
            }
        }, callback);
    }

    /**
     * The request comes before the site id.
     */
    public void postSiteDetails(CacheStrategy strategy, final String schema, final SiteRequest siteRequest, final String siteId,
                                CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSiteDetails" + schema + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The SiteRequest body is not part of the signature; only the path and the query
                // values are.
                Query q = query("/sites/" + schema + "/" + siteId);
                return new ResponseFetchedEvent(restClientProxy.postSiteDetails(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature, siteRequest));
            }
        }, callback);
    }

    /**
     * Creates the site in the user's schema.
     */
    public void newSite(CacheStrategy strategy, final SiteRequest siteRequest, CacheCallback<ResultSiteFetchedEvent> callback) {
        cacheManager.execute("newSite", strategy, ResultSiteFetchedEvent.class, new AsyncExecutor<ResultSiteFetchedEvent>() {
            @Override
            public ResultSiteFetchedEvent execute() throws Exception {
                // The schema is read from UserCache when the task runs, not when newSite is
                // called; the key is constant.
                String schema = getUser().getSchema();
                Query q = query("/sites/" + schema);
                return new ResultSiteFetchedEvent(restClientProxy.newSite(schema, q.authToken, q.authUser, q.date, q.key, q.signature, siteRequest));
            }
        }, callback);
    }

    /**
     * Asks whether a site of the user's schema already has this name.
     */
    public void nameIsAvailable(CacheStrategy strategy, final String name, CacheCallback<SiteNameExistFetchedEvent> callback) {
        cacheManager.execute("nameIsAvailable" + name, strategy, SiteNameExistFetchedEvent.class, new AsyncExecutor<SiteNameExistFetchedEvent>() {
            @Override
            public SiteNameExistFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // Only the name is set on the Site, which is wrapped in a SiteRequest as the body
                // of the check.
                Site site = new Site();
                site.setName(name);
                Query q = query("/sites/" + schema + "/name");
                return new SiteNameExistFetchedEvent(restClientProxy.nameIsAvailable(schema, q.authToken, q.authUser, q.date, q.key, q.signature, new SiteRequest(site)));
            }
        }, callback);
    }

    public void activateSite(CacheStrategy strategy, final String siteId, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("activateSite" + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Schema from UserCache; activate and deactivate sign paths that differ only in
                // their last segment, so the key's prefix is what keeps their cached answers
                // apart.
                String schema = getUser().getSchema();
                Query q = query("/sites/" + schema + "/" + siteId + "/activate");
                return new ResponseFetchedEvent(restClientProxy.activateSite(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    public void deactivateSite(CacheStrategy strategy, final String siteId, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deactivateSite" + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Same as activateSite with "/deactivate" as the last segment.
                String schema = getUser().getSchema();
                Query q = query("/sites/" + schema + "/" + siteId + "/deactivate");
                return new ResponseFetchedEvent(restClientProxy.deactivateSite(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    public void retrieveSiteForms(CacheStrategy strategy, final String schema, final String site, CacheCallback<SiteFormFetchedEvent> callback) {
        cacheManager.execute("retrieveSiteForms" + schema + site, strategy, SiteFormFetchedEvent.class, new AsyncExecutor<SiteFormFetchedEvent>() {
            @Override
            public SiteFormFetchedEvent execute() throws Exception {
                // retrieveSiteForms and putSiteForms sign the same path,
                // "/sites/{schema}/{site}/forms"; only the proxy method and the body differ.
                Query q = query("/sites/" + schema + "/" + site + "/forms");
                return new SiteFormFetchedEvent(restClientProxy.getSiteForm(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    /**
     * The request comes before the site id.
     */
    public void putSiteForms(CacheStrategy strategy, final String schema, final SiteFormRequest siteFormRequest, final String siteId,
                             CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("putSiteForms" + schema + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The SiteFormRequest body is not signed.
                Query q = query("/sites/" + schema + "/" + siteId + "/forms");
                return new ResponseFetchedEvent(restClientProxy.putSiteForm(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature, siteFormRequest));
            }
        }, callback);
    }

    public void retrieveDocuments(CacheStrategy strategy, final String schema, final String site, CacheCallback<DocumentsFetchedEvent> callback) {
        cacheManager.execute("retrieveDocuments" + schema + site, strategy, DocumentsFetchedEvent.class, new AsyncExecutor<DocumentsFetchedEvent>() {
            @Override
            public DocumentsFetchedEvent execute() throws Exception {
                Query q = query("/sites/" + schema + "/" + site + "/documents");
                // Only the data part of the answer goes into the event.
                return new DocumentsFetchedEvent(restClientProxy.getDocuments(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature).getData());
            }
        }, callback);
    }

    /**
     * Generating answers the new report, whose id names the PDF to download.
     */
    public void generateReport(CacheStrategy strategy, final String schema, final String siteId, CacheCallback<ReportFetchedEvent> callback) {
        cacheManager.execute("generateReport" + schema + siteId, strategy, ReportFetchedEvent.class, new AsyncExecutor<ReportFetchedEvent>() {
            @Override
            public ReportFetchedEvent execute() throws Exception {
                Query q = query("/sites/" + schema + "/" + siteId + "/reports/generate");
                // The event carries getReport().getStandard() from the answer, not the whole
                // answer.
                return new ReportFetchedEvent(restClientProxy.generateReport(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature)
                        .getReport().getStandard());
            }
        }, callback);
    }

    // ---------------------------------------------------------------------------------------------
    // Site photos

    public void retrievePhoto(CacheStrategy strategy, final String schema, final String site, final String photoKey, CacheCallback<GetPhotoFetchedEvent> callback) {
        cacheManager.execute("retrievePhoto" + schema + site + photoKey, strategy, GetPhotoFetchedEvent.class, new AsyncExecutor<GetPhotoFetchedEvent>() {
            @Override
            public GetPhotoFetchedEvent execute() throws Exception {
                // Getting, editing and deleting a photo all sign
                // "/sites/{schema}/{site}/photos/{photoKey}"; only the proxy method differs.
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey);
                return new GetPhotoFetchedEvent(restClientProxy.getPhoto(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature).getPhoto());
            }
        }, callback);
    }

    /**
     * Uploads the "photos" parts of the multipart body. The site comes before the schema.
     */
    public void postSitePhoto(CacheStrategy strategy, final String site, final String schema, final MultiValueMap<String, Object> photos,
                              CacheCallback<PostSitePhotoFetchedEvent> callback) {
        // The key puts schema before site even though the arguments come site first.
        cacheManager.execute("postSitePhoto" + schema + site, strategy, PostSitePhotoFetchedEvent.class, new AsyncExecutor<PostSitePhotoFetchedEvent>() {
            @Override
            public PostSitePhotoFetchedEvent execute() throws Exception {
                // Only the path and query values are signed; the multipart photos are not part of
                // the signature.
                Query q = query("/sites/" + schema + "/" + site + "/photos");
                // The event carries getPhotos of the answer.
                return new PostSitePhotoFetchedEvent(restClientProxy.postSitePhotos(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature, photos).getPhotos());
            }
        }, callback);
    }

    /**
     * The site comes before the schema.
     */
    public void postSitePhotoMeta(CacheStrategy strategy, final String site, final String schema, final String photoKey, final PhotoMetaRequest photoMetaRequest,
                                  CacheCallback<PostSitePhotoMetaFetchedEvent> callback) {
        cacheManager.execute("postSitePhotoMeta" + schema + site + photoKey, strategy, PostSitePhotoMetaFetchedEvent.class, new AsyncExecutor<PostSitePhotoMetaFetchedEvent>() {
            @Override
            public PostSitePhotoMetaFetchedEvent execute() throws Exception {
                // Example: schema "s1", site "42", photo "p1" sign "/sites/s1/42/photos/p1/meta".
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey + "/meta");
                // The event carries getPhoto of the answer.
                return new PostSitePhotoMetaFetchedEvent(restClientProxy.postSitePhotosMeta(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature,
                        photoMetaRequest).getPhoto());
            }
        }, callback);
    }

    /**
     * Moves a site photo to a competitor. The order is site, photo, schema.
     */
    public void postSitePhotoTransfer(CacheStrategy strategy, final String site, final String photoKey, final String schema, final CompetitorPhotoRequest competitorPhotoRequest,
                                      CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSitePhotoTransfer" + schema + site + photoKey, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Transfer path, e.g. "/sites/s1/42/photos/p1/transfer"; the
                // CompetitorPhotoRequest body is not signed.
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey + "/transfer");
                return new ResponseFetchedEvent(restClientProxy.postSitePhotoTransfer(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature,
                        competitorPhotoRequest));
            }
        }, callback);
    }

    public void postSitePhotoEdit(CacheStrategy strategy, final String schema, final String site, final String photoKey, final PhotoEditRequest photoEditRequest,
                                  CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSitePhotoEdit" + schema + site + photoKey, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Same signed path as retrievePhoto and deletePhoto; the edit is carried by the
                // PhotoEditRequest body.
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey);
                return new ResponseFetchedEvent(restClientProxy.postSitePhotoEdit(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature,
                        photoEditRequest));
            }
        }, callback);
    }

    /**
     * Makes the photo the favorite of the site.
     */
    public void postSitePhotoBookmark(CacheStrategy strategy, final String schema, final String site, final String photoKey, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSitePhotoBookmark" + schema + site + photoKey, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The "/fav" segment selects the bookmark; the call sends no body.
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey + "/fav");
                return new ResponseFetchedEvent(restClientProxy.postSitePhotosBookmark(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    public void deletePhoto(CacheStrategy strategy, final String schema, final String site, final String photoKey, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deletePhoto" + schema + site + photoKey, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                Query q = query("/sites/" + schema + "/" + site + "/photos/" + photoKey);
                // The proxy takes the photo key before the session values, matching its position
                // in the path.
                return new ResponseFetchedEvent(restClientProxy.deleteSitePhoto(schema, site, photoKey, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    // ---------------------------------------------------------------------------------------------
    // Competitors

    public void getCompetitors(CacheStrategy strategy, final String schema, final String site, CacheCallback<CompetitorsFetchedEvent> callback) {
        cacheManager.execute("getCompetitors" + schema + site, strategy, CompetitorsFetchedEvent.class, new AsyncExecutor<CompetitorsFetchedEvent>() {
            @Override
            public CompetitorsFetchedEvent execute() throws Exception {
                // Only the data part of the answer goes into the event.
                Query q = query("/sites/" + schema + "/" + site + "/competitors");
                return new CompetitorsFetchedEvent(restClientProxy.getCompetitors(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature).getData());
            }
        }, callback);
    }

    /**
     * Answers the id the server gave the new competitor.
     */
    public void addCompetitor(CacheStrategy strategy, final String schema, final String site, final CompetitorDetailsRequest competitorDetailsRequest,
                              CacheCallback<CompetitorIdFetchedEvent> callback) {
        cacheManager.execute("addCompetitor" + schema + site, strategy, CompetitorIdFetchedEvent.class, new AsyncExecutor<CompetitorIdFetchedEvent>() {
            @Override
            public CompetitorIdFetchedEvent execute() throws Exception {
                // Adding signs the same path as listing, "/sites/{schema}/{site}/competitors"; the
                // body is not signed.
                Query q = query("/sites/" + schema + "/" + site + "/competitors");
                // getData of the answer is the new competitor's id.
                return new CompetitorIdFetchedEvent(restClientProxy.addCompetitors(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature,
                        competitorDetailsRequest).getData());
            }
        }, callback);
    }

    public void updateCompetitor(CacheStrategy strategy, final String schema, final String site, final String competitorId,
                                 final CompetitorDetailsRequest competitorDetailsRequest, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("updateCompetitor" + schema + site + competitorId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Update, detail and delete all sign
                // "/sites/{schema}/{site}/competitors/{competitorId}".
                Query q = query("/sites/" + schema + "/" + site + "/competitors/" + competitorId);
                return new ResponseFetchedEvent(restClientProxy.updateCompetitors(schema, site, competitorId, q.authToken, q.authUser, q.date, q.key, q.signature,
                        competitorDetailsRequest));
            }
        }, callback);
    }

    public void getCompetitorsDetail(CacheStrategy strategy, final String schema, final String site, final String competitorId,
                                     CacheCallback<CompetitorDetailsFetchedEvent> callback) {
        cacheManager.execute("getCompetitorsDetail" + schema + site + competitorId, strategy, CompetitorDetailsFetchedEvent.class, new AsyncExecutor<CompetitorDetailsFetchedEvent>() {
            @Override
            public CompetitorDetailsFetchedEvent execute() throws Exception {
                Query q = query("/sites/" + schema + "/" + site + "/competitors/" + competitorId);
                // The answer's data is wrapped in a CompetitorDetails before going into the event.
                return new CompetitorDetailsFetchedEvent(new CompetitorDetails(
                        restClientProxy.getCompetitorsDetail(schema, site, competitorId, q.authToken, q.authUser, q.date, q.key, q.signature).getData()));
            }
        }, callback);
    }

    public void deleteCompetitor(CacheStrategy strategy, final String schema, final String site, final String competitorId, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deleteCompetitor" + schema + site + competitorId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The signed path contains competitorId, as in updateCompetitor and
                // getCompetitorsDetail.
                Query q = query("/sites/" + schema + "/" + site + "/competitors/" + competitorId);
                // The competitor id is the last argument of deleteCompetitors.
                return new ResponseFetchedEvent(restClientProxy.deleteCompetitors(schema, site, q.authToken, q.authUser, q.date, q.key, q.signature, competitorId));
            }
        }, callback);
    }

    /**
     * Makes the photo the favorite of the competitor.
     */
    public void postCompetitorPhotoBookmark(CacheStrategy strategy, final String schema, final String site, final String competitor, final String photoKey,
                                            CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postCompetitorPhotoBookmark" + schema + site + competitor + photoKey, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Example: schema "s1", site "42", competitor "7", photo "p1" sign
                // "/sites/s1/42/competitors/7/photos/p1/fav".
                Query q = query("/sites/" + schema + "/" + site + "/competitors/" + competitor + "/photos/" + photoKey + "/fav");
                return new ResponseFetchedEvent(restClientProxy.postCompetitorPhotosBookmark(schema, site, competitor, photoKey, q.authToken, q.authUser, q.date, q.key,
                        q.signature));
            }
        }, callback);
    }

    // ---------------------------------------------------------------------------------------------
    // Site contacts and collaboration

    /**
     * The request comes before the site id.
     */
    public void addOrUpdateSiteContact(CacheStrategy strategy, final String schema, final ContactRequest contactRequest, final String siteId,
                                       CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("addOrUpdateSiteContact" + schema + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The same path serves adding and updating; the ContactRequest body, which is not
                // signed, decides which.
                Query q = query("/sites/" + schema + "/" + siteId + "/contacts");
                return new ResponseFetchedEvent(restClientProxy.addOrUpdateContact(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature, contactRequest));
            }
        }, callback);
    }

    /**
     * The contact's mail comes before the site id.
     */
    public void deleteUsefulContact(CacheStrategy strategy, final String schema, final String mail, final String siteId, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deleteUsefulContact" + schema + siteId + mail, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The mail is part of the path, e.g. "/sites/s1/42/contacts/" followed by the
                // mail, so it is signed with it.
                Query q = query("/sites/" + schema + "/" + siteId + "/contacts/" + mail);
                return new ResponseFetchedEvent(restClientProxy.deleteUsefulContact(schema, siteId, mail, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    /**
     * The groups that share the site, in the user's schema.
     */
    public void retrieveSiteCollaboration(CacheStrategy strategy, final String siteId, CacheCallback<GroupsFetchedEvent> callback) {
        cacheManager.execute("retrieveSiteCollaboration" + siteId, strategy, GroupsFetchedEvent.class, new AsyncExecutor<GroupsFetchedEvent>() {
            @Override
            public GroupsFetchedEvent execute() throws Exception {
                // The schema comes from UserCache, so the key holds only the site id.
                String schema = getUser().getSchema();
                Query q = query("/sites/" + schema + "/" + siteId + "/collaboration");
                // groupConverter parses each group id with Integer.parseInt, so a non-numeric id
                // from the server fails the task.
                return new GroupsFetchedEvent(groupConverter.fromDTO(
                        restClientProxy.getSiteCollaboration(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature).getData()));
            }
        }, callback);
    }

    public void postSiteCollaboration(CacheStrategy strategy, final String schema, final String siteId, final CollaborationRequest collaborationRequest,
                                      CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("postSiteCollaboration" + schema + siteId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // Unlike retrieveSiteCollaboration, this takes the schema as an argument; both
                // sign the same "/collaboration" path.
                Query q = query("/sites/" + schema + "/" + siteId + "/collaboration");
                return new ResponseFetchedEvent(restClientProxy.postSiteCollaboration(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature,
                        collaborationRequest));
            }
        }, callback);
    }

    /**
     * The request comes before the site id. Sent to the user's schema.
     */
    public void sendInstant(CacheStrategy strategy, final InstantRequest instantRequest, final String siteId, CacheCallback<ResultInstantFetchedEvent> callback) {
        cacheManager.execute("sendInstant" + siteId, strategy, ResultInstantFetchedEvent.class, new AsyncExecutor<ResultInstantFetchedEvent>() {
            @Override
            public ResultInstantFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // The InstantRequest body is not signed; the schema comes from UserCache when the
                // task runs.
                Query q = query("/sites/" + schema + "/" + siteId + "/instant");
                return new ResultInstantFetchedEvent(restClientProxy.sendInstant(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature, instantRequest));
            }
        }, callback);
    }

    public void getInstantHistory(CacheStrategy strategy, final String siteId, CacheCallback<ResultInstantHistoryFetchedEvent> callback) {
        cacheManager.execute("getInstantHistory" + siteId, strategy, ResultInstantHistoryFetchedEvent.class, new AsyncExecutor<ResultInstantHistoryFetchedEvent>() {
            @Override
            public ResultInstantHistoryFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // The history path extends the instant path with "/history"; the call sends no
                // body.
                Query q = query("/sites/" + schema + "/" + siteId + "/instant/history");
                return new ResultInstantHistoryFetchedEvent(restClientProxy.getInstantHistory(schema, siteId, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    // ---------------------------------------------------------------------------------------------
    // Collaborators and groups

    public void retrieveCollaborators(CacheStrategy strategy, CacheCallback<CollaboratorsFetchedEvent> callback) {
        cacheManager.execute("retrieveCollaborators", strategy, CollaboratorsFetchedEvent.class, new AsyncExecutor<CollaboratorsFetchedEvent>() {
            @Override
            public CollaboratorsFetchedEvent execute() throws Exception {
                // Collaborator paths have no schema; the answer's data is converted with
                // collaboratorConverter.
                Query q = query("/collaborators");
                return new CollaboratorsFetchedEvent(collaboratorConverter.fromDTO(
                        restClientProxy.getCollaborators(q.authToken, q.authUser, q.date, q.key, q.signature).getData()));
            }
        }, callback);
    }

    public void postCollaborator(CacheStrategy strategy, final CollaboratorRequest collaboratorRequest, CacheCallback<CollaboratorFetchedEvent> callback) {
        cacheManager.execute("postCollaborator", strategy, CollaboratorFetchedEvent.class, new AsyncExecutor<CollaboratorFetchedEvent>() {
            @Override
            public CollaboratorFetchedEvent execute() throws Exception {
                Query q = query("/collaborators");
                // The proxy answer is put in the event without conversion.
                return new CollaboratorFetchedEvent(restClientProxy.postCollaborators(q.authToken, q.authUser, q.date, q.key, q.signature, collaboratorRequest));
            }
        }, callback);
    }

    /**
     * The collaborator is named by its mail.
     */
    public void deleteCollaborator(CacheStrategy strategy, final String collaborator, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deleteCollaborator" + collaborator, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                // The collaborator's mail is part of the signed path, so a change to it changes
                // the signature.
                Query q = query("/collaborators/" + collaborator);
                return new ResponseFetchedEvent(restClientProxy.deleteCollaborator(collaborator, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }

    public void retrieveGroups(CacheStrategy strategy, CacheCallback<GroupsFetchedEvent> callback) {
        cacheManager.execute("retrieveGroups", strategy, GroupsFetchedEvent.class, new AsyncExecutor<GroupsFetchedEvent>() {
            @Override
            public GroupsFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // The schema from UserCache appears in both the signed path and the proxy's
                // arguments.
                Query q = query("/collaborators/" + schema + "/groups");
                return new GroupsFetchedEvent(groupConverter.fromDTO(restClientProxy.getGroups(schema, q.authToken, q.authUser, q.date, q.key, q.signature).getData()));
            }
        }, callback);
    }

    /**
     * The server answers the created group as the first of the list.
     */
    public void addGroup(CacheStrategy strategy, final GroupRequest groupRequest, CacheCallback<GroupsFetchedEvent> callback) {
        cacheManager.execute("addGroup", strategy, GroupsFetchedEvent.class, new AsyncExecutor<GroupsFetchedEvent>() {
            @Override
            public GroupsFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // Adding signs the same path as retrieveGroups; the GroupRequest body is not
                // signed.
                Query q = query("/collaborators/" + schema + "/groups");
                return new GroupsFetchedEvent(groupConverter.fromDTO(
                        restClientProxy.addGroup(schema, q.authToken, q.authUser, q.date, q.key, q.signature, groupRequest).getData()));
            }
        }, callback);
    }

    /**
     * Answers the group with only its id and collaborators filled.
     */
    public void getGroupCollaborators(CacheStrategy strategy, final String groupId, CacheCallback<GroupFetchedEvent> callback) {
        cacheManager.execute("getGroupCollaborators" + groupId, strategy, GroupFetchedEvent.class, new AsyncExecutor<GroupFetchedEvent>() {
            @Override
            public GroupFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // Group paths end with the group id, e.g. schema "s1" and group "12" sign
                // "/collaborators/s1/groups/12".
                Query q = query("/collaborators/" + schema + "/groups/" + groupId);
                // parseInt runs after signing but before the network call, so a non-numeric
                // groupId fails the task without a request being sent; "12" gives a Group with id
                // 12.
                Group group = new Group(Integer.parseInt(groupId));
                group.setCollaborators(collaboratorConverter.fromDTO(
                        restClientProxy.getGroupCollaborators(schema, groupId, q.authToken, q.authUser, q.date, q.key, q.signature).getData()));
                return new GroupFetchedEvent(group);
            }
        }, callback);
    }

    public void putGroupCollaborators(CacheStrategy strategy, final String groupId, final GroupCollaboratorsRequest groupCollaboratorsRequest,
                                      CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("putGroupCollaborators" + groupId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                // Same signed path as getGroupCollaborators; the GroupCollaboratorsRequest body,
                // which is not signed, carries the new members.
                Query q = query("/collaborators/" + schema + "/groups/" + groupId);
                return new ResponseFetchedEvent(restClientProxy.putGroupCollaborators(schema, groupId, q.authToken, q.authUser, q.date, q.key, q.signature,
                        groupCollaboratorsRequest));
            }
        }, callback);
    }

    public void deleteGroup(CacheStrategy strategy, final String groupId, CacheCallback<ResponseFetchedEvent> callback) {
        cacheManager.execute("deleteGroup" + groupId, strategy, ResponseFetchedEvent.class, new AsyncExecutor<ResponseFetchedEvent>() {
            @Override
            public ResponseFetchedEvent execute() throws Exception {
                String schema = getUser().getSchema();
                Query q = query("/collaborators/" + schema + "/groups/" + groupId);
                // Same signed path as the other group calls; only the proxy method differs.
                return new ResponseFetchedEvent(restClientProxy.deleteGroup(schema, groupId, q.authToken, q.authUser, q.date, q.key, q.signature));
            }
        }, callback);
    }
}
