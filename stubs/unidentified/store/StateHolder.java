/*
 * Stand-in for a library type that could not be identified: ProfileTaskHandler kind 21 only
 * creates one as its target and reads nothing from it.
 */
package store;

public final class StateHolder {
}
