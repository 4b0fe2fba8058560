/*
 * Parses a search results page into a Pageable of SearchOfx entries for Fuel. Titles come from
 * .name elements, and posters and links come from .videobox elements inside .row, paired by
 * position. The media type is taken from the link path through ContentUtils.toMediaType, and the
 * last pagination link gives the page count.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils

data class SearchResponse(val search: Pageable<SearchOfx>) {
  class SearchDeserializer : ResponseDeserializable<SearchResponse> {
    override fun deserialize(content: String): SearchResponse {

      val search_list = ArrayList<SearchOfx>()
      val doc: Document = Jsoup.parse(content)
      val rows = doc.select(".row")

      val provider = AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)

      var title = ""
      var poster_url = ""
      var ref_icon = ""
      var description = ""
      var names : Elements = rows.select(".name")
      var videoboxes : Elements = rows.select(".videobox")
      if (videoboxes != null)
        for ((idx, el) in videoboxes.withIndex()) {
          poster_url = el.select("img").attr("src")
          // names is indexed in step with videoboxes, so there must be at least as many .name
          // elements or names[idx] throws.
          title = names[idx].text()

          ref_icon = el.select("a").attr("href")

          // the media type is the path segment between the first and the last slash
          val begin_type = ref_icon.indexOf("/") + 1
          val end_type = ref_icon.lastIndexOf("/")
          // For "/serials/123", begin is 1 and end is 8, giving "serials". An href with fewer than
          // two slashes makes substring throw.
          val type_ref_link = ref_icon.substring(begin_type, end_type)
          val type = ContentUtils.toMediaType(type_ref_link)

            // Each entry gets id -1 and an empty third field, with poster and link prefixed by the
            // provider name as in the listing parser.
            search_list.add(SearchOfx(-1, title, "", provider+poster_url, provider + "/" + ref_icon, description, type))

        }


      var maxPage = 1
      val pagination = doc.select(".pagination").select("a")
      if (pagination != null && pagination!!.size !=0) {
        // Unlike the maximum taken in MultsResponse, this uses only the last link's text, which
        // must be a plain integer or parseInt throws NumberFormatException.
        maxPage = Integer.parseInt(pagination!![pagination!!.size - 1].text())
      }
      // pages multiplies the page count by the number of results on this page, e.g. 4 pages with
      // 10 results gives 40.
      val pages = maxPage * search_list.size

      val list = Pageable(maxPage,pages,search_list)
      return SearchResponse(list)
    }
  }

  override fun toString(): String = "SearchResponseOfx(search=$search)"
}
