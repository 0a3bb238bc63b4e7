/*
 * Declares an empty package-private class with no members or behaviour.
 */
package jalmerex.sdk.internal;

class Placeholder {
}
