/*
 * Mutable holder of one app's name, key and code, shared by the lists.
 */
package unnamed;

public class AppEntry {

    public String name, key, code;
}
