/*
 * Declares the backend's HTTP API as an annotated interface, from which AndroidAnnotations
 * generates RestClient_, the class that builds and sends each request. A call joins the root URL
 * and its path, fills each {name} placeholder from the @Path parameter of the same name, passes
 * through both interceptors, and has its @Body written and its response read by the listed
 * converters. Every method except getManifest, connection, newAccount and resetLogin carries
 * auth_token, auth_user, date, key and signature in the query. Methods marked @RequiresHeader also
 * send the Content-Type value kept by setHeader.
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
import com.obvoro.mygeomarket.core.model.Report;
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
import com.obvoro.mygeomarket.utils.rest.httpconverter.CustomJacksonHttpMessageConverter;
import com.obvoro.mygeomarket.utils.rest.httpconverter.FormWSHttpMessageConverter;
import com.obvoro.mygeomarket.utils.rest.interceptor.CommonHeadersInterceptor;
import com.obvoro.mygeomarket.utils.rest.interceptor.MyAuthInterceptor;
import com.obvoro.mygeomarket.utils.rest.model.Response;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Interceptors run in the listed order on every request, CommonHeadersInterceptor before
 * MyAuthInterceptor. For each body and response, RestTemplate uses the first converter in this
 * array that accepts the Java type and media type, so reordering the converters can change which
 * one handles a given DTO; ByteArrayHttpMessageConverter only deals with byte arrays.
 */
@Rest(rootUrl = "https://app.storemap.example/api", interceptors = {CommonHeadersInterceptor.class, MyAuthInterceptor.class}, converters = {FormWSHttpMessageConverter.class, CustomJacksonHttpMessageConverter.class, ByteArrayHttpMessageConverter.class})
public interface RestClient {
    // The only method with neither path nor query parameters; the response at the bare root path
    // is converted into a ManifestDTO.
    @Get("/")
    ManifestDTO getManifest();

    // Carries no auth_token or auth_user, unlike most calls below. The ConnectionSend body is
    // written by the first converter that accepts it, and the reply is returned as a
    // ResultUserDTO.
    @Post("/log/{mail}?date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    ResultUserDTO connection(@Path String mail, @Path String date, @Path String key, @Path String signature, @Body ConnectionSend connection);

    // Uses the same /log/{mail} path as connection but with the DELETE verb, and adds auth_token
    // and auth_user to the query; no body is sent, so the URL holds the whole request.
    @Delete("/log/{mail}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response disconnect(@Path String mail, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // The {login} segment is filled from the parameter named login, so renaming one without the
    // other breaks the URL expansion.
    @Post("/log/{login}/new_account?date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response newAccount(@Path String login, @Path String date, @Path String key, @Path String signature, @Body AccountRequest newAccount);

    // A POST marked @RequiresHeader that sends no body; the mail, date, key and signature in the
    // URL are the whole request.
    @Post("/log/{mail}/reset_password?date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response resetLogin(@Path String mail, @Path String date, @Path String key, @Path String signature);

    // GET reads the profile as a ResultProfilDTO; postProfil uses this same path with POST to send
    // a ProfilRequest back.
    @Get("/profile?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultProfilDTO getProfil(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Post("/profile?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response postProfil(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body ProfilRequest profil);

    // Sends a SubscriptionRequest body but is not marked @RequiresHeader, so the header kept by
    // setHeader is not added here; the body's content type comes from the converter that writes
    // it.
    @Post("/subscription/subscribe?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response postSubscription(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body SubscriptionRequest subscription);

    // The only call with an extra query value, epsg, placed between key and signature. The order
    // in the template fixes the order in the query string; the order of the Java parameters does
    // not matter because values are bound by name.
    @Get("/wms/commercial_area?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&epsg={epsg}&signature={signature}")
    ResultWMSDTO getWMSURL(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String epsg, @Path String signature);

    @Get("/sites?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultSitesDto getSites(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // GET here and POST in postSiteDetails share this path, so the verb alone picks the operation.
    // Example: schema "a" and site "7" give /sites/a/7 followed by the five query values.
    @Get("/sites/{schema}/{site}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultSiteDetailsDTO getSiteDetails(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Post("/sites/{schema}/{site}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response postSiteDetails(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body SiteRequest downloadSiteDetail);

    // newSite and nameIsAvailable both send a SiteRequest and both return ResultSiteDTO; they
    // differ only in the extra /name segment and in whether @RequiresHeader is present.
    @Post("/sites/{schema}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    ResultSiteDTO newSite(@Path String schema, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body SiteRequest name);

    @Post("/sites/{schema}/name?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultSiteDTO nameIsAvailable(@Path String schema, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body SiteRequest name);

    // Activate and deactivate send no body; the site path and the auth values in the query are the
    // whole request.
    @Post("/sites/{schema}/{site}/activate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response activateSite(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Post("/sites/{schema}/{site}/deactivate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response deactivateSite(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // GET returns a SiteForm model rather than a Result DTO; putSiteForm replaces it on the same
    // path with the PUT verb.
    @Get("/sites/{schema}/{site}/forms?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    SiteForm getSiteForm(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Put("/sites/{schema}/{site}/forms?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response putSiteForm(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body SiteFormRequest siteFormRequest);

    @Get("/sites/{schema}/{site}/documents?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultDocumentsDTO getDocuments(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // The {photo_key} segment selects one photo; the same path is used by postSitePhotoEdit with
    // POST and by deleteSitePhoto with DELETE.
    @Get("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultSitePhotoDTO getPhoto(@Path String schema, @Path String site, @Path String photo_key, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Get("/sites/{schema}/{site}/competitors?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCompetitorsDTO getCompetitors(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // A POST to the collection path adds a competitor and returns a ResultCompetitorIdDTO;
    // updateCompetitors posts the same CompetitorDetailsRequest type to the path that adds a
    // {competitor} segment.
    @Post("/sites/{schema}/{site}/competitors?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCompetitorIdDTO addCompetitors(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body CompetitorDetailsRequest competitorRequest);

    @Post("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response updateCompetitors(@Path String schema, @Path String site, @Path String competitor, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body CompetitorDetailsRequest competitorRequest);

    @Get("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCompetitorDetailsDTO getCompetitorsDetail(@Path String schema, @Path String site, @Path String competitor, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // The competitor argument comes last here but sits third in the path; because placeholders are
    // bound by name, only the names must match, not the positions.
    @Delete("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response deleteCompetitors(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Path String competitor);

    // Same fav action as postSitePhotosBookmark, but nested under a competitor; both send no body.
    @Post("/sites/{schema}/{site}/competitors/{competitor}/photos/{photo_key}/fav?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader({"Content-Type"})
    Response postCompetitorPhotosBookmark(@Path String schema, @Path String site, @Path String competitor, @Path String photo_key, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // generateReport and getReport differ by the /generate segment and by their return models,
    // ReportGenerate and Report.
    @Get("/sites/{schema}/{site}/reports/generate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ReportGenerate generateReport(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Get("/sites/{schema}/{site}/reports?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Report getReport(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // GET and POST share the collaboration path; the POST sends a CollaborationRequest and returns
    // only a Response.
    @Get("/sites/{schema}/{site}/collaboration?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCollaborationGroupDTO getSiteCollaboration(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Post("/sites/{schema}/{site}/collaboration?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response postSiteCollaboration(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body CollaborationRequest collaboration);

    // Collaborator calls are not scoped by schema or site; deleteCollaborator puts the
    // collaborator value in the path and sends no body.
    @Get("/collaborators?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCollaboratorsDTO getCollaborators(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Post("/collaborators?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultCollaboratorDTO postCollaborators(@Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body CollaboratorRequest collaborator);

    @Delete("/collaborators/{collaborator}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response deleteCollaborator(@Path String collaborator, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // get and addGroup issue the same POST to the same path with the same GroupRequest body; they
    // differ only in the type the response is converted into, ResultGroupsDTO or
    // ResultAddGroupDTO.
    @Post("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultGroupsDTO get(@Path String schema, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body GroupRequest group);

    @Post("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultAddGroupDTO addGroup(@Path String schema, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body GroupRequest group);

    // GET of the groups collection. Adding {group} to the path gives one group, on which GET reads
    // its collaborators, PUT replaces them and DELETE removes the group.
    @Get("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultGroupsDTO getGroups(@Path String schema, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Get("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultGroupCollaboratorsDTO getGroupCollaborators(@Path String schema, @Path String group, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Put("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response putGroupCollaborators(@Path String schema, @Path String group, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body GroupCollaboratorsRequest collaboratorsRequest);

    @Delete("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response deleteGroup(@Path String schema, @Path String group, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // The body is an untyped MultiValueMap, so it is written by the first listed converter that
    // can write such a map; callers build the parts themselves, and the Content-Type from
    // setHeader is sent with them.
    @Post("/sites/{schema}/{site}/photos?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader("Content-Type")
    ResultPostSitePhotoDTO postSitePhotos(@Path String schema, @Path String site, 
                                          @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, 
                                          @Path String signature, 
                                          @Body MultiValueMap siteContact);

    // Posts a PhotoMetaRequest to the meta sub-path of one photo; the reply is a
    // SitePhotoResultDTO, a different type from the ResultSitePhotoDTO returned by getPhoto.
    @Post("/sites/{schema}/{site}/photos/{photo_key}/meta?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader("Content-Type")
    SitePhotoResultDTO postSitePhotosMeta(@Path String schema, @Path String site, @Path String photo_key,
                                                   @Path String auth_token, @Path String auth_user, @Path String date, @Path String key,
                                                   @Path String signature,
                                                   @Body PhotoMetaRequest photo);
    // Posts a CompetitorPhotoRequest to the transfer sub-path of a site photo; the parameter name
    // siteContact does not affect the URL, because @Body is never a placeholder.
    @Post("/sites/{schema}/{site}/photos/{photo_key}/transfer?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader("Content-Type")
    Response postSitePhotoTransfer(@Path String schema, @Path String site, @Path String photo_key, 
                                          @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, 
                                          @Path String signature, 
                                          @Body CompetitorPhotoRequest siteContact);
	
    // Same path as getPhoto and deleteSitePhoto, told apart only by the POST verb; the changes
    // travel in the PhotoEditRequest body.
    @Post("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader("Content-Type")
    Response postSitePhotoEdit(@Path String schema, @Path String site, @Path String photo_key, 
                                          @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, 
                                          @Path String signature, 
                                          @Body PhotoEditRequest siteContact);
	
    // PUT adds or updates a contact from the ContactRequest; deleteUsefulContact removes one with
    // {mail} as the last path segment and no body.
    @Put("/sites/{schema}/{site}/contacts?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response addOrUpdateContact(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body ContactRequest siteContact);

    @Delete("/sites/{schema}/{site}/contacts/{mail}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response deleteUsefulContact(@Path String schema, @Path String site, @Path String mail, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    // History is read with GET on /instant/history, while sendInstant uses PUT on /instant and
    // returns a ResultInstantDTO.
    @Get("/sites/{schema}/{site}/instant/history?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultInstantHistoryDTO getInstantHistory(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);

    @Put("/sites/{schema}/{site}/instant?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    ResultInstantDTO sendInstant(@Path String schema, @Path String site, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature, @Body InstantRequest request);
	
    // Marked @RequiresHeader but sends no body; the photo is chosen by {photo_key} alone.
    @Post("/sites/{schema}/{site}/photos/{photo_key}/fav?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    @RequiresHeader("Content-Type")
    Response postSitePhotosBookmark(@Path String schema, @Path String site, @Path String photo_key,
                                          @Path String auth_token, @Path String auth_user, @Path String date, @Path String key,
                                          @Path String signature);
	
    // DELETE of a single site photo, with no body.
    @Delete("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}")
    Response deleteSitePhoto(@Path String schema, @Path String site, @Path String photo_key, @Path String auth_token, @Path String auth_user, @Path String date, @Path String key, @Path String signature);
    // Exposes the RestTemplate that the generated client sends every request through, so changes
    // to its converters, interceptors or request factory apply to all methods above.
    RestTemplate getRestTemplate();

    // The header value sent by every @RequiresHeader method, until set again.
    void setHeader(String name, String value);

    // The root every path above is appended to.
    String getRootUrl();

    // Replaces the root given in @Rest for later calls. Each path above starts with "/", so a root
    // ending in "/" would produce a double slash.
    void setRootUrl(String rootUrl);
}
