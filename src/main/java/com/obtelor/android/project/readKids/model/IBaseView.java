package com.obtelor.android.project.readKids.model;

/**
 * view 继承的基类
 */
public interface IBaseView {
}
