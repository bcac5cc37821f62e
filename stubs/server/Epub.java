// Stand-in for the app's backend, for local runs and tests: not the real service.
// Reads the EPUB the app uploads to auto-parser/ (multipart part "book_file"): container.xml ->
// OPF -> spine -> XHTML chapters, each chapter's text turned into one Markdown section.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Epub {
    final String title;
    final String author;
    final List<String> sections;

    private Epub(String title, String author, List<String> sections) {
        this.title = title;
        this.author = author;
        this.sections = sections;
    }

    /** Returns the bytes of the form part called {@code name}, or null when there is none. */
    static byte[] multipartPart(String contentType, byte[] body, String name) {
        if (contentType == null) return null;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2; // skip CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(body, delim, headEnd);
            if (next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"" + Pattern.quote(name) + "\".*")) {
                int from = headEnd + 4, to = next - 2; // the part's data ends with CRLF
                byte[] out = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, out, 0, out.length);
                return out;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Parses an EPUB; throws IOException with a message fit to show the reader on failure. */
    static Epub parse(byte[] data) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.isDirectory()) files.put(e.getName(), zip.readAllBytes());
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new IOException("That file could not be read as an EPUB book.");
        }
        byte[] container = files.get("META-INF/container.xml");
        if (container == null) throw new IOException("That file could not be read as an EPUB book (META-INF/container.xml is missing).");
        try {
            Element rootfile = first(xml(container), "rootfile");
            String opfPath = rootfile == null ? null : rootfile.getAttribute("full-path");
            byte[] opfBytes = opfPath == null ? null : files.get(opfPath);
            if (opfBytes == null) throw new IOException("The EPUB's package file could not be found.");
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Document opf = xml(opfBytes);
            String title = text(first(opf, "title"), "Untitled book");
            String author = text(first(opf, "creator"), "Unknown author");
            Map<String, String> manifest = new LinkedHashMap<>();
            for (Element item : all(opf, "item")) manifest.put(item.getAttribute("id"), item.getAttribute("href"));
            List<String> sections = new ArrayList<>();
            for (Element ref : all(opf, "itemref")) {
                if ("no".equals(ref.getAttribute("linear"))) continue;
                String href = manifest.get(ref.getAttribute("idref"));
                if (href == null) continue;
                byte[] page = files.get(base + URLDecoder.decode(href.replaceAll("#.*", ""), StandardCharsets.UTF_8));
                if (page == null) continue;
                String section = toMarkdown(new String(page, StandardCharsets.UTF_8), sections.size() + 1);
                if (section != null) sections.add(section);
            }
            if (sections.isEmpty()) throw new IOException("No readable chapters were found in that EPUB book.");
            return new Epub(title, author, sections);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("That file could not be read as an EPUB book.");
        }
    }

    private static Document xml(byte[] bytes) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setExpandEntityReferences(false);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

    private static List<Element> all(Document d, String localName) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = d.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) out.add((Element) nodes.item(i));
        return out;
    }

    private static Element first(Document d, String localName) {
        List<Element> l = all(d, localName);
        return l.isEmpty() ? null : l.get(0);
    }

    private static String text(Element e, String def) {
        String t = e == null ? "" : e.getTextContent().trim();
        return t.isEmpty() ? def : t;
    }

    /** One chapter's XHTML as Markdown: a "# heading" line, then its paragraphs; null when empty. */
    static String toMarkdown(String html, int number) {
        String t = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", " ");
        t = t.replaceAll("(?is)<h[1-6]\\b[^>]*>(.*?)</h[1-6]>", "\n\n# $1\n\n");
        t = t.replaceAll("(?is)</?(em|i)\\b[^>]*>", "*");
        t = t.replaceAll("(?is)<br\\s*/?>|</?(p|div|li|ul|ol|blockquote|section|tr)\\b[^>]*>", "\n\n");
        t = t.replaceAll("(?s)<[^>]*>", " ");
        List<String> paras = new ArrayList<>();
        for (String p : t.split("\n\\s*\n")) {
            String clean = entities(p).replaceAll("\\s+", " ").replace("**", "").trim();
            if (!clean.isEmpty() && !clean.equals("#")) paras.add(clean);
        }
        if (paras.stream().noneMatch(p -> !p.startsWith("#"))) return null; // no text, e.g. a cover page
        if (!paras.get(0).startsWith("#")) {
            Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
            String heading = m.find() ? entities(m.group(1)).trim() : "";
            paras.add(0, "# " + (heading.isEmpty() ? "Chapter " + number : heading));
        }
        return String.join("\n\n", paras);
    }

    private static String entities(String s) {
        Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x")) r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            else if (e.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            else r = NAMED.getOrDefault(e, m.group());
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        m.appendTail(b);
        return b.toString();
    }

    private static final Map<String, String> NAMED = Map.ofEntries(
            Map.entry("amp", "&"), Map.entry("lt", "<"), Map.entry("gt", ">"), Map.entry("quot", "\""),
            Map.entry("apos", "'"), Map.entry("nbsp", " "), Map.entry("mdash", "\u2014"), Map.entry("ndash", "\u2013"),
            Map.entry("hellip", "\u2026"), Map.entry("lsquo", "\u2018"), Map.entry("rsquo", "\u2019"),
            Map.entry("ldquo", "\u201c"), Map.entry("rdquo", "\u201d"));
}
