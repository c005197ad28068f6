/*
 * Gives access to the current user's profile, both from the local database and from the server.
 * getLocalData reads the stored record for the jid configured in the SDK. getHttpData starts a
 * fetch whose IndividualInfoModel arrives in onEvent; the model goes to the view, and then the
 * loader id goes to deleteLoader.
 */
package com.elviria.moments.model.individualInfo;

import android.support.v4.app.LoaderManager;

import com.elviria.moments.FriendsMomentsSDK;
import com.elviria.moments.db.IndividualInfoDaoImpl;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.individualInfo.bll.IndividualInfoModel;
import com.elviria.moments.models.ModelBaseIP;

public class IndividualInfoIP extends ModelBaseIP {

    private IndividualInfoIView iview;
    private IndividualInfoInfc infc;

    public IndividualInfoIP(IndividualInfoIView iview, LoaderManager loaderManager) {
        super(loaderManager);
        this.iview = iview;
        infc = IndividualInfoLogic.getInfc();
    }

    /**
     * Static, so the comment loaders can read the user id without a presenter. It depends on the
     * SDK instance having its data configuration set.
     */
    public static IndividualInfo getLocalData() {
        return IndividualInfoDaoImpl.query(FriendsMomentsSDK.getInstance().getDataConfiguration().getJid());
    }


    public void getHttpData(LoaderManager loaderManager ,String uuid) {
        infc.initLoader(loaderManager, IndividualInfoLogic.loaderId_getInfo, uuid);
    }

    public void onEvent(IndividualInfoModel info) {
        iview.individualInfoHttpLoaderCallback(info);
        // The loader id is the same on every call, and LoaderManager.initLoader returns an
        // existing loader for an id it already holds. For that reason the id is handed to
        // deleteLoader once the view has the result.
        deleteLoader(IndividualInfoLogic.loaderId_getInfo);
    }

}
