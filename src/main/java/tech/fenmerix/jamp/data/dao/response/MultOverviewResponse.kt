package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.Seria
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.util.AppSettings

/**
 * Built by scraping one overview HTML page with Jsoup selectors. Any field whose element is
 * missing comes out as an empty string, not null.
 */
data class MultOverviewResponse(val mult: Mult) {
  class MultOverviewDeserializer : ResponseDeserializable<MultOverviewResponse> {
    private lateinit var serial: Mult

    override fun deserialize(content: String): MultOverviewResponse {
      val doc = Jsoup.parse(content)

      var url : String? = null
      var title : String? = null
      var original_title : String? = null
      var poster_url: String? = null
      var plot : String? = null
      var year: String? = null
      var age : String? = null

      var actors = ArrayList<Actor>()
      var translators = ArrayList<Translator>()
      val seasons = ArrayList<Season>()
      val episodes = ArrayList<Seria>()

      url = doc.select("meta[property = og:url]").attr("content")
      title = doc.select("span[itemprop = name]").text()
      original_title = doc.select("div[itemprop = alternativeHeadline]").text()
      poster_url = doc.select("meta[property = og:image]").attr("content")
      plot = doc.select("span[itemprop = description]").text()
      // trailer is true only when some .cam element's text contains the trailer marker word.
      val trailer = if (doc.select(".cam").size > 0) {
        doc.select(".cam").text().contains("Трейлер")
      }else{
        false
      }

      // Only the first iframe is used. With no iframe, video_url stays "".
      var l = doc.select("iframe").first()
      var video_url = ""
      if (l != null) {
        video_url = l!!.attr("src")
        if (trailer) {
          // For trailers the embed path becomes a watch link, e.g. ".../embed/abc" ->
          // ".../watch?v=abc".
          video_url = video_url.replace("embed/", "watch?v=")
        }
      }


      val plot_table = StringBuilder()
      var l2 = doc.select(".table-responsive")
      if (l2 != null) {
        // Empty "<dd>\n</dd>" pairs are stripped before the table HTML is parsed again.
        val planet = Jsoup.parse(l2!!.html().replace("<dd>\n</dd>".toRegex(), ""))
        val tableRows = planet.body().select("tr")


        // the rating label starts with a Latin "K"
        for ((idx, el) in tableRows.withIndex()) {
          // Row 0 is skipped. Every other row is read as first td = label, last td = value.
          if (idx != 0) {
            val title_tmp = tableRows[idx].select("td").first().text()
            val desc_tmp = tableRows[idx].select("td").last().text()
            if (!(title_tmp.contains("K\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a") || title_tmp.contains("IMDB"))) {
              // Rows naming neither rating are added to plot_table as "<b>label</b> value<br>".
              plot_table.append("<b>$title_tmp</b>").append(" ").append(desc_tmp).append("<br>")
            } else if (title_tmp.contains("K\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a")) {
              // The trailing vote count is dropped, e.g. "7.9 (12345)" -> "7.9".
              year = desc_tmp.replace("\\s\\((\\d+)\\)".toRegex(), "").trim { it <= ' ' }
            } else if (title_tmp.contains("IMDB")) {
              age = desc_tmp.replace("\\s\\((\\d+)\\)".toRegex(), "").trim { it <= ' '}
            }
          }
        }
      }

      var me = doc.select(".relative").select("ul")
      if (me != null) {
        var me2 = me!!.select("li")
        if (me2 != null) {
          for (el in me2!!) {
            // id and data-moonwalk must be integers. Otherwise toInt throws NumberFormatException
            // and the whole parse fails.
            val translator = Translator(el.text(), el.attr("id").toInt(), el.attr("data-moonwalk").toInt())
            translators.add(translator)
          }
        }
      }

      var me3 = doc.select("#seasons_selector")
      if (me3 != null) {
        var me4 = me3!!.select("option")
        if (me4 != null) {
          for (el in me4!!) {
            // Every Season receives the same episodes list, which nothing here fills.
            seasons.add(Season(el.text(),el.attr("value").toInt(), episodes))
          }
        }
      }

      // actors is passed through empty. The poster gets the provider name prefixed.
      serial = Mult(url, title, original_title, AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)+poster_url, plot, plot_table.toString(), age, year, actors, video_url, seasons,translators, trailer)
      return MultOverviewResponse(serial)
    }

  }

  override fun toString(): String = "MultOverviewResponseOfx(mult=$mult)"
}
