/*
 * Declares the single POST endpoint, sending the map as query parameters and parsing the reply
 * into Resp.
 */
package com.example.retrofitlibrary.networkapi;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService2 {
	@POST("webhttp/PadHandler.ashx?")
	Flowable<Resp> post(
			@QueryMap Map<String, Object> mapData);
  
}
