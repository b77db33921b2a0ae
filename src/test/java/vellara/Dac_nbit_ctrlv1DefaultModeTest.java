package vellara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class Dac_nbit_ctrlv1DefaultModeTest {
   /**
    * Tail of Pin.toString for an analog output that starts low without pull-up, so a whole pin
    * reads like "RA0 as DAC1: analog output, starts low, pull-up off".
    */
   private static final String ANALOG_OUTPUT = ": analog output, starts low, pull-up off";
   private static final String ANALOG_INPUT = ": analog input, starts low, pull-up off";
   /**
    * One manager serves the whole JVM, so an earlier test's state is wiped only because open calls
    * openDevice, which clears all of its collections first.
    */
   private final PCGManager host = PCGManager.getManager();
   private Module module;
   private Dac_nbit_ctrlv1DefaultMode mode;
   private DefaultModuleModel model;

   @TempDir
   Path folder;

   /**
    * Pins are marked taken before the mode exists, so they are already held when it first asks for
    * one. A configuration file is applied before enableMode and additionalActions run.
    */
   private void open(String device, Path configuration, String... takenPins) throws Exception {
      this.module = this.host.openDevice(Paths.get("stubs/devices/" + device + ".txt"));
      for (String pin : takenPins) {
         this.host.heldPins.put(this.host.pins.get(pin), "ADC1");
      }

      this.mode = new Dac_nbit_ctrlv1DefaultMode(this.module);
      this.model = (DefaultModuleModel) this.mode.getDataModel();
      if (configuration != null) {
         this.mode.reloadConfiguration(new ReloadModuleData(configuration));
      }

      this.mode.enableMode();
      this.mode.additionalActions();
   }

   @SuppressWarnings("unchecked")
   private <T> T control(String name) throws ReflectiveOperationException {
      Class<?> type = Dac_nbit_ctrlv1DefaultModeViewer.class;
      while (true) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(this.mode.getViewer());
         } catch (NoSuchFieldException e) {
            type = type.getSuperclass();
         }
      }
   }

   private void click(String name) throws ReflectiveOperationException {
      this.<AbstractButton>control(name).doClick();
   }

   private void select(String name, String item) throws ReflectiveOperationException {
      // An item that is not in a non-editable combo box leaves the selection unchanged and fires
      // no event, so a misspelled item only shows up as failing assertions later.
      this.<JComboBox<String>>control(name).setSelectedItem(item);
   }

   private void type(String name, String text) throws ReflectiveOperationException {
      JTextField field = this.control(name);
      // setText alone fires no event; postActionEvent notifies the action listeners as pressing
      // Enter would, which ModeContainer's name and comment handlers need.
      field.setText(text);
      field.postActionEvent();
   }

   private void clickTriggerTitle() throws ReflectiveOperationException {
      JComponent panel = this.control("triggerPanel");
      // With a ComponentTitledBorder on the panel, the point (12, 6) lies in its title rectangle
      // at x 5, y 0 whenever the title is at least 8 pixels wide and 7 high. The border then calls
      // doClick on the title button.
      panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 12, 6, 1, false));
   }

   private String option(String alias) {
      return this.model.getSelectedInitializer().getOptionByAlias(alias);
   }

   private boolean held(String pin) {
      return this.host.heldPins.containsKey(this.host.pins.get(pin));
   }

   /**
    * JUnit reads the empty DACOE column of the second row as null, so on deviceB the DACOE option
    * is expected to be null and the output-enable button hidden and unselected.
    */
   @ParameterizedTest
   @CsvSource({"deviceA, RA0, DAC1, ANCFG, enabled, true", "deviceB, RC1, DAC2OUT, BUFCON0, , false"})
   void openingTheModuleSetsUpTheDefaultInitializerAndOutputPin(String device, String pin, String name, String register, String dacoe, boolean outputShown) throws Exception {
      this.open(device, null);
      Initializer init = this.model.getSelectedInitializer();
      assertEquals("Initialize", init.getName());
      assertEquals(register, init.getRegisters().get(1).getAlias());
      assertEquals("enabled", this.option("DACEN"));
      assertEquals(dacoe, this.option("DACOE"));
      assertTrue(this.held(pin));
      assertEquals(pin + " as " + name + ANALOG_OUTPUT, this.host.pins.get(pin).toString());
      AbstractButton outputEnable = this.control("dacoutEnable");
      assertEquals(outputShown, outputEnable.isVisible());
      assertEquals(outputShown, outputEnable.isSelected());
      assertTrue(this.<AbstractButton>control("dacEnable").isSelected());
      assertEquals(List.of(this.mode), this.host.generateList);
   }

   @Test
   void openingTheModuleWithEveryOutputPinTakenClaimsNone() throws Exception {
      // With RA0 and RB2 both held by "ADC1", the mode must end up without an output pin and leave
      // RA0 with its holder.
      this.open("deviceA", null, "RA0", "RB2");
      assertNull(this.mode.outputPin);
      assertEquals("ADC1", this.host.heldPins.get(this.host.pins.get("RA0")));
   }

   @Test
   void basicSettingsFollowTheControls() throws Exception {
      this.open("deviceA", null);
      this.click("dacEnable");
      assertEquals("disabled", this.option("DACEN"));
      this.click("dacoutEnable");
      assertEquals("disabled", this.option("DACOE"));
      assertFalse(this.held("RA0"));
      this.click("dacoutEnable");
      assertEquals("enabled", this.option("DACOE"));
      assertTrue(this.held("RA0"));
      this.click("leftJustify");
      assertEquals("enabled", this.option("DACFM"));
      this.click("rightJustify");
      assertEquals("disabled", this.option("DACFM"));
   }

   @ParameterizedTest
   @CsvSource({"deviceA, RA3, DVREF+, VBG4EN", "deviceB, RC2, DAC2REF+, BUFEN"})
   void voltageReferenceClaimsThePinOrTheBandGap(String device, String pin, String name, String bandGap) throws Exception {
      this.open(device, null);
      this.select("voltageRef", "DVREF+");
      assertEquals("DVREF+", this.option("DACREF"));
      assertEquals(pin + " as " + name + ANALOG_INPUT, this.mode.vrefPin.toString());
      assertTrue(this.held(pin));
      this.select("voltageRef", "Internal band gap");
      assertFalse(this.held(pin));
      assertEquals("enabled", this.option(bandGap));
      if (bandGap.equals("BUFEN")) {
         assertEquals("1.2 V", this.option("BUFREF"));
      }

      this.select("voltageRef", "VDD");
      assertEquals("disabled", this.option(bandGap));
      assertEquals("VDD", this.option("DACREF"));
   }

   /**
    * Requests are compared as whole lists, so switching the source must both release the old
    * module and request the new one. The CCP1 entry reads "CCP1 in Timer mode" because
    * requestModule joins a non-null mode as module + " in " + mode + " mode". releaseModule later
    * matches it by its first word, "CCP1".
    */
   @Test
   void triggerTitleRequestsTheSourceModule() throws Exception {
      this.open("deviceA", null);
      JComboBox<?> source = this.control("triggerSource");
      this.clickTriggerTitle();
      assertEquals("enabled", this.option("DACTRIG"));
      assertEquals(List.of("TMR1"), this.host.requestedModules);
      assertTrue(source.isEnabled());
      this.select("triggerSource", "TMR2");
      assertEquals(List.of("TMR2"), this.host.requestedModules);
      this.select("triggerSource", "CCP1");
      assertEquals("CCP1", this.option("DACTSEL"));
      assertEquals(List.of("CCP1 in Timer mode"), this.host.requestedModules);
      this.clickTriggerTitle();
      assertEquals("disabled", this.option("DACTRIG"));
      assertEquals(List.of(), this.host.requestedModules);
      assertFalse(source.isEnabled());
   }

   /**
    * Alert 0 is expected exactly while the interrupt is on and the trigger off: it appears with
    * the interrupt, clears when the trigger goes on, returns when the trigger goes off, and goes
    * away with the interrupt.
    */
   @Test
   void interruptNeedsTheTrigger() throws Exception {
      this.open("deviceA", null);
      this.click("dacInterrupt");
      assertEquals(Map.of("DACI", "DAC Interrupt"), this.host.interrupts);
      assertEquals(Map.of(0, "Trigger Input needs to enabled to use DAC Interrupt"), this.host.alerts);
      this.clickTriggerTitle();
      assertEquals(Map.of(), this.host.alerts);
      this.clickTriggerTitle();
      assertEquals(1, this.host.alerts.size());
      this.click("dacInterrupt");
      assertEquals(Map.of(), this.host.interrupts);
      assertEquals(Map.of(), this.host.alerts);
   }

   /**
    * Trace: Add gives "initializerNew" at index 1, and left justification set there leaves index 0
    * right-justified. Removing the renamed "Start" leaves "initializerNew", and a second Remove
    * keeps one initializer. Add then yields "initializerNew1" because getInitializerUniqueName
    * appends 1 to a base name that is already taken.
    */
   @Test
   void headerAddsSelectsRenamesAndRemovesInitializers() throws Exception {
      this.open("deviceA", null);
      JComboBox<?> names = this.control("initializerBox");
      this.click("addButton");
      assertEquals(1, this.model.getSelectedInitializerIndex());
      assertEquals("initializerNew", this.model.getSelectedInitializer().getName());
      assertEquals("enabled", this.option("DACEN"));
      assertEquals(2, names.getItemCount());
      this.click("leftJustify");
      names.setSelectedIndex(0);
      assertEquals(0, this.model.getSelectedInitializerIndex());
      assertTrue(this.<AbstractButton>control("rightJustify").isSelected());
      this.type("nameField", "Start");
      this.type("commentField", "at reset");
      assertEquals("Start", names.getItemAt(0));
      assertEquals("at reset", this.model.getSelectedInitializer().getComment());
      this.click("removeButton");
      assertEquals("initializerNew", this.model.getSelectedInitializer().getName());
      this.click("removeButton");
      assertEquals(1, this.model.getInitializers().size());
      this.click("addButton");
      assertEquals("initializerNew1", this.model.getSelectedInitializer().getName());
   }

   /**
    * togglePin allocates a free pin or deallocates a held one and calls pinAllocated or
    * pinDeallocated on each mode registered through addPCGListener, so these checks rely on the
    * mode having registered.
    */
   @Test
   void pinManagerMovesTheReferenceAndOutputPins() throws Exception {
      this.open("deviceA", null);
      this.host.togglePin("RA3", this.module);
      assertEquals("DVREF+", this.option("DACREF"));
      assertEquals("RA3 as DVREF+" + ANALOG_INPUT, this.mode.vrefPin.toString());
      assertTrue(this.held("RA3"));
      this.host.togglePin("RA3", this.module);
      assertEquals("Not Connected", this.option("DACREF"));
      this.host.togglePin("RA0", this.module);
      assertEquals("disabled", this.option("DACOE"));
      this.host.togglePin("RB2", this.module);
      assertEquals("enabled", this.option("DACOE"));
      assertEquals("RB2 as DAC1" + ANALOG_OUTPUT, this.mode.outputPin.toString());
   }

   /**
    * The second open resets the host and builds a fresh mode, then reloads the file written by
    * save, which stays in the temporary folder.
    */
   @Test
   void savedConfigurationReloadsIntoAFreshMode() throws Exception {
      this.open("deviceA", null);
      this.click("addButton");
      this.select("voltageRef", "Internal band gap");
      this.type("commentField", "band gap");
      this.click("dacInterrupt");
      Path file = this.folder.resolve("DAC1.cfg");
      this.host.save(this.mode, file);
      this.open("deviceA", file);
      assertEquals(2, this.model.getInitializers().size());
      this.model.setSelectedInitializer(1);
      assertEquals("initializerNew", this.model.getSelectedInitializer().getName());
      assertEquals("band gap", this.model.getSelectedInitializer().getComment());
      assertEquals("Internal band gap", this.option("DACREF"));
      assertEquals("enabled", this.option("VBG4EN"));
      assertTrue(this.<AbstractButton>control("dacInterrupt").isSelected());
   }

   /**
    * The output files take the lowercased module name, dac1.c and dac1.h. Passing code as the
    * message prints the generated file if the check fails.
    */
   @Test
   void generatedCodeWritesTheRegistersAndLeavesTheGenerateList() throws Exception {
      this.open("deviceA", null);
      this.click("leftJustify");
      this.host.generate(this.folder);
      String code = Files.readString(this.folder.resolve("dac1.c"));
      assertTrue(code.contains("void DAC1_Initialize(void)\n{\n    DAC1CON = 0xA800;\n    ANCFG = 0x0000;\n}"), code);
      assertTrue(Files.readString(this.folder.resolve("dac1.h")).contains("void DAC1_Initialize(void);"));
      assertEquals(List.of(), this.host.generateList);
      this.click("dacEnable");
      assertEquals(List.of(this.mode), this.host.generateList);
   }

   /**
    * The viewer is fetched before cleanUp so that the child count is read from the panel the mode
    * built.
    */
   @Test
   void cleanUpEmptiesTheViewerAndLetsGo() throws Exception {
      this.open("deviceA", null);
      ModeContainer viewer = this.mode.getViewer();
      this.mode.cleanUp();
      assertEquals(0, viewer.getComponentCount());
      assertTrue(this.model.getInitializers().isEmpty());
      assertNull(this.mode.outputPin);
      assertNull(this.mode.vrefPin);
   }
}
