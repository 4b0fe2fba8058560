// Stand-in for material-about-library's MaterialAboutCard
// (com.danielstone.materialaboutlibrary.model), which is not served: a titled card of action items.
package com.danielstone.materialaboutlibrary.model;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialAboutCard {

    private final int titleRes;
    private final List<MaterialAboutActionItem> items;

    private MaterialAboutCard(Builder builder) {
        titleRes = builder.titleRes;
        items = builder.items;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public List<MaterialAboutActionItem> getItems() {
        return items;
    }

    public static class Builder {

        private int titleRes;
        private final List<MaterialAboutActionItem> items = new ArrayList<>();

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder addItem(MaterialAboutActionItem item) {
            items.add(item);
            return this;
        }

        public MaterialAboutCard build() {
            return new MaterialAboutCard(this);
        }
    }
}
