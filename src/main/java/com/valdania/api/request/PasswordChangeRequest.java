/*
 * Sends a password change with both the old and the new password hashed.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.Md5Util;
import java.util.List;

public class PasswordChangeRequest extends TokenRequestBase {
	private String oldPwd;
	private String newPwd;
	
	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}
	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("newPwd", Md5Util.md5(newPwd).toLowerCase()));
		params.add(new NameValuePair2("oldPwd", Md5Util.md5(oldPwd).toLowerCase()));
		
		return params;
	}
	
	
}
