// Stand-in for CWAC AndDown (com.commonsware.cwac.anddown), which renders Markdown to HTML through
// native code and is not served here. Only the member the app calls is present; the rendering is
// handed to commonmark (org.commonmark:commonmark).
package com.commonsware.cwac.anddown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class AndDown {
    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    /** Renders Markdown to HTML. The extension and render-option flags are not used here. */
    public String markdownToHtml(String raw, int extensions, int flags) {
        return renderer.render(parser.parse(raw == null ? "" : raw));
    }
}
