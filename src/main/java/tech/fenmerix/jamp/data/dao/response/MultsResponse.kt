/*
 * Parses a listing page into a Pageable of MultInList entries for Fuel. Each .sections.come-in
 * card yields one entry from its videobox image and link, plus the text of the second div in its
 * info column. Poster and link are prefixed with the provider name, and the pagination links then
 * set the page count.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.util.AppSettings

data class MultsResponse(val mults: Pageable<MultInList>) {
  class MultsDeserializer : ResponseDeserializable<MultsResponse> {
    override fun deserialize(content: String): MultsResponse {

      val mult_list = ArrayList<MultInList>()
      val doc =Jsoup.parse(content)
      val provider = AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)

      val elements : Elements = doc.select(".sections.come-in")
      for (el in elements) {
        val info = el.select(".col-md-9.col-sm-8.col-xs-7")
        var ref_link = ""
        var title = ""
        var poster_url = ""
        val icon = el.select(".videobox")
        if (icon != null) {
          poster_url = icon!!.select("img").attr("src")
          title = icon!!.select("img").attr("alt")
          ref_link = icon!!.select("a").attr("href")
        }

        val info_text : String
        if (info != null) {
          // Takes the second div under the info block; a card with fewer than two divs makes this
          // throw IndexOutOfBoundsException.
          info_text = info.select("div")[1].text()
        } else {
          info_text = ""
        }
        // Every entry gets id -1 and an empty last field, and its link joins the provider, a slash
        // and the href.
        mult_list.add(MultInList(-1, title, info_text, provider+poster_url, provider + "/" + ref_link, ""))
      }

      var maxPage = 1
      // Pagination is read only when at least one card was found, so an empty page reports a
      // single page.
      if (mult_list.size > 0) {
        val pagination = doc.select(".pagination").select("a")
        if (pagination != null && pagination!!.size != 0) {
          // The highest page number among the pagination links is the page count; arrows carry none.
          maxPage = pagination!!.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: maxPage
        }
      }

      // pages multiplies the page count by the number of cards on this page, e.g. 5 pages with 20
      // cards gives 100.
      val pages = maxPage * mult_list.size
      val list = Pageable(maxPage,pages,mult_list)
      return MultsResponse(list)
    }
  }

  override fun toString(): String = "MultsResponseOfx(mults=$mults)"
}
