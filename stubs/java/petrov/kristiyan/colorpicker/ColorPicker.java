// Stand-in for ColorPicker (petrov.kristiyan.colorpicker), which is not served: a dialog of colour
// buttons (round or square) from a colour array resource, under a title (view id "title") and
// above its own negative and positive buttons. A tap selects a colour; the positive button reports
// the selected position and colour, the negative one reports a cancel.
package petrov.kristiyan.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker {

    public interface OnChooseColorListener {

        void onChooseColor(int position, int color);

        void onCancel();
    }

    private static final int COLUMNS = 5;

    private final Context context;
    private final LinearLayout dialogViewLayout;
    private final TextView title;
    private final GridLayout colorGrid;
    private final Button positiveButton;
    private final Button negativeButton;
    private final List<View> colorButtons = new ArrayList<>();
    private int[] colors = new int[0];
    private boolean roundColorButton;
    private int selectedPosition = -1;
    private OnChooseColorListener onChooseColorListener;

    public ColorPicker(Context context) {
        this.context = context;
        int padding = dp(16);
        dialogViewLayout = new LinearLayout(context);
        dialogViewLayout.setOrientation(LinearLayout.VERTICAL);
        dialogViewLayout.setPadding(padding, padding, padding, padding / 2);
        title = new TextView(context);
        title.setId(android.support.v7.appcompat.R.id.title);
        dialogViewLayout.addView(title);
        colorGrid = new GridLayout(context);
        colorGrid.setColumnCount(COLUMNS);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialogViewLayout.addView(colorGrid, gridParams);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        buttons.addView(negativeButton);
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        buttons.addView(positiveButton);
        dialogViewLayout.addView(buttons);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public ColorPicker setRoundColorButton(boolean roundColorButton) {
        this.roundColorButton = roundColorButton;
        return this;
    }

    /** Colours from an array resource of colour values. */
    public ColorPicker setColors(int resId) {
        TypedArray array = context.getResources().obtainTypedArray(resId);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        return this;
    }

    /** Preselects the first button of this colour. */
    public ColorPicker setDefaultColorButton(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedPosition = i;
                break;
            }
        }
        return this;
    }

    public ColorPicker setTitle(String text) {
        title.setText(text);
        return this;
    }

    public View getDialogViewLayout() {
        return dialogViewLayout;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        onChooseColorListener = listener;
        return this;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogViewLayout).create();
        colorGrid.removeAllViews();
        colorButtons.clear();
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            View button = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(40);
            params.height = dp(40);
            params.setMargins(dp(6), dp(6), dp(6), dp(6));
            button.setLayoutParams(params);
            button.setOnClickListener(v -> select(position));
            colorButtons.add(button);
            colorGrid.addView(button);
        }
        select(selectedPosition);
        positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (selectedPosition >= 0) {
                onChooseColorListener.onChooseColor(selectedPosition, colors[selectedPosition]);
            }
        });
        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
            onChooseColorListener.onCancel();
        });
        dialog.show();
    }

    /** Marks the selected button with a ring. */
    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < colorButtons.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundColorButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(colors[i]);
            if (i == position) {
                shape.setStroke(dp(3), Color.GRAY);
            }
            colorButtons.get(i).setBackground(shape);
        }
    }
}
