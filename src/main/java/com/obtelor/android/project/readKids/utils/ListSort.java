/*
 * Sorts a list in place by the text of a no-argument method read through reflection; null values
 * always go last.
 */
package com.obtelor.android.project.readKids.utils;

import com.android.lzdevstructrue.utillog.LZL;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按元素某个无参方法的返回值给列表排序，值以文本比较；null 排在最后。
 */
public class ListSort {

	/**
	 * @param list 要排序的列表，原地排序
	 * @param method 元素的无参方法名，例如 "getTimeStamp"
	 * @param sort 0 为降序(大的在前)，其他为升序
	 */
	public <E> void sort(List<E> list, final String method, final int sort) {
		Collections.sort(list, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				String va = valueOf(a, method);
				String vb = valueOf(b, method);
				if (va == null || vb == null) {
					// null 总在最后，与顺序无关
					return va == null ? (vb == null ? 0 : 1) : -1;
				}
				// Values compare as text, so "10" sorts before "9"; sort 0 swaps the operands for
				// descending order.
				return sort == 0 ? vb.compareTo(va) : va.compareTo(vb);
			}
		});
	}

	private static String valueOf(Object element, String method) {
		try {
			// getMethod finds public methods only. A lookup or invoke failure is logged and
			// treated as null, so that element sorts last.
			Method m = element.getClass().getMethod(method);
			Object value = m.invoke(element);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			LZL.e(e);
			return null;
		}
	}
}
