/*
 * Stand-in for the packet type of an unidentified networking library (not served by any
 * repository found). Only khttp.structures.cookie.ConverterFunction uses it, to tell text and
 * binary packets apart; it carries no members.
 */
package protocol;

public interface Packet {
}
