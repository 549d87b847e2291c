/*
 * Defines an empty final class, visible only inside this package.
 */
package u.aly;

final class EmptyShell {

}
