/*
 * Converts the optional "comboRent" array of a response's data object into ComboRent objects. Each
 * element is copied field by field, and a field is set only when its key is present, so an absent
 * key leaves whatever default ComboRent holds. getCombos exposes the list, which is empty when
 * nothing was parsed.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ComboRent;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComboRentListResponse extends CheckedResponse
{
    private ArrayList<ComboRent> combos;
    
    /**
     * Returns an empty list instead of null when parseData has not assigned one.
     */
    public ArrayList<ComboRent> getCombos()
    {
        if (combos == null)
        {
            combos = new ArrayList<ComboRent>();
        }
        return combos;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        // The list is replaced before the presence check, so a response without "comboRent" yields
        // an empty list rather than the results of an earlier parse.
        combos = new ArrayList<ComboRent>();
        
        if(dataObject.has("comboRent"))
        {
            JSONArray jsonArray = dataObject.getJSONArray("comboRent");
            
            int count = jsonArray.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                
                ComboRent combo = new ComboRent();
                // The has checks matter most for the numeric fields: without them optInt and
                // optLong would write 0, and optDouble would write NaN, over the defaults for
                // every missing key.
                if(jsonObject.has("hospitalId"))
                    combo.setHospitalId(StringUtils.nullToEmpty(jsonObject.optString("hospitalId")));
                if(jsonObject.has("comboId"))
                    combo.setComboId(jsonObject.optLong("comboId"));
                if(jsonObject.has("comboName"))
                    combo.setComboName(StringUtils.nullToEmpty(jsonObject.optString("comboName")));
                if(jsonObject.has("rentSum"))
                    combo.setRentSum(jsonObject.optInt("rentSum"));
                if(jsonObject.has("rentAmount"))
                    combo.setRentAmount(jsonObject.optInt("rentAmount"));
                // The creat-prefixed keys fill the create-named setters.
                if(jsonObject.has("creatId"))
                    combo.setCreateId(jsonObject.optInt("creatId"));
                if(jsonObject.has("creatName"))
                    combo.setCreateName(StringUtils.nullToEmpty(jsonObject.optString("creatName")));
                if(jsonObject.has("creatTime"))
                    combo.setCreateTime(jsonObject.optLong("creatTime"));
                if(jsonObject.has("deleteId"))
                    combo.setDeleteId(jsonObject.optInt("deleteId"));
                if(jsonObject.has("deposit"))
                    combo.setDeposit(jsonObject.optInt("deposit"));
                if(jsonObject.has("overSum"))
                    combo.setOverSum(jsonObject.optInt("overSum"));
                // Keys ending in Str or StrX are read as doubles, so a value that is present but
                // not numeric becomes NaN through optDouble.
                if(jsonObject.has("depositStr"))
                    combo.setDepositStr(jsonObject.optDouble("depositStr"));
                if(jsonObject.has("overSumStr"))
                    combo.setOverSumStr(jsonObject.optDouble("overSumStr"));
                if(jsonObject.has("rentAmountStr"))
                    combo.setRentAmountStr(jsonObject.optDouble("rentAmountStr"));
                if(jsonObject.has("startDate"))
                    combo.setStartDate(StringUtils.nullToEmpty(jsonObject.optString("startDate")));
                if(jsonObject.has("endDate"))
                    combo.setEndDate(StringUtils.nullToEmpty(jsonObject.optString("endDate")));
                if(jsonObject.has("rentAmountStrX"))
                    combo.setRentAmountStrX(jsonObject.optDouble("rentAmountStrX"));
                if(jsonObject.has("overSumStrX"))
                    combo.setOverSumStrX(jsonObject.optDouble("overSumStrX"));
                if(jsonObject.has("depositStrX"))
                    combo.setDepositStrX(jsonObject.optDouble("depositStrX"));
                combos.add(combo);
            }
        }
    }
}
