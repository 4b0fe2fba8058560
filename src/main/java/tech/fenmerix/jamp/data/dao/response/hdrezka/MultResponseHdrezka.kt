/*
 * Turns one listing page into a Pageable of MultInList. Each .b-content__inline_item card yields
 * an id, title, link, rating text, cover image and info text. The page count comes from the
 * navigation links, and the total is an estimate derived from it.
 */
package tech.fenmerix.jamp.data.dao.response.hdrezka

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.MultInList

data class MultResponseHdrezka(val mults: Pageable<MultInList>) {
  class MultResponseDeserializer : ResponseDeserializable<MultResponseHdrezka> {
    override fun deserialize(content: String): MultResponseHdrezka {
      val mults = ArrayList<MultInList>()
      val doc = Jsoup.parse(content)
      val multList = doc.select(".b-content__inline_item")
      var lastPage = 1
      multList.forEach {
        val id = it.attr("data-id")
        val mBlock = it.select(".b-content__inline_item-link")
        val imgBlock = it.select(".b-content__inline_item-cover")
        var title = ""
        var href = ""
        var rating = ""
        var img = ""
        var series: String? = null
        if (mBlock != null) {
          title = mBlock.select("a").text()
          href = mBlock.select("a").attr("href")
          // Rating is the joined text of every div in the link block.
          rating = mBlock.select("div").text()
        }
        if (imgBlock != null) {
          img = imgBlock.select("img").attr("src")
          series = imgBlock.select(".info").text()
        }

        // A card without a numeric data-id makes toInt throw and fails the whole page.
        mults.add(MultInList(
            id.toInt(),
            title,
            rating,
            img,
            href,
            series
        ))
      }

      val navigation = doc.select(".b-navigation").select("a")
      if (navigation != null && navigation.size > 0) {
        // The highest page number among the links is the last page; arrows carry no number, and
        // without a numbered link the page stays the only one.
        lastPage = navigation.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: lastPage
      }
      // Assumes every page holds as many items as this one: 36 cards and a last page of 5 give
      // 180, even if the last page is shorter.
      val totalCount = mults.size * lastPage
      val multsPageable = Pageable(lastPage, totalCount, mults)

      return MultResponseHdrezka(multsPageable)
    }
  }
}
