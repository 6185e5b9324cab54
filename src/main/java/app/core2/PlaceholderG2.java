/*
 * Empty abstract class with no members, so it cannot be instantiated directly.
 */
package app.core2;

public abstract class PlaceholderG2 {
}
