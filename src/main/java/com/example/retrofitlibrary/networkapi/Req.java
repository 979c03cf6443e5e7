/*
 * Serializable holder wrapping a single JSON string payload, set once through the constructor.
 */
package com.example.retrofitlibrary.networkapi;

import java.io.Serializable;

public class Req implements Serializable {
	private static final long serialVersionUID = -1995991697262142985L;
	public String json;
	public Req(String json){
		this.json=json;
	}
}
