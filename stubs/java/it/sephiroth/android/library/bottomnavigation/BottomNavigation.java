// Stand-in for BottomNavigation (it.sephiroth.android.library.bottomnavigation), which is not
// served: a bar of the items of the menu resource given by the XML attribute app:bn_menu, each a
// clickable TextView with the item's title. A tap on another item selects it and calls
// onMenuItemSelect; a tap on the selected item calls onMenuItemReselect.
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectionListener {

        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final MenuBuilder menu;
    private int selectedIndex;
    private OnMenuItemSelectionListener listener;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(attrs.getAttributeResourceValue(RES_AUTO, "bn_menu", 0), menu);
        for (int i = 0; i < menu.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(menu.getItem(i).getTitle());
            item.setGravity(Gravity.CENTER);
            // The selected item reads white, the others dark on the bar
            item.setTextColor(new android.content.res.ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0xFF0D3C61}));
            item.setClickable(true);
            item.setOnClickListener(v -> onItemClick(position));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectedIndex(0, false);
    }

    private void onItemClick(int position) {
        MenuItem item = menu.getItem(position);
        if (position == selectedIndex) {
            if (listener != null) {
                listener.onMenuItemReselect(item.getItemId(), position, true);
            }
            return;
        }
        setSelectedIndex(position, true);
        if (listener != null) {
            listener.onMenuItemSelect(item.getItemId(), position, true);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks the item at index as selected; tells no listener. This bar does not animate. */
    public void setSelectedIndex(int index, boolean animate) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setDefaultTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }
}
