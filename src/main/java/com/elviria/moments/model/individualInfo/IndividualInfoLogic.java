/*
 * Loader callbacks for fetching the user profile. initLoader puts the user id in a Bundle and uses
 * the fixed id loaderId_getInfo, and onCreateLoader turns that Bundle into an
 * IndividualInfoLoader. onLoadFinished posts the IndividualInfoModel on the EventBus for
 * IndividualInfoIP. getInfc returns the logic wrapped by ModelInvocationHandler.
 */
package com.elviria.moments.model.individualInfo;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.individualInfo.bll.IndividualInfoModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class IndividualInfoLogic extends ModelBaseLogic implements IndividualInfoInfc {

    /** 取数据 */
    public final static int loaderId_getInfo = UUID.randomUUID().hashCode();

    @Override
    public Loader<ModelBases> onCreateLoader(int loaderId, Bundle b) {
        IndividualInfoLoader loader = null;
        // Only loaderId_getInfo is recognised; any other id yields a null loader.
        if (loaderId == loaderId_getInfo) {
            String uuid = b.getString("userid");
            loader = new IndividualInfoLoader(MApplication.getAppContext(), uuid);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ModelBases> loader, ModelBases model) {
        if (model instanceof IndividualInfoModel) {
            IndividualInfoModel info = (IndividualInfoModel) model;
            EventBus.getDefault().post(info);
        }
    }

    @Override
    public void initLoader(LoaderManager loaderManager, int loaderId, String... value) {
        Bundle b = new Bundle();
        // Any other id leaves the Bundle empty but still reaches initLoader.
        if (loaderId == loaderId_getInfo) {
            b.putString("userid", value[0]);
        }
        // Unlike the comment logic, the caller's id is used here, so a second call while a loader
        // under this id exists gets that same loader back.
        loaderManager.initLoader(loaderId, b, this);
    }

    public static IndividualInfoInfc getInfc() {
        IndividualInfoInfc infc = (IndividualInfoInfc) new ModelInvocationHandler().getProxyed(
                new IndividualInfoLogic());
        return infc;
    }
}
