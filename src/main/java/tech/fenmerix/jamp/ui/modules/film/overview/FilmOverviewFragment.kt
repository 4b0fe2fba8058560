/*
 * Shows one film's details. On a fresh start the fragment passes its arguments to the presenter,
 * and after re-creation it restores the saved film. When a film arrives, showFilm fills the views,
 * hands the film to the hosting activity, saves it with AppSettings and passes it on to the files
 * fragment's presenter. The host is held only between onAttach and onDetach, and only when the
 * activity implements FilmContract.FilmListener, so every host call is null-safe. Tapping the
 * cover opens a one-slide viewer whose poster url is built the same way as in showFilm.
 */
package tech.fenmerix.jamp.ui.modules.film.overview

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import butterknife.BindView
import ru.mitadex.android.data.dao.model.SliderModel
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.ui.adapters.ActorsAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmContract
import tech.fenmerix.jamp.ui.modules.film.files.FilmFilesFragment
import tech.fenmerix.jamp.ui.widgets.CoverLayout
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.SliderView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ContentUtils

class FilmOverviewFragment: BaseFragment<FilmOverviewContract.FilmOverviewView, FilmOverviewPresenter>(), FilmOverviewContract.FilmOverviewView {

    companion object {
        private val tag = FilmOverviewFragment::class.java.simpleName
        fun getTag(): String = tag
        /**
         * The url and provider type go into the arguments, so they survive re-creation.
         */
        fun newInstance(url: String, providerType: Int): FilmOverviewFragment {
            return FilmOverviewFragment().apply {
                arguments = BundleBuilder.create()
                        .put(ArgKeys.URL, url)
                        .put(ArgKeys.POSITION, providerType)
                        .build()
            }
        }
    }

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

    private var film: Film? = null
    private var host: FilmContract.FilmListener? = null

    /**
     * The adapter starts empty and is first created when a film with actors is shown.
     */
    private val adapter: ActorsAdapter by lazy { ActorsAdapter(ArrayList()) }

    override fun providePresenter(): FilmOverviewPresenter {
        return newPresenter()
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {

        // A saved film is shown directly without asking the presenter again. Only when no film was
        // saved does the fragment fall back to the arguments.
        if (savedInstanceState == null) {
            presenter.onFragmentCreated(arguments)
        } else {

            film = savedInstanceState.getParcelable("film")
            film?.let { showFilm(it) } ?: presenter.onFragmentCreated(arguments)
        }
    }

    fun newPresenter(): FilmOverviewPresenter {
        return FilmOverviewPresenter()
    }

    override fun showFilm(model: Film) {

        // The spinner is hidden first, because this call is the point where loaded data arrives.
        hideProgress()

        film = model
        host?.bindFilm(model)

        var poster = model.poster ?: ""

        if (!poster.contains("http") ) {
            // relative poster path: prefix it with the scheme and host of the film url
            poster = Regex("(((http|https):\\/\\/).*?)\\/").find(model.url.toString())?.value + model.poster
        }

        coverLayout.setUrl(poster)
        coverLayout.setOnClickListener(this)

        title.text = model.title
        // Blank optional fields hide their views instead of showing empty text.
        if (!ContentUtils.isBlank(model.titleOrig))
            titleOrig.text = model.titleOrig
        else
            titleOrig.visibility = View.GONE

        description.text = model.description
        // The info field holds HTML markup, so it is rendered through Html.fromHtml rather than
        // shown as raw tags.
        info.text = Html.fromHtml(model.info)

        if (!ContentUtils.isBlank(model.rateImdb))
            imdb.text = model.rateImdb
        else
            imdb.visibility = View.GONE

        if (!ContentUtils.isBlank(model.rateKP))
            kp.text = model.rateKP
        else
            kp.visibility = View.GONE

        // The actor list stays hidden unless there are actors. Nested scrolling is turned off so
        // the list scrolls together with the enclosing layout.
        if (model.actors.isNotEmpty()) {
            authorsList.isNestedScrollingEnabled = false
            authorsList.adapter = adapter
            adapter.addItems(model.actors)
            authorsList.visibility = View.VISIBLE
        }

        // The key is sha1 of title plus url, so the same film at the same url always maps to the
        // same key. A missing poster, url or description is saved as an empty text.
        AppSettings.saveMove(
                Move(
                        null,
                        sha1(model.title + model.url),
                        title.text.toString(),
                        model.poster ?: "",
                        model.url ?: "",
                        model.description ?: "",
                        host?.provider ?: 0,
                        ContentUtils.MediaType.FILM.ordinal
                )
        )

        // With no host or no files fragment under that tag, the film is not passed on. A null
        // presenter just skips passing the film.
        val filesFragment: FilmFilesFragment? = host?.findFragment(FilmFilesFragment.TAG) as? FilmFilesFragment
        val filesPresenter = filesFragment?.presenter
        filesPresenter?.setFilm(model)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This stores the film under the same "film" key that onFragmentCreated reads after
        // re-creation.
        outState.putParcelable("film", film)
    }

    /**
     * Both arguments are ignored, because progress here is an inline view and not a dialog.
     */
    override fun showProgress(resId: Int, cancelable: Boolean) {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * The spinner is hidden before any message, so it does not stay on screen after a failed load.
     */
    override fun showMessage(msgRes: String) {
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        hideProgress()
        super.showMessageDialog(titleRes, messageRes)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.coverLayout -> {

                // The caption joins both titles when both are present, for example "Heat /
                // Chaleur". If the original title is blank, it is just the title. If only the
                // title is blank, it is just the original title.
                val title: String? = if (!ContentUtils.isBlank(film?.titleOrig))
                    if (!ContentUtils.isBlank(film?.title))
                        "${film?.title} / ${film?.titleOrig}"
                    else
                        film?.titleOrig
                else
                    film?.title

                val slides = ArrayList<SliderModel>().apply {

                    // This uses the same absolute-url rule as showFilm, but applied to the stored
                    // film. The film may be null if nothing has been shown yet.
                    var poster = film?.poster ?: ""
                    if (!poster.contains("http")) {
                        poster = Regex("(((http|https):\\/\\/).*?)\\/").find(film?.url.toString())?.value + film?.poster
                    }

                    add(SliderModel(poster, title?:""))
                }

                // The list holds a single slide, so the viewer opens at index 0.
                SliderView(requireContext()).show(slides, 0)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // An activity that does not implement the listener leaves host null, and the film is then
        // neither bound nor forwarded.
        if (context is FilmContract.FilmListener)
            host = context

    }

    override fun onDetach() {
        // Clearing host here keeps the fragment from holding a reference to a detached activity.
        host = null
        super.onDetach()
    }

    override fun getLayoutRes(): Int = R.layout.film_overview_layout
}
