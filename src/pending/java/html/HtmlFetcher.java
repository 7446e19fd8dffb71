/*
 * Thin static wrappers: connections come from the HTTP connector, and parsing delegates to the
 * given jsoup parser with its base URI.
 */
package html;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import http.HttpConnector;

public class HtmlFetcher {
    public static Connection connect(String url) {
        return HttpConnector.connect(url);
    }

    public static Document parse(String html, String baseUri, Parser parser) {
        return parser.parseInput(html, baseUri);
    }
}
