/*
 * Base for presenters: the constructor stores a view and a Context in protected fields for code
 * that extends it.
 */
package com.obtelor.android.project.readKids.model;

import android.content.Context;

public class IBasePresenter
{
    protected IBaseView IBV;
    protected Context cxt;

    public IBasePresenter(IBaseView IBV, Context cxt)
    {
        this.IBV = IBV;
        this.cxt = cxt;
    }
}
