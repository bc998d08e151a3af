/*
 * Sends Google Analytics events for user actions through one shared tracker that is created on
 * first use. Callers get the object from getInstance and then call a track method. Each track
 * method writes a Logger line, then builds one event from a category, an action and usually a
 * label, mostly taken from the French constants below, and sends it. Site hits also carry custom
 * dimensions 1 to 3 (schema, id, name), and the detailed trackSite adds 4 and 5 for contact and
 * photo counts. Sent hits are stored locally and dispatched in batches on the period set in the
 * constructor.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.User;

public class TrackerCustom {

	/**
	 * Built once in the constructor and used by every hit this object sends.
	 */
	private final Tracker tracker;

	/**
	 * The strings themselves are sent as categories, actions and labels, so editing one changes
	 * the value recorded for every later hit.
	 */
	public static final String CHOOSE_COLLABORATORS = "Choix des collaborateurs";
	public static final String MAP_TYPE = "Type de carte";
	public static final String ZONE_COMMERCIALE = "Zones commerciales";
	public static final String CLICK = "Click";
	public static final String ADD = "Ajout";
	public static final String COMPETITORS = "Liste Concurrents";
	public static final String NB_SITES = "Nombre de sites";
	public static final String NB_COMPETITORS = "Nombre de concurrents";
	public static final String DOWNLOAD_REPORT = "Téléchargement Rapport";
	public static final String SEND_INSTANT = "Envoi Instantané";
	public static final String DOC_MYGEO = "Documents Mygeomarket";
	public static final String CONTACT_MYGEO = "Contact Mygeomarket";
	public static final String FROM_MAP = "Depuis la carte";
	public static final String ADDRESS_BOOK = "Depuis mon carnet d'adresse";
	public static final String NEW_CONTACT = "Nouveau Contact";
	public static final String SITE = "Site";
	public static final String PHOTO = "Photo";
	public static final String SUBSCRIPTION = "Abonnement";
	public static final String SORT = "Tri";

	public static final String SITE_ENABLED = "Sites activé";
	public static final String SITE_DISABLED = "Sites désactivé";
	public static final String ENABLED = "activé";
	public static final String DISABLED = "désactivé";
	public static final String USER_INTERFACE = "Interface utilisateur";
	public static final String ACTION_RUBRIQUE = "Ouverture rubrique";
	public static final String OPEN = "Ouverture";
	public static final String PLAN = "Plan";
	public static final String SATELLITE = "Satellite";
	public static final String MIXTE = "Mixte";
	public static final String CARTE = "Carte";
	public static final String OPEN_DOCUMENT = "Ouverture Document";
	public static final String PHOTO_LIBRARY = "Bibliothèque photo";
	public static final String CAMERA = "Appareil photo";
	public static final String DIAPORAMA = "Diaporama";
	public static final String FAVORITE = "Favorite";
	public static final String PHOTO_DISPLAY = "Affichage des photos";
	public static final String FAILED = "Echoué";
	public static final String NEED_SUBSCRIPTION = "Refus car plus d'Abonnement";
	public static final String CONTACT = "Contact";
	public static final String BEGIN = "Début";
	public static final String DETAIL = "Détail";
	public static final String END = "Fin";
	public static final String FROM_LIST = "Depuis la liste";
	public static final String FROM_CREATION = "Depuis la création d'un site";
	public static final String EDIT = "Edition";
	public static final String GROUP = "Nombre contact moyen par groupe";
	public static final String DEFAULT_SORT = "Tri par défaut";
	public static final String CHRONO_SORT = "Tri Mes sites chronologique";
	public static final String ALL_CHRONO_SORT = "Tri Tous sites chronologique";
	public static final String FAVORITE_SORT = "Tri Favoris";
	public static final String SITE_ENABLED_SORT = "Tri Sites activés";
	public static final String SITE_DISABLED_SORT = "Tri Sites désactivés";

	public static final String DEFAULT_COMPETITOR_SORT = "Tri concurrent par défaut";
	public static final String CHRONO_COMPETITOR_SORT = "Tri chrono concurrent chronologique";
	public static final String ALPHA_COMPETITOR_SORT = "Tri alphabétique concurrent";
	public static final String ALPHA_INVERSED_COMPETITOR_SORT = "Tri alphabétique inversé concurrent";
	public static final String ANTI_CHRONO_COMPETITOR_SORT = "Tri anti chrono concurrent";

	public static final String PROFESION_INFOS = "Infos métiers";
	public static final String CONNECT_WITH_SUBSCRIPTION = "Connexion avec abonnement";
	public static final String CONNECT_WITHOUT_SUBSCRIPTION = "Connexion sans abonnement";
	public static final String CONNECTION_LOST ="Déconnexion multi-compte";
	public static final String FORM = "Infos générales";

	/**
	 * Holds the single shared object; it stays null until the first getInstance call.
	 */
	private static TrackerCustom instance;

	/**
	 * Only the context from the first call is used; later calls return the existing object and
	 * ignore their argument.
	 */
	public static TrackerCustom getInstance(Context c) {
		if (instance == null) {
			instance = new TrackerCustom(c);
		}
		return instance;
	}

	private TrackerCustom(Context ctx) {

		// The tracker and the dispatch period are set only here, so they are configured once for
		// the life of the shared object.
		GoogleAnalytics mGA = GoogleAnalytics.getInstance(ctx);
		// Replace this with own tracker key
		tracker = mGA.newTracker("UA-XXXXXXXX-X");

		// Interval (in seconds) at which locally stored hits are dispatched.
		mGA.setLocalDispatchPeriod(15);
	}

	/**
	 * The label must not be null, since toLowerCase is called on it; for example "Carte" is sent
	 * as action "carte" with label "Ouverture rubrique" under the user-interface category.
	 */
	public void trackRubrique(String label) {
		Logger.info("track rubrique " + label);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(USER_INTERFACE)
				.setAction(label.toLowerCase()).setLabel(ACTION_RUBRIQUE)
				.build());
	}

	/**
	 * Same category as trackRubrique, but the action is passed in unchanged and the label is fixed
	 * to "Ouverture".
	 */
	private void sendOpen(String category) {
		tracker.send(new HitBuilders.EventBuilder(). setCategory(USER_INTERFACE)
				.setAction(category).setLabel(OPEN).build());
	}

	/**
	 * The label is used as both category and label, with the fixed action "Ouverture".
	 */
	public void trackPhoto(String label) {
		Logger.info("track rubrique " + label);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(label)
				.setAction(OPEN)
				.setLabel(label).build());
	}

	public void trackPhotoFavorite() {
		Logger.info("track rubrique Photo Favorite");
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Photo Favorite")
				.setAction(ADD)
				.setLabel(FAVORITE).build());
	}

	/**
	 * Same shape as trackPhoto, but with the action "Click".
	 */
	public void trackNewContact(String label){
		Logger.info("track rubrique " + label);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(label)
				.setAction(CLICK)
				.setLabel(label).build());
	}

	/**
	 * The site must be non-null; its schema, id and name fill dimensions 1, 2 and 3, the same
	 * slots trackReport and trackSite use.
	 */
	public void trackSiteSubAction(String category, String label, SiteDetails site) {
		Logger.info("track rubrique " + category);
		HitBuilders.EventBuilder sitebuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(CLICK)
				.setLabel(label)
				.setCustomDimension(1,site.getSchema())
				.setCustomDimension(2, site.getId())
				.setCustomDimension(3, site.getName());

		tracker.send(sitebuilder.build());
	}

	/**
	 * The label is the user's schema, so u must not be null here, unlike trackGroups and
	 * trackSubscription.
	 */
	public void trackNbSites(String action, User u) {
		String label = u.getSchema();
		Logger.info("track rubrique Nombre de sites");
		HitBuilders.EventBuilder sitebuilder = new HitBuilders.EventBuilder()
				.setCategory(NB_SITES)
				.setAction(action)
				.setLabel(label);

		tracker.send(sitebuilder.build());
	}

	public void trackNbCompetitors(String action, String label) {
		Logger.info("track rubrique Nombre de concurrents");
		HitBuilders.EventBuilder sitebuilder = new HitBuilders.EventBuilder()
				.setCategory(NB_COMPETITORS)
				.setAction(action)
				.setLabel(label);

		tracker.send(sitebuilder.build());
	}

	/**
	 * Category and action are both "Téléchargement Rapport", so only the label tells report
	 * downloads apart; the site must be non-null for dimensions 1 to 3.
	 */
	public void trackReport(String label, SiteDetails site) {
		Logger.info("track rubrique Téléchargement Rapport");
		HitBuilders.EventBuilder sitebuilder = new HitBuilders.EventBuilder()
				.setCategory(DOWNLOAD_REPORT)
				.setAction(DOWNLOAD_REPORT)
				.setLabel(label)
				.setCustomDimension(1,site.getSchema())
				.setCustomDimension(2, site.getId())
				.setCustomDimension(3, site.getName());

		tracker.send(sitebuilder.build());
	}

	public void trackInstant(String action, String label) {
		Logger.info("track rubrique Envoi Instantané");
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(SEND_INSTANT)
				.setAction(action).setLabel(label)
				.build());
	}

	/**
	 * Dimension 2 here holds the collaborator name, whereas site hits put the site id in that
	 * slot.
	 */
	public void trackMygeomarket(String label, String collaborator, String schema, String collaboratorname) {
		Logger.info("track rubrique Documents Mygeomarket");
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(DOC_MYGEO)
				.setAction(label)
				.setLabel(collaborator)
				.setCustomDimension(1,schema)
				.setCustomDimension(2, collaboratorname);
		tracker.send(contactbuilder.build());
	}

	/**
	 * No custom dimensions are set; the three-argument overload adds the site details.
	 */
	public void trackSite(String label, String category) {
		Logger.info("track rubrique Site");
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(SITE)
				.setAction(label)
				.setLabel(category).build());
	}

	public void trackSite(String label, String category, SiteDetails site) {
		Logger.info("track rubrique Site");
		HitBuilders.EventBuilder sitebuilder = new HitBuilders.EventBuilder()
				.setCategory(SITE)
				.setAction(label)
				.setLabel(category)
				.setCustomDimension(1,site.getSchema())
				.setCustomDimension(2, site.getId())
				.setCustomDimension(3, site.getName());

		// Counts are only set when the list exists, so a site with 3 contacts and a null photo
		// list sends dimension 4 as "3" and no dimension 5.
		if (site.getContacts() != null)
			sitebuilder.setCustomDimension(4, String.valueOf(site.getContacts().size()));
		if (site.getPhotos() != null)
			sitebuilder.setCustomDimension(5, String.valueOf(site.getPhotos().size()));

		tracker.send(sitebuilder.build());
	}

	public void trackSort(String action, String label) {
		Logger.info("track rubrique Tri");
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(SORT)
				.setAction(action)
				.setLabel(label);
		tracker.send(contactbuilder.build());
	}

	/**
	 * The event has no label; the action alone names the chosen map type.
	 */
	public void trackMapType(String action) {
		Logger.info("track rubrique Type de carte");
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(MAP_TYPE)
				.setAction(action);
		tracker.send(contactbuilder.build());
	}

	public void trackWMS(String label) {
		Logger.info("track rubrique Zones commerciales");
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(ZONE_COMMERCIALE)
				.setAction(CLICK)
				.setLabel(label);
		tracker.send(contactbuilder.build());
	}

	public void trackDisplayPhoto(String label) {
		Logger.info("track rubrique Affichage des photos");
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(PHOTO_DISPLAY)
				.setAction(CLICK)
				.setLabel(label);
		tracker.send(contactbuilder.build());
	}

	public void trackGroups(String label, User u) {
		Logger.info("track rubrique Nombre contact moyen par groupe");
		// A null user gives an empty label instead of throwing.
		String schema = "";
		if (u != null)
			schema = u.getSchema();
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(GROUP)
				.setAction(label)
				.setLabel(schema);
		tracker.send(contactbuilder.build());
	}

	/**
	 * The action is always "Refus car plus d'Abonnement"; the overload below takes the action from
	 * the caller.
	 */
	public void trackSubscription(User u) {
		Logger.info("track rubrique Abonnement");
		String schema = "";
		if (u != null)
			schema = u.getSchema();
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(SUBSCRIPTION)
				.setAction(NEED_SUBSCRIPTION)
				.setLabel(schema);
		tracker.send(contactbuilder.build());
	}

	public void trackSubscription(User u, String action) {
		Logger.info("track rubrique Abonnement");
		String schema = "";
		if (u != null)
			schema = u.getSchema();
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(SUBSCRIPTION)
				.setAction(action)
				.setLabel(schema);
		tracker.send(contactbuilder.build());
	}

	/**
	 * The schema is sent as the action and no label is set, unlike the other user hits, which put
	 * the schema in the label.
	 */
	public void trackConnectionLost(User u) {
		Logger.info("track rubrique Déconnexion multi-compte");
		String schema = "";
		if (u != null)
			schema = u.getSchema();
		HitBuilders.EventBuilder contactbuilder = new HitBuilders.EventBuilder()
				.setCategory(CONNECTION_LOST)
				.setAction(schema);
		tracker.send(contactbuilder.build());
	}
}
