/*
 * Callbacks FragmentDelegate uses to query its host about setup and finishing and to report
 * service binding.
 */
package com.valdania.lzbaseapp.helper;

public  interface HostCallback {

	public void onServiceBound();
	
	public boolean shouldSkipSetup();
	
	public boolean isFinishingHost();
}
