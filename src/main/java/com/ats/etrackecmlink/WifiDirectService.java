package com.ats.etrackecmlink;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WifiDirectService extends Service{
	public WifiP2pManager myP2PManager;
	public WifiP2pManager.Channel myChannel;
	private boolean IsWifiP2pEnabled;
	MyPeerListener myPeerListener=new MyPeerListener();
	MyChannelListener myChannelListener=new MyChannelListener();
	MyCancelConnectActionListener myCancelConnectActionListener=new MyCancelConnectActionListener();
	MyConnectActionListener myConnectActionListener=new MyConnectActionListener();
	MyStartDiscoveryActionListener myStartDiscoveryActionListener=new MyStartDiscoveryActionListener();
	MyConnectionInfoListener myConnectionInfoListener=new MyConnectionInfoListener();
	private List<WifiP2pDevice> peers;
	
	
	/**
	 * These mirror the WifiP2pDevice status codes 0 to 4.
	 */
	public static final int CONNECTED=0;
	public static final int INVITED=1;
	public static final int FAILED=2;
	public static final int AVAILABLE=3;
	public static final int UNAVAILABLE=4;
	

	private final String TAG="WifiDirectService";

	public void setIsWifiP2pEnabled(boolean IsWifiP2pEnabled) {
		this.IsWifiP2pEnabled = IsWifiP2pEnabled;
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * initialize() runs on the first start command only; later intents reuse its channel.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){		
		//initialise Wi-Fi Direct once for this service
		if (myChannel == null) initialize();
			
		processIntent(intent);

		// START_REDELIVER_INTENT makes the system restart the service with the last intent if the
		// process is killed, so that broadcast is processed again.
		return Service.START_REDELIVER_INTENT;
	}
	
	//initialises WiFi Direct Stuff
	public void initialize(){
		//get the P2P manager for this service
		myP2PManager = (WifiP2pManager)getSystemService(Context.WIFI_P2P_SERVICE);

		//initialize myP2PManager and bind it to myChannel, point to external myChannelListener
		myChannel = myP2PManager.initialize(this, getMainLooper(), myChannelListener);
		
		Log.d(TAG,"P2P Channel Connected in onCreate()");
		Log.d(TAG,"Searching for Peers in onCreate()");

		//initiate discovery of available peers, listen to broadcast messages for results.
		myP2PManager.discoverPeers(myChannel,myStartDiscoveryActionListener);

		//new list of available peers
		peers = new ArrayList<WifiP2pDevice>();	
		
	}
	
	
	/*
	 * Handles Wi-Fi P2P broadcast actions delivered to the service
	 */
	private void processIntent(Intent intent){
		if (intent != null){//if there is something in the intent
			String action=intent.getAction();
		
			Log.d(TAG, "processIntent: " + intent.toString());
			
			
			
			//if WIFI IS ENABLED OR DISABLED...WIFI ON OR OFF MUST HAPPEN FIRST BEFORE ANYTHING ELSE
			if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)){
				Log.d(TAG, "WIFI_P2P_STATE_CHANGED_ACTION");
				// -1 is the default when the extra is missing, which falls into the disabled
				// branch.
				int state=intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1); //state code and default value...
			
				
				if (state==WifiP2pManager.WIFI_P2P_STATE_ENABLED){
					//wifi is enabled on this device
					setIsWifiP2pEnabled(true);
					Log.d(TAG, "Wifi P2P is enabled");


				}else{
					//wifi is NOT enabled on this device
					setIsWifiP2pEnabled(false);
					Log.d(TAG, "Wifi P2P is disabled");
				}
			}
			
			//if the list of peers has changed
			else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)){
				Log.d(TAG, "WIFI_P2P_PEERS_CHANGED_ACTION");

				// The peer list is requested asynchronously; results arrive in MyPeerListener.
				if (myP2PManager!=null && myChannel!=null){//if wifi direct is happening..
					myP2PManager.requestPeers(myChannel, myPeerListener);
					Log.d(TAG, "P2P list of peers changed");

				}else{
					Log.d(TAG, "P2P manager and channel null");

				}
			}
			
			//connection to the peer has been made or lost
			else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)){
				Log.d(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION");

				// networkInfo is dereferenced without a check, so an intent of this action lacking
				// EXTRA_NETWORK_INFO throws.
				NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				
				Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION : "+ networkInfo.getReason() + " : " + networkInfo.toString());

				if (networkInfo.isConnected()){//peer connected i.e. has to find the Group Owner
					Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION: p2p connected ");

					// Returning here skips the final log line for this intent.
					if (myP2PManager==null || myChannel==null){
						return;
					}
					myP2PManager.requestConnectionInfo(myChannel, myConnectionInfoListener);
				}
				
				else{
					Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION: p2p disconnected, mP2pConnected = false..closeClient..");

				}
				Log.d(TAG, "P2P connection state changed");
			
			}else if(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)){
				Log.d(TAG,"WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");

				// device is dereferenced without a check, so a missing EXTRA_WIFI_P2P_DEVICE
				// throws.
				WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
				Log.d(TAG, "processIntent: WIFI_P2P_THIS_DEVICE_CHANGED_ACTION " + device.deviceName);

				Log.d(TAG, "P2P this device changed");
			}//END THIS DEVICE CONFIRMATION
			
		}
		
	}//END PROCESS INTENT	
	


	/**
	 * Replaces the contents of peers in place; peers must already exist, which initialize()
	 * ensures.
	 */
	public class MyPeerListener implements WifiP2pManager.PeerListListener{
		@Override
		public void onPeersAvailable(WifiP2pDeviceList peerList) {
			//WifiP2pDeviceList contains a list of all peers, availability status, and info
			Log.d(TAG, "Running MyPeerListener onPeersAvailable()");
			
			Collection<WifiP2pDevice> refreshedPeers=peerList.getDeviceList();
			
			// An empty result keeps the previous peers instead of clearing them, so devices that
			// left remain listed until a non-empty refresh.
			if (refreshedPeers.size()>0){
				peers.clear();
				
				for (WifiP2pDevice p2pdevice : refreshedPeers){
					peers.add(p2pdevice);
				}
				Log.d(TAG, "MyPeerListener onPeersAvailable: Peers added to availability list");
			}
		}
		
	}
	
	public class MyChannelListener implements WifiP2pManager.ChannelListener{

		@Override
		public void onChannelDisconnected() {
			//acknowledgement that channel has been disconnected
			Log.d(TAG,"ChannelListener: P2P Channel Disconnected");
		}
		
	}
	
	public class MyStartDiscoveryActionListener implements WifiP2pManager.ActionListener{
		@Override
		public void onFailure(int reason) {
			Log.d(TAG,"MyStartDiscoveryActionListener Failure: Peer discovery failed to initiate");
		}

		@Override
		public void onSuccess() {
			Log.d(TAG,"MyStartDiscoveryActionListener Success: Peer discovery initiated");
		}
	}

	public class MyConnectActionListener implements WifiP2pManager.ActionListener{
		@Override
		public void onFailure(int reason) {
			Log.d(TAG,"MyConnectActionListener Failure: Peer connect failed");
		}

		@Override
		public void onSuccess() {
			Log.d(TAG,"MyConnectActionListener Success: Peer connect success");
		}
	}
	
	public class MyConnectionInfoListener implements WifiP2pManager.ConnectionInfoListener{
		@Override
		/*
		 * @param info The requested connection info. hostAddress
		 * */
		public void onConnectionInfoAvailable(WifiP2pInfo info) {
			//OnConnectionInforAvailable gives you an IP address of Group Owner
			Log.d(TAG,"onConnectionInfoAvailable: "+info.groupOwnerAddress.getHostAddress());
		}
	}
	
	public class MyCancelConnectActionListener implements WifiP2pManager.ActionListener{

		@Override
		public void onFailure(int reason) {
			Log.d(TAG,"MyCancelConnectActionListener Failure: Peer connection failed to cancel");

		}

		@Override
		public void onSuccess() {
			Log.d(TAG,"MyCancelConnectActionListener Success: Peer connection canceled");

		}
		
	}
	
}//END PUBLIC CLASS
