/*
 * Package-private generic interface with no members, used as a type tag.
 */
package bridge;

interface Tag<R> {
}
