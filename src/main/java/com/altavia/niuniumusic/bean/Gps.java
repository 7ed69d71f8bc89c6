/*
 * Tracks the device position for a caller that holds one instance. The constructor registers a
 * listener for GPS updates and seeds location from the best enabled provider, telling the user by
 * toast whether positioning can start; the listener then keeps the shared location field current.
 * closeLocation ends the session by removing the listener and dropping the manager, so getLocation
 * is meant to be called only before it.
 */
package com.altavia.niuniumusic.bean;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

/**
 *
 * 获取Gps定位
 *
 */
public class Gps {

    private Location location=null;
    private LocationManager locationManager=null;
    private Context context=null;
    /**
     * Writes the shared location field: enabling a provider loads the network provider's last fix,
     * disabling one clears it, and each new non-null fix replaces it.
     */
    private LocationListener locationListener=new LocationListener()
	{
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
	

		}
		
		@Override
		public void onProviderEnabled(String provider) {
		
			DebugLog.systemOutPring("打开了GPS");
			Location l=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(l!=null)
			{
				location=l;
				DebugLog.systemOutPring("有位置信息");
			}
			else
			{
				DebugLog.systemOutPring("无位置信息");
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		
			location=null;
			DebugLog.systemOutPring("关闭了GPS");
		}
		
		@Override
		public void onLocationChanged(Location l) {
		
			DebugLog.systemOutPring("位置改变了");
			if(l!=null){
                location=l;
            }
		}
	};

    public Gps(Context context)
    {
        this.context=context;
        locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Requests GPS fixes with a 1000 ms interval and a 0 m minimum distance, so updates don't
        // wait for movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        //根据设置的信息，获取当前最好的位置提供者
        String provider=getProvider();

        // getBestProvider with enabledOnly set to true gives null when no matching provider is on,
        // which selects the toast asking to turn GPS on.
        if(provider!=null)
        {
            CustomToast.showToast(context,"妞妞show正在获取你的位置,看看周围的人在听什么", 3000);
            location=locationManager.getLastKnownLocation(getProvider());
        }
        else
        {
            CustomToast.showToast(context, "请打开GPS开关,以便于看看周围的人在听什么", 3000);
        }
    }

    private String getProvider()
    {
        Criteria criteria=new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provider=locationManager.getBestProvider(criteria, true);
        return provider;
    }

    /**
     * 返回网络定位的最近一次已知位置
     * @return
     */
    public Location getLocation()
    {
        // Reads the network provider afresh on each call and overwrites the field, so a GPS fix
        // stored by the listener is replaced, and null comes back when the network provider has no
        // fix.
        location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    /**
     * 关闭所有与Gps相关的监听
     */
    public void closeLocation()
    {
        if(locationManager!=null)
        {
            if(locationListener!=null)
            {
                locationManager.removeUpdates(locationListener);
                locationListener=null;
            }

            locationManager=null;
        }
    }
}
