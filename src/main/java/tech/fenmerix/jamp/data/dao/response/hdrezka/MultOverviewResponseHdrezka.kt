/*
 * Builds a Mult model from the HTML page of one title, reading each field with Jsoup selectors.
 * The player URL is found before the seasons are read, because every episode link is built from
 * it. Finding that URL can mean a blocking Fuel request: a POST to an ajax endpoint, or a GET on a
 * "/m/link/" iframe. A failed request is printed and rethrown out of deserialize, so the caller
 * gets that error instead of a result. Episodes are grouped into seasons, and translators are tied
 * to the numeric id cut from the page's og:url.
 */
package tech.fenmerix.jamp.data.dao.response.hdrezka

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.google.gson.JsonParser
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Frame
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.Seria
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.util.AppSettings

data class MultOverviewResponseHdrezka(val mult: Mult) {
  class MultOverviewDeserializer : ResponseDeserializable<MultOverviewResponseHdrezka> {
    /**
     * Assigned only just before deserialize returns, so an instance keeps the last Mult it parsed;
     * nothing else in this class reads it.
     */
    private lateinit var mult: Mult

    override fun deserialize(content: String): MultOverviewResponseHdrezka {
      val doc = Jsoup.parse(content)
      val actors = ArrayList<Actor>()
      val translators = ArrayList<Translator>()
      val seasons = ArrayList<Season>()
      val scripts = ArrayList<String>()

      // Provider name from AppSettings, used as the prefix of the ajax URL and as the Referer
      // fallback.
      val baseUrl = AppSettings.getProviderName(AppSettings.Provider.HDREZKA.ordinal)

      //Get URL
      val url = doc.select("meta[property = og:url]").attr("content")

      //Get multId (between the last "/" and the first "-")
      val multId = url.substring(url.lastIndexOf("/") + 1, url.indexOf("-")).toInt()

      //Get ru and original titles
      val title = doc.select(".b-post__title").text()
      val originalTitle = doc.select(".b-post__origtitle").text()

      //Get img
      val poster = doc.select("img[itemprop = image]").attr("src")

      //Get description
      val description = doc.select(".b-post__description_text").text()

      //Get IMDB and KP rates
      val imdb = doc.select(".b-post__info_rates.imdb").select(".bold").text()
      val kp = doc.select(".b-post__info_rates.kp").select(".bold").text()

      //Get iframe url
      var iframe: String = ""

      //Get ajax show player block
      val ajaxPlayer = doc.select(".show-player-immediately")
      // The player URL comes from one of two sources: a POST keyed by the block's data-id when the
      // page asks for the player at once, or the #videoplayer iframe otherwise.
      if (ajaxPlayer.size > 0) {
        val dataId = ajaxPlayer.attr("data-id")
        // Sent as the t query parameter, so each ajax request URL differs.
        val currentTime = System.currentTimeMillis()
        // This blocks inside deserialize. On failure the error is printed and thrown to the caller.
        val (request, result, forResult) =
            (baseUrl + "/ajax/get_cdn_movie/?t=" + currentTime)
                .httpPost(listOf("id" to dataId))
                .header("Referer" to (url ?: baseUrl))
                .header("X-Requested-With" to "XMLHttpRequest")
                .responseString()

        val (oData, oError) = forResult
        if (oError == null) {
          // The reply must be a JSON object; asJsonObject throws on any other shape, and only
          // Frame.url is used from the mapped object.
          val parsingTree = JsonParser().parse(oData)
          val object1 = parsingTree.asJsonObject
          val frame = SiteApi.gson.fromJson(object1, Frame::class.java)
          // The empty season and episode parameters are placeholders; the season loop below strips
          // the query and appends real values.
          iframe = frame.url + "?nocontrols=1&season=&episode="
        } else {
          println("o3Error: " + oError)
          throw oError
        }
      } else {
        //Get iframe
        val playerIframe = doc.select("#videoplayer").select("iframe")
        // With no matching iframe, attr returns an empty string and iframe stays empty.
        iframe = if (playerIframe != null) playerIframe.attr("src") else ""
        // A "/m/link/" iframe is fetched, and the first iframe in the reply replaces it. If the
        // fetch fails the error reaches the caller; if the reply has no iframe, the link is kept.
        if (iframe.contains("/m/link/")) {
          val (request, result, forResult) = iframe.httpGet()
              .header("Referer" to url)
              .responseString()

          val (oData, oError) = forResult
          if (oError == null) {
            val temp = Jsoup.parse(oData)
            val newPlayerIframe = temp.select("iframe").first()
            if (newPlayerIframe != null) iframe = newPlayerIframe.attr("src")
          } else {
            println("[Get IFrame Second Step] Error: " + oError)
            throw oError
          }
        }
      }

      var info: String? = null
      //Get full details
      val fullDetails = doc.select(".b-post__info").select("tr")
      // Rows between the first and the last become "<b>label</b> value<br>", built from each row's
      // first and last cell. With 4 rows, rows 1 and 2 are kept; with 2 rows or fewer, info is an
      // empty string.
      if (fullDetails != null) {
        val builder = StringBuilder()
        var idx = 0
        fullDetails.forEach {
          if (idx != fullDetails.size - 1 && idx != 0) {
            builder.append("<b>" + it.select("td").first().text() + "</b>").append(" ").append(
                it.select("td").last().text()).append(
                "<br>")
          }
          idx++
        }
        info = builder.toString()
      }

      //Get actors
      val actorsBlock = doc.select("span[itemprop = actor]")
      actorsBlock.forEach { actorSpan ->
        val actorA = actorSpan.select("a")
        val actorHref = actorA.attr("href")
        val actorName = actorA.select("span[itemprop = name]").text()
        // Each actor keeps the link's href and the name text; the third field is always null here.
        actors.add(Actor(actorHref, actorName, null))
      }

      //Get translators
      val translatorsList = doc.select("#translators-list")
      if (translatorsList != null) {
        val items = translatorsList.select("li")
        items?.forEach { item ->
          val translatorName = item.attr("title")
          // A missing or non-numeric data-translator_id makes toInt throw and aborts the whole
          // parse.
          val translatorId = item.attr("data-translator_id").toInt()
          // pid is the id cut from og:url, from after the last "/" up to the first "-":
          // ".../12345-some-title.html" gives 12345.
          translators.add(
              Translator(title = translatorName, id = translatorId, pid = multId))
        }
      }

      //Get seasons
      val seasonTab = doc.select("#simple-episodes-tabs")
      if (seasonTab != null) {
        val seasonsUl = seasonTab.select("ul")
        // Each ul is one season. seasonId ends up as the last li's data-season_id, so an empty ul
        // leaves it "" and toInt throws in the Season constructor call.
        seasonsUl?.forEach { ul ->
          var seasonId: String = ""
          val sourceList = ArrayList<Seria>()
          val episodes = ul.select("li")
          episodes.forEach { episode ->
            val episodeId = episode.attr("data-episode_id")
            seasonId = episode.attr("data-season_id")
            // Everything from the first "?" on is dropped before the episode's own query is
            // appended. For example, "player/7?nocontrols=1&season=&episode=" with season 2 and
            // episode 5 becomes "player/7?nocontrols=1&season=2&episode=5".
            val iframeCopy = iframe
                .replace(Regex("\\?(.*)"), "")
            val iframeWithSeria = iframeCopy + "?nocontrols=1&season=" + seasonId + "&episode=" + episodeId

            val title = episode.text()
            val dataId = episode.attr("data-id")
            sourceList.add(
                Seria(title, dataId, episodeId, seasonId, iframeWithSeria, url))
          }
          // The label is a fixed prefix plus the raw id, and the numeric id is parsed from the
          // same string.
          seasons.add(Season("Сезон " + seasonId, seasonId.toInt(), sourceList))
        }
      }

      //Create Mult object
      mult = Mult(
          url = url,
          title = title,
          titleOrig = originalTitle,
          poster = poster,
          description = description,
          info = info,
          rateImdb = imdb,
          rateKP = kp,
          actors = actors,
          playerUrl = iframe,
          seasons = seasons,
          translators = translators,
          isTrailer = false
      )

      //Return response
      return MultOverviewResponseHdrezka(mult)
    }
  }
}
