/*
 * Binds the search screen's text field, clear button, tabs and pager, and attaches two handlers:
 * an editor action on the text field calls onEditor, and a debounced tap on the search button
 * calls onSearchClicked. The two views that carry handlers are kept in fields so unbind can detach
 * both listeners. unbind then calls the base unbind, and it can run only once.
 */
package tech.fenmerix.jamp.ui.modules.search;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.FontAutoCompleteEditText;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;
import tech.fenmerix.jamp.ui.widgets.ViewPagerView;

public final class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  /**
   * Kept so unbind can remove the editor listener after searchEditText is nulled.
   */
  private View searchEditTextView;

  /**
   * The only reference to the search button, which has a click handler but no field on the
   * activity.
   */
  private View searchView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchEditText, "field 'searchEditText' and method 'onEditor'");
    target.searchEditText = Utils.castView(view, R.id.searchEditText, "field 'searchEditText'", FontAutoCompleteEditText.class);
    searchEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The boolean from onEditor tells the text view whether the editor action was handled.
        return target.onEditor();
      }
    });
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ForegroundImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPagerView.class);
    // Only the tap handler is bound for this id, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.search, "method 'onSearchClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.clear = null;
    target.tabs = null;
    target.pager = null;

    ((TextView) searchEditTextView).setOnEditorActionListener(null);
    searchEditTextView = null;
    // The editor listener is removed before this one; both stored views are nulled so that they
    // cannot be detached a second time.
    searchView.setOnClickListener(null);
    searchView = null;

    // Called last, after this class's listeners are detached.
    super.unbind();
  }
}
