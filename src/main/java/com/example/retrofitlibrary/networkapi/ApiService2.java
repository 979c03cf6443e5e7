package com.example.retrofitlibrary.networkapi;

import io.reactivex.i_2;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService2 {
	@POST("webhttp/PadHandler.ashx?")
	i_2<Resp> post(
			@QueryMap Map<String, Object> mapData);
  
}
