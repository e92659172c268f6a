/*
 * A stand-in for the unavailable layout library org.dyno.visual.swing.layouts, written for the
 * demo client's panels: only the members they use.
 */
package org.dyno.visual.swing.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the components of a container by their Constraints, each axis on its own. The
 * container's preferred (minimum) size holds every component with its preferred (minimum) gaps.
 * Components added without Constraints are not placed.
 */
public class GroupLayout implements LayoutManager2 {

    private final Map<Component, Constraints> constraints = new HashMap<>();

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof Constraints) {
            this.constraints.put(comp, (Constraints) constraints);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (Component comp : parent.getComponents()) {
            Constraints c = constraints.get(comp);
            if (c != null) {
                Dimension preferred = comp.getPreferredSize();
                int[] x = c.getHorizontal().place(width, preferred.width);
                int[] y = c.getVertical().place(height, preferred.height);
                comp.setBounds(insets.left + x[0], insets.top + y[0], x[1], y[1]);
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        int width = 0;
        int height = 0;
        for (Component comp : parent.getComponents()) {
            Constraints c = constraints.get(comp);
            if (c != null) {
                Dimension preferred = comp.getPreferredSize();
                width = Math.max(width, c.getHorizontal().requiredExtent(preferred.width, minimum));
                height = Math.max(height, c.getVertical().requiredExtent(preferred.height, minimum));
            }
        }
        Insets insets = parent.getInsets();
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
