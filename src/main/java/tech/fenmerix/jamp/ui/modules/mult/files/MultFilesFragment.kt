/*
 * Shows one title's files as an expandable tree and acts on the row the user picks. The presenter
 * delivers either a season list, which buildSerialTree turns into translator, season and episode
 * levels, or a single video file, which buildMovieTree turns into group and file levels; both
 * first set up the same refresh and empty views. Picking a movie file opens a file menu at once,
 * while picking an episode asks the presenter to load it. The chosen node, title and subtitle stay
 * in fields until onMenuItemSelected acts on them. A SHA-1 token built from the names and URL path
 * links each row to its viewed flag in the history table.
 */
package tech.fenmerix.jamp.ui.modules.mult.files

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.FilmFileChild
import tech.fenmerix.jamp.data.dao.model.FilmFileGroup
import tech.fenmerix.jamp.data.dao.model.SerialFileGroup
import tech.fenmerix.jamp.data.dao.model.TSeason
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.adapters.viewholder.FilmFileChildBinder
import tech.fenmerix.jamp.ui.adapters.viewholder.FilmFileGroupBinder
import tech.fenmerix.jamp.ui.adapters.viewholder.SerialFileChildBinder
import tech.fenmerix.jamp.ui.adapters.viewholder.SerialFileGroupBinder
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.mult.MultContract
import tech.fenmerix.jamp.ui.modules.mult.files.MultFilesContract.MultFilesView
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.ui.widgets.rows.TreeItem
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils
import java.util.Arrays

class MultFilesFragment : BaseFragment<MultFilesView, MultFilesPresenter>(), MultFilesView {

    companion object Factory {

        val TAG = MultFilesFragment::class.java.simpleName

        /**
         * Packs the URL and provider type into the arguments bundle, which onFragmentCreated hands
         * to the presenter; the provider type travels under the POSITION key.
         */
        fun newInstance(multUrl: String, providerType: Int): MultFilesFragment {
            val instance = MultFilesFragment()
            val args = BundleBuilder.create()
                    .put(ArgKeys.URL, multUrl)
                    .put(ArgKeys.POSITION, providerType)
                    .build()
            instance.arguments = args
            return instance
        }
    }

    @BindView(R.id.recycler) lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.fastScroller) lateinit var fastScroller: RecyclerViewFastScroller
    @BindView(R.id.refresh) lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.stateLayout) lateinit var stateLayout: StateLayout

    /**
     * Set only while attached to a MultHost; it supplies the name and URL that every token and
     * file name is built from.
     */
    private var callback: MultContract.MultHost? = null

    /**
     * Written by the tree click handlers and read by markSelected; it holds the last tapped file
     * or episode row.
     */
    private var selectedNode: TreeNode<*>? = null
    /**
     * Movie file title, used by the token rule for movies in "play" and markViewed.
     */
    private var selectedTitle: String = ""
    /**
     * Holds "season title, episode title" for an episode, such as "Season 1, Episode 3"; only
     * serial clicks set it, and when it is blank, "play" and markViewed use the movie token rule.
     */
    private var subtitle: String = ""
    /**
     * One list shared by both tree builders; each build clears it, so a rebuild replaces the tree
     * instead of adding to it.
     */
    private val rootNodes = ArrayList<TreeNode<*>>()
    /**
     * Set by buildSerialTree and written to the saved state, so a restored fragment can rebuild
     * episodes without a new load.
     */
    private var seasons: ArrayList<TSeason>? = null

    override fun providePresenter(): MultFilesPresenter = newPresenter()

    override fun getLayoutRes(): Int = R.layout.simple_refresh_list

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh start always loads from the arguments; a restore loads only when no season list
        // was saved.
        if (savedInstanceState == null) {
            presenter.loadContent(arguments)
        } else {
            // Same key that onSaveInstanceState writes; a saved list rebuilds the tree without
            // loading it again.
            seasons = savedInstanceState.getParcelableArrayList("content")
            if (seasons != null) {
                presenter.restoreContent(arguments)
                showSeasons(seasons!!)
            } else {
                presenter.loadContent(arguments)
            }
        }
    }

    /**
     * The view setup here matches showVideo, and only the tree that is built differs.
     */
    override fun showSeasons(content: ArrayList<TSeason>) {
        hideProgress()
        stateLayout.setEmptyText(R.string.no_files)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        recycler.addDividerDecoration()
        fastScroller.attachRecyclerView(recycler)
        buildSerialTree(content)
    }

    override fun showVideo(content: VideoFile) {
        hideProgress()
        stateLayout.setEmptyText(R.string.no_files)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        recycler.addDividerDecoration()
        fastScroller.attachRecyclerView(recycler)
        buildMovieTree(content)
    }

    /**
     * Runs a history query for each row built; a row counts as viewed when at least one stored
     * entry matches its token.
     */
    fun isViewed(token: String): Boolean {
        val dao = DatabaseHolder.getDatabase().historyDao()
        return !dao.findTokens(token).isEmpty()
    }

    private fun buildMovieTree(file: VideoFile) {
        rootNodes.clear()
        val path = callback?.getUrl()?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")

        file.list.forEachIndexed { index, group ->
            val parent = FilmFileGroup(group.title)
            val parentNode = TreeNode<TreeItem>(parent)
            rootNodes.add(parentNode)

            group.files.forEach { file ->
                val token = "${file.title}$path".sha1()
                val item = FilmFileChild(file.title, file.url, isViewed(token))
                val childNode = TreeNode<TreeItem>(item)
                parentNode.addChild(childNode)
            }
            // Only the first group starts open.
            if (index == 0) parentNode.expand()
        }

        val adapter = TreeViewAdapter(rootNodes,
                Arrays.asList(FilmFileGroupBinder(), FilmFileChildBinder()))
        adapter.setOnNodeClickListener(object : TreeViewAdapter.OnNodeClickListener {
            override fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
                // Group rows only rotate their arrow; the adapter's own expand handling is not
                // visible here.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpanded(), holder)
                } else if (node.content is FilmFileChild) {
                    val child = node.content as FilmFileChild
                    selectedTitle = child.title
                    selectedNode = node

                    // Movie files skip the presenter and open the file menu for the file's URL
                    // straight away.
                    val dialog = ContextMenuDialogView()
                    val menus = ContextMenuFactory
                            .buildFileMenus(context!!, child.url)
                    dialog.setMenus("main", menus)
                    dialog.show(childFragmentManager, "ContextMenuDialogView")
                }
                return false
            }

            override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
                val groupHolder = holder as FilmFileGroupBinder.FilmFileGroupHolder
                val arrowView = groupHolder.arrowView
                val rotateDegree = if (isExpand) 90f else -90f
                arrowView.animate().rotationBy(rotateDegree).start()
            }
        })
        recycler.adapter = adapter
    }

    private fun buildSerialTree(seasons: ArrayList<TSeason>) {
        // The list is stored before the tree is built so onSaveInstanceState can save it.
        this.seasons = seasons
        rootNodes.clear()
        val title = callback?.getName()
        val path = callback?.getUrl()?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")

        seasons.forEach { season ->
            if (season.translatorName.isEmpty()) {
                season.seasons.forEach { seasonItem ->
                    val parent = SerialFileGroup(seasonItem.title, isViewed = false)
                    val parentNode = TreeNode<TreeItem>(parent)
                    rootNodes.add(parentNode)

                    seasonItem.series.forEach { series ->
                        val token = "$title$path${seasonItem.title}, ${series.title}".sha1()
                        val item = SerialFileGroup(series.title, series.url,
                                series.referer, true, isViewed(token))
                        val childNode = TreeNode<TreeItem>(item)
                        parentNode.addChild(childNode)
                    }

                    // Opens the season only when its entry holds exactly one season.
                    if (season.seasons.size == 1)
                        parentNode.expand()
                }
            } else {
                // With a translator name, the translator becomes the root, seasons its children
                // and episodes the third level, and the root is expanded.
                val parent = SerialFileGroup(season.translatorName, isViewed = false)
                val parentNode = TreeNode<TreeItem>(parent)
                rootNodes.add(parentNode)

                season.seasons.forEachIndexed { i, seasonItem ->
                    val child = SerialFileGroup(seasonItem.title, isViewed = false)
                    parentNode.addChild(TreeNode<TreeItem>(child))

                    seasonItem.series.forEach { series ->
                        val token = "$title$path${seasonItem.title}, ${series.title}".sha1()
                        val item = SerialFileGroup(series.title, series.url,
                                series.referer, true, isViewed(token))
                        // The season added above is the i-th child because seasons are appended in
                        // order; reading childList[i] depends on that order.
                        val childNode = parentNode.childList[i]
                        childNode.addChild(TreeNode<TreeItem>(item))
                    }
                }
                parentNode.expand()
            }
        }

        val adapter = TreeViewAdapter(rootNodes,
                Arrays.asList(SerialFileGroupBinder(), SerialFileChildBinder()))
        adapter.setOnNodeClickListener(object : TreeViewAdapter.OnNodeClickListener {
            override fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
                if (!node.isLeaf()) {
                    onToggle(!node.isExpanded(), holder)
                } else if (node.content is SerialFileGroup) {
                    val child = node.content as SerialFileGroup
                    // Only rows flagged as files load video; season rows built with isViewed =
                    // false are not files.
                    if (child.isFile) {
                        selectedNode = node // need to mark viewed

                        val parent = node.parent
                        if (parent?.content is SerialFileGroup) {
                            val parentGroup = parent.content as SerialFileGroup
                            // The parent title and episode title form the subtitle, which becomes
                            // the file-name suffix and part of the token.
                            subtitle = "${parentGroup.title}, ${child.title}"
                        }
                        // Loads the episode through the presenter instead of opening a menu here.
                        presenter.loadVideo(child.url, child.referer)
                    }
                }
                return false
            }

            override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
                val groupHolder = holder as SerialFileGroupBinder.SerialFileGroupHolder
                val arrowView = groupHolder.arrowView
                val rotateDegree = if (isExpand) 90f else -90f
                arrowView.animate().rotationBy(rotateDegree).start()
            }
        })
        recycler.adapter = adapter
    }

    override fun showVideoOptions(content: VideoFile) {
        hideProgress()
        // Expects at least one group and offers only the files of the first group as quality
        // choices.
        val group = content.list[0]
        val files = arrayListOf<ContextMenus.MenuItem>()
        group.files.forEach {
            // Each choice carries the id "quality" and keeps its URL in extra, which
            // onMenuItemSelected reads.
            files.add(ContextMenus.MenuItem(it.title, R.drawable.ic_sd,
                    "quality", extra = it.url))
        }
        val menuItems = arrayListOf(ContextMenus(getString(R.string.select_quality), files, "main"))
        val dialog = ContextMenuDialogView()
        dialog.setMenus("main", menuItems)
        dialog.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        // Acts on the menu ids handled here; every other id is ignored.
        when (item.id) {
            "copy" -> ActivityHelper.copyToClipboard(context!!, item.extra)
            "quality" -> {
                val dialog = ContextMenuDialogView()
                // After a quality is picked, opens the file menu for that quality's URL, as a
                // movie file does.
                val links = ContextMenuFactory.buildFileMenus(context!!, item.extra)
                dialog.setMenus("main", links)
                dialog.show(childFragmentManager, "ContextMenuDialogView")
            }
            "play" -> {
                // Flags the row as viewed in the tree before playback begins; the token passed on
                // is rebuilt by the same rule as markViewed.
                markSelected(true)

                val title = callback?.getName()
                var suffix = ""
                if (!ContentUtils.isBlank(subtitle))
                    suffix = " ($subtitle)"
                val fileName = "${title}$suffix"

                // An empty subtitle means a movie file was picked, so the token follows the movie
                // build (title plus path); otherwise it follows the serial build.
                val token = if (suffix.isBlank()) "$selectedTitle${callback?.getUrl()
                        ?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")}".sha1() else {
                    "$title${callback?.getUrl()?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")}$subtitle".sha1()
                }
                // Hands playback the URL, a display name such as "Show (Season 1, Episode 3)", and
                // the token.
                ActivityHelper.playVideo(context!!, item.extra, fileName, token, recycler)
            }
            "download" -> {
                val title = callback?.getName()
                var suffix = ""
                if (!ContentUtils.isBlank(subtitle))
                    suffix = " ($subtitle)"
                // The extension is ".mp4" when "mp4" appears anywhere in the URL, otherwise
                // ".m3u8"; for example "Show (Season 1, Episode 3).m3u8".
                val filename = "${title}$suffix${if (item.extra
                        .contains("mp4")) ".mp4" else ".m3u8"}"

                ActivityHelper.handleDownload(context!!, item.extra, filename)
            }
            "set" -> markViewed(true)
            "unset" -> markViewed(false)
            else -> Unit
        }
    }

    override fun showProgress(message: Int, show: Boolean) {
        // Refresh spinner and state layout progress show together and are cleared together by
        // hideProgress.
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showMessage(msgRes: String) {
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        hideProgress()
        super.showMessageDialog(titleRes, messageRes)
    }

    fun newPresenter(): MultFilesPresenter = MultFilesPresenter()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement MultHost leaves callback null, and the title and path
        // then come out null.
        if (context is MultContract.MultHost) {
            callback = context
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    /**
     * Pull-to-refresh only clears the progress indicators; no content is loaded again.
     */
    override fun onRefresh() {
        hideProgress()
    }

    override fun onClick(v: View?) {
        // Reload taps on the state layout follow the same path as pull-to-refresh.
        onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null is stored when only movie content was shown, which sends onFragmentCreated back to
        // loadContent.
        outState.putParcelableArrayList("content", seasons)
    }

    /**
     * Changes the viewed flag in the tree first and then in storage: setting sends the token,
     * while clearing removes it asynchronously.
     */
    private fun markViewed(viewed: Boolean) {
        val title = callback?.getName()
        var suffix = ""
        if (!ContentUtils.isBlank(subtitle))
            suffix = " ($subtitle)"

        // Same token rule as the "play" branch, so "set" and "unset" touch the entry that isViewed
        // reads.
        val token = if (suffix.isBlank())
            "$selectedTitle${callback?.getUrl()
                    ?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")}".sha1() else {
            "$title${callback?.getUrl()?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")}$subtitle".sha1()
        }
        markSelected(viewed)
        if (viewed)
            AppSettings.sendToken(token)
        else
            AppSettings.removeTokenAsync(token)
    }

    /**
     * Marks the tapped row: a movie file or an episode.
     */
    private fun markSelected(viewed: Boolean) {
        // Only movie file and episode rows have a viewed flag to change; the cast below expects a
        // tree adapter to be installed, and notifyTreeChanged redraws the tree with the new flag.
        when (val content = selectedNode?.content) {
            is FilmFileChild -> content.isViewed = viewed
            is SerialFileGroup -> content.isViewed = viewed
        }
        (recycler.adapter as TreeViewAdapter).notifyTreeChanged()
    }
}
