/*
 * Static helpers that build GET URLs from ordered parameter lists, perform the request, and judge
 * the JSON reply. Both URL builders treat element 0 as the base and append each later element as
 * p1, p2 and so on, with the value wrapped in braces and URL-encoded. The HTTP helpers return an
 * empty string on success and pass the response body back through slot 0 of a list the caller
 * supplies; on failure they return an error text instead. processReturn and CheckReturnMsgIsPeriod
 * then parse that body and count a ReturnMsg of exactly "." as success.
 */
package com.ats.etrackecmlink.util;

import android.content.Context;
import android.util.Log;

import com.ats.etrackecmlink.ETrackECMLinkApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtilities {

    private static final String TAG = "RestUtilities";

    //-------------------------------------------------------------- BuildSpecialRestURL
    public static String BuildSpecialRestURL( ArrayList<String> parameterArrayList) {
        String returnString = "";
        for(int i=0; i<parameterArrayList.size(); i++) {
            if (i == 0) {
                returnString = parameterArrayList.get(i);
            } else if (i == 1) {
                returnString = returnString + setHTTPParameter("p" + Integer.toString(i) + "=", IPIUrlParameterEncode(parameterArrayList.get(i)));
            } else {
                returnString = returnString + setHTTPParameter("&p" + Integer.toString(i) + "=", IPIUrlParameterEncode(parameterArrayList.get(i)));
            }
        }
        return returnString;
    }

    //-------------------------------------------------------------- BuildRestURL
    public static String BuildRestURL( ArrayList<String> parameterArrayList) {
        String returnString = "";
        for (int i = 0; i < parameterArrayList.size(); i++) {
            if (i == 0) {
                returnString = GetBaseRestCall(parameterArrayList.get(i));
            } else if (i == 1) {
                returnString = returnString + setHTTPParameter("?p" + Integer.toString(i) + "=", IPIUrlParameterEncode(parameterArrayList.get(i)));
            } else {
                returnString = returnString + setHTTPParameter("&p" + Integer.toString(i) + "=", IPIUrlParameterEncode(parameterArrayList.get(i)));
            }
        }
        return returnString;
    }

    //-------------------------------------------------------------- GetBaseRestCall
    public static String GetBaseRestCall(String endPoint) {
        String restBaseURL = "";

        boolean isDebug = com.ats.etrackecmlink.ETrackECMLinkApplication.isDebug;
        boolean useDEV = false;
        if (useDEV) {
            restBaseURL = com.ats.etrackecmlink.ETrackECMLinkApplication.restServiceBaseUrlPrefixDEV + endPoint;
        } else {
            restBaseURL = com.ats.etrackecmlink.ETrackECMLinkApplication.restServiceBaseUrlPrefixPROD + endPoint;
        }

        return restBaseURL;
    }

    //-------------------------------------------------------------- setHTTPParameter
    public static String setHTTPParameter(String paramNumber, String pValue) {
        String myReturn = "";
        try {
            myReturn = paramNumber + URLEncoder.encode("{" + pValue + "}", "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return myReturn;
    }

    /**
     * With useURLEncoderEncode set, IPIUrlParameterEncode returns its input unchanged, so each
     * value is encoded only once, by setHTTPParameter.
     */
    private static final boolean useURLEncoderEncode = true;
    private static final boolean useIPIEncode = false;
    public static String IPIUrlParameterEncode(String pParameter) {
        String myReturn = "";
        if (useURLEncoderEncode) {
            myReturn = pParameter;
        } else if (useIPIEncode) {
            myReturn = IPIEncode(pParameter);
        } else {
            try {
                myReturn = URLEncoder.encode(pParameter, "UTF-8");
            } catch (Exception e) {
                myReturn = pParameter;
            }
        }

        return myReturn;
    }

    //-------------------------------------------------------------- IPIEncode
    public static String IPIEncode(String pString) {
        String myReturn = pString;

        String myP = "_";
        String myS = "";

        myReturn = myReturn.replace("_", myP + "5F" + myS);  //-- Start with the underscore, otherwise it gets clobbered

        myReturn = myReturn.replace("$", myP + "24" + myS);
        myReturn = myReturn.replace("&", myP + "26" + myS);
        myReturn = myReturn.replace("+", myP + "2B" + myS);
        myReturn = myReturn.replace(",", myP + "2C" + myS);
        myReturn = myReturn.replace("/", myP + "2F" + myS);
        myReturn = myReturn.replace(":", myP + "3A" + myS);
        myReturn = myReturn.replace(";", myP + "3B" + myS);
        myReturn = myReturn.replace("=", myP + "3D" + myS);
        myReturn = myReturn.replace("?", myP + "3F" + myS);
        myReturn = myReturn.replace("@", myP + "40" + myS);
        myReturn = myReturn.replace(" ", myP + "20" + myS);
        myReturn = myReturn.replace("\"", myP + "22" + myS);
        myReturn = myReturn.replace("<", myP + "3C" + myS);
        myReturn = myReturn.replace(">", myP + "3E" + myS);
        myReturn = myReturn.replace("#", myP + "23" + myS);
        myReturn = myReturn.replace("%", myP + "25" + myS);
        myReturn = myReturn.replace("{", myP + "7B" + myS);
        myReturn = myReturn.replace("}", myP + "7D" + myS);
        myReturn = myReturn.replace("|", myP + "7C" + myS);
        myReturn = myReturn.replace("\\", myP + "5C" + myS);
        myReturn = myReturn.replace("^", myP + "5E" + myS);
        myReturn = myReturn.replace("~", myP + "7E" + myS);
        myReturn = myReturn.replace("[", myP + "5B" + myS);
        myReturn = myReturn.replace("]", myP + "5D" + myS);
        myReturn = myReturn.replace("`", myP + "60" + myS);

        myReturn = myReturn.replace("*", myP + "2A" + myS);

        // Every line break becomes the same pair of escapes. Two-character breaks are replaced
        // before single CR and LF, so a CRLF yields one pair rather than two.
        myReturn = myReturn.replace("\r\n", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\n\r", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\r", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\n", myP + "0D" + myS + myP + "0A" + myS);

        //   _	5F		*-- This needs to be first
        //   $	24
        //   &	26
        //   +	2B
        //   ,	2C
        //   /	2F
        //   :	3A
        //   ;	3B
        //   =	3D
        //   ?	3F
        //   @	40
        //   <space>	20
        //   "	22
        //   <	3C
        //   >	3E
        //   #	23
        //   %	25
        //   {	7B
        //   }	7D
        //   |	7C
        //   \	5C
        //   ^	5E
        //   ~	7E
        //   [	5B
        //   ]	5D
        //   `	60
        //   *	2A

        return myReturn;
    }

    //-------------------------------------------------------------- HttpGetJSONString
    public static String HttpGetJSONString( Context pContext, String pUrl, ArrayList<String> pArrayList) {
        // Supplies 60-second defaults for the five-argument overload.
        int pConnectionTimeoutSeconds = 60;
        int pSOTimeoutSeconds = 60;

        return HttpGetJSONString(pContext, pUrl, pArrayList, pConnectionTimeoutSeconds, pSOTimeoutSeconds);
    }
    public static String HttpGetJSONString( Context pContext, String pUrl, ArrayList<String> pArrayList
            , int pConnectionTimeoutSeconds, int pSOTimeoutSeconds) {
        String myReturn;
        String myXMLString;
        // The body lands in this private list first. On success it is inserted at index 0 of the
        // caller's list, which shifts any existing entries up by one.
        ArrayList<String> myReturnList = new ArrayList<String>(Arrays.asList(""));
        myReturn = HttpGetEntityString(pContext, pUrl, myReturnList, pConnectionTimeoutSeconds, pSOTimeoutSeconds);
        if (myReturn.length() == 0) {
            myXMLString = myReturnList.get(0);
            pArrayList.add(0,myXMLString);

            myReturn = "";   //-- "" indicates success so far
        }

        return myReturn;
    }

    //-------------------------------------------------------------- HttpGetEntityString
    public static String HttpGetEntityString( Context pContext, String pUrl, ArrayList<String> pArrayList) {
        int pConnectionTimeoutSeconds = 0;
        int pSOTimeoutSeconds = 0;

        Log.d(TAG, "HttpGetEntityString1: url = "+pUrl);
        return HttpGetEntityString(pContext, pUrl, pArrayList, pConnectionTimeoutSeconds, pSOTimeoutSeconds);
    }
    public static String HttpGetEntityString( Context pContext, String pUrl, ArrayList<String> pArrayList
            , int pConnectionTimeoutSeconds, int pSOTimeoutSeconds) {
        String myReturn = "";
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(pUrl);
            Log.d(TAG, "-> GET " + pUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            // The connect and read timeouts are each 5000 ms on this connection.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000); // 5 seconds
            // getResponseCode sends the request. Only 200 counts as success; any other status
            // returns a text such as "HTTP error 404", and network failures fall into the catch
            // below.
            int statusCode = urlConnection.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "<- 200 " + pUrl);
                InputStream it  = new BufferedInputStream(urlConnection.getInputStream());
                String myEntityString = readFully(it, "UTF-8");
                // Inserting at index 0 lets a caller that starts with [""] read the body from slot
                // 0.
                pArrayList.add(0, myEntityString);	//-- So that the caller can get it
                myReturn = "";   //-- "" indicates success so far
            } else {
                Log.d(TAG, "<- ERROR: " + statusCode + " " + pUrl);
                myReturn = "HTTP error " + statusCode;
            }
        }
        catch (Exception ex)
        {
            String connectionEx = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!";
            myReturn = connectionEx + "\n Ex: " + ex.getMessage();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return myReturn;
    }

    //-------------------------------------------------------------- readFully
    public static String readFully(InputStream inputStream, String encoding)
            throws IOException
    {
        // The stream is read to its end before the bytes are decoded with the given charset.
        return new String(readFully(inputStream), encoding);
    }

    private static byte[] readFully(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        // Copies in 1024-byte chunks until read() returns -1 at the end of the stream.
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toByteArray();
    }

    //----------------------------------------------------------

    public static boolean processReturn( String myReturn, ArrayList<String> myReturnList ) {

        String myJSONReturn = "";
        String myErrorMessage = "";
        if (myReturn.length() == 0) {
            myJSONReturn = myReturnList.get(0);
        } else {
            myErrorMessage = myReturn;
        }

        // handle errors in communication
        boolean deleteMainCache = false;
        if (myErrorMessage.length() == 0) {
            try {
                deleteMainCache = CheckReturnMsgIsPeriod(myErrorMessage, myJSONReturn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return deleteMainCache;
    }

    /**
     * Invalid JSON, or a missing ReturnMsg, is logged and gives false instead of an exception.
     */
    public static boolean CheckReturnMsgIsPeriod(String myErrorMessage, String jsonStr) {
        boolean returnIsPeriod = false;

        try {
            JSONObject json = new JSONObject(jsonStr);
            Log.d(TAG, json.toString(4));
            String returnMsg = ValidateReturnMsg(json);
            Log.d(TAG, "returnMsg = " + returnMsg);

            if (".".equals(returnMsg)) {
                returnIsPeriod = true;
            }

        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.i(TAG, "exception: " + message);
        }

        return returnIsPeriod;
    }

    //----------------------------------------------------------
    public static String ValidateReturnMsg(JSONObject theJSON) throws org.json.JSONException  {
        return ValidateReturnMsg(theJSON, "ReturnMsg");
    }

    //----------------------------------------------------------
    public static String ValidateReturnMsg(JSONObject theJSON, String theReturnMsgVarName) throws org.json.JSONException  {
        String LOG_TAG = "ValidateReturnMsg";

        String returnMsg = theJSON.getString(theReturnMsgVarName);

        Log.d(LOG_TAG, theReturnMsgVarName + " = " + returnMsg);

        if ("null".equals(returnMsg.toLowerCase())) {
            returnMsg = "Unsuccessful attempt to process!";
        }

        return returnMsg;
    }

}
