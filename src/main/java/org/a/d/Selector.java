package org.a.d;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class Selector {

    public static Elements select(String cssQuery, org.jsoup.nodes.i root) {
        org.a.a.c.a(cssQuery);
        return select(QueryParser.parse(cssQuery), root);
    }

    public static Elements select(Evaluator evaluator, org.jsoup.nodes.i root) {
        org.a.a.c.a(evaluator);
        org.a.a.c.a(root);
        return Collector.collect(evaluator, root);
    }

    public static Elements select(String query, Iterable<org.jsoup.nodes.i> roots) {
        org.a.a.c.a(query);
        org.a.a.c.a(roots);

        // Parsed once and reused for every root.
        Evaluator evaluator = QueryParser.parse(query);
        ArrayList<org.jsoup.nodes.i> elements = new ArrayList<>();
        // Keyed by identity, not equals, so distinct elements with equal content are both kept.
        IdentityHashMap<org.jsoup.nodes.i, Boolean> seenElements = new IdentityHashMap<>();

        // matches from several roots may overlap; keep each element once, in first-seen order
        for (org.jsoup.nodes.i root : roots) {
            final Elements found = select(evaluator, root);

            for (org.jsoup.nodes.i el : found) {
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
            // msg is a format pattern, so a literal percent sign in it must be written as %%.
            super(String.format(msg, params));
        }
    }
}
