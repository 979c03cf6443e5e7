/*
 * Reply body holding code, message and result strings.
 */
package com.example.retrofitlibrary.networkapi;

import java.io.Serializable;

public class Resp implements Serializable{
	/**
	 * Gson matches field names exactly, so the JSON keys must be capitalized as Code, Message and
	 * Result.
	 */
	private String Code;
	private String Message;
	private String Result;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
}
