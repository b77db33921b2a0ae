// Stand-in for the configurator host's API: a saved configuration read back from the file that the
// host wrote from SaveConfigurationData.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData extends Properties {
   public ReloadModuleData(Path file) throws IOException {
      try (Reader reader = Files.newBufferedReader(file)) {
         this.load(reader);
      }
   }

   public Iterator<ReloadedInitializer> getInitializersIterator() {
      List<ReloadedInitializer> initializers = new ArrayList<>();
      for (int i = 0; this.containsKey("init." + i + ".name"); i++) {
         initializers.add(new ReloadedInitializer("init." + i + "."));
      }

      return initializers.iterator();
   }

   /** The option of a setting saved outside the initializers, or null when none was saved. */
   public String getOtherSettingOption(String name) {
      return this.getProperty("setting." + name);
   }

   public class ReloadedInitializer {
      private final String prefix;

      ReloadedInitializer(String prefix) {
         this.prefix = prefix;
      }

      public String getName() {
         return getProperty(this.prefix + "name");
      }

      public String getComment() {
         return getProperty(this.prefix + "comment");
      }

      public Iterator<String> getSettings() {
         String options = this.prefix + "option.";
         List<String> aliases = new ArrayList<>();
         for (String key : stringPropertyNames()) {
            if (key.startsWith(options)) {
               aliases.add(key.substring(options.length()));
            }
         }

         return aliases.iterator();
      }

      public String getOption(String alias) {
         return getProperty(this.prefix + "option." + alias);
      }
   }
}
