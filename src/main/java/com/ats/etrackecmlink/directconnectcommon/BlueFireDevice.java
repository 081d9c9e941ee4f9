/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.ats.etrackecmlink.directconnectcommon;

public class BlueFireDevice
{
}
