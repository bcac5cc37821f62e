// Stand-in for the app's backend, for local runs and tests: not the real service.
// The read-only side: books, genres, collections, badges, dictionary and encyclopedia entries from
// data/*.json, and the store replies computed from them (front page, all books, search, book
// detail, sections), plus the placeholder PNGs.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

final class Catalog {
    final Map<String, Map<String, Object>> books = new LinkedHashMap<>();
    final List<Map<String, Object>> genres = new ArrayList<>();
    final List<Map<String, Object>> collections = new ArrayList<>();
    final Map<String, Map<String, Object>> badges = new LinkedHashMap<>();
    final Map<String, Object> dictionary;
    final List<Map<String, Object>> wikiPages = new ArrayList<>();
    final int kindleVersion;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    Catalog(Path dataDir) throws IOException {
        for (Object b : list(dataDir, "books", "books")) books.put(Json.str(Json.obj(b), "_id", ""), Json.obj(b));
        for (Object g : list(dataDir, "genres", "genres")) genres.add(Json.obj(g));
        for (Object c : list(dataDir, "collections", "collections")) collections.add(Json.obj(c));
        for (Object b : list(dataDir, "badges", "badges")) badges.put(Json.str(Json.obj(b), "_id", ""), Json.obj(b));
        for (Object p : list(dataDir, "wikipedia", "pages")) wikiPages.add(Json.obj(p));
        dictionary = Json.obj(read(dataDir, "dictionary").get("words"));
        kindleVersion = (int) Json.num(read(dataDir, "site"), "kindle_version", 1);
    }

    private static Map<String, Object> read(Path dir, String name) throws IOException {
        return Json.object(Files.readString(dir.resolve(name + ".json"), StandardCharsets.UTF_8));
    }

    private static List<Object> list(Path dir, String name, String key) throws IOException {
        return Json.list(read(dir, name), key);
    }

    /** A book as the store lists it (BookListAdapter, BookRowAdapter, StoreClickListener read these). */
    Map<String, Object> bookObject(Map<String, Object> b) {
        Map<String, Object> o = Json.of("_id", b.get("_id"), "title", b.get("title"), "author", b.get("author"),
                "author_sorted", b.get("author_sorted"), "year", b.get("year"), "description", b.get("description"),
                "section_count", Json.list(b, "sections").size(), "image_color", b.get("image_color"),
                "genre", b.get("genre"));
        Map<String, Object> series = Json.obj(b.get("series"));
        if (!series.isEmpty()) {
            o.put("series_name", series.get("name"));
            o.put("series_order", series.get("order"));
        }
        return o;
    }

    private List<Object> bookObjects(List<?> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) if (books.containsKey(String.valueOf(id))) out.add(bookObject(books.get(String.valueOf(id))));
        return out;
    }

    private List<String> idsWhere(java.util.function.Predicate<Map<String, Object>> p) {
        return books.values().stream().filter(p).map(b -> (String) b.get("_id")).collect(Collectors.toList());
    }

    private Map<String, Object> genreEntry(Map<String, Object> g) {
        String id = Json.str(g, "_id", "");
        return Json.of("_id", id, "title", g.get("name"), "name", g.get("name"), "order", g.get("order"),
                "books", idsWhere(b -> id.equals(b.get("genre"))));
    }

    /** Store front page, read by CallbackDispatcher.populateStore. */
    Map<String, Object> store(String deeplinkBook, String deeplinkCollection) {
        List<Object> primary = new ArrayList<>(), collection = new ArrayList<>(), genreList = new ArrayList<>();
        for (Map<String, Object> c : collections) {
            Map<String, Object> entry = Json.of("_id", c.get("_id"), "title", c.get("title"), "books", new ArrayList<>(Json.list(c, "books")));
            ("primary".equals(c.get("kind")) ? primary : collection).add(entry);
        }
        for (Map<String, Object> g : genres) genreList.add(genreEntry(g));
        Map<String, Object> bookList = new LinkedHashMap<>();
        for (Map<String, Object> b : books.values()) bookList.put((String) b.get("_id"), bookObject(b));
        Map<String, Object> reply = Json.of("status", "ok",
                "collections", Json.of("primary", primary, "collection", collection, "genres", genreList),
                "book_list", bookList);
        if (deeplinkBook != null && books.containsKey(deeplinkBook)) reply.put("deeplink_book", bookObject(books.get(deeplinkBook)));
        if (deeplinkCollection != null) {
            for (Object e : concat(collection, primary, genreList)) {
                Map<String, Object> c = Json.obj(e);
                if (deeplinkCollection.equals(c.get("_id"))) {
                    reply.put("deeplink_collection", Json.of("_id", c.get("_id"), "title", c.get("title"),
                            "books", bookObjects(Json.list(c, "books"))));
                }
            }
        }
        return reply;
    }

    private static List<Object> concat(List<Object> a, List<Object> b, List<Object> c) {
        List<Object> out = new ArrayList<>(a);
        out.addAll(b);
        out.addAll(c);
        return out;
    }

    /** Every book, with author and genre indexes: read by StoreCatalogResponseHandler. */
    Map<String, Object> allBooks() {
        Map<String, Object> bookMap = new LinkedHashMap<>();
        for (Map<String, Object> b : books.values()) bookMap.put((String) b.get("_id"), bookObject(b));
        List<String> ids = books.values().stream().sorted(Comparator.comparing(b -> String.valueOf(b.get("title"))))
                .map(b -> (String) b.get("_id")).collect(Collectors.toList());
        Map<String, Map<String, Object>> authors = new java.util.TreeMap<>();
        for (Map<String, Object> b : books.values()) {
            String sorted = String.valueOf(b.get("author_sorted"));
            authors.computeIfAbsent(sorted, k -> Json.of("_id", slug(String.valueOf(b.get("author"))), "title", b.get("author"),
                    "name", b.get("author"), "author_sorted", sorted, "book_ids", new ArrayList<Object>()));
            Json.list(authors.get(sorted), "book_ids").add(b.get("_id"));
        }
        List<Object> genreList = new ArrayList<>();
        for (Map<String, Object> g : genres) {
            Map<String, Object> e = genreEntry(g);
            e.put("book_ids", e.remove("books"));
            genreList.add(e);
        }
        return Json.of("status", "ok", "book_map", bookMap, "books", ids, "authors", new ArrayList<>(authors.values()), "genres", genreList);
    }

    static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** Search over title, author, description, genre and series: every word of the query must match. */
    Map<String, Object> search(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> hits = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Map<String, Object> b : books.values()) {
                String genreName = genres.stream().filter(g -> g.get("_id").equals(b.get("genre")))
                        .map(g -> String.valueOf(g.get("name"))).findFirst().orElse("");
                String hay = (b.get("title") + " " + b.get("author") + " " + b.get("description") + " " + genreName + " "
                        + Json.obj(b.get("series")).getOrDefault("name", "")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : q.split("\\s+")) all &= hay.contains(w);
                if (all) hits.add(b);
            }
        }
        hits.sort(Comparator.comparingInt((Map<String, Object> b) -> rank(b, q)).thenComparing(b -> String.valueOf(b.get("title"))));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> b : hits) results.add(bookObject(b));
        return Json.of("status", "ok", "query", query == null ? "" : query, "results", results);
    }

    private static int rank(Map<String, Object> b, String q) {
        if (String.valueOf(b.get("title")).toLowerCase(Locale.ROOT).contains(q)) return 0;
        return String.valueOf(b.get("author")).toLowerCase(Locale.ROOT).contains(q) ? 1 : 2;
    }

    /** Book page: series, other books by the author, books that share its genre or a collection. */
    Map<String, Object> detail(String id) {
        Map<String, Object> book = books.get(id);
        if (book == null) return null;
        Map<String, Object> series = Json.obj(book.get("series"));
        Map<String, Object> seriesOut = Json.of("has_series", !series.isEmpty());
        if (!series.isEmpty()) {
            List<Map<String, Object>> members = books.values().stream()
                    .filter(b -> series.get("id").equals(Json.obj(b.get("series")).get("id")))
                    .sorted(Comparator.comparingLong(b -> Json.num(Json.obj(b.get("series")), "order", 0)))
                    .collect(Collectors.toList());
            List<Object> memberObjects = new ArrayList<>();
            for (Map<String, Object> m : members) memberObjects.add(bookObject(m));
            seriesOut.put("series_name", series.get("name"));
            seriesOut.put("series_id", series.get("id"));
            seriesOut.put("series_book_count", members.size());
            seriesOut.put("book_order", series.get("order"));
            seriesOut.put("books", memberObjects);
        }
        List<Object> byAuthor = bookObjects(idsWhere(b -> !b.get("_id").equals(id) && b.get("author").equals(book.get("author"))));
        List<Map<String, Object>> others = books.values().stream()
                .filter(b -> !b.get("_id").equals(id) && !b.get("author").equals(book.get("author")))
                .filter(b -> affinity(book, b) > 0)
                .sorted(Comparator.comparingInt((Map<String, Object> b) -> -affinity(book, b)).thenComparing(b -> String.valueOf(b.get("title"))))
                .collect(Collectors.toList());
        List<Object> similar = new ArrayList<>();
        for (Map<String, Object> b : others) similar.add(bookObject(b));
        return Json.of("status", "ok", "book", bookObject(book), "series", seriesOut, "author", byAuthor, "similar", similar);
    }

    /** Shared genre counts 2, each shared collection 1. */
    private int affinity(Map<String, Object> a, Map<String, Object> b) {
        int score = a.get("genre").equals(b.get("genre")) ? 2 : 0;
        for (Map<String, Object> c : collections) {
            List<Object> ids = Json.list(c, "books");
            if (ids.contains(a.get("_id")) && ids.contains(b.get("_id"))) score++;
        }
        return score;
    }

    /** Sections reply; with info, also the book (NewBookResponseListener / BookSaveTransaction). */
    static Map<String, Object> sectionsReply(Map<String, Object> bookObject, List<Object> texts, boolean info) {
        List<Object> sections = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) sections.add(Json.of("order", i + 1, "text", texts.get(i)));
        Map<String, Object> reply = Json.of("status", "ok", "sections", sections);
        if (info) reply.put("book", bookObject);
        return reply;
    }

    Map<String, Object> define(String word) {
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}'-]", "");
        List<Object> defs = Json.list(dictionary, w);
        if (defs.isEmpty() && w.endsWith("s")) { // plural fallback: "locks" -> "lock"
            defs = Json.list(dictionary, w.substring(0, w.length() - 1));
        }
        return Json.of("status", "ok", "word", w, "definitions", defs);
    }

    /** MediaWiki action=query&prop=extracts shape; a missing title gives a page with "missing". */
    Map<String, Object> wiki(String titles) {
        Map<String, Object> pages = new LinkedHashMap<>();
        int missing = -1;
        for (String t : (titles == null ? "" : titles).split("\\|")) {
            // Underscores are turned into spaces without reporting it, unlike MediaWiki, which
            // normalizes the same way but also lists each changed title under query.normalized.
            String want = t.trim().replace('_', ' ');
            if (want.isEmpty()) continue;
            // The title is matched regardless of case, unlike MediaWiki on Wikipedia, where only
            // the first letter is case-insensitive. A title that differs in case after its first
            // letter is found here but would come back as missing from the real API.
            Map<String, Object> page = wikiPages.stream().filter(p -> String.valueOf(p.get("title")).equalsIgnoreCase(want))
                    .findFirst().orElse(null);
            // The missing page keeps the requested title as typed. MediaWiki returns the
            // normalized title instead, with its first letter capitalized on Wikipedia.
            if (page == null) pages.put(String.valueOf(missing--), Json.of("ns", 0, "title", want, "missing", ""));
            else pages.put(String.valueOf(page.get("pageid")), Json.of("pageid", page.get("pageid"), "ns", 0,
                    "title", page.get("title"), "extract", page.get("extract")));
        }
        return Json.of("batchcomplete", "", "query", Json.of("pages", pages));
    }

    /** A placeholder PNG: one solid shape in a colour taken from the id (or the book's image_color). */
    byte[] png(String kind, String id) {
        return pngs.computeIfAbsent(kind + "/" + id, k -> {
            boolean cover = kind.contains("cover");
            int w = cover ? 200 : 160, h = cover ? 300 : 160;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Map<String, Object> book = books.get(id);
            g.setColor(book != null ? new Color(Integer.parseInt(String.valueOf(book.get("image_color")), 16))
                    : Color.getHSBColor((id.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f));
            if (cover) g.fillRoundRect(0, 0, w, h, 24, 24);
            else if (kind.contains("badge")) g.fillOval(8, 8, w - 16, h - 16);
            else g.fillPolygon(new Polygon(new int[]{w / 2, w - 8, w / 2, 8}, new int[]{8, h / 2, h - 8, h / 2}, 4));
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
