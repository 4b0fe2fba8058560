// Stand-in for material-about-library's MaterialAboutActionItem
// (com.danielstone.materialaboutlibrary.items), which is not served: a row of an about card with
// text (or a string resource), optional subtext and icon, and a click action.
package com.danielstone.materialaboutlibrary.items;

import android.graphics.drawable.Drawable;

public class MaterialAboutActionItem {

    private final CharSequence text;
    private final int textRes;
    private final CharSequence subText;
    private final Drawable icon;
    private final MaterialAboutItemOnClickAction onClickAction;

    private MaterialAboutActionItem(Builder builder) {
        text = builder.text;
        textRes = builder.textRes;
        subText = builder.subText;
        icon = builder.icon;
        onClickAction = builder.onClickAction;
    }

    public CharSequence getText() {
        return text;
    }

    public int getTextRes() {
        return textRes;
    }

    public CharSequence getSubText() {
        return subText;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MaterialAboutItemOnClickAction getOnClickAction() {
        return onClickAction;
    }

    public static class Builder {

        private CharSequence text;
        private int textRes;
        private CharSequence subText;
        private Drawable icon;
        private MaterialAboutItemOnClickAction onClickAction;

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Text and resource are both kept, and the activity here prefers the text whatever the
         * order of calls; in the library each text setter clears the other, so the last call wins.
         */
        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder subText(CharSequence subText) {
            this.subText = subText;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setOnClickAction(MaterialAboutItemOnClickAction onClickAction) {
            this.onClickAction = onClickAction;
            return this;
        }

        public MaterialAboutActionItem build() {
            return new MaterialAboutActionItem(this);
        }
    }
}
