/*
 * Declares a contract for objects that render their own JSON text.
 */
package esign.org.json;

public interface JSONString {
    String toJSONString();
}
