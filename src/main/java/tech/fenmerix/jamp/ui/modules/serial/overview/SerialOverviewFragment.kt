/*
 * Shows the details of one serial. The presenter loads it from the url and provider type in the
 * arguments and calls back showSerial, which fills the views, reports the serial to the host
 * activity, records it through AppSettings and starts the file load in the files fragment. The
 * loaded serial is saved to the state bundle, so a recreated fragment redraws from it without
 * loading again. Tapping the cover opens a SliderView with the poster.
 */
package tech.fenmerix.jamp.ui.modules.serial.overview

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import butterknife.BindView
import ru.mitadex.android.data.dao.model.SliderModel
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.ui.adapters.ActorsAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.serial.SerialModule
import tech.fenmerix.jamp.ui.modules.serial.files.SerialFilesFragment
import tech.fenmerix.jamp.ui.widgets.CoverLayout
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.SliderView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ContentUtils

class SerialOverviewFragment : BaseFragment<SerialOverviewContract.SerialOverviewView, SerialOverviewPresenter>(), SerialOverviewContract.SerialOverviewView {

    /**
     * Null until showSerial runs or the state bundle restores it, which is why onClick reads it
     * only with safe calls.
     */
    private var serial: Serial? = null

    /**
     * Set only when the attached context implements SerialHost; while it is null, the host steps
     * in showSerial are skipped and the saved provider type is 0.
     */
    private var host: SerialModule.SerialHost? = null

    /**
     * Created on first use and then kept, so each showSerial call adds its actors to the same
     * adapter.
     */
    private val adapter by lazy { ActorsAdapter(arrayListOf()) }

    @BindView(R.id.coverLayout)
    lateinit var coverLayout: CoverLayout
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.titleOrig)
    lateinit var titleOrig: FontTextView
    @BindView(R.id.description)
    lateinit var description: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView
    @BindView(R.id.imdb)
    lateinit var imdb: FontTextView
    @BindView(R.id.kp)
    lateinit var kp: FontTextView
    @BindView(R.id.recyclerAuthors)
    lateinit var authorsList: DynamicRecyclerView
    @BindView(R.id.progress)
    lateinit var progress: View

    companion object {

        val TAG = SerialOverviewFragment::class.java.simpleName

        /**
         * Url and provider type go into the arguments, so they survive fragment recreation.
         */
        fun newInstance(serialUrl: String, providerType: Int): SerialOverviewFragment {
            val fragment = SerialOverviewFragment()
            fragment.arguments = BundleBuilder.create()
                    .put(ArgKeys.URL, serialUrl)
                    .put(ArgKeys.PROVIDER_TYPE, providerType)
                    .build()
            return fragment
        }
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // A first start has no bundle, so the serial is loaded from the url and provider type in
        // the arguments.
        if (savedInstanceState == null) {
            presenter.onFragmentCreated(arguments)
        } else {
            serial = savedInstanceState.getParcelable<Serial>("serial")
            // If the bundle held no serial, loading falls back to the arguments, just as on a
            // first start.
            serial?.let { showSerial(it) } ?: presenter.onFragmentCreated(arguments)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SerialModule.SerialHost) host = context
    }

    override fun onDetach() {
        // Cleared before detach completes so the fragment keeps no reference to the activity it
        // has left.
        host = null
        super.onDetach()
    }

    override fun showSerial(serial: Serial) {
        hideProgress()
        this.serial = serial
        host?.setCurrentSerial(serial)
        var poster = serial.poster ?: ""
        if (!poster.contains("http")) {
            // relative poster path: prefix it with the scheme and host of the serial page
            val domain = "(((http|https):\\/\\/).*?)\\/".toRegex().find(serial.url.toString())?.value
            poster = domain + serial.poster
        }
        coverLayout.setUrl(poster)
        coverLayout.setOnClickListener(this)
        title.text = serial.title
        // A blank optional field hides its view instead of showing empty text; both ratings below
        // follow the same rule.
        if (!ContentUtils.isBlank(serial.titleOrig)) titleOrig.text = serial.titleOrig
        else titleOrig.visibility = View.GONE
        description.text = serial.description
        info.text = Html.fromHtml(serial.info)
        if (!ContentUtils.isBlank(serial.rateImdb)) imdb.text = serial.rateImdb
        else imdb.visibility = View.GONE
        if (!ContentUtils.isBlank(serial.rateKP)) kp.text = serial.rateKP
        else kp.visibility = View.GONE
        // The actor list is wired up and shown only when there are actors; otherwise it keeps the
        // visibility set in the layout.
        if (serial.actors.isNotEmpty()) {
            authorsList.setNestedScrollingEnabled(false)
            authorsList.setAdapter(adapter)
            adapter.addItems(serial.actors)
            authorsList.setVisibility(View.VISIBLE)
        }
        // The SHA-1 of the title and url, joined with no separator, is the token that identifies
        // this serial in the saved entry.
        val id = "${serial.title}${serial.url}".sha1()
        // A missing poster, url or description is saved as an empty text.
        AppSettings.saveMove(Move(id = null, token = id, title = title.text.toString(), poster = serial.poster ?: "",
                url = serial.url ?: "", caption = serial.description ?: "",
                providerType = host?.getProvider() ?: 0, videoType = ContentUtils.MediaType.SERIAL.ordinal))

        (host?.getFragment(SerialFilesFragment.tag) as? SerialFilesFragment)?.presenter?.loadFiles(serial)
    }

    override fun getLayoutRes(): Int {
        return R.layout.serial_overview_layout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onFragmentCreated restore the serial after recreation without a new load.
        outState.putParcelable("serial", serial)
    }

    /**
     * Both arguments are ignored; only the inline progress view is shown.
     */
    override fun showProgress(resId: Int, cancelable: Boolean) {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun providePresenter(): SerialOverviewPresenter {
        return SerialOverviewPresenter()
    }

    override fun showMessage(msgRes: String) {
        // Hides the inline progress first so it does not stay on screen behind the message;
        // showMessageDialog does the same.
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleResId: Int, msgResId: Int) {
        hideProgress()
        super.showMessageDialog(titleResId, msgResId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.coverLayout -> {
                // With both titles the caption is "title / titleOrig", with only the original
                // title it is that title, and otherwise it is the plain title, which becomes an
                // empty text below if it is null.
                val title = if (!ContentUtils.isBlank(serial?.titleOrig)) {
                    if (!ContentUtils.isBlank(serial?.title)) "${serial?.title} / ${serial?.titleOrig}"
                    else serial?.titleOrig
                } else serial?.title
                val list = arrayListOf<SliderModel>()
                var poster = serial?.poster ?: ""
                if (!poster.contains("http")) {
                    val domain = "(((http|https):\\/\\/).*?)\\/".toRegex().find(serial?.url.toString())?.value
                    poster = domain + serial?.poster
                }
                list.add(SliderModel(poster, title ?: ""))
                // A single slide, opened at index 0.
                SliderView(requireContext()).show(list, 0)
            }
        }
    }

}
