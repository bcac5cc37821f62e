/* Stand-in (see stubs/unidentified/protocol/Packet.java): a binary packet of the unidentified library. */
package packets;

public class BinaryPacket implements protocol.Packet {
}
