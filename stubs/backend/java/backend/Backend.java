// Stand-in for the app's server, for tests and local runs. It keeps its state in memory, loads it
// from stubs/backend/seed.json, answers every path of remote/ApiInterface under /api/ and serves
// stubs/backend/files at /files/<name> and uploaded files at /uploads/<id>/<name>.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend, replaced by a small in-memory server.
 *
 * <p>Every answer is {"code":..,"message":..,"data":{..}}; each JSON key is the name of the model
 * getter that reads it, minus "get", first letter lowercased. Errors use the same code as the
 * HTTP status (401 "Authentication Required" for a missing or unknown Token header).
 *
 * <p>Tests start it with {@link #start(int)}, point the app at {@link #baseUrl()}, and read the
 * recorded state from the public fields below.
 */
public class Backend {

    public static final int PAGE_SIZE = 10;
    public static final String NOT_AVAILABLE = "The post you are looking for is not Available";

    // ------------------------------------------------------------------ state types

    public static class Doctor {
        public String id, email, password, name, photo, countryCode, countryName, termStatus;
        public int isAdmin, points;
        public List<Integer> moduleOrder = new ArrayList<>();
    }

    public static class Country {
        public String countryCode, countryName;
    }

    public static class Module {
        public String moduleId, moduleName, moduleMenu, modulePhoto;
    }

    /** Any content row: journal, abstract, therapy, article, product, conference, library, slide... */
    public static class Item {
        public String id, title, date, image, path, pdfPath, status, type, description;
        public String location, timeFrom, timeTo, link;
        public List<Item> items = new ArrayList<>();
    }

    public static class Media {
        public String mediaId, mediaType;
        /** a file name in the files directory, or "/uploads/<id>/<name>" for an upload */
        public String file;
    }

    public static class Comment {
        public String doctorId, comment, date;
    }

    /** A peer post or a case study. */
    public static class Post {
        public String id, doctorId, description, date;
        public boolean deleted;
        public List<Media> media = new ArrayList<>();
        public List<String> likes = new ArrayList<>();      // doctor ids, in liking order
        public List<Comment> comments = new ArrayList<>();
        public List<String> views = new ArrayList<>();      // doctor ids, once each (cases)
    }

    public static class Notification {
        public String id, doctorId, type, title, body, date, image, link, moduleId, categoryId;
        public String fileType, pdfFile, pptFile, videoFile, downloadStatus;
    }

    public static class Section {
        public String id, title, date;
    }

    public static class CountRecord {
        public String doctorId, module_id, parent_id, child_id, action;
    }

    public static class FeedbackRecord {
        public String doctorId, feedback;
    }

    /** A full-text request: kind "abstract" or "article". */
    public static class FullTextRequest {
        public String kind, doctorId, email, id;
    }

    public static class RedeemRequest {
        public String doctorId, redeem_id, points;
        public int status;
    }

    public static class Upload {
        public String id, name, contentType;
        public byte[] bytes;
    }

    /** The shape of seed.json. */
    static class Seed {
        int android_version;
        String slide_password, video_thumbnail;
        List<Country> countries;
        List<Doctor> doctors;
        List<Module> modules;
        List<Item> journals, therapies, products, conferences, slideLibraries, dermaAtlas, patientEducation;
        List<Post> posts, cases;
        List<Notification> notifications;
        List<Section> dashboard;
    }

    // ------------------------------------------------------------------ state (readable by tests)

    /** Raised by module/dashboard and doctor/login; a test may set it above the app's version. */
    public volatile int android_version;
    public volatile String slidePassword;
    /** HTTP status of the error replies; 0 sends each error's own code. A test may set 200. */
    public volatile int errorStatus;
    /** When set, the error replies carry this text instead of their JSON, as a gateway's page would. */
    public volatile String errorPage;
    public String videoThumbnail;

    public final Map<String, Doctor> doctors = syncMap();          // by id
    public final Map<String, String> tokens = syncMap();           // token -> doctor id
    public final Map<String, Post> posts = syncMap();              // peer posts by id (deleted ones kept, flagged)
    public final Map<String, Post> cases = syncMap();              // case studies by id
    public final Map<String, Upload> uploads = syncMap();          // by upload id
    public final List<Country> countries = syncList();
    public final List<Module> modules = syncList();
    public final List<Item> journals = syncList();                 // items = abstracts
    public final List<Item> therapies = syncList();                // items = articles
    public final List<Item> products = syncList();
    public final List<Item> conferences = syncList();
    public final List<Item> slideLibraries = syncList();           // items = slides
    public final List<Item> dermaAtlas = syncList();               // items = articles
    public final List<Item> patientEducation = syncList();         // items = articles
    public final List<Notification> notifications = syncList();    // doctorId null = for everyone
    public final List<Section> dashboard = syncList();

    public final List<CountRecord> counts = syncList();
    public final List<FeedbackRecord> feedback = syncList();
    public final List<FullTextRequest> fullTextRequests = syncList();
    public final List<RedeemRequest> redeemRequests = syncList();
    public final List<String> passwordResets = syncList();         // emails

    private int nextId = 1;

    // ------------------------------------------------------------------ server

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File filesDir;
    private HttpServer server;
    private ExecutorService executor;

    public Backend(File seedFile, File filesDir) throws IOException {
        this.filesDir = filesDir;
        load(seedFile);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port), seeded from stubs/backend/seed.json or -Dbackend.seed. */
    public static Backend start(int port) {
        try {
            File seed = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
            File files = new File(System.getProperty("backend.files",
                    new File(seed.getAbsoluteFile().getParentFile(), "files").getPath()));
            Backend backend = new Backend(seed, files);
            backend.listen(port);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start: " + e, e);
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::serveApi);
        server.createContext("/files/", this::serveFile);
        server.createContext("/uploads/", this::serveUpload);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public String baseUrl() {
        return origin() + "/api/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ helpers for tests

    public Doctor doctorByEmail(String email) {
        synchronized (doctors) {
            for (Doctor d : doctors.values()) {
                if (d.email != null && d.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                    return d;
                }
            }
        }
        return null;
    }

    /** Issues a session token for a seeded or registered doctor without going through HTTP. */
    public synchronized String tokenFor(String email) {
        Doctor d = doctorByEmail(email);
        if (d == null) {
            throw new IllegalArgumentException("no doctor " + email);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d.id);
        return token;
    }

    /** Absolute URL of a seed file name, an upload path, or an already absolute URL. */
    public String fileUrl(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http://") || file.startsWith("https://")) {
            return file == null ? "" : file;
        }
        if (file.startsWith("/")) {
            return origin() + file;
        }
        return origin() + "/files/" + encode(file);
    }

    // ------------------------------------------------------------------ seed

    private void load(File seedFile) throws IOException {
        if (!seedFile.isFile()) {
            throw new IOException("seed file not found: " + seedFile.getAbsolutePath()
                    + " (run from the project root or set -Dbackend.seed)");
        }
        Seed seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        android_version = seed.android_version;
        slidePassword = seed.slide_password;
        videoThumbnail = seed.video_thumbnail == null ? "" : seed.video_thumbnail;
        countries.addAll(orEmpty(seed.countries));
        modules.addAll(orEmpty(seed.modules));
        journals.addAll(orEmpty(seed.journals));
        therapies.addAll(orEmpty(seed.therapies));
        products.addAll(orEmpty(seed.products));
        conferences.addAll(orEmpty(seed.conferences));
        slideLibraries.addAll(orEmpty(seed.slideLibraries));
        dermaAtlas.addAll(orEmpty(seed.dermaAtlas));
        patientEducation.addAll(orEmpty(seed.patientEducation));
        notifications.addAll(orEmpty(seed.notifications));
        dashboard.addAll(orEmpty(seed.dashboard));
        for (Doctor d : orEmpty(seed.doctors)) {
            if (d.moduleOrder == null) {
                d.moduleOrder = new ArrayList<>();
            }
            doctors.put(d.id, d);
            nextId = Math.max(nextId, numberOr(d.id, 0) + 1);
        }
        for (Post p : orEmpty(seed.posts)) {
            posts.put(p.id, normalise(p));
        }
        for (Post p : orEmpty(seed.cases)) {
            cases.put(p.id, normalise(p));
        }
    }

    private Post normalise(Post p) {
        if (p.media == null) p.media = new ArrayList<>();
        if (p.likes == null) p.likes = new ArrayList<>();
        if (p.comments == null) p.comments = new ArrayList<>();
        if (p.views == null) p.views = new ArrayList<>();
        for (Media m : p.media) {
            if (m.mediaId == null) {
                m.mediaId = newId();
            }
        }
        nextId = Math.max(nextId, numberOr(p.id, 0) + 1);
        return p;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** A failed request: its code is both the HTTP status and the body's "code". */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request body, JSON or multipart, read by key. */
    static class Request {
        JsonObject json = new JsonObject();
        Map<String, String> fields = new LinkedHashMap<>();
        List<Multipart.Part> files = new ArrayList<>();
        String token;

        /** First non-null value among the keys, as a string ("" when none). */
        String str(String... keys) {
            for (String key : keys) {
                JsonElement e = json.get(key);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
                if (fields.containsKey(key)) {
                    return fields.get(key);
                }
            }
            return "";
        }

        List<Multipart.Part> files(String name) {
            List<Multipart.Part> out = new ArrayList<>();
            for (Multipart.Part p : files) {
                if (name.equals(p.name)) {
                    out.add(p);
                }
            }
            return out;
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Request req = parse(ex, body);
            synchronized (this) {
                reply = route(path, req);
            }
        } catch (Fail f) {
            reply = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "Server error: " + e);
        }
        int status = (Integer) reply.get("code");
        String text = status != 200 && errorPage != null ? errorPage : gson.toJson(reply);
        send(ex, status != 200 && errorStatus != 0 ? errorStatus : status, "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private Request parse(HttpExchange ex, byte[] body) {
        Request req = new Request();
        req.token = ex.getRequestHeaders().getFirst("Token");
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = Multipart.boundary(contentType);
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary != null) {
            for (Multipart.Part part : Multipart.parse(body, boundary)) {
                if (part.isFile()) {
                    req.files.add(part);
                } else if (part.name != null) {
                    req.fields.put(part.name, part.text());
                }
            }
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    JsonElement parsed = new JsonParser().parse(text);
                    if (parsed.isJsonObject()) {
                        req.json = parsed.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    throw new Fail(400, "Invalid request body");
                }
            }
        }
        return req;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File file = new File(filesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            sendJson404(ex, "File not found");
            return;
        }
        send(ex, 200, contentTypeOf(name), Files.readAllBytes(file.toPath()));
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/uploads/".length());
        int slash = rest.indexOf('/');
        Upload upload = uploads.get(slash < 0 ? rest : rest.substring(0, slash));
        if (upload == null) {
            sendJson404(ex, "File not found");
            return;
        }
        String type = upload.contentType == null || upload.contentType.contains("*")
                ? contentTypeOf(upload.name) : upload.contentType;
        send(ex, 200, type, upload.bytes);
    }

    private void sendJson404(HttpExchange ex, String message) throws IOException {
        send(ex, 404, "application/json; charset=utf-8",
                gson.toJson(error(404, message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ routing

    private Map<String, Object> route(String path, Request req) {
        // the three calls that carry no Token header
        switch (path) {
            case "doctor/login":
                return login(req);
            case "doctor/register":
                return register(req);
            case "doctor/forgot_password":
                return forgotPassword(req);
            default:
                break;
        }
        Doctor me = authenticate(req);
        switch (path) {
            // session and settings
            case "doctor/logout":
                tokens.remove(req.token);
                return ok("Logged out successfully", null);
            case "doctor/acceptTermsConditions":
                me.termStatus = req.str("status").isEmpty() ? "1" : req.str("status");
                return ok("Terms and conditions accepted", null);
            case "doctor/verifyPassword":
                if (!req.str("password").equals(slidePassword)) {
                    throw new Fail(400, "Invalid password");
                }
                return ok("Password verified", null);
            case "doctor/doctorDetails":
                return ok("Doctor details", obj("name", me.name, "photo", fileUrl(me.photo)));
            case "doctor/updateProfile":
                return updateProfile(me, req);
            case "doctor/updateCountry":
                return updateCountry(me, req);
            case "doctor/feedback":
                return sendFeedback(me, req);
            case "module/lists":
                return ok("Modules", obj("modules", moduleList(me)));
            case "module/pref":
                return savePreference(me, req);
            case "module/getCountry":
                return ok("Countries", obj("countryList", countryList()));
            case "module/requestCount":
                return recordCount(me, req);
            case "module/notifyLog":
                return ok("Notifications", obj("notification", notificationList(me)));
            case "module/dashboard":
                return ok("Dashboard", obj("android_version", android_version, "dashboard", dashboardSections(me)));

            // content modules
            case "journal_abstract/journals":
                return ok("Journals", obj("journals", rows(journals, "id", "title", "image", "date")));
            case "journal_abstract/abstracts":
                return ok("Abstracts", obj("abstracts",
                        rows(find(journals, req.str("journal_id"), "Journal").items, "id", "title", "description", "date")));
            case "journal_abstract/abstract_details": {
                Item a = findChild(journals, req.str("abstract_id", "abstractId"), "Abstract");
                return ok("Abstract details", obj("abstractTitle", a.title, "abstractDescription", s(a.description), "date", s(a.date)));
            }
            case "journal_abstract/request_abstract":
                return requestFullText(me, req, "abstract", req.str("abstractId", "abstract_id"), journals);
            case "therapy_update/therapys":
                return ok("Therapies", obj("therapys", rows(therapies, "id", "title", "date")));
            case "therapy_update/articles":
                return ok("Articles", obj("articles",
                        rows(find(therapies, req.str("therapy_id"), "Therapy").items, "id", "title", "date")));
            case "therapy_update/article_details":
                return therapyArticle(req.str("article_id", "articleId"));
            case "therapy_update/request_article":
                return requestFullText(me, req, "article", req.str("article_id", "articleId"), therapies);
            case "product_index/lists":
                return ok("Products", obj("products", rows(products, "id", "title", "image", "path", "date")));
            case "conference/lists":
                return conferenceList(req);
            case "slide_library/library":
                return ok("Libraries", obj("librarys", rows(slideLibraries, "id", "title", "date")));
            case "slide_library/slides":
                return ok("Slides", obj("slides", rows(find(slideLibraries, req.str("library_id"), "Library").items,
                        "id", "title", "date", "path", "pdfPath", "status")));
            case "derma_atlas/derma_list":
                return ok("Derma atlas", obj("dermaList", rows(dermaAtlas, "id", "title", "date")));
            case "derma_atlas/derma_article":
                return ok("Articles", obj("articles", rows(find(dermaAtlas, req.str("derma_id", "dermaId"), "Derma atlas").items,
                        "id", "title", "date", "status", "path")));
            case "patient_education/category":
                return ok("Categories", obj("categorys", rows(patientEducation, "id", "title", "date")));
            case "patient_education/articles":
                return ok("Articles", obj("articles", rows(find(patientEducation, req.str("category_id", "categoryId"), "Category").items,
                        "id", "title", "date", "type", "path")));
            case "patient_education/article_details": {
                Item a = findChild(patientEducation, req.str("articleId", "article_id"), "Article");
                return ok("Article details", row(a, "title", "description", "date", "type", "path"));
            }

            // PeerKonnect
            case "peer_konnect/listPosts":
                return ok("Posts", obj("posts", postPage(me, posts, null, req)));
            case "peer_konnect/drPostList":
                return ok("My posts", obj("posts", postPage(me, posts, me.id, req), "score", String.valueOf(me.points)));
            case "peer_konnect/postDetails":
                return postDetails(me, req);
            case "peer_konnect/createPost":
                return createPost(me, req, posts, "post_title", "post_media[]", "Post shared successfully");
            case "peer_konnect/updatePost":
                return updatePost(me, req);
            case "peer_konnect/deletePost":
                return deletePost(me, req);
            case "peer_konnect/likePost":
                return likePost(me, req);
            case "peer_konnect/commentPost":
                return commentPost(me, req);

            // case study
            case "case_study/listCases":
                return ok("Cases", obj("cases", casePage(me, null, req)));
            case "case_study/drCaseList":
                return ok("My cases", obj("cases", casePage(me, me.id, req), "score", String.valueOf(me.points)));
            case "case_study/caseDetails":
                return caseDetails(me, req);
            case "case_study/createCase":
                return createPost(me, req, cases, "case_title", "case_media[]", "Case study shared successfully");
            case "case_study/summary":
                return caseSummary(req);
            case "case_study/likeCase":
                return likeCase(me, req);
            case "case_study/viewCaseList":
                return viewList(req);
            case "case_study/getRewardPoints":
                return ok("Reward points", obj("points", me.points));
            case "case_study/notifyRedeemRequest":
                return redeem(me, req);
            default:
                throw new Fail(404, "Unknown endpoint: " + path);
        }
    }

    private Doctor authenticate(Request req) {
        String id = req.token == null || req.token.isEmpty() ? null : tokens.get(req.token);
        Doctor me = id == null ? null : doctors.get(id);
        if (me == null) {
            throw new Fail(401, "Authentication Required");
        }
        return me;
    }

    // ------------------------------------------------------------------ doctor

    private Map<String, Object> login(Request req) {
        String email = req.str("email").trim();
        String password = req.str("password");
        if (email.isEmpty() || password.isEmpty()) {
            throw new Fail(400, "Email and password are required");
        }
        Doctor d = doctorByEmail(email);
        if (d == null || !password.equals(d.password)) {
            throw new Fail(400, "Invalid email or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d.id);
        return ok("Login successful", obj(
                "token", token,
                "name", d.name,
                "photo", fileUrl(d.photo),
                "isAdmin", d.isAdmin,
                "termStatus", d.termStatus,
                "countryCode", d.countryCode,
                "countryName", d.countryName,
                "android_version", android_version));
    }

    private Map<String, Object> register(Request req) {
        String name = req.str("name").trim();
        String email = req.str("email").trim();
        String password = req.str("password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            throw new Fail(400, "Name, email and password are required");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "Invalid email address");
        }
        if (doctorByEmail(email) != null) {
            throw new Fail(400, "Email already registered");
        }
        Doctor d = new Doctor();
        d.id = newId();
        d.name = name;
        d.email = email;
        d.password = password;
        d.photo = "";
        Country home = countries.isEmpty() ? new Country() : countries.get(0);
        d.countryCode = s(home.countryCode);
        d.countryName = s(home.countryName);
        d.termStatus = "0";
        doctors.put(d.id, d);
        return ok("Registration successful, please log in", null);
    }

    private Map<String, Object> forgotPassword(Request req) {
        String email = req.str("email").trim();
        if (email.isEmpty()) {
            throw new Fail(400, "Email is required");
        }
        if (doctorByEmail(email) == null) {
            throw new Fail(404, "Email not registered");
        }
        passwordResets.add(email);
        return ok("Password reset instructions have been sent to " + email, null);
    }

    private Map<String, Object> updateProfile(Doctor me, Request req) {
        String name = req.str("name").trim();
        String photo = req.str("photo").trim();
        if (name.isEmpty() && photo.isEmpty()) {
            throw new Fail(400, "Nothing to update");
        }
        if (!name.isEmpty()) {
            me.name = name;
        }
        if (!photo.isEmpty()) {
            // a URL of this server is kept as its path, so it still works on another port
            me.photo = photo.startsWith(origin() + "/") ? photo.substring(origin().length()) : photo;
        }
        return ok("Profile updated successfully", null);
    }

    private Map<String, Object> updateCountry(Doctor me, Request req) {
        String code = req.str("countryCode", "country_code").trim();
        Country found = null;
        synchronized (countries) {
            for (Country c : countries) {
                if (c.countryCode.equalsIgnoreCase(code)) {
                    found = c;
                }
            }
        }
        if (found == null) {
            throw new Fail(400, "Unknown country");
        }
        me.countryCode = found.countryCode;
        me.countryName = found.countryName;
        return ok("Country updated successfully", null);
    }

    private Map<String, Object> sendFeedback(Doctor me, Request req) {
        String text = req.str("feedback").trim();
        if (text.isEmpty()) {
            throw new Fail(400, "Feedback is required");
        }
        FeedbackRecord r = new FeedbackRecord();
        r.doctorId = me.id;
        r.feedback = text;
        feedback.add(r);
        return ok("Thank you for your feedback", null);
    }

    // ------------------------------------------------------------------ modules, countries, counts, notifications

    private List<Object> moduleList(Doctor me) {
        List<Module> ordered = new ArrayList<>();
        synchronized (modules) {
            for (Integer id : me.moduleOrder) {
                for (Module m : modules) {
                    if (m.moduleId.equals(String.valueOf(id)) && !ordered.contains(m)) {
                        ordered.add(m);
                    }
                }
            }
            for (Module m : modules) {
                if (!ordered.contains(m)) {
                    ordered.add(m);
                }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Module m : ordered) {
            out.add(obj("moduleId", m.moduleId, "moduleName", m.moduleName, "moduleMenu", m.moduleMenu,
                    "modulePhoto", fileUrl(m.modulePhoto)));
        }
        return out;
    }

    private Map<String, Object> savePreference(Doctor me, Request req) {
        JsonElement order = req.json.get("moduleOrder");
        if (order == null || !order.isJsonArray()) {
            throw new Fail(400, "moduleOrder is required");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray()) {
            ids.add(e.getAsInt());
        }
        me.moduleOrder = ids;
        return ok("Preference saved successfully", null);
    }

    private List<Object> countryList() {
        List<Object> out = new ArrayList<>();
        synchronized (countries) {
            for (Country c : countries) {
                out.add(obj("countryCode", c.countryCode, "countryName", c.countryName));
            }
        }
        return out;
    }

    private Map<String, Object> recordCount(Doctor me, Request req) {
        if (req.str("module_id").isEmpty()) {
            throw new Fail(400, "module_id is required");
        }
        CountRecord r = new CountRecord();
        r.doctorId = me.id;
        r.module_id = req.str("module_id");
        r.parent_id = req.str("parent_id");
        r.child_id = req.str("child_id");
        r.action = req.str("action");
        counts.add(r);
        return ok("Count updated", null);
    }

    private List<Object> notificationList(Doctor me) {
        List<Object> out = new ArrayList<>();
        synchronized (notifications) {
            // newest first: the ones added while running come before the seeded ones
            for (int i = notifications.size() - 1; i >= 0; i--) {
                Notification n = notifications.get(i);
                if (n.doctorId != null && !n.doctorId.equals(me.id)) {
                    continue;
                }
                out.add(obj("id", s(n.id), "type", s(n.type), "title", s(n.title), "body", s(n.body),
                        "date", s(n.date), "image", fileUrl(n.image), "link", s(n.link),
                        "moduleId", s(n.moduleId), "categoryId", s(n.categoryId), "fileType", s(n.fileType),
                        "pdfFile", fileUrl(n.pdfFile), "pptFile", fileUrl(n.pptFile),
                        "videoFile", fileUrl(n.videoFile), "downloadStatus", s(n.downloadStatus)));
            }
        }
        return out;
    }

    private void notify(String doctorId, String type, String id, String title, String body) {
        Notification n = new Notification();
        n.doctorId = doctorId;
        n.type = type;
        n.id = id;
        n.title = title;
        n.body = body;
        n.date = now();
        n.moduleId = "12";
        notifications.add(n);
    }

    // ------------------------------------------------------------------ dashboard

    /**
     * One section per panel of the dashboard (three): the seeded entries whose module has content,
     * in the doctor's module order (that of module/lists), as each panel's "view all" opens the
     * module at its index there.
     */
    private List<Object> dashboardSections(Doctor me) {
        List<Object> out = new ArrayList<>();
        for (Object module : moduleList(me)) {
            Object moduleId = ((Map<?, ?>) module).get("moduleId");
            synchronized (dashboard) {
                for (Section section : dashboard) {
                    List<Object> collection = section.id.equals(moduleId) && out.size() < 3
                            ? collectionFor(me, section.id) : new ArrayList<>();
                    if (!collection.isEmpty()) {
                        out.add(obj("id", section.id, "title", s(section.title), "date", s(section.date), "collection", collection));
                    }
                }
            }
        }
        return out;
    }

    private List<Object> collectionFor(Doctor me, String moduleId) {
        List<Object> out = new ArrayList<>();
        switch (moduleId) {
            case "3":
                for (Item i : copy(journals)) out.add(collection(i.id, i.title, i.image, i.date, "", ""));
                break;
            case "4":
                for (Item t : copy(therapies)) {
                    for (Item a : t.items) out.add(collection(a.id, a.title, a.image, a.date, "", ""));
                }
                break;
            case "5":
                for (Item i : copy(products)) out.add(collection(i.id, i.title, i.image, i.date, i.path, ""));
                break;
            case "6":
                for (Item i : copy(conferences)) {
                    Map<String, Object> c = collection(i.id, i.title, i.image, i.date, "", "");
                    c.put("link", s(i.link));
                    c.put("loc", s(i.location));
                    c.put("timeFrom", s(i.timeFrom));
                    c.put("timeTo", s(i.timeTo));
                    out.add(c);
                }
                break;
            case "7":
                for (Item i : copy(slideLibraries)) out.add(collection(i.id, i.title, i.image, i.date, "", ""));
                break;
            case "8":
                for (Item i : copy(dermaAtlas)) out.add(collection(i.id, i.title, i.image, i.date, "", ""));
                break;
            case "9":
                for (Item i : copy(patientEducation)) out.add(collection(i.id, i.title, i.image, i.date, "", ""));
                break;
            case "10":
                for (Post p : newestFirst(cases, null)) {
                    Doctor d = doctors.get(p.doctorId);
                    String image = d == null ? "" : d.photo;
                    for (Media m : p.media) {
                        if ("image".equals(m.mediaType)) {
                            image = m.file;
                            break;
                        }
                    }
                    out.add(collection(p.id, p.description, image, p.date, "", ""));
                }
                break;
            case "12":
                for (Post p : newestFirst(posts, null)) {
                    Doctor d = doctor(p.doctorId);
                    Map<String, Object> c = collection(p.id, d.name, d.photo, p.date, "", d.countryName);
                    c.put("desc", s(p.description));
                    c.put("commentsCount", String.valueOf(p.comments.size()));
                    c.put("likesCount", p.likes.size());
                    c.put("mediaList", mediaList(p, true));
                    out.add(c);
                }
                break;
            default:
                break;
        }
        return out.size() > PAGE_SIZE ? new ArrayList<>(out.subList(0, PAGE_SIZE)) : out;
    }

    /** A Collection row with every key present. */
    private Map<String, Object> collection(String id, String title, String image, String date, String path, String country) {
        return obj("id", s(id), "title", s(title), "image", fileUrl(image), "date", s(date), "path", fileUrl(path),
                "link", "", "loc", "", "timeFrom", "", "timeTo", "", "country", s(country), "desc", "",
                "commentsCount", "0", "likesCount", 0, "mediaList", new ArrayList<>());
    }

    // ------------------------------------------------------------------ content

    private Map<String, Object> therapyArticle(String articleId) {
        synchronized (therapies) {
            for (Item therapy : therapies) {
                for (Item a : therapy.items) {
                    if (a.id.equals(articleId)) {
                        return ok("Article details", obj("title", s(a.title), "therapyTitle", s(therapy.title),
                                "description", s(a.description), "image", fileUrl(a.image), "date", s(a.date)));
                    }
                }
            }
        }
        throw new Fail(404, "Article not found");
    }

    private Map<String, Object> requestFullText(Doctor me, Request req, String kind, String id, List<Item> parents) {
        String email = req.str("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "A valid email is required");
        }
        Item item = findChild(parents, id, kind.equals("abstract") ? "Abstract" : "Article");
        FullTextRequest r = new FullTextRequest();
        r.kind = kind;
        r.doctorId = me.id;
        r.email = email;
        r.id = item.id;
        fullTextRequests.add(r);
        return ok("Your request for the full text has been sent, it will be mailed to " + email, null);
    }

    private Map<String, Object> conferenceList(Request req) {
        int month = month(req.str("month"));
        String year = req.str("year").trim();
        List<Item> found = new ArrayList<>();
        for (Item c : copy(conferences)) {
            String date = s(c.date);
            boolean yearOk = year.isEmpty() || date.startsWith(year + "-");
            boolean monthOk = month == 0 || (date.length() >= 7 && numberOr(date.substring(5, 7), -1) == month);
            if (yearOk && monthOk) {
                found.add(c);
            }
        }
        found.sort((a, b) -> s(a.date).compareTo(s(b.date)));
        List<Object> out = new ArrayList<>();
        for (Item c : found) {
            out.add(obj("id", c.id, "name", s(c.title), "date", s(c.date), "location", s(c.location),
                    "timeFrom", s(c.timeFrom), "timeTo", s(c.timeTo), "image", fileUrl(c.image), "link", s(c.link)));
        }
        return ok(out.isEmpty() ? "No conference found for the selected month" : "Conferences", obj("conferences", out));
    }

    /** Month as 1-12 from "3", "03", "Mar" or "March"; 0 when blank or unknown. */
    static int month(String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return 0;
        }
        int n = numberOr(v, -1);
        if (n >= 1 && n <= 12) {
            return n;
        }
        String[] names = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
        for (int i = 0; i < names.length; i++) {
            if (v.toLowerCase(Locale.ROOT).startsWith(names[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ peer posts

    private List<Object> postPage(Doctor me, Map<String, Post> source, String ownerId, Request req) {
        List<Object> out = new ArrayList<>();
        for (Post p : page(newestFirst(source, ownerId), req)) {
            out.add(postJson(me, p));
        }
        return out;
    }

    private Map<String, Object> postJson(Doctor me, Post p) {
        Doctor author = doctor(p.doctorId);
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            Doctor d = doctor(c.doctorId);
            comments.add(obj("commentTitle", s(c.comment), "doctorName", s(d.name), "doctorPhoto", fileUrl(d.photo),
                    "country_name", s(d.countryName), "date", s(c.date)));
        }
        return obj("postId", p.id, "doctorName", s(author.name), "doctorPhoto", fileUrl(author.photo),
                "country", s(author.countryName), "date", s(p.date), "description", s(p.description),
                "commentsCount", String.valueOf(p.comments.size()), "isLiked", p.likes.contains(me.id) ? 1 : 0,
                "likesCount", p.likes.size(), "commentsList", comments, "likesList", likers(p, "country_name"),
                "mediaList", mediaList(p, true));
    }

    private Map<String, Object> postDetails(Doctor me, Request req) {
        Post p = posts.get(req.str("post_id"));
        if (p == null || p.deleted) {
            // the app tests for this message on a code-200 reply
            return ok(NOT_AVAILABLE, obj());
        }
        List<Object> list = new ArrayList<>();
        list.add(postJson(me, p));
        return ok("Post details", obj("posts", list));
    }

    /** createPost and createCase: a title field and file parts. */
    private Map<String, Object> createPost(Doctor me, Request req, Map<String, Post> target,
                                           String titleField, String mediaField, String message) {
        String title = req.str(titleField).trim();
        List<Multipart.Part> files = req.files(mediaField);
        if (title.isEmpty() && files.isEmpty()) {
            throw new Fail(400, "Please add some text or media");
        }
        Post p = new Post();
        p.id = newId();
        p.doctorId = me.id;
        p.description = title;
        p.date = now();
        for (Multipart.Part part : files) {
            p.media.add(store(part));
        }
        target.put(p.id, p);
        return ok(message, null);
    }

    private Map<String, Object> updatePost(Doctor me, Request req) {
        Post p = livePost(req.str("post_id"));
        if (!me.id.equals(p.doctorId)) {
            throw new Fail(403, "You can only edit your own post");
        }
        if (req.fields.containsKey("post_title")) {
            p.description = req.fields.get("post_title").trim();
        }
        for (String id : req.str("delete_media").split(",")) {
            String mediaId = id.trim();
            p.media.removeIf(m -> m.mediaId.equals(mediaId));
        }
        for (Multipart.Part part : req.files("post_media[]")) {
            p.media.add(store(part));
        }
        return ok("Post updated successfully", obj("post_id", p.id));
    }

    private Map<String, Object> deletePost(Doctor me, Request req) {
        Post p = livePost(req.str("post_id"));
        boolean own = me.id.equals(p.doctorId);
        if (!own && me.isAdmin != 1) {
            throw new Fail(403, "You are not allowed to delete this post");
        }
        p.deleted = true;
        if (!own) {
            notify(p.doctorId, "delete_post", p.id, "Post removed", "Your post was removed by the admin");
        }
        return ok("Post deleted successfully", obj("post_id", p.id));
    }

    private Map<String, Object> likePost(Doctor me, Request req) {
        Post p = posts.get(req.str("post_id"));
        if (p == null || p.deleted) {
            return ok(NOT_AVAILABLE, obj());
        }
        boolean liked = toggle(p.likes, me.id);
        return ok(liked ? "Post liked" : "Post unliked", obj("likesList", likers(p, "country_name")));
    }

    private Map<String, Object> commentPost(Doctor me, Request req) {
        String text = req.str("comment").trim();
        if (text.isEmpty()) {
            throw new Fail(400, "Comment is required");
        }
        Post p = posts.get(req.str("post_id"));
        if (p == null || p.deleted) {
            return ok(NOT_AVAILABLE, obj());
        }
        Comment c = new Comment();
        c.doctorId = me.id;
        c.comment = text;
        c.date = now();
        p.comments.add(c);
        if (!me.id.equals(p.doctorId)) {
            notify(p.doctorId, "comment_post", p.id, "New comment", me.name + " commented on your post");
        }
        @SuppressWarnings("unchecked")
        List<Object> comments = (List<Object>) postJson(me, p).get("commentsList");
        return ok("Comment added successfully", obj("commentsList", comments));
    }

    private Post livePost(String id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) {
            throw new Fail(404, NOT_AVAILABLE);
        }
        return p;
    }

    // ------------------------------------------------------------------ case studies

    private List<Object> casePage(Doctor me, String ownerId, Request req) {
        List<Object> out = new ArrayList<>();
        for (Post c : page(newestFirst(cases, ownerId), req)) {
            out.add(caseJson(me, c));
        }
        return out;
    }

    private Map<String, Object> caseJson(Doctor me, Post c) {
        Doctor author = doctor(c.doctorId);
        return obj("caseId", c.id, "doctorName", s(author.name), "doctorPhoto", fileUrl(author.photo),
                "country", s(author.countryName), "date", s(c.date), "description", s(c.description),
                "isLiked", c.likes.contains(me.id) ? 1 : 0, "likesCount", c.likes.size(),
                "viewsCount", c.views.size(), "likesList", likers(c, "countryName"), "mediaList", mediaList(c, false));
    }

    private Map<String, Object> caseDetails(Doctor me, Request req) {
        Post c = cases.get(req.str("post_id", "case_id", "caseId"));
        if (c == null || c.deleted) {
            return ok(NOT_AVAILABLE, obj());
        }
        if (!c.views.contains(me.id)) {
            c.views.add(me.id);
        }
        List<Object> list = new ArrayList<>();
        list.add(caseJson(me, c));
        return ok("Case details", obj("cases", list));
    }

    private Map<String, Object> likeCase(Doctor me, Request req) {
        Post c = cases.get(req.str("caseId", "case_id", "post_id"));
        if (c == null || c.deleted) {
            return ok(NOT_AVAILABLE, obj());
        }
        boolean liked = toggle(c.likes, me.id);
        return ok(liked ? "Case study liked" : "Case study unliked", obj("likesList", likers(c, "countryName")));
    }

    private Map<String, Object> viewList(Request req) {
        Post c = cases.get(req.str("case_id", "caseId", "post_id"));
        if (c == null || c.deleted) {
            throw new Fail(404, NOT_AVAILABLE);
        }
        List<Object> views = new ArrayList<>();
        for (String id : c.views) {
            Doctor d = doctor(id);
            views.add(obj("doctorName", s(d.name), "doctorPhoto", fileUrl(d.photo), "countryName", s(d.countryName)));
        }
        return ok("Views", obj("views", views));
    }

    private Map<String, Object> caseSummary(Request req) {
        List<Multipart.Part> files = req.files("file");
        if (files.isEmpty()) {
            throw new Fail(400, "File is required");
        }
        Multipart.Part f = files.get(0);
        return ok("Summary generated", obj("summary", "Summary of " + baseName(f.filename) + " (" + f.data.length + " bytes)"));
    }

    private Map<String, Object> redeem(Doctor me, Request req) {
        int status = numberOr(req.str("status"), 0);
        if (status == 1 && me.points < 500) {
            throw new Fail(400, "You need at least 500 points to redeem");
        }
        RedeemRequest r = new RedeemRequest();
        r.doctorId = me.id;
        r.redeem_id = req.str("redeem_id");
        r.points = req.str("points");
        r.status = status;
        redeemRequests.add(r);
        return ok(status == 1 ? "Your redeem request has been sent" : "Your redeem request has been cancelled", null);
    }

    // ------------------------------------------------------------------ shared pieces

    private List<Object> likers(Post p, String countryKey) {
        List<Object> out = new ArrayList<>();
        for (String id : p.likes) {
            Doctor d = doctor(id);
            out.add(obj("doctorName", s(d.name), "doctorPhoto", fileUrl(d.photo), countryKey, s(d.countryName)));
        }
        return out;
    }

    private List<Object> mediaList(Post p, boolean withId) {
        List<Object> out = new ArrayList<>();
        for (Media m : p.media) {
            String url = fileUrl(m.file);
            String thumb = "image".equals(m.mediaType) ? url : "video".equals(m.mediaType) ? fileUrl(videoThumbnail) : "";
            Map<String, Object> json = obj("mediaType", m.mediaType, "mediaPath", url, "mediaThumbnail", thumb);
            if (withId) {
                json.put("mediaId", m.mediaId);
            }
            out.add(json);
        }
        return out;
    }

    /** Keeps an uploaded part and returns it as media served from /uploads/. */
    private Media store(Multipart.Part part) {
        Upload u = new Upload();
        u.id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        u.name = baseName(part.filename);
        u.contentType = part.contentType;
        u.bytes = part.data;
        uploads.put(u.id, u);
        Media m = new Media();
        m.mediaId = newId();
        m.mediaType = mediaType(u.contentType, u.name);
        m.file = "/uploads/" + u.id + "/" + encode(u.name);
        return m;
    }

    /** "image", "video" or "document", as the app's media adapters compare them. */
    static String mediaType(String contentType, String name) {
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("image/")) return "image";
        if (ct.startsWith("video/")) return "video";
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return "image";
            case "mp4": case "3gp": case "mkv": case "mov": case "webm": case "avi": case "m4v":
                return "video";
            default:
                return "document";
        }
    }

    static String contentTypeOf(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            default: return "application/octet-stream";
        }
    }

    /** Posts of one owner (or all), deleted ones left out, newest first. */
    private List<Post> newestFirst(Map<String, Post> source, String ownerId) {
        List<Post> out = new ArrayList<>();
        synchronized (source) {
            for (Post p : source.values()) {
                if (!p.deleted && (ownerId == null || ownerId.equals(p.doctorId))) {
                    out.add(p);
                }
            }
        }
        Collections.reverse(out);   // insertion order is creation order
        return out;
    }

    private static <T> List<T> page(List<T> all, Request req) {
        int offset = Math.max(0, numberOr(req.str("offset"), 0));
        if (offset >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + PAGE_SIZE)));
    }

    private static boolean toggle(List<String> ids, String id) {
        if (ids.remove(id)) {
            return false;
        }
        ids.add(id);
        return true;
    }

    /** A doctor by id; an unknown id gives an empty one so lists never break. */
    private Doctor doctor(String id) {
        Doctor d = id == null ? null : doctors.get(id);
        if (d == null) {
            d = new Doctor();
            d.name = "";
            d.photo = "";
            d.countryName = "";
        }
        return d;
    }

    private static Item find(List<Item> items, String id, String what) {
        synchronized (items) {
            for (Item i : items) {
                if (i.id.equals(id)) {
                    return i;
                }
            }
        }
        throw new Fail(404, what + " not found");
    }

    private static Item findChild(List<Item> parents, String id, String what) {
        synchronized (parents) {
            for (Item parent : parents) {
                for (Item i : parent.items) {
                    if (i.id.equals(id)) {
                        return i;
                    }
                }
            }
        }
        throw new Fail(404, what + " not found");
    }

    /** Rows of the given fields; file fields become absolute URLs, missing strings "". */
    private List<Object> rows(List<Item> items, String... fields) {
        List<Object> out = new ArrayList<>();
        for (Item i : copy(items)) {
            out.add(row(i, fields));
        }
        return out;
    }

    private Map<String, Object> row(Item i, String... fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields) {
            switch (f) {
                case "id": m.put(f, s(i.id)); break;
                case "title": m.put(f, s(i.title)); break;
                case "date": m.put(f, s(i.date)); break;
                case "description": m.put(f, s(i.description)); break;
                case "status": m.put(f, s(i.status)); break;
                case "type": m.put(f, s(i.type)); break;
                case "image": m.put(f, fileUrl(i.image)); break;
                case "path": m.put(f, fileUrl(i.path)); break;
                case "pdfPath": m.put(f, fileUrl(i.pdfPath)); break;
                default: throw new IllegalArgumentException(f);
            }
        }
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = obj("code", 200, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("code", code, "message", message);
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String s(String value) {
        return value == null ? "" : value;
    }

    private static int numberOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String baseName(String filename) {
        String name = filename == null ? "" : filename.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? "file" : name;
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private static <T> List<T> syncList() {
        return Collections.synchronizedList(new ArrayList<T>());
    }

    private static <K, V> Map<K, V> syncMap() {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }
}
