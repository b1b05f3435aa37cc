/*
 * Stand-in server: replaces the app's back end (http://203.0.113.10/, its api/ routes and its password
 * routes) and stands in for the forecast service (api.openweathermap.org), neither of which can be had
 * here. The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so it reads absolute
 * request URIs and answers by host and path. In memory, seeded from the data files beside it; an SMS is
 * a line on this console.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the data files once into memory and answers every request through one handler: handle
 * sends forecast requests by host and all others by path. The routes read and change the same
 * shared arrays (points, passwords, tokens, codes), so changes last until the server stops, and
 * none is written back to disk. A password reset runs sendResetCode, then checkResetCode, then
 * resetPassword, linked by the resets map; a registration code is checked by verifyAccount. Each
 * SMS sets lastSms, which AppLauncher reads for its $SMS and sms steps. A RuntimeException in any
 * route becomes a 500 with a JSON message.
 */
public class StandInServer {

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Path data;
    private final JsonArray users, gifts, categories, shops, tags, cities;
    private final JsonObject questionnaire;
    /** Questionnaires already credited, as "userId/questionnaireId". */
    private final Set<String> answered = new HashSet<>();
    /** Password resets under way, by email: token, SMS code, whether the code was checked. */
    private final Map<String, JsonObject> resets = new HashMap<>();
    /** The code or password of the last SMS sent, as its reader would type it. */
    public volatile String lastSms;
    private HttpServer http;

    public StandInServer(Path data) throws IOException {
        this.data = data;
        users = read("users.json").getAsJsonArray();
        gifts = read("gifts.json").getAsJsonArray();
        categories = read("categories.json").getAsJsonArray();
        shops = read("shops.json").getAsJsonArray();
        tags = read("tags.json").getAsJsonArray();
        cities = read("cities.json").getAsJsonArray();
        questionnaire = read("questionnaire.json").getAsJsonObject();
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file)));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = new StandInServer(Paths.get("stubs/server/data"));
        server.start(port);
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    /** Starts on the port given, or a free one for 0. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, message("Erreur du serveur"));
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void sms(String phone, String text, String code) {
        lastSms = code;
        System.out.println("[SMS to " + phone + "] " + text);
    }

    // ---- routing ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> query = form(uri.getRawQuery());
        String method = ex.getRequestMethod();
        if (host != null && host.startsWith("api.openweathermap.org")) {
            if (path.equals("/data/2.5/forecast")) forecast(ex, query);
            else send(ex, 404, message("Not found"));
            return;
        }
        Map<String, String> body = "POST".equals(method) ? body(ex) : Map.of();
        Matcher m;
        if (path.startsWith("/uploads/")) upload(ex, path.substring("/uploads/".length()));
        else if (path.equals("/terms")) sendBytes(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(data.resolve("terms.html")));
        else if (path.equals("/api/login")) login(ex, body);
        else if (path.equals("/api/register")) register(ex, body);
        else if ((m = match("/api/sms/(\\d+)/(\\d+)", path)) != null) verifyAccount(ex, m.group(1), Integer.parseInt(m.group(2)));
        else if ((m = match("/api/sms/(\\d+)", path)) != null) checkResetCode(ex, m.group(1));
        else if ((m = match("/api/users/(\\d+)", path)) != null) getUser(ex, Integer.parseInt(m.group(1)));
        else if (path.equals("/api/gift/")) {
            if ("POST".equals(method)) buyGift(ex, body);
            else send(ex, 200, object("gifts", gifts));
        } else if (path.equals("/api/questionnaire/")) {
            if ("POST".equals(method)) creditQuestionnaire(ex, body);
            else send(ex, 200, object("questionnaire", questionnaire));
        } else if (path.equals("/api/category/")) send(ex, 200, object("categories", categories));
        else if ((m = match("/api/picture/(\\d+)", path)) != null) pictures(ex, Integer.parseInt(m.group(1)));
        else if (path.equals("/api/tag/")) tags(ex);
        else if (path.equals("/api/location/search/")) searchShops(ex, query);
        else if (path.equals("/password/sms/email")) sendResetCode(ex, body);
        else if (path.equals("/password/sms/reset")) resetPassword(ex, body);
        else send(ex, 404, message("Not found"));
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---- accounts -------------------------------------------------------------------------------

    private JsonObject userBy(String field, String value) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && u.get(field).getAsString().equalsIgnoreCase(value)) return u;
        }
        return null;
    }

    /** What the app sees of an account: never its password or code. */
    private static JsonObject publicUser(JsonObject u) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "firstname", "lastname", "email", "phone", "city", "company", "points", "status", "is_shop", "api_token"})
            if (u.has(field)) view.add(field, u.get(field));
        return view;
    }

    private static JsonObject usersResponse(int status, String msg, JsonObject user) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        if (user != null) r.add("user", publicUser(user));
        return r;
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) token.append(Character.forDigit(random.nextInt(16), 16));
        return token.toString();
    }

    private String newCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private void login(HttpExchange ex, Map<String, String> body) throws IOException {
        JsonObject u = userBy("email", body.getOrDefault("email", ""));
        if (u == null || !u.get("password").getAsString().equals(body.get("password"))) {
            send(ex, 200, usersResponse(0, "Email ou mot de passe incorrect", null));
            return;
        }
        u.addProperty("api_token", newToken());
        send(ex, 200, usersResponse(1, "Connexion réussie", u));
    }

    private void register(HttpExchange ex, Map<String, String> body) throws IOException {
        for (String field : new String[]{"firstname", "lastname", "email", "password", "phone"}) {
            if (body.getOrDefault(field, "").isEmpty()) {
                send(ex, 200, usersResponse(0, "Le champ " + field + " est obligatoire", null));
                return;
            }
        }
        if (!body.get("password").equals(body.get("password_confirmation"))) {
            send(ex, 200, usersResponse(0, "Les mots de passe ne correspondent pas", null));
            return;
        }
        if (userBy("email", body.get("email")) != null) {
            send(ex, 200, usersResponse(0, "Cet email est déjà utilisé", null));
            return;
        }
        JsonObject u = new JsonObject();
        int id = 1;
        for (JsonElement e : users) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        u.addProperty("id", id);
        for (String field : new String[]{"firstname", "lastname", "email", "password", "phone", "city", "company", "role"})
            u.addProperty(field, body.getOrDefault(field, ""));
        u.addProperty("points", 0);
        u.addProperty("status", 0);
        u.addProperty("is_shop", 0);
        u.addProperty("api_token", newToken());
        String code = newCode();
        u.addProperty("code", code);
        users.add(u);
        sms(u.get("phone").getAsString(), "Votre code de vérification : " + code, code);
        send(ex, 200, usersResponse(1, "Compte créé", u));
    }

    private void verifyAccount(HttpExchange ex, String code, int userId) throws IOException {
        JsonObject u = userBy("id", String.valueOf(userId));
        if (u == null || !u.has("code") || !u.get("code").getAsString().equals(code)) {
            send(ex, 200, usersResponse(0, "Code incorrect", null));
            return;
        }
        u.remove("code");
        u.addProperty("status", 1);
        send(ex, 200, usersResponse(1, "Compte vérifié", u));
    }

    private void getUser(HttpExchange ex, int id) throws IOException {
        JsonObject u = userBy("id", String.valueOf(id));
        send(ex, 200, u == null ? usersResponse(0, "Utilisateur introuvable", null) : usersResponse(1, "", u));
    }

    // ---- password reset -----------------------------------------------------------------------

    private void sendResetCode(HttpExchange ex, Map<String, String> body) throws IOException {
        JsonObject u = userBy("email", body.getOrDefault("email", ""));
        if (u == null) {
            send(ex, 404, message("Aucun compte pour cet email"));
            return;
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("token", newToken());
        reset.addProperty("phone", u.get("phone").getAsString());
        reset.addProperty("code", newCode());
        reset.addProperty("checked", false);
        resets.put(u.get("email").getAsString().toLowerCase(), reset);
        sms(reset.get("phone").getAsString(), "Votre code de réinitialisation : " + reset.get("code").getAsString(), reset.get("code").getAsString());
        JsonObject r = message("Code envoyé");
        JsonObject d = new JsonObject();
        d.add("token", reset.get("token"));
        d.add("phone", reset.get("phone"));
        r.add("data", d);
        send(ex, 200, r);
    }

    private void checkResetCode(HttpExchange ex, String code) throws IOException {
        for (JsonObject reset : resets.values()) {
            if (reset.get("code").getAsString().equals(code)) {
                reset.addProperty("checked", true);
                send(ex, 200, usersResponse(1, "Code vérifié", null));
                return;
            }
        }
        send(ex, 200, usersResponse(0, "Code incorrect", null));
    }

    private void resetPassword(HttpExchange ex, Map<String, String> body) throws IOException {
        String email = body.getOrDefault("email", "").toLowerCase();
        JsonObject reset = resets.get(email);
        String password = body.getOrDefault("password", "");
        if (reset == null || !reset.get("checked").getAsBoolean() || !reset.get("token").getAsString().equals(body.get("token"))
                || !reset.get("phone").getAsString().equals(body.get("phone"))) {
            send(ex, 422, message("Jeton invalide"));
            return;
        }
        if (password.isEmpty() || !password.equals(body.get("password_confirmation"))) {
            send(ex, 422, message("Les mots de passe ne correspondent pas"));
            return;
        }
        resets.remove(email);
        userBy("email", email).addProperty("password", password);
        sms(reset.get("phone").getAsString(), "Votre nouveau mot de passe : " + password, password);
        send(ex, 200, message("Mot de passe réinitialisé"));
    }

    // ---- points, gifts, questionnaire -----------------------------------------------------------

    private static JsonObject status(int status, String message) {
        JsonObject r = message(message);
        r.addProperty("status", status);
        return r;
    }

    private void buyGift(HttpExchange ex, Map<String, String> body) throws IOException {
        JsonObject u = userBy("id", body.getOrDefault("user_id", ""));
        JsonObject gift = null;
        for (JsonElement e : gifts)
            if (e.getAsJsonObject().get("id").getAsString().equals(body.get("gift_id"))) gift = e.getAsJsonObject();
        if (u == null || gift == null) {
            send(ex, 200, status(0, "Cadeau ou utilisateur introuvable"));
            return;
        }
        int price = gift.get("points").getAsInt(), points = u.get("points").getAsInt();
        if (points < price) {
            send(ex, 200, status(0, "Points insuffisants"));
            return;
        }
        u.addProperty("points", points - price);
        System.out.println("[gift] " + body.get("motif") + ": " + gift.get("gift").getAsString() + " for user " + u.get("id"));
        send(ex, 200, status(1, "Cadeau sélectionné"));
    }

    private void creditQuestionnaire(HttpExchange ex, Map<String, String> body) throws IOException {
        JsonObject u = userBy("id", body.getOrDefault("user_id", ""));
        int points = Integer.parseInt(body.getOrDefault("points", "0"));
        int most = 0;
        for (JsonElement q : questionnaire.getAsJsonArray("questions")) most += q.getAsJsonObject().get("points").getAsInt();
        String key = body.get("user_id") + "/" + body.get("questionnaire_id");
        if (u == null || !questionnaire.get("id").getAsString().equals(body.get("questionnaire_id"))) {
            send(ex, 200, status(0, "Questionnaire ou utilisateur introuvable"));
        } else if (points < 0 || points > most) {
            send(ex, 200, status(0, "Score invalide"));
        } else if (!answered.add(key)) {
            send(ex, 200, status(0, "Questionnaire déjà répondu"));
        } else {
            u.addProperty("points", u.get("points").getAsInt() + points);
            send(ex, 200, status(1, points + " points crédités"));
        }
    }

    // ---- shops, tags, pictures, images --------------------------------------------------------

    private void pictures(HttpExchange ex, int shopId) throws IOException {
        JsonArray pictures = new JsonArray();
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.get("id").getAsInt() != shopId) continue;
            for (JsonElement name : shop.getAsJsonArray("pictures")) {
                JsonObject p = new JsonObject();
                p.add("name", name);
                pictures.add(p);
            }
        }
        send(ex, 200, object("pictures", pictures));
    }

    private void tags(HttpExchange ex) throws IOException {
        JsonArray categorie = new JsonArray();
        for (JsonElement tag : tags) {
            JsonObject t = new JsonObject();
            t.add("tag", tag);
            categorie.add(t);
        }
        send(ex, 200, object("categorie", categorie));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The shops, nearest the position first; those without coordinates last. */
    private void searchShops(HttpExchange ex, Map<String, String> query) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject().deepCopy();
            shop.remove("pictures");
            if (query.containsKey("lat") && query.containsKey("lng") && !shop.get("lat").isJsonNull())
                shop.addProperty("distance", distance(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")),
                        shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble()));
            list.add(shop);
        }
        list.sort(Comparator.comparingDouble(s -> s.has("distance") ? s.get("distance").getAsDouble() : Double.MAX_VALUE));
        sendBytes(ex, 200, "application/json; charset=utf-8", GSON.toJson(list).getBytes(StandardCharsets.UTF_8));
    }

    /** uploads/{gifts,photos,pictures}/name: a placeholder image for each name the data gives. */
    private void upload(HttpExchange ex, String path) throws IOException {
        Set<String> names = new HashSet<>();
        String placeholder = null;
        if (path.startsWith("gifts/")) {
            placeholder = "gift.png";
            for (JsonElement e : gifts) names.add("gifts/" + e.getAsJsonObject().get("image").getAsString());
        } else if (path.startsWith("photos/")) {
            placeholder = "photo.png";
            for (JsonElement c : categories)
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("photos")) names.add("photos/" + e.getAsJsonObject().get("photo").getAsString());
        } else if (path.startsWith("pictures/")) {
            placeholder = "picture.png";
            for (JsonElement shop : shops)
                for (JsonElement e : shop.getAsJsonObject().getAsJsonArray("pictures")) names.add("pictures/" + e.getAsString());
        }
        if (!names.contains(path)) send(ex, 404, message("Not found"));
        else sendBytes(ex, 200, "image/png", Files.readAllBytes(data.resolve("uploads").resolve(placeholder)));
    }

    // ---- forecast -------------------------------------------------------------------------------

    private static final String[][] WEATHERS = {
            {"Clear", "ciel dégagé"}, {"Clouds", "nuageux"}, {"Rain", "pluie modérée"}, {"Snow", "neige"}, {"Thunderstorm", "orage"}};

    /** 40 slots three hours apart from now, for the city by name or the nearest one to lat/lon. */
    private void forecast(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject city = null;
        // The real service also accepts q as a city name followed by a comma and a country code;
        // here q must equal a listed name as a whole, ignoring case, or the 404 below is sent.
        if (query.containsKey("q")) {
            for (JsonElement e : cities)
                if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(query.get("q").trim())) city = e.getAsJsonObject();
        } else if (query.containsKey("lat") && query.containsKey("lon")) {
            // The real service forecasts for the exact point given; here the point is replaced by
            // the nearest listed city, and the response names that city.
            double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon")), best = Double.MAX_VALUE;
            for (JsonElement e : cities) {
                JsonObject c = e.getAsJsonObject();
                double d = distance(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble());
                if (d < best) {
                    best = d;
                    city = c;
                }
            }
        }
        if (city == null) {
            JsonObject r = message("city not found");
            r.addProperty("cod", "404");
            send(ex, 404, r);
            return;
        }
        // The real service's dt_txt is in UTC; these slots follow this machine's local clock.
        LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        LocalDateTime slot = now.withHour(now.getHour() / 3 * 3).plusHours(3);
        JsonArray list = new JsonArray();
        int base = city.get("temp").getAsInt();
        for (int i = 0; i < 40; i++, slot = slot.plusHours(3)) {
            // The weather follows the city and the slot: the same request gives the same forecast.
            int seed = Math.abs((city.get("name").getAsString() + slot.toLocalDate()).hashCode() + slot.getHour() / 12);
            double temp = base + 5 * Math.sin((slot.getHour() - 9) * Math.PI / 12) + seed % 3;
            String[] weather = WEATHERS[seed % 11 == 0 ? 4 : seed % 3 == 2 && temp < 2 ? 3 : seed % 3];
            // The real service's list items also carry dt as a Unix time, along with more fields
            // in main, such as humidity and pressure; only temp, temp_max, temp_min, weather,
            // wind, rain or snow, and dt_txt are given here.
            JsonObject item = new JsonObject();
            JsonObject main = new JsonObject();
            main.addProperty("temp", temp);
            main.addProperty("temp_max", temp + 1.5);
            main.addProperty("temp_min", temp - 1.5);
            item.add("main", main);
            JsonObject w = new JsonObject();
            w.addProperty("main", weather[0]);
            w.addProperty("description", weather[1]);
            JsonArray weatherArray = new JsonArray();
            weatherArray.add(w);
            item.add("weather", weatherArray);
            JsonObject wind = new JsonObject();
            wind.addProperty("speed", 2 + seed % 9 + 0.4);
            wind.addProperty("deg", seed % 360);
            item.add("wind", wind);
            if (weather[0].equals("Rain") || weather[0].equals("Snow") || weather[0].equals("Thunderstorm")) {
                JsonObject fall = new JsonObject();
                fall.addProperty("3h", 0.5 + seed % 4);
                item.add(weather[0].equals("Snow") ? "snow" : "rain", fall);
            }
            item.addProperty("dt_txt", slot.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            list.add(item);
        }
        // The real service's city object also carries id, coord, population, timezone, sunrise and
        // sunset; only name and country are given here.
        JsonObject c = new JsonObject();
        c.add("name", city.get("name"));
        c.add("country", city.get("country"));
        JsonObject r = new JsonObject();
        r.addProperty("cod", "200");
        r.addProperty("cnt", 40);
        r.add("list", list);
        r.add("city", c);
        send(ex, 200, r);
    }

    // ---- HTTP helpers -------------------------------------------------------------------------

    private static JsonObject message(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(name, value);
        return r;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** A POST's fields, from a JSON object, a url-encoded form or a multipart form. */
    private static Map<String, String> body(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> values = new HashMap<>();
        if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                values.put(e.getKey(), e.getValue().getAsString());
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                values.put(name.group(1), part.substring(split + 4, part.length() - 2));
            }
        } else {
            values.putAll(form(text));
        }
        return values;
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        sendBytes(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
