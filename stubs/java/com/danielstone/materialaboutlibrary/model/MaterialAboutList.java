// Stand-in for material-about-library's MaterialAboutList
// (com.danielstone.materialaboutlibrary.model), which is not served: the cards an about screen
// shows, in order.
package com.danielstone.materialaboutlibrary.model;

import java.util.Arrays;
import java.util.List;

public class MaterialAboutList {

    private final List<MaterialAboutCard> cards;

    public MaterialAboutList(MaterialAboutCard... cards) {
        this.cards = Arrays.asList(cards);
    }

    public List<MaterialAboutCard> getCards() {
        return cards;
    }
}
