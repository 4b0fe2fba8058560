/*
 * Shows a serial's seasons and episodes as an expandable tree and lets the user pick a quality and
 * then play, download, copy or mark an episode. The presenter loads the season list, and
 * showSeasons hands it to buildTree, which builds the tree and marks each episode viewed if its
 * SHA-1 token is found in the history table. Clicking an episode stores it in selectedNode and
 * selectedTitle and asks the presenter for its file. showVideoFile then opens the context menu,
 * and onMenuItemSelected acts on the chosen item using that stored selection. The season list is
 * saved in the instance state and restored without reloading.
 */
package tech.fenmerix.jamp.ui.modules.serial.files

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import java.util.Arrays
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.SerialFileGroup
import tech.fenmerix.jamp.data.dao.model.TSeason
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.adapters.viewholder.SerialFileChildBinder
import tech.fenmerix.jamp.ui.adapters.viewholder.SerialFileGroupBinder
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.serial.SerialModule
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils

class SerialFilesFragment : BaseFragment<SerialFilesContract.SerialFilesView, SerialFilesPresenter>(), SerialFilesContract.SerialFilesView {

    @BindView(R.id.fastScroller) internal lateinit var fastScroller: RecyclerViewFastScroller
    @BindView(R.id.recycler) internal lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.refresh) internal lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.stateLayout) internal lateinit var stateLayout: StateLayout

    /**
     * Set only when an episode is clicked. The menu handlers use it to find which node to mark as
     * viewed.
     */
    private var selectedNode: TreeNode<*>? = null
    /**
     * Holds "season title, episode title". This is the same text buildTree adds after the serial
     * title and URL path when it hashes a token, so the tokens built later match the ones checked
     * while the tree is built.
     */
    private var selectedTitle: String = ""
    private var host: SerialModule.SerialHost? = null
    /**
     * Kept so onSaveInstanceState can write out the list that was last shown.
     */
    private var seasons: ArrayList<TSeason>? = null
    /**
     * Top-level nodes, which are seasons or translators. They are kept so the viewed flag can be
     * found and changed in place.
     */
    private val rootNodes = ArrayList<TreeNode<*>>()

    override val serial: Serial?
        get() {
            return host?.getCurrentSerial()
        }

    override fun getLayoutRes(): Int =
            R.layout.simple_refresh_list

    override fun providePresenter(): SerialFilesPresenter =
            SerialFilesPresenter()

    /**
     * The saved list under "content" is used only on recreation. It goes through
     * presenter.restoreSeasons and is shown at once. A fresh start, or a saved null, loads from
     * the fragment arguments.
     */
    override fun onFragmentCreated(view: View, bundle: Bundle?) {
        if (bundle == null) {
            presenter.loadSeasons(arguments)
        } else {
            seasons = bundle.getParcelableArrayList<TSeason>("content")
            if (seasons != null) {
                presenter.restoreSeasons(arguments)
                showSeasons(seasons!!)
            } else {
                presenter.loadSeasons(arguments)
            }
        }
    }

    /**
     * The listeners, empty views and divider are set again on every call. buildTree also builds a
     * new adapter each time.
     */
    override fun showSeasons(content: ArrayList<TSeason>) {
        hideProgress()
        stateLayout.setEmptyText(R.string.no_files)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        recycler.addDividerDecoration()
        fastScroller.attachRecyclerView(recycler)
        buildTree(content)
    }

    fun isViewed(token: String): Boolean {
        // Runs one token query per episode while the tree is built; a non-empty result marks the
        // episode as viewed.
        return !DatabaseHolder.getInstance().historyDao().findTokens(token).isEmpty()
    }

    /**
     * An entry with an empty translator name gives top-level season nodes with episode children.
     * An entry with a translator name gives a translator node with season children and episode
     * grandchildren.
     */
    private fun buildTree(content: ArrayList<TSeason>) {
        seasons = content
        rootNodes.clear()
        val serialTitle = host?.getName()
        val serialUrl = host?.getUrl()?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")
        content.forEach {
            if (it.translatorName.isEmpty()) {
                it.seasons.forEach { seasonItem ->
                    // create new season
                    val title = seasonItem.title
                    val node = TreeNode(SerialFileGroup(title, isViewed = false))
                    rootNodes.add(node)
                    seasonItem.series.forEach {
                        // The token text is serial title, URL path, season title, ", ", episode
                        // title. This matches serialTitle + path + selectedTitle in markViewed and
                        // in the "play" branch.
                        val token = sha1("$serialTitle$serialUrl${seasonItem.title}, ${it.title}")
                        node.addChild(TreeNode(SerialFileGroup(
                                it.title, it.url,
                                it.referer, true, isViewed(token))))
                    }
                    // Here `it` is the outer season-list entry, not an episode. Seasons are
                    // auto-expanded only when that entry holds exactly one season.
                    if (it.seasons.size == 1) {
                        node.expand()
                    }
                }
            } else {
                // create new translator
                val translatorName = it.translatorName
                var node = TreeNode(SerialFileGroup(translatorName, isViewed = false))
                rootNodes.add(node)
                it.seasons.forEachIndexed { seasonIndex, seasonItem ->
                    // create new season
                    val title = seasonItem.title
                    val season = TreeNode(SerialFileGroup(title, isViewed = false))
                    node.addChild(season)
                    seasonItem.series.forEach {
                        val token = sha1("$serialTitle$serialUrl${seasonItem.title}, ${it.title}")
                        // The season just added sits at index seasonIndex, because seasons are
                        // added in the same order forEachIndexed walks them.
                        node.childList[seasonIndex].addChild(TreeNode(SerialFileGroup(
                                it.title, it.url,
                                it.referer, true, isViewed(token))))
                    }
                }
                // Translator nodes are always expanded, whatever their number of seasons.
                node.expand()
            }
        }

        val adapter = TreeViewAdapter(rootNodes,
                Arrays.asList(SerialFileGroupBinder(), SerialFileChildBinder()))

        adapter.setOnNodeClickListener(object : TreeViewAdapter.OnNodeClickListener {
            // Every branch returns false. Group nodes only rotate their arrow, and only leaf file
            // nodes start a file load.
            override fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder) = if (!node.isLeaf()) {
                // Passes the negation of isExpanded() as read at click time. The arrow rotates
                // +90° when that value is true and -90° when it is false.
                onToggle(!node.isExpanded(), holder)
                false
            } else if (node.content is SerialFileGroup) {
                val group = node.content as SerialFileGroup
                if (group.isFile) {
                    selectedNode = node
                    val season = node.parent?.content as SerialFileGroup
                    // The parent is the season node, so the stored title reads, for example,
                    // "Season 1, Episode 3".
                    selectedTitle = season.title + ", " + group.title
                    presenter.loadFile(group.url, group.referer)
                    false
                } else {
                    false
                }
            } else {
                false
            }

            override fun onToggle(isExpanded: Boolean, holder: RecyclerView.ViewHolder) {
                // Assumes the holder is a group holder. onToggle is called only from the non-leaf
                // branch above.
                val arrow: ImageView = (holder as SerialFileGroupBinder.SerialFileGroupHolder).arrowView
                arrow.animate().rotationBy(if (isExpanded) 90f else -90f).start()
            }
        })
        recycler.setAdapter(adapter)
    }

    /**
     * Only the first element of content.list is read. Each of its files becomes a "quality" item
     * carrying its URL in extra.
     */
    override fun showVideoFile(content: VideoFile) {
        hideProgress()
        val menus = arrayListOf<ContextMenus>()
        val cMenus = arrayListOf<ContextMenus.MenuItem>()
        (content.list[0] as VideoFile.FileGroup).files.forEach {
            cMenus.add(ContextMenus.MenuItem(it.title,
                    R.drawable.ic_sd, "quality", extra = it.url))
        }
        menus.add(ContextMenus(getString(R.string.select_quality), cMenus, "main"))
        // With more than one quality, a picker is shown, and picking from it comes back as
        // "quality" in onMenuItemSelected. Otherwise the picker is skipped and the file menu for
        // the first URL opens directly.
        if (cMenus.size > 1) {
            ContextMenuDialogView()
                    .apply {
                        setMenus("main", menus)
                    }
                    .show(childFragmentManager, "ContextMenuDialogView")
        } else {
            ContextMenuDialogView()
                    .apply {
                        setMenus("main",
                                ContextMenuFactory.buildFileMenus(this@SerialFilesFragment.context!!, cMenus[0].extra))
                    }
                    .show(childFragmentManager, "ContextMenuDialogView")
        }
    }


    /**
     * item.extra holds the file URL for every id that uses it. The selection stored by the last
     * episode click decides what title, token and node the actions apply to.
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, index: Int) {
        when (item.id) {
            "set" -> {
                markViewed(true)
            }
            "quality" -> {
                ContextMenuDialogView()
                        .apply {
                            setMenus("main",
                                    ContextMenuFactory.buildFileMenus(this@SerialFilesFragment.context!!, item.extra))
                        }
                        .show(childFragmentManager, "ContextMenuDialogView")
            }
            "copy" -> {
                ActivityHelper.copyToClipboard(context!!, item.extra)
            }
            "download" -> {
                val serialTitle = host?.getName()
                // Any URL containing "mp4" is saved as .mp4 and every other URL as .m3u8. For
                // example, the saved name could be "Name (Season 1, Episode 2).mp4".
                val ext = (if (item.extra.contains("mp4")) ".mp4" else ".m3u8")
                val title = serialTitle + " (" + selectedTitle + ")" + ext
                ActivityHelper.handleDownload(context!!, item.extra, title)
            }
            "unset" -> {
                markViewed(false)
            }
            "play" -> {

                // mark as viewed
                rootNodes.forEach {
                    it.childList.forEach {
                        if (it == selectedNode) {
                            (it.content as SerialFileGroup).isViewed = true
                        } else {
                            it.childList.forEach {
                                if (it == selectedNode) {
                                    (it.content as SerialFileGroup).isViewed = true
                                }
                            }
                        }
                    }
                }
                (recycler.adapter as TreeViewAdapter).notifyTreeChanged()

                val serialTitle = host?.getName()
                val filename = StringBuilder()
                filename.append(serialTitle)
                // The " (…)" suffix is left out when no episode title was stored.
                if (!ContentUtils.isBlank(selectedTitle)) {
                    filename.append(" (")
                    filename.append(selectedTitle)
                    filename.append(")")
                }

                val token = sha1(serialTitle + host?.getUrl()
                        ?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")
                        + selectedTitle)

                ActivityHelper.playVideo(context!!, item.extra, filename.toString(), token, recycler)
            }
        }
    }

    /**
     * Uses the same two-level search as "play" to flip the flag in memory. It then refreshes the
     * tree before storing or removing the token.
     */
    private fun markViewed(mark: Boolean) {
        val serialTitle = host?.getName()
        val token = sha1(serialTitle + host?.
                getUrl()
                ?.replace("http[s]?:\\/\\/(.*?)\\/".toRegex(), "")
                + selectedTitle)

        rootNodes.forEach {
            it.childList.forEach {
                if (it == selectedNode) {
                    (it.content as SerialFileGroup).isViewed = mark
                } else {
                    it.childList.forEach {
                        if (it == selectedNode) {
                            (it.content as SerialFileGroup).isViewed = mark
                        }
                    }
                }
            }
        }
        (recycler.adapter as TreeViewAdapter).notifyTreeChanged()
        // The key matches the one isViewed looks up, so marking adds the stored token and
        // unmarking removes it.
        if (mark) {
            AppSettings.sendToken(token)
        } else {
            AppSettings.removeTokenAsync(token)
        }
    }

    /**
     * Both arguments are ignored, and the refresh spinner and the layout's progress view are
     * always shown.
     */
    override fun showProgress(msgRes: Int, show: Boolean) {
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

    override fun showMessageDialog(title: Int, message: Int) {
        hideProgress()
        super.showMessageDialog(title, message)
    }

    /**
     * host stays null when the activity is not a SerialHost. Then serial, the title and the URL
     * are null, and the null title is concatenated as text in tokens and names.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SerialModule.SerialHost) {
            host = context
        }
    }

    /**
     * Cleared so that callbacks after detaching do not reach the old activity.
     */
    override fun onDetach() {
        host = null
        super.onDetach()
    }

    /**
     * Pull-to-refresh only stops the spinner; it does not reload the seasons.
     */
    override fun onRefresh() {
        hideProgress()
    }

    /**
     * The state layout's reload click goes through onRefresh, so it also only hides progress.
     */
    override fun onClick(view: View?) {
        onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same "content" key that onFragmentCreated reads back.
        outState.putParcelableArrayList("content", seasons)
    }

    companion object {
        val tag: String = SerialFilesFragment::class.java.simpleName

        /**
         * The URL and provider type are stored under ArgKeys.URL and ArgKeys.POSITION. These
         * arguments are what the presenter receives in loadSeasons and restoreSeasons.
         */
        fun newInstance(serialUrl: String, providerType: Int) =
                SerialFilesFragment().apply {
                    arguments = BundleBuilder.create()
                            .put(ArgKeys.URL, serialUrl)
                            .put(ArgKeys.POSITION, providerType)
                            .build()
                }
    }
}
