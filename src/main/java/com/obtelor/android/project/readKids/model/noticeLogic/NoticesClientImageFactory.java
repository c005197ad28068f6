/*
 * Builds a notice model for messages that carry a file. The wrapped text factory builds the base
 * model from the message, then this class adds the local file path and the width and height stated
 * in the extension.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.utils.AppFileDirManager;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;

/**
 * 通知-图片规则
 */
public class NoticesClientImageFactory extends NoticesClientFactoryNew {

	private NoticesClientTextFactory textFactory;
	public NoticesClientImageFactory(NoticesClientTextFactory textFactory) {
		super();
		//内部装饰器
		this.textFactory=textFactory;
	}

	@Override
	public NoticeModel createNoticeModel(Object... obj) {
		Message message=(Message) obj[0];
		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");
		MsgNoticeExtentionClientNew.ClientBean clientBean= (MsgNoticeExtentionClientNew.ClientBean)ncEX
				.getEXBean();
		File resFile=new File(AppFileDirManager.getInstance()
				.getNoticeFileRootDir(), clientBean.resRemotePath);
		File rootDir=new File(AppFileDirManager.getInstance()
				.getNoticeFileRootDir(), ".");
		// The path is kept only when it resolves inside the notice root; a remote path such as
		// "../x.jpg" resolves above the root and leaves resPath null.
		String resPath=isInsideDir(rootDir, resFile)
				? resFile.getAbsolutePath() : null;
		String resWidth=clientBean.resWidth;
		String resHeight=clientBean.resHeight;
		//------------------------------以上档---非重要的Message依赖处理
		NoticeModel notice = textFactory.createNoticeModel(message);
		notice.setResPath(resPath);
		notice.setResHeight(resHeight);
		notice.setResWidth(resWidth);
		return notice;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Adding the separator keeps a root of /n from accepting /n2/a.jpg, which shares the
			// same string prefix.
			String prefix = dirPath.endsWith(File.separator) ? dirPath
					: dirPath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
}
