/*
 * Runs a talk upload as a LoaderManager loader and broadcasts its result on the default EventBus.
 * initLoader puts the local talk id into a Bundle under "talklocalid", and onCreateLoader reads it
 * back to build a TalkingSendLoader. onLoadFinished posts the TalkingSendModel, whether success or
 * failure, to subscribers such as TalkingSendIP.
 */
package com.elviria.moments.model.talkingSend;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.talkingSend.bll.TalkingSendModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class TalkingSendLogic extends ModelBaseLogic implements TalkingSendInfc, LoaderManager.LoaderCallbacks<ModelBases> {
    @Override
    public void initLoader(LoaderManager loaderManager, int loaderId, String... params) {
        Bundle b = new Bundle();
        b.putString("talklocalid", params[0]);
        // The loaderId argument is ignored. A random id starts a fresh loader for every send, so a
        // second send is not served the previous send's result.
        loaderManager.initLoader(UUID.randomUUID().hashCode(), b, this);
    }

    @Override
    public Loader<ModelBases> onCreateLoader(int loaderId, Bundle b) {
        String talkid = b.getString("talklocalid");
        return new TalkingSendLoader(MApplication.getAppContext(), talkid);
    }

    @Override
    public void onLoadFinished(Loader<ModelBases> loader, ModelBases data) {
        if (data instanceof TalkingSendModel) {
            TalkingSendModel resultData = (TalkingSendModel) data;
            EventBus.getDefault().post(resultData);
        }
    }

    public static TalkingSendInfc getInfc() {
        ModelInvocationHandler imh = new ModelInvocationHandler();
        TalkingSendInfc infc = (TalkingSendInfc) imh.getProxyed(new TalkingSendLogic());

        return infc;
    }

}
