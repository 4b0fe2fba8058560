/*
 * Declares the caption and title views of a VideoFile row. Its constructor is protected and passes
 * null to BaseViewHolder, and the companion's shared Factory declares no members.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class FilmFilesViewHolder protected constructor() : BaseViewHolder<VideoFile>(null) {
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.title)
    lateinit var title: FontTextView

    class Factory

    companion object {
        val factory = Factory()
    }
}
