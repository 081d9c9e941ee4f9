/*
 * Reads every row of the raw direct-connect feed through a content provider and turns each row
 * into a DirectConnectRawFeedRecord. ReadAllRawFeedRecordsAsCursor queries the provider for ID,
 * the creation time and sixteen raw blob columns, sorted by ID. ReadAllRawFeedRecordsAsArrayList
 * walks that cursor and converts each row, reading columns by name, into a record that holds the
 * blobs as an ordered list.
 */
package com.ats.etrackecmlink.directconnect;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectRawFeedRecord;

import java.util.ArrayList;

public class DirectConnectRawFeedManager {
    private ContentResolver contentResolver;
    private Context context;
    private SQLiteDatabase sqlDB;
    private ETrackECMLinkApplication myApplication;

    /**
     * Column order matters: ID and DateTimeCreatedIsoUTC come first, so RawField0 sits at position
     * 2 when the provider keeps projection order. ConvertCursorToDCHosDataRecord relies on this
     * when it reads blobs by position.
     */
    private String[] fullProjectionAsFields = new String[]
            {

                    "ID",
                    "DateTimeCreatedIsoUTC",
                    "RawField0",
                    "RawField1",
                    "RawField2",
                    "RawField3",
                    "RawField4",
                    "RawField5",
                    "RawField6",
                    "RawField7",
                    "RawField8",
                    "RawField9",
                    "RawField10",
                    "RawField11",
                    "RawField12",
                    "RawField13",
                    "RawField14",
                    "RawField15"

            };


    /**
     * The Application passed in must be an ETrackECMLinkApplication, or the cast throws
     * ClassCastException.
     */
    public DirectConnectRawFeedManager(ContentResolver pContentResolver, Context context, Application pApplication) {
        this.contentResolver = pContentResolver;
        this.context = context;
        myApplication = (ETrackECMLinkApplication) pApplication;
    }

    /**
     * Returns an empty array when the provider returns a null cursor. The array is sized from
     * getCount, so one slot is filled per row in ID order; the cursor is closed once read.
     */
    public DirectConnectRawFeedRecord[] ReadAllRawFeedRecordsAsArrayList()
    {
        DirectConnectRawFeedRecord[] returnRecords;
        int myIndex;
        Cursor myRawFeedCursor;
        myIndex = 0;
        myRawFeedCursor = ReadAllRawFeedRecordsAsCursor();
        if (myRawFeedCursor != null)
        {
            returnRecords = new DirectConnectRawFeedRecord[myRawFeedCursor.getCount()];
            // The cursor starts before the first row, so the first moveToNext lands on row one; a
            // cursor with no rows leaves the array empty.
            while (myRawFeedCursor.moveToNext())
            {
                // // Convert Record
                returnRecords[myIndex] = ConvertCursorToRecord(myRawFeedCursor);
                myIndex++;
            }
            myRawFeedCursor.close();
        }
        else
        {
            returnRecords = new DirectConnectRawFeedRecord[0];
        }
        return returnRecords;
    }


    /**
     * Reads columns by name, so this conversion does not depend on their order in the cursor.
     */
    private DirectConnectRawFeedRecord ConvertCursorToRecord(Cursor pCursor)
    {
        DirectConnectRawFeedRecord rawFeedRecord = new DirectConnectRawFeedRecord();

        int myID = pCursor.getInt(pCursor.getColumnIndex("ID"));
        rawFeedRecord.setID(myID);
        String myDateTimeCreatedIsoUTC = pCursor.getString(pCursor.getColumnIndex("DateTimeCreatedIsoUTC"));
        rawFeedRecord.setDateTimeCreatedIsoUTC(myDateTimeCreatedIsoUTC);
        ArrayList<byte[]> myRawFields = ConvertRawFieldsToArrayList(pCursor);
        rawFeedRecord.setRawFields(myRawFields);
        return rawFeedRecord;
    }

    private ArrayList<byte[]> ConvertRawFieldsToArrayList(Cursor pCursor)
    {
        // Appends RawField0 to RawField15 in order, giving sixteen entries where position n holds
        // RawField n, the same positions the DC_INDEX constants use.
        ArrayList<byte[]> returnArrayList = new ArrayList<>();
        byte[] myBytes_RAWFIELD0 = pCursor.getBlob(pCursor.getColumnIndex("RawField0"));
        returnArrayList.add(myBytes_RAWFIELD0);
        byte[] myBytes_RAWFIELD1 = pCursor.getBlob(pCursor.getColumnIndex("RawField1"));
        returnArrayList.add(myBytes_RAWFIELD1);
        byte[] myBytes_RAWFIELD2 = pCursor.getBlob(pCursor.getColumnIndex("RawField2"));
        returnArrayList.add(myBytes_RAWFIELD2);
        byte[] myBytes_RAWFIELD3 = pCursor.getBlob(pCursor.getColumnIndex("RawField3"));
        returnArrayList.add(myBytes_RAWFIELD3);
        byte[] myBytes_RAWFIELD4 = pCursor.getBlob(pCursor.getColumnIndex("RawField4"));
        returnArrayList.add(myBytes_RAWFIELD4);
        byte[] myBytes_RAWFIELD5 = pCursor.getBlob(pCursor.getColumnIndex("RawField5"));
        returnArrayList.add(myBytes_RAWFIELD5);
        byte[] myBytes_RAWFIELD6 = pCursor.getBlob(pCursor.getColumnIndex("RawField6"));
        returnArrayList.add(myBytes_RAWFIELD6);
        byte[] myBytes_RAWFIELD7 = pCursor.getBlob(pCursor.getColumnIndex("RawField7"));
        returnArrayList.add(myBytes_RAWFIELD7);
        byte[] myBytes_RAWFIELD8 = pCursor.getBlob(pCursor.getColumnIndex("RawField8"));
        returnArrayList.add(myBytes_RAWFIELD8);
        byte[] myBytes_RAWFIELD9 = pCursor.getBlob(pCursor.getColumnIndex("RawField9"));
        returnArrayList.add(myBytes_RAWFIELD9);
        byte[] myBytes_RAWFIELD10 = pCursor.getBlob(pCursor.getColumnIndex("RawField10"));
        returnArrayList.add(myBytes_RAWFIELD10);
        byte[] myBytes_RAWFIELD11 = pCursor.getBlob(pCursor.getColumnIndex("RawField11"));
        returnArrayList.add(myBytes_RAWFIELD11);
        byte[] myBytes_RAWFIELD12 = pCursor.getBlob(pCursor.getColumnIndex("RawField12"));
        returnArrayList.add(myBytes_RAWFIELD12);
        byte[] myBytes_RAWFIELD13 = pCursor.getBlob(pCursor.getColumnIndex("RawField13"));
        returnArrayList.add(myBytes_RAWFIELD13);
        byte[] myBytes_RAWFIELD14 = pCursor.getBlob(pCursor.getColumnIndex("RawField14"));
        returnArrayList.add(myBytes_RAWFIELD14);
        byte[] myBytes_RAWFIELD15 = pCursor.getBlob(pCursor.getColumnIndex("RawField15"));
        returnArrayList.add(myBytes_RAWFIELD15);


        return returnArrayList;
    }


    /**
     * Returns the provider's cursor as is, which may be null. The caller owns it and must close
     * it, as ReadAllRawFeedRecordsAsArrayList does. Rows come back in ascending ID order.
     */
    public Cursor ReadAllRawFeedRecordsAsCursor()
    {
        Uri myUri;
        String[] myProjection;
        String mySelectionClause;
        String[] mySelectionArgs;
        String mySortOrder;

        myUri = DirectConnectCommon.CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR;
        myProjection = fullProjectionAsFields;
        mySelectionClause = null;
        mySelectionArgs = new  String[] {""};
        // Sort order
        mySortOrder = "ID";

        Cursor myCursor = contentResolver.query(myUri, myProjection, mySelectionClause, mySelectionArgs, mySortOrder);

        return myCursor;
    }



}
