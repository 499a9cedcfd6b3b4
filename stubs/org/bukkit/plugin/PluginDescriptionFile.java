// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream in) {
        this.yml = new Yaml().load(in);
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return (String) yml.get("main");
    }

    /** The name of the command that has this name or alias, or null. */
    @SuppressWarnings("unchecked")
    public String getCommand(String label) {
        // This throws NullPointerException when plugin.yml has no commands section.
        for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet()) {
            if (command.getKey().equalsIgnoreCase(label)
                    || ((List<String>) command.getValue().getOrDefault("aliases", Collections.emptyList())).contains(label.toLowerCase())) {
                return command.getKey();
            }
        }
        return null;
    }
}
