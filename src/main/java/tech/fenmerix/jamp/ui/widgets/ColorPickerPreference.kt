/*
 * Shows a settings entry with a round swatch of the current theme color, and opens a color picker
 * dialog on tap. The theme_colors name array and the theme_colors_hex color array are read as
 * parallel lists. A chosen position is saved as its name, and the swatch color is found by mapping
 * each name's resolved theme id to its hex color. The view holder saved at bind time is reused to
 * recolor the swatch after a choice.
 */
package tech.fenmerix.jamp.ui.widgets

import android.graphics.PorterDuff
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceViewHolder
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import petrov.kristiyan.colorpicker.ColorPicker
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ThemeUtils

class ColorPickerPreference : Preference, ColorPicker.OnChooseColorListener {

  /**
   * This is set in onBindViewHolder, so a bind must happen before onChooseColor runs.
   */
  lateinit var holder: PreferenceViewHolder

  constructor(context: Context) : super(context) {
    initWidget()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    initWidget()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initWidget()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initWidget()
  }

  private fun getSelectedColor(): Int? {
    val colorsArrayString = context.resources.obtainTypedArray(R.array.theme_colors_hex)
    val colorsArrayStringHeader = context.resources.getStringArray(R.array.theme_colors)
    val colorsList = ArrayList<Int>()
    for (i in 0..colorsArrayString.length() - 1) {
      colorsList.add(
          colorsArrayString.getColor(i, 0))
    }
    colorsArrayString.recycle()
    val colorMap = HashMap<Int, Int>()
    // The hex array needs at least as many entries as the name array, or colorsList[i] fails for
    // the extra names.
    for (i in colorsArrayStringHeader.indices) {
      colorMap.put(AppSettings.resolveColorTheme(context.resources, colorsArrayStringHeader[i]), colorsList[i])
    }
    // The result is null when the stored theme id matches no resolved name. Callers then fall back
    // to -0x1, which as an ARGB int is opaque white.
    return colorMap[AppSettings.getColorTheme(context)]
  }

  // getting the name of the current selected color
  private fun getSelectedColorName(): String {
    val colorsArrayStringNames = context.resources.getStringArray(R.array.theme_colors)
    // The stored theme id is one-based: id 1 gives the first name.
    return colorsArrayStringNames[AppSettings.getColorTheme(context) - 1]
  }

  private fun initWidget() {
    widgetLayoutResource = R.layout.preference_widget_color
  }

  override fun onClick() {
    super.onClick()
    val selectedColor = getSelectedColor() ?: -0x1
    val currentColorString = context.getString(R.string.currentColor)
    val colorPickerTitle = String.format(currentColorString, getSelectedColorName())
    val colorPicker = ColorPicker(context)
    colorPicker.setRoundColorButton(true)
    colorPicker.setColors(R.array.theme_colors_hex)
    // The current color marks the preselected button in the dialog.
    colorPicker.setDefaultColorButton(selectedColor)
    colorPicker.setTitle(colorPickerTitle)
    val titleView = colorPicker.dialogViewLayout.findViewById(R.id.title) as TextView
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    val okButton = colorPicker.positiveButton
    okButton.setTextColor(ThemeUtils.getTextPrimaryColor(context))
    val cancelButton = colorPicker.negativeButton
    cancelButton.setTextColor(ThemeUtils.getTextPrimaryColor(context))
    colorPicker.setOnChooseColorListener(this)
    colorPicker.show()
  }

  override fun onChooseColor(position: Int, color: Int) {
    val button = holder.findViewById(R.id.color) as Button
    val background = button.background
    // SRC_IN tints the circle drawable with the chosen color and keeps its shape.
    background.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    // The dialog's position indexes theme_colors_hex, and the same index into theme_colors gives
    // the name that is saved and passed to the change listener.
    persistString(context.resources.getStringArray(R.array.theme_colors)[position])
    onPreferenceChangeListener.onPreferenceChange(this, context.resources.getStringArray(R.array.theme_colors)[position])
  }

  override fun onCancel() {}

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    this.holder = holder
    val button = holder.findViewById(R.id.color) as Button
    button.setBackgroundResource(R.drawable.circle_shape)
    val background = button.background
    val color = getSelectedColor() ?: -0x1
    background.setColorFilter(color, PorterDuff.Mode.SRC_IN)
  }
}
