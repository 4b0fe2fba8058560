package tech.fenmerix.jamp.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rx_object
import com.github.kittinunf.fuel.rx.rx_response
import com.github.kittinunf.fuel.rx.rx_responseString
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
import tech.fenmerix.jamp.data.dao.response.primary.MultOverviewResponse
import tech.fenmerix.jamp.data.dao.response.MultResponse
import tech.fenmerix.jamp.data.dao.response.primary.PlayerResponse
import tech.fenmerix.jamp.data.dao.response.primary.SearchResponse
import tech.fenmerix.jamp.data.dao.response.SerialFilesResponse
import tech.fenmerix.jamp.data.dao.response.SerialListResponse
import tech.fenmerix.jamp.data.dao.response.primary.SerialOverviewResponse
import tech.fenmerix.jamp.data.dao.response.primary.SerialPlayerResponse
import tech.fenmerix.jamp.util.ApkInstaller
import tech.fenmerix.jamp.util.AppSettings
import java.net.URLEncoder

object SiteApi {
    fun String.buildUrl(): String {
        return AppSettings.getProviderName(0) + this
    }

    fun String.buildCookieUrl(): String {
        return AppSettings.getProviderName(1) + this
    }

    fun String.buildAjaxUrl(): String {
        return AppSettings.getProviderName(2) + this
    }

    fun String.buildSiteUrl(): String {
        return App.instance.getString(R.string.website) + "/jamp" + this
    }

    val gson = Gson()

    enum class ListOrder(val value: String) {
        BY_DATE("last"),
        BY_RATING("popular"),
        BY_NEWS("new")
    }

    fun loadFilms(page: Int, filter: String, genre: String) = "/films/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rx_object(FilmResponse.FilmResponseParser())

    fun loadNewFilms(page: Int, filter: String) = "/new/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter, "genre" to "1")).rx_object(FilmResponse.FilmResponseParser())

    fun loadSeries(page: Int, filter: String, genre: String) = "/series/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rx_object(SerialListResponse.Parser())

    fun loadCartoons(page: Int, filter: String, genre: String) = "/cartoons/$genre/page/$page/".buildUrl()
            .httpGet(listOf("filter" to filter)).rx_object(MultResponse.MultResponseDeserializer())

    fun loadItem(url: String) = url.httpGet().rx_object(FilmOverviewResponse.FilmOverviewParser())

    fun loadSeasonList(url: String) = url.httpGet().rx_object(SerialOverviewResponse.Parser())

    fun loadFrames(url: String) = url.httpGet().rx_object(MultOverviewResponse.MultOverviewDeserializer())

    fun loadItemWithReferer(url: String, referer: String) = url.httpGet()
            .header("Referer" to referer)
            .rx_object(PlayerResponse.PlayerDeserializer())

    fun loadTranslatedVideo(url: String, referer: String, useSpecificProvider: Boolean, translators: ArrayList<Translator>, defaultTranslator: String): Single<Result<FilmFilesResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rx_object(FilmFilesResponse.FilmFilesDeserializer(useSpecificProvider, translators, defaultTranslator))
    }

    fun loadEpisodes(url: String, referer: String) = url.httpGet()
            .header("Referer" to referer)
            .rx_object(SerialPlayerResponse.SerialPlayerDeserializer())

    fun loadSeriesEpisodes(url: String, referer: String, useSpecificProvider: Boolean, translators: ArrayList<Translator>, seasons: ArrayList<Season>): Single<Result<SerialFilesResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rx_object(SerialFilesResponse.SerialFilesDeserializer(useSpecificProvider, translators, seasons, referer))
    }

    fun search(query: String, page: Int): Single<Result<SearchResponse, FuelError>> {
        return "/index.php".buildUrl()
                .httpGet(listOf("do" to "search", "subaction" to "search", "q" to URLEncoder.encode(query, "UTF-8"),
                        "page" to page))
                .rx_object(SearchResponse.SearchResponseDeserializer())
    }

    fun loadPersonInfo(id: Int, filmId: Int) =
            "/ajax/person_info/".buildUrl()
                    .httpPost(listOf("id" to id, "pid" to filmId))
                    .header("X-Requested-With" to "XMLHttpRequest")
                    .responseObject(ActorResponse.ActorDeserializer())

    fun loadFilmsFiles(page: Int, filter: String, cookies: String) =
            "/cat/$filter/film/page/$page/".buildCookieUrl().httpGet()
                    .header("Cookie" to cookies)
                    .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.FilmResponse.FilmListDeserializer())

    fun loadVideoFile(url: String) = url.httpGet()
            .rx_object(tech.fenmerix.jamp.data.dao.response2.VideoFileResponse.VideoFileDeserializer())

    fun loadVideoFiles(url: String, referer: String) =
            url.httpGet()
                    .header("Referer" to referer)
                    .rx_object(tech.fenmerix.jamp.data.dao.response3.VideoFilesResponse.VideoFilesDeserializer())

    fun loadSeasons(url: String, referer: String, hasSeasons: Boolean, translators: ArrayList<Translator>): Single<Result<tech.fenmerix.jamp.data.dao.response2.SeasonsResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rx_object(tech.fenmerix.jamp.data.dao.response2.SeasonsResponse.SeasonsDeserializer(hasSeasons, translators, referer, url))
    }

    fun loadSerialPage(url: String, referer: String): Single<Result<tech.fenmerix.jamp.data.dao.response.secondary.MultOverviewResponse, FuelError>> {
        return url.httpGet()
                .header("Referer" to referer)
                .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.MultOverviewResponse.MultOverviewDeserializer())
    }

    fun filterCategories(genre: String, defcat: String): Single<Pair<Response, Result<ByteArray, FuelError>>> {
        return "/cat".buildCookieUrl()
                .httpPost(listOf(if (defcat.isEmpty()) "" to "" else "category[]" to defcat,
                        if (genre.isEmpty()) "" to "" else "category[]" to genre,
                        "minRating" to "", "maxRating" to "", "minYear" to "", "maxYear" to "", "all" to "", "cat" to "true"))
                .rx_response()
    }

    fun loadCategorySeries(page: Int, cookies: String, sort: String) = "/cat/$sort/ser/page/$page/".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rx_object(tech.fenmerix.jamp.data.dao.response2.SerialResponse.SerialResponseDeserializer())

    fun searchSuggestions(query: String): Single<Pair<Response, Result<ByteArray, FuelError>>> {
        return "/search".buildCookieUrl()
                .httpPost(listOf("search_text" to query))
                .rx_response()
    }

    fun loadSearchPage(page: Int, cookies: String) = "/search/page/$page".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.SearchResponse.SearchDeserializer())

    fun loadCategoryFilms(page: Int, cookies: String, sort: String) = "/cat/$sort/page/$page/".buildCookieUrl().httpGet()
            .header("Cookie" to cookies)
            .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.FilmOverviewResponse.FilmOverviewDeserializer())

    fun loadGenrePage(url: String) = url.httpGet()
            .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.SerialOverviewResponse.SerialOverviewDeserializer())

    fun loadFilmPage(url: String) = url.httpGet()
            .rx_object(tech.fenmerix.jamp.data.dao.response.secondary.FilmPageResponse.FilmPageDeserializer())

    fun loadSearchSuggest(page: Int, query: String): Single<Result<tech.fenmerix.jamp.data.dao.response.tertiary.SearchResponse, FuelError>> {
        return "/search/${query}".buildAjaxUrl()
                .httpGet(listOf("page" to page, "ts" to System.currentTimeMillis()))
                .header("Referer" to "${AppSettings.getProviderName(2)}/search/${query}",
                        "X-Requested-With" to "XMLHttpRequest")
                .rx_object(tech.fenmerix.jamp.data.dao.response.tertiary.SearchResponse.SearchResponseDeserializer())
    }

    fun loadTimedPage(url: String): Single<Result<tech.fenmerix.jamp.data.dao.response.tertiary.FilmOverviewResponse, FuelError>> {
        return url
                .httpGet(listOf("ts" to System.currentTimeMillis()))
                .header("Referer" to url, "X-Requested-With" to "XMLHttpRequest")
                .rx_object(tech.fenmerix.jamp.data.dao.response.tertiary.FilmOverviewResponse.FilmOverviewDeserializer())
    }

    fun loadTimedSearch(url: String): Single<Result<tech.fenmerix.jamp.data.dao.response.tertiary.SerialOverviewResponse, FuelError>> {
        return url
                .httpGet(listOf("ts" to System.currentTimeMillis()))
                .header("Referer" to url, "X-Requested-With" to "XMLHttpRequest")
                .rx_object(tech.fenmerix.jamp.data.dao.response.tertiary.SerialOverviewResponse.SerialOverviewDeserializer())
    }

    fun loadVideoAjax(page: Int, referer: String): Single<Result<tech.fenmerix.jamp.data.dao.response.tertiary.FilmFilesResponse, FuelError>> {
        return "/ajax/video/${page}".buildAjaxUrl()
                .httpGet()
                .header("Referer" to referer, "X-Requested-With" to "XMLHttpRequest")
                .rx_object(tech.fenmerix.jamp.data.dao.response.tertiary.FilmFilesResponse.FilmFilesDeserializer())
    }

    fun loadCategoryPage(url: String, referer: String) =
            url.httpGet()
                    .header("Referer" to referer)
                    .rx_object(tech.fenmerix.jamp.data.dao.response3.VideoFilesResponse.VideoFilesDeserializer())


    fun signIn(username: String, password: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "signin",
                            "username" to username,
                            "password" to password)).rx_responseString()

    fun addFavorite(item: String, providerType: Int, videoTypeRequest: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_fav",
                            "token" to AppSettings.getToken(),
                            "providerType" to providerType,
                            "videoType" to videoTypeRequest,
                            "item" to item))
                    .rx_object(FavouritesAddResponse.FavouritesAddResponseDeserializer())

    fun removeFavorite(url: String, providerType: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "remove_fav", "token" to AppSettings.getToken(),
                            "url" to url, "providerType" to providerType)).rx_responseString()

    fun loadFavorites(page: Int, providerType: Int, itemsOnPage: Int) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_fav",
                            "token" to AppSettings.getToken(),
                            "page" to page,
                            "limit" to itemsOnPage,
                            "videoType" to providerType))
                    .rx_object(FavouritesGetResponse.FavouritesGetResponseDeserializer(itemsOnPage))

    fun loadHistory() =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_history", "token" to AppSettings.getToken()))
                    .rx_object(HistoryGetResponse.HistoryGetResponseDeserializer())

    fun loadViews() =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "get_views", "token" to AppSettings.getToken()))
                    .rx_object(ViewsGetResponse.ViewsGetResponseDeserializer())

    fun addHistory(token: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_history", "videoToken" to token, "token" to AppSettings.getToken()))
                    .responseString()

    fun removeHistory(token: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "remove_history", "videoToken" to token, "token" to AppSettings.getToken()))
                    .responseString()

    fun addViews(token: String, position: Long) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "add_views", "videoToken" to token, "videoPosition" to position, "token" to AppSettings.getToken()))
                    .responseString()

    fun setHistory(itemsData: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "set_history", "items" to itemsData, "token" to AppSettings.getToken()))
                    .responseString()

    fun setViews(itemsData: String) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "set_views", "items" to itemsData, "token" to AppSettings.getToken()))
                    .responseString()

    fun checkUpdate(showMessages: Boolean = false, installNewVersion: Boolean = true) =
            "/".buildSiteUrl()
                    .httpPost(listOf("action" to "check"))
                    .responseString { _, _, result ->
                        val app = App.instance
                        when (result) {
                            is Result.Success -> {
                                val source = result.get()
                                val json = JsonParser().parse(source).asJsonObject
                                val serverUpdateResponse = gson.fromJson(json, ServerUpdateResponse::class.java)
                                // 13 is the build number of this release
                                if (13 == serverUpdateResponse.build) {
                                    if (!showMessages)
                                        Toasty.success(app, app.getString(R.string.up_to_date)).show()
                                } else {
                                    Toasty.info(app, app.getString(R.string.new_version)).show()
                                    if (installNewVersion)
                                        ApkInstaller.install(app, serverUpdateResponse.url,
                                                app.getString(R.string.app_name) + " v" + serverUpdateResponse.version +
                                                        ", build " + serverUpdateResponse.build + ".apk")
                                }
                            }
                            is Result.Failure -> {
                                val ex = result.getException()
                                Toasty.error(app, ex.message ?: app.getString(R.string.checkingVersionError)).show()
                            }
                        }
                    }

    enum class CatalogOrder(val value: String) {
        BY_DATE("rd"),
        BY_RATING("pop"),
        BY_NEWS("novinki")
    }
}
