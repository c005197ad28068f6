/*
 * Builds a voice notice in two steps. The text factory fills the shared fields, then the resource
 * path and duration are added from the notice extension's client bean. The path is the remote path
 * resolved under the app's notice file root, and it is kept inside that root.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.utils.AppFileDirManager;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;

public class NoticesClientVoiceFactory extends NoticesClientFactoryNew {

	private NoticesClientTextFactory textFactory;

	public NoticesClientVoiceFactory(NoticesClientTextFactory textFactory) {
		super();
		this.textFactory = textFactory;
	}

	@Override
	public NoticeModel createNoticeModel(Object... params) {
		Message message = (Message) params[0];

		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");

		MsgNoticeExtentionClientNew.ClientBean clientBean = (MsgNoticeExtentionClientNew.ClientBean) ncEX.getEXBean();

		// The notice root comes from AppFileDirManager, and the remote path is joined onto it.
		String resPath = resolveResPath(new File(AppFileDirManager.getInstance().getNoticeFileRootDir().getAbsolutePath()),
				clientBean.resRemotePath);

		String resDuration = clientBean.resDuration;

		NoticeModel notice = textFactory.createNoticeModel(message);

		notice.setResPath(resPath);
		notice.setResDuration(resDuration);

		return notice;
	}

	/**
	 * Resolves remotePath under baseDir, keeping only the last name component whenever the joined
	 * path escapes the base. For example, "a/../../x.amr" canonicalizes outside the base, so the
	 * result is baseDir/x.amr.
	 */
	private static String resolveResPath(File baseDir, String remotePath) {
		File target = new File(baseDir, remotePath);
		boolean inside;
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The separator is appended before the prefix test so a sibling such as ".../notice2"
			// does not pass as inside ".../notice". The base itself also fails the test.
			inside = targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			// If canonicalization fails, the path is treated as outside and falls back to the bare
			// file name.
			inside = false;
		}
		if (!inside) {
			String name = new File(remotePath).getName();
			// "." or ".." as the last component becomes empty, so the result is baseDir itself.
			if (".".equals(name) || "..".equals(name)) {
				name = "";
			}
			target = new File(baseDir, name);
		}
		return target.getAbsolutePath();
	}

}
