/*
 * A stand-in for the unavailable layout library org.dyno.visual.swing.layouts, written for the
 * demo client's panels: only the members they use.
 */
package org.dyno.visual.swing.layouts;

/**
 * Places a component at a fixed offset from the leading (left or top) edge, with its preferred
 * size or a given size. The gaps are the space wanted after it towards the trailing edge.
 */
public class Leading extends Alignment {

    /** Marks "use the component's preferred size". */
    private static final int PREFERRED = -1;

    private final int offset;
    private final int size;
    private final int gapMin;
    private final int gapPref;

    /**
     * The component gets its preferred size.
     */
    public Leading(int offset, int gapMin, int gapPref) {
        this(offset, PREFERRED, gapMin, gapPref);
    }

    /**
     * The component gets the given size.
     */
    public Leading(int offset, int size, int gapMin, int gapPref) {
        this.offset = offset;
        this.size = size;
        this.gapMin = gapMin;
        this.gapPref = gapPref;
    }

    private int size(int preferred) {
        return size == PREFERRED ? preferred : size;
    }

    @Override
    int[] place(int extent, int preferred) {
        return new int[] { offset, size(preferred) };
    }

    @Override
    int requiredExtent(int preferred, boolean minimum) {
        return offset + size(preferred) + (minimum ? gapMin : gapPref);
    }
}
