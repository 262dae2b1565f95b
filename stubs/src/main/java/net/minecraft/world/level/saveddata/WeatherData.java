// Stand-in for Minecraft's WeatherData: the world's weather timers and rain/thunder flags.
package net.minecraft.world.level.saveddata;

public class WeatherData extends SavedData {
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;

    public WeatherData() {}
    public WeatherData(int clearWeatherTime, int rainTime, int thunderTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearWeatherTime; this.rainTime = rainTime; this.thunderTime = thunderTime;
        this.raining = raining; this.thundering = thundering;
    }

    public int getClearWeatherTime() { return clearWeatherTime; }
    public void setClearWeatherTime(int v) { clearWeatherTime = v; setDirty(); }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int v) { rainTime = v; setDirty(); }
    public int getThunderTime() { return thunderTime; }
    public void setThunderTime(int v) { thunderTime = v; setDirty(); }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean v) { raining = v; setDirty(); }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean v) { thundering = v; setDirty(); }
}
