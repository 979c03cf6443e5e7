/*
 * Holds the string result codes the server returns and maps each to a Chinese message for display
 * through getRespMessage.
 */
package com.example.retrofitlibrary.networkapi;

public class RespCode {
	 public final static String PRIMARY_KEY_REPEAT = "2627";
	 public final static String DATA_UPLOAD_FAILED = "2001";//数据上传失败: 数据保存到数据库失败 
	 public final static String REPORT_BUILD_FAILED = "2002";// 数据上传成功，报告生成失败
	 public final static String REPORT_BUILD_SUCCESS = "2003";// 报告生成成功
	 public final static String MAC_INVALID = "3001";//MAC验证失败。MAC标识无效
	 public final static String USER_INVALID = "3002";//用户验证失败。用户名密码验证失败。
	 public final static String JSON_INVALID = "3003";             //JSON格式错误
	 public final static String ORDER_NOT_EXISTED = "3004";          //订单号不存在
	 public final static String ORDER_CONTRACT_NOT_EXISTED = "3005";    //经销商在合同中不存在
	 public final static String CUSTOMER_NOT_EXISTED = "3006";          //客户不存在
	 public final static String COUPON_NOT_EXISTED = "3007";    //优惠券验证失败
	 public final static String NETWORK_NOT_CONNECT = "3008";    //网络未连接
	 /**
	  * This is also the code RxSubscriber2 passes to _onError for every transport or parsing
	  * error.
	  */
	 public final static String RETURNCODE_FAILED = "300";    //失败
	 public final static String RETURNCODE_SUCCESS = "200";    //成功
	 /**获取错误信息
	 * */
	 public static String getRespMessage(String resultCode){
		 String message = "";
		 // A switch on a String calls hashCode first, so a null code throws NullPointerException.
		 // Codes without a case, such as NETWORK_NOT_CONNECT or any unknown value, leave the
		 // message empty: "3001" gives the unauthorized-device text, while "3008" gives "".
		 switch(resultCode){
		 case RETURNCODE_SUCCESS:
			 message="操作成功";
			 break;
		 case RETURNCODE_FAILED:
			 message="操作失败";
			 break;
		 case DATA_UPLOAD_FAILED:
			 message="数据上传失败";
			 break;
		 case REPORT_BUILD_FAILED:
			 message="数据上传成功，报告生成失败！";
			 break;
		 case REPORT_BUILD_SUCCESS:
			 message="报告生成成功";
			 break;
	     // PRIMARY_KEY_REPEAT, "2627", maps to the duplicate-data message.
	     case PRIMARY_KEY_REPEAT:
			message="数据重复";
			break;
		 case MAC_INVALID:
			 message="该设备未授权!";
			 break;
		 case USER_INVALID:
			 message="用户名或密码错误";
			 break;
		 case JSON_INVALID:
			 message="Json错误";
			 break;
		 case ORDER_NOT_EXISTED:
			 message="订单不存在";
			 break;
         case ORDER_CONTRACT_NOT_EXISTED:
			 message="经销商未签订合同";
			 break;
         case CUSTOMER_NOT_EXISTED:
        	 message="客户不存在";
        	 break;
         case COUPON_NOT_EXISTED:  
        	 message="优惠券验证失败";
        	 break;
		 }
		 return message;
	 }
}
