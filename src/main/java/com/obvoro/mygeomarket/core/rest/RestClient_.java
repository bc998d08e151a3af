/*
 * Wraps one shared Spring RestTemplate to call a remote API, with one method per endpoint under a
 * settable root URL. Each call appends a path and query template to rootUrl and fills a map of
 * placeholder values. RestTemplate.exchange then expands the template and passes the request
 * through the configured interceptors and converters. It decodes the response body into the named
 * result type. Apart from getManifest, every call carries date, key and signature query values,
 * and all but three of those also carry auth_token and auth_user; callers supply all of them as
 * parameters, since nothing here derives them. Some calls that send a body take Content-Type from
 * a header map that setHeader must fill first, while the rest leave the content type to whichever
 * converter accepts the body.
 */
package com.obvoro.mygeomarket.core.rest;

import android.content.Context;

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
import com.obvoro.mygeomarket.utils.rest.interceptor.CommonHeadersInterceptor_;
import com.obvoro.mygeomarket.utils.rest.interceptor.MyAuthInterceptor_;
import com.obvoro.mygeomarket.utils.rest.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Holds three pieces of mutable state that every call shares: the RestTemplate, the header map and
 * rootUrl. Changing any of them through the setters or through getRestTemplate affects every
 * request made after that point, not just the next one. Every endpoint parameter is a plain
 * String, so arguments passed in the wrong position still compile and only show up as a wrong URL
 * or a rejected request.
 */
public final class RestClient_ implements RestClient {

	// The org.springframework.web.client.RestTemplate handling HTTP requests.
	private RestTemplate restTemplate;
   
	// The available headers for consume/produce Json for example.
	private HashMap<String, String> availableHeaders;
	// The root url of the server we communicate with
    private String rootUrl = "https://app.example/api";

	/**
	 * Builds the template and its pipeline once per client. The Context is passed only to the two
	 * interceptor factories; this class keeps no field of its own that refers to it.
	 */
	public RestClient_(Context context) {
        // Create a new RestTemplate instance
        restTemplate = new RestTemplate();
        
        // Add the message converter for Json Jackson to manage request & response.
        restTemplate.getMessageConverters().clear();
        // RestTemplate asks its converters in list order and uses the first one that can write a
        // given body type, or read a given response type, with the media type in play. This order
        // therefore decides which converter wins when more than one could handle a type. The
        // clear() just above removes the template's defaults, so only these three are ever asked.
        restTemplate.getMessageConverters().add(new FormWSHttpMessageConverter());
		restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
        //used to accept responses as bytes
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        
        //Add the credential headers interceptor to manage authentication on the request
		restTemplate.setInterceptors(new ArrayList());
		// Interceptors wrap each request in list order, so the common-headers interceptor runs
		// before the auth interceptor on every call. This includes the GET and DELETE calls that
		// pass no entity and so get their headers only from here. A fresh list is set first, so
		// these two are the only interceptors.
		restTemplate.getInterceptors().add(CommonHeadersInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(MyAuthInterceptor_.getInstance_(context));

		// Every method that builds its own HttpHeaders reads Content-Type from this map at call
		// time. setHeader fills it.
		availableHeaders = new HashMap<String, String>();
	}

	/**
	 * get the restTemplate used to send request
	 * @return the restTemplate
	 */
	public RestTemplate getRestTemplate() {
		// Returns the live template, not a copy, so converters, interceptors or an error handler
		// changed through it apply to every later call of this client.
		return restTemplate;
	}

	/**
	 * Stores a header value by name; a second call with the same name replaces the earlier value.
	 * The methods here read only the Content-Type entry, and they read it at call time, so it must
	 * be set before any of them run. Otherwise HashMap.get returns null for that lookup.
	 */
	public void setHeader(String name, String value) {
		availableHeaders.put(name, value);
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public ManifestDTO getManifest() {
        String url = rootUrl.concat("/");
        ResponseEntity<ManifestDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ManifestDTO.class);
        // getBody is null when the server answers with no body. A 4xx or 5xx status never reaches
        // this line, because the template's default error handler, which the constructor leaves in
        // place, makes exchange throw first. The same holds for every method below.
        return response.getBody();
    }

	/**
	 * RestTemplate fills each {name} placeholder from the map entry with the same key, so the
	 * order of the puts does not matter and unused entries are ignored. A placeholder with no
	 * entry makes expansion throw before anything is sent. For example, auth_user 'u1' and date
	 * 'd' give '/profile?auth_token=…&auth_user=u1&date=d&key=…&signature=…'.
	 */
	public ResultProfilDTO getProfil(String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("key", key);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        String url = rootUrl.concat("/profile?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultProfilDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultProfilDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Sends the same five query values as getProfil, with no path placeholders, to '/sites'.
	 */
	public ResultSitesDto getSites(String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("key", key);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        String url = rootUrl.concat("/sites?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultSitesDto> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultSitesDto.class,urlVariables);
        return response.getBody();
    }

	public ResultSiteDetailsDTO getSiteDetails(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultSiteDetailsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultSiteDetailsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Reads from the same URL that putSiteForm writes with PUT; the verb alone separates the two.
	 */
	public SiteForm getSiteForm(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/forms?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<SiteForm> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, SiteForm.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Targets '/instant/history' under the site, one level below the '/instant' URL that
	 * sendInstant PUTs to.
	 */
	public ResultInstantHistoryDTO getInstantHistory(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/instant/history?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultInstantHistoryDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultInstantHistoryDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * GET counterpart of postSiteCollaboration on the same URL; the two differ only in verb, body
	 * and result type.
	 */
	public ResultCollaborationGroupDTO getSiteCollaboration(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/collaboration?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCollaborationGroupDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultCollaborationGroupDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Has only a schema placeholder, with no site. addGroup and get POST to this same URL, while
	 * this call sends no body.
	 */
	public ResultGroupsDTO getGroups(String schema,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultGroupsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultGroupsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The group value fills the last path segment. putGroupCollaborators and deleteGroup use this
	 * same URL with PUT and DELETE.
	 */
	public ResultGroupCollaboratorsDTO getGroupCollaborators(String schema,String group,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        urlVariables.put("group", group);
        String url = rootUrl.concat("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultGroupCollaboratorsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultGroupCollaboratorsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Has no schema in the path, unlike the group calls. postCollaborators POSTs to this same URL.
	 */
	public ResultCollaboratorsDTO getCollaborators(String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/collaborators?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCollaboratorsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultCollaboratorsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Lists competitors for one site. addCompetitors POSTs to this same URL.
	 */
	public ResultCompetitorsDTO getCompetitors(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCompetitorsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultCompetitorsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The competitor value becomes the last path segment. updateCompetitors (POST) and
	 * deleteCompetitors (DELETE) share this URL.
	 */
	public ResultCompetitorDetailsDTO getCompetitorsDetail(String schema,String site,String competitor,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("competitor", competitor);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCompetitorDetailsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultCompetitorDetailsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Plain GET of the site's reports path, decoded into Report.
	 */
	public Report getReport(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/reports?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Report> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, Report.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Also a GET with no body. It differs from getReport only by the extra '/generate' path
	 * segment and by decoding into ReportGenerate.
	 */
	public ReportGenerate generateReport(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/reports/generate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ReportGenerate> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ReportGenerate.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Same shape as getReport, with a '/documents' path segment and its own result type.
	 */
	public ResultDocumentsDTO getDocuments(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/documents?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultDocumentsDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultDocumentsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * photo_key fills the last path segment. postSitePhotoEdit (POST) and deleteSitePhoto (DELETE)
	 * use this same URL.
	 */
	public ResultSitePhotoDTO getPhoto(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultSitePhotoDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultSitePhotoDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Adds epsg as a sixth query value, placed between key and signature in both the template and
	 * the parameter list. A caller must pass key, then epsg, then signature; swapping two of these
	 * Strings still compiles.
	 */
	public ResultWMSDTO getWMSURL(String auth_token,String auth_user,String date,String key,String epsg,String signature) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("epsg", epsg);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/wms/commercial_area?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&epsg={epsg}&signature={signature}");
        ResponseEntity<ResultWMSDTO> response = restTemplate.exchange(url,
        		HttpMethod.GET,null, ResultWMSDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * One of the three calls whose query carries no auth_token or auth_user, only date, key and
	 * signature, with mail in the path. The body is sent under the Content-Type stored by
	 * setHeader. If no converter in the list can write ConnectionSend with that media type,
	 * exchange throws before sending.
	 */
	public ResultUserDTO connection(String mail,String date,String key,String signature,final ConnectionSend sendObject) {
		HttpHeaders headers = new HttpHeaders();
		// The lookup happens on each call, so a later setHeader change takes effect here without
		// rebuilding the client.
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("mail", mail);
        urlVariables.put("signature", signature);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/log/{mail}?date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultUserDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultUserDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Same shape as connection, except the path value is named login and the URL gains
	 * '/new_account'.
	 */
	public Response newAccount(String login,String date,String key,String signature,final AccountRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("login", login);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/log/{login}/new_account?date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The entity is an empty form map that carries only the explicit Content-Type. So the
	 * request's whole payload is the mail in the path plus the query values. The converter asked
	 * to write it must accept a MultiValueMap with that media type.
	 */
	public Response resetLogin(String mail,String date,String key,String signature) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));
		MultiValueMap<String, String> bodyParms = new LinkedMultiValueMap<String, String>();
		HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(bodyParms,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("mail", mail);
        urlVariables.put("signature", signature);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/log/{mail}/reset_password?date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POST counterpart of getProfil on the identical URL. The body goes out under the Content-Type
	 * from setHeader.
	 */
	public Response postProfil(String auth_token,String auth_user,String date,String key,String signature,final ProfilRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/profile?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POSTs to the schema-level '/sites/{schema}' path, with no site placeholder. It decodes into
	 * the same ResultSiteDTO type as nameIsAvailable, though the two paths differ.
	 */
	public ResultSiteDTO newSite(String schema,String auth_token,String auth_user,String date,String key,String signature,final SiteRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultSiteDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultSiteDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Sends an empty form body with the stored Content-Type, so the action rests on the path and
	 * query alone. deactivateSite differs only in its last path segment.
	 */
	public Response activateSite(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));
		MultiValueMap<String, String> bodyParms = new LinkedMultiValueMap<String, String>();
		HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(bodyParms,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/activate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Mirror of activateSite, posting an empty form body to '/deactivate' instead of '/activate'.
	 */
	public Response deactivateSite(String schema,String site,String auth_token,String auth_user,String date,String key,String signature) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));
		MultiValueMap<String, String> bodyParms = new LinkedMultiValueMap<String, String>();
		HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(bodyParms,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/deactivate?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Unlike the calls above, this one builds its entity without headers. Its Content-Type is
	 * therefore set by the first converter, in list order, that can write SiteRequest, not by
	 * setHeader. Every call that wraps sendObject alone behaves the same way.
	 */
	public Response postSiteDetails(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final SiteRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POSTs a SiteRequest to '/sites/{schema}/name' and reads back a ResultSiteDTO. Its content
	 * type comes from the converter, not from setHeader.
	 */
	public ResultSiteDTO nameIsAvailable(String schema,String auth_token,String auth_user,String date,String key,String signature,final SiteRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/name?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultSiteDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultSiteDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Writes to the URL that getSiteCollaboration reads. The body's content type is chosen by the
	 * converter that accepts CollaborationRequest.
	 */
	public Response postSiteCollaboration(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final CollaborationRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/collaboration?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POSTs a GroupRequest to the groups URL of a schema and decodes the answer into
	 * ResultAddGroupDTO.
	 */
	public ResultAddGroupDTO addGroup(String schema,String auth_token,String auth_user,String date,String key,String signature,final GroupRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultAddGroupDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultAddGroupDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Uses the same verb, URL and body type as addGroup. Only the class the response is decoded
	 * into differs: ResultGroupsDTO here, ResultAddGroupDTO there.
	 */
	public ResultGroupsDTO get(String schema,String auth_token,String auth_user,String date,String key,String signature,final GroupRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/collaborators/{schema}/groups?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultGroupsDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultGroupsDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POSTs to the schema-less '/collaborators' URL, which getCollaborators reads with GET.
	 */
	public ResultCollaboratorDTO postCollaborators(String auth_token,String auth_user,String date,String key,String signature,final CollaboratorRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/collaborators?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCollaboratorDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultCollaboratorDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Creates a competitor under a site by POSTing to the list URL that getCompetitors reads. The
	 * result type carries back what the server returns for the new competitor.
	 */
	public ResultCompetitorIdDTO addCompetitors(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final CompetitorDetailsRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultCompetitorIdDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultCompetitorIdDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Updates with POST, not PUT, on the per-competitor URL that getCompetitorsDetail reads.
	 */
	public Response updateCompetitors(String schema,String site,String competitor,String auth_token,String auth_user,String date,String key,String signature,final CompetitorDetailsRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("competitor", competitor);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The deepest path here, with four placeholders. For example, schema 's1', site '42',
	 * competitor 'c7' and photo_key 'p3' give '/sites/s1/42/competitors/c7/photos/p3/fav?…'. The
	 * body is an empty form sent with the stored Content-Type.
	 */
	public Response postCompetitorPhotosBookmark(String schema,String site,String competitor,String photo_key,String auth_token,String auth_user,String date,String key,String signature) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));
		MultiValueMap<String, String> bodyParms = new LinkedMultiValueMap<String, String>();
		HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(bodyParms,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("competitor", competitor);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors/{competitor}/photos/{photo_key}/fav?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The caller builds the form parts; formData is a raw MultiValueMap, so the compiler checks
	 * nothing about the part types. The Content-Type comes from setHeader, so it must name a media
	 * type that one of the three converters can write for a MultiValueMap.
	 */
	public ResultPostSitePhotoDTO postSitePhotos(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,MultiValueMap formData) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(formData,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultPostSitePhotoDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, ResultPostSitePhotoDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Sends PhotoMetaRequest under the stored Content-Type to the photo's '/meta' URL, and decodes
	 * into SitePhotoResultDTO.
	 */
	public SitePhotoResultDTO postSitePhotosMeta(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature,final PhotoMetaRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}/meta?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<SitePhotoResultDTO> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, SitePhotoResultDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Site-level version of postCompetitorPhotosBookmark, with no competitor segment. It also
	 * sends an empty form body under the stored Content-Type.
	 */
	public Response postSitePhotosBookmark(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));
		MultiValueMap<String, String> bodyParms = new LinkedMultiValueMap<String, String>();
		HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(bodyParms,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}/fav?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * POSTs a PhotoEditRequest to the photo URL that getPhoto reads and deleteSitePhoto deletes.
	 * Its Content-Type comes from setHeader, unlike the converter-chosen calls.
	 */
	public Response postSitePhotoEdit(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature,final PhotoEditRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Sends a CompetitorPhotoRequest to the photo's '/transfer' URL under the stored Content-Type.
	 */
	public Response postSitePhotoTransfer(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature,final CompetitorPhotoRequest sendObject) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", availableHeaders.get("Content-Type"));

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject,headers);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}/transfer?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Has no schema or site placeholder. The body's content type is chosen by the converter that
	 * accepts SubscriptionRequest.
	 */
	public Response postSubscription(String auth_token,String auth_user,String date,String key,String signature,final SubscriptionRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/subscription/subscribe?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.POST,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * PUT counterpart of getSiteForm on the same URL. The content type is chosen by the converter,
	 * not by setHeader.
	 */
	public Response putSiteForm(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final SiteFormRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/forms?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.PUT,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * PUTs a ContactRequest to the site's contacts URL. deleteUsefulContact removes a single entry
	 * under '/contacts/{mail}'.
	 */
	public Response addOrUpdateContact(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final ContactRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/contacts?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.PUT,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * PUT to the site's '/instant' URL, decoded into ResultInstantDTO. getInstantHistory reads the
	 * history one segment deeper.
	 */
	public ResultInstantDTO sendInstant(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,final InstantRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/instant?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<ResultInstantDTO> response = restTemplate.exchange(url,
        		HttpMethod.PUT,entity, ResultInstantDTO.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Replaces data on the group URL that getGroupCollaborators reads and deleteGroup deletes.
	 */
	public Response putGroupCollaborators(String schema,String group,String auth_token,String auth_user,String date,String key,String signature,final GroupCollaboratorsRequest sendObject) {

		HttpEntity<Object> entity = new HttpEntity<Object>(sendObject);
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        urlVariables.put("group", group);
        String url = rootUrl.concat("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.PUT,entity, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Uses the same '/log/{mail}' path that connection POSTs to, but with DELETE, no body, and the
	 * auth values added to the query.
	 */
	public Response disconnect(String mail,String auth_token,String auth_user,String date,String key,String signature) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("mail", mail);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/log/{mail}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        // A null entity means no body and no per-call headers, so only the interceptors' headers
        // go out.
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * Adds a mail segment under the site's contacts path, so three path placeholders are filled.
	 */
	public Response deleteUsefulContact(String schema,String site,String mail,String auth_token,String auth_user,String date,String key,String signature) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("mail", mail);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/contacts/{mail}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * DELETE on the per-group URL, sending no body.
	 */
	public Response deleteGroup(String schema,String group,String auth_token,String auth_user,String date,String key,String signature) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        urlVariables.put("group", group);
        String url = rootUrl.concat("/collaborators/{schema}/groups/{group}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The collaborator value is the only path placeholder, directly under '/collaborators'. There
	 * is no schema.
	 */
	public Response deleteCollaborator(String collaborator,String auth_token,String auth_user,String date,String key,String signature) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("date", date);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        urlVariables.put("collaborator", collaborator);
        String url = rootUrl.concat("/collaborators/{collaborator}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * The competitor argument comes last here, after signature, while updateCompetitors takes it
	 * before auth_token. Because every parameter is a String, passing them in the other method's
	 * order still compiles but puts the wrong values in the URL.
	 */
	public Response deleteCompetitors(String schema,String site,String auth_token,String auth_user,String date,String key,String signature,String competitor) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("competitor", competitor);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/competitors/{competitor}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }

	/**
	 * DELETE on the same photo URL that getPhoto and postSitePhotoEdit use, sending no body.
	 */
	public Response deleteSitePhoto(String schema,String site,String photo_key,String auth_token,String auth_user,String date,String key,String signature) {
		HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("schema", schema);
        urlVariables.put("date", date);
        urlVariables.put("site", site);
        urlVariables.put("signature", signature);
        urlVariables.put("auth_user", auth_user);
        urlVariables.put("photo_key", photo_key);
        urlVariables.put("auth_token", auth_token);
        urlVariables.put("key", key);
        String url = rootUrl.concat("/sites/{schema}/{site}/photos/{photo_key}?auth_token={auth_token}&auth_user={auth_user}&date={date}&key={key}&signature={signature}");
        ResponseEntity<Response> response = restTemplate.exchange(url,
        		HttpMethod.DELETE,null, Response.class,urlVariables);
        return response.getBody();
    }
}
