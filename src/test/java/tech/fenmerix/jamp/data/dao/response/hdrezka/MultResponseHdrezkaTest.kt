package tech.fenmerix.jamp.data.dao.response.hdrezka

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MultResponseHdrezkaTest {

    private fun item(id: Int) = """<div class="b-content__inline_item" data-id="$id">
        <div class="b-content__inline_item-cover"><img src="/p$id.jpg"><span class="info">2 series</span></div>
        <div class="b-content__inline_item-link"><a href="/cartoons/$id-m.html">Mult $id</a><div>2019, Genre</div></div></div>"""

    @Test
    fun readsItemsAndLastPageFromNavigation() {
        val page = "<html><body>${item(7)}${item(8)}<div class=\"b-navigation\"><a>1</a><a>2</a><a>5</a><a>&gt;</a></div></body></html>"

        val mults = MultResponseHdrezka.MultResponseDeserializer().deserialize(page).mults

        assertEquals(5, mults.last)
        assertEquals(10, mults.totalCount)
        assertEquals(listOf(7, 8), mults.items.map { it.id })
        assertEquals("/cartoons/8-m.html", mults.items[1].url)
    }

    @Test
    fun pageWithoutNavigationIsTheOnlyPage() {
        val mults = MultResponseHdrezka.MultResponseDeserializer().deserialize("<div>${item(3)}</div>").mults

        assertEquals(1, mults.last)
        assertEquals(1, mults.totalCount)
    }

    @Test
    fun lastPageWithoutNextArrowOrWithOneLinkReadsTheHighestPage() {
        val parse = { nav: String -> MultResponseHdrezka.MultResponseDeserializer().deserialize("<div>${item(3)}<div class=\"b-navigation\">$nav</div></div>").mults.last }

        assertEquals(3, parse("<a>1</a><a>2</a><a>3</a>"))
        assertEquals(1, parse("<a>1</a>"))
    }
}
