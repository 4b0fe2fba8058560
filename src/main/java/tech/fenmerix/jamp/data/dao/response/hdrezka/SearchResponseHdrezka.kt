/*
 * Turns one search results page into a Pageable of SearchHdrezka. Each card is read as in the
 * listing parser, plus a category label that is mapped to a media type through ContentUtils. The
 * page count comes from the navigation links, and the total count is estimated from it.
 */
package tech.fenmerix.jamp.data.dao.response.hdrezka

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.util.ContentUtils

data class SearchResponseHdrezka(val search: Pageable<SearchHdrezka>) {
  class SearchResponseDeserializer : ResponseDeserializable<SearchResponseHdrezka> {
    override fun deserialize(content: String): SearchResponseHdrezka {
      val results = ArrayList<SearchHdrezka>()
      val doc = Jsoup.parse(content)
      val items = doc.select(".b-content__inline_item")
      items.forEach {
        val id = it.attr("data-id")
        val mBlock = it.select(".b-content__inline_item-link")
        val imgBlock = it.select(".b-content__inline_item-cover")
        var title = ""
        var href = ""
        var rating = ""
        var img = ""
        var series: String? = null
        var cat = ""
        if (mBlock != null) {
          title = mBlock.select("a").text()
          href = mBlock.select("a").attr("href")
          rating = mBlock.select("div").text()
        }
        if (imgBlock != null) {
          img = imgBlock.select("img").attr("src")
          series = imgBlock.select(".info").text()
          // The category is the text of span.cat inside the cover block, and is empty when that
          // span is absent.
          cat = imgBlock.select("span.cat").text()
        }

        // The category label is turned into the media type that each result carries.
        val mediaType = ContentUtils.toMediaType(cat)

        // toInt on data-id throws for a card with a missing or non-numeric id, failing the whole
        // page.
        results.add(SearchHdrezka(
          id.toInt(),
          title,
          rating,
          img,
          href,
          series,
          mediaType
        ))
      }
      var lastPage = 1

      val navigation = doc.select(".b-navigation").select("a")
      if (navigation != null && navigation.size != 0) {
        // The highest page number among the navigation links is the last page; arrows carry no
        // number, and without a numbered link the page stays the only one.
        lastPage = navigation.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: lastPage
      }
      // An estimate that treats every page as full: 20 results with a last page of 3 give 60.
      val totalCount = results.size * lastPage
      val pageable = Pageable(lastPage, totalCount, results)

      return SearchResponseHdrezka(pageable)
    }
  }
}
