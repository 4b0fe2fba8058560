/*
 * Parses the HTML of one title page with Jsoup into a Mult wrapped in a MultOverviewResponse, and
 * serves as the Fuel deserializer for that response. deserialize first reads the page metadata
 * from meta and itemprop tags. It then reads the details table for extra rows and the two ratings,
 * then the translator list items and the season options. Finally it builds one Mult whose poster
 * URL is prefixed with the provider name. The deserializer also stores the result in its mult
 * field, so an instance keeps only the most recent parse.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.Seria
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.util.AppSettings

data class MultOverviewResponse(val mult: Mult) {
  class MultOverviewDeserializer : ResponseDeserializable<MultOverviewResponse> {
    private lateinit var mult: Mult

    override fun deserialize(content: String): MultOverviewResponse {
      val doc = Jsoup.parse(content)

      var url : String? = null
      var title : String? = null
      var original_title : String? = null
      var poster_url: String? = null
      var plot : String? = null
      var rateKP: String? = null
      var rateImdb : String? = null

      var actors = ArrayList<Actor>()
      var translators = ArrayList<Translator>()
      val seasons = ArrayList<Season>()
      val episodes = ArrayList<Seria>()

      url = doc.select("meta[property = og:url]").attr("content")
      title = doc.select("span[itemprop = name]").text()
      original_title = doc.select("div[itemprop = alternativeHeadline]").text()
      poster_url = doc.select("meta[property = og:image]").attr("content")
      plot = doc.select("span[itemprop = description]").text()
      // trailer is true only when some .cam element exists and the combined text of all .cam
      // elements contains the trailer word. This flag decides how the iframe link is rewritten
      // below.
      val trailer = if (doc.select(".cam").size > 0) {
        doc.select(".cam").text().contains("Трейлер")
      }else{
        false
      }

      var iframe = doc.select("iframe").first()
      var video_url = ""
      if (iframe != null) {
        video_url = iframe!!.attr("src")
        if (trailer) {
          // For a trailer, the embed link becomes a watch link, e.g. ".../embed/abc" turns into
          // ".../watch?v=abc". With no iframe, video_url stays empty.
          video_url = video_url.replace("embed/", "watch?v=")
        }
      }


      val plot_table = StringBuilder()
      var table = doc.select(".table-responsive")
      if (table != null) {
        // Empty dd elements are stripped from the table HTML before it is parsed again as a
        // separate document, so the row selectors below work on the cleaned markup.
        val tableDoc = Jsoup.parse(table!!.html().replace("<dd>\n</dd>".toRegex(), ""))
        val tableRows = tableDoc.body().select("tr")


        // the rating label starts with a Latin "K"
        for ((idx, el) in tableRows.withIndex()) {
          // The first row is skipped. Every other row uses its first cell as the label and its
          // last cell as the value. Rows whose label matches neither rating go into plot_table as
          // a bold label, the value and a line break.
          if (idx != 0) {
            val title_tmp = tableRows[idx].select("td").first().text()
            val desc_tmp = tableRows[idx].select("td").last().text()
            if (!(title_tmp.contains("K\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a") || title_tmp.contains("IMDB"))) {
              plot_table.append("<b>$title_tmp</b>").append(" ").append(desc_tmp).append("<br>")
            } else if (title_tmp.contains("K\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a")) {
              // The trailing count in parentheses is dropped, e.g. "7.5 (12345)" becomes "7.5". If
              // no matching row exists, the rating stays null.
              rateKP = desc_tmp.replace("\\s\\((\\d+)\\)".toRegex(), "").trim { it <= ' ' }
            } else if (title_tmp.contains("IMDB")) {
              rateImdb = desc_tmp.replace("\\s\\((\\d+)\\)".toRegex(), "").trim { it <= ' '}
            }
          }
        }
      }

      var translatorList = doc.select(".relative").select("ul")
      if (translatorList != null) {
        var translatorItems = translatorList!!.select("li")
        if (translatorItems != null) {
          for (el in translatorItems!!) {
            // The id and data-moonwalk attributes must be integer strings; otherwise toInt throws
            // NumberFormatException and the whole parse fails.
            val translator = Translator(el.text(), el.attr("id").toInt(), el.attr("data-moonwalk").toInt())
            translators.add(translator)
          }
        }
      }

      var seasonSelector = doc.select("#seasons_selector")
      if (seasonSelector != null) {
        var seasonOptions = seasonSelector!!.select("option")
        if (seasonOptions != null) {
          for (el in seasonOptions!!) {
            // Each option value must parse as an integer, and every Season receives the same
            // episodes list instance.
            seasons.add(Season(el.text(),el.attr("value").toInt(), episodes))
          }
        }
      }

      mult = Mult(url, title, original_title, AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)+poster_url, plot, plot_table.toString(), rateImdb, rateKP, actors, video_url, seasons,translators, trailer)
      return MultOverviewResponse(mult)
    }

  }

  override fun toString(): String = "MultOverviewResponseOfx(mult=$mult)"
}
