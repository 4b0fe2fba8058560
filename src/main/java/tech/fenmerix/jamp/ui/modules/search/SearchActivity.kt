/*
 * Hosts the search screen: a text field with a suggestions dropdown above a pager of three
 * provider result tabs. Every trigger (button, keyboard action, picked suggestion or a "search"
 * intent extra) calls SearchPresenter.search, which reads the pager and field directly. The
 * presenter reports back through updateTabCount, which stores each count and writes it into a tab
 * title, and through notifyAdapter, which feeds the adapter built over the presenter's list.
 */
package tech.fenmerix.jamp.ui.modules.search

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnEditorAction
import com.evernote.android.state.State
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel
import tech.fenmerix.jamp.ui.adapters.FragmentsPagerAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.widgets.FontAutoCompleteEditText
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.ViewPagerView
import tech.fenmerix.jamp.util.AnimationHelper
import tech.fenmerix.jamp.util.ThemeUtils
import java.text.NumberFormat

/**
 * Activity for the search screen.
 *
 * @see BaseActivity
 * @see SearchContract.SearchView
 * @see SearchPresenter
 */
class SearchActivity : BaseActivity<SearchContract.SearchView, SearchPresenter>(), SearchContract.SearchView {

    @BindView(R.id.pager)
    internal lateinit var pager: ViewPagerView

    @BindView(R.id.tabs)
    internal lateinit var tabs: TabLayout

    @BindView(R.id.searchEditText)
    internal lateinit var searchEditText: FontAutoCompleteEditText

    @BindView(R.id.clear)
    internal lateinit var clear: ForegroundImageView

    /**
     * Saved with instance state so tab titles with counts can be rebuilt after recreation;
     * LinkedHashSet keeps insertion order for that replay.
     */
    @State
    internal var tabsCountSet: HashSet<TabsCountStateModel> = LinkedHashSet()

    /**
     * Default-locale formatter for tab counts, e.g. 1234 becomes 1,234 in a US locale.
     */
    private val numberFormat = NumberFormat.getNumberInstance()
    /**
     * Built on first use over the presenter's suggestion list, so refills of that list show once
     * notifyAdapter(null) is called.
     */
    private val suggestionsAdapter by lazy {
        ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, presenter.getSuggestionList())
    }

    override fun getLayoutId() = R.layout.search_layout

    override fun hasCustomStatusBar() = false

    override fun hasHomeButton() = true

    override fun providePresenter() = SearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""

        pager.adapter = FragmentsPagerAdapter(supportFragmentManager,
                FragmentPagerAdapterModel.buildForSearch(this))
        tabs.setupWithViewPager(pager)

        searchEditText.setAdapter(suggestionsAdapter)
        searchEditText.setOnItemClickListener { _, _, _, _ -> presenter.search(pager, searchEditText) }
        searchEditText.requestFocus()
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val count = editable.toString().length
                // Shows the clear button only while the field holds text.
                AnimationHelper.animateVisibility(clear, count > 0)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
        // Replays stored counts in insertion order, so the latest count recorded for a tab is the
        // one left in its title.
        if (!tabsCountSet.isEmpty()) {
            tabsCountSet.forEach { updateTabTitle(it.count, it.tabIndex) }
        }

        // Only on a fresh start, so recreating the activity does not run the intent's search
        // again.
        if (savedInstanceState == null && intent != null && intent.hasExtra("search")) {
            searchEditText.setText(intent.getStringExtra("search"))
            presenter.search(pager, searchEditText)
        }

        // Keeps normal tab-to-page switching from the parent listener and also passes the selected
        // position to onPageReselected.
        tabs.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                onPageReselected(tab.position)
            }
        })

        clear.setOnClickListener { searchEditText.setText("") }
    }

    @OnClick
    fun onSearchClicked() {
        presenter.search(pager, searchEditText)
    }

    @OnEditorAction
    fun onEditor(): Boolean {
        onSearchClicked()
        // Returning true marks the editor action as handled.
        return true
    }

    override fun notifyAdapter(suggestion: String?) {
        // Null means the presenter refilled the shared list, so only a refresh is needed;
        // otherwise the term is appended.
        if (suggestion == null) {
            suggestionsAdapter.notifyDataSetChanged()
        } else {
            suggestionsAdapter.add(suggestion)
        }
    }

    override fun updateTabCount(count: Int, tabIndex: Int) {
        tabsCountSet.add(TabsCountStateModel(count, tabIndex))
        updateTabTitle(count, tabIndex)
    }

    private fun updateTabTitle(count: Int, tabIndex: Int) {
        val tab = ThemeUtils.getTabTextView(tabs, tabIndex)

        // Indices 0, 1 and 2 must match the pager order the presenter casts by; any other index
        // leaves the title unchanged. E.g. count 42 on tab 1 gives the ofx provider name followed
        // by (42).
        when (tabIndex) {
            0 -> {
                val string = String.format("%s (%s)", getString(R.string.provider_hdrezka),
                        numberFormat.format(count.toLong()))
                tab.text = string
            }
            1 -> {
                val string = String.format("%s (%s)", getString(R.string.provider_ofx),
                        numberFormat.format(count.toLong()))
                tab.text = string
            }
            2 -> {
                val string = String.format("%s (%s)", getString(R.string.provider_zona),
                        numberFormat.format(count.toLong()))
                tab.text = string
            }
        }
    }
}
