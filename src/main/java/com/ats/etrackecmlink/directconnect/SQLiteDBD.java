/*
 * Declares the local SQLite schema as static data. It holds column names, type keywords and
 * default fragments, one column definition string per column built by SQLiteDBS, and ordered
 * per-table lists of those definitions. For each table there are getters that pass the table name
 * and its list to SQLiteDBS builders for column-list, select and insert text. Two tables also get
 * create text, and several get readers that append a WHERE clause with ? placeholders. Java runs
 * the static initializers top to bottom, so definitions come before the lists that name them, and
 * the lists come before the control-table statements built once at the end. The lists are mutable
 * and are read again on every getter call.
 */
package com.ats.etrackecmlink.directconnect;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every member is static and the class keeps no per-instance state, so callers reach everything by
 * class name. The public ArrayList fields are the only members whose contents can change after
 * class initialization, because the references are not final and ArrayList is modifiable.
 */
public class SQLiteDBD
{

    /**
     * The pattern letters follow java.text.SimpleDateFormat: four-digit year, two-digit month and
     * day, 24-hour hour, minute and second, then three-digit milliseconds. For example, 14:05:09
     * plus 500 ms renders its time part as 14:05:09.500. Each field is zero-padded and
     * fixed-width, so strings in this layout sort chronologically as plain text. That matters
     * because every date and time column defined below uses the text type. SQLite's own date and
     * time functions also accept this layout.
     */
    public static final String SQLITE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Type keywords are the second argument to SQLiteDBS.BuildTableColumnDefinition. Under
     * SQLite's affinity rules, a declared type containing INT gets INTEGER affinity, so numeric
     * text bound into such a column is stored as an integer. A real value with no fractional part,
     * such as 42.0, is stored as 42.
     */
    public static final String SQLITE_DATATYPE_INTEGER = "integer";
    /**
     * SQLite has no distinct double storage class. A declared type containing DOUB gets REAL
     * affinity, so these columns store 8-byte floating values, and an integer bound into them is
     * converted to real.
     */
    public static final String SQLITE_DATATYPE_DOUBLE = "double";
    /**
     * TEXT affinity stores numbers bound into these columns in their text form. As a result,
     * comparisons and ordering on such columns are string comparisons, not numeric ones.
     */
    public static final String SQLITE_DATATYPE_TEXT = "text";
    /**
     * Written in upper case, unlike its siblings; SQLite ignores the difference because type names
     * are case-insensitive. A declared type of BLOB gives BLOB affinity, so bound bytes are stored
     * exactly as given with no conversion. The sixteen RawField definitions are the only ones that
     * use this keyword.
     */
    public static final String SQLITE_DATATYPE_BLOB = "BLOB";

    /**
     * The spaces around each default fragment keep it apart from whatever text it is joined to. In
     * SQLite a DEFAULT applies only when an INSERT leaves the column out entirely. Binding an
     * explicit NULL still stores NULL, so code that binds every column from an object gets no
     * benefit from these defaults.
     */
    public static final String SQLITE_DATATYPE_DEFAULT_INTEGER = " DEFAULT 0 ";
    /**
     * A default of 1 instead of 0. Only the PositioningComplianceSent and RGeoLoaded definitions
     * use it, so rows inserted without those two columns start with the flag set, while every
     * other integer flag starts cleared.
     */
    public static final String SQLITE_DATATYPE_DEFAULT_INTEGER_1 = " DEFAULT 1 ";
    /**
     * Same text as the integer default, so numeric columns of both kinds start at zero when an
     * insert omits them.
     */
    public static final String SQLITE_DATATYPE_DEFAULT_DOUBLE = " DEFAULT 0 ";
    /**
     * Besides the default, this fragment adds COLLATE NOCASE. A SQLite column declared with it
     * compares, sorts and checks key uniqueness with ASCII letters folded to one case, so 'Abc'
     * equals 'aBC'; letters outside ASCII are not folded. Every text definition in this class is
     * given this fragment, including the key columns UTCDay, EventCode, UTCDateTime and
     * ECMVehicleIDNumber.
     */
    public static final String SQLITE_DATATYPE_DEFAULT_TEXT = " collate nocase DEFAULT '' ";
    /**
     * Holds only a space and no DEFAULT clause. A BLOB column declared with it therefore has no
     * declared default, and in SQLite an insert that omits the column stores NULL.
     */
    public static final String SQLITE_DATATYPE_DEFAULT_BLOB = " ";

    /**
     * Table names feed every getter below and, for the control table, the UPDATE strings at the
     * end of the class. Editing a name here changes all text built from it, but it does not rename
     * a table that already exists in a database file.
     */
    public static final String SQLITE_TABLENAME_ATSRGeoSL2           = "ATSRGeoSL2";
    public static final String SQLITE_TABLENAME_Dashboard            = "Dashboard";
    public static final String SQLITE_TABLENAME_DiagnosticEvents     = "DiagnosticEvents";
    /**
     * The raw-feed, HOS and ECM tables each start with ID and the creation timestamp. The HOS and
     * ECM column lists are identical entry for entry, but they are separate list objects.
     */
    public static final String SQLITE_TABLENAME_DC_HOS_DATA          = "DCHosData";
    public static final String SQLITE_TABLENAME_DC_RAW_FEED          = "DCRawFeed";
    public static final String SQLITE_TABLENAME_ECM_DATA             = "ECMData";
    /**
     * The control table is addressed through a WHERE clause on the ATS column equal to the literal
     * 'ATS'. Its read and increment statements therefore act on one designated row rather than on
     * the whole table.
     */
    public static final String SQLITE_TABLENAME_ATS_CONTROL          = "ATSControl";
    public static final String SQLITE_TABLENAME_RestCallLog          = "RestCallLog";
    /**
     * TelematicsHistory carries every Telematics column in the same order, plus UTCDateTimeSent at
     * the end.
     */
    public static final String SQLITE_TABLENAME_TelematicsHistory    = "TelematicsHistory";
    public static final String SQLITE_TABLENAME_Telematics           = "Telematics";
    /**
     * UnidentifiedDriverDays is keyed by UTCDay alone and UnidentifiedDriverEvents by UTCDateTime
     * alone, according to their key lists further down.
     */
    public static final String SQLITE_TABLENAME_UnidentifiedDriverDays   = "UnidentifiedDriverDays";
    public static final String SQLITE_TABLENAME_UnidentifiedDriverEvents = "UnidentifiedDriverEvents";
    /**
     * VehicleMileage and DiagnosticEvents are the two tables in this class with a create-table
     * getter; VehicleStatus has a reader keyed on ECMVehicleIDNumber.
     */
    public static final String SQLITE_TABLENAME_VehicleMileage        = "VehicleMileage";
    public static final String SQLITE_TABLENAME_VehicleStatus       = "VehicleStatus";

    /* - - - - - - - - - - - - - - - - - - - - - - - - - Column Definitions - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public static final String SQLITE_COLUMN_KEY_PRIMARY = "PRIMARY KEY";
    /**
     * The key definition lists pair a column name with one of these clauses, joined by a '|'
     * character. The clause text is kept separate from the column name so the same column constant
     * can appear in a definition list and a key list.
     */
    public static final String SQLITE_COLUMN_KEY_PRIMARY_AUTOINCREMENT = "PRIMARY KEY AUTOINCREMENT";

    /**
     * ID is an integer column defaulting to 0. It leads the Dashboard, RestCallLog, Telematics,
     * TelematicsHistory, raw-feed, HOS and ECM lists. Only the HOS reader filters on it.
     */
    public static final String SQLITE_COLUMN_NAME_ID                = "ID";
    /**
     * This name is spliced into the control table WHERE clause at the end of the class, so
     * renaming it here also changes that clause. The table readers, by contrast, spell their
     * filter columns as literal text.
     */
    public static final String SQLITE_COLUMN_NAME_ATS               = "ATS";
    public static final String SQLITE_COLUMN_NAME_VehicleID         = "VehicleID";
    public static final String SQLITE_COLUMN_NAME_PartnerID         = "PartnerID";
    public static final String SQLITE_COLUMN_NAME_ClientID          = "ClientID";
    public static final String SQLITE_COLUMN_NAME_DriverID          = "DriverID";
    public static final String SQLITE_COLUMN_NAME_ELDRegistrationID = "ELDRegistrationID";
    public static final String SQLITE_COLUMN_NAME_DrivingDay        = "DrivingDay";
    public static final String SQLITE_COLUMN_NAME_DriverName        = "DriverName";
    public static final String SQLITE_COLUMN_NAME_DutyStatusNumber  = "DutyStatusNumber";
    public static final String SQLITE_COLUMN_NAME_DutyStatusName    = "DutyStatusName";
    public static final String SQLITE_COLUMN_NAME_TransactionSource = "TransactionSource";
    public static final String SQLITE_COLUMN_NAME_VIN               = "VIN";
    public static final String SQLITE_COLUMN_NAME_TZAbbreviation    = "TZAbbreviation";

    /**
     * The creation timestamp column for raw-feed, HOS and ECM rows. Its definition field is
     * spelled SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC, and the lists refer to it by
     * that exact spelling.
     */
    public static final String SQLITE_COLUMN_NAME_DateTimeCreatedIsoUTC = "DateTimeCreatedIsoUTC";
    /**
     * These UTC date-time columns are text columns in the control table. Comparing them to each
     * other as strings gives time order only if every value is written in one fixed-width layout,
     * such as SQLITE_DATETIME_FORMAT.
     */
    public static final String SQLITE_COLUMN_NAME_EngineSynchUTCDateTime            = "EngineSynchUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDriverUTCDateTime     = "UnidentifiedDriverUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_PowerComplianceUTCDateTime        = "PowerComplianceUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDriverSinceUTCDateTime= "UnidentifiedDriverSinceUTCDateTime";

    /**
     * Each malfunction and diagnostic flag below becomes an integer definition. All of them
     * default to 0 except PositioningComplianceSent, which defaults to 1.
     */
    public static final String SQLITE_COLUMN_NAME_PositioningComplianceMalfunction        = "PositioningComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_DataRecordComplianceMalfunction         = "DataRecordComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_DataTransferComplianceMalfunction       = "DataTransferComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_PowerComplianceMalfunction              = "PowerComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_EngineSynchComplianceMalfunction        = "EngineSynchComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_TimingComplianceMalfunction             = "TimingComplianceMalfunction";
    public static final String SQLITE_COLUMN_NAME_OtherELDDetectedMalfunction             = "OtherELDDetectedMalfunction";
    public static final String SQLITE_COLUMN_NAME_PowerDataDiagnostic                     = "PowerDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_EngineSynchDataDiagnostic               = "EngineSynchDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_MissingRequiredDataDiagnostic           = "MissingRequiredDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_DataTransferDataDiagnostic              = "DataTransferDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDrivingDataDiagnostic       = "UnidentifiedDrivingDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_OtherELDIdentifiedDataDiagnostic        = "OtherELDIdentifiedDataDiagnostic";
    public static final String SQLITE_COLUMN_NAME_PositioningComplianceSent               = "PositioningComplianceSent";

    public static final String SQLITE_COLUMN_NAME_DeviceID         = "DeviceID";
    public static final String SQLITE_COLUMN_NAME_LatLonOverride   = "LatLonOverride";
    public static final String SQLITE_COLUMN_NAME_LastID           = "LastID";
    public static final String SQLITE_COLUMN_NAME_LastDDLCheckUTCDateTime   = "LastDDLCheckUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_DDLCheckDays              = "DDLCheckDays";
    public static final String SQLITE_COLUMN_NAME_DailyMonitoringChecks     = "DailyMonitoringChecks";
    /**
     * ELDTransNumber is stored per HOS and ECM row. The control table keeps the separate counter
     * LastELDTransNumber, which the prebuilt UPDATE at the end of the class changes in place.
     */
    public static final String SQLITE_COLUMN_NAME_ELDTransNumber            = "ELDTransNumber";

    public static final String SQLITE_COLUMN_NAME_EnginePowerStatus     = "EnginePowerStatus";
    public static final String SQLITE_COLUMN_NAME_VehicleMotionStatus   = "VehicleMotionStatus";

    public static final String SQLITE_COLUMN_NAME_LoginDriverID          = "LoginDriverID";
    public static final String SQLITE_COLUMN_NAME_LoginCoDriverID        = "LoginCoDriverID";
    public static final String SQLITE_COLUMN_NAME_DesignatedDriverID     = "DesignatedDriverID";
    public static final String SQLITE_COLUMN_NAME_CoDriverID       = "CoDriverID";
    public static final String SQLITE_COLUMN_NAME_Latitude         = "Latitude";
    public static final String SQLITE_COLUMN_NAME_Longitude        = "Longitude";
    public static final String SQLITE_COLUMN_NAME_Odometer         = "Odometer";
    public static final String SQLITE_COLUMN_NAME_Speed            = "Speed";
    public static final String SQLITE_COLUMN_NAME_GPSUnitTimeUTC   = "GPSUnitTimeUTC";


    /**
     * ECMVehicleIDNumber is the only key column of VehicleStatus and the first of the two
     * VehicleMileage key columns. It is a text column in both tables.
     */
    public static final String SQLITE_COLUMN_NAME_ECMVehicleIDNumber = "ECMVehicleIDNumber";
    public static final String SQLITE_COLUMN_NAME_MalfunctionStatus = "MalfunctionStatus";
    public static final String SQLITE_COLUMN_NAME_DiagnosticStatus  = "DiagnosticStatus";
    public static final String SQLITE_COLUMN_NAME_ECMConnectionID   = "ECMConnectionID";

    /**
     * EventCode is text and, together with UTCDateTime, forms the DiagnosticEvents key. Under TEXT
     * affinity a code bound as a number is stored as its text form, so numeric and string binds of
     * the same code match.
     */
    public static final String SQLITE_COLUMN_NAME_EventCode                 = "EventCode";
    public static final String SQLITE_COLUMN_NAME_ElapsedSeconds            = "ElapsedSeconds";
    public static final String SQLITE_COLUMN_NAME_GPSSourceLogin            = "GPSSourceLogin";
    public static final String SQLITE_COLUMN_NAME_GPSUnitID                 = "GPSUnitID";
    public static final String SQLITE_COLUMN_NAME_GPSFixStatus              = "GPSFixStatus";
    public static final String SQLITE_COLUMN_NAME_GPSHeading                = "GPSHeading";
    public static final String SQLITE_COLUMN_NAME_OdometerValid             = "OdometerValid";
    public static final String SQLITE_COLUMN_NAME_DistanceTraveled          = "DistanceTraveled";
    public static final String SQLITE_COLUMN_NAME_EngineHours               = "EngineHours";
    public static final String SQLITE_COLUMN_NAME_EngineRPM                 = "EngineRPM";
    public static final String SQLITE_COLUMN_NAME_VehicleSpeed              = "VehicleSpeed";
    public static final String SQLITE_COLUMN_NAME_DistanceTraveledValid     = "DistanceTraveledValid";
    public static final String SQLITE_COLUMN_NAME_DriverDateTime            = "DriverDateTime";
    public static final String SQLITE_COLUMN_NAME_City                      = "City";
    public static final String SQLITE_COLUMN_NAME_State                     = "State";
    public static final String SQLITE_COLUMN_NAME_Zip                       = "Zip";
    public static final String SQLITE_COLUMN_NAME_ECMDeviceID               = "ECMDeviceID";
    public static final String SQLITE_COLUMN_NAME_ECMVehicleMiles           = "ECMVehicleMiles";
    public static final String SQLITE_COLUMN_NAME_ECMTransNumber            = "ECMTransNumber";

    public static final String SQLITE_COLUMN_NAME_EngineHoursSet             = "EngineHoursSet";
    public static final String SQLITE_COLUMN_NAME_LastEngineHours            = "LastEngineHours";
    public static final String SQLITE_COLUMN_NAME_EngineHoursVIN             = "EngineHoursVIN";
    public static final String SQLITE_COLUMN_NAME_LastOffEngineHours         = "LastOffEngineHours";
    public static final String SQLITE_COLUMN_NAME_LastOffEngineHoursUTCDateTime = "LastOffEngineHoursUTCDateTime";


    /**
     * LastELDTransNumber and LastECMTransNumber are the only columns named in the prebuilt UPDATE
     * statements at the end of the class.
     */
    public static final String SQLITE_COLUMN_NAME_LastELDTransNumber             = "LastELDTransNumber";
    public static final String SQLITE_COLUMN_NAME_LastECMTransNumber             = "LastECMTransNumber";
    public static final String SQLITE_COLUMN_NAME_StoppedSinceUTCDateTime        = "StoppedSinceUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_DriverExempt                   = "DriverExempt";
    public static final String SQLITE_COLUMN_NAME_LastUploadGPSUnitTimeUTC       = "LastUploadGPSUnitTimeUTC";
    public static final String SQLITE_COLUMN_NAME_ECMSendEventsOnly              = "ECMSendEventsOnly";
    public static final String SQLITE_COLUMN_NAME_LastCheckInDateTime        = "LastCheckInDateTime";
    public static final String SQLITE_COLUMN_NAME_CheckInFrequency           = "CheckInFrequency";
    public static final String SQLITE_COLUMN_NAME_OdometerSet           = "OdometerSet";
    public static final String SQLITE_COLUMN_NAME_BaseOdometerReading   = "BaseOdometerReading";
    public static final String SQLITE_COLUMN_NAME_MilesSinceReset       = "MilesSinceReset";
    public static final String SQLITE_COLUMN_NAME_InstallMessageSent     = "InstallMessageSent";
    public static final String SQLITE_COLUMN_NAME_TelematicsEndpoint     = "TelematicsEndpoint";
    public static final String SQLITE_COLUMN_NAME_UTCDateTimeSent        = "UTCDateTimeSent";
    public static final String SQLITE_COLUMN_NAME_LastTelematicsGPSUnitTimeUTC = "LastTelematicsGPSUnitTimeUTC";
    public static final String SQLITE_COLUMN_NAME_LastECMTransmitUTC             = "LastECMTransmitUTC";
    public static final String SQLITE_COLUMN_NAME_ECMTransmitCount             = "ECMTransmitCount";
    public static final String SQLITE_COLUMN_NAME_ECMTransmitUTC             = "ECMTransmitUTC";
    public static final String SQLITE_COLUMN_NAME_ECMUnitTimeUTC             = "ECMUnitTimeUTC";

    public static final String SQLITE_COLUMN_NAME_SendTelematics             = "SendTelematics";
    public static final String SQLITE_COLUMN_NAME_RestCallUrl             = "RestCallUrl";
    public static final String SQLITE_COLUMN_NAME_CallUTCDateTime             = "CallUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_ReplyUTCDateTime             = "ReplyUTCDateTime";
    public static final String SQLITE_COLUMN_NAME_ReturnMsg             = "ReturnMsg";
    public static final String SQLITE_COLUMN_NAME_ElapsedMilliSeconds             = "ElapsedMilliSeconds";
    public static final String SQLITE_COLUMN_NAME_ErrorString             = "ErrorString";

    /**
     * RGeoLoaded is an integer defaulting to 1, and RGeoUTCDateTime is a text timestamp. Both are
     * part of the control table list.
     */
    public static final String SQLITE_COLUMN_NAME_RGeoLoaded = "RGeoLoaded";
    public static final String SQLITE_COLUMN_NAME_RGeoUTCDateTime = "RGeoUTCDateTime";

    /**
     * SLLatitude2 and SLLongitude2 are double columns and together make up the ATSRGeoSL2 key
     * list. Unlike Latitude and Longitude they have REAL affinity, so equality on them compares
     * floating values exactly: 41.5 and 41.50001 are different keys.
     */
    public static final String SQLITE_COLUMN_NAME_SLLatitude2 = "SLLatitude2";
    public static final String SQLITE_COLUMN_NAME_SLLongitude2 = "SLLongitude2";
    public static final String SQLITE_COLUMN_NAME_SLGPSCity = "SLGPSCity";
    public static final String SQLITE_COLUMN_NAME_SLGPSState = "SLGPSState";
    public static final String SQLITE_COLUMN_NAME_SLDirection = "SLDirection";

    /**
     * UTCDateTime is text and is named in the key lists of TelematicsHistory,
     * UnidentifiedDriverEvents and DiagnosticEvents. Equality lookups on it match only when the
     * stored and bound strings are identical apart from ASCII case.
     */
    public static final String SQLITE_COLUMN_NAME_UTCDateTime = "UTCDateTime";
    public static final String SQLITE_COLUMN_NAME_MoreThanAllowed = "MoreThanAllowed";
    /**
     * UTCDay is a text column and the single key column of UnidentifiedDriverDays.
     */
    public static final String SQLITE_COLUMN_NAME_UTCDay = "UTCDay";

    public static final String SQLITE_COLUMN_NAME_UsingGetDashboard = "UsingGetDashboard";
    /**
     * OdometerMile is declared integer and is the second VehicleMileage key column. Under INTEGER
     * affinity a bound 1234.0 is stored as 1234, while 1234.5 stays real, so the key compares as a
     * whole mile only when whole values are bound.
     */
    public static final String SQLITE_COLUMN_NAME_OdometerMile = "OdometerMile";
    public static final String SQLITE_COLUMN_NAME_OutOfVehicle = "OutOfVehicle";
    public static final String SQLITE_COLUMN_NAME_CertifiedHidden = "CertifiedHidden";

    public static final String SQLITE_COLUMN_NAME_DashboardUpdateDateTime     = "DashboardUpdateDateTime";

    /**
     * The twelve label, six display and six color columns all become text definitions. They appear
     * only in the Dashboard list, grouped as drive time, daily window, hours/days, break, off duty
     * and restart.
     */
    public static final String SQLITE_COLUMN_NAME_DriveTimeLabel1        = "DriveTimeLabel1";
    public static final String SQLITE_COLUMN_NAME_DriveTimeLabel2        = "DriveTimeLabel2";
    public static final String SQLITE_COLUMN_NAME_DailyWindowLabel1      = "DailyWindowLabel1";
    public static final String SQLITE_COLUMN_NAME_DailyWindowLabel2      = "DailyWindowLabel2";
    public static final String SQLITE_COLUMN_NAME_HoursDaysLabel1        = "HoursDaysLabel1";
    public static final String SQLITE_COLUMN_NAME_HoursDaysLabel2        = "HoursDaysLabel2";
    public static final String SQLITE_COLUMN_NAME_BreakLabel1            = "BreakLabel1";
    public static final String SQLITE_COLUMN_NAME_BreakLabel2            = "BreakLabel2";
    public static final String SQLITE_COLUMN_NAME_OffDutyLabel1          = "OffDutyLabel1";
    public static final String SQLITE_COLUMN_NAME_OffDutyLabel2          = "OffDutyLabel2";
    public static final String SQLITE_COLUMN_NAME_RestartLabel1          = "RestartLabel1";
    public static final String SQLITE_COLUMN_NAME_RestartLabel2          = "RestartLabel2";
    public static final String SQLITE_COLUMN_NAME_DriveTimeDisplay       = "DriveTimeDisplay";
    public static final String SQLITE_COLUMN_NAME_DailyWindowDisplay     = "DailyWindowDisplay";
    public static final String SQLITE_COLUMN_NAME_HoursDaysDisplay       = "HoursDaysDisplay";
    public static final String SQLITE_COLUMN_NAME_BreakTimeDisplay       = "BreakTimeDisplay";
    public static final String SQLITE_COLUMN_NAME_OffDutyTimeDisplay     = "OffDutyTimeDisplay";
    public static final String SQLITE_COLUMN_NAME_RestartTimeDisplay     = "RestartTimeDisplay";
    public static final String SQLITE_COLUMN_NAME_DriveTimeColor         = "DriveTimeColor";
    public static final String SQLITE_COLUMN_NAME_DailyWindowColor       = "DailyWindowColor";
    public static final String SQLITE_COLUMN_NAME_HoursDaysColor         = "HoursDaysColor";
    public static final String SQLITE_COLUMN_NAME_BreakTimeColor         = "BreakTimeColor";
    public static final String SQLITE_COLUMN_NAME_OffDutyTimeColor       = "OffDutyTimeColor";
    public static final String SQLITE_COLUMN_NAME_RestartTimeColor       = "RestartTimeColor";

    /**
     * ThirdPartyApp and SendAppReconnect become integer flags defaulting to 0. Both are the last
     * two entries of the control table list.
     */
    public static final String SQLITE_COLUMN_NAME_ThirdPartyApp  = "ThirdPartyApp";
    public static final String SQLITE_COLUMN_NAME_SendAppReconnect        = "SendAppReconnect";


    /**
     * RawField0 through RawField15 are the only BLOB columns. They appear only in the raw-feed
     * list, after ID and the creation timestamp.
     */
    public static final String SQLITE_COLUMN_NAME_RawField0 = "RawField0";
    public static final String SQLITE_COLUMN_NAME_RawField1 = "RawField1";
    public static final String SQLITE_COLUMN_NAME_RawField2 = "RawField2";
    public static final String SQLITE_COLUMN_NAME_RawField3 = "RawField3";
    public static final String SQLITE_COLUMN_NAME_RawField4 = "RawField4";
    public static final String SQLITE_COLUMN_NAME_RawField5 = "RawField5";
    public static final String SQLITE_COLUMN_NAME_RawField6 = "RawField6";
    public static final String SQLITE_COLUMN_NAME_RawField7 = "RawField7";
    public static final String SQLITE_COLUMN_NAME_RawField8 = "RawField8";
    public static final String SQLITE_COLUMN_NAME_RawField9 = "RawField9";
    public static final String SQLITE_COLUMN_NAME_RawField10 = "RawField10";
    public static final String SQLITE_COLUMN_NAME_RawField11 = "RawField11";
    public static final String SQLITE_COLUMN_NAME_RawField12 = "RawField12";
    public static final String SQLITE_COLUMN_NAME_RawField13 = "RawField13";
    public static final String SQLITE_COLUMN_NAME_RawField14 = "RawField14";
    public static final String SQLITE_COLUMN_NAME_RawField15 = "RawField15";

    /**
     * Malfunction and Diagnostic are text columns in the Dashboard list. They are separate from
     * MalfunctionStatus and DiagnosticStatus, which the control table uses.
     */
    public static final String SQLITE_COLUMN_NAME_Malfunction = "Malfunction";
    public static final String SQLITE_COLUMN_NAME_Diagnostic = "Diagnostic";

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - SQLite Table Column Definition - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public final static String SQLITE_TABLE_COLUMN_DEFINITION_ID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ID, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    /**
     * From here on, each definition is built by a call into SQLiteDBS during class initialization,
     * so these fields are not compile-time constants. A list moved above a definition it names
     * fails to compile as a forward reference, or captures null if the name is qualified by the
     * class. An exception from the builder aborts initialization of the whole class.
     */
    public final static String SQLITE_TABLE_COLUMN_DEFINITION_ATS = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ATS, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DeviceID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DeviceID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_CoDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * Built from exactly the same three arguments as the CoDriverID definition above, so both
     * fields hold equal text. The HOS, ECM and control lists reference the CoDriverID field.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CoDriver = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_CoDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EnginePowerStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * VehicleSpeed is double, whereas EnginePowerStatus above and VehicleMotionStatus below are
     * text. Status values bound as numbers into those two columns are therefore kept in text form.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_VehicleSpeed, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LatLonOverride = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LatLonOverride, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastID, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastDDLCheckUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastDDLCheckUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * DDLCheckDays and DailyMonitoringChecks are integers defaulting to 0, while
     * LastDDLCheckUTCDateTime beside them is a text timestamp.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DDLCheckDays = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DDLCheckDays, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyMonitoringChecks = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DailyMonitoringChecks, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OdometerValid, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHours = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursVIN = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineHoursVIN, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursSet = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineHoursSet, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DistanceTraveled, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DistanceTraveledValid, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    /**
     * Latitude and Longitude are text, not double, so SQL comparisons on them compare strings. For
     * example, '10.5' sorts before '9.1' because '1' precedes '9'. They appear in the telematics,
     * mileage, HOS, ECM and control lists.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Latitude = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Latitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Longitude = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Longitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ELDTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_GPSFixStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_VehicleMotionStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHours = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastOffEngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHoursUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastOffEngineHoursUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMVehicleIDNumber, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMConnectionID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMConnectionID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMDeviceID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    /**
     * ECMVehicleMiles is text, while Odometer is double. SQL arithmetic on this column relies on
     * SQLite converting the text to a number at evaluation time.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMVehicleMiles, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ELDRegistrationID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastELDTransNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastELDTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastECMTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    /**
     * The field name omits the 'd' of the column constant it wraps. Lists must use this field
     * name, and the column itself is still named DateTimeCreatedIsoUTC.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DateTimeCreatedIsoUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DrivingDay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EventCode = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EventCode, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ElapsedSeconds, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LoginDriverID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LoginDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LoginCoDriverID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LoginCoDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    /**
     * UTCDateTime appears in the Telematics, TelematicsHistory, UnidentifiedDriverEvents,
     * VehicleMileage and DiagnosticEvents lists. Readers filter on it with a bound string, so
     * values should all be written in one layout.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ClientID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ClientID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_GPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_GPSUnitID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_GPSSourceLogin, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    /**
     * Odometer is double and is shared by the Dashboard, Telematics, TelematicsHistory, HOS, ECM,
     * control and VehicleStatus lists. The VehicleMileage key uses the separate integer
     * OdometerMile column instead.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Odometer = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Odometer, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Speed = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Speed, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_GPSHeading, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineRPM, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriverDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * DutyStatusNumber is an integer and DutyStatusName is text. The Dashboard list holds both,
     * and the control list holds only the number.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DutyStatusNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_City = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_City, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UTCDay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * MoreThanAllowed is an integer defaulting to 0. It sits beside the UTCDay key as the only
     * other UnidentifiedDriverDays column.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MoreThanAllowed = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_MoreThanAllowed, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_State = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_State, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Zip = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Zip, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_TransactionSource, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PartnerID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PartnerID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VIN = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_VIN, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PowerComplianceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineSynchUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UnidentifiedDriverUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PowerComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineSynchComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TimingComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_TimingComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PositioningComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    /**
     * This flag starts at 1 when a row is inserted without it, the reverse of the malfunction and
     * diagnostic flags defined around it.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceSent = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PositioningComplianceSent, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER_1 );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataRecordComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DataRecordComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataTransferComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DataTransferComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OtherELDDetectedMalfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OtherELDDetectedMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_PowerDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_EngineSynchDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MissingRequiredDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_MissingRequiredDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataTransferDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DataTransferDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDrivingDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UnidentifiedDrivingDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OtherELDIdentifiedDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OtherELDIdentifiedDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_StoppedSinceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_StoppedSinceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverExempt = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriverExempt, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastUploadGPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastUploadGPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DiagnosticStatus = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DiagnosticStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MalfunctionStatus = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_MalfunctionStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMSendEventsOnly = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMSendEventsOnly, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastCheckInDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastCheckInDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CheckInFrequency = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_CheckInFrequency, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverSinceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UnidentifiedDriverSinceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerSet = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OdometerSet, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerMile = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OdometerMile, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    /**
     * BaseOdometerReading and MilesSinceReset are doubles starting at 0, while OdometerSet just
     * above is an integer flag. All three belong to the control table list.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BaseOdometerReading = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_BaseOdometerReading, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MilesSinceReset = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_MilesSinceReset, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_InstallMessageSent = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_InstallMessageSent, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TelematicsEndpoint = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_TelematicsEndpoint, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTimeSent = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UTCDateTimeSent, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastTelematicsGPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastTelematicsGPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransmitUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastECMTransmitUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * ECMTransmitCount is an integer in both the Dashboard and control lists, and
     * LastECMTransmitUTC beside it is a text timestamp.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMTransmitCount, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SendTelematics = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SendTelematics, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestCallUrl = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RestCallUrl, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CallUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_CallUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ReplyUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ReplyUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ReturnMsg = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ReturnMsg, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * ElapsedMilliSeconds is an integer, unlike ElapsedSeconds earlier, which is double.
     * Sub-millisecond fractions bound here are kept only if they make the value non-integral, in
     * which case SQLite stores it as real.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ElapsedMilliSeconds = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ElapsedMilliSeconds, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ErrorString = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ErrorString, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    /**
     * The five SL definitions, in this order, are the only members of the ATSRGeoSL2 list.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLLatitude2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SLLatitude2, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLLongitude2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SLLongitude2, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLGPSCity = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SLGPSCity, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLGPSState = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SLGPSState, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLDirection = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SLDirection, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    /**
     * RGeoLoaded starts at 1 for rows inserted without it, the same as PositioningComplianceSent.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RGeoLoaded = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RGeoLoaded, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER_1 );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RGeoUTCDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RGeoUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_VehicleID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DesignatedDriverID = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DesignatedDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverName = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriverName, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusName = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DutyStatusName, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    /**
     * ECMUnitTimeUTC and ECMTransmitUTC are text timestamps used only in the Dashboard list.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitUTC = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ECMTransmitUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Malfunction = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Malfunction, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Diagnostic = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_Diagnostic, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastEngineHours = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_LastEngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DashboardUpdateDateTime = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DashboardUpdateDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    /**
     * UsingGetDashboard, OutOfVehicle and CertifiedHidden are integer flags defaulting to 0 in the
     * control list.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UsingGetDashboard = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_UsingGetDashboard, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OutOfVehicle = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OutOfVehicle, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    /**
     * TZAbbreviation is text and belongs only to the Dashboard list, just before the label
     * columns.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TZAbbreviation = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_TZAbbreviation, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriveTimeLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriveTimeLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DailyWindowLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DailyWindowLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_HoursDaysLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_HoursDaysLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_BreakLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_BreakLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OffDutyLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OffDutyLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RestartLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RestartLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriveTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DailyWindowDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_HoursDaysDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_BreakTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OffDutyTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeDisplay = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RestartTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DriveTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_DailyWindowColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_HoursDaysColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_BreakTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_OffDutyTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeColor = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RestartTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CertifiedHidden = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_CertifiedHidden, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ThirdPartyApp = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_ThirdPartyApp, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SendAppReconnect = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_SendAppReconnect, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER );

    /**
     * Each RawField definition pairs the BLOB type with the space-only default fragment, so none
     * of these columns gets a DEFAULT clause.
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField0 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField0, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField1 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField1, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField2 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField2, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField3 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField3, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField4 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField4, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField5 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField5, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField6 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField6, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField7 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField7, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField8 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField8, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField9 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField9, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField10 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField10, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField11 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField11, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField12 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField12, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField13 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField13, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField14 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField14, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField15 = SQLiteDBS.BuildTableColumnDefinition( SQLITE_COLUMN_NAME_RawField15, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB );

    /**
     * The order of this list is the order every Dashboard builder receives. The first seventeen
     * entries carry identity, status and ECM values, and the last twenty-four are label, display
     * and color text. The list is a public, non-final ArrayList, so any add or remove by other
     * code changes every Dashboard statement built afterwards.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverName
            , SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusName
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_Speed
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_Malfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_Diagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_DashboardUpdateDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_TZAbbreviation
            , SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel1
            , SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel2
            , SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeDisplay
            , SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeColor
            , SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowColor
            , SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysColor
            , SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeColor
            , SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeColor
            , SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeColor
    ) );

    /**
     * Rebuilt on every call from the current list contents with nothing cached. The result
     * therefore reflects any change made to the list since the previous call.
     */
    public static String getTableColumnList_Dashboard()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard );
    }

    /**
     * Passes the table name together with the same list object used by the other two Dashboard
     * getters. The select, insert and column-list text are thus derived from a single column
     * sequence.
     */
    public static String getTableSelectAllStatement_Dashboard()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_Dashboard, SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard );
    }

    /**
     * Returns fresh text on each call. Inserts made with it depend on the Dashboard list having
     * the same column order as the values the caller binds.
     */
    public static String getTableInsertAllStatement_Dashboard()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_Dashboard, SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard );
    }

    /**
     * Five columns: the two double coordinates followed by city, state and direction text.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2 = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_SLLatitude2
            , SQLITE_TABLE_COLUMN_DEFINITION_SLLongitude2
            , SQLITE_TABLE_COLUMN_DEFINITION_SLGPSCity
            , SQLITE_TABLE_COLUMN_DEFINITION_SLGPSState
            , SQLITE_TABLE_COLUMN_DEFINITION_SLDirection
    ) );

    /**
     * Both coordinate columns carry the primary-key clause as two separate entries. Each entry is
     * the column name, a '|' and the clause text, for example SLLatitude2|PRIMARY KEY.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_ATSRGeoSL2 = new ArrayList<>( Arrays.asList( SQLITE_COLUMN_NAME_SLLatitude2 + "|" + SQLITE_COLUMN_KEY_PRIMARY
            , SQLITE_COLUMN_NAME_SLLongitude2 + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ) );

    /**
     * Built from the column list alone; the key list is not passed to this builder.
     */
    public static String getTableColumnList_ATSRGeoSL2()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2 );
    }

    public static String getTableSelectAllStatement_ATSRGeoSL2()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_ATSRGeoSL2, SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2 );
    }

    /**
     * Uses the same five-entry list as the select getter, so a column added to the list shows up
     * in both statements at once.
     */
    public static String getTableInsertAllStatement_ATSRGeoSL2()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_ATSRGeoSL2, SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2 );
    }

    /**
     * Seven columns: the integer ID, then the URL, call and reply times and return message as
     * text, elapsed milliseconds as an integer, and error text.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_RestCallUrl
            , SQLITE_TABLE_COLUMN_DEFINITION_CallUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_ReplyUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_ReturnMsg
            , SQLITE_TABLE_COLUMN_DEFINITION_ElapsedMilliSeconds
            , SQLITE_TABLE_COLUMN_DEFINITION_ErrorString
    ) );

    /**
     * Column-list text for the RestCallLog entries, built without the table name.
     */
    public static String getTableColumnList_RestCallLog()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog );
    }

    public static String getTableSelectAllStatement_RestCallLog()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_RestCallLog, SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog );
    }

    /**
     * Insert text for RestCallLog, rebuilt each call from the seven-entry list.
     */
    public static String getTableInsertAllStatement_RestCallLog()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_RestCallLog, SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog );
    }

    /**
     * Holds the same eleven columns as the Telematics list below, in the same order, plus
     * UTCDateTimeSent at the end. The two are separate objects, so a column added to one is not
     * added to the other.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_DeviceID
            , SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Speed
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTimeSent
    ) );

    /**
     * The key entries name ID and UTCDateTime, each with the PRIMARY KEY clause, using the same
     * '|' pairing as the other key lists.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_TelematicsHistory = new ArrayList<>( Arrays.asList( SQLITE_COLUMN_NAME_ID + "|" + SQLITE_COLUMN_KEY_PRIMARY
            , SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ) );

    public static String getTableColumnList_TelematicsHistory()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory );
    }

    /**
     * Select text for TelematicsHistory, taken from the twelve-entry list, so it includes
     * UTCDateTimeSent where the Telematics select does not.
     */
    public static String getTableSelectAllStatement_TelematicsHistory()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_TelematicsHistory, SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory );
    }

    public static String getTableInsertAllStatement_TelematicsHistory()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_TelematicsHistory, SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory );
    }

    /**
     * Eleven columns shared in content and order with the first eleven of TelematicsHistory.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_DeviceID
            , SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Speed
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
    ) );

    public static String getTableColumnList_Telematics()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics );
    }

    /**
     * Select text for Telematics; because the lists match in order, a row read here lines up
     * column for column with the first eleven TelematicsHistory columns.
     */
    public static String getTableSelectAllStatement_Telematics()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_Telematics, SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics );
    }

    public static String getTableInsertAllStatement_Telematics()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_Telematics, SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics );
    }

    /**
     * Two columns: the text UTCDay key and the integer MoreThanAllowed flag.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_UTCDay
            , SQLITE_TABLE_COLUMN_DEFINITION_MoreThanAllowed
    ) );

    /**
     * A single key entry, UTCDay|PRIMARY KEY, built inline in one expression.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverDays = new ArrayList<>( Arrays.asList(SQLITE_COLUMN_NAME_UTCDay + "|" + SQLITE_COLUMN_KEY_PRIMARY) );

    public static String getTableColumnList_UnidentifiedDriverDays()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays );
    }

    public static String getTableSelectAllStatement_UnidentifiedDriverDays()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_UnidentifiedDriverDays, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays );
    }

    public static String getTableInsertAllStatement_UnidentifiedDriverDays()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_UnidentifiedDriverDays, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays );
    }

    /**
     * Appends a WHERE on UTCDay with one ? placeholder to the select text, so the caller binds
     * exactly one value, the day string. The select text must end with no terminator and no WHERE
     * of its own for the result to remain valid SQL. The column is spelled as a literal, so
     * renaming SQLITE_COLUMN_NAME_UTCDay means changing this string too.
     */
    public static String getTableReadAllByPrimaryKey_UnidentifiedDriverDays()
    {
        return getTableSelectAllStatement_UnidentifiedDriverDays() + " WHERE UTCDay = ? ";
    }

    /**
     * Two columns: the text UTCDateTime key and the double ElapsedSeconds.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds
    ) );

    /**
     * A single key entry pairing UTCDateTime with the PRIMARY KEY clause.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverEvents = new ArrayList<>( Arrays.asList(SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY) );

    public static String getTableColumnList_UnidentifiedDriverEvents()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents );
    }

    public static String getTableSelectAllStatement_UnidentifiedDriverEvents()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_UnidentifiedDriverEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents );
    }

    public static String getTableInsertAllStatement_UnidentifiedDriverEvents()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_UnidentifiedDriverEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents );
    }

    /**
     * One placeholder, bound to the UTCDateTime string. Because the column is text, a match needs
     * the bound string to equal the stored one. For example, a value stored with milliseconds does
     * not match one bound without them.
     */
    public static String getTableReadAllByPrimaryKey_UnidentifiedDriverEvents()
    {
        return getTableSelectAllStatement_UnidentifiedDriverEvents() + " WHERE UTCDateTime = ? ";
    }

    /**
     * Five columns, with the two key columns ECMVehicleIDNumber and OdometerMile first, followed
     * by position and time.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_OdometerMile
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime
    ) );

    /**
     * Two entries, so both key columns carry the primary-key clause: the vehicle ID text and the
     * integer mile.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage = new ArrayList<>( Arrays.asList( SQLITE_COLUMN_NAME_ECMVehicleIDNumber + "|" + SQLITE_COLUMN_KEY_PRIMARY
            , SQLITE_COLUMN_NAME_OdometerMile + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ) );

    /**
     * Passes the table name, the five column definitions and the two key entries to
     * SQLiteDBS.BuildCreateTableSQL. VehicleMileage and DiagnosticEvents are the only tables in
     * this class given such a call.
     */
    public static String getTableCreateString_VehicleMileage()
    {
        return SQLiteDBS.BuildCreateTableSQL( SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage, SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage );
    }

    /**
     * Column-list text from the same five-entry list the create getter uses.
     */
    public static String getTableColumnList_VehicleMileage()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage );
    }

    public static String getTableSelectAllStatement_VehicleMileage()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage );
    }

    /**
     * Insert text for VehicleMileage from the same list used for create and select.
     */
    public static String getTableInsertAllStatement_VehicleMileage()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage );
    }

    /**
     * Placeholders bind in the order they appear in the text: first ECMVehicleIDNumber, then
     * OdometerMile.
     */
    public static String getTableReadAllByPrimaryKey_VehicleMileage()
    {
        // Unlike the day and event readers, this text ends in a semicolon, so nothing such as
        // ORDER BY can be appended after it.
        return getTableSelectAllStatement_VehicleMileage() + " WHERE ECMVehicleIDNumber = ?  AND OdometerMile = ?;";
    }

    /**
     * Nine columns, led by the ECMVehicleIDNumber key, then time, engine hours, odometer, speed,
     * the two status texts, and the last engine-off hours and time.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed
            , SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHoursUTCDateTime
    ) );

    /**
     * A single key entry, ECMVehicleIDNumber|PRIMARY KEY.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_VehicleStatus = new ArrayList<>( Arrays.asList(SQLITE_COLUMN_NAME_ECMVehicleIDNumber + "|" + SQLITE_COLUMN_KEY_PRIMARY) );

    public static String getTableColumnList_VehicleStatus()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus );
    }

    public static String getTableSelectAllStatement_VehicleStatus()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_VehicleStatus, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus );
    }

    public static String getTableInsertAllStatement_VehicleStatus()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_VehicleStatus, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus );
    }

    /**
     * One placeholder for ECMVehicleIDNumber, terminated with a semicolon. Because the column is
     * text, an identifier bound as a number is compared as text.
     */
    public static String getTableReadAllByPrimaryKey_VehicleStatus()
    {
        return getTableSelectAllStatement_VehicleStatus() + " WHERE ECMVehicleIDNumber = ? ;";
    }

    /**
     * Three columns: EventCode and UTCDateTime as text, followed by the double ElapsedSeconds.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_EventCode
            , SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds
    ) );

    /**
     * Two entries, so the key is the pair EventCode and UTCDateTime. A repeated code is therefore
     * allowed as long as its times differ.
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents = new ArrayList<>( Arrays.asList( SQLITE_COLUMN_NAME_EventCode + "|" + SQLITE_COLUMN_KEY_PRIMARY
            , SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ) );

    /**
     * Hands the three column definitions and both key entries to SQLiteDBS.BuildCreateTableSQL,
     * following the same pattern as the VehicleMileage create getter.
     */
    public static String getTableCreateString_DiagnosticEvents()
    {
        return SQLiteDBS.BuildCreateTableSQL( SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents, SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents );
    }

    public static String getTableColumnList_DiagnosticEvents()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents );
    }

    public static String getTableSelectAllStatement_DiagnosticEvents()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents );
    }

    public static String getTableInsertAllStatement_DiagnosticEvents()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents );
    }

    /**
     * Two placeholders, bound in text order: EventCode first, then UTCDateTime. There is no
     * terminator, so a caller can append further clauses.
     */
    public static String getTableReadAllByPrimaryKey_DiagnosticEvents()
    {
        return getTableSelectAllStatement_DiagnosticEvents() + " WHERE EventCode = ?  AND UTCDateTime = ? ";
    }

    /**
     * Eighteen columns: the integer ID, the creation timestamp, then the sixteen BLOB fields in
     * numeric order.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField0
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField1
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField2
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField3
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField4
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField5
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField6
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField7
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField8
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField9
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField10
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField11
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField12
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField13
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField14
            , SQLITE_TABLE_COLUMN_DEFINITION_RawField15
    ) );

    /**
     * Column-list text for the raw feed, in the order ID, timestamp, RawField0 through RawField15.
     */
    public static String getTableColumnList_DC_RAW_FEED()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED );
    }

    public static String getTableSelectAllStatement_DC_RAW_FEED()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_DC_RAW_FEED, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED );
    }

    public static String getTableInsertAllStatement_DC_RAW_FEED()
    {
        // Insert text for DCRawFeed; values are bound into the BLOB columns with no affinity
        // conversion.
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_DC_RAW_FEED, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED );
    }

    /**
     * Thirty-five columns, matching the ECM_DATA list entry for entry. Changing one list does not
     * change the other, because each is its own ArrayList.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_EventCode
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid
            , SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled
            , SQLITE_TABLE_COLUMN_DEFINITION_City
            , SQLITE_TABLE_COLUMN_DEFINITION_State
            , SQLITE_TABLE_COLUMN_DEFINITION_Zip
            , SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin
            , SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay
    ) );

    public static String getTableColumnList_DC_HOS_DATA()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA );
    }

    public static String getTableSelectAllStatement_DC_HOS_DATA()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_DC_HOS_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA );
    }

    public static String getTableInsertAllStatement_DC_HOS_DATA()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_DC_HOS_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA );
    }

    /**
     * The only reader in the class keyed on ID, with one placeholder bound to the row's ID value
     * and no terminator.
     */
    public static String getTableReadAllByPrimaryKey_DC_HOS_DATA()
    {
        return getTableSelectAllStatement_DC_HOS_DATA() + " WHERE ID = ? ";
    }

    /**
     * Same thirty-five definitions in the same order as the HOS list, held in a separate
     * ArrayList.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ID
            , SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_EventCode
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid
            , SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled
            , SQLITE_TABLE_COLUMN_DEFINITION_City
            , SQLITE_TABLE_COLUMN_DEFINITION_State
            , SQLITE_TABLE_COLUMN_DEFINITION_Zip
            , SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin
            , SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay
    ) );

    /**
     * Column-list text for ECMData; equal to the HOS column list as long as both lists stay
     * identical.
     */
    public static String getTableColumnList_ECM_DATA()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA );
    }

    public static String getTableSelectAllStatement_ECM_DATA()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_ECM_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA );
    }

    public static String getTableInsertAllStatement_ECM_DATA()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_ECM_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA );
    }

    /**
     * The column set for the control row. READ_RECORD is built once from this list, so it selects
     * exactly these columns in this order. Any column that a caller reads through that record must
     * appear in this list.
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL = new ArrayList<>( Arrays.asList( SQLITE_TABLE_COLUMN_DEFINITION_ATS
            , SQLITE_TABLE_COLUMN_DEFINITION_PartnerID
            , SQLITE_TABLE_COLUMN_DEFINITION_ClientID
            , SQLITE_TABLE_COLUMN_DEFINITION_DeviceID
            , SQLITE_TABLE_COLUMN_DEFINITION_LastELDTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMConnectionID
            , SQLITE_TABLE_COLUMN_DEFINITION_VIN
            , SQLITE_TABLE_COLUMN_DEFINITION_Odometer
            , SQLITE_TABLE_COLUMN_DEFINITION_Speed
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_Latitude
            , SQLITE_TABLE_COLUMN_DEFINITION_Longitude
            , SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_MalfunctionStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_DiagnosticStatus
            , SQLITE_TABLE_COLUMN_DEFINITION_LastID
            , SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber
            , SQLITE_TABLE_COLUMN_DEFINITION_LastDDLCheckUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_DDLCheckDays
            , SQLITE_TABLE_COLUMN_DEFINITION_DailyMonitoringChecks
            , SQLITE_TABLE_COLUMN_DEFINITION_LatLonOverride
            , SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_TimingComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_DataRecordComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_DataTransferComplianceMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_OtherELDDetectedMalfunction
            , SQLITE_TABLE_COLUMN_DEFINITION_PowerDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_MissingRequiredDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_DataTransferDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDrivingDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_OtherELDIdentifiedDataDiagnostic
            , SQLITE_TABLE_COLUMN_DEFINITION_StoppedSinceUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_DriverExempt
            , SQLITE_TABLE_COLUMN_DEFINITION_LastUploadGPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMSendEventsOnly
            , SQLITE_TABLE_COLUMN_DEFINITION_LastCheckInDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_CheckInFrequency
            , SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverSinceUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_OdometerSet
            , SQLITE_TABLE_COLUMN_DEFINITION_BaseOdometerReading
            , SQLITE_TABLE_COLUMN_DEFINITION_MilesSinceReset
            , SQLITE_TABLE_COLUMN_DEFINITION_InstallMessageSent
            , SQLITE_TABLE_COLUMN_DEFINITION_TelematicsEndpoint
            , SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID
            , SQLITE_TABLE_COLUMN_DEFINITION_LastTelematicsGPSUnitTimeUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransmitUTC
            , SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount
            , SQLITE_TABLE_COLUMN_DEFINITION_SendTelematics
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursSet
            , SQLITE_TABLE_COLUMN_DEFINITION_LastEngineHours
            , SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursVIN
            , SQLITE_TABLE_COLUMN_DEFINITION_RGeoUTCDateTime
            , SQLITE_TABLE_COLUMN_DEFINITION_RGeoLoaded
            , SQLITE_TABLE_COLUMN_DEFINITION_VehicleID
            , SQLITE_TABLE_COLUMN_DEFINITION_DesignatedDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_LoginDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_LoginCoDriverID
            , SQLITE_TABLE_COLUMN_DEFINITION_UsingGetDashboard
            , SQLITE_TABLE_COLUMN_DEFINITION_OutOfVehicle
            , SQLITE_TABLE_COLUMN_DEFINITION_CertifiedHidden
            , SQLITE_TABLE_COLUMN_DEFINITION_ThirdPartyApp
            , SQLITE_TABLE_COLUMN_DEFINITION_SendAppReconnect
    ) );

    /**
     * Column-list text for the control table, rebuilt from the current list on each call.
     */
    public static String getTableColumnList_ATS_CONTROL()
    {
        return SQLiteDBS.BuildTableColumnListString( SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL );
    }

    /**
     * Besides being callable directly, this getter is invoked during class initialization to build
     * READ_RECORD below.
     */
    public static String getTableSelectAllStatement_ATS_CONTROL()
    {
        return SQLiteDBS.BuildTableSelectStatement( SQLITE_TABLENAME_ATS_CONTROL, SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL );
    }

    /**
     * Insert text for ATSControl. A new control row needs ATS set to the literal the WHERE clause
     * below matches, or the read and update statements will not find it.
     */
    public static String getTableInsertAllStatement_ATS_CONTROL()
    {
        return SQLiteDBS.BuildTableInsertStatement( SQLITE_TABLENAME_ATS_CONTROL, SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL );
    }

    /**
     * Matches the row whose ATS column holds the literal 'ATS'. The leading space lets the clause
     * be appended directly after a SELECT or UPDATE body. If no such row exists, the read returns
     * no rows and the updates change nothing, without raising an error.
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE = " WHERE " + SQLITE_COLUMN_NAME_ATS + " = 'ATS'";
    /**
     * Built once during class initialization, so it fixes the control column list as it was at
     * that moment. Later edits to the list change the getters' results but not this string. It
     * must stay below the list's declaration: the method call is not checked as a forward
     * reference, and placed above the list it would hand SQLiteDBS a null list.
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_READ_RECORD = getTableSelectAllStatement_ATS_CONTROL() + SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE + ";";
    /**
     * A single UPDATE whose SET part comes from SQLiteDBS.SqlIncrementColumnValue with column
     * LastELDTransNumber and step 1, limited to the control row by the shared WHERE clause. SQLite
     * applies one UPDATE statement atomically, so a SET expression that refers to the column
     * itself is not interleaved with another writer.
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_SQL_INCREMENT_LAST_ELD_TRANS_NUMBER = "UPDATE " + SQLITE_TABLENAME_ATS_CONTROL + " SET  " + SQLiteDBS.SqlIncrementColumnValue( SQLITE_COLUMN_NAME_LastELDTransNumber, 1 ) + " " + SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE + ";";
    /**
     * Same form as the ELD statement above, but for LastECMTransNumber. The two counters are
     * changed by separate statements, so advancing both takes two executions.
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_SQL_INCREMENT_LAST_ECM_TRANS_NUMBER = "UPDATE " + SQLITE_TABLENAME_ATS_CONTROL + " SET  " + SQLiteDBS.SqlIncrementColumnValue( SQLITE_COLUMN_NAME_LastECMTransNumber, 1 ) + " " + SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE + ";";

}
