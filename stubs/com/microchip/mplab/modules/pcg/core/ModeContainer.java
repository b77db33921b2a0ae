// Stand-in for the configurator host's API: the panel a mode's viewer extends. It shows the host's
// initializer header (the initializers, Add, Remove, name and comment) above the viewer's own panel.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {
   private final JPanel it = new JPanel();
   private final JComboBox<String> initializerBox = new JComboBox<>();
   private final JButton addButton = new JButton("Add");
   private final JButton removeButton = new JButton("Remove");
   private final JTextField nameField = new JTextField(10);
   private final JTextField commentField = new JTextField(16);
   private final List<ViewerEventListener> listeners = new ArrayList<>();
   private List<Initializer> initializers = new ArrayList<>();
   private boolean refreshing;

   public ModeContainer() {
      super(new BorderLayout());
      this.initializerBox.setPrototypeDisplayValue("initializerNew10");
      this.initializerBox.addActionListener(e -> {
         if (!this.refreshing) {
            this.fireViewerEvent("action", "initializerChanged", this.initializerBox.getSelectedIndex());
         }
      });
      this.addButton.addActionListener(e -> this.fireViewerEvent("action", "addInitializer", null));
      this.removeButton.addActionListener(e -> this.fireViewerEvent("action", "removeInit", null));
      this.nameField.addActionListener(e -> {
         this.fireViewerEvent("action", "initializerNameChanged", this.nameField.getText());
         this.setSelectedInitializer(this.initializerBox.getSelectedIndex());
      });
      this.commentField.addActionListener(e -> this.fireViewerEvent("action", "initializerComment", this.commentField.getText()));
   }

   public JPanel getIt() {
      return this.it;
   }

   public void relayout() {
      JPanel header = new JPanel();
      header.add(new JLabel("Initializer"));
      header.add(this.initializerBox);
      header.add(this.addButton);
      header.add(this.removeButton);
      header.add(new JLabel("Name"));
      header.add(this.nameField);
      header.add(new JLabel("Comment"));
      header.add(this.commentField);
      this.removeAll();
      this.add(header, BorderLayout.NORTH);
      this.add(this.it, BorderLayout.CENTER);
      this.revalidate();
   }

   public void setInitializers(List<Initializer> initializers) {
      this.initializers = initializers;
   }

   /** Shows the initializers' names with the given one selected, and its name and comment; sends no event. */
   public void setSelectedInitializer(int index) {
      this.refreshing = true;
      this.initializerBox.removeAllItems();
      for (Initializer init : this.initializers) {
         this.initializerBox.addItem(init.getName());
      }

      this.initializerBox.setSelectedIndex(index);
      this.nameField.setText(this.initializers.get(index).getName());
      this.commentField.setText(this.initializers.get(index).getComment());
      this.refreshing = false;
   }

   public void addViewerListener(ViewerEventListener listener) {
      this.listeners.add(listener);
   }

   protected void fireViewerEvent(String type, String property, Object value) {
      for (ViewerEventListener listener : new ArrayList<>(this.listeners)) {
         listener.viewerChanged(new ViewerEvent(type, property, value));
      }
   }

   protected void cleanUp() {
      this.listeners.clear();
   }
}
