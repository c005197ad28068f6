/*
 * Connects the LoaderManager and the EventBus for comment deletion. initLoader packs the comment
 * and talk ids into a Bundle, and onCreateLoader unpacks them into a CommentDelLoader.
 * onLoadFinished posts the resulting CommentDelModel for the presenter's onEvent. getInfc gives
 * callers a ModelInvocationHandler proxy in place of the bare instance.
 */
package com.elviria.moments.model.commentDel;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.commentDel.bll.CommentDelModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class CommentDelLogic extends ModelBaseLogic implements CommentDelInfc, LoaderManager.LoaderCallbacks<ModelBases> {
    
    @Override
    public void initLoader(LoaderManager loaderManager, int loaderId, String... value) {
        Bundle b = new Bundle();
        b.putString("commentId", value[0]);
        b.putString("talkid", value[1]);
        // The loaderId argument is ignored and a random id is used, so each deletion gets a new
        // loader; LoaderManager would otherwise return a loader already created under the same id.
        loaderManager.initLoader(UUID.randomUUID().hashCode(), b, this);
    }

    @Override
    public Loader<ModelBases> onCreateLoader(int loaderId, Bundle b) {
        // The Bundle keys must match the ones written in initLoader, and the loader constructor
        // takes the talk id first.
        return new CommentDelLoader(MApplication.getAppContext(),b.getString("talkid"), b.getString("commentId"));
    }

    @Override
    public void onLoadFinished(Loader<ModelBases> loader, ModelBases model) {
        if (model instanceof CommentDelModel) {
            CommentDelModel result = (CommentDelModel) model;
            EventBus.getDefault().post(result);
        }
    }

    public static CommentDelInfc getInfc() {
        CommentDelInfc infc = (CommentDelInfc) new ModelInvocationHandler().getProxyed(
                new CommentDelLogic());
        return infc;
    }
    
}
