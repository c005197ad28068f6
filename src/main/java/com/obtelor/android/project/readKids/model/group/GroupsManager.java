/*
 * Creates the group broadcast receiver on the raw Smack connection and registers it with the
 * service for its actions. destory unregisters it, and it must run once per construction, since
 * unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package com.obtelor.android.project.readKids.model.group;

import android.content.Context;
import android.os.Build;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;

//管理群组的动作
public class GroupsManager {

	private final BeemService beemService;// 服务对象
	private final GroupServiceBC groupServiceBC;// 广播工作者

	public GroupsManager(BeemService beemService,
			XmppConnectionAdapter xmppConAdapter) {
		this.beemService = beemService;
		groupServiceBC = new GroupServiceBC(beemService,
				xmppConAdapter.getAdaptee());
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			beemService.registerReceiver(groupServiceBC,// 开放所有动作接受权限（仅限本应用）
					groupServiceBC.createIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			beemService.registerReceiver(groupServiceBC,// 开放所有动作接受权限
					groupServiceBC.createIntentFilter());
		}

	}

	public void destory() {
		if (groupServiceBC != null) {
			beemService.unregisterReceiver(groupServiceBC);// 关闭所有动作接受权限
		}
	}

}
