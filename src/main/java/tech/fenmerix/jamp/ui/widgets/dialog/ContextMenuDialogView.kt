/*
 * Shows a bottom sheet list of context menu items taken from the fragment arguments, which
 * setMenus or setMenusWithItem must fill before the view is created. onViewCreated reads those
 * arguments, shows the first menu's title and items, and makes this dialog the adapter's click
 * listener. A click either replaces the list with the clicked item's submenu through refreshItems,
 * or dismisses the sheet and reports the item to a callback. That report also carries the stored
 * list item and index, and the callback is found in onAttach and cleared in onDetach.
 */
package tech.fenmerix.jamp.ui.widgets.dialog

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import butterknife.BindView
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.ContextMenus.MenuItem
import tech.fenmerix.jamp.ui.adapters.ContextMenusAdapter
import tech.fenmerix.jamp.ui.base.BaseBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ArgKeys

class ContextMenuDialogView : BaseBottomSheetDialog(), BaseViewHolder.ItemClickListener<MenuItem> {

    /**
     * Id of the menu level now on screen; a click on an item with this same id is reported instead
     * of opening its submenu again.
     */
    private lateinit var id: String
    private lateinit var listItem: Any
    private var itemIndex: Int = 0

    private var menus: ArrayList<ContextMenus> = arrayListOf()
    private var menuItems: ArrayList<MenuItem> = arrayListOf()

    @BindView(R.id.title)
    lateinit var title: FontTextView

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    interface ListDialogViewActionCallback {

        fun onMenuItemSelected(item: MenuItem, listItem: Any, itemIndex: Int)
    }

    private var callback: ListDialogViewActionCallback? = null

    override fun onItemLongClick(
        position: Int,
        view: View,
        item: MenuItem
    ) {
    }

    override fun onItemClick(
        position: Int,
        view: View,
        item: MenuItem
    ) {
        // With no attached callback a click does nothing, not even submenu navigation.
        if (callback != null) {
            val list = arrayListOf<ContextMenus>()
            menus.forEach {
                // Submenus are the menus whose parent equals the clicked item's id; with menus
                // whose parents are "share" and "edit", clicking the item with id "share" collects
                // only the first.
                if (it.parent == item.id)
                    list.add(it)
            }

            // A submenu of the selected item replaces the current list
            if (list.isNotEmpty()) {
                if (id != item.id) {
                    id = item.id
                    refreshItems(list)
                    return
                }
            }

            dismiss()
            // The dialog is dismissed first, so picking a logged-only item with no logged user
            // still closes the sheet, showing an error toast instead of calling back.
            if (AppSettings.getLoggedUser() == null && item.logged) {
                Toasty.error(App.getInstance(), getString(R.string.unauthorized_user), Toast.LENGTH_SHORT).show()
                return
            }

            callback!!.onMenuItemSelected(item, listItem, itemIndex)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        id = arguments!!.getString(ArgKeys.EXTRA)
        // setMenus stores no LIST_ITEM, so a plain Any() stands in for it and itemIndex reads
        // as 0.
        listItem = arguments!!.getParcelable<Parcelable>(ArgKeys.LIST_ITEM) ?: Any()
        itemIndex = arguments!!.getInt(ArgKeys.POSITION)
        menus = arguments!!.getParcelableArrayList<ContextMenus>(ArgKeys.ITEM)
        // menus must hold at least one entry, since menus[0] supplies the first level shown.
        menuItems = menus[0].items

        title.text = menus[0].title

        // An empty title hides the header view entirely.
        if (title.text.isEmpty()) {
            title.visibility = View.GONE
        }

        val adapter = ContextMenusAdapter(menuItems)
        adapter.setItemClickListener(this)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addDividerDecoration()
        recycler.adapter = adapter
        fastScroller.attachRecyclerView(recycler)
    }

    /**
     * Shows only the first matching submenu: it clears and refills menuItems, the list given to
     * the adapter, then asks the adapter to redraw.
     */
    private fun refreshItems(list: List<ContextMenus>) {
        title.text = list[0].title
        menuItems.clear()
        menuItems.addAll(list[0].items)
        recycler.adapter!!.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the callback takes precedence over the host context.
        if (this.parentFragment != null && parentFragment is ListDialogViewActionCallback) {
            callback = parentFragment as ListDialogViewActionCallback
        } else if (context is ListDialogViewActionCallback) {
            callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    fun setMenusWithItem(
        id: String,
        menus: ArrayList<ContextMenus>?,
        item: Parcelable,
        itemIndex: Int
    ) {
        // Stores everything onViewCreated reads; a null menus list throws here.
        arguments = BundleBuilder.create()
            .put(ArgKeys.EXTRA, id)
            .put(ArgKeys.LIST_ITEM, item)
            .put(ArgKeys.POSITION, itemIndex)
            .put(ArgKeys.ITEM, menus!!)
            .build()
    }

    fun setMenus(id: String, menus: ArrayList<ContextMenus>?) {
        arguments = BundleBuilder.create().put(ArgKeys.EXTRA, id)
            .put(ArgKeys.ITEM, menus!!)
            .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.simple_list_dialog
    }
}
