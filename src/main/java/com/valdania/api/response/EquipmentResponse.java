/*
 * Decodes the optional "equipment" object of a response into an Equipment holding its number,
 * type, company, status and audit fields.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

import com.valdania.api.model.Equipment;
import com.my.androidlib.util.StringUtils;

/**
 * 设备详情接口信息
 */
public class EquipmentResponse extends BaseResponse {

    /**
     * 设备数据
     */
    private Equipment equipment;

    public EquipmentResponse() {}

    /**
     * Returns null when no parse has run or when the payload had no "equipment" key, so callers
     * must check before use.
     */
    public Equipment getEquipment() {
        return equipment;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);
        // A new Equipment is built only when the key exists. String fields go through optString
        // and nullToEmpty. equipmentStatus and modifierType fall back to 0 through optInt when
        // missing or not numeric.
        if (data.has("equipment")) {
            JSONObject equipmentJson = data.getJSONObject("equipment");
            equipment = new Equipment();
            equipment.setModifyTime(StringUtils.nullToEmpty(equipmentJson.optString("modifyTime")));
            equipment.setEquipmentNumber(StringUtils.nullToEmpty(equipmentJson.optString("equipmentNumber")));
            equipment.setEquipmentType(StringUtils.nullToEmpty(equipmentJson.optString("equipmentType")));
            equipment.setEquipmentCompany(StringUtils.nullToEmpty(equipmentJson.optString("equipmentCompany")));
            equipment.setEquipmentStatus(equipmentJson.optInt("equipmentStatus"));
            equipment.setCreator(StringUtils.nullToEmpty(equipmentJson.optString("creator")));
            equipment.setCreatorName(StringUtils.nullToEmpty(equipmentJson.optString("creatorName")));
            equipment.setCreateTime(StringUtils.nullToEmpty(equipmentJson.optString("createTime")));
            equipment.setModifier(StringUtils.nullToEmpty(equipmentJson.optString("modifier")));
            equipment.setModifierType(equipmentJson.optInt("modifierType"));
        }
    }
}
