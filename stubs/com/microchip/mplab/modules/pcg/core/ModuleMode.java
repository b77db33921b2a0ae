// Stand-in for the configurator host's API: the base of a module's configuration mode. The host
// services record their change in PCGManager's state and print it on standard output.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

public abstract class ModuleMode {
   protected Module moduleBase;
   private final String modeName;

   public ModuleMode(Module moduleBase, String modeName) {
      this.moduleBase = moduleBase;
      this.modeName = modeName;
   }

   public String getModuleName() {
      return this.moduleBase.getName();
   }

   public String getModeName() {
      return this.modeName;
   }

   public ModuleData getModuleData() {
      return this.moduleBase.getModuleData();
   }

   private void report(String change) {
      System.out.println(this.getModuleName() + ": " + change);
   }

   public void addToGenerateList() {
      if (!PCGManager.getManager().generateList.contains(this)) {
         PCGManager.getManager().generateList.add(this);
         this.report("on the generate list");
      }
   }

   public void removeFromGenerateList() {
      if (PCGManager.getManager().generateList.remove(this)) {
         this.report("off the generate list");
      }
   }

   public void needsFocus() {
      this.report("asks for focus");
   }

   public void reportAlert(int id, String message) {
      if (!message.equals(PCGManager.getManager().alerts.put(id, message))) {
         this.report("alert " + id + ": " + message);
      }
   }

   public void removeAlert(int id) {
      if (PCGManager.getManager().alerts.remove(id) != null) {
         this.report("alert " + id + " removed");
      }
   }

   public void addToIntSrcList(String name, String description, String group) {
      PCGManager.getManager().interrupts.put(name, description);
      this.getDataModel().setUseInterrupt(true);
      this.report("interrupt source " + name + " (" + description + ") added");
   }

   public void removeFromIntSrcList(String name) {
      PCGManager.getManager().interrupts.remove(name);
      this.getDataModel().setUseInterrupt(false);
      this.report("interrupt source " + name + " removed");
   }

   public void requestModule(String module, String mode, String config) {
      String request = mode == null ? module : module + " in " + mode + " mode";
      PCGManager.getManager().requestedModules.add(request);
      this.report("requests module " + request);
   }

   /** Drops one request of that module name. */
   public void releaseModule(String module, ModuleMode requester) {
      for (Iterator<String> requests = PCGManager.getManager().requestedModules.iterator(); requests.hasNext();) {
         if (requests.next().split(" ")[0].equals(module)) {
            requests.remove();
            this.report("releases module " + module);
            return;
         }
      }
   }

   public abstract String pinAllocated(Pin pin);

   public abstract void pinDeallocated(Pin pin);

   public abstract ModeContainer getViewer();

   public abstract void enableMode();

   public abstract void additionalActions();

   public abstract void cleanUp();

   public abstract SaveConfigurationData getSaveConfiguration();

   public abstract String getConfigurationDescription();

   public abstract void codeGenerationSuccessful();

   public abstract void codeGenerationFailed();

   public abstract ModuleConfigurationModel getDataModel();

   public abstract String reloadConfiguration(ReloadModuleData data);

   public abstract String getCTemplate();

   public abstract String getHTemplate();

   public abstract void pcgSettingChanged(PCGEvent event);
}
