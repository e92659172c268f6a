/*
 * A stand-in for the unavailable layout library org.dyno.visual.swing.layouts, written for the
 * demo client's panels: only the members they use.
 */
package org.dyno.visual.swing.layouts;

/**
 * Places a component along one axis (horizontal or vertical) of its container.
 */
public abstract class Alignment {

    /**
     * Returns the position and size of the component on this axis.
     *
     * @param extent the container's inner extent on this axis
     * @param preferred the component's preferred size on this axis
     * @return {position, size}
     */
    abstract int[] place(int extent, int preferred);

    /**
     * Returns the extent the container needs on this axis to hold the component and its gaps.
     *
     * @param preferred the component's preferred size on this axis
     * @param minimum true for the minimum gaps, false for the preferred gaps
     */
    abstract int requiredExtent(int preferred, boolean minimum);
}
