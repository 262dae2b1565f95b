// Stand-in for NeoForge's ConnectionType: whether the other side of a connection runs NeoForge or plain vanilla.
package net.neoforged.neoforge.network.connection;

public enum ConnectionType {
    OTHER, NEOFORGE;

    public boolean isOther() { return this == OTHER; }
    public boolean isNeoForge() { return this == NEOFORGE; }
}
