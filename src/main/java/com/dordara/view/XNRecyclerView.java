/*
 * A RecyclerView with one addition, clearRecycler, which reaches RecyclerView's private mRecycler
 * field through reflection and invokes the private clear method of that Recycler.
 */
package com.dordara.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XNRecyclerView extends RecyclerView {

	public XNRecyclerView(Context context) {
		super(context);
	}

	public XNRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XNRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 利用反射获得私有成员属性r,再继续得到其中的私有方法clear并调用
	 */
	public void clearRecycler() {
		Field p = null;
		Method m = null;
		try {
			p = RecyclerView.class.getDeclaredField("mRecycler");
			p.setAccessible(true);
			// The nested class is named in its binary form with '$'. These field, class and method
			// names must exist in the support library in use, or a lookup exception is thrown and
			// caught below.
			Class c = Class.forName("android.support.v7.widget.RecyclerView$Recycler");
			m = c.getDeclaredMethod("clear");
			m.setAccessible(true);
			m.invoke(p.get(this));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
