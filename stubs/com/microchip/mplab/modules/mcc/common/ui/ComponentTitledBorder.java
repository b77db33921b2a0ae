// Stand-in for the configurator host's API: a border with a component as its title, painted at the
// top left, that passes a click on that title to the component when it is a button and repaints
// when the button changes.
package com.microchip.mplab.modules.mcc.common.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class ComponentTitledBorder implements Border {
   private final Component title;
   private final Border border;
   private final CellRendererPane rendererPane = new CellRendererPane();

   public ComponentTitledBorder(Component title, JComponent container, Border border) {
      this.title = title;
      this.border = border;
      if (title instanceof AbstractButton) {
         ((AbstractButton) title).addChangeListener(e -> container.repaint());
      }

      container.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {
            if (title instanceof AbstractButton && ComponentTitledBorder.this.getTitleBounds().contains(e.getPoint())) {
               ((AbstractButton) title).doClick();
            }
         }
      });
   }

   private Rectangle getTitleBounds() {
      Dimension size = this.title.getPreferredSize();
      return new Rectangle(5, 0, size.width, size.height);
   }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Rectangle bounds = this.getTitleBounds();
      this.border.paintBorder(c, g, x, y + bounds.height / 2, width, height - bounds.height / 2);
      this.rendererPane.paintComponent(g, this.title, null, x + bounds.x, y + bounds.y, bounds.width, bounds.height, true);
   }

   public Insets getBorderInsets(Component c) {
      Insets insets = this.border.getBorderInsets(c);
      return new Insets(Math.max(insets.top, this.getTitleBounds().height), insets.left, insets.bottom, insets.right);
   }

   public boolean isBorderOpaque() {
      return true;
   }
}
