/*
 * Reads the "areaList" array of a response's data object into City objects that carry city and
 * province codes and names. parseData walks the array and hands each element to the static
 * parseCity, which can also be called on a single city object.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.City;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListResponse extends CheckedResponse
{
    /**
     * Set here and replaced in parseData, so getCities never returns null.
     */
    private ArrayList<City> cities = new ArrayList<City>();
    
    public ArrayList<City> getCities()
    {
        return cities;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        // A fresh list for each parse keeps entries from an earlier parse out of the result.
        cities = new ArrayList<City>();
        
        JSONArray jsonArray = dataObject.getJSONArray("areaList");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            City city = parseCity(jsonObject);
            
            cities.add(city);
        }
    }
    
    /**
     * Copies the four code and name keys, each passed through StringUtils.nullToEmpty.
     */
    public static City parseCity(JSONObject jsonObject) throws Exception
    {
        City city = new City();
        
        city.setCityCode(StringUtils.nullToEmpty(jsonObject.optString("cityCode")));
        city.setCityName(StringUtils.nullToEmpty(jsonObject.optString("cityName")));
        city.setProvinceCode(StringUtils.nullToEmpty(jsonObject.optString("provinceCode")));
        city.setProvinceName(StringUtils.nullToEmpty(jsonObject.optString("provinceName")));
        
        return city;
    }
}
