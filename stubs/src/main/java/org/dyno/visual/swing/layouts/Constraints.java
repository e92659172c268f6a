/*
 * A stand-in for the unavailable layout library org.dyno.visual.swing.layouts, written for the
 * demo client's panels: only the members they use.
 */
package org.dyno.visual.swing.layouts;

/**
 * The constraints of one component in a GroupLayout: how it is placed horizontally and
 * vertically.
 */
public class Constraints {

    private final Alignment horizontal;
    private final Alignment vertical;

    public Constraints(Alignment horizontal, Alignment vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    Alignment getHorizontal() {
        return horizontal;
    }

    Alignment getVertical() {
        return vertical;
    }
}
