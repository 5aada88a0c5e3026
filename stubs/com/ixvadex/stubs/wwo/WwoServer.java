// Stand-in for the World Weather Online web API (api.worldweatheronline.com/premium/v1/), which can't be
// reached here: a small HTTP server on 127.0.0.1 answering search.ashx (places by name, or the nearest place
// for "lat,lng") and weather.ashx (current condition and three-hourly forecast of the place nearest to "lat,lng")
// in WWO's JSON shape, from a data file of places and their weather (wwo-data.txt beside this file). No key is
// needed. Forecast day 0 is today on the server's clock.
// Start: java stubs/com/ixvadex/stubs/wwo/WwoServer.java [port] [data file]   (JDK only; prints the base address
// to set as the app's system property wwo.base.url). Tests start it with WwoServer.start(0, dataText).
package com.ixvadex.stubs.wwo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class WwoServer {

    /** Field names of the "current" and "hour" data lines, in their order. */
    private static final String[] CURRENT_KEYS = {"temp_C", "weatherCode", "FeelsLikeC", "humidity", "pressure",
            "windspeedKmph", "precipMM", "visibility"};
    private static final String[] HOUR_KEYS = {"time", "tempC", "weatherCode", "FeelsLikeC", "humidity", "pressure",
            "windspeedKmph", "precipMM", "visibility"};

    static final class Place {
        String[] fields; // areaName, region, country, latitude, longitude
        String[] current;
        final List<String[]> days = new ArrayList<>(); // maxtempC, mintempC
        final List<List<String[]>> hours = new ArrayList<>();

        double lat() {
            return Double.parseDouble(fields[3]);
        }

        double lng() {
            return Double.parseDouble(fields[4]);
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final AtomicInteger requestCount = new AtomicInteger();
    private HttpServer httpServer;

    /**
     * Starts a server on 127.0.0.1 (port 0: any free port) with the data of a wwo-data.txt text.
     */
    public static WwoServer start(int port, String dataText) throws IOException {
        WwoServer server = new WwoServer();
        server.load(dataText);
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.httpServer.createContext("/premium/v1/", server::handle);
        server.httpServer.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/premium/v1/";
    }

    /** Requests answered so far. */
    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String dataFile = args.length > 1 ? args[1] : "stubs/com/ixvadex/stubs/wwo/wwo-data.txt";
        WwoServer server = start(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        System.out.println("World Weather Online stand-in at " + server.getBaseUrl());
    }

    private void load(String dataText) {
        Place place = null;
        for (String line : dataText.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            String[] values = Arrays.copyOfRange(parts, 1, parts.length);
            switch (parts[0]) {
                case "place":
                    place = new Place();
                    place.fields = values;
                    places.add(place);
                    break;
                case "current":
                    place.current = values;
                    break;
                case "day":
                    place.days.add(values);
                    place.hours.add(new ArrayList<>());
                    break;
                case "hour":
                    place.hours.get(place.hours.size() - 1).add(values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown data line: " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        // Any format parameter is ignored and the answer is always JSON, whereas WWO answers in
        // XML unless format=json is asked for.
        if (path.endsWith("/search.ashx")) {
            body = search(query.getOrDefault("query", ""), Integer.parseInt(query.getOrDefault("num_of_results", "10")));
        } else if (path.endsWith("/weather.ashx")) {
            // Any tp parameter is ignored: the hours are those of the data file, while WWO picks
            // the interval from tp.
            body = weather(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("num_of_days", "1")));
        } else {
            status = 404;
            body = error("Unknown API: " + path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * "lat,lng" gives the nearest place; a name gives every place whose name contains it (any case).
     */
    List<Place> find(String query, int max) {
        List<Place> found = new ArrayList<>();
        String[] latLng = query.split(",");
        if (latLng.length == 2 && latLng[0].trim().matches("-?[0-9.]+") && latLng[1].trim().matches("-?[0-9.]+")) {
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            Place nearest = null;
            for (Place place : places) {
                if (nearest == null || distance(place, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = place;
                }
            }
            if (nearest != null) {
                found.add(nearest);
            }
            return found;
        }
        String name = query.trim().toLowerCase(Locale.ROOT);
        for (Place place : places) {
            if (!name.isEmpty() && found.size() < max && place.fields[0].toLowerCase(Locale.ROOT).contains(name)) {
                found.add(place);
            }
        }
        return found;
    }

    private static double distance(Place place, double lat, double lng) {
        double dLng = (place.lng() - lng) * Math.cos(Math.toRadians(lat));
        return Math.hypot(place.lat() - lat, dLng);
    }

    private String search(String query, int max) {
        List<Place> found = find(query, max);
        if (found.isEmpty()) {
            return error("No place matches the query");
        }
        StringBuilder json = new StringBuilder("{\"search_api\":{\"result\":[");
        for (int i = 0; i < found.size(); i++) {
            String[] f = found.get(i).fields;
            json.append(i > 0 ? "," : "").append("{\"areaName\":[{\"value\":").append(quote(f[0]))
                    .append("}],\"region\":[{\"value\":").append(quote(f[1]))
                    .append("}],\"country\":[{\"value\":").append(quote(f[2]))
                    .append("}],\"latitude\":").append(quote(f[3])).append(",\"longitude\":").append(quote(f[4])).append("}");
        }
        return json.append("]}}").toString();
    }

    private String weather(String q, int numOfDays) {
        List<Place> found = find(q, 1);
        if (found.isEmpty()) {
            return error("No place matches the query");
        }
        Place place = found.get(0);
        StringBuilder json = new StringBuilder("{\"data\":{\"current_condition\":[")
                .append(object(CURRENT_KEYS, place.current)).append("],\"weather\":[");
        for (int d = 0; d < Math.min(numOfDays, place.days.size()); d++) {
            json.append(d > 0 ? "," : "").append("{\"date\":").append(quote(LocalDate.now().plusDays(d).toString()))
                    .append(",\"maxtempC\":").append(quote(place.days.get(d)[0]))
                    .append(",\"mintempC\":").append(quote(place.days.get(d)[1])).append(",\"hourly\":[");
            List<String[]> hours = place.hours.get(d);
            for (int h = 0; h < hours.size(); h++) {
                json.append(h > 0 ? "," : "").append(object(HOUR_KEYS, hours.get(h)));
            }
            json.append("]}");
        }
        return json.append("]}}").toString();
    }

    /** {"key":"value", ...}, numbers as strings as WWO sends them. */
    private static String object(String[] keys, String[] values) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            json.append(i > 0 ? "," : "").append(quote(keys[i])).append(":").append(quote(values[i]));
        }
        return json.append("}").toString();
    }

    private static String error(String message) {
        return "{\"data\":{\"error\":[{\"msg\":" + quote(message) + "}]}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
