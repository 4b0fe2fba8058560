/*
 * Stand-in for the app's own site ({website}/jamp/): the API the app posts to with a form field "action"
 * (signin against the accounts of the data file, a blocked one included; add_fav/get_fav/remove_fav;
 * add_history/remove_history/set_history/get_history; add_views/set_views/get_views; check), the sign-up
 * page and the update file that "check" names. Favourites, history and views are kept in memory per token.
 */
package standin.sites;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class AppSite implements Http.Handler {

    static final String BASE = SiteStandIn.WEBSITE + "/jamp";

    private static final class Favourite {
        int id;
        String title;
        String caption;
        String poster;
        String url;
        int providerType;
        transient int videoType;
    }

    /** Everything kept for one user token. */
    private static final class UserState {
        final List<Favourite> favourites = new ArrayList<>();
        final Set<String> history = new LinkedHashSet<>();
        final Map<String, Long> views = new LinkedHashMap<>();
    }

    private static final Map<String, UserState> states = new LinkedHashMap<>();
    private static final List<Catalogue.Account> signedUp = new ArrayList<>();
    private static final AtomicInteger favouriteIds = new AtomicInteger();

    private final Catalogue cat = Catalogue.get();

    static synchronized void reset() {
        states.clear();
        signedUp.clear();
        favouriteIds.set(0);
    }

    public void handle(Http http) throws Exception {
        String p = http.path;
        if ((p.equals("/jamp/") || p.equals("/jamp")) && http.isPost()) {
            synchronized (AppSite.class) {
                api(http);
            }
        } else if (p.equals("/jamp/signup") || p.equals("/jamp/signup/")) {
            synchronized (AppSite.class) {
                signup(http);
            }
        } else if (p.equals("/jamp/files/" + cat.app.file)) {
            // The update file is always these ten fixed bytes, whatever version "check" reports,
            // so a download here gives no installable package, unlike a real update file.
            byte[] apk = {'P', 'K', 3, 4, 20, 0, 0, 0, 0, 0};
            http.send(200, "application/vnd.android.package-archive", apk);
        } else if (p.equals("/jamp/") || p.equals("/jamp") || p.equals("/")) {
            http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>JamP</title></head><body><h1>JamP</h1>"
                    + "<p><a href=\"" + BASE + "/signup\">Регистрация</a></p></body></html>");
        } else {
            http.notFound();
        }
    }

    private void api(Http http) throws Exception {
        String action = http.form("action");
        if ("signin".equals(action)) {
            signin(http);
            return;
        }
        if ("check".equals(action)) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", "success");
            reply.put("version", cat.app.version);
            reply.put("build", cat.app.build);
            reply.put("url", BASE + "/files/" + cat.app.file);
            http.json(reply);
            return;
        }
        Catalogue.Account account = byToken(http.form("token"));
        if (account == null || account.blocked) {
            JsonObject reply = reply("error", account == null ? "Требуется вход" : "Пользователь заблокирован");
            // The list replies keep their keys, empty
            if ("get_fav".equals(action)) {
                reply.add("items", null);
                reply.addProperty("total_count", 0);
            } else if ("get_history".equals(action) || "get_views".equals(action)) {
                reply.add("data", null);
            }
            http.json(reply.toString());
            return;
        }
        UserState state = states.get(account.token);
        if (state == null) states.put(account.token, state = new UserState());
        String videoToken = http.form("videoToken");
        switch (action == null ? "" : action) {
            case "add_fav":
                addFavourite(http, state);
                return;
            case "get_fav":
                getFavourites(http, state);
                return;
            case "remove_fav": {
                int providerType = Http.toInt(http.form("providerType"), -1);
                for (Favourite f : state.favourites) {
                    if (f.url.equals(http.form("url")) && f.providerType == providerType) {
                        state.favourites.remove(f);
                        http.json(reply("success", "Удалено из избранного").toString());
                        return;
                    }
                }
                http.json(reply("error", "Нет в избранном").toString());
                return;
            }
            case "add_history":
                if (videoToken == null || videoToken.isEmpty()) break;
                state.history.add(videoToken);
                http.json(reply("success", "").toString());
                return;
            case "remove_history":
                http.json(reply(state.history.remove(videoToken) ? "success" : "error", "").toString());
                return;
            case "set_history": {
                JsonArray items = array(http.form("items"));
                if (items == null) break;
                for (JsonElement e : items) state.history.add(e.getAsJsonObject().get("token").getAsString());
                http.json(reply("success", "").toString());
                return;
            }
            case "get_history": {
                JsonObject reply = reply("success", "");
                JsonArray data = new JsonArray();
                for (String t : state.history) {
                    JsonObject o = new JsonObject();
                    o.addProperty("token", t);
                    data.add(o);
                }
                reply.add("data", data.size() == 0 ? null : data);
                http.json(reply.toString());
                return;
            }
            case "add_views": {
                String position = http.form("videoPosition");
                if (videoToken == null || videoToken.isEmpty() || position == null) break;
                state.views.put(videoToken, Long.parseLong(position));
                http.json(reply("success", "").toString());
                return;
            }
            case "set_views": {
                JsonArray items = array(http.form("items"));
                if (items == null) break;
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    state.views.put(o.get("token").getAsString(), o.get("position").getAsLong());
                }
                http.json(reply("success", "").toString());
                return;
            }
            case "get_views": {
                JsonObject reply = reply("success", "");
                JsonArray data = new JsonArray();
                for (Map.Entry<String, Long> e : state.views.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("token", e.getKey());
                    o.addProperty("position", e.getValue());
                    data.add(o);
                }
                reply.add("data", data.size() == 0 ? null : data);
                http.json(reply.toString());
                return;
            }
            default:
                http.json(reply("error", "Неизвестное действие").toString());
                return;
        }
        http.json(reply("error", "Неверный запрос").toString());
    }

    private static JsonObject reply(String result, String caption) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("caption", caption);
        return o;
    }

    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    private Catalogue.Account byToken(String token) {
        if (token == null) return null;
        for (Catalogue.Account a : cat.accounts) if (a.token.equals(token)) return a;
        for (Catalogue.Account a : signedUp) if (a.token.equals(token)) return a;
        return null;
    }

    private Catalogue.Account byName(String username) {
        Catalogue.Account account = cat.account(username);
        if (account != null) return account;
        for (Catalogue.Account a : signedUp) if (a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    /** action=signin (username, password): {result, caption, data: user}; a blocked user signs in with blocked=true. */
    private void signin(Http http) throws Exception {
        Catalogue.Account account = http.form("username") == null ? null : byName(http.form("username"));
        if (account == null || !account.password.equals(http.form("password"))) {
            JsonObject reply = reply("error", "Неверное имя пользователя или пароль");
            reply.add("data", null);
            http.json(reply.toString());
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("username", account.username);
        user.addProperty("email", account.email);
        user.addProperty("token", account.token);
        user.addProperty("blocked", account.blocked);
        JsonObject reply = reply("success", account.blocked ? "Пользователь заблокирован" : "Добро пожаловать, " + account.username);
        reply.add("data", user);
        http.json(reply.toString());
    }

    /** action=add_fav (token, providerType, videoType, item: JSON with id, title, caption, poster, url). */
    private void addFavourite(Http http, UserState state) throws Exception {
        Favourite f = new Favourite();
        try {
            JsonObject item = JsonParser.parseString(http.form("item")).getAsJsonObject();
            f.title = item.get("title").getAsString();
            f.url = item.get("url").getAsString();
            f.caption = item.has("caption") ? item.get("caption").getAsString() : "";
            f.poster = item.has("poster") ? item.get("poster").getAsString() : "";
            // The app puts the provider's base before url and poster when it reads them back: keep them relative to it
            f.url = f.url.replaceFirst("^https?://[^/]+", "");
            f.poster = f.poster.replaceFirst("^https?://[^/]+", "");
            f.providerType = Integer.parseInt(http.form("providerType"));
            f.videoType = Integer.parseInt(http.form("videoType"));
        } catch (Exception e) {
            http.json(reply("error", "Неверные данные").toString());
            return;
        }
        for (Favourite old : state.favourites) {
            if (old.url.equals(f.url) && old.providerType == f.providerType) {
                http.json(reply("error", "Уже в избранном").toString());
                return;
            }
        }
        f.id = favouriteIds.incrementAndGet();
        state.favourites.add(0, f);
        JsonObject reply = reply("success", "Добавлено в избранное");
        reply.addProperty("data", String.valueOf(f.id));
        http.json(reply.toString());
    }

    /** action=get_fav (token, page from 1, limit, videoType): {items, total_count} of that video type, newest first. */
    private void getFavourites(Http http, UserState state) throws Exception {
        int videoType = Http.toInt(http.form("videoType"), -1);
        int page = Math.max(1, Http.toInt(http.form("page"), 1));
        int limit = Math.max(1, Http.toInt(http.form("limit"), 20));
        List<Favourite> matching = new ArrayList<>();
        for (Favourite f : state.favourites) if (f.videoType == videoType) matching.add(f);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++)
            items.add(Http.GSON.toJsonTree(matching.get(i)));
        JsonObject reply = reply("success", "");
        reply.add("items", items.size() == 0 ? null : items);
        reply.addProperty("total_count", matching.size());
        http.json(reply.toString());
    }

    /** GET: the sign-up form; POST (username, password): a new account, which can then sign in. */
    private void signup(Http http) throws Exception {
        String message = "";
        if (http.isPost()) {
            String username = http.form("username") == null ? "" : http.form("username").trim();
            String password = http.form("password") == null ? "" : http.form("password");
            if (username.isEmpty() || password.length() < 6) {
                message = "Введите имя и пароль не короче 6 символов.";
            } else if (byName(username) != null) {
                message = "Это имя уже занято.";
            } else {
                Catalogue.Account a = new Catalogue.Account();
                a.id = 1000 + signedUp.size();
                a.username = username;
                a.password = password;
                a.email = username + "@localhost";
                a.token = Catalogue.token(a.id, 0);
                signedUp.add(a);
                message = "Аккаунт создан. Войдите в приложении.";
            }
        }
        http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Регистрация</title></head><body>"
                + "<h1>Регистрация</h1><p>" + Http.esc(message) + "</p>"
                + "<form method=\"post\" action=\"" + BASE + "/signup\">"
                + "<p><input name=\"username\" placeholder=\"Имя пользователя\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Пароль\"></p>"
                + "<p><button type=\"submit\">Зарегистрироваться</button></p></form></body></html>");
    }
}
