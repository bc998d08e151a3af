/*
 * Checks the REST and cache layer directly, below the screens. A CacheManager runs on the calling
 * thread and is driven by a counting fetcher, so each strategy's reads, writes and callbacks can
 * be checked right after execute returns. A loopback HttpServer gives fixed answers per path and
 * records the query, so the proxy's error mapping and the request signing can be checked. The
 * converter test instead relies on the AppDriver it creates. Tests that change the API root, the
 * cached user or the WMS singleton stop the server and restore shared state before asserting.
 */
package com.obvoro.mygeomarket;

import android.app.Application;

import com.google.android.gms.maps.model.Tile;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.ManifestFetchedEvent;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.event.SitesFetchedEvent;
import com.obvoro.mygeomarket.core.event.UserFetchedEvent;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.rest.RestClientProxy;
import com.obvoro.mygeomarket.core.rest.RestClientProxy_;
import com.obvoro.mygeomarket.core.wms.TranslucentUrlTileProvider;
import com.obvoro.mygeomarket.core.wms.WMS;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.SizeBytesUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;
import com.obvoro.mygeomarket.utils.rest.exception.RestException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.springframework.web.client.HttpServerErrorException;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the REST and core layer the jobs rest on: cache strategies, error mapping, signing, converters. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Shared by every test; the cache, settings and user cache below all read and write through
     * this context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what a CacheCallback is handed. */
    private static class Got<E extends CacheableEvent> implements CacheManager.CacheCallback<E> {
        /**
         * Every delivery is kept in order, so a strategy that answers twice (cached, then fetched)
         * can be checked with both results.
         */
        final List<E> data = new ArrayList<>();
        /**
         * Parallel to data: index i holds the cached flag passed with data.get(i).
         */
        final List<Boolean> fromCache = new ArrayList<>();
        boolean failed;
        Exception error;
        /**
         * Count of one: the first callback of either kind releases await, and later deliveries are
         * still recorded.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onRetrieveData(E event, boolean cached) {
            data.add(event);
            fromCache.add(cached);
            done.countDown();
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            failed = true;
            error = e;
            done.countDown();
        }

        E await() throws InterruptedException {
            // Fails the test if neither callback arrives within 20 seconds; with the synchronous
            // CacheManager, the callbacks have already run by the time this is reached.
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
            // Only the first delivery is returned; null means only the failure callback ran.
            return data.isEmpty() ? null : data.get(0);
        }
    }

    /** Answers each call with the next manifest, numbered by its url, and counts the calls. */
    private static class Fetch implements CacheManager.AsyncExecutor<ManifestFetchedEvent> {
        /**
         * Counts every call, including those that throw or return null.
         */
        int calls;
        boolean fail;
        boolean empty;

        @Override
        public ManifestFetchedEvent execute() throws Exception {
            // Incremented before the fail check, so the url "fresh" + calls tells which call
            // produced a stored copy, e.g. "fresh3" for the third.
            calls++;
            if (fail) {
                throw new IllegalStateException("offline");
            }
            // A null event models a fetch that succeeds but brings nothing.
            return empty ? null : new ManifestFetchedEvent(new Manifest(null, null, null, null, null, null, "fresh" + calls));
        }
    }

    private static String url(ManifestFetchedEvent event) {
        return event.getManifest().getUrl();
    }

    /** A CacheManager running on the calling thread (the base class, not the background _ one), on a fresh SnappyDB folder. */
    private CacheManager cache() throws Exception {
        // Built directly rather than through the generated subclass, so execute runs its work and
        // callbacks on the test thread.
        CacheManager cacheManager = new CacheManager();
        // The private context field is otherwise left empty when the class is constructed by hand,
        // so it is set by reflection before any execute call.
        Field context = CacheManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(cacheManager, app);
        return cacheManager;
    }

    @Test
    public void cacheStrategiesReadWriteAndCallBackAsDocumented() throws Exception {
        CacheManager cache = cache();
        Date now = new Date();
        Fetch fetch = new Fetch();

        // NO_CACHE: fetched, handed over, not stored.
        Got<ManifestFetchedEvent> got = new Got<>();
        // The date passed is the clock the strategies compare stored copies against.
        cache.execute("k", CacheStrategy.NO_CACHE, ManifestFetchedEvent.class, fetch, got, now);
        assertEquals("fresh1", url(got.await()));
        assertFalse(cache.exists("k"));

        // NO_CACHE_BUT_SAVED: not read, but stored.
        got = new Got<>();
        cache.execute("k", CacheStrategy.NO_CACHE_BUT_SAVED, ManifestFetchedEvent.class, fetch, got, now);
        assertEquals("fresh2", url(got.await()));
        assertEquals("fresh2", url(cache.get("k", ManifestFetchedEvent.class)));

        // CACHE_THEN_ASYNC: the stored copy (marked cached), then the fetch, which replaces it.
        got = new Got<>();
        cache.execute("k", CacheStrategy.CACHE_THEN_ASYNC, ManifestFetchedEvent.class, fetch, got, now);
        // No await here: both deliveries have already happened because the manager runs
        // synchronously.
        assertEquals(2, got.data.size());
        assertEquals("fresh2", url(got.data.get(0)));
        assertTrue(got.fromCache.get(0) && got.data.get(0).wasCached());
        assertEquals("fresh3", url(got.data.get(1)));
        assertFalse(got.fromCache.get(1));
        assertEquals("fresh3", url(cache.get("k", ManifestFetchedEvent.class)));

        // ASYNC_IF_NEEDED: a copy of 10 minutes is fresh (no fetch), one of 11 is not delivered and is fetched again.
        got = new Got<>();
        // 10 min 59 s after the copy was stored: still fresh, so the call count stays at 3 and the
        // stored fresh3 is delivered.
        cache.execute("k", CacheStrategy.ASYNC_IF_NEEDED, ManifestFetchedEvent.class, fetch, got, new Date(now.getTime() + 10 * 60000 + 59000));
        assertEquals(3, fetch.calls);
        assertEquals("fresh3", url(got.await()));
        got = new Got<>();
        // 11 min 1 s after storage: stale, so the fourth fetch runs, and only its result is
        // delivered.
        cache.execute("k", CacheStrategy.ASYNC_IF_NEEDED, ManifestFetchedEvent.class, fetch, got, new Date(now.getTime() + 11 * 60000 + 1000));
        assertEquals(1, got.data.size());
        assertEquals("fresh4", url(got.data.get(0)));
        assertFalse(got.fromCache.get(0));

        // JUST_CACHE: the stored copy only; fetched only where nothing is stored.
        got = new Got<>();
        cache.execute("k", CacheStrategy.JUST_CACHE, ManifestFetchedEvent.class, fetch, got, now);
        assertEquals(1, got.data.size());
        assertEquals("fresh4", url(got.data.get(0)));
        // Still 4: the stored copy answered, so no fetch ran.
        assertEquals(4, fetch.calls);
        got = new Got<>();
        // A key with nothing stored makes JUST_CACHE fetch, giving the fifth result.
        cache.execute("other", CacheStrategy.JUST_CACHE, ManifestFetchedEvent.class, fetch, got, now);
        assertEquals("fresh5", url(got.await()));
    }

    @Test
    public void cacheReportsAFailedOrEmptyFetchUnlessTheCacheAnswered() throws Exception {
        CacheManager cache = cache();
        Fetch fetch = new Fetch();
        fetch.fail = true;
        Got<ManifestFetchedEvent> got = new Got<>();
        cache.execute("f", CacheStrategy.NO_CACHE_BUT_SAVED, ManifestFetchedEvent.class, fetch, got, new Date());
        // A throwing fetch reaches onDataNotRetrieved with the fetcher's own exception, and
        // nothing is stored under the key.
        assertTrue(got.failed && got.error instanceof IllegalStateException);
        assertFalse(cache.exists("f"));

        fetch.fail = false;
        fetch.empty = true;
        got = new Got<>();
        cache.execute("f", CacheStrategy.CACHE_THEN_ASYNC, ManifestFetchedEvent.class, fetch, got, new Date());
        // Nothing stored and a null fetch result: reported as a failure with a null exception.
        assertTrue(got.failed);
        assertNull(got.error);

        fetch.empty = false;
        // Stores a copy under "f" so the next CACHE_THEN_ASYNC call has something to deliver
        // first.
        cache.execute("f", CacheStrategy.NO_CACHE_BUT_SAVED, ManifestFetchedEvent.class, fetch, new Got<ManifestFetchedEvent>(), new Date());
        fetch.empty = true;
        got = new Got<>();
        cache.execute("f", CacheStrategy.CACHE_THEN_ASYNC, ManifestFetchedEvent.class, fetch, got, new Date());
        // The stored copy was delivered, so the later null fetch adds nothing and no failure is
        // reported.
        assertEquals(1, got.data.size());
        assertFalse(got.failed);
    }

    /** A local server giving each path a fixed answer and keeping the last request's headers and query. */
    private static class Local {
        final HttpServer server;
        /**
         * Keyed by the full request path (with /api); each value holds status, body and content
         * type, in that order.
         */
        final Map<String, String[]> answers = new HashMap<>();
        /**
         * Never cleared: each request overwrites the keys it sends, so after a single call it
         * holds exactly that call's parameters.
         */
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        Local() throws Exception {
            // Port 0 lets the system choose a free port; root() reads back the one chosen.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String raw = exchange.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String pair : raw.split("&")) {
                        // The key is kept raw, and the value is URL-decoded as UTF-8, so the
                        // signature and e-mail compare as plain text.
                        query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                    }
                }
                // Only the Content-Type request header is kept.
                headers.put("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                String[] answer = answers.get(exchange.getRequestURI().getPath());
                byte[] body = answer[1].getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", answer[2]);
                // The body length is given up front, so the response is sent with a fixed length.
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }

        String root() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        }

        void answer(String path, int status, String body) {
            // Bodies starting with "{" are served as application/json so the client parses them;
            // anything else as text/plain, which the client can't read as JSON.
            answers.put("/api" + path, new String[]{String.valueOf(status), body, body.startsWith("{") ? "application/json" : "text/plain"});
        }
    }

    @Test
    public void restManagerSignsWithTheCachedUserAndSendsJsonToTheApiRootSetting() throws Exception {
        Local local = new Local();
        local.answer("/profile", 200, "{\"status\":200,\"message\":900}");
        // Points the REST layer at the local server through the stored setting.
        SettingsUtils.setApiRoot(app, local.root());
        // The request is signed with this cached user's login and token.
        UserCache.getInstance(app).setUser(new User("claire.martin@example.com", "Claire", "MARTIN", "Org", "tok-123", "martin"));
        Got<ResponseFetchedEvent> got = new Got<>();
        RestManager_.getInstance_(app).postProfil(CacheStrategy.NO_CACHE, new Profil(), got);
        got.await();
        // The server is stopped and the user removed before asserting, so a failing assertion
        // doesn't leave them behind for later tests.
        local.server.stop(0);
        UserCache.getInstance(app).remove();
        assertFalse(got.failed);

        Map<String, String> q = local.query;
        assertEquals("claire.martin@example.com", q.get("auth_user"));
        assertEquals("tok-123", q.get("auth_token"));
        assertEquals("YOUR_API_KEY", q.get("key"));
        // The canonical string is the lowercased full resource URL, URL-encoded, followed by
        // name:value lines for auth_token, auth_user, date and key in alphabetical order. The date
        // is read back from the request because the client generates it at send time.
        String canonical = URLEncoder.encode((local.root() + "/profile").toLowerCase(), "UTF-8")
                + "\nauth_token:tok-123\nauth_user:claire.martin@example.com\ndate:" + q.get("date") + "\nkey:YOUR_API_KEY";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_SIGNATURE_KEY".getBytes("UTF-8"), "HmacSHA256"));
        // Lowercase hex, two digits per byte, so the 32-byte HMAC-SHA256 gives 64 characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(canonical.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), q.get("signature"));
        // startsWith allows a charset parameter after the media type.
        assertTrue(local.headers.get("Content-Type").startsWith("application/json"));
    }

    @Test
    public void proxyMapsServerErrorsToTheExceptionsTheScreensCheck() throws Exception {
        Local local = new Local();
        SettingsUtils.setApiRoot(app, local.root());
        RestClientProxy proxy = RestClientProxy_.getInstance_(app);

        // A 2xx result whose own status isn't 200: ResponseException; 402/980 asks to subscribe.
        local.answer("/profile", 200, "{\"response\":{\"status\":402,\"message\":980}}");
        Exception e = failure(() -> proxy.getProfil("t", "u", "d", "k", "s"));
        // The HTTP status is 200, but the status nested in the body is 402, so a ResponseException
        // is raised; code 980 makes needSubscribe true.
        assertTrue(e instanceof ResponseException && ConnectionUtils.needSubscribe(e));

        // A bare Response whose status isn't 200: ResponseException carrying its message code.
        local.answer("/log/a@b.c/reset_password", 200, "{\"status\":404,\"message\":902}");
        e = failure(() -> proxy.resetLogin("a@b.c", "d", "k", "s"));
        // Here getStatus yields the message code 902, not the 404 from the body's status field.
        assertEquals(902, ((ResponseException) e).getStatus());

        // A 4xx without a parsable body: a plain RestException with the status's message.
        local.answer("/sites", 404, "no such page");
        // "no such page" is served as text/plain, so no body is parsed; the 404 is mapped to the
        // localized not-found text.
        e = failure(() -> proxy.getSites("t", "u", "d", "k", "s"));
        assertFalse(e instanceof ResponseException);
        assertEquals(app.getString(R.string.rest_errorNotFound), e.getMessage());

        // A 500 passes through as HttpServerErrorException, which the screens report as unexpected.
        local.answer("/collaborators", 500, "boom");
        e = failure(() -> proxy.getCollaborators("t", "u", "d", "k", "s"));
        // A 500 is not wrapped; isError500 recognizes the raw exception.
        assertTrue(ConnectionUtils.isError500(e));
        local.server.stop(0);
    }

    private interface Call {
        Object run() throws Exception;
    }

    /**
     * Returns the exception the call throws; a call that returns normally fails the test with an
     * AssertionError.
     */
    private static Exception failure(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void convertersMapTheServersUserSitesAndSiteDetails() throws Exception {
        // Created first; no Local server is started here, so the connection, site and detail calls
        // below depend on this driver and the data behind it.
        AppDriver driver = new AppDriver();
        RestManager_ manager = RestManager_.getInstance_(app);

        Got<UserFetchedEvent> user = new Got<>();
        manager.connection(CacheStrategy.NO_CACHE, "claire.martin@example.com", "Secret123", user);
        User u = user.await().getUser();
        assertEquals("claire.martin@example.com|Claire|MARTIN|Boulangeries Martin|martin",
                u.getLogin() + "|" + u.getFirstname() + "|" + u.getLastname() + "|" + u.getOrganisation() + "|" + u.getSchema());

        Got<SitesFetchedEvent> sites = new Got<>();
        manager.retrieveSites(CacheStrategy.NO_CACHE, u.getLogin(), u.getAuth_token(), sites);
        SiteList s = null;
        // Keeps the site with id 101; if it is absent, s stays null and the assertion below
        // throws.
        for (SiteList site : sites.await().getSites()) {
            if (site.getId().equals("101")) {
                s = site;
            }
        }
        assertEquals("martin|Boulangerie Rivoli|Paris|FR|4|true|p1|48.8557|2.3561",
                s.getSchema() + "|" + s.getName() + "|" + s.getCity() + "|" + s.getCountry() + "|" + s.getNote() + "|"
                        + s.isBookmark() + "|" + s.getFavorite() + "|" + s.getPosition().latitude + "|" + s.getPosition().longitude);

        Got<SiteDetailsFetchedEvent> details = new Got<>();
        manager.retrieveSiteDetails(CacheStrategy.NO_CACHE, "martin", "101", u.getLogin(), u.getAuth_token(), details);
        SiteDetails d = details.await().getSiteDetails();
        assertEquals("Boulangerie Rivoli|4|2.3561|48.8557|10 Rue de Rivoli|75004|Paris|FR|Marc|LEFEBVRE|Agence Centre Immobilier|+33 1 42 00 00 01|p1|Facade|claire.martin@example.com",
                d.getName() + "|" + d.getNote() + "|" + d.getX() + "|" + d.getY() + "|" + d.getAddress().getAddress1() + "|"
                        + d.getAddress().getPostal_code() + "|" + d.getAddress().getCity() + "|" + d.getAddress().getCountry() + "|"
                        + d.getContacts().get(0).getFirstname() + "|" + d.getContacts().get(0).getLastname() + "|" + d.getContacts().get(0).getName() + "|"
                        + d.getContacts().get(0).getTel() + "|" + d.getPhotos().get(0).getId() + "|" + d.getPhotos().get(0).getName() + "|"
                        + d.getOwner().getMail());

        // The server's refusal of an unknown session reaches the screens as a lost connection.
        Got<ProfilFetchedEvent> profil = new Got<>();
        // An unknown token must come back as an error that isConnectionLost recognizes, not as
        // data.
        manager.retrieveProfil(CacheStrategy.NO_CACHE, u.getLogin(), "not-a-session", profil);
        profil.await();
        assertTrue(ConnectionUtils.isConnectionLost(profil.error));
        driver.stop();
    }

    @Test
    public void sizesAndHoursAreShownInTheirOwnUnits() {
        // 5120 bytes is exactly 5 × 1024, so it is shown as "5 Ko".
        assertEquals("5 Ko", SizeBytesUtils.tinyiestValue(5120));
        // Parsed from the report format "yyyy-MM-dd HH:mm:ss" and shown as day/month/year, then
        // the hour and minute.
        assertEquals("10/01/2024 - 15:30", DateUtils.formatDateWithHour(DateUtils.getDateValueFromReportString("2024-01-10 15:30:00")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapOverlayHasNoTileWithoutAWmsUrlOrAnImage() throws Exception {
        // With no WMS url set, no tile is produced and no request is made.
        WMS.getInstance().setUrl(null);
        assertNull(new TranslucentUrlTileProvider().getTile(1, 1, 2));

        Local local = new Local();
        local.answer("/wms", 200, "ServiceException: layer not found");
        // The url is a format template: width and height as %d and the four bbox bounds as %f,
        // filled in for each tile.
        WMS.getInstance().setUrl(local.root() + "/wms?width=%d&height=%d&bbox=%f,%f,%f,%f");
        Tile tile = new TranslucentUrlTileProvider().getTile(1, 1, 2);
        local.server.stop(0);
        // The WMS singleton is reset before asserting, so other tests don't inherit the local url.
        WMS.getInstance().setUrl(null);
        // The body is a text error rather than an image, so decoding yields no tile.
        assertNull(tile);
    }
}
