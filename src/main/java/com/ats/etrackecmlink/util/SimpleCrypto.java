/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ats.etrackecmlink.util;

public class SimpleCrypto {
}
