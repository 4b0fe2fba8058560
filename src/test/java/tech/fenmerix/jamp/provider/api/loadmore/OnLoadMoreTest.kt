package tech.fenmerix.jamp.provider.api.loadmore

import android.app.Activity
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.fenmerix.jamp.ui.base.contract.BaseContract

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnLoadMoreTest {

    private val asked = ArrayList<Pair<Int, String?>>()
    private val lastPage = 3
    private val presenter = object : BaseContract.ResultCallback<String> {
        override fun onComplete(totalItemCount: Int) {}

        override fun onItem(page: Int, value: String?): Boolean {
            asked.add(page to value)
            return page <= lastPage
        }
    }
    private val items = ArrayList<String>()
    private val recycler = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val onLoadMore = OnLoadMore(presenter, "query")

    private fun scrollTo(position: Int) {
        recycler.scrollToPosition(position)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        onLoadMore.onScrolled(recycler, 0, 1)
    }

    private fun addPage() {
        repeat(20) { items.add("row") }
        recycler.adapter!!.notifyDataSetChanged()
    }

    @Test
    fun asksForTheNextPageNearTheEndOnceAndNotPastTheLastPage() {
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(480, 100) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            override fun getItemCount() = items.size
        }
        onLoadMore.initialize(1, 0)
        addPage()

        scrollTo(0)
        assertEquals(emptyList<Pair<Int, String?>>(), asked)
        scrollTo(19)
        scrollTo(19)
        assertEquals(listOf(2 to "query"), asked)

        addPage()
        scrollTo(39)
        addPage()
        scrollTo(59)
        scrollTo(59)
        assertEquals(listOf(2, 3, 4), asked.map { it.first })

        onLoadMore.reset()
        scrollTo(59)
        assertEquals(listOf(2, 3, 4, 2), asked.map { it.first })
    }
}
