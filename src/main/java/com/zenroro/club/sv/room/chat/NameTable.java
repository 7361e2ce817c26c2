/*
 * Maps ids 1 through 5 to fixed name strings; any other id yields an empty string.
 */
package com.zenroro.club.sv.room.chat;

public class NameTable {
	
	public static String getName(int id) {
	
		switch(id){
			    case 1: return "ziyouxia";
			    	
			    case 2: return "kemailuo";
			    	
			    case 3: return  "aodiTTlan";
			    	
			    case 4: return "falali";
			    	
			    case 5: return "lanbojini";
			
			default:
				return "";
		}
	}
}
