// Stand-in for the app's backend, for local runs and tests: not the real service.
// The server's state, in memory: accounts and anonymous device ids, each with its synced books,
// highlights, notes, reading stats, badges and user-added (EPUB) books, and the EPUB parse jobs.
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Accounts {
    static final class User {
        final String uid;
        String email, password; // null for a device id that has no account
        boolean paid;           // never set over HTTP: only StandInServer.setPaid (tests)
        boolean goodreadsSetup, goodreadsEnabled;
        String goodreadsUsername = "";
        final Map<String, Map<String, Object>> books = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> highlights = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> notes = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> stats = new LinkedHashMap<>();
        final Set<String> badges = new LinkedHashSet<>();
        final Map<String, UserBook> userBooks = new LinkedHashMap<>();

        User(String uid) { this.uid = uid; }
    }

    static final class UserBook {
        final String id, title, author;
        final List<Object> sections;

        UserBook(String id, String title, String author, List<Object> sections) {
            this.id = id; this.title = title; this.author = author; this.sections = sections;
        }

        Map<String, Object> bookObject() {
            return Json.of("_id", id, "title", title, "author", author, "description", "A book you added",
                    "section_count", sections.size(), "year", "", "image_color", "7f8c8d");
        }
    }

    static final class ParseJob {
        final String id, uid, userBookId;
        volatile String status = "processing", message = "Reading your book";
        volatile UserBook book;

        ParseJob(String id, String uid, String userBookId) { this.id = id; this.uid = uid; this.userBookId = userBookId; }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, ParseJob> jobs = new HashMap<>();
    final Map<String, String> lastResetPasswords = new HashMap<>();
    final List<Map<String, Object>> serialRequests = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Catalog catalog;
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService parser = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in-epub-parser");
        t.setDaemon(true);
        return t;
    });

    Accounts(Catalog catalog) { this.catalog = catalog; }

    void shutdown() { parser.shutdownNow(); }

    /** A 24-hex id like the app's other ids. */
    String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, random.nextLong());
    }

    private User userOrNew(String uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private static Map<String, Object> error(String message) {
        return Json.of("status", "error", "errorMsg", message, "message", message);
    }

    // ---- accounts -------------------------------------------------------------------------

    synchronized Map<String, Object> issueUid() {
        User u = userOrNew(newId());
        return Json.of("status", "ok", "uid", u.uid);
    }

    /** account-login: without "uid" it logs in; with "uid" (the register form) it creates the account if the email is new. */
    synchronized Map<String, Object> login(Map<String, Object> body) {
        String email = Json.str(body, "email", "").trim();
        String password = Json.str(body, "password", "");
        if (!email.contains("@")) return error("Please enter a valid email address.");
        if (password.isEmpty()) return error("Please enter your password.");
        User existing = byEmail(email);
        if (!body.containsKey("uid")) {
            if (existing == null) return error("No account was found for " + email + ".");
            if (!existing.password.equals(password)) return error("Incorrect password. Please try again.");
            return Json.of("status", "ok", "email", existing.email, "uid", existing.uid);
        }
        if (existing != null) {
            if (existing.password.equals(password)) return Json.of("status", "ok", "email", existing.email, "uid", existing.uid);
            return error("An account already exists for " + email + ". Log in instead.");
        }
        String uid = Json.str(body, "uid", "").trim();
        User device = uid.isEmpty() || uid.equals("null") ? null : userOrNew(uid);
        User account = device != null && device.email == null ? device : userOrNew(newId());
        account.email = email;
        account.password = password;
        return Json.of("status", "ok", "email", account.email, "uid", account.uid);
    }

    /** account-change: {uid, email} and/or {uid, password}. */
    synchronized Map<String, Object> change(Map<String, Object> body) {
        User u = users.get(Json.str(body, "uid", ""));
        if (u == null || u.email == null) return error("No account was found. Please log in first.");
        String email = Json.str(body, "email", null), password = Json.str(body, "password", null);
        if (email == null && password == null) return error("Nothing to change.");
        if (email != null) {
            email = email.trim();
            if (!email.contains("@")) return error("Please enter a valid email address.");
            User other = byEmail(email);
            if (other != null && other != u) return error("That email address is already in use.");
        }
        if (password != null && password.isEmpty()) return error("Please enter a new password.");
        if (email != null) u.email = email;
        if (password != null) u.password = password;
        return Json.of("status", "ok", "email", u.email, "uid", u.uid);
    }

    /** account-reset: sets a new random password (a real service would email it; here it is logged and kept for tests). */
    synchronized Map<String, Object> reset(Map<String, Object> body) {
        String email = Json.str(body, "email", "").trim();
        if (!email.contains("@")) return error("Please enter a valid email address.");
        User u = byEmail(email);
        if (u == null) return error("No account was found for " + email + ".");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 10; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        u.password = pw.toString();
        lastResetPasswords.put(email.toLowerCase(Locale.ROOT), u.password);
        StandInServer.log("password reset for " + email + ": new password " + u.password);
        return Json.of("status", "ok");
    }

    /** move-user: merges what the old (device) id holds into the account; an id with no account is then dropped. */
    synchronized Map<String, Object> moveUser(Map<String, Object> body) {
        String from = Json.str(body, "old_uid", ""), to = Json.str(body, "new_uid", "");
        User old = users.get(from);
        if (to.isEmpty()) return error("new_uid is missing.");
        if (old == null || from.equals(to)) return Json.of("status", "ok");
        User target = userOrNew(to);
        for (Map<String, Object> b : old.books.values()) mergeBook(target, bookOut(b));
        for (Map<String, Object> h : old.highlights.values()) mergeMark(target.highlights, h, false);
        for (Map<String, Object> n : old.notes.values()) mergeMark(target.notes, n, true);
        for (Map<String, Object> s : old.stats.values()) mergeStat(target, s);
        target.badges.addAll(old.badges);
        target.userBooks.putAll(old.userBooks);
        if (old.goodreadsSetup && !target.goodreadsSetup) {
            target.goodreadsSetup = true;
            target.goodreadsEnabled = old.goodreadsEnabled;
            target.goodreadsUsername = old.goodreadsUsername;
        }
        if (old.email == null) users.remove(from);
        return Json.of("status", "ok");
    }

    synchronized Map<String, Object> goodreadsDelete(String uid) {
        User u = users.get(uid);
        if (u == null) return error("Unknown user.");
        u.goodreadsSetup = false;
        u.goodreadsEnabled = false;
        u.goodreadsUsername = "";
        return Json.of("status", "ok");
    }

    synchronized boolean goodreadsConnect(String uid, String username) {
        User u = users.get(uid);
        if (u == null || username.isBlank()) return false;
        u.goodreadsSetup = true;
        u.goodreadsEnabled = true;
        u.goodreadsUsername = username.trim();
        return true;
    }

    synchronized void setPaid(String uid, boolean paid) {
        userOrNew(uid).paid = paid;
    }

    // ---- sync -----------------------------------------------------------------------------

    /** sync-v2 / sync-unpaid-v2: merge what the device posts, reply with the merged state. */
    synchronized Map<String, Object> sync(Map<String, Object> body) {
        String uid = Json.str(body, "uid", "");
        if (uid.isEmpty() || uid.equals("null")) return error("No user id was sent.");
        User u = userOrNew(uid);
        if (body.containsKey("goodreads_setup")) {
            u.goodreadsSetup = Json.bool(body, "goodreads_setup", false);
            u.goodreadsEnabled = Json.bool(body, "goodreads_enabled", u.goodreadsEnabled);
        }
        for (Object b : Json.list(body, "books")) mergeBook(u, Json.obj(b));
        for (Object h : Json.list(body, "highlights")) mergeMark(u.highlights, Json.obj(h), false);
        for (Object n : Json.list(body, "notes")) mergeMark(u.notes, Json.obj(n), true);
        List<Object> earnedBefore = new ArrayList<>(u.badges);
        List<Object> newBadges = new ArrayList<>();
        long issues = u.stats.values().stream().filter(s -> Json.bool(s, "issue_finished", false)).count();
        for (Map<String, Object> badge : catalog.badges.values()) {
            long have = "words".equals(badge.get("metric")) ? wordCount(u) : issues;
            if (have >= Json.num(badge, "value", Long.MAX_VALUE) && u.badges.add((String) badge.get("_id"))) newBadges.add(badge);
        }
        List<Object> books = new ArrayList<>();
        for (Map<String, Object> b : u.books.values()) books.add(bookOut(b));
        Map<String, Object> reply = Json.of("status", "ok", "paid", u.paid, "email", u.email == null ? "" : u.email,
                "wordCount", wordCount(u), "goodreads_setup", u.goodreadsSetup, "goodreads_enabled", u.goodreadsEnabled);
        if (!u.goodreadsUsername.isEmpty()) reply.put("goodreads_username", u.goodreadsUsername);
        reply.put("books", books);
        reply.put("badges", earnedBefore);
        reply.put("new_badges", newBadges);
        reply.put("highlights", new ArrayList<>(u.highlights.values()));
        reply.put("notes", new ArrayList<>(u.notes.values()));
        return reply;
    }

    private static long wordCount(User u) {
        return u.stats.values().stream().mapToLong(s -> Json.num(s, "words_read", 0)).sum();
    }

    /**
     * Books: status flags (subscribed, paused, readLater, deleted, user_book) follow the newer
     * statusChangeDate, and on a tie deleted wins; issue count and section progress only move
     * forward, except that a rewind (needsRewindUpdate) sets currentSection back.
     */
    private static void mergeBook(User u, Map<String, Object> in) {
        String id = Json.str(in, "_id", "");
        if (id.isEmpty()) return;
        Map<String, Object> s = u.books.get(id);
        long inChange = Json.num(in, "statusChangeDate", 0);
        if (s == null) {
            s = Json.of("_id", id, "currentSection", 0L, "sectionCount", 0L, "user_book", false, "subscribed", false,
                    "paused", false, "readLater", false, "deleted", false, "lastUpdated", 0L, "statusChangeDate", -1L,
                    "progress", new TreeMap<Long, Double>());
            u.books.put(id, s);
        }
        long have = (Long) s.get("statusChangeDate");
        if (inChange > have) {
            for (String f : new String[]{"subscribed", "paused", "readLater", "deleted"}) s.put(f, Json.bool(in, f, false));
            s.put("statusChangeDate", inChange);
        } else if (inChange == have && Json.bool(in, "deleted", false)) {
            s.put("deleted", true);
        }
        if (Json.bool(in, "user_book", false)) s.put("user_book", true);
        @SuppressWarnings("unchecked")
        TreeMap<Long, Double> progress = (TreeMap<Long, Double>) s.get("progress");
        long current = Json.num(in, "currentSection", 0);
        if (Json.bool(in, "needsRewindUpdate", false)) {
            long to = Json.num(in, "rewindSectionNumber", current);
            s.put("currentSection", to);
            progress.tailMap(to, false).clear();
        } else {
            s.put("currentSection", Math.max((Long) s.get("currentSection"), current));
        }
        s.put("sectionCount", Math.max((Long) s.get("sectionCount"), Json.num(in, "sectionCount", 0)));
        s.put("lastUpdated", Math.max((Long) s.get("lastUpdated"), Json.num(in, "lastUpdated", 0)));
        for (Object o : Json.list(in, "sections")) {
            Map<String, Object> sec = Json.obj(o);
            long n = Json.num(sec, "sectionNumber", 0);
            if (n > 0) progress.merge(n, Json.dbl(sec, "percentageCompleted", 0), Math::max);
        }
    }

    /** A stored book as the device reads it: progress as sections 1..n with no gaps (read by index). */
    private static Map<String, Object> bookOut(Map<String, Object> s) {
        Map<String, Object> out = new LinkedHashMap<>(s);
        @SuppressWarnings("unchecked")
        TreeMap<Long, Double> progress = (TreeMap<Long, Double>) out.remove("progress");
        out.put("statusChangeDate", Math.max(0L, (Long) s.get("statusChangeDate")));
        List<Object> sections = new ArrayList<>();
        long last = progress.isEmpty() ? 0 : progress.lastKey();
        for (long n = 1; n <= last; n++) sections.add(Json.of("sectionNumber", n, "percentageCompleted", progress.getOrDefault(n, 0.0)));
        out.put("sections", sections);
        return out;
    }

    /** Highlights and notes: once deleted they stay deleted; otherwise the newer statusChangeDate wins. */
    private static void mergeMark(Map<String, Map<String, Object>> marks, Map<String, Object> in, boolean note) {
        String id = Json.str(in, "_id", "");
        if (id.isEmpty()) return;
        Map<String, Object> s = marks.get(id);
        if (s == null) {
            s = Json.of("_id", id, "book", Json.str(in, "book", ""), "deleted", false, "statusChangeDate", 0L,
                    "text", "", "rangeLength", 0L, "rangeLocation", 0L, "sectionNumber", 0L,
                    "dateCreated", Json.num(in, "dateCreated", 0));
            if (note) s.put("noteText", "");
            copyMark(s, in);
            marks.put(id, s);
            return;
        }
        long inChange = Json.num(in, "statusChangeDate", 0), have = (Long) s.get("statusChangeDate");
        if ((Boolean) s.get("deleted")) {
            s.put("statusChangeDate", Math.max(have, inChange));
        } else if (Json.bool(in, "deleted", false)) {
            s.put("deleted", true);
            s.put("statusChangeDate", Math.max(have, inChange));
        } else if (inChange >= have) {
            copyMark(s, in);
        }
    }

    private static void copyMark(Map<String, Object> s, Map<String, Object> in) {
        if (in.containsKey("book")) s.put("book", Json.str(in, "book", ""));
        s.put("deleted", Json.bool(in, "deleted", false));
        s.put("statusChangeDate", Json.num(in, "statusChangeDate", 0));
        for (String f : new String[]{"text", "noteText"}) if (in.get(f) != null) s.put(f, Json.str(in, f, ""));
        for (String f : new String[]{"rangeLength", "rangeLocation", "sectionNumber"}) if (in.containsKey(f)) s.put(f, Json.num(in, f, 0));
    }

    // ---- reading stats --------------------------------------------------------------------

    /** v1/sync-reading-stats: one stat per date, book and section; words and "finished" only move forward. */
    synchronized Map<String, Object> readingStats(Map<String, Object> body) {
        String uid = Json.str(body, "user_id", "");
        if (uid.isEmpty() || uid.equals("null")) return error("No user id was sent.");
        User u = userOrNew(uid);
        for (Object o : Json.list(body, "reading_stats")) mergeStat(u, Json.obj(o));
        return Json.of("status", "ok", "reading_stats", new ArrayList<>(u.stats.values()));
    }

    private static void mergeStat(User u, Map<String, Object> in) {
        String date = Json.str(in, "date", ""), book = Json.str(in, "book_id", "");
        long section = Json.num(in, "section_number", 0);
        if (date.isEmpty() || book.isEmpty()) return;
        Map<String, Object> s = u.stats.computeIfAbsent(date + "|" + book + "|" + section, k -> Json.of("date", date,
                "book_id", book, "section_number", section, "issue_finished", false, "words_read", 0L));
        s.put("issue_finished", (Boolean) s.get("issue_finished") || Json.bool(in, "issue_finished", false));
        s.put("words_read", Math.max((Long) s.get("words_read"), Json.num(in, "words_read", 0)));
    }

    // ---- user books (EPUB upload) ---------------------------------------------------------

    synchronized Map<String, Object> upload(String uid, byte[] epub) {
        Map<String, Object> refused = Json.of("status", "error");
        if (uid == null || uid.isBlank() || uid.equals("null")) {
            refused.put("message", "Your reading account isn't set up yet. Please open the app with a connection and try again.");
            return refused;
        }
        if (epub == null || epub.length == 0) {
            refused.put("message", "No book file was received.");
            return refused;
        }
        userOrNew(uid);
        ParseJob job = new ParseJob(newId(), uid, newId());
        jobs.put(job.id, job);
        parser.submit(() -> {
            try {
                Epub book = Epub.parse(epub);
                job.book = new UserBook(job.userBookId, book.title, book.author, new ArrayList<>(book.sections));
                synchronized (this) {
                    userOrNew(job.uid).userBooks.put(job.userBookId, job.book);
                }
                job.message = "Your book is ready";
                job.status = "completed";
            } catch (Exception e) {
                job.message = e.getMessage() == null ? "That file could not be read as an EPUB book." : e.getMessage();
                job.status = "failed";
            }
        });
        return Json.of("status", "ok", "parse_job_id", job.id, "user_book_id", job.userBookId);
    }

    synchronized Map<String, Object> parseStatus(String jobId) {
        ParseJob job = jobs.get(jobId);
        if (job == null) return Json.of("status", "error", "message", "No such parse job.");
        Map<String, Object> reply = Json.of("status", "ok", "parse_job",
                Json.of("_id", job.id, "status", job.status, "status_message", job.message));
        UserBook b = job.book;
        if ("completed".equals(job.status) && b != null) {
            reply.put("user_book", Json.of("_id", b.id, "title", b.title, "author", b.author, "issue_count", String.valueOf(b.sections.size())));
        }
        return reply;
    }

    synchronized UserBook userBook(String uid, String bookId) {
        User u = users.get(uid);
        return u == null ? null : u.userBooks.get(bookId);
    }

    /** DELETE user-book: removes the book and marks its synced copy deleted. */
    synchronized boolean deleteUserBook(String uid, String bookId) {
        User u = users.get(uid);
        if (u == null || u.userBooks.remove(bookId) == null) return false;
        Map<String, Object> synced = u.books.get(bookId);
        if (synced != null) {
            synced.put("deleted", true);
            synced.put("subscribed", false);
            synced.put("statusChangeDate", Math.max((Long) synced.get("statusChangeDate"), System.currentTimeMillis() / 1000));
        }
        return true;
    }

    /** A copy of one user's state in the shape the sync reply uses (for tests and the log). */
    synchronized Map<String, Object> snapshot(String uid) {
        User u = users.get(uid);
        if (u == null) return null;
        List<Object> books = new ArrayList<>();
        for (Map<String, Object> b : u.books.values()) books.add(bookOut(b));
        List<Object> userBooks = new ArrayList<>();
        for (UserBook b : u.userBooks.values()) userBooks.add(b.bookObject());
        return Json.obj(Json.parse(Json.write(Json.of("uid", u.uid, "email", u.email, "paid", u.paid, "books", books,
                "highlights", new ArrayList<>(u.highlights.values()), "notes", new ArrayList<>(u.notes.values()),
                "reading_stats", new ArrayList<>(u.stats.values()), "badges", new ArrayList<>(u.badges),
                "user_books", userBooks, "wordCount", wordCount(u)))));
    }
}
