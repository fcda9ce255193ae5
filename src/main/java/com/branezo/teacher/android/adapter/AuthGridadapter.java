/*
 * Backs a grid of login platform icons. The constructor reads ShareSDK's registered platform list
 * once. It keeps only built-in platforms whose user info ShareCore reports can be fetched, and
 * that list fixes the number and order of the grid cells. getView draws each cell's normal logo by
 * platform name. setBackgroudImg draws the highlighted variant of the logo on a given cell view.
 */
package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareCore;

import com.branezo.teacher.android.R;

import java.util.ArrayList;

public class AuthGridadapter extends BaseAdapter {

	private Context context;
	private ArrayList<Platform> platforms;
	/**
	 * When ShareSDK returns no platform list, the list stays empty and the grid shows no cells;
	 * the list is never rebuilt afterwards.
	 */
	public AuthGridadapter(Context context){
		this.context = context;
		Platform[] tmp = ShareSDK.getPlatformList();
		platforms = new ArrayList<Platform>();
		if (tmp != null) {
			for (Platform plat : tmp) {
				String name = plat.getName();
				// Custom platforms are dropped before the user-info check, so only built-in
				// platforms that can fetch a profile become cells.
				if (!(plat instanceof CustomPlatform)) {
					if (ShareCore.canGetUserInfo(plat.getContext(), name)) {
						platforms.add(plat);
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return platforms == null ? 0: platforms.size();
	}

	@Override
	public Object getItem(int position) {
		return platforms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Names other than the four below set no background, so a recycled cell keeps the drawable
		// it already had.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.layout_gridview_item, null);
		}
		Platform plat = (Platform) getItem(position);
		ImageView ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);
		if(plat!=null){
			
			if("QQ".equals(plat.getName())){
				ivLogo.setBackgroundResource(R.drawable.qq_05);
			}else if("Renren".equals(plat.getName())){
				ivLogo.setBackgroundResource(R.drawable.renren_05);
			}else if("SinaWeibo".equals(plat.getName())){
				ivLogo.setBackgroundResource(R.drawable.sinaweibo_05);
			}else if("Wechat".equals(plat.getName())){
				ivLogo.setBackgroundResource(R.drawable.wechat_05);
			}
		}
		return convertView;
	}
	/**
	 * Puts the light logo on convertView's ivLogo when the platform at position matches one of the
	 * first four list entries by name; any exception is printed and logged, not thrown.
	 */
	public void setBackgroudImg(int position,View convertView, ViewGroup parent){
		try {
				if(convertView == null){
					convertView = View.inflate(context, R.layout.layout_gridview_item, null);
				}
				Platform plat = (Platform) getItem(position);
				for(int i=0;i<4;i++){
					Platform pla = (Platform) getItem(i);
					ImageView ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);
					if(plat!=null){
						if(pla.getName().equals(plat.getName())){
							if("QQ".equals(plat.getName())){
								ivLogo.setBackgroundResource(R.drawable.qq_light_05);
							}else if("Renren".equals(plat.getName())){
								ivLogo.setBackgroundResource(R.drawable.renren_light_05);
							}else if("SinaWeibo".equals(plat.getName())){
								ivLogo.setBackgroundResource(R.drawable.sinaweibo_light_05);
							}else if("Wechat".equals(plat.getName())){
								ivLogo.setBackgroundResource(R.drawable.wechat_light_05);
							}
						}
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(" 登录验证失败",e.getMessage());
		}
		
	
	}
	
}
