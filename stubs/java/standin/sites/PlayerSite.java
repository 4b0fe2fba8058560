/*
 * Stand-in for the video player ("cdn") host that the provider 0 and provider 1 pages embed: the player
 * pages with their balancer object literal, the player script (whole on POST, Range honoured on GET) that
 * defines signature(b), the /vs playlist endpoint that checks q against that signature, the mp4 quality
 * list (JSON), the HLS master playlist, subtitles, trailer pages and a few bytes for each video file.
 */
package standin.sites;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlayerSite implements Http.Handler {

    static final String BASE = SiteStandIn.PLAYER;

    private static final Pattern PAGE = Pattern.compile("^/(video|serial)/([0-9a-f]+)/iframe/?$");
    private static final Pattern MP4 = Pattern.compile("^/mp4/([0-9a-f]+(?:-\\d+-\\d+)?)\\.json$");
    private static final Pattern HLS = Pattern.compile("^/hls/([0-9a-f]+(?:-\\d+-\\d+)?)/master\\.m3u8$");
    private static final Pattern FILE = Pattern.compile(
            "^/files/([0-9a-f]+(?:-\\d+-\\d+)?)/(\\d+p)(\\.mp4|/index\\.m3u8|/seg0\\.ts)$");
    private static final Pattern SUBS = Pattern.compile("^/subs/([0-9a-f]+(?:-\\d+-\\d+)?)\\.vtt$");
    private static final Pattern TRAILER = Pattern.compile("^/embed/trailer-(\\d+)$");
    private static final Pattern RANGE = Pattern.compile("^bytes=(\\d+)-(\\d*)$");

    private final Catalogue cat = Catalogue.get();
    private final byte[] script = script().getBytes(StandardCharsets.US_ASCII);

    /** The player page of an item in one translation. */
    static String url(Catalogue.Item item, int translator) {
        return BASE + (item.hasSeasons() ? "/serial/" : "/video/") + Catalogue.token(item.id, translator) + "/iframe";
    }

    static String trailerUrl(Catalogue.Item item) {
        return BASE + "/embed/trailer-" + item.id;
    }

    public void handle(Http http) throws Exception {
        Matcher m;
        if ((m = PAGE.matcher(http.path)).matches()) {
            page(http, m.group(1).equals("serial"), m.group(2));
        } else if (http.path.equals("/assets/" + cat.player.script)) {
            bytes(http, "application/javascript", script);
        } else if (http.path.equals("/vs") && http.isPost()) {
            playlist(http);
        } else if ((m = MP4.matcher(http.path)).matches() && cat.video(m.group(1)) != null) {
            Catalogue.Video v = cat.video(m.group(1));
            Map<String, String> files = new LinkedHashMap<>();
            for (String q : v.item.files) files.put(q, BASE + "/files/" + v.key() + "/" + q + ".mp4");
            http.json(files);
        } else if ((m = HLS.matcher(http.path)).matches() && cat.video(m.group(1)) != null) {
            Catalogue.Video v = cat.video(m.group(1));
            StringBuilder sb = new StringBuilder("#EXTM3U\n");
            for (String q : v.item.files) {
                int height = Integer.parseInt(q.substring(0, q.length() - 1));
                sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 4000)
                        .append(",RESOLUTION=").append((height * 16 + 8) / 9).append('x').append(height).append('\n')
                        .append(BASE).append("/files/").append(v.key()).append('/').append(q).append("/index.m3u8\n");
            }
            http.text(200, "application/vnd.apple.mpegurl", sb.toString());
        } else if ((m = FILE.matcher(http.path)).matches() && cat.video(m.group(1)) != null
                && cat.video(m.group(1)).item.files.contains(m.group(2))) {
            file(http, m.group(3));
        } else if ((m = SUBS.matcher(http.path)).matches() && cat.video(m.group(1)) != null
                && subtitled(cat.video(m.group(1)))) {
            Catalogue.Video v = cat.video(m.group(1));
            http.text(200, "text/vtt; charset=utf-8", "WEBVTT\n\n00:00:00.000 --> 00:00:04.000\n" + v.item.title + "\n");
        } else if ((m = TRAILER.matcher(http.path)).matches() && isTrailer(Http.toInt(m.group(1), 0))) {
            trailerPage(http, cat.item(Http.toInt(m.group(1), 0)));
        } else if (http.path.equals("/watch") && http.query("v") != null && http.query("v").startsWith("trailer-")
                && isTrailer(Http.toInt(http.query("v").substring(8), 0))) {
            trailerPage(http, cat.item(Http.toInt(http.query("v").substring(8), 0)));
        } else {
            http.notFound();
        }
    }

    private boolean isTrailer(int id) {
        Catalogue.Item item = cat.item(id);
        return item != null && item.trailer;
    }

    private void trailerPage(Http http, Catalogue.Item item) throws Exception {
        http.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Трейлер</title></head><body>"
                + "<h1>" + Http.esc(item.title) + " — трейлер</h1>"
                + "<video src=\"" + BASE + "/files/" + Catalogue.token(item.id, item.translators.get(0)) + "/"
                + item.files.get(0) + ".mp4\"></video></body></html>");
    }

    private static boolean subtitled(Catalogue.Video v) {
        return Catalogue.get().translator(v.translator).contains("субтитр");
    }

    /** The player page: its first "{" opens the balancer literal, which ends at the first "})". */
    private void page(Http http, boolean serial, String token) throws Exception {
        int[] ids = cat.byToken(token);
        Catalogue.Item item = ids == null ? null : cat.item(ids[0]);
        if (item == null || item.hasSeasons() != serial) {
            http.notFound();
            return;
        }
        Integer season = null;
        Integer episode = null;
        if (serial) {
            String s = http.query("season");
            String e = http.query("episode");
            season = s == null || s.isEmpty() ? item.firstSeason() : Http.toInt(s, -1);
            episode = e == null || e.isEmpty() ? 1 : Http.toInt(e, -1);
            if (episode < 1 || episode > item.episodes(season)) {
                http.notFound();
                return;
            }
        }
        String referer = http.header("Referer");
        String refUrl = referer != null && !referer.isEmpty() ? referer : Provider0Site.url(item);

        StringBuilder b = new StringBuilder();
        field(b, serial ? "serial_token" : "video_token", Http.GSON.toJson(token));
        field(b, "content_type", Http.GSON.toJson(serial ? "serial" : "movie"));
        field(b, "proto", Http.GSON.toJson("http://"));
        field(b, "partner_id", String.valueOf(cat.player.partnerId));
        field(b, "domain_id", String.valueOf(cat.player.domainId));
        field(b, "host", Http.GSON.toJson(BASE.substring("http://".length())));
        field(b, "ref_url", Http.GSON.toJson(refUrl));
        field(b, "ref", Http.GSON.toJson(cat.player.ref));
        if (serial) {
            StringBuilder seasons = new StringBuilder();
            for (String s : item.seasons.keySet()) seasons.append(seasons.length() == 0 ? "" : ", ").append(s);
            StringBuilder episodes = new StringBuilder();
            for (int e = 1; e <= item.episodes(season); e++) episodes.append(e == 1 ? "" : ", ").append(e);
            field(b, "seasons", "[" + seasons + "]");
            field(b, "episodes", "[" + episodes + "]");
            field(b, "season", String.valueOf(season));
            field(b, "episode", String.valueOf(episode));
        }
        http.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Плеер</title>\n"
                + "<script src=\"/assets/" + cat.player.script + "\"></script>\n"
                + "</head><body><div id=\"player\"></div>\n"
                + "<script>\n  var player = new VideoBalancer({\n" + b + "\n  });\n</script>\n</body></html>\n");
    }

    private static void field(StringBuilder b, String name, String jsonValue) {
        if (b.length() > 0) b.append(",\n");
        b.append("    \"").append(name).append("\": ").append(jsonValue);
    }

    /** POST /vs (q, ref): q must be the signature of one of the player's videos, ref the balancer's ref. */
    private void playlist(Http http) throws Exception {
        String q = http.form("q");
        String ref = http.form("ref");
        if (q == null || ref == null || !ref.equals(cat.player.ref)) {
            http.json(403, "{\"error\":\"bad ref\"}");
            return;
        }
        for (Catalogue.Video v : cat.videos()) {
            if (!cat.signature(v).equals(q)) continue;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("mp4", BASE + "/mp4/" + v.key() + ".json");
            reply.put("m3u8", BASE + "/hls/" + v.key() + "/master.m3u8");
            if (subtitled(v)) {
                Map<String, String> subtitles = new LinkedHashMap<>();
                subtitles.put("master_vtt", BASE + "/subs/" + v.key() + ".vtt");
                reply.put("subtitles", subtitles);
            }
            http.json(reply);
            return;
        }
        http.json(403, "{\"error\":\"bad signature\"}");
    }

    /** A few bytes for each video file: nothing downstream decodes them. */
    private void file(Http http, String kind) throws Exception {
        if (kind.equals("/index.m3u8")) {
            http.text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
        } else if (kind.equals(".mp4")) {
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            bytes(http, "video/mp4", ftyp);
        } else {
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            bytes(http, "video/mp2t", packet);
        }
    }

    /** Whole body on POST and plain GET; "Range: bytes=N-" (or N-M) answered with 206 and that slice. */
    private static void bytes(Http http, String type, byte[] body) throws Exception {
        http.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = http.header("Range");
        if (range == null || !"GET".equals(http.method)) {
            http.send(200, type, body);
            return;
        }
        // Only the forms "bytes=N-" and "bytes=N-M" match here. A suffix range such as
        // "bytes=-500", or a list of ranges, fails the pattern and gets a 416 from this stub,
        // although the HTTP range standard defines both forms.
        Matcher m = RANGE.matcher(range.trim());
        long from = m.matches() ? Long.parseLong(m.group(1)) : -1;
        if (from < 0 || from >= body.length) {
            http.exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            http.send(416, type, new byte[0]);
            return;
        }
        int to = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
        byte[] slice = new byte[to - (int) from + 1];
        System.arraycopy(body, (int) from, slice, 0, slice.length);
        http.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        http.send(206, type, slice);
    }

    /**
     * The player script: comment lines of padding first, then in its last ~1200 bytes the balancer
     * constructor and a global signature(b) in plain ES3 (see Catalogue.signature for the same in Java).
     * ASCII only, so bytes and characters count alike for the app's Range request on the last 10000 bytes.
     */
    static String script() {
        StringBuilder sb = new StringBuilder();
        sb.append("/* video balancer 3: player runtime */\n");
        for (int i = 1; i <= 170; i++)
            sb.append(String.format("// %04d runtime module table: buffering, quality switch, ad slots (packed)\n", i));
        sb.append("var VideoBalancer = function (options) {\n")
                .append("  this.options = options;\n")
                .append("};\n")
                .append("function signatureField(v) {\n")
                .append("  return (v === null || v === undefined) ? \"\" : String(v);\n")
                .append("}\n")
                .append("function signatureHex(n) {\n")
                .append("  var s = n.toString(16);\n")
                .append("  while (s.length < 8) {\n")
                .append("    s = \"0\" + s;\n")
                .append("  }\n")
                .append("  return s;\n")
                .append("}\n")
                .append("function signature(b) {\n")
                .append("  var parts = [b.video_token, b.serial_token, b.partner_id, b.domain_id, b.ref, b.season, b.episode];\n")
                .append("  var s = \"\";\n")
                .append("  for (var i = 0; i < parts.length; i++) {\n")
                .append("    if (i > 0) {\n")
                .append("      s += \"|\";\n")
                .append("    }\n")
                .append("    s += signatureField(parts[i]);\n")
                .append("  }\n")
                .append("  var h1 = 5381;\n")
                .append("  var h2 = 52711;\n")
                .append("  for (var j = 0; j < s.length; j++) {\n")
                .append("    var c = s.charCodeAt(j);\n")
                .append("    h1 = (h1 * 33 + c) % 2147483647;\n")
                .append("    h2 = (h2 * 131 + c) % 1000000007;\n")
                .append("  }\n")
                .append("  return signatureHex(h1) + signatureHex(h2);\n")
                .append("}\n");
        return sb.toString();
    }
}
