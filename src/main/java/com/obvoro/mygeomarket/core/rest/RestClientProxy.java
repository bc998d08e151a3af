/*
 * Wraps the injected RestClient so that each remote call exposed here runs inside a
 * SimpleRestExecutor handed to the inherited execute. Calls that yield a bare Response go one step
 * further through executeResponse, which throws when the status is not 200. The restClient field
 * is state shared by all methods: configureRestClient sets its root URL and JSON Content-Type, and
 * postSitePhotos changes that header for one call and then restores it. Token, user, date, key and
 * signature arrive as parameters and are passed through unchanged; the proxy computes no signing
 * values of its own.
 */
package com.obvoro.mygeomarket.core.rest;

import com.obvoro.mygeomarket.core.ResultCompetitorIdDTO;
import com.obvoro.mygeomarket.core.dto.ManifestDTO;
import com.obvoro.mygeomarket.core.dto.ResultAddGroupDTO;
import com.obvoro.mygeomarket.core.dto.ResultCollaborationGroupDTO;
import com.obvoro.mygeomarket.core.dto.ResultCollaboratorDTO;
import com.obvoro.mygeomarket.core.dto.ResultCollaboratorsDTO;
import com.obvoro.mygeomarket.core.dto.ResultCompetitorDetailsDTO;
import com.obvoro.mygeomarket.core.dto.ResultCompetitorsDTO;
import com.obvoro.mygeomarket.core.dto.ResultDocumentsDTO;
import com.obvoro.mygeomarket.core.dto.ResultGroupCollaboratorsDTO;
import com.obvoro.mygeomarket.core.dto.ResultGroupsDTO;
import com.obvoro.mygeomarket.core.dto.ResultInstantDTO;
import com.obvoro.mygeomarket.core.dto.ResultInstantHistoryDTO;
import com.obvoro.mygeomarket.core.dto.ResultPostSitePhotoDTO;
import com.obvoro.mygeomarket.core.dto.ResultProfilDTO;
import com.obvoro.mygeomarket.core.dto.ResultSiteDTO;
import com.obvoro.mygeomarket.core.dto.ResultSiteDetailsDTO;
import com.obvoro.mygeomarket.core.dto.ResultSitePhotoDTO;
import com.obvoro.mygeomarket.core.dto.ResultSitesDto;
import com.obvoro.mygeomarket.core.dto.ResultUserDTO;
import com.obvoro.mygeomarket.core.dto.ResultWMSDTO;
import com.obvoro.mygeomarket.core.dto.SitePhotoResultDTO;
import com.obvoro.mygeomarket.core.model.ReportGenerate;
import com.obvoro.mygeomarket.core.model.SiteForm;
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
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.rest.AbstractRestClientProxy;
import com.obvoro.mygeomarket.utils.rest.exception.RestException;
import com.obvoro.mygeomarket.utils.rest.model.Response;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Runs every RestClient call through AbstractRestClientProxy.execute, so failures reach the caller as
 * RestException.
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Reads restClient, so it must not be called before restClient is assigned.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        // Gives the base class the client's own RestTemplate rather than a separate one, so both
        // work on the same template.
        return restClient.getRestTemplate();
    }

    /**
     * Also points the client at the API root stored in the settings and gives the
     * {@code @RequiresHeader} calls their JSON Content-Type.
     */
    @Override
    protected void configureRestClient() {
        // The base setup runs first, so whatever it does to the client happens before the root URL
        // and header below are applied and cannot overwrite them.
        super.configureRestClient();
        // The root is read from the settings only when this method runs, so a changed API root in
        // the settings reaches the client only after configureRestClient is called again.
        restClient.setRootUrl(SettingsUtils.getApiRoot(context));
        // This header becomes the default for later calls; postSitePhotos is the one method here
        // that swaps it, and it writes this same value back.
        restClient.setHeader("Content-Type", MediaType.APPLICATION_JSON_VALUE);
    }

    /**
     * The root URL the calls go to, which is also the start of the URL they are signed on.
     */
    public String getRootUrl() {
        // Reads the value straight from the client, so it reflects whatever setRootUrl last stored
        // there.
        return restClient.getRootUrl();
    }

    /**
     * Like execute, and a Response whose status isn't 200 becomes the same ResponseException a
     * failed ResultDTO gives.
     */
    private Response executeResponse(SimpleRestExecutor<Response> executor) throws RestException {
        // Failures raised inside the call itself are handled by execute; the check below only sees
        // a Response that came back normally.
        Response response = execute(executor);
        // A null response skips the check and is returned as null. For example, status 200 is
        // returned to the caller, while 404 or 500 leads to the throw below.
        if (response != null && response.getStatus() != HttpStatus.OK.value()) {
            // The exception is thrown, not returned, so a caller of any Response-returning method
            // below gets a 200 Response, null, or an exception.
            throw buildException(response, 0, null);
        }
        return response;
    }

    /**
     * Takes no token, date, key or signature at all. The ManifestDTO goes through plain execute,
     * so no status check is applied to it here.
     */
    public ManifestDTO getManifest() throws RestException {
        return execute(new SimpleRestExecutor<ManifestDTO>() {
            @Override
            public ManifestDTO execute() {
                return restClient.getManifest();
            }
        });
    }

    /**
     * Has no auth_token or auth_user parameter, unlike the signed-in calls below; the password
     * travels in the ConnectionSend body, and the ResultUserDTO is returned through plain execute.
     */
    public ResultUserDTO connection(final String mail, final String date, final String key, final String signature, final ConnectionSend connection) throws RestException {
        return execute(new SimpleRestExecutor<ResultUserDTO>() {
            @Override
            public ResultUserDTO execute() {
                return restClient.connection(mail, date, key, signature, connection);
            }
        });
    }

    /**
     * Needs the current auth_token and auth_user as well as mail. Because it runs through
     * executeResponse, a returned value means status 200 or a null response.
     */
    public Response disconnect(final String mail, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.disconnect(mail, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Signed with date, key and signature but takes no token. The AccountRequest body is sent as
     * given, and a non-200 reply is thrown rather than returned.
     */
    public Response newAccount(final String login, final String date, final String key, final String signature, final AccountRequest newAccount) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.newAccount(login, date, key, signature, newAccount);
            }
        });
    }

    /**
     * Sends no body and no token, only the mail and the signing values; executeResponse turns a
     * non-200 status into an exception.
     */
    public Response resetLogin(final String mail, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.resetLogin(mail, date, key, signature);
            }
        });
    }

    /**
     * Takes no schema or site, only the token, user and signing values, and returns the
     * ResultProfilDTO through plain execute.
     */
    public ResultProfilDTO getProfil(final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultProfilDTO>() {
            @Override
            public ResultProfilDTO execute() {
                return restClient.getProfil(auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Counterpart of getProfil that sends a ProfilRequest; unlike the read, its Response is
     * checked for status 200.
     */
    public Response postProfil(final String auth_token, final String auth_user, final String date, final String key, final String signature, final ProfilRequest profil) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postProfil(auth_token, auth_user, date, key, signature, profil);
            }
        });
    }

    /**
     * The SubscriptionRequest body is passed as is; a status other than 200 is thrown by
     * executeResponse.
     */
    public Response postSubscription(final String auth_token, final String auth_user, final String date, final String key, final String signature, final SubscriptionRequest subscription) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSubscription(auth_token, auth_user, date, key, signature, subscription);
            }
        });
    }

    /**
     * epsg comes between key and signature, unlike the usual order. All six are Strings, so a
     * caller that passes them in the wrong slots still compiles.
     */
    public ResultWMSDTO getWMSURL(final String auth_token, final String auth_user, final String date, final String key, final String epsg, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultWMSDTO>() {
            @Override
            public ResultWMSDTO execute() {
                return restClient.getWMSURL(auth_token, auth_user, date, key, epsg, signature);
            }
        });
    }

    /**
     * Takes no schema or site and returns the ResultSitesDto through plain execute without a
     * status check.
     */
    public ResultSitesDto getSites(final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultSitesDto>() {
            @Override
            public ResultSitesDto execute() {
                return restClient.getSites(auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * schema and site come before the token and signing values, an order most site-level calls
     * below share.
     */
    public ResultSiteDetailsDTO getSiteDetails(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultSiteDetailsDTO>() {
            @Override
            public ResultSiteDetailsDTO execute() {
                return restClient.getSiteDetails(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Its body is a SiteRequest, the same type newSite and nameIsAvailable take; here the reply is
     * a Response, checked for status 200.
     */
    public Response postSiteDetails(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final SiteRequest downloadSiteDetail) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSiteDetails(schema, site, auth_token, auth_user, date, key, signature, downloadSiteDetail);
            }
        });
    }

    /**
     * Has no site parameter, since it creates one from the SiteRequest body; the ResultSiteDTO
     * returns through plain execute.
     */
    public ResultSiteDTO newSite(final String schema, final String auth_token, final String auth_user, final String date, final String key, final String signature, final SiteRequest name) throws RestException {
        return execute(new SimpleRestExecutor<ResultSiteDTO>() {
            @Override
            public ResultSiteDTO execute() {
                return restClient.newSite(schema, auth_token, auth_user, date, key, signature, name);
            }
        });
    }

    /**
     * Same parameters, body type and return type as newSite; the two differ only in which
     * RestClient method runs, so mixing up the call changes the effect on the server.
     */
    public ResultSiteDTO nameIsAvailable(final String schema, final String auth_token, final String auth_user, final String date, final String key, final String signature, final SiteRequest name) throws RestException {
        return execute(new SimpleRestExecutor<ResultSiteDTO>() {
            @Override
            public ResultSiteDTO execute() {
                return restClient.nameIsAvailable(schema, auth_token, auth_user, date, key, signature, name);
            }
        });
    }

    /**
     * Sends no body, only the path values and signing values; a non-200 status throws.
     */
    public Response activateSite(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.activateSite(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Mirror of activateSite with the same parameters; executeResponse applies the same status
     * rule.
     */
    public Response deactivateSite(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deactivateSite(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Returns the SiteForm model itself rather than a Result DTO, through plain execute.
     */
    public SiteForm getSiteForm(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<SiteForm>() {
            @Override
            public SiteForm execute() {
                return restClient.getSiteForm(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Sends the SiteFormRequest body for the same schema and site that getSiteForm reads; the
     * Response must carry status 200 or an exception is thrown.
     */
    public Response putSiteForm(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final SiteFormRequest siteFormRequest) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.putSiteForm(schema, site, auth_token, auth_user, date, key, signature, siteFormRequest);
            }
        });
    }

    /**
     * Read-only call for one site's documents; the ResultDocumentsDTO goes through plain execute.
     */
    public ResultDocumentsDTO getDocuments(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultDocumentsDTO>() {
            @Override
            public ResultDocumentsDTO execute() {
                return restClient.getDocuments(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * photo_key follows site and comes before the token; the ResultSitePhotoDTO is returned
     * through plain execute.
     */
    public ResultSitePhotoDTO getPhoto(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultSitePhotoDTO>() {
            @Override
            public ResultSitePhotoDTO execute() {
                return restClient.getPhoto(schema, site, photo_key, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Lists a site's competitors as a ResultCompetitorsDTO through plain execute.
     */
    public ResultCompetitorsDTO getCompetitors(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultCompetitorsDTO>() {
            @Override
            public ResultCompetitorsDTO execute() {
                return restClient.getCompetitors(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Returns a ResultCompetitorIdDTO rather than a bare Response, so it goes through plain
     * execute and gets no status-200 test here.
     */
    public ResultCompetitorIdDTO addCompetitors(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final CompetitorDetailsRequest competitorRequest) throws RestException {
        return execute(new SimpleRestExecutor<ResultCompetitorIdDTO>() {
            @Override
            public ResultCompetitorIdDTO execute() {
                return restClient.addCompetitors(schema, site, auth_token, auth_user, date, key, signature, competitorRequest);
            }
        });
    }

    /**
     * competitor comes third, right after site, and the CompetitorDetailsRequest body comes last;
     * the Response is checked for status 200.
     */
    public Response updateCompetitors(final String schema, final String site, final String competitor, final String auth_token, final String auth_user, final String date, final String key, final String signature, final CompetitorDetailsRequest competitorRequest) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.updateCompetitors(schema, site, competitor, auth_token, auth_user, date, key, signature, competitorRequest);
            }
        });
    }

    /**
     * Takes competitor in the same slot as updateCompetitors and returns the
     * ResultCompetitorDetailsDTO through plain execute.
     */
    public ResultCompetitorDetailsDTO getCompetitorsDetail(final String schema, final String site, final String competitor, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultCompetitorDetailsDTO>() {
            @Override
            public ResultCompetitorDetailsDTO execute() {
                return restClient.getCompetitorsDetail(schema, site, competitor, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * competitor comes last here, after signature, unlike updateCompetitors and
     * getCompetitorsDetail; every argument is a String, so a wrong order still compiles.
     */
    public Response deleteCompetitors(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final String competitor) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deleteCompetitors(schema, site, auth_token, auth_user, date, key, signature, competitor);
            }
        });
    }

    /**
     * Carries no body; competitor and photo_key together name the photo, and a non-200 status
     * throws.
     */
    public Response postCompetitorPhotosBookmark(final String schema, final String site, final String competitor, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postCompetitorPhotosBookmark(schema, site, competitor, photo_key, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Returns a ReportGenerate model through plain execute, with no status check here.
     */
    public ReportGenerate generateReport(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ReportGenerate>() {
            @Override
            public ReportGenerate execute() {
                return restClient.generateReport(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }


    /**
     * Reads a site's sharing as a ResultCollaborationGroupDTO through plain execute.
     */
    public ResultCollaborationGroupDTO getSiteCollaboration(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultCollaborationGroupDTO>() {
            @Override
            public ResultCollaborationGroupDTO execute() {
                return restClient.getSiteCollaboration(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Sends the CollaborationRequest of group ids for the site; executeResponse throws unless the
     * status is 200.
     */
    public Response postSiteCollaboration(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final CollaborationRequest collaboration) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSiteCollaboration(schema, site, auth_token, auth_user, date, key, signature, collaboration);
            }
        });
    }

    /**
     * Takes no schema or site and returns a ResultCollaboratorsDTO through plain execute.
     */
    public ResultCollaboratorsDTO getCollaborators(final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultCollaboratorsDTO>() {
            @Override
            public ResultCollaboratorsDTO execute() {
                return restClient.getCollaborators(auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Returns a ResultCollaboratorDTO, not a bare Response, so only plain execute applies.
     */
    public ResultCollaboratorDTO postCollaborators(final String auth_token, final String auth_user, final String date, final String key, final String signature, final CollaboratorRequest collaborator) throws RestException {
        return execute(new SimpleRestExecutor<ResultCollaboratorDTO>() {
            @Override
            public ResultCollaboratorDTO execute() {
                return restClient.postCollaborators(auth_token, auth_user, date, key, signature, collaborator);
            }
        });
    }

    /**
     * collaborator comes first, and there is no schema or site; a non-200 status is thrown.
     */
    public Response deleteCollaborator(final String collaborator, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deleteCollaborator(collaborator, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Takes a schema but no site; the ResultAddGroupDTO is returned through plain execute.
     */
    public ResultAddGroupDTO addGroup(final String schema, final String auth_token, final String auth_user, final String date, final String key, final String signature, final GroupRequest group) throws RestException {
        return execute(new SimpleRestExecutor<ResultAddGroupDTO>() {
            @Override
            public ResultAddGroupDTO execute() {
                return restClient.addGroup(schema, auth_token, auth_user, date, key, signature, group);
            }
        });
    }

    /**
     * Lists the groups of one schema as a ResultGroupsDTO through plain execute.
     */
    public ResultGroupsDTO getGroups(final String schema, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultGroupsDTO>() {
            @Override
            public ResultGroupsDTO execute() {
                return restClient.getGroups(schema, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * group follows schema, and the ResultGroupCollaboratorsDTO comes back through plain execute.
     */
    public ResultGroupCollaboratorsDTO getGroupCollaborators(final String schema, final String group, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultGroupCollaboratorsDTO>() {
            @Override
            public ResultGroupCollaboratorsDTO execute() {
                return restClient.getGroupCollaborators(schema, group, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Sends a GroupCollaboratorsRequest for the group named in the path; the Response must have
     * status 200 or an exception is thrown.
     */
    public Response putGroupCollaborators(final String schema, final String group, final String auth_token, final String auth_user, final String date, final String key, final String signature, final GroupCollaboratorsRequest collaboratorsRequest) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.putGroupCollaborators(schema, group, auth_token, auth_user, date, key, signature, collaboratorsRequest);
            }
        });
    }

    /**
     * Takes the same schema and group as putGroupCollaborators but sends no body; executeResponse
     * applies the status check.
     */
    public Response deleteGroup(final String schema, final String group, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deleteGroup(schema, group, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Sends formData, a MultiValueMap, as a multipart body and returns the ResultPostSitePhotoDTO
     * through plain execute.
     */
    public ResultPostSitePhotoDTO postSitePhotos(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final MultiValueMap<String, Object> formData) throws RestException {
        return execute(new SimpleRestExecutor<ResultPostSitePhotoDTO>() {
            @Override
            public ResultPostSitePhotoDTO execute() {
                // The multipart body needs its own Content-Type; the JSON one is put back after.
                restClient.setHeader("Content-Type", MediaType.MULTIPART_FORM_DATA_VALUE);
                // The header swap happens inside the executor, so it brackets exactly the one
                // client call that execute runs.
                try {
                    return restClient.postSitePhotos(schema, site, auth_token, auth_user, date, key, signature, formData);
                } finally {
                    // Runs in finally, so even when the upload throws, the JSON Content-Type that
                    // configureRestClient set is back in place for the next call on the shared
                    // client.
                    restClient.setHeader("Content-Type", MediaType.APPLICATION_JSON_VALUE);
                }
            }
        });
    }

    /**
     * Sends a PhotoMetaRequest as JSON for the photo named by photo_key and returns a
     * SitePhotoResultDTO through plain execute.
     */
    public SitePhotoResultDTO postSitePhotosMeta(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature, final PhotoMetaRequest photo) throws RestException {
        return execute(new SimpleRestExecutor<SitePhotoResultDTO>() {
            @Override
            public SitePhotoResultDTO execute() {
                return restClient.postSitePhotosMeta(schema, site, photo_key, auth_token, auth_user, date, key, signature, photo);
            }
        });
    }

    /**
     * The body parameter, though named siteContact, is a CompetitorPhotoRequest; a non-200 status
     * throws.
     */
    public Response postSitePhotoTransfer(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature, final CompetitorPhotoRequest siteContact) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSitePhotoTransfer(schema, site, photo_key, auth_token, auth_user, date, key, signature, siteContact);
            }
        });
    }

    /**
     * Its siteContact parameter is a PhotoEditRequest, sent for photo_key; the Response is checked
     * for status 200.
     */
    public Response postSitePhotoEdit(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature, final PhotoEditRequest siteContact) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSitePhotoEdit(schema, site, photo_key, auth_token, auth_user, date, key, signature, siteContact);
            }
        });
    }

    /**
     * One call covers both adding and updating, with the ContactRequest as body; a non-200 status
     * throws.
     */
    public Response addOrUpdateContact(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final ContactRequest siteContact) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.addOrUpdateContact(schema, site, auth_token, auth_user, date, key, signature, siteContact);
            }
        });
    }

    /**
     * The contact is named by mail, placed between site and auth_token; it sends no body.
     */
    public Response deleteUsefulContact(final String schema, final String site, final String mail, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deleteUsefulContact(schema, site, mail, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Read-only history for one site, returned as a ResultInstantHistoryDTO through plain execute.
     */
    public ResultInstantHistoryDTO getInstantHistory(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return execute(new SimpleRestExecutor<ResultInstantHistoryDTO>() {
            @Override
            public ResultInstantHistoryDTO execute() {
                return restClient.getInstantHistory(schema, site, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * The InstantRequest carries the recipient ids; the ResultInstantDTO goes through plain
     * execute without the status test.
     */
    public ResultInstantDTO sendInstant(final String schema, final String site, final String auth_token, final String auth_user, final String date, final String key, final String signature, final InstantRequest request) throws RestException {
        return execute(new SimpleRestExecutor<ResultInstantDTO>() {
            @Override
            public ResultInstantDTO execute() {
                return restClient.sendInstant(schema, site, auth_token, auth_user, date, key, signature, request);
            }
        });
    }

    /**
     * Same parameters as deleteSitePhoto and postSitePhotosBookmark's competitor variant minus
     * competitor; it sends no body, and a non-200 status throws.
     */
    public Response postSitePhotosBookmark(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.postSitePhotosBookmark(schema, site, photo_key, auth_token, auth_user, date, key, signature);
            }
        });
    }

    /**
     * Names the photo by photo_key with no body; executeResponse returns only a 200 Response or
     * null and throws on any other status.
     */
    public Response deleteSitePhoto(final String schema, final String site, final String photo_key, final String auth_token, final String auth_user, final String date, final String key, final String signature) throws RestException {
        return executeResponse(new SimpleRestExecutor<Response>() {
            @Override
            public Response execute() {
                return restClient.deleteSitePhoto(schema, site, photo_key, auth_token, auth_user, date, key, signature);
            }
        });
    }
}
