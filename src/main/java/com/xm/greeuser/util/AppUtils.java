/*
 * Declares an empty final class with no members, so it cannot be subclassed.
 */
package com.xm.greeuser.util;

public final class AppUtils {
}
