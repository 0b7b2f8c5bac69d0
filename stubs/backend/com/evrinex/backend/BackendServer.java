// Stand-in for the app's backend server (api.example, the login and message hosts and the firmware
// host): a small HTTP server on 127.0.0.1 that does each endpoint's work in memory and writes what
// it stores about users and devices into the Firebase Realtime Database stand-in, where the app
// reads it. Point the app at it with the system property enviromonitor.backend = getUrl().
package com.evrinex.backend;

import com.evrinex.backend.Exchange.Fail;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The backend: accounts with Basic auth, carts and their purchase check, gateways, nodes, sensors,
 * weather stations, sharing, images, logs, messages and firmware. Replies use the envelope
 * {status, error: null | {errorCode, errorMessage}, data}; a wrong password answers HTTP 401.
 */
@SuppressWarnings("unchecked")
public class BackendServer {

    public static final String FIREBASE_URL = "https://enviromonitor.firebaseio.example";

    /** An e-mail the server sent. */
    public static final class Email {
        public final String to;
        public final String subject;
        public final String body;

        Email(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    static final class User {
        int id;
        String username;
        String email;
        String firstName;
        String lastName;
        String passwordHash;
        String lang;
        String imageUrl;
        String resetCode;
        boolean newsletter;
    }

    private interface Handler {
        Object handle(Exchange c);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** Transmit interval, minutes, that new gateways and their nodes get. */
    private static final long TX_INTERVAL = 15;
    private static final int ANY = 0;
    private static final int WRITE = 1;
    private static final int ADMIN = 2;
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList("AUT", "BEL", "BGR", "HRV", "CYP",
            "CZE", "DNK", "EST", "FIN", "FRA", "DEU", "GRC", "HUN", "IRL", "ITA", "LVA", "LTU", "LUX", "MLT", "NLD",
            "POL", "PRT", "ROU", "SVK", "SVN", "ESP", "SWE"));
    /** A plain placeholder picture: a grey disc on white, 64 by 64 pixels, as PNG. */
    private static final byte[] PLACEHOLDER = placeholder();
    /** Countries where gateways may be installed: id, name, then the lat/lon box. */
    private static final Object[][] REGIONS = {
            {1, "United States", 24.5, 49.5, -125.0, -66.9},
            {2, "Canada", 41.7, 83.1, -141.0, -52.6},
            {3, "United Kingdom", 49.9, 60.9, -8.6, 1.8},
            {4, "Germany", 47.3, 55.1, 5.9, 15.0},
            {5, "Australia", -43.7, -10.7, 113.3, 153.6}};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** system id → user id → permission level */
    private final Map<Long, Map<Integer, String>> permissions = new LinkedHashMap<>();
    /** e-mail without an account → system id → the level it gets once an account signs up with it */
    private final Map<String, Map<Long, String>> invitations = new HashMap<>();
    /** device key → the device as the app reads it under devices_v2 */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, String> keyByDid = new HashMap<>();
    /** did → hardware type of a gateway ("Cellular Gateway" unless registered otherwise) */
    private final Map<String, String> hardware = new HashMap<>();
    private final Map<String, Integer> countryByDid = new HashMap<>();
    private final Map<String, Map<String, Object>> carts = new HashMap<>();
    private final Set<String> paidCarts = new HashSet<>();
    private final Map<Long, Map<String, Object>> companies = new HashMap<>();
    private final Map<String, Map<String, Object>> catalogue = new HashMap<>();
    private final Map<String, List<Long>> platforms = new LinkedHashMap<>();
    private final Map<Long, List<String>> firmware = new HashMap<>();
    private final Map<String, Exchange.Part> images = new HashMap<>();
    /** user id → the user's messages: id, subject, body, date, read */
    private final Map<Integer, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<String, Boolean> networkConfigured = new HashMap<>();
    private final List<Email> emails = new ArrayList<>();
    private final List<String> errorLogs = new ArrayList<>();
    private final List<String> infoLogs = new ArrayList<>();
    private final List<Map<String, String>> deviceLogs = new ArrayList<>();
    /** The published app version: the manifest's versionName, so only a run's own setAppVersion offers an update. */
    private String latestVersion = "1.0";
    private String minimumVersion = "1.0.0";
    private int nextUser = 1;
    private int nextGateway = 1;
    private long nextSystem = 1001;
    private long nextCart = 1;
    private long nextCompany = 1;
    private long nextSensor = 1;
    private long nextImage = 1;
    private int nextMessage = 1;
    private final List<String> versionChecks = new ArrayList<>();

    public BackendServer() {
        // accounts
        route("POST", "/users/signup", false, this::signUp);
        route("GET", "/users/login", true, c -> obj("userId", c.user.id, "username", c.user.username, "email",
                c.user.email, "firstName", c.user.firstName, "lastName", c.user.lastName, "imageUrl", c.user.imageUrl));
        route("GET", "/users/isUserNameAvailable/(.+)", false, c -> findUser(c.seg(1)) == null);
        route("GET", "/users/isEmailAvailable/(.+)", false, c -> findByEmail(c.seg(1)) == null);
        route("GET", "/users/isEUCountry", false, c -> EU_COUNTRIES.contains(c.need("country").toUpperCase()));
        route("POST", "/users/forgotUserName", false, this::forgotUserName);
        route("POST", "/users/forgotPassword", false, this::forgotPassword);
        route("POST", "/emails/sendPolicy", false, c -> mail(c.need("sEmail"), "Policy " + c.need("sPolicyType"),
                "The document " + c.opt("sPolicyType") + " (" + c.opt("locale") + ") for " + c.opt("sUsername") + "."));
        // The Firebase settings here are fixed values that point at FIREBASE_URL, and the custom
        // token is only "custom-token:" plus the user id. A real backend hands out real project
        // credentials and a signed token.
        route("GET", "/users/getFirebase3Credentials", true, c -> obj("apiKey", "local", "authDomain",
                "enviromonitor.firebaseapp.example", "databaseURL", FIREBASE_URL, "storageBucket",
                "enviromonitor.appspot.example", "customToken", "custom-token:" + c.user.id));
        route("POST", "/users/updateProfile", true, this::updateProfile);
        route("POST", "/users/changePassword", true, this::changePassword);
        route("PUT", "/users/updateLanguage", true, c -> {
            c.user.lang = c.need("sLang");
            return true;
        });
        route("POST", "/users/uploadUserImage", true, c -> {
            c.user.imageUrl = storeImage(c);
            publishUser(c.user);
            return c.user.imageUrl;
        });
        route("GET", "/users/appversion_v2/checkForUpdate", true, c -> {
            versionChecks.add(c.need("appVersion"));
            return obj("latestVersion", latestVersion, "updateAvailable", compareVersions(c.need("appVersion"), latestVersion) < 0,
                    "forceUpdate", compareVersions(c.need("appVersion"), minimumVersion) < 0);
        });
        route("POST", "/app/error", true, c -> errorLogs.add(c.user.id + ": " + c.need("message")));
        route("POST", "/app/log/info/mobilize", true, c -> infoLogs.add(c.user.id + ": " + c.need("message")));
        route("GET", "/messages/(\\d+)/unread", true, this::unreadMessages);
        route("GET", "/messages/(\\d+)", true, this::listMessages);
        route("GET", "/messages/(\\d+)/(\\d+)", true, this::messagePage);
        route("PUT", "/messages/(\\d+)/(\\d+)/read", true, c -> {
            message(c).put("read", true);
            return true;
        });
        // gateways and carts
        route("GET", "/devicesAvailable/([^/]+)", true, this::deviceAvailable);
        route("GET", "/gateways/([^/]+)/gatewayType", true, c -> hardwareType(c.seg(1)));
        route("POST", "/cart/emGateway", true, this::createCart);
        route("POST", "/cart/getCompany/(\\d+)", true, c -> found(companies.get(Exchange.parseId(c.seg(1))), "company"));
        route("POST", "/gateways/completeCart/([^/]+)", true, this::completeCart);
        route("PUT", "/gateways/([^/]+)/meshAntenna", true, c -> {
            String key = writable(c, keyOf(c.seg(1)));
            us(devices.get(key)).put("mant", c.need("antennaType"));
            return changed(key);
        });
        route("PUT", "/gateways/([^/]+)", true, this::updateGateway);
        route("POST", "/gateways/replace", true, this::replaceGateway);
        route("DELETE", "/gateways/([^/]+)/(\\d+)/(\\d+)", true, this::deleteInstalled);
        route("POST", "/gateways/uploadGatewayImage", true, this::uploadDeviceImage);
        // nodes, sensors, weather stations
        route("POST", "/nodes", true, this::createNode);
        route("POST", "/nodes/replace", true, this::replaceNode);
        route("PUT", "/nodes/([^/]+)", true, this::updateNode);
        route("DELETE", "/nodes/([^/]+)/(\\d+)/(\\d+)", true, this::deleteInstalled);
        route("POST", "/nodes/uploadNodeImage", true, this::uploadDeviceImage);
        route("POST", "/sensors", true, this::createSensor);
        route("POST", "/weatherstation", true, this::createWeatherStation);
        route("PUT", "/sensors/(\\d+)", true, c -> {
            String key = writable(c, sensorKey(c.seg(1)));
            devices.get(key).put("note", c.opt("sNotes"));
            return changed(key);
        });
        route("PUT", "/sensors/(\\d+)/updateAttributes", true, c -> {
            String key = writable(c, sensorKey(c.seg(1)));
            String value = c.need("attributeValue");
            Object typed = value.matches("-?\\d+(\\.\\d+)?") ? (Object) Double.parseDouble(value) : value;
            ((Map<String, Object>) devices.get(key).computeIfAbsent("a", k -> new LinkedHashMap<>())).put(c.need("attributeKey"), typed);
            return changed(key);
        });
        route("PUT", "/sensors/(\\d+)/txId", true, c -> {
            String key = writable(c, sensorKey(c.seg(1)));
            us(devices.get(key)).put("icws", String.valueOf(c.lng("txId")));
            return changed(key);
        });
        route("DELETE", "/sensors/(\\d+)", true, c -> {
            removeDevice(writable(c, sensorKey(c.seg(1))));
            return c.seg(1);
        });
        route("DELETE", "/devices/([^/]+)/images/([^/]+)", true, c -> {
            String key = writable(c, keyOf(c.seg(1)));
            Map<String, Object> all = (Map<String, Object>) devices.get(key).get("i");
            if (all == null || all.remove(c.seg(2)) == null) throw new Fail(404, "No image " + c.seg(2));
            if (all.isEmpty()) devices.get(key).remove("i");
            images.remove(c.seg(2));
            return changed(key);
        });
        route("GET", "/images/([^/]+)", false, c -> found(images.get(c.seg(1)), "image"));
        route("POST", "/EmDeviceLog", true, this::uploadDeviceLog);
        route("GET", "/firmware/(\\d+)", false, c -> found(firmware.get(Exchange.parseId(c.seg(1))), "firmware"));
        // network, location
        route("POST", "/ww/networkConfigured", true, c -> networkConfigured(c, true));
        route("POST", "/ww/networkNotConfigured", true, c -> networkConfigured(c, false));
        route("POST", "/ww/networkStatus_v1.1/([^/]+)", true, this::networkStatus);
        route("GET", "/google/elevation", true, this::elevation);
        // sharing
        route("GET", "/systems/(\\d+)/permissions", true, c -> sharedUsers(access(c, ANY)));
        route("POST", "/systems/(\\d+)/permissions", true, this::setPermission);
        route("PUT", "/systems/(\\d+)/permissions", true, this::setPermission);
        route("DELETE", "/systems/(\\d+)/permissions/(\\d+)", true, this::deletePermission);
        route("POST", "/systems/(\\d+)/permissionsById", true, this::permissionsById);
        route("PUT", "/systems/(\\d+)/declineOwnership", true, this::declineOwnership);
        route("GET", "/systems/(\\d+)/acceptOwnership", true, this::acceptOwnership);
        route("POST", "/users/findUsersByEmail", true, this::findUsersByEmail);
    }

    // region server and test helpers

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        seedCatalogue();
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's base URL, e.g. http://127.0.0.1:41234 */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** An account, as if signed up; returns its user id. */
    public synchronized int createUser(String username, String password, String email) {
        return newUser(username, password, email, null, null).id;
    }

    /** What the server holds about an account: email, firstName, lastName, lang and imageUrl (those set). */
    public synchronized Map<String, Object> account(String username) {
        User u = found(findUser(username), "user " + username);
        return obj("email", u.email, "firstName", u.firstName, "lastName", u.lastName, "lang", u.lang,
                "imageUrl", u.imageUrl);
    }

    /** The account's first and last name, as if given at sign-up. */
    public synchronized void setNames(String username, String firstName, String lastName) {
        User u = found(findUser(username), "user " + username);
        u.firstName = firstName;
        u.lastName = lastName;
        publishUser(u);
    }

    /** Whether the password is the account's current one. */
    public synchronized boolean hasPassword(String username, String password) {
        return found(findUser(username), "user " + username).passwordHash.equals(hash(password));
    }

    /** The payment of the device's open cart has arrived; completeCart then succeeds. */
    public synchronized void markCartPaid(String did) {
        Map<String, Object> cart = carts.get(did);
        if (cart == null) throw new IllegalStateException("No cart for device " + did);
        paidCarts.add(did + "#" + cart.get("cartId"));
    }

    public synchronized List<Email> sentEmails() {
        return new ArrayList<>(emails);
    }

    public synchronized List<String> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    public synchronized List<String> infoLogs() {
        return new ArrayList<>(infoLogs);
    }

    /** Uploaded device logs: sDid and each file part's name with its text. */
    public synchronized List<Map<String, String>> deviceLogs() {
        return new ArrayList<>(deviceLogs);
    }

    /** Hardware type of a gateway: "Cellular Gateway", "IP Gateway" or "Quectel Gateway". */
    public synchronized void registerGateway(String did, String gatewayType) {
        hardware.put(did, gatewayType);
    }

    public synchronized void setAppVersion(String latest, String minimum) {
        latestVersion = latest;
        minimumVersion = minimum;
    }

    /** The app versions that update checks asked about, in order. */
    public synchronized List<String> versionChecks() {
        return new ArrayList<>(versionChecks);
    }

    /** A catalogue entry (sensors, weatherstations, wireless_weatherstations, health_sensors). */
    public synchronized void putCatalogue(String node, String key, Map<String, Object> value) {
        catalogue.put(node + "/" + key, value);
        ref(node + "/" + key).setValue(value);
    }

    /** A firmware image of the platform, published under platform/ and firmware/{version}. */
    public synchronized void addFirmware(String platform, long platformId, long version, List<String> chunks) {
        firmware.put(version, new ArrayList<>(chunks));
        platforms.computeIfAbsent(platform, k -> new ArrayList<>()).add(version);
        ref("firmware/" + version).setValue(obj("platformId", platformId, "firmwareVersion", version, "chunks", (long) chunks.size()));
        ref("platform/" + platform).setValue(platforms.get(platform));
    }

    /** An unread message whose subject and body are the text; returns its id. */
    public synchronized int addMessage(int userId, String text) {
        return addMessage(userId, text, text);
    }

    /** An unread message; returns its id. */
    public synchronized int addMessage(int userId, String subject, String body) {
        int id = nextMessage++;
        messages.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(0, obj("id", id, "subject", subject, "body", body, "date", now(), "read", false));
        return id;
    }

    /** A reseller company; its id goes into a gateway's plan as cid. */
    public synchronized long addCompany(String name, String email) {
        companies.put(nextCompany, obj("name", name, "email", email));
        return nextCompany++;
    }

    /** The health an installed device last reported over its own link: ts (seconds), ms, cs, e, r, p. */
    public synchronized void reportHealth(String did, Map<String, Object> health) {
        String key = keyOf(did);
        devices.get(key).put("h", health);
        changed(key);
    }

    /** The service plan of an installed gateway: its status and reseller (0 = none). */
    public synchronized void setServicePlan(String did, long status, long companyId) {
        String key = keyOf(did);
        us(devices.get(key)).put("status", status);
        us(devices.get(key)).put("cid", companyId);
        changed(key);
    }

    // endregion

    // region accounts

    private User newUser(String username, String password, String email, String firstName, String lastName) {
        User u = new User();
        u.id = nextUser++;
        u.username = username;
        u.passwordHash = hash(password);
        u.email = email;
        u.firstName = firstName;
        u.lastName = lastName;
        users.put(u.id, u);
        publishUser(u);
        ref("users/" + u.id + "/devices_v2").removeValue();
        // elevation in feet, water depth in feet, soil depth in inches
        ref("users/" + u.id + "/units").setValue(obj("elev", 1L, "waterDepth", 1L, "soilDepth", 1L));
        return u;
    }

    private Object signUp(Exchange c) {
        String username = c.need("sUsername");
        String email = c.need("sEmail");
        String password = c.need("sPassword");
        if (findUser(username) != null) throw new Fail(1, "The user name " + username + " is taken");
        if (findByEmail(email) != null) throw new Fail(2, "An account with " + email + " exists");
        if (!password.equals(c.opt("sConfirmPassword"))) throw new Fail(3, "The passwords do not match");
        User u = newUser(username, password, email, c.opt("sFirstName"), c.opt("sLastName"));
        Map<Long, String> invited = invitations.remove(email.toLowerCase());
        if (invited != null) {
            invited.forEach((system, level) -> {
                if (permissions.containsKey(system)) permissions.get(system).put(u.id, level);
            });
            publishDeviceLists();
        }
        u.lang = c.opt("sLang");
        u.newsletter = "1".equals(c.opt("newsletter")) || Boolean.parseBoolean(c.opt("newsletter"));
        mail(email, "Welcome", "Your account " + username + " is ready.");
        return obj("userId", u.id, "username", u.username, "email", u.email, "firstName", u.firstName, "lastName", u.lastName);
    }

    private Object forgotUserName(Exchange c) {
        User u = found(findByEmail(c.need("sEmail")), "account with this e-mail");
        return mail(u.email, "Your user name", "Your user name is " + u.username + ".");
    }

    private Object forgotPassword(Exchange c) {
        User u = found(findByEmail(c.need("sEmail")), "account with this e-mail");
        String username = c.opt("sUsername");
        if (username != null && !username.isEmpty() && !username.equalsIgnoreCase(u.username)) {
            throw new Fail(404, "The user name does not match the e-mail");
        }
        u.resetCode = UUID.randomUUID().toString();
        return mail(u.email, "Reset your password", "The reset code of " + u.username + " is " + u.resetCode + ".");
    }

    private Object updateProfile(Exchange c) {
        String email = c.need("sEmail");
        User other = findByEmail(email);
        if (other != null && other != c.user) throw new Fail(2, "An account with " + email + " exists");
        c.user.email = email;
        c.user.firstName = c.opt("sFirstName");
        c.user.lastName = c.opt("sLastName");
        if (c.opt("sUrl") != null) c.user.imageUrl = c.opt("sUrl");
        publishUser(c.user);
        return true;
    }

    private Object changePassword(Exchange c) {
        String password = c.need("sPassword");
        if (!password.equals(c.opt("sConfirmPassword"))) throw new Fail(3, "The passwords do not match");
        c.user.passwordHash = hash(password);
        return true;
    }

    private Object unreadMessages(Exchange c) {
        long unread = ownMessages(c).stream().filter(m -> !(Boolean) m.get("read")).count();
        return obj("number", unread);
    }

    /** The inbox, newest first, without the bodies. */
    private Object listMessages(Exchange c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : ownMessages(c)) {
            list.add(obj("id", m.get("id"), "subject", m.get("subject"), "date", m.get("date"), "read", m.get("read")));
        }
        return list;
    }

    /** The page that shows one message. */
    private Object messagePage(Exchange c) {
        Map<String, Object> m = message(c);
        String html = "<html><body><h1>" + escapeHtml((String) m.get("subject")) + "</h1><p>"
                + escapeHtml((String) m.get("body")) + "</p></body></html>";
        return new Exchange.Part(null, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private List<Map<String, Object>> ownMessages(Exchange c) {
        if (Exchange.parseId(c.seg(1)) != c.user.id) throw new Fail(403, "Not your messages", 403);
        return messages.getOrDefault(c.user.id, new ArrayList<>());
    }

    private Map<String, Object> message(Exchange c) {
        long id = Exchange.parseId(c.seg(2));
        for (Map<String, Object> m : ownMessages(c)) {
            if (((Integer) m.get("id")) == id) return m;
        }
        throw new Fail(404, "No message " + id);
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private User findUser(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /**
     * No e-mail is delivered. Each message is only appended to emails, where sentEmails() returns
     * a copy of it.
     */
    private boolean mail(String to, String subject, String body) {
        emails.add(new Email(to, subject, body));
        return true;
    }

    // endregion

    // region gateways and carts

    private Object deviceAvailable(Exchange c) {
        String key = keyByDid.get(c.seg(1));
        if (key == null || isAdmin(level(c.user.id, systemOf(key)))) return obj("available", true);
        User admin = users.get(adminOf(systemOf(key)));
        return obj("available", false, "contactInfo", admin == null ? null : admin.email);
    }

    private String hardwareType(String did) {
        return hardware.getOrDefault(did, "Cellular Gateway");
    }

    private Object createCart(Exchange c) {
        String did = c.need("sDid");
        double lat = c.num("dLat");
        double lng = c.num("dLng");
        Object[] region = null;
        for (Object[] r : REGIONS) {
            if (lat >= (double) r[2] && lat <= (double) r[3] && lng >= (double) r[4] && lng <= (double) r[5]) {
                region = r;
                break;
            }
        }
        if (region == null) throw new Fail(2, "Gateways can't be installed at this location");
        Integer before = countryByDid.get(did);
        if (before != null && before != (int) region[0]) {
            throw new Fail(5, "This gateway was activated in " + regionName(before) + ".");
        }
        if (keyByDid.containsKey(did)) throw new Fail(3, "The gateway " + did + " is installed");
        Map<String, Object> cart = obj("cartId", nextCart++, "userId", c.user.id, "gatewayName", c.opt("sName"),
                "lat", lat, "lng", lng, "region", region[1], "siteTag", c.opt("sSiteTag"), "notes", c.opt("sNotes"),
                "timeZone", c.opt("timezone"), "createdDateTs", now(), "cancelled", false, "completed", false,
                "countryId", region[0], "resellerCompanyId", 0, "elevationInM", c.optNum("elevationInM"), "iDid", 0, "sDid", did);
        carts.put(did, cart);
        return cart;
    }

    private Object completeCart(Exchange c) {
        String did = c.seg(1);
        Map<String, Object> cart = carts.get(did);
        if (cart == null || !cart.get("userId").equals(c.user.id) || (boolean) cart.get("completed")) {
            throw new Fail(4, "There is no open cart for " + did);
        }
        // No payment is taken here. A cart counts as paid only after markCartPaid has been called
        // for its did, which records that did with the cart's current cartId. Until then,
        // completeCart fails with code 6.
        if (!paidCarts.contains(did + "#" + cart.get("cartId"))) throw new Fail(6, "The cart of " + did + " is not paid");
        long now = now();
        long system = nextSystem++;
        permissions.put(system, new LinkedHashMap<>());
        permissions.get(system).put(c.user.id, "admin");
        String key = "g" + nextGateway++;
        devices.put(key, obj("t", firebaseType(did), "id", obj("did", did, "d", now), "s", system, "d", now,
                "note", cart.get("notes"), "m", blob("nwk.sysid", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) system).array()),
                "us", obj("st", cart.get("siteTag"), "name", cart.get("gatewayName"), "gtx", TX_INTERVAL, "tx", TX_INTERVAL,
                        "dLat", cart.get("lat"), "dLng", cart.get("lng"), "m", cart.get("elevationInM"), "mant", "internal",
                        "status", 0L, "cid", 0L)));
        keyByDid.put(did, key);
        countryByDid.put(did, (Integer) cart.get("countryId"));
        cart.put("completed", true);
        changed(key);
        return gatewayReply(key);
    }

    private Object updateGateway(Exchange c) {
        String key = writable(c, keyOf(c.seg(1)));
        Map<String, Object> us = us(devices.get(key));
        us.put("name", c.opt("sName"));
        us.put("st", c.opt("sSiteTag"));
        devices.get(key).put("note", c.opt("sNotes"));
        if (c.opt("dLat") != null) us.put("dLat", c.num("dLat"));
        if (c.opt("dLng") != null) us.put("dLng", c.num("dLng"));
        if (c.opt("elevationInM") != null) us.put("m", c.num("elevationInM"));
        return changed(key);
    }

    private Object replaceGateway(Exchange c) {
        String key = original(c, c.need("originalSDid"), "systemId", "originalInstalDate");
        String did = c.need("sDid");
        long installDate = c.lng("installDate");
        Map<String, Object> rec = devices.get(key);
        keyByDid.remove(c.need("originalSDid"));
        keyByDid.put(did, key);
        countryByDid.put(did, countryByDid.get(c.need("originalSDid")));
        rec.put("t", firebaseType(did));
        rec.put("id", obj("did", did, "d", installDate));
        rec.put("d", installDate);
        rec.put("note", c.opt("sNotes"));
        Map<String, Object> us = us(rec);
        us.put("name", c.opt("sName"));
        us.put("st", c.opt("sSiteTag"));
        us.put("dLat", c.num("dLat"));
        us.put("dLng", c.num("dLng"));
        us.put("m", c.optNum("elevationInM"));
        us.put("mant", c.opt("antennaType") == null ? "internal" : c.opt("antennaType"));
        changed(key);
        return gatewayReply(key);
    }

    private Map<String, Object> gatewayReply(String key) {
        Map<String, Object> rec = devices.get(key);
        Map<String, Object> id = (Map<String, Object>) rec.get("id");
        Map<String, Object> us = us(rec);
        byte[] host = (getUrl() + "\0").getBytes(StandardCharsets.ISO_8859_1);
        return obj("gatewayLID", key, "sActivationTimestamp", id.get("d"), "meshNetworkBlob", rec.get("m"),
                "gatewayConfigBlob", blob("slot0.host", host), "iSystemId", rec.get("s"),
                "iCountryId", countryByDid.get((String) id.get("did")), "sDid", id.get("did"), "sName", us.get("name"),
                "gatewayTxInterval", us.get("gtx"), "txInterval", us.get("tx"), "dLat", us.get("dLat"), "dLng", us.get("dLng"),
                "elevationInM", us.get("m"), "antennaType", us.get("mant"), "bSiteSurvey", false);
    }

    private String firebaseType(String did) {
        String type = hardwareType(did);
        return type.equals("Cellular Gateway") ? "Gateway" : type;
    }

    // endregion

    // region nodes, sensors, weather stations, images, logs

    private Object createNode(Exchange c) {
        long system = c.lng("iSystemId");
        access(c.user, system, WRITE);
        String gateway = null;
        for (Map.Entry<String, Map<String, Object>> d : devices.entrySet()) {
            if (d.getKey().startsWith("g") && systemOf(d.getKey()) == system) gateway = d.getKey();
        }
        if (gateway == null) throw new Fail(404, "The system " + system + " has no gateway");
        String did = c.need("sDid");
        if (keyByDid.containsKey(did)) throw new Fail(3, "The node " + did + " is installed");
        long installDate = c.lng("installDate");
        Map<String, Object> gatewaySettings = us(devices.get(gateway));
        String key = "n" + did;
        devices.put(key, obj("t", "Node", "id", obj("did", did, "d", installDate), "g", gateway, "s", system,
                "d", installDate, "note", c.opt("sNotes"), "us", obj("name", c.opt("sName"), "dLat", c.optNum("dLat"),
                        "dLng", c.optNum("dLng"), "tx", gatewaySettings.get("tx"), "gtx", gatewaySettings.get("gtx"))));
        keyByDid.put(did, key);
        changed(key);
        return did;
    }

    private Object replaceNode(Exchange c) {
        String key = original(c, c.need("originalSDid"), "systemId", "originalInstallDate");
        String did = c.need("sDid");
        long installDate = c.lng("installDate");
        Map<String, Object> rec = devices.get(key);
        keyByDid.remove(c.need("originalSDid"));
        keyByDid.put(did, key);
        rec.put("id", obj("did", did, "d", installDate));
        rec.put("d", installDate);
        rec.put("note", c.opt("sNotes"));
        us(rec).put("name", c.opt("sName"));
        us(rec).put("dLat", c.num("dLat"));
        us(rec).put("dLng", c.num("dLng"));
        changed(key);
        return did;
    }

    private Object updateNode(Exchange c) {
        String key = writable(c, keyOf(c.seg(1)));
        Map<String, Object> rec = devices.get(key);
        rec.put("note", c.opt("sNotes"));
        us(rec).put("name", c.opt("sName"));
        if (c.opt("dLat") != null) us(rec).put("dLat", c.num("dLat"));
        if (c.opt("dLng") != null) us(rec).put("dLng", c.num("dLng"));
        changed(key);
        return c.seg(1);
    }

    /** DELETE of a gateway or node by did, system id and install date; its children go with it. */
    private Object deleteInstalled(Exchange c) {
        String key = keyOf(c.seg(1));
        long system = systemOf(key);
        long installDate = (Long) ((Map<String, Object>) devices.get(key).get("id")).get("d");
        if (system != Exchange.parseId(c.seg(2)) || installDate != Exchange.parseId(c.seg(3))) {
            throw new Fail(400, "The device " + c.seg(1) + " is not installed in this system at that date");
        }
        access(c.user, system, key.startsWith("g") ? ADMIN : WRITE);
        removeDevice(key);
        if (key.startsWith("g")) permissions.remove(system);
        publishDeviceLists();
        return c.seg(1);
    }

    private Object createSensor(Exchange c) {
        String node = keyOf(c.need("sDid"));
        if (!"Node".equals(devices.get(node).get("t"))) throw new Fail(400, "Sensors are installed on nodes");
        writable(c, node);
        long port = c.lng("iPort");
        long config = c.lng("iConfigId");
        Map<String, Object> model = found(catalogue.get("sensors/" + config), "sensor model " + config);
        for (Map<String, Object> d : devices.values()) {
            if (node.equals(d.get("l")) && Long.valueOf(port).equals(d.get("p"))) throw new Fail(7, "Port " + port + " has a sensor");
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        if (c.opt("attributes") != null) {
            attributes.putAll(gson.<Map<String, Object>>fromJson(c.opt("attributes"), new TypeToken<Map<String, Object>>() {}.getType()));
        }
        if (c.opt("flowMeterStartValue") != null) {
            attributes.put("fmsv", c.num("flowMeterStartValue"));
            attributes.put("fmu", c.lng("flowMeterUnits"));
        }
        String key = "s" + nextSensor++;
        devices.put(key, obj("t", "Sensor", "id", config, "l", node, "p", port, "st", model.get("st"), "s", systemOf(node),
                "d", now(), "a", attributes.isEmpty() ? null : attributes, "us", obj("name", model.get("model"))));
        changed(key);
        return true;
    }

    private Object createWeatherStation(Exchange c) {
        String parent = keyOf(c.need("sDid"));
        String gateway = parent.startsWith("g") ? parent : (String) devices.get(parent).get("g");
        writable(c, gateway);
        long config = c.lng("iConfigId");
        long txId = c.lng("txId");
        String node = txId != 0 ? "wireless_weatherstations" : "weatherstations";
        Map<String, Object> model = found(catalogue.get(node + "/" + config), "weather station model " + config);
        String key = "w" + nextSensor++;
        devices.put(key, obj("t", "WeatherStation", "id", config, "l", gateway, "p", c.lng("iPort"), "st", model.get("st"),
                "s", systemOf(gateway), "d", now(), "us", obj("name", model.get("model"), "icws", txId != 0 ? String.valueOf(txId) : null)));
        changed(key);
        return true;
    }

    private Object uploadDeviceImage(Exchange c) {
        String key = writable(c, keyOf(c.need("sDid")));
        String imageKey = "i" + nextImage;
        String url = storeImage(c);
        ((Map<String, Object>) devices.get(key).computeIfAbsent("i", k -> new LinkedHashMap<>()))
                .put(imageKey, obj("u", url, "n", c.opt("sNote"), "t", c.parts.get("file").contentType));
        changed(key);
        return url;
    }

    private String storeImage(Exchange c) {
        Exchange.Part file = c.parts.get("file");
        if (file == null || file.fileName == null) throw new Fail(400, "Missing parameter file");
        String imageKey = "i" + nextImage++;
        images.put(imageKey, file);
        return getUrl() + "/images/" + imageKey;
    }

    private Object uploadDeviceLog(Exchange c) {
        String did = c.need("sDid");
        writable(c, keyOf(did));
        Map<String, String> log = new LinkedHashMap<>();
        log.put("sDid", did);
        for (Map.Entry<String, Exchange.Part> part : c.parts.entrySet()) {
            if (part.getValue().fileName != null) log.put(part.getKey(), part.getValue().text());
        }
        if (log.size() == 1) throw new Fail(400, "The log has no files");
        deviceLogs.add(log);
        return "log" + deviceLogs.size();
    }

    private Object networkConfigured(Exchange c, boolean configured) {
        String did = c.need("sDid");
        writable(c, keyOf(did));
        networkConfigured.put(did, configured);
        return did;
    }

    private Object networkStatus(Exchange c) {
        access(c.user, systemOf(keyOf(c.seg(1))), ANY);
        long code = c.lng("code");
        boolean configured = networkConfigured.getOrDefault(c.seg(1), false);
        return obj("errorTitle", configured ? "Gateway online" : "Gateway offline",
                "errorMessage", String.format("The connection test of %s ended with code 0x%04X.%s", c.seg(1), code & 0xFFFF,
                        configured ? "" : " The gateway has not reached the network yet; check its connection and retry."));
    }

    private Object elevation(Exchange c) {
        String[] at = c.need("locations").split(",");
        if (at.length != 2) throw new Fail(400, "locations must be lat,lon");
        double lat = Math.toRadians(Double.parseDouble(at[0]));
        double lon = Math.toRadians(Double.parseDouble(at[1]));
        // A smooth made-up terrain: the same place always gets the same height.
        double metres = 400 + 350 * Math.sin(3 * lat) * Math.cos(2 * lon) + 150 * Math.cos(5 * lat + lon);
        return obj("elevation", Math.round(metres * 10) / 10.0);
    }

    // endregion

    // region sharing

    private Object setPermission(Exchange c) {
        long system = access(c, ADMIN);
        User target = findByEmail(c.need("sEmail"));
        if (target == null) return invite(c, system);
        String level = grant(system, target.id, c.need("sPermissionLevel"));
        publishDeviceLists();
        return sharedUser(target, level);
    }

    /** Shares the system with an e-mail that has no account: an invitation, kept until it signs up. */
    private Object invite(Exchange c, long system) {
        String email = c.need("sEmail").toLowerCase();
        String level = c.need("sPermissionLevel");
        if (!level.equals("read") && !level.equals("write")) throw new Fail(400, "Can't invite with the level " + level);
        invitations.computeIfAbsent(email, k -> new LinkedHashMap<>()).put(system, level);
        mail(email, "Invitation", c.user.username + " shares a system with you (" + level + "). Sign up with this e-mail to see it.");
        return obj("sEmail", email, "sPermissionLevel", level, "shared", false);
    }

    private Object permissionsById(Exchange c) {
        long system = access(c, ADMIN);
        List<Map<String, Object>> list = gson.fromJson(c.body, new TypeToken<List<Map<String, Object>>>() {}.getType());
        if (list == null) throw new Fail(400, "Missing permissions");
        List<Map<String, Object>> updated = new ArrayList<>();
        for (Map<String, Object> p : list) {
            int userId = ((Number) p.get("iUserId")).intValue();
            User user = found(users.get(userId), "user " + userId);
            updated.add(sharedUser(user, grant(system, userId, (String) p.get("sPermissionLevel"))));
        }
        publishDeviceLists();
        return updated;
    }

    private String grant(long system, int userId, String level) {
        if (level == null || !Arrays.asList("read", "write", "read_pending_admin", "write_pending_admin").contains(level)) {
            throw new Fail(400, "Can't grant the level " + level);
        }
        if (isAdmin(level(userId, system))) throw new Fail(400, "The system's admin keeps the admin level");
        permissions.get(system).put(userId, level);
        return level;
    }

    private Object deletePermission(Exchange c) {
        long system = access(c, ANY);
        int userId = (int) Exchange.parseId(c.seg(2));
        String level = found(level(userId, system), "permission of user " + userId);
        if (isAdmin(level)) throw new Fail(400, "The admin can't be removed");
        if (userId != c.user.id && !isAdmin(level(c.user.id, system))) throw new Fail(403, "Only the admin removes users", 403);
        permissions.get(system).remove(userId);
        publishDeviceLists();
        return true;
    }

    private Object declineOwnership(Exchange c) {
        long system = access(c, ANY);
        if (!level(c.user.id, system).endsWith("_pending_admin")) throw new Fail(400, "No ownership is offered to you");
        String level = c.need("sPermissionLevel");
        if (!level.equals("read") && !level.equals("write")) throw new Fail(400, "Can't keep the level " + level);
        permissions.get(system).put(c.user.id, level);
        publishDeviceLists();
        return sharedUser(c.user, level);
    }

    private Object acceptOwnership(Exchange c) {
        long system = access(c, ANY);
        if (!level(c.user.id, system).endsWith("_pending_admin")) throw new Fail(400, "No ownership is offered to you");
        Integer admin = adminOf(system);
        if (admin != null) permissions.get(system).put(admin, "write");
        permissions.get(system).put(c.user.id, "admin");
        publishDeviceLists();
        return true;
    }

    private Object findUsersByEmail(Exchange c) {
        long system = c.lng("iSystemId");
        access(c.user, system, WRITE);
        String part = c.need("sEmail").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != c.user && u.email != null && u.email.toLowerCase().contains(part)) {
                found.add(sharedUser(u, level(u.id, system)));
            }
        }
        return found;
    }

    /** The system's users; "shared" only marks search results that already have access. */
    private List<Map<String, Object>> sharedUsers(long system) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> p : permissions.get(system).entrySet()) {
            Map<String, Object> user = sharedUser(users.get(p.getKey()), p.getValue());
            user.remove("shared");
            list.add(user);
        }
        return list;
    }

    private static Map<String, Object> sharedUser(User u, String level) {
        return obj("iUserId", u.id, "sEmail", u.email, "sUsername", u.username, "sPermissionLevel", level, "shared", level != null);
    }

    /** The system of the path's first group, after checking the user's access to it. */
    private long access(Exchange c, int need) {
        long system = Exchange.parseId(c.seg(1));
        access(c.user, system, need);
        return system;
    }

    /** Checks the user's level on the system: ANY level, WRITE (no read levels) or ADMIN. */
    private void access(User user, long system, int need) {
        String level = level(user.id, system);
        if (level == null) throw new Fail(403, "You have no access to system " + system, 403);
        if (need == ADMIN && !isAdmin(level) || need == WRITE && level.startsWith("read")) {
            throw new Fail(403, "Your access to system " + system + " is " + level, 403);
        }
    }

    private String level(int userId, long system) {
        Map<Integer, String> levels = permissions.get(system);
        return levels == null ? null : levels.get(userId);
    }

    private Integer adminOf(long system) {
        for (Map.Entry<Integer, String> p : permissions.get(system).entrySet()) if (isAdmin(p.getValue())) return p.getKey();
        return null;
    }

    private static boolean isAdmin(String level) {
        return "admin".equals(level) || "owner".equals(level);
    }

    // endregion

    // region device store and its Firebase mirror

    private String keyOf(String did) {
        return found(keyByDid.get(did), "installed device " + did);
    }

    private String sensorKey(String id) {
        return devices.containsKey("s" + id) ? "s" + id : found(devices.containsKey("w" + id) ? "w" + id : null, "sensor " + id);
    }

    private long systemOf(String key) {
        return (Long) devices.get(key).get("s");
    }

    /** The key, after checking that the user may change the device. */
    private String writable(Exchange c, String key) {
        access(c.user, systemOf(key), WRITE);
        return key;
    }

    /** The key of the replaced device, after checking its did, system and install date. */
    private String original(Exchange c, String did, String systemField, String dateField) {
        String key = writable(c, keyOf(did));
        long installDate = (Long) ((Map<String, Object>) devices.get(key).get("id")).get("d");
        if (systemOf(key) != c.lng(systemField) || (int) installDate != (int) c.lng(dateField)) {
            throw new Fail(400, "The replaced device " + did + " doesn't match");
        }
        String newDid = c.need("sDid");
        if (!newDid.equals(did) && keyByDid.containsKey(newDid)) throw new Fail(3, "The device " + newDid + " is installed");
        return key;
    }

    private static Map<String, Object> us(Map<String, Object> rec) {
        return (Map<String, Object>) rec.computeIfAbsent("us", k -> new LinkedHashMap<>());
    }

    /** Removes the device, its children and their images, and publishes the removal. */
    private void removeDevice(String key) {
        Map<String, Object> rec = devices.remove(key);
        Object id = rec.get("id");
        if (id instanceof Map) keyByDid.remove((String) ((Map<String, Object>) id).get("did"));
        if (rec.get("i") != null) images.keySet().removeAll(((Map<String, Object>) rec.get("i")).keySet());
        ref("devices_v2/" + key).removeValue();
        for (String child : new ArrayList<>(devices.keySet())) {
            if (devices.containsKey(child) && (key.equals(devices.get(child).get("g")) || key.equals(devices.get(child).get("l")))) {
                removeDevice(child);
            }
        }
        publishDeviceLists();
    }

    /** Publishes the device and every user's device list; true as the endpoints' reply. */
    private boolean changed(String key) {
        ref("devices_v2/" + key).setValue(devices.get(key));
        publishDeviceLists();
        return true;
    }

    private void publishDeviceLists() {
        for (User u : users.values()) {
            Map<String, Object> list = new LinkedHashMap<>();
            for (String key : devices.keySet()) {
                String level = level(u.id, systemOf(key));
                if (level != null) list.put(key, obj("p", level));
            }
            ref("users/" + u.id + "/devices_v2").setValue(list.isEmpty() ? null : list);
        }
    }

    private static void publishUser(User u) {
        ref("users/" + u.id + "/values").setValue(obj("username", u.username, "email", u.email,
                "firstName", u.firstName, "lastName", u.lastName, "imageUrl", u.imageUrl));
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance(FIREBASE_URL).getReference(path);
    }

    /** Published at start, as its pictures' addresses are the server's own. */
    private void seedCatalogue() {
        putCatalogue("sensors", "101", obj("model", "Soil Moisture Probe", "cfgSetting", "0165", "type", "soil",
                "make", "Evrinex", "datatype", "56", "rj", true, "smd", true, "st", 1L, "images", pictures("101")));
        putCatalogue("sensors", "102", obj("model", "Water Level Sensor", "cfgSetting", "0166", "type", "water",
                "make", "Evrinex", "datatype", "66", "rj", true, "smd", false, "st", 2L, "images", pictures("102")));
        putCatalogue("sensors", "103", obj("model", "Air Temperature Sensor", "cfgSetting", "0114", "type", "air",
                "make", "Evrinex", "datatype", "20", "rj", false, "smd", false, "st", 3L, "images", pictures("103")));
        putCatalogue("weatherstations", "201", obj("model", "Weather Station", "cfgSetting", "02C9", "type", "weather",
                "make", "Evrinex", "datatype", "80", "st", 4L));
        putCatalogue("wireless_weatherstations", "202", obj("model", "Wireless Weather Station", "cfgSetting", "02CA",
                "type", "weather", "make", "Evrinex", "datatype", "81", "st", 4L));
        putCatalogue("health_sensors", "100", obj("cfgSetting", "0F01", "datatype", "90", "h", 1L));
        List<String> chunks = new ArrayList<>();
        for (int chunk = 0; chunk < 2; chunk++) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 64; i++) hex.append(String.format("%02X", (chunk * 64 + i) * 37 & 0xFF));
            chunks.add(hex.toString());
        }
        addFirmware("node", 1, 100, chunks);
    }

    /** The pictures of the sensor model with the key, served under /images/: its wiring diagram, then one per environment. */
    private List<Map<String, Object>> pictures(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : new String[]{null, "env_well", "env_tank", "env_river", "env_roadway", "env_stream"}) {
            String name = "sensor" + key + (type == null ? "" : "_" + type) + ".png";
            images.put(name, new Exchange.Part(name, "image/png", PLACEHOLDER));
            list.add(obj("u", getUrl() + "/images/" + name, "t", type));
        }
        return list;
    }

    // endregion

    // region HTTP

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Exchange c = new Exchange(exchange);
            Route route = null;
            for (Route r : routes) {
                Matcher m = r.path.matcher(c.path);
                if (r.method.equals(c.method) && m.matches()) {
                    route = r;
                    c.match = m;
                    break;
                }
            }
            if (route == null) throw new Fail(404, "No endpoint " + c.method + " " + c.path, 404);
            String[] credentials = Exchange.basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
            User user = credentials == null ? null : findUser(credentials[0]);
            c.user = user != null && user.passwordHash.equals(hash(credentials[1])) ? user : null;
            if (route.auth && c.user == null) throw new Fail(401, "Wrong user name or password", 401);
            Object data = route.handler.handle(c);
            if (data instanceof Exchange.Part) {
                Exchange.Part part = (Exchange.Part) data;
                exchange.getResponseHeaders().set("Content-Type", part.contentType == null ? "application/octet-stream" : part.contentType);
                send(exchange, 200, part.data);
                return;
            }
            reply.put("status", 200);
            reply.put("error", null);
            reply.put("data", data);
        } catch (Fail f) {
            status = f.httpStatus;
            reply.put("status", f.httpStatus == 200 ? 400 : f.httpStatus);
            reply.put("error", obj("errorCode", f.code, "errorMessage", f.getMessage()));
            reply.put("data", null);
        } catch (RuntimeException e) {
            status = 500;
            reply.put("status", 500);
            reply.put("error", obj("errorCode", 500, "errorMessage", e.toString()));
            reply.put("data", null);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // endregion

    // region small helpers

    /** A map of the given key/value pairs, leaving out null values as Firebase does. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static <T> T found(T value, String what) {
        if (value == null) throw new Fail(404, "No " + what);
        return value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String regionName(int countryId) {
        for (Object[] r : REGIONS) if ((int) r[0] == countryId) return (String) r[1];
        return "another country";
    }

    /** A device blob item: 2-byte little-endian length of tag and value, the NUL-ended tag, the value; in hex, as the app reads blobs. */
    private static String blob(String tag, byte[] value) {
        byte[] t = (tag + "\0").getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(2 + t.length + value.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) (t.length + value.length)).put(t).put(value);
        return HexFormat.of().withUpperCase().formatHex(b.array());
    }

    /** Compares the leading dotted numbers, e.g. "1.3.6 (569)" as 1.3.6. */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^(\\d+(\\.\\d+)*).*$", "$1").split("\\.");
        String[] y = b.replaceAll("^(\\d+(\\.\\d+)*).*$", "$1").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static byte[] placeholder() {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) picture.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 784 ? 0x808080 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
