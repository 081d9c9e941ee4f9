package com.ats.etrackecmlink;

import android.content.Context;

import com.ats.etrackecmlink.util.UploadUtilities;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * REST helpers for the AsyncTasks that call the service: build the URL, GET it, and unwrap the
 * JSON reply.
 */
public class HttpUtilities {

    public static String BuildRestURL(ArrayList<String> parameterArrayList) {
        return UploadUtilities.BuildRestURL(parameterArrayList);
    }

    /**
     * GETs pUrl; [0] is the HTTP error text ("" when fine), [1] the reply's body.
     */
    public static ArrayList<String> AsynchDoInBackgroundUrl(String pUrl, Context pContext) {
        ArrayList<String> body = new ArrayList<String>();
        ArrayList<String> returnList = new ArrayList<String>();
        // The call returns the error text and adds the body to the list it is given.
        returnList.add(UploadUtilities.HttpGetEntityString(pContext, pUrl, body));
        // An empty list gives "" in slot [1], so the result always has two entries.
        returnList.add(body.isEmpty() ? "" : body.get(0));
        return returnList;
    }

    /**
     * A reply that comes as a quoted JSON string holding the object is unwrapped; plain JSON is
     * returned as it is.
     */
    public static String StripJson(String pJson) throws JSONException {
        String json = pJson.trim();
        if (json.startsWith("\"")) {
            // The tokenizer reads the quoted string and undoes its escapes. For example,
            // "{\"a\":1}" with its outer quotes becomes {"a":1}.
            json = ((String) new JSONTokener(json).nextValue()).trim();
        }
        return json;
    }
}
