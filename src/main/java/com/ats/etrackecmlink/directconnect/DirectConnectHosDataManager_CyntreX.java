/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.ats.etrackecmlink.directconnect;

public class DirectConnectHosDataManager_CyntreX {
}
