// Stand-in for the configurator host's API: the host itself. It reads a device description from
// stubs/devices, keeps the pins, requested modules, alerts, interrupt sources and the generate
// list, allocates pins as its pin manager does, saves configurations and generates code.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PCGManager {
   private static final PCGManager MANAGER = new PCGManager();
   public final Map<String, Pin> pins = new LinkedHashMap<>();
   public final Map<Pin, String> heldPins = new HashMap<>();
   public final List<String> requestedModules = new ArrayList<>();
   public final Map<Integer, String> alerts = new HashMap<>();
   public final Map<String, String> interrupts = new LinkedHashMap<>();
   public final List<ModuleMode> generateList = new ArrayList<>();
   private final List<ModuleMode> listeners = new ArrayList<>();

   public static PCGManager getManager() {
      return MANAGER;
   }

   /** Resets the host's state for the device the file describes, and gives that device's module. */
   public Module openDevice(Path file) throws IOException {
      this.pins.clear();
      this.heldPins.clear();
      this.requestedModules.clear();
      this.alerts.clear();
      this.interrupts.clear();
      this.generateList.clear();
      this.listeners.clear();
      String name = null;
      ModuleData data = new ModuleData();
      Register register = null;
      for (String line : Files.readAllLines(file)) {
         String[] fields = line.split(" ", 5);
         if (fields[0].equals("module")) {
            name = fields[1];
         } else if (fields[0].equals("register")) {
            register = new Register(fields[1], fields[2]);
            data.addRegister(register);
         } else if (fields[0].equals("setting")) {
            register.getSettings().add(new Setting(fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Arrays.asList(fields[4].split("\\|"))));
         } else if (fields[0].equals("pin")) {
            List<String> words = Arrays.asList(line.split(" "));
            this.pins.put(fields[1], new Pin(fields[1], words.subList(2, words.size())));
         }
      }

      return new Module(name, data);
   }

   public boolean isPinAvailable(String function, Module module) {
      return this.pins.values().stream().anyMatch(pin -> pin.isAlso(function));
   }

   /** Holds the first free pin carrying the function for the module, or gives null if none is free. */
   public Pin requestPin(String function, Module module) {
      for (Pin pin : this.pins.values()) {
         if (pin.isAlso(function) && !this.heldPins.containsKey(pin)) {
            this.heldPins.put(pin, module.getName());
            System.out.println("pin " + pin.getName() + " held by " + module.getName());
            return pin;
         }
      }

      return null;
   }

   public void releasePin(Pin pin) {
      this.heldPins.remove(pin);
      System.out.println("pin " + pin.getName() + " released");
   }

   public void addPCGListener(ModuleMode mode) {
      this.listeners.add(mode);
   }

   /** Allocates a free pin to the module, or deallocates a held one, as the pin manager's grid does. */
   public void togglePin(String name, Module module) {
      Pin pin = this.pins.get(name);
      boolean allocate = this.heldPins.remove(pin) == null;
      if (allocate) {
         this.heldPins.put(pin, module.getName());
      }

      System.out.println("pin manager: " + name + (allocate ? " allocated to " : " deallocated from ") + module.getName());
      for (ModuleMode mode : this.listeners) {
         if (allocate) {
            mode.pinAllocated(pin);
         } else {
            mode.pinDeallocated(pin);
         }
      }
   }

   public void save(ModuleMode mode, Path file) throws IOException {
      try (Writer writer = Files.newBufferedWriter(file)) {
         mode.getSaveConfiguration().store(writer, mode.getModuleName());
      }

      System.out.println("saved " + file);
   }

   /** Renders the C and header templates of each mode on the generate list into the folder. */
   public void generate(Path folder) throws IOException {
      Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
      configuration.setClassForTemplateLoading(PCGManager.class, "/");
      Files.createDirectories(folder);
      for (ModuleMode mode : new ArrayList<>(this.generateList)) {
         Map<String, Object> root = Map.of("moduleName", mode.getModuleName(), "initializers", mode.getDataModel().getInitializers());
         String file = mode.getModuleName().toLowerCase();
         try {
            this.render(configuration, mode.getCTemplate(), root, folder.resolve(file + ".c"));
            this.render(configuration, mode.getHTemplate(), root, folder.resolve(file + ".h"));
            mode.codeGenerationSuccessful();
         } catch (IOException | TemplateException e) {
            System.out.println("code generation failed for " + mode.getModuleName() + ": " + e.getMessage());
            mode.codeGenerationFailed();
         }
      }
   }

   private void render(Configuration configuration, String template, Map<String, Object> root, Path file) throws IOException, TemplateException {
      try (Writer writer = Files.newBufferedWriter(file)) {
         configuration.getTemplate(template).process(root, writer);
      }

      System.out.println("generated " + file);
   }
}
