/*
 * Binds the player screen's video widget, two image buttons and the layout that wraps the video to
 * its fields. No listeners are attached. unbind nulls these four fields and then calls the base
 * unbind, and it can run once.
 */
package tech.fenmerix.jamp.ui.modules.player;

import android.view.View;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;

public final class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    // The id uses an underscore, unlike the other ids here; the lookup throws if the layout lacks
    // it.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.fullscreenButton = Utils.findRequiredViewAsType(source, R.id.fullscreenButton, "field 'fullscreenButton'", ForegroundImageView.class);
    target.seekView = Utils.findRequiredViewAsType(source, R.id.seekView, "field 'seekView'", ForegroundImageView.class);
    target.videoBlock = Utils.findRequiredViewAsType(source, R.id.videoBlock, "field 'videoBlock'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second call throws here, because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.fullscreenButton = null;
    target.seekView = null;
    target.videoBlock = null;

    // The base fields are released after this class's own fields.
    super.unbind();
  }
}
