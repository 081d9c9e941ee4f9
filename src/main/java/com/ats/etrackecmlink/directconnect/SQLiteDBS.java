/*
 * Static helpers for building SQLite statement text and for handling timestamp strings in UTC.
 * Column definitions are "name|type|defaults" strings. BuildTableColumnDefinition creates them,
 * the Extract methods split them apart, and the column-list, placeholder, INSERT, SELECT and
 * CREATE TABLE builders walk the same definition list in order, so column names and ? placeholders
 * line up. Timestamps use the pattern "yyyy-MM-dd HH:mm:ss.SSS" in UTC: GetDatetimeAsString writes
 * them, and the adjust, diff and convert methods parse that same pattern. The Sql methods render
 * literal values with an optional prefix and suffix for splicing into statement text.
 */
package com.ats.etrackecmlink.directconnect;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SQLiteDBS {
    public static final String doubleQuote = "\"";
    public static final String columnDefinitionDelimiter = "\\|"; // note the escape is needed if used in conjunction with split
    /**
     * The split limit of 3 keeps any further pipes inside the defaults part. For example,
     * "a|b|c|d" splits into "a", "b" and "c|d".
     */
    public static final int columnDefinitionEntryLength = 3;
    private static final String keyDefinitionDelimiter = "\\|"; // note the escape is needed if used in conjunction with split
    /**
     * A key definition is "column|attribute", such as "VehicleID|PRIMARY KEY". With the limit of
     * 2, anything after the first pipe belongs to the attribute.
     */
    private static final int keyDefinitionEntryLength  = 2;

    /**
     * Each of these four wrappers prints the stack trace and then rethrows, so callers still see
     * the failure.
     */
    public static String AdjustDateStringPlusDays(String pDateString, int pOffset) {
        try {
            return SQLiteDBS.AdjustDateStringPlus(pDateString, "D", pOffset);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String AdjustDateStringPlusHours(String pDateString, int pOffset) {
        try {
            return SQLiteDBS.AdjustDateStringPlus(pDateString, "H", pOffset);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * "M" selects minutes, not months.
     */
    public static String AdjustDateStringPlusMinutes(String pDateString, int pOffset) {
        try {
            return SQLiteDBS.AdjustDateStringPlus(pDateString, "M", pOffset);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String AdjustDateStringPlusSeconds(String pDateString, int pOffset) {
        try {
            return SQLiteDBS.AdjustDateStringPlus(pDateString, "S", pOffset);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Parses and formats with a UTC chronology, so no local time zone or daylight-saving shift is
     * applied. The type letter is matched case-insensitively. For example, type "H" with offset 1
     * turns 23:30:00.000 into 00:30:00.000 on the following day, and a negative offset moves the
     * time backwards.
     */
    public static String AdjustDateStringPlus(String pDateString, String pPlusType, int pOffset) {
        DateTime dt = null;

        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS").withChronology(ISOChronology.getInstanceUTC());
            if (pPlusType.equalsIgnoreCase("D")) {
                dt = formatter.parseDateTime(pDateString).plusDays(pOffset);
            } else if (pPlusType.equalsIgnoreCase("H")) {
                dt = formatter.parseDateTime(pDateString).plusHours(pOffset);
            } else if (pPlusType.equalsIgnoreCase("M")) {
                dt = formatter.parseDateTime(pDateString).plusMinutes(pOffset);
            } else if (pPlusType.equalsIgnoreCase("S")) {
                dt = formatter.parseDateTime(pDateString).plusSeconds(pOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (dt.toString("yyyy-MM-dd HH:mm:ss.SSS"));
    }

    public static Date ConvertDateTimeStringToJavaDate(String pDate) {
        // Read in UTC, as GetDatetimeAsString writes it; returns null on a parse failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate = null;
        try {
            startDate = sdf.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return(startDate);
    }

    /**
     * The result is signed: it is positive when pDate2 is later than pDate1. Whole units are
     * counted with the remainder truncated, so 10:00:00.000 to 11:59:59.999 gives 1 for HOURS. Any
     * unit other than the five handled here returns 0.
     */
    public static long DateDiffFromStrings(String pDate1, String pDate2, TimeUnit pTimeUnit) {
        long returnValue = 0;

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS").withChronology(ISOChronology.getInstanceUTC());
        DateTime dt1 = formatter.parseDateTime(pDate1); DateTime dt2 = formatter.parseDateTime(pDate2);

        if (pTimeUnit == TimeUnit.DAYS) {
            returnValue = Days.daysBetween(dt1, dt2).getDays();
        } else if (pTimeUnit == TimeUnit.HOURS) {
            returnValue = Hours.hoursBetween(dt1, dt2).getHours();
        } else if (pTimeUnit == TimeUnit.MINUTES) {
            returnValue = Minutes.minutesBetween(dt1, dt2).getMinutes();
        } else if (pTimeUnit == TimeUnit.SECONDS) {
            returnValue = Seconds.secondsBetween(dt1, dt2).getSeconds();
        } else if (pTimeUnit == TimeUnit.MILLISECONDS) {
            Period p = new Period( dt1, dt2, PeriodType.millis() );
            returnValue = p.getMillis();
        }
        return returnValue;
    }

    /**
     * Produces the exact pattern that the parsing methods in this class expect, so round-tripping
     * keeps millisecond precision.
     */
    public static String GetDatetimeAsString(Date pDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (sdf.format(pDate));
    }

    public static String GetCurrentUTCdatetimeAsString() {
        return (SQLiteDBS.GetDatetimeAsString(new Date()));
    }

    /**
     * Android's Cursor.getColumnIndex returns -1 when the column is not in the result set.
     * CursorGetColumnAsString passes that index straight to getString, which then fails.
     */
    public static int CursorGetColumnIndex(Cursor pCursor, String pColumnName) {
        return (pCursor.getColumnIndex(pColumnName));
    }

    public static String CursorGetColumnAsString(Cursor pCursor, String pColumnName) {
        return pCursor.getString(SQLiteDBS.CursorGetColumnIndex(pCursor, pColumnName));
    }

    /**
     * For example, ("Count", 2) gives "Count = Count + 2", for use in an UPDATE SET clause. A
     * negative value gives "Count = Count + -1".
     */
    public static String SqlIncrementColumnValue(String pColumnName, int pInteger) {
        return (pColumnName + " = " + pColumnName + " + " + String.valueOf(pInteger));
    }

    /**
     * These three extractors index into the split result, so a definition with fewer than three
     * parts throws ArrayIndexOutOfBoundsException.
     */
    public static String ExtractColumnName(String pColumnDefinition) {
        return (pColumnDefinition.split(columnDefinitionDelimiter, columnDefinitionEntryLength)[0]);
    }

    public static String ExtractColumnType(String pColumnDefinition) {
        return pColumnDefinition.split(columnDefinitionDelimiter, columnDefinitionEntryLength)[1];
    }

    public static String ExtractColumnDefault(String pColumnDefinition) {
        return pColumnDefinition.split(columnDefinitionDelimiter, columnDefinitionEntryLength)[2];
    }

    public static String BuildTableColumnListString(ArrayList<String> pTableColumnDefinitions) {
        return SQLiteDBS.BuildTableColumnListString(pTableColumnDefinitions, "");
    }

    /**
     * Each name is wrapped in pDelimiter and followed by a space, and names are separated by ", ".
     * With a double-quote delimiter and columns A and B, the result is "\"A\" , \"B\" ". An empty
     * list gives "".
     */
    public static String BuildTableColumnListString(ArrayList<String> pTableColumnDefinitions, String pDelimiter) {
        int columnCount = 0; String returnString = "";
        for (String columnDefinition : pTableColumnDefinitions) {
            columnCount++;
            if (columnCount > 1) {
                returnString = returnString + ", ";
            }
            returnString = returnString + pDelimiter + SQLiteDBS.ExtractColumnName(columnDefinition) + pDelimiter + " ";
        }
        return returnString;
    }

    /**
     * Only the size of the list matters here. Three definitions give " ?, ?, ? ".
     */
    public static String BuildStatementValueString(ArrayList<String> pTableColumnDefinitions) {
        int columnCount = 0; String returnString = " ";
        for (String column_nm : pTableColumnDefinitions) {
            columnCount++;
            if (columnCount > 1) {
                returnString = returnString + ", ";
            }
            returnString = returnString + "?";
        }
        return returnString + " ";
    }

    /**
     * Columns and ? placeholders come from the same list in the same order, so values must be
     * bound in definition order. Columns A and B in table T give "INSERT INTO T (A , B  )  VALUES
     * (  ?, ?  ) ;".
     */
    public static String BuildTableInsertStatement(String pTablename, ArrayList<String> pTableColumnDefinitions) {
        return "INSERT INTO " + pTablename + " (" + SQLiteDBS.BuildTableColumnListString(pTableColumnDefinitions, "") + " )  VALUES ( " + SQLiteDBS.BuildStatementValueString(pTableColumnDefinitions) + " ) ;";
    }

    public static String BuildTableSelectStatement(String pTablename, ArrayList<String> pTableColumnDefinitions) {
        return " SELECT " + SQLiteDBS.BuildTableColumnListString(pTableColumnDefinitions, "") + " FROM " + pTablename + " ";
    }

    public static String SqlString(String pPrefix, String pString, String pSuffix) {
        // single quotes inside the literal are escaped by doubling them
        return (pPrefix + "'" + pString.replace("'", "''") + "'" + pSuffix);
    }

    /**
     * For example, the text it's becomes 'it''s'.
     */
    public static String SqlString(String pString) {
        return SQLiteDBS.SqlString("", pString, "");
    }

    public static String SqlInteger(String pPrefix, int pInt) {
        return SQLiteDBS.SqlInteger(pPrefix, pInt, "");
    }

    public static String SqlInteger(int pInt, String pSuffix) {
        return SQLiteDBS.SqlInteger("", pInt, pSuffix);
    }

    public static String SqlInteger(String pPrefix, int pInt, String pSuffix) {
        return (pPrefix + String.valueOf(pInt) + pSuffix);
    }

    public static String SqlInteger(int pInt) {
        return SQLiteDBS.SqlInteger("", pInt, "");
    }

    public static String SqlDouble(String pPrefix, double pDouble) {
        return SQLiteDBS.SqlDouble(pPrefix, pDouble, "");
    }

    public static String SqlDouble(double pDouble, String pSuffix) {
        return SQLiteDBS.SqlDouble("", pDouble, pSuffix);
    }

    /**
     * Uses Double.toString, so values of 10^7 or more come out in exponent form; for example,
     * 10,000,000 becomes "1.0E7".
     */
    public static String SqlDouble(String pPrefix, double pDouble, String pSuffix) {
        return (pPrefix + String.valueOf(pDouble) + pSuffix);
    }

    public static String SqlDouble(double pDouble) {
        return SQLiteDBS.SqlDouble("", pDouble, "");
    }

    /**
     * Key handling depends on how many key definitions are given. With exactly one, its attribute
     * is appended after the matching column, so "VehicleID|TEXT|" with key "VehicleID|PRIMARY KEY"
     * yields "VehicleID TEXT   PRIMARY KEY". With more than one, the attributes are ignored and a
     * table-level ", PRIMARY KEY (a, b) " clause is added after the columns. With none, no key is
     * emitted.
     */
    public static String BuildCreateTableSQL(String pTableName, ArrayList<String> pTableColumnDefinitions, ArrayList<String> pTableKeyDefinitions) {
        String createSQL = ""; int columnCount = 0;
        createSQL = "CREATE TABLE " + pTableName + " ( ";
        for (String tableColumnDefinition : pTableColumnDefinitions) {
            columnCount++;
            String[]columnEntries = tableColumnDefinition.split(SQLiteDBS.columnDefinitionDelimiter, SQLiteDBS.columnDefinitionEntryLength);

            String columnName = columnEntries[0];
            String columnType = columnEntries[1];
            String columnDefault = columnEntries[2];

            if (columnCount > 1) {
                createSQL = createSQL + ", ";
            } else {
                createSQL = createSQL + "  ";
            }
            createSQL = createSQL + " " + columnName + " " + columnType + " " + columnDefault + " ";
            int keyCount = 0;
            // Inline key attributes apply only in the single-key case; composite keys are handled
            // after the column loop.
            if (pTableKeyDefinitions.size() == 1) {
                for (String tableKeyDefinition : pTableKeyDefinitions) {
                    keyCount++;
                    String[] keyEntries = tableKeyDefinition.split(keyDefinitionDelimiter, keyDefinitionEntryLength);
                    String keyColumnName = keyEntries[0];
                    String keyAttribute = keyEntries[1];
                    // Names are compared exactly and case-sensitively, so a key naming a column
                    // that is not in the list adds nothing.
                    if (columnName.compareTo(keyColumnName) == 0) {
                        createSQL = createSQL + " " + keyAttribute;
                    }
                }
            }
        }
        if (pTableKeyDefinitions.size() > 1) {
            int keyCount = 0;
            String keyClause = ", PRIMARY KEY (";
            for (String tableKeyDefinition : pTableKeyDefinitions) {
                keyCount++;
                String[] keyEntries = tableKeyDefinition.split(keyDefinitionDelimiter, keyDefinitionEntryLength);
                String keyColumnName = keyEntries[0];
                if (keyCount > 1) {
                    keyClause = keyClause + ", " + keyColumnName;
                } else {
                    keyClause = keyClause + keyColumnName;
                }
            }
            keyClause = keyClause + ") ";
            createSQL = createSQL + keyClause;
        }
        return createSQL + " );";
    }
    /**
     * Joins the name and attribute with a pipe into a one-entry key list, which makes the
     * three-argument overload take the inline single-key path.
     */
    public static String BuildCreateTableSQL(String pTableName, ArrayList<String> pTableColumnDefinitions, String pKeyColumnName, String pKeyKeyColumnAttribute) {
        String arrayEntry = pKeyColumnName + "|" + pKeyKeyColumnAttribute;
        ArrayList<String> keyDefinitions = new ArrayList<>(Arrays.asList(new String[] { arrayEntry }));
        return SQLiteDBS.BuildCreateTableSQL(pTableName, pTableColumnDefinitions, keyDefinitions);
    }

    /**
     * This is the inverse of the Extract methods. A pipe in pDefaults survives because of the
     * split limit, but a pipe in the name or type would shift the parts.
     */
    public static final String BuildTableColumnDefinition(String pColumnName, String pDataType, String pDefaults) {
        return pColumnName + "|" + pDataType + "|" + pDefaults;
    }
}
