/*
 * Declares an empty class with no members.
 */
package jp.ixtefen.jsgv.util;

public class RarUtil {

}
