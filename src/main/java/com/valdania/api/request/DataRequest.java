/*
 * Adds a data id and a data type after the token pair from TokenRequestBase, so a request can name
 * one item by its id and type.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class DataRequest extends TokenRequestBase {
	private String dataId;
	private String dataType;
	
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> result = super.getParams();
		
		result.add(new NameValuePair2("dataId", dataId));
		result.add(new NameValuePair2("dataType", dataType));
		
		return result;
	}
	
}
