// Stand-in for FML's IConfigSpec: a config spec the loader stand-in can mark loaded.
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isLoaded();
    void setLoaded(boolean loaded);
}
