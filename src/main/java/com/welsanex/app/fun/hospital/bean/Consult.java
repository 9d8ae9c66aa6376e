package com.welsanex.app.fun.hospital.bean;

import com.welsanex.app.fun.my.bean.BeanQuestionAnswer;

import java.util.ArrayList;

/**
 * 专家会诊
 */

public class Consult {
	/** 问题 */
	public static final int TYPE_QUESTION = 1;
	/** 答案 */
	public static final int TYPE_ANSWER = 2;
	
	/**类型 */
	public int type;
	/**问题头描述 */
	public String head;
	
	/**答案描述 */
	public String desc;
	/** 答案列表*/
	public ArrayList<BeanQuestionAnswer> dataList;
	
}
