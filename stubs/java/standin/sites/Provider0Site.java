/*
 * Stand-in for provider site 0 (AppSettings.Provider index 0): HTML catalogue lists by section, genre,
 * order and page, the "new" list, search with paging, item pages (films, serials, cartoons), the
 * "/m/link/" player indirection, person pages and the ajax endpoints person_info, get_cdn_series and
 * get_cdn_movie, plus posters and photos. Item URLs are {base}/{films|series|cartoons}/{genre}/{id}-{slug}.html.
 */
package standin.sites;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Provider0Site implements Http.Handler {

    static final String BASE = SiteStandIn.PROVIDER_0;

    private static final Pattern LIST = Pattern.compile("^/(films|series|cartoons)(?:/([a-z]+))?(?:/page/(\\d+))?/?$");
    private static final Pattern NEW = Pattern.compile("^/new(?:/page/(\\d+))?/?$");
    private static final Pattern ITEM = Pattern.compile("^/(films|series|cartoons)/([a-z]+)/(\\d+)-[a-z0-9-]+\\.html$");
    private static final Pattern LINK = Pattern.compile("^/m/link/(\\d+)/?$");
    private static final Pattern ROOT = Pattern.compile("^/(?:page/(\\d+)/?)?$");
    private static final Pattern PERSON = Pattern.compile("^/person/(\\d+)(?:/page/(\\d+))?/?$");
    private static final Pattern IMAGE = Pattern.compile("^/(posters|persons)/(\\d+)\\.png$");

    private final Catalogue cat = Catalogue.get();

    static String section(Catalogue.Item item) {
        return item.type.equals("film") ? "films" : item.type.equals("serial") ? "series" : "cartoons";
    }

    private static String type(String section) {
        return section.equals("films") ? "film" : section.equals("series") ? "serial" : "cartoon";
    }

    static String url(Catalogue.Item item) {
        return BASE + "/" + section(item) + "/" + item.mainGenre() + "/" + item.id + "-" + item.slug + ".html";
    }

    private static String poster(Catalogue.Item item) {
        return BASE + "/posters/" + item.id + ".png";
    }

    public void handle(Http http) throws Exception {
        Matcher m;
        String p = http.path;
        if ((m = ROOT.matcher(p)).matches()) {
            int page = m.group(1) == null ? 1 : Http.toInt(m.group(1), 1);
            http.html(listPage("Новое на сайте", cat.list(null, null, "last"), page, BASE + "/page/", "/"));
        } else if ((m = LIST.matcher(p)).matches()) {
            String genre = m.group(2);
            if (genre != null && !cat.genres.containsKey(genre)) {
                http.notFound();
                return;
            }
            String filter = http.query("filter");
            int page = m.group(3) == null ? 1 : Http.toInt(m.group(3), 1);
            List<Catalogue.Item> items = cat.list(type(m.group(1)), genre, filter);
            String prefix = BASE + "/" + m.group(1) + (genre == null ? "" : "/" + genre) + "/page/";
            String title = genre == null ? "Все" : cat.genres.get(genre).title;
            http.html(listPage(title, items, page, prefix, "/" + (filter == null ? "" : "?filter=" + filter)));
        } else if ((m = NEW.matcher(p)).matches()) {
            int kind = Http.toInt(http.query("genre") == null ? "0" : http.query("genre"), 0);
            String type = kind == 1 ? "film" : kind == 2 ? "serial" : kind == 3 ? "cartoon" : null;
            String filter = http.query("filter");
            List<Catalogue.Item> items = cat.fresh(cat.list(type, null, filter));
            int page = m.group(1) == null ? 1 : Http.toInt(m.group(1), 1);
            http.html(listPage("Новинки", items, page, BASE + "/new/page/",
                    "/?filter=" + (filter == null ? "" : filter) + "&genre=" + kind));
        } else if (p.equals("/index.php") && "search".equals(http.query("do"))) {
            search(http);
        } else if ((m = ITEM.matcher(p)).matches()) {
            Catalogue.Item item = cat.item(Http.toInt(m.group(3), 0));
            if (item == null || !section(item).equals(m.group(1))) {
                http.notFound();
                return;
            }
            http.html(itemPage(item));
        } else if ((m = LINK.matcher(p)).matches() && cat.item(Http.toInt(m.group(1), 0)) != null) {
            Catalogue.Item item = cat.item(Http.toInt(m.group(1), 0));
            http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + "<iframe src=\"" + PlayerSite.url(item, item.translators.get(0)) + "?nocontrols=1\" width=\"640\""
                    + " height=\"360\" frameborder=\"0\" allowfullscreen></iframe></body></html>");
        } else if ((m = PERSON.matcher(p)).matches() && cat.person(Http.toInt(m.group(1), 0)) != null) {
            int id = Http.toInt(m.group(1), 0);
            List<Catalogue.Item> items = cat.list(null, null, "last");
            for (int i = items.size() - 1; i >= 0; i--) if (!items.get(i).actors.contains(id)) items.remove(i);
            int page = m.group(2) == null ? 1 : Http.toInt(m.group(2), 1);
            http.html(listPage(cat.person(id), items, page, BASE + "/person/" + id + "/page/", "/"));
        } else if (p.equals("/ajax/person_info/") && http.isPost()) {
            personInfo(http);
        } else if (p.equals("/ajax/get_cdn_series/") && http.isPost()) {
            frame(http, true);
        } else if (p.equals("/ajax/get_cdn_movie/") && http.isPost()) {
            frame(http, false);
        } else if ((m = IMAGE.matcher(p)).matches()) {
            http.send(200, "image/png", Http.png(Http.toInt(m.group(2), 0)));
        } else {
            http.notFound();
        }
    }

    /** GET /index.php?do=search&subaction=search&q=&page= */
    private void search(Http http) throws Exception {
        String q = http.query("q") == null ? "" : http.query("q");
        int page = http.query("page") == null ? 1 : Http.toInt(http.query("page"), 1);
        String prefix = BASE + "/index.php?do=search&subaction=search&q=" + java.net.URLEncoder.encode(q, "UTF-8") + "&page=";
        http.html(listPage("Результаты поиска: " + q, cat.search(q), page, prefix, ""));
    }

    /**
     * A list page: a card per item on the page, then ".b-navigation" with a link per page number and a
     * final "next" link, so the second-to-last link is the last page.
     */
    private String listPage(String title, List<Catalogue.Item> all, int page, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Http.esc(title))
                .append("</title></head><body><div class=\"b-content__main\"><h1>").append(Http.esc(title)).append("</h1>")
                .append("<div class=\"b-content__inline_items\">");
        for (Catalogue.Item item : cat.page(all, page)) sb.append(card(item));
        sb.append("</div><div class=\"b-navigation\">");
        int pages = cat.pages(all.size());
        for (int i = 1; i <= pages; i++) {
            sb.append("<a href=\"").append(prefix).append(i).append(suffix).append("\"")
                    .append(i == page ? " class=\"b-navigation__current\"" : "").append(">").append(i).append("</a> ");
        }
        sb.append("<a class=\"b-navigation__next\" href=\"").append(prefix).append(Math.min(page + 1, pages)).append(suffix)
                .append("\">&rarr;</a></div></div></body></html>");
        return sb.toString();
    }

    private String card(Catalogue.Item item) {
        String url = url(item);
        String entity = item.type.equals("film") ? "Фильм" : item.type.equals("serial") ? "Сериал" : "Мультфильм";
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"b-content__inline_item\" data-id=\"").append(item.id).append("\" data-url=\"").append(url).append("\">")
                .append("<div class=\"b-content__inline_item-cover\"><a href=\"").append(url).append("\">")
                .append("<img src=\"").append(poster(item)).append("\" height=\"250\" width=\"166\" alt=\"")
                .append(Http.esc(item.title)).append("\" />")
                .append("<span class=\"cat ").append(section(item)).append("\"><i class=\"entity\">").append(entity)
                .append("</i><i class=\"icon\"></i></span>");
        if (item.hasSeasons()) {
            int last = item.lastSeason();
            sb.append("<span class=\"info\">").append(last).append(" сезон, ").append(item.episodes(last)).append(" серия</span>");
        }
        // A span, not a div: the parsers take the text of every "div" in this block, the block included
        sb.append("</a></div><span class=\"b-content__inline_item-link\"><a href=\"").append(url).append("\">")
                .append(Http.esc(item.title)).append("</a><div>").append(item.year).append(", ").append(Http.esc(item.country))
                .append(", ").append(cat.genres.get(item.mainGenre()).name).append("</div></span></div>");
        return sb.toString();
    }

    private String itemPage(Catalogue.Item item) {
        String url = url(item);
        int translator = item.translators.get(0);
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Http.esc(item.title)).append(" (")
                .append(item.year).append(") смотреть онлайн</title>")
                .append("<meta property=\"og:title\" content=\"").append(Http.esc(item.title)).append("\">")
                .append("<meta property=\"og:url\" content=\"").append(url).append("\">")
                .append("<meta property=\"og:image\" content=\"").append(poster(item)).append("\">")
                .append("</head><body><div class=\"b-content__main\"><div class=\"b-post\">")
                .append("<input type=\"hidden\" id=\"post_id\" value=\"").append(item.id).append("\">")
                .append("<div class=\"b-post__title\"><h1 itemprop=\"name\">").append(Http.esc(item.title)).append("</h1></div>")
                .append("<div class=\"b-post__origtitle\" itemprop=\"alternativeHeadline\">").append(Http.esc(item.original)).append("</div>")
                .append("<div class=\"b-post__infotable clearfix\"><div class=\"b-post__infotable_left\"><div class=\"b-sidecover\">")
                .append("<img src=\"").append(poster(item)).append("\" alt=\"").append(Http.esc(item.title)).append("\" itemprop=\"image\">")
                .append("</div></div><div class=\"b-post__infotable_right\"><table class=\"b-post__info\"><tr><td colspan=\"2\">");
        if (item.imdb != null)
            sb.append("<span class=\"b-post__info_rates imdb\">IMDb: <span class=\"bold\">").append(item.imdb)
                    .append("</span> <i>(").append(item.votes).append(")</i></span> ");
        if (item.kp != null)
            sb.append("<span class=\"b-post__info_rates kp\">Кинопоиск: <span class=\"bold\">").append(item.kp)
                    .append("</span> <i>(").append(item.votes).append(")</i></span>");
        sb.append("</td></tr>");
        row(sb, "Дата выхода", item.released != null ? Catalogue.russianDate(item.released) + " года" : item.year + " года");
        row(sb, "Страна", item.country);
        row(sb, "Режиссер", String.join(", ", item.director));
        row(sb, "Жанр", cat.genreNames(item));
        row(sb, "Время", Catalogue.minutes(item.duration) + " мин.");
        sb.append("<tr><td colspan=\"2\"><div class=\"persons-list-holder\"><span class=\"l inline\"><h2>В ролях актеры</h2>:</span> ");
        for (int actor : item.actors) {
            sb.append("<span class=\"item\"><span class=\"person-name-item\" itemprop=\"actor\" data-id=\"").append(actor)
                    .append("\" data-pid=\"").append(item.id).append("\"><a href=\"").append(BASE).append("/person/").append(actor)
                    .append("/\" itemprop=\"url\"><span itemprop=\"name\">").append(Http.esc(cat.person(actor)))
                    .append("</span></a></span></span> ");
        }
        sb.append("</div></td></tr></table></div></div>")
                .append("<div class=\"b-post__description\"><div class=\"b-post__description_title\"><h2>Описание</h2>:</div>")
                .append("<div class=\"b-post__description_text\">").append(Http.esc(item.description)).append("</div></div>")
                .append("<div class=\"b-translators__block\"><h2 class=\"b-translators__title\">В переводе:</h2>")
                .append("<ul id=\"translators-list\" class=\"b-translators__list\">");
        for (int t : item.translators) {
            sb.append("<li title=\"").append(Http.esc(cat.translator(t))).append("\" class=\"b-translator__item")
                    .append(t == translator ? " active" : "").append("\" data-translator_id=\"").append(t)
                    .append("\" data-cdn_url=\"").append(PlayerSite.url(item, t)).append("\">")
                    .append(Http.esc(cat.translator(t))).append("</li>");
        }
        sb.append("</ul></div>");
        if (item.type.equals("cartoon") && item.hasSeasons()) {
            // Cartoon series load their player through get_cdn_movie; single-film cartoons embed it as films do
            sb.append("<div id=\"videoplayer\" class=\"b-player show-player-immediately\" data-id=\"").append(item.id).append("\"></div>");
        } else {
            // Serials go through the "/m/link/" page, films embed the player directly
            String player = item.hasSeasons() ? BASE + "/m/link/" + item.id + "/" : PlayerSite.url(item, translator) + "?nocontrols=1";
            sb.append("<div id=\"videoplayer\" class=\"b-player\"><iframe src=\"").append(player)
                    .append("\" width=\"640\" height=\"360\" frameborder=\"0\" allowfullscreen></iframe></div>");
        }
        if (item.hasSeasons()) sb.append("<div id=\"simple-episodes-tabs\">").append(episodesHtml(item)).append("</div>");
        sb.append("</div></div></body></html>");
        return sb.toString();
    }

    private static void row(StringBuilder sb, String label, String value) {
        sb.append("<tr><td class=\"l\">").append(label).append(":</td><td>").append(Http.esc(value)).append("</td></tr>");
    }

    /** One "ul" per season, one "li" per episode. */
    private static String episodesHtml(Catalogue.Item item) {
        StringBuilder sb = new StringBuilder();
        for (String s : item.seasons.keySet()) {
            sb.append("<ul id=\"simple-episodes-list-").append(s).append("\" class=\"b-simple_episodes__list clearfix\">");
            for (int e = 1; e <= item.seasons.get(s); e++) {
                sb.append("<li class=\"b-simple_episode__item\" data-id=\"").append(item.id).append("\" data-season_id=\"")
                        .append(s).append("\" data-episode_id=\"").append(e).append("\">Серия ").append(e).append("</li>");
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

    private static String seasonsHtml(Catalogue.Item item) {
        StringBuilder sb = new StringBuilder("<ul id=\"simple-seasons-tabs\" class=\"b-simple_seasons__list clearfix\">");
        for (String s : item.seasons.keySet())
            sb.append("<li class=\"b-simple_season__item\" data-tab_id=\"").append(s).append("\">Сезон ").append(s).append("</li>");
        return sb.append("</ul>").toString();
    }

    /** POST /ajax/person_info/ (id, pid): the person, who must act in item pid. */
    private void personInfo(Http http) throws Exception {
        int id = Http.toInt(http.form("id"), 0);
        Catalogue.Item item = cat.item(Http.toInt(http.form("pid"), 0));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (cat.person(id) == null || item == null || !item.actors.contains(id)) {
            reply.put("success", false);
            reply.put("message", "Персона не найдена");
        } else {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("id", id);
            person.put("pid", item.id);
            person.put("name", cat.person(id));
            person.put("photo", BASE + "/persons/" + id + ".png");
            person.put("url", BASE + "/person/" + id + "/");
            reply.put("success", true);
            reply.put("message", "");
            reply.put("person", person);
        }
        http.json(reply);
    }

    /**
     * POST /ajax/get_cdn_series/ (id, translator_id) and /ajax/get_cdn_movie/ (id, optional translator_id):
     * the Frame {success, message, episodes, seasons, player, url} of that item in that translation.
     */
    private void frame(Http http, boolean series) throws Exception {
        Catalogue.Item item = cat.item(Http.toInt(http.form("id"), 0));
        String t = http.form("translator_id");
        int translator = t == null && item != null ? item.translators.get(0) : Http.toInt(t, 0);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (item == null || !item.translators.contains(translator) || (series && !item.hasSeasons())) {
            reply.put("success", false);
            reply.put("message", "Видео не найдено");
            http.json(reply);
            return;
        }
        String url = PlayerSite.url(item, translator);
        reply.put("success", true);
        reply.put("message", "");
        if (item.hasSeasons()) {
            reply.put("episodes", episodesHtml(item));
            reply.put("seasons", seasonsHtml(item));
        }
        reply.put("player", "<iframe src=\"" + url + "\" width=\"640\" height=\"360\" frameborder=\"0\" allowfullscreen></iframe>");
        reply.put("url", url);
        http.json(reply);
    }
}
