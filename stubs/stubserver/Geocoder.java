/*
 * Answers forward and reverse geocoding from a fixed list of place objects, building JSON in the
 * results/status layout of the Google geocoding API. Forward lookups rank places by the share of
 * query words found in their formatted address, and reverse lookups return the single nearest
 * place within 5 km.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Geocoding against the seed's place list, answered in the shape of the Google geocoding JSON
 * ({"results":[{address_components, formatted_address, geometry:{location:{lat,lng}}}], "status"}).
 */
class Geocoder {

    /** Share of the query's words a place must contain to match an address. */
    private static final double MIN_SCORE = 0.5;
    private static final int MAX_RESULTS = 5;
    /** Farthest place a reverse geocoding answers with, in metres. */
    private static final double MAX_DISTANCE = 5000;

    private final List<JsonNode> places = new ArrayList<>();
    private final JsonNodeFactory nodes = JsonNodeFactory.instance;

    Geocoder(JsonNode placeList) {
        for (JsonNode place : placeList) {
            places.add(place);
        }
    }

    /**
     * The places holding most of the query's words, best first.
     */
    ObjectNode geocode(String address) {
        List<String> words = words(address);
        List<JsonNode> found = new ArrayList<>();
        final Map<JsonNode, Double> scores = new IdentityHashMap<>();
        for (JsonNode place : places) {
            Set<String> placeWords = new HashSet<>(words(formatted(place)));
            int hits = 0;
            for (String word : words) {
                if (placeWords.contains(word)) {
                    hits++;
                }
            }
            double score = words.isEmpty() ? 0 : (double) hits / words.size();
            if (score >= MIN_SCORE) {
                found.add(place);
                scores.put(place, score);
            }
        }
        Collections.sort(found, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(scores.get(b), scores.get(a));
            }
        });
        return answer(found.subList(0, Math.min(found.size(), MAX_RESULTS)));
    }

    /**
     * The nearest place to "lat,lng", if within MAX_DISTANCE.
     */
    ObjectNode reverse(String latLng) {
        String[] parts = latLng == null ? new String[0] : latLng.split(",");
        List<JsonNode> found = new ArrayList<>();
        if (parts.length == 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                JsonNode nearest = null;
                double best = MAX_DISTANCE;
                for (JsonNode place : places) {
                    double d = distance(lat, lng, place.path("lat").asDouble(), place.path("lng").asDouble());
                    if (d <= best) {
                        best = d;
                        nearest = place;
                    }
                }
                if (nearest != null) {
                    found.add(nearest);
                }
            } catch (NumberFormatException e) {
                return status("INVALID_REQUEST");
            }
        } else {
            return status("INVALID_REQUEST");
        }
        return answer(found);
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private ObjectNode answer(List<JsonNode> found) {
        ObjectNode answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        ArrayNode results = answer.putArray("results");
        for (JsonNode place : found) {
            ObjectNode result = results.addObject();
            ArrayNode components = result.putArray("address_components");
            // Short names repeat the long names except for the country, which gets its code,
            // whereas the Google service often abbreviates parts such as route names.
            component(components, place.path("number").asText(), place.path("number").asText(), "street_number");
            component(components, place.path("route").asText(), place.path("route").asText(), "route");
            component(components, place.path("city").asText(), place.path("city").asText(), "locality", "political");
            component(components, place.path("country").asText(), place.path("country_code").asText(), "country", "political");
            component(components, place.path("postal_code").asText(), place.path("postal_code").asText(), "postal_code");
            result.put("formatted_address", formatted(place));
            ObjectNode geometry = result.putObject("geometry");
            ObjectNode location = geometry.putObject("location");
            location.put("lat", place.path("lat").asDouble());
            location.put("lng", place.path("lng").asDouble());
            // Every result reports rooftop precision and a street_address type, whereas the Google
            // service sets these per result.
            geometry.put("location_type", "ROOFTOP");
            result.putArray("types").add("street_address");
        }
        return answer;
    }

    private ObjectNode status(String status) {
        ObjectNode answer = nodes.objectNode();
        answer.putArray("results");
        answer.put("status", status);
        return answer;
    }

    private void component(ArrayNode components, String longName, String shortName, String... types) {
        ObjectNode component = components.addObject();
        component.put("long_name", longName);
        component.put("short_name", shortName);
        ArrayNode typeList = component.putArray("types");
        for (String type : types) {
            typeList.add(type);
        }
    }

    private static String formatted(JsonNode place) {
        return place.path("number").asText() + " " + place.path("route").asText() + ", "
                + place.path("postal_code").asText() + " " + place.path("city").asText() + ", " + place.path("country").asText();
    }

    /**
     * Lower-case words without accents or punctuation.
     */
    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
        return plain.isEmpty() ? new ArrayList<String>() : Arrays.asList(plain.split(" "));
    }
}
