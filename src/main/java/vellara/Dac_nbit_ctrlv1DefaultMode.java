/*
 * Configures a DAC peripheral for code generation. It keeps a model of named initializers, each
 * holding the DACCON register plus BUFCON0 and ANCFG where the device has them. It shows the
 * selected initializer in a viewer and turns viewer events into setting updates, pin claims and
 * releases, trigger-source module requests, and an interrupt alert. enableMode creates the viewer
 * and fixes the pin names, so it must run before any method that redraws settings. The pin
 * callbacks and the DACOE and DACREF handlers keep the outputPin and vrefPin fields in step with
 * those two settings.
 */
package vellara;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

public class Dac_nbit_ctrlv1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {
   /**
    * Null until enableMode runs; displayCurrentInitializerSettings dereferences it without a
    * check.
    */
   private Dac_nbit_ctrlv1DefaultModeViewer viewer;
   private DefaultModuleModel model;
   /**
    * Set by codeGenerationSuccessful; a later setting change clears it and puts the module back on
    * the generate list, so output is regenerated once per batch of edits.
    */
   private boolean codeGenerated;
   public static final String DAC_ENABLE = "DACEN";
   public static final String DAC_OUTPUT_ENABLE = "DACOE";
   public static final String TRIG_ENABLE = "DACTRIG";
   public static final String DATA_FORMAT = "DACFM";
   public static final String VOLT_REF = "DACREF";
   public static final String TRIGGER_SOURCE = "DACTSEL";
   public static final String DAC_INTERRUPT = "DACI";
   public static final String DAC_DESCRIPTION = "DAC Interrupt";
   public static final String BUF_REF = "BUFREF";
   public static final String BUF_ENABLE = "BUFEN";
   public static final String VBG4_ENABLE = "VBG4EN";
   /**
    * One id is used for both reportAlert and removeAlert, so at most one missing-trigger alert is
    * shown, whichever handler raised it.
    */
   public static final int ALERT_NO_TRIG_ID = 0;
   public static final String ALERT_NO_TRIG_MESSAGE = "Trigger Input needs to enabled to use DAC Interrupt";
   Pin outputPin;
   /**
    * Filled in by enableMode, either as "DAC" plus the instance number or with an "OUT" suffix.
    */
   String pinName;
   Pin vrefPin;
   /**
    * enableMode replaces this default with the "REF+" form when the device uses the DACxOUT pin
    * naming.
    */
   String vrefPinName = "DVREF+";

   public Dac_nbit_ctrlv1DefaultMode(Module moduleBase) {
      super(moduleBase, "DAC");
      // The instance number is the module name with every character in the A to z range removed,
      // so "DAC1" gives "1".
      this.model = new DefaultModuleModel("DAC", this.getModuleName().replaceAll("[aA-zZ]", ""));
   }

   /**
    * Called when a pin is allocated to this module. A pin matching the output name is set up as an
    * analog output, and DACOE is set when the initializer has it. A pin matching the reference
    * name is set up as an analog input and selects the external reference. Always returns null.
    */
   public String pinAllocated(Pin pin) {
      if (pin.isAlso(this.pinName)) {
         this.setPin(this.pinName, pin);
         // Devices without a DACOE setting still get the pin configured, but no option is written.
         if (this.model.getSelectedInitializer().containsSetting("DACOE")) {
            this.outputPin = pin;
            this.model.updateSelectedInitializer("DACOE", "enabled");
         }
      }

      if (pin.isAlso(this.vrefPinName)) {
         this.vrefPin = pin;
         this.setInputPin(this.vrefPinName, pin);
         this.model.updateSelectedInitializer("DACREF", "DVREF+");
      }

      this.displayCurrentInitializerSettings();
      return null;
   }

   /**
    * Mirrors pinAllocated: losing the reference pin sets DACREF to "Not Connected", and losing the
    * output pin clears DACOE where it exists.
    */
   public void pinDeallocated(Pin pin) {
      if (pin.isAlso(this.vrefPinName)) {
         this.vrefPin = null;
         this.model.updateSelectedInitializer("DACREF", "Not Connected");
      }

      if (pin.isAlso(this.pinName)) {
         this.outputPin = null;
         if (this.model.getSelectedInitializer().containsSetting("DACOE")) {
            this.model.updateSelectedInitializer("DACOE", "disabled");
         }
      }

      this.displayCurrentInitializerSettings();
   }

   /**
    * Builds an initializer from the module's registers, appends it, selects it and turns DACEN on.
    * The selection must come first because updateSelectedInitializer writes to whichever
    * initializer is selected.
    */
   private void addNewInitializer(String name) {
      Initializer init = new Initializer(name);
      ModuleData moduleData = super.getModuleData();
      Register daccon = moduleData.getRegisterByAlias("DACCON");
      init.add(daccon.getRegisterInterface());
      if (moduleData.containsRegisterByAlias("BUFCON0")) {
         Register bufcon = moduleData.getRegisterByAlias("BUFCON0");
         init.add(bufcon.getRegisterInterface());
      }

      if (moduleData.containsRegisterByAlias("ANCFG")) {
         Register ancfg = moduleData.getRegisterByAlias("ANCFG");
         init.add(ancfg.getRegisterInterface());
      }

      this.model.addInitializer(init);
      // The new initializer is last in the list. With one existing entry, size 2 minus 1 selects
      // index 1.
      this.model.setSelectedInitializer(this.model.getInitializers().size() - 1);
      this.model.updateSelectedInitializer("DACEN", "enabled");
   }

   private void displayCurrentInitializerSettings() {
      int selectedInitializerIndex = this.model.getSelectedInitializerIndex();
      Initializer initializer = this.model.getSelectedInitializer();
      this.viewer.displayCurrentInitializerSettings(selectedInitializerIndex, initializer);
   }

   public ModeContainer getViewer() {
      return this.viewer;
   }

   /**
    * Guarantees at least one initializer, then builds the viewer from the initializer list and the
    * device's DACREF and DACTSEL setting definitions before claiming the output pin.
    */
   public void enableMode() {
      ModuleData data = super.getModuleData();
      if (this.model.getInitializers().isEmpty()) {
         this.addNewInitializer("Initialize");
      }

      Initializer initializer = this.model.getSelectedInitializer();
      this.viewer = new Dac_nbit_ctrlv1DefaultModeViewer(this.model.getInitializers(), initializer, data.getSettingByAlias("DACREF"), data.getSettingByAlias("DACTSEL"));
      this.viewer.setName(this.getModuleName());
      this.viewer.addViewerListener(this);
      this.viewer.setDacInterrupt(this.model.getUseInterrupt());
      this.pinName = "DAC" + this.model.getInstanceNumber();
      // Some devices name the output pin DACxOUT and the reference pin DACxREF+
      if (!PCGManager.getManager().isPinAvailable(this.pinName, this.moduleBase) && PCGManager.getManager().isPinAvailable(this.pinName + "OUT", this.moduleBase)) {
         // The reference name is derived before the "OUT" suffix is added. With "DAC1" this gives
         // "DAC1REF+" and "DAC1OUT"; swapping the two lines would give "DAC1OUTREF+".
         this.vrefPinName = this.pinName + "REF+";
         this.pinName = this.pinName + "OUT";
      }

      // The output pin is claimed even if DACOE is absent. handlePin gives null when no such pin
      // is free.
      Pin pin = this.handlePin(null, this.pinName, true);
      if (initializer.containsSetting("DACOE")) {
         this.model.updateSelectedInitializer("DACOE", "enabled");
         // Keeps a pin already recorded by pinAllocated instead of overwriting it with the result
         // of handlePin.
         if (this.outputPin == null) {
            this.outputPin = pin;
         }
      }

      this.displayCurrentInitializerSettings();
   }

   /**
    * Registers for PCG events and queues the module for generation.
    */
   public void additionalActions() {
      PCGManager.getManager().addPCGListener(this);
      this.addToGenerateList();
      this.needsFocus();
   }

   public void cleanUp() {
      if (this.viewer != null) {
         this.viewer.cleanUp();
      }

      if (this.model != null) {
         this.model.cleanUp();
      }

      this.vrefPin = null;
      this.outputPin = null;
   }

   /**
    * Stores the interrupt choice as the string "true" or "false" next to the initializers;
    * reloadConfiguration reads it back under the same "DACI" key.
    */
   public SaveConfigurationData getSaveConfiguration() {
      SaveConfigurationData retVal = new SaveConfigurationData(this.model.getInitializers());
      retVal.addSetting("DACI", Boolean.toString(this.model.getUseInterrupt()));
      retVal.setSaveProperty("mcc.save.pin", "auto");
      return retVal;
   }

   public String getConfigurationDescription() {
      return this.getModeName();
   }

   public void codeGenerationSuccessful() {
      this.removeFromGenerateList();
      this.codeGenerated = true;
   }

   public void codeGenerationFailed() {
   }

   public ModuleConfigurationModel getDataModel() {
      return this.model;
   }

   /**
    * Appends each saved initializer without clearing the current list. Each one is rebuilt with
    * the same registers as addNewInitializer, and its saved options are then copied by setting
    * name.
    */
   public String reloadConfiguration(ReloadModuleData data) {
      Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
      ModuleData moduleData = super.getModuleData();

      // Reloaded initializers get the same registers as addNewInitializer gives, so every saved
      // option, ANCFG's included, has a register to land in.
      while(initializers.hasNext()) {
         ReloadModuleData.ReloadedInitializer next = initializers.next();
         Initializer init = new Initializer(next.getName());
         init.setComment(next.getComment());
         Register daccon = moduleData.getRegisterByAlias("DACCON");
         init.add(daccon.getRegisterInterface());
         if (moduleData.containsRegisterByAlias("BUFCON0")) {
            Register bufcon = moduleData.getRegisterByAlias("BUFCON0");
            init.add(bufcon.getRegisterInterface());
         }

         if (moduleData.containsRegisterByAlias("ANCFG")) {
            Register ancfg = moduleData.getRegisterByAlias("ANCFG");
            init.add(ancfg.getRegisterInterface());
         }

         Iterator<String> settings = next.getSettings();

         while(settings.hasNext()) {
            String settingName = settings.next();
            init.setOption(settingName, next.getOption(settingName));
         }

         this.model.addInitializer(init);
      }

      // Only the exact string "true" registers the interrupt source again; a missing key gives
      // null and registers nothing.
      String otherSettingOption = data.getOtherSettingOption("DACI");
      if (otherSettingOption != null && otherSettingOption.equals("true")) {
         this.addToIntSrcList("DACI", "DAC Interrupt", "");
      }

      return null;
   }

   public String getCTemplate() {
      return "/vellara/templates/template_c.c";
   }

   public String getHTemplate() {
      return "/vellara/templates/template_h.h";
   }

   public void pcgSettingChanged(PCGEvent evt) {
   }

   /**
    * "action" events change the initializer list or selection. "setting" events change one option
    * of the selected initializer and may also move pins, trigger modules or alerts before the
    * option is written.
    */
   public void viewerChanged(ViewerEvent ve) {
      String property = ve.getProperty().toString();
      String type = ve.getType();
      if (type.equals("action")) {
         this.viewerAction(ve);
      } else if (type.equals("setting")) {
         String option = ve.getValue().toString();
         if (property.equals("DACI")) {
            if (option.equals("enabled")) {
               this.addToIntSrcList("DACI", "DAC Interrupt", "");
               // Enabling the interrupt while DACTRIG is not "enabled" raises the alert; otherwise
               // any earlier alert is cleared.
               String trigOption = this.model.getSelectedInitializer().getOptionByAlias("DACTRIG");
               if (!trigOption.equals("enabled")) {
                  this.reportAlert(ALERT_NO_TRIG_ID, ALERT_NO_TRIG_MESSAGE);
               } else {
                  this.removeAlert(ALERT_NO_TRIG_ID);
               }
            } else {
               this.removeFromIntSrcList("DACI");
               this.removeAlert(ALERT_NO_TRIG_ID);
            }

            // The flag is cleared here, so the check at the end of the method does not queue
            // generation a second time for a DACI change.
            if (this.codeGenerated) {
               this.codeGenerated = false;
               this.addToGenerateList();
               this.needsFocus();
            }
         } else if (property.equals("DACTRIG")) {
            // The trigger source is read from the selected initializer, so enabling the trigger
            // requests whatever DACTSEL currently names, and disabling it releases the same
            // module.
            String trigsrc = this.model.getSelectedInitializer().getOptionByAlias("DACTSEL");
            if (option.equals("enabled")) {
               this.removeAlert(ALERT_NO_TRIG_ID);
               this.requestTrigSrcModule(trigsrc);
            } else if (option.equals("disabled")) {
               if (this.model.getUseInterrupt()) {
                  this.reportAlert(ALERT_NO_TRIG_ID, ALERT_NO_TRIG_MESSAGE);
               } else {
                  this.removeAlert(ALERT_NO_TRIG_ID);
               }

               this.releaseTrigSrcModule(trigsrc);
            }

            this.model.updateSelectedInitializer(property, option);
         } else if (property.equals("DACTSEL")) {
            // The old source is read before the update at the end of this branch, so the release
            // targets the previous module. For example, going from "TMR2" to "CCP1" releases TMR2
            // and then requests CCP1 with the "Timer" argument.
            String oldValue = this.model.getSelectedInitializer().getOptionByAlias("DACTSEL");
            this.releaseTrigSrcModule(oldValue);
            this.requestTrigSrcModule(option);
            this.model.updateSelectedInitializer(property, option);
         } else if (property.equals("DACREF")) {
            // The old reference's side effects are undone before the new one is applied. Options
            // containing "VREF" use the reference pin, and options containing "band" use the
            // bandgap buffer.
            String oldValue = this.model.getSelectedInitializer().getOptionByAlias("DACREF");
            if (oldValue.contains("VREF")) {
               this.vrefPin = this.handleInputPin(this.vrefPin, this.vrefPinName, false);
            } else if (oldValue.contains("band")) {
               // Devices with a BUFREF setting control the buffer through BUFEN when present;
               // devices without BUFREF use VBG4EN instead.
               if (this.model.getSelectedInitializer().containsSetting("BUFREF")) {
                  if (this.model.getSelectedInitializer().containsSetting("BUFEN")) {
                     this.model.updateSelectedInitializer("BUFEN", "disabled");
                  }
               } else {
                  this.model.updateSelectedInitializer("VBG4EN", "disabled");
               }
            }

            if (option.contains("VREF")) {
               this.vrefPin = this.handleInputPin(this.vrefPin, this.vrefPinName, true);
            } else if (option.contains("band")) {
               // When BUFEN exists it is enabled and BUFREF is set to "1.2 V"; otherwise only
               // BUFREF is changed, to "BGBUF1".
               if (this.model.getSelectedInitializer().containsSetting("BUFREF")) {
                  if (this.model.getSelectedInitializer().containsSetting("BUFEN")) {
                     this.model.updateSelectedInitializer("BUFEN", "enabled");
                     this.model.updateSelectedInitializer("BUFREF", "1.2 V");
                  } else {
                     this.model.updateSelectedInitializer("BUFREF", "BGBUF1");
                  }
               } else {
                  this.model.updateSelectedInitializer("VBG4EN", "enabled");
               }
            }

            this.model.updateSelectedInitializer(property, option);
         } else if (property.equals("DACOE")) {
            if (option.equals("enabled")) {
               // handlePin ignores the request when a pin is already held and releases the pin
               // when the option is disabled; the field takes the returned pin or null.
               this.outputPin = this.handlePin(this.outputPin, this.pinName, true);
            } else {
               this.outputPin = this.handlePin(this.outputPin, this.pinName, false);
            }

            this.model.updateSelectedInitializer(property, option);
         } else {
            this.model.updateSelectedInitializer(property, option);
         }

         this.displayCurrentInitializerSettings();
      }

      // Every event except a selection change marks the generated code as stale, including list
      // actions such as adding or removing an initializer.
      if (this.codeGenerated && !property.equals("initializerChanged")) {
         this.codeGenerated = false;
         this.addToGenerateList();
      }

   }

   /**
    * Handles list-level actions, each acting on the model's current selection; renaming and
    * comment changes write to the model without redrawing the viewer.
    */
   private void viewerAction(ViewerEvent ve) {
      String property = ve.getProperty().toString();
      if (property.equals("addInitializer")) {
         this.addNewInitializer(Initializer.getInitializerUniqueName("initializerNew", this.model.getInitializers()));
         this.displayCurrentInitializerSettings();
      } else if (property.equals("removeInit")) {
         this.model.removeSelectedInitializer();
         this.displayCurrentInitializerSettings();
      } else if (property.equals("initializerChanged")) {
         // The viewer sends the new index as an Integer in the event value.
         int selectedInitializerIndex = (Integer)ve.getValue();
         this.model.setSelectedInitializer(selectedInitializerIndex);
         this.displayCurrentInitializerSettings();
      } else if (property.equals("initializerNameChanged")) {
         this.model.setSelectedInitializerName(ve.getValue().toString());
      } else if (property.equals("initializerComment")) {
         this.model.setSelectedInitializerComment(ve.getValue().toString());
      }

   }

   /**
    * Writes the event's option straight into the selected initializer, without the pin, module or
    * alert side effects of viewerChanged.
    */
   private void viewerSetting(ViewerEvent ve) {
      String property = ve.getProperty();
      String option = ve.getValue().toString();
      this.model.updateSelectedInitializer(property, option);
   }

   public void moduleChanged(ModuleEvent me) {
   }

   /**
    * When disabled, releases any held pin and returns null. When enabled and nothing is held,
    * requests the named pin and configures it as an analog input; an already held pin is returned
    * unchanged. A failed request returns null.
    */
   private Pin handleInputPin(Pin pin, String pinName, boolean enabled) {
      if (!enabled) {
         if (pin != null) {
            PCGManager.getManager().releasePin(pin);
         }

         pin = null;
      } else if (pin == null) {
         pin = PCGManager.getManager().requestPin(pinName, this.moduleBase);
         if (pin != null) {
            this.setInputPin(pinName, pin);
         }
      }

      return pin;
   }

   /**
    * Same contract as handleInputPin, but a newly granted pin is configured as an output.
    */
   private Pin handlePin(Pin pin, String pinName, boolean enabled) {
      if (!enabled) {
         if (pin != null) {
            PCGManager.getManager().releasePin(pin);
         }

         pin = null;
      } else if (pin == null) {
         pin = PCGManager.getManager().requestPin(pinName, this.moduleBase);
         if (pin != null) {
            this.setPin(pinName, pin);
         }
      }

      return pin;
   }

   /**
    * Makes the pin analog, with a low starting value and the weak pull-up off where the pin has
    * one, and labels it with the given name.
    */
   private void setPin(String name, Pin pin) {
      pin.setDigital(false);
      pin.setDirection(Pin.OUTPUT);
      pin.setStartingValue(false);
      if (pin.hasWpu()) {
         pin.enableWpu(false);
      }

      pin.setCustomName(name);
   }

   private void setInputPin(String name, Pin pin) {
      pin.setDigital(false);
      pin.setDirection(Pin.INPUT);
      pin.setStartingValue(false);
      if (pin.hasWpu()) {
         pin.enableWpu(false);
      }

      pin.setCustomName(name);
   }

   /**
    * Maps a trigger option to the module to request. "TMR" options containing "TMR1" map to "TMR1"
    * and other timers are requested as named. CCP options are requested with the "Timer" argument.
    * Exactly "ADC" or "ADC1" maps to "ADC1". CLC, CMP, PADC and SDADC options are requested as
    * named. Any other option containing "EXT_INT" requests "EXT_INT", and the rest request
    * nothing.
    */
   private void requestTrigSrcModule(String option) {
      if (option.contains("TMR")) {
         if (option.contains("TMR1")) {
            super.requestModule("TMR1", null, null);
         } else {
            super.requestModule(option, null, null);
         }
      } else if (option.contains("CCP")) {
         super.requestModule(option, "Timer", null);
      } else if (!option.equals("ADC") && !option.equals("ADC1")) {
         if (!option.contains("CLC") && !option.contains("CMP") && !option.contains("PADC") && !option.contains("SDADC")) {
            if (option.contains("EXT_INT")) {
               super.requestModule("EXT_INT", null, null);
            }
         } else {
            super.requestModule(option, null, null);
         }
      } else {
         super.requestModule("ADC1", null, null);
      }

   }

   /**
    * Mirror of requestTrigSrcModule for the outgoing option: CCP options fall into the group
    * released by their own name, and no "Timer" argument is passed.
    */
   private void releaseTrigSrcModule(String oldValue) {
      if (oldValue.contains("TMR")) {
         if (oldValue.contains("TMR1")) {
            super.releaseModule("TMR1", this);
         } else {
            super.releaseModule(oldValue, this);
         }
      } else if (!oldValue.equals("ADC") && !oldValue.equals("ADC1")) {
         if (!oldValue.contains("CLC") && !oldValue.contains("CMP") && !oldValue.contains("CCP") && !oldValue.contains("PADC") && !oldValue.contains("SDADC")) {
            if (oldValue.contains("EXT_INT")) {
               super.releaseModule("EXT_INT", this);
            }
         } else {
            super.releaseModule(oldValue, this);
         }
      } else {
         super.releaseModule("ADC1", this);
      }

   }
}
