/*
 * Builds every HTTP request the app makes, using Fuel on plain URL strings. Four extension
 * functions put a base address in front of a path: three read a provider base from AppSettings by
 * the ordinal of a Provider constant, and the fourth appends "/jamp" to the app's
 * R.string.website. Most functions return a Single from Fuel's rx bindings that carries a Result,
 * so network and parse failures arrive as Result.Failure rather than as an Rx error, and each
 * passes the body to a deserializer that turns it into a response model. Requests to the app's own
 * site post an action field plus the stored token, and checkUpdate alone handles its own reply by
 * showing toasts and starting an install.
 */
package tech.fenmerix.jamp.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rxBytesPair
import com.github.kittinunf.fuel.rx.rxObject
import com.github.kittinunf.fuel.rx.rxStringPair
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonParser
import es.dmoral.toasty.Toasty
import io.reactivex.Single
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.ServerUpdateResponse
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesAddResponse
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesGetResponse
import tech.fenmerix.jamp.data.dao.deserializer.HistoryGetResponse
import tech.fenmerix.jamp.data.dao.deserializer.ViewsGetResponse
import tech.fenmerix.jamp.data.dao.response.ActorResponse
import tech.fenmerix.jamp.data.dao.response.primary.FilmFilesResponse
import tech.fenmerix.jamp.data.dao.response.primary.FilmOverviewResponse
import tech.fenmerix.jamp.data.dao.response.primary.FilmResponse
import tech.fenmerix.jamp.data.dao.response.hdrezka.MultOverviewResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.hdrezka.MultResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.hdrezka.SerialDataResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.hdrezka.SearchResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.hdrezka.SerialFilesResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.SerialListResponse
import tech.fenmerix.jamp.data.dao.response.SerialOverviewResponse
import tech.fenmerix.jamp.util.ApkInstaller
import tech.fenmerix.jamp.util.AppSettings
import java.net.URLEncoder

object SiteApi {
    /**
     * Reads the provider base on every call, so a change in AppSettings applies to the next
     * request. For example, "/new/page/3/" becomes that base followed by "/new/page/3/". Nothing
     * is inserted between the two parts, so the path must begin with a slash.
     */
    fun String.buildUrl(): String {
        return AppSettings.getProviderName(AppSettings.Provider.HDREZKA.ordinal) + this
    }

    /**
     * Same concatenation as buildUrl, but with the base for the Provider.OFX ordinal; the
     * cookie-driven catalog and search requests below use it.
     */
    fun String.buildCookieUrl(): String {
        return AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal) + this
    }

    /**
     * Same concatenation with the Provider.ZONA base; loadAjaxSearch and loadVideoAjax build on
     * it.
     */
    fun String.buildAjaxUrl(): String {
        return AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + this
    }

    /**
     * Points at the app's own site: "/" gives the website string followed by "/jamp/", which every
     * sign-in, favourites, history, views and update request posts to.
     */
    fun String.buildSiteUrl(): String {
        return App.getInstance().getString(R.string.website) + "/jamp" + this
    }

    /**
     * A single shared Gson instance; in this object only checkUpdate uses it, to map the update
     * reply onto ServerUpdateResponse.
     */
    val gson = Gson()

    /**
     * Each constant keeps its request string in value, which differs from the constant's name.
     */
    enum class ListOrder(val value: String) {
        BY_DATE("last"),
        BY_RATING("popular"),
        BY_NEWS("new")
    }

    /**
     * genre and page go into the path and filter into the query string. Page 2 of genre "drama"
     * with filter "x" requests the base plus "/films/drama/page/2/?filter=x".
     */
    fun loadFilms(page: Int, filter: String, genre: String) = "/films/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rxObject(FilmResponse.FilmResponseParser())

    /**
     * Sends a fixed genre=1 alongside filter; unlike loadFilms, this path has no genre segment.
     */
    fun loadNewFilms(page: Int, filter: String) = "/new/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter, "genre" to "1")).rxObject(FilmResponse.FilmResponseParser())

    fun loadSeries(page: Int, filter: String, genre: String) = "/series/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rxObject(SerialListResponse.Parser())

    /**
     * Same path shape as loadFilms, under /cartoons, parsed by the cartoon list deserializer.
     */
    fun loadCartoons(page: Int, filter: String, genre: String) = "/cartoons/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rxObject(MultResponseHdrezka.MultResponseDeserializer())

    /**
     * Takes a full URL and adds no base, so the caller must pass an absolute address; the same
     * holds for every loader below that takes url.
     */
    fun loadFilmItem(url: String) = url.httpGet().rxObject(FilmOverviewResponse.FilmOverviewParser())

    fun loadSerialItem(url: String) = url.httpGet().rxObject(SerialOverviewResponse.Parser())

    fun loadCartoonItem(url: String) = url.httpGet().rxObject(MultOverviewResponseHdrezka.MultOverviewDeserializer())

    /**
     * Sends the given Referer header; loadEpisodes below builds the same request with the same
     * deserializer.
     */
    fun loadItemWithReferer(url: String, referer: String) = url.httpGet()
            .header("Referer" to referer)
            .rxObject(SerialDataResponseHdrezka.SerialDataDeserializer())

    /**
     * The deserializer receives useSpecificProvider, translators and defaultTranslator, so the
     * translation is chosen while the body is parsed, and the Single emits only after parsing
     * finishes.
     */
    fun loadTranslatedVideo(url: String, referer: String, useSpecificProvider: Boolean, translators: ArrayList<Translator>, defaultTranslator: String): Single<Result<FilmFilesResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rxObject(FilmFilesResponse.FilmFilesDeserializer(useSpecificProvider, translators, defaultTranslator))
    }

    fun loadEpisodes(url: String, referer: String) = url.httpGet()
            .header("Referer" to referer)
            .rxObject(SerialDataResponseHdrezka.SerialDataDeserializer())

    /**
     * Like loadTranslatedVideo, but it also passes seasons and the referer itself into the
     * deserializer.
     */
    fun loadSeriesEpisodes(url: String, referer: String, useSpecificProvider: Boolean, translators: ArrayList<Translator>, seasons: ArrayList<Season>): Single<Result<SerialFilesResponseHdrezka, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rxObject(SerialFilesResponseHdrezka.SerialFilesDeserializer(useSpecificProvider, translators, seasons, referer))
    }

    /**
     * query and page travel as query parameters after the fixed do=search and subaction=search
     * pair, so Fuel encodes them and the path stays "/index.php".
     */
    fun search(query: String, page: Int): Single<Result<SearchResponseHdrezka, FuelError>> {
        return "/index.php".buildUrl()
                .httpGet(listOf("do" to "search", "subaction" to "search", "q" to query,
                        "page" to page))
                .rxObject(SearchResponseHdrezka.SearchResponseDeserializer())
    }

    /**
     * Unlike the other loaders, this calls responseObject without a handler. In Fuel that blocks
     * until the reply arrives and returns the request, response and result triple, so on Android
     * it has to run off the main thread.
     */
    fun loadPersonInfo(id: Int, filmId: Int) =
            "/ajax/person_info/".buildUrl()
                    .httpPost(listOf("id" to id, "pid" to filmId))
                    .header("X-Requested-With" to "XMLHttpRequest")
                    .responseObject(ActorResponse.ActorDeserializer())

    /**
     * The cookies string is sent as given in the Cookie header. This object stores no cookies, so
     * the caller must supply them for every page.
     */
    fun loadCatalogFilms(page: Int, filter: String, cookies: String) =
            "/cat/$filter/film/page/$page/".buildCookieUrl().httpGet()
                    .header("Cookie" to cookies)
                    .rxObject(tech.fenmerix.jamp.data.dao.response.secondary.FilmResponse.FilmListDeserializer())

    fun loadVideoFile(url: String) = url.httpGet()
            .rxObject(tech.fenmerix.jamp.data.dao.response.serial.SerialDataResponseOfx.VideoFileDeserializer())

    fun loadVideoFiles(url: String, referer: String) =
            url.httpGet()
                    .header("Referer" to referer)
                    .rxObject(tech.fenmerix.jamp.data.dao.response.zona.SerialDataResponseZona.VideoFilesDeserializer())

    /**
     * Both referer and url are used for the request and also handed to the deserializer, together
     * with hasSeasons and translators.
     */
    fun loadSeasons(url: String, referer: String, hasSeasons: Boolean, translators: ArrayList<Translator>): Single<Result<tech.fenmerix.jamp.data.dao.response.serial.SerialFilesResponseOfx, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rxObject(tech.fenmerix.jamp.data.dao.response.serial.SerialFilesResponseOfx.SeasonsDeserializer(hasSeasons, translators, referer, url))
    }

    fun loadCartoonPage(url: String, referer: String): Single<Result<tech.fenmerix.jamp.data.dao.response.MultOverviewResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rxObject(tech.fenmerix.jamp.data.dao.response.MultOverviewResponse.MultOverviewDeserializer())
    }

    /**
     * Posts the category form without following redirects and returns the raw Response beside the
     * body bytes, so the caller can read the redirect's own headers instead of the target page.
     * When defcat or genre is empty, its slot holds a pair with an empty name and value rather
     * than being dropped. With genre "5" and an empty defcat, the list starts with "" to "" and
     * then "category[]" to "5". The rating and year bounds are always sent empty.
     */
    fun filterCategories(genre: String, defcat: String): Single<Pair<Response, Result<ByteArray, FuelError>>> {
        return "/cat".buildCookieUrl()
                .httpPost(listOf(if (defcat.isEmpty()) "" to "" else "category[]" to defcat,
                        if (genre.isEmpty()) "" to "" else "category[]" to genre,
                        "minRating" to "", "maxRating" to "", "minYear" to "", "maxYear" to "", "all" to "", "cat" to "true"))
                .allowRedirects(false)
                .rxBytesPair()
    }

    /**
     * sort and page form the path on the cookie base; sort "pop" and page 3 give
     * "/cat/pop/ser/page/3/".
     */
    fun loadCategorySeries(page: Int, cookies: String, sort: String) = "/cat/$sort/ser/page/$page/".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rxObject(tech.fenmerix.jamp.data.dao.response.ofx.SerialResponseOfx.SerialResponseDeserializer())

    fun loadCategoryCartoons(page: Int, cookies: String, sort: String) = "/cat/$sort/mult/page/$page/".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rxObject(tech.fenmerix.jamp.data.dao.response.MultsResponse.MultsDeserializer())

    /**
     * Same pattern as filterCategories: redirects are not followed, and the Response comes back
     * together with the body bytes.
     */
    fun submitSearch(query: String): Single<Pair<Response, Result<ByteArray, FuelError>>> {
        return "/search".buildCookieUrl()
                .httpPost(listOf("search_text" to query))
                .allowRedirects(false)
                .rxBytesPair()
    }

    /**
     * The search text is not part of this request; only page and the Cookie header are sent.
     */
    fun loadSearchPage(page: Int, cookies: String) = "/search/page/$page".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rxObject(tech.fenmerix.jamp.data.dao.response.SearchResponse.SearchDeserializer())

    /**
     * Same as loadCatalogFilms, except that sort alone forms the path segment and no "/film"
     * segment follows it.
     */
    fun loadCategoryFilms(page: Int, cookies: String, sort: String) = "/cat/$sort/page/$page/".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rxObject(tech.fenmerix.jamp.data.dao.response.secondary.FilmResponse.FilmListDeserializer())

    fun loadSerialPage(url: String) = url.httpGet()
            .rxObject(tech.fenmerix.jamp.data.dao.response.ofx.SerialOverviewResponseOfx.SerialOverviewDeserializer())

    fun loadFilmPage(url: String) = url.httpGet()
            .rxObject(tech.fenmerix.jamp.data.dao.response.secondary.FilmPageResponse.FilmPageDeserializer())

    /**
     * The query is inserted into the path as given and repeated in the Referer. ts holds the
     * current time in milliseconds, so each call sends a different query string.
     */
    fun loadAjaxSearch(page: Int, query: String): Single<Result<tech.fenmerix.jamp.data.dao.response.zona.SearchResponseZona, FuelError>> {
        return "/search/${query}".buildAjaxUrl()
                .httpGet(listOf("page" to page, "ts" to System.currentTimeMillis()))
                .header("Referer" to "${AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal)}/search/${query}",
                        "X-Requested-With" to "XMLHttpRequest")
                .rxObject(tech.fenmerix.jamp.data.dao.response.zona.SearchResponseZona.SearchResponseDeserializer())
    }

    /**
     * The page's own URL doubles as its Referer, and the ts timestamp makes every request URL
     * distinct.
     */
    fun loadTimedFilmPage(url: String): Single<Result<tech.fenmerix.jamp.data.dao.response.zona.FilmOverviewResponseZona, FuelError>> {
        return url
                .httpGet(listOf("ts" to System.currentTimeMillis()))
                .header("Referer" to url, "X-Requested-With" to "XMLHttpRequest")
                .rxObject(tech.fenmerix.jamp.data.dao.response.zona.FilmOverviewResponseZona.FilmOverviewDeserializer())
    }

    /**
     * Same request shape as loadTimedFilmPage, parsed as a serial overview.
     */
    fun loadTimedSerialPage(url: String): Single<Result<tech.fenmerix.jamp.data.dao.response.zona.SerialOverviewResponseZona, FuelError>> {
        return url
                .httpGet(listOf("ts" to System.currentTimeMillis()))
                .header("Referer" to url, "X-Requested-With" to "XMLHttpRequest")
                .rxObject(tech.fenmerix.jamp.data.dao.response.zona.SerialOverviewResponseZona.SerialOverviewDeserializer())
    }

    /**
     * videoId forms the last path segment, so 42 gives "/ajax/video/42" on the ZONA base; the
     * caller supplies the Referer.
     */
    fun loadVideoAjax(videoId: Int, referer: String): Single<Result<tech.fenmerix.jamp.data.dao.response.zona.FilmFilesResponseZona, FuelError>> {
        return "/ajax/video/${videoId}".buildAjaxUrl()
                .httpGet()
                .header("Referer" to referer, "X-Requested-With" to "XMLHttpRequest")
                .rxObject(tech.fenmerix.jamp.data.dao.response.zona.FilmFilesResponseZona.FilmFilesDeserializer())
    }

    /**
     * Builds the same request and uses the same deserializer as loadVideoFiles.
     */
    fun loadCategoryPage(url: String, referer: String) =
            url.httpGet()
                    .header("Referer" to referer)
                    .rxObject(tech.fenmerix.jamp.data.dao.response.zona.SerialDataResponseZona.VideoFilesDeserializer())


    /**
     * rxStringPair returns the Response beside the body string, so the caller gets the status and
     * headers as well as the text. The credentials travel as form fields of the POST.
     */
    fun signIn(username: String, password: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "signin",
                            "username" to username,
                            "password" to password)).rxStringPair()

    /**
     * The token is read from AppSettings when the request is built, so each call carries whatever
     * token is stored at that moment.
     */
    fun addFavorite(item: String, providerType: Int, videoTypeRequest: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_fav",
                            "token" to AppSettings.getToken(),
                            "providerType" to providerType,
                            "videoType" to videoTypeRequest,
                            "item" to item))
                    .rxObject(FavouritesAddResponse.FavouritesAddResponseDeserializer())

    /**
     * Identifies the favourite by url rather than by the item payload that addFavorite sends.
     */
    fun removeFavorite(url: String, providerType: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "remove_fav", "token" to AppSettings.getToken(),
                            "url" to url, "providerType" to providerType)).rxStringPair()

    /**
     * itemsOnPage is sent as limit and is also passed to the deserializer. providerType is sent
     * under the videoType field.
     */
    fun loadFavorites(page: Int, providerType: Int, itemsOnPage: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_fav",
                            "token" to AppSettings.getToken(),
                            "page" to page,
                            "limit" to itemsOnPage,
                            "videoType" to providerType))
                    .rxObject(FavouritesGetResponse.FavouritesGetResponseDeserializer(itemsOnPage))

    /**
     * Sends only the action and the stored token, with no page or limit, so the reply covers the
     * whole history at once.
     */
    fun loadHistory() =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_history", "token" to AppSettings.getToken()))
                    .rxObject(HistoryGetResponse.HistoryGetResponseDeserializer())

    fun loadViews() =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_views", "token" to AppSettings.getToken()))
                    .rxObject(ViewsGetResponse.ViewsGetResponseDeserializer())

    /**
     * Calls responseString without a handler, so, like loadPersonInfo, it runs synchronously and
     * returns Fuel's triple; the same holds for the other history and views writers below.
     */
    fun addHistory(token: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_history", "videoToken" to token, "token" to AppSettings.getToken()))
                    .responseString()

    fun removeHistory(token: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "remove_history", "videoToken" to token, "token" to AppSettings.getToken()))
                    .responseString()

    /**
     * position is sent in videoPosition as its decimal text; for example, 90000 goes out as
     * "90000".
     */
    fun addViews(token: String, position: Long) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_views", "videoToken" to token, "videoPosition" to position, "token" to AppSettings.getToken()))
                    .responseString()

    /**
     * itemsData goes out as a single items field exactly as the caller passes it; this object does
     * no serialisation of its own.
     */
    fun setHistory(itemsData: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "set_history", "items" to itemsData, "token" to AppSettings.getToken()))
                    .responseString()

    fun setViews(itemsData: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "set_views", "items" to itemsData, "token" to AppSettings.getToken()))
                    .responseString()

    /**
     * Unlike the other site calls, this one passes a handler, so Fuel returns at once and the
     * reply is handled later. showMessages controls only the up-to-date toast; the new-version and
     * error toasts always appear.
     */
    fun checkUpdate(showMessages: Boolean = false, installNewVersion: Boolean = true) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "check"))
                    .responseString { _, _, result ->
                        val app = App.getInstance()
                        // Fuel answers on its own thread here; the toasts need the main one.
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                        when (result) {
                            is Result.Success -> {
                                val source = result.get()
                                // asJsonObject requires the reply to be a JSON object, and Gson
                                // then fills ServerUpdateResponse from its fields by name.
                                val json = JsonParser().parse(source).asJsonObject
                                val serverUpdateResponse = gson.fromJson(json, ServerUpdateResponse::class.java)
                                // 13 is the build number of this release
                                if (13 == serverUpdateResponse.build) {
                                    if (showMessages)
                                        Toasty.success(app, app.getString(R.string.up_to_date)).show()
                                } else {
                                    // Any other build number, lower as well as higher, is treated
                                    // as a new version.
                                    Toasty.info(app, app.getString(R.string.new_version)).show()
                                    if (installNewVersion)
                                        // The file name is built from app_name, version and build;
                                        // version "1.4" and build 14 give the app name followed by
                                        // " v1.4, build 14.apk".
                                        ApkInstaller.install(app, serverUpdateResponse.url,
                                                app.getString(R.string.app_name) + " v" + serverUpdateResponse.version +
                                                        ", build " + serverUpdateResponse.build + ".apk")
                                }
                            }
                            is Result.Failure -> {
                                val ex = result.getException()
                                // Falls back to checkingVersionError when the exception carries no
                                // message.
                                Toasty.error(app, ex.message ?: app.getString(R.string.checkingVersionError)).show()
                            }
                        }
                        }
                    }

    /**
     * Each constant keeps the request string for the cookie-based catalog in value, and, as with
     * ListOrder, that string differs from the constant's name.
     */
    enum class CatalogOrder(val value: String) {
        BY_DATE("rd"),
        BY_RATING("pop"),
        BY_NEWS("novinki")
    }
}
