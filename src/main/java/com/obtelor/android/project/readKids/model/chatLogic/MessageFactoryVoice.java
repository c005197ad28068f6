/*
 * Voice-message factory that wraps a MessageFactoryDF: the wrapped factory builds the model and
 * dbOperation is inherited, so the row is inserted before uiThreadTask runs. uiThreadTask starts a
 * download of the remote voice file into the chat file directory, then at once sends the normal
 * new-message broadcast without waiting for it. When the download succeeds, the local path is
 * saved and the row is updated again.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;

public class MessageFactoryVoice extends MessageFactory {

	private MessageFactoryDF factoryDF;

	public MessageFactoryVoice(MessageFactoryDF factoryDF) {
		this.factoryDF = factoryDF;
	}

	@Override
	public MessageModel createMessage(Message message) {
		return factoryDF.createMessage(message);
	}

	@Override
	public void uiThreadTask(BeemService service, final MessageModel messageModel) {
		String fileURL = ZHGUtils.getDownloadURLFromFile(service,
				messageModel.getRemoteFileName());
		File localDirFile = AppFileDirManager.getInstance().getChatFileRootDir();
		final File localSaveFile = new File(localDirFile,
				messageModel.getRemoteFileName());
		// 执行下载消息中包含的语音文件
		if (isInsideDir(localDirFile, localSaveFile)) {
			HttpUtils.getInstance().exeDownloadFile(fileURL, localSaveFile,
					null, new HttpProgressCallBack() {

						@Override
						public void onLoading(int progress) {

						}

						@Override
						public void onComplete(Exception error, String path) {
							// 语音下载成功才处理
							if (error == null) {// 同时将本地文件Path存入库，以便重用
								messageModel.setLocalFilePath(localSaveFile
										.getAbsolutePath());
								GreenDaoHelper.getInstance().msgModelDao
										.update(messageModel);
							}
						}
					});
		}
		factoryDF.uiThreadTask(service, messageModel);
	}

	/**
	 * Canonical paths resolve ".." and symlinks before the comparison; the added separator keeps
	 * "/a/chat2" from matching base "/a/chat". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
