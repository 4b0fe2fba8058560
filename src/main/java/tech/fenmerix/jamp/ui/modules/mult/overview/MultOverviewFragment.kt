/*
 * Shows the details of one cartoon and keeps that cartoon in saved state so it survives
 * recreation. On first creation the presenter is asked to load the cartoon from the fragment
 * arguments, and showMult then fills the views. showMult also records the cartoon through
 * AppSettings.saveMove and passes it to the files fragment that the host finds by tag. The host is
 * set only while the fragment is attached to a MultContract.MultHost; when it is absent, the
 * provider defaults to 0 and the files fragment is not updated. Tapping the cover opens a
 * one-slide SliderView with the poster.
 */
package tech.fenmerix.jamp.ui.modules.mult.overview

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View

import butterknife.BindView

import ru.mitadex.android.data.dao.model.SliderModel

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ContentUtils
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.mult.MultContract
import tech.fenmerix.jamp.ui.modules.mult.files.MultFilesFragment
import tech.fenmerix.jamp.ui.widgets.CoverLayout
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.SliderView

class MultOverviewFragment : BaseFragment<MultOverviewContract.MultOverviewView, MultOverviewPresenter>(), MultOverviewContract.MultOverviewView {

    @BindView(R.id.coverLayout)
    lateinit var coverLayout: CoverLayout

    @BindView(R.id.title)
    lateinit var title: FontTextView

    @BindView(R.id.description)
    lateinit var description: FontTextView

    @BindView(R.id.info)
    lateinit var info: FontTextView

    @BindView(R.id.imdb)
    lateinit var imdb: FontTextView

    @BindView(R.id.kp)
    lateinit var kp: FontTextView

    @BindView(R.id.progress)
    lateinit var progress: View

    @BindView(R.id.titleOrig)
    lateinit var titleOrig: FontTextView

    /**
     * Stays null when the attached context does not implement MultHost, so every use goes through
     * a safe call.
     */
    private var host: MultContract.MultHost? = null

    /**
     * The last cartoon shown; it is saved under "mult" and read back in onFragmentCreated.
     */
    private var mult: Mult? = null

    companion object {

        val TAG: String = MultOverviewFragment::class.java.simpleName

        /**
         * multUrl and providerType go into the arguments, which are passed to the presenter's
         * loadMult.
         */
        fun newInstance(multUrl: String, providerType: Int) = MultOverviewFragment().apply {
            // providerType is stored under the ArgKeys.POSITION key.
            arguments = BundleBuilder.create()
                    .put(ArgKeys.URL, multUrl)
                    .put(ArgKeys.POSITION, providerType)
                    .build()
        }
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // A null bundle means a first creation, so nothing has been restored yet.
        if (savedInstanceState == null) {
            presenter.loadMult(arguments)
        } else {
            //restored after rotation or process death => show the saved mult,
            // or load it again if none was saved
            mult = savedInstanceState.getParcelable<Mult>("mult")
            mult?.let {
                showMult(it)
            } ?: presenter.loadMult(arguments)
        }
    }

    override fun providePresenter(): MultOverviewPresenter = MultOverviewPresenter()

    override fun getLayoutRes(): Int = R.layout.mult_overview_layout

    /**
     * Progress is hidden first, so the spinner goes away on both the restore path and the load
     * path.
     */
    override fun showMult(mult: Mult) {
        hideProgress()
        this.mult = mult
        //poster
        var poster = mult.poster ?: ""
        if (!poster.contains("http")) {
            val regex = Regex("(((http|https):\\/\\/).*?)\\/")
            val matchResult = regex.find(mult.url.toString())
            poster = matchResult?.value + mult.poster
        }
        with(coverLayout) {
            setUrl(poster)
            // Routes taps on the cover to the coverLayout branch of onClick.
            setOnClickListener(this@MultOverviewFragment)
        }
        title.text = mult.title
        if (!ContentUtils.isBlank(mult.titleOrig)) {
            titleOrig.text = mult.titleOrig
        } else {
            titleOrig.visibility = View.GONE
        }
        description.text = mult.description
        info.text = Html.fromHtml(mult.info)
        // The IMDb and KP rating views are each hidden when their value is blank.
        mult.rateImdb.let {
            if (!ContentUtils.isBlank(it)) {
                imdb.text = it
            } else {
                imdb.visibility = View.GONE
            }
        }
        mult.rateKP.let {
            if (!ContentUtils.isBlank(it)) {
                kp.text = it
            } else {
                kp.visibility = View.GONE
            }
        }
        // The id comes from the title followed by the url, so the same pair always gives the same
        // input.
        val id: String = (mult.title + mult.url).sha1()
        // The title is read back from the TextView. Null fields become empty strings, and the
        // media type is stored as the ordinal of CARTOON.
        AppSettings.saveMove(Move(null, id, title.text.toString(), mult.poster ?: "", mult.url ?: "",
                mult.description ?: "", host?.getProvider() ?: 0, ContentUtils.MediaType.CARTOON.ordinal))
        // Nothing happens if there is no host or no MultFilesFragment is registered under that
        // tag.
        val filesFragment = host?.findFragment(MultFilesFragment.TAG) as? MultFilesFragment
        filesFragment?.presenter?.setMult(mult)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mult is still null if loading had not finished; restoring then falls back to
        // presenter.loadMult.
        outState.putParcelable("mult", mult)
    }

    /**
     * resId and cancelable are ignored; only the inline progress view is shown.
     */
    override fun showProgress(resId: Int, cancelable: Boolean) {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showMessage(msgRes: String) {
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, msgRes: Int) {
        hideProgress()
        super.showMessageDialog(titleRes, msgRes)
    }

    /**
     * Only the cover is handled; other views are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.coverLayout -> {
                // With title "A" and titleOrig "B" this gives "A / B". With only titleOrig it
                // gives "B". Otherwise it gives the title, which becomes "" if it is null.
                val title = if (!ContentUtils.isBlank(mult?.titleOrig)) {
                    if (!ContentUtils.isBlank(mult?.title)) {
                        "${mult?.title} / ${mult?.titleOrig}"
                    } else {
                        mult?.titleOrig
                    }
                } else {
                    mult?.title
                }
                val slides = ArrayList<SliderModel>()
                //poster
                var poster: String = mult?.poster ?: ""
                // Resolves the poster the same way as showMult.
                if (!poster.contains("http")) {
                    val regex = Regex("(((http|https):\\/\\/).*?)\\/")
                    val matchResult = regex.find(mult?.url.toString())
                    poster = matchResult?.value + mult?.poster
                }
                slides.add(SliderModel(poster, title ?: ""))
                SliderView(requireContext()).show(slides, 0)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is set only when the context implements MultHost.
        if (context is MultContract.MultHost) {
            host = context
        }
    }

    override fun onDetach() {
        // The reference to the host is cleared so the detached fragment no longer holds the
        // activity.
        host = null
        super.onDetach()
    }
}
