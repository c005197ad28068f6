/*
 * Resets static state by reflection before UIApplication.onCreate runs, so each test starts from
 * what a fresh process would hold. Every listed class is loaded, which runs its static
 * initialisers the first time. In it, each static, non-final field that is a boolean, has a type
 * whose name starts with "com.", or has the class's own type is set to false or null. Static
 * fields of other types, such as collections, strings and other primitives, keep their values.
 */
package com.android.wellchat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's own UIApplication, run once per test as at a process start: Robolectric keeps static
 * fields from one test to the next, so the singletons that hold the last test's context or
 * database are cleared before UIApplication.onCreate builds them again.
 */
public class TestUIApplication extends UIApplication
{
	/**
	 * Binary class names, so a nested class is written with "$". Each entry is reset on its own
	 * and the order does not matter. A name that cannot be loaded stops the application start with
	 * an IllegalStateException naming it.
	 */
	private static final String[] SINGLETONS = {
			"de.greenrobot.event.EventBus",
			"com.android.lzdevstructrue.dao.DatabaseDaoHelper",
			"com.android.lzdevstructrue.utilscreenWH.MeasureUtil",
			"com.android.lzdevstructrue.flieManager.AppFileManager",
			"com.braratia.votesdk.VoteSDK",
			"com.braratia.votesdk.dao.VoteDataBaseHelper",
			"com.braratia.votesdk.utils.AvatarShowAdapter",
			"com.braratia.votesdk.utils.AppFileDirManager",
			"com.braratia.timevalley.TimeValleySDK",
			"com.braratia.timevalley.db.dao.GreenDaoHelper",
			"com.braratia.timevalley.utils.AvatarShowAdapter",
			"com.braratia.timevalley.utils.AppFileDirManager",
			"com.elviria.moments.FriendsMomentsSDK",
			"com.elviria.moments.db.GreenDaoHelper",
			"com.obtelor.android.project.readKids.BeemService",
			"com.obtelor.android.project.readKids.BeemService$NotificationSoundControl",
			"com.obtelor.android.project.readKids.db.dao.GreenDaoHelper",
			"com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter",
			"com.obtelor.android.project.readKids.model.gif.StickersManager",
			"com.obtelor.android.project.readKids.model.chatLogic.SendMessageQueue",
			"com.obtelor.android.project.readKids.service.login.ConnectionManager",
			"com.obtelor.android.project.readKids.service.location.MyLocationManager",
			"com.obtelor.android.project.readKids.service.login.AccountManager",
			"com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager",
			"com.obtelor.android.project.readKids.utils.AppFileDirManager",
			"com.android.wellchat.db.TrainDbOpenHelper",
			"com.android.wellchat.ui.mainUI.ChatLinkedManFragment",
			"com.android.wellchat.ui.mainUI.ChatAfficheFragment",
			"com.android.wellchat.ui.mainUI.ChatNotificationFragment" };

	@Override
	public void onCreate()
	{
		for (String name : SINGLETONS)
		{
			try
			{
				for (Field field : Class.forName(name).getDeclaredFields())
				{
					int mod = field.getModifiers();
					// Final fields are skipped because Field.set refuses a static final field even
					// after setAccessible. The own-type test catches a singleton's instance field
					// even where its class is outside "com.", such as the EventBus entry.
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (field.getType() == boolean.class || field.getType().getName().startsWith("com.") || field.getType() == Class.forName(name)))
					{
						field.setAccessible(true);
						// A primitive boolean field cannot take null, so it gets FALSE. Every
						// other matching field, being a reference, gets null.
						field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
					}
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException(name, e);
			}
		}
		// Runs after the reset, so the app's own start builds its singletons anew against this
		// test's context.
		super.onCreate();
	}
}
