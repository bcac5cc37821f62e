/* Stand-in (see stubs/unidentified/protocol/Packet.java): a text packet of the unidentified library. */
package packets;

public class TextPacket implements protocol.Packet {
}
