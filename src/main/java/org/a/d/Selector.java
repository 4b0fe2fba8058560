/*
 * Runs CSS selector queries over jsoup element trees. The string forms parse the query into an
 * Evaluator and hand it with each root to jsoup's Collector. The multi-root form merges the
 * matches of all roots into one Elements list. Query syntax errors are reported through the nested
 * exception type.
 */
package org.a.d;

import org.jsoup.helper.Validate;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class Selector {

    /**
     * A null or empty query is rejected before parsing, so the parser never sees it.
     */
    public static Elements select(String cssQuery, org.jsoup.nodes.Element root) {
        Validate.notEmpty(cssQuery);
        return select(QueryParser.parse(cssQuery), root);
    }

    /**
     * Every match is gathered by Collector, which walks the tree below root.
     */
    public static Elements select(Evaluator evaluator, org.jsoup.nodes.Element root) {
        Validate.notNull(evaluator);
        Validate.notNull(root);
        return Collector.collect(evaluator, root);
    }

    public static Elements select(String query, Iterable<org.jsoup.nodes.Element> roots) {
        Validate.notEmpty(query);
        Validate.notNull(roots);

        // The query is parsed once and the same evaluator is reused for every root.
        Evaluator evaluator = QueryParser.parse(query);
        ArrayList<org.jsoup.nodes.Element> elements = new ArrayList<>();
        // Elements are keyed by reference, not equals, so two distinct elements with the same
        // content are both kept.
        IdentityHashMap<org.jsoup.nodes.Element, Boolean> seenElements = new IdentityHashMap<>();

        // matches from several roots may overlap; keep each element once, in first-seen order
        for (org.jsoup.nodes.Element root : roots) {
            final Elements found = select(evaluator, root);

            for (org.jsoup.nodes.Element el : found) {
                if (!seenElements.containsKey(el)) {
                    elements.add(el);
                    seenElements.put(el, Boolean.TRUE);
                }
            }
        }

        return new Elements(elements);
    }

    public static class SelectorParseException extends IllegalStateException {

        public SelectorParseException(String msg, Object... params) {
            // The message is built with String.format, so msg must hold one format specifier for
            // each value in params.
            super(String.format(msg, params));
        }
    }
}
