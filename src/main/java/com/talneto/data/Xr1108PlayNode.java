/*
 * Wraps a library TFileListNode as a tree node (directory, DVR or camera) and adds app state: tree
 * level, child count, selection, favorite and play-all flags, connection parameters and
 * credentials. Most query methods read the wrapped node, so they throw NullPointerException while
 * node is still null, as after the no-argument constructor. Nodes come from copying a
 * TFileListNode, converting a DevItemInfo with xrf1108ChangeData, or building a named camera
 * placeholder with xrf1108CreateSimplePlayNode.
 */
package com.talneto.data;

import com.Player.Source.TFileListNode;
import com.Player.web.request.ConnectInfo;
import com.Player.web.response.DevItemInfo;

import player.engine.client.CustomFunctionClient;

import java.io.Serializable;

public class Xr1108PlayNode implements Serializable
{
	/**
	 * Set by copy in the constructor and xrf1108setNode, or directly by the two static factories.
	 */
	public TFileListNode node = null;
	//设备或目录的level层级
	private int xrf1108level = -1;
	//若是目录，则下面子节点的个数
	private int xrf1108childrenCount = 0;
	
	public boolean xrf1108hasLat = false;
	public boolean xrf1108hasLon = false;
	
	public boolean xrf1108childrenHasLatLon = false;
    /**
     * In this class, credentials, channel and stream are filled only by xrf1108ChangeData from the
     * parsed connection string.
     */
    public String xrf1108dev_user;
    public String xrf1108dev_passaword;
    public int xrf1108dev_ch_no;
    public int dev_ch_num;
    public int dev_stream_no;
    public int xrf1108nodeState;
    private String xrf1108route;
    public boolean xrf1108parentIsDvr;
	
	public boolean xrf1108isDenfence = false;
	
	//当前是否正被选中播放
	public boolean xrf1108isSelectToPlay = false;
	
	//是否为收藏的设备节点
	public boolean xrf1108isFavorite = false;
	public boolean xrf1108isExanble = false;
	public boolean xrf1108isPlayAll = false;
	//选中状态
	public int xrf1108selectState = 0;
	/**
	 * Raw connection parameter string; xrf1108getDeviceId returns this, not the node's sDevId.
	 */
	public String xrf1108connecParams = null;
	
	//general connect params
	public String xrf1108umid = "";
	public String xrf1108ip = "";
	public int xrf1108port = 0;


	public Xr1108PlayNode()
	{
	
	}
	
	public Xr1108PlayNode(TFileListNode node)
	{
		// Copies so later changes to the caller's node leave this one unchanged; a null argument
		// throws in xrf1108DeepCopy.
		this.node = xrf1108DeepCopy(node);
	}
	
	/*
	 * 生成node的深拷贝
	 */
	public TFileListNode xrf1108DeepCopy(TFileListNode node_src)
	{
		// Copies field by field; fields not listed, such as id_type, keep the new node's defaults.
		TFileListNode node_dest = new TFileListNode();
		node_dest.dwNodeId = node_src.dwNodeId;
		node_dest.dwParentNodeId = node_src.dwParentNodeId;
		node_dest.iNodeType = node_src.iNodeType;
		node_dest.sDevId = node_src.sDevId;
		node_dest.sNodeName = node_src.sNodeName;
		node_dest.ucIfLongLat = node_src.ucIfLongLat;
		node_dest.dwLatitude = node_src.dwLatitude;
		node_dest.dwLongitude = node_src.dwLongitude;
		node_dest.ucDevState = node_src.ucDevState;
		node_dest.ucIfPtz = node_src.ucIfPtz;
		node_dest.iDevPopNum = node_src.iDevPopNum;
		node_dest.ucIfArming = node_src.ucIfArming;
		node_dest.usVendorId = node_src.usVendorId;
		node_dest.iConnMode = node_src.iConnMode;
		
		// Copies only the first iDevPopNum entries; for zero or less the table keeps the new
		// node's defaults.
		for(int i = 0; i < node_src.iDevPopNum; i++)
		{
			node_dest.ucDevPopTable[i] = node_src.ucDevPopTable[i];
		}
		
		return node_dest;
	}
	/*
	 * 是否为报警
	 */
	public boolean xrf1108IsAlarm()
	{
		// Same test as xrf1108isDefence: true only when ucIfArming is exactly 1.
		if(node.ucIfArming == 1)
		{
			return true;
		}
		
		return false;
	}
	
	/*
	 * @Description: 判断是否支持云台控制
	 * @param client  SdkClient
	 * @return:  true,false
	 */
	public boolean xrf1108IsSupportPtz(CustomFunctionClient client)
	{
		// Passes code 63 to the client's queryFunction; any positive result means supported, zero
		// or below means not.
		return client.queryFunction(this.node, 63) > 0;
	}
	
	/*
	 * @Description: 判断是否支持布撤防
	 * @param client  SdkClient
	 * @return:  true,false
	 */
	public boolean xrf1108IsSupportDefence(CustomFunctionClient client)
	{
		// Same probe as xrf1108IsSupportPtz, with code 65.
		return client.queryFunction(this.node, 65) > 0;
	}
	
	
	/*
	 * @Description: 判断是否被选中播放
	 * @return:  true,false
	 */
	public boolean isxrf1108isSelectToPlay()
	{
		return xrf1108isSelectToPlay;
	}
	
	/*
	 * @Description: 获取当前节点的下一级别的节点个数
	 * @return:  
	 */
	public int getxrf1108childrenCount()
	{
		return xrf1108childrenCount;
	}
	
	/*
	 * @Description: 获取当前节点的下一级别的节点是否有坐标信息
	 * @return:  
	 */
	public boolean getChilderHasLatLon()
	{
		return xrf1108childrenHasLatLon;
	}
	
	/*
	 * @Description: 获取当前节点所在的树级别
	 * @return:  
	 */
	public int getxrf1108level()
	{
		return xrf1108level;
	}
	
	public void setxrf1108childrenCount(int childrenCount)
	{
		this.xrf1108childrenCount = childrenCount;
	}
	
	public void setxrf1108childrenHasLatLon(boolean childHasLatLon)
	{
		this.xrf1108childrenHasLatLon = childHasLatLon;
	}
	
	public void xrf1108setxrf1108level(int level)
	{
		this.xrf1108level = level;
	}
	
	public void setxrf1108isSelectToPlay(boolean isPlaying)
	{
		this.xrf1108isSelectToPlay = isPlaying;
	}
	
	//目录：0，DVR：1，camera：2
	public boolean xrf1108IsDirectory()
	{
		// Type codes are matched exactly; any value other than 0, 1 or 2 makes all three checks
		// false.
		return this.node.iNodeType == 0;
	}
	
	public boolean xrf1108IsDvr()
	{
		return this.node.iNodeType == 1;
	}
	
	public boolean xrf1108isCamera()
	{
		return this.node.iNodeType == 2;
	}
	
	public long xrf1108getLat()
	{
		return this.node.dwLatitude;
	}
	
	public long xrf1108getLon()
	{
		return this.node.dwLongitude;
	}
	
	public boolean xrf1108HasLatLon()
	{
		return this.node.ucIfLongLat == 1;
	}
	
	public String xrf1108getName()
	{
		return this.node.sNodeName;
	}
	
	public String xrf1108getParentId()
	{
		return this.node.dwParentNodeId;
	}
	
	//在线、离线
	public boolean xrf1108isOnline()
	{
		// Only state 1 counts; xrf1108ChangeData always sets 1, so converted nodes report online.
		return this.node.ucDevState == 1; //ONLINE
	}
	
	public boolean xrf1108isPtz()
	{
		return this.node.ucIfPtz == 1;
	}
	
	public boolean xrf1108isDefence()
	{
		return this.node.ucIfArming == 1;
	}
	
	public String xrf1108getDeviceId()
	{
		return this.xrf1108connecParams;
	}
	
	public TFileListNode xrf1108getNode()
	{
		return this.node;
	}
	/**
	 * 将DevItemInfo转换为播放节点
	 */
	public static Xr1108PlayNode xrf1108ChangeData(DevItemInfo source){
		Xr1108PlayNode xrf1108PlayNode = new Xr1108PlayNode();
		TFileListNode node = new TFileListNode();
		node.dwNodeId = source.node_id;
		node.dwParentNodeId = source.parent_node_id;
		node.iNodeType = source.node_type;
		node.sDevId = source.dev_id;
		node.sNodeName = source.node_name;
		node.iConnMode = source.conn_mode;
		// Narrowed to int by the cast before storing.
		node.dwLatitude = (int) source.latitude;
		node.dwLongitude = (int) source.longitude;
		// Forced to 1, so every converted node reads as online whatever the source says.
		node.ucDevState = 1;
		node.ucIfPtz = source.is_ptz;
		node.ucIfArming = source.is_arming;
		node.usVendorId = source.vendor_id;
		xrf1108PlayNode.node = node;
		xrf1108PlayNode.xrf1108connecParams = source.conn_params;
		// id_type is not carried over by xrf1108DeepCopy, so passing this node to xrf1108setNode
		// loses it.
		node.id_type = source.id_type;
		xrf1108PlayNode.xrf1108umid = source.umid;
		xrf1108PlayNode.xrf1108ip = source.ip;
		xrf1108PlayNode.xrf1108port = source.port;
		// Parses the connection string; its user, password, channel and stream values fill the
		// public fields below.
		ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(xrf1108PlayNode.xrf1108connecParams);
		xrf1108PlayNode.xrf1108dev_user = connectInfo.DevUserName;
		xrf1108PlayNode.xrf1108dev_passaword = connectInfo.DevUserPwd;
		xrf1108PlayNode.xrf1108dev_ch_no = connectInfo.DevChNo;
		xrf1108PlayNode.dev_ch_num = xrf1108PlayNode.xrf1108dev_ch_no;
		xrf1108PlayNode.dev_stream_no = connectInfo.DevStreamNo;
		return xrf1108PlayNode;
	}
	
	public String xrf1108getxrf1108route()
	{
		return this.xrf1108route;
	}
	
	public void xrf1108setxrf1108route(String route)
	{
		this.xrf1108route = route;
	}
	
	public void xrf1108setNode(TFileListNode node)
	{
		this.node = xrf1108DeepCopy(node);
	}
	
	public static Xr1108PlayNode xrf1108CreateSimplePlayNode(String nodeName)
	{
		Xr1108PlayNode newNode = new Xr1108PlayNode();
		TFileListNode node = new TFileListNode();
		node.sNodeName = nodeName;
		// A play-all placeholder with only a name and camera type, so xrf1108isCamera is true
		// while ids and connection fields keep defaults.
		newNode.xrf1108isPlayAll = true;
		newNode.node = node;
		newNode.node.iNodeType = 2;
		
		return newNode;
	}
}
