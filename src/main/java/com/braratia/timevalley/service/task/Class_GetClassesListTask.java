/*
 * Background task that fetches the current user's class list from the server through
 * TimeHutClassDataFacade. The user id is the configured jid reduced by StringUtils.parseName. When
 * the request throws, or the reply fails ZHGUtils.checkJson, a new empty ArrayList is returned in
 * place of the server list.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.ClassInfoJsonData;
import com.braratia.timevalley.data.bean.ClassInfoListJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取学段列表数据
 */
public abstract class Class_GetClassesListTask extends SafeAsyncTask<Object, Object, List<ClassInfoJsonData>> {

    @Override
    protected List<ClassInfoJsonData> run(Object... params) {
        String userid = TimeValleySDK.getInstance().getDataConfiguration().getJid();
        userid= StringUtils.parseName(userid);
        TimeHutClassDataFacade dataFacade = new TimeHutClassDataFacade();
        BaseJsonData<ClassInfoListJsonData> baseJsonData = null;
        try{
            // Any exception is only printed, so baseJsonData stays null and goes on to the check
            // below.
            baseJsonData=dataFacade.getClassesList(userid);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The list is read from the reply only when ZHGUtils.checkJson accepts it; -1 is passed to
        // that check as given.
        return ZHGUtils.checkJson(baseJsonData,-1)?baseJsonData.getResultData().getList():new ArrayList<ClassInfoJsonData>();
    }
}
