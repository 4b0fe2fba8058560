/*
 * Shows a film's files as an expandable tree and lets the user act on one file through a context
 * menu. The presenter loads the files from the fragment arguments, and the result arrives in
 * openVideoFile or openMultiVideoFile. Each of these sets up the list widgets and builds TreeNode
 * groups with FilmFileChild leaves, whose viewed flag comes from the history database through a
 * SHA-1 token. Tapping a leaf stores the node and its title, and onMenuItemSelected then copies,
 * downloads or plays the file, or marks it viewed, using the same token rule. The host activity,
 * when it implements FilmContract.FilmListener, supplies the loaded film whose URL and title feed
 * the tokens and the file names.
 */
package tech.fenmerix.jamp.ui.modules.film.files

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
import tech.fenmerix.jamp.data.dao.model.MultiVideoFile
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.adapters.viewholder.FilmFileChildBinder
import tech.fenmerix.jamp.ui.adapters.viewholder.FilmFileGroupBinder
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmContract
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

class FilmFilesFragment : BaseFragment<FilmFilesContract.FilmFilesView, FilmFilesPresenter>(), FilmFilesContract.FilmFilesView {

    @BindView(R.id.refresh) lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.recycler) lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.fastScroller) lateinit var fastScroller: RecyclerViewFastScroller
    @BindView(R.id.stateLayout) lateinit var stateLayout: StateLayout

    /**
     * Each tree builder clears and refills this same list and hands it to a new TreeViewAdapter,
     * so it holds only the top-level groups; deeper rows hang off their parent nodes.
     */
    private val nodes = mutableListOf<TreeNode<*>>()
    /**
     * Set by a leaf tap in either tree and read by the "play", "set" and "unset" menu actions to
     * update that row.
     */
    private var selectedNode: TreeNode<*>? = null
    private var selectedTitle: String = ""
    /**
     * The only loaded content written to saved state, so it alone can be restored when the
     * fragment is recreated.
     */
    private var videoFile: VideoFile? = null
    private var multiVideoFile: MultiVideoFile? = null
    private var listener: FilmContract.FilmListener? = null

    companion object {
        /**
         * The URL goes under ITEM and the provider type under EXTRA. These are the arguments passed to
         * presenter.loadFiles.
         */
        fun newInstance(filmUrl: String, providerType: Int): FilmFilesFragment {
            return FilmFilesFragment().apply {
                arguments = BundleBuilder.create()
                        .put(ArgKeys.ITEM, filmUrl)
                        .put(ArgKeys.EXTRA, providerType)
                        .build()
            }
        }

        @JvmStatic
        val TAG: String = FilmFilesFragment::class.java.simpleName
    }

    override fun getLayoutRes(): Int = R.layout.simple_refresh_list

    override fun providePresenter(): FilmFilesPresenter = FilmFilesPresenter()

    fun setSelectedTitle(title: String) {
        selectedTitle = title
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // On first creation the presenter loads from the arguments set by newInstance. On
        // recreation a saved VideoFile is shown directly without a new load, and when none was
        // saved the files are loaded again.
        if (savedInstanceState == null) {
            presenter.loadFiles(arguments)
        } else {
            videoFile = savedInstanceState.getParcelable("content")
            if (videoFile != null) {
                openVideoFile(videoFile!!)
            } else {
                presenter.loadFiles(arguments)
            }
        }
    }

    override fun openMultiVideoFile(multiContent: MultiVideoFile) {
        hideProgress()
        multiVideoFile = multiContent

        // Registers this fragment as both the reload and the refresh listener before the tree is
        // built; openVideoFile repeats the same setup.
        stateLayout.setEmptyText(R.string.no_files)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        recycler.addDividerDecoration()

        fastScroller.attachRecyclerView(recycler)

        buildMultiFileTree(multiContent)
    }

    override fun openVideoFile(content: VideoFile) {
        hideProgress()
        videoFile = content

        stateLayout.setEmptyText(R.string.no_files)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        recycler.addDividerDecoration()

        fastScroller.attachRecyclerView(recycler)

        buildFileTree(content)
    }

    /**
     * Runs a synchronous history lookup for the token, and a row counts as viewed when at least
     * one match comes back; the builders call it once per file.
     */
    fun isViewed(token: String) = !DatabaseHolder.getDatabase().historyDao().findTokens(token).isEmpty()

    private fun buildFileTree(file: VideoFile) {
        nodes.clear()

        // film url without scheme and host, part of the viewed-token
        val path = listener?.loadedFilm?.url?.replace(Regex("http[s]?:\\/\\/(.*?)\\/"), "")

        // Each section becomes one top-level group holding its files as leaves, and only the first
        // section, index 0, starts expanded.
        file.list.forEachIndexed { i, section ->
            val group = FilmFileGroup(section.title)
            val node = TreeNode<TreeItem>(group)
            nodes += node

            section.files.forEach { file ->
                val token = (file.title + path).sha1()
                val child = FilmFileChild(file.title, file.url, isViewed(token))
                node.addChild(TreeNode<TreeItem>(child))
            }

            if (i == 0) {
                node.expand()
            }
        }

        val adapter = TreeViewAdapter(nodes, listOf(FilmFileGroupBinder(), FilmFileChildBinder()))
        adapter.setOnNodeClickListener(object : TreeViewAdapter.OnNodeClickListener {
            override fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
                // A group row only animates its arrow here. A leaf holding a FilmFileChild stores
                // its node and title for onMenuItemSelected and opens a context menu built from
                // the file URL.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpanded(), holder)
                } else {
                    if (node.content is FilmFileChild) {
                        selectedNode = node
                        val child = (node.content as FilmFileChild)
                        setSelectedTitle(child.title)
                        val menu = ContextMenuDialogView()
                        menu.setMenus("main", ContextMenuFactory.buildFileMenus(context!!, child.url))
                        menu.show(childFragmentManager, "ContextMenuDialogView")
                    }
                }
                return false
            }

            override fun onToggle(expand: Boolean, holder: RecyclerView.ViewHolder) {
                // The holder is cast to the group binder's holder type, so this relies on group
                // rows being bound by FilmFileGroupBinder. The rotation is relative, +90 when
                // expanding and -90 when collapsing, so the arrow stays in step only while every
                // toggle passes through here.
                val arrowView = (holder as FilmFileGroupBinder.FilmFileGroupHolder).arrowView
                arrowView.animate().rotationBy(if (expand) 90f else -90f).start()
            }
        })
        recycler.adapter = adapter
    }

    /**
     * Each section is a pair of a name and a list of file lists, and whether the name is blank
     * decides how deep the tree becomes.
     */
    private fun buildMultiFileTree(file: MultiVideoFile) {
        nodes.clear()

        // film url without scheme and host, part of the viewed-token
        val path = listener?.loadedFilm?.url?.replace(Regex("http[s]?:\\/\\/(.*?)\\/"), "")

        file.list.forEachIndexed { i, section ->
            if (section.first.isNotBlank()) {
                val group = FilmFileGroup(section.first.capitalize())
                val parentNode = TreeNode<TreeItem>(group)
                nodes += parentNode

                section.second.forEachIndexed { j, file ->
                    val inGroup = FilmFileGroup(file.title)
                    parentNode.addChild(TreeNode<TreeItem>(inGroup))

                    file.files.forEach {
                        val token = (it.title + path).sha1()
                        val child = FilmFileChild(it.title, it.url, isViewed(token))
                        // childList[j] is the subgroup added just above, because the subgroups are
                        // appended in the same order in which j runs.
                        parentNode.childList[j].addChild(TreeNode<TreeItem>(child))
                    }
                }

                // When there is a single section, every level under it opens; when there are
                // several, only the first section opens, and only one level deep.
                if (file.list.size == 1) {
                    parentNode.expandAll()
                } else if (i == 0) {
                    parentNode.expand()
                }
            } else {
                // A blank-named section adds its lists directly as top-level groups, each fully
                // expanded, so there is no section level.
                section.second.forEachIndexed { j, file ->
                    val group = FilmFileGroup(file.title)
                    val node = TreeNode<TreeItem>(group)
                    nodes += node

                    file.files.forEach {
                        val token = (it.title + path).sha1()
                        val child = FilmFileChild(it.title, it.url, isViewed(token))
                        node.addChild(TreeNode<TreeItem>(child))
                    }

                    node.expandAll()
                }
            }
        }

        val adapter = TreeViewAdapter(nodes, listOf(FilmFileGroupBinder(), FilmFileChildBinder()))
        adapter.setOnNodeClickListener(object : TreeViewAdapter.OnNodeClickListener {
            override fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
                if (!node.isLeaf()) {
                    onToggle(!node.isExpanded(), holder)
                } else {
                    if (node.content is FilmFileChild) {
                        selectedNode = node
                        val child = (node.content as FilmFileChild)
                        setSelectedTitle(child.title)
                        val menu = ContextMenuDialogView()
                        menu.setMenus("main", ContextMenuFactory.buildFileMenus(context!!, child.url))
                        menu.show(childFragmentManager, "ContextMenuDialogView")
                    }
                }
                return false
            }

            override fun onToggle(expand: Boolean, holder: RecyclerView.ViewHolder) {
                val arrowView = (holder as FilmFileGroupBinder.FilmFileGroupHolder).arrowView
                arrowView.animate().rotationBy(if (expand) 90f else -90f).start()
            }
        })
        recycler.adapter = adapter
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        val path = listener?.loadedFilm?.url?.replace(Regex("http[s]?:\\/\\/(.*?)\\/"), "")
        // The token must be built exactly as in the tree builders, the file title plus the film
        // URL without scheme and host, and then hashed with SHA-1. selectedTitle holds the title of the
        // last tapped file, so this only matches the tapped row after a click has set it.
        val token = (selectedTitle + path).sha1()
        when (item.id) {
            "copy"    -> ActivityHelper.copyToClipboard(context!!, item.extra)
            "download" -> ActivityHelper.handleDownload(context!!, item.extra, listener?.loadedFilm?.title + if (item.extra.contains("mp4")) ".mp4" else ".m3u8")
            "play"     -> {
                // The tapped row (at any depth of either tree) is marked and refreshed before the
                // player opens.
                (selectedNode?.content as FilmFileChild).isViewed = true
                (recycler.adapter as TreeViewAdapter).notifyTreeChanged()
                // Unlike download, play uses orEmpty, so a missing film title is passed as an
                // empty string.
                ActivityHelper.playVideo(context!!, item.extra, listener?.loadedFilm?.title.orEmpty(), token, recycler)
            }
            "set"      -> updateViewed(true, token)
            "unset"    -> updateViewed(false, token)
        }
    }

    private fun updateViewed(viewed: Boolean, token: String) {
        // The tapped row, at any depth of either tree, is marked once.
        (selectedNode?.content as FilmFileChild).isViewed = viewed
        (recycler.adapter as TreeViewAdapter).notifyTreeChanged()
        // Runs after the row has been redrawn, so the list shows the new state before the token is
        // sent or removed.
        if (viewed) {
            AppSettings.sendToken(token)
        } else {
            AppSettings.removeTokenAsync(token)
        }
    }

    override fun showProgress(message: Int, show: Boolean) {
        // Turns on both the swipe spinner and the state layout's progress, whatever message and
        // show hold.
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showMessage(message: String) {
        // Progress is cleared first, so a message never appears over a running spinner.
        hideProgress()
        super.showMessage(message)
    }

    override fun showMessageDialog(title: Int, message: Int) {
        hideProgress()
        super.showMessageDialog(title, message)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements FilmContract.FilmListener is kept. With any other host,
        // listener stays null, so tokens get a null path and download names lack the film title.
        if (context is FilmContract.FilmListener) {
            listener = context
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so the fragment holds no reference to the activity once
        // it is detached.
        listener = null
        super.onDetach()
    }

    override fun onRefresh() {
        // A swipe only stops the spinners; nothing is reloaded.
        hideProgress()
    }

    override fun onClick(v: View) {
        // The click handler forwards to onRefresh, so it too only hides progress.
        onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the single-file result is saved. A null videoFile is stored as null, and
        // onFragmentCreated takes that as a reason to load the files again.
        outState.putParcelable("content", videoFile)
    }
}
