/*
 * Turns a hex string, with or without a 0x prefix, into a 32-bit int; null gives 0.
 */
package com.valdania.net;

public final class HexParser {
	public static int parseHex(String hex){
		int result = 0;
		if(hex==null){
			return result;
		}
		hex = hex.trim();
		if(hex.startsWith("0x")||hex.startsWith("0X")){
			hex = hex.substring(2);
		}
		int length = hex.length();
		// The input is normalised to exactly 8 digits: short input is left-padded with zeros, and
		// longer input keeps its first 8 digits.
		if(length<8){
			for(int i=0;i<8-length;i++){
				hex = "0"+hex;
			}
		}else if(length>8){
			hex = hex.substring(0,8);
		}
		// Each pair of digits becomes one byte, high byte first; "0x1A" pads to "0000001A" and
		// yields 26.
		for(int i=0;i<4;i++){
			int seg = Integer.parseInt(hex.substring(i*2,i*2+2),16);
			result |= seg<<(8*(3-i));
		}
		return result;
	}
}
