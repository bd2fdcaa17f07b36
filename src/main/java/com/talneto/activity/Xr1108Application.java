/*
 * Holds state shared by the app's activities: device nodes, the device client, message lists, the
 * logged-in user, a logger and the web socket client. onCreate runs init only when the flag stored
 * under Xr1108Launch.AGREE_KEY is true. init sets up the web socket client, storage paths, push
 * alert options and empty lists, and on API 21 and above registers a network callback. The node,
 * message, user and device-client accessors are synchronized on this instance. getDisplayNodes
 * reorders the flat node list for display: each DVR is followed, when expanded, by its cameras,
 * and parentless cameras keep their own position.
 */
package com.talneto.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.AppPaths;
import com.talneto.data.Xr1108MessageInfo;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.UserInfo;
import com.talneto.pushSetting.PushSettingHolder;
import com.talneto.utils.AlertOptionStore;
import com.talneto.utils.AppLogger;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.PrefUtils;
import player.engine.client.CustomFunctionClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Xr1108Application extends Application {
	
	/**
	 * Null until init; after that it is replaced only through setPlayNodes, which keeps just
	 * cameras and DVRs.
	 */
	private List<Xr1108PlayNode> playNodes;
	private CustomFunctionClient deviceClient;
	private ArrayList<Xr1108MessageInfo> messages;
	private ArrayList<Xr1108MessageInfo> cachedMessages;
	private AppLogger logger;
	
	private UserInfo userInfo;

	private WebSocketClient webSocketClient;

	private boolean isInitialized;

	/**
	 * Runs only after the privacy policy is accepted. Until then playNodes, messages and
	 * deviceClient stay null, and getDisplayNodes or setPlayNodes would throw.
	 */
	public void init(){
        webSocketClient = WebSocketClient.getInstance();
		webSocketClient.F0(this);
		b.a.a.e.Q1 = true;
        WebSocketClient.F = true;
		AppPaths.initBasePaths(this);
		PushSettingHolder.applyAlertOption(this, AlertOptionStore.load(PushSettingHolder.alertOptionKey));
		logger = new AppLogger();
		deviceClient = new CustomFunctionClient();
		playNodes = new ArrayList<Xr1108PlayNode>();
		messages = new ArrayList<Xr1108MessageInfo>();
		setCachedMessages(new ArrayList<Xr1108MessageInfo>());
		// registerNetworkCallback is marked as needing LOLLIPOP, so older devices get no network
		// callback at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			registerNetworkCallback();
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();		
	}  
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
    //当应用程序配置发生变化时
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
        // The flag defaults to false when it was never stored, so a first launch skips init here.
        boolean isAgree = PrefUtils.getBoolean(this, Xr1108Launch.AGREE_KEY, false);
        if(isAgree) {
            init();
        }
        super.onCreate();
	}
	
	private long startTime = 0;

	public void setWebSocketClient(WebSocketClient webSocketClient) {
		this.webSocketClient = webSocketClient;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Builds a new list instead of filtering the argument, so the caller's list is left unchanged.
	 * For example, [camera, DVR, other] becomes [camera, DVR]. A null list throws at list.size().
	 */
	public synchronized void setPlayNodes(List<Xr1108PlayNode> list) {
		//只保留 IPC和DVR,其他的不处理
		List<Xr1108PlayNode> kept = new ArrayList<Xr1108PlayNode>();
		for(int i =0 ;i<list.size();i++){
			if(list.get(i).xrf1108isCamera() || list.get(i).xrf1108IsDvr()){
				kept.add(list.get(i));
			}
		}
		
		playNodes = kept;
	}
	
	public synchronized void setDeviceClient(CustomFunctionClient client) {
		deviceClient = client;
	}
	
	public synchronized void setMessages(ArrayList<Xr1108MessageInfo> messages) {
		this.messages = messages;
	}
	
	public void setCachedMessages(ArrayList<Xr1108MessageInfo> messages) {
		this.cachedMessages = messages;
	}

	public ArrayList<Xr1108MessageInfo> getCachedMessages() {
		return cachedMessages;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public synchronized ArrayList<Xr1108MessageInfo> getMessages() {	
		return messages;
	}
	
	public synchronized List<Xr1108PlayNode> getPlayNodes() {
		// Goes through DeviceNodes.copyNodes, whereas getRawPlayNodes hands out the stored list
		// itself, which callers then use outside this lock.
		return DeviceNodes.copyNodes(playNodes);
	}
	//添加返回显示节点
	public synchronized List<Xr1108PlayNode> getDisplayNodes() {
		List<Xr1108PlayNode> nodes = new ArrayList<Xr1108PlayNode>();
		for(int i =0 ;i<playNodes.size();i++){
			Xr1108PlayNode node = playNodes.get(i);
			if(node.xrf1108IsDvr()){
				nodes.add(node);
				if(node.xrf1108isExanble){
					for(int j =0;j<playNodes.size();j++){
						Xr1108PlayNode child = playNodes.get(j);
						if(
								child.xrf1108getParentId().equals(node.xrf1108getNode().dwNodeId)&&
								child.xrf1108isCamera()
						){
							// The flag is set on the stored node object itself, so the change is
							// also visible through getRawPlayNodes.
							child.xrf1108parentIsDvr = true;
							nodes.add(child);
						}
					}
				}
			}else if(
					node.xrf1108isCamera() &&
					TextUtils.isEmpty(node.xrf1108getParentId())
			){
				nodes.add(node);
			}
		}
		 
		return nodes;
	}
	
	public synchronized List<Xr1108PlayNode> getRawPlayNodes() {
		return playNodes;
	}
	
	public synchronized CustomFunctionClient getDeviceClient() {
		return deviceClient;
	}
	
	public int getPlayIndex() {
		return playIndex;
	}
	
	public void setPlayIndex(int index) {
		playIndex = index;		
	}
	
	/**
	 * Returns null for any state other than MEDIA_MOUNTED, including read-only or removed storage.
	 */
	public String getExternalStoragePath() {
		File folder = null;
		String state = Environment.getExternalStorageState();		
		 if (state.equals(Environment.MEDIA_MOUNTED)) {
			 folder = Environment.getExternalStorageDirectory();
		 }
		 
		 String path = null;
		 if (null != folder) {
			 path = folder.toString();
		 }
		 
		 return path;
	}	
	
	private int playIndex = 0;
	
	public synchronized UserInfo getUserInfo() {		
		return userInfo;
	}
	
	public synchronized void setUserInfo(UserInfo info) {
		userInfo = info;
	}
	
	public void setLogger(AppLogger logger) {
		this.logger = logger;
	}
	
	public AppLogger getLogger() {
		return logger;
	}

	/**
	 * 判断应用是否在前台
	 * */
	public boolean isAppInForeground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isInForeground = false;

		// On API 14 and above, it looks for a process at IMPORTANCE_FOREGROUND whose package list
		// contains this package. Older devices instead compare the package of the top activity in
		// the top task. The loops do not stop early; the result only records whether any match was
		// seen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
			{
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					for (String activeProcess : processInfo.pkgList)
					{
						if (activeProcess.equals(context.getPackageName()))
						{
							isInForeground = true;
						}
					}
				}
			}
		}
		else
		{
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName()))
			{
				isInForeground = true;
			}
		}

		return isInForeground;
	}

    public synchronized void clearDeviceClient() {
        deviceClient = null;
    }

    /**
     * Counts both onAvailable and onLost events and is never reset; it is only touched from the
     * callback.
     */
    int networkChangeCount = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // skip the first availability events, act on later reconnects
                if (networkChangeCount>1) {
                    // The Handler is bound to the looper of the thread delivering this callback;
                    // its handleMessage adds nothing beyond the default.
                    WebSocketClient.getInstance().j0("", new Handler(Looper.myLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                }
                networkChangeCount ++;
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(@NonNull Network network) {
                networkChangeCount ++;
                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        });
    }


}
