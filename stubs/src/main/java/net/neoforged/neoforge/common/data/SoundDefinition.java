// Stand-in for NeoForge's SoundDefinition: a sound event's subtitle and its layered sounds, as written to sounds.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class SoundDefinition {
    public enum SoundType { SOUND, EVENT }

    public static final class Sound {
        private final Identifier name;
        private final SoundType type;
        /**
         * Only volume and pitch can be set here, unlike NeoForge's Sound, which also takes weight,
         * stream, preload and attenuation distance.
         */
        private double volume = 1, pitch = 1;

        private Sound(Identifier name, SoundType type) { this.name = name; this.type = type; }

        public static Sound sound(Identifier name, SoundType type) { return new Sound(name, type); }

        public Sound volume(double volume) { this.volume = volume; return this; }
        public Sound pitch(double pitch) { this.pitch = pitch; return this; }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("name", name.toString());
            if (type == SoundType.EVENT) o.addProperty("type", "event");
            if (volume != 1) o.addProperty("volume", volume);
            if (pitch != 1) o.addProperty("pitch", pitch);
            return o;
        }
    }

    private final List<Sound> sounds = new ArrayList<>();
    private boolean replace;
    private String subtitle;

    private SoundDefinition() {}

    public static SoundDefinition definition() { return new SoundDefinition(); }

    public SoundDefinition replace(boolean replace) { this.replace = replace; return this; }
    public SoundDefinition subtitle(String subtitle) { this.subtitle = subtitle; return this; }
    public SoundDefinition with(Sound sound) { sounds.add(sound); return this; }
    public SoundDefinition with(Sound... sounds) { this.sounds.addAll(List.of(sounds)); return this; }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (replace) o.addProperty("replace", true);
        if (subtitle != null) o.addProperty("subtitle", subtitle);
        JsonArray array = new JsonArray();
        sounds.forEach(s -> array.add(s.toJson()));
        o.add("sounds", array);
        return o;
    }
}
