/*
 * Stand-in for provider site 2 (AppSettings.Provider index 2): answers its ajax requests
 * (X-Requested-With: XMLHttpRequest) with JSON: search with paging (/search/{query}?page=), movies
 * (/movies/{name_id}), serials (/tvseries/{name_id}, further seasons /tvseries/{name_id}/season-{n}) and
 * the video of a movie or an episode (/ajax/video/{mobi_link_id} -> {"url": mp4}); browsers get small
 * HTML pages for the same paths. Also covers and person photos.
 */
package standin.sites;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Provider2Site implements Http.Handler {

    static final String BASE = SiteStandIn.PROVIDER_2;

    private static final Pattern SEARCH = Pattern.compile("^/search(?:/(.*?))?/?$");
    private static final Pattern MOVIE = Pattern.compile("^/movies/([a-z0-9-]+)/?$");
    private static final Pattern SERIAL = Pattern.compile("^/tvseries/([a-z0-9-]+)(?:/season-(\\d+))?/?$");
    private static final Pattern VIDEO = Pattern.compile("^/ajax/video/(\\d+)/?$");
    private static final Pattern IMAGE = Pattern.compile("^/(covers|persons)/(\\d+)\\.png$");

    private final Catalogue cat = Catalogue.get();

    /** A movie's video id, or an episode's: item id * 1000 + season * 100 + episode. */
    static int mobiLinkId(Catalogue.Item item, int season, int episode) {
        return item.id * 1000 + season * 100 + episode;
    }

    private Catalogue.Item bySlug(String slug) {
        for (Catalogue.Item item : cat.items) if (item.slug.equals(slug)) return item;
        return null;
    }

    private static String cover(Catalogue.Item item) {
        return BASE + "/covers/" + item.id + ".png";
    }

    public void handle(Http http) throws Exception {
        Matcher m;
        boolean ajax = "XMLHttpRequest".equals(http.header("X-Requested-With"));
        if ((m = SEARCH.matcher(http.path)).matches()) {
            String query = m.group(1) == null ? "" : m.group(1);
            int page = http.query("page") == null ? 1 : Http.toInt(http.query("page"), 1);
            List<Catalogue.Item> all = cat.search(query);
            if (!ajax) {
                StringBuilder sb = new StringBuilder();
                for (Catalogue.Item item : cat.page(all, page))
                    sb.append("<li><a href=\"").append(itemUrl(item)).append("\">").append(Http.esc(item.title)).append("</a></li>");
                http.html(htmlPage("Поиск: " + query, "<ul>" + sb + "</ul>"));
                return;
            }
            JsonArray items = new JsonArray();
            for (Catalogue.Item item : cat.page(all, page)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", item.id);
                o.addProperty("cover", cover(item));
                o.addProperty("name_rus", item.title);
                o.addProperty("name_eng", item.original);
                o.addProperty("name_id", item.slug);
                o.addProperty("year", item.year);
                o.addProperty("description", item.description);
                o.addProperty("serial", item.hasSeasons());
                items.add(o);
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("per_page", cat.pageSize);
            pagination.addProperty("total_pages", cat.pages(all.size()));
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            reply.addProperty("num", all.size());
            reply.add("pagination", pagination);
            http.json(reply.toString());
        } else if ((m = MOVIE.matcher(http.path)).matches() && bySlug(m.group(1)) != null
                && !bySlug(m.group(1)).hasSeasons()) {
            Catalogue.Item item = bySlug(m.group(1));
            if (!ajax) {
                http.html(htmlPage(item.title, "<p>" + Http.esc(item.description) + "</p>"));
                return;
            }
            JsonObject movie = details(item);
            movie.addProperty("mobi_link_id", mobiLinkId(item, 0, 0));
            JsonObject reply = new JsonObject();
            reply.add("movie", movie);
            reply.add("genres", genres(item));
            reply.add("persons", persons(item));
            http.json(reply.toString());
        } else if ((m = SERIAL.matcher(http.path)).matches() && bySlug(m.group(1)) != null
                && bySlug(m.group(1)).hasSeasons()) {
            Catalogue.Item item = bySlug(m.group(1));
            int season = m.group(2) == null ? 1 : Http.toInt(m.group(2), 0);
            if (item.episodes(season) == 0) {
                http.json(404, "{\"error\":\"not found\"}");
                return;
            }
            if (!ajax) {
                http.html(htmlPage(item.title + ", сезон " + season, "<p>" + Http.esc(item.description) + "</p>"));
                return;
            }
            JsonObject episodes = new JsonObject();
            episodes.add("items", episodes(item, season));
            JsonObject reply = new JsonObject();
            if (m.group(2) == null) {
                reply.add("serial", details(item));
                reply.add("genres", genres(item));
                reply.add("persons", persons(item));
                JsonObject seasons = new JsonObject();
                seasons.addProperty("count", item.seasons.size());
                reply.add("seasons", seasons);
            }
            reply.add("episodes", episodes);
            http.json(reply.toString());
        } else if ((m = VIDEO.matcher(http.path)).matches()) {
            video(http, Http.toInt(m.group(1), 0));
        } else if ((m = IMAGE.matcher(http.path)).matches()) {
            http.send(200, "image/png", Http.png(Http.toInt(m.group(2), 0)));
        } else if (http.path.equals("/")) {
            http.html(htmlPage("Онлайн-кинотеатр", "<p>Фильмы и сериалы.</p>"));
        } else if (ajax) {
            http.json(404, "{\"error\":\"not found\"}");
        } else {
            http.notFound();
        }
    }

    static String itemUrl(Catalogue.Item item) {
        return BASE + (item.hasSeasons() ? "/tvseries/" : "/movies/") + item.slug;
    }

    private static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.esc(title) + "</title></head><body><h1>"
                + Http.esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The fields "movie" and "serial" share. Absent ratings and release dates are JSON nulls. */
    private static JsonObject details(Catalogue.Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        o.addProperty("name_id", item.slug);
        o.addProperty("name_rus", item.title);
        o.addProperty("name_original", item.original);
        o.addProperty("image", cover(item));
        o.addProperty("description", item.description);
        o.addProperty("year", item.year);
        o.addProperty("country", item.country);
        o.addProperty("rating_kinopoisk", item.kp);
        o.addProperty("rating_imdb", item.imdb);
        o.addProperty("release_date_int", item.released);
        o.addProperty("release_date_rus", item.released == null ? item.year + " г." : Catalogue.russianDate(item.released));
        JsonObject runtime = new JsonObject();
        runtime.addProperty("value", Catalogue.minutes(item.duration));
        runtime.addProperty("convert", item.duration);
        o.add("runtime", runtime);
        return o;
    }

    private JsonArray genres(Catalogue.Item item) {
        JsonArray a = new JsonArray();
        for (String g : item.genres) a.add(named(cat.genres.get(g).name));
        return a;
    }

    private JsonObject persons(Catalogue.Item item) {
        JsonObject o = new JsonObject();
        JsonArray director = new JsonArray();
        for (String n : item.director) director.add(named(n));
        JsonArray scenarist = new JsonArray();
        for (String n : item.writer) scenarist.add(named(n));
        JsonArray actors = new JsonArray();
        for (int id : item.actors) {
            JsonObject a = named(cat.person(id));
            a.addProperty("i", id);
            a.addProperty("cover", BASE + "/persons/" + id + ".png");
            actors.add(a);
        }
        o.add("director", director);
        o.add("scenarist", scenarist);
        o.add("producer", new JsonArray());
        o.add("actors", actors);
        return o;
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    /** {"<episode>": {title, episode, mobi_link_id}} of one season. */
    private static JsonObject episodes(Catalogue.Item item, int season) {
        JsonObject items = new JsonObject();
        for (int e = 1; e <= item.episodes(season); e++) {
            JsonObject o = new JsonObject();
            o.addProperty("title", "Серия " + e);
            o.addProperty("episode", String.valueOf(e));
            o.addProperty("mobi_link_id", mobiLinkId(item, season, e));
            items.add(String.valueOf(e), o);
        }
        return items;
    }

    /** GET /ajax/video/{mobi_link_id}: {"url": the best-quality mp4 of that movie or episode}. */
    private void video(Http http, int mobiLinkId) throws Exception {
        Catalogue.Item item = cat.item(mobiLinkId / 1000);
        int rest = mobiLinkId % 1000;
        Catalogue.Video video = null;
        if (item != null && !item.hasSeasons() && rest == 0) {
            video = new Catalogue.Video(item, item.translators.get(0), null, null);
        } else if (item != null && item.hasSeasons() && rest % 100 >= 1 && rest % 100 <= item.episodes(rest / 100)) {
            video = new Catalogue.Video(item, item.translators.get(0), rest / 100, rest % 100);
        }
        if (video == null) {
            http.json(404, "{\"error\":\"not found\"}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("url", PlayerSite.BASE + "/files/" + video.key() + "/" + item.files.get(item.files.size() - 1) + ".mp4");
        http.json(reply.toString());
    }
}
