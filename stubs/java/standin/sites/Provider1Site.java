/*
 * Stand-in for provider site 1 (AppSettings.Provider index 1): the category filter (POST /cat) and the
 * search (POST /search) answer with a redirect and a session cookie; the search pages (GET /search/page/{n})
 * require that cookie and redirect to the site root without it; the catalogue pages
 * (GET /cat/{sort}/[film|ser|mult/]page/{n}/) apply the filter of that cookie, and without one show the
 * whole catalogue. Also item pages, the per-translation player frames (/moonwalk/{pid}/{id}),
 * actor pages and posters. Item hrefs are /film/{id}-{slug}, /serials/{id}-{slug}, /multserial/{id}-{slug}.
 */
package standin.sites;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Provider1Site implements Http.Handler {

    static final String BASE = SiteStandIn.PROVIDER_1;
    static final String COOKIE = "ofx_session";

    private static final Pattern CAT = Pattern.compile(
            "^/cat/(?:(?!(?:film|ser|mult)/)([a-z]+)/)?(?:(film|ser|mult)/)?page/(\\d+)/?$");
    private static final Pattern SEARCH = Pattern.compile("^/search/page/(\\d+)/?$");
    private static final Pattern ITEM = Pattern.compile("^/(film|serials|multserial)/(\\d+)-[a-z0-9-]+/?$");
    private static final Pattern MOONWALK = Pattern.compile("^/moonwalk/(\\d+)/(\\d+)/?$");
    private static final Pattern ACTOR = Pattern.compile("^/actor/(\\d+)(?:/page/(\\d+))?/?$");
    private static final Pattern POSTER = Pattern.compile("^/uploads/posters/(\\d+)\\.png$");

    /** What one POST chose: a category filter, or a search query. */
    private static final class Session {
        final List<String> genres = new ArrayList<>();
        boolean fresh;
        Integer minYear;
        Integer maxYear;
        Double minRating;
        Double maxRating;
        String query;
    }

    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final Catalogue cat = Catalogue.get();

    static void reset() {
        sessions.clear();
    }

    /** The href the pages carry (the app joins it to the base with another "/"). */
    static String path(Catalogue.Item item) {
        String kind = item.type.equals("film") ? "film" : item.type.equals("serial") ? "serials" : "multserial";
        return "/" + kind + "/" + item.id + "-" + item.slug;
    }

    public void handle(Http http) throws Exception {
        Matcher m;
        String p = http.path;
        if (p.equals("/cat") && http.isPost()) {
            filter(http);
        } else if (p.equals("/search") && http.isPost()) {
            String text = http.form("search_text");
            if (text == null || text.trim().isEmpty()) {
                http.redirect(BASE + "/");
                return;
            }
            Session s = new Session();
            s.query = text.trim();
            http.redirect(BASE + "/search/page/1", cookie(s));
        } else if ((m = CAT.matcher(p)).matches()) {
            Session s = session(http);
            if (s != null && s.query != null) {
                http.redirect(BASE + "/");
                return;
            }
            // Without a filter cookie the catalogue is served unfiltered (the films tabs ask so)
            if (s == null) s = new Session();
            String kind = m.group(2);
            String type = kind == null ? null : kind.equals("film") ? "film" : kind.equals("ser") ? "serial" : "cartoon";
            String sort = m.group(1) == null ? "rd" : m.group(1);
            List<Catalogue.Item> items = filtered(s, cat.list(type, null, sort));
            http.html(listPage("Каталог", items, Http.toInt(m.group(3), 1),
                    "/cat/" + sort + "/" + (kind == null ? "" : kind + "/") + "page/"));
        } else if ((m = SEARCH.matcher(p)).matches()) {
            Session s = session(http);
            if (s == null || s.query == null) {
                http.redirect(BASE + "/");
                return;
            }
            http.html(searchPage(s.query, cat.search(s.query), Http.toInt(m.group(1), 1)));
        } else if ((m = ITEM.matcher(p)).matches()) {
            Catalogue.Item item = cat.item(Http.toInt(m.group(2), 0));
            if (item == null || !path(item).startsWith("/" + m.group(1) + "/")) {
                http.notFound();
                return;
            }
            http.html(itemPage(item));
        } else if ((m = MOONWALK.matcher(p)).matches()) {
            Catalogue.Item item = cat.item(Http.toInt(m.group(1), 0));
            int translator = Http.toInt(m.group(2), 0);
            if (item == null || !item.translators.contains(translator)) {
                http.notFound();
                return;
            }
            http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><iframe src=\""
                    + PlayerSite.url(item, translator) + "?nocontrols_translations=1\" width=\"640\" height=\"360\""
                    + " frameborder=\"0\" allowfullscreen></iframe></body></html>");
        } else if ((m = ACTOR.matcher(p)).matches() && cat.person(Http.toInt(m.group(1), 0)) != null) {
            int id = Http.toInt(m.group(1), 0);
            List<Catalogue.Item> items = cat.list(null, null, "rd");
            for (int i = items.size() - 1; i >= 0; i--) if (!items.get(i).actors.contains(id)) items.remove(i);
            http.html(listPage(cat.person(id), items, m.group(2) == null ? 1 : Http.toInt(m.group(2), 1), "/actor/" + id + "/page/"));
        } else if ((m = POSTER.matcher(p)).matches()) {
            http.send(200, "image/png", Http.png(Http.toInt(m.group(1), 0)));
        } else if (p.equals("/")) {
            http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Главная</title></head><body>"
                    + "<h1>Фильмы и сериалы онлайн</h1><p>Выберите категорию или воспользуйтесь поиском.</p></body></html>");
        } else {
            http.notFound();
        }
    }

    /**
     * POST /cat: category[] (genre ids, or the "new" category), minRating, maxRating, minYear, maxYear,
     * all, cat=true. An unknown category or a bad number sends the client back to the site root.
     */
    private void filter(Http http) throws Exception {
        Session s = new Session();
        try {
            if (!"true".equals(http.form("cat"))) throw new IllegalArgumentException("cat");
            for (String c : http.forms("category[]")) {
                if (c.isEmpty()) continue;
                int id = Integer.parseInt(c);
                if (id == cat.newCategory) {
                    s.fresh = true;
                } else if (cat.genreByOfx(id) != null) {
                    s.genres.add(cat.genreByOfx(id));
                } else {
                    throw new IllegalArgumentException(c);
                }
            }
            s.minYear = number(http.form("minYear")) == null ? null : number(http.form("minYear")).intValue();
            s.maxYear = number(http.form("maxYear")) == null ? null : number(http.form("maxYear")).intValue();
            s.minRating = number(http.form("minRating"));
            s.maxRating = number(http.form("maxRating"));
        } catch (IllegalArgumentException e) {
            http.redirect(BASE + "/");
            return;
        }
        http.redirect(BASE + "/cat/rd/page/1/", cookie(s));
    }

    private static Double number(String s) {
        return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
    }

    private List<Catalogue.Item> filtered(Session s, List<Catalogue.Item> list) {
        List<Catalogue.Item> result = new ArrayList<>();
        for (Catalogue.Item item : list) {
            if (!item.genres.containsAll(s.genres)) continue;
            if (s.fresh && item.year < cat.newSince) continue;
            if (s.minYear != null && item.year < s.minYear) continue;
            if (s.maxYear != null && item.year > s.maxYear) continue;
            double rating = item.kp == null ? 0 : item.kp;
            if (s.minRating != null && rating < s.minRating) continue;
            if (s.maxRating != null && rating > s.maxRating) continue;
            result.add(item);
        }
        return result;
    }

    private static String cookie(Session s) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x & 0xff));
        sessions.put(sid.toString(), s);
        return COOKIE + "=" + sid + "; path=/; HttpOnly";
    }

    private static Session session(Http http) {
        String sid = http.cookie(COOKIE);
        return sid == null ? null : sessions.get(sid);
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.esc(title) + "</title></head><body>"
                + "<div class=\"container\"><h1>" + Http.esc(title) + "</h1>";
    }

    /** Catalogue list: ".sections.come-in" blocks, then ".pagination" with every page and a final "next" link. */
    private String listPage(String title, List<Catalogue.Item> all, int page, String prefix) {
        StringBuilder sb = new StringBuilder(head(title));
        for (Catalogue.Item item : cat.page(all, page)) {
            sb.append("<div class=\"sections come-in\"><div class=\"row\">")
                    .append("<div class=\"col-md-3 col-sm-4 col-xs-5\"><div class=\"videobox\"><a href=\"").append(path(item))
                    .append("\"><img src=\"/uploads/posters/").append(item.id).append(".png\" alt=\"").append(Http.esc(item.title))
                    .append("\"></a></div></div>")
                    .append("<div class=\"col-md-9 col-sm-8 col-xs-7\"><div class=\"info-list\">").append(item.year).append(", ")
                    .append(Http.esc(item.country)).append(", ").append(cat.genreNames(item)).append("</div>")
                    .append("<div class=\"name\"><a href=\"").append(path(item)).append("\">").append(Http.esc(item.title))
                    .append("</a></div><div class=\"description\">").append(Http.esc(item.description)).append("</div></div>")
                    .append("</div></div>");
        }
        int pages = cat.pages(all.size());
        sb.append("<ul class=\"pagination\">");
        for (int i = 1; i <= pages; i++)
            sb.append("<li").append(i == page ? " class=\"active\"" : "").append("><a href=\"").append(prefix).append(i)
                    .append("/\">").append(i).append("</a></li>");
        sb.append("<li><a href=\"").append(prefix).append(Math.min(page + 1, pages)).append("/\">&raquo;</a></li></ul>");
        return sb.append("</div></body></html>").toString();
    }

    /** Search results: a ".row" per result (".videobox", ".name"), then ".pagination" whose last link is the last page. */
    private String searchPage(String query, List<Catalogue.Item> all, int page) {
        StringBuilder sb = new StringBuilder(head("Поиск: " + query));
        for (Catalogue.Item item : cat.page(all, page)) {
            sb.append("<div class=\"row\"><div class=\"col-md-2\"><div class=\"videobox\"><a href=\"").append(path(item))
                    .append("\"><img src=\"/uploads/posters/").append(item.id).append(".png\" alt=\"\"></a></div></div>")
                    .append("<div class=\"col-md-10\"><div class=\"name\">").append(Http.esc(item.title)).append("</div>")
                    .append("<div class=\"info-list\">").append(item.year).append(", ").append(cat.genreNames(item))
                    .append("</div></div></div>");
        }
        if (all.isEmpty()) {
            sb.append("<p>По вашему запросу ничего не найдено.</p>");
        } else {
            sb.append("<ul class=\"pagination\">");
            for (int i = 1; i <= cat.pages(all.size()); i++)
                sb.append("<li><a href=\"/search/page/").append(i).append("\">").append(i).append("</a></li>");
            sb.append("</ul>");
        }
        return sb.append("</div></body></html>").toString();
    }

    private String itemPage(Catalogue.Item item) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Http.esc(item.title)).append("</title>")
                .append("<meta property=\"og:url\" content=\"").append(BASE).append(path(item)).append("\">")
                .append("<meta property=\"og:image\" content=\"/uploads/posters/").append(item.id).append(".png\">")
                .append("</head><body><div class=\"container\">")
                .append("<h1><span itemprop=\"name\">").append(Http.esc(item.title)).append("</span></h1>")
                .append("<div itemprop=\"alternativeHeadline\">").append(Http.esc(item.original)).append("</div>")
                .append("<div class=\"cam\">").append(item.trailer ? "Трейлер" : "Качество: " + quality(item)).append("</div>")
                .append("<div class=\"table-responsive\"><table class=\"table\">")
                .append("<tr><td>Информация</td><td></td></tr>");
        row(sb, "Год", String.valueOf(item.year));
        row(sb, "Страна", item.country);
        row(sb, "Жанр", cat.genreNames(item));
        row(sb, "Режиссер", String.join(", ", item.director));
        row(sb, "Продолжительность", Catalogue.minutes(item.duration) + " мин.");
        // The site writes this label with a Latin "K"
        if (item.kp != null) row(sb, "Рейтинг Kинопоиск", item.kp + " (" + item.votes + ")");
        if (item.imdb != null) row(sb, "Рейтинг IMDB", item.imdb + " (" + item.votes + ")");
        sb.append("</table></div>")
                .append("<p><span itemprop=\"description\">").append(Http.esc(item.description)).append("</span></p>")
                .append("<div class=\"actors\" itemprop=\"actors\">В ролях: ");
        for (int i = 0; i < item.actors.size(); i++) {
            int actor = item.actors.get(i);
            sb.append(i == 0 ? "" : ", ").append("<a href=\"/actor/").append(actor).append("\">")
                    .append(Http.esc(cat.person(actor))).append("</a>");
        }
        sb.append("</div><div id=\"MT_overroll\" class=\"relative\"><ul>");
        for (int t : item.translators)
            sb.append("<li id=\"").append(t).append("\" data-moonwalk=\"").append(item.id).append("\">")
                    .append(Http.esc(cat.translator(t))).append("</li>");
        sb.append("</ul></div>");
        if (item.hasSeasons()) {
            sb.append("<select id=\"seasons_selector\">");
            for (String s : item.seasons.keySet())
                sb.append("<option value=\"").append(s).append("\">Сезон ").append(s).append("</option>");
            sb.append("</select>");
        }
        String player = item.trailer ? PlayerSite.trailerUrl(item) : PlayerSite.url(item, item.translators.get(0));
        sb.append("<div class=\"player\"><iframe src=\"").append(player)
                .append("\" width=\"640\" height=\"360\" frameborder=\"0\" allowfullscreen></iframe></div>")
                .append("</div></body></html>");
        return sb.toString();
    }

    private static String quality(Catalogue.Item item) {
        return item.files.contains("1080p") ? "FullHD" : item.files.contains("720p") ? "HD" : "SD";
    }

    private static void row(StringBuilder sb, String label, String value) {
        sb.append("<tr><td>").append(label).append("</td><td>").append(Http.esc(value)).append("</td></tr>");
    }
}
