/*
 * Gson target for an object holding a recordCount string and a nested "result" object parsed as
 * Result; it has only getters, so parsing alone sets its fields.
 */
package com.norriro.rest.service.responce.ParentInfo;

import com.google.gson.annotations.SerializedName;

public class ParentInfo{

	@SerializedName("recordCount")
	private String recordCount;

	@SerializedName("result")
	private Result result;

	public ParentInfo(){

	}

	public String getRecordcount(){
		return recordCount;
	}

	public Result getResult(){
		return result;
	}
}
