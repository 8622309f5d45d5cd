/*
 * Wraps a location client that obtains a network position, stores it in the application as a
 * longitude@latitude string, and then stops. initLocation must be called before startLocation,
 * because it creates the client and registers the inner listener. startLocation starts the client,
 * or asks the running client for a fresh fix. The listener uses iRepeatTimes to retry: an empty
 * result or a missing address restarts location up to twice after a 5-second wait, and a third
 * failure stops the client and resets the counter.
 */
package com.dordara.server;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.library.utils.LogUtils;
import com.dordara.application.MyApplication;

public class LocationService {
	
	
	/**
	 * Null until initLocation runs; while it is null, startLocation only logs.
	 */
	private LocationClient mLocationClient = null;
	
	private MyBDLocationListenner mListenner = new MyBDLocationListenner();
	
	private LocationClientOption option = null;
	
	private Context mContext = null;
	
	private int myLocationTime=60*10;//定位间隔时间
	
	private int iRepeatTimes = 0;//已重试次数
	
	private String TAG = "location";
	
	
	public LocationService(){}
	
	
	
	public void initLocation(Context context){
		 
		try{
			
			mContext = context;
			// The null check makes repeat calls keep the first client, listener and options; a
			// later context is stored but no new client is built from it.
			if(mLocationClient==null){
			
				mLocationClient = new LocationClient(context);
				mLocationClient.registerLocationListener(mListenner);
				
				
				option = new LocationClientOption();
				option.setOpenGps(false);//是否打开GPS
				option.setCoorType("bd09ll");//设置返回值的坐标类型
				option.setPriority(1);//设置定位优先级
				option.setScanSpan(myLocationTime);//设置定位间隔
				mLocationClient.setLocOption(option);
			}
		}catch(Exception e){
			
			LogUtils.log(TAG, "打开定位异常"+e.toString());
		}
	}
	
	
	
	
	
	/**
	 * Exceptions are caught and logged, so callers never see a failure from here.
	 */
	public void startLocation(){
		
		try{
			if(mLocationClient!=null){
			
				if(!mLocationClient.isStarted()){
				
					mLocationClient.start();//开始定位
				}else{//定位中
					
					getLocationInfo();
				}
			}
			LogUtils.log(TAG, "开始定位");
		}catch(Exception e){
			
			LogUtils.log(TAG, "开始定位异常"+e.toString());
		}
		
	}
	
	 /**
	  * Does not clear mLocationClient, so startLocation can start the same client again later.
	  */
	 private void stopLocation(){
		 
		try{
			if(mLocationClient!=null){
				
				mLocationClient.stop();//关闭定位
			}
			
			LogUtils.log(TAG, "关闭定位");
		}catch(Exception e){
			
			LogUtils.log(TAG, "关闭定位异常"+e.toString());
		}
	 }
	
	
	
	/**  
	 * 请求定位并记录返回结果  
	 */  
	private void getLocationInfo() {
		
	    int tag = mLocationClient.requestLocation();
	    
	    String TAGfont = "requestLocation() : ";
	    switch(tag){
	    	case 0:
	    		LogUtils.log(TAG, TAGfont+"正常。");
	    		break;
	    	case 1:
	    		LogUtils.log(TAG, TAGfont+"SDK还未启动。");
	    		break;
	    	case 2:
	    		LogUtils.log(TAG, TAGfont+"没有监听函数。 ");
	    		break;
	    	case 6:
	    		LogUtils.log(TAG, TAGfont+"请求间隔过短。 ");
	    		break;
	    	default:
	    		LogUtils.log(TAG, TAGfont+"其他原因\t");
	    		break;
	    }
	}  
	
	
	/**  
	 * 实现实位回调监听  
	 *   
	 */  
	public class MyBDLocationListenner implements BDLocationListener {  
	    @Override  
	    public void onReceiveLocation(BDLocation location) {  
	        //Receive Location  
	        if (location == null){
	        
	        	// With the check at <= 2, the first and second empty results each wait and
	        	// restart; the third stops the client and resets the count to 0 for the next
	        	// session.
	        	iRepeatTimes++;
	        	LogUtils.log(TAG, "location为空");
	        	if(iRepeatTimes<=2){
	        	
		        	try {
		        		
		        		Thread.currentThread();
						// The sleep blocks whichever thread delivers this callback for 5 seconds
						// before the restart.
						Thread.sleep(5000);
						startLocation();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}else{
	        		
	        		stopLocation();
	        		iRepeatTimes = 0;
	        	}
	        }else{
		        StringBuffer sb = new StringBuffer(256);  
		        if (location.getLocType() == BDLocation.TypeGpsLocation){ 
		            sb.append("\nspeed : ");  
		            sb.append(location.getSpeed());    // 单位：公里每小时  
		            sb.append("\nsatellite : ");    
		            sb.append(location.getSatelliteNumber());    //获取卫星数  
		        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){  
		            sb.append("\naddr : ");   
		            sb.append(location.getAddrStr());    //获取地址信息  
		        }  
				// lng is built by string concatenation and so is never null, which leaves the
				// address string alone to decide the branch below.
				String lng = location.getLongitude()+"";
				String lat = location.getLatitude()+"";
				String address= location.getAddrStr();
				LogUtils.log(TAG, "保存经纬度到本地成功"+"  ,经度:纬度："+lng+lat);
				LogUtils.log(TAG, "保存地理位置到本地成功"+"  ,地理位置："+address);
		
				if(lng!=null&&address!=null){
					
					MyApplication.getInstance().setLocation(lng+"@"+lat);
					stopLocation();
					LogUtils.log(TAG, "定位关闭网络");
	        	}else{
	        		iRepeatTimes++;
	        		LogUtils.log(TAG, "location地址为空");
		        	if(iRepeatTimes<=2){
			        	
			        	try {
			        		
			        		Thread.currentThread();
							Thread.sleep(5000);
							startLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		        	}else{
		        		
		        		stopLocation();
		        		iRepeatTimes = 0;
		        	}
	        	}
	        }
	    }  
	
	    @Override
	    public void onReceivePoi(BDLocation poiLocation) {  
	    }  
	}  
}
