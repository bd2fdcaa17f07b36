package com.talneto.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talneto.utils.DeviceReply;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.json.Xr1108RestartInfoRet;
import com.talneto.utils.AppLogger;

import player.engine.client.CustomFunctionClient;

/**
 * Sends one restart-info query per run and reports to the handler: what 1 with the parsed result
 * as obj, otherwise RESULT_ERROR or RESULT_FAILURE.
 */
public class RestartInfoThread extends Thread {
	private Context context;
	
	private String umid;
	private String address;
	private int port;
	private String username;
	private String password;
	
	private Xr1108Application app;
	
	private final static int VENDOR_ID = 1009;
	
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAILURE = 0;
	public final static int RESULT_ERROR = -1;

	Handler handler;
	
	private boolean useAddress = false;
	
	AppLogger logger;

	public RestartInfoThread() {
	}

	@Override
	public void run() {
		// run relies on app and handler set by the argument constructors; the no-argument one
		// leaves them null.
		CustomFunctionClient client = app.getDeviceClient();
		JSONObject json = new JSONObject();
		json.put("Operation", 11);
		json.put("Request_Type", 1);
		JSONObject value = new JSONObject();
		value.put("Child", 1);
		json.put("Value", value);
		
		String input = json.toString();
		System.out.print("inputJson:" + input);
		if (logger != null) {
			logger.e("inputJson:" + input);
		}
		byte[] output = null;
		// Each constructor fills only the identifiers for its own route: umid for the UMID
		// call, address and port for the address call.
		if(!useAddress){
			output = client.callCustomFuncByUmid(umid, username, password, 0x00010203, input.getBytes());
		}
		else{
			output = client.callCustomFuncByAddress(VENDOR_ID, address, port, username, password, 0x00010203, input.getBytes());
		}
		if (null != output) {
			String reply = new String(output).trim();
			System.out.print("CallCustomFunc:" + reply);
			if (logger != null) {
				logger.e("CallCustomFunc:" + reply);
			}
			
			Xr1108RestartInfoRet ret = DeviceReply.parse(reply, Xr1108RestartInfoRet.class);
			// 1 equals RESULT_SUCCESS. A reply that is not JSON, a null parse, any other Result, or
			// null output all report RESULT_FAILURE, with no obj.
			if(ret != null && ret.Result == 1){
				Message msg = Message.obtain(handler, RESULT_SUCCESS, ret);
        		handler.sendMessage(msg);
			}else if(ret != null && ret.Result == RESULT_ERROR){
				handler.sendEmptyMessage(RESULT_ERROR);
			}else{
				handler.sendEmptyMessage(RESULT_FAILURE);
			}
		}else{
			handler.sendEmptyMessage(RESULT_FAILURE);
		}
		
	
		// No Runnable target was ever passed in, so Thread.run adds nothing here.
		super.run();
	}
	
	public RestartInfoThread(Context context, boolean useAddress, String umid, String username, String password, Handler handler){
		this.context = context;
		this.umid = umid;
		this.username = username;
		this.password = password;
		this.useAddress = useAddress;
		this.handler = handler;
		// The context's application must be an Xr1108Application, or this cast throws
		// ClassCastException.
		app = (Xr1108Application)context.getApplicationContext();
		logger = app.getLogger();
	}
	
	public RestartInfoThread(Context context, boolean useAddress, String address, int port, String username, String password, Handler handler){
		this.context = context;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.useAddress = useAddress;
		this.handler = handler;
		app = (Xr1108Application)context.getApplicationContext();
		logger = app.getLogger();
	}
}
