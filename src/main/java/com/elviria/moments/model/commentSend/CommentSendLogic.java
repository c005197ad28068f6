/*
 * Connects the LoaderManager and the EventBus for sending comments. initLoader stores the comment
 * and talk ids in a Bundle, and onCreateLoader builds a CommentSendLoader from them.
 * onLoadFinished posts the CommentSendModel for the presenter. getInfc returns this logic wrapped
 * by ModelInvocationHandler.
 */
package com.elviria.moments.model.commentSend;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.commentSend.bll.CommentSendModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class CommentSendLogic extends ModelBaseLogic implements CommentSendInfc,
        LoaderManager.LoaderCallbacks<ModelBases> {

    @Override
    public void initLoader(LoaderManager loaderManager, int loaderId, String... value) {
        Bundle b = new Bundle();
        b.putString("commentId", value[0]);
        b.putString("talkid", value[1]);
        // A random id for each call replaces the loaderId argument, so every send starts its own
        // loader instead of reusing an earlier one.
        loaderManager.initLoader(UUID.randomUUID().hashCode(), b, this);
    }

    @Override
    public Loader<ModelBases> onCreateLoader(int loaderId, Bundle b) {
        // The argument order here is comment id then talk id, the reverse of the deletion loader.
        return new CommentSendLoader(MApplication.getAppContext(), b.getString("commentId"),
                b.getString("talkid"));
    }

    @Override
    public void onLoadFinished(Loader<ModelBases> loader, ModelBases model) {
        if (model instanceof CommentSendModel) {
            CommentSendModel result = (CommentSendModel) model;
            EventBus.getDefault().post(result);
        }
    }

    public static CommentSendInfc getInfc() {
        CommentSendInfc infc = (CommentSendInfc) new ModelInvocationHandler().getProxyed(
                new CommentSendLogic());
        return infc;
    }
}
