/*
 * A stand-in for the unavailable layout library org.dyno.visual.swing.layouts, written for the
 * demo client's panels: only the members they use.
 */
package org.dyno.visual.swing.layouts;

/**
 * Stretches a component between the two edges: it starts at the leading distance from the leading
 * edge, ends at the trailing distance from the trailing edge, and is never smaller than min.
 */
public class Bilateral extends Alignment {

    private final int leading;
    private final int trailing;
    private final int min;

    public Bilateral(int leading, int trailing, int min) {
        this.leading = leading;
        this.trailing = trailing;
        this.min = min;
    }

    @Override
    int[] place(int extent, int preferred) {
        return new int[] { leading, Math.max(min, extent - leading - trailing) };
    }

    @Override
    int requiredExtent(int preferred, boolean minimum) {
        return leading + min + trailing;
    }
}
