// Stand-in for the configurator host's API: a module's initializers and the selected one.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {
   private final String instanceNumber;
   private final List<Initializer> initializers = new ArrayList<>();
   private int selected;
   private boolean useInterrupt;

   public DefaultModuleModel(String type, String instanceNumber) {
      this.instanceNumber = instanceNumber;
   }

   public String getInstanceNumber() {
      return this.instanceNumber;
   }

   public void addInitializer(Initializer initializer) {
      this.initializers.add(initializer);
   }

   public List<Initializer> getInitializers() {
      return this.initializers;
   }

   public void setSelectedInitializer(int selected) {
      this.selected = selected;
   }

   public Initializer getSelectedInitializer() {
      return this.initializers.get(this.selected);
   }

   public int getSelectedInitializerIndex() {
      return this.selected;
   }

   public void updateSelectedInitializer(String alias, String option) {
      this.getSelectedInitializer().setOption(alias, option);
   }

   /** Keeps at least one initializer, and selects the one before the removed one. */
   public void removeSelectedInitializer() {
      if (this.initializers.size() > 1) {
         this.initializers.remove(this.selected);
         this.selected = Math.max(0, this.selected - 1);
      }
   }

   public void setSelectedInitializerName(String name) {
      this.getSelectedInitializer().setName(name);
   }

   public void setSelectedInitializerComment(String comment) {
      this.getSelectedInitializer().setComment(comment);
   }

   public boolean getUseInterrupt() {
      return this.useInterrupt;
   }

   public void setUseInterrupt(boolean useInterrupt) {
      this.useInterrupt = useInterrupt;
   }

   public void cleanUp() {
      this.initializers.clear();
   }
}
