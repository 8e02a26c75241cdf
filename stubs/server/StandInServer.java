/*
 * Stand-in for the outside servers the app calls, which cannot be reached from here:
 *   www.feed-server.example     category feed (get-total-updates.xml, get-category-list.xml, https)
 *   www.files-portal.example    file feed (get-files-list.php, https) and the files and images it names
 *   www.feed-host.example       dealer feed (get-dealer-last-update.xml, get-dealer-list.xml, https)
 *   www.marketing-suite.example sign-in (check-login.php, https)
 *   www.dealer-portal.example   basket email and stats uploads (send-email.php, set-*.php, https)
 *   maps.googleapis.com         geocoding of a town or postcode (/maps/api/geocode/xml)
 * The test JVM's hosts file (stubs/hosts) points these names at 127.0.0.1. It listens on
 * 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, key store stubs/stand-in.p12 or the first
 * argument, password changeit). Every answer is computed from the text files in data/ and the
 * request's parameters; each request and everything the app uploads is written to stdout.
 *
 *   java stubs/server/StandInServer.java [key store]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static Path data;
    static final Map<String, String> lastLogins = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        data = dir.resolve("data");
        Path keyStoreFile = args.length > 0 ? Path.of(args[0]) : dir.resolveSibling("stand-in.p12");

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        log("stand-in listening on 127.0.0.1:80 and 127.0.0.1:443, data " + data);
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            log(ex.getRequestMethod() + " " + host + ex.getRequestURI().getRawPath()
                    + (query == null ? "" : "?" + query.replaceAll("(^|&)pin=[^&]*", "$1pin=***")));

            Map<String, String> p = params(query, StandardCharsets.UTF_8);
            // form bodies come from UrlEncodedFormEntity, which encodes ISO-8859-1
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1));
            String name = path.substring(path.lastIndexOf('/') + 1);

            if (path.startsWith("/mobile/app/files/")) {
                Path file = data.resolve("files").resolve(name);
                if (Files.isRegularFile(file)) {
                    // images too: the app reads them with URL.getContent(), which needs a type without a content handler
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals("/maps/api/geocode/xml")) {
                xml(ex, geocode(p.getOrDefault("address", "")));
                return;
            }
            switch (name) {
                case "get-total-updates.xml": xml(ex, totalUpdates(p)); break;
                case "get-category-list.xml": xml(ex, categoryList(p, "http://" + host)); break;
                case "get-files-list.php": xml(ex, filesList(p, "http://" + host)); break;
                case "get-dealer-last-update.xml": xml(ex, dealerLastUpdate(p)); break;
                case "get-dealer-list.xml": xml(ex, dealerList()); break;
                case "check-login.php": xml(ex, checkLogin(p)); break;
                case "send-email.php": xml(ex, sendEmail(p)); break;
                case "set-file-views.php": records(ex, "file view", p.get("views")); break;
                case "set-search-terms.php": records(ex, "search term", p.get("search")); break;
                case "set-favourites.php": records(ex, "favourite", p.get("favourites")); break;
                default: send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> params(String s, Charset charset) {
        Map<String, String> p = new HashMap<>();
        if (s == null) return p;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(key, charset), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset).trim());
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    static String el(String name, Object value) {
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // rows of a data file: the first line names the columns, "|" separates the fields
    static List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\\|", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] fields = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < fields.length ? fields[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    // the last-sync date the app sent for a category tree ("" = never), null when the player may not see it
    static String since(Map<String, String> p, String kind, String topLevelCategoryId) {
        if (topLevelCategoryId.equals("1")) return p.getOrDefault(kind + "_date_public", "");
        return number(p.getOrDefault("player_id", "0")) > 0 ? p.getOrDefault(kind + "_date_private", "") : null;
    }

    // NEW, UPDATED or REMOVED for a row added, changed or removed after the date, null when unchanged since
    static String status(Map<String, String> row, String since) {
        String removed = row.get("removed");
        if (row.get("added").compareTo(since) > 0) return removed.isEmpty() ? "NEW" : null;
        if (!removed.isEmpty()) return removed.compareTo(since) > 0 ? "REMOVED" : null;
        return row.getOrDefault("changed", "").compareTo(since) > 0 ? "UPDATED" : null;
    }

    static boolean liveAt(Map<String, String> row, String since) {
        return row.get("added").compareTo(since) <= 0 && (row.get("removed").isEmpty() || row.get("removed").compareTo(since) > 0);
    }

    static Map<String, Map<String, String>> categoriesById() throws IOException {
        Map<String, Map<String, String>> categories = new LinkedHashMap<>();
        for (Map<String, String> c : read("categories.txt")) categories.put(c.get("id"), c);
        return categories;
    }

    static class FileChange {
        Map<String, String> file;
        String status;
        String time = "";                               // the latest change sent, as added_date_time
        List<String[]> links = new ArrayList<>();      // link row fields + cat_status, as sent in category_updates
        Set<String> categories = new LinkedHashSet<>(); // categories whose files this change touches
    }

    // the files changed since the file dates the app sent, oldest change first
    static List<FileChange> fileChanges(Map<String, String> p) throws IOException {
        Map<String, Map<String, String>> categories = categoriesById();
        List<Map<String, String>> links = read("links.txt");
        List<FileChange> changes = new ArrayList<>();
        for (Map<String, String> f : read("files.txt")) {
            String since = null;
            List<Map<String, String>> own = new ArrayList<>();
            for (Map<String, String> l : links) {
                if (!l.get("file").equals(f.get("id"))) continue;
                String s = since(p, "file", categories.get(l.get("cat")).get("Top_Level_Category_Id"));
                if (s == null) continue;
                own.add(l);
                if (since == null || s.compareTo(since) < 0) since = s;
            }
            if (since == null) continue;

            FileChange change = new FileChange();
            change.file = f;
            change.status = status(f, since);
            for (Map<String, String> l : own) {
                String linkStatus = null;
                if ("NEW".equals(change.status)) {
                    linkStatus = l.get("removed").isEmpty() ? "UPDATED" : null;
                } else if ("REMOVED".equals(change.status)) {
                    linkStatus = liveAt(l, since) ? "REMOVED" : null;
                } else if (f.get("removed").isEmpty()) {
                    String s = status(l, since);
                    linkStatus = "NEW".equals(s) ? "UPDATED" : "REMOVED".equals(s) ? "REMOVED" : null;
                    if ("UPDATED".equals(change.status) && l.get("removed").isEmpty()) change.categories.add(l.get("cat"));
                }
                if (linkStatus == null) continue;
                String linkTime = !linkStatus.equals("REMOVED") ? l.get("added") : l.get("removed").isEmpty() ? f.get("removed") : l.get("removed");
                if (linkTime.compareTo(change.time) > 0) change.time = linkTime;
                change.links.add(new String[] {l.get("cat"), categories.get(l.get("cat")).get("Top_Level_Category_Id"),
                        l.get("position"), linkStatus, l.get("enable_basket"), l.get("enable_favourites")});
                change.categories.add(l.get("cat"));
            }
            if (change.status == null && !change.links.isEmpty()) change.status = "UPDATED";
            if (change.status == null) continue;

            for (String t : new String[] {f.get("added"), f.get("changed"), f.get("removed")}) {
                if (t.compareTo(change.time) > 0) change.time = t;
            }
            changes.add(change);
        }
        changes.sort((a, b) -> a.time.compareTo(b.time));
        return changes;
    }

    // each category added, changed or removed since the category date, or with files changed since the file date
    static List<String[]> categoryChanges(Map<String, String> p, List<FileChange> files) throws IOException {
        List<String[]> changes = new ArrayList<>();
        for (Map<String, String> c : read("categories.txt")) {
            String since = since(p, "cat", c.get("Top_Level_Category_Id"));
            if (since == null) continue;
            String status = status(c, since);
            int fileUpdates = 0;
            for (FileChange f : files) {
                if (f.categories.contains(c.get("id"))) fileUpdates++;
            }
            if (status == null && fileUpdates > 0 && c.get("removed").isEmpty()) {
                changes.add(new String[] {c.get("id"), "UPDATED", String.valueOf(fileUpdates), "files"});
            } else if (status != null) {
                changes.add(new String[] {c.get("id"), status, String.valueOf(fileUpdates), "category"});
            }
        }
        return changes;
    }

    static String totalUpdates(Map<String, String> p) throws IOException {
        List<FileChange> files = fileChanges(p);
        int categoryUpdates = 0;
        for (String[] c : categoryChanges(p, files)) {
            if (c[3].equals("category")) categoryUpdates++;
        }
        return "<updates>" + el("category_updates", categoryUpdates) + el("file_updates", files.size()) + "</updates>\n";
    }

    static String categoryList(Map<String, String> p, String base) throws IOException {
        Map<String, Map<String, String>> categories = categoriesById();
        StringBuilder x = new StringBuilder("<response>\n").append(el("datetime", now())).append("\n<categories>\n");
        for (String[] change : categoryChanges(p, fileChanges(p))) {
            Map<String, String> c = categories.get(change[0]);
            x.append("<category>").append(el("id", change[0])).append(el("status", change[1]))
                    .append(el("category_file_updates", change[2])).append("<field_updates>");
            // the data columns between id and the change dates are the feed's fields; empty ones are left out
            for (Map.Entry<String, String> e : c.entrySet()) {
                if (e.getKey().equals("added")) break;
                if (e.getKey().equals("id") || e.getValue().isEmpty()) continue;
                x.append(el(e.getKey(), e.getValue()));
                if (e.getKey().equals("Image_Filename") && Files.isRegularFile(data.resolve("files").resolve(e.getValue()))) {
                    x.append(el("Image_Path", base + "/mobile/app/files/" + e.getValue()));
                }
            }
            x.append("</field_updates></category>\n");
        }
        return x.append("</categories>\n</response>\n").toString();
    }

    static String filesList(Map<String, String> p, String base) throws IOException {
        StringBuilder x = new StringBuilder("<response>\n").append(el("datetime", now())).append("\n<files>\n");
        for (FileChange change : fileChanges(p)) {
            x.append("<file>").append(el("id", change.file.get("id"))).append(el("status", change.status)).append("<field_updates>");
            for (Map.Entry<String, String> e : change.file.entrySet()) {
                if (e.getKey().equals("added")) break;
                if (e.getKey().equals("id")) continue;
                x.append(el(e.getKey(), e.getValue()));
                // a path only for names whose bytes the data folder holds (a link's File_Filename is its URL)
                if (e.getKey().equals("Image_Filename") && Files.isRegularFile(data.resolve("files").resolve(e.getValue()))) {
                    x.append(el("Image_Path", base + "/mobile/app/files/" + e.getValue()));
                }
                if (e.getKey().equals("File_Filename") && Files.isRegularFile(data.resolve("files").resolve(e.getValue()))) {
                    x.append(el("File_Path", base + "/mobile/app/files/" + e.getValue()));
                }
            }
            x.append("</field_updates>\n<category_updates>");
            for (String[] l : change.links) {
                x.append("<category>").append(el("cat_id", l[0])).append(el("top_level_cat_id", l[1]))
                        .append(el("file_cat_position", l[2])).append(el("cat_status", l[3]))
                        .append(el("enable_basket", l[4])).append(el("enable_favourites", l[5])).append("</category>");
            }
            x.append("</category_updates>\n").append(el("added_date_time", change.time)).append("</file>\n");
        }
        return x.append("</files>\n</response>\n").toString();
    }

    static String dealerLastUpdate(Map<String, String> p) throws IOException {
        String since = p.getOrDefault("updated_date_time", "");
        int updates = 0;
        for (Map<String, String> d : read("dealers.txt")) {
            if (d.get("Updated_Date_Time").compareTo(since) > 0) updates++;
        }
        return "<response>" + el("updates", updates) + "</response>\n";
    }

    static String dealerList() throws IOException {
        StringBuilder x = new StringBuilder("<dealers>\n");
        for (Map<String, String> d : read("dealers.txt")) {
            x.append("<dealer>");
            for (Map.Entry<String, String> e : d.entrySet()) x.append(el(e.getKey(), e.getValue()));
            x.append("</dealer>\n");
        }
        return x.append("</dealers>\n").toString();
    }

    static String checkLogin(Map<String, String> p) throws IOException {
        for (Map<String, String> u : read("users.txt")) {
            if (u.get("login").equalsIgnoreCase(p.getOrDefault("login", "")) && u.get("pin").equals(p.getOrDefault("pin", ""))) {
                String lastLogin = lastLogins.getOrDefault(u.get("login"), u.get("last_login"));
                lastLogins.put(u.get("login"), now());
                log("sign-in: " + u.get("login") + " player " + u.get("player_id"));
                return "<login>" + el("success", "true") + el("player_id", u.get("player_id")) + el("player_name", u.get("player_name"))
                        + el("dealer_id", u.get("dealer_id")) + el("dealer_name", u.get("dealer_name")) + el("ddpd_code", u.get("ddpd_code"))
                        + el("last_login", lastLogin) + "</login>\n";
            }
        }
        log("sign-in refused: " + p.get("login"));
        return "<login>" + el("success", "false") + "</login>\n";
    }

    static String sendEmail(Map<String, String> p) {
        String address = p.getOrDefault("email_address", "");
        boolean ok = address.contains("@");
        log("email " + (ok ? "sent" : "refused") + ": to " + address + " name " + p.get("name") + " player " + p.get("player_id") + " files " + p.get("file_ids"));
        return "<response>" + el("success", ok) + "</response>\n";
    }

    // stats uploads: records "a,b,c|", answered with the number received
    static void records(HttpExchange ex, String what, String posted) throws IOException {
        int count = 0;
        for (String record : (posted == null ? "" : posted).split("\\|")) {
            if (record.isEmpty()) continue;
            count++;
            log(what + ": " + record);
        }
        send(ex, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Unlike the Google Geocoding API, which resolves free-form addresses and can return several
     * results, this lower-cases the address, removes all whitespace and returns only the first
     * places.txt row whose name equals either the whole address or its part before the first
     * comma. For example, "Leeds, UK" matches a row "Leeds"; anything else gives ZERO_RESULTS.
     */
    static String geocode(String address) throws IOException {
        String wanted = address.toLowerCase(Locale.UK).replaceAll("\\s", "");
        String first = wanted.contains(",") ? wanted.substring(0, wanted.indexOf(',')) : wanted;
        for (Map<String, String> place : read("places.txt")) {
            String name = place.get("place").toLowerCase(Locale.UK).replaceAll("\\s", "");
            if (name.equals(wanted) || name.equals(first)) {
                return "<GeocodeResponse>" + el("status", "OK") + "<result>" + el("formatted_address", place.get("place") + ", UK")
                        + "<geometry><location>" + el("lat", place.get("lat")) + el("lng", place.get("lng")) + "</location></geometry>"
                        + "</result></GeocodeResponse>\n";
            }
        }
        return "<GeocodeResponse>" + el("status", "ZERO_RESULTS") + "</GeocodeResponse>\n";
    }
}
