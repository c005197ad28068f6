/*
 * Runs a talk deletion as a LoaderManager loader and broadcasts its result on the default
 * EventBus. initLoader packs the talk id into a Bundle, and onCreateLoader builds a
 * TalkingDelLoader from it. onLoadFinished posts the returned TalkingDelModel to subscribers such
 * as TalkingDelIP.
 */
package com.elviria.moments.model.talkingDel;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.talkingDel.bll.TalkingDelModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class TalkingDelLogic extends ModelBaseLogic implements TalkingDelInfc, LoaderManager.LoaderCallbacks<ModelBases> {
    @Override
    public void initLoader(LoaderManager loaderManager, int loaderId, String... params) {
        Bundle b = new Bundle();
        b.putString("talkId", params[0]);
        // The loaderId argument is ignored. A random id makes each call start a new loader instead
        // of reusing a finished one under the same id.
        loaderManager.initLoader(UUID.randomUUID().hashCode(), b, this);
    }

    @Override
    public Loader<ModelBases> onCreateLoader(int loaderId, Bundle b) {
        return new TalkingDelLoader(MApplication.getAppContext(), b.getString("talkId"));
    }

    @Override
    public void onLoadFinished(Loader<ModelBases> loader, ModelBases data) {
        if (data instanceof TalkingDelModel) {
            TalkingDelModel resultData = (TalkingDelModel) data;
            EventBus.getDefault().post(resultData);
        }
    }

    public static TalkingDelInfc getInfc() {
        ModelInvocationHandler imh = new ModelInvocationHandler();
        TalkingDelInfc infc = (TalkingDelInfc) imh.getProxyed(new TalkingDelLogic());
        return infc;
    }
}
