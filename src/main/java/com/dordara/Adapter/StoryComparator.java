/*
 * Orders Story objects by ascending orderid, for example 3 before 7, by subtracting the second
 * story's orderid from the first's.
 */
package com.dordara.Adapter;

import com.dordara.model.entity.Story;

import java.util.Comparator;

public class StoryComparator implements Comparator{

    @Override
    public int compare(Object object1, Object object2) {// 实现接口中的方法
    	Story p1 = (Story) object1; // 强制转换
    	Story p2 = (Story) object2;
        return p1.getOrderid() - p2.getOrderid() ;
    }
}
