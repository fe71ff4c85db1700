/*
 * Reads the "hospitalList" array of a response's data object into Hospital objects with an id and
 * a name, exposed through getHospitals.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Hospital;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListResponse extends CheckedResponse
{
    private ArrayList<Hospital> hospitals;
    
    /**
     * Returns an empty list rather than null until parseData assigns one.
     */
    public ArrayList<Hospital> getHospitals()
    {
        if (hospitals == null)
        {
            hospitals = new ArrayList<Hospital>();
        }
        return hospitals;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        hospitals = new ArrayList<Hospital>();
        
        JSONArray jsonArray = dataObject.getJSONArray("hospitalList");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Hospital hospital = new Hospital();
            
            // Unlike the other list responses, these values go straight from optString without
            // nullToEmpty, so an absent key yields optString's empty string.
            hospital.setHospitalId(jsonObject.optString("hospitalId"));
            hospital.setHospitalName(jsonObject.optString("hospitalName"));
            
            hospitals.add(hospital);
        }
    }
}
